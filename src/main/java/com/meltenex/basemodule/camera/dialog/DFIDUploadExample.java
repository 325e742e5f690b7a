/*
 * A non-cancellable dialog that shows an ID upload example. Tapping its button stores a Hawk flag
 * not to show it again, then requests camera permission through the host and opens CameraActivity
 * from that host. onCreate keeps either the parent fragment or the activity as a weak reference,
 * and gotoCamera uses whichever one was set, so the camera result returns to that host. onDetach
 * drops both references.
 */
package com.meltenex.basemodule.camera.dialog;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.orhanobut.hawk.Hawk;
import com.meltenex.basemodule.R;
import com.meltenex.basemodule.camera.CameraActivity;
import com.meltenex.basemodule.dialog.DFBase;
import com.meltenex.basemodule.utils.ToastUtils;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;

public class DFIDUploadExample extends DFBase {
    /**
     * onCreate sets only one of these two; a null mActivityW means the dialog is hosted by a
     * fragment.
     */
    private WeakReference<AppCompatActivity> mActivityW;
    private WeakReference<Fragment> mFragmentW;

    /**
     * Returns silently if the host has already been collected. RxPermissions and
     * CameraActivity.startActivity are built on the same host, so the permission prompt and the
     * result both belong to it. The subscription is registered with getCd().
     */
    private void gotoCamera() {
        AppCompatActivity activity = null;
        Fragment fragment = null;
        if (mActivityW == null) {
            fragment = mFragmentW.get();
            if (fragment == null) {
                return;
            }
        } else {
            activity = mActivityW.get();
            if (activity == null) {
                return;
            }
        }

        RxPermissions rxPermissions;
        if (activity == null) {
            rxPermissions = new RxPermissions(fragment);
        } else {
            rxPermissions = new RxPermissions(activity);
        }
        // Copied into effectively final locals because the anonymous Consumer captures them.
        AppCompatActivity finalActivity = activity;
        Fragment finalFragment = fragment;
        Disposable disposable = rxPermissions.requestEachCombined(
                Manifest.permission.CAMERA
        ).subscribe(new Consumer<Permission>() {
            @Override
            public void accept(Permission permission) throws Exception {
                if (permission.granted) {
                    //权限通过
                    if (finalActivity == null) {
                        CameraActivity.startActivity(finalFragment);
                    } else {
                        CameraActivity.startActivity(finalActivity);
                    }
                } else {
                    // A false rationale after a denial means "don't ask again", so the toast
                    // points to system settings; otherwise it asks the user to allow access in the
                    // dialog. The dialog is dismissed either way.
                    if (!permission.shouldShowRequestPermissionRationale) {
                        //拒绝了权限
                        ToastUtils.showToast("需要访问你的相机来拍照，请在“系统设置”中允许“使用相机”权限。");
                        dismiss();
                    } else {
                        ToastUtils.showToast("需要访问你的相机来拍照，请在授权对话框中允许“使用相机”权限。");
                        dismiss();
                    }
                }

            }
        });
        getCd().add(disposable);

    }

    public static DFIDUploadExample newInstance() {
        return new DFIDUploadExample();
    }

    @Override
    public int createView() {
        // Back presses and outside taps cannot close the dialog; only the button does.
        setCancelable(false);
        return R.layout.df_id_upload_example;
    }

    @Override
    protected void initEvent(View view) {
        // The "don't remind again" flag is stored under "is_show_id_upload_example" before the
        // camera flow starts.
        TextView i_know_tv = view.findViewById(R.id.i_know_tv);
        i_know_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //不再提醒
                Hawk.put("is_show_id_upload_example", false);
                gotoCamera();
                dismiss();
            }
        });
    }

    /**
     * If there is a parent fragment, that fragment becomes the host; otherwise the host activity
     * is cast to AppCompatActivity.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fragment parentFragment = getParentFragment();
        if (parentFragment == null) {
            mActivityW = new WeakReference<>((AppCompatActivity) getActivity());
        } else {
            mFragmentW = new WeakReference<>(parentFragment);
        }
    }

    /**
     * Both references are cleared and set to null when the dialog leaves its host.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (mActivityW != null) {
            mActivityW.clear();
            mActivityW = null;
        }
        if (mFragmentW != null) {
            mFragmentW.clear();
            mFragmentW = null;
        }
    }
}
