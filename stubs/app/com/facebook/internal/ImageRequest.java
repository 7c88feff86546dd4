// Stand-in for the Facebook SDK class of this name, written for this project:
// no real service behind it.
package com.facebook.internal;

import android.content.Context;
import android.net.Uri;

public class ImageRequest {
    public interface Callback {
        void onCompleted(ImageResponse response);
    }

    final Uri imageUri;
    final Callback callback;

    private ImageRequest(Uri imageUri, Callback callback) {
        this.imageUri = imageUri;
        this.callback = callback;
    }

    public static Uri getProfilePictureUri(String userId, int width, int height) {
        return Uri.parse("https://graph.facebook.com/" + userId + "/picture").buildUpon()
                .appendQueryParameter("width", String.valueOf(width))
                .appendQueryParameter("height", String.valueOf(height))
                .build();
    }

    public static class Builder {
        private final Uri imageUri;
        private Callback callback;

        public Builder(Context context, Uri imageUri) {
            this.imageUri = imageUri;
        }

        /**
         * The caller tag is dropped here, whereas the SDK's builder keeps it on the request it
         * builds.
         */
        public Builder setCallerTag(Object callerTag) {
            return this;
        }

        public Builder setCallback(Callback callback) {
            this.callback = callback;
            return this;
        }

        public ImageRequest build() {
            return new ImageRequest(imageUri, callback);
        }
    }
}
