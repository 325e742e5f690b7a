/*
 * Packs a list of photos into an Intent for PhotoPreviewActivity and starts it. The builder turns
 * each given item into one path string through pathOf. It also stores the start page and an
 * optional watermark layout. getIntent then writes all three under the EXTRA_ keys that the
 * activity reads back. The start overloads choose how to launch: for a result with REQUEST_CODE
 * from an Activity or Fragment, or as a new task from any other Context.
 */
package com.meltenex.basemodule.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.LayoutRes;
import androidx.fragment.app.Fragment;

import com.meltenex.basemodule.model.ImageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the full-screen preview (PhotoPreviewActivity) of photos given as ImageBeans or paths,
 * at the given page, optionally under a watermark layout.
 */
public class PhotoPreview {
    /**
     * Every overload that launches for a result uses this code, so callers match it in
     * onActivityResult.
     */
    public static final int REQUEST_CODE = 666;
    /**
     * These keys are package-private and shared with PhotoPreviewActivity, which reads the extras
     * under the same names.
     */
    static final String EXTRA_PHOTOS = "PHOTOS";
    static final String EXTRA_CURRENT_ITEM = "CURRENT_ITEM";
    static final String EXTRA_WATER_MARK = "WATER_MARK";

    public static PhotoPreviewBuilder builder() {
        return new PhotoPreviewBuilder();
    }

    public static class PhotoPreviewBuilder {
        private final ArrayList<String> paths = new ArrayList<>();
        /**
         * Both default to 0: page 0 is the first photo, and a watermark of 0 means none, because
         * the activity inflates only when the value is not 0.
         */
        private int currentItem;
        private int waterMarkLayoutRes;

        /**
         * @param photos ImageBeans (their local path, else their net path) or path strings
         */
        public PhotoPreviewBuilder setPhotos(List<?> photos) {
            // Each call replaces the earlier photos, and a null list leaves the list empty instead
            // of keeping the old paths.
            paths.clear();
            if (photos != null) {
                for (Object photo : photos) {
                    // A null element turns into the string "null" through String.valueOf in
                    // pathOf.
                    paths.add(pathOf(photo));
                }
            }
            return this;
        }

        public PhotoPreviewBuilder setCurrentItem(int currentItem) {
            this.currentItem = currentItem;
            return this;
        }

        public PhotoPreviewBuilder setWaterMarkLayoutRes(@LayoutRes int layoutRes) {
            this.waterMarkLayoutRes = layoutRes;
            return this;
        }

        public Intent getIntent(Context context) {
            Intent intent = new Intent(context, PhotoPreviewActivity.class);
            intent.putStringArrayListExtra(EXTRA_PHOTOS, paths);
            intent.putExtra(EXTRA_CURRENT_ITEM, currentItem);
            intent.putExtra(EXTRA_WATER_MARK, waterMarkLayoutRes);
            return intent;
        }

        public void start(Context context) {
            // Only an Activity can start for a result. Any other Context needs
            // FLAG_ACTIVITY_NEW_TASK to start an activity, and no result comes back in that case.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(getIntent(context), REQUEST_CODE);
            } else {
                context.startActivity(getIntent(context).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }

        public void start(Context context, Fragment fragment) {
            // The result goes to the fragment's own onActivityResult, not to its host activity's
            // handler.
            fragment.startActivityForResult(getIntent(context), REQUEST_CODE);
        }

        public void start(Fragment fragment) {
            start(fragment.requireContext(), fragment);
        }
    }

    static String pathOf(Object photo) {
        if (photo instanceof ImageBean) {
            ImageBean bean = (ImageBean) photo;
            String local = bean.getLocalPath();
            // A non-empty local path wins. For example, a local path of "" falls back to the net
            // path, which is returned as it is, even if null.
            return local != null && !local.isEmpty() ? local : bean.getNetPath();
        }
        return String.valueOf(photo);
    }
}
