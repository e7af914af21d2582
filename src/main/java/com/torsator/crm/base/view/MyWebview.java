/*
 * WebView subclass whose attribute-taking constructors may swap the context on API levels below
 * 25. There, getFixedContext wraps the given context with createConfigurationContext on an empty
 * Configuration; from 25 up the context passes through unchanged. The single-argument constructor
 * skips this step.
 */
package com.torsator.crm.base.view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

public class MyWebview extends WebView {
    public MyWebview(Context context) {
        super(context);
    }

    public MyWebview(Context context, AttributeSet attrs) {
        super(getFixedContext(context), attrs);
    }

    public MyWebview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(getFixedContext(context), attrs, defStyleAttr);
    }

    public static Context getFixedContext(Context context) {
        if (Build.VERSION.SDK_INT < 25) {
            return context.createConfigurationContext(new Configuration());
        }
        return context;
    }
}
