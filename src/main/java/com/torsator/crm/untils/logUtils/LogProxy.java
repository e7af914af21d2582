/*
 * Holds the logging settings read from the cache; LogUtil.init uses alwaysLog to allow or suppress
 * all output.
 */
package com.torsator.crm.untils.logUtils;

public class LogProxy {

    //是否总是打印日志
    public boolean alwaysLog;

    //是否开启缓存日志
    public boolean enableLocalLog;

    //本地日志等级
    public int localLogLevel;

    //是否立即上传日志
    public boolean upload;
}
