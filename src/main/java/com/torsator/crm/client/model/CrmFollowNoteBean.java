/*
 * Plain holder for one follow-up note, linked to its customer by cid, with call details, a
 * recording path and URL, and an isPlaying flag.
 */
package com.torsator.crm.client.model;

public class CrmFollowNoteBean {
    public int id;
    public int cid;
    public String ctime;
    public int call_status;
    public int call_period;
    public int follow_status;
    public String note;
    public int op_status;
    public String call_time;
    public String record_path;
    public String record_url;
    public boolean isPlaying;
}
