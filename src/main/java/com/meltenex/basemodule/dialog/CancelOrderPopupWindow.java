/*
 * Collects a free-text cancellation reason in a popup about 81% of the screen wide. As the user
 * types, spaces are removed and a counter shows the length out of 150. A text watcher on the
 * reason field rewrites the text and updates the counter. Confirm hands any non-empty reason to
 * the listener, while cancel and the close icon only dismiss.
 */
package com.meltenex.basemodule.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltenex.basemodule.R;
import com.meltenex.basemodule.utils.ToastUtils;
import com.meltenex.basemodule.widget.popupwindow.BasePopup;

public class CancelOrderPopupWindow extends BasePopup<CancelOrderPopupWindow> {

    private OnSelectListener listener;
    private Context mContext;

    private TextView tv_total;
    private EditText et_reason;
    private TextView tv_confirm;
    private TextView tv_cancel;
    private ImageView iv_close;

    public CancelOrderPopupWindow(Context context, OnSelectListener listener) {
        super();
        this.listener = listener;
        this.mContext = context;
        setContext(context);
    }

    public static CancelOrderPopupWindow create(Context context, OnSelectListener listener) {
        return new CancelOrderPopupWindow(context, listener);
    }

    @Override
    protected void configurePopup() {
        setContentView(R.layout.cancel_order_popupwindow);
        // The width comes from the screen width, for example 1080 px * 0.81 = 874.8, which the int
        // cast truncates to 874.
        setWidth((int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.81));
    }

    @Override
    protected void initViews(View view, CancelOrderPopupWindow dialog) {

        tv_total = view.findViewById(R.id.tv_total);
        et_reason = view.findViewById(R.id.et_reason);
        et_reason.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any space makes the watcher rebuild the text without spaces: "a  b" splits into
                // "a", "", "b" and joins back to "ab". The counter then reads "2/150".
                if (s.toString().contains(" ")) {
                    String[] str = s.toString().split(" ");
                    String str1 = "";
                    for (int i = 0; i < str.length; i++) {
                        str1 += str[i];
                    }
                    // setText fires this watcher again with the space-free text, which takes the
                    // else branch.
                    et_reason.setText(str1);
                    // The cursor goes back to start, where the edit began.
                    et_reason.setSelection(start);
                    tv_total.setText(str1.length() + "/150");
                } else {
                    tv_total.setText(s.length() + "/150");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        tv_confirm = view.findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spaces are already removed by the watcher, so only fully empty text is rejected
                // here with a toast. Confirm calls the listener without dismissing, so the popup
                // stays open.
                String reason = et_reason.getText().toString();
                if (TextUtils.isEmpty(reason)) {
                    ToastUtils.showToast("请输入您的取消原因");
                    return;
                }
                listener.onConfirm(reason);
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
        void onConfirm(String reason);
    }
}
