/*
 * Collects the details of a self-delivered return and submits them through RecoveryPresenter:
 * vehicle, optional driver name, phone and ID number, quantity, warehouse and time. initData
 * creates the presenter, asks it for warehouses, which come back through getWarehouseList into the
 * warehouses list, and fills the quantity from the arguments. The warehouse and time fields are
 * filled only from popups anchored on the host RecoveryActivity's root view. The host's confirm
 * button calls selfReturn, which validates the fields in order and stops at the first failure.
 */
package com.meltenex.managemodule.view;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.renmenex.thor.maxnumberet.MaxEditTextView;
import com.meltenex.basemodule.base.BaseFragment;
import com.meltenex.basemodule.utils.CommonUtils;
import com.meltenex.basemodule.utils.kotlin.StringEKt;
import com.meltenex.managemodule.R;
import com.meltenex.managemodule.constants.ManageConstants;
import com.meltenex.managemodule.contract.RecoveryContract;
import com.meltenex.returnmodule.model.WarehouseModel;
import com.meltenex.managemodule.presenter.RecoveryPresenter;
import com.meltenex.returnmodule.widget.WarehousePopupWindow;
import com.meltenex.resmodule.widget.DatePickerPopupWindow;

import java.util.ArrayList;
import java.util.List;

public class SelfReturnFragment extends BaseFragment<RecoveryPresenter> implements View.OnClickListener, RecoveryContract.View {

    private EditText etVehicle, etDriver, etPhone, etCode;

    private MaxEditTextView etTotal;

    private TextView tvWarehouse, tvTime;

    /**
     * Filled in place by getWarehouseList and read by index when a warehouse is picked in
     * showWarehouse.
     */
    private List<WarehouseModel> warehouses = new ArrayList<>();

    /**
     * warehouseId stays null until a warehouse is picked, and selfReturn checks it to require a
     * pick.
     */
    private String id, recyclingId, warehouseId, count;

