/*
 * Shows the user's service balances. initData posts to /api/get_user_balance_v2 and parses
 * user_balance into BalanceBean rows. It then waits for GetService.getAppStatus to answer before
 * adding one tappable row per balance to container. Entries whose name contains 短信 are filtered
 * according to that status, and every row opens BuyActivity. Old rows are removed before the
 * status call, so a reload replaces the list.
 */
package com.torsator.crm.mine.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.torsator.crm.R;
import com.torsator.crm.base.BaseActivity;
import com.torsator.crm.home.model.ManagerBean;
import com.torsator.crm.mine.view.UserInfoItem;
import com.torsator.crm.netWork.HttpTask;
import com.torsator.crm.netWork.Request;
import com.torsator.crm.untils.GetService;
import com.torsator.crm.untils.PageManager;
import com.torsator.crm.untils.ToastUtils;
import com.alibaba.fastjson.JSON;

import java.util.List;
import java.util.Map;

public class MyVipActivity extends BaseActivity {
    @BindView(R.id.container)
    LinearLayout container;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_vip;
    }

    @Override
    protected void initView() {
        mTitleBar.setTitle("服务查询");
    }

    @Override
    protected void initData() {
        HttpTask.startPostRequest(this, "/api/get_user_balance_v2", null, Map.class, new Request.CallBack<Map>() {
            @Override
            public void success(Request.Result<Map> result) {
                // Cleared first so each load shows only the rows from this response.
                container.removeAllViews();
                List<BalanceBean> arr = JSON.parseArray(JSON.toJSONString(result.data.get("user_balance")), BalanceBean.class);
                GetService.getAppStatus(MyVipActivity.this, new GetService.CallBackHanld() {
                    @Override
                    public void callBack(ManagerBean managerBean) {
                        //状态为 true（或无状态）时隐藏短信类服务
                        boolean hideSms = true;
                        if (managerBean != null) {
                            hideSms = managerBean.status;
                        }
                        // A null or empty list adds nothing, leaving container empty.
                        if (arr != null && arr.size() > 0) {
                            for (BalanceBean property : arr) {
                                // A status of false shows every entry. A status of true, or a null
                                // managerBean, skips any entry whose name contains that text.
                                if (hideSms && property.name.contains("短信")) continue;
                                UserInfoItem item = new UserInfoItem(MyVipActivity.this);
                                // The left icon is hidden. The name and the balance text are shown
                                // exactly as the server sent them.
                                item.leftIcon.setVisibility(View.GONE);
                                item.title.setText(property.name);
                                item.subTitle.setText(property.balance);
                                item.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        PageManager.getInstance().startActivity(BuyActivity.class);
                                    }
                                });

                                container.addView(item);
                            }
                        }
                    }
                });

            }

            @Override
            public void failure(Request.Result result) {
                ToastUtils.showShort(result.msg);
            }
        });

    }

    /**
     * Holds one user_balance entry, which fastjson fills by matching these public field names.
     * balance stays a String, so it is displayed unformatted.
     */
    public static class BalanceBean {
        public String balance;
        public String name;
    }
}
