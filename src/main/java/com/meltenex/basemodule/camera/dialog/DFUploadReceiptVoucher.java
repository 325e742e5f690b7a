/*
 * A bottom-anchored dialog that shows the title passed to newInstance and offers three actions:
 * take a photo, pick one from the gallery, or cancel. onCreate keeps a weak reference to the host.
 * The host is the parent fragment if there is one, and otherwise the activity. Both action paths
 * resolve that reference first and do nothing once it is gone. Each path asks for runtime
 * permissions through RxPermissions built on that same host, then launches CameraActivity or a
 * one-photo PhotoPicker from it. When the title equals UPLOAD_SIGN_VOUCHER, the camera path may
 * show an upload example dialog instead of opening the camera.
 */
package com.meltenex.basemodule.camera.dialog;

import android.Manifest;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.orhanobut.hawk.Hawk;
import com.meltenex.basemodule.R;
import com.meltenex.basemodule.camera.CameraActivity;
import com.meltenex.basemodule.dialog.DFBase;
import com.meltenex.basemodule.utils.CommonUtils;
import com.meltenex.basemodule.utils.ToastUtils;
import com.meltenex.basemodule.view.PhotoPicker;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;

/**
 * 上传凭证对话框
 * 动态获取权限后,跳转到拍照界面或者选择相册界面
 */
public class DFUploadReceiptVoucher extends DFBase {

    /**
     * Title strings that callers pass to newInstance; only UPLOAD_SIGN_VOUCHER changes behaviour,
     * in cameraMethod.
     */
    public static final String UPLOAD_bill_VOUCHER="请上传票据凭证";
    public static final String UPLOAD_IN_STOCK_VOUCHER="请上传入库凭证";
    public static final String UPLOAD_OUT_STOCK_VOUCHER="请上传出库凭证";
    public static final String UPLOAD_SIGN_VOUCHER="请上传签收凭证";
    public static final String UPLOAD_VOUCHER="上传凭证";
    /**
     * Fallback title used when the arguments have no "from" key.
     */
    public static final String OTHER="OTHER";

    private TextView mCameraTv;
    private TextView mSelectPictureTv;
    private TextView mCancelTv;

    /**
     * onCreate sets exactly one of these two references, and the one that is non-null decides
     * whether permissions and launches go through the activity or the parent fragment.
     */
    private WeakReference<AppCompatActivity>mActivityW;//持有Activity的弱引用
    private WeakReference<Fragment>mFragmentW;//持有Fragment的弱引用
    /**
     * Title text read from the arguments in initBundle, shown in initView and compared in
     * cameraMethod.
     */
    private String mFrom;
    @Override
    public int createView() {
        // Reads mFrom from the arguments; initView uses it as the title, so this must run before
        // initView.
        initBundle();
        return R.layout.df_upload_receipt_voucher;
    }

