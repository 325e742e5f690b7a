/*
 * Shows the account balance and a month-grouped history of balance changes. initData creates a
 * BalancePresenter and requests the list, and the presenter answers through refreshUI. refreshUI
 * formats the current amount, refills the shared data list and adds a sticky header decoration.
 * The adapter built in initView and the decoration's group listener both read that same data list,
 * so it is cleared and refilled in place rather than replaced.
 */
package com.meltenex.workbench.view;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gavin.com.library.PowerfulStickyDecoration;
import com.gavin.com.library.listener.PowerGroupListener;
import com.gyf.immersionbar.ImmersionBar;
import com.meltenex.basemodule.adapter.CommonAdapter;
import com.meltenex.basemodule.adapter.CustomViewHolder;
import com.meltenex.basemodule.base.BaseActivity;
import com.meltenex.basemodule.base.CustomToolbar;
import com.meltenex.basemodule.model.mine_model.BalanceListModel;
import com.meltenex.basemodule.model.mine_model.BalanceModel;
import com.meltenex.basemodule.utils.kotlin.StringEKt;
import com.meltenex.workbench.R;
import com.meltenex.workbench.contract.BalanceContract;
import com.meltenex.workbench.presenter.BalancePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 余额
 */
public class BalanceActivity extends BaseActivity<BalancePresenter> implements BalanceContract.View {

    private TextView tv_remaining_sum;

    private RecyclerView rv_list;

    /**
     * Backing list shared by the adapter and the group listener; the positions each one receives
     * index into this list.
     */
    private List<BalanceModel> data = new ArrayList<>();

    private CommonAdapter adapter;

    @Override
    protected void setStatusBar() {
        // Dark status bar icons on a light bar color.
        ImmersionBar.with(this)
                .statusBarColor("#FFF8F8F8")
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    public void configToolbar(CustomToolbar toolbar) {
        toolbar.setToolbarVisible(true)
                .setBackground(R.drawable.color_title)
                .setElevation(0f)
                .setToolbarVisible(true)
                .setTitle("余额");
    }

    @Override
    public int getContentView() {
        return R.layout.activity_balance;
    }

    @Override
    protected void initData() {
        super.initData();
        mPresenter = new BalancePresenter(this);
        mPresenter.getBalanceList();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        tv_remaining_sum = findViewById(R.id.tv_remaining_sum);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rv_list = findViewById(R.id.rv_list);
        rv_list.setLayoutManager(layoutManager);

        adapter = new CommonAdapter<BalanceModel>(this, R.layout.activity_balance_item, data) {
            @Override
            public void convert(CustomViewHolder holder, BalanceModel balanceModel, int position) {
                TextView tv_type = holder.getView(R.id.tv_type);
                // Operation type codes map to labels: "1" shows 充值, "2" shows 退款 and "7" shows 付款.
                // Any other value, including null, shows an empty label.
                tv_type.setText("1".equals(balanceModel.getOperationType()) ? "充值" : ("2".equals(balanceModel.getOperationType()) ? "退款" : ("7".equals(balanceModel.getOperationType()) ? "付款" : "")));
                TextView tv_date = holder.getView(R.id.tv_date);
                String operationTime = balanceModel.getOperationTime();
                // Each dash in the time becomes a dot, and an empty or null time shows nothing.
                tv_date.setText(!TextUtils.isEmpty(operationTime) ? operationTime.replace("-", ".") : "");
                TextView tv_money = holder.getView(R.id.tv_money);
                // Only type "1" gets a plus sign, and every other type is shown as a deduction,
                // even one with an empty label. For example, type "2" with an amount of 30 shows
                // "-30".
                tv_money.setText(("1".equals(balanceModel.getOperationType()) ? "+" : "-") + balanceModel.getAmount());
            }
        };
        rv_list.setAdapter(adapter);
    }

    @Override
    public void refreshUI(BalanceListModel balanceListModel) {
        if (balanceListModel != null) {
            // The pattern #,##0.00 renders a current amount of 1234.5 as 1,234.50 when
            // formatNumber applies it as a decimal format.
            tv_remaining_sum.setText(StringEKt.formatNumber(balanceListModel.getCurrentAmount(), "#,##0.00"));
            // The list is cleared before the new log is checked, so an empty or null log leaves
            // the screen with no rows.
            data.clear();
            if (balanceListModel.getBalanceLogList() != null && !balanceListModel.getBalanceLogList().isEmpty()) {
                data.addAll(balanceListModel.getBalanceLogList());
                PowerfulStickyDecoration decoration = PowerfulStickyDecoration.Builder
                        .init(new PowerGroupListener() {
                            @Override
                            public String getGroupName(int position) {
                                // Consecutive rows with the same month value fall under one sticky
                                // header, and the header text is taken from the row at the given
                                // position.
                                return data.get(position).getMonth();
                            }

                            @Override
                            public View getGroupView(int position) {
                                View view = getLayoutInflater().inflate(R.layout.activity_balance_item_group, null, false);
                                TextView groupName = view.findViewById(R.id.tv_month_group);
                                groupName.setText(data.get(position).getMonth());
                                return view;

                            }
                        }).setGroupBackground(Color.parseColor("#F8F8F8"))
                        .build();
                rv_list.addItemDecoration(decoration);
            }
        }
        // This runs even when the model is null, and then it redraws the unchanged list.
        adapter.notifyDataSetChanged();
    }
}
