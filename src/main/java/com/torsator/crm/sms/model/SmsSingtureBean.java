package com.torsator.crm.sms.model;

/**
 * sign_id is an int here, unlike the String sign_id in SmsModelListBean.
 */
public class SmsSingtureBean {
    public int audit_status;
    public String ctime;
    public int sign_id;
    public String signature;
    public int sign_status;
    public String reject_reason;
    public String nick_name;

}
