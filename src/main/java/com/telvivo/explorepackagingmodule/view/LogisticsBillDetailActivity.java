/*
 * Loads one logistics bill by the id in the intent, shows its goods, price and state, and for
 * unreconciled bills lets the user spend points and confirm the settlement. onResume asks the
 * presenter for the detail, and the presenter answers through refreshUI, which fills the goods
 * lists, the point cap, the totals and the layout for the bill's state. Tapping confirm fetches
 * the user info; mineInfoSuccess opens the confirm popup only for administrators, its confirm
 * calls completeSettle, and completeSuccess broadcasts a refresh and closes the screen. payment,
 * scoreValue and totalFinalNum are shared between refreshUI and the listeners it installs.
 */
package com.telvivo.explorepackagingmodule.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.jakewharton.rxbinding3.view.RxView;
import com.renmenex.thor.maxnumberet.MaxEditTextView;
import com.meltenex.basemodule.adapter.CommonAdapter;
import com.meltenex.basemodule.adapter.CustomViewHolder;
import com.meltenex.basemodule.base.BaseActivity;
import com.meltenex.basemodule.base.CustomToolbar;
import com.meltenex.basemodule.dialog.BillConfirmPopupWindow;
import com.meltenex.basemodule.event.InformMsg;
import com.meltenex.basemodule.event.RxBus;
import com.meltenex.basemodule.model.explore_packing.LogisticsBillCashCouponModel;
import com.meltenex.basemodule.model.explore_packing.LogisticsBillPayInfoModel;
import com.meltenex.basemodule.model.explore_packing.logisticsBillDetailModel;
import com.meltenex.basemodule.model.explore_packing.logisticsGoodsItemModel;
import com.meltenex.basemodule.model.mine_model.MineInfoModel;
import com.meltenex.basemodule.utils.KeyBoardListener;
import com.meltenex.basemodule.utils.kotlin.NumberUtils;
import com.meltenex.basemodule.utils.kotlin.StringEKt;
import com.meltenex.basemodule.utils.kotlin.ViewEKt;
import com.telvivo.explorepackagingmodule.R;
import com.telvivo.explorepackagingmodule.contract.LogisticsBillDetailContract;
import com.telvivo.explorepackagingmodule.presenter.LogisticsBillDetailPresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 预约账单详情
 */
public class LogisticsBillDetailActivity extends BaseActivity<LogisticsBillDetailPresenter> implements LogisticsBillDetailContract.View {


    private View mAllView;//数据加载完成后才显示
    private ImageView iv_status;//状态图标
    private TextView tv_status;//状态图标右侧文字
    private TextView tv_code;//预约单号
    private TextView tv_time;//预约时间
    private TextView tv_send_address;//起运地地址
    private TextView tv_receive_address;//目的地地址
    private LinearLayout ll_up_down;//物流商品信息 收起展开按钮
    private ImageView iv_up_down;//物流商品信息 收起展开箭头图标
    private TextView tv_up_down;//物流商品信息 收起展开文字

    /**
     * Reset to false on every refreshUI and flipped by ll_up_down; it decides whether the adapter
     * shows datas or datasEmp.
     */
    private boolean isShowMore=false;//是否显示全部数据
    private CommonAdapter<logisticsGoodsItemModel> adapter;
    private RecyclerView rv_list;//物流商品信息列表
    /**
     * Both lists are cleared and refilled in place in refreshUI, so the adapter, which first binds
     * datasEmp, keeps valid references.
     */
    private List<logisticsGoodsItemModel> datas=new ArrayList<>();//全部数据
    private List<logisticsGoodsItemModel> datasEmp=new ArrayList<>();//裁剪过的数据

    private TextView tv_expense_type;//计费方式
    private TextView tv_total;//金额合计

    private RelativeLayout rl_choose_coupons;//选择优惠券按钮
    private MaxEditTextView et_integral_num; //积分数量
    private TextView tv_integral_unit;//积分单位
    private ImageView iv_edit;//积分可编辑图标

    private LinearLayout ll_total_final;//实付总计（与已支付金额互斥）

    private TextView tv_total_final;//实付总计文字
    private LinearLayout ll_pay_money;//已支付金额（与实付总计互斥）
    private TextView tv_pay_total_text;//待支付，已支付 文字
    private TextView tv_no_pay_total;//待支付，已支付 金额

