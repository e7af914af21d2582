/*
 * Plain holder for a customer record with public fields filled by JSON parsing. RemindFragment
 * receives one from /api/get_crm_detail and passes it on as a JSON string. Besides contact,
 * company and call data, it carries a label list and free-form maps for custom fields and profile
 * templates.
 */
package com.torsator.crm.client.model;

import java.util.List;
import java.util.Map;

public class CrmBean {
    /**
     * The only field here with an explicit initial value, false.
     */
    public boolean expand = false;

    public boolean is_collect;
    public String area_code;
    public String call_time_1st;
    public String call_time;
    public String company;
    public String city;
    public String name;
    public String dialogue_suggest;
    public String email;
    public int follow_status;
    public double hid;
    public int id;
    public boolean owner;
    public int business_id;
    public String phone_number;
    public int remind_num;
    public String pronvince;
    public String intime;
    public String wixin;
    public String qq;
    public String com_pronvince;
    public String com_city_code;
    public String shared_time;
    public String com_city;
    public int phone_from;
    public int gender;
    public int black;
    public String show_phone_number;

    public int operator;//1===呼入，2===呼出
    public int call_status;
    public int total_call_period;//总通话时长，秒为单位
    public int call_period;//单次通话时长，秒为单位
    public int op_status;//标记状态 1=>无需开口，2=>非目标客户，3=>黑名单，4=>跟进客户
    public String week_day;
    public String com_addr;
    public String note;//备注
    public List<String> label_list;//标签

    public String task_name;
    public String last_summarize;//上次概要
    public double pid;//纬度
    public double pdd;//经度
    public Map<String, Object> cus_field;//自定义字段
    public Map<String, Object> last_customize_profile;//人设模板
    public int follow_notes_id;
    public int follow_num;
}
