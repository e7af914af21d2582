package com.torsator.crm.sms.model;

/**
 * Both fields, including id, are Strings that start null.
 */
public class SmsSimpleTypeBean {

    public String id;
    public String business_type;

}
