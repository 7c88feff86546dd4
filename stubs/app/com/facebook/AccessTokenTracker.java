// Stand-in for the Facebook SDK class of this name, written for this project:
// no real service behind it.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

// Tracks from its construction until stopTracking
public abstract class AccessTokenTracker {
    static final List<AccessTokenTracker> TRACKERS = new ArrayList<>();

    public AccessTokenTracker() {
        TRACKERS.add(this);
    }

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    public void stopTracking() {
        TRACKERS.remove(this);
    }
}
