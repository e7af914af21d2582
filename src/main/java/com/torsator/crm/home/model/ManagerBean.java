/*
 * Plain public-field holder for a manager's name, contact details, image and status flag.
 */
package com.torsator.crm.home.model;

public class ManagerBean {

    public boolean status;
    public String manager_name;
    public String manager_wechat;
    public String manager_phone;
    public String img_url;
}
