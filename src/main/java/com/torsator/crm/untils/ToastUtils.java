/*
 * Shows toasts through the application context set by init, and keeps one LoadingDialog in a
 * static field. Every call routes its work through runOnMain, which runs it at once on the main
 * thread or posts it there from any other thread. All reads and writes of loadingDialog happen on
 * the main thread, so calls to show, update and dismiss take effect in the order they were posted.
 */
package com.torsator.crm.untils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.xiasuhuei321.loadingdialog.view.LoadingDialog;

/**
 * Toasts and the one shared loading dialog. Every call may come from any thread; the work is done
 * on the main thread.
 */
public class ToastUtils {

    /**
     * Null until init runs, and toasts requested before then are silently dropped.
     */
    private static Context appContext;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Touched only on the main thread. It holds the page context given to showLoading until
     * dismissLoading clears it.
     */
    private static LoadingDialog loadingDialog;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void showShort(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void showLong(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    private static void show(final String msg, final int duration) {
        // Empty messages are skipped instead of showing a blank toast.
        if (appContext == null || StringTool.isEmpty(msg)) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(appContext, msg, duration).show();
            }
        });
    }

    /**
     * Shows the loading dialog over the given page; a null or empty text keeps the dialog's own
     * text. A dialog still open from an earlier call is closed first.
     */
    public static void showLoading(final Context context, final String text) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Closing the previous dialog first keeps at most one open, even when showLoading
                // is called twice without dismissLoading.
                if (loadingDialog != null) {
                    loadingDialog.close();
                }
                // Built with the caller's context, which must be an activity for a dialog window
                // to show.
                loadingDialog = new LoadingDialog(context);
                if (!StringTool.isEmpty(text)) {
                    loadingDialog.setLoadingText(text);
                }
                loadingDialog.show();
            }
        });
    }

    public static void updateLoadingText(final String text) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Does nothing when no dialog is open, so an update sent after dismissLoading is
                // lost.
                if (loadingDialog != null) {
                    loadingDialog.setLoadingText(text);
                }
            }
        });
    }

    public static void dismissLoading() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null) {
                    loadingDialog.close();
                    // Cleared so that a second dismiss or a later update finds nothing to act on.
                    loadingDialog = null;
                }
            }
        });
    }

    private static void runOnMain(Runnable runnable) {
        // Comparing loopers tells whether the caller is on the main thread. If it is, the work
        // runs before this method returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
