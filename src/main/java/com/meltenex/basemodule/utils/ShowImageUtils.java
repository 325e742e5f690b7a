/*
 * Wraps Glide loads into an ImageView. Both methods turn off the disk cache, so an image not still
 * in memory is fetched again from its URL.
 */
package com.meltenex.basemodule.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads images into ImageViews with Glide.
 */
public class ShowImageUtils {

    /**
     * Loads the image with rounded corners (radius in dp; 0 for none), cached in memory only.
     */
    public static void showRoundImageWithMemoryCache(Context context, String url, ImageView imageView, int radius) {
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE);
        // A radius of 0 or below skips the transformation. A positive radius is given in dp and
        // turned into pixels by DimenUtil.dp2px before RoundedCorners uses it.
        if (radius > 0) {
            options = options.transform(new RoundedCorners(DimenUtil.dp2px(context, radius)));
        }
        Glide.with(context).load(url).apply(options).into(imageView);
    }

    /**
     * Loads the image, showing placeholder while it loads and when it fails.
     */
    public static void showImageView(Context context, int placeholder, String url, ImageView imageView) {
        // The same drawable serves as the loading placeholder and the error image, so a failed
        // load looks like one still in progress.
        Glide.with(context).load(url)
                .apply(new RequestOptions().placeholder(placeholder).error(placeholder).diskCacheStrategy(DiskCacheStrategy.NONE))
                .into(imageView);
    }
}
