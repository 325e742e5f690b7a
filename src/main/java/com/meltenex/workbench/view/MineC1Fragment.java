/*
 * Builds and refreshes the account screen: header with name, company and masked phone or email,
 * the balance, deposit, coupon, points and beans figures, and rows for member and company
 * certification, addresses, settings, support, company switching and logout. initData runs on
 * every resume, and onHiddenChanged runs each time the fragment is shown again. Both read the
 * current user. With no company id they call refreshUINoQualification directly; otherwise they ask
 * MinePresenter for data. refreshUI stores the model, picks one of three colour themes through
 * initUiByMemberStatus, and fills the status texts. A MemberAnimationMsg on RxBus opens a tips
 * dialog, then a member animation dialog; the preference flag and mIsStartMemberAnimator keep that
 * sequence from replaying or from being overwritten by a theme change.
 */
package com.meltenex.workbench.view;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jakewharton.rxbinding3.view.RxView;
import com.meltenex.basemodule.BaseApplication;
import com.meltenex.basemodule.base.BaseFragment;
import com.meltenex.basemodule.common.Logger;
import com.meltenex.basemodule.constants.DeviceEnum;
import com.meltenex.basemodule.constants.MemberAuthResultEnum;
import com.meltenex.basemodule.constants.PreferencesConstant;
import com.meltenex.basemodule.dialog.DFHint;
import com.meltenex.basemodule.dialog.TipsPopupWindow;
import com.meltenex.basemodule.dialog.member.DFMemberAnimation;
import com.meltenex.basemodule.dialog.member.DFMemberFirstTips;
import com.meltenex.basemodule.event.RxBus;
import com.meltenex.basemodule.event.msg.MemberAnimationMsg;
import com.meltenex.basemodule.model.login_model.UserInfo;
import com.meltenex.basemodule.model.mine_model.MineInfoModel;
import com.meltenex.basemodule.router.ReflectUtils;
import com.meltenex.basemodule.utils.ARouterManagerUtils;
import com.meltenex.basemodule.utils.CommonUtils;
import com.meltenex.basemodule.utils.DimenUtil;
import com.meltenex.basemodule.utils.PopUtils;
import com.meltenex.basemodule.utils.StringUtils;
import com.meltenex.basemodule.utils.kotlin.StringEKt;
import com.meltenex.basemodule.utils.kotlin.ViewEKt;
import com.meltenex.workbench.R;
import com.meltenex.workbench.contract.MineContract;
import com.meltenex.workbench.presenter.MinePresenter;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * @Description: C1主界面-我的页面
 */
public class MineC1Fragment extends BaseFragment<MinePresenter> implements MineContract.View {

    private static final String TAG = "MineFragment";


    /**
     * Header views; initUiByMemberStatus recolours the three texts per theme, and initView2 fills
     * the phone text once from the logged-in user.
     */
    private ImageView iv_top_bg;
    private TextView tv_userName;
    private TextView tv_company;
    private TextView tv_phone_num;
    private CircleImageView civ_head;

    /**
     * ll_three_item holds balance, deposit and coupons. refreshUI shows it only when the balance
     * permission is "1", and refreshUINoQualification hides it again when there is no company id.
     */
    private LinearLayout ll_top_content;
    private LinearLayout ll_three_item;

    /**
     * Made INVISIBLE in theme 1, so it keeps its space, and VISIBLE in themes 2 and 3;
     * setLightHead chooses its image.
     */
    private ImageView iv_vip_flag;
    /**
     * Points row: refreshUI shows it only for admins whose ifExistIntegrationScore is "1".
     * Non-admins never see it.
     */
    private RelativeLayout rl_integral;
    private TextView tv_integral_label;
    private TextView tv_integral_num;
    private ImageView iv_integral_num_next;

    private RelativeLayout rl_beans;
    private TextView tv_beans_label;
    private TextView tv_beans_num;
    private ImageView iv_beans_num_next;

    /**
     * 抵押款
     */
    private TextView tv_mortgage_payments;
    private TextView tv_str_mortgage_payments;
    /**
     * 账户余额
     */
    private LinearLayout ll_balance;
    private TextView tv_balance_money;
    private TextView tv_balance_label;
    /**
     * 优惠券
     */
    private LinearLayout ll_coupon;
    private TextView tv_coupon_num;
    private TextView tv_coupon_unit;
    private TextView tv_top_coupon_label;

    /**
     * Member certification row. setMemberTextViewStatus fills its status text, shows the dot only
     * for status "-1", and disables the row for a pending audit from a non-"0" source.
     */
    private RelativeLayout rl_business_auth;
    private TextView tv_business_label;
    private TextView tv_business_auth_status;
    private View v_business_auth_status_dot;
    private ImageView iv_business_auth_next;

    /**
     * Company certification row; setTextViewCompanyStatus sets the text and shows the dot for any
     * status other than "3" or "4".
     */
    private RelativeLayout rl_company_auth;
    private TextView tv_company_label;
    private TextView tv_company_auth_status;
    private View v_company_auth_status_dot;
    private ImageView iv_company_auth_next;

    /**
     * Shown only when the user has a company id, per refreshUINoQualification.
     */
    private RelativeLayout rl_shipping_address;
    private TextView tv_shipping_address_label;
    private TextView tv_shipping_address_status;
    private ImageView iv_shipping_address_next;


    /**
     * refreshUINoQualification sets this row to GONE in both of its branches, so it stays hidden
     * once data has loaded.
     */
    private RelativeLayout rl_about;
    private TextView tv_about_label;
    private ImageView iv_about_next;

    /**
     * tv_version_name gets the application's version name once in initView2; the themes only
     * recolour it.
     */
    private RelativeLayout rl_update;
    private TextView tv_update_label;
    private TextView tv_version_name;

    /**
     * Visible only when DeviceEnum.isHandDevice() is true. Both initView2 and
     * refreshUINoQualification apply that same rule.
     */
    private RelativeLayout rl_hand_set;
    private TextView tv_hand_set_label;
    private ImageView iv_hand_set_next;

    private RelativeLayout rl_set;
    private TextView tv_set_label;
    private ImageView iv_set_next;


    private RelativeLayout rl_custom_service;
    private TextView tv_custom_service_label;
    private ImageView iv_custom_service_next;


    private RelativeLayout rl_switch_company;
    private TextView tv_switch_company_label;
    private ImageView iv_switch_company_next;

    private RelativeLayout rl_exit;
    private TextView tv_exit;

    private LinearLayout pullScrollViews;
    /**
     * Container that ViewEKt.scaleView animates each time the fragment is shown, or when the
     * no-company layout is applied.
     */
    private LinearLayout ll_zoom;

    /**
     * Re-read from the user manager in initData, onHiddenChanged and the company-auth click. It
     * can be null when nobody is logged in.
     */
    private UserInfo userInfo;

    /**
     * Null until refreshUI receives a non-null model. Both certification click handlers return
     * early while it is null, and the two status helpers dereference it directly.
     */
    private MineInfoModel mineInfoModel;


    /**
     * Kept so gotoDFMemberFirstTips can skip showing a second tips dialog while one is still
     * visible.
     */
    private DFMemberFirstTips mDfMemberFirstTips;

    /**
     * True from the moment the member animation is scheduled until its dialog's end callback.
     * While it is true, initUiByMemberStatus ignores every call, and refreshUI decides the member
     * look from the saved preference instead of the server flag.
     */
    private boolean mIsStartMemberAnimator = false;

    /**
     * Stored in a field so the runnable can pass itself to removeCallbacks on civ_head.
     */
    private Runnable civHeadViewRunnable;

