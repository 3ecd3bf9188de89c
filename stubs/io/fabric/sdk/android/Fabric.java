/*
 * Stand-in for Fabric (io.fabric.sdk.android.Fabric, a crash-reporting service that can't be had
 * here). There is no service to start the kits for.
 */
package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

public class Fabric {

    public static void with(Context context, Crashlytics crashlytics) {
    }
}
