/*
 * Hosts the order-type "2" lists in a ViewPager with a SlidingTabLayout, using two hard-coded tab
 * titles. The constructor builds list fragments for statuses "0", "1" and "2", and initView2
 * places the status "1" and "2" fragments in the pager in the same order as the titles. initEvent
 * listens on RxBus for OrdersMsg and jumps to the first tab when the message type is
 * "replenishment". onDestroy disposes that subscription.
 */
package com.meltenex.orders.view;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.meltenex.basemodule.base.BaseFragment;
import com.meltenex.basemodule.base.CustomToolbar;
import com.meltenex.basemodule.common.Logger;
import com.meltenex.basemodule.event.OrdersMsg;
import com.meltenex.basemodule.event.RxBus;
import com.meltenex.orders.R;
import com.meltenex.orders.adapter.OrdersPagerAdapter2;
import com.meltenex.orders.contract.OrdersContract;
import com.meltenex.orders.presenter.OrdersPresenter;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

//补货订单 2

public class OrderReplenishmentFragment extends BaseFragment<OrdersPresenter> implements OrdersContract.View {

    private static final String TAG = "CustomerFragment";
    private Disposable disposable;

    private ViewPager viewPager;
    private SlidingTabLayout stLayout;
    private static int index = 0;

    private String orderType = "2";
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * Titles are matched to mFragments by index, so this order must follow the order of the add
     * calls in initView2.
     */
    private final String[] mTitles = {
            "已审核",
            "已取消"
    };

    OrderListFragment pendingFragment = new OrderListFragment();
    OrderListFragment auditedFragment = new OrderListFragment();
    OrderListFragment cancelledFragment = new OrderListFragment();

    /**
     * These assignments replace the field initializers with fragments that carry order type "2"
     * and their status as arguments.
     */
    public OrderReplenishmentFragment() {
        pendingFragment = OrderListFragment.newInstance(orderType,"0");
        auditedFragment = OrderListFragment.newInstance(orderType,"1");
        cancelledFragment = OrderListFragment.newInstance(orderType, "2");
    }

    @Override
    public void configToolbar(CustomToolbar mToolbar) {
        mToolbar.setToolbarVisible(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.orders_fragment_vp;
    }

    @Override
    protected void initView2(View mRootView) {
        // Only two pages are added, matching the two titles; index 0 is the status "1" list.
        mFragments.add(auditedFragment);
        mFragments.add(cancelledFragment);

        viewPager = mRootView.findViewById(R.id.vp_grab_order);
        stLayout = mRootView.findViewById(R.id.stlayout);
        OrdersPagerAdapter2 grabPagerAdapter = new OrdersPagerAdapter2(getChildFragmentManager(), mTitles, mFragments);
        viewPager.setAdapter(grabPagerAdapter);
        viewPager.setCurrentItem(index);
        // With two pages, a limit of 4 keeps both fragments alive while the user swipes.
        viewPager.setOffscreenPageLimit(4);
        stLayout.setViewPager(viewPager);

    }

    @Override
    protected void initEvent() {
        super.initEvent();
        //这里是注册了一个接受者
        disposable = RxBus.getInstanceBus().doSubscribe(OrdersMsg.class,
                new Consumer<OrdersMsg>() {
                    @Override
                    public void accept(OrdersMsg msg) throws Exception {
                        // Only "replenishment" messages move this pager, and they always move it
                        // to the first tab.
                        if ("replenishment".equals(msg.getType())){
                            viewPager.setCurrentItem(0);
                        }

                    }
                },
                throwable -> Logger.e(throwable.toString()));
    }


    @Override
    public void onDestroy() {
        // The subscription exists only if initEvent ran, so it is checked for null before
        // disposing.
        if (null != disposable) {
            disposable.dispose();
        }
        super.onDestroy();
    }
}
