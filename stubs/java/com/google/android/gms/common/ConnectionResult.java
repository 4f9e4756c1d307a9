/*
 * Stand-in for Play services' ConnectionResult: the Play services app, which the real one reports
 * on, is on no machine here. The stand-in client never fails to connect, so none is ever made.
 */
package com.google.android.gms.common;

public class ConnectionResult {
}
