/*
 * A full-screen preview of a saved photo whose path arrives in the "imageUrl" extra. The image
 * view loads the photo as a URI and follows its EXIF orientation. Tapping the confirm area returns
 * the path under CameraActivity.IMAGE_URL with RESULT_OK. Cancel finishes without a result, so the
 * caller sees null data.
 */
package com.meltenex.basemodule.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.meltenex.basemodule.R;

public class CameraPreviewActivity extends AppCompatActivity {
    private TextView mCancelTv;
    private SubsamplingScaleImageView mImageSsv;
    private LinearLayout mCameraCaptureSuccessLl;
    private String mImageUrl;

    private void commitMethod() {
        Intent intent = new Intent();
        intent.putExtra(CameraActivity.IMAGE_URL, mImageUrl);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void initEvent() {
        mCancelTv.setOnClickListener(v -> finish());
        mCameraCaptureSuccessLl.setOnClickListener(v -> {
            commitMethod();

        });
    }

    private void initView() {
        mImageSsv = findViewById(R.id.image_ssv);
        mCameraCaptureSuccessLl = findViewById(R.id.camera_capture_success_ll);
        mCancelTv = findViewById(R.id.cancel_tv);
        // The EXIF orientation is read, so the photo is shown rotated as its tag says.
        mImageSsv.setOrientation(SubsamplingScaleImageView.ORIENTATION_USE_EXIF);
        mImageSsv.setImage(ImageSource.uri(mImageUrl));
    }

    public static void startActivityForResult(AppCompatActivity activity, @NonNull String path, int requestCode) {
        Intent intent = new Intent(activity, CameraPreviewActivity.class);
        // The "imageUrl" key is read back in onCreate; it is a different key from
        // CameraActivity.IMAGE_URL.
        intent.putExtra("imageUrl", path);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_camera_prew);


        // A missing intent or extra closes the screen before the views are set up, since initView
        // needs mImageUrl.
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        if (!intent.hasExtra("imageUrl")) {
            finish();
            return;
        }
        mImageUrl = intent.getStringExtra("imageUrl");
        initView();
        initEvent();
    }
}
