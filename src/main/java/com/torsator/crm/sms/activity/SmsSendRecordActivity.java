/*
 * Shows SMS batch records as a paged, pull-to-refresh list and opens the detail screen for a
 * tapped record. refresh and loadmore call the same endpoint with page_size 10 and share
 * pagenumber. refresh resets it to 1 and replaces listData, loadmore sends the current value and
 * appends, and each success advances it by one. listData is the list the adapter was built with,
 * so each change is followed by notifyDataSetChanged. loadService, registered on
 * refresh_container, switches between the loading, empty, error and content states.
 */
package com.torsator.crm.sms.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torsator.crm.R;
import com.torsator.crm.base.BaseActivity;
import com.torsator.crm.netWork.HttpTask;
import com.torsator.crm.netWork.Request;
import com.torsator.crm.sms.adapter.SmsSendRecordListAdapter;
import com.torsator.crm.sms.model.SmsSendRecordBean;
import com.torsator.crm.untils.PageManager;
import com.torsator.crm.untils.ToastUtils;
import com.torsator.crm.untils.statusView.EmptyCallback;
import com.torsator.crm.untils.statusView.ErrorCallback;
import com.torsator.crm.untils.statusView.LoadingCallback;
import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;
import com.kingja.loadsir.core.LoadSir;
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

public class SmsSendRecordActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.refresh_container)
    FrameLayout refresh_container;


    /**
     * The same list instance is handed to the adapter; it is cleared and refilled, never replaced,
     * so the adapter keeps seeing its contents.
     */
    private List<SmsSendRecordBean> listData = new ArrayList<>();
    private SmsSendRecordListAdapter myAdapter;

    /**
     * Next page to request, counting from 1; after a successful refresh it is 2.
     */
    private int pagenumber = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sms_send_record_list;
    }

    @Override
    protected void initView() {
        mTitleBar.setTitle("发送记录");

        // 重新加载
        loadService = LoadSir.getDefault().register(refresh_container, new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                loadService.showCallback(LoadingCallback.class);
                refresh();
            }
        });


        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        myAdapter = new SmsSendRecordListAdapter(R.layout.item_send_record_list, listData);
        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SmsSendRecordBean smsSendRecordBean = listData.get(position);
                Bundle bundle = new Bundle();
                // The whole record goes to the detail screen as JSON under the key "batch", which
                // SmsSendRecordDetailActivity parses back to read batch_id and content.
                bundle.putString("batch", JSON.toJSONString(smsSendRecordBean));
                PageManager.getInstance().startActivity(SmsSendRecordDetailActivity.class, false, bundle);
            }
        });

        // Confirm dialog only; its confirm action does nothing, and returning true consumes the
        // event.
        myAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                SmsSendRecordBean smsSendRecordBean = listData.get(position);
                new XPopup.Builder(SmsSendRecordActivity.this)
                        .asConfirm("提示", "确定删除发送记录？", null, null,
                                new OnConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                    }
                                }, null, false, R.layout.my_dialog)
                        .show();
                return true;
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
                loadmore();
            }
        });
    }

    @Override
    protected void initData() {
        refresh();
    }

    private void refresh() {
        pagenumber = 1;
        Map<String, Object> map = new HashMap();
        map.put("status", 1);
        map.put("page_number", pagenumber);
        map.put("page_size", 10);
        HttpTask.startGetRequest(this, "/api/sms_batch_manage", map, Map.class, new Request.CallBack<Map>() {
            @Override
            public void success(Request.Result<Map> result) {
                // Advanced only on success, so after page 1 the next loadmore asks for page 2; a
                // failed refresh leaves it at 1.
                ++pagenumber;
                // Expects the reply data to hold a batch_list array; the parsed records replace
                // the list rather than merge into it.
                List<SmsSendRecordBean> arrList = JSON.parseArray(result.data.get("batch_list").toString(), SmsSendRecordBean.class);
                listData.clear();
                listData.addAll(arrList);
                // An empty first page shows the empty state over the container instead of an empty
                // list.
                if (arrList.size() > 0) {
                    loadService.showCallback(SuccessCallback.class);
                } else {
                    loadService.showCallback(EmptyCallback.class);
                }
                myAdapter.notifyDataSetChanged();
                refreshLayout.finishRefresh(true);
            }

            @Override
            public void failure(Request.Result<Map> result) {
                loadService.showCallback(ErrorCallback.class);
                refreshLayout.finishRefresh(false);
                ToastUtils.showShort(result.msg);
            }
        });
    }

    private void loadmore() {
        Map<String, Object> maps = new HashMap();
        maps.put("status", 1);
        // Sends the page that the last success left behind, for example 3 after one refresh and
        // one load-more.
        maps.put("page_number", pagenumber);
        maps.put("page_size", 10);
        HttpTask.startGetRequest(this, "/api/sms_batch_manage", maps, Map.class, new Request.CallBack<Map>() {
            @Override
            public void success(Request.Result<Map> result) {
                ++pagenumber;
                List<SmsSendRecordBean> arr = JSON.parseArray(result.data.get("batch_list").toString(), SmsSendRecordBean.class);
                listData.addAll(arr);
                loadService.showCallback(SuccessCallback.class);
                // A short page ends paging: with page_size 10, a reply of 4 records calls
                // finishLoadMoreWithNoMoreData, while exactly 10 leaves load-more on even if the
                // next page turns out empty.
                if (arr.size() < 10) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    refreshLayout.finishLoadMore(true);
                }
                myAdapter.notifyDataSetChanged();
            }

            @Override
            public void failure(Request.Result<Map> result) {
                // A failed load-more switches the whole container to the error state, covering
                // pages already shown; pagenumber is not advanced, so a retry asks for the same
                // page.
                loadService.showCallback(ErrorCallback.class);
                refreshLayout.finishLoadMore(false);
                ToastUtils.showShort(result.msg);
            }
        });
    }

    /**
     * Bound to add_task only, so the view argument is not needed to tell clicks apart.
     */
    @OnClick(R.id.add_task)
    public void onViewClicked(View view) {
        SmsSendActivity.startSmsSendActivity();
    }

    /**
     * Answers false to the base class; this screen drives its own empty, error and loading states
     * through loadService.
     */
    @Override
    protected boolean usingEmptyView() {
        return false;
    }
}