    /**
     * The values go into the arguments Bundle, which Android restores along with the fragment, and
     * initData reads them back.
     */
    public static SelfReturnFragment getInstance(String id, String recyclingId, String count) {
        SelfReturnFragment fragment = new SelfReturnFragment();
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

    private void showWarehouse() {
        ViewGroup rootView = ((RecoveryActivity)mActivity).getRootView();
        WarehousePopupWindow.create(mActivity, warehouses, position -> {
            // Only the id is submitted later; the name is shown to the user.
            warehouseId = warehouses.get(position).getId();
            tvWarehouse.setText(warehouses.get(position).getChineseName());
        })
                .setDimView(rootView)
                .setAnimationStyle(R.style.anim_popup_dir)
                .apply()
                .showAtAnchorView(rootView, 4, 0);
    }

    @Override
    protected void initView(View view) {
        TextView tvLabelVehicle = view.findViewById(R.id.tv_label_vehicle);
        // The orange asterisk marks the four fields that selfReturn requires: vehicle, quantity,
        // warehouse and time.
        tvLabelVehicle.setText(Html.fromHtml("车牌号<font color=\"#EF6001\">*</font>"));
        TextView tvLabelTotal = view.findViewById(R.id.tv_label_total);
        tvLabelTotal.setText(Html.fromHtml("归还数量<font color=\"#EF6001\">*</font>"));
        TextView tvLabelWarehouse = view.findViewById(R.id.tv_label_warehouse);
        tvLabelWarehouse.setText(Html.fromHtml("归还仓库<font color=\"#EF6001\">*</font>"));
        TextView tvLabelTime = view.findViewById(R.id.tv_label_time);
        tvLabelTime.setText(Html.fromHtml("预计归还时间<font color=\"#EF6001\">*</font>"));
        etVehicle = view.findViewById(R.id.et_vehicle);
        etDriver = view.findViewById(R.id.et_driver);
        etPhone = view.findViewById(R.id.et_phone);
        etCode = view.findViewById(R.id.et_code);
        etTotal = view.findViewById(R.id.et_total);
        tvWarehouse = view.findViewById(R.id.tv_warehouse);
        tvTime = view.findViewById(R.id.tv_time);
        tvWarehouse.setOnClickListener(this);
        tvTime.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.managemodule_fragment_self_return;
    }

    public boolean vehicleValid(String vehicle) {
        // String.matches needs the whole input to fit the pattern, not just a part of it.
        return vehicle.matches(ManageConstants.VEHICLE_NUMBER);
    }

    public boolean driverNameValid(String name) {
        return name.matches(ManageConstants.DRIVER_NAME);
    }

    @Override
    public void getWarehouseList(List<WarehouseModel> models) {
        // A null result keeps the previous list; otherwise the contents are replaced in place, so
        // the field keeps pointing at the same list.
        if (models != null) {
            warehouses.clear();
            warehouses.addAll(models);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        mPresenter = new RecoveryPresenter(this);
        // The presenter must exist before this request and before selfReturn calls it.
        mPresenter.getWarehouseList();
        if (getArguments() != null) {
            id = getArguments().getString("id");
            recyclingId = getArguments().getString("recyclingId");
            count = getArguments().getString("count");
            if (count != null) {
                // Relies on initView having bound etTotal already. Passes 0 and the count as an
                // int, so "5" gives setModule(0, 5, ...), with a callback that does nothing.
                etTotal.setModule(0, StringEKt.parseInt(count), new MaxEditTextView.ICall() {
                    @Override
                    public void call(String data) {

                    }
                });
            }
            // This runs even when count is null, so the field gets whatever was passed.
            etTotal.setText(count);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.tv_warehouse) {
            // The keyboard is closed before either popup opens.
            mActivity.hideSoftKeyboard();
            showWarehouse();
        } else if (viewId == R.id.tv_time) {
            mActivity.hideSoftKeyboard();
            showDatePicker();
        }
    }

    public void selfReturn() {
        String vehicle = etVehicle.getText().toString();
        String driver = etDriver.getText().toString();
        String phone = etPhone.getText().toString();
        String code = etCode.getText().toString();
        String total = etTotal.getText().toString();
        String time = tvTime.getText().toString();
        // The checks run in this order, and the first failure shows its message and returns, so
        // each tap shows at most one message.
        if (TextUtils.isEmpty(vehicle)) {
            showMessage("请输入车牌号");
            return;
        }
        if (!vehicleValid(vehicle)) {
            showMessage("请输入正确的车牌号");
            return;
        }
        // Driver, phone and ID number are optional and are checked only when non-empty.
        if (!TextUtils.isEmpty(driver)) {
            if (!driverNameValid(driver)) {
                showMessage("请输入正确的司机姓名");
                return;
            }
        }
        if (!TextUtils.isEmpty(phone)) {
            // Only the length is checked, so any 11 characters pass.
            if (phone.length() != 11) {
                showMessage("请输入正确的手机号码");
                return;
            }
        }
        if (!TextUtils.isEmpty(code)) {
            // An ID number passes with 15 or 18 characters; for example, 17 fails.
            if (code.length() != 15 && code.length() != 18) {
                showMessage("请输入正确的身份证号");
                return;
            }
        }
        // An empty field or "0" is rejected; "3" passes.
        if (TextUtils.isEmpty(total) || Integer.valueOf(total) <= 0) {
            showMessage("请输入正确的归还数量");
            return;
        }
        if (TextUtils.isEmpty(warehouseId)) {
            showMessage("请选择归还仓库");
            return;
        }
        if (TextUtils.isEmpty(time)) {
            showMessage("请选择归还时间");
            return;
        }
        // The final "1" is the literal this fragment sends, where TakeReturnFragment sends "2".
        mPresenter.selfReturn(recyclingId, id, vehicle, driver, phone, code, total, warehouseId, time, "1");
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        // etTotal is null until initView binds the views, so the keyboard is closed for all five
        // inputs only once they exist.
        if (!visible && etTotal != null) {
            CommonUtils.closeKeyboard((AppCompatActivity) etTotal.getContext(),
                    etVehicle, etDriver, etPhone, etCode, etTotal);
        }
        super.setUserVisibleHint(visible);
    }
}
