/*
 * Stand-in for Google Mobile Ads' MobileAds (Google Play services ads, not to be had here).
 * There is no ad service to start.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}
