/*
 * Mutable record of one call task, with a getter and a setter for every field. It does no
 * validation or conversion, so each value is exactly what the parser or database set.
 * CallTaskAdapter reads name, ctime, num, called_num, answer_num and status from it. The int
 * fields default to 0 when never set.
 */
package com.torsator.crm.home.model;

/**
 * A call task: stored in CALL_TASK_BEAN (crm.datasave.dao.CallTaskBeanDao) and parsed from the
 * server's task list. num is the task's number count, called_num how many have been dialed.
 */
public class CallTaskBean {

    /**
     * A boxed Long, so it stays null until set, unlike the int fields, which start at 0.
     */
    private Long id;
    private String tid;
    private String name;
    /**
     * Nothing here keeps called_num at or below num. The list row simply prints called_num/num, so
     * 60 dialed of 50 shows "60/50".
     */
    private int num;
    private int called_num;
    /**
     * Shown alone in the row after "接通", with no ratio to num.
     */
    private int answer_num;
    private int answer_period;
    private int available_filter;
    /**
     * Kept as a string and displayed unchanged in the row; no date parsing happens here.
     */
    private String ctime;
    private String etime;
    private int phone_from;
    private int report_update;
    /**
     * A value of 1 makes CallTaskAdapter label the row "处理中". Every other value, 0 included, shows
     * no status.
     */
    private int status;
    private int sync_status;
    /**
     * Stored as a plain string next to sync_status; this class never compares or updates either
     * one.
     */
    private String sync_time;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getCalled_num() {
        return called_num;
    }

    public void setCalled_num(int called_num) {
        this.called_num = called_num;
    }

    public int getAnswer_num() {
        return answer_num;
    }

    public void setAnswer_num(int answer_num) {
        this.answer_num = answer_num;
    }

    public int getAnswer_period() {
        return answer_period;
    }

    public void setAnswer_period(int answer_period) {
        this.answer_period = answer_period;
    }

    public int getAvailable_filter() {
        return available_filter;
    }

    public void setAvailable_filter(int available_filter) {
        this.available_filter = available_filter;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getEtime() {
        return etime;
    }

    public void setEtime(String etime) {
        this.etime = etime;
    }

    public int getPhone_from() {
        return phone_from;
    }

    public void setPhone_from(int phone_from) {
        this.phone_from = phone_from;
    }

    public int getReport_update() {
        return report_update;
    }

    public void setReport_update(int report_update) {
        this.report_update = report_update;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSync_status() {
        return sync_status;
    }

    public void setSync_status(int sync_status) {
        this.sync_status = sync_status;
    }

    public String getSync_time() {
        return sync_time;
    }

    public void setSync_time(String sync_time) {
        this.sync_time = sync_time;
    }
}
