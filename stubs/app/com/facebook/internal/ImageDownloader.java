// Stand-in for the Facebook SDK class of this name, written for this project:
// no real service behind it.
package com.facebook.internal;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

// Answers, on the main thread, a one-colour picture of the size the request's Uri asks for
public class ImageDownloader {
    public static void downloadAsync(final ImageRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                int width = Integer.parseInt(request.imageUri.getQueryParameter("width"));
                int height = Integer.parseInt(request.imageUri.getQueryParameter("height"));
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(0xFF3B5998);
                request.callback.onCompleted(new ImageResponse(bitmap));
            }
        });
    }
}