    private Button bt_confirm;//确认按钮

    /**
     * The most points the user may spend: the smaller of the available points and half the bill,
     * to two decimals.
     */
    double scoreValue;

    /**
     * Bill id from the intent extra "id"; both the detail fetch and the settlement use it.
     */
    private String id_2;

    /**
     * model and payment start as empty objects, and payment is replaced by an empty one when the
     * server sends none, so later reads never hit null.
     */
    private logisticsBillDetailModel model=new logisticsBillDetailModel();
    private LogisticsBillPayInfoModel payment=new LogisticsBillPayInfoModel();

    /**
     * Holds the registration made in refreshUI so that onDestroy can remove it.
     */
    private KeyBoardListener mKeyBoardListener;

    /**
     * Bill amount minus the points entered. It is recomputed in state "1" and whenever the points
     * field loses focus.
     */
    private String totalFinalNum;//实付总计 的数量

    private ArrayList<LogisticsBillCashCouponModel> coupons=new ArrayList<>();

    /**
     * Assigned only in showBillConfirmPopup; completeSuccess dismisses it, so it relies on the
     * popup having been shown first.
     */
    private BillConfirmPopupWindow billConfirmPopupWindow;//确认对账弹窗

    /**
     * Kept from configToolbar so refreshUI can set the title to the state text; configToolbar must
     * therefore run before any refresh.
     */
    private CustomToolbar customToolbar;

    @Override
    public void configToolbar(CustomToolbar customToolbar) {
        this.customToolbar=customToolbar;
        customToolbar.setToolbarVisible(true).setBackground(R.drawable.color_title).setElevation(0f).setToolbarVisible(true);
    }

    @Override
    public int getContentView() {
        return R.layout.logistics_bill_detail;
    }

    @Override
    protected void initData() {
        super.initData();
        // The presenter is created here because initEvent and onResume both call mPresenter.
        mPresenter=new LogisticsBillDetailPresenter(this);
        id_2 = getIntent().getStringExtra("id");
    }

