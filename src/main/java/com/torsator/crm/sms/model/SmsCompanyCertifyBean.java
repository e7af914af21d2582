/*
 * Plain holder of public mutable fields with no logic; audit_status is an int, while each other
 * status field is a String.
 */
package com.torsator.crm.sms.model;

public class SmsCompanyCertifyBean {
    public int audit_status;
    public String auth_mobile;
    public String company_name;
    public String audit_time;
    public String reject_reason;
    public String legal_name;
    public String legal_status;
    public String license_status;
    public String operator_hold_status;
    public String operator_name;
    public String operator_status;
    public String other_material_status;
}