    /**
     * Plays the member upgrade animation once. It proceeds only when the preference is 1, which
     * the tips dialog sets, and when no animation is already running. It switches to theme 2
     * before setting mIsStartMemberAnimator. Swapping those two lines would make
     * initUiByMemberStatus return early and leave the old theme in place. The dialog's start point
     * comes from the avatar's on-screen position, so the work is posted to civ_head and runs after
     * the view is laid out and measured.
     */
    private void gotoDFMemberAnimation() {
        //仅在需要播放会员动画时执行
        if (PreferencesConstant.getInstance().is_show_member_animation() != 1) {
            return;
        }

        if (mIsStartMemberAnimator) {
            return;
        }

        // Theme 2 shows the member colours with the plain head and flag. Theme 3 with the lit
        // images is applied only when the animation finishes.
        initUiByMemberStatus(2);

        mIsStartMemberAnimator = true;

        //创建Runnable对象
        civHeadViewRunnable = new Runnable() {
            @Override
            public void run() {
                // Drops any still-queued posting of the runnable currently held in the field
                // before measuring.
                civ_head.removeCallbacks(civHeadViewRunnable);

                Point size = new Point();
                activity.getWindow().getWindowManager().getDefaultDisplay().getSize(size);
                int[] location = new int[2];
                civ_head.getLocationInWindow(location);//获取在当前窗口内的绝对坐标
                // start_x is the distance from the right screen edge to the avatar's horizontal
                // centre, not a left-based x. Example: screen width 1080, avatar left 100, avatar
                // width 108 gives 1080 - 100 - 54 = 926. start_y is the avatar's top in window
                // coordinates.
                int start_x = size.x - location[0] - civ_head.getWidth() / 2;
                int start_y = location[1];

                // End callback: the flag is cleared first because initUiByMemberStatus(3) would
                // otherwise be ignored. The preference then moves to 2, so later calls to
                // gotoDFMemberAnimation return at the first check and refreshUI treats the
                // animation as played. Finally, when a presenter exists, it is asked to update the
                // VIP logo.
                DFMemberAnimation.newInstance(start_x, start_y, () -> {
                    mIsStartMemberAnimator = false;
                    initUiByMemberStatus(3);
                    PreferencesConstant.getInstance().set_show_member_animation(2);
                    if (mPresenter != null) {
                        mPresenter.updateMemberVipLogo();
                    }
                })
                        .show(getChildFragmentManager(), "DFMemberAnimation");

            }
        };

        civ_head.post(civHeadViewRunnable);
    }

