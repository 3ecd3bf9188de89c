/*
 * Stand-in for Google Play services' LocationServices (not to be had here). Its API only names
 * the service a GoogleApiClient is built for; fixes come to GoogleMap from the platform.
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public class LocationServices {

    public static final Api API = new Api();
}
