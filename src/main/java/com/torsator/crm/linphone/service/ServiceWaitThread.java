/*
 * Polls LinphoneService every 30 ms on its own thread. Once the service reports ready, it posts
 * onServiceReady to the main looper, so the listener runs on the UI thread.
 */
package com.torsator.crm.linphone.service;

import android.os.Handler;
import android.os.Looper;

/**
 * Waits in the background until LinphoneService is ready, then calls the listener on the main
 * thread. Interrupting the thread stops the wait without a callback.
 */
public class ServiceWaitThread extends Thread {
    private final ServiceWaitThreadListener mListener;

    public ServiceWaitThread(ServiceWaitThreadListener listener) {
        super("ServiceWaitThread");
        mListener = listener;
    }

    @Override
    public void run() {
        while (!LinphoneService.isReady()) {
            try {
                // Sleeping between checks avoids a busy loop. An interrupt returns at once, so no
                // callback is posted.
                sleep(30);
            } catch (InterruptedException e) {
                return;
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A null listener is allowed, and the thread then only waits.
                if (mListener != null) {
                    mListener.onServiceReady();
                }
            }
        });
    }
}
