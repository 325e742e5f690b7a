/*
 * Shows a confirmation popup whose title and content are rendered as HTML. The confirm button runs
 * the listener's onConfirm and then dismisses the popup. The cancel button and the close icon only
 * dismiss it.
 */
package com.meltenex.basemodule.dialog;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltenex.basemodule.R;
import com.meltenex.basemodule.widget.popupwindow.BasePopup;

public class DeletePopupWindow extends BasePopup<DeletePopupWindow> {
    private TextView tv_title,tv_content, tv_confirm, tv_cancel;
    private ImageView iv_close;
    //点击确认按钮的接口回调自定义对象对象
    private OnSelectListener listener;
    /**
     * Kept so that initLayout can read the screen width from this context's resources.
     */
    private Context mContext;
    private String title, content;

    public interface OnSelectListener {
        void onConfirm();
    }


    public static DeletePopupWindow create(Context context,  String title, String content, OnSelectListener listener) {
        return new DeletePopupWindow(context, title, content, listener);
    }

    public DeletePopupWindow(Context context, String title, String content, OnSelectListener listener) {
        this.listener = listener;
        mContext = context;
        this.content = content;
        this.title = title;

        setContext(context);
    }


    @Override
    protected void initLayout() {
        setContentView(R.layout.delete_popupwindow);
        int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        // The popup is 81% of the screen width, truncated to whole pixels; for example, 1080 px
        // gives 874.
        int width = (int) (screenWidth * 0.81);

        setWidth(width);//设置宽度
    }

    @Override
    protected void initViews(View view, DeletePopupWindow instance) {
        tv_title = view.findViewById(R.id.tv_title);
        // fromHtml lets markup in the title and content strings render as styled text.
        tv_title.setText(Html.fromHtml(title));
        tv_content = view.findViewById(R.id.tv_content);
        tv_content.setText(Html.fromHtml(content));
        tv_confirm = view.findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onConfirm is called directly, so create needs a non-null listener; the popup is
                // dismissed after the callback returns.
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
}
