/*
 * Wraps form fields as sectioned list items: header entries carry a UserFormGroupBean and no
 * field, and field entries carry a UserFormBean and the item type given to them, such as EDIT_TYPE
 * or OPTOIN_TYPE.
 */
package com.torsator.crm.call.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.entity.SectionMultiEntity;

public class UserFormSectionMultiEntity extends SectionMultiEntity<UserFormGroupBean.UserFormBean> implements MultiItemEntity {

    public static final int EDIT_TYPE = 1;
    public static final int OPTOIN_TYPE = 2;

    private int itemType;

    /**
     * Header entries never set itemType, so getItemType returns 0 for them.
     */
    public UserFormSectionMultiEntity(boolean isHeader, UserFormGroupBean header) {
        super(isHeader, null);
        groupBean = header;
    }

    public UserFormGroupBean groupBean;

    public UserFormSectionMultiEntity(int type,UserFormGroupBean.UserFormBean t) {
        super(t);
        itemType = type;
    }


    @Override
    public int getItemType() {
        return itemType;
    }
}
