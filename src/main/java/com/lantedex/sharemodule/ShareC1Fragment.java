/*
 * A tab host screen that shows one of four child fragments at a time in fl_allcontent; the
 * children are loaded by class name through ReflectUtils. Tab changes go through switchTab, which
 * updates the four tab headers and commits a hide/show or add transaction. switchTab keeps the
 * 1-based tab index in tabIndex and copies it into the arguments under "childPageIndex", and
 * onResume reads that value back. An RxBus InformMsg of type "switchTabShareC1Fragment" chooses a
 * tab from outside, marks that the stock tab should open at position 2, and posts a matching
 * message for the stock fragment. A MemberAnimationMsg opens the member tips dialog while this
 * fragment is resumed and visible. The customer-service icon opens a QR-code popup.
 */
package com.lantedex.sharemodule;

import android.os.Bundle;
import android.text.TextPaint;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.jakewharton.rxbinding3.view.RxView;
import com.meltenex.basemodule.base.BaseFragment;
import com.meltenex.basemodule.base.CustomToolbar;
import com.meltenex.basemodule.common.Logger;
import com.meltenex.basemodule.constants.PreferencesConstant;
import com.meltenex.basemodule.dialog.ShareQRCodePopupWindow;
import com.meltenex.basemodule.dialog.member.DFMemberFirstTips;
import com.meltenex.basemodule.event.InformMsg;
import com.meltenex.basemodule.event.RxBus;
import com.meltenex.basemodule.event.msg.MemberAnimationMsg;
import com.meltenex.basemodule.router.ReflectUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class ShareC1Fragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "ShareC1Fragment";
    private TextView tv_tab_one;
    private TextView tv_tab_two;
    private TextView tv_tab_three;
    private TextView tv_tab_four;
    private RelativeLayout rl_tab_one;
    private RelativeLayout rl_tab_two;
    private RelativeLayout rl_tab_three;
    private RelativeLayout rl_tab_four;
    private ImageView iv_custom_service;
    private TextPaint tp_one;
    private TextPaint tp_two;
    private TextPaint tp_three;
    private TextPaint tp_four;

    private Fragment fragmentOne;
    private Fragment fragmentTwo;
    private Fragment fragmentThree;
    private Fragment fragmentFour;
    /**
     * A bare Fragment that is never added. It gives the first switch a non-null fragment to hide
     * before the real tab is added.
     */
    private Fragment currentFragment = new Fragment();
    /**
     * Holds 1 to 4, matching the tab rows. Any other value makes switchTab change only the
     * arguments.
     */
    private int tabIndex = 1;
    private DFMemberFirstTips mDfMemberFirstTips;// 会员动画

    /**
     * Together with the field below, this carries a one-time "open at position" request to tab
     * two. It is set by the bus message and used up by the next switchTab(2).
     */
    private boolean isCirculationOutSession = false;
    private int circulationOutDefaultPosition = -1;

    @Override
    public void configToolbar(CustomToolbar toolbar) {
        toolbar.setToolbarVisible(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_share_c1;
    }

    private void gotoDFMemberFirstTips() {
        // Observable.just posts the work to the main thread, so it runs after the current message
        // instead of inside it. A tips dialog that is already visible is not shown a second time.
        Observable.just("").observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                Logger.d("123===", "ShareC1Fragment- 延迟400ms获取= " + isVisible() + isHidden());
                if (isVisible()) {
                    if (mDfMemberFirstTips != null && mDfMemberFirstTips.isVisible()) return;
                    mDfMemberFirstTips = DFMemberFirstTips.newInstance(new DFMemberFirstTips.Callback() {
                        @Override
                        public void callback() {
                            // Accepting the tips stores 1 in the preference and then navigates
                            // home with argument 2.
                            PreferencesConstant.getInstance().set_show_member_animation(1);
                            ReflectUtils.navigationToHome(activity, 2);
                        }
                    });
                    mDfMemberFirstTips.show(getChildFragmentManager(), "DFMemberFirstTips");
                }
            }
        });
    }

    @Override
    protected void initView2(View rootView) {
        Bundle bundle = getArguments();
        // Without arguments the screen starts on tab 1.
        if (bundle != null) {
            tabIndex = bundle.getInt("childPageIndex", 1);
        }
        rl_tab_one = rootView.findViewById(R.id.rl_tab_one);
        rl_tab_one.setOnClickListener(this);
        tv_tab_one = rootView.findViewById(R.id.tv_tab_one);
        tp_one = tv_tab_one.getPaint();
        tp_one.setFakeBoldText(true);
        // switchFragment tags each fragment it adds with its class name. When the fragment is
        // re-created, this lookup returns the restored child instead of building a second instance
        // of the same class.
        fragmentOne = findOrCreateTab("com.meltenex.inventorymodule.view.InventoryFragment");
        // Tab one is marked selected here. switchTab below then sets the final state for whichever
        // tabIndex was requested.
        rl_tab_one.setSelected(true);
        tv_tab_one.setSelected(true);

        rl_tab_two = rootView.findViewById(R.id.rl_tab_two);
        rl_tab_two.setOnClickListener(this);
        tv_tab_two = rootView.findViewById(R.id.tv_tab_two);
        tp_two = tv_tab_two.getPaint();
        tp_two.setFakeBoldText(false);
        fragmentTwo = findOrCreateTab("com.meltenex.stockmodule.view.StockFragment");

        rl_tab_three = rootView.findViewById(R.id.rl_tab_three);
        rl_tab_three.setOnClickListener(this);
        tv_tab_three = rootView.findViewById(R.id.tv_tab_three);
        tp_three = tv_tab_three.getPaint();
        tp_three.setFakeBoldText(false);
        fragmentThree = findOrCreateTab("com.meltenex.returnmodule.view.ReturnRecordFragment");

        rl_tab_four = rootView.findViewById(R.id.rl_tab_four);
        rl_tab_four.setOnClickListener(this);
        tv_tab_four = rootView.findViewById(R.id.tv_tab_four);
        tp_four = tv_tab_four.getPaint();
        tp_four.setFakeBoldText(false);
        fragmentFour = findOrCreateTab("com.meltenex.stockmodule.view.TransportRecordListFragment");

        switchTab(tabIndex);
        iv_custom_service = rootView.findViewById(R.id.iv_custom_service);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        initRxBus();
        // throttleFirst keeps the first tap and drops any others within the next second. For
        // example, taps at 0 s, 0.4 s and 1.2 s open the popup twice, at 0 s and at 1.2 s.
        addDisposable(RxView.clicks(iv_custom_service).throttleFirst(1, TimeUnit.SECONDS).subscribe(ignored -> {
            showShareQRCodePopupWindow();
        }));
    }

    private void showShareQRCodePopupWindow() {
        // The popup is centred over the activity's root view and dims it to 0.5.
        ShareQRCodePopupWindow.create(activity)
                .setDimView(activity.rootView)
                .setNeedReMeasureWH(true)
                .setFocusAndOutsideEnable(true)
                .setDimValue(0.5f)
                .setBackgroundDimEnable(true)
                .apply()
                .showAtLocation(activity.rootView, Gravity.CENTER, 0, 0);
    }

    public void initRxBus() {
        addDisposable(RxBus.getInstanceBus()
                .doSubscribe(InformMsg.class,
                        s -> {
                            // This only records the wanted state: the target tab index (in the
                            // arguments too, which onResume reads) and a one-off "open position 2"
                            // flag for the stock tab. It switches the tab at once only while this
                            // fragment is resumed; otherwise the switch happens in onResume.
                            if ("switchTabShareC1Fragment".equals(s.getType())) {
                                // The payload is cast to int, so this message type must carry an
                                // Integer.
                                tabIndex = (int) s.getData();
                                if (getArguments() != null) getArguments().putInt("childPageIndex", tabIndex);
                                Log.e("TAG", "initRxBus: switchTabShareC1Fragment" + tabIndex);

                                // This happens for any target tab. If the target is not 2, the
                                // flag stays set until a later switch to tab two uses it up.
                                circulationOutDefaultPosition = 2;
                                isCirculationOutSession = true;
                                if (isResumed()) {
                                    switchTab(tabIndex);
                                }

                                // The stock fragment hears about position 2 only if it is
                                // subscribed to the bus when this is posted.
                                InformMsg informMsg = new InformMsg();
                                informMsg.setType("switchTabStockFragment");
                                informMsg.setData(2);
                                RxBus.getInstanceBus().post(informMsg);
                            }
                        },
                        e -> {
                            Logger.e(e.toString());
                        }));
    }

    private Fragment findOrCreateTab(String className) {
        // The existing child fragment is returned if one is found. Otherwise ReflectUtils builds a
        // new instance from the name.
        Fragment restored = getChildFragmentManager().findFragmentByTag(className);
        return restored != null ? restored : ReflectUtils.getFragment(className);
    }

    private FragmentTransaction switchFragment(Fragment targetFragment) {
        // The transaction is returned without being committed, so the caller must commit it.
        // currentFragment is updated before that commit.
        FragmentTransaction transaction = getChildFragmentManager()
                .beginTransaction();
        // The first visit to a tab adds it under its class-name tag, and later visits only hide
        // and show. Each child is therefore added once and keeps its state while hidden.
        if (!targetFragment.isAdded()) {
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }
            transaction.add(R.id.fl_allcontent, targetFragment, targetFragment.getClass()
                    .getName());
        } else {
            transaction.hide(currentFragment)
                    .show(targetFragment);
        }
        currentFragment = targetFragment;
        return transaction;
    }

    private void switchTab(int index) {
        // The index is stored in the arguments before anything else, so onResume and a re-created
        // view return to this tab.
        Bundle arguments = getArguments();
        if (arguments != null) {
            arguments.putInt("childPageIndex", index);
        }
        // Each case marks exactly one row, label and bold paint as selected and clears the other
        // three, then commits a switch to that tab's fragment.
        switch (index) {
            case 1:
                tabIndex = 1;
                rl_tab_one.setSelected(true);
                tv_tab_one.setSelected(true);
                tp_one.setFakeBoldText(true);
                rl_tab_two.setSelected(false);
                tv_tab_two.setSelected(false);
                tp_two.setFakeBoldText(false);
                rl_tab_three.setSelected(false);
                tv_tab_three.setSelected(false);
                tp_three.setFakeBoldText(false);
                rl_tab_four.setSelected(false);
                tv_tab_four.setSelected(false);
                tp_four.setFakeBoldText(false);
                switchFragment(fragmentOne).commit();
                break;
            case 2:
                tabIndex = 2;
                rl_tab_one.setSelected(false);
                tv_tab_one.setSelected(false);
                tp_one.setFakeBoldText(false);
                rl_tab_two.setSelected(true);
                tv_tab_two.setSelected(true);
                tp_two.setFakeBoldText(true);
                rl_tab_three.setSelected(false);
                tv_tab_three.setSelected(false);
                tp_three.setFakeBoldText(false);
                rl_tab_four.setSelected(false);
                tv_tab_four.setSelected(false);
                tp_four.setFakeBoldText(false);
                // The pending request is used up here. For example, after the bus message the flag
                // is true and the position is 2, so tab two receives the argument
                // defaultPosition=2 and the flag becomes false. Later taps on tab two do not
                // resend it. This replaces tab two's arguments with a new bundle.
                if (isCirculationOutSession) {
                    isCirculationOutSession = false;
                    Bundle bundle = new Bundle();
                    bundle.putInt("defaultPosition", circulationOutDefaultPosition);
                    fragmentTwo.setArguments(bundle);
                }


                switchFragment(fragmentTwo).commit();

                break;
            case 3:
                tabIndex = 3;
                rl_tab_one.setSelected(false);
                tv_tab_one.setSelected(false);
                tp_one.setFakeBoldText(false);
                rl_tab_two.setSelected(false);
                tv_tab_two.setSelected(false);
                tp_two.setFakeBoldText(false);
                rl_tab_three.setSelected(true);
                tv_tab_three.setSelected(true);
                tp_three.setFakeBoldText(true);
                rl_tab_four.setSelected(false);
                tv_tab_four.setSelected(false);
                tp_four.setFakeBoldText(false);
                switchFragment(fragmentThree).commit();
                break;
            case 4:
                tabIndex = 4;
                rl_tab_one.setSelected(false);
                tv_tab_one.setSelected(false);
                tp_one.setFakeBoldText(false);
                rl_tab_two.setSelected(false);
                tv_tab_two.setSelected(false);
                tp_two.setFakeBoldText(false);
                rl_tab_three.setSelected(false);
                tv_tab_three.setSelected(false);
                tp_three.setFakeBoldText(false);
                rl_tab_four.setSelected(true);
                tv_tab_four.setSelected(true);
                tp_four.setFakeBoldText(true);
                switchFragment(fragmentFour).commit();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A tap on the tab that is already current is ignored, so no transaction is committed for
        // it.
        if (id == R.id.rl_tab_one) {
            if (tabIndex != 1) {
                switchTab(1);
            }
        } else if (id == R.id.rl_tab_two) {
            if (tabIndex != 2) {
                switchTab(2);
            }
        } else if (id == R.id.rl_tab_three) {
            if (tabIndex != 3) {
                switchTab(3);
            }
        } else if (id == R.id.rl_tab_four) {
            if (tabIndex != 4) {
                switchTab(4);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        Logger.d("123===", "ShareC1Fragment- onHiddenChanged = " + hidden
                + (isVisible()) + isHidden());
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        // switchTab runs again even if the tab has not changed. When the target is already added,
        // the transaction just hides and then shows that same fragment.
        super.onResume();
        Logger.d("123===", "ShareC1Fragment-  = " + isVisible() + isHidden());
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments, the current tabIndex is kept.
            tabIndex = bundle.getInt("childPageIndex", 1);
        }
        switchTab(tabIndex);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This subscription is made in onViewCreated and handed to addDisposable with the others.
        // The dialog is requested only while the fragment is both resumed and visible.
        addDisposable(RxBus.getInstanceBus()
                .doSubscribe(MemberAnimationMsg.class,
                        s -> {
                            Logger.d("会员动画监听", "c我的界面 isResumed() = $isResumed  isVisible() = $isVisible");
                            if (isResumed() && isVisible()) {
                                gotoDFMemberFirstTips();
                            }
                        },
                        e -> {
                            Logger.e(e.toString());
                        }));

    }
}
