/*
 * Groups a section title with its items, where each item pairs an icon resource id with a title.
 */
package com.torsator.crm.mine.model;

import java.util.List;

public class MineFuncSectionBean {

    public String sectionTitle;
    public List<ItemBean> items;

    public static class ItemBean {
        public int icon;
        public String title;

        public ItemBean(int icon, String title) {

            this.icon = icon;
            this.title = title;
        }
    }
}
