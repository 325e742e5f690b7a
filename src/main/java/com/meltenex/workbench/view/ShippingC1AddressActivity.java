/*
 * Lists the user's addresses page by page with masked contact details, and offers a toolbar action
 * that opens an add-address screen. initData requests page 1 and subscribes to the event bus, so
 * an "addAddressSuccess" message reloads from page 1. Pull-to-refresh asks for page 1 and
 * load-more for page + 1. refreshUI stores the page that arrived, toggles load-more, posts a
 * HAS_NEXT flag on the bus, and either replaces or extends the manages list that the adapter
 * shows.
 */
package com.meltenex.workbench.view;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.meltenex.basemodule.adapter.CommonAdapter;
import com.meltenex.basemodule.adapter.CustomViewHolder;
import com.meltenex.basemodule.base.BaseActivity;
import com.meltenex.basemodule.base.CustomToolbar;
import com.meltenex.basemodule.base.PageInfo;
import com.meltenex.basemodule.event.CustomBooleanMsg;
import com.meltenex.basemodule.event.InformMsg;
import com.meltenex.basemodule.event.RxBus;
import com.meltenex.basemodule.model.mine_model.ShippingC1AddressInfoModel;
import com.meltenex.basemodule.utils.ARouterManagerUtils;
import com.meltenex.basemodule.utils.StringUtils;
import com.meltenex.workbench.R;
import com.meltenex.workbench.contract.ShippingC1AddressContract;
import com.meltenex.workbench.presenter.ShippingC1AddressPresenter;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Consumer;

public class ShippingC1AddressActivity extends BaseActivity<ShippingC1AddressPresenter> implements ShippingC1AddressContract.View {
    private int page = 1;
    private RecyclerView rvList;
    private RefreshLayout refreshLayout;
    private CommonAdapter<ShippingC1AddressInfoModel> adapter;
    /**
     * This list is shared with the adapter and is cleared and filled in place. It is created at
     * field initialization, so it exists before initView builds the adapter on it.
     */
    private List<ShippingC1AddressInfoModel> manages = new ArrayList<>();
    private boolean hasNextPage;

