/*
 * Fixed quotas for free phone calls and free searches.
 */
package com.torsator.crm.business.model;

public class DataConfig {
    public static final int callTimes = 10;// 免费拨打电话次数
    public static final int searchTimes = 3;// 免费搜索次数


}
