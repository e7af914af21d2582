// Stand-in for Downloader (com.download.library), which no registry serves here: one download over HTTP, with its callbacks on the main thread.
package com.download.library;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.webkit.MimeTypeMap;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadTask extends Extra {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final String CHANNEL_ID = "download";
    private static final long PROGRESS_INTERVAL_MS = 200;

    private final Context mContext;

    DownloadTask(Context context) {
        mContext = context;
    }

    public DownloadTask url(String url) {
        mUrl = url;
        return this;
    }

    /** Shows the progress in a notification. */
    public DownloadTask setEnableIndicator(boolean enableIndicator) {
        mEnableIndicator = enableIndicator;
        return this;
    }

    /** Opens the file when done, unless onResult returns true. */
    public DownloadTask autoOpenIgnoreMD5() {
        mAutoOpen = true;
        return this;
    }

    public void enqueue(final DownloadListenerAdapter listener) {
        // Saved in the app's external Download folder, named after the URL's last segment.
        String name = Uri.parse(mUrl).getLastPathSegment();
        File dir = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        mFile = new File(dir, name == null || name.isEmpty() ? "download" : name);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                download(listener);
            }
        });
    }

    private void download(final DownloadListenerAdapter listener) {
        final long startTime = SystemClock.elapsedRealtime();
        final String userAgent = System.getProperty("http.agent", "");
        final int notificationId = mUrl.hashCode();
        Throwable error = null;
        try (Response response = CLIENT.newCall(new Request.Builder().url(mUrl).header("User-Agent", userAgent).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + mUrl);
            }
            ResponseBody body = response.body();
            final long length = body.contentLength();
            final String contentDisposition = response.header("Content-Disposition");
            final String mimetype = body.contentType() == null ? null : body.contentType().toString();
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    listener.onStart(mUrl, userAgent, contentDisposition, mimetype, length, DownloadTask.this);
                }
            });
            notifyProgress(notificationId, 0, length, false);

            File parent = mFile.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                throw new IOException("Cannot create " + parent);
            }
            long downloaded = 0;
            long lastReport = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(mFile)) {
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    downloaded += read;
                    long now = SystemClock.elapsedRealtime();
                    if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                        lastReport = now;
                        postProgress(listener, downloaded, length, now - startTime);
                        notifyProgress(notificationId, downloaded, length, false);
                    }
                }
            }
            postProgress(listener, downloaded, length, SystemClock.elapsedRealtime() - startTime);
            notifyProgress(notificationId, downloaded, length, true);
        } catch (Exception e) {
            error = e;
            if (mEnableIndicator) {
                ((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId);
            }
        }

        final Throwable throwable = error;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                boolean handled = listener.onResult(throwable, Uri.fromFile(mFile), mUrl, DownloadTask.this);
                if (!handled && throwable == null && mAutoOpen) {
                    openFile();
                }
            }
        });
    }

    private void postProgress(final DownloadListenerAdapter listener, final long downloaded, final long length, final long usedTime) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onProgress(mUrl, downloaded, length, usedTime);
            }
        });
    }

    private void notifyProgress(int id, long downloaded, long length, boolean done) {
        if (!mEnableIndicator) {
            return;
        }
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Downloads", NotificationManager.IMPORTANCE_LOW));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setContentTitle(mFile.getName())
                .setOnlyAlertOnce(true);
        if (done) {
            builder.setSmallIcon(android.R.drawable.stat_sys_download_done).setAutoCancel(true).setContentText("100%");
        } else {
            int percent = length > 0 ? (int) (downloaded * 100 / length) : 0;
            builder.setSmallIcon(android.R.drawable.stat_sys_download).setOngoing(true)
                    .setProgress(100, percent, length <= 0)
                    .setContentText(length > 0 ? percent + "%" : "");
        }
        manager.notify(id, builder.build());
    }

    /** Opens the file with the app that handles its type, e.g. the installer for an APK. */
    private void openFile() {
        Uri uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", mFile);
        String extension = MimeTypeMap.getFileExtensionFromUrl(mFile.getName());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        if ("apk".equalsIgnoreCase(extension)) {
            type = "application/vnd.android.package-archive";
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mContext.startActivity(intent);
    }
}