    @Override
    protected void initView(View parent) {
        TextView titleTv=parent.findViewById(R.id.title_tv);
        titleTv.setText(mFrom);//设置标题

        mCameraTv=parent.findViewById(R.id.camera_tv);
        mSelectPictureTv=parent.findViewById(R.id.select_picture_tv);
        mCancelTv=parent.findViewById(R.id.cancel_tv);
        initEvent();
    }
    /**
     * Makes the window 95% of the display width and pins it to the bottom; on a 1080-pixel-wide
     * display, 1080 * 0.95 = 1026 pixels after the int cast.
     */
    @Override
    protected void applyWindowParams(Window window) {
        Point point=new Point();
        window.getWindowManager().getDefaultDisplay().getSize(point);
        WindowManager.LayoutParams params=window.getAttributes();
        params.width=(int)(point.x*0.95);//基于点获取到屏幕的宽度
        params.gravity= Gravity.BOTTOM;//显示的位置
        params.windowAnimations=R.style.anim_popup_dir;//显示的动画
        window.setAttributes(params);
    }
    /**
     * 填充、初始化事件
     **/
    private void initEvent() {
        mCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mCameraTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera check happens before any permission request, so a device without a
                // camera gets a toast and the dialog stays open.
                boolean hasCamera= CommonUtils.hasCamera();//判断是否有摄像头
                if(!hasCamera){
                    //没有摄像头
                    ToastUtils.showToast("当前设备未有摄像头！");
                    return;
                }
                cameraMethod();
            }
        });
        mSelectPictureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPictureMethod();
            }
        });
    }
    /**
     * Stores the title under "from"; initBundle reads getArguments and expects these arguments to
     * be present.
     */
    public static DFUploadReceiptVoucher newInstance(String from){
        Bundle args=new Bundle();
        args.putString("from",from);
        DFUploadReceiptVoucher dlg=new DFUploadReceiptVoucher();
        dlg.setArguments(args);
        return dlg;
    }
    private void initBundle() {
        Bundle bundle=getArguments();
        // A missing "from" key falls back to OTHER.
        mFrom=bundle.getString("from", OTHER);
    }

    /**
     * 选择图片
     */
    private void selectPictureMethod() {
        // Resolves the host from whichever weak reference onCreate set; if that object has been
        // collected, the method returns and the dialog stays open.
        AppCompatActivity activity=null;
        Fragment fragment=null;
        if(mActivityW==null){
            fragment=mFragmentW.get();
            if(fragment==null){
                return;
            }
        }else{
            activity=mActivityW.get();
            if(activity==null){
                return;
            }
        }
        //动态申请存储权限
        RxPermissions rxPermissions;
        if(activity==null){
            rxPermissions=new RxPermissions(fragment);
        }else{
            rxPermissions=new RxPermissions(activity);
        }
        // Final copies let the asynchronous callback launch from the same host that built
        // RxPermissions.
        final AppCompatActivity hostActivity=activity;
        final Fragment hostFragment=fragment;
        // requestEachCombined emits one Permission for both storage permissions together: granted
        // only when both are granted, and shouldShowRequestPermissionRationale true when at least
        // one was denied without "never ask again".
        Disposable disposable=rxPermissions.requestEachCombined(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new Consumer<Permission>() {//request返回的是Observable
            @Override
            public void accept(Permission permission) throws Exception {
                if(permission.granted){
                    // 用户已经同意该权限
                    PhotoPicker.PhotoPickerBuilder builder=PhotoPicker.builder().setPhotoCount(1).setShowCamera(false).setPreviewEnabled(true);
                    if(hostActivity==null){
                        builder.start(hostFragment);
                    }else{
                        builder.start(hostActivity);
                    }
                    // Every branch of the result closes the dialog, whether granted or denied.
                    dismiss();
                    return;
                }
                if (permission.shouldShowRequestPermissionRationale) {
                    // 用户拒绝了该权限，没有选中『不再询问』（Never ask again）,那么下次再次启动时，还会提示请求权限的对话框
                    ToastUtils.showToast("需要访问你的读写权限，请在“系统设置”中允许“读写手机存储”权限。");
                    dismiss();
                } else {
                    // 用户拒绝了该权限，并且选中『不再询问』
                    ToastUtils.showToast("需要访问你的读写权限，请在授权对话框中允许“读写手机存储”权限。");
                    dismiss();
                }
            }
        });
        // Registers the subscription with the container returned by getCd().
        getCd().add(disposable);
    }
    /**
     * 使用相机进行拍照
     */
    private void cameraMethod() {
        // Only checks that the host is still alive; gotoCamera resolves the host again on its own.
        if(mActivityW==null){
            Fragment fragment=mFragmentW.get();
            if(fragment==null){
                return;
            }
        }else{
            AppCompatActivity activity=mActivityW.get();
            if(activity==null){
                return;
            }
        }
        //若为"请上传签收凭证",则需判断是否显示上传示例
        if(UPLOAD_SIGN_VOUCHER.equals(mFrom)){
            // Flag read through Hawk, true when nothing has been stored yet; while it is true, the
            // example dialog replaces the camera for this title.
            boolean isAlert=Hawk.get("is_show_id_upload_example",true);
            if(isAlert){
                //显示对话框
                FragmentManager fragmentManager= getFragmentManager();
                // Without a fragment manager the method returns without showing anything, and the
                // dialog stays open.
                if(fragmentManager==null){
                    return;
                }
                DFIDUploadExample.newInstance().show(fragmentManager,"DFIDUploadExample");
                dismiss();
                return;
            }
        }
        // dismiss runs right after the asynchronous permission request starts, so gotoCamera's
        // granted branch only launches CameraActivity and does not dismiss itself.
        gotoCamera();
        dismiss();
    }
    /**
     * 跳转到相机界面
     */
    private void gotoCamera(){
        AppCompatActivity activity=null;
        Fragment fragment=null;
        if(mActivityW==null){
            fragment=mFragmentW.get();
            if(fragment==null){
                return;
            }
        }else{
            activity=mActivityW.get();
            if(activity==null){
                return;
            }
        }
        //动态申请相机权限
        RxPermissions rxPermissions;
        if(activity==null){
            rxPermissions=new RxPermissions(fragment);
        }else{
            rxPermissions=new RxPermissions(activity);
        }
        final AppCompatActivity hostActivity=activity;
        final Fragment hostFragment=fragment;
        // One combined result for the single CAMERA permission; when granted, CameraActivity
        // starts from the same host that built RxPermissions.
        Disposable disposable=rxPermissions.requestEachCombined(Manifest.permission.CAMERA).subscribe(new Consumer<Permission>() {//request返回的是Observable
            @Override
            public void accept(Permission permission) throws Exception {
                if(permission.granted){
                    // 用户已经同意该权限
                    if(hostActivity==null){
                        CameraActivity.startActivity(hostFragment);
                    }else{
                        CameraActivity.startActivity(hostActivity);
                    }
                    return;
                }
                // Each denial shows a toast and dismisses; the text depends on whether the system
                // would still show its permission prompt next time.
                if (permission.shouldShowRequestPermissionRationale) {
                    // 用户拒绝了该权限，没有选中『不再询问』（Never ask again）,那么下次再次启动时，还会提示请求权限的对话框
                    ToastUtils.showToast("需要访问你的相机来拍照，请在授权对话框中允许“使用相机”权限。");
                    dismiss();
                } else {
                    // 用户拒绝了该权限，并且选中『不再询问』
                    ToastUtils.showToast("需要访问你的相机来拍照，请在“系统设置”中允许“使用相机”权限。");
                    dismiss();
                }
            }
        });
        getCd().add(disposable);
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取Fragment的父Fragment
        Fragment fragment=getParentFragment();
        if(fragment!=null){
            //防止内存泄漏,持有弱引用
            mFragmentW=new WeakReference<Fragment>(fragment);
        }else{
            AppCompatActivity activity=(AppCompatActivity)getActivity();
            mActivityW=new WeakReference<AppCompatActivity>(activity);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releases both host references when the dialog detaches.
        if(mActivityW!=null){
            mActivityW.clear();
            mActivityW=null;
        }
        if(mFragmentW!=null){
            mFragmentW.clear();
            mFragmentW=null;
        }
    }
}
