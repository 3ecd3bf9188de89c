package talravex.jan.settings.util;

import android.content.Context;
import android.util.Log;

import talravex.jan.settings.analytics.SettingsItem;

public class AnalyticsHelper {

    /**
     * Records a screen or action event in the log under the tag "Analytics"; there is no
     * analytics service.
     */
    public static void logEvent(Context context, SettingsItem item) {
        Log.i("Analytics", item.getLabel());
    }
}
