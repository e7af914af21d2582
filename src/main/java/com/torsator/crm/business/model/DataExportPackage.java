/*
 * Holds a user's data-export package and builds the prompt texts for it, each naming the period
 * taken from exportInterval.
 */
package com.torsator.crm.business.model;

public class DataExportPackage {
    public int packageStatus;//套餐状态
    public int exportOnce;//	单次可导出额度
    public String exportInterval;//	导出间隔	week、month、year、quarter，其余按日
    public int exportNum;//	可用额度	个
    public int used;//	已用额度	个
    public String expireDate;//过期时间

    /**
     * 获取可导出描述信息
     */
    public String getExportRemind(){
        // Any interval other than week, month, year or quarter, null included, reads as the day;
        // equals is called on the literal, so a null interval throws nothing.
        String key = "今日";
        if ("week".equals(exportInterval)) key = "本周";
        else if ("month".equals(exportInterval)) key = "本月";
        else if ("year".equals(exportInterval)) key = "本年";
        else if ("quarter".equals(exportInterval)) key = "本季度";
        // Remaining quota is exportNum − used; for example, week with 100 and 30 gives
        // "本周剩余70条可导出，是否导出70条".
        int mount = exportNum - used;
        return key + "剩余" + mount + "条可导出，是否导出" + mount + "条";
    }

    /**
     * 获取导出额度已用完的提示信息
     */

    public String getExportLimitRemind(){
        String key = "今日";
        if ("week".equals(exportInterval)) key = "本周";
        else if ("month".equals(exportInterval)) key = "本月";
        else if ("year".equals(exportInterval)) key = "本年";
        else if ("quarter".equals(exportInterval)) key = "本季度";
        return key + "可导出额度"+exportNum+"条，已用完";
    }

    /**
     * 获取 套餐导出量描述
     */
    public String getPackgeDesc(){
        String key = "日";
        if ("week".equals(exportInterval)) key = "周";
        else if ("month".equals(exportInterval)) key = "月";
        else if ("year".equals(exportInterval)) key = "年";
        else if ("quarter".equals(exportInterval)) key = "季度";
        return key + "导出量" + used+"/"+exportNum+"条";
    }
}
