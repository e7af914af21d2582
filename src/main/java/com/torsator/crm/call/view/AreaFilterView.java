/*
 * Side drawer for picking cities grouped under provinces. setDataList turns AreaBean records into
 * ProvinceEntity items, each with its CityEntity children, and creates the adapter. It must run
 * before the drawer is created, because onCreate attaches that adapter. Confirm gathers the cid of
 * each selected city under a selected province and passes the ids to ClickOption. The all-areas
 * toggle collapses expanded provinces, and it is cleared whenever the adapter reports a province
 * or city click.
 */
package com.torsator.crm.call.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torsator.crm.R;
import com.torsator.crm.call.adapter.AreaFilterAdapter;
import com.torsator.crm.call.model.AreaBean;
import com.torsator.crm.call.model.CityEntity;
import com.torsator.crm.call.model.ProvinceEntity;
import com.torsator.crm.untils.logUtils.LogUtil;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lxj.xpopup.core.DrawerPopupView;
import com.oushangfeng.pinnedsectionitemdecoration.PinnedHeaderItemDecoration;
import com.oushangfeng.pinnedsectionitemdecoration.callback.OnHeaderClickListener;

import java.util.ArrayList;
import java.util.List;

public class AreaFilterView extends DrawerPopupView {
    public AreaFilterView(Context context) {
        super(context);

    }

    private ClickOption clickOption;
    public void setClickOption(ClickOption clickOption) {
        this.clickOption = clickOption;
    }

    public ClickOption getClickOption() {
        return clickOption;
    }

    private TextView all_area,confirm;

    RecyclerView mRecyclerView;

    /**
     * Filled by setDataList and handed to the adapter as its data; loops over it check each
     * entry's type before casting.
     */
    private ArrayList<MultiItemEntity> list = new ArrayList<>();

    @Override
    protected void onCreate() {
        super.onCreate();

        confirm = (TextView) findViewById(R.id.confirm);
        all_area = (TextView) findViewById(R.id.all_area);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        all_area.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle flips each time, but only switching it on collapses provinces;
                // switching it off changes nothing else.
                all_area.setSelected(!all_area.isSelected());

                if(all_area.isSelected()){
                    for (int i = 0; i < list.size(); i++) {

                        MultiItemEntity entity = list.get(i);
                        if(entity instanceof ProvinceEntity){
                            ProvinceEntity provinceBean = (ProvinceEntity)entity;
                            if (provinceBean.isExpanded()) {
                                // Only expanded provinces are closed, and each is passed with its
                                // current position in list.
                                adapter.closeAll(i,provinceBean);
                            }
                        }
                    }
                }


            }
        });
        confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> ids = new ArrayList<>();
                // A city counts only when both it and its province are selected. Example: province
                // A is selected and only its city 1 of cities 1 and 2 is selected, so the result
                // holds just city 1's cid, and a selected city under an unselected province is
                // skipped.
                for (MultiItemEntity entity : list) {
                    if(entity instanceof ProvinceEntity){
                        ProvinceEntity provinceBean = (ProvinceEntity)entity;
                        if(provinceBean.isSelected){
                            LogUtil.d("-------------------------------------");
                            LogUtil.d( provinceBean.provinceName + "is selected");

                            // The unchecked cast holds because setDataList adds only CityEntity
                            // children.
                            List<CityEntity> subItems = (List<CityEntity>) provinceBean.getSubItems();
                            for (CityEntity cityEntity : subItems) {

                                if(cityEntity.isSelected){
                                    LogUtil.d(cityEntity.cityName + "is selected");
                                    ids.add(cityEntity.cityBean.cid);
                                }

                            }
                        }
                    }
                }
                // When nothing is selected, an empty id list is still reported.
                if(clickOption!=null){
                    clickOption.confirmOption(ids);
                }

                dismiss();

            }
        });

        // A tap on a pinned header expands the entry at that index, which the cast assumes is a
        // ProvinceEntity.
        OnHeaderClickListener headerClickListener = new OnHeaderClickListener() {
            @Override
            public void onHeaderClick(View v, int position, int index) {
                adapter.extend(index,(ProvinceEntity)list.get(index));
            }
            @Override
            public void onHeaderLongClick(View v, int position, int index) {
            }
        };
        // The headers that get pinned are items of type 0, which is what ProvinceEntity reports.
        mRecyclerView.addItemDecoration(new PinnedHeaderItemDecoration.Builder(0).setHeaderClickListener(headerClickListener).create());

        mRecyclerView.setAdapter(adapter);

        // Picking a single province or city through the adapter clears the all-areas toggle, so it
        // does not stay on beside that pick.
        adapter.option = new AreaFilterAdapter.Option() {
            @Override
            public void provinceClickOption(ProvinceEntity provinceEntity) {
                all_area.setSelected(false);
            }

            @Override
            public void cityClickOption(CityEntity cityEntity) {

                all_area.setSelected(false);

            }

        };
    }



    private  List<AreaBean> dataList;

    /**
     * dataList and every sub list must be non-null. Each call adds to list instead of replacing it
     * and builds a new adapter on top of the same list.
     */
    public void setDataList(List<AreaBean> dataList) {
        this.dataList = dataList;
        for (AreaBean areaBean : dataList) {
            ProvinceEntity provinceEntity = new ProvinceEntity(areaBean.fn);

            for (AreaBean.CityBean cityBean : areaBean.sub) {
                CityEntity cityEntity = new CityEntity(cityBean.fn);
                cityEntity.cityBean = cityBean;
                provinceEntity.addSubItem(cityEntity);
            }
            list.add(provinceEntity);

        }

        adapter = new AreaFilterAdapter(list);

    }

    public List<AreaBean> getDataList() {
        return dataList;
    }

    AreaFilterAdapter adapter;

    @Override
    protected void onShow() {
        super.onShow();

    }


    @Override
    protected void onDismiss() {
        super.onDismiss();

    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.drawer_filter_address;
    }

    public interface ClickOption{

        public void confirmOption(List<String> area);
    }

}
