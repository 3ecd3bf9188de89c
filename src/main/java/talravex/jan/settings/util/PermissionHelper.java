/*
 * Checks a fixed set of twelve runtime permissions (storage, contacts, camera, location,
 * microphone, phone and call log) and can ask the user for all missing ones in a single request.
 * When SdkVersion.isSdkAtLeast(23) is false, every method reports the permissions as held without
 * checking. requestMissingPermissions gets the list from findMissingPermissions and, if asked to,
 * starts the system dialog. Its answer comes back to the activity with
 * REQUEST_CODE_MULTIPLE_PERMISSIONS.
 */
package talravex.jan.settings.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;

public class PermissionHelper {

    /**
     * Request code sent with the group request; the activity's onRequestPermissionsResult gets it
     * back and uses it to tell this request apart from others.
     */
    public final static int REQUEST_CODE_MULTIPLE_PERMISSIONS = 64; // group request

    /**
     * Request missing permissions from user.
     */
    public static boolean requestMissingPermissions(Activity activity, boolean andRequest) {
        // Returns true only when nothing is missing. False means at least one permission is
        // missing, whether or not the dialog was shown, so callers must wait for the result
        // callback before relying on the permissions.
        if (SdkVersion.isSdkAtLeast(23)) {
            ArrayList<String> missingPermissions = findMissingPermissions(activity);
            // The null test covers the below-23 result of findMissingPermissions, which this
            // branch does not reach.
            boolean hasMissingPermissions = (missingPermissions != null && !missingPermissions.isEmpty());

            if (hasMissingPermissions) {
                if (andRequest) {
                    // The list becomes a String array because requestPermissions takes one. The
                    // grants arrive later and asynchronously, not by the time this returns.
                    ActivityCompat.requestPermissions(activity, missingPermissions.toArray(new String[missingPermissions.size()]),
                            REQUEST_CODE_MULTIPLE_PERMISSIONS);
                }
                return false;
            }

            return true;
        }

        return true;
    }

    /**
     * Get the missing permissions.
     */
    private static ArrayList<String> findMissingPermissions(Context context) {
        // Each permission is checked on its own and added in a fixed order, so the list is empty
        // when all twelve are granted.
        if (SdkVersion.isSdkAtLeast(23)) {
            ArrayList<String> missingPermissions = new ArrayList<>();

            if (context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }

            if (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            if (context.checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(Manifest.permission.READ_CONTACTS);
            }

            if (context.checkSelfPermission(Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(Manifest.permission.WRITE_CONTACTS);
            }

            if (context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(Manifest.permission.CAMERA);
            }

            if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }

            if (context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }

            if (context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(Manifest.permission.RECORD_AUDIO);
            }

            if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(Manifest.permission.READ_PHONE_STATE);
            }

            if (context.checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(Manifest.permission.CALL_PHONE);
            }

            if (context.checkSelfPermission(Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(Manifest.permission.READ_CALL_LOG);
            }

            if (context.checkSelfPermission(Manifest.permission.WRITE_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(Manifest.permission.WRITE_CALL_LOG);
            }

            return missingPermissions;
        }

        // Null stands for the below-23 case, unlike an empty list, which means nothing is missing.
        return null;
    }

    public static boolean hasPhoneStatePermission(Context context) {
        // The short-circuit returns true below 23 without calling Context.checkSelfPermission,
        // which only exists from API 23.
        return !SdkVersion.isSdkAtLeast(23) || context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

}
