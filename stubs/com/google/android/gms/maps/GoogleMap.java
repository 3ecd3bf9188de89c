/*
 * Stand-in for Google Maps' GoogleMap (Google Play services maps, not to be had here). It draws no
 * map; it keeps the camera, moves it when asked and tells the camera listener, and with the
 * my-location layer on it passes the platform's location fixes to the location listener.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class GoogleMap {

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    private final LocationManager locationManager;
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 0, 0, 0);
    private OnCameraChangeListener cameraListener;
    private OnMyLocationChangeListener myLocationListener;
    private LocationListener locationUpdates;

    GoogleMap(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** The plain view draws no buildings. */
    public void setBuildingsEnabled(boolean enabled) {
    }

    /** The plain view draws no indoor maps. */
    public void setIndoorEnabled(boolean enabled) {
    }

    /** The plain view draws no traffic. */
    public void setTrafficEnabled(boolean enabled) {
    }

    /**
     * Turns the my-location layer on or off: on, it listens to every enabled location provider
     * (throwing SecurityException without the location permission, as the real layer does).
     */
    public void setMyLocationEnabled(boolean enabled) {
        if (locationUpdates != null) {
            locationManager.removeUpdates(locationUpdates);
            locationUpdates = null;
        }
        if (!enabled) {
            return;
        }
        locationUpdates = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (myLocationListener != null) {
                    myLocationListener.onMyLocationChange(location);
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        for (String provider : locationManager.getProviders(true)) {
            locationManager.requestLocationUpdates(provider, 1000, 0, locationUpdates);
        }
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraListener = listener;
    }

    public void animateCamera(CameraUpdate update) {
        camera = update.applyTo(camera);
        if (cameraListener != null) {
            cameraListener.onCameraChange(camera);
        }
    }
}
