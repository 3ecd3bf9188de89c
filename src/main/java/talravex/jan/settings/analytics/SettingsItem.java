/*
 * Lists identifiers for app sections and user actions, and each carries a label string that
 * getLabel returns. Every label here is spelled exactly like the constant's own name, so getLabel
 * and name() currently give the same text. The order of declaration fixes each constant's
 * ordinal() and its position in values().
 */
package talravex.jan.settings.analytics;

public enum SettingsItem {
    /**
     * These constants, up to Section_Applications, form the first block of sections. The blank
     * line after the block has no effect: only the order of declaration matters.
     */
    Section_Android("Section_Android"),
    Section_Audio("Section_Audio"),
    Section_Battery("Section_Battery"),
    Section_Bluetooth("Section_Bluetooth"),
    Section_Camera("Section_Camera"),
    Section_Connection("Section_Connection"),
    Section_Charset("Section_Charset"),
    Section_GPS("Section_GPS"),
    Section_Graphic("Section_Graphic"),
    Section_Java_Properties("Section_Java_Properties"),
    Section_Language("Section_Language"),
    Section_Processes("Section_Processes"),
    Section_Screen("Section_Screen"),
    Section_Sensor("Section_Sensor"),
    Section_Storage("Section_Storage"),
    Section_Telephone("Section_Telephone"),
    Section_Time("Section_Time"),
    Section_Usb_Accessories("Section_Usb_Accessories"),
    Section_WebView("Section_WebView"),
    Section_WiFi("Section_WiFi"),
    Section_Applications("Section_Applications"),

    /**
     * This is the second block of section constants. Inserting a constant anywhere in the enum
     * shifts the ordinal of every later constant, so stored ordinals would then resolve to
     * different items, while stored labels would not.
     */
    Section_Calculator("Section_Calculator"),
    Section_Call_log("Section_Call_log"),
    Section_Compass("Section_Compass"),
    Section_Contacts("Section_Contacts"),
    Section_Crash("Section_Crash"),
    Section_Date_formatter("Section_Date_formatter"),
    Section_File_viewer("Section_File_viewer"),
    Section_Gesture("Section_Gesture"),
    Section_Guide("Section_Guide"),
    Section_Hash_functions("Section_Hash_functions"),
    Section_Hidden_codes("Section_Hidden_codes"),
    Section_List("Section_List"),
    Section_Log("Section_Log"),
    Section_MD5_checker("Section_MD5_checker"),
    Section_Notifications("Section_Notifications"),
    Section_Permissions("Section_Permissions"),
    Section_Regex_checker("Section_Regex_checker"),
    Section_Resource_viewer("Section_Resource_viewer"),
    Section_Root_checker("Section_Root_checker"),
    Section_SMS("Section_SMS"),



    /**
     * Action constants begin here. The labels keep spellings such as WebBrovser and AllInOn
     * exactly as written. Editing a label string changes what getLabel reports without renaming
     * the constant.
     */
    Action_Settings("Action_Settings"),
    Action_HideAds("Action_HideAds"),
    Action_OpenOnStart("Action_OpenOnStart"),
    Action_RateAppInSettings("Action_RateAppInSettings"),
    Action_AudioSettings("Action_AudioSettings"),
    Action_FlashlightV2("Action_FlashlightV2"),
    Action_ConnectionUsage("Action_ConnectionUsage"),
    Action_GpsMap("Action_GpsMap"),
    Action_ScreenCustom("Action_ScreenCustom"),
    Action_ScreenMonoscope("Action_ScreenMonoscope"),
    Action_ScreenPicture("Action_ScreenPicture"),
    Action_ScreenPrinter("Action_ScreenPrinter"),
    Action_ScreenColor("Action_ScreenColor"),
    Action_ScreenContrast("Action_ScreenContrast"),
    Action_ScreenAllInOn("Action_ScreenAllInOn"),
    Action_ScreenSaturation("Action_ScreenSaturation"),
    Action_WebView_WebBrovser("Action_WebView_WebBrovser"),
    Action_WebView_Test_HTML5("Action_WebView_Test_HTML5"),
    Action_WebView_Test_DetectBrowser("Action_WebView_Test_DetectBrowser"),
    Action_WebView_Test_Geolocation("Action_WebView_Test_Geolocation"),
    Action_WebView_Test_Acid1("Action_WebView_Test_Acid1"),
    Action_WebView_Test_Acid2("Action_WebView_Test_Acid2"),
    Action_WebView_Test_Acid3("Action_WebView_Test_Acid3"),
    Action_WebView_Test_HTMLCSSJS("Action_WebView_Test_HTMLCSSJS"),
    Action_WebView_Test_CSS3("Action_WebView_Test_CSS3"),
    Action_WebView_Test_Security("Action_WebView_Test_Security"),
    Action_WebView_Test_RichText("Action_WebView_Test_RichText"),
    Action_WebView_Test_SelectorsAPI("Action_WebView_Test_SelectorsAPI"),
    Action_WebView_Test_Network("Action_WebView_Test_Network"),
    Action_WebView_Test_JSKB("Action_WebView_Test_JSKB"),
    Action_WebView_Test_CSS3selectors("Action_WebView_Test_CSS3selectors"),

    Action_App_Details("Action_App_Details"),
    Action_App_AndroidManifest1("Action_App_AndroidManifest1"),
    Action_App_AndroidManifest2("Action_App_AndroidManifest2"),
    Action_App_CopyAPKToSDCard("Action_App_CopyAPKToSDCard"),
    Action_App_CopyAPKToEmail("Action_App_CopyAPKToEmail"),
    Action_App_CalculateChecksum("Action_App_CalculateChecksum"),
    Action_App_OpenSettings("Action_App_OpenSettings"),
    Action_App_OpenGooglePlay("Action_App_OpenGooglePlay"),
    Action_App_Uninstall("Action_App_Uninstall"),
    Action_App_LaunchApp("Action_App_LaunchApp"),

    Action_Calc_Screen("Action_Calc_Screen"),
    Action_Calc_Color("Action_Calc_Color"),
    Action_Calc_Widget("Action_Calc_Widget"),
    Action_Calc_DPPX("Action_Calc_DPPX"),

    Action_Contacts_RemoveDupl("Action_Contacts_RemoveDupl"),

    Action_Crash_Exception("Action_Crash_Exception"),
    Action_Crash_Process("Action_Crash_Process"),
    Action_Crash_ANR("Action_Crash_ANR"),
    Action_Crash_JNI("Action_Crash_JNI"),
    Action_Crash_StackOverflow("Action_Crash_StackOverflow"),

    Action_Pointer_Native("Action_Pointer_Native"),
    Action_Pointer_Multitouch("Action_Pointer_Multitouch"),

    Action_Log_Save("Action_Log_Save"),

    Action_Notifications_Call("Action_Notifications_Call"),

    /**
     * Action_Search ends the constant list, so the semicolon after it is required before the field
     * and constructor that follow.
     */
    Action_Search("Action_Search");

    /**
     * The label is set once for each constant and never reassigned, so it cannot change at run
     * time.
     */
    private final String label;

    /**
     * Enum constructors run once per constant when the class is initialised, and the argument is
     * stored as the label unchanged.
     */
    SettingsItem(String name) {
        this.label = name;
    }

    /**
     * Returns the stored string, not name(). The two only match because each argument above
     * repeats the constant's name.
     */
    public String getLabel() {
        return label;
    }
}
