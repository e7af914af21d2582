/*
 * Holds a label group and its items. fastjson's alternateNames let items be read from "list" or
 * "label", and each item's id, name and code accept either key spelling.
 */
package com.torsator.crm.client.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class GlobalLabelBean {
    public String key;
    public String title;
    @JSONField(alternateNames = {"list", "label"})
    public List<GlobalLabelItem> items;
    public String group_id;
    public int sort;

    public static class GlobalLabelItem {
        @JSONField(alternateNames = {"label_id", "id"})
        public String label_id;
        @JSONField(alternateNames = {"name", "label_name"})
        public String name;
        public String url;
        @JSONField(alternateNames = {"code", "label_code"})
        public String code;

        public boolean select;
    }
}
