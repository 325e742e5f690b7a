/*
 * A full-screen camera screen that first gets camera and storage permissions, then sets up a
 * CameraView whose capture callback passes the JPEG bytes to onPicture. onPicture writes the bytes
 * to a file on an IO thread and asks the media scanner to index it. It then opens
 * CameraPreviewActivity for result on the main thread. When the preview comes back with RESULT_OK
 * and an IMAGE_URL extra, that path is sent back to whoever started this screen, and this screen
 * finishes. The mTakingPhoto flag links taps to the capture callback, and onDestroy tears down the
 * listener and the permission subscription.
 */
package com.meltenex.basemodule.camera;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.gyf.immersionbar.ImmersionBar;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.meltenex.basemodule.R;
import com.meltenex.basemodule.camera.utils.CameraUtils;
import com.meltenex.basemodule.common.Logger;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.basemodule.utils.ToastUtils;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;

public class CameraActivity extends AppCompatActivity {
    /**
     * One request code serves two purposes: callers use it to start this screen, and this screen
     * uses it to start the preview; onActivityResult only forwards results that carry it.
     */
    public static final int REQUEST_CODE = 10010;

    /**
     * Intent extra key for the saved image path, used both from the preview back to here and from
     * here back to the caller.
     */
    public static final String IMAGE_URL = "IMAGE_URL";

    /**
     * Computed once when the class loads: the public DCIM directory path with a "Camera" subfolder
     * appended, later passed to CameraUtils.getOutputMediaFile as the save location.
     */
    public static final String DIRECTORY_NAME = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator + "Camera";

    /**
     * Holds the permission request subscription so onDestroy can clear it.
     */
    CompositeDisposable disposables = new CompositeDisposable();

    private ImageView mCameraCaptureIv;
    private TextView mCancelTv;
    private CameraView mCamera;

    private CameraListener mCameraListener;

    /**
     * Set in takePhoto and reset in onPictureTaken, so taps made while a capture is still pending
     * are ignored.
     */
    private boolean mTakingPhoto = false;

