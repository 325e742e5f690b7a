/*
 * Lists the current user's vouchers and styles each card by its state. The CouponPresenter is
 * created in initView and owns the item list, and the adapter is built around that list. The
 * presenter fills the list and calls refreshItem to redraw it. Data is requested from initData,
 * and again on every pull-to-refresh, through refreshData. initView creates the presenter before
 * it calls initRv, because the adapter is built from mPresenter.getItemList().
 */
package com.meltenex.workbench.view;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.meltenex.basemodule.adapter.CommonAdapter;
import com.meltenex.basemodule.adapter.CustomViewHolder;
import com.meltenex.basemodule.base.BaseActivity;
import com.meltenex.basemodule.base.CustomToolbar;
import com.meltenex.basemodule.model.mine_model.CurrentUserCouponModel;
import com.meltenex.basemodule.utils.kotlin.StringEKt;
import com.meltenex.basemodule.utils.kotlin.ViewEKt;
import com.meltenex.workbench.R;
import com.meltenex.workbench.contract.CouponContract;
import com.meltenex.workbench.presenter.CouponPresenter;

/**
 * 我的-代金券
 */
@Route(path = "/mm/CouponActivity")
public class CouponActivity extends BaseActivity<CouponPresenter> implements CouponContract.View {
    @Override
    public void configToolbar(CustomToolbar toolbar) {
        // The built-in toolbar is hidden, and the layout supplies its own close button, mCancelIv.
        toolbar.setToolbarVisible(false);
    }

    @Override
    public int getContentView() {
        return R.layout.mm_a_coupon;
    }

    @Override
    protected void initData() {
        super.initData();
        refreshData();
    }

    private void refreshData() {
        // Guards against a call before initView has created the presenter; such a call does
        // nothing and is not retried.
        if (mPresenter == null) return;
        mPresenter.getCurrentUserCoupon();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // mCancelIv is bound in initView, so this listener needs initView to have run first.
        mCancelIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private ImageView mCancelIv;
    private RecyclerView mRv;
    private SmartRefreshLayout mSrl;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Created before initRv, which reads the presenter's item list to build the adapter.
        mPresenter = new CouponPresenter(this);

        mCancelIv = findViewById(R.id.cancel_iv);
        mRv = findViewById(R.id.rv);
        mSrl = findViewById(R.id.srl);

        initRv();
    }

    private void initRv() {
        // A pull reloads through the same path as initData; refreshItem stops the spinner once the
        // presenter reports back.
        mSrl.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refreshData();
            }
        });
        mAdapter = new CommonAdapter<CurrentUserCouponModel>(
                this, R.layout.mm_item_coupon, mPresenter.getItemList()
        ) {

            // Applies one look to a card: the card background image, one parsed color for both the
            // amount text and its icon tint, and the visibility of the validity group.
            // Color.parseColor throws on a malformed string, so each caller passes a literal hex
            // color.
            private void setItemStyle(
                    ImageView iv,
                    TextView moneyTv,
                    ImageView moneyIv,
                    Group gGroup,
                    int ivResId,
                    String color,
                    int gGroupVisible
            ) {
                iv.setImageResource(ivResId);
                int realColor = Color.parseColor(color);
                moneyIv.setColorFilter(realColor);
                moneyTv.setTextColor(realColor);
                ViewEKt.setNewVisibility(gGroup, gGroupVisible);
            }

            @Override
            public void convert(CustomViewHolder holder, CurrentUserCouponModel model, final int position) {
                final ConstraintLayout itemCl = holder.getView(R.id.le_integral_cl);
                // Scaling is posted to the item's message queue, so it runs after the current bind
                // instead of during it.
                itemCl.post(new Runnable() {
                    @Override
                    public void run() {
                        ViewEKt.scaleView(itemCl, false);
                    }
                });
                final TextView moneyTv = holder.getView(R.id.money_tv);
                // With the pattern #.###, an amount of 50.0 shows as 50 and 12.5 shows as 12.5, so
                // trailing zeros are dropped.
                moneyTv.setText(StringEKt.formatNumber(model.getCouponAmount(), "#.###"));
                TextView tv = holder.getView(R.id.money_type_tv);
                tv.setText("代金券");
                tv = holder.getView(R.id.validity_time_str_tv);
                tv.setText("有效期");
                Group validityTimeG = holder.getView(R.id.validity_time_g);
                tv = holder.getView(R.id.validity_time_tv);
                // Both dates are joined with a tilde and every dash becomes a dot; a null date
                // appears as the text null through string concatenation.
                tv.setText((model.getValidBeginDate() + " ~ " + model.getValidEndDate()).replace("-", "."));
                final ImageView itemIv = holder.getView(R.id.iv);
                final ImageView moneyIv = holder.getView(R.id.money_iv);
                // Expired and used cards share a grey color and hide the validity dates, and
                // differ only in their image. Unused cards keep the dates visible and take their
                // image and color from their style value. A state or style with no case here
                // changes nothing, so the card keeps whatever a recycled holder last showed.
                switch (model.getGoodsStateEnum()) {
                    case EXPIRED:
                        setItemStyle(
                                itemIv,
                                moneyTv,
                                moneyIv,
                                validityTimeG,
                                R.drawable.ic_coupon_00,
                                "#CDCED0",
                                View.GONE
                        );
                        break;
                    case USED:
                        setItemStyle(
                                itemIv,
                                moneyTv,
                                moneyIv,
                                validityTimeG,
                                R.drawable.ic_coupon_01,
                                "#CDCED0",
                                View.GONE
                        );
                        break;
                    case UNUSED:
                        switch (model.getStyle()) {
                            case COUPON_50:
                                setItemStyle(
                                        itemIv,
                                        moneyTv,
                                        moneyIv,
                                        validityTimeG,
                                        R.drawable.ic_coupon_1,
                                        "#FF7721",
                                        View.VISIBLE
                                );
                                break;
                            case COUPON_100:
                                setItemStyle(
                                        itemIv,
                                        moneyTv,
                                        moneyIv,
                                        validityTimeG,
                                        R.drawable.ic_coupon_2,
                                        "#FFB100",
                                        View.VISIBLE
                                );
                                break;
                            case COUPON_500:
                                setItemStyle(
                                        itemIv,
                                        moneyTv,
                                        moneyIv,
                                        validityTimeG,
                                        R.drawable.ic_coupon_3,
                                        "#58D28F",
                                        View.VISIBLE
                                );
                                break;
                            case COUPON_1000:
                                setItemStyle(
                                        itemIv,
                                        moneyTv,
                                        moneyIv,
                                        validityTimeG,
                                        R.drawable.ic_coupon_4,
                                        "#79B7FF",
                                        View.VISIBLE
                                );
                                break;
                        }
                        break;
                }
            }
        };
        mRv.setAdapter(mAdapter);
    }

    /**
     * Assigned in initRv; refreshItem relies on it having been set.
     */
    private CommonAdapter<CurrentUserCouponModel> mAdapter;

    @Override
    protected void setStatusBar() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.color_title)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    public void refreshItem() {
        // Stops the pull spinner, then redraws from the list the presenter has already updated.
        mSrl.finishRefresh();
        mAdapter.notifyDataSetChanged();
    }
}
