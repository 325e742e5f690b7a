/*
 * Hosts the two return modes for one recovery request as swipeable tabs and owns the shared
 * confirm button. The intent's id, recyclingId and count extras are passed unchanged to both
 * fragments. As the pager moves, the selected tab's title is enlarged and mPosition is kept in
 * step with the pager. mPosition then decides which fragment's submit method the confirm button
 * calls.
 */
package com.meltenex.managemodule.view;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.meltenex.basemodule.adapter.TabPagerAdapter;
import com.meltenex.basemodule.base.BaseActivity;
import com.meltenex.basemodule.base.CustomToolbar;
import com.meltenex.managemodule.R;

import java.util.ArrayList;

public class RecoveryActivity extends BaseActivity implements View.OnClickListener {

    private SlidingTabLayout tabLayout;

    private ArrayList<Fragment> mFragments = new ArrayList<>();

    /**
     * Index of the selected page. It starts at 0 to match the pager's first page, and it is both
     * the title to shrink on the next page change and the branch chosen in onClick.
     */
    private int mPosition = 0;

    private Button btConfirm;

    @Override
    public void configToolbar(CustomToolbar toolbar) {
        toolbar.setToolbarVisible(true)
                .setTitleColor(Color.WHITE)
                .setLeftIcon(R.drawable.ic_left_cancel_line_arrow_w)
                .setElevation(0.0f)
                .setBackground(R.drawable.color_ff7721)
                .hideStatusLine(false)
                .setTitle("申请回收");
    }

    @Override
    public int getContentView() {
        return R.layout.managemodule_activity_recovery;
    }

    /**
     * Lets the fragments use the activity's root as the dim target and anchor for their popups;
     * they cast their host to this class to reach it.
     */
    public ViewGroup getRootView() {
        return rootView;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        String id = getIntent().getStringExtra("id");
        String recyclingId = getIntent().getStringExtra("recyclingId");
        String count = getIntent().getStringExtra("count");
        String[] titles = {"自行归还", "上门取货归还"};
        // Order matters: onClick casts index 0 to SelfReturnFragment and index 1 to
        // TakeReturnFragment.
        mFragments.add(SelfReturnFragment.getInstance(id, recyclingId, count));
        mFragments.add(TakeReturnFragment.getInstance(id, recyclingId, count));
        ViewPager viewPager = findViewById(R.id.viewpager);
        TabPagerAdapter adapter = new TabPagerAdapter(mContext.getSupportFragmentManager(), mFragments, titles);
        viewPager.setAdapter(adapter);
        tabLayout = findViewById(R.id.stl);
        tabLayout.setViewPager(viewPager);
        // The page listener is added only after this, so nothing else enlarges the first tab's
        // title at start.
        tabLayout.getTitleView(0).setTextSize(16);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swiping from page 0 to page 1 sets title 0 to 14, stores 1, then sets title 1 to
                // 16.
                tabLayout.getTitleView(mPosition).setTextSize(14);
                mPosition = position;
                tabLayout.getTitleView(mPosition).setTextSize(16);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        btConfirm = findViewById(R.id.bt_confirm);
        btConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_confirm) {
            // Any position other than 0 or 1 matches no case, so the click does nothing.
            switch (mPosition) {
                case 0:
                    ((SelfReturnFragment) mFragments.get(mPosition)).selfReturn();
                    break;
                case 1:
                    ((TakeReturnFragment) mFragments.get(mPosition)).takeReturn();
                    break;
            }
        }
    }
}
