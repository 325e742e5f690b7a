/*
 * Lists the addresses passed in the launching intent under "list" and returns the tapped row's
 * index as "position" with RESULT_OK, then finishes. The row whose index matches the
 * "currentAddressPosition" extra is shown checked; with -1, no row is.
 */
package com.meltenex.orders.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meltenex.basemodule.adapter.CommonAdapter;
import com.meltenex.basemodule.adapter.CustomViewHolder;
import com.meltenex.basemodule.base.BaseActivity;
import com.meltenex.basemodule.base.CustomToolbar;
import com.meltenex.basemodule.model.order_model.AddressesAndTypesModel;
import com.meltenex.orders.R;

import java.util.ArrayList;
import java.util.List;

public class PublishAddressActivity extends BaseActivity {
    private RecyclerView rvList;
    private CommonAdapter<AddressesAndTypesModel> adapter;
    private List<AddressesAndTypesModel> data = new ArrayList<>();
    private int currentAddressPosition = -1;

    @Override
    public void configToolbar(CustomToolbar toolbar) {
        toolbar.setToolbarVisible(true).setBackground(R.drawable.color_title)
                .setElevation(0).setToolbarVisible(true)
                .setTitle("收货地址");
        Intent intent = getIntent();
        // The adapter built in initView keeps whichever list data refers to at that moment, so
        // this assignment has to be done by then. A missing extra becomes an empty list.
        data = intent.getParcelableArrayListExtra("list");
        if (data == null) {
            data = new ArrayList<>();
        }
        currentAddressPosition = intent.getIntExtra("currentAddressPosition",-1);

    }

    @Override
    public int getContentView() {
        return R.layout.activity_publish_address_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        rvList = findViewById(R.id.rv_list);
        adapter = new CommonAdapter<AddressesAndTypesModel>(this, R.layout.item_publish_customer_address, data) {
            @Override
            public void convert(CustomViewHolder holder, AddressesAndTypesModel bean, int position) {
                TextView tvAddressName = holder.getView(R.id.tv_address_name);
                tvAddressName.setText(String.format("%s-%s-%s", bean.getProvinceName(), bean.getCityName(), bean.getAreaName()));
                TextView tvAddress = holder.getView(R.id.tv_address);
                tvAddress.setText(bean.getDetailAddress());
                TextView tvContactName = holder.getView(R.id.tv_contact_name);
                tvContactName.setText(String.format("%s  %s", bean.getContactName(), bean.getContactMobile()));
                final RadioButton radioButton = holder.getView(R.id.rb_item);
                // Both states are set because row views are recycled, so a reused row must not
                // keep an earlier check.
                if (currentAddressPosition == position) {
                    radioButton.setChecked(true);
                }else{
                    radioButton.setChecked(false);
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The radio is checked for visual feedback only; the result carries just
                        // the adapter position.
                        radioButton.setChecked(true);
                        Intent intent = new Intent();
                        intent.putExtra("position", position);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });

            }
        };
        rvList.setAdapter(adapter);
    }
}
