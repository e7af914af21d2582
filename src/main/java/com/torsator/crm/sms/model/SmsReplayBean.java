package com.torsator.crm.sms.model;

/**
 * All fields are Strings and start null; reply_time is never parsed here.
 */
public class SmsReplayBean {
    public String phone_number;
    public String batch_id;
    public String content;
    public String reply_time;
    public String reply_content;
}
