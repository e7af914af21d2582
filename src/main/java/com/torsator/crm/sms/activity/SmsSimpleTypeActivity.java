/*
 * Shows the list of SMS business types loaded from the server and, when a row is tapped, opens
 * SmsSimpleTypeListActivity for that row's business_type. initView reads the "select" flag and
 * attaches an adapter that holds the same listData list. initData later refills that list in place
 * and switches the status view to content, empty or error. In select mode the flag is passed on to
 * the next screen and this screen closes itself, so the template chosen there goes back to the
 * original caller.
 */
package com.torsator.crm.sms.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.torsator.crm.R;
import com.torsator.crm.base.BaseActivity;
import com.torsator.crm.netWork.HttpTask;
import com.torsator.crm.netWork.Request;
import com.torsator.crm.sms.adapter.SmsSimpleTypeAdapter;
import com.torsator.crm.sms.model.SmsSimpleTypeBean;
import com.torsator.crm.untils.ToastUtils;
import com.torsator.crm.untils.statusView.EmptyCallback;
import com.torsator.crm.untils.statusView.ErrorCallback;
import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.kingja.loadsir.callback.SuccessCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SmsSimpleTypeActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private SmsSimpleTypeAdapter myAdapter;
    /**
     * The adapter holds this exact list, so it is cleared and refilled rather than reassigned; a
     * new list would leave the adapter showing the old rows.
     */
    private List<SmsSimpleTypeBean> listData = new ArrayList<>();

    /**
     * True when the screen is opened to pick a template rather than browse.
     */
    private boolean isSelectSimple = false;

    @Override
    protected void initView() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // getBoolean returns false when the key is absent, so a launch without "select"
            // browses.
            isSelectSimple = bundle.getBoolean("select");
        }
        mTitleBar.setTitle("短信样例");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        myAdapter = new SmsSimpleTypeAdapter(R.layout.item_sms_signture_list, listData);
        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes listData directly, which is valid because the adapter displays
                // this same list.
                SmsSimpleTypeBean bean = listData.get(position);
                if (isSelectSimple) {
                    SmsSimpleTypeListActivity.startSmsSimpleTypeListActivity(bean.business_type,true);
                    // Closing here takes this screen off the back stack, so once the template
                    // screen closes after a pick, the user lands on the caller and not back on
                    // this list.
                    finish();
                } else {
                    SmsSimpleTypeListActivity.startSmsSimpleTypeListActivity(bean.business_type,false);
                }
            }
        });
        recyclerView.setAdapter(myAdapter);
    }


    @Override
    protected void initData() {
        // No query parameters are sent for this request.
        Map params = null;
        HttpTask.startGetRequest(this, "/api/sms_business", params, Map.class, new Request.CallBack<Map>() {
            @Override
            public void success(Request.Result<Map> result) {
                // The data map must contain "business_list"; its value is written back out as a
                // JSON string and parsed by fastjson into beans.
                List<SmsSimpleTypeBean> response = JSON.parseArray(result.data.get("business_list").toString(), SmsSimpleTypeBean.class);

                listData.clear();
                listData.addAll(response);
                // A non-empty result shows the list; an empty one switches to the empty
                // placeholder.
                if (response.size() > 0) {
                    loadService.showCallback(SuccessCallback.class);
                } else {
                    loadService.showCallback(EmptyCallback.class);
                }
                myAdapter.notifyDataSetChanged();
            }

            @Override
            public void failure(Request.Result<Map> result) {
                loadService.showCallback(ErrorCallback.class);
                ToastUtils.showShort(result.msg);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sms_simple_type;
    }

    @Override
    protected boolean usingEmptyView() {
        // Returning true turns on the status views that initData switches between.
        return true;
    }
}
