/*
 * Wraps the image loader's single process-wide instance. The getters initialize it with a default
 * configuration on first use, and reinit swaps in a configuration the caller supplies. The option
 * builders produce display settings that show one placeholder drawable while loading, on failure
 * and for an empty URI. Whichever screen initializes the instance first decides its configuration
 * until reinit is called.
 */
package com.quanelix.application.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class ImageLoaderUtils {
        /**
         * The Activity is used only as the context for the default configuration;
         * getImageLoaderForContext does the same for any Context.
         */
        public static ImageLoader getImageLoaderForActivity(Activity activity) {
            ImageLoader imageLoader = ImageLoader.getInstance();
            if (!imageLoader.isInited()) {
                imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
            }
            return imageLoader;
        }
    /**
     * Sets up the shared loader with this configuration. A second init of the singleton is
     * ignored, so a configuration that an earlier screen set is destroyed first.
     */
    public static void reinit(ImageLoader imageLoader, ImageLoaderConfiguration config) {
        if (imageLoader.isInited()) {
            imageLoader.destroy();
        }
        imageLoader.init(config);
    }
    public static ImageLoader getImageLoaderForContext(Context context) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        }
        return imageLoader;
    }

        /**
         * RGB_565 stores two bytes per pixel instead of four, halving bitmap memory but dropping
         * transparency. Images are cached in memory and on disk and rotated according to their
         * EXIF data.
         */
        public static DisplayImageOptions createDisplayOptions(final int drawableId) {
            return new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showImageOnLoading(drawableId).showImageOnFail(drawableId).showImageForEmptyUri(drawableId)
                    .build();
        }

    /**
     * Same as createDisplayOptions, but the displayer rounds the corners with cornerRadius in
     * pixels.
     */
    public static DisplayImageOptions createRoundedDisplayOptions(final int drawableId, int cornerRadius) {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(cornerRadius)).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(drawableId).showImageOnFail(drawableId).showImageForEmptyUri(drawableId)
                .build();
    }
}
