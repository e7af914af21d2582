/*
 * Expandable group header holding MemberBean children for a multi-type list. getItemType and
 * getLevel both return 0, which sets it apart from members of type 1 and places it at the top
 * level.
 */
package com.torsator.crm.home.model;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class TeamGroupBean extends AbstractExpandableItem<MemberBean> implements MultiItemEntity {

    public String teamName;

    public TeamGroupBean(String teamName) {
        this.teamName = teamName;
    }

    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public int getLevel() {
        return 0;
    }
}
