/*
 * search() resets the list, paging and no-more-data state and bumps searchGeneration, then
 * loadMore fetches the first page; load-more fetches the pages after it. Each request remembers
 * the generation it started under and drops its answer if a newer search has begun. LoadSir over
 * the container switches between the empty, loading, error and list views, and a retry from those
 * views runs the search again. Results are converted to PhoneNumberBean before a call or before
 * opening the customer page.
 */
package com.torsator.crm.call.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torsator.crm.R;
import com.torsator.crm.base.BaseActivity;
import com.torsator.crm.call.adapter.TaskSearchAdapter;
import com.torsator.crm.call.model.TaskSearchBean;
import com.torsator.crm.home.model.PhoneNumberBean;
import com.torsator.crm.netWork.HttpTask;
import com.torsator.crm.netWork.Request;
import com.torsator.crm.service.callService.TelCallUtils;
import com.torsator.crm.untils.PageManager;
import com.torsator.crm.untils.SoftKeyUtils;
import com.torsator.crm.untils.StringTool;
import com.torsator.crm.untils.ToastUtils;
import com.torsator.crm.untils.statusView.EmptyCallback;
import com.torsator.crm.untils.statusView.ErrorCallback;
import com.torsator.crm.untils.statusView.LoadingCallback;
import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;
import com.kingja.loadsir.core.LoadSir;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Searches the numbers of all call tasks for a word, 10 results a page; a result can be called,
 * added as a customer, or its number copied.
 */
public class TaskSearchActivity extends BaseActivity {

    private EditText searchText;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private FrameLayout container;
    private TaskSearchAdapter myAdapter;
    private List<TaskSearchBean> dataScource = new ArrayList<>();
    /**
     * One-based page for the next request; it is raised only when an answer from the current
     * search arrives.
     */
    private int pageNumber = 1;
    /**
     * Counts searches. Callbacks compare their captured value with it to discard answers from
     * older searches.
     */
    private int searchGeneration = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_task_search;
    }

    @Override
    protected void initView() {
        mTitleBar.setTitle("搜索");
        searchText = findViewById(R.id.search_text);
        recyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findViewById(R.id.refreshLayout);
        container = findViewById(R.id.container);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        myAdapter = new TaskSearchAdapter(R.layout.item_task_search, dataScource);
        myAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                TaskSearchBean item = (TaskSearchBean) adapter.getItem(position);
                switch (view.getId()) {
                    case R.id.call:
                        TelCallUtils.getInstense().callPhone(TaskSearchActivity.this, toPhoneNumberBean(item), false);
                        break;
                    case R.id.add_crm:
                        Bundle bundle = new Bundle();
                        // The customer page receives the converted bean as JSON under "phone".
                        bundle.putString("phone", JSON.toJSONString(toPhoneNumberBean(item)));
                        PageManager.getInstance().startActivity(CustomerInfoActivity.class, false, bundle);
                        break;
                }
            }
        });
        myAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.phone) {
                    TaskSearchBean item = (TaskSearchBean) adapter.getItem(position);
                    StringTool.putTextIntoClip(TaskSearchActivity.this, item.phone_number);
                    ToastUtils.showShort("号码已复制");
                }
                // Returns true for every child long press, consuming it even when it is not on the
                // phone view.
                return true;
            }
        });
        recyclerView.setAdapter(myAdapter);

        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMore();
            }
        });
        loadService = LoadSir.getDefault().register(container, new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                loadService.showCallback(LoadingCallback.class);
                search();
            }
        });
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                }
                // Returning false lets the editor's own handling of the action continue after the
                // search starts.
                return false;
            }
        });
        findViewById(R.id.search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
    }

    @Override
    protected void initData() {
        // The screen starts in the empty state until the first search.
        loadService.showCallback(EmptyCallback.class);
    }

    private PhoneNumberBean toPhoneNumberBean(TaskSearchBean item) {
        PhoneNumberBean bean = new PhoneNumberBean();
        bean.setPhone_id(item.phone_id);
        bean.setTid(item.tid);
        bean.setPhone_number(item.phone_number);
        bean.setName(item.name);
        bean.setCompany(item.company);
        bean.setCall_time(item.call_time);
        // The cast narrows call_period to int to fit PhoneNumberBean.
        bean.setCall_period((int) item.call_period);
        bean.setCall_status(item.call_status);
        bean.province = item.province;
        return bean;
    }

    private void search() {
        SoftKeyUtils.hideSystemSoftKeyboard(this);
        // An empty word resets nothing, so the previous results stay on screen.
        if (StringTool.isEmpty(searchText.getText().toString())) {
            ToastUtils.showShort("请输入搜索内容");
            return;
        }
        // Re-enables load-more in case the previous search ended with no more data.
        refreshLayout.resetNoMoreData();
        dataScource.clear();
        myAdapter.notifyDataSetChanged();
        pageNumber = 1;
        // For example, searching "a" and then "b" before a's answer arrives leaves a's callback
        // holding 1 while this is 2, so that answer is dropped.
        searchGeneration++;
        loadService.showCallback(LoadingCallback.class);
        loadMore();
    }

    private void loadMore() {
        final int generation = searchGeneration;
        Map<String, Object> params = new HashMap<>();
        params.put("page_number", pageNumber);
        params.put("page_size", 10);
        params.put("word", searchText.getText().toString());
        HttpTask.startPostRequest(this, "/api/filter_task_phone", params, Map.class, new Request.CallBack<Map>() {
            @Override
            public void success(Request.Result<Map> result) {
                if (generation != searchGeneration) {
                    return;
                }
                pageNumber++;
                List<TaskSearchBean> beans = JSON.parseArray(JSON.toJSONString(result.data.get("p")), TaskSearchBean.class);
                if (beans == null) {
                    beans = new ArrayList<>();
                }
                dataScource.addAll(beans);
                // A full page means more may follow.
                if (beans.size() == 10) {
                    refreshLayout.finishLoadMore(true);
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
                // The empty view shows only when nothing has accumulated; an empty later page
                // keeps the earlier results visible.
                loadService.showCallback(dataScource.size() > 0 ? SuccessCallback.class : EmptyCallback.class);
                myAdapter.notifyDataSetChanged();
            }

            @Override
            public void failure(Request.Result<Map> result) {
                if (generation != searchGeneration) {
                    return;
                }
                ToastUtils.showShort(result.msg);
                // The error view replaces the list even when earlier pages had loaded; a retry
                // from it restarts the search at page 1.
                loadService.showCallback(ErrorCallback.class);
                refreshLayout.finishLoadMore(false);
            }
        });
    }
}
