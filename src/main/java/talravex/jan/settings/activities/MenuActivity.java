/*
 * Hosts a navigation drawer of sections and swaps the matching fragment into one content frame.
 * onCreate reads preferences, binds views, picks one of two menu adapters by the light-background
 * preference, sets up the drawer toggle and billing, and may show a rate or unlock banner. Once
 * permissions are granted, restoreState picks the first section. Every section change from the
 * drawer, the search dialog or restore goes through selectSection, which may show an interstitial
 * ad first. When the ad closes or fails to load, showSelectedSection performs the delayed fragment
 * replace. The methods share selectedPosition, the preference store and the unlock flag.
 */
package talravex.jan.settings.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.securepreferences.SecurePreferences;

import java.util.ArrayList;
import java.util.List;

import talravex.jan.settings.App;
import talravex.jan.settings.R;
import talravex.jan.settings.adapter.CityAdapter;
import talravex.jan.settings.adapter.MenuAdapter;
import talravex.jan.settings.adapter.WhiteMenuAdapter;
import talravex.jan.settings.analytics.SettingsItem;
import talravex.jan.settings.billing.BillingClient;
import talravex.jan.settings.billing.BillingResult;
import talravex.jan.settings.billing.Inventory;
import talravex.jan.settings.fragments.AndroidInfoFragment;
import talravex.jan.settings.fragments.AppListFragment;
import talravex.jan.settings.fragments.AppPermissionFragment;
import talravex.jan.settings.fragments.AudioFragment;
import talravex.jan.settings.fragments.BatteryFragment;
import talravex.jan.settings.fragments.BluetoothFragment;
import talravex.jan.settings.fragments.CallLogFragment;
import talravex.jan.settings.fragments.CalculatorFragment;
import talravex.jan.settings.fragments.CameraFragment;
import talravex.jan.settings.fragments.CharsetFragment;
import talravex.jan.settings.fragments.CompassFragment;
import talravex.jan.settings.fragments.ConnectionFragment;
import talravex.jan.settings.fragments.ContactsFragment;
import talravex.jan.settings.fragments.DateFragment;
import talravex.jan.settings.fragments.FileViewerFragment;
import talravex.jan.settings.fragments.GestureFragment;
import talravex.jan.settings.fragments.GpsFragment;
import talravex.jan.settings.fragments.GraphicFragment;
import talravex.jan.settings.fragments.GuideFragment;
import talravex.jan.settings.fragments.HashFragment;
import talravex.jan.settings.fragments.HiddenCodesFragment;
import talravex.jan.settings.fragments.LanguageFragment;
import talravex.jan.settings.fragments.LogFragment;
import talravex.jan.settings.fragments.Md5Fragment;
import talravex.jan.settings.fragments.NotificationFragment;
import talravex.jan.settings.fragments.ProcessesFragment;
import talravex.jan.settings.fragments.RegexFragment;
import talravex.jan.settings.fragments.ResourceViewerFragment;
import talravex.jan.settings.fragments.RootCheckFragment;
import talravex.jan.settings.fragments.ScreenInfoFragment;
import talravex.jan.settings.fragments.SectionListFragment;
import talravex.jan.settings.fragments.SensorFragment;
import talravex.jan.settings.fragments.StorageFragment;
import talravex.jan.settings.fragments.SystemInfoFragment;
import talravex.jan.settings.fragments.TelephonyFragment;
import talravex.jan.settings.fragments.TimeFragment;
import talravex.jan.settings.fragments.UsbDeviceListFragment;
import talravex.jan.settings.fragments.WebViewFragment;
import talravex.jan.settings.fragments.WifiFragment;
import talravex.jan.settings.listener.PositionListener;
import talravex.jan.settings.model.SearchItem;
import talravex.jan.settings.util.AnalyticsHelper;
import talravex.jan.settings.util.NetworkUtil;
import talravex.jan.settings.util.PermissionHelper;
import talravex.jan.settings.util.PromoManager;
import talravex.jan.settings.util.RateHelper;
import talravex.jan.settings.util.StringDecoder;
import talravex.jan.settings.views.CustomAutoCompleteTextView;

@SuppressWarnings({"ResultOfMethodCallIgnored", "MismatchedQueryAndUpdateOfCollection", "StringConcatenationMissingWhitespace", "WeakerAccess", "BooleanMethodIsAlwaysInverted", "FieldCanBeLocal", "ConstantConditions", "HardCodedStringLiteral", "NullableProblems"})
public class MenuActivity extends AppCompatActivity implements View.OnClickListener, PositionListener {

