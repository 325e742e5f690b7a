/*
 * Shows the details of one shipping address, whose id arrives as the "addressId" intent extra that
 * the list screen sets. initData reads the id, creates the presenter and requests the detail for
 * that id. refreshUI then fills the text views that initView looked up, so those views must exist
 * before a result is applied.
 */
package com.meltenex.workbench.view;

import android.os.Bundle;
import android.widget.TextView;

import com.meltenex.basemodule.base.BaseActivity;
import com.meltenex.basemodule.base.CustomToolbar;
import com.meltenex.basemodule.model.mine_model.ShippingAddressDetailInfoModel;
import com.meltenex.workbench.R;
import com.meltenex.workbench.contract.ShippingAddressDetailContract;
import com.meltenex.workbench.presenter.ShippingAddressDetailPresenter;

public class ShippingAddressDetailActivity extends BaseActivity<ShippingAddressDetailPresenter> implements ShippingAddressDetailContract.View {

    private TextView mTvAddressName;
    private TextView mTvAddressCity;
    private TextView mTvAddressStreet;
    private TextView mTvContactName;
    private TextView mTvPlateType;
    private TextView mTvInventory;
    @Override
    public void configToolbar(CustomToolbar customToolbar) {
        customToolbar.setToolbarVisible(true)
                .setBackground(R.drawable.color_title)
                .setElevation(0)
                .setToolbarVisible(true)
                .setTitle(getString(R.string.minemodule_title_address_detail));
    }

    @Override
    public int getContentView() {
        return R.layout.minemodule_activity_shipping_address_detail;
    }

    @Override
    protected void initData() {
        super.initData();
        // getStringExtra returns null when the extra is absent, and the value is handed to the
        // presenter as it is.
        String addressId = getIntent().getStringExtra("addressId");
        mPresenter = new ShippingAddressDetailPresenter(this);
        mPresenter.getShippingAddressDetail(addressId);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mTvAddressName = findViewById(R.id.tv_address_name);
        mTvAddressCity = findViewById(R.id.tv_address_city);
        mTvAddressStreet = findViewById(R.id.tv_address_street);
        mTvContactName = findViewById(R.id.tv_contact_name);
        mTvPlateType = findViewById(R.id.tv_plate_type);
        mTvInventory = findViewById(R.id.tv_inventory);
    }

    @Override
    public void refreshUI(ShippingAddressDetailInfoModel model) {
        mTvAddressName.setText(model.getAddressName());
        mTvAddressCity.setText(model.getCityDetail());
        // The contact is shown as name-mobile, for example A-B. A null part is concatenated as the
        // text "null".
        mTvContactName.setText(model.getContactName() + "-" + model.getContactMobile());
        mTvAddressStreet.setText(model.getDetailAddress());
        // The line is a fixed prefix label, then the percent value, then a literal percent sign.
        mTvInventory.setText("保有量："+model.getProductPercent() + "%");
        // Category and second category are joined with a single space, the same format the list
        // rows use.
        mTvPlateType.setText(model.getProductCategoryName() + " " + model.getProductCategorySecondName());
    }
}
