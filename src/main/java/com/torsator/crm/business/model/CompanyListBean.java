/*
 * Holds one company record parsed by fastjson, with its phone lists, and returns the company name
 * with HTML tags stripped when it carries font markup.
 */
package com.torsator.crm.business.model;

import com.torsator.crm.untils.StringTool;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class CompanyListBean {
    /**
     * alternateNames lets either JSON key fill this field, so responses that use keyword_str land
     * here too.
     */
    @JSONField(alternateNames = {"keywords","keyword_str"})
    public String keywords;
    public String address;
    public String company_type;
    public String reg_date;
    public String company_name;
    public String province;
    public String city;
    public String reg_capital;
    public String legal_person;
    public String business_state;
    public String note;//经营范围
    public int willing;//是否意向客户

    @JSONField(alternateNames = {"phone_list","land_phone"})
    public List<PhoneDetailBean> phone_list; //电话号码列表
    public List<String> phone_number; //电话号码列表
    public List<PhoneDetailBean> hand_phone;

    // 名称中含 <font 标签时去掉 HTML 标签
    public String getCompany_name() {
        // A null name yields an empty string but leaves the field itself null.
        if (company_name==null) return "";
        if (company_name.contains("<font")){
            // The stripped name overwrites the field, so direct reads of company_name see the
            // plain text afterwards.
            company_name = StringTool.delHTMLTag(company_name);
        }
        return company_name;
    }

    public static class PhoneDetailBean{
        public String tel;
        public String name;
        public String title;
    }


}
