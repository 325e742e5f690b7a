/*
 * Shows a dimmed confirmation popup with three amounts and reports only the confirm choice to the
 * caller. The constructor stores the amount strings and the listener. configurePopup then sets the
 * layout and window behaviour, and initViews binds the stored strings to the text views. Confirm
 * calls the listener and then closes the popup. Cancel and the close icon only close it.
 */
package com.meltenex.basemodule.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltenex.basemodule.R;
import com.meltenex.basemodule.widget.popupwindow.BasePopup;

public class BillConfirmPopupWindow extends BasePopup<BillConfirmPopupWindow> {

    private OnSelectListener listener;
    private Context mContext;

    private TextView tv_total;
    private TextView tv_coupons_amount;
    private TextView tv_total_final;

    private TextView tv_confirm;
    private TextView tv_cancel;
    private ImageView iv_close;
    private String total;
    private String couponsAmount;
    private String totalFinal;

    /**
     * The amounts are kept as ready-made strings and never parsed, so whatever text is passed is
     * shown as it is after the yuan sign.
     */
    public BillConfirmPopupWindow(Context context, String total, String couponsAmount, String totalFinal, OnSelectListener listener) {
        super();
        this.listener = listener;
        this.mContext = context;
        this.total = total;
        this.couponsAmount = couponsAmount;
        this.totalFinal = totalFinal;
        setContext(context);
    }

    public static BillConfirmPopupWindow create(Context context, String total, String couponsAmount, String totalFinal, OnSelectListener listener) {
        return new BillConfirmPopupWindow(context, total, couponsAmount, totalFinal, listener);
    }

    @Override
    protected void configurePopup() {
        // As Android layout constants, -1 is MATCH_PARENT and -2 is WRAP_CONTENT.
        setContentView(R.layout.bill_confirm_popupwindow, -1, 
                -2);
        // Each setter returns this same popup, so the chain and the later setDimValue all
        // configure one instance.
        BillConfirmPopupWindow popupBuilder = setFocusAndOutsideEnable(true)
                .setBackgroundDimEnable(true)
                .setNeedReMeasureWH(true);
        popupBuilder.setDimValue(0.5f);
    }

    @Override
    protected void initViews(View view, BillConfirmPopupWindow dialog) {

        tv_total = view.findViewById(R.id.tv_total);
        // For example, a total of "12.50" shows as "¥12.50", while a null string shows as "¥null",
        // because %s prints null as that word.
        tv_total.setText(String.format("¥%s", total));

        tv_coupons_amount = view.findViewById(R.id.tv_coupons_amount);
        tv_coupons_amount.setText(String.format("¥%s", couponsAmount));

        tv_total_final = view.findViewById(R.id.tv_total_final);
        tv_total_final.setText(String.format("¥%s", totalFinal));

        tv_confirm = view.findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener must be non-null, and it runs before dismiss, while the popup is
                // still showing.
                listener.onConfirm();
                dismiss();
            }
        });

        tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        iv_close = view.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public interface OnSelectListener {
        void onConfirm();
    }
}
