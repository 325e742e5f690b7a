/*
 * Builds the launch intent for PhotoPickerActivity and starts it for a result. The builder holds
 * the count, the flags and the preselected paths, getIntent writes them as extras, and each start
 * method launches with REQUEST_CODE. The caller reads the picked photos from KEY_SELECTED_PHOTOS
 * in its own result handler.
 */
package com.meltenex.basemodule.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.meltenex.basemodule.model.ImageBean;

import java.util.ArrayList;

/**
 * Opens the album picker (PhotoPickerActivity). The picked photos come back to onActivityResult
 * with REQUEST_CODE as ImageBeans under KEY_SELECTED_PHOTOS.
 */
public class PhotoPicker {
    /**
     * Fixed code, so the caller's result handler must check it to tell this result from others.
     */
    public static final int REQUEST_CODE = 233;
    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";
    /**
     * The extra keys are package-private and shared with PhotoPickerActivity, which reads them by
     * the same names.
     */
    static final String EXTRA_MAX_COUNT = "MAX_COUNT";
    static final String EXTRA_SHOW_CAMERA = "SHOW_CAMERA";
    static final String EXTRA_PREVIEW_ENABLED = "PREVIEW_ENABLED";
    static final String EXTRA_ORIGINAL_PHOTOS = "ORIGINAL_PHOTOS";

    public static PhotoPickerBuilder builder() {
        return new PhotoPickerBuilder();
    }

    public static class PhotoPickerBuilder {
        /**
         * By default up to 9 photos, with both flags on, until the setters change them.
         */
        private int photoCount = 9;
        private boolean showCamera = true;
        private boolean previewEnabled = true;
        private ArrayList<String> selected;

        public PhotoPickerBuilder setPhotoCount(int photoCount) {
            this.photoCount = photoCount;
            return this;
        }

        public PhotoPickerBuilder setShowCamera(boolean showCamera) {
            this.showCamera = showCamera;
            return this;
        }

        public PhotoPickerBuilder setPreviewEnabled(boolean previewEnabled) {
            this.previewEnabled = previewEnabled;
            return this;
        }

        /** The photos already picked, as paths or as ImageBeans (their local paths). */
        public PhotoPickerBuilder setSelected(ArrayList<?> selected) {
            // Each call replaces any earlier selection rather than adding to it.
            this.selected = new ArrayList<>();
            for (Object o : selected) {
                // ImageBeans give their local path and everything else is cast to String, so any
                // other element type throws ClassCastException. Null paths are skipped.
                String path = o instanceof ImageBean ? ((ImageBean) o).getLocalPath() : (String) o;
                if (path != null) this.selected.add(path);
            }
            return this;
        }

        public Intent getIntent(Context context) {
            Intent intent = new Intent(context, PhotoPickerActivity.class);
            intent.putExtra(EXTRA_MAX_COUNT, photoCount);
            intent.putExtra(EXTRA_SHOW_CAMERA, showCamera);
            intent.putExtra(EXTRA_PREVIEW_ENABLED, previewEnabled);
            // Without a setSelected call no preselected list is sent, and the picker starts with
            // nothing ticked.
            if (selected != null) {
                intent.putStringArrayListExtra(EXTRA_ORIGINAL_PHOTOS, selected);
            }
            return intent;
        }

        /**
         * The context must be an Activity, or the cast fails.
         */
        public void start(Context context) {
            ((Activity) context).startActivityForResult(getIntent(context), REQUEST_CODE);
        }

        public void start(Fragment fragment) {
            fragment.startActivityForResult(getIntent(fragment.requireContext()), REQUEST_CODE);
        }

        /**
         * The context only builds the intent; the result goes to the fragment.
         */
        public void start(Context context, Fragment fragment) {
            fragment.startActivityForResult(getIntent(context), REQUEST_CODE);
        }
    }
}
