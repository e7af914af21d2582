package com.torsator.crm.mine.model;

/**
 * Local recording preferences; totlaSize and day carry no unit in this code.
 */
public class RecordSettingBean {

    /** 录音类型 0 不录音 1 录音 */
    public int type;
    /** 录音缓存大小 */
    public long totlaSize;
    /** 录音保留时间 */
    public int day;
}
