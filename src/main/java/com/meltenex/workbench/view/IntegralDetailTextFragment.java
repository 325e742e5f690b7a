/*
 * One tab page of the integral detail screen. Its "type" argument chooses which of two content
 * blocks in the shared layout is visible: "1" shows the first, any other value shows the second.
 */
package com.meltenex.workbench.view;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.meltenex.basemodule.base.BaseFragment;
import com.meltenex.workbench.R;

public class IntegralDetailTextFragment extends BaseFragment {

    /**
     * The type goes into the arguments bundle, so Android can restore it when it recreates the
     * fragment.
     */
    public static IntegralDetailTextFragment newInstance(String type){
        IntegralDetailTextFragment fragment = new IntegralDetailTextFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Default used when the fragment has no arguments.
     */
    private String type = "1";


    private LinearLayout ll_content1;
    private LinearLayout ll_content2;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_integral_detail_text;
    }

    @Override
    protected void initView2(View view) {
        ll_content1 = (LinearLayout) view.findViewById(R.id.ll_content1);
        ll_content2 = (LinearLayout) view.findViewById(R.id.ll_content2);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // A bundle without the key also falls back to "1".
            type = bundle.getString("type", "1");
        }

        // The call is on the literal, so a null type goes to the else branch instead of throwing.
        if ("1".equals(type)) {
            ll_content1.setVisibility(View.VISIBLE);
            ll_content2.setVisibility(View.GONE);
        } else {
            ll_content1.setVisibility(View.GONE);
            ll_content2.setVisibility(View.VISIBLE);
        }
    }
}
