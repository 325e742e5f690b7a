/*
 * Shows a two-page pager of stock-out and stock-in child fragments under a sliding tab strip, and
 * listens on RxBus for CustomerMsg events. initView2 builds the pages, binds the pager to the
 * adapter and the tab strip, selects a starting tab, then subscribes to the bus. The tab titles
 * are read from string resources through the application context when the field is initialised.
 */
package com.meltenex.setting.view;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.meltenex.basemodule.BaseApplication;
import com.meltenex.basemodule.adapter.CustomerPagerAdapter;
import com.meltenex.basemodule.base.BaseFragment;
import com.meltenex.basemodule.base.CustomToolbar;
import com.meltenex.basemodule.common.Logger;
import com.meltenex.basemodule.event.CustomerMsg;
import com.meltenex.basemodule.event.RxBus;
import com.meltenex.setting.R;
import com.meltenex.setting.contract.CustomerContract;
import com.meltenex.setting.presenter.CustomerPresenter;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

/**
 * 客户中心
 */
public class CustomerFragment extends BaseFragment<CustomerPresenter> implements CustomerContract.View {
    private static final String TAG = "CustomerFragment";
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private ViewPager viewPager;
    private SlidingTabLayout stLayout;
    private Disposable disposable;
    /**
     * The titles are resolved when the fragment is constructed, so BaseApplication must already
     * hold its instance. Their order must match the order of pages added in initView2: out-stock
     * first, in-stock second.
     */
    private final String[] mTitles = {
            BaseApplication.getInstance().getApplicationContext().getString(R.string.customer_fragment_out_stock),
            BaseApplication.getInstance().getApplicationContext().getString(R.string.customer_fragment_in_stock)
    };
    /**
     * Read once in initView2 to pick the starting tab. Bus events overwrite it, but the event
     * handler does not use it to choose a tab.
     */
    private int index = 0;

    @Override
    public void configToolbar(CustomToolbar toolbar) {
        toolbar.setToolbarVisible(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_customer;
    }

    @Override
    protected void initView2(View view) {
        // Page order here is the tab order and must line up with mTitles.
        mFragments.add(new StockOutFragment());
        mFragments.add(new StockInFragment());

        viewPager = (ViewPager) view.findViewById(R.id.vp_share);
        stLayout = (SlidingTabLayout) view.findViewById(R.id.stlayout);
        CustomerPagerAdapter adapter = new CustomerPagerAdapter(getChildFragmentManager(), mTitles, mFragments);
        viewPager.setAdapter(adapter);
        Logger.d(TAG, "index: " + index);
        // A limit of 4 is above the two pages, so neither page is torn down when the user swipes
        // away from it.
        viewPager.setOffscreenPageLimit(4);
        stLayout.setViewPager(viewPager);
        // Tab 1 is selected first and then tab index. With the default index of 0, the fragment
        // opens on the stock-out tab.
        stLayout.setCurrentTab(1);
        stLayout.setCurrentTab(index);
        // The subscription is registered through addDisposable. Each event stores its index but
        // always switches to tab 0. Errors are only logged, and the subscription stays registered.
        addDisposable(RxBus.getInstanceBus().doSubscribe(CustomerMsg.class, event -> {
            index = event.getIndex();
            stLayout.setCurrentTab(0);
        }, throwable -> Logger.e(throwable.toString())));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
