/*
 * Team member entry for a multi-type list; getItemType always returns 1, which sets members apart
 * from group headers of type 0.
 */
package com.torsator.crm.home.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class MemberBean implements MultiItemEntity {

    public String memberName;
    public String memberPhone;
    public boolean status;
    public String memberIcon;
    public String uid;

    @Override
    public int getItemType() {
        return 1;
    }
}
