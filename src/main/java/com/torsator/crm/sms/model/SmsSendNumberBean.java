package com.torsator.crm.sms.model;

/**
 * batch_id is an int defaulting to 0, while the phone and time fields are Strings defaulting to
 * null.
 */
public class SmsSendNumberBean {
    public String charge_number;
    public String phone_number;
    public String content;
    public String receive_status;
    public String send_time;
    public String stat_time;
    public String submit_time;
    public int batch_id;

}
