package com.torsator.crm.sms.model;

/**
 * model_id and sign_id are Strings here, while SmsSingtureBean holds sign_id as an int.
 */
public class SmsModelListBean {
    public int audit_status;
    public String model_id;
    public int model_status;
    public String model_name;
    public String business_type;
    public String content;
    public String ctime;
    public String sign_id;
    public String signature;
    public String nick_name;
    public String reject_reason;
    public String channel_id;
    public int word_number;

}
