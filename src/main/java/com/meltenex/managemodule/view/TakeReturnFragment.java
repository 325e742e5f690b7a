/*
 * Collects the quantity and time for a pickup return and submits them through RecoveryPresenter
 * when the host's confirm button calls takeReturn. It receives the same id, recyclingId and count
 * arguments as SelfReturnFragment and fills the quantity the same way in initData. The time is
 * filled only from a date popup anchored on RecoveryActivity's root view.
 */
package com.meltenex.managemodule.view;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.renmenex.thor.maxnumberet.MaxEditTextView;
import com.meltenex.basemodule.base.BaseFragment;
import com.meltenex.basemodule.utils.CommonUtils;
import com.meltenex.basemodule.utils.kotlin.StringEKt;
import com.meltenex.managemodule.R;
import com.meltenex.managemodule.contract.RecoveryContract;
import com.meltenex.returnmodule.model.WarehouseModel;
import com.meltenex.managemodule.presenter.RecoveryPresenter;
import com.meltenex.resmodule.widget.DatePickerPopupWindow;

import java.util.List;

public class TakeReturnFragment extends BaseFragment<RecoveryPresenter> implements View.OnClickListener, RecoveryContract.View {

    private MaxEditTextView etTotal;

    private TextView tvTime;

    private String id, recyclingId, count;

    /**
     * Created along with the fragment, so delayed picker callbacks run on the thread that built
     * it, which is the main thread when RecoveryActivity creates it.
     */
    private Handler mHandler = new Handler();

    public static TakeReturnFragment getInstance(String id, String recyclingId, String count) {
        TakeReturnFragment fragment = new TakeReturnFragment();
        Bundle args = new Bundle();
        args.putString("id", id);
        args.putString("recyclingId", recyclingId);
        args.putString("count", count);
        fragment.setArguments(args);
        return fragment;
    }

    private void showDatePicker() {
        // The cast means this fragment works only when hosted by RecoveryActivity.
        ViewGroup rootView = ((RecoveryActivity)mActivity).getRootView();
        DatePickerPopupWindow.create(mActivity, null, time -> tvTime.setText(time))
                .setDimView(rootView)
                .setAnimationStyle(R.style.anim_popup_dir)
                .apply()
                .showAtAnchorView(rootView, 4, 0);
    }

    @Override
    protected void initView(View view) {
        TextView tvLabelTotal = view.findViewById(R.id.tv_label_total);
        // The label text comes from string resources and is parsed as HTML, so any markup in those
        // strings is rendered.
        tvLabelTotal.setText(Html.fromHtml(getString(R.string.managemodule_return_count)));
        TextView tvLabelTime = view.findViewById(R.id.tv_label_time);
        tvLabelTime.setText(Html.fromHtml(getString(R.string.managemodule_pick_up_time)));
        etTotal = view.findViewById(R.id.et_total);
        tvTime = view.findViewById(R.id.tv_time);
        tvTime.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.managemodule_fragment_take_return;
    }

    @Override
    protected void initData() {
        super.initData();
        // No warehouse request is made here, unlike in SelfReturnFragment, because this mode
        // submits no warehouse.
        mPresenter = new RecoveryPresenter(this);
        if (getArguments() != null) {
            id = getArguments().getString("id");
            recyclingId = getArguments().getString("recyclingId");
            count = getArguments().getString("count");
            if (count != null) {
                // Same setup as SelfReturnFragment: 0 and the count as an int, so "4" gives
                // setModule(0, 4, ...), with a callback that does nothing.
                etTotal.setModule(0, StringEKt.parseInt(count), new MaxEditTextView.ICall() {
                    @Override
                    public void call(String data) {

                    }
                });
            }
            // This also runs when count is null.
            etTotal.setText(count);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_time) {
            mActivity.hideSoftKeyboard();
            // let the soft keyboard close before showing the picker
            mHandler.postDelayed(this::showDatePicker, 500);
        }
    }

    public void takeReturn() {
        String time = tvTime.getText().toString();
        String total = etTotal.getText().toString();
        // The quantity is checked first, then the time; an empty field or "0" fails, while "2"
        // passes.
        if (TextUtils.isEmpty(total) || Integer.valueOf(total) <= 0) {
            showMessage("请输入正确的归还数量");
            return;
        }
        if (TextUtils.isEmpty(time)) {
            showMessage("请选择归还时间");
            return;
        }
        // The trailing "2" is the literal sent here, where SelfReturnFragment sends "1".
        mPresenter.takeReturn(recyclingId, id, total, time, "2");
    }

    /**
     * Required by RecoveryContract.View; this fragment never asks for warehouses, so the body is
     * empty.
     */
    @Override
    public void getWarehouseList(List<WarehouseModel> models) {

    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        // etTotal is null until initView runs, and the quantity is the only input here that can
        // hold the keyboard.
        if (!visible && etTotal != null) {
            CommonUtils.closeKeyboard((AppCompatActivity) etTotal.getContext(), etTotal);
        }
        super.setUserVisibleHint(visible);
    }
}
