/*
 * Shows a popup holding a QR code image and lets the user save that image to the device gallery or
 * close the popup. The constructor stores the activity, setupPopupWindow sizes the window from the
 * screen metrics, and initViews wires the two controls. Saving happens only after the storage
 * permissions are granted through RxPermissions, and a successful save dismisses the popup.
 */
package com.meltenex.basemodule.dialog;

import android.Manifest;
import android.annotation.SuppressLint;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.meltenex.basemodule.R;
import com.meltenex.basemodule.utils.ScreenshotUtil;
import com.meltenex.basemodule.utils.ToastUtils;
import com.meltenex.basemodule.widget.popupwindow.BasePopup;
import com.tbruyelle.rxpermissions2.RxPermissions;

public class ShareQRCodePopupWindow extends BasePopup<ShareQRCodePopupWindow> {
    private TextView tv_confirm;
    private ImageView iv_close, iv_qrcode;
    private AppCompatActivity mContext;
    private OnSelectListener listener;

    public ShareQRCodePopupWindow(AppCompatActivity context) {
        this.mContext = context;
        setContext(context);
    }

    public static ShareQRCodePopupWindow create(AppCompatActivity context) {
        return new ShareQRCodePopupWindow(context);
    }

    @Override
    protected void setupPopupWindow() {
        setContentView(R.layout.share_qrcode_popupwindow);
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        // Width is 81% of the screen width, truncated to an int, so a 1080 px wide screen gives
        // 874 px; the height takes the full screen height.
        setWidth((int) (0.81 * dm.widthPixels));
        setHeight(dm.heightPixels);
    }

    @SuppressLint("CheckResult")
    @Override
    protected void initViews(View view, ShareQRCodePopupWindow basePopup) {
        iv_qrcode = view.findViewById(R.id.iv_qrcode);
        tv_confirm = view.findViewById(R.id.tv_confirm2);
        tv_confirm.setOnClickListener(v -> {
            // requestEachCombined folds both storage permissions into one result, so granted is
            // true only when both are allowed; otherwise the branch picks which toast to show by
            // whether the system would still show the request dialog.
            new RxPermissions(mContext).
                    requestEachCombined(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe(permission -> {
                        if (permission.granted) {
                            // The drawing cache must be enabled and built before getDrawingCache
                            // returns a bitmap of the QR view; the popup is dismissed only after
                            // the save call returns.
                            iv_qrcode.setDrawingCacheEnabled(true);
                            iv_qrcode.buildDrawingCache();
                            ScreenshotUtil.saveImageToGallery(iv_qrcode.getDrawingCache(true), mContext);
                            dismiss();
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            // 用户拒绝了该权限，没有选中『不再询问』（Never ask again）,那么下次再次启动时，还会提示请求权限的对话框
                            ToastUtils.showToast("需要访问你的读写权限，请在“系统设置”中允许“读写手机存储”权限。");
                        } else {
                            // 用户拒绝了该权限，并且选中『不再询问』
                            ToastUtils.showToast("需要访问你的读写权限，请在授权对话框中允许“读写手机存储”权限。");
                        }
                    });
        });
        iv_close = view.findViewById(R.id.iv_close2);
        iv_close.setOnClickListener(v -> {
            dismiss();
        });
    }

    public interface OnSelectListener {
        void onConfirm();
    }
}
