/*
 * Stand-in for Fabric's Crashlytics kit (a crash-reporting service that can't be had here). It
 * reports nothing.
 */
package com.crashlytics.android;

public class Crashlytics {
}
