// Stand-in for Downloader (com.download.library), which no registry serves here: the callbacks of a download, each optional.
package com.download.library;

import android.net.Uri;

public class DownloadListenerAdapter implements DownloadingListener {

    /** Called once the server has answered, before the body is read. */
    @MainThread
    public void onStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength, Extra extra) {
    }

    @MainThread
    @Override
    public void onProgress(String url, long downloaded, long length, long usedTime) {
    }

    /**
     * Called at the end; throwable is null on success. Returning false lets the download open the
     * file itself when it was asked to.
     */
    @MainThread
    public boolean onResult(Throwable throwable, Uri path, String url, Extra extra) {
        return false;
    }
}
