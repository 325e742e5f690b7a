/*
 * Lists the device's images newest first in a three-column grid and keeps the ticked paths in
 * order. initView reads the limit and the preselected paths from the intent, queries MediaStore,
 * and binds each cell to a shared selection list through toggle. The toolbar's confirm text runs
 * confirm, which wraps each ticked path in an ImageBean, sets RESULT_OK and closes.
 */
package com.meltenex.basemodule.view;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.meltenex.basemodule.R;
import com.meltenex.basemodule.adapter.CommonAdapter;
import com.meltenex.basemodule.adapter.CustomViewHolder;
import com.meltenex.basemodule.base.BaseActivity;
import com.meltenex.basemodule.base.CustomToolbar;
import com.meltenex.basemodule.model.ImageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Album picker: the device's images in a grid; up to the given count can be ticked, and the
 * confirm text returns them to the caller as ImageBeans.
 */
public class PhotoPickerActivity extends BaseActivity {
    private final List<String> mPhotos = new ArrayList<>();
    /**
     * Ticked paths in the order they were ticked, which is also the order returned; preselected
     * paths count toward the limit.
     */
    private final ArrayList<String> mSelected = new ArrayList<>();
    private int mMaxCount;
    private CustomToolbar mToolbar;

    @Override
    public int getContentView() {
        return R.layout.bm_a_photo_picker;
    }

    @Override
    public void configToolbar(CustomToolbar toolbar) {
        // The toolbar is kept in a field for later use.
        mToolbar = toolbar;
        toolbar.setTitle(getString(R.string.core_photo_album));
        toolbar.setRightText(getString(R.string.core_confirm));
        toolbar.setOnRightTextClickListener(v -> confirm());
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // A missing extra falls back to 9, matching the builder's default.
        mMaxCount = getIntent().getIntExtra(PhotoPicker.EXTRA_MAX_COUNT, 9);
        ArrayList<String> original = getIntent().getStringArrayListExtra(PhotoPicker.EXTRA_ORIGINAL_PHOTOS);
        if (original != null) {
            mSelected.addAll(original);
        }
        mPhotos.addAll(queryImages());
        RecyclerView rv = findViewById(R.id.bm_rv_photos);
        rv.setLayoutManager(new GridLayoutManager(this, 3));
        rv.setAdapter(new CommonAdapter<String>(this, R.layout.bm_item_photo_picker, mPhotos) {
            @Override
            public void convert(CustomViewHolder holder, String path, int position) {
                ImageView iv = holder.getView(R.id.bm_iv_photo);
                Glide.with(iv).load(path).placeholder(R.drawable.ic_rectangle_picture_loading).into(iv);
                CheckBox cb = holder.getView(R.id.bm_cb_photo);
                // Set on every bind, because a recycled cell may still show the previous photo's
                // tick.
                cb.setChecked(mSelected.contains(path));
                holder.itemView.setOnClickListener(v -> {
                    toggle(path);
                    // The tick is read back after toggle, so a refused pick at the limit stays
                    // unticked.
                    cb.setChecked(mSelected.contains(path));
                });
            }
        });
        // The empty-album view shows when the query found nothing, including when it failed.
        findViewById(R.id.bm_tv_no_photo).setVisibility(mPhotos.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private List<String> queryImages() {
        List<String> list = new ArrayList<>();
        String[] projection = {MediaStore.Images.Media.DATA};
        // Try-with-resources does not close a null cursor, and the loop condition also stops on
        // null, so a null cursor gives an empty list.
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                list.add(cursor.getString(0));
            }
        } catch (RuntimeException e) {
            // no readable album: an empty grid
        }
        return list;
    }

    /**
     * Ticks or unticks a photo; a single-photo picker swaps its choice, a fuller one refuses more.
     */
    void toggle(String path) {
        // remove returns true only when the photo was ticked, so a second click unticks it.
        if (mSelected.remove(path)) {
            return;
        }
        // With a limit of 1, the old choice is cleared and the grid is redrawn so its old tick
        // disappears; the new path is added below.
        if (mMaxCount == 1) {
            mSelected.clear();
            RecyclerView rv = findViewById(R.id.bm_rv_photos);
            rv.getAdapter().notifyDataSetChanged();
        } else if (mSelected.size() >= mMaxCount) {
            showMessage(getString(R.string.core_photo_max, mMaxCount));
            return;
        }
        mSelected.add(path);
    }

    void confirm() {
        ArrayList<ImageBean> beans = new ArrayList<>();
        // An empty selection still returns RESULT_OK with an empty list.
        for (String path : mSelected) {
            beans.add(new ImageBean(path));
        }
        Intent data = new Intent();
        data.putParcelableArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, beans);
        setResult(RESULT_OK, data);
        finish();
    }

    List<String> getPhotos() {
        return mPhotos;
    }
}
