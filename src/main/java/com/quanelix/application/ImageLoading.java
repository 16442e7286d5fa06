package com.quanelix.application;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Image load listener under the onLoad* names: each ImageLoader callback is handed to the method of
 * the same stage, with the image URI and the target view.
 */
public class ImageLoading {

    public abstract static class Listener implements ImageLoadingListener {
        public abstract void onLoadStarted(String imageUri, View view);

        public abstract void onLoadFailed(String imageUri, View view, FailReason failReason);

        /**
         * The bitmap may be null, as SpecialDealsDetailsActivity checks.
         */
        public abstract void onLoadComplete(String imageUri, View view, Bitmap loadedImage);

        public abstract void onLoadCancelled(String imageUri, View view);

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            onLoadStarted(imageUri, view);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            onLoadFailed(imageUri, view, failReason);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            onLoadComplete(imageUri, view, loadedImage);
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            onLoadCancelled(imageUri, view);
        }
    }
}
