/*
 * Shows a full-screen, dimmed tip popup with an optional HTML title, an optional HTML body and one
 * confirm button. `create` passes the strings and listener to the private constructor, which
 * stores them in fields. `initViews` reads those fields to fill or hide the two text views. It
 * also wires the confirm button to notify the listener and then dismiss the popup.
 */
package com.meltenex.basemodule.dialog;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltenex.basemodule.R;
import com.meltenex.basemodule.widget.popupwindow.BasePopup;

/**
 * 提示弹窗：标题与内容均支持 HTML，为空时隐藏
 */
public class TipsPopupWindow extends BasePopup<TipsPopupWindow> {

    private OnSelectListener listener;
    private Context mContext;
    private TextView tv_confirm;
    private TextView tv_content;
    private TextView tv_title;
    private String title;
    private String content;

    /**
     * Private, so instances come only from `create`; `setContext` hands the context to
     * `BasePopup`.
     */
    private TipsPopupWindow(Context mContext, String title, String content, OnSelectListener listener) {
        this.listener = listener;
        this.mContext = mContext;
        this.title = title;
        this.content = content;
        setContext(mContext);
    }

    public static TipsPopupWindow create(Context context, String title, String content, OnSelectListener listener) {
        return new TipsPopupWindow(context, title, content, listener);
    }

    @Override
    protected void configureWindow() {
        // The layout fills the parent in both dimensions, and the area behind it is dimmed at 0.5.
        setContentView(R.layout.tips_popupwindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusAndOutsideEnable(false)
                .setBackgroundDimEnable(true)
                .setNeedReMeasureWH(true)
                .setDimValue(0.5f);
    }

    @Override
    protected void initViews(View view, TipsPopupWindow tipsPopupWindow) {
        tv_title = view.findViewById(R.id.tv_title);
        // `TextUtils.isEmpty` is true for both null and "", so a missing title hides the view
        // instead of reaching `Html.fromHtml`.
        if (!TextUtils.isEmpty(title)) {
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(Html.fromHtml(title));
        }else{
            tv_title.setVisibility(View.GONE);
        }

        tv_content = view.findViewById(R.id.tv_content);
        // Same rule as the title: null or "" content hides the body view.
        if (!TextUtils.isEmpty(content)) {
            tv_content.setVisibility(View.VISIBLE);
            tv_content.setText(Html.fromHtml(content));
        }else{
            tv_content.setVisibility(View.GONE);
        }

        tv_confirm = view.findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is used without a null check, so `create` needs a non-null
                // listener; the callback runs before the popup is dismissed.
                listener.onConfirm();
                dismiss();
            }
        });
    }

    public interface OnSelectListener {
        void onConfirm();
    }
}
