// Stand-in for Downloader (com.download.library), which no registry serves here: where downloads start.
package com.download.library;

import android.content.Context;

public final class DownloadImpl {

    private static final DownloadImpl INSTANCE = new DownloadImpl();

    private DownloadImpl() {
    }

    public static DownloadImpl getInstance() {
        return INSTANCE;
    }

    public DownloadTask with(Context context) {
        return new DownloadTask(context.getApplicationContext());
    }
}
