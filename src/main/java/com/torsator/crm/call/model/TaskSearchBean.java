/*
 * Flat record of one call task search result: call status and its text, timing fields, contact and
 * company details, a willingness value, notes, task name and a list of labels.
 */
package com.torsator.crm.call.model;

import java.util.List;

public class TaskSearchBean {


    /**
     * call_status : 2
     * week_day : 1
     * call_period : 52020
     * call_status_text :
     * province :
     * company :
     * city :
     * willing : 1
     * note :
     * task_name :
     */

    public int call_status;
    public String call_time;
    public String week_day;
    public long call_period;
    public String call_status_text;
    public String name;
    public String province;
    public String company;
    public String city;
    public String phone_number;
    public int willing;
    public String phone_id;
    public String note;
    public String task_name;
    public String tid;
    public List<String> label_list;



}
