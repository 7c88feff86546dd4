// Stand-in for the Facebook SDK class of this name, written for this project:
// no real service behind it.
package com.facebook;

import android.content.Intent;

// The login never leaves the app, so there is no result to pass on
public class CallbackManager {
    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
