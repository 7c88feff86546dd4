// Stand-in for the Facebook SDK class of this name, written for this project:
// no real service behind it.
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    public static void sdkInitialize(Context context) {
    }
}
