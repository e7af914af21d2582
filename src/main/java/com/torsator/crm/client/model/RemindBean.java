package com.torsator.crm.client.model;

public class RemindBean {
    /**
     * Kept as a string. It is copied into PhoneNumberBean.cid and sent as crm_id.
     */
    public String cid; //客户id
    public String id; //提醒id
    public String phone_number; //电话
    public String company_name; //公司名称
    public String user_name; //客户名称
    public String rtime; //提醒时间
    public String ctime; //创建时间
    public String note; //备注
    public int status; //状态值 1等待提醒，2今日提醒，3已提醒
    public int type; //uid 0,cid 1
    public int sign;//提醒标志，1：已签到
}
