/*
 * Stand-in for Play services' LocationSettingsStates: the app only receives it.
 */
package com.google.android.gms.location;

public class LocationSettingsStates {
}
