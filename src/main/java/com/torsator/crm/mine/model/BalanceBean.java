/*
 * Holds an account balance as a float plus its text description.
 */
package com.torsator.crm.mine.model;

public class BalanceBean {
    public float balance_num;
    public String balance_desc;
}