    // Created only when the layout contains a drawer, so onConfigurationChanged and onPostCreate
    // use it behind the same drawerLayout null check.
    private ActionBarDrawerToggle drawerToggle;
    private Toolbar toolbar;
    private DrawerLayout drawerLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private MenuAdapter menuAdapter;
    private WhiteMenuAdapter whiteMenuAdapter;
    // Section titles indexed by section position; showSelectedSection, updateMenuSelection and the
    // drawer callbacks all read it with selectedPosition.
    private String[] menuTitles;
    // String values parsed as integers to map a drawer row to the section position passed to
    // selectSection.
    private String[] menuIds;
    private LinearLayout rateBanner, buyBanner;
    private RelativeLayout rateButtonContainer, buyButtonContainer;
    private ImageView closeRateImage, closeBuyImage;
    private TextView rateText,buyText;
    // Shared store for the launch counters, banner flags, unlock flag and start position; obtained
    // once in loadPreferences.
    private SecurePreferences prefs;
    // Reassigned by several methods, each of which applies its own edits before it is reused.
    private SecurePreferences.Editor prefsEditor;
    // Section to open at launch, read from "startPosInt" and capped at 42 in loadPreferences.
    private int startPosition;
    // Index into menuTitles and the fragment chain; -1 until onCreate copies startPosition into
    // it.
    private int selectedPosition = -1;
    // Read at launch and rewritten by purchaseListener; loadAdIfNeeded loads ads only while it is
    // false.
    private boolean unlockedApp;
    // Decides which of the two adapters is built; the other stays null, so every adapter access
    // branches on this flag.
    private boolean lightBackground;
    // Created during activity construction, so the delayed fragment swap runs on the UI thread's
    // looper.
    private Handler handler = new Handler();
    protected InputMethodManager inputMethodManager;
    protected InterstitialAd interstitialAd;
    private BillingClient billingClient;
    // Set in onDestroy and checked by the delayed fragment swap and onItemClick so no fragment
    // work starts after teardown.
    public boolean destroyed = false;
    // Lets restoreState scroll the drawer list to the selected row only once.
    private boolean firstLaunch = true;
    // Starts at 99 so the first selection passes the adCounter >= 1 check in selectSection. After
    // an ad is shown it restarts at 0, and the next selection raises it to 1, so the check passes
    // again.
    private int adCounter = 99;
    // Built lazily on the first search and kept for later dialogs.
    private ArrayList<SearchItem> searchItems;
    // Backs every search adapter; it is cleared and refilled in place on each text change, so it
    // also keeps the last results between dialogs.
    private List<SearchItem> filteredSearchItems = new ArrayList<>();
    private CityAdapter searchAdapter;
    // Kept so onBackPressed can ask the file viewer to go up a level before leaving.
    private FileViewerFragment fileViewerFragment;

    // Routes all four banner controls to onClick, which dispatches on the view id; the views must
    // already be bound by bindViews.
    private void bindClickListeners() {
        buyButtonContainer.setOnClickListener(this);
        rateButtonContainer.setOnClickListener(this);
        closeBuyImage.setOnClickListener(this);
        closeRateImage.setOnClickListener(this);
    }

    private void setUpToolbar() {
        toolbar = (Toolbar) findViewById(R.id.myToolbar);
        toolbar.inflateMenu(R.menu.menu_main);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        // Toolbar item clicks take the same path as onOptionsItemSelected, so both end in
        // handleMenuItem.
        toolbar.setOnMenuItemClickListener(item -> MenuActivity.this.handleMenuItem(item));
    }

