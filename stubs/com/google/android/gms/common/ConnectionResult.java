/*
 * Stand-in for Google Play services' ConnectionResult (not to be had here). The stand-in
 * GoogleApiClient never fails to connect, so none is ever made.
 */
package com.google.android.gms.common;

public class ConnectionResult {
}
