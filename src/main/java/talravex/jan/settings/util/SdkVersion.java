package talravex.jan.settings.util;

import android.os.Build;

public class SdkVersion {

    public static boolean isSdkAtLeast(int sdk) {
        return Build.VERSION.SDK_INT >= sdk;
    }
}
