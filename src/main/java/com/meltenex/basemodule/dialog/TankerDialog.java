package com.meltenex.basemodule.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.meltenex.basemodule.R;

/**
 * A confirmation dialog: an optional title, the content, and confirm / cancel buttons. The texts
 * come from a Bundle ("dialog_title", "dialog_content", "dialog_confirm", "dialog_cancel").
 */
public class TankerDialog extends Dialog {

    public static final String KEY_TITLE = "dialog_title";
    public static final String KEY_CONTENT = "dialog_content";
    public static final String KEY_CONFIRM = "dialog_confirm";
    public static final String KEY_CANCEL = "dialog_cancel";

    public interface OptionListener {
        void onConfirm(TankerDialog dialog);
    }

    public TankerDialog(Context context, Bundle args, boolean showCancel, OptionListener listener) {
        super(context, R.style.CustomDialog);
        setContentView(R.layout.bm_dialog_tanker);
        TextView title = findViewById(R.id.bm_tv_dialog_title);
        TextView content = findViewById(R.id.bm_tv_dialog_content);
        TextView confirm = findViewById(R.id.bm_tv_dialog_confirm);
        TextView cancel = findViewById(R.id.bm_tv_dialog_cancel);
        String titleText = args == null ? null : args.getString(KEY_TITLE);
        title.setVisibility(TextUtils.isEmpty(titleText) ? View.GONE : View.VISIBLE);
        title.setText(titleText);
        content.setText(args == null ? null : args.getString(KEY_CONTENT));
        if (args != null && args.getString(KEY_CONFIRM) != null) {
            confirm.setText(args.getString(KEY_CONFIRM));
        }
        if (args != null && args.getString(KEY_CANCEL) != null) {
            cancel.setText(args.getString(KEY_CANCEL));
        }
        cancel.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        cancel.setOnClickListener(v -> dismiss());
        confirm.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onConfirm(this);
            }
        });
    }
}
