/*
 * Shows the result screen of a qualification flow, choosing the image, title, visible views and
 * confirm-button behavior from a step string passed in the arguments. newInstance stores the step,
 * and initView2 reads it and configures the views; for the second step it also asks the presenter
 * for the CA agreement info. The presenter's success callback either switches the screen to a
 * certificate-issuing state or opens the agreement URL in a web view. initEvent wires throttled
 * click handlers, and the confirm handler runs whatever confirmButtonAction holds at tap time, so
 * the latest assignment to that field decides what confirm does.
 */
package com.meltenex.workbench.view.myqualifications;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jakewharton.rxbinding3.view.RxView;
import com.meltenex.basemodule.BaseApplication;
import com.meltenex.basemodule.base.BaseFragment;
import com.meltenex.basemodule.common.WebViewActivity;
import com.meltenex.basemodule.constants.MyQualificationsResultEnum;
import com.meltenex.basemodule.model.GetCaAgreeInfoRespDto;
import com.meltenex.basemodule.model.GetCompanyCaAndAgreementResponseDto;
import com.meltenex.basemodule.utils.ARouterManagerUtils;
import com.meltenex.basemodule.utils.CommonUtils;
import com.meltenex.basemodule.utils.UserManagerUtils;
import com.meltenex.workbench.R;
import com.meltenex.workbench.contract.CaAgreementContract;
import com.meltenex.workbench.presenter.CaAgreementPresenter;

import java.util.concurrent.TimeUnit;

/**
 * <p>
 * 我的资质结果页面
 */
public class MyQualificationsResultFragment extends BaseFragment<CaAgreementPresenter> implements CaAgreementContract.View {

    private ImageView iv_picture;
    private TextView tv_title;
    private LinearLayout ll_desc;
    private TextView tv_phone;
    private TextView tv_confirm;
    private TextView tvEntryWorkbench;
    private String type;
    /**
     * Stays null when the step matches neither known value, so confirm taps then do nothing.
     */
    private Runnable confirmButtonAction = null;
    private Runnable actionFinish;
    private Runnable actionAddAddress;

    {
        actionFinish = new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        };
        actionAddAddress = new Runnable() {
            @Override
            public void run() {
                //去添加收货地址
                ARouterManagerUtils.gotoAddAddressActivity("where");
                activity.finish();
            }
        };
    }

    /**
     * Stores only the enum's step string, which initView2 compares against step1 and step2.
     */
    public static MyQualificationsResultFragment newInstance(MyQualificationsResultEnum type) {
        MyQualificationsResultFragment fragment = new MyQualificationsResultFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type.getStep());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mm_f_my_qualifications_result;
    }

    @Override
    protected void initView2(View view) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Falls back to an empty string when the key is absent, and type stays null when there
            // are no arguments; neither value matches a branch below.
            type = arguments.getString("type", "");
        }
        mPresenter = new CaAgreementPresenter(this);

        iv_picture = (ImageView) view.findViewById(R.id.iv_picture);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        ll_desc = (LinearLayout) view.findViewById(R.id.ll_desc);
        tv_phone = (TextView) view.findViewById(R.id.tv_phone);
        tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
        tvEntryWorkbench = (TextView) view.findViewById(R.id.tvEntryWorkbench);
        tvEntryWorkbench.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        boolean isC1Role = UserManagerUtils.isC1Role();
        // The step1 branch shows the auditing image with the description block and hides both
        // buttons.
        if (MyQualificationsResultEnum.step1.getStep().equals(type)) {
            iv_picture.setImageResource(R.drawable.result_auditing);
            tv_title.setText("您的信息已提交审核!");
            ll_desc.setVisibility(View.VISIBLE);
            tv_confirm.setVisibility(View.GONE);
            tvEntryWorkbench.setVisibility(View.GONE);
            confirmButtonAction = actionFinish;
        } else if (MyQualificationsResultEnum.step2.getStep().equals(type)) {
            iv_picture.setImageResource(R.drawable.result_complete);
            tv_title.setText("恭喜您，已完成资质认证!");
            ll_desc.setVisibility(View.GONE);
            tv_confirm.setVisibility(View.VISIBLE);
            tvEntryWorkbench.setVisibility(View.GONE);
            confirmButtonAction = actionFinish;
            // For the C1 role, confirm becomes "add address" and the workbench link is shown;
            // otherwise confirm just closes the activity.
            if (isC1Role) {
                tv_confirm.setText("添加收货地址");
                tvEntryWorkbench.setVisibility(View.VISIBLE);
                confirmButtonAction = actionAddAddress;
            }
            // The request runs after the views are configured, so its success callback can
            // overwrite this state.
            mPresenter.getCaAgreeInfo(BaseApplication.getInstance().getUserManager().getUser().getUserId());
        }
    }


    @Override
    public void getCaAgreeInfoSuccess(@NonNull GetCaAgreeInfoRespDto getCaAgreeInfoRespDto) {
        // An empty URL puts the screen back into the auditing state with every action hidden; any
        // other value opens the agreement page in WebViewActivity.
        if ("".equals(getCaAgreeInfoRespDto.getCaAgreementUrl())) {
            iv_picture.setImageResource(R.drawable.result_auditing);
            tv_title.setText("证书下发中，无需重新确认!");
            ll_desc.setVisibility(View.GONE);
            tv_confirm.setVisibility(View.GONE);
            tvEntryWorkbench.setVisibility(View.GONE);
            confirmButtonAction = actionFinish;
        } else {
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("webUrl", getCaAgreeInfoRespDto.getCaAgreementUrl());
            intent.putExtra("Action", 8);
            navigationTo(intent);
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // throttleFirst lets only the first click in each one-second window through, so rapid
        // double taps don't run an action twice; each subscription is registered with
        // addDisposable.
        addDisposable(RxView.clicks(tv_confirm).throttleFirst(1, TimeUnit.SECONDS).subscribe(unit -> {
            if (confirmButtonAction != null) {
                confirmButtonAction.run();
            }
        }));
        addDisposable(RxView.clicks(tvEntryWorkbench).throttleFirst(1, TimeUnit.SECONDS).subscribe(unit -> {
            activity.finish();
        }));
        addDisposable(RxView.clicks(tv_phone).throttleFirst(1, TimeUnit.SECONDS).subscribe(unit -> {
            // The disposable returned for the phone call is registered as well, once per accepted
            // tap.
            addDisposable(CommonUtils.callPhone(activity, "000-00000000"));
        }));
    }

    @Override
    public void getCompanyCaAndAgreementStatusSuccess(@NonNull GetCompanyCaAndAgreementResponseDto getCompanyCaAndAgreementResponseDto) {

    }
}
