/*
 * Shows a bottom-style popup that lists invited companies with their names and audit times, in
 * alternating row colours. It spans the full screen width and 55% of the screen height, dims the
 * background at 0.5, and takes focus so that outside taps are enabled. The close icon dismisses
 * it.
 */
package com.meltenex.basemodule.dialog;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meltenex.basemodule.R;
import com.meltenex.basemodule.adapter.CommonAdapter;
import com.meltenex.basemodule.adapter.CustomViewHolder;
import com.meltenex.basemodule.model.mine_model.InviteMemberInfoModel;
import com.meltenex.basemodule.widget.popupwindow.BasePopup;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请试用符合条件成功公司列表
 */
public class InviteCompanyPopupWindow extends BasePopup<InviteCompanyPopupWindow> {
    private RecyclerView rv_list;
    private ImageView iv_close;
    //点击确认按钮的接口回调自定义对象对象
    private OnSelectListener listener;
    private Context mContext;
    /**
     * The constructor replaces this empty default with the caller's list, and the adapter is later
     * built on that list.
     */
    private List<InviteMemberInfoModel> models = new ArrayList<>();
    private CommonAdapter<InviteMemberInfoModel> adapter;


    public interface OnSelectListener {
        void onSelect();
    }

    public static InviteCompanyPopupWindow create(Context context, List<InviteMemberInfoModel> models, OnSelectListener listener) {
        return new InviteCompanyPopupWindow(context,models, listener);
    }

    public InviteCompanyPopupWindow(Context context, List<InviteMemberInfoModel> models, OnSelectListener listener) {
        this.listener = listener;
        mContext = context;
        this.models = models;
        setContext(context);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.invite_company_popupwindow);
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        int screenWidth  = displayMetrics.widthPixels;
        int screenHeight  = displayMetrics.heightPixels;
        // The height is 55% of the screen height, truncated; for example, 2000 px gives 1100.
        int height = (int) (screenHeight * 0.55);

        setWidth(screenWidth);//设置宽高
        setHeight(height);

        // The setters chain on this popup, so setDimValue applies to the same instance.
        InviteCompanyPopupWindow popupWindow =  setFocusAndOutsideEnable(true)
                .setBackgroundDimEnable(true)
                //是否在弹出的时候同步动态设置宽高
                .setNeedReMeasureWH(true);
        popupWindow.setDimValue(0.5f);
    }

    @Override
    protected void initViews(View view, InviteCompanyPopupWindow instance) {
        rv_list = view.findViewById(R.id.rv_list);
        // The adapter receives the caller's list reference directly, and each row shows the
        // company name and audit time from its model.
        adapter = new CommonAdapter<InviteMemberInfoModel>(mContext, R.layout.invite_company_item_popuwindow, models) {
            @Override
            public void convert(CustomViewHolder holder, InviteMemberInfoModel model, int i) {
                View itemView = holder.itemView;
                LinearLayout ll_item = (LinearLayout) holder.getView(R.id.ll_item);
                TextView tv_name = (TextView) holder.getView(R.id.tv_name);
                TextView tv_date = (TextView) holder.getView(R.id.tv_date);
                tv_name.setText(model.getInvitedCustomerCompanyName());
                tv_date.setText(model.getAuditTime());
                // Even positions (0, 2, 4, …) get the light grey #FAFAFA and odd positions get
                // white, which gives the rows a striped look.
                if (i % 2 == 0){
                    //双数
                    ll_item.setBackgroundColor(Color.parseColor("#FAFAFA"));
                }else {
                    //单数
                    ll_item.setBackgroundColor(Color.parseColor("#FFFFFF"));
                }
            }
        };
        rv_list.setAdapter(adapter);

        iv_close = view.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
