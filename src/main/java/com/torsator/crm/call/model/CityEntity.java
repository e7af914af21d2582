/*
 * City row in an expandable province list; it always reports item type 1 and keeps its selection
 * flag and source city record.
 */
package com.torsator.crm.call.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class CityEntity implements MultiItemEntity {

    public String cityName;
    public boolean isSelected;

    public AreaBean.CityBean cityBean;

    public CityEntity(String cityName){
        this.cityName = cityName;
    }
    @Override
    public int getItemType() {
        return 1;
    }
}
