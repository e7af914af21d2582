/*
 * Shows the user's reward screen: a balance figure, a list of reward records and a grid of three
 * invite counts, all filled from one POST in initData. It also handles four buttons. The balance
 * text is parsed into score, and the withdraw button checks score before it opens its form. A
 * successful withdrawal or exchange calls initData again, so the balance, list and grid reload
 * from the server. The exchange button first GETs the reward choices, shows them in a pop-up, then
 * POSTs the chosen reward_id to the same path. InviteDetailActivity_ViewBinding fills the bound
 * fields and sends the four clicks to onViewClicked.
 */
package com.torsator.crm.mine.activity;

import android.graphics.Typeface;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torsator.crm.R;
import com.torsator.crm.base.BaseActivity;
import com.torsator.crm.home.view.HomeDataItem;
import com.torsator.crm.mine.adapter.RewardAdapter;
import com.torsator.crm.mine.model.ConvertBean;
import com.torsator.crm.mine.model.RewardBean;
import com.torsator.crm.mine.view.ConvertPopView;
import com.torsator.crm.mine.view.UserInfoItem;
import com.torsator.crm.mine.view.WithdrawPopView;
import com.torsator.crm.netWork.HttpTask;
import com.torsator.crm.netWork.Request;
import com.torsator.crm.untils.StringTool;
import com.torsator.crm.untils.ToastUtils;
import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lxj.xpopup.XPopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InviteDetailActivity extends BaseActivity{
    @BindView(R.id.performance_container)
    LinearLayout performanceContainer;

    @BindView(R.id.recicleView)
    RecyclerView recyclerView;
    @BindView(R.id.commission)
    TextView commission;
    @BindView(R.id.performance)
    GridLayout performance;
    /**
     * Backing list shared with mAdapter. It is cleared and refilled in place, so the adapter keeps
     * the same reference and needs only notifyDataSetChanged.
     */
    private List<RewardBean> dataScource = new ArrayList<>();
    private RewardAdapter mAdapter;
    /**
     * Balance parsed from the last successful load. It stays 0 until data arrives, so a withdraw
     * tap before the first load is refused by the 200 check.
     */
    private float score;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite_detail;
    }

    @Override
    protected void initView() {
        mTitleBar.setTitle("我的奖励");
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter wraps dataScource itself, so adapter positions are indexes into this list.
        mAdapter = new RewardAdapter(R.layout.item_invite_statement, dataScource);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
        // The custom font from assets is applied only to the balance figure.
        Typeface fontFromAsset = Typeface.createFromAsset(getAssets(), "fonts/DINCondensedC.ttf");
        commission.setTypeface(fontFromAsset);
    }


    @Override
    protected void initData() {
        // Sends no parameters, and result.data is the response object read as a Map. On success it
        // refreshes three parts in order: balance, reward list, then the count grid.
        HttpTask.startPostRequest(this, "/api/get_my_reward",null, Map.class, new Request.CallBack<Map>() {
            @Override
            public void success(Request.Result<Map> result) {
                // Clearing before addAll makes each reload, after a withdrawal or exchange,
                // replace the rows instead of appending duplicates.
                dataScource.clear();
                Object commissionStr = result.data.get("user_balance");
                // A user_balance of "250.5" gives score 250.5 and shows "250.5". The displayed
                // text is the server's own string and is not reformatted.
                score = Float.parseFloat(commissionStr.toString());
                commission.setText(commissionStr.toString());
                // Writes the raw value back to JSON text so fastjson can turn a list of maps into
                // RewardBean objects.
                List<RewardBean> arr = JSON.parseArray(JSON.toJSONString(result.data.get("user_reward_data")), RewardBean.class);
                dataScource.addAll(arr);
                mAdapter.notifyDataSetChanged();


                // Three cells, for registered, ordered and expired invitees, each showing its
                // count as text taken from the response keys.
                List<UserInfoItem.UserInfoItemBean> performanceItems = new ArrayList<>();
                UserInfoItem.UserInfoItemBean item1 = new UserInfoItem.UserInfoItemBean("已注册",result.data.get("register_number").toString(),0);
                UserInfoItem.UserInfoItemBean item2 = new UserInfoItem.UserInfoItemBean("已下单",result.data.get("ordered_number").toString(),0);
                UserInfoItem.UserInfoItemBean item3 = new UserInfoItem.UserInfoItemBean("已失效",result.data.get("invalid_number").toString(),0);
                performanceItems.add(item1);
                performanceItems.add(item2);
                performanceItems.add(item3);
                // Old cells are removed first so a reload rebuilds the grid rather than adding
                // three more cells.
                performance.removeAllViews();
                for (int i = 0; i < performanceItems.size(); i++) {
                    UserInfoItem.UserInfoItemBean itemBean = performanceItems.get(i);
                    HomeDataItem textView = new HomeDataItem(InviteDetailActivity.this);
                    textView.setItemBean(itemBean);
                    textView.setTag(itemBean.getTitle());

                    // 计算行列位置
                    int row = i / 3; // 每行3列
                    // With three items, i = 0, 1, 2 give row 0 and columns 0, 1, 2, so every cell
                    // sits in one row. A fourth item would start row 1 at column 0.
                    int col = i % 3;

                    // 定义 GridLayout.Spec 参数，控制行列位置与权重
                    GridLayout.Spec rowSpec = GridLayout.spec(row, 1f);
                    // Weight 1f in both specs makes the cells share spare width and height evenly.
                    GridLayout.Spec colSpec =GridLayout.spec(col, 1f);

                    // 定义 GridLayout.LayoutParams 参数，控制子视图布局方式
                    GridLayout.LayoutParams params = new GridLayout.LayoutParams(rowSpec, colSpec);

                    // 条目文本添加到 GridLayout 中
                    performance.addView(textView, params);
                    performance.setUseDefaultMargins(false);

                }
            }

            @Override
            public void failure(Request.Result result) {
                // On failure only the server message is shown. The balance, list and grid keep
                // whatever they showed before.
                ToastUtils.showShort(result.msg);
            }
        });
    }


    /**
     * All four buttons share this handler. The ranking case does nothing.
     */
    @OnClick({R.id.ranking, R.id.award, R.id.tixian, R.id.duihuan})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ranking:
                break;//我的排名
            case R.id.award://用户奖励说明
                // Shows the reward rules as fixed text in a confirm pop-up built on the my_dialog
                // layout. No listeners are passed, so closing it has no further effect.
                new XPopup.Builder(this)
                        .asConfirm(null, "1.每30佣金可兑换1个月会员\n2.满200可提现\n3.每周五统一兑现", null, "知道了",
                                null, null, true,
                                R.layout.my_dialog).show();
                break;
            case R.id.tixian://提现

                // Uses score from the last load: 199.9 shows the toast, while 200 or more opens
                // the withdrawal form.
                if (score < 200) {
                    ToastUtils.showLong("满200才可以提现哦");
                } else {
                    WithdrawPopView withdrawPopView = new WithdrawPopView(this);
                    withdrawPopView.setOption(new WithdrawPopView.ClickOption() {
                        @Override
                        public void click(String phone, String name, String amount) {
                            // Fields are checked in order: account, name, then amount. The first
                            // empty one shows its toast and returns, so no request is sent.
                            if (StringTool.isEmpty(phone)){
                                ToastUtils.showShort("请输入支付宝账号");
                                return ;
                            }
                            if (StringTool.isEmpty(name)){
                                ToastUtils.showShort("请输入支付宝实名姓名");
                                return ;
                            }
                            if (StringTool.isEmpty(amount)){
                                ToastUtils.showShort("请输入提现金额");
                                return ;
                            }
                            // The amount is sent as the typed string under the key balance,
                            // together with the account name and phone.
                            Map<String, Object> param = new HashMap<>();
                            param.put("balance", amount);
                            param.put("alipay_name", name);
                            param.put("alipay_phone", phone);

                            HttpTask.startPostRequest(InviteDetailActivity.this, "/api/withdraw_commission", param, Map.class, new Request.CallBack<Map>() {
                                @Override
                                public void success(Request.Result<Map> result) {
                                    ToastUtils.showShort(result.msg);
                                    // Reloads so the new balance and score reflect the withdrawal.
                                    initData();
                                }

                                @Override
                                public void failure(Request.Result result) {
                                    ToastUtils.showShort(result.msg);

                                }
                            });
                        }
                    });
                    new XPopup.Builder(this)
                            .asCustom(withdrawPopView).show();
                }
                break;
            case R.id.duihuan://兑换
                // The GET returns the exchangeable rewards under reward_list. Here that value's
                // toString is parsed directly into ConvertBean objects.
                HttpTask.startGetRequest(InviteDetailActivity.this, "/api/exchange_rewards_manage", null, Map.class,new Request.CallBack<Map>(){
                    @Override
                    public void success(Request.Result<Map> result) {
                        List<ConvertBean> mData = JSON.parseArray(result.data.get("reward_list").toString(), ConvertBean.class);
                        ConvertPopView convertPopView = new ConvertPopView(InviteDetailActivity.this, mData, new ConvertPopView.CallBack() {
                            @Override
                            public void selsectComplete(ConvertBean data) {
                                HashMap<String,Object> hashMap=new HashMap<>();
                                hashMap.put("reward_id",data.reward_id);
                                // Same path, but as a POST carrying only the selected reward's
                                // reward_id.
                                HttpTask.startPostRequest(InviteDetailActivity.this, "/api/exchange_rewards_manage",hashMap,Map.class,new Request.CallBack<Map>(){
                                    @Override
                                    public void success(Request.Result<Map> result) {
                                        // Reloads the screen before showing the server message, so
                                        // the balance updates after an exchange.
                                        initData();
                                        ToastUtils.showShort(result.msg);
                                    }

                                    @Override
                                    public void failure(Request.Result<Map> result) {
                                        ToastUtils.showShort(result.msg);

                                    }
                                });
                            }
                        });
                        new XPopup.Builder(InviteDetailActivity.this).
                                asCustom(convertPopView).show();
                    }

                    @Override
                    public void failure(Request.Result<Map> result) {
                        ToastUtils.showShort(result.msg);
                    }

                });

                break;
        }
    }
}
