/*
 * Builds the app's preference screen from an XML resource and keeps each checkbox in step with a
 * private "settings" SharedPreferences file instead of the framework's default store. onCreate
 * loads stored values into fields, inflates the screen, binds each Preference by key and pushes
 * the stored values into the widgets. It then attaches listeners that write changes back, toggle
 * manifest components or launch other screens. A BillingHelper is set up last, and its listeners
 * keep the "unlockedAppBool" flag and the unlock entry in sync with the purchase state.
 * onPostCreate adds a Toolbar above the list, using different view changes before Ice Cream
 * Sandwich.
 */
package talravex.jan.settings.activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;

import talravex.jan.settings.R;
import talravex.jan.settings.billing.BillingHelper;
import talravex.jan.settings.billing.PurchaseListener;
import talravex.jan.settings.billing.PurchaseStateListener;

public class Activity_Settings extends PreferenceActivity {

    /* Preferences */
    private boolean fullscreenEnabled, menuBackgroundLight, menuNewsEnabled, closeAppEnabled, listScrollEnabled, listFastScrollEnabled, unlocked, animationEnabled;
    /**
     * Counts clicks on the start entry; it is persisted as "startCounterInt" and shown in the
     * counter entry's summary.
     */
    private int startCounter;

    /**
     * Checkbox entries filled by bindPreferences from the XML keys; each change listener writes
     * the new value itself.
     */
    CheckBoxPreference finishDialogPref, fullscreenPref, animationPref, menuBackPref, indicatorNewsPref, listScrollPref, listFastScrollPref;
    private PreferenceScreen launcherPreference, aboutPref, ratePref, otherAppsPref, authorPref, unlockPref, counterPref, startPref;

    /**
     * Handle to the private "settings" file; every write goes through the shared editor field,
     * which is replaced with a fresh Editor before each change.
     */
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    BillingHelper billingHelper;

    /**
     * Runs when a purchase finishes: it persists the unlocked flag, tells the user and disables
     * the unlock entry so it cannot be clicked again.
     */
    PurchaseListener purchaseListener = new PurchaseListener() {
        @Override
        public void onCompletePurchase() {
            editor = preferences.edit();
            editor.putBoolean("unlockedAppBool", true);
            editor.apply();
            showSnackbarResource(R.string.app_unlocked);
            unlockPref.setEnabled(false);
        }
    };

