/*
 * Shows a paged, refreshable list of contracts. refresh loads page one and replaces the list;
 * loadMore appends the next page, and both rely on pageNumber, which is advanced after each
 * successful response. Both post to the same endpoint and read the rows from the "c" key of the
 * response map. Tapping a registered child view opens the contract screen with the item as JSON. A
 * long press asks for confirmation, then posts a delete and drops the item from the list. The
 * adapter works directly on dataScource, so every change to that list is followed by
 * notifyDataSetChanged.
 */
package com.torsator.crm.client.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.torsator.crm.R;
import com.torsator.crm.base.BaseFragment;
import com.torsator.crm.client.activity.ContractCreadActivity;
import com.torsator.crm.client.adapter.ContractAdapter;
import com.torsator.crm.client.model.ContractBean;
import com.torsator.crm.netWork.HttpTask;
import com.torsator.crm.netWork.Request;
import com.torsator.crm.untils.PageManager;
import com.torsator.crm.untils.ToastUtils;
import com.torsator.crm.untils.statusView.EmptyCallback;
import com.torsator.crm.untils.statusView.ErrorCallback;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.kingja.loadsir.callback.SuccessCallback;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContractFragment extends BaseFragment {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    private ContractAdapter myAdapter;
    /**
     * The next page to request. After refresh succeeds it is 2, and after one successful loadMore
     * it is 3.
     */
    private int pageNumber = 1;
    /**
     * The adapter reads this same list instance, so it is cleared and filled in place, never
     * reassigned.
     */
    private List<ContractBean> dataScource = new ArrayList<>();

    @Override
    protected void initView() {
        // Declares that the RecyclerView's own size does not depend on the adapter's contents.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        myAdapter = new ContractAdapter(R.layout.item_contract, dataScource);
        // Fires only for child views the ContractAdapter registers as clickable. The item is
        // serialized with fastjson under the key "contract".
        myAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                ContractBean item = (ContractBean) adapter.getItem(position);
                Bundle bundle = new Bundle();
                bundle.putString("contract", JSON.toJSONString(item));
                PageManager.getInstance().startActivity(ContractCreadActivity.class,false,bundle);
            }
        });
        myAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Captured here so the confirm callback deletes the item that was pressed, even if
                // positions shift before the user confirms.
                ContractBean contractBean = (ContractBean) adapter.getItem(position);
                new XPopup.Builder(getContext())
                        .asConfirm("提示", "确定删除合同吗？", null, null, new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                Map<String ,Object > map = new HashMap<>();
                                // The server needs only the id. The local list is changed only
                                // after the server reports success.
                                map.put("contract_id",contractBean.id);
                                HttpTask.startPostRequest(getActivity(), "/api/delete_contract", map, Map.class, new Request.CallBack<Map>() {
                                    @Override
                                    public void success(Request.Result result) {
                                        // Removes by equals, so it works even if the item's
                                        // position changed during the request.
                                        dataScource.remove(contractBean);
                                        myAdapter.notifyDataSetChanged();
                                    }

                                    @Override
                                    public void failure(Request.Result result) {
                                        ToastUtils.showShort(result.msg);
                                    }
                                });
                            }
                        }, null, false, R.layout.my_dialog)
                        .show();
                return false;
            }
        });
        recyclerView.setAdapter(myAdapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refresh();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMore();
            }
        });
    }

    @Override
    protected void initData() {
        refresh();
    }

    /**
     * Resets paging to page one. The list is cleared only once a response arrives, so a failed
     * refresh leaves the old rows in the list.
     */
    private void refresh(){
        pageNumber = 1;
        Map<String ,Object> map = new HashMap<>();
        map.put("page_number",pageNumber);
        // The page size of 10 must match the check in loadMore that decides whether more data
        // exists.
        map.put("page_size",10);
        HttpTask.startPostRequest(getActivity(), "/api/get_contract", map, Map.class, new Request.CallBack<Map>() {

            @Override
            public void success(Request.Result<Map> result) {
                pageNumber++;
                // The rows come back as a list of JSONObject under "c". They are re-serialized and
                // parsed into ContractBean objects.
                List<JSONObject> customerBean = (List<JSONObject>) result.data.get("c");
                dataScource.clear();
                List<ContractBean> customer = JSON.parseArray(JSON.toJSONString(customerBean), ContractBean.class);
                dataScource.addAll(customer);
                // Chooses the status view. An empty first page shows the empty callback instead of
                // the list.
                if (dataScource.size() == 0) {
                    loadService.showCallback(EmptyCallback.class);
                } else {
                    loadService.showCallback(SuccessCallback.class);
                }
                refreshLayout.finishRefresh(true);
                myAdapter.notifyDataSetChanged();
            }

            @Override
            public void failure(Request.Result result) {
                // Replaces the whole list area with the error view and stops the refresh spinner
                // as failed.
                loadService.showCallback(ErrorCallback.class);
                refreshLayout.finishRefresh(false);
                ToastUtils.showShort(result.msg);
            }
        });
    }

    /**
     * Requests whatever page refresh or the last loadMore left in pageNumber. It does not reset
     * paging.
     */
    private void loadMore(){
        Map<String ,Object> map = new HashMap<>();
        map.put("page_number",pageNumber);
        map.put("page_size",10);
        HttpTask.startPostRequest(getActivity(), "/api/get_contract", map, Map.class, new Request.CallBack<Map>() {

            @Override
            public void success(Request.Result<Map> result) {
                pageNumber++;
                List<JSONObject> customerBean = (List<JSONObject>) result.data.get("c");
                List<ContractBean> customer = JSON.parseArray(JSON.toJSONString(customerBean), ContractBean.class);
                dataScource.addAll(customer);
                // A full page means more rows may follow. For example, 7 rows ends paging with no
                // more data, while 10 rows lets the next pull request the next page.
                if (customerBean.size() == 10){
                    refreshLayout.finishLoadMore(true);
                }else {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
                myAdapter.notifyDataSetChanged();
            }

            @Override
            public void failure(Request.Result result) {
                // A failed load-more also switches to the error view, even though earlier pages
                // are still in the list.
                loadService.showCallback(ErrorCallback.class);
                refreshLayout.finishLoadMore(false);
                ToastUtils.showShort(result.msg);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        // Supplies the layout whose recyclerView and refreshLayout ids are bound by the generated
        // binding.
        return R.layout.fragment_contract;
    }


    @Override
    protected boolean usingEmptyView() {
        return true;
    }
}
