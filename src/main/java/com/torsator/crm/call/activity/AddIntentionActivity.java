/*
 * Shows the task's called numbers in a list that grows by 10 per load, and lets the user tick
 * rows. The title bar's right button gathers the ticked rows and posts them in one batch with
 * willing 1. Only after the server accepts does it update the matching local rows and close the
 * page. Loads and submit share pageNumber and dataScource, so a submit covers only the pages
 * loaded so far.
 */
package com.torsator.crm.call.activity;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torsator.crm.R;
import com.torsator.crm.base.BaseActivity;
import com.torsator.crm.call.adapter.TaskIntentionAdapter;
import com.torsator.crm.home.model.PhoneNumberBean;
import com.torsator.crm.netWork.HttpTask;
import com.torsator.crm.netWork.Request;
import com.torsator.crm.untils.PageManager;
import com.torsator.crm.untils.ToastUtils;
import com.torsator.crm.untils.greenDao.DbManager;
import com.torsator.crm.untils.logUtils.LogUtil;
import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Marks called numbers of the task named by the "tid" extra as intended customers: the numbers
 * are ticked and sent as willing, and the local call rows follow.
 */
public class AddIntentionActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private TaskIntentionAdapter myAdapter;
    /**
     * Backs the adapter directly. Loads append to it, taps flip isSelected on its beans, and
     * submit reads those flags back.
     */
    private List<PhoneNumberBean> dataScource = new ArrayList<>();
    private String tid;
    /**
     * One-based page for the next request. It is raised only on success, so a failed load retries
     * the same page.
     */
    private int pageNumber = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_intention;
    }

    @Override
    protected void initView() {
        mTitleBar.setTitle("添加意向");
        mTitleBar.getRightView().setText("确定");
        tid = getIntent().getExtras().getString("tid");
        recyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        myAdapter = new TaskIntentionAdapter(R.layout.item_task_intention, dataScource);
        myAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                PhoneNumberBean bean = (PhoneNumberBean) adapter.getItem(position);
                bean.isSelected = !bean.isSelected;
                adapter.notifyDataSetChanged();
            }
        });
        recyclerView.setAdapter(myAdapter);
        // Pull-to-refresh is off because pageNumber never returns to 1; the list can only grow
        // through load-more.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMore();
            }
        });
    }

    @Override
    protected void initData() {
        // The first page goes through the same path as load-more, starting from page 1.
        loadMore();
    }

    /**
     * Next page of the task's called numbers (op_status 3), as the called list shows them.
     */
    private void loadMore() {
        Map<String, Object> params = new HashMap<>();
        params.put("page_number", pageNumber);
        params.put("page_size", 10);
        params.put("tid", tid);
        params.put("op_status", 3);
        HttpTask.startPostRequest(this, "/api/get_task_phone", params, Map.class, new Request.CallBack<Map>() {
            @Override
            public void success(Request.Result<Map> result) {
                pageNumber++;
                // Round-trips the untyped "p" value through JSON text to get typed beans. A
                // missing value can come back as null, which the next check turns into an empty
                // page.
                List<PhoneNumberBean> beans = JSON.parseArray(JSON.toJSONString(result.data.get("p")), PhoneNumberBean.class);
                if (beans == null) {
                    beans = new ArrayList<>();
                }
                dataScource.addAll(beans);
                // Exactly 10 means a full page. For example, 25 numbers load as 10, 10, 5, and the
                // third load ends paging. A total of 20 needs a third load that returns 0 before
                // paging stops.
                if (beans.size() == 10) {
                    refreshLayout.finishLoadMore(true);
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
                myAdapter.notifyDataSetChanged();
            }

            @Override
            public void failure(Request.Result<Map> result) {
                refreshLayout.finishLoadMore(false);
                ToastUtils.showShort(result.msg);
            }
        });
    }

    @Override
    public void onRightClick(View v) {
        // selected keeps the beans for the local update after success; phoneList is the form sent
        // to the server.
        final List<PhoneNumberBean> selected = new ArrayList<>();
        List<Map<String, Object>> phoneList = new ArrayList<>();
        for (PhoneNumberBean bean : dataScource) {
            if (!bean.isSelected) {
                continue;
            }
            selected.add(bean);
            // Same row shape as the call sync, with willing set.
            Map<String, Object> row = new HashMap<>();
            row.put("phone_id", bean.getPhone_id());
            row.put("phone_number", bean.getPhone_number());
            row.put("call_time", bean.getCall_time());
            row.put("call_period", bean.getCall_period());
            row.put("op_status", bean.getOp_status());
            row.put("call_status", bean.getCall_status());
            row.put("tid", bean.getTid());
            row.put("name", bean.getName());
            row.put("willing", 1);
            phoneList.add(row);
        }
        // Nothing ticked means no request is sent and the page stays open.
        if (selected.size() == 0) {
            ToastUtils.showShort("请选择意向号码");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        // All rows travel as one JSON string in a single parameter.
        params.put("phone_list", JSON.toJSONString(phoneList));
        HttpTask.startPostRequest(this, "/api/set_task_phone", params, Map.class, new Request.CallBack<Map>() {
            @Override
            public void success(Request.Result<Map> result) {
                // Runs only after the server has accepted the batch, so a failed send leaves the
                // local rows untouched.
                markLocalRows(selected);
                ToastUtils.showShort("添加成功");
                PageManager.getInstance().finishActivity();
            }

            @Override
            public void failure(Request.Result<Map> result) {
                ToastUtils.showShort(result.msg);
            }
        });
    }

    /**
     * Local rows still waiting for sync would otherwise send willing 0 again.
     */
    private void markLocalRows(List<PhoneNumberBean> selected) {
        // Any database error is caught and logged, so the success toast and the page close still
        // follow.
        try {
            for (PhoneNumberBean bean : selected) {
                // Looked up by phone id and task id; a number with no local row is skipped.
                PhoneNumberBean stored = DbManager.qurePhoneWithPhoneId(bean.getPhone_id(), bean.getTid());
                if (stored != null) {
                    stored.setIntentPeople(true);
                    DbManager.getDaoSession().getPhoneNumberBeanDao().update(stored);
                }
            }
        } catch (Exception e) {
            LogUtil.e("意向号码本地更新失败", e);
        }
    }
}
