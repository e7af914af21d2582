/*
 * Plain holder for a contract record with public fields, including customer and user ids, amount
 * and number kept as strings, and a list of file strings.
 */
package com.torsator.crm.client.model;

import java.util.List;

public class ContractBean {

    public String ctime;
    public String etime;
    public List<String> file_list;
    public String follow_note;
    public int id;
    public int cid;
    public int uid;
    public String name;
    public String contract_name;
    public String note;
    public String amount;
    public String number;
    public String company;
    public String phone_number;
    public String stime;
}
