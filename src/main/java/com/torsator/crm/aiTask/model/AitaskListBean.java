/*
 * A flat record of public fields for one task row: names, counts, a status code with its display
 * name, and several identifiers kept as strings.
 */
package com.torsator.crm.aiTask.model;

public class AitaskListBean {

    public String actor_name;
    public int called_num;
    public String create_time;
    public String dialog_id;
    public String dialog_name;
    public String dialog_res_id;
    public int id;
    public String task_concurrent;
    public String task_name;
    public int task_status;
    public String task_status_name;
    public int total_num;

}
