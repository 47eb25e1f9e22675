package com.cat.simulatioo;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The app's image loader: hands the work on to Universal Image Loader, set up here when nothing
 * has set it up yet.
 */
public class ImageLoader {

    public ImageLoader(Context context) {
        com.nostra13.universalimageloader.core.ImageLoader loader =
                com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
    }

    /**
     * Loads url into view off the UI thread.
     */
    public void DisplayImage(String url, ImageView view) {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, view);
    }
}
