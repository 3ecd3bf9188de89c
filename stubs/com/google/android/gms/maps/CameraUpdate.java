/*
 * Stand-in for Google Maps' CameraUpdate (Google Play services maps, not to be had here): a move
 * of the camera to a position and zoom, keeping its tilt and bearing.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class CameraUpdate {

    private final LatLng target;
    private final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    CameraPosition applyTo(CameraPosition camera) {
        return new CameraPosition(target, zoom, camera.tilt, camera.bearing);
    }
}
