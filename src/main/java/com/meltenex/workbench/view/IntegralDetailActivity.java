/*
 * Shows one coupon that can be bought with points and lets the user exchange it. initData reads
 * the goods item id and asks the presenter for its details. refreshUI is the contract callback
 * that receives the model. It fills the coupon, price and validity texts, stores the rounded price
 * and the user's score, and builds the two tab pages. The exchange button compares those stored
 * numbers. If the score covers the price, it opens DFIntegralExchange and closes this screen once
 * the dialog reports success. Until refreshUI has stored a model, the button does nothing.
 */
package com.meltenex.workbench.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Consumer;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.jakewharton.rxbinding3.view.RxView;
import com.meltenex.basemodule.adapter.CustomerPagerAdapter;
import com.meltenex.basemodule.base.BaseActivity;
import com.meltenex.basemodule.base.CustomToolbar;
import com.meltenex.basemodule.constants.GoodPriceUnitEnum;
import com.meltenex.basemodule.constants.GoodValidityPeriodUnitEnum;
import com.meltenex.basemodule.model.mine_model.IntegralDetailModel;
import com.meltenex.basemodule.router.ReflectUtils;
import com.meltenex.basemodule.utils.kotlin.StringEKt;
import com.meltenex.basemodule.utils.kotlin.ViewEKt;
import com.meltenex.workbench.R;
import com.meltenex.workbench.contract.IntegralDetailContract;
import com.meltenex.workbench.dialog.DFIntegralExchange;
import com.meltenex.workbench.presenter.IntegralDetailPresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class IntegralDetailActivity extends BaseActivity<IntegralDetailPresenter> implements IntegralDetailContract.View {

    private View mAllView;
    private TextView tv_coupon_amount;
    private TextView tv_exchange_text;
    private TextView tv_validity;
    private TextView tv_exchange;
    /**
     * Null until refreshUI receives a non-null model. The click handler checks this field to tell
     * whether data has arrived.
     */
    private IntegralDetailModel integralDetailModel;

    private ViewPager viewPager;
    private SlidingTabLayout stLayout;

    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * Titles pair with mFragments by position: the first tab shows page type "1" and the second
     * shows page type "2".
     */
    private final String[] mTitles = {"商品详情", "重要说明"};

    /**
     * Tab selected when the pager is built. No shown code changes it from 0.
     */
    private int index = 0;

    /**
     * Both values are set in refreshUI from the two-decimal formatted text, so the click check
     * uses the same rounding as the screen.
     */
    private double goodsPriceD;
    private double scoreD;
    private String itemId;

    @Override
    public void configToolbar(CustomToolbar customToolbar) {
        customToolbar.setToolbarVisible(true)
                .setBackground(R.drawable.color_title)
                .setElevation(0)//setElevation(0)-->去除阴影
                .setTitle("积分详情")
                .setRightIconVisible(true)
                .setRightIcon(R.drawable.ic_close_blue_x)
                .setOnRightIconClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ReflectUtils.navigationToHome(mContext, 2);
                    }
                });
    }

    @Override
    public int getContentView() {
        return R.layout.activity_integral_detail;
    }

    /**
     * Puts the id under the same "id" key that initData reads back.
     */
    public static void startActivity(AppCompatActivity mContext, String id) {
        Intent intent = new Intent(mContext, IntegralDetailActivity.class);
        intent.putExtra("id", id);
        mContext.startActivity(intent);
    }

    @Override
    protected void initData() {
        super.initData();
        // The presenter is created here because getIntegralDetail is called right after it.
        mPresenter = new IntegralDetailPresenter(IntegralDetailActivity.this);
        itemId = getIntent().getStringExtra("id");
        mPresenter.getIntegralDetail(itemId);
    }

    @Override
    protected void initEvent() {
        super.initEvent();

        // throttleFirst keeps only the first click in each one-second window, so a double tap
        // cannot open two dialogs.
        addDisposable(RxView.clicks(tv_exchange)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> {
                    if (integralDetailModel == null) return;
                    // Uses the same comparison as refreshUI. For example, score 120 against price
                    // 100 opens the dialog, while score 80 shows the shortage message.
                    if (scoreD>=goodsPriceD){
                        // The dialog gets the item id plus the coupon amount and price, both
                        // formatted with "0.##" as on screen.
                        DFIntegralExchange dfIntegralExchange = DFIntegralExchange.newInstance(itemId, StringEKt.formatNumber(integralDetailModel.getCouponAmount(),"0.##"), StringEKt.formatNumber(integralDetailModel.getGoodsPrice(),"0.##"));
                        dfIntegralExchange.show(getSupportFragmentManager(), "DFIntegralExchange");
                        // The consumer is set after show. Its callback reports success and
                        // finishes this screen, so the user returns to the previous screen.
                        dfIntegralExchange.setMConsumer(new Consumer<String>() {
                            @Override
                            public void accept(String s) {
                                showMessage("兑换成功");
                                finish();
                            }
                        });
                    }else {
                        showMessage("积分不足");
                    }
                }));
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mAllView = findViewById(R.id.all_view);
        tv_coupon_amount = (TextView) findViewById(R.id.tv_coupon_amount);
        tv_exchange_text = (TextView) findViewById(R.id.tv_exchange_text);
        tv_validity = (TextView) findViewById(R.id.tv_validity);
        tv_exchange = (TextView) findViewById(R.id.tv_exchange);
        viewPager = (ViewPager) findViewById(R.id.vp_content);
        stLayout = (SlidingTabLayout) findViewById(R.id.stlayout);
    }

    @Override
    public void refreshUI(IntegralDetailModel integralDetailModel) {
        // The container becomes visible before the null check, so the page shows even when no
        // model arrives.
        ViewEKt.setNewVisibility(mAllView, View.VISIBLE);
        if (integralDetailModel==null)return;

        this.integralDetailModel = integralDetailModel;

        tv_coupon_amount.setText(StringEKt.formatNumber(integralDetailModel.getCouponAmount(),"0.##"));

        // The price is parsed back from its formatted text rather than read raw, so the comparison
        // uses exactly the number the user sees.
        goodsPriceD = Double.parseDouble(StringEKt.formatNumber(integralDetailModel.getGoodsPrice(),"0.##"));
        scoreD = Double.parseDouble(StringEKt.formatNumber(integralDetailModel.getScore(),"0.##"));
        // The button's selected state and label follow the same test the click handler applies
        // later.
        if (scoreD>=goodsPriceD){
            tv_exchange.setSelected(true);
            tv_exchange.setText("马上兑换");
        }else {
            tv_exchange.setSelected(false);
            tv_exchange.setText("积分不足");
        }

        // Builds "需" + price + price-unit text + "兑换". The unit text comes from the model's unit
        // code via GoodPriceUnitEnum.
        tv_exchange_text.setText("需"+StringEKt.formatNumber(integralDetailModel.getGoodsPrice(),"0.##")+ GoodPriceUnitEnum.valueOfEnum(integralDetailModel.getGoodsPriceUnit()).getValue()+"兑换");

        // The validity number is followed by the unit text that GoodValidityPeriodUnitEnum gives
        // for the model's unit code.
        tv_validity.setText("有效期" + integralDetailModel.getValidityDate() + GoodValidityPeriodUnitEnum.valueOfEnum(integralDetailModel.getValidityDateUnit()).getValue());
        // Type "1" shows the first content block and type "2" the second, matching the order of
        // mTitles.
        mFragments.add(IntegralDetailTextFragment.newInstance("1"));
        mFragments.add(IntegralDetailTextFragment.newInstance("2"));
        CustomerPagerAdapter pagerAdapter = new CustomerPagerAdapter(getSupportFragmentManager(), mTitles, mFragments);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 keeps both pages alive while the user switches tabs.
        viewPager.setOffscreenPageLimit(2);
        // The tab strip is bound only after the adapter is set, because setViewPager reads the
        // pager's adapter to build its tabs.
        stLayout.setViewPager(viewPager);
        stLayout.setCurrentTab(index);




    }
}
