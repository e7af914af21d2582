/*
 * Lists system notices from /api/get_system_notice and lets the user answer a notice through its
 * child buttons. initData loads the notices into dataScource, which MessageAdapter shares. It then
 * sets the page state through loadService: empty, content or error. Answering a notice posts the
 * choice and the notice id, then calls initData so the list reloads. The title is set inside
 * initData, so every reload sets it again.
 */
package com.torsator.crm.mine.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.torsator.crm.R;
import com.torsator.crm.base.BaseActivity;
import com.torsator.crm.mine.adapter.MessageAdapter;
import com.torsator.crm.mine.model.Message;
import com.torsator.crm.netWork.HttpTask;
import com.torsator.crm.netWork.Request;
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

public class MessageActivity extends BaseActivity {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private MessageAdapter mAdapter;
    private List<Message> dataScource = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message;
    }

    @Override
    protected boolean usingEmptyView() {
        return true;
    }

    @Override
    protected void initView() {
        mAdapter = new MessageAdapter(R.layout.item_message, dataScource);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The refuse button sends active=2 and any other child click sends 3, with the id
                // of the notice that is answered.
                int active = view.getId() == R.id.refuse ? 2 : 3;
                Map<String, Object> param = new HashMap<>();
                param.put("active", active);
                // position indexes dataScource directly. This matches the adapter's row because
                // the adapter wraps this same list.
                param.put("id", dataScource.get(position).id);
                HttpTask.startPostRequest(MessageActivity.this, "/api/invite_department_member", param, Map.class, new Request.CallBack() {
                    @Override
                    public void success(Request.Result result) {
                        ToastUtils.showShort("已加入团队");
                        // Reloads the notices from the server after a successful answer.
                        initData();
                    }

                    @Override
                    public void failure(Request.Result result) {
                        ToastUtils.showShort(result.msg);
                    }
                });


            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
        mTitleBar.setTitle("系统消息");
        HttpTask.startPostRequest(this, "/api/get_system_notice", null, Map.class, new Request.CallBack<Map>() {
            @Override
            public void success(Request.Result<Map> result) {
                // Clearing before addAll means a reload after an answer replaces the list instead
                // of duplicating it.
                dataScource.clear();
                List<Message> arr = JSON.parseArray(JSON.toJSONString(result.data.get("notice_list")), Message.class);
                dataScource.addAll(arr);
                // An empty response shows the empty view, and any rows show the content. The
                // adapter is notified in both cases.
                if (dataScource.size() == 0) {
                    loadService.showCallback(EmptyCallback.class);
                } else {
                    loadService.showCallback(SuccessCallback.class);
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void failure(Request.Result result) {
                // On failure the error view is shown along with the server message.
                loadService.showCallback(ErrorCallback.class);
                ToastUtils.showShort(result.msg);
            }
        });
    }
}
