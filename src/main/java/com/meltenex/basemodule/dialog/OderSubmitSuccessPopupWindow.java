/*
 * Full-screen notice shown after an order is submitted, with one confirm button that reports to
 * OnSelectListener and then dismisses the popup.
 */
package com.meltenex.basemodule.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltenex.basemodule.R;
import com.meltenex.basemodule.widget.popupwindow.BasePopup;

public class OderSubmitSuccessPopupWindow extends BasePopup<OderSubmitSuccessPopupWindow> {
    private OnSelectListener listener;
    private Context mContext;

    private TextView tv_confirm;


    public OderSubmitSuccessPopupWindow(Context mContext, OnSelectListener listener) {
        this.listener = listener;
        this.mContext = mContext;
        setContext(mContext);
    }

    public static OderSubmitSuccessPopupWindow create(Context mContext, OnSelectListener listener) {
        return new OderSubmitSuccessPopupWindow(mContext, listener);
    }

    @Override
    protected void configurePopup() {
        setContentView(R.layout.order_submit_sucesss_popupwindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Passes false to BasePopup's focus and outside-touch setting and uses a heavier 0.69 dim,
        // unlike the list pickers in this package, which pass true with 0.5.
        setFocusAndOutsideEnable(false)
                .setBackgroundDimEnable(true)
                .setNeedReMeasureWH(true)
                .setDimValue(0.69f);
    }

    @Override
    protected void initViews(View view, OderSubmitSuccessPopupWindow basePopup) {
        tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs before dismiss, so the caller reacts while the popup is still
                // attached; the listener given to create must be non-null.
                listener.onConfirm();
                dismiss();
            }
        });
    }

    public interface OnSelectListener {
        void onConfirm();
    }


}
