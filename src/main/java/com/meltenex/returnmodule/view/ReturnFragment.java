/*
 * Hosts a two-tab screen: a ViewPager with a SlidingTabLayout whose titles come from mTitles. The
 * first tab holds ReturnApplyFragment and the second ReturnRecordFragment, in that order to match
 * the titles. The pager is given the activity's support fragment manager, and the tab strip is
 * attached only after the adapter is set.
 */
package com.meltenex.returnmodule.view;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.meltenex.basemodule.adapter.TabPagerAdapter;
import com.meltenex.basemodule.base.BaseFragment;
import com.meltenex.returnmodule.R;

import java.util.ArrayList;

/**
 * des:  托盘还押
 */
public class ReturnFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    private static final String TAG = "ReturnFragment";
    /**
     * Static start tab shared by all instances; 0 opens the first tab. Nothing in this class
     * writes to it.
     */
    private static int index = 0;
    private ViewPager viewPager;
    private SlidingTabLayout stLayout;
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private final String[] mTitles = {
            "申请", "还盘记录"
    };

    @Override
    protected int getLayoutId() {
        return R.layout.returnmodule_fragment_tab;
    }

    @Override
    protected void initView2(View root) {
        mFragments.add(new ReturnApplyFragment());
        mFragments.add(new ReturnRecordFragment());
        viewPager = root.findViewById(R.id.viewpager);
        viewPager.addOnPageChangeListener(this);
        stLayout = root.findViewById(R.id.stlayout);
        viewPager.setAdapter(new TabPagerAdapter(activity.getSupportFragmentManager(), mFragments, mTitles));
        viewPager.setCurrentItem(index);
        // A limit of 4 is more than the two pages present. Both child fragments therefore stay
        // created while the user switches tabs.
        viewPager.setOffscreenPageLimit(4);
        // setViewPager is called after the adapter is set, so the tab strip can read the page
        // titles.
        stLayout.setViewPager(viewPager);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
