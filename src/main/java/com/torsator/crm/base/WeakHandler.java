/*
 * A Handler base that holds its target only through a WeakReference, so queued messages do not
 * keep the target alive. Once the target has been collected, messages are dropped, and subclasses
 * receive only messages whose target still exists.
 */
package com.torsator.crm.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public abstract class WeakHandler<T> extends Handler {

    protected WeakReference<T> reference;

    public WeakHandler(Looper looper, T referenceObject) {
        super(looper);
        reference = new WeakReference<>(referenceObject);
    }

    public WeakHandler(T referenceObject) {
        reference = new WeakReference<>(referenceObject);
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);

        if (reference == null) {
            return;
        }

        T t = reference.get();
        if (t == null) {
            return;
        }

        handleMessage(t, message);
    }

    /**
     * 由 {@link #handleMessage(Message)} 调用，referenceObject 参数永远不会为 null
     */
    protected abstract void handleMessage(T referenceObject, Message message);
}
