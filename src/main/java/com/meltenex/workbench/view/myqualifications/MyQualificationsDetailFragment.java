/*
 * Shows a finished company credential. Each time the fragment resumes, it makes sure a presenter
 * exists and asks it for the company credential info. The presenter's answer arrives through
 * refreshUI, which copies the company name, credential code and unified social credit code into
 * three text views.
 */
package com.meltenex.workbench.view.myqualifications;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.meltenex.basemodule.base.BaseFragment;
import com.meltenex.basemodule.base.CustomToolbar;
import com.meltenex.basemodule.model.CompanyCredentialModel;
import com.meltenex.workbench.R;
import com.meltenex.workbench.contract.myqualifications.MyQualificationsDetailContract;
import com.meltenex.workbench.presenter.myqualifications.MyQualificationsDetailPresenter;

public class MyQualificationsDetailFragment extends BaseFragment<MyQualificationsDetailPresenter> implements MyQualificationsDetailContract.View {

    private TextView tv_companyName;

    private TextView tv_credentialCode;

    private TextView tv_unifiedSocialCreditCode;

    /**
     * The arguments bundle is empty because this screen takes no input and loads its own data in
     * onResume.
     */
    public static MyQualificationsDetailFragment newInstance() {
        MyQualificationsDetailFragment fragment = new MyQualificationsDetailFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public void configToolbar(CustomToolbar toolbar) {
        toolbar.setToolbarVisible(true)
                .setBackground(R.drawable.color_title)
                .setElevation(0)
                .setToolbarVisible(true)
                .setTitle("认证完成");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_qualifications_detail;
    }

    @Override
    protected void initView2(View view) {
        tv_companyName = view.findViewById(R.id.tv_companyName);
        tv_credentialCode = view.findViewById(R.id.tv_credentialCode);
        tv_unifiedSocialCreditCode = view.findViewById(R.id.tv_unifiedSocialCreditCode);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter is created lazily here rather than in initView2, so it first appears on
        // the first resume; the null check keeps later resumes from replacing it.
        if (null == mPresenter) {
            mPresenter = new MyQualificationsDetailPresenter(this);
        }
        // This is requested on every resume, so coming back to this screen reloads the credential
        // data.
        mPresenter.getCompanyCredentialInfo();
    }

    @Override
    public void refreshUI(CompanyCredentialModel data) {
        // A null result leaves whatever the views already show.
        if (null != data) {
            tv_companyName.setText(data.getCompanyName());
            tv_credentialCode.setText(data.getCredentialCode());
            tv_unifiedSocialCreditCode.setText(data.getUnifiedSocialCreditCode());
        }
    }
}