    @Override
    protected void initEvent() {
        super.initEvent();

        // Toggles between the full and the trimmed goods list, swapping the adapter's data and
        // redrawing.
        addDisposable(
                RxView.clicks(ll_up_down)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(unit -> {
                            isShowMore=!isShowMore;
                            iv_up_down.setSelected(isShowMore);
                            tv_up_down.setText(isShowMore?"收起":"展开");
                            if(isShowMore){
                                adapter.setData(datas);
                            }else{
                                adapter.setData(datasEmp);
                            }
                            adapter.notifyDataSetChanged();
                        }));


        // throttleFirst drops extra taps within one second, so a double tap opens only one confirm
        // popup. The popup opens from mineInfoSuccess, once the user info shows an administrator.
        addDisposable(
                RxView.clicks(bt_confirm)
                        .throttleFirst(1, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(unit -> mPresenter.getMineInfo()));

    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        mAllView=(View) findViewById(R.id.all_view);
        iv_status=(ImageView) findViewById(R.id.iv_status); //状态图标
        tv_status=(TextView) findViewById(R.id.tv_status);
        tv_code=(TextView) findViewById(R.id.tv_code);
        tv_time=(TextView) findViewById(R.id.tv_time);
        tv_send_address=(TextView) findViewById(R.id.tv_send_address);
        tv_receive_address=(TextView) findViewById(R.id.tv_receive_address);
        ll_up_down=(LinearLayout)  findViewById(R.id.ll_up_down);
        iv_up_down=(ImageView) findViewById(R.id.iv_up_down);
        tv_up_down=(TextView) findViewById(R.id.tv_up_down);
        rv_list = (RecyclerView) findViewById(R.id.rv_list);//物品列表recyclerview


        tv_expense_type=(TextView) findViewById(R.id.tv_expense_type);

        tv_total=(TextView) findViewById(R.id.tv_total);
        rl_choose_coupons=(RelativeLayout) findViewById(R.id.rl_choose_coupons);

        et_integral_num=(MaxEditTextView) findViewById(R.id.et_integral_num);
        tv_integral_unit=(TextView) findViewById(R.id.tv_integral_unit);
        iv_edit=(ImageView) findViewById(R.id.iv_edit);

        ll_total_final=(LinearLayout) findViewById(R.id.ll_total_final);
        tv_total_final=(TextView) findViewById(R.id.tv_total_final);

        ll_pay_money=(LinearLayout) findViewById(R.id.ll_pay_money);
        tv_pay_total_text=(TextView) findViewById(R.id.tv_pay_total_text);
        tv_no_pay_total=(TextView) findViewById(R.id.tv_no_pay_total);

        bt_confirm=(Button) findViewById(R.id.bt_confirm);


        // The adapter starts on datasEmp, the trimmed list, which matches isShowMore being false.
        adapter=new CommonAdapter<logisticsGoodsItemModel>(mContext,R.layout.logistics_recycle_bill_detail_good_item,datasEmp){
            @Override
            public void convert(CustomViewHolder holder, logisticsGoodsItemModel item, int position) {
                TextView tv_goods_name=holder.getView(R.id.tv_goods_name);// 商品种类
                TextView tv_goods_num=holder.getView(R.id.tv_goods_num);// 商品数量

                tv_goods_name.setText(item.getGoodsName());
                // An empty number shows "0" with no unit; otherwise the unit text is appended, so
                // number "5" with unit "kg" shows "5kg".
                tv_goods_num.setText(TextUtils.isEmpty(item.getGoodsNumber())?"0":item.getGoodsNumber()+item.getGoodsUnitText());

            }
        };

        rv_list.setAdapter(adapter);


    }

    private void showBillConfirmPopup(){

        // The placeholder text set for zero points becomes "0", so completeSettle always receives
        // a numeric string.
        String integral=("暂无乐积分".equals(et_integral_num.getText()+""))?"0":(et_integral_num.getText()+"");
        // The popup shows the total, the points and the final amount as displayed; its confirm
        // sends the settlement for this bill id with those points.
        billConfirmPopupWindow=BillConfirmPopupWindow
                .create(this,
                        tv_total.getText().toString(),
                        integral,
                        tv_total_final.getText().toString(),
                        new BillConfirmPopupWindow.OnSelectListener() {
                            @Override
                            public void onConfirm() {
                                mPresenter.completeSettle(id_2,integral);
                            }
                        }).setAnchorView(rootView).apply();
        billConfirmPopupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);

    }

