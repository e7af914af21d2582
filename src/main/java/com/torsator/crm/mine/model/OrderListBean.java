/*
 * Holds one order's amount, package, payment status, payment times and inviter data, parsed from
 * JSON into public fields.
 */
package com.torsator.crm.mine.model;

public class OrderListBean {
    public double actual_amount;
    public String ctime;
    public int id;
    public int package_id;
    public int pay_status;
    public String pay_time;
    public String title;
    public int uid;
    public String mtime;
    public String payment_uuid;
    public String account_num;
    /**
     * These three fields are typed as Object, so each keeps whatever value type the JSON parser
     * produces for it.
     */
    public Object invitation_code;
    public Object inviter_uid;
    public Object inviter_ratio;
    public String older_time;
}
