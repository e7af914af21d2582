package com.torsator.crm.sms.model;

/**
 * modelBean starts null and handup false, so check modelBean before dereferencing it.
 */
public class SmsHandupBean {
    public int modeltype;
    public boolean handup;
    public SmsModelListBean modelBean;
}
