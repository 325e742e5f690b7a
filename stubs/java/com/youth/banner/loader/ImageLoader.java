package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Stand-in for Banner 1.4.x's ImageLoader (see com.youth.banner.Banner): the app draws each page's
 * image into the view this creates.
 */
public abstract class ImageLoader {

    public ImageView createImageView(Context context) {
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return view;
    }

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
