/*
 * Builds the outbound-call settings screen for SIM call forwarding. initData fetches the settings
 * with call_type 1. On success the bean is kept in settingBean, and callhanld builds the SIM card
 * row and the three warning rows. Each row opens a picker or confirm dialog that edits settingBean
 * in place and refreshes its text. Nothing is sent back until the title bar's right button is
 * pressed; onRightClick then posts the whole bean, caches it, resets the call-times record and
 * closes the page. The forwarding mode is read from the cache once in initView and decides the
 * description and dialog texts.
 */
package com.torsator.crm.mine.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.torsator.crm.R;
import com.torsator.crm.base.BaseActivity;
import com.torsator.crm.call.view.BottomImportView;
import com.torsator.crm.mine.model.CallSettingBean;
import com.torsator.crm.mine.view.UserInfoItem;
import com.torsator.crm.netWork.HttpTask;
import com.torsator.crm.netWork.Request;
import com.torsator.crm.service.callService.CallTimesRecord;
import com.torsator.crm.service.callService.TelCallUtils;
import com.torsator.crm.untils.CacheUtils;
import com.torsator.crm.untils.PageManager;
import com.torsator.crm.untils.ToastUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SimForwardingSettingActivity extends BaseActivity {

    @BindView(R.id.setting_item)
    UserInfoItem settingItem;
    /**
     * Holds the fetched settings; it stays null until the get request succeeds, which is why
     * onRightClick checks it before posting.
     */
    private CallSettingBean settingBean = null;
    @BindView(R.id.option_content)
    LinearLayout optionContent;
    @BindView(R.id.desc)
    TextView desc;
    @BindView(R.id.second_option_content)
    LinearLayout secondOptionContent;
    @BindView(R.id.setonc_desc)
    TextView setoncDesc;
    /**
     * Forwarding mode read from the cache in initView. The code gives 1 and 2 their own labels and
     * treats any other value as the busy-forwarding case; this screen never changes it.
     */
    private int forwardingModel;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_simcall_setting;
    }

    @Override
    protected void initView() {
        // The static setting row from the layout is hidden; the rows actually shown are created in
        // callhanld and added to the two containers.
        settingItem.setVisibility(View.GONE);
        forwardingModel = CacheUtils.getCallForwardingModel(this);
    }

    @Override
    protected void initData() {
        mTitleBar.setTitle("外呼设置");
        mTitleBar.getRightView().setText("确定");

        Map map = new HashMap();
        // The save request in onRightClick adds the same call_type value 1, so reads and writes
        // use the same key value.
        map.put("call_type", 1);
        HttpTask.startPostRequest(SimForwardingSettingActivity.this, "/api/get_setting", map, CallSettingBean.class, new Request.CallBack<CallSettingBean>() {
            @Override
            public void success(Request.Result<CallSettingBean> result) {
                settingBean = result.data;
                // Rows are built only after the data arrives, because callhanld reads and changes
                // settingBean; on failure only a toast is shown and the containers stay empty.
                callhanld();
            }

            @Override
            public void failure(Request.Result result) {
                ToastUtils.showShort(result.msg);
            }
        });
    }

    @Override
    public void onRightClick(View v) {
        if (settingBean == null) {
            ToastUtils.showShort("设置失败");
            return;
        }
        // The bean is converted to a fastjson JSONObject so call_type can be added beside its
        // fields; every edit made through the rows is sent together here.
        JSONObject jsonObject = (JSONObject) JSON.toJSON(settingBean);
        jsonObject.put("call_type", 1);
        HttpTask.startPostRequest(SimForwardingSettingActivity.this, "/api/set_setting", jsonObject, Map.class, new Request.CallBack() {
            @Override
            public void success(Request.Result result) {
                ToastUtils.showShort("修改成功");
                // After the server accepts the change, the bean is cached locally, the call-times
                // record is reset and the current page is closed through PageManager; the response
                // body is not read.
                CacheUtils.setForwardSettingParams(SimForwardingSettingActivity.this, settingBean);
                CallTimesRecord.getInstanse().resetData();
                PageManager.getInstance().finishActivity();
            }

            @Override
            public void failure(Request.Result result) {
                ToastUtils.showShort(result.msg);
            }
        });
    }

    /**
     * Picks the label from forwardingModel (1, 2, otherwise the busy case) and the instructions
     * from simCardType. Outside mode 2 the advised data card is the same card as the forwarding
     * card. In mode 2 it is the opposite one, e.g. simCardType 0 advises SIM 2 as the data card.
     * Outside mode 2 a simCardType other than 0 or 1 leaves the text unchanged, while in mode 2
     * any non-zero value is treated as SIM 2.
     */
    private void updateDesc() {
        String modelName = forwardingModel == 1 ? "全部转呼" : forwardingModel == 2 ? "双卡转呼" : "遇忙转呼";

        if (forwardingModel != 2) {
            if (settingBean.simCardType == 0) {
                desc.setText(String.format("当前【%s】使用SIM卡1进行呼叫转移:\n1、开启手机数据流量服务\n2、选择SIM卡1作为默认上网卡\n3、务必按照以上1、2步骤设置", modelName));
            } else if (settingBean.simCardType == 1) {
                desc.setText(String.format("当前【%s】使用SIM卡2进行呼叫转移:\n1、开启手机数据流量服务\n2、选择SIM卡2作为默认上网卡\n3、务必按照以上1、2步骤设置\n注意：若SIM卡2外呼失败，请优先选用SIM卡1进行外呼", modelName));
            }
        } else {
            if (settingBean.simCardType == 0) {
                desc.setText(String.format("当前【%s】使用SIM卡1进行呼叫转移:\n1、开启手机数据流量服务\n2、选择SIM卡2作为默认上网卡\n3、务必按照以上1、2步骤设置", modelName));
            } else {
                desc.setText(String.format("当前【%s】使用SIM卡2进行呼叫转移:\n1、开启手机数据流量服务\n2、选择SIM卡1作为默认上网卡\n3、务必按照以上1、2步骤设置", modelName));
            }
        }
    }

    /**
     * Called once per successful fetch. It forces sim_change_mode to 1 and fills defaults: a
     * period or count of zero or less becomes 30 or 25, so a server period of 0 is shown as 30分钟.
     */
    private void callhanld() {
        settingBean.sim_change_mode = 1;
        if (settingBean.warning_period <= 0) {
            settingBean.warning_period = 30;
        }
        if (settingBean.warning_num <= 0) {
            settingBean.warning_num = 25;
        }
        // The subtitle shows SIM card 1 only when simCardType is 0; any other value is shown as
        // SIM card 2.
        UserInfoItem simCardItem = new UserInfoItem(SimForwardingSettingActivity.this, "拨号SIM卡", settingBean.simCardType == 0 ? "SIM卡1" : "SIM卡2");
        simCardItem.leftIcon.setVisibility(View.GONE);
        simCardItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BottomImportView bottomImportView = new BottomImportView(SimForwardingSettingActivity.this);
                bottomImportView.setDataList(Arrays.asList("SIM卡1", "SIM卡2"));
                bottomImportView.setClickOption(new BottomImportView.ClickOption() {
                    @Override
                    public void onClick(String titel, int index) {
                        // The picker index is 0 or 1 for the two listed cards, so it is stored
                        // directly as simCardType.
                        settingBean.simCardType = index;

                        simCardItem.subTitle.setText(titel);
                        updateDesc();
                        // cancel forwarding on the card that was not selected
                        TelCallUtils.cancleCallForwarding(SimForwardingSettingActivity.this, index == 0 ? 1 : 0);
                        String customTitel;
                        String customDesc;
                        // The hint title follows the mode: 0 and 1 get their own titles, and other
                        // non-2 values keep an empty title. Mode 2 gets its own title and a text
                        // with the opposite data-card advice, matching updateDesc.
                        if (forwardingModel != 2) {
                            customTitel = "";
                            if (forwardingModel == 0) {
                                customTitel = "【遇忙转移】配置提示";
                            } else if (forwardingModel == 1) {
                                customTitel = "【全部转移】配置提示";
                            }
                            customDesc = index == 0 ? "切换卡1后请设置手机系统的上网卡为卡1，否则呼转可能会设置失败。" : "部分型号手机卡2不支持呼叫转移，建议优先使用卡1使用呼转。\n\n切换为卡2后请设置手机系统的上网卡为卡2，否则呼转可能会设置失败。";

                        } else {
                            customTitel = "【双卡转呼】配置提示";
                            customDesc = index == 0 ? "切换卡1后请设置手机系统上网卡为卡2,否则呼转可能会设置失败。\n注意：部分手机不支持卡2呼叫转移，双卡呼转模式请优选择卡2作为外呼卡。" : "切换卡2后请设置手机系统上网卡为卡1,否则呼转可能会设置失败。";
                        }
                        // The confirm button opens the system airplane mode settings screen, the
                        // other button only closes the dialog, and the custom my_dialog layout is
                        // used.
                        new XPopup.Builder(SimForwardingSettingActivity.this)
                                .asConfirm(customTitel, customDesc, "知道了", "去设置", new OnConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        Intent intent = new Intent(android.provider.Settings.ACTION_AIRPLANE_MODE_SETTINGS);
                                        startActivity(intent);
                                    }
                                }, null, false, R.layout.my_dialog)
                                .show();
                    }
                });
                new XPopup.Builder(SimForwardingSettingActivity.this)
                        .asCustom(bottomImportView).show();
            }
        });

        // The SIM row goes into the first container, and its description is filled and styled
        // before the warning rows are built.
        optionContent.addView(simCardItem);
        updateDesc();
        desc.setTextColor(getResources().getColor(R.color.color_FF4C4C));
        desc.setTextSize(15);
        secondOptionContent.setVisibility(View.VISIBLE);
        UserInfoItem warningItem = new UserInfoItem(SimForwardingSettingActivity.this, "外呼频繁预警", settingBean.sim_warning_enable == 0 ? "已关闭" : "已开启");
        warningItem.leftIcon.setVisibility(View.GONE);
        warningItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new XPopup.Builder(SimForwardingSettingActivity.this)
                        .asConfirm(null, "是否开启外呼频繁预警",
                                "关闭",
                                "开启",
                                new OnConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        // Turning the warning on also resets the period and count
                                        // to 30 and 25. The limit rows and the description text
                                        // are refreshed here so they show the same values.
                                        warningItem.subTitle.setText("开启");
                                        settingBean.sim_warning_enable = 1;

                                        settingBean.warning_period = 30;
                                        settingBean.warning_num = 25;
                                        ((UserInfoItem) secondOptionContent.getChildAt(1)).subTitle.setText(settingBean.warning_period + "分钟");
                                        ((UserInfoItem) secondOptionContent.getChildAt(2)).subTitle.setText(settingBean.warning_num + "个");
                                        setoncDesc.setText(String.format("贯彻落实十三部门发布的关于《综合整治骚扰电话转项行动方案》：%d分钟内呼出电话数超过%d个，将弹出警告提醒", settingBean.warning_period, settingBean.warning_num));
                                    }
                                }, new OnCancelListener() {
                            @Override
                            public void onCancel() {
                                // Choosing the cancel button turns the warning off but leaves the
                                // period and count as they are.
                                settingBean.sim_warning_enable = 0;
                                warningItem.subTitle.setText("关闭");
                            }
                        }, false)
                        .show();
            }
        });
        UserInfoItem limitTimeItem = new UserInfoItem(SimForwardingSettingActivity.this, "限制时间数", settingBean.warning_period + "分钟");
        limitTimeItem.leftIcon.setVisibility(View.GONE);
        limitTimeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BottomImportView bottomImportView = new BottomImportView(SimForwardingSettingActivity.this);
                bottomImportView.setDataList(Arrays.asList("5分钟", "10分钟", "20分钟", "30分钟", "40分钟", "50分钟", "60分钟"));
                bottomImportView.setClickOption(new BottomImportView.ClickOption() {
                    @Override
                    public void onClick(String titel, int index) {
                        // Strips the minute suffix from the picked label, e.g. "20分钟" becomes 20;
                        // the list holds only whole numbers from 5 to 60, so each label parses.
                        int num = Integer.parseInt(titel.replace("分钟", ""));
                        settingBean.warning_period = num;
                        limitTimeItem.subTitle.setText(titel);

                        setoncDesc.setText(String.format("贯彻落实十三部门发布的关于《综合整治骚扰电话转项行动方案》：%d分钟内呼出电话数超过%d个，将弹出警告提醒", settingBean.warning_period, settingBean.warning_num));
                    }
                });
                new XPopup.Builder(SimForwardingSettingActivity.this)
                        .asCustom(bottomImportView).show();
            }
        });
        UserInfoItem limitCountItem = new UserInfoItem(SimForwardingSettingActivity.this, "限制电话数", settingBean.warning_num + "个");
        limitCountItem.leftIcon.setVisibility(View.GONE);
        limitCountItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BottomImportView bottomImportView = new BottomImportView(SimForwardingSettingActivity.this);
                // Builds the labels "1" to "60"; the loop stops before 61.
                List list = new ArrayList();
                for (int i = 1; i < 61; i++)
                    list.add(i + "");

                bottomImportView.setDataList(list);
                bottomImportView.setClickOption(new BottomImportView.ClickOption() {
                    @Override
                    public void onClick(String titel, int index) {
                        limitCountItem.subTitle.setText(titel + "个");
                        // The label is a bare number, so it parses directly; the suffix is added
                        // only to the shown subtitle.
                        settingBean.warning_num = Integer.parseInt(titel);
                        setoncDesc.setText(String.format("贯彻落实十三部门发布的关于《综合整治骚扰电话转项行动方案》：%d分钟内呼出电话数超过%d个，将弹出警告提醒", settingBean.warning_period, settingBean.warning_num));

                    }
                });
                new XPopup.Builder(SimForwardingSettingActivity.this)
                        .asCustom(bottomImportView).show();
            }
        });
        // The add order matters: the warning confirm handler reaches the period and count rows by
        // child indexes 1 and 2, so warningItem must stay at index 0 and the other two must follow
        // in this order.
        secondOptionContent.addView(warningItem);
        secondOptionContent.addView(limitTimeItem);
        secondOptionContent.addView(limitCountItem);
        setoncDesc.setVisibility(View.VISIBLE);
        // The rule text is filled with the current period and count; each picker and the warning
        // confirm handler rewrite it with the same format, so it stays in step with settingBean.
        setoncDesc.setText(String.format("贯彻落实十三部门发布的关于《综合整治骚扰电话转项行动方案》：%d分钟内呼出电话数超过%d个，将弹出警告提醒", settingBean.warning_period, settingBean.warning_num));
    }
}
