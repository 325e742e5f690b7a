/*
 * Popup for picking a customer level from four radio buttons, A to D, starting from a preselected
 * value. chooseItem is the shared state. The caller seeds it, initViews uses it to pre-check a
 * button, the radio group's listener overwrites it with the checked button's text, and confirm
 * reads it. Confirm shows a toast when it is empty, and otherwise reports it and dismisses.
 */
package com.meltenex.basemodule.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.meltenex.basemodule.R;
import com.meltenex.basemodule.utils.ToastUtils;
import com.meltenex.basemodule.widget.popupwindow.BasePopup;

public class CustomerLevelPopupWindow extends BasePopup<CustomerLevelPopupWindow> {

    private Activity mContext;
    private OnSelectListener listener;
    private String chooseItem;

    private TextView tv_confirm;
    private ImageView iv_close;

    private RadioButton rb_A;
    private RadioButton rb_B;
    private RadioButton rb_C;
    private RadioButton rb_D;
    private RadioGroup rg_level;

    protected CustomerLevelPopupWindow(Activity context, String chooseItem, OnSelectListener listener) {
        super();
        this.mContext = context;
        this.listener = listener;
        this.chooseItem = chooseItem;
        setContext(context);
    }

    public static CustomerLevelPopupWindow create(Activity context, String chooseItem, OnSelectListener listener) {
        return new CustomerLevelPopupWindow(context, chooseItem, listener);
    }

    @Override
    protected void configurePopup() {
        setContentView(R.layout.popuwindow_customer_level, -1, 
                -2);
        CustomerLevelPopupWindow popupBuilder = setFocusAndOutsideEnable(true)
                .setBackgroundDimEnable(true)
                .setNeedReMeasureWH(true);
        popupBuilder.setDimValue(0.5f);
    }

    @Override
    protected void initViews(View view, CustomerLevelPopupWindow dialog) {

        rb_A = findViewById(R.id.rb_A);
        // Only exact "A" to "D" strings check a button. Any other value leaves all four unchecked,
        // but chooseItem keeps that value, so confirm still passes it on if it is non-empty.
        rb_A.setChecked("A".equals(chooseItem));
        rb_B = findViewById(R.id.rb_B);
        rb_B.setChecked("B".equals(chooseItem));
        rb_C = findViewById(R.id.rb_C);
        rb_C.setChecked("C".equals(chooseItem));
        rb_D = findViewById(R.id.rb_D);
        rb_D.setChecked("D".equals(chooseItem));
        rg_level = findViewById(R.id.rg_level);
        // The listener is attached after the initial checks, so preselection does not fire it.
        rg_level.setOnCheckedChangeListener((radioGroup, checkId) -> {
            RadioButton button = findViewById(checkId);
            // The reported level is whatever text the checked button shows, not its view id.
            chooseItem = button.getText().toString();
        });
        tv_confirm = view.findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(view1 -> {
            // chooseItem from create may be null if nothing has been checked yet.
            if (chooseItem == null || chooseItem.isEmpty()) {
                ToastUtils.showToast("请选择客户等级！");
                return;
            }
            listener.onSelect(chooseItem);
            dismiss();
        });
        iv_close = view.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(view1 -> dismiss());
    }

    public interface OnSelectListener {
        void onSelect(String item);
    }
}
