// Stand-in for the Facebook SDK class of this name, written for this project:
// no real service behind it.
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLogger {
    public static void activateApp(Context context) {
    }

    public static void deactivateApp(Context context) {
    }
}
