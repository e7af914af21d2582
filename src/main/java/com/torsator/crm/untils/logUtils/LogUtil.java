/*
 * Wraps the Logger library behind static methods. init replaces every adapter with one
 * pretty-format adapter tagged "aibestl". That adapter's isLoggable returns the alwaysLog flag of
 * the LogProxy read during init, so each call below is either printed or dropped by that one flag.
 * Changing the setting takes effect only through that same object or a new init.
 */
package com.torsator.crm.untils.logUtils;

import android.content.Context;

import com.torsator.crm.untils.CacheUtils;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;

public class LogUtil {

    /**
     * 初始化日志工具
     */
    public static void init(Context context){

        // Clearing first means that calling init again replaces the adapter instead of adding a
        // duplicate one that would print every message twice.
        Logger.clearLogAdapters();

        LogProxy proxy = CacheUtils.getLogProxy(context);

        PrettyFormatStrategy strategy = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(false)  // Whether to show thread info or not
                .methodCount(0)         // How many method lines to show
                .methodOffset(5)        // Hides internal method calls up to offset
                .tag("aibestl")   // Global tag for every log
                .build();

        AndroidLogAdapter logAdapter = new AndroidLogAdapter(strategy){

            @Override
            public boolean isLoggable(int priority, String tag) {

                // Ignores priority and tag, so all levels follow this single flag.
                return proxy.alwaysLog;
            }
        };

        Logger.addLogAdapter(logAdapter);
    }

    public static void d(String msg) {

        Logger.d(msg);
    }

    public static void d(String tag, String msg) {

        Logger.t(tag).d(msg);
    }

    public static void i(String msg) {

        Logger.i(msg);
    }

    public static void i(String tag, String msg) {

        Logger.t(tag).i(msg);
    }

    public static void w(String msg) {

        // A null message returns early, so nothing is passed to the library.
        if (msg ==null) return;

        Logger.w(msg);
    }

    public static void w(String tag, String msg) {

        if (msg == null) return;

        Logger.t(tag).w(msg);
    }

    public static void w(String tag, String dsc, Throwable e) {

        if (dsc == null) return;

        // The result is "desc：e.toString()", or "desc：null" when no throwable is given.
        String eStr = e != null ? e.toString() : "null";

        Logger.t(tag).w(dsc + "：" + eStr);
    }

    public static void e(String msg, Throwable e) {

        // The throwable goes first; callers may pass null to log only the message.
        Logger.e(e, msg);
    }

    public static void e(String tag, String msg, Throwable e) {

        Logger.t(tag).e(e, msg);
    }

    public static void json(String json) {

        Logger.json(json);
    }

    public static void json(String tag, String json) {

        Logger.t(tag).json(json);
    }
}
