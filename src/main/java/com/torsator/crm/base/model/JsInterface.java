/*
 * Lets a WebView page call shareData from JavaScript; each message it sends is only passed to
 * LogUtil.e.
 */
package com.torsator.crm.base.model;

import android.webkit.JavascriptInterface;

import com.torsator.crm.untils.logUtils.LogUtil;

public class JsInterface {
    @JavascriptInterface
    public void shareData(String msg){
        LogUtil.e(msg, null);
    }
}
