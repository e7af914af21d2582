/*
 * Holds one phone-number record as a mutable object with no behavior beyond field access. Each
 * private field is reached through a plain getter and setter pair that stores or returns the value
 * unchanged, with no validation, conversion or cross-field update. A second group of public
 * fields, among them black, isSelected, shouldCallNumber, calltimes, show_phone_number, cid and
 * the location fields, has no accessors and is read and written directly. No method here checks or
 * links any two fields, so the callers that fill the object must keep them consistent.
 */
package com.torsator.crm.home.model;

public class PhoneNumberBean {

    /**
     * A boxed Long, so unlike the primitive fields it stays null until set and can mark a record
     * that has no id yet.
     */
    private Long id;
    private String tid;
    private String phone_id;
    private String intime;
    private String name;
    private String phone_number;
    private int operator;
    private int op_status;
    private int call_status;
    private String area_code;
    private String call_time;
    private int call_period;
    private int callType;
    private int progress;
    private int fromType;

    private boolean intentPeople;

    /**
     * These public fields have no accessors, and the primitives among them start at 0 or false, so
     * an unset value reads the same as an explicit 0 or false.
     */
    public int black;
    public boolean isSelected;
    public boolean shouldCallNumber;
    public long calltimes;
    /**
     * pid and pdd are doubles, unlike the other numeric fields, and their getters and setters pass
     * the double through unchanged.
     */
    private double pid;
    private double pdd;
    /**
     * Set independently of phone_number; no code here derives one from the other, so the two may
     * differ.
     */
    public String show_phone_number;
    private int audio_sync_status;
    private int audio_sync_times;
    /**
     * Kept as a long beside the String call_time, and nothing here converts between them, so
     * setting one leaves the other as it was.
     */
    private long call_timestamp;

    public String cid;

    public String province; //省
    public String city;
    public String com_addr;
    public int schedule;

    private String uid;

    private String company;

    private String note;

    private String recordPath;

    private int sync_status;

    private String sync_time;

    private String follow_id;

    private int logFrom;

    private String remark;

    private int calling;

    public void setCall_timestamp(long call_timestamp) {
        this.call_timestamp = call_timestamp;
    }

    public long getCall_timestamp() {
        return call_timestamp;
    }

    public Long getId() {
        return id;
    }

    /**
     * Accepts null, which puts the record back in the no-id state described on the field.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getPhone_id() {
        return phone_id;
    }

    public void setPhone_id(String phone_id) {
        this.phone_id = phone_id;
    }

    public String getIntime() {
        return intime;
    }

    public void setIntime(String intime) {
        this.intime = intime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public int getOperator() {
        return operator;
    }

    public void setOperator(int operator) {
        this.operator = operator;
    }

    public int getOp_status() {
        return op_status;
    }

    public void setOp_status(int op_status) {
        this.op_status = op_status;
    }

    public int getCall_status() {
        return call_status;
    }

    /**
     * Stores any int without a range check, so a negative status, for example, is kept as given.
     */
    public void setCall_status(int call_status) {
        this.call_status = call_status;
    }

    public String getArea_code() {
        return area_code;
    }

    public void setArea_code(String area_code) {
        this.area_code = area_code;
    }

    public String getCall_time() {
        return call_time;
    }

    public void setCall_time(String call_time) {
        this.call_time = call_time;
    }

    public int getCall_period() {
        return call_period;
    }

    public void setCall_period(int call_period) {
        this.call_period = call_period;
    }

    /**
     * A boolean getter named with a get prefix instead of is; callers must use this name, and
     * there is no isIntentPeople.
     */
    public boolean getIntentPeople() {
        return intentPeople;
    }

    public void setIntentPeople(boolean intentPeople) {
        this.intentPeople = intentPeople;
    }

    public double getPid() {
        return pid;
    }

    public void setPid(double pid) {
        this.pid = pid;
    }

    public double getPdd() {
        return pdd;
    }

    public void setPdd(double pdd) {
        this.pdd = pdd;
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

    public String getRecordPath() {
        return recordPath;
    }

    public void setRecordPath(String recordPath) {
        this.recordPath = recordPath;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getAudio_sync_status() {
        return audio_sync_status;
    }

    public void setAudio_sync_status(int audio_sync_status) {
        this.audio_sync_status = audio_sync_status;
    }

    public int getAudio_sync_times() {
        return audio_sync_times;
    }

    public void setAudio_sync_times(int audio_sync_times) {
        this.audio_sync_times = audio_sync_times;
    }

    public int getFromType() {
        return fromType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public int getCallType() {
        return callType;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getLogFrom() {
        return logFrom;
    }

    public void setLogFrom(int logFrom) {
        this.logFrom = logFrom;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getFollow_id() {
        return follow_id;
    }

    public void setFollow_id(String follow_id) {
        this.follow_id = follow_id;
    }

    public int getCalling() {
        return calling;
    }

    /**
     * Like every setter here, it overwrites the field unconditionally, so repeated calls keep only
     * the last value.
     */
    public void setCalling(int calling) {
        this.calling = calling;
    }
}