    // Opens a dialog with an autocomplete field. Typed text filters the search items by
    // case-insensitive substring, and picking a result switches to that item's section.
    private void showSearchDialog() {
        AnalyticsHelper.logEvent(MenuActivity.this, SettingsItem.Action_Search);
        final View dialogView = LayoutInflater.from(MenuActivity.this).inflate(R.layout.dialog_search, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(MenuActivity.this);
        dialogBuilder.setView(dialogView);

        final CustomAutoCompleteTextView searchFilter = (CustomAutoCompleteTextView) dialogView.findViewById(R.id.searchFilter);
        final TextView btnCancel = (TextView) dialogView.findViewById(R.id.btnCancel);

        dialogBuilder.setCancelable(true);
        final AlertDialog dialog = dialogBuilder.create();
        dialog.setCanceledOnTouchOutside(true);
        // The dialog is shown before the list and listeners are set up; both are attached to views
        // inside the already showing dialog.
        dialog.show();

        // Titles and section positions come from two parallel resource arrays paired by index i,
        // so the select array must be at least as long as the title array or the loop throws.
        if (searchItems == null){
            searchItems = new ArrayList<>();

            String[] searchTitleArray = getResources().getStringArray(R.array.search_array);
            int[] searchSelectArray = getResources().getIntArray(R.array.search_select_array);

            for (int i = 0; i < searchTitleArray.length; i ++){
                SearchItem item = new SearchItem(searchTitleArray[i], searchSelectArray[i]);
                searchItems.add(item);
            }
        }

        // The first adapter wraps the current filtered list, which is empty on the first search
        // and holds the previous results afterwards.
        searchAdapter = new CityAdapter(MenuActivity.this, R.layout.item_autocomplete_white, filteredSearchItems);
        searchFilter.setAdapter(searchAdapter);

        searchFilter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Skips empty text and skips changes caused by choosing a completion, so the list
                // is not rebuilt while the chosen title is written into the field.
                if (!s.toString().isEmpty() && !searchFilter.isPerformingCompletion()){

                    if (filteredSearchItems == null) {
                        filteredSearchItems = new ArrayList<>();
                    }

                    filteredSearchItems.clear();

                    // Both sides are lower-cased, so a query "Ba" becomes "ba" and matches every
                    // name containing "ba" in any case.
                    String query = s.toString().toLowerCase();

                    for (SearchItem item : searchItems) {
                        if (item.getName().toLowerCase().contains(query.toLowerCase())) {
                            filteredSearchItems.add(item);
                        }
                    }

                    // A fresh adapter over the refilled list is set each time so the dropdown
                    // shows the new matches.
                    searchAdapter = new CityAdapter(MenuActivity.this, R.layout.item_autocomplete_white, filteredSearchItems);
                    searchFilter.setAdapter(searchAdapter);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        searchFilter.setOnItemClickListener((parent, view, position, id) -> {

            // An empty field means nothing valid was chosen, so the click is ignored and the
            // dialog stays open.
            String searchFilterText = searchFilter.getText().toString().trim().trim();

            if (searchFilterText.isEmpty()){
               return;
            }

            if (filteredSearchItems.isEmpty()){
                return;
            }

            SearchItem searchItem = null;

            // With one match it is taken whatever position the click reports. Otherwise the
            // position is used only when it lies inside the list; if not, searchItem stays null
            // and the dialog stays open.
            if (filteredSearchItems.size() == 1){
                searchItem = filteredSearchItems.get(0);
            } else {
                if (position <= filteredSearchItems.size() - 1) {
                    searchItem = filteredSearchItems.get(position);
                }
            }

            if (searchItem != null) {
                int selectedSearchPosition = searchItem.getPosition();
                // Picking the section already shown gives a toast instead of reloading it; the
                // dialog closes in both cases.
                if (selectedSearchPosition != selectedPosition){
                    selectSection(selectedSearchPosition);
                } else {
                    showToast(R.string.search_current);
                }
                dialog.cancel();
            }

            // The keyboard is hidden whether or not an item was resolved.
            hideKeyboard(searchFilter);
        });

        btnCancel.setOnClickListener(v -> dialog.cancel());
    }

    private void runStartupCheck() {
        // Passes the shared preference store so the promo logic can keep its own state there.
        PromoManager.showPromoIfDue(this, prefs);
    }

    // Every fifth start offers the unlock banner; otherwise the rate counter decides about the rate banner.
    private void showPromptIfDue() {
        // The unlock counter is raised on every call. The rate counter is raised only when the
        // unlock banner is not shown. For example, unlock counts 1 to 4 raise the rate counter to
        // 1 to 4. At count 5 the buy banner appears and the rate counter stays put, unless the
        // banner was dismissed or the app is unlocked, in which case the else branch raises it to
        // 5.
        int unlockCount = prefs.getInt("UNLOCK_COUNTER", 0) + 1;
        SecurePreferences.Editor prefsEditorInt = prefs.edit();
        prefsEditorInt.putInt("UNLOCK_COUNTER", unlockCount);
        prefsEditorInt.apply();

        // UNLOCK_BOOLEAN is set once the user taps or closes the buy banner, and unlockedAppBool
        // is set by the purchase query; either one suppresses the banner for good.
        if(unlockCount % 5 == 0 && !prefs.getBoolean("UNLOCK_BOOLEAN", false) &&
                !prefs.getBoolean("unlockedAppBool", false)) {
            showView(buyBanner);
        } else {
            int rate = prefs.getInt("RATE_COUNTER", 0) + 1;
            SecurePreferences.Editor prefsEditorRate = prefs.edit();
            prefsEditorRate.putInt("RATE_COUNTER", rate);
            prefsEditorRate.apply();

            // The rate banner needs a rate count that is a multiple of 5 and RATE_BOOLEAN still
            // false, which onClick sets after rating or closing the banner.
            if(rate % 5 == 0) {
                if (!prefs.getBoolean("RATE_BOOLEAN", false) ) {
                    showView(rateBanner);
                }
            }
        }
    }

    // Must run after setContentView because every lookup reads the inflated layout; the drawer
    // list gets a vertical linear layout manager here.
    private void bindViews() {
        drawerLayout = (DrawerLayout) findViewById(R.id.ltDrawer);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        rateBanner = (LinearLayout) findViewById(R.id.ltBottomRate);
        buyBanner = (LinearLayout) findViewById(R.id.ltBottomBuy);
        rateButtonContainer = (RelativeLayout) findViewById(R.id.ltBottomCntRate);
        buyButtonContainer = (RelativeLayout) findViewById(R.id.ltBottomCntBuy);
        rateText = (TextView) findViewById(R.id.txtBottomRate);
        buyText = (TextView) findViewById(R.id.txtBottomBuy);
        closeRateImage = (ImageView) findViewById(R.id.imgCloseRate);
        closeBuyImage = (ImageView) findViewById(R.id.imgCloseBuy);

        // Banner texts are string resources parsed as HTML, so markup inside them is rendered.
        rateText.setText(Html.fromHtml(getApplicationContext().getResources().getString(R.string.bottom_rate)));
        buyText.setText(Html.fromHtml(getApplicationContext().getResources().getString(R.string.bottom_buy)));
    }

    // Runs before setContentView, so the fullscreen window flag is set before the layout is
    // inflated. On the first run it seeds the defaults: the first-time flag is cleared and the
    // light background is switched on.
    private void loadPreferences() {

        prefs = App.getPreferences();
        boolean firstTimeBool = prefs.getBoolean("firstTimeSettBool", true);
        prefsEditor = prefs.edit();

        if (firstTimeBool) {
            prefsEditor.putBoolean("firstTimeSettBool", false);
            prefsEditor.putBoolean("menuBackgroundLightBool", true);
        }

        // Applied on every launch, including when no first-run values were written.
        prefsEditor.apply();

        boolean fullscreen = prefs.getBoolean("fullscreenBool", false);
        startPosition = prefs.getInt("startPosInt", 0);
        unlockedApp = prefs.getBoolean("unlockedAppBool", false);
        lightBackground = prefs.getBoolean("menuBackgroundLightBool", true);

        // Caps the stored start position, for example a stored 45 becomes 42.
        if (startPosition >= 43){
            startPosition = 42;
        }

        if (fullscreen) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
            );
        }
    }

