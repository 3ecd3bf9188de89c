package talravex.jan.settings.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.android.vending.billing.InAppBillingService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Set;

import talravex.jan.settings.App;
import talravex.jan.settings.AppDriver;
import talravex.jan.settings.R;
import talravex.jan.settings.adapter.MenuAdapter;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Resources resources = context.getResources();
    private final String[] titles = resources.getStringArray(R.array.menu_title);

    @After
    public void forgetOwnedProducts() {
        // the store stand-in keeps what a test marked owned in a static field, which outlives the test
        ((Set<?>) ReflectionHelpers.getStaticField(InAppBillingService.class, "owned")).clear();
    }

    @Test
    public void fullscreenAndLightMenuAreStoredAndTheMenuHonoursThem() {
        AppDriver app = openSettings();
        assertEquals(resources.getString(R.string.settings_full), app.title());
        ImageView fullscreen = app.activity().findViewById(R.id.checkFullscreen);
        ImageView lightMenu = app.activity().findViewById(R.id.checkNextQuestion);
        assertEquals(R.drawable.icon_sett_check_no, drawable(fullscreen));
        assertEquals(R.drawable.icon_sett_check_yes, drawable(lightMenu));

        app.activity().findViewById(R.id.ltSettFullscreen).performClick();
        app.activity().findViewById(R.id.ltSettLightMenu).performClick();
        assertEquals(R.drawable.icon_sett_check_yes, drawable(fullscreen));
        assertEquals(R.drawable.icon_sett_check_no, drawable(lightMenu));

        // the next start: full screen, dark menu rows
        AppDriver menu = AppDriver.start().idle(1000);
        assertNotEquals(0, menu.activity().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        DrawerLayout drawer = menu.activity().findViewById(R.id.ltDrawer);
        assertTrue(((RecyclerView) drawer.getChildAt(drawer.getChildCount() - 1)).getAdapter() instanceof MenuAdapter);
    }

    @Test
    public void theChosenStartSectionOpensAtTheNextStart() {
        AppDriver app = openSettings();
        app.activity().findViewById(R.id.ltSettDefaultCat).performClick();
        app.idle(300);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(app.dialogTexts().contains(resources.getString(R.string.start_title)));
        ListView list = dialog.findViewById(R.id.list);
        assertEquals(titles[0], ((TextView) list.getChildAt(0).findViewById(R.id.txtItem)).getText().toString());
        assertEquals(R.drawable.check_yes, drawable(list.getChildAt(0).findViewById(R.id.imgCheck)));

        list.setSelection(29);
        app.idle(300);
        View row = list.getChildAt(29 - list.getFirstVisiblePosition());
        assertEquals(titles[29], ((TextView) row.findViewById(R.id.txtItem)).getText().toString());
        list.performItemClick(row, 29, 29);
        assertFalse(dialog.isShowing());

        app = AppDriver.start().idle(1000);
        assertEquals(titles[29], app.title());
    }

    @Test
    public void linksOpenTheirPagesAndPermissionsAreExplained() {
        AppDriver app = openSettings();
        String[][] links = {
                {String.valueOf(R.id.ltSettRate), "market://details?id=" + context.getPackageName()},
                {String.valueOf(R.id.ltSettOtherApps), "https://play.google.com/store/apps/developer?id=Sample+Developer"},
                {String.valueOf(R.id.ltSettOtherGames), "https://play.google.com/store/apps/developer?id=Sample+Studio"},
                {String.valueOf(R.id.ltSettAuthor), "http://author.example/"},
        };
        for (String[] link : links) {
            app.activity().findViewById(Integer.parseInt(link[0])).performClick();
            assertEquals(link[1], shadowOf(app.activity()).getNextStartedActivity().getDataString());
        }

        app.activity().findViewById(R.id.ltSettPermissions).performClick();
        app.idle(300);
        assertEquals(Arrays.asList(resources.getString(R.string.permissions_array_title),
                resources.getString(R.string.permissions_array_desc),
                resources.getString(R.string.permissions_array_btn_no)), app.dialogTexts());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
        app.idle(300);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void feedbackFormRefusesWhatIsMissingAndTellsTheSendFailed() {
        AppDriver app = openSettings();
        app.activity().findViewById(R.id.ltSettEmail).performClick();
        app.idle(300);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spinner type = dialog.findViewById(R.id.spinner);
        EditText email = dialog.findViewById(R.id.editEmail);
        EditText message = dialog.findViewById(R.id.editMessage);
        View ok = dialog.findViewById(R.id.btnOk);

        ok.performClick();
        assertEquals(resources.getString(R.string.dialog_email_type_unselected), ShadowToast.getTextOfLatestToast());

        type.setSelection(1);
        ok.performClick();
        assertEquals(resources.getString(R.string.dialog_email_wrong_short), email.getError().toString());
        assertEquals(resources.getString(R.string.dialog_message_wrong_short), message.getError().toString());

        email.setText("someone");
        message.setText("The compass points south.");
        ok.performClick();
        assertEquals(resources.getString(R.string.dialog_email_format_short), email.getError().toString());

        email.setText("someone@example.com");
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ok.performClick();
        assertEquals(resources.getString(R.string.no_connection), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // online, the form is sent to the feedback server, whose address is hidden: the send fails
        shadowOf(connectivity).setActiveNetworkInfo(online);
        ok.performClick();
        assertFalse(dialog.isShowing());
        app.idle(1000);
        assertEquals(resources.getString(R.string.progress_email_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unlockStaysUnpaidUntilTheStoreOwnsAProduct() {
        AppDriver app = AppDriver.start().allowPermissions().idle(1000);
        assertNotNull(((MenuActivity) app.activity()).interstitialAd);
        app.pressToolbarItem(R.id.action_settings).openStartedActivity().idle(300);

        app.activity().findViewById(R.id.ltSettUnlock).performClick();
        app.idle(300);
        assertEquals(Arrays.asList(resources.getString(R.string.unlock_title),
                "Unlock app", "$0.99", "Buy", "Unlock app 2", "$1.99", "Buy", "Unlock app 3", "$2.99", "Buy",
                resources.getString(R.string.dialog_cancel)), app.dialogTexts());
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView products = dialog.findViewById(R.id.recyclerView);
        products.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.txtBuy).performClick();
        app.idle(300);
        assertFalse(dialog.isShowing());
        assertFalse(App.getPreferences().getBoolean("unlockedAppBool", false));
        assertNotEquals(resources.getString(R.string.unlock_success), ShadowToast.getTextOfLatestToast());

        // a test marks a product owned at the store stand-in: the inventory query unlocks the app
        InAppBillingService.markOwned(context, "unlock_app_2");
        app.idle(300);
        assertTrue(App.getPreferences().getBoolean("unlockedAppBool", false));
        for (int start = 2; start <= 5; start++) {
            app = AppDriver.start();
        }
        assertNotEquals(View.VISIBLE, app.activity().findViewById(R.id.ltBottomBuy).getVisibility());
        assertNull(((MenuActivity) app.activity()).interstitialAd);
    }

    private static AppDriver openSettings() {
        return AppDriver.start().allowPermissions().idle(1000)
                .pressToolbarItem(R.id.action_settings).openStartedActivity().idle(300);
    }

    private static int drawable(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
