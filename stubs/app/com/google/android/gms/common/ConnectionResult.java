// Stand-in for the Google Play services class of this name, written for this project:
// no real service behind it.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
