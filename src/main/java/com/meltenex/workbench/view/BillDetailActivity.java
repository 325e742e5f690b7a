/*
 * Shows the line items of one rental settlement bill. Callers open it through startActivity, which
 * packs the statement id, rental day count and year-month into the intent; initData reads them
 * back and asks BillDetailPresenter for the bill. initView binds a RecyclerView to an adapter
 * built over the datas list, and refreshUI, the contract's view callback, replaces that list's
 * contents and the day count text before notifying the adapter.
 */
package com.meltenex.workbench.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.meltenex.basemodule.adapter.CommonAdapter;
import com.meltenex.basemodule.adapter.CustomViewHolder;
import com.meltenex.basemodule.base.BaseActivity;
import com.meltenex.basemodule.base.CustomToolbar;
import com.meltenex.basemodule.model.mine_model.BillDetailItemModel;
import com.meltenex.basemodule.model.mine_model.BillDetailModel;
import com.meltenex.workbench.R;
import com.meltenex.workbench.contract.BillDetailContract;
import com.meltenex.workbench.presenter.BillDetailPresenter;

import java.util.ArrayList;
import java.util.List;

public class BillDetailActivity extends BaseActivity<BillDetailPresenter> implements BillDetailContract.View{

    private TextView tv_cost_days;//出租天数
    private RecyclerView rvList;
    private CommonAdapter adapter;
    /**
     * The adapter keeps a reference to this list, so refreshUI must change it in place; assigning
     * a new list would leave the adapter showing the old one.
     */
    private List<BillDetailItemModel> datas = new ArrayList<>();
    private String costDay;//出租天数
    private String settleStatementId;//结算单详情的编号
    private String statementYearMonth;//年月


    /**
     * The extra keys here must match the ones initData reads back with getStringExtra.
     */
    public static void startActivity(AppCompatActivity activity, String settleStatementId, String costDay, String statementYearMonth) {
        Intent intent = new Intent(activity, BillDetailActivity.class);
        intent.putExtra("settleStatementId", settleStatementId);
        intent.putExtra("costDay", costDay);
        intent.putExtra("statementYearMonth", statementYearMonth);
        activity.startActivity(intent);
    }

    @Override
    public void configToolbar(CustomToolbar toolbar){
        toolbar.setToolbarVisible(true).setBackground(R.drawable.color_title)
                .setElevation(0)
                .setToolbarVisible(true)
                .setTitle("账单详情");
    }

    @Override
    public int getContentView() {
        return R.layout.activity_bill_detail;
    }

    @Override
    protected void initData() {
        super.initData();
        mPresenter = new BillDetailPresenter(this);
        // Any extra the caller did not supply comes back as null and is passed on to the presenter
        // unchanged.
        costDay = getIntent().getStringExtra("costDay");
        settleStatementId = getIntent().getStringExtra("settleStatementId");
        statementYearMonth = getIntent().getStringExtra("statementYearMonth");
        mPresenter.getBillDetail(settleStatementId,costDay,statementYearMonth);
    }

    @Override
    protected void setStatusBar() {
        ImmersionBar.with(this)
                .statusBarColor("#FFF8F8F8")
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        tv_cost_days = findViewById(R.id.tv_cost_days);
        rvList = findViewById(R.id.rv_list);
        adapter = new CommonAdapter<BillDetailItemModel>(mContext,R.layout.activity_bill_detail_item,datas) {
            // Fills one row; the remark row is hidden when the remark is null or empty and shown
            // otherwise.
            @Override
            public void convert(CustomViewHolder holder, BillDetailItemModel model, int position) {
                ((TextView)holder.getView(R.id.tv_code)).setText(model.getObjectCode());
                // Dashes become dots for display, so text of the form yyyy-MM-dd is shown as
                // yyyy.MM.dd; a null or empty time shows just the label.
                String arriveTime = model.getArriveTime();
                ((TextView)holder.getView(R.id.tv_arrive_date)).setText("到达时间："+(TextUtils.isEmpty(arriveTime)?"":arriveTime.replace("-",".")));
                ((TextView)holder.getView(R.id.tv_upstream_company)).setText(model.getUpstreamCustomerCompanyName());
                // The period is shown as begin ~ end, with either side left blank when its date is
                // null or empty.
                String costBeginDate = model.getCostBeginDate();
                String costEndDate = model.getCostEndDate();
                ((TextView)holder.getView(R.id.tv_time)).setText((TextUtils.isEmpty(costBeginDate)?"":costBeginDate.replace("-",".")) + " ~ "+(TextUtils.isEmpty(costEndDate)?"":costEndDate.replace("-",".")));
                ((TextView)holder.getView(R.id.tv_num)).setText(model.getProductCount());
                ((TextView)holder.getView(R.id.tv_type)).setText(model.getStopCostReasonTypeText());
                ((LinearLayout)holder.getView(R.id.ll_remark)).setVisibility(TextUtils.isEmpty(model.getRemark())?View.GONE:View.VISIBLE);
                ((TextView)holder.getView(R.id.tv_remark)).setText(model.getRemark());
            }
        };
        rvList.setAdapter(adapter);
    }

    @Override
    public void refreshUI(BillDetailModel model) {
        // A null model leaves the previous rows and day count on screen.
        if(model != null){
            // Clearing before adding keeps a second refresh from appending duplicate rows.
            datas.clear();
            // The day count shown comes from the fetched model, not from the costDay extra.
            tv_cost_days.setText(model.getCostDay());
            // A null detail list leaves the list empty after the clear above.
            if(model.getRentSettlementDetailList() != null){
                datas.addAll(model.getRentSettlementDetailList());
            }
            adapter.notifyDataSetChanged();
        }

    }
}
