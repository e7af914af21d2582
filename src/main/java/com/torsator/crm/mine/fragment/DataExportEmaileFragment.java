/*
 * Shows a paged list of email export records fetched from /api/email_export_list. initData loads
 * page 1, replaces the list, and switches the load-status view to empty, content or error. Pull-up
 * loadMore then requests the page held in page_number and appends it. Both requests share
 * page_number and dataScource, which the adapter displays directly, so every change to the list is
 * followed by notifyDataSetChanged.
 */
package com.torsator.crm.mine.fragment;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.torsator.crm.R;
import com.torsator.crm.base.BaseFragment;
import com.torsator.crm.mine.adapter.ExportRecordEmailAdapter;
import com.torsator.crm.mine.model.DataExportRecordBean;
import com.torsator.crm.netWork.HttpTask;
import com.torsator.crm.netWork.Request;
import com.torsator.crm.untils.ToastUtils;
import com.torsator.crm.untils.statusView.EmptyCallback;
import com.torsator.crm.untils.statusView.ErrorCallback;
import com.alibaba.fastjson.JSON;
import com.kingja.loadsir.callback.SuccessCallback;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataExportEmaileFragment extends BaseFragment {

    ExportRecordEmailAdapter myAdapter;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    /**
     * The next page to request. It starts at 1 and advances only after a successful response, so a
     * failed load asks for the same page again.
     */
    private int page_number = 1;


    private List<DataExportRecordBean> dataScource = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_data_export;
    }

    @Override
    protected void initView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        myAdapter = new ExportRecordEmailAdapter(R.layout.item_export_data_email_record, dataScource);
        recyclerView.setAdapter(myAdapter);
        // Pull-to-refresh is off and only load-more is wired. Reloading from page 1 happens only
        // through initData.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(refreshLayout -> loadMore());
    }

    @Override
    protected boolean usingEmptyView() {
        return true;
    }

    @Override
    protected void initData() {
        // Restarting at page 1 and clearing the no-more-data flag lets load-more work again after
        // an earlier end of list.
        page_number = 1;
        refreshLayout.resetNoMoreData();
        Map map = new HashMap<>();
        map.put("page_number", page_number);
        HttpTask.startPostRequest(getActivity(), "/api/email_export_list", map, Map.class, new Request.CallBack<Map>() {
            @Override
            public void success(Request.Result<Map> result) {
                // After page 1 succeeds the counter becomes 2, so the first loadMore asks for page
                // 2.
                page_number++;
                // The list is cleared inside the callback, so the old rows stay visible until the
                // new page has arrived.
                dataScource.clear();
                List<DataExportRecordBean> mData = JSON.parseArray(JSON.toJSONString(result.data.get("export_list")), DataExportRecordBean.class);
                dataScource.addAll(mData);
                // An empty first page switches to the empty view; otherwise the content view is
                // shown.
                if(dataScource.size() == 0){
                    loadService.showCallback(EmptyCallback.class);
                }else{
                    loadService.showCallback(SuccessCallback.class);
                }
                myAdapter.notifyDataSetChanged();
            }

            @Override
            public void failure(Request.Result<Map> result) {
                ToastUtils.showShort(result.msg);
                loadService.showCallback(ErrorCallback.class);
            }
        });

    }

    private void loadMore() {
        Map map = new HashMap<>();
        map.put("page_number", page_number);
        HttpTask.startPostRequest(getActivity(), "/api/email_export_list", map, Map.class, new Request.CallBack<Map>() {
            @Override
            public void success(Request.Result<Map> result) {
                page_number++;
                List<DataExportRecordBean> mData = JSON.parseArray(JSON.toJSONString(result.data.get("export_list")), DataExportRecordBean.class);
                dataScource.addAll(mData);
                // An empty page marks the end of the data and stops further load-more, while
                // page_number has already been advanced.
                if (mData.size() > 0) {
                    refreshLayout.finishLoadMore(true);
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }

                myAdapter.notifyDataSetChanged();
            }

            @Override
            public void failure(Request.Result<Map> result) {
                // A failure ends the loading indicator without advancing page_number, so the next
                // pull requests the same page. The list and status view are left unchanged.
                refreshLayout.finishLoadMore(false);
                ToastUtils.showShort(result.msg);
            }
        });

    }
}
