/*
 * A general prompt popup with an optional icon, title, content and two buttons. Each element is
 * shown only when its input is set, and the texts are rendered as HTML. The layout is given -1 for
 * both width and height, outside touches are turned off, and the background is dimmed by half.
 * Both buttons only forward to the listener, and neither dismisses the popup in this class.
 */
package com.meltenex.basemodule.dialog;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.meltenex.basemodule.R;
import com.meltenex.basemodule.widget.popupwindow.BasePopup;

public class CommonTipsPopupWindow extends BasePopup<CommonTipsPopupWindow> {

    private OnSelectListener listener;
    private Context mContext;

    private ImageView iv_icon;
    private TextView tv_title;
    private TextView tv_content;
    private TextView tv_confirm;
    private TextView tv_cancel;

    /**
     * 0 means no icon, and initViews hides the icon view in that case.
     */
    @DrawableRes private int resId;
    private String title;
    private String content;
    private String confirmText;
    private String cancelText;

    public CommonTipsPopupWindow(Context context, @DrawableRes int resId, String title, String content, String confirmText, String cancelText, OnSelectListener listener) {
        super();
        this.listener = listener;
        this.mContext = context;
        this.resId = resId;
        this.title = title;
        this.content = content;
        this.confirmText = confirmText;
        this.cancelText = cancelText;
        setContext(context);
    }

    public static CommonTipsPopupWindow create(Context context, @DrawableRes int resId, String title, String content, String confirmText, String cancelText, OnSelectListener listener) {
        return new CommonTipsPopupWindow(context, resId, title, content, confirmText, cancelText, listener);
    }

    @Override
    protected void configurePopup() {
        setContentView(R.layout.common_tips_popupwindow, -1, 
                -1);
        CommonTipsPopupWindow popupBuilder = setFocusAndOutsideEnable(false)
                .setBackgroundDimEnable(true)
                .setNeedReMeasureWH(true);
        popupBuilder.setDimValue(0.5f);
    }

    @Override
    protected void initViews(View view, CommonTipsPopupWindow dialog) {
        iv_icon = view.findViewById(R.id.iv_icon);
        // A resource id of 0 is never a valid drawable. The icon is set to GONE, so it takes no
        // space in the layout.
        if (resId != 0) {
            iv_icon.setVisibility(View.VISIBLE);
            iv_icon.setImageResource(resId);
        } else {
            iv_icon.setVisibility(View.GONE);
        }
        tv_title = view.findViewById(R.id.tv_title);
        // TextUtils.isEmpty treats null and "" alike, so either one hides the title.
        if (!TextUtils.isEmpty(title)) {
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(Html.fromHtml(title));
        } else {
            tv_title.setVisibility(View.GONE);
        }
        tv_content = view.findViewById(R.id.tv_content);
        if (!TextUtils.isEmpty(content)) {
            tv_content.setVisibility(View.VISIBLE);
            tv_content.setText(Html.fromHtml(content));
        } else {
            tv_content.setVisibility(View.GONE);
        }
        tv_confirm = view.findViewById(R.id.tv_confirm);
        // A button hidden with GONE still gets its click listener below, but it cannot be tapped.
        if (!TextUtils.isEmpty(confirmText)) {
            tv_confirm.setVisibility(View.VISIBLE);
            tv_confirm.setText(Html.fromHtml(confirmText));
        } else {
            tv_confirm.setVisibility(View.GONE);
        }
        tv_cancel = view.findViewById(R.id.tv_cancel);
        if (!TextUtils.isEmpty(cancelText)) {
            tv_cancel.setVisibility(View.VISIBLE);
            tv_cancel.setText(Html.fromHtml(cancelText));
        } else {
            tv_cancel.setVisibility(View.GONE);
        }

        // The listener must be non-null. It is called without dismissing, so the popup stays up
        // after either choice.
        tv_confirm.setOnClickListener(v -> listener.onConfirm());

        tv_cancel.setOnClickListener(v -> {
            listener.onCancel();
        });
    }

    public interface OnSelectListener {
        void onConfirm();
        void onCancel();
    }

}
