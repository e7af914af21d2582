package com.torsator.crm.mine.model;

/**
 * Field names match the JSON keys shown below, so renaming a field breaks binding unless the key
 * is mapped.
 */
public class CallSettingBean {

    // {"auto_dialing":false,"enableLocalLog":false,"upload":false,"alwaysLog":true,"localLogLevel":0,
    // "black_status":0,"simCardType":0,"recording_set":1,
    // "check_black":1,"warning_num":10,"id":2,"uid":316,
    // "warning_period":30,"effective_anser_period":8,"recording_size":1,
    // "sim_change_call_num":20,"sim_freq_limited_call_num":10,"sim_freq_limited_period":30,
    // "sim_warning_enable":1}

    public int id;
    public int uid;
    /* SIM卡换号开关（0:不开启，1：开启） */
    public int sim_change_mode;
    /* SIM卡换号条件：连续拨打电话次数 */
    public int sim_change_call_num;
    /* SIM卡换号频率限制：时长内拨打电话次数 */
    public int sim_freq_limited_call_num;
    /* SIM卡换号频率限制：时长（分钟） */
    public int sim_freq_limited_period;

    /**
     * Read as a 0/1 switch like the other sim_ fields, though the code here does not enforce the
     * range.
     */
    public int sim_warning_enable;

    /** 通话记录自动上传 */
    public boolean upload;
    /** 日志开关 */
    public boolean enableLocalLog;
    /** 是否始终上传 */
    public boolean alwaysLog;
    /** 日志等级 */
    public int localLogLevel;
    /** 黑名单过滤 0 关闭 1 开启 */
    public int black_status;

    /**
     * Appears in the sample payload with value 0; no other range is shown here.
     */
    public int simCardType;
    /** 录音设置 0 不录音 1 仅录付费号码 2 仅录普通号码 3 全部录音 */
    public int recording_set;
    /** 通话保护1 关闭 2开启 */
    public int check_black;
    /** 警戒次数 */
    public int warning_num;
    /** 警戒期 */
    public int warning_period;
    /** 拨打间隔时长 */
    public int effective_anser_period;


    /** 自动拨号 */
    public boolean auto_dialing;

    /** 录音清理选择 */
    public int recording_size;
}