    @Override
    public void refreshUI(logisticsBillDetailModel model) {

        ViewEKt.setNewVisibility(mAllView,View.VISIBLE);//获取数据后显示ui

        this.model=model;

        // Every refresh starts with the goods list collapsed.
        isShowMore=false;

        datas.clear();
        datasEmp.clear();
        // When goods are null or empty both lists stay empty and ll_up_down keeps whatever
        // visibility it had before.
        if(model.getGoods()!=null&&model.getGoods().size()>0) {
            datas.addAll(model.getGoods());

            // With 5 items, datasEmp gets items 0 to 2, datas holds all 5, and the toggle appears
            // reading "展开".
            if (datas != null && datas.size() > 3) {//默认显示三条记录
                for (int i = 0; i < 3; i++) {
                    datasEmp.add(datas.get(i));
                }

                ll_up_down.setVisibility(View.VISIBLE);
                iv_up_down.setSelected(isShowMore);
                tv_up_down.setText(isShowMore ? "收起" : "展开");
            } else {
                datasEmp.addAll(model.getGoods());//不超过三条数据全部显示
                ll_up_down.setVisibility(View.GONE);
            }
        }
        // The lists were changed in place, so the adapter must be notified to redraw.
        adapter.notifyDataSetChanged();

        coupons.clear();//刷新前清空优惠券信息

        if(model.getPayment()!=null){
            payment=model.getPayment();
            if(payment.getCoupons()!=null&&payment.getCoupons().size()>0){
                coupons.addAll(payment.getCoupons());
            }
        }else{
            payment=new LogisticsBillPayInfoModel();
        }

        String expense_type=payment.getExpenseType();

        // "1" means a unit price and "2" means a whole-vehicle price; any other value hides the
        // label.
        if("1".equals(expense_type)){
            tv_expense_type.setVisibility(View.VISIBLE);
            tv_expense_type.setText("（计价类型：单价）");
        }else if("2".equals(expense_type)){
            tv_expense_type.setVisibility(View.VISIBLE);
            tv_expense_type.setText("（计价类型：整车价）");
        }else{
            tv_expense_type.setVisibility(View.GONE);
        }

        double amount=StringEKt.parseDouble(payment.getAmount());//总金额

        // Points may cover at most half of the bill: an amount of 300 gives maxScore 150.
        double maxScore=amount/2;

        NumberUtils.div(amount + "", 2, RoundingMode.HALF_DOWN, "2");

        tv_total.setText(amount+"");

        double scoreAmount=StringEKt.parseDouble(payment.getScoreAmount());//最大乐积分

        // 可用乐积分不超过总金额的一半
        scoreValue= StringEKt.parseDouble(StringEKt.formatNumber((scoreAmount>=maxScore?maxScore:scoreAmount)+"",2));
        // scoreValue goes to the points field together with a callback that does nothing here.
        et_integral_num.setModule(2, scoreValue, new MaxEditTextView.ICall() {
            @Override
            public void call(String content) {
            }
        });

        // When the field loses focus the entry is normalised to two decimals and the final total
        // is recomputed: amount 300 with entry 150 shows "150.00" and a final total of "150.00".
        et_integral_num.setOnFocusChangeListener(new MaxEditTextView.FocusChangeListenerCallback() {
            @Override
            public void onFocusChangeListener(View v, boolean hasFocus) {
                if(!hasFocus){//焦点关闭 重新校准数量
                    double enterValue = StringEKt.parseDouble(et_integral_num.getText() + "");

                    String val = StringEKt.formatNumber((enterValue + "") , 2);
                    et_integral_num.setText(val);

                    totalFinalNum=NumberUtils.sub(payment.getAmount()+"",val);
                    tv_total_final.setText(StringEKt.formatNumber(totalFinalNum,"#,##0.00"));
                }
            }
        });

        // Registered on every refresh; hiding the keyboard clears the field's focus, which
        // triggers the recalculation above.
        mKeyBoardListener = KeyBoardListener.setListener(this, new KeyBoardListener.OnKeyBoardChangeListener(){
            @Override
            public void keyBoardShow() {

            }

            @Override
            public void keyBoardHide() {
                et_integral_num.clearFocus();// 键盘关闭掉焦点
                et_integral_num.setSelected(false);// 设置边框
            }
        });


        tv_code.setText(TextUtils.isEmpty(model.getDemandCode())?"":"预约单号："+model.getDemandCode());
        // Dashes become dots and the first ten characters are kept, so a non-empty time must have
        // at least ten characters or substring throws.
        tv_time.setText(TextUtils.isEmpty(model.getReservationTime())?"":model.getReservationTime().replace("-", ".").substring(0,10));

        // Address parts are joined with String.format, so a null part appears as the text "null".
        tv_send_address.setText(String.format("%s %s %s%s", model.getFromProvinceName(), model.getFromCityName(), model.getFromAreaName(), model.getFromDetailAddress()));
        tv_receive_address.setText(String.format("%s %s %s%s", model.getToProvinceName(), model.getToCityName(), model.getToAreaName(), model.getToDetailAddress()));


        // The switch below needs a non-null state; a null one throws NullPointerException.
        String state=model.getState();

        tv_status.setText(model.getStateText());

        customToolbar.setTitle(model.getStateText());

        //状态 1:待对账  3:待付款 4:已付款
        switch (state){
            // State "1", awaiting reconciliation: the points field may be editable, the final
            // total shows and the confirm button is visible.
            case "1":
                iv_status.setImageResource(R.drawable.ic_status_yellow_hourglass);
                tv_status.setEnabled(true);
                ll_total_final.setVisibility(View.VISIBLE);
                ll_pay_money.setVisibility(View.GONE);
                bt_confirm.setVisibility(View.VISIBLE);
                // With no points available, the field shows a placeholder and is disabled, and the
                // final total is the server's settle amount, or "0.00" when that is empty.
                if(scoreAmount==0){
                    et_integral_num.setText("暂无乐积分");
                    et_integral_num.setEnabled(false);
                    tv_integral_unit.setVisibility(View.GONE);
                    iv_edit.setVisibility(View.GONE);

                    totalFinalNum=TextUtils.isEmpty(payment.getSettleAmount())? "0.00" : StringEKt.formatNumber(payment.getSettleAmount(),"#,##0.00");
                    tv_total_final.setText(totalFinalNum);
                }else{
                    et_integral_num.setText(StringEKt.formatNumber(scoreValue+"",2));
                    et_integral_num.setEnabled(true);
                    double enterValue = StringEKt.parseDouble(et_integral_num.getText() + "");
                    String enterdoubleValue = StringEKt.formatNumber((enterValue + ""), 2);
                    et_integral_num.setText(enterdoubleValue);


                    // Final total equals the amount minus the points, both as strings, for example
                    // "300" minus "150.00".
                    totalFinalNum=NumberUtils.sub(payment.getAmount()+"",enterdoubleValue);

                    tv_total_final.setText(StringEKt.formatNumber(totalFinalNum,"#,##0.00"));
                    iv_edit.setVisibility(View.VISIBLE);
                }



                break;
            // State "3", awaiting payment: the points are read-only and the settle amount shows as
            // the amount still due.
            case "3":
                iv_status.setImageResource(R.drawable.ic_status_yellow_hourglass);
                tv_status.setEnabled(true);
                et_integral_num.setText(StringEKt.formatNumber(scoreValue+"",2));

                et_integral_num.setEnabled(false);
                tv_integral_unit.setVisibility(View.VISIBLE);
                iv_edit.setVisibility(View.GONE);

                ll_total_final.setVisibility(View.GONE);
                ll_pay_money.setVisibility(View.VISIBLE);
                tv_pay_total_text.setText("待付款");
                tv_no_pay_total.setText(TextUtils.isEmpty(payment.getSettleAmount())? "0.00" : StringEKt.formatNumber(payment.getSettleAmount(),"#,##0.00"));
                bt_confirm.setVisibility(View.GONE);



                break;
            // State "4", paid: the same read-only layout with the blue icon and the status text
            // disabled.
            case "4":
                iv_status.setImageResource(R.drawable.ic_status_blue_hourglass);
                tv_status.setEnabled(false);

                et_integral_num.setText(StringEKt.formatNumber(scoreValue+"",2));

                et_integral_num.setEnabled(false);
                tv_integral_unit.setVisibility(View.VISIBLE);
                iv_edit.setVisibility(View.GONE);

                ll_total_final.setVisibility(View.GONE);
                ll_pay_money.setVisibility(View.VISIBLE);
                tv_pay_total_text.setText("已付款");
                tv_no_pay_total.setText(TextUtils.isEmpty(payment.getSettleAmount())? "0.00" : StringEKt.formatNumber(payment.getSettleAmount(),"#,##0.00"));
                bt_confirm.setVisibility(View.GONE);

                break;
            // Any other state hides the status and both total rows and disables the points field.
            default:
                et_integral_num.setEnabled(false);

                tv_status.setVisibility(View.GONE);
                tv_status.setEnabled(false);
                iv_status.setVisibility(View.GONE);

                ll_total_final.setVisibility(View.GONE);
                ll_pay_money.setVisibility(View.GONE);

                bt_confirm.setVisibility(View.GONE);
                break;
        }

    }

    @Override
    public void mineInfoSuccess(MineInfoModel obj) {
        // Only an ifAdmin value of "1" may reconcile; every other value gets a message instead of
        // the popup.
        if("1".equals(obj.getIfAdmin())){
            showBillConfirmPopup();
        }else{
            showMessage("非管理员账号不可进行对账！");
        }
    }

    @Override
    public void completeSuccess(String obj) {

        // Posts the refresh event named for the bill list fragment so the list can reload before
        // this screen closes.
        RxBus.getInstanceBus().post(new InformMsg<>("refreshLogisticsBillListFragment"));

        billConfirmPopupWindow.dismiss();

        mContext.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The detail is fetched on every resume, so returning to this screen reloads the bill and
        // reruns refreshUI.
        mPresenter.getDemandReservationSettleDetail(id_2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mKeyBoardListener!=null){
            mKeyBoardListener.removeListener();
        }
    }

    @Override
    protected void setStatusBar() {
        ImmersionBar.with(this).statusBarColor(R.color.color_title).statusBarDarkFont(true).init();
    }
}
