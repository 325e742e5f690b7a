/*
 * Shows the contact details screen: initData builds a ConfigPresenter and asks it for the
 * configuration, and the presenter answers through refreshUI. refreshUI copies the about-us fields
 * into the text views and loads the map image. The views bound in initView are the ones refreshUI
 * writes, so they must be found before a response arrives. The status bar and toolbar are styled
 * for a dark background with white text and icons.
 */
package com.meltenex.workbench.view;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.meltenex.basemodule.base.BaseActivity;
import com.meltenex.basemodule.base.CustomToolbar;
import com.meltenex.basemodule.model.login_model.AboutModel;
import com.meltenex.basemodule.model.login_model.ConfigInfo;
import com.meltenex.basemodule.utils.ShowImageUtils;
import com.meltenex.workbench.R;
import com.meltenex.workbench.contract.ConfigContract;
import com.meltenex.workbench.presenter.ConfigPresenter;

/**
 * 关于我们
 */
public class AboutActivity extends BaseActivity<ConfigPresenter> implements ConfigContract.View {
    /**
     * Views bound in initView by id and written by refreshUI.
     */
    private FrameLayout fl_bg;
    private TextView tv_contact;
    private TextView tv_fax;
    private TextView tv_email;
    private TextView tv_address;
    private ImageView iv_map;

    @Override
    protected void setStatusBar() {
        super.setStatusBar();
        // Light status bar icons, to suit the dark toolbar background set in configToolbar.
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .init();
    }

    @Override
    public void configToolbar(CustomToolbar toolbar) {
        toolbar.setToolbarVisible(true)
                .setTitleColor(Color.WHITE)
                .setElevation(0f)
                .setToolbarVisible(true)
                .setLeftIcon(R.drawable.back_arrow_white)
                .setBackground(R.drawable.rectangle_072344)
                .setTitle("");
    }

    @Override
    public int getContentView() {
        return R.layout.minemodule_acitivity_about;
    }

    @Override
    protected void initData() {
        super.initData();
        mPresenter = new ConfigPresenter(this);
        mPresenter.requestConfig();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        fl_bg = findViewById(R.id.fl_bg);
        tv_contact = findViewById(R.id.tv_contact);
        tv_fax = findViewById(R.id.tv_fax);
        tv_email = findViewById(R.id.tv_email);
        tv_address = findViewById(R.id.tv_address);
        iv_map = findViewById(R.id.iv_map);
    }

    @Override
    public void refreshUI(ConfigInfo configInfo) {
        // A null config or a null about-us section leaves every view as it was, and no error is
        // shown.
        if (configInfo != null) {
            AboutModel aboutModel = configInfo.getAboutUs();
            if (aboutModel != null) {
                tv_contact.setText(aboutModel.getContactInformation());
                tv_fax.setText(aboutModel.getFax());
                tv_email.setText(aboutModel.getEmail());
                tv_address.setText(aboutModel.getCompanyAddress());
                String url = aboutModel.getCompanyAddressMap();
                // The map is requested only when the url is non-empty, so a missing link leaves
                // iv_map with the image its layout gives it; the drawable is passed to the image
                // helper together with the url.
                if (!TextUtils.isEmpty(url)) {
                    ShowImageUtils.showImageView(getContext(), R.drawable.about_company_map, url, iv_map);
                }
            }
        }
    }
}
