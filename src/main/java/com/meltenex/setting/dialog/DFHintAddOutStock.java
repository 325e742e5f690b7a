/*
 * Shows a small hint dialog with a success or warning icon, a message and up to two buttons, all
 * configured through newInstance arguments. createView reads the arguments and applies the
 * cancelable flag before the layout is built, and initView then binds the views and fills them. In
 * success mode a timer runs from argument reading onward and closes the dialog on its own after
 * about two seconds. Button taps and dismissal are forwarded to an optional
 * DFHintAddOutStockCallback.
 */
package com.meltenex.setting.dialog;

import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltenex.basemodule.dialog.DFBase;
import com.meltenex.basemodule.utils.ViewUtils;
import com.meltenex.setting.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * description ：添加出库单 以及 添加成功显示弹窗
 */
public class DFHintAddOutStock extends DFBase {

    //显示时间  秒
    private static final int DEFAULT_TIME = 2;
    //显示时间
    private int mTime = DEFAULT_TIME;
    //是否成功
    private boolean mIsSuccess;
    //是否能够取消
    private boolean mIsCancel;
    //展示内容
    private String mContent;
    //是否显示左边确定按钮
    private boolean mIsShowLeft;
    //左边文字
    private String mLeftStr;
    //是否显示右边确定按钮
    private boolean mIsShowRight;
    //右边文字
    private String mRightStr;
    //定时观察者
    private Disposable mDisposable;


    //图片
    private ImageView mIv;
    //按钮整体
    private LinearLayout mBtLl;
    //文字
    private TextView mTv;
    //左边按钮
    private TextView mLeftTv;
    //右边按钮
    private TextView mRightTv;

    //回调
    private DFHintAddOutStockCallback mCallback;

    @Override
    public int createView() {
        // Arguments must be read here, because setCancelable and refreshUi use the fields they
        // fill.
        initBundle();
        setCancelable(mIsCancel);
        return R.layout.customermodule_df_hint_add_out_stock;
    }

    @Override
    protected void initView(View v) {
        mIv = v.findViewById(R.id.iv);
        mBtLl = v.findViewById(R.id.bt_ll);
        mTv = v.findViewById(R.id.tv);
        mLeftTv = v.findViewById(R.id.left_tv);
        mRightTv = v.findViewById(R.id.right_tv);

        initEvent();
        refreshUi();
    }

    @Override
    protected void setWindowLayout(Window window) {
        Point display = new Point();
        window.getWindowManager().getDefaultDisplay().getSize(display);

        // The width is 81% of the screen width, truncated to an int: on a 1080-pixel-wide screen
        // that is 874. The height wraps the content. The LayoutParams object only carries these
        // two values to setLayout.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (display.x * 0.81), ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setLayout((lp.width), lp.height);
    }

    /**
     * 初始化Bundle参数
     */
    private void initBundle() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            throw new IllegalArgumentException("未传递参数，请调用newInstance方法传递参数");
        }

        mIsSuccess = bundle.getBoolean("isSuccess", false);
        mIsCancel = bundle.getBoolean("isCancel", true);
        // Bundle.getString returns the default for a missing key or a null value, so null strings
        // passed to newInstance show as empty text.
        mContent = bundle.getString("content", "");
        mIsShowLeft = bundle.getBoolean("isShowLeft", true);
        mLeftStr = bundle.getString("leftStr", "");
        mIsShowRight = bundle.getBoolean("isShowRight", true);
        mRightStr = bundle.getString("rightStr", "");

        if (mIsSuccess) {
            // interval emits at 0, 1 and 2 seconds, and take(mTime + 1) stops after the third
            // tick. The completion action therefore dismisses the dialog about mTime seconds after
            // the arguments are read. dismissAllowingStateLoss is used so that closing still works
            // if the state has already been saved.
            mDisposable = Observable
                    .interval(0, 1, TimeUnit.SECONDS)
                    .take(mTime + 1)
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(new Action() {
                        @Override
                        public void run() throws Exception {
                            if (mDisposable != null && mDisposable.isDisposed()) {
                                mDisposable.dispose();
                            }
                        }
                    })
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {

                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {

                        }
                    }, new Action() {
                        @Override
                        public void run() throws Exception {
                            dismissAllowingStateLoss();
                        }
                    });
        }
    }

    /**
     * 刷新界面
     */
    private void refreshUi() {
        mIv.setImageResource(mIsSuccess ? R.drawable.ic_success : R.drawable.ic_warning);
        mTv.setText(mContent);

        // A flag set to false leaves that button's visibility, and the button row's, as the layout
        // defines it. Either flag being true makes the row visible.
        if (mIsShowLeft) {
            ViewUtils.setVisibility(mBtLl, View.VISIBLE);
            ViewUtils.setVisibility(mLeftTv, View.VISIBLE);
            mLeftTv.setText(mLeftStr);
        }
        if (mIsShowRight) {
            ViewUtils.setVisibility(mBtLl, View.VISIBLE);
            ViewUtils.setVisibility(mRightTv, View.VISIBLE);
            mRightTv.setText(mRightStr);
        }
    }

    /**
     * 初始化事件
     */
    private void initEvent() {
        mLeftTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is told about the tap before the dialog is dismissed.
                if (mCallback != null) {
                    mCallback.clickLeft();
                }
                dismissAllowingStateLoss();
            }
        });

        mRightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.clickRight();
                }
                dismissAllowingStateLoss();
            }
        });
    }

    /**
     * 创建有参DF对象
     *
     * @param isSuccess   图片样式
     * @param isCancel    是否可取消
     * @param content     内容
     * @param isShowLeft  是否显示左按钮
     * @param leftStr     左按钮显示内容
     * @param isShowRight 是否显示右按钮
     * @param rightStr    右按钮显示内容
     * @return
     */
    public static DFHintAddOutStock newInstance(boolean isSuccess, boolean isCancel, String content, boolean isShowLeft, String leftStr, boolean isShowRight, String rightStr) {

        Bundle bundle = new Bundle();
        DFHintAddOutStock fragment = new DFHintAddOutStock();

        bundle.putBoolean("isSuccess", isSuccess);
        bundle.putBoolean("isCancel", isCancel);
        bundle.putString("content", content);
        bundle.putBoolean("isShowLeft", isShowLeft);
        bundle.putString("leftStr", leftStr);
        bundle.putBoolean("isShowRight", isShowRight);
        bundle.putString("rightStr", rightStr);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //销毁当前界面或切屏 销毁Disposable
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
            mDisposable = null;
        }

        // The callback is dropped with the view, so setCallback must be called again for a
        // recreated dialog to keep reporting.
        if (mCallback != null) {
            mCallback = null;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // onDismiss is forwarded whenever a callback is still set, including after a button tap or
        // the success timer.
        if (mCallback != null) {
            mCallback.onDismiss();
        }
    }

    /**
     * 设置回调
     *
     * @param callback
     */
    public void setCallback(DFHintAddOutStockCallback callback) {
        mCallback = callback;
    }

    /**
     * 回调监听器
     */
    public interface DFHintAddOutStockCallback {
        /**
         * 左边按钮点击
         */
        public void clickLeft();

        /**
         * 右边按钮点击
         */
        public void clickRight();

        /**
         * 弹窗消失
         */
        public void onDismiss();
    }
}
