/*
 * Shows the user's reward balance and reward history, and offers two ways to spend the balance.
 * initData fetches both from the server, updates the balance text and the list, and switches the
 * LoadSir status view between success, empty and error. A balance of at least 199 can be exchanged
 * for one month of membership, and at least 500 can be withdrawn through WithdrawActivity. A
 * successful exchange, or a withdraw screen returning OK, reloads the data.
 */
package com.torsator.crm.mine.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torsator.crm.R;
import com.torsator.crm.base.BaseActivity;
import com.torsator.crm.mine.adapter.RewardAdapter;
import com.torsator.crm.mine.model.RewardBean;
import com.torsator.crm.netWork.HttpTask;
import com.torsator.crm.netWork.Request;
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
import com.noober.background.view.BLTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InviteActivity extends BaseActivity {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.money)
    TextView money;
    private List<RewardBean> dataScource = new ArrayList<>();
    private RewardAdapter mAdapter;
    @BindView(R.id.container)
    LinearLayout container;
    @BindView(R.id.tixian)
    BLTextView tixian;
    /**
     * Parsed balance used by both click thresholds; it stays 0 until the first successful load, so
     * both actions are refused before then.
     */
    private float score;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite;
    }

    @Override
    protected void initView() {
        mTitleBar.setTitle("邀请明细");
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(InviteActivity.this));
        mAdapter = new RewardAdapter(R.layout.item_invite, dataScource);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
        // Registering on container lets the status views replace the list area; a reload from the
        // error or empty view shows the loading view and fetches again.
        loadService = LoadSir.getDefault().register(container, new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                loadService.showCallback(LoadingCallback.class);
                initData();
            }
        });
    }

    @Override
    protected void initData() {
        HttpTask.startPostRequest(this, "/api/get_reward", null, Map.class, new Request.CallBack<Map>() {
            @Override
            public void success(Request.Result<Map> result) {
                // Cleared on each success, so a reload replaces the list instead of appending to
                // it.
                dataScource.clear();
                Object balence = result.data.get("user_balance");
                // Going through toString accepts the balance whether it arrives as a number or a
                // string. Example: "350" gives 350.0, which disables withdrawal but still allows
                // the 199 exchange.
                score = Float.parseFloat(balence.toString());
                // The withdraw view is enabled from 500 up, matching the check in the click
                // handler.
                tixian.setEnabled(score>=500);
                money.setText(balence.toString());
                // The nested list is serialized back to JSON and parsed again, which turns the
                // generic map entries into RewardBean objects.
                List list = JSON.parseArray(JSON.toJSONString(result.data.get("user_reward_data")), RewardBean.class);
                // The status view is chosen before the items are added; in both cases the adapter
                // is notified below.
                if (list.size() > 0) {
                    loadService.showCallback(SuccessCallback.class);
                } else {
                    loadService.showCallback(EmptyCallback.class);
                }
                dataScource.addAll(list);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void failure(Request.Result result) {
                loadService.showCallback(ErrorCallback.class);
                ToastUtils.showShort(result.msg);
            }
        });
    }

    @OnClick({R.id.tixian, R.id.get_vip})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.get_vip) {
            // Checked against the cached score, so it reflects the last successful load, not the
            // live balance.
            if (score<199){
                ToastUtils.showShort("积分不足");
                return;
            }
            new XPopup.Builder(InviteActivity.this)
                    .asConfirm("199积分兑换一个月普通会员", "是否确定要兑换？",
                            "取消", "换1个月会员",
                            new OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    Map map = new HashMap<>();
                                    // The amount is sent as the fixed string "199", which matches
                                    // the local check and the dialog text.
                                    map.put("integral","199");
                                    HttpTask.startPostRequest(InviteActivity.this, "/api/exchange_vip", map,Map.class, new Request.CallBack<Map>() {
                                        @Override
                                        public void success(Request.Result result) {
                                            ToastUtils.showShort("兑换成功");
                                            // Reloading fetches the reduced balance and
                                            // re-evaluates both thresholds.
                                            initData();
                                        }

                                        @Override
                                        public void failure(Request.Result result) {
                                            ToastUtils.showShort(result.msg);
                                        }
                                    });
                                }
                            }, null, false, R.layout.my_dialog)
                    .show();
        } else {
            try {
                // Example: a score of 499.5 shows the toast and stops, while 500.0 opens
                // WithdrawActivity.
                if (score < 500) {
                    ToastUtils.showShort("提现余额需不小于500");
                    return;
                }
                PageManager.getInstance().startActivityForResult(WithdrawActivity.class);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request that returns RESULT_OK triggers a reload, and that includes the withdraw
        // screen; a cancelled result leaves the shown balance unchanged.
        if (resultCode==RESULT_OK){
            initData();
        }
    }
}
