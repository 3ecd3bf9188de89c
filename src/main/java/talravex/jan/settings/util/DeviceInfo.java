package talravex.jan.settings.util;

import java.util.Locale;

public class DeviceInfo {

    /**
     * The device's language code, for example "en".
     */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
