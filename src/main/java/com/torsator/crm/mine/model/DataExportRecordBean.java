/*
 * Describes one data-export job: keywords, time range, creation time, file name and download path.
 * fastjson fills send_status from either the "send_status" or the "export_status" key.
 */
package com.torsator.crm.mine.model;

import com.alibaba.fastjson.annotation.JSONField;

public class DataExportRecordBean {

    // {"keywords":"","export_time":"","file_path":"",
    // "export_status":1,"export_ctime":"","file_name":""}

    /** 导出关键字 全部 */
    public String keywords;
    /** 导出时间段 */
    public String export_time;
    /** "1 打包中 2 打包完成 3打包失败" */
    @JSONField(alternateNames = {"send_status","export_status"})
    public int send_status;
    /** 导出时间 */
    public String export_ctime;
    /** 下载地址 */
    public String file_path;
    /** 文件名称 */
    public String file_name;

    /**
     * This key does not appear in the sample JSON above, so parsing that sample leaves it null.
     */
    public String loca_file_path;
}