    @Override
    public void configToolbar(CustomToolbar customToolbar) {
        customToolbar.setToolbarVisible(true)
                .setBackground(R.drawable.color_title)
                .setElevation(0)
                .setToolbarVisible(true)
                .setTitle("");


        customToolbar.setRightTextVisible(true);
        customToolbar.setRightText("添加新地址");
        customToolbar.setOnRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "addressManager" value is handed to the routing helper. The list reloads
                // only when an InformMsg of type addAddressSuccess later reaches the subscriber
                // set up in initData.
                ARouterManagerUtils.gotoAddAddressActivity("addressManager");
            }
        });
    }

    @Override
    public int getContentView() {
        return R.layout.minemodule_acitivity_load_c1_address;
    }

    @Override
    protected void initData() {
        super.initData();
        mPresenter = new ShippingC1AddressPresenter(this);
        page = 1;
        mPresenter.getShippingC1AddressList(page);

        // The subscription is passed to addDisposable to be tracked with the activity. On a
        // matching message, the subscriber resets page to 1 before requesting, so refreshUI
        // replaces rather than appends. Bus errors reach the second consumer, which does nothing.
        addDisposable(RxBus.getInstanceBus()
                .doSubscribe(InformMsg.class, new Consumer<InformMsg>() {
                    @Override
                    public void accept(InformMsg informMsg) throws Exception {
                        if ("addAddressSuccess".equals(informMsg.getType())){
                            page = 1;
                            mPresenter.getShippingC1AddressList(page);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // errors from the event bus are ignored
                    }
                }));
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        rvList = findViewById(R.id.rv_list);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        refreshLayout = findViewById(R.id.srl);
        // Refresh resets page to 1. finishRefresh is called at once, not when the data arrives.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            page = 1;
            mPresenter.getShippingC1AddressList(page);
            refreshLayout.finishRefresh();
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            // page is not advanced here. refreshUI stores pageNum when the result comes back.
            mPresenter.getShippingC1AddressList(page + 1);
            refreshLayout.finishLoadMore();
        });

        adapter = new CommonAdapter<ShippingC1AddressInfoModel>(mContext,R.layout.minemodule_item_load_c1_address,manages ) {
            @Override
            public void convert(CustomViewHolder viewHolder, ShippingC1AddressInfoModel model, int position) {

                // A visible value of "2" switches the row to masked mode. In that mode the name,
                // phone and company go through StringUtils.getHideName, and the address line shows
                // province, city and area instead of the street detail. Any other value shows the
                // name and company unchanged and passes the phone through getHidePhoneNum.
                String visible = model.getVisible();

                TextView contactName = (TextView) viewHolder.getView(R.id.tv_contact_name);
                String contactNameStr = model.getContactName();
                contactName.setText("2".equals(visible) ? StringUtils.getHideName(contactNameStr,1,0) : contactNameStr);

                TextView simple = (TextView) viewHolder.getView(R.id.tv_simple);
                // tv_simple gets the first character of the unmasked name. An empty or null name
                // sets it blank so a recycled view does not keep an earlier letter.
                if (!TextUtils.isEmpty(contactNameStr)){
                    simple.setText(contactNameStr.subSequence(0,1));
                }else{
                    simple.setText("");
                }

                TextView mobile = (TextView) viewHolder.getView(R.id.tv_contact_phone);
                String contactMobile = model.getContactMobile();
                TextView tvAddress = (TextView) viewHolder.getView(R.id.tv_address);
                if ("2".equals(visible)){
                    contactMobile = StringUtils.getHideName(contactMobile,0,4);
                    mobile.setText(contactMobile);
                    // In masked mode, province P, city C and area A give "P C-A". Formatting with
                    // %s leaves the text unchanged.
                    String cityName = model.getProvinceName()  + " " + model.getCityName() + "-" + model.getAreaName();
                    tvAddress.setText(String.format("%s", cityName));

                }else{
                    contactMobile = StringUtils.getHidePhoneNum(contactMobile);
                    mobile.setText(contactMobile);
                    // In unmasked mode, city C, area A and detail D give "C A-D".
                    String cityName = model.getCityName() + " " + model.getAreaName() + "-" + model.getDetailAddress();
                    tvAddress.setText(String.format("%s", cityName));

                }

                TextView name = (TextView) viewHolder.getView(R.id.tv_company);
                String addressName = model.getAddressName();
                if ("2".equals(visible)){
                    addressName = StringUtils.getHideName(addressName,1,1);
                }
                name.setText(addressName);


                // An enabled value of "1" or "0" sets its own background, text colour and fixed
                // label, and any other value hides the tag. Each visible branch sets all of these
                // so a recycled row does not keep the other state.
                String enable = model.getEnabled();
                TextView enable1 = (TextView) viewHolder.getView(R.id.tv_enabled);
                if ("1".equals(enable)){
                    enable1.setVisibility(View.VISIBLE);
                    enable1.setBackgroundResource(R.drawable.rectangle_f2f2f2_2dr);
                    enable1.setTextColor(Color.parseColor("#0D4178"));
                    enable1.setText("启用中");
                }else if ("0".equals(enable)){
                    enable1.setVisibility(View.VISIBLE);
                    enable1.setBackgroundResource(R.drawable.rectangle_eff2f8_2dr);
                    enable1.setTextColor(Color.parseColor("#666666"));
                    enable1.setText("禁用中");
                }else{
                    enable1.setVisibility(View.GONE);
                }
            }

        };

        rvList.setAdapter(adapter);

    }

    @Override
    public void dismissSwipeRefresh() {

    }

    /**
     * pageNum is what the presenter passes back; the activity's page field takes it, and the append
     * branch checks that field.
     */
    @Override
    public void refreshUI(int pageNum,PageInfo<ShippingC1AddressInfoModel> model) {
        page = pageNum;

        hasNextPage = model.isHasNextPage();
        refreshLayout.setEnableLoadMore(hasNextPage);

        // Every result, first page or later, posts its hasNextPage flag on the bus under HAS_NEXT.
        RxBus.getInstanceBus().post(new CustomBooleanMsg("HAS_NEXT",hasNextPage));

        // Page 1 always clears the list. A null or empty list leaves it empty, and the whole list
        // is redrawn.
        if (pageNum == 1){
            manages.clear();
            if (model.getList() != null){
                manages.addAll(model.getList());
            }

            adapter.notifyDataSetChanged();
        }

        // Later pages are appended and the whole list is redrawn. A null or empty later page
        // changes nothing. page was set to pageNum above, so this test sees the page that arrived.
        if (model.getList() != null && !model.getList().isEmpty() && page > 1){
            manages.addAll(model.getList());
            adapter.notifyDataSetChanged();
        }
    }

}
