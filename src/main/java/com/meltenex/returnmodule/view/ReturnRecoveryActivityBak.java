/*
 * Shows a return screen with two tabs in a ViewPager: position 0 hosts a TakeReturnFragment and
 * position 1 a SelfReturnFragment. Both are built in initView from the intent's "id" and "count"
 * extras. When the activity is recreated, the list slots are replaced with the fragment manager's
 * restored instances. The confirm button reads the pager's current item and calls the matching
 * fragment's submit method, takeReturn or selfReturn. A page listener enlarges the selected tab
 * title to 16 and shrinks the previous one to 14.
 */
package com.meltenex.returnmodule.view;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.meltenex.basemodule.adapter.TabPagerAdapter;
import com.meltenex.basemodule.base.BaseActivity;
import com.meltenex.basemodule.base.CustomToolbar;
import com.meltenex.returnmodule.R;

import java.util.ArrayList;

public class ReturnRecoveryActivityBak extends BaseActivity implements View.OnClickListener {

    /**
     * Assigned in initView from R.id.keyboard_parent_view; getKeyboardParentView returns null if
     * called before that.
     */
    private LinearLayout mKeyboardParentView;

    /**
     * Assigned in initView from R.id.other_view; until then getOtherView returns null.
     */
    private ViewGroup mOtherView;

    /**
     * view pager fragment list
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();

    /**
     * tab 控制
     */
    private SlidingTabLayout tabLayout;

    private TextView btConfirm;

    /**
     * 当前位置
     */
    private int mPosition = 0;

    @Override
    public void configToolbar(CustomToolbar toolbar) {
        toolbar.setToolbarVisible(true)
                // 设置标题字体颜色
                .setTitleColor(getResources().getColor(R.color.color_one_level))
                // 设置左侧 icon
                .setLeftIcon(R.drawable.back_arrow_blue)
                // 设置toolbar的阴影
                .setElevation(0)
                // 设置toolbar的 背景色
                .setBackground(R.drawable.color_title)
                // 是否隐藏状态栏的分割线
                .hideStatusLine(false)
                .setTitle("申请归还");
    }

    @Override
    public int getContentView() {
        return R.layout.returnmodule_activity_recovery;
    }

    public ViewGroup getRootView() {
        return rootView;
    }


    public LinearLayout getKeyboardParentView() {
        return mKeyboardParentView;
    }

    public ViewGroup getOtherView() {
        return mOtherView;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // getStringExtra returns null when the extra is absent, and both values are passed
        // unchanged to the fragments.
        String productId = getIntent().getStringExtra("id");
        String stock = getIntent().getStringExtra("count");
        String[] mTitles = new String[]{"上门取货", "自主归还"};
        // List order must stay Take then Self, because it lines up with mTitles and with the index
        // checks and casts in onClick.
        mFragments.add(TakeReturnFragment.getInstance(productId, stock, "", "","" ));
        mFragments.add(SelfReturnFragment.getInstance(productId, stock, "", "",""));
        // Without this swap, a recreated activity would hold fresh, unattached fragments while the
        // pager shows the restored ones, so confirm would act on fragments not on screen.
        if (savedInstanceState != null) {
            // Use the fragments restored by the fragment manager so the list holds the attached ones.
            for (Fragment restored : mContext.getSupportFragmentManager().getFragments()) {
                if (restored instanceof TakeReturnFragment) {
                    mFragments.set(0, restored);
                } else if (restored instanceof SelfReturnFragment) {
                    mFragments.set(1, restored);
                }
            }
        }

        mOtherView = findViewById(R.id.other_view);
        mKeyboardParentView = findViewById(R.id.keyboard_parent_view);
        ViewPager viewPager = findViewById(R.id.viewpager);
        // The adapter is given this same list, so pager position i always shows mFragments.get(i).
        TabPagerAdapter adapter = new TabPagerAdapter(mContext.getSupportFragmentManager(), mFragments, mTitles);
        viewPager.setAdapter(adapter);
        tabLayout = findViewById(R.id.stl);
        tabLayout.setViewPager(viewPager);
        tabLayout.getTitleView(0).setTextSize(16);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                // The old title must be shrunk before mPosition is overwritten; for example,
                // moving from 0 to 1 sets tab 0 to 14, then tab 1 to 16.
                tabLayout.getTitleView(mPosition).setTextSize(14);
                mPosition = i;
                tabLayout.getTitleView(mPosition).setTextSize(16);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        btConfirm = findViewById(R.id.bt_confirm);
        btConfirm.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // mPosition is read from the pager here so it matches the current tab after recreation.
        if (v.getId() == R.id.bt_confirm) {//确认归还
            mPosition = ((ViewPager) findViewById(R.id.viewpager)).getCurrentItem();
            if (mPosition == 0) {//上门取货
                // This cast holds only because slot 0 is filled with a TakeReturnFragment both at
                // creation and on restore; the same applies to slot 1 and SelfReturnFragment
                // below.
                TakeReturnFragment takeReturnFragment = (TakeReturnFragment) mFragments.get(mPosition);
                takeReturnFragment.takeReturn();
            } else if (mPosition == 1) {//自主归还
                SelfReturnFragment selfReturnFragment = (SelfReturnFragment) mFragments.get(mPosition);
                selfReturnFragment.selfReturn();
            }
        }
    }

    @Override
    protected void setStatusBar() {
        // Dark status bar text so icons stay readable against the light title background.
        ImmersionBar.with(this).statusBarDarkFont(true).init();
    }
}
