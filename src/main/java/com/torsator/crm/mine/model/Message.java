/*
 * Holds one notice with its content, time, type and status, plus a read flag.
 */
package com.torsator.crm.mine.model;

public class Message {

    public int active;
    public String content;
    public int id;
    public String ctime;
    public int notice_type;
    public int status;

    public boolean read;
}