    // Creates the interstitial only once and requests a new ad on every call. Both closing the ad
    // and failing to load it lead to showSelectedSection, so a section waiting behind an ad still
    // opens.
    private void loadInterstitialAd() {

        if (interstitialAd == null){
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId("");
        }

        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        // Setting a new listener on the same instance replaces the previous one, so repeated calls
        // leave a single listener.
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLoaded() {

            }

            @SuppressWarnings("ConstantConditions")
            @Override
            public void onAdClosed() {
                showSelectedSection();
            }

            @SuppressWarnings("ConstantConditions")
            @Override
            public void onAdFailedToLoad(int i) {
                // A failure can also come from a load started at launch or after a selection. The
                // early-return guard in showSelectedSection makes that extra call a no-op when the
                // adapter already marks the selected row.
                showSelectedSection();
            }
        });
    }

    // Does nothing when the active adapter already marks selectedPosition as selected.
    // updateMenuSelection sets that mark, so a second call for the same section returns early.
    // Otherwise it updates the title and selection at once and replaces the fragment after 300 ms.
    private void showSelectedSection() {

        if (menuAdapter != null && menuAdapter.getSelectedPosition() == selectedPosition) {
            return;
        }
        if (whiteMenuAdapter != null && whiteMenuAdapter.getSelectedPosition() == selectedPosition) {
            return;
        }

        toolbar.setTitle(menuTitles[selectedPosition]);
        updateMenuSelection(selectedPosition);

        // The swap runs after a 300 ms delay, so the activity may have been destroyed by then; the
        // flag check stops a transaction on a dead activity.
        handler.postDelayed(() -> {

            if (isActivityDestroyed()) {
                return;
            }

            final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

            fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);

            // Positions 0 to 39 each log an analytics event and load their fragment. Any other
            // value, including one above 39, falls to the final branch and shows the Android info
            // fragment.
            if (selectedPosition == 0){
                AnalyticsHelper.logEvent(MenuActivity.this, SettingsItem.Section_Android);
                fragmentTransaction.replace(R.id.content_frame, AndroidInfoFragment.newInstance());
            } else if (selectedPosition == 1){
                AnalyticsHelper.logEvent(MenuActivity.this, SettingsItem.Section_Audio);
                fragmentTransaction.replace(R.id.content_frame, AudioFragment.newInstance());
            } else if (selectedPosition == 2){
                AnalyticsHelper.logEvent(MenuActivity.this, SettingsItem.Section_Battery);
                fragmentTransaction.replace(R.id.content_frame, BatteryFragment.newInstance());
            } else if (selectedPosition == 3){
                AnalyticsHelper.logEvent(MenuActivity.this, SettingsItem.Section_Bluetooth);
                fragmentTransaction.replace(R.id.content_frame, BluetoothFragment.newInstance());
            } else if (selectedPosition == 4){
                AnalyticsHelper.logEvent(MenuActivity.this, SettingsItem.Section_Camera);
                fragmentTransaction.replace(R.id.content_frame, CameraFragment.newInstance());
            } else if (selectedPosition == 5){
                AnalyticsHelper.logEvent(MenuActivity.this, SettingsItem.Section_Connection);
                fragmentTransaction.replace(R.id.content_frame, ConnectionFragment.newInstance());
            } else if (selectedPosition == 6){
                AnalyticsHelper.logEvent(MenuActivity.this, SettingsItem.Section_Charset);
                fragmentTransaction.replace(R.id.content_frame, CharsetFragment.newInstance());
            } else if (selectedPosition == 7){
                AnalyticsHelper.logEvent(MenuActivity.this, SettingsItem.Section_GPS);
                fragmentTransaction.replace(R.id.content_frame, GpsFragment.newInstance());
            } else if (selectedPosition == 8){
                AnalyticsHelper.logEvent(MenuActivity.this, SettingsItem.Section_Graphic);
                fragmentTransaction.replace(R.id.content_frame, GraphicFragment.newInstance());
            } else if (selectedPosition == 9){
                AnalyticsHelper.logEvent(MenuActivity.this, SettingsItem.Section_Java_Properties);
                fragmentTransaction.replace(R.id.content_frame, SystemInfoFragment.newInstance());
            } else if (selectedPosition == 10){
                AnalyticsHelper.logEvent(MenuActivity.this, SettingsItem.Section_Language);
                fragmentTransaction.replace(R.id.content_frame, LanguageFragment.newInstance());
            } else if (selectedPosition == 11){
                AnalyticsHelper.logEvent(MenuActivity.this, SettingsItem.Section_Processes);
                fragmentTransaction.replace(R.id.content_frame, ProcessesFragment.newInstance());
            } else if (selectedPosition == 12){
                AnalyticsHelper.logEvent(MenuActivity.this, SettingsItem.Section_Screen);
                fragmentTransaction.replace(R.id.content_frame, ScreenInfoFragment.newInstance());
            } else if (selectedPosition == 13){
                AnalyticsHelper.logEvent(MenuActivity.this, SettingsItem.Section_Sensor);
                fragmentTransaction.replace(R.id.content_frame, SensorFragment.newInstance());
            } else if (selectedPosition == 14){
                AnalyticsHelper.logEvent(MenuActivity.this, SettingsItem.Section_Storage);
                fragmentTransaction.replace(R.id.content_frame, StorageFragment.newInstance());
            } else if (selectedPosition == 15){
                AnalyticsHelper.logEvent(MenuActivity.this, SettingsItem.Section_Telephone);
                fragmentTransaction.replace(R.id.content_frame, TelephonyFragment.newInstance());
            } else if (selectedPosition == 16){
                AnalyticsHelper.logEvent(MenuActivity.this, SettingsItem.Section_Time);
                fragmentTransaction.replace(R.id.content_frame, TimeFragment.newInstance());
            } else if (selectedPosition == 17){
                AnalyticsHelper.logEvent(MenuActivity.this, SettingsItem.Section_Usb_Accessories);
                fragmentTransaction.replace(R.id.content_frame, UsbDeviceListFragment.newInstance());
            } else if (selectedPosition == 18){
                AnalyticsHelper.logEvent(MenuActivity.this, SettingsItem.Section_WebView);
                fragmentTransaction.replace(R.id.content_frame, WebViewFragment.newInstance());
            } else if (selectedPosition == 19){
                AnalyticsHelper.logEvent(MenuActivity.this, SettingsItem.Section_WiFi);
                fragmentTransaction.replace(R.id.content_frame, WifiFragment.newInstance());
            } else if (selectedPosition == 20){
                AnalyticsHelper.logEvent(MenuActivity.this, SettingsItem.Section_Applications);
                fragmentTransaction.replace(R.id.content_frame, AppListFragment.newInstance());
            } else if (selectedPosition == 21){
                AnalyticsHelper.logEvent(MenuActivity.this, SettingsItem.Section_Calculator);
                fragmentTransaction.replace(R.id.content_frame, CalculatorFragment.newInstance());
            } else if (selectedPosition == 22){
                AnalyticsHelper.logEvent(MenuActivity.this, SettingsItem.Section_Call_log);
                fragmentTransaction.replace(R.id.content_frame, CallLogFragment.newInstance());
            } else if (selectedPosition == 23){
                AnalyticsHelper.logEvent(MenuActivity.this, SettingsItem.Section_Compass);
                fragmentTransaction.replace(R.id.content_frame, CompassFragment.newInstance());
            } else if (selectedPosition == 24){
                AnalyticsHelper.logEvent(MenuActivity.this, SettingsItem.Section_Contacts);
                fragmentTransaction.replace(R.id.content_frame, ContactsFragment.newInstance());
            } else if (selectedPosition == 25){
                AnalyticsHelper.logEvent(MenuActivity.this, SettingsItem.Section_Date_formatter);
                fragmentTransaction.replace(R.id.content_frame, DateFragment.newInstance());
            }else if (selectedPosition == 26){
                AnalyticsHelper.logEvent(MenuActivity.this, SettingsItem.Section_File_viewer);
                // Stored in the field so onBackPressed can forward back presses to this instance.
                fileViewerFragment = FileViewerFragment.newInstance();
                fragmentTransaction.replace(R.id.content_frame, fileViewerFragment);
            } else if (selectedPosition == 27){
                AnalyticsHelper.logEvent(MenuActivity.this, SettingsItem.Section_Gesture);
                fragmentTransaction.replace(R.id.content_frame, GestureFragment.newInstance());
            } else if (selectedPosition == 28){
                AnalyticsHelper.logEvent(MenuActivity.this, SettingsItem.Section_Guide);
                fragmentTransaction.replace(R.id.content_frame, GuideFragment.newInstance());
            } else if (selectedPosition == 29){
                AnalyticsHelper.logEvent(MenuActivity.this, SettingsItem.Section_Hash_functions);
                fragmentTransaction.replace(R.id.content_frame, HashFragment.newInstance());
            } else if (selectedPosition == 30){
                AnalyticsHelper.logEvent(MenuActivity.this, SettingsItem.Section_Hidden_codes);
                fragmentTransaction.replace(R.id.content_frame, HiddenCodesFragment.newInstance());
            } else if (selectedPosition == 31){
                AnalyticsHelper.logEvent(MenuActivity.this, SettingsItem.Section_List);
                fragmentTransaction.replace(R.id.content_frame, SectionListFragment.newInstance());
            }  else if (selectedPosition == 32){
                AnalyticsHelper.logEvent(MenuActivity.this, SettingsItem.Section_Log);
                fragmentTransaction.replace(R.id.content_frame, LogFragment.newInstance());
            } else if (selectedPosition == 33){
                AnalyticsHelper.logEvent(MenuActivity.this, SettingsItem.Section_MD5_checker);
                fragmentTransaction.replace(R.id.content_frame, Md5Fragment.newInstance());
            } else if (selectedPosition == 34){
                AnalyticsHelper.logEvent(MenuActivity.this, SettingsItem.Section_Notifications);
                fragmentTransaction.replace(R.id.content_frame, NotificationFragment.newInstance());
            } else if (selectedPosition == 35){
                AnalyticsHelper.logEvent(MenuActivity.this, SettingsItem.Section_Permissions);
                fragmentTransaction.replace(R.id.content_frame, AppPermissionFragment.newInstance());
            } else if (selectedPosition == 36){
                AnalyticsHelper.logEvent(MenuActivity.this, SettingsItem.Section_Telephone);
                fragmentTransaction.replace(R.id.content_frame, TelephonyFragment.newInstance());
            } else if (selectedPosition == 37){
                AnalyticsHelper.logEvent(MenuActivity.this, SettingsItem.Section_Regex_checker);
                fragmentTransaction.replace(R.id.content_frame, RegexFragment.newInstance());
            } else if (selectedPosition == 38){
                AnalyticsHelper.logEvent(MenuActivity.this, SettingsItem.Section_Resource_viewer);
                fragmentTransaction.replace(R.id.content_frame, ResourceViewerFragment.newInstance());
            } else if (selectedPosition == 39){
                AnalyticsHelper.logEvent(MenuActivity.this, SettingsItem.Section_Root_checker);
                fragmentTransaction.replace(R.id.content_frame, RootCheckFragment.newInstance());
            } else {
                AnalyticsHelper.logEvent(MenuActivity.this, SettingsItem.Section_Android);
                fragmentTransaction.replace(R.id.content_frame, AndroidInfoFragment.newInstance());
            }

            // The delayed runnable can fire after onSaveInstanceState. A plain commit would throw
            // IllegalStateException then, so the commit allows state loss.
            fragmentTransaction.commitAllowingStateLoss();

        }, 300);
    }

    // Writes the current section under two keys; loadPreferences reads "startPosInt" on the next
    // launch, so the app then starts in this section.
    private void saveStartPosition() {

        prefsEditor = prefs.edit();
        prefsEditor.putInt("startPosInt", selectedPosition);
        prefsEditor.putInt("startPosSelectedInt", selectedPosition);
        prefsEditor.apply();
    }

    // An open drawer is closed first. In the file viewer section, back first goes up inside the
    // viewer, and the activity handles back only when navigateUp returns false. Exceptions from
    // the default back handling are swallowed.
    @Override
    public void onBackPressed() {

        if (drawerLayout != null && drawerLayout.isDrawerOpen(recyclerView)) {
            drawerLayout.closeDrawer(recyclerView);
        } else {

            if (selectedPosition == 26) {
                if (fileViewerFragment != null && !fileViewerFragment.navigateUp()) {
                    try {
                        super.onBackPressed();
                    } catch (Exception ignored){}
                }
            } else {

                try {
                    super.onBackPressed();
                } catch (Exception ignored){}
            }
        }
    }

    // Buy needs a connection. It opens settings in unlock-purchase mode, then marks the banner as
    // used so showPromptIfDue never offers it again. Rate opens the rating flow and marks the rate
    // banner used. The two close icons only set the same flags and fade their banner out.
    @Override
    public void onClick(View v) {

        final int id = v.getId();

        if (id == R.id.ltBottomCntBuy) {

            if (NetworkUtil.isOnline(MenuActivity.this)) {

                openSettings(true);
                SecurePreferences.Editor prefsEditor = prefs.edit();
                prefsEditor.putBoolean("UNLOCK_BOOLEAN", true);
                prefsEditor.apply();
                hideView(buyBanner);
            } else {
                showToast(R.string.no_connection);
            }
        } else if (id == R.id.ltBottomCntRate) {
            RateHelper.rateApp(MenuActivity.this);
            SecurePreferences.Editor prefsEditor = prefs.edit();
            prefsEditor.putBoolean("RATE_BOOLEAN", true);
            prefsEditor.apply();
            hideView(rateBanner);
        } else if (id == R.id.imgCloseBuy) {
            SecurePreferences.Editor prefsEditor = prefs.edit();
            prefsEditor.putBoolean("UNLOCK_BOOLEAN", true);
            prefsEditor.apply();
            hideView(buyBanner);
        } else if (id == R.id.imgCloseRate) {
            SecurePreferences.Editor prefsEditor = prefs.edit();
            prefsEditor.putBoolean("RATE_BOOLEAN", true);
            prefsEditor.apply();
            hideView(rateBanner);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The toggle exists only when there is a drawer, so this check also guards it against
        // null.
        if (drawerLayout != null) {
            drawerToggle.onConfigurationChanged(newConfig);
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadPreferences();

        setContentView(R.layout.activity_menu);

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        bindViews();
        bindClickListeners();

        final String[] menuCategories = getResources().getStringArray(R.array.menu_category);
        menuTitles = getResources().getStringArray(R.array.menu_title);
        menuIds = getResources().getStringArray(R.array.menu_id);

        setUpToolbar();

        if (!lightBackground) {

            final String[] menuItemImages = getResources().getStringArray(R.array.menu_image);
            // The dark and light adapters take different image arrays but the same categories and
            // titles, and both report clicks back through PositionListener.
            menuAdapter = new MenuAdapter(this, menuCategories, menuTitles, menuItemImages);
            menuAdapter.setListener(this);
        } else {
            final String[] menuWhiteItemImages = getResources().getStringArray(R.array.menu_white_image);
            whiteMenuAdapter = new WhiteMenuAdapter(this, menuCategories, menuTitles, menuWhiteItemImages);
            whiteMenuAdapter.setListener(this);
        }

        selectedPosition = startPosition;

        if (!lightBackground) {
            recyclerView.setAdapter(menuAdapter);
        } else {
            recyclerView.setAdapter(whiteMenuAdapter);
        }

        if (drawerLayout != null) {
            drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
            // Both drawer callbacks reset the title to the current section and rebuild the options
            // menu.
            drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {

                @Override
                public void onDrawerClosed(View view) {
                    MenuActivity.this.toolbar.setTitle(menuTitles[selectedPosition]);
                    invalidateOptionsMenu();
                }

                @Override
                public void onDrawerOpened(View drawerView) {
                    MenuActivity.this.toolbar.setTitle(menuTitles[selectedPosition]);
                    invalidateOptionsMenu();
                }
            };
            drawerLayout.setDrawerListener(drawerToggle);
        }

        // Billing errors during construction or setup are swallowed. The inventory query runs only
        // after a successful setup and delivers its result to purchaseListener.
        try {
            billingClient = new BillingClient(MenuActivity.this, StringDecoder.decode(""));
            billingClient.setDebug(false);
            billingClient.startSetup(resultSetup -> {
                if (!resultSetup.isSuccess()) {
                    return;
                }
                try {
                    billingClient.queryInventory(purchaseListener);
                } catch (BillingClient.BillingException exInv) {
                    exInv.printStackTrace();
                }
            });
        } catch (Exception ignored){}

        showPromptIfDue();

        // If this returns true, the first section is shown now. Otherwise
        // onRequestPermissionsResult continues after the user answers.
        if (PermissionHelper.requestMissingPermissions(MenuActivity.this, true)) {
            restoreState(savedInstanceState);
        }

        loadAdIfNeeded();
        runStartupCheck();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The same menu resource is inflated on the toolbar in setUpToolbar.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public void onDestroy() {

        // Set before disposal so a pending delayed fragment swap sees it and stops.
        destroyed = true;

        try {
            if (billingClient != null) {
                billingClient.dispose();
            }
        } catch (Exception ignored) {}

        // Cleared even when dispose threw, so the client is never reused after teardown.
        billingClient = null;

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the hardware menu key is handled here; every other key goes to the default
        // handling.
        if (keyCode != KeyEvent.KEYCODE_MENU) {
            return super.onKeyDown(keyCode, event);
        }

        if (drawerLayout != null) {
            toggleDrawer();
        }

        // The menu key is consumed even when the layout has no drawer.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return handleMenuItem(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (drawerLayout != null) {
            // Syncing after the state is restored makes the toggle icon match whether the drawer
            // is open.
            drawerToggle.syncState();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == PermissionHelper.REQUEST_CODE_MULTIPLE_PERMISSIONS) {
            // After the permission dialog returns, the check runs again with false. If it passes,
            // the first section is chosen without saved state; otherwise the activity finishes.
            if (PermissionHelper.requestMissingPermissions(MenuActivity.this, false)) {
                restoreState(null);
            } else {
                finish();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // Saves the row the active adapter marks; restoreState reads it back under the same key.
        if (!lightBackground) {
            outState.putInt("menuSelectedPosition", menuAdapter.getSelectedPosition());
        } else {
            outState.putInt("menuSelectedPosition", whiteMenuAdapter.getSelectedPosition());
        }

        super.onSaveInstanceState(outState);
    }

    public boolean isActivityDestroyed() {
        return destroyed;
    }

    // Ads load only when the app is not unlocked and a connection is available.
    public void loadAdIfNeeded(){

        if (!unlockedApp && NetworkUtil.isOnline(MenuActivity.this)) {
            loadInterstitialAd();
        }
    }

    // Assumes a drawer exists; every caller checks drawerLayout first.
    public void toggleDrawer() {

        if (drawerLayout.isDrawerOpen(recyclerView)) {
            drawerLayout.closeDrawer(recyclerView);
        } else {
            drawerLayout.openDrawer(recyclerView);
        }
    }

    @Override
    public void onItemLongClick(int position) {
    }

    private void selectSection(int position) {

        // Stored first so the ad listener's later call to showSelectedSection opens this section.
        selectedPosition = position;

        if (drawerLayout != null) {
            drawerLayout.closeDrawer(recyclerView);
        }

        // Example: the first selection raises adCounter from 99 to 100. When an ad is loaded,
        // adCounter resets to 0 and the ad is shown; when no ad is loaded, a new load starts and
        // the section opens at once.
        adCounter++;

        if (NetworkUtil.isOnline(MenuActivity.this)) {
            // Reads the stored unlock flag rather than the field, so a purchase result already
            // written by purchaseListener takes effect here.
            if (prefs.getBoolean("unlockedAppBool", false)){
                showSelectedSection();
            } else {
                if (adCounter >= 1) {
                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                        adCounter = 0;
                        // The fragment swap is left to onAdClosed, which calls
                        // showSelectedSection.
                        interstitialAd.show();
                    } else {
                        // No ad is ready: a load starts for a later selection, and the section
                        // opens without waiting.
                        loadAdIfNeeded();
                        showSelectedSection();
                    }
                } else {
                    showSelectedSection();
                }
            }
        } else {
            // Offline, the section always opens directly with no ad.
            showSelectedSection();
        }
    }

    private void updateMenuSelection(int position) {

        // Positions outside the title array are ignored, so neither adapter nor title changes.
        if (position < 0 || position >= menuTitles.length) {
            return;
        }

        if (!lightBackground) {
            menuAdapter.setSelectedPosition(position);
        } else {
            whiteMenuAdapter.setSelectedPosition(position);
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(menuTitles[position]);
        }

        // Rebuilding the options menu keeps the toolbar items in step with the new section.
        invalidateOptionsMenu();
    }

    @SuppressWarnings("SameParameterValue")
    protected void hideView(View view) {
        // Shared 300 ms fade used for the banners.
        hideViewAnimated(view, 300);
    }

    public void showToast(int resId) {
        Toast.makeText(MenuActivity.this, resId, Toast.LENGTH_SHORT).show();
    }

    // Acts only on a visible view. A duration of 0 hides it at once; otherwise it fades alpha from
    // 1 to 0 and sets GONE when the animation ends.
    protected void hideViewAnimated(final View view, long duration) {

        if (view.getVisibility() == View.VISIBLE) {
            if (duration == 0) {
                view.setVisibility(View.GONE);
            } else {
                view.setAlpha(1);
                view.setVisibility(View.VISIBLE);
                view.animate()
                        .alpha(0)
                        .setDuration(duration)
                        .setListener(new AnimatorListenerAdapter() {
                            @SuppressWarnings("ConstantConditions")
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                view.setVisibility(View.GONE);
                            }
                        })
                        .start();
            }
        }
    }

    // Without saved state, selectedPosition is first forced into the menuIds range, then mapped
    // through menuIds to a section. For example, 5 with menuIds[5] = "12" selects section 12. With
    // saved state it only marks the saved row and sets the title; no fragment is replaced here, so
    // the fragments already held by the fragment manager stay in place.
    private void restoreState(Bundle savedInstanceState) {

        if (savedInstanceState == null) {
            if (selectedPosition < 0){
                selectedPosition = 0;
            }
            if (selectedPosition >= menuIds.length){
                selectedPosition = 0;
            }
            selectSection(Integer.parseInt(menuIds[selectedPosition]));
            // Only the first restore scrolls the drawer list to the selected row; later restores
            // after permission prompts leave the scroll as it is.
            if (firstLaunch) {
                layoutManager.scrollToPosition(selectedPosition);
                firstLaunch = false;
            }
        } else {
            selectedPosition = savedInstanceState.getInt("menuSelectedPosition", 0);
            if (!lightBackground) {
                menuAdapter.setSelectedPosition(selectedPosition);
            } else {
                whiteMenuAdapter.setSelectedPosition(selectedPosition);
            }
            updateMenuSelection(selectedPosition);
        }
    }

    // Stores whether any of the unlock purchases is owned.
    BillingClient.BillingListener purchaseListener = new BillingClient.BillingListener() {

        // A failed query changes nothing. A successful one writes both the stored flag and the
        // field, so a later query without any of the purchases turns the unlock off again.
        @Override
        public void onQueryFinished(BillingResult result, Inventory inventory) {

            if (result.isFailure()) {
                return;
            }

            prefsEditor = prefs.edit();

            // Owning any one of the three unlock products counts as unlocked.
            if (inventory.getPurchase("unlock_app") != null || inventory.getPurchase("unlock_app_2") != null
            || inventory.getPurchase("unlock_app_3") != null) {

                prefsEditor.putBoolean("unlockedAppBool", true);
                unlockedApp = true;
            } else {
                prefsEditor.putBoolean("unlockedAppBool", false);
                unlockedApp = false;
            }

            prefsEditor.apply();
        }
    };

    // Clicks are ignored once the activity is destroyed. A different row is mapped through menuIds
    // and selected; the current row only closes an open drawer.
    @Override
    public void onItemClick(int position) {

        if (isActivityDestroyed()) {
            return;
        }

        if (selectedPosition != position) {
            selectSection(Integer.parseInt(menuIds[position]));
        } else {
            if (drawerLayout != null && drawerLayout.isDrawerOpen(recyclerView)) {
                drawerLayout.closeDrawer(recyclerView);
            }
        }
    }

    // Returns true for the four handled item ids and false for anything else, so other items keep
    // their default handling.
    private boolean handleMenuItem(MenuItem item) {

        if (item.getItemId() == R.id.action_search) {
            showSearchDialog();
            return true;
        }

        if (item.getItemId() == R.id.action_settings) {
            openSettings(false);
            return true;
        }

        if (item.getItemId() == R.id.action_set_as_default) {
            saveStartPosition();
            return true;
        }

        // The toolbar home button opens or closes the drawer and is consumed even when there is no
        // drawer.
        if (item.getItemId() == android.R.id.home) {

            if (drawerLayout != null) {
                if (drawerLayout.isDrawerOpen(recyclerView)) {
                    drawerLayout.closeDrawer(recyclerView);
                } else {
                    drawerLayout.openDrawer(recyclerView);
                }
            }

            return true;
        }

        return false;
    }

    // Logs the action and opens the settings screen. The flag is true only from the buy banner.
    private void openSettings(boolean unlockPurchase) {

        AnalyticsHelper.logEvent(MenuActivity.this, SettingsItem.Action_Settings);
        SettingsActivity.start(MenuActivity.this, unlockPurchase);
    }

    protected void hideKeyboard(EditText editText) {
        // Hides the keyboard using the field's window token, so the keyboard shown for the search
        // field is the one closed.
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public void showToast(String message) {
        Toast.makeText(MenuActivity.this, message, Toast.LENGTH_SHORT).show();
    }

    @SuppressWarnings("SameParameterValue")
    protected void showView(View view) {
        // Shared 300 ms fade used to reveal the banners.
        showViewAnimated(view, 300);
    }

    // Acts only on a view that is not visible. A duration of 0 shows it at once; otherwise alpha
    // is set to 0 before making it visible, so the fade from 0 to 1 starts without a flash.
    protected void showViewAnimated(final View view, long duration) {

        if (view.getVisibility() != View.VISIBLE) {
            if (duration == 0) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setAlpha(0f);
                view.setVisibility(View.VISIBLE);
                view.animate()
                        .alpha(1)
                        .setDuration(duration)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                view.setVisibility(View.VISIBLE);
                            }
                        })
                        .start();
            }
        }
    }

}
