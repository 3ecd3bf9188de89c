/*
 * Stand-in for Google Play services' Api (not to be had here): names a service that a
 * GoogleApiClient is built for.
 */
package com.google.android.gms.common.api;

public class Api {
}
