/*
 * Hosts two OrderListFragment pages for order type "1", with status "1" and status "2", inside a
 * ViewPager driven by a SlidingTabLayout whose titles come from string resources. The constructor
 * builds the child fragments, initView2 adds them to mFragments in the same order as mTitles and
 * hands both to OrdersPagerAdapter2. initEvent subscribes to OrdersMsg events on RxBus and
 * switches to the first tab when the message type is "rent". onDestroy disposes that subscription.
 */
package com.meltenex.orders.view;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.meltenex.basemodule.BaseApplication;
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

//租赁订单 1
public class OrderRentFragment extends BaseFragment<OrdersPresenter> implements OrdersContract.View {

    private static final String TAG = "CustomerFragment";
    private Disposable disposable;

    private ViewPager viewPager;
    private SlidingTabLayout stLayout;
    /**
     * Static, so it is shared by every instance; it is only read, and stays 0, so the pager opens
     * on the first tab.
     */
    private static int index = 0;

    private String orderType = "1";
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * The titles are resolved when the instance is created, through the application context, so
     * BaseApplication must already be initialised by then.
     */
    private final String[] mTitles = {
            BaseApplication.getInstance().getApplicationContext().getString(R.string.ordersmodule_order_status_audit),
            BaseApplication.getInstance().getApplicationContext().getString(R.string.ordersmodule_order_status_cancel)
    };

    OrderListFragment auditFragment = new OrderListFragment();
    OrderListFragment cancelFragment = new OrderListFragment();

    /**
     * Field initializers run before this body, which replaces those plain instances with ones that
     * carry type and status arguments.
     */
    public OrderRentFragment() {
         auditFragment = OrderListFragment.newInstance(orderType,"1");
         cancelFragment = OrderListFragment.newInstance(orderType, "2");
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
        // The order must match mTitles: the audit list goes under the first title and the cancel
        // list under the second.
        mFragments.add(auditFragment);
        mFragments.add(cancelFragment);


        viewPager = mRootView.findViewById(R.id.vp_grab_order);
        stLayout = mRootView.findViewById(R.id.stlayout);
        OrdersPagerAdapter2 grabPagerAdapter = new OrdersPagerAdapter2(getChildFragmentManager(), mTitles, mFragments);
        viewPager.setAdapter(grabPagerAdapter);
        viewPager.setCurrentItem(index);
        // A limit of 4 is more than the two pages, so both list fragments stay alive while the
        // user swipes between them.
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
                        // Any other message type is ignored; only "rent" brings this pager back to
                        // its first tab.
                        if ("rent".equals(msg.getType())){
                            viewPager.setCurrentItem(0);
                        }

                    }
                },
                throwable -> Logger.e(throwable.toString()));
    }


    @Override
    public void onDestroy() {
        // disposable is only assigned in initEvent, so it can still be null here.
        if (null != disposable) {
            disposable.dispose();
        }
        super.onDestroy();
    }
}
