/*
 * Top-level province row of an expandable list, always reporting item type 0 and level 0, with
 * CityEntity children added through the inherited sub-item list.
 */
package com.torsator.crm.call.model;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class ProvinceEntity extends AbstractExpandableItem<CityEntity> implements MultiItemEntity {

    public String provinceName;
    /**
     * The area filter's confirm action collects cities only under provinces with this flag set.
     */
    public boolean isSelected;
    public ProvinceEntity(String provinceName){
        this.provinceName = provinceName;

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
