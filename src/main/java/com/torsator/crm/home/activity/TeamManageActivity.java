/*
 * initView reads the clue id, then initData fetches the department list, and showMembers turns
 * every member of every department into one flat list of rows. Tapping a row asks for
 * confirmation, then posts the clue id with the member's uid. On success the page announces the
 * transfer and is closed through PageManager; on failure only the server message is shown.
 */
package com.torsator.crm.home.activity;

import android.view.View;
import android.widget.LinearLayout;

import com.torsator.crm.R;
import com.torsator.crm.base.BaseActivity;
import com.torsator.crm.home.model.TeamInfoBean;
import com.torsator.crm.mine.view.UserInfoItem;
import com.torsator.crm.netWork.HttpTask;
import com.torsator.crm.netWork.Request;
import com.torsator.crm.untils.EventBusUtils;
import com.torsator.crm.untils.PageManager;
import com.torsator.crm.untils.ToastUtils;
import com.alibaba.fastjson.JSON;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Team member list used to transfer a clue: the "crm_id" extra names the clue, a tapped member
 * receives it. On success the clue lists drop it through event 121.
 */
public class TeamManageActivity extends BaseActivity {

    private LinearLayout contentView;
    /**
     * Null when the activity was started without extras; even then it is sent as crm_id.
     */
    private String crmId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_team_manage;
    }

    @Override
    protected void initView() {
        mTitleBar.setTitle("转让线索");
        contentView = findViewById(R.id.content_view);
        if (getIntent().getExtras() != null) {
            crmId = getIntent().getExtras().getString("crm_id");
        }
    }

    @Override
    protected void initData() {
        HttpTask.startPostRequest(this, "/api/get_department", null, Map.class, new Request.CallBack<Map>() {
            @Override
            public void success(Request.Result<Map> result) {
                // result.data is a raw Map, so department_list goes back through JSON to become
                // typed beans.
                List<TeamInfoBean> teams = JSON.parseArray(JSON.toJSONString(result.data.get("department_list")), TeamInfoBean.class);
                showMembers(teams);
            }

            @Override
            public void failure(Request.Result<Map> result) {
                ToastUtils.showShort(result.msg);
            }
        });
    }

    private void showMembers(List<TeamInfoBean> teams) {
        // The list is cleared before filling; with no departments the page stays empty.
        contentView.removeAllViews();
        if (teams == null) {
            return;
        }
        for (TeamInfoBean team : teams) {
            // Departments without members are skipped and no department heading is drawn, so
            // members appear in department order without grouping.
            if (team.children == null) {
                continue;
            }
            for (final TeamInfoBean.TeamUserBean member : team.children) {
                UserInfoItem item = new UserInfoItem(this, member.user_name, member.phone_number);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmTransfer(member);
                    }
                });
                contentView.addView(item);
            }
        }
    }

    private void confirmTransfer(final TeamInfoBean.TeamUserBean member) {
        // Cancelling sends nothing.
        new XPopup.Builder(this).asConfirm("提示", "确定将线索转让给" + member.user_name + "吗？", "取消", "确定", new OnConfirmListener() {
            @Override
            public void onConfirm() {
                Map<String, Object> params = new HashMap<>();
                params.put("crm_id", crmId);
                params.put("uid", member.uid);
                HttpTask.startPostRequest(TeamManageActivity.this, "/api/transfer_crm_phone", params, Map.class, new Request.CallBack<Map>() {
                    @Override
                    public void success(Request.Result<Map> result) {
                        ToastUtils.showShort("转让成功");
                        // The event carries the transferred clue's id with code 121, so listeners
                        // can tell which clue to drop.
                        EventBusUtils.post(new EventBusUtils.EventMessage<String>(crmId, 121));
                        PageManager.getInstance().finishActivity();
                    }

                    @Override
                    public void failure(Request.Result<Map> result) {
                        // On failure the page stays open, so another member can be chosen.
                        ToastUtils.showShort(result.msg);
                    }
                });
            }
        }, null, false, R.layout.my_dialog).show();
    }
}