    /**
     * Reconciles the stored unlock flag with what BillingHelper reports and writes only when the
     * two differ. Example: unlocked is false and isPurchased returns true, so true is stored, the
     * unlock entry is disabled and the field becomes true; a second call with the same state
     * changes nothing.
     */
    PurchaseStateListener purchaseStateListener = new PurchaseStateListener() {
        @Override
        public void purchaseStateChanged() {

            boolean isPurchased = billingHelper.isPurchased();

            if (isPurchased) {
                if (!unlocked) {
                    editor = preferences.edit();
                    editor.putBoolean("unlockedAppBool", true);
                    editor.apply();
                    unlockPref.setEnabled(false);
                    unlocked = true;
                }
            }

            // The reverse case, where the helper no longer reports a purchase: the stored flag is
            // cleared and the unlock entry is enabled again.
            if (!isPurchased) {
                if (unlocked) {
                    editor = preferences.edit();
                    editor.putBoolean("unlockedAppBool", false);
                    editor.apply();
                    unlockPref.setEnabled(true);
                    unlocked = false;
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Preferences are read before super.onCreate so the fullscreen window flag is set before
        // any content exists and the fields are ready for applyPreferenceStates.
        loadPreferences();

        super.onCreate(savedInstanceState);

        // Order matters: the XML must be inflated before findPreference can bind entries, and
        // entries must be bound before their states and listeners are set. A key missing from the
        // XML leaves a null field and causes a NullPointerException in the later steps.
        addPreferencesFromResource(R.xml.preferences);
        bindPreferences();
        applyPreferenceStates();
        bindListeners();

        // An app that is already unlocked shows the unlock entry disabled.
        unlockPref.setEnabled(!unlocked);
        unlockPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @SuppressWarnings("deprecation")
            public boolean onPreferenceClick(Preference p) {

                // A purchase starts only from the dialog that first turns closeApp on. Yes checks
                // the box, persists "closeApp" and then requests "pro_version3"; no just closes
                // the dialog.
                if (!closeAppEnabled) {
                    // Ice Cream Sandwich and later use the support AlertDialog; older versions
                    // fall back to the framework one with the same content.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

                        new AlertDialog.Builder(Activity_Settings.this)
                                .setTitle(R.string.dialog_unlock_close_app)
                                .setMessage(R.string.dialog_unlock_close_app_description)
                                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        closeAppEnabled = true;
                                        finishDialogPref.setChecked(true);
                                        editor = preferences.edit();
                                        editor.putBoolean("closeApp", true);
                                        editor.apply();
                                        billingHelper.purchase(Activity_Settings.this, "pro_version3");
                                    }

                                })
                                .setNegativeButton(R.string.no, null)
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .show();
                    } else {

                        new android.app.AlertDialog.Builder(Activity_Settings.this)
                                .setTitle(R.string.dialog_unlock_close_app)
                                .setMessage(R.string.dialog_unlock_close_app_description)
                                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        closeAppEnabled = true;
                                        finishDialogPref.setChecked(true);
                                        editor = preferences.edit();
                                        editor.putBoolean("closeApp", true);
                                        editor.apply();
                                        billingHelper.purchase(Activity_Settings.this, "pro_version3");
                                    }

                                })
                                .setNegativeButton(R.string.no, null)
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .show();
                    }
                } else {
                    // With closeApp already on, only an informational dialog appears and no
                    // purchase is started.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                        new AlertDialog.Builder(Activity_Settings.this)
                                .setTitle(R.string.dialog_unlock_close_app)
                                .setMessage(R.string.dialog_unlock_android_market_description)
                                .setPositiveButton(android.R.string.ok, null)
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .show();
                    else
                        new android.app.AlertDialog.Builder(Activity_Settings.this)
                                .setTitle(R.string.dialog_unlock_close_app)
                                .setMessage(R.string.dialog_unlock_android_market_description)
                                .setPositiveButton(android.R.string.ok, null)
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .show();
                }
                // Returning true marks the click as handled.
                return true;
            }

        });

        // If creating or starting the BillingHelper throws, the exception is swallowed and the
        // screen keeps working without billing; onDestroy checks for a null helper.
        try {
            billingHelper = new BillingHelper(this, decryptKey("", ""));
            billingHelper.setDebugLogging(false);
            billingHelper.startSetup(new BillingSetupListener(this));
        } catch (Exception ignored) {}
    }

    /**
     * Base64-decodes key, XORs each byte with a byte of seed and builds a String using the
     * platform default charset. The seed index is i % (seed length - 1), so with a 4-byte seed the
     * key bytes use seed bytes 0, 1, 2, 0, 1, 2 and so on.
     */
    public static String decryptKey(String key, String seed) {
        byte[] decodeToByte = Base64.decode(key, Base64.DEFAULT);
        byte[] stringBytes = seed.getBytes();
        byte[] decoded = new byte[decodeToByte.length];

        for (int i = 0; i < decodeToByte.length; i++) {
            decoded[i] = (byte) (decodeToByte[i] ^ stringBytes[i % (stringBytes.length - 1)]);
        }

        return new String(decoded);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        View view = super.onCreateView(name, context, attrs);
        if (view != null)
            return view;

        // Lollipop and later get null here, so normal inflation runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            return null;

        // Pre-Lollipop: use the support library's tinted widgets
        switch (name) {
            case "EditText":
                return new android.support.v7.widget.AppCompatEditText(this, attrs);
            case "Spinner":
                return new android.support.v7.widget.AppCompatSpinner(this, attrs);
            case "CheckBox":
                return new android.support.v7.widget.AppCompatCheckBox(this, attrs);
            case "RadioButton":
                return new android.support.v7.widget.AppCompatRadioButton(this, attrs);
            case "CheckedTextView":
                return new android.support.v7.widget.AppCompatCheckedTextView(this, attrs);
        }

        return null;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        Toolbar toolbar;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // The LinearLayout three parents above the list is taken as the screen root, and
            // adding the toolbar at index 0 puts it above the list.
            LinearLayout root = (LinearLayout) findViewById(android.R.id.list).getParent().getParent().getParent();
            toolbar = (Toolbar) LayoutInflater.from(this).inflate(R.layout.settings_toolbar, root, false);
            root.addView(toolbar, 0);
        } else {
            // Older versions detach the list from the content frame and re-add it first, then add
            // the toolbar last so it draws over the list's top edge.
            ViewGroup root = (ViewGroup) findViewById(android.R.id.content);
            ListView content = (ListView) root.getChildAt(0);
            root.removeAllViews();
            toolbar = (Toolbar) LayoutInflater.from(this).inflate(R.layout.settings_toolbar, root, false);

            int height;
            TypedValue tv = new TypedValue();
            // The list is padded by the theme's action bar size; if that attribute does not
            // resolve, the toolbar's height is used, which is 0 before layout.
            if (getTheme().resolveAttribute(R.attr.actionBarSize, tv, true))
                height = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
            else
                height = toolbar.getHeight();

            content.setPadding(0, height, 0, 0);
            root.addView(content);
            root.addView(toolbar);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (billingHelper != null)
                billingHelper.dispose();
        } catch (Exception ignored) {}
        billingHelper = null;
    }

    /**
     * Copies the loaded field values into the widgets; for example, startCounter 3 gives a summary
     * of "3 " followed by the counter_summary string.
     */
    private void applyPreferenceStates() {
        finishDialogPref.setChecked(closeAppEnabled);
        fullscreenPref.setChecked(fullscreenEnabled);
        menuBackPref.setChecked(menuBackgroundLight);
        indicatorNewsPref.setChecked(menuNewsEnabled);
        listScrollPref.setChecked(listScrollEnabled);
        listFastScrollPref.setChecked(listFastScrollEnabled);
        animationPref.setChecked(animationEnabled);
        counterPref.setSummary(startCounter + " " + getResources().getString(R.string.counter_summary));
    }

    /**
     * Looks up each entry by the key used in the XML resource; findPreference returns null for an
     * unknown key.
     */
    private void bindPreferences() {
        finishDialogPref = (CheckBoxPreference) findPreference("finishDialog");
        fullscreenPref = (CheckBoxPreference) findPreference("fullscreen");
        animationPref = (CheckBoxPreference) findPreference("animation");
        menuBackPref = (CheckBoxPreference) findPreference("menu_back");
        indicatorNewsPref = (CheckBoxPreference) findPreference("indicator_news");
        listScrollPref = (CheckBoxPreference) findPreference("list_scroll");
        listFastScrollPref = (CheckBoxPreference) findPreference("list_fastscroll");
        startPref = (PreferenceScreen) findPreference("startPref");
        launcherPreference = (PreferenceScreen) findPreference("launcherPref");
        ratePref = (PreferenceScreen) findPreference("rate");
        unlockPref = (PreferenceScreen) findPreference("unlock");
        otherAppsPref = (PreferenceScreen) findPreference("otherApps");
        counterPref = (PreferenceScreen) findPreference("counter");
        authorPref = (PreferenceScreen) findPreference("author");
        aboutPref = (PreferenceScreen) findPreference("about");
    }
    /**
     * Each change listener returns false, so the framework neither flips the checkbox nor writes
     * its default preferences file. saveBooleanPreference sets the check and writes the private
     * file instead.
     */
    private void bindListeners() {

        finishDialogPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference p, Object newValue) {
                closeAppEnabled = saveBooleanPreference(newValue.toString(), finishDialogPref, "closeApp");
                return false;
            }
        });

        fullscreenPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference p, Object newValue) {
                fullscreenEnabled = saveBooleanPreference(newValue.toString(), fullscreenPref, "fullscreenBool");
                // setFlags(NOT_FULLSCREEN, FULLSCREEN) clears the fullscreen bit, because only
                // bits inside the mask change and NOT_FULLSCREEN has none of them. The window
                // switches at once, without a restart.
                if (fullscreenEnabled)
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                else
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                return false;
            }
        });

        menuBackPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference p, Object newValue) {
                menuBackgroundLight = saveBooleanPreference(newValue.toString(), menuBackPref, "menuBackgroundLightBool");
                // Exactly one of the eight menu components stays enabled: MenuFragments-1 for the
                // light background, MenuFragments-4 otherwise. DONT_KILL_APP keeps the process
                // alive, so the snackbar asks for a restart.
                if (menuBackgroundLight) {
                    setMenuComponentsEnabled(
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    );
                    showSnackbarResource(R.string.restart_changes);
                }
                else {
                    setMenuComponentsEnabled(
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    );
                    showSnackbarResource(R.string.restart_changes);
                }
                return false;
            }
        });
        indicatorNewsPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference p, Object newValue) {
                menuNewsEnabled = saveBooleanPreference(newValue.toString(), indicatorNewsPref, "menuNewsBool");
                showSnackbarResource(R.string.restart_changes);
                // Enables or disables the NewsUpdater component named after this package, without
                // killing the app.
                if (menuNewsEnabled)
                    getPackageManager().setComponentEnabledSetting(new ComponentName(getPackageName(), getPackageName() + ".NewsUpdater"), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                else
                    getPackageManager().setComponentEnabledSetting(new ComponentName(getPackageName(), getPackageName() + ".NewsUpdater"), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

                return false;
            }
        });

        listScrollPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference p, Object newValue) {
                saveBooleanPreference(newValue.toString(), listScrollPref, "listScrollBool");
                // The restart hint appears only while the light menu background is on; the stored
                // value changes either way.
                if (menuBackgroundLight) {
                    showSnackbarResource(R.string.restart_changes);
                }
                return false;
            }
        });

        listFastScrollPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference p, Object newValue) {
                saveBooleanPreference(newValue.toString(), listFastScrollPref, "listFastScrollBool");
                if (menuBackgroundLight) {
                    showSnackbarResource(R.string.restart_changes);
                }
                return false;
            }
        });

        animationPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference p, Object newValue) {
                // The snackbar asks for a restart because animationEnabled in this screen keeps
                // the value loaded at creation.
                saveBooleanPreference(newValue.toString(), animationPref, "animationBool");
                showSnackbarResource(R.string.restart_changes);
                return false;
            }
        });

        startPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference p) {

                // Each click increments the counter, persists it immediately and refreshes the
                // summary, so 3 becomes 4.
                startCounter++;
                editor = preferences.edit();
                editor.putInt("startCounterInt", startCounter);
                editor.apply();
                counterPref.setSummary(startCounter + " " + getResources().getString(R.string.counter_summary));
                return false;
            }
        });

        launcherPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference p) {

                // Yes broadcasts a launcher request to install a shortcut to the Store-defined
                // component, no asks removeShortcut to remove it, and Cancel just closes.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    new AlertDialog.Builder(Activity_Settings.this)
                            .setTitle("Manage Launchers")
                            .setMessage("Would you create launcher icon on your Homescreen?")
                            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    Intent shortcutIntent = new Intent();
                                    shortcutIntent.setClassName(Store.shortcutClassName, Store.shortcutIntent);
                                    // The shortcut starts its target as a new task and clears any
                                    // activities above it.
                                    shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    shortcutIntent.putExtra("someParameter", "HelloWorld");

                                    Intent addIntent = new Intent();
                                    addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
                                    addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "Shortcut Name");
                                    Parcelable iconResource = Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.mipmap.ic_launcher);
                                    addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
                                    // A duplicate of false asks the launcher not to add a second
                                    // icon with the same name.
                                    addIntent.putExtra("duplicate", false);
                                    addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                                    getApplicationContext().sendBroadcast(addIntent);
                                }
                            })
                            .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    removeShortcut();
                                }
                            })
                            .setNeutralButton("Cancel", null)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();
                } else {
                    new android.app.AlertDialog.Builder(Activity_Settings.this)
                            .setTitle("Manage Launchers")
                            .setMessage("Would you create launcher icon on your Homescreen?")
                            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    Intent shortcutIntent = new Intent();
                                    shortcutIntent.setClassName(Store.shortcutClassName, Store.shortcutIntent);
                                    shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    shortcutIntent.putExtra("someParameter", "HelloWorld");

                                    Intent addIntent = new Intent();
                                    addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
                                    addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "Shortcut Name");
                                    Parcelable iconResource = Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.mipmap.ic_launcher);
                                    addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
                                    addIntent.putExtra("duplicate", false);
                                    addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                                    getApplicationContext().sendBroadcast(addIntent);

                                }
                            })
                            .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                @SuppressWarnings("WrongConstant")
                                public void onClick(DialogInterface dialog, int which) {
                                    removeShortcut();
                                }
                            })
                            .setNeutralButton("Cancel", null)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();
                }
                return true;
            }

        });

        aboutPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference p) {
                // Opens the About screen; the fade replaces the default transition only when
                // animations are on.
                Intent intent = new Intent(Activity_Settings.this, Activity_About.class);
                startActivity(intent);
                if (animationEnabled)
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                return false;
            }
        });

        ratePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference p) {
                // Opens the store listing for this package through the market: scheme; NO_HISTORY
                // keeps that screen off the back stack once the user leaves it.
                Intent rate = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                rate.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                startActivity(rate);
                return false;
            }
        });

        otherAppsPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference p) {
                Intent intent = new Intent(Activity_Settings.this, Activity_Apps.class);
                startActivity(intent);
                if (animationEnabled)
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                return false;
            }
        });

        authorPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference p) {
                // Opens Store.authorWeb in a browser; unlike the other entries, the fade is
                // applied regardless of the animation setting.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Store.authorWeb));
                startActivity(browserIntent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                return false;
            }
        });
    }

    /**
     * Sets the enabled state for all of the menu activity-components.
     */
    final void setMenuComponentsEnabled(int state1, int state2, int state3,
                                        int state4, int state5, int state6, int state7, int state8) {
        // Component N gets stateN, where each name is this package plus ".MenuFragments-N";
        // DONT_KILL_APP keeps the process running after each change.
        this.getPackageManager().setComponentEnabledSetting(new ComponentName(this.getPackageName(), this.getPackageName() + ".MenuFragments-1"), state1, PackageManager.DONT_KILL_APP);
        this.getPackageManager().setComponentEnabledSetting(new ComponentName(this.getPackageName(), this.getPackageName() + ".MenuFragments-2"), state2, PackageManager.DONT_KILL_APP);
        this.getPackageManager().setComponentEnabledSetting(new ComponentName(this.getPackageName(), this.getPackageName() + ".MenuFragments-3"), state3, PackageManager.DONT_KILL_APP);
        this.getPackageManager().setComponentEnabledSetting(new ComponentName(this.getPackageName(), this.getPackageName() + ".MenuFragments-4"), state4, PackageManager.DONT_KILL_APP);
        this.getPackageManager().setComponentEnabledSetting(new ComponentName(this.getPackageName(), this.getPackageName() + ".MenuFragments-5"), state5, PackageManager.DONT_KILL_APP);
        this.getPackageManager().setComponentEnabledSetting(new ComponentName(this.getPackageName(), this.getPackageName() + ".MenuFragments-6"), state6, PackageManager.DONT_KILL_APP);
        this.getPackageManager().setComponentEnabledSetting(new ComponentName(this.getPackageName(), this.getPackageName() + ".MenuFragments-7"), state7, PackageManager.DONT_KILL_APP);
        this.getPackageManager().setComponentEnabledSetting(new ComponentName(this.getPackageName(), this.getPackageName() + ".MenuFragments-8"), state8, PackageManager.DONT_KILL_APP);
    }
    /**
     * Sends the uninstall broadcast with the same "Shortcut Name" label, flags and extras as the
     * install request, but without an icon.
     */
    final void removeShortcut() {
        Intent shortcutIntent = new Intent();
        shortcutIntent.setClassName("Activity_Intro.class", "SampleIntent");
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        shortcutIntent.putExtra("someParameter", "HelloWorld");

        Intent addIntent = new Intent();
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "Shortcut Name");
        addIntent.putExtra("duplicate", false);
        addIntent.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");
        getApplicationContext().sendBroadcast(addIntent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (animationEnabled)
            overridePendingTransition(R.anim.nothing, R.anim.fade_out);
    }

    /**
     * Boolean.valueOf returns true only for "true", ignoring case, and false for anything else.
     * The value is shown on the checkbox, written with apply (which saves to disk asynchronously)
     * and returned for the caller's field.
     */
    final boolean saveBooleanPreference(String valueText, CheckBoxPreference preference, String key) {
        boolean newValue = Boolean.valueOf(valueText);
        preference.setChecked(newValue);
        editor = preferences.edit();
        editor.putBoolean(key, newValue);
        editor.apply();
        return newValue;
    }
    /**
     * Defaults used when a key is missing: fullscreen, closeApp, list scroll, fast scroll and
     * unlocked are off; light menu background, news and animation are on; the counter is 0.
     */
    private void loadPreferences() {
        preferences = getSharedPreferences("settings", MODE_PRIVATE);
        fullscreenEnabled = preferences.getBoolean("fullscreenBool", false);
        menuBackgroundLight = preferences.getBoolean("menuBackgroundLightBool", true);
        menuNewsEnabled = preferences.getBoolean("menuNewsBool", true);
        closeAppEnabled = preferences.getBoolean("closeApp", false);
        animationEnabled = preferences.getBoolean("animationBool", true);
        listScrollEnabled = preferences.getBoolean("listScrollBool", false);
        unlocked = preferences.getBoolean("unlockedAppBool", false);
        listFastScrollEnabled = preferences.getBoolean("listFastScrollBool", false);
        startCounter = preferences.getInt("startCounterInt", 0);
        // The flag is applied only when fullscreen is enabled; otherwise the window keeps its
        // theme's setting.
        if (fullscreenEnabled)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void showSnackbar(String text) {
        // Appending "" turns a null text into the string "null" instead of passing null to the
        // builder.
        com.github.mrengineer13.snackbar.SnackBar.Builder snackbar = new com.github.mrengineer13.snackbar.SnackBar.Builder(this)
                .withMessage(text + "");

        snackbar.show();
    }

    public void showSnackbarResource(int res) {
        // Shows the same snackbar, but the message is a string resource id.
        com.github.mrengineer13.snackbar.SnackBar.Builder snackbar = new com.github.mrengineer13.snackbar.SnackBar.Builder(this)
                .withMessageId(res);

        snackbar.show();
    }
}
