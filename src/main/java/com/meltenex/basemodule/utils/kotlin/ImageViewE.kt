/*
 * Loads an image into an ImageView through Glide as a bitmap, with placeholder, error and
 * empty-path drawables and optional rounded corners. Requests use the application context, so
 * Glide does not tie them to an Activity or Fragment lifecycle.
 */
package com.meltenex.basemodule.utils.kotlin

import android.widget.ImageView

import androidx.annotation.DrawableRes

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.meltenex.basemodule.BaseApplication
import com.meltenex.basemodule.R

@JvmOverloads
fun ImageView.glideIntoAsBitmapPath(
    path: Any?,
    roundDp: Int = 0,
    @DrawableRes
    glideIn: Int = R.drawable.ic_circular_picture_loading,
    @DrawableRes
    glideErr: Int = R.drawable.ic_circular_picture_error,
    @DrawableRes
    glideIs: Int = R.drawable.ic_circular_picture_no
) {
    // fallback uses glideErr, but null or empty paths never reach Glide, because they are swapped
    // for glideIs below.
    var requestOptions = RequestOptions()
        .placeholder(glideIn)
        .error(glideErr)
        .fallback(glideErr)
    // roundDp is in dp and converted with dp2px; zero or negative values skip rounding.
    if (roundDp > 0) {
        requestOptions = requestOptions.transform(RoundedCorners(roundDp.dp2px()))
    }
    Glide.with(BaseApplication.getInstance().applicationContext)
        .asBitmap()
        .apply(requestOptions)
        .load(
            if (path == null || ((path is String) && path.isEmpty())) glideIs else path
        )
        .into(this)
}
