/*
 * Static screen for the points rules, opened from the list's description icon. It sets only a
 * toolbar title and a layout, with no views to bind.
 */
package com.meltenex.workbench.view;

import android.os.Bundle;

import com.meltenex.basemodule.base.BaseActivity;
import com.meltenex.basemodule.base.CustomToolbar;
import com.meltenex.workbench.R;

public class LeIntegralDescActivity extends BaseActivity {

    @Override
    public void configToolbar(CustomToolbar customToolbar) {
        customToolbar.setToolbarVisible(true)
                .setBackground(R.drawable.color_title)
                .setElevation(0)//setElevation(0)-->去除阴影
                .setToolbarVisible(true)
                .setTitle("积分规则");
    }

    @Override
    public int getContentView() {
        return R.layout.activity_le_integral_desc;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }
}
