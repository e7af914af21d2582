// Stand-in for LoadSir 1.3.8 (com.kingja.loadsir), which no registry serves here: the frame that holds the content and the status views over it.
package com.kingja.loadsir.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * The content stays a child at all times (so views bound in it remain found) and is made
 * invisible while a status view shows; a status view is added on first show.
 */
public class LoadLayout extends FrameLayout {

    private final Map<Class<? extends Callback>, Callback> callbacks = new HashMap<>();
    private final Context context;
    private final Callback.OnReloadListener onReloadListener;
    private Class<? extends Callback> curCallback;

    public LoadLayout(Context context, Callback.OnReloadListener onReloadListener) {
        super(context);
        this.context = context;
        this.onReloadListener = onReloadListener;
    }

    void setupSuccess(SuccessCallback successCallback) {
        callbacks.put(SuccessCallback.class, successCallback);
        addView(successCallback.getRootView(), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        curCallback = SuccessCallback.class;
    }

    void addCallback(Callback callback) {
        callback.setCallback(context, onReloadListener);
        callbacks.put(callback.getClass(), callback);
    }

    void showCallback(final Class<? extends Callback> callback) {
        checkCallbackExist(callback);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showCallbackView(callback);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showCallbackView(callback);
                }
            });
        }
    }

    /**
     * Status views, once added, stay children and are set GONE here. LoadSir instead removes the
     * previous status view before it adds the next one.
     */
    private void showCallbackView(Class<? extends Callback> status) {
        View successView = callbacks.get(SuccessCallback.class).getRootView();
        View shown = status == SuccessCallback.class ? successView : obtainView(status);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != successView && child != shown) {
                child.setVisibility(View.GONE);
            }
        }
        successView.setVisibility(status == SuccessCallback.class ? View.VISIBLE : View.INVISIBLE);
        shown.setVisibility(View.VISIBLE);
        curCallback = status;
    }

    private View obtainView(Class<? extends Callback> status) {
        View view = callbacks.get(status).getRootView();
        if (view.getParent() == null) {
            addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return view;
    }

    /**
     * This adds the status view to the layout, hidden unless it is current, before the transport
     * gets it. LoadSir hands over the callback's view without attaching it.
     */
    void setCallBack(Class<? extends Callback> status, Transport transport) {
        if (transport == null) {
            return;
        }
        checkCallbackExist(status);
        View view = status == SuccessCallback.class ? callbacks.get(status).getRootView() : obtainView(status);
        if (status != curCallback && status != SuccessCallback.class) {
            view.setVisibility(View.GONE);
        }
        transport.order(context, view);
    }

    private void checkCallbackExist(Class<? extends Callback> callback) {
        if (!callbacks.containsKey(callback)) {
            throw new IllegalArgumentException(String.format("The Callback (%s) is nonexistent.", callback.getSimpleName()));
        }
    }
}
