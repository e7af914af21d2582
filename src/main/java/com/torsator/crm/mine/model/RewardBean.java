/*
 * Holds one reward record: the payment amount, the reward amount, the rewarded phone and user, and
 * a status.
 */
package com.torsator.crm.mine.model;

public class RewardBean {

    public String ctime;
    public int id;
    public String mtime;
    public double payment_amount;
    public int payment_id;
    public double reward_amount;
    public String reward_phone;
    public int reward_uid;
    public int status;
    public int uid;
}
