/*
 * Team record with public fields and a list of TeamUserBean children; the list stays null until
 * something assigns it, since nothing here initializes it.
 */
package com.torsator.crm.home.model;

import java.util.List;

public class TeamInfoBean {

    public String id;
    public String tid;
    public String user_name;
    public String phone_number;
    public String note;
    public List<TeamUserBean> children;

    public static class TeamUserBean {

        public String uid;
        public String user_name;
        public String phone_number;
        public String note;
    }
}
