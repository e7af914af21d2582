/*
 * Shows VIP opening records loaded by a single GET to "/api/vip_open_record" with no parameters
 * and no paging. On success, initData replaces the whole list with the response's
 * "vip_record_list". It then shows the empty or success view through loadService; a failure shows
 * a toast and the error view. Row child clicks are registered but do nothing.
 */
package com.torsator.crm.mine.fragment;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.torsator.crm.R;
import com.torsator.crm.base.BaseFragment;
import com.torsator.crm.mine.adapter.VipmanagerAdapter;
import com.torsator.crm.mine.model.VipOpenRecordBean;
import com.torsator.crm.netWork.HttpTask;
import com.torsator.crm.netWork.Request;
import com.torsator.crm.untils.ToastUtils;
import com.torsator.crm.untils.statusView.EmptyCallback;
import com.torsator.crm.untils.statusView.ErrorCallback;
import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.kingja.loadsir.callback.SuccessCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VipManagerFragment extends BaseFragment {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    VipmanagerAdapter myAdapter;
    /**
     * Backing list shared with myAdapter; initData mutates it in place and then calls
     * notifyDataSetChanged.
     */
    private List<VipOpenRecordBean> dataScource = new ArrayList<>();

    @Override
    protected void initView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        myAdapter = new VipmanagerAdapter(R.layout.item_vip_manager, dataScource);
        recyclerView.setAdapter(myAdapter);

        myAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });


    }

    @Override
    protected void initData() {
        HttpTask.startGetRequest(getActivity(), "/api/vip_open_record", null, Map.class, new Request.CallBack<Map>() {
            @Override
            public void success(Request.Result<Map> result) {
                // The list is cleared only once a response succeeds, so a failed request leaves
                // earlier rows in place behind the error view.
                dataScource.clear();
                // "vip_record_list" is written back to JSON and parsed into beans, because the
                // response was read as a plain Map.
                List<VipOpenRecordBean> list = JSON.parseArray(JSON.toJSONString(result.data.get("vip_record_list")), VipOpenRecordBean.class);
                dataScource.addAll(list);
                if (dataScource.size() == 0) {
                    loadService.showCallback(EmptyCallback.class);
                } else {
                    loadService.showCallback(SuccessCallback.class);
                }
                myAdapter.notifyDataSetChanged();
            }

            @Override
            public void failure(Request.Result<Map> result) {
                ToastUtils.showShort(result.msg);
                // The error view is shown after the failure message.
                loadService.showCallback(ErrorCallback.class);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frament_vip_manager_list;
    }

    @Override
    protected boolean usingEmptyView() {
        return true;
    }
}
