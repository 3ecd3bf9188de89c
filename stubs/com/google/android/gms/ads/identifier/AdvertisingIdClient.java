/*
 * Stand-in for Google Play services' AdvertisingIdClient (not to be had here). Without Google
 * Play services there is no advertising ID: getAdvertisingIdInfo answers null.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;

public class AdvertisingIdClient {

    public static class Info {

        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    public static Info getAdvertisingIdInfo(Context context) {
        return null;
    }
}
