/*
 * Shows a paged list of SMS signatures filtered by audit_status, with pull-to-refresh and pull-up
 * load-more. pagenumber holds the next page to request: refresh resets it to 1 and replaces the
 * list, loadmore requests the current page and appends to it, and each successful response
 * advances it by one. Tapping a signature posts it as JSON on EventBus with 128 and closes the
 * screen. The adapter and both request callbacks share listData.
 */
package com.torsator.crm.sms.activity;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.torsator.crm.R;
import com.torsator.crm.base.BaseActivity;
import com.torsator.crm.netWork.HttpTask;
import com.torsator.crm.netWork.Request;
import com.torsator.crm.sms.adapter.SmsSigntrueListAdapter;
import com.torsator.crm.sms.model.SmsSingtureBean;
import com.torsator.crm.untils.EventBusUtils;
import com.torsator.crm.untils.ToastUtils;
import com.torsator.crm.untils.statusView.EmptyCallback;
import com.torsator.crm.untils.statusView.ErrorCallback;
import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.kingja.loadsir.callback.SuccessCallback;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SmsSingtrueListActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private SmsSigntrueListAdapter myAdapter;
    /**
     * The adapter holds this list, so both loaders mutate it in place and then call
     * notifyDataSetChanged.
     */
    private List<SmsSingtureBean> listData = new ArrayList<>();

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    /**
     * Next page to request. After a successful refresh it is 2, and each successful load-more
     * raises it by one.
     */
    private int pagenumber = 1;
    @BindView(R.id.refresh_container)
    FrameLayout refresh_container;

    @Override
    protected void initView() {
        mTitleBar.setTitle("短信签名");


        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        myAdapter = new SmsSigntrueListAdapter(R.layout.item_sms_signture_list, listData);

        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SmsSingtureBean bean = listData.get(position);

                // The bean is sent as a JSON string together with 128, and the screen closes right
                // after, so the listener receives exactly one choice.
                EventBusUtils.post(new EventBusUtils.EventMessage<>(JSON.toJSONString(bean), 128));
                finish();
            }
        });

        recyclerView.setAdapter(myAdapter);

        // Pulling down reloads from page 1, and pulling up fetches the page held in pagenumber.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refresh();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                loadmore();
            }
        });
    }


    @Override
    protected void initData() {
        // The first load goes through refresh so that the initial page and later reloads share the
        // same reset logic.
        refresh();
    }


    private void refresh() {
        // Reset before building params so the request asks for page 1; a failed refresh leaves it
        // at 1.
        pagenumber = 1;
        Map params = new HashMap();
        params.put("audit_status", 2);
        params.put("page_number", pagenumber);
        // Must match the 10 used in loadmore's end-of-list check.
        params.put("page_size", 10);

        HttpTask.startGetRequest(this, "/api/sms_sign", params, Map.class, new Request.CallBack<Map>() {
            @Override
            public void success(Request.Result<Map> result) {
                // For example, once page 1 arrives pagenumber becomes 2, so the next pull-up asks
                // for page 2.
                pagenumber++;
                List<SmsSingtureBean> response = JSON.parseArray(result.data.get("sign_list").toString(), SmsSingtureBean.class);
                // Replaces the rows instead of appending, so a refresh never duplicates
                // signatures.
                listData.clear();
                listData.addAll(response);
                if (response.size() > 0) {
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
        // pagenumber is not reset here; it continues from the last successful page.
        Map params = new HashMap();
        params.put("audit_status", 2);
        params.put("page_number", pagenumber);
        params.put("page_size", 10);
        HttpTask.startGetRequest(this, "/api/sms_sign", params, Map.class, new Request.CallBack<Map>() {
            @Override
            public void success(Request.Result<Map> result) {
                // On success only, so a failed load-more leaves pagenumber unchanged and a retry
                // requests the same page again.
                pagenumber++;
                List<SmsSingtureBean> response = JSON.parseArray(result.data.get("sign_list").toString(), SmsSingtureBean.class);

                listData.addAll(response);
                // Any load-more success shows the content view, even if the list was empty before.
                loadService.showCallback(SuccessCallback.class);
                // A short page ends paging. For example, 7 items calls
                // finishLoadMoreWithNoMoreData; exactly 10 keeps load-more enabled, and if the
                // next page then returns 0 rows, 0 < 10 stops it.
                if (response.size() < 10) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    refreshLayout.finishLoadMore(true);
                }
                myAdapter.notifyDataSetChanged();
            }

            @Override
            public void failure(Request.Result<Map> result) {
                // The error view covers the rows that are already loaded, and the load-more footer
                // ends in the failed state.
                loadService.showCallback(ErrorCallback.class);
                refreshLayout.finishLoadMore(false);
                ToastUtils.showShort(result.msg);
            }
        });
    }

    @Override
    protected boolean usingEmptyView() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sms_signture_list;
    }
}
