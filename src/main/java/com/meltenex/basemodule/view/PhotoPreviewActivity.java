/*
 * Builds a swipeable full-screen gallery from the extras that PhotoPreview.getIntent writes: the
 * paths, the start page and a watermark layout id. Each path becomes one ImageView page in a
 * ViewPager and is loaded by Glide. showIndex keeps the "n/total" text in step with the selected
 * page, both in bm_tv_index and in the toolbar when configToolbar has stored one. If no toolbar
 * was stored, showIndex updates only the text view.
 */
package com.meltenex.basemodule.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.meltenex.basemodule.R;
import com.meltenex.basemodule.base.BaseActivity;
import com.meltenex.basemodule.base.CustomToolbar;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Full-screen photo pages with "n/total" in the toolbar, and the watermark layout over them
 * when one is given.
 */
public class PhotoPreviewActivity extends BaseActivity {
    private ArrayList<String> mPaths;
    private CustomToolbar mToolbar;

    @Override
    public int getContentView() {
        return R.layout.bm_a_photo_preview;
    }

    @Override
    public void configToolbar(CustomToolbar toolbar) {
        mToolbar = toolbar;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mPaths = getIntent().getStringArrayListExtra(PhotoPreview.EXTRA_PHOTOS);
        // A missing extra becomes an empty list, so getCount and showIndex still work with zero
        // pages.
        if (mPaths == null) {
            mPaths = new ArrayList<>();
        }
        int current = getIntent().getIntExtra(PhotoPreview.EXTRA_CURRENT_ITEM, 0);
        int waterMark = getIntent().getIntExtra(PhotoPreview.EXTRA_WATER_MARK, 0);
        // 0 is the builder's default and means no watermark. Any other id is inflated straight
        // into bm_fl_water_mark.
        if (waterMark != 0) {
            FrameLayout frame = findViewById(R.id.bm_fl_water_mark);
            LayoutInflater.from(this).inflate(waterMark, frame, true);
        }
        ViewPager pager = findViewById(R.id.bm_vp_photos);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mPaths.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the page view itself, so a plain identity check matches
                // a view to its page.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // A fresh view is made for each page. ViewPager keeps only the pages near the
                // current one and hands the rest to destroyItem for removal.
                ImageView iv = new ImageView(container.getContext());
                Glide.with(iv).load(mPaths.get(position)).placeholder(R.drawable.ic_rectangle_picture_loading)
                        .error(R.drawable.ic_rectangle_picture_error).into(iv);
                container.addView(iv);
                return iv;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // This undoes the addView in instantiateItem. Without it, pages swiped away would
                // pile up in the container.
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // showIndex is also called directly, because the page listener may not fire for the start
        // page. For example, page 0 is already current, so selecting it changes nothing.
        pager.setCurrentItem(current);
        showIndex(current);
    }

    private void showIndex(int position) {
        // Math.min caps the shown number at the total. For example, 5 paths with current 9 shows
        // "5/5", and zero paths shows "0/0".
        String text = String.format(Locale.CHINA, "%d/%d", Math.min(position + 1, mPaths.size()), mPaths.size());
        if (mToolbar != null) {
            mToolbar.setTitle(text);
        }
        TextView index = findViewById(R.id.bm_tv_index);
        index.setText(text);
    }
}
