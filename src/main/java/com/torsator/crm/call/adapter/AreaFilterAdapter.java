/*
 * Selection state lives in the province and city entities themselves, and the whole list is
 * redrawn after each tap so every visible check box re-reads its entity. Rows are addressed by
 * their index in getData(), looked up when the tap happens. extend and closeAll shift that index
 * by the header count before handing it to the base adapter's expand and collapse. A city finds
 * its province by walking back through the flat list, which works because city rows sit directly
 * after their expanded province. Option, when set, is called after each state change and redraw.
 */
package com.torsator.crm.call.adapter;

import android.view.View;
import android.widget.CheckBox;

import com.torsator.crm.R;
import com.torsator.crm.call.model.CityEntity;
import com.torsator.crm.call.model.ProvinceEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * Province and city rows of the area filter, in one flat list: a province's cities follow it
 * while it is expanded. A province row expands or collapses on tap and its check box selects all
 * its cities; a city row toggles that city, and a province counts as selected while any of its
 * cities is.
 */
public class AreaFilterAdapter extends BaseQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * Optional listener; every call is null-checked, so leaving it unset only drops the
     * notifications.
     */
    public Option option;

    public AreaFilterAdapter(List<MultiItemEntity> data) {
        super(R.layout.item_area_filter, data);
    }

    /**
     * Rows report their entity's type (0 province, 1 city) so the pinned header decoration pins
     * only provinces; both types share the one row layout.
     */
    @Override
    protected int getDefItemViewType(int position) {
        return getData().get(position).getItemType();
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        final CheckBox check = (CheckBox) helper.getView(R.id.check);
        if (item instanceof ProvinceEntity) {
            final ProvinceEntity province = (ProvinceEntity) item;
            helper.setText(R.id.name, (province.isExpanded() ? "▾ " : "▸ ") + province.provinceName);
            check.setClickable(true);
            check.setChecked(province.isSelected);
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is looked up at tap time rather than captured at bind time,
                    // because expanding or collapsing another province shifts this row.
                    extend(getData().indexOf(province), province);
                }
            });
            check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // CheckBox toggles itself before running its click listener, so isChecked()
                    // already holds the new state. The province and all its cities take that
                    // state, including cities not currently shown.
                    province.isSelected = check.isChecked();
                    List<CityEntity> cities = province.getSubItems();
                    if (cities != null) {
                        for (CityEntity city : cities) {
                            city.isSelected = province.isSelected;
                        }
                    }
                    // A full redraw is needed because the affected city rows are separate items
                    // elsewhere in the list.
                    notifyDataSetChanged();
                    if (option != null) {
                        option.provinceClickOption(province);
                    }
                }
            });
        } else if (item instanceof CityEntity) {
            final CityEntity city = (CityEntity) item;
            helper.setText(R.id.name, "      " + city.cityName);
            // The whole row toggles the city, so the box itself takes no taps.
            check.setClickable(false);
            check.setChecked(city.isSelected);
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The province's state is recomputed from all its cities: it stays selected
                    // while at least one city is. Clearing the last selected city therefore also
                    // clears the province, and selecting any one city marks it.
                    city.isSelected = !city.isSelected;
                    ProvinceEntity province = provinceOf(city);
                    if (province != null) {
                        boolean any = false;
                        for (CityEntity c : province.getSubItems()) {
                            any = any || c.isSelected;
                        }
                        province.isSelected = any;
                    }
                    notifyDataSetChanged();
                    if (option != null) {
                        option.cityClickOption(city);
                    }
                }
            });
        }
    }

    /**
     * Expands a collapsed province and collapses an expanded one; index is its row.
     */
    public void extend(int index, ProvinceEntity province) {
        if (province.isExpanded()) {
            closeAll(index, province);
        } else {
            // expand takes an adapter position that counts header views, while index comes from
            // getData(); with one header, the province at data index 2 is expanded at position 3.
            expand(index + getHeaderLayoutCount());
        }
    }

    /**
     * Collapses the province at row index, removing its city rows.
     */
    public void closeAll(int index, ProvinceEntity province) {
        collapse(index + getHeaderLayoutCount());
    }

    /**
     * Walks back from the city's row to the nearest province row. If the city is not in the list,
     * indexOf returns -1, the loop never runs and null comes back, so the caller skips recomputing
     * the province.
     */
    private ProvinceEntity provinceOf(CityEntity city) {
        int index = getData().indexOf(city);
        for (int i = index; i >= 0; i--) {
            if (getData().get(i) instanceof ProvinceEntity) {
                return (ProvinceEntity) getData().get(i);
            }
        }
        return null;
    }

    public interface Option {
        void provinceClickOption(ProvinceEntity provinceEntity);

        void cityClickOption(CityEntity cityEntity);
    }
}
