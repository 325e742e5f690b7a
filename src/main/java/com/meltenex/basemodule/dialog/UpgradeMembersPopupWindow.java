/*
 * Shows a full-screen, dimmed popup built from a fixed layout whose only wired control is a
 * confirm button. The button notifies the listener and then dismisses the popup. The constructor
 * stores the listener and context, and `initViews` later uses the listener in the click handler.
 */
package com.meltenex.basemodule.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltenex.basemodule.R;
import com.meltenex.basemodule.widget.popupwindow.BasePopup;

/**
 * 升级会员
 */
public class UpgradeMembersPopupWindow extends BasePopup<UpgradeMembersPopupWindow> {

    private Context mContext;
    private TextView tv_confirm;
    private OnSelectListener listener;

    /**
     * Public as well as reachable through `create`; both paths produce the same configured
     * instance.
     */
    public UpgradeMembersPopupWindow(Context mContext, OnSelectListener listener) {
        this.listener = listener;
        this.mContext = mContext;
        setContext(mContext);
    }

    public static UpgradeMembersPopupWindow create(Context context, OnSelectListener listener) {
        return new UpgradeMembersPopupWindow(context, listener);
    }

    @Override
    protected void configureWindow() {
        setContentView(R.layout.upgrade_members_popupwindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Same window setup as the other popups here: match-parent size and 0.5 dim.
        setFocusAndOutsideEnable(false)
                .setBackgroundDimEnable(true)
                .setNeedReMeasureWH(true)
                .setDimValue(0.5f);
    }

    @Override
    protected void initViews(View view, UpgradeMembersPopupWindow upgradeMembersPopupWindow) {
        tv_confirm = view.findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener has no null check, so callers must supply one; the callback fires
                // before `dismiss`.
                listener.onConfirm();
                dismiss();
            }
        });
    }

    public interface OnSelectListener {
        void onConfirm();
    }
}
