package com.meltenex.basemodule.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import androidx.annotation.StyleRes;

import com.meltenex.basemodule.R;

/**
 * A small dialog with a spinner and a text, shown while a request runs.
 */
public class TankerProgressDialog extends Dialog {

    private final TextView text;

    public TankerProgressDialog(Context context, @StyleRes int theme) {
        super(context, theme);
        setContentView(R.layout.bm_dialog_progress);
        text = findViewById(R.id.bm_tv_progress);
    }

    public void setText(String message) {
        text.setText(message);
    }
}
