/*
 * Builds and immediately shows a modal login-failure dialog. Construction stores the error code,
 * message and listener, reads the default display, and then builds the dialog, whose text depends
 * on the error code. Confirm dismisses it and opens the forgot-password screen, cancel dismisses
 * it and calls the listener, and close only dismisses it.
 */
package com.meltenex.loginmodule.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.klinker.android.link_builder.Link;
import com.klinker.android.link_builder.LinkBuilder;
import com.meltenex.basemodule.utils.StringUtils;
import com.meltenex.loginmodule.R;
import com.meltenex.loginmodule.view.ForgetPasswordActivity;

/**
 * description :登录提示对话框，包括账号被锁和密码错误
 */
public class LoginTipsDialog {

    /**
     * errcode
     */
    private int errcode;
    private String errmsg;
    private OnDialogListener listener;


    private Dialog dialog;


    private TextView tv_confirm;
    private TextView tv_cancel;
    private ImageView iv_close;

    private TextView tv_title;
    private TextView tv_content;

    private AppCompatActivity activity;
    private Display display;
    private Link link;


    /**
     * StartDialog runs from init, so the dialog is on screen as soon as the object exists. The
     * fields must be set before init because StartDialog reads them.
     */
    protected LoginTipsDialog(AppCompatActivity context, int errcode, String errmsg, OnDialogListener listener) {
        this.activity = context;
        this.errcode = errcode;
        this.errmsg = errmsg;
        this.listener = listener;
        init(context);
    }

    /**
     * @param context 上下文
     */
    public static LoginTipsDialog createDialog(AppCompatActivity context, int errcode, String errmsg, OnDialogListener listener) {
        return new LoginTipsDialog(context, errcode, errmsg, listener);
    }

    /**
     * @param context 上下文
     */
    private void init(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The display is read here because StartDialog sizes the layout from its width.
        display = windowManager.getDefaultDisplay();
        StartDialog();
    }

    public void StartDialog() {


        dialog = new Dialog(activity, R.style.AlertDialogStyle);
        dialog.setContentView(R.layout.login_tips_popupwindow);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS,
                WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The home and call keys are consumed so they do nothing while the dialog is up.
                // All other keys fall through to default handling.
                if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_CALL) {
                    return true; //不响应
                } else {
                    return false; //默认返回 false
                }
            }
        });

        // Neither outside touches nor the back key can close the dialog, so only the three buttons
        // dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);


        LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.dialog_view);
        // 定义Dialog布局和参数
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                (int) (display.getWidth() * 0.8),
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // The content width is 80% of the display width, for example 864 px on a 1080 px wide
        // display. The height wraps its content.
        layout.setLayoutParams(params);
        // 获取自定义Dialog布局中的控件
        tv_confirm = (TextView) dialog.findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(view -> {
            dialog.dismiss();
            ForgetPasswordActivity.startActivity(activity);
        });

        tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(view -> {
            dialog.dismiss();
            // In the 70003 case, where this button is visible, the listener must be non-null
            // because it is called without a check.
            listener.onResumePwd();
        });

        iv_close = (ImageView) dialog.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(view -> {
            dialog.dismiss();
        });

        tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        tv_content = (TextView) dialog.findViewById(R.id.tv_content);
        /**
         * 密码错误时提示剩余次数，否则提示账号已被锁定
         */
        if (errcode == 70003) {
            // Error code 70003 builds the remaining-attempts title from the text
            // StringUtils.getNumbers returns for errmsg, and it keeps cancel visible.
            String errorStrCount = StringUtils.getNumbers(errmsg);
            tv_title.setText("账号或密码错误,还可以再输入" + errorStrCount + "次!");
            tv_content.setText(errmsg);
            tv_cancel.setVisibility(View.VISIBLE);
        } else {
            tv_title.setText("您的账号已被锁定!");
            tv_content.setText(errmsg);
            // Any other code shows the locked title and styles the getNumbers text inside the
            // message as a bold, non-underlined highlighted link. Cancel is hidden, so only
            // confirm and close remain.
            String errorStrTime = StringUtils.getNumbers(errmsg);
            link = new Link(errorStrTime).setTextColor(Color.parseColor("#FF7721")) // optional, defaults to holo blue
                    .setTextColorOfHighlightedLink(Color.parseColor("#FF7721"))
                    .setHighlightAlpha(.4f)
                    .setUnderlined(false)
                    .setBold(true);
            LinkBuilder.on(tv_content)
                    .addLink(link)
                    .build();

            tv_cancel.setVisibility(View.GONE);
        }

        dialog.show();
    }

    /**
     * Returns the dialog the constructor has already shown, so callers can dismiss or query it.
     */
    public Dialog getDialog() {
        return dialog;
    }

    public interface OnDialogListener {
        /**
         * 监听返回
         */
        void onResumePwd();
    }
}
