/*
 * Shows and changes the user's blacklist protection level. initData reads the cached call settings
 * and labels the row with one of three levels. Tapping the row either tells non-members that the
 * feature needs membership or offers the three levels in a list. The chosen list index is posted
 * as the new status. Only when the server reports an update are the cached settings rewritten and
 * the label changed; otherwise the server's text appears in a dialog.
 */
package com.torsator.crm.mine.activity;

import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.torsator.crm.R;
import com.torsator.crm.base.BaseActivity;
import com.torsator.crm.base.MyApplication;
import com.torsator.crm.login.model.UserBean;
import com.torsator.crm.mine.model.CallSettingBean;
import com.torsator.crm.mine.view.UserInfoItem;
import com.torsator.crm.netWork.HttpTask;
import com.torsator.crm.netWork.Request;
import com.torsator.crm.untils.CacheUtils;
import com.torsator.crm.untils.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.OnSelectListener;

import java.util.HashMap;

/**
 * 黑名单防护
 */
public class BlackNameActivity extends BaseActivity {

    @BindView(R.id.black_name)
    UserInfoItem black_name;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_black_name;
    }

    @Override
    protected void initView() {
        // The row reuses UserInfoItem with its left icon hidden; its title and subtitle act as the
        // label and the current level.
        black_name.leftIcon.setVisibility(View.GONE);
        black_name.title.setText("黑名单防护");
    }

    @Override
    protected void initData() {
        mTitleBar.setTitle("黑名单防护");
        CallSettingBean params = CacheUtils.getSettingParams(this);
        // Statuses 0, 1 and 2 map to no protection, prompt and no dialling; any other value leaves
        // the subtitle as the layout set it.
        int black_status = params.black_status;
        if (black_status == 0) {
            black_name.subTitle.setText("无防护");
        } else if(black_status == 1){
            black_name.subTitle.setText("提示");
        } else if(black_status == 2){
            black_name.subTitle.setText("禁止拨打");
        }
    }

    @OnClick(R.id.black_name)
    public void onViewClicked() {
        // vip_type 0 blocks the change with an information dialog that has only an acknowledge
        // button; any other value opens the level list.
        if (UserBean.getInstance().user_info.vip_type == 0){
            new XPopup.Builder(this)
                    .asConfirm("设置提醒", "只有会员用户才能开启黑名单防护功能", null, "知道了", new OnConfirmListener() {
                        @Override
                        public void onConfirm() {

                        }
                    }, null,true,R.layout.my_dialog)
                    .show();
        } else {
            // Order matters: the index of the tapped entry is sent as black_status, so positions
            // 0, 1 and 2 must match the labels used in initData.
            String[] items = {"无防护", "提示", "禁止拨打"};
            new XPopup.Builder(this)
                    .asCenterList(null, items, new OnSelectListener() {
                        @Override
                        public void onSelect(int i, String s) {
                            HashMap map = new HashMap();
                            // For example, tapping the second entry, the prompt level, sends
                            // black_status 1.
                            map.put("black_status",i);
                            HttpTask.startPostRequest(BlackNameActivity.this, "/api/set_black_status", map, BlackStatus.class, new Request.CallBack<BlackStatus>() {
                                @Override
                                public void success(Request.Result<BlackStatus> result) {
                                    // When update_status is 0, setting_text is shown in a dialog,
                                    // and neither the cache nor the label changes.
                                    if (result.data.update_status == 0){
                                        new XPopup.Builder(BlackNameActivity.this)
                                                .asConfirm("设置提醒", result.data.setting_text, null, "知道了", new OnConfirmListener() {
                                                    @Override
                                                    public void onConfirm() {

                                                    }
                                                }, null,true,R.layout.my_dialog)
                                                .show();
                                    } else {
                                        ToastUtils.showShort("设置成功!");
                                        // Reloads the cached settings before editing, so only
                                        // black_status and check_black are overwritten; the label
                                        // takes the tapped text, not the returned status.
                                        CallSettingBean params = CacheUtils.getSettingParams(BlackNameActivity.this);
                                        params.black_status = result.data.black_status;
                                        params.check_black = result.data.check_black;
                                        // Saves through the application context rather than the
                                        // activity.
                                        CacheUtils.setSettingParams(MyApplication.getContext(),params);
                                        black_name.subTitle.setText(s);
                                    }
                                }

                                @Override
                                public void failure(Request.Result<BlackStatus> result) {
                                    ToastUtils.showShort(result.msg);
                                }
                            });
                        }
                    })
                    .show();
        }
    }

    public static class BlackPromiss {
        public int call_status;
        public int warning_status;
        public int phone_black;
    }

    /**
     * Response of the set-status request. update_status decides between saving and showing
     * setting_text, and black_status and check_black are copied into the cached settings.
     */
    public static class BlackStatus {
        public int black_status;
        public int update_status;
        public String setting_text;
        public int check_black;
    }
}
