/*
 * Groups screen helpers that mostly hand off to the system or to ReflectUtils. The PDF helpers
 * build an explicit intent to the PDF screen, callPhone opens the dialler, and isNeedLogin shows a
 * server message and, on code 401, signs the user out and routes to login.
 */
package com.meltenex.basemodule.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.meltenex.basemodule.BaseApplication;
import com.meltenex.basemodule.router.ReflectUtils;

import java.io.File;

import io.reactivex.Completable;
import io.reactivex.disposables.Disposable;

/**
 * Small helpers of the screens: keyboard, PDF, camera, phone call, and the answer to a sign-in
 * that is no longer valid.
 */
public class CommonUtils {

    /** Server code of a missing, expired or unknown token */
    public static final int CODE_TOKEN_INVALID = 401;

    public static void closeKeyboard(Activity activity, EditText... views) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Null entries are skipped, so callers may pass fields that are not yet bound.
        for (EditText view : views) {
            if (view != null) {
                view.clearFocus();
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    public static void openPDFInFile(Context context, File file) {
        openPDFInFile(context, file.getAbsolutePath());
    }

    /**
     * Shows the local PDF in the app's PDF screen (ShowFileReadPdfActivity), titled with the
     * file's name.
     */
    public static void openPDFInFile(Context context, String path) {
        // The extra keys path and titleName must match what the PDF screen reads; the title is the
        // last part of the path, so /x/a.pdf gives a.pdf.
        Intent intent = ReflectUtils.getIntent(context, "com.meltenex.basemodule.view.ShowFileReadPdfActivity")
                .putExtra("path", path)
                .putExtra("titleName", new File(path).getName());
        ReflectUtils.startActivity(context, intent);
    }

    public static boolean hasCamera() {
        // FEATURE_CAMERA_ANY is true for a camera facing either way.
        return BaseApplication.getInstance().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    /**
     * Opens the dialler with the number; the Disposable lets a screen dispose the call with its others.
     */
    public static Disposable callPhone(Activity activity, String phone) {
        // ACTION_DIAL only fills the number into the dialler, so no call permission is needed; the
        // Completable has no scheduler, so the start runs at once on the calling thread.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        return Completable.fromAction(() -> activity.startActivity(intent)).subscribe();
    }

    /**
     * Shows the message; when the code says the sign-in is no longer valid, signs the user out and
     * opens the login screen.
     *
     * @return whether the user was sent to login
     */
    public static boolean isNeedLogin(Activity activity, int code, String msg) {
        if (msg != null && !msg.isEmpty()) {
            ToastUtils.showToast(msg);
        }
        // Order matters here: BaseApplication.exit runs before login opens, and this screen
        // finishes last so the user cannot go back to it.
        if (code == CODE_TOKEN_INVALID) {
            BaseApplication.getInstance().exit();
            ReflectUtils.navigationToLogin(activity);
            activity.finish();
            return true;
        }
        return false;
    }
}