    /**
     * Opens the first-time member tips dialog. Observable.just plus observeOn(mainThread) queues
     * the body onto the main thread instead of running it inside the RxBus callback. The dialog
     * appears only while the fragment is visible and no earlier tips dialog is still showing. Its
     * callback sets the preference to 1 before calling gotoDFMemberAnimation, because that method
     * returns unless the preference is exactly 1.
     */
    private void gotoDFMemberFirstTips() {
        Observable.just("")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        String msg = "ShareCFragment- 延迟400ms获取= " + isVisible() + isHidden();
                        Logger.d("123===", msg);
                        if (isVisible()) {
                            if (mDfMemberFirstTips != null && mDfMemberFirstTips.isVisible()) {
                                return;
                            }
                            mDfMemberFirstTips = DFMemberFirstTips.newInstance(new DFMemberFirstTips.Callback() {

                                @Override
                                public void callback() {
                                    PreferencesConstant.getInstance().set_show_member_animation(1);
                                    gotoDFMemberAnimation();
                                }


                            });
                            mDfMemberFirstTips.show(getChildFragmentManager(), "DFMemberFirstTips");
                        }
                    }
                });
    }


    /**
     * Applies one of three looks: 1 is the non-member theme, 2 the member colours with the plain
     * head and flag from setLightHead(false), and 3 the same member colours with the VIP head and
     * flag. Cases 2 and 3 set identical views otherwise. The method does nothing while the
     * animation flag is set or for any other value. Callers that also need status texts must call
     * the status helpers afterwards, since those set the final colour of the two status views.
     */
    private void initUiByMemberStatus(int activationStatus) {
        if (mIsStartMemberAnimator) {
            return;
        }
        switch (activationStatus) {
            case 1: {
                //未激活
                iv_top_bg.setImageResource(R.drawable.mine_bg_top);

                tv_userName.setTextColor(Color.parseColor("#FFFFFF"));
                tv_company.setTextColor(Color.parseColor("#FFFFFF"));
                tv_phone_num.setTextColor(Color.parseColor("#FFFFFF"));

                // The non-member avatar is 50dp, while themes 2 and 3 use 36dp.
                // refreshUINoQualification also forces 50dp with this same image.
                civ_head.setImageResource(R.drawable.minemodule_head);
                ViewGroup.LayoutParams layoutParams = civ_head.getLayoutParams();
                layoutParams.height = DimenUtil.dp2px(activity, 50);
                layoutParams.width = DimenUtil.dp2px(activity, 50);
                civ_head.setLayoutParams(layoutParams);
                civ_head.setVisibility(View.VISIBLE);

                iv_vip_flag.setVisibility(View.INVISIBLE);

                ll_three_item.setBackgroundResource(R.drawable.rectangle_9926365c_4dr);

                iv_vip_flag.setImageResource(R.drawable.minemodule_no_vip_flag);

                tv_integral_label.setTextColor(Color.parseColor("#142048"));
                // setCompoundDrawablesRelative draws a drawable at its current bounds, so each
                // icon gets setBounds from its minimum size first; without that step it would have
                // zero-size bounds and not appear.
                Drawable integralLabelDrawable = activity.getResources()
                        .getDrawable(R.drawable.minemodule_icon_integral);
                integralLabelDrawable.setBounds(0, 0, integralLabelDrawable.getMinimumWidth(), integralLabelDrawable.getMinimumHeight());
                tv_integral_label.setCompoundDrawablesRelative(integralLabelDrawable, null, null, null);
                tv_integral_num.setTextColor(Color.parseColor("#ff788299"));

                iv_integral_num_next.setImageResource(R.drawable.minemodule_right_arrow);


                tv_mortgage_payments.setTextColor(Color.parseColor("#CFD4DA"));
                tv_str_mortgage_payments.setTextColor(Color.parseColor("#CFD4DA"));

                tv_balance_money.setTextColor(Color.parseColor("#CFD4DA"));
                tv_balance_label.setTextColor(Color.parseColor("#CFD4DA"));

                tv_coupon_num.setTextColor(Color.parseColor("#CFD4DA"));
                tv_coupon_unit.setTextColor(Color.parseColor("#CFD4DA"));
                tv_top_coupon_label.setTextColor(Color.parseColor("#CFD4DA"));


                tv_business_label.setTextColor(Color.parseColor("#142048"));
                Drawable businessDrawable = activity.getResources()
                        .getDrawable(R.drawable.minemodule_icon_member);
                businessDrawable.setBounds(0, 0, businessDrawable.getMinimumWidth(), businessDrawable.getMinimumHeight());
                tv_business_label.setCompoundDrawablesRelative(businessDrawable, null, null, null);
                // This colour is overwritten when refreshUI calls setMemberTextViewStatus right
                // after choosing a theme.
                tv_business_auth_status.setTextColor(Color.parseColor("#745944"));
                iv_business_auth_next.setImageResource(R.drawable.minemodule_right_arrow);

                tv_company_label.setTextColor(Color.parseColor("#142048"));
                Drawable companyDrawable = activity.getResources()
                        .getDrawable(R.drawable.minemodule_company);
                companyDrawable.setBounds(0, 0, companyDrawable.getMinimumWidth(), companyDrawable.getMinimumHeight());
                tv_company_label.setCompoundDrawablesRelative(companyDrawable, null, null, null);
                tv_company_auth_status.setTextColor(Color.parseColor("#745944"));
                iv_company_auth_next.setImageResource(R.drawable.minemodule_right_arrow);

                tv_shipping_address_label.setTextColor(Color.parseColor("#142048"));
                Drawable shippingAddressDrawable = activity.getResources()
                        .getDrawable(R.drawable.minemodule_shipping_address);
                shippingAddressDrawable.setBounds(0, 0, shippingAddressDrawable.getMinimumWidth(), shippingAddressDrawable.getMinimumHeight());
                tv_shipping_address_label.setCompoundDrawablesRelative(shippingAddressDrawable, null, null, null);
                tv_shipping_address_status.setTextColor(Color.parseColor("#745944"));
                iv_shipping_address_next.setImageResource(R.drawable.minemodule_right_arrow);

                tv_about_label.setTextColor(Color.parseColor("#142048"));
                Drawable aboutDrawable = activity.getResources()
                        .getDrawable(R.drawable.minemodule_icon_about);
                aboutDrawable.setBounds(0, 0, aboutDrawable.getMinimumWidth(), aboutDrawable.getMinimumHeight());
                tv_about_label.setCompoundDrawablesRelative(aboutDrawable, null, null, null);
                iv_about_next.setImageResource(R.drawable.minemodule_right_arrow);

                tv_update_label.setTextColor(Color.parseColor("#142048"));
                Drawable versionDrawable = activity.getResources()
                        .getDrawable(R.drawable.minemodule_icon_version_name);
                versionDrawable.setBounds(0, 0, versionDrawable.getMinimumWidth(), versionDrawable.getMinimumHeight());
                tv_update_label.setCompoundDrawablesRelative(versionDrawable, null, null, null);
                tv_version_name.setTextColor(Color.parseColor("#ff788299"));

                tv_hand_set_label.setTextColor(Color.parseColor("#142048"));
                Drawable setDrawable2 = activity.getResources()
                        .getDrawable(R.drawable.icon_set);
                setDrawable2.setBounds(0, 0, setDrawable2.getMinimumWidth(), setDrawable2.getMinimumHeight());
                tv_hand_set_label.setCompoundDrawablesRelative(setDrawable2, null, null, null);
                iv_hand_set_next.setImageResource(R.drawable.minemodule_right_arrow);

                tv_set_label.setTextColor(Color.parseColor("#142048"));
                Drawable setDrawable = activity.getResources()
                        .getDrawable(R.drawable.icon_set);
                setDrawable.setBounds(0, 0, setDrawable.getMinimumWidth(), setDrawable.getMinimumHeight());
                tv_set_label.setCompoundDrawablesRelative(setDrawable, null, null, null);
                iv_set_next.setImageResource(R.drawable.minemodule_right_arrow);

                tv_custom_service_label.setTextColor(Color.parseColor("#142048"));
                Drawable customServiceDrawable = activity.getResources()
                        .getDrawable(R.drawable.icon_custom_service);
                customServiceDrawable.setBounds(0, 0, customServiceDrawable.getMinimumWidth(), customServiceDrawable.getMinimumHeight());
                tv_custom_service_label.setCompoundDrawablesRelative(customServiceDrawable, null, null, null);
                iv_custom_service_next.setImageResource(R.drawable.minemodule_right_arrow);

                tv_switch_company_label.setTextColor(Color.parseColor("#142048"));
                Drawable switchCompanyDrawable = activity.getResources()
                        .getDrawable(R.drawable.icon_switch_company);
                switchCompanyDrawable.setBounds(0, 0, switchCompanyDrawable.getMinimumWidth(), switchCompanyDrawable.getMinimumHeight());
                tv_switch_company_label.setCompoundDrawablesRelative(switchCompanyDrawable, null, null, null);
                iv_switch_company_next.setImageResource(R.drawable.minemodule_right_arrow);

                //节能减排分数
                tv_beans_label.setTextColor(Color.parseColor("#142048"));
                Drawable environmentalDrawable = activity.getResources()
                        .getDrawable(R.drawable.ic_beans);
                environmentalDrawable.setBounds(0, 0, environmentalDrawable.getMinimumWidth(), environmentalDrawable.getMinimumHeight());
                tv_beans_label.setCompoundDrawablesRelative(environmentalDrawable, null, null, null);
                tv_beans_num.setTextColor(Color.parseColor("#ff788299"));
                iv_beans_num_next.setImageResource(R.drawable.minemodule_right_arrow);
                break;
            }
            // Used for status "3" and, through gotoDFMemberAnimation, for the pre-animation state.
            case 2: {
                // 已激活
                iv_top_bg.setImageResource(R.drawable.mine_bg_top_vip);

                tv_userName.setTextColor(Color.parseColor("#DCE6FF"));
                tv_company.setTextColor(Color.parseColor("#DCE6FF"));
                tv_phone_num.setTextColor(Color.parseColor("#DCE6FF"));

                setLightHead(false);
                ViewGroup.LayoutParams layoutParams2 = civ_head.getLayoutParams();
                layoutParams2.height = DimenUtil.dp2px(activity, 36);
                layoutParams2.width = DimenUtil.dp2px(activity, 36);
                civ_head.setLayoutParams(layoutParams2);
                civ_head.setVisibility(View.VISIBLE);

                iv_vip_flag.setVisibility(View.VISIBLE);

                ll_three_item.setBackgroundResource(R.drawable.rectangle_8aa8f4_4dr);

                tv_integral_label.setTextColor(Color.parseColor("#745944"));
                Drawable integralLabelDrawable = activity.getResources()
                        .getDrawable(R.drawable.minemodule_icon_integral_vip);
                integralLabelDrawable.setBounds(0, 0, integralLabelDrawable.getMinimumWidth(), integralLabelDrawable.getMinimumHeight());
                tv_integral_label.setCompoundDrawablesRelative(integralLabelDrawable, null, null, null);
                tv_integral_num.setTextColor(Color.parseColor("#745944"));

                iv_integral_num_next.setImageResource(R.drawable.minemodule_right_arrow_vip);


                tv_mortgage_payments.setTextColor(Color.parseColor("#F4C198"));
                tv_str_mortgage_payments.setTextColor(Color.parseColor("#F4C198"));

                tv_balance_money.setTextColor(Color.parseColor("#F4C198"));
                tv_balance_label.setTextColor(Color.parseColor("#F4C198"));

                tv_coupon_num.setTextColor(Color.parseColor("#F4C198"));
                tv_coupon_unit.setTextColor(Color.parseColor("#F4C198"));
                tv_top_coupon_label.setTextColor(Color.parseColor("#F4C198"));


                tv_business_label.setTextColor(Color.parseColor("#745944"));
                Drawable businessDrawable = activity.getResources()
                        .getDrawable(R.drawable.minemodule_icon_member_vip);
                businessDrawable.setBounds(0, 0, businessDrawable.getMinimumWidth(), businessDrawable.getMinimumHeight());
                tv_business_label.setCompoundDrawablesRelative(businessDrawable, null, null, null);
                tv_business_auth_status.setTextColor(Color.parseColor("#745944"));
                iv_business_auth_next.setImageResource(R.drawable.minemodule_right_arrow_vip);

                tv_company_label.setTextColor(Color.parseColor("#745944"));
                Drawable companyDrawable = activity.getResources()
                        .getDrawable(R.drawable.minemodule_company_vip);
                companyDrawable.setBounds(0, 0, companyDrawable.getMinimumWidth(), companyDrawable.getMinimumHeight());
                tv_company_label.setCompoundDrawablesRelative(companyDrawable, null, null, null);
                tv_company_auth_status.setTextColor(Color.parseColor("#745944"));
                iv_company_auth_next.setImageResource(R.drawable.minemodule_right_arrow_vip);

                tv_shipping_address_label.setTextColor(Color.parseColor("#745944"));
                Drawable shippingAddressDrawable = activity.getResources()
                        .getDrawable(R.drawable.minemodule_shipping_address_vip);
                shippingAddressDrawable.setBounds(0, 0, shippingAddressDrawable.getMinimumWidth(), shippingAddressDrawable.getMinimumHeight());
                tv_shipping_address_label.setCompoundDrawablesRelative(shippingAddressDrawable, null, null, null);
                tv_shipping_address_status.setTextColor(Color.parseColor("#745944"));
                iv_shipping_address_next.setImageResource(R.drawable.minemodule_right_arrow_vip);

                tv_about_label.setTextColor(Color.parseColor("#745944"));
                Drawable aboutDrawable = activity.getResources()
                        .getDrawable(R.drawable.minemodule_icon_about_vip);
                aboutDrawable.setBounds(0, 0, aboutDrawable.getMinimumWidth(), aboutDrawable.getMinimumHeight());
                tv_about_label.setCompoundDrawablesRelative(aboutDrawable, null, null, null);
                iv_about_next.setImageResource(R.drawable.minemodule_right_arrow_vip);

                tv_update_label.setTextColor(Color.parseColor("#745944"));
                Drawable versionDrawable = activity.getResources()
                        .getDrawable(R.drawable.minemodule_icon_version_name_vip);
                versionDrawable.setBounds(0, 0, versionDrawable.getMinimumWidth(), versionDrawable.getMinimumHeight());
                tv_update_label.setCompoundDrawablesRelative(versionDrawable, null, null, null);
                tv_version_name.setTextColor(Color.parseColor("#745944"));


                tv_hand_set_label.setTextColor(Color.parseColor("#745944"));
                Drawable setDrawable2 = activity.getResources()
                        .getDrawable(R.drawable.icon_set_vip);
                setDrawable2.setBounds(0, 0, setDrawable2.getMinimumWidth(), setDrawable2.getMinimumHeight());
                tv_hand_set_label.setCompoundDrawablesRelative(setDrawable2, null, null, null);
                iv_hand_set_next.setImageResource(R.drawable.minemodule_right_arrow_vip);

                tv_set_label.setTextColor(Color.parseColor("#745944"));
                Drawable setDrawable = activity.getResources()
                        .getDrawable(R.drawable.icon_set_vip);
                setDrawable.setBounds(0, 0, setDrawable.getMinimumWidth(), setDrawable.getMinimumHeight());
                tv_set_label.setCompoundDrawablesRelative(setDrawable, null, null, null);
                iv_set_next.setImageResource(R.drawable.minemodule_right_arrow_vip);

                tv_custom_service_label.setTextColor(Color.parseColor("#745944"));
                Drawable customServiceDrawable = activity.getResources()
                        .getDrawable(R.drawable.icon_custom_service_vip);
                customServiceDrawable.setBounds(0, 0, customServiceDrawable.getMinimumWidth(), customServiceDrawable.getMinimumHeight());
                tv_custom_service_label.setCompoundDrawablesRelative(customServiceDrawable, null, null, null);
                iv_custom_service_next.setImageResource(R.drawable.minemodule_right_arrow_vip);

                tv_switch_company_label.setTextColor(Color.parseColor("#745944"));
                Drawable switchCompanyDrawable = activity.getResources()
                        .getDrawable(R.drawable.icon_switch_company_vip);
                switchCompanyDrawable.setBounds(0, 0, switchCompanyDrawable.getMinimumWidth(), switchCompanyDrawable.getMinimumHeight());
                tv_switch_company_label.setCompoundDrawablesRelative(switchCompanyDrawable, null, null, null);
                iv_switch_company_next.setImageResource(R.drawable.minemodule_right_arrow_vip);

                //节能减排分数
                tv_beans_label.setTextColor(Color.parseColor("#745944"));
                Drawable environmentalDrawable = activity.getResources()
                        .getDrawable(R.drawable.ic_beans_vip);
                environmentalDrawable.setBounds(0, 0, environmentalDrawable.getMinimumWidth(), environmentalDrawable.getMinimumHeight());
                tv_beans_label.setCompoundDrawablesRelative(environmentalDrawable, null, null, null);
                tv_beans_num.setTextColor(Color.parseColor("#745944"));
                iv_beans_num_next.setImageResource(R.drawable.minemodule_right_arrow_vip);
                break;
            }
            // Used for an active member once the animation has played, or when a non-admin has
            // status "1".
            case 3:
                // 已激活
                iv_top_bg.setImageResource(R.drawable.mine_bg_top_vip);

                tv_userName.setTextColor(Color.parseColor("#DCE6FF"));
                tv_company.setTextColor(Color.parseColor("#DCE6FF"));
                tv_phone_num.setTextColor(Color.parseColor("#DCE6FF"));

                setLightHead(true);

                ViewGroup.LayoutParams layoutParams3 = civ_head.getLayoutParams();
                layoutParams3.height = DimenUtil.dp2px(activity, 36);
                layoutParams3.width = DimenUtil.dp2px(activity, 36);
                civ_head.setLayoutParams(layoutParams3);
                civ_head.setVisibility(View.VISIBLE);

                iv_vip_flag.setVisibility(View.VISIBLE);

                ll_three_item.setBackgroundResource(R.drawable.rectangle_8aa8f4_4dr);

                tv_mortgage_payments.setTextColor(Color.parseColor("#F4C198"));
                tv_str_mortgage_payments.setTextColor(Color.parseColor("#F4C198"));

                tv_balance_money.setTextColor(Color.parseColor("#F4C198"));
                tv_balance_label.setTextColor(Color.parseColor("#F4C198"));

                tv_coupon_num.setTextColor(Color.parseColor("#F4C198"));
                tv_coupon_unit.setTextColor(Color.parseColor("#F4C198"));
                tv_top_coupon_label.setTextColor(Color.parseColor("#F4C198"));

                tv_integral_label.setTextColor(Color.parseColor("#745944"));
                Drawable integralLabelDrawable1 = activity.getResources()
                        .getDrawable(R.drawable.minemodule_icon_integral_vip);
                integralLabelDrawable1.setBounds(0, 0, integralLabelDrawable1.getMinimumWidth(), integralLabelDrawable1.getMinimumHeight());
                tv_integral_label.setCompoundDrawablesRelative(integralLabelDrawable1, null, null, null);
                tv_integral_num.setTextColor(Color.parseColor("#745944"));

                iv_integral_num_next.setImageResource(R.drawable.minemodule_right_arrow_vip);

                tv_business_label.setTextColor(Color.parseColor("#745944"));
                Drawable businessDrawabl = activity.getResources()
                        .getDrawable(R.drawable.minemodule_icon_member_vip);
                businessDrawabl.setBounds(0, 0, businessDrawabl.getMinimumWidth(), businessDrawabl.getMinimumHeight());
                tv_business_label.setCompoundDrawablesRelative(businessDrawabl, null, null, null);
                tv_business_auth_status.setTextColor(Color.parseColor("#745944"));
                iv_business_auth_next.setImageResource(R.drawable.minemodule_right_arrow_vip);

                tv_company_label.setTextColor(Color.parseColor("#745944"));
                Drawable companyDrawable1 = activity.getResources()
                        .getDrawable(R.drawable.minemodule_company_vip);
                companyDrawable1.setBounds(0, 0, companyDrawable1.getMinimumWidth(), companyDrawable1.getMinimumHeight());
                tv_company_label.setCompoundDrawablesRelative(companyDrawable1, null, null, null);
                tv_company_auth_status.setTextColor(Color.parseColor("#745944"));
                iv_company_auth_next.setImageResource(R.drawable.minemodule_right_arrow_vip);

                tv_shipping_address_label.setTextColor(Color.parseColor("#745944"));
                Drawable shippingAddressDrawable1 = activity.getResources()
                        .getDrawable(R.drawable.minemodule_shipping_address_vip);
                shippingAddressDrawable1.setBounds(0, 0, shippingAddressDrawable1.getMinimumWidth(), shippingAddressDrawable1.getMinimumHeight());
                tv_shipping_address_label.setCompoundDrawablesRelative(shippingAddressDrawable1, null, null, null);
                tv_shipping_address_status.setTextColor(Color.parseColor("#745944"));
                iv_shipping_address_next.setImageResource(R.drawable.minemodule_right_arrow_vip);

                tv_about_label.setTextColor(Color.parseColor("#745944"));
                Drawable aboutDrawable1 = activity.getResources()
                        .getDrawable(R.drawable.minemodule_icon_about_vip);
                aboutDrawable1.setBounds(0, 0, aboutDrawable1.getMinimumWidth(), aboutDrawable1.getMinimumHeight());
                tv_about_label.setCompoundDrawablesRelative(aboutDrawable1, null, null, null);
                iv_about_next.setImageResource(R.drawable.minemodule_right_arrow_vip);

                tv_update_label.setTextColor(Color.parseColor("#745944"));
                Drawable versionDrawable1 = activity.getResources()
                        .getDrawable(R.drawable.minemodule_icon_version_name_vip);
                versionDrawable1.setBounds(0, 0, versionDrawable1.getMinimumWidth(), versionDrawable1.getMinimumHeight());
                tv_update_label.setCompoundDrawablesRelative(versionDrawable1, null, null, null);
                tv_version_name.setTextColor(Color.parseColor("#745944"));


                tv_hand_set_label.setTextColor(Color.parseColor("#745944"));
                Drawable setDrawable21 = activity.getResources()
                        .getDrawable(R.drawable.icon_set_vip);
                setDrawable21.setBounds(0, 0, setDrawable21.getMinimumWidth(), setDrawable21.getMinimumHeight());
                tv_hand_set_label.setCompoundDrawablesRelative(setDrawable21, null, null, null);
                iv_hand_set_next.setImageResource(R.drawable.minemodule_right_arrow_vip);

                tv_set_label.setTextColor(Color.parseColor("#745944"));
                Drawable setDrawable1 = activity.getResources()
                        .getDrawable(R.drawable.icon_set_vip);
                setDrawable1.setBounds(0, 0, setDrawable1.getMinimumWidth(), setDrawable1.getMinimumHeight());
                tv_set_label.setCompoundDrawablesRelative(setDrawable1, null, null, null);
                iv_set_next.setImageResource(R.drawable.minemodule_right_arrow_vip);

                tv_custom_service_label.setTextColor(Color.parseColor("#745944"));
                Drawable customServiceDrawable1 = activity.getResources()
                        .getDrawable(R.drawable.icon_custom_service_vip);
                customServiceDrawable1.setBounds(0, 0, customServiceDrawable1.getMinimumWidth(), customServiceDrawable1.getMinimumHeight());
                tv_custom_service_label.setCompoundDrawablesRelative(customServiceDrawable1, null, null, null);
                iv_custom_service_next.setImageResource(R.drawable.minemodule_right_arrow_vip);

                tv_switch_company_label.setTextColor(Color.parseColor("#745944"));
                Drawable switchCompanyDrawable1 = activity.getResources()
                        .getDrawable(R.drawable.icon_switch_company_vip);
                switchCompanyDrawable1.setBounds(0, 0, switchCompanyDrawable1.getMinimumWidth(), switchCompanyDrawable1.getMinimumHeight());
                tv_switch_company_label.setCompoundDrawablesRelative(switchCompanyDrawable1, null, null, null);
                iv_switch_company_next.setImageResource(R.drawable.minemodule_right_arrow_vip);

                //节能减排分数
                tv_beans_label.setTextColor(Color.parseColor("#745944"));
                Drawable environmentalDrawable1 = activity.getResources()
                        .getDrawable(R.drawable.ic_beans_vip);
                environmentalDrawable1.setBounds(0, 0, environmentalDrawable1.getMinimumWidth(), environmentalDrawable1.getMinimumHeight());
                tv_beans_label.setCompoundDrawablesRelative(environmentalDrawable1, null, null, null);
                tv_beans_num.setTextColor(Color.parseColor("#745944"));
                iv_beans_num_next.setImageResource(R.drawable.minemodule_right_arrow_vip);
                break;
            default:
                break;
        }


    }

    /**
     * Picks the head and flag images: false gives the no-VIP head and flag, and true gives the VIP
     * pair. Theme 2 passes false and theme 3 passes true.
     */
    private void setLightHead(boolean isVip) {
        int mIvVipFlagResId = R.drawable.minemodule_no_vip_flag;
        int mCivHeadResId = R.drawable.minemodule_no_vip_head;
        if (isVip) {
            mIvVipFlagResId = R.drawable.minemodule_vip_flag;
            mCivHeadResId = R.drawable.minemodule_vip_head;
        }

        civ_head.setImageResource(mCivHeadResId);
        iv_vip_flag.setImageResource(mIvVipFlagResId);
    }


    /**
     * Sets the member certification row from mineInfoModel, so that model must be assigned first.
     * The dot is hidden and the row enabled on every call, and only the matching case turns them
     * back on or off. Results by status: "1" is certified with an arrow; "0" shows pending review
     * for source "0", otherwise empty text and a disabled row, with no arrow. "-1" shows the
     * go-certify text in red with a dot. "2" shows failed for source "0", otherwise go-certify in
     * another colour. "3" shows expired. isVip only chooses between the two neutral colours.
     */
    private void setMemberTextViewStatus(TextView textView, boolean isVip) {
        String status = mineInfoModel.getMemberAuditStatus();
        String memberSource = mineInfoModel.getMemberSource();//0自主

        String statusText = "";
        // An unmatched status leaves the text empty and colour 0, which is fully transparent ARGB,
        // and leaves the arrow's visibility as it was.
        int color = 0;
        v_business_auth_status_dot.setVisibility(View.GONE);
        rl_business_auth.setEnabled(true);
        switch (status) {
            case "1":
                //已认证
                statusText = "已认证";
                color = isVip ? Color.parseColor("#745944") : Color.parseColor("#788299");
                iv_business_auth_next.setVisibility(View.VISIBLE);
                break;
            case "0":
                //待审核
                if ("0".equals(memberSource)) {
                    statusText = "待审核";
                } else {
                    statusText = "";
                    rl_business_auth.setEnabled(false);
                }
                color = isVip ? Color.parseColor("#745944") : Color.parseColor("#788299");
                iv_business_auth_next.setVisibility(View.GONE);
                break;
            case "-1":
                //未认证
                statusText = "去认证";
                color = Color.parseColor("#ED4A43");
                iv_business_auth_next.setVisibility(View.VISIBLE);
                v_business_auth_status_dot.setVisibility(View.VISIBLE);
                break;
            case "2":
                //认证失败
                if ("0".equals(memberSource)) {
                    statusText = "认证失败";
                    color = isVip ? Color.parseColor("#745944") : Color.parseColor("#788299");
                    iv_business_auth_next.setVisibility(View.VISIBLE);
                } else {
                    statusText = "去认证";
                    color = Color.parseColor("#638EE7");
                    iv_business_auth_next.setVisibility(View.VISIBLE);
                }
                break;
            case "3":
                //已到期
                statusText = "已到期";
                color = isVip ? Color.parseColor("#745944") : Color.parseColor("#788299");
                iv_business_auth_next.setVisibility(View.VISIBLE);
                break;
        }
        textView.setTextColor(color);
        textView.setText(statusText);
    }

    /**
     * Sets the company certification text: "4" is certified, "3" means the certificate application
     * is in progress, and any other value, null included, shows the go-certify text in red with
     * the dot. isVip only affects the two neutral colours.
     */
    private void setTextViewCompanyStatus(TextView textView, boolean isVip) {
        String status = mineInfoModel.getCertificationAuthorityStatus();
        String statusText = "";
        int color = 0;
        v_company_auth_status_dot.setVisibility(View.GONE);
        if ("4".equals(status)) {
            //已认证
            statusText = "已认证";
            color = isVip ? Color.parseColor("#745944") : Color.parseColor("#788299");
        } else if ("3".equals(status)) {
            //认证中
            statusText = "正在申请认证证书";
            color = isVip ? Color.parseColor("#745944") : Color.parseColor("#788299");
        } else {
            //未认证
            statusText = "去认证";
            color = Color.parseColor("#ED4A43");
            v_company_auth_status_dot.setVisibility(View.VISIBLE);
        }
        textView.setTextColor(color);
        textView.setText(statusText);
    }


    /**
     * Opens a two-button hint dialog whose body wraps the number in a font tag. Only the right
     * button acts: it hands the number to CommonUtils.callPhone. The left button and dismissal do
     * nothing. Unlike the member dialogs, it is shown through the parent fragment manager.
     */
    private void showCustomService(String phone) {
        DFHint mDFHint = DFHint.newInstance("客服热线", "<font color='#44557D' font-weight: 500;>" + phone + "</font>", "取消", "呼叫");
        mDFHint.setCallback(new DFHint.Callback() {
            @Override
            public void clickLeft() {

            }

            @Override
            public void clickRight() {
                CommonUtils.callPhone(activity, phone);
            }

            @Override
            public void dismiss() {

            }
        });
        mDFHint.show(getParentFragmentManager(), "dfHint");
    }

    /**
     * Shows a centred popup anchored to the activity's root view, with an empty close callback.
     */
    private void showTipsPopupWindow(String title, String content) {
        TipsPopupWindow.create(activity, title, content, () -> {
        }).setAnchorView(activity.rootView).apply()
                .showAtLocation(activity.rootView, Gravity.CENTER, 0, 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_c1user;
    }

    /**
     * Binds every view from the layout. The phone line shows a masked phone number when the user
     * logged in by phone, or a masked email otherwise, and stays unset if there is no user. The
     * avatar starts INVISIBLE and becomes visible only when a theme or refreshUINoQualification
     * runs, so no head appears before the first refresh.
     */
    @Override
    protected void initView2(View view) {
        iv_top_bg = view.findViewById(R.id.iv_top_bg);
        tv_userName = view.findViewById(R.id.tv_userName);
        tv_company = view.findViewById(R.id.tv_company);
        tv_phone_num = view.findViewById(R.id.tv_phone_num);
        UserInfo currentUser = BaseApplication.getInstance().getUserManager().getUser();
        if (currentUser != null) {
            tv_phone_num.setText(currentUser.isIfPhoneLogin() ? StringUtils.getHidePhoneNum(BaseApplication.getInstance().getUserManager().getPhone())
                    : StringUtils.getHideEmail(BaseApplication.getInstance().getUserManager().getEmail()));
        }
        civ_head = view.findViewById(R.id.civ_head);
        civ_head.setVisibility(View.INVISIBLE);

        ll_top_content = view.findViewById(R.id.ll_top_content);
        ll_three_item = view.findViewById(R.id.ll_three_item);

        iv_vip_flag = view.findViewById(R.id.iv_vip_flag);

        rl_integral = view.findViewById(R.id.rl_integral);
        tv_integral_label = view.findViewById(R.id.tv_integral_label);
        tv_integral_num = view.findViewById(R.id.tv_integral_num);
        iv_integral_num_next = view.findViewById(R.id.iv_integral_num_next);

        rl_beans = view.findViewById(R.id.rl_beans);
        tv_beans_label = view.findViewById(R.id.tv_beans_label);
        tv_beans_num = view.findViewById(R.id.tv_beans_num);
        iv_beans_num_next = view.findViewById(R.id.iv_beans_num_next);

        tv_mortgage_payments = view.findViewById(R.id.tv_mortgage_payments);
        tv_str_mortgage_payments = view.findViewById(R.id.tv_str_mortgage_payments);

        ll_balance = view.findViewById(R.id.ll_balance);
        tv_balance_money = view.findViewById(R.id.tv_balance_money);
        tv_balance_label = view.findViewById(R.id.tv_balance_label);

        ll_coupon = view.findViewById(R.id.ll_coupon);
        tv_coupon_num = view.findViewById(R.id.tv_coupon_num);
        tv_coupon_unit = view.findViewById(R.id.tv_coupon_unit);
        tv_top_coupon_label = view.findViewById(R.id.tv_top_coupon_label);

        rl_business_auth = view.findViewById(R.id.rl_business_auth);
        tv_business_label = view.findViewById(R.id.tv_business_label);
        tv_business_auth_status = view.findViewById(R.id.tv_business_auth_status);
        v_business_auth_status_dot = view.findViewById(R.id.v_business_auth_status_dot);
        iv_business_auth_next = view.findViewById(R.id.iv_business_auth_next);

        rl_company_auth = view.findViewById(R.id.rl_company_auth);
        tv_company_label = view.findViewById(R.id.tv_company_label);
        tv_company_auth_status = view.findViewById(R.id.tv_company_auth_status);
        v_company_auth_status_dot = view.findViewById(R.id.v_company_auth_status_dot);
        iv_company_auth_next = view.findViewById(R.id.iv_company_auth_next);

        rl_shipping_address = view.findViewById(R.id.rl_shipping_address);
        tv_shipping_address_label = view.findViewById(R.id.tv_shipping_address_label);
        tv_shipping_address_status = view.findViewById(R.id.tv_shipping_address_status);
        iv_shipping_address_next = view.findViewById(R.id.iv_shipping_address_next);

        rl_about = view.findViewById(R.id.rl_about);
        tv_about_label = view.findViewById(R.id.tv_about_label);
        iv_about_next = view.findViewById(R.id.iv_about_next);

        rl_update = view.findViewById(R.id.rl_update);
        tv_update_label = view.findViewById(R.id.tv_update_label);
        tv_version_name = view.findViewById(R.id.tv_version_name);
        tv_version_name.setText(BaseApplication.getInstance().getVersionName());

        rl_hand_set = view.findViewById(R.id.rl_hand_set);
        rl_hand_set.setVisibility(DeviceEnum.isHandDevice() ? View.VISIBLE : View.GONE);
        tv_hand_set_label = view.findViewById(R.id.tv_hand_set_label);
        iv_hand_set_next = view.findViewById(R.id.iv_hand_set_next);

        rl_set = view.findViewById(R.id.rl_set);
        tv_set_label = view.findViewById(R.id.tv_set_label);
        iv_set_next = view.findViewById(R.id.iv_set_next);

        rl_custom_service = view.findViewById(R.id.rl_custom_service);
        tv_custom_service_label = view.findViewById(R.id.tv_custom_service_label);
        iv_custom_service_next = view.findViewById(R.id.iv_custom_service_next);

        rl_switch_company = view.findViewById(R.id.rl_switch_company);
        tv_switch_company_label = view.findViewById(R.id.tv_switch_company_label);
        iv_switch_company_next = view.findViewById(R.id.iv_switch_company_next);

        rl_exit = view.findViewById(R.id.rl_exit);
        tv_exit = view.findViewById(R.id.tv_exit);

        ll_zoom = view.findViewById(R.id.ll_zoom);
    }

    /**
     * Creates the presenter if needed, then chooses the refresh path. With no user, or a user with
     * an empty company id, the no-company layout is applied at once and no request is made.
     * Otherwise getMineInfo is requested. onResume calls this as well, so the data is reloaded
     * every time the fragment resumes.
     */
    @Override
    protected void initData() {
        if (mPresenter == null) {
            mPresenter = new MinePresenter(this);
        }
        userInfo = BaseApplication.getInstance().getUserManager().getUser();
        if (userInfo != null) {
            if (TextUtils.isEmpty(userInfo.getCustomerCompanyId())) {
                refreshUINoQualification(userInfo.getCustomerCompanyId());
            } else {
                mPresenter.getMineInfo();
            }
        } else {
            refreshUINoQualification("");
        }
    }

    /**
     * Wires the row clicks. Each stream uses throttleFirst(1s), so only the first tap in any
     * one-second window acts. Each subscription goes to addDisposable.
     */
    @Override
    protected void initEvent() {
        addDisposable(RxView.clicks(rl_exit).throttleFirst(1L, TimeUnit.SECONDS)
                .subscribe(unit -> {
                    // Logout popup: the first item does nothing. The second opens login, calls the
                    // application's exit, then finishes this activity.
                    PopUtils.showExitPopWindow(activity, new PopUtils.PopClickListener() {
                        @Override
                        public void onItem1Click() {

                        }

                        @Override
                        public void onItem2Click() {

                            ReflectUtils.navigationToLogin(activity);
                            BaseApplication.getInstance().exit();
                            activity.finish();
                        }
                    });
                }));
        // Member certification click. It is blocked on handheld devices and ignored until
        // mineInfoModel exists. "1" opens member details. "-1", "2" and "3" all require company
        // status "4" and admin "1", otherwise a tip explains which one is missing. When both pass,
        // "-1" opens certification, "2" opens the failure result for source "0" or certification
        // for other sources, and "3" opens the overdue page. Status "0" and unknown values do
        // nothing.
        addDisposable(RxView.clicks(rl_business_auth).throttleFirst(1L, TimeUnit.SECONDS)
                .subscribe(unit -> {
                    if (DeviceEnum.isHandDevice()) {
                        showMessage("手持设备不允许操作！");
                        return;
                    }
                    if (mineInfoModel == null) {
                        return;
                    }
                    String certificationAuthorityStatus = mineInfoModel.getCertificationAuthorityStatus();
                    String memberAuditStatus = mineInfoModel.getMemberAuditStatus();
                    String ifAdmin = mineInfoModel.getIfAdmin();
                    String memberSource = mineInfoModel.getMemberSource();
                    switch (memberAuditStatus) {

                        case "1":
                            //已通过
                            MemberDetailActivity.startActivity(activity);
                            break;
                        case "-1":
                            //未认证
                            if ("4".equals(certificationAuthorityStatus)) {
                                if ("1".equals(ifAdmin)) {
                                    MemberCertificationActivity.startActivity(activity);
                                } else {
                                    showTipsPopupWindow("提示", "非管理员账号不可进行会员认证！");
                                }
                            } else {
                                //需要先完成企业认证
                                showTipsPopupWindow("提示", "您需要先完成企业实名认证，才能认证示例会员！");
                            }
                            break;
                        case "2":
                            //认证失败
                            if ("4".equals(certificationAuthorityStatus)) {
                                if ("1".equals(ifAdmin)) {
                                    if ("0".equals(memberSource)) {
                                        MemberAuthResultActivity.startActivity(activity, MemberAuthResultEnum.status2);
                                    } else {
                                        MemberCertificationActivity.startActivity(activity);
                                    }
                                } else {
                                    showTipsPopupWindow("提示", "非管理员账号不可进行会员认证！");
                                }
                            } else {
                                //需要先完成企业认证
                                showTipsPopupWindow("提示", "您需要先完成企业实名认证，才能认证示例会员！");
                            }
                            break;
                        case "3":
                            //已到期
                            if ("4".equals(certificationAuthorityStatus)) {
                                if ("1".equals(ifAdmin)) {
                                    MemberOverdueActivity.startActivity(activity);
                                } else {
                                    showTipsPopupWindow("提示", "非管理员账号不可进行会员认证！");
                                }
                            } else {
                                //需要先完成企业认证
                                showTipsPopupWindow("提示", "您需要先完成企业实名认证，才能认证示例会员！");
                            }
                            break;

                    }

                }));

        // Company certification click, also blocked on handhelds. The user is re-read. With an
        // empty company id the qualifications page opens without needing mineInfoModel. Otherwise
        // status "-1" opens it for anyone, any other status only for admins, and non-admins get a
        // tip. A null user falls into the model-based branch.
        addDisposable(RxView.clicks(rl_company_auth).throttleFirst(1L, TimeUnit.SECONDS)
                .subscribe(unit -> {
                    if (DeviceEnum.isHandDevice()) {
                        showMessage("手持设备不允许操作！");
                        return;
                    }
                    userInfo = BaseApplication.getInstance().getUserManager().getUser();
                    if (userInfo != null && TextUtils.isEmpty(userInfo.getCustomerCompanyId())) {
                        ARouterManagerUtils.gotoMMMyQualificationsActivity();
                    } else {
                        if (mineInfoModel == null) {
                            return;
                        }

                        String ifAdmin = mineInfoModel.getIfAdmin();
                        if ("-1".equals(mineInfoModel.getCertificationAuthorityStatus())) {
                            //未认证
                            ARouterManagerUtils.gotoMMMyQualificationsActivity();
                        } else {
                            if ("1".equals(ifAdmin)) {
                                //认证中或已认证
                                ARouterManagerUtils.gotoMMMyQualificationsActivity();
                            } else {
                                //非管理员不可进入
                                showTipsPopupWindow("提示", "非管理员账号不可操作！");
                            }
                        }
                    }
                }));


        addDisposable(RxView.clicks(rl_about).throttleFirst(1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> {
                    navigationTo(AboutActivity.class);
                }));

        addDisposable(RxView.clicks(rl_shipping_address).throttleFirst(1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> {
                    navigationTo(ShippingC1AddressActivity.class);
                }));

        // Passes true to the application's update check; what that flag selects lives in
        // BaseApplication.
        addDisposable(RxView.clicks(rl_update).throttleFirst(1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> {
                    BaseApplication.getInstance().appUpdateEvent(true);
                }));

        addDisposable(RxView.clicks(rl_hand_set).throttleFirst(1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> {
                    ARouterManagerUtils.gotoUhfSetScan();
                }));
        addDisposable(RxView.clicks(rl_set).throttleFirst(1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> {
                    SetActivity.startActivity(activity);
                }));

        // Opens the call dialog built by showCustomService with a fixed support number.
        addDisposable(RxView.clicks(rl_custom_service).throttleFirst(1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> {
                    showCustomService("010-55501234");
                }));

        addDisposable(RxView.clicks(rl_integral).throttleFirst(1L, TimeUnit.SECONDS)
                .subscribe(unit -> {
                    IntegrationListActivity.startActivity(activity);
                }));

        addDisposable(RxView.clicks(rl_beans).throttleFirst(1L, TimeUnit.SECONDS)
                .subscribe(unit -> {
                    BeansListActivity.startActivity(activity);
                }));

        addDisposable(RxView.clicks(ll_balance).throttleFirst(1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> {
                    navigationTo(BalanceActivity.class);
                }));

        addDisposable(RxView.clicks(rl_switch_company).throttleFirst(1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> {
                    SwitchCompanyActivity.startActivity(activity);
                }));
    }

    /**
     * When the fragment becomes visible again, it repeats the initData refresh, but only once a
     * presenter exists. It then posts the zoom animation and calls gotoDFMemberAnimation, which
     * replays an animation that is still pending because the preference is 1.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (mPresenter != null) {
                userInfo = BaseApplication.getInstance().getUserManager().getUser();
                if (userInfo != null) {
                    if (TextUtils.isEmpty(userInfo.getCustomerCompanyId())) {
                        refreshUINoQualification(userInfo.getCustomerCompanyId());
                    } else {
                        mPresenter.getMineInfo();
                    }
                } else {
                    refreshUINoQualification("");
                }
            }
            // Posted so scaleView runs after the container has been laid out.
            ll_zoom.post(() -> {
                ViewEKt.scaleView(ll_zoom, true);
            });

            gotoDFMemberAnimation();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Reloads through initData on every resume, so returning from a page opened here shows fresh
     * figures and statuses.
     */
    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    /**
     * Listens for MemberAnimationMsg for as long as the fragment's disposables live. The tips
     * dialog opens only if the fragment is both resumed and visible, so a message that arrives
     * while hidden or paused is dropped. Stream errors are only logged.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        addDisposable(RxBus.getInstanceBus().doSubscribe(MemberAnimationMsg.class,
                msg -> {
                    String msgNew = "c我的界面 isResumed() =" + isResumed() + "  isVisible() = " + isVisible();
                    Logger.d("会员动画监听", msgNew);
                    if (isResumed() && isVisible()) {
                        gotoDFMemberFirstTips();
                    }

                }, e -> {
                    Logger.e(e.toString());
                }));
    }

    /**
     * Fills the screen from a loaded model; a null model is ignored and the previous state stays.
     * The model is stored before the status helpers run, since they read the field. Empty amounts
     * show "0.00" and an empty coupon count shows "0". The others go through formatNumber with
     * "#,##0.00", which in DecimalFormat syntax turns 1234.5 into 1,234.50.
     */
    @Override
    public void refreshUI(MineInfoModel mineInfoModel) {
        if (mineInfoModel == null) {
            return;
        }
        this.mineInfoModel = mineInfoModel;
        tv_company.setText(mineInfoModel.getCustomerCompanyName());
        tv_userName.setText(mineInfoModel.getUserName());
        ll_three_item.setVisibility("1".equals(mineInfoModel.getBalanceScorePermission()) ? View.VISIBLE : View.GONE);
        tv_integral_num.setText(TextUtils.isEmpty(mineInfoModel.getIntegrationScore()) ? "0.00" : StringEKt.formatNumber(mineInfoModel.getIntegrationScore(), "#,##0.00"));
        tv_balance_money.setText(TextUtils.isEmpty(mineInfoModel.getAmount()) ? "0.00" : StringEKt.formatNumber(mineInfoModel.getAmount(), "#,##0.00"));
        tv_mortgage_payments.setText(TextUtils.isEmpty(mineInfoModel.getDeposit()) ? "0.00" : StringEKt.formatNumber(mineInfoModel.getDeposit(), "#,##0.00"));
        tv_coupon_num.setText(TextUtils.isEmpty(mineInfoModel.getCouponCount()) ? "0" : mineInfoModel.getCouponCount());
        tv_beans_num.setText(TextUtils.isEmpty(mineInfoModel.getEnvironmentalScore()) ? "0.00" : StringEKt.formatNumber(mineInfoModel.getEnvironmentalScore(), "#,##0.00"));

        String memberAuditStatus = this.mineInfoModel.getMemberAuditStatus();
        String ifAdmin = this.mineInfoModel.getIfAdmin();
        boolean vipLogoShow = "1".equals(mineInfoModel.getVipLogoShow());
        // While the animation runs, the member look counts as shown only if the preference is
        // already 2; otherwise the server's vipLogoShow "1" decides. Example: not animating,
        // vipLogoShow "0", admin "1", status "1" gives false, so the admin branch falls through to
        // theme 1 with non-VIP status colours.
        boolean isMemberAnim = mIsStartMemberAnimator ? PreferencesConstant.getInstance().is_show_member_animation() == 2 : vipLogoShow;
        String integrationScore = this.mineInfoModel.getIntegrationScore();
        String ifExistIntegrationScore = this.mineInfoModel.getIfExistIntegrationScore();
        // For admins, status "1" gets theme 3 only when isMemberAnim is true. Status "3" always
        // gets theme 2, and everything else gets theme 1 with isVip false for both status texts.
        if ("1".equals(ifAdmin)) {
            //管理员
            if ("1".equals(ifExistIntegrationScore)) {
                rl_integral.setVisibility(View.VISIBLE);
            } else {
                rl_integral.setVisibility(View.GONE);
            }
            if ("1".equals(memberAuditStatus) && isMemberAnim) {
                //已通过会员认证+已动画
                initUiByMemberStatus(3);
                setMemberTextViewStatus(tv_business_auth_status, true);
                setTextViewCompanyStatus(tv_company_auth_status, true);
            } else if ("3".equals(memberAuditStatus)) {
                initUiByMemberStatus(2);
                setMemberTextViewStatus(tv_business_auth_status, true);
                setTextViewCompanyStatus(tv_company_auth_status, true);
            } else {
                initUiByMemberStatus(1);
                setMemberTextViewStatus(tv_business_auth_status, false);
                setTextViewCompanyStatus(tv_company_auth_status, false);
            }
        } else {
            // For non-admins, status "1" gets theme 3 without checking isMemberAnim, and the
            // points row is always hidden.
            rl_integral.setVisibility(View.GONE);
            if ("1".equals(memberAuditStatus)) {
                initUiByMemberStatus(3);
                setMemberTextViewStatus(tv_business_auth_status, true);
                setTextViewCompanyStatus(tv_company_auth_status, true);
            } else if ("3".equals(memberAuditStatus)) {
                initUiByMemberStatus(2);
                setMemberTextViewStatus(tv_business_auth_status, true);
                setTextViewCompanyStatus(tv_company_auth_status, true);
            } else {
                initUiByMemberStatus(1);
                setMemberTextViewStatus(tv_business_auth_status, false);
                setTextViewCompanyStatus(tv_company_auth_status, false);
            }
        }
        // The final step sets row visibility from the model's own company id, so it runs after the
        // theme and texts above.
        refreshUINoQualification(mineInfoModel.getCustomerCompanyId());
    }

    /**
     * Switches rows by whether a company id exists; null and "" both count as none. With none, the
     * zoom plays, the default 50dp head is shown, the figures, member row, address and about rows
     * are hidden, and the company status shows go-certify in a blue colour. Its dot is left as it
     * was. With an id, the member and address rows return and about stays hidden. ll_three_item is
     * left as refreshUI set it.
     */
    @Override
    public void refreshUINoQualification(String customerCompanyId) {

        if (TextUtils.isEmpty(customerCompanyId)) {
            ll_zoom.post(() -> {
                ViewEKt.scaleView(ll_zoom, true);
            });


            civ_head.setImageResource(R.drawable.minemodule_head);
            ViewGroup.LayoutParams layoutParams1 = civ_head.getLayoutParams();
            layoutParams1.height = DimenUtil.dp2px(activity, 50);
            layoutParams1.width = DimenUtil.dp2px(activity, 50);
            civ_head.setLayoutParams(layoutParams1);
            civ_head.setVisibility(View.VISIBLE);

            ll_three_item.setVisibility(View.GONE);
            rl_business_auth.setVisibility(View.GONE);
            rl_shipping_address.setVisibility(View.GONE);
            rl_about.setVisibility(View.GONE);
            // Applies the handheld rule again in both branches, matching initView2.
            rl_hand_set.setVisibility(DeviceEnum.isHandDevice() ? View.VISIBLE : View.GONE);

            tv_company_auth_status.setTextColor(Color.parseColor("#638EE7"));
            tv_company_auth_status.setText("去认证");
        } else {
            rl_business_auth.setVisibility(View.VISIBLE);
            rl_shipping_address.setVisibility(View.VISIBLE);
            rl_about.setVisibility(View.GONE);
            rl_hand_set.setVisibility(DeviceEnum.isHandDevice() ? View.VISIBLE : View.GONE);
        }

    }
}
