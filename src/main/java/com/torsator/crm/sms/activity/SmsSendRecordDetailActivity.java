/*
 * Shows one SMS batch as a header holding the batch content above a paged, pull-to-refresh list of
 * SmsSendNumberBean rows. The batch arrives as JSON in the "batch" extra and is parsed in
 * initView, before the header and every request read recordBean. refresh and loadmore page through
 * the detail endpoint by batch_id with page size 10 and share pagenumber, as the record list does.
 * Failures only end the spinner and show a toast; this screen has no state views.
 */
package com.torsator.crm.sms.activity;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.torsator.crm.R;
import com.torsator.crm.base.BaseActivity;
import com.torsator.crm.netWork.HttpTask;
import com.torsator.crm.netWork.Request;
import com.torsator.crm.sms.adapter.SmsSendRecordDetailAdapter;
import com.torsator.crm.sms.model.SmsSendNumberBean;
import com.torsator.crm.sms.model.SmsSendRecordBean;
import com.torsator.crm.untils.DisplayUtils;
import com.torsator.crm.untils.ToastUtils;
import com.alibaba.fastjson.JSON;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SmsSendRecordDetailActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.refresh_container)
    FrameLayout refresh_container;

    private List<SmsSendNumberBean> listData = new ArrayList<>();
    private SmsSendRecordDetailAdapter myAdapter;

    /**
     * Next page to request; refresh resets it to 1 and each successful reply advances it.
     */
    private int pagenumber = 1;
    /**
     * Parsed from the "batch" extra; its batch_id keys every request and its content fills the
     * header.
     */
    private SmsSendRecordBean recordBean;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sms_send_record_detail;
    }

    @Override
    protected void initView() {
        mTitleBar.setTitle("发送记录");

        // Needs the extras put by SmsSendRecordActivity's item click, because recordBean is read a
        // few lines below.
        Bundle b = getIntent().getExtras();
        if(b != null){
            recordBean = JSON.parseObject(b.getString("batch"), SmsSendRecordBean.class);
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        myAdapter = new SmsSendRecordDetailAdapter(R.layout.item_sms_record_detail, listData);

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

        // 13 dp converted to pixels, so the padding scales with screen density.
        int padding = DisplayUtils.dp2px(this, 13);
        TextView headerView = new TextView(this);
        headerView.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        headerView.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        headerView.setText(recordBean.content);
        // Adds 5 px of extra space per line with a multiplier of 1, so spacing is not scaled.
        headerView.setLineSpacing(5f, 1f);
        headerView.setPadding(padding, padding, padding, padding);
        headerView.setTextColor(getResources().getColor(R.color.color_333333));
        // The header belongs to the adapter, so it scrolls with the list and stays in place while
        // listData is refilled.
        myAdapter.setHeaderView(headerView);
        recyclerView.setAdapter(myAdapter);
    }

    @Override
    protected void initData() {
        refresh();
    }

    private void refresh(){
        pagenumber =1;
        Map<String, Object> map = new HashMap();
        map.put("batch_id", recordBean.batch_id);
        map.put("page_number", pagenumber);
        map.put("page_size", 10);
        HttpTask.startGetRequest(this,"/api/sms_detail_manage", map, Map.class, new Request.CallBack<Map>() {
            @Override
            public void success(Request.Result<Map> result) {
                // After page 1 succeeds, the next load-more asks for page 2.
                ++pagenumber;
                // detail_list replaces the current rows; the header is left untouched.
                List<SmsSendNumberBean> arr = JSON.parseArray(result.data.get("detail_list").toString(), SmsSendNumberBean.class);
                listData.clear();
                listData.addAll(arr);
                myAdapter.notifyDataSetChanged();
                refreshLayout.finishRefresh(true);
            }

            @Override
            public void failure(Request.Result<Map> result) {
                refreshLayout.finishRefresh(false);
                ToastUtils.showShort(result.msg);
            }
        });
    }

    private void loadmore(){
        Map<String, Object> map = new HashMap();
        map.put("batch_id", recordBean.batch_id);
        map.put("page_number", pagenumber);
        map.put("page_size", 10);
        HttpTask.startGetRequest(this,"/api/sms_detail_manage", map, Map.class, new Request.CallBack<Map>() {
            @Override
            public void success(Request.Result<Map> result) {
                ++pagenumber;
                List<SmsSendNumberBean> arr = JSON.parseArray(result.data.get("detail_list").toString(), SmsSendNumberBean.class);
                listData.addAll(arr);
                // Fewer than 10 rows marks the last page, so a reply of 7 stops load-more while
                // exactly 10 keeps it on.
                if (arr.size() < 10){
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }else{
                    refreshLayout.finishLoadMore(true);
                }
                myAdapter.notifyDataSetChanged();
            }

            @Override
            public void failure(Request.Result<Map> result) {
                // A failure ends the load-more as failed and shows the message, keeping the rows
                // already shown and leaving pagenumber unchanged.
                refreshLayout.finishLoadMore(false);
                ToastUtils.showShort(result.msg);
            }
        });
    }
}
