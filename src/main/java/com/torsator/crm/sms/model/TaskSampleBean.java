package com.torsator.crm.sms.model;

/**
 * number is held as a String, so nothing here parses or range-checks it.
 */
public class TaskSampleBean {
    public String task_id;
    public String task_name;
    public String number;

}
