/*
 * Stand-in for Google Play services, which this build cannot load: the reason a connection
 * failed. The stand-in client never fails, so this only gives the callback its type.
 */
package com.google.android.gms.common;

public class ConnectionResult {
}
