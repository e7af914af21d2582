package com.torsator.crm.sms.model;

/**
 * batch_status is a String, while batch_id and audit_status are ints that default to 0.
 */
public class SmsSendRecordBean {
    public int batch_id;
    public int audit_status;
    public String tel_number;
    public String ctime;
    public String content;
    public String reject_reason;
    public String charge_number;
    public String batch_status;
    public String send_time;

}
