package talravex.jan.settings.util;

import android.content.Context;

import com.securepreferences.SecurePreferences;

import java.util.UUID;

public class DeviceIdStore {

    /**
     * Returns this installation's id: a random UUID made on the first call and kept in the
     * preferences.
     */
    public static String getDeviceId(SecurePreferences prefs, Context context) {
        String id = prefs.getString("DEVICE_UUID", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("DEVICE_UUID", id).apply();
        }
        return id;
    }
}
