/*
 * Lazily created singleton that registers itself with EventBusUtils when constructed; getInstance
 * locks the class only while the instance is still null.
 */
package com.torsator.crm.service.callService;

import com.torsator.crm.untils.EventBusUtils;

/**
 * web呼叫 拨打时不需要监听通话状态
 */

public class WebCallTaskUtils {

    private static WebCallTaskUtils instance;

    /**
     * Registration happens once, because the constructor runs only for the first instance.
     */
    private WebCallTaskUtils() {
        EventBusUtils.register(WebCallTaskUtils.this);
    }

    public static WebCallTaskUtils getInstance() {
        if (instance == null) {
            synchronized (WebCallTaskUtils.class) {
                if (instance == null) {
                    instance = new WebCallTaskUtils();
                }
            }
        }
        return instance;
    }

    public void callFinished() {


    }


}
