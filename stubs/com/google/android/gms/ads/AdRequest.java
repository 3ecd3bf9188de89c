/*
 * Stand-in for Google Mobile Ads' AdRequest (Google Play services ads, not to be had here).
 * A request carries nothing: no ad is ever served.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
