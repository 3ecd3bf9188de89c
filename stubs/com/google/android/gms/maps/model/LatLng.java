/*
 * Stand-in for Google Maps' LatLng (Google Play services maps, not to be had here): a position in
 * degrees.
 */
package com.google.android.gms.maps.model;

public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
