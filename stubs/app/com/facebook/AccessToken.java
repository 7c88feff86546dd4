// Stand-in for the Facebook SDK class of this name, written for this project:
// no real service behind it.
package com.facebook;

import java.util.ArrayList;

public class AccessToken {
    private static AccessToken current;

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    // Troca o token atual e avisa os trackers iniciados
    public static void setCurrentAccessToken(AccessToken token) {
        AccessToken old = current;
        current = token;
        for (AccessTokenTracker tracker : new ArrayList<>(AccessTokenTracker.TRACKERS)) {
            tracker.onCurrentAccessTokenChanged(old, token);
        }
    }
}
