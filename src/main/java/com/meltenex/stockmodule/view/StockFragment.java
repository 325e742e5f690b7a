/*
 * Hosts four stock pages in a ViewPager driven by a SlidingTabLayout. initView2 starts listening
 * on RxBus, creates the pages and binds the tabs. It then selects the tab given by the
 * "defaultPosition" argument. Afterwards, an InformMsg of type "switchTabStockFragment" moves to
 * the tab index it carries.
 */
package com.meltenex.stockmodule.view;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.meltenex.basemodule.adapter.CustomerPagerAdapter;
import com.meltenex.basemodule.base.BaseFragment;
import com.meltenex.basemodule.common.Logger;
import com.meltenex.basemodule.event.InformMsg;
import com.meltenex.basemodule.event.RxBus;
import com.meltenex.stockmodule.R;

import java.util.ArrayList;

public class StockFragment extends BaseFragment {
    private static final String TAG = "StockFragment";
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * One title per page, in the same order as the pages added in initView2.
     */
    private final String[] mTitles =
            {"入库", "归还出库", "流转出库", "调拨记录"
            };
    private SlidingTabLayout stLayout;
    private ViewPager viewPager;
    /**
     * Tab to select; it stays 0 unless the arguments or a bus message set it.
     */
    private int index = 0;

    private void initRxBus() {
        addDisposable(RxBus.getInstanceBus().doSubscribe(InformMsg.class, informMsg -> {
            if ("switchTabStockFragment".equals(informMsg.getType())) {
                // getData must hold an Integer, or the cast throws ClassCastException. Valid
                // indexes are 0 to 3, one per page.
                index = ((int) informMsg.getData());
                Log.e("TAG", "initRxBus: switchTabStockFragment" + index);
                stLayout.setCurrentTab(index);
            }
        }, throwable -> Logger.e(throwable.toString())));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.returnmodule_fragment_stock_tab;
    }

    @Override
    protected void initView2(View view) {
        initRxBus();
        mFragments.add(new StockInFragment());
        mFragments.add(new CounterOfferFragment());
        mFragments.add(OutCirculationFragment.newInstance());
        mFragments.add(new AllocateRecordFragment());
        viewPager = view.findViewById(R.id.vp_share);
        stLayout = view.findViewById(R.id.stlayout);
        CustomerPagerAdapter mAdapter = new CustomerPagerAdapter(getChildFragmentManager(), mTitles, mFragments);
        viewPager.setAdapter(mAdapter);
        Log.d(TAG, "index: " + index);
        Bundle arguments = getArguments();
        if (arguments != null) {
             // Bundle.getInt returns 0 when the key is missing, so the first tab is the fallback.
             index = arguments.getInt("defaultPosition");
        }
        // A limit of 4 covers all three other pages, so no page is dropped while swiping between
        // tabs.
        viewPager.setOffscreenPageLimit(4);
        stLayout.setViewPager(viewPager);
        stLayout.setCurrentTab(index);
    }

    @Override
    protected void initEvent() {
        super.initEvent();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
