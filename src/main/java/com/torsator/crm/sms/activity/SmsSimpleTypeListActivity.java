/*
 * Lists the SMS templates of one business type, fetched with fixed filter values plus the
 * business_type passed in through the static starter. In browse mode each row's copy and send
 * buttons copy the content to the clipboard or open SmsSendActivity. In select mode the adapter is
 * told to hide those options, and tapping a row posts the bean as JSON on EventBus and closes the
 * screen. The adapter and the request callbacks share listData, which is refilled in place.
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
import com.torsator.crm.sms.adapter.SmsSimpleTypeListAdapter;
import com.torsator.crm.sms.model.SmsModelListBean;
import com.torsator.crm.untils.EventBusUtils;
import com.torsator.crm.untils.PageManager;
import com.torsator.crm.untils.StringTool;
import com.torsator.crm.untils.ToastUtils;
import com.torsator.crm.untils.statusView.EmptyCallback;
import com.torsator.crm.untils.statusView.ErrorCallback;
import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.kingja.loadsir.callback.SuccessCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SmsSimpleTypeListActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private SmsSimpleTypeListAdapter myAdapter;
    private List<SmsModelListBean> listData = new ArrayList<>();

    /**
     * Puts business_type and select into a bundle under the same keys that initView reads back.
     */
    public static void startSmsSimpleTypeListActivity(String business_type,boolean select) {
        Bundle bundle = new Bundle();
        bundle.putString("business_type", business_type);
        bundle.putBoolean("select", select);
        PageManager.getInstance().startActivity(SmsSimpleTypeListActivity.class, false, bundle);
    }

    /**
     * Stays null when the screen is launched without extras; initData then makes no request.
     */
    private String business_type;
    private boolean isSelectSimple = false;

    @Override
    protected void initView() {
        mTitleBar.setTitle("短信样例");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            business_type = bundle.getString("business_type");
            isSelectSimple = bundle.getBoolean("select");
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        myAdapter = new SmsSimpleTypeListAdapter(R.layout.item_sms_template_manage, listData);

        // Hands the select flag to the adapter before it is attached, so rows are bound with the
        // right options from the start.
        myAdapter.hiddenOption = isSelectSimple;
        myAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                // Child clicks come only from row buttons; the view id decides between copy and
                // send.
                SmsModelListBean bean = listData.get(position);

                if (view.getId() == R.id.copy) {
                    // The toast is shown before the copy call, so it appears even if putting the
                    // text on the clipboard does not succeed.
                    ToastUtils.showShort("模板内容已复制");
                    StringTool.putTextIntoClip(SmsSimpleTypeListActivity.this, bean.content);

                } else if (view.getId() == R.id.send) {
                    SmsSendActivity.startSmsSendActivity(bean, 1);
                }
            }
        });

        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SmsModelListBean bean = listData.get(position);
                // In browse mode a plain row tap does nothing; only the copy and send buttons act.
                if (isSelectSimple) {
                    // The bean is sent as a JSON string together with 130, so the receiver must
                    // parse it back into a SmsModelListBean.
                    EventBusUtils.post(new EventBusUtils.EventMessage<>(JSON.toJSONString(bean), 130));
                    finish();
                }
            }
        });

        recyclerView.setAdapter(myAdapter);
    }


    @Override
    protected void initData() {

        // Without a business_type the list stays empty and the status view is left unchanged.
        if (business_type == null)
            return;
        Map params = new HashMap();
        // Every request uses these three fixed filter values; only business_type varies.
        params.put("audit_status", 3);
        params.put("model_type", 0);
        params.put("status", 1);
        params.put("business_type", business_type);

        HttpTask.startGetRequest(this, "/api/sms_model", params, Map.class, new Request.CallBack<Map>() {
            @Override
            public void success(Request.Result<Map> result) {
                // The data map must contain "model_list", which is re-serialized and parsed into
                // beans.
                List<SmsModelListBean> response = JSON.parseArray(result.data.get("model_list").toString(), SmsModelListBean.class);

                listData.clear();
                listData.addAll(response);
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
                // On failure listData keeps its earlier contents, and this notify redraws them
                // behind the error view.
                myAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sms_simple_list;
    }

    @Override
    protected boolean usingEmptyView() {
        return true;
    }
}
