/*
 * Lists coupons the user can buy with points, with pull-to-refresh. initView creates the presenter
 * first, then builds the adapter over the presenter's item list. initData and the pull gesture
 * both ask the presenter to load goods. When refreshItem, the contract callback, runs, it stops
 * the refresh spinner and redraws the rows. Each row shows price, validity and coupon amount in a
 * colour chosen by its style. Tapping a row opens IntegralDetailActivity with that goods item id.
 */
package com.meltenex.workbench.view;

import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gyf.immersionbar.ImmersionBar;
import com.jakewharton.rxbinding3.view.RxView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.meltenex.basemodule.adapter.CommonAdapter;
import com.meltenex.basemodule.adapter.CustomViewHolder;
import com.meltenex.basemodule.base.BaseActivity;
import com.meltenex.basemodule.base.CustomToolbar;
import com.meltenex.basemodule.constants.GoodPriceUnitEnum;
import com.meltenex.basemodule.constants.GoodValidityPeriodUnitEnum;
import com.meltenex.basemodule.model.mine_model.AllGoodsListModel;
import com.meltenex.basemodule.utils.kotlin.StringEKt;
import com.meltenex.basemodule.utils.kotlin.ViewEKt;
import com.meltenex.workbench.R;
import com.meltenex.workbench.contract.LeIntegralContract;
import com.meltenex.workbench.presenter.LeIntegralPresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

/**
 * 积分兑换商品列表
 */
@Route(path = "/mm/LeIntegralActivity")
public class LeIntegralActivity extends BaseActivity<LeIntegralPresenter> implements LeIntegralContract.View {

    private ImageView mCancelIv;
    private ImageView mDescIv;
    private SmartRefreshLayout mSrl;
    private RecyclerView mRv;

    /**
     * Built in initRv over the list from mPresenter.getItemList(). Rows change on screen only
     * after refreshItem calls notifyDataSetChanged.
     */
    private CommonAdapter<AllGoodsListModel> mAdapter;

    @Override
    protected void initData() {
        super.initData();
        // refreshData does nothing while the presenter is still null.
        refreshData();
    }

    @Override
    protected void initEvent() {
        super.initEvent();

        mCancelIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Throttled to one accepted click per second, so a fast double tap opens the rules screen
        // only once.
        addDisposable(RxView.clicks(mDescIv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> {
                    navigationTo(LeIntegralDescActivity.class);
                }));
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        // Must run before initRv, which passes mPresenter.getItemList() to the adapter.
        mPresenter = new LeIntegralPresenter(this);

        mCancelIv = (ImageView) findViewById(R.id.cancel_iv);
        mDescIv = (ImageView) findViewById(R.id.desc_iv);
        mRv = (RecyclerView) findViewById(R.id.rv);
        mSrl = (SmartRefreshLayout) findViewById(R.id.srl);

        initRv();
    }

    private void initRv() {
        // A pull-down gesture runs the same load as first start.
        mSrl.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refreshData();
            }
        });

        Point p = new Point();
        getWindow().getWindowManager().getDefaultDisplay().getSize(p);
        mAdapter = new CommonAdapter<AllGoodsListModel>(this, R.layout.mm_item_le_integral, mPresenter.getItemList()) {
            @Override
            public void convert(final CustomViewHolder holder, final AllGoodsListModel model, final int position) {
                //单个数据加载
                final ConstraintLayout root = holder.getView(R.id.le_integral_cl);
                // Scaling is queued with post instead of run during binding, so it happens after
                // the current bind has finished.
                root.post(new Runnable() {
                    @Override
                    public void run() {
                        ViewEKt.scaleView(root, false);
                    }
                });

                TextView moneyTypeTv = holder.getView(R.id.money_type_tv);
                moneyTypeTv.setText("代金券");
                TextView integralNumberTv = holder.getView(R.id.integral_number_tv);
                // The price is formatted with up to three decimals and followed by the unit text
                // for the model's unit code.
                integralNumberTv.setText(StringEKt.formatNumber(model.getGoodsPrice(),"#.###")+GoodPriceUnitEnum.valueOfEnum(model.getGoodsPriceUnit()).getValue());
                TextView validityTimeTv = holder.getView(R.id.validity_time_tv);
                validityTimeTv.setText("有效期"+model.getValidityDate()+GoodValidityPeriodUnitEnum.valueOfEnum(model.getValidityDateUnit()).getValue());

                ImageView iv = holder.getView(R.id.iv);
                ImageView ivMoney = holder.getView(R.id.money_iv);
                TextView tvMoney = holder.getView(R.id.money_tv);
                tvMoney.setText(StringEKt.formatNumber(model.getCouponAmount(),"#.###"));
                // Each of the four coupon styles picks its own icon and colour, which are applied
                // to both the amount text and the money icon tint.
                switch (model.getStyle()){
                    case COUPON_50:{
                        setItemStyle(iv,ivMoney,tvMoney,R.drawable.ic_le_integral_1,"#FF7721");
                        break;
                    }
                    case COUPON_100:{
                        setItemStyle(iv,ivMoney,tvMoney,R.drawable.ic_le_integral_2,"#FFB100");
                        break;
                    }
                    case COUPON_500:{
                        setItemStyle(iv,ivMoney,tvMoney,R.drawable.ic_le_integral_3,"#58D28F");
                        break;
                    }
                    case COUPON_1000:{
                        setItemStyle(iv,ivMoney,tvMoney,R.drawable.ic_le_integral_4,"#79B7FF");
                        break;
                    }
                }

                // The listener is set on every bind so it captures this row's model, even when the
                // view is reused.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntegralDetailActivity.startActivity(LeIntegralActivity.this, model.getGoodsItemId());
                    }
                });
            }
        };
        mRv.setAdapter(mAdapter);
    }

    /**
     * Guards calls made before initView has created the presenter.
     */
    private void refreshData() {
        if (mPresenter == null) {
            return;
        }
        mPresenter.getAllGoods();
    }

    /**
     * Ends the pull-to-refresh animation, whether it was started by a gesture or not, then redraws
     * all rows.
     */
    @Override
    public void refreshItem() {
        mSrl.finishRefresh();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void setStatusBar() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.color_title)     //状态栏颜色，不写默认透明色
                .statusBarDarkFont(true)   //状态栏字体是深色，不写默认为亮色
                .init();
    }

    @Override
    public void configToolbar(CustomToolbar customToolbar) {
        customToolbar.setToolbarVisible(false);/*setToolbarVisible(false)-->没有工具条*/
    }

    @Override
    public int getContentView() {
        return R.layout.mm_a_le_integral;
    }

    /**
     * Parses the colour string on each bind and applies the same colour to the icon tint and the
     * amount text.
     */
    private void setItemStyle(ImageView iv,ImageView ivMoney,TextView tvMoney,int iconRes,String color){
        iv.setImageResource(iconRes);
        ivMoney.setColorFilter(Color.parseColor(color));
        tvMoney.setTextColor(Color.parseColor(color));
    }
}
