/*
 * Shows the user's SMS templates, fetched from /api/sms_model, in a pull-to-refresh list, and runs
 * in one of two modes set by the boolean "select" extra. In browse mode, a long press asks for
 * confirmation and then sends a delete request, and each row's copy and send buttons either copy
 * signature plus content or open SmsSendActivity. In select mode, tapping a row posts that
 * template as JSON through EventBusUtils and closes the screen. refresh() relies on loadService,
 * myAdapter and refreshLayout, which are created in initView. listData is the single list shared
 * by the adapter, the click handlers and both network callbacks, and every change to it is
 * followed by notifyDataSetChanged.
 */
package com.torsator.crm.sms.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torsator.crm.R;
import com.torsator.crm.base.BaseActivity;
import com.torsator.crm.netWork.HttpTask;
import com.torsator.crm.netWork.Request;
import com.torsator.crm.sms.adapter.SmsTemplateManageAdapter;
import com.torsator.crm.sms.model.SmsModelListBean;
import com.torsator.crm.untils.EventBusUtils;
import com.torsator.crm.untils.PageManager;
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
import com.kingja.loadsir.core.Transport;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.noober.background.view.BLTextView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SmsTemplateManage extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.refresh_container)
    FrameLayout refresh_container;
    @BindView(R.id.add_template)
    BLTextView add_template;

    private SmsTemplateManageAdapter myAdapter;
    /**
     * refresh() clears and refills this list in place and the delete callback removes from it,
     * then the adapter it was given to is notified, so it must stay the same instance.
     */
    private List<SmsModelListBean> listData = new ArrayList<>();

    /**
     * True when the screen is opened with the "select" extra. It switches row taps to
     * pick-and-return, turns off long-press delete, hides row options and changes the audit_status
     * filter sent by refresh().
     */
    private boolean isSelectTemplate = false ;


    @Override
    protected void initView() {
        mTitleBar.setTitle("短信模板");

        Bundle extras = getIntent().getExtras() ;
        if (extras != null){
            // getBoolean returns false when the key is absent, so a bundle without "select" keeps
            // browse mode.
            isSelectTemplate = extras.getBoolean("select") ;
        }

        // Wraps refresh_container so the loading, empty, error and success views can be swapped;
        // tapping a status view shows the loading view and fetches again.
        loadService = LoadSir.getDefault().register(refresh_container, new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                loadService.showCallback(LoadingCallback.class);
                refresh();
            }
        });
        // Replaces the empty view's message with one saying there are no SMS templates yet and
        // prompting the user to create one.
        loadService.setCallBack(EmptyCallback.class, new Transport() {
            @Override
            public void order(Context context, View view) {
                ((TextView) view.findViewById(R.id.tv_empty)).setText("暂无短信模版，快去创建一个吧");

            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        myAdapter = new SmsTemplateManageAdapter(R.layout.item_sms_template_manage, listData);
        // In select mode the adapter hides each row's option_list, leaving the row tap as the way
        // to choose.
        if (isSelectTemplate){
            myAdapter.hiddenOption = true ;
        }
        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Row taps do nothing in browse mode. In select mode the whole bean is serialized
                // with fastjson and posted with code 129, then the screen closes.
                if (isSelectTemplate) {
                    SmsModelListBean listBean = listData.get(position);
                    EventBusUtils.post(new EventBusUtils.EventMessage<>(JSON.toJSONString(listBean), 129));
                    finish();
                }
            }
        });
        myAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Copy places signature followed by content on the clipboard, matching the text
                // the adapter shows in R.id.msg; send opens SmsSendActivity with this template and
                // 0 as the second argument.
                SmsModelListBean listBean = listData.get(position);
                if (view.getId() == R.id.copy) {
                    ToastUtils.showShort("模板内容已复制");
                    StringTool.putTextIntoClip(SmsTemplateManage.this, listBean.signature + listBean.content);
                } else if (view.getId() == R.id.send) {
                    SmsSendActivity.startSmsSendActivity(listBean, 0);

                }

            }
        });
        myAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
                // Deleting is turned off while a template is being picked.
                if (isSelectTemplate){
                    return false ;
                }
                // Captured as final so the delete callback removes this exact bean even if
                // positions shift while the dialog or request is pending.
                final SmsModelListBean listBean = listData.get(position);
                new XPopup.Builder(SmsTemplateManage.this)
                        .asConfirm("提示", "确定删除短信模板吗？", null, null, new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                Map<String, Object> map = new HashMap<>();
                                map.put("model_id", listBean.model_id);
                                HttpTask.startDeleteRequest(SmsTemplateManage.this, "/api/sms_model", map,
                                        Map.class, new Request.CallBack<Map>() {
                                            @Override
                                            public void success(Request.Result result) {
                                                // Removes by object rather than by index, then shows
                                                // the success or empty view depending on whether any
                                                // rows remain.
                                                listData.remove(listBean);
                                                if (listData.size() > 0){
                                                    loadService.showCallback(SuccessCallback.class);
                                                } else {
                                                    loadService.showCallback(EmptyCallback.class);
                                                }
                                                myAdapter.notifyDataSetChanged();
                                            }
                                            @Override
                                            public void failure(Request.Result result) {
                                                // On failure the list is left unchanged and the
                                                // server's message is shown.
                                                ToastUtils.showShort(result.msg);
                                            }
                                        }
                                );
                            }
                        }, null, false, R.layout.my_dialog)
                        .show();
                return false;
            }
        });
        recyclerView.setAdapter(myAdapter);

        // 刷新和加载控件
        refreshLayout.setEnableLoadMore(false);
        // Only pull-to-refresh is enabled; the whole list comes back in one request with no
        // paging.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refresh();
            }
        });

    }

    @Override
    protected void initData() {
        refresh();
    }

    /**
     * Sends the fixed filters model_type=1 and status=1, plus audit_status 3 in browse mode or 2
     * in select mode; the second put overwrites the same key. For example, opened with
     * select=true, the query carries audit_status=2.
     */
    private void refresh() {
        Map<String, Object> map = new HashMap<>();
        map.put("audit_status", 3);
        if (isSelectTemplate){
            map.put("audit_status", 2);
        }
        map.put("model_type",1);
        map.put("status",1);
        HttpTask.startGetRequest(SmsTemplateManage.this, "/api/sms_model", map, Map.class, new Request.CallBack<Map>() {
            @Override
            public void success(Request.Result<Map> result) {
                List<SmsModelListBean> modelListBean =
                        JSON.parseArray(result.data.get("model_list").toString(), SmsModelListBean.class);
                // Replaces the contents rather than appending, so each refresh shows exactly the
                // server's current model_list.
                listData.clear();
                listData.addAll(modelListBean);
                // An empty model_list shows the empty view; one or more rows show the list.
                if (modelListBean.size() > 0){
                    loadService.showCallback(SuccessCallback.class);
                } else {
                    loadService.showCallback(EmptyCallback.class);
                }
                myAdapter.notifyDataSetChanged();
                // Ends the pull animation whether the fetch came from a pull, from initData or
                // from a reload tap.
                refreshLayout.finishRefresh(true);
            }

            @Override
            public void failure(Request.Result<Map> result) {
                // The error view covers the list, while listData keeps whatever the last
                // successful fetch loaded.
                loadService.showCallback(ErrorCallback.class);
                refreshLayout.finishRefresh(false);
                myAdapter.notifyDataSetChanged();
            }
        });
    }


    @OnClick(R.id.add_template)
    public void onViewClicked() {
        // Opens SmsAddTemplateActivity through PageManager.
        PageManager.getInstance().startActivity(SmsAddTemplateActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sms_template;
    }

    /**
     * Returns false; the empty state on this screen is handled by the LoadSir service registered
     * in initView.
     */
    @Override
    protected boolean usingEmptyView() {
        return false;
    }
}
