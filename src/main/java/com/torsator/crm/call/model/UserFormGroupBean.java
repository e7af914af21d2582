/*
 * Form section holding a section title, with nested field entries for title, subtitle and
 * placeholder.
 */
package com.torsator.crm.call.model;

public class UserFormGroupBean {

    public String sectionName;
    public UserFormGroupBean(String sectionName){
        this.sectionName = sectionName;
    }

    public static class UserFormBean{
        public String title;
        public String subTitle;
        public String placeholder;
        public int keyType;
        public int optionType;

        public UserFormBean(String title,String subTitle,String placeholder){
            this.title = title;
            this.subTitle = subTitle;
            this.placeholder = placeholder;

            this.keyType = 1;
            // Every field starts as keyType 1 and optionType -1; callers change these afterwards.
            this.optionType = -1;
        }


    }
}
