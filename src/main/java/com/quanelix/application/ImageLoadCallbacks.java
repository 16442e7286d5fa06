/*
 * Declares one listener type that extends the Universal Image Loader callback and restates its
 * four loading events: start, completion, failure and cancellation.
 */
package com.quanelix.application;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageLoadCallbacks {

    public interface ImageLoadListener extends ImageLoadingListener {
        void onLoadingFailed(String s, View view, FailReason failReason);

        void onLoadingStarted(String s, View view);

        void onLoadingComplete(String s, View view, Bitmap bitmap);

        void onLoadingCancelled(String s, View view);
    }
}
