/*
 * Stand-in for the AppUpdate library (4.x API, not served here): only the members the app calls.
 * download() fetches the apk with OkHttp into the app's external Downloads folder, reporting
 * progress on the main thread; install() hands the file to the system installer.
 */
package com.azhon.appupdate.manager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.azhon.appupdate.listener.OnDownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadManager {
    private final Activity activity;
    private final String apkUrl;
    private final String apkName;
    private final OnDownloadListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile Call call;
    private File apk;

    private DownloadManager(Builder builder) {
        activity = builder.activity;
        apkUrl = builder.apkUrl;
        apkName = builder.apkName;
        listener = builder.listener;
    }

    /**
     * Downloads on a plain thread with no service or notification, unlike the library, which
     * downloads in a service that shows its progress.
     */
    public void download() {
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        apk = new File(dir == null ? activity.getFilesDir() : dir, apkName);
        if (listener != null) listener.start();
        call = new OkHttpClient().newCall(new Request.Builder().url(apkUrl).build());
        new Thread(() -> {
            try (Response response = call.execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) throw new IllegalStateException("HTTP " + response.code());
                int max = (int) body.contentLength();
                int read = 0;
                byte[] buffer = new byte[16 * 1024];
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(apk)) {
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        read += n;
                        final int progress = read;
                        main.post(() -> {
                            if (listener != null) listener.downloading(max > 0 ? max : progress, progress);
                        });
                    }
                }
                main.post(() -> {
                    if (listener != null) listener.done(apk);
                });
            } catch (Exception e) {
                main.post(() -> {
                    if (listener == null) return;
                    if (call != null && call.isCanceled()) listener.cancel(); else listener.error(e);
                });
            }
        }).start();
    }

    public void cancel() {
        if (call != null) call.cancel();
    }

    public void install() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    public static class Builder {
        private final Activity activity;
        private String apkUrl = "";
        private String apkName = "update.apk";
        private OnDownloadListener listener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder apkUrl(String apkUrl) {
            this.apkUrl = apkUrl;
            return this;
        }

        public Builder apkName(String apkName) {
            this.apkName = apkName;
            return this;
        }

        /**
         * Ignored here; in the library it sets the icon of the download notification.
         */
        public Builder smallIcon(int smallIcon) {
            return this;
        }

        public Builder onDownloadListener(OnDownloadListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Ignored here; in the library it shows a toast saying that the download goes on in the
         * background.
         */
        public Builder showBgdToast(boolean showBgdToast) {
            return this;
        }

        public DownloadManager build() {
            return new DownloadManager(this);
        }
    }
}