    /**
     * On API 23 and later, all three permissions are requested as one combined result: if granted,
     * the camera is set up; otherwise a toast is shown and the screen finishes. Below API 23,
     * permissions are granted at install time, so the camera is set up at once.
     */
    private void apply4DynamicPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Disposable disposable = new RxPermissions(this).requestEachCombined(
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            ).subscribe(new Consumer<Permission>() {
                @Override
                public void accept(Permission permission) throws Exception {
                    if (permission.granted) {
                        //权限通过
                        initCameraFragment();
                    } else {
                        // A true rationale means the user declined but can still be asked, so the
                        // toast points to the dialog; false means "don't ask again", so it points
                        // to system settings.
                        if (permission.shouldShowRequestPermissionRationale) {
                            //拒绝了权限

                            Toast.makeText(CameraActivity.this, "需要访问你的相机来拍照，请在授权对话框中允许“使用相机”权限。", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(CameraActivity.this, "需要访问你的相机来拍照，请在“系统设置”中允许“使用相机”权限。", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                }
            });
            disposables.add(disposable);
        } else {
            initCameraFragment();
        }
    }

    /**
     * Runs only after permissions are granted, so mCamera stays null if they were refused.
     * Clearing listeners before adding one leaves a single capture callback on the view.
     * setLifecycleOwner lets the CameraView open and close the camera along with this activity.
     */
    private void initCameraFragment() {
        mCamera = findViewById(R.id.camera);
        mCameraCaptureIv = findViewById(R.id.camera_capture_iv);
        mCancelTv = findViewById(R.id.cancel_tv);
        mCamera.setLifecycleOwner(this);
        mCamera.clearCameraListeners();
        mCameraListener = new CameraListener() {
            @Override
            public void onPictureTaken(byte[] jpeg) {
                // The flag is cleared before saving so the user can take another shot while the
                // file is written.
                mTakingPhoto = false;
                onPicture(jpeg);
            }
        };
        mCamera.addCameraListener(mCameraListener);
        initEvent();
    }

    private void initEvent() {
        mCancelTv.setOnClickListener(v -> finish());
        mCameraCaptureIv.setOnClickListener(v -> {
            takePhoto();
        });

    }

    /**
     * Null data is ignored. Otherwise the bytes are written and scanned on the io scheduler, and
     * the result (a file or an error) is handled on the main thread.
     */
    @SuppressLint("CheckResult")
    private void onPicture(byte[] data) {
        if (data == null) {
            return;
        }

        Observable.just(data)
                .subscribeOn(Schedulers.io())
                .map(new Function<byte[], File>() {
                    @Override
                    public File apply(byte[] bytes) throws Exception {
                        // The target file comes from CameraUtils for DIRECTORY_NAME; any exception
                        // thrown here reaches the error consumer below.
                        File outputMediaFile = CameraUtils.getOutputMediaFile(CameraActivity.this, 10011, DIRECTORY_NAME, null);
                        FileOutputStream fileOutputStream = null;
                        try {
                            fileOutputStream = new FileOutputStream(outputMediaFile);
                            fileOutputStream.write(bytes);
                        } finally {
                            if (fileOutputStream != null) {
                                fileOutputStream.close();
                            }
                        }
                        // Failures in the media scan are swallowed, so the saved file is still
                        // passed on.
                        try {
                            MediaScannerConnection.scanFile(CameraActivity.this, new String[]{outputMediaFile.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(String path, Uri uri) {

                                }
                            });
                        }catch (Exception e){}
                        return outputMediaFile;
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File file) throws Exception {
                        // The activity may have finished while the file was being written; in that
                        // case, skip opening the preview.
                        if (isFinishing()) {
                            return;
                        }
                        Logger.d("123===", "c   " + Thread.currentThread().getName());
                        CameraPreviewActivity.startActivityForResult(CameraActivity.this, file.getAbsolutePath(), REQUEST_CODE);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (isFinishing()) {
                            return;
                        }
                        // Errors without a message show no toast.
                        if (throwable == null || throwable.getMessage() == null) {
                            return;
                        }
                        if (throwable instanceof ExceptionEngine.ResponseThrowable) {
                            ToastUtils.showToast(((ExceptionEngine.ResponseThrowable) throwable).getMessage());
                        } else {
                            ToastUtils.showToast(throwable.getMessage());
                        }
                    }
                });

    }

    /**
     * Uses startActivityForResult with REQUEST_CODE, so the caller receives IMAGE_URL in its own
     * onActivityResult.
     */
    public static void startActivity(AppCompatActivity activity) {
        Intent intent = new Intent(activity, CameraActivity.class);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Fragment variant: the result is delivered to the fragment's onActivityResult.
     */
    public static void startActivity(Fragment fragment) {
        Intent intent = new Intent(fragment.getContext(), CameraActivity.class);
        fragment.startActivityForResult(intent, REQUEST_CODE);
    }

    private void takePhoto() {
        if (mTakingPhoto) {
            return;
        }
        mTakingPhoto = true;
        mCamera.capturePicture();

    }

    /**
     * Cancelling the preview finishes it without a result, so data is null, nothing happens, and
     * the camera stays open for another shot.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE) {
            if (!data.hasExtra(IMAGE_URL)) {
                return;
            }
            String url = data.getStringExtra(IMAGE_URL);
            Intent intent = new Intent();
            intent.putExtra(IMAGE_URL, url);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            // Set before setContentView, so the layout is drawn full screen.
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_camera);
        ImmersionBar.with(this)
                .init();
        // Called last because initCameraFragment looks up views from the layout set above.
        apply4DynamicPermissions();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The camera view is only set up once the permissions were granted
        if (mCamera != null) {
            mCamera.removeCameraListener(mCameraListener);
        }
        // Disposes a pending permission request, so its callback cannot call finish or set up
        // views on a destroyed activity.
        disposables.clear();
    }
}
