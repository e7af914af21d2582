/*
 * Holds one option for ConvertItem; its selsect flag marks the option the user picked.
 */
package com.torsator.crm.mine.model;

public class ConvertBean {

    public String reward_type;
    public String num;
    public int commission;
    public boolean selsect;
    public int reward_id;
}
