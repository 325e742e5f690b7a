/*
 * Order-success popup sized from the screen metrics. It offers a confirm button that notifies
 * OnSelectListener and closes the popup, and a close icon that only closes it.
 */
package com.meltenex.basemodule.dialog;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltenex.basemodule.R;
import com.meltenex.basemodule.widget.popupwindow.BasePopup;

public class OrderSuccessPopupWindow extends BasePopup<OrderSuccessPopupWindow> {
    private OnSelectListener listener;
    private Context mContext;
    private ImageView iv_close;

    private TextView tv_confirm;


    public OrderSuccessPopupWindow(Context mContext, OnSelectListener listener) {
        this.listener = listener;
        this.mContext = mContext;
        setContext(mContext);
    }

    public static OrderSuccessPopupWindow create(Context mContext, OnSelectListener listener) {
        return new OrderSuccessPopupWindow(mContext, listener);
    }

    @Override
    protected void configurePopup() {
        // Only the content and size are set here; the dim and focus chain used by other popups is
        // not called, so those settings stay as BasePopup leaves them.
        setContentView(R.layout.order_success_popupwindow);
        //设置宽高

        DisplayMetrics metric = mContext.getResources().getDisplayMetrics();
        // Width is 81% of the screen width, truncated: 1080 px gives 874 px (874.8 cut down),
        // while the height takes the full screen height.
        setWidth((int)(0.81 * metric.widthPixels));
        setHeight(1 * metric.heightPixels);
    }

    @Override
    protected void initViews(View view, OrderSuccessPopupWindow basePopup) {
        tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calls the listener first and then dismisses; the listener must be non-null.
                listener.onConfirm();
                dismiss();
            }
        });
        iv_close = (ImageView) view.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing through the icon skips onConfirm, so callers hear only about the confirm
                // path.
                dismiss();
            }
        });
    }

    public interface OnSelectListener {
        void onConfirm();
    }


}
