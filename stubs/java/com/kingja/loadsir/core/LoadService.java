// Stand-in for LoadSir 1.3.8 (com.kingja.loadsir), which no registry serves here: switches one wrapped target between its content and its status callbacks.
package com.kingja.loadsir.core;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;

import java.lang.reflect.Constructor;

public class LoadService {

    private final LoadLayout loadLayout;

    LoadService(Object target, Callback.OnReloadListener onReloadListener, LoadSir.Builder builder) {
        View content;
        if (target instanceof Activity) {
            ViewGroup contentParent = ((Activity) target).findViewById(android.R.id.content);
            content = contentParent.getChildAt(0);
        } else if (target instanceof View) {
            content = (View) target;
        } else {
            throw new IllegalArgumentException("LoadSir can only register an Activity or a View, not " + target);
        }
        Context context = content.getContext();
        ViewGroup parent = (ViewGroup) content.getParent();
        int index = 0;
        ViewGroup.LayoutParams params = content.getLayoutParams();
        if (parent != null) {
            index = parent.indexOfChild(content);
            parent.removeView(content);
        }

        loadLayout = new LoadLayout(context, onReloadListener);
        loadLayout.setupSuccess(new SuccessCallback(content, context, onReloadListener));
        if (parent != null) {
            if (params != null) {
                parent.addView(loadLayout, index, params);
            } else {
                parent.addView(loadLayout, index);
            }
        }

        for (Callback callback : builder.getCallbacks()) {
            loadLayout.addCallback(copyOf(callback));
        }
        Class<? extends Callback> defaultCallback = builder.getDefaultCallback();
        loadLayout.showCallback(defaultCallback != null ? defaultCallback : SuccessCallback.class);
    }

    /**
     * Each service gets callbacks of its own, since a callback holds its view.
     */
    private static Callback copyOf(Callback callback) {
        try {
            // LoadSir copies each registered callback by serializing it and reading it back, which
            // keeps its field values. This stub instead builds a new instance with the no-argument
            // constructor, so any state set on the registered callback is lost. A subclass without
            // such a constructor fails with IllegalStateException.
            Constructor<? extends Callback> constructor = callback.getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + callback.getClass().getName() + " through its no-argument constructor", e);
        }
    }

    public void showCallback(Class<? extends Callback> callback) {
        loadLayout.showCallback(callback);
    }

    /**
     * Runs the transport on that callback's view, inflating it if it was not shown yet.
     */
    public LoadService setCallBack(Class<? extends Callback> callback, Transport transport) {
        loadLayout.setCallBack(callback, transport);
        return this;
    }

    public LoadLayout getLoadLayout() {
        return loadLayout;
    }
}
