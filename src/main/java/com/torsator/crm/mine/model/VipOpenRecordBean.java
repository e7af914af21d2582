package com.torsator.crm.mine.model;

/**
 * 开通会员金额
 */
public class VipOpenRecordBean {

    public String title;
    /** 套餐数量 */
    public int num;
    /** 1 进行中 2失败 3成功 */
    public int open_status;
    /**
     * Kept as the raw string from the server; no date parsing happens here.
     */
    public String expire_date;

    public String image_url;
}
