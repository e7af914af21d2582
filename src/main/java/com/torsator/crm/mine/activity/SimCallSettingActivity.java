/*
 * Lets the user choose how outgoing calls pick a SIM card, and saves that choice to the server.
 * initData fetches the stored CallSettingBean, and setOptionView builds the rows for its
 * sim_change_mode. After that, the mode picker and each row's picker write into the one shared
 * settingBean in place. callTimes, callFrequency and callhanld each set the mode, fill unset
 * values with defaults, and append rows to optionContent, so the caller empties that container
 * first. onRightClick posts the edited bean, caches it locally, and resets the call-count record.
 */
package com.torsator.crm.mine.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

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
import java.util.List;
import java.util.Map;

public class SimCallSettingActivity extends BaseActivity {

    /**
     * Holds the edited settings. It starts as a fresh bean and is replaced by the server's copy
     * once get_setting replies. Every listener reads the field itself, so pickers always write
     * into whichever instance is current.
     */
    private CallSettingBean settingBean = new CallSettingBean();

    @Override
    public void onRightClick(View view) {
        // Sends the whole bean, converted by fastjson into a JSONObject, as the request body. The
        // reply is parsed as a plain Map and not otherwise read.
        HttpTask.startPostRequest(SimCallSettingActivity.this, "/api/set_setting", (JSONObject) JSON.toJSON(settingBean), Map.class, new Request.CallBack() {
            @Override
            public void success(Request.Result result) {
                ToastUtils.showShort("修改成功");
                // The local cache is written only after the server accepts the change, so a failed
                // save leaves the cached settings as they were.
                CacheUtils.setSettingParams(SimCallSettingActivity.this,settingBean);
                PageManager.getInstance().finishActivity();
                // The call-count record is reset on every successful save, whatever mode was
                // chosen.
                CallTimesRecord.getInstanse().resetData();
                // Mode 0 (follow system) and mode 2 (switch by call count) also have the record's
                // timer cancelled. Modes 1 and 3 leave it as the reset left it.
                if(settingBean.sim_change_mode==0 || settingBean.sim_change_mode==2){
                    CallTimesRecord.getInstanse().cancalTimer();
                }
            }

            @Override
            public void failure(Request.Result result) {
                // On failure the screen stays open with the edits kept, so the user can press
                // confirm again.
                ToastUtils.showShort(result.msg);
            }
        });
    }


    @Override
    protected void initData() {
        mTitleBar.setTitle("外呼设置");
        mTitleBar.getRightView().setText("确定");
        // Sends no body. Until this returns, the screen shows the follow-system label set in
        // initView.
        HttpTask.startPostRequest(SimCallSettingActivity.this, "/api/get_setting", null, CallSettingBean.class, new Request.CallBack<CallSettingBean>() {
            @Override
            public void success(Request.Result<CallSettingBean> result) {
                // The server's bean replaces the local one entirely, so any pick made before the
                // reply arrives is overwritten.
                settingBean = result.data;
                setOptionView();
            }

            @Override
            public void failure(Request.Result result) {
                ToastUtils.showShort(result.msg);
            }
        });
    }

    /**
     * Maps the stored mode number to its label and rows: 0 follow system, 1 single card, 2 switch
     * by call count, 3 switch by call frequency. Mode 0 hides the second section and its text and
     * empties the option rows. Any value outside 0 to 3 leaves the screen as it is.
     */
    private void setOptionView() {
        if (settingBean.sim_change_mode == 0) {
            settingItem.subTitle.setText("跟随系统");
            secondOptionContent.setVisibility(View.GONE);
            setoncDesc.setVisibility(View.GONE);
            optionContent.removeAllViews();
        } else if (settingBean.sim_change_mode == 1) {
            settingItem.subTitle.setText("单卡拨打设置");
            callhanld();
        } else if (settingBean.sim_change_mode == 2) {
            settingItem.subTitle.setText("双卡按呼叫次数切换");
            callTimes();
        } else if (settingBean.sim_change_mode == 3) {
            settingItem.subTitle.setText("双卡按呼叫频率切换");
            callFrequency();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_simcall_setting;
    }


    @Override
    protected void initView() {
        // Sets the row's title and a starting label before the stored settings arrive.
        settingItem.leftIcon.setVisibility(View.GONE);
        settingItem.title.setText("双卡切换模式");
        settingItem.subTitle.setText("跟随系统");

    }

    /**
     * optionContent holds the rows of the current mode, and desc explains modes 2 and 3.
     * secondOptionContent and setoncDesc hold the single-card warning rows and their text.
     */
    @BindView(R.id.setting_item)
    UserInfoItem settingItem;
    @BindView(R.id.option_content)
    LinearLayout optionContent;
    @BindView(R.id.desc)
    TextView desc;
    @BindView(R.id.second_option_content)
    LinearLayout secondOptionContent;
    @BindView(R.id.setonc_desc)
    TextView setoncDesc;

    @OnClick(R.id.setting_item)
    public void onViewClicked() {
        BottomImportView importView = new BottomImportView(this);
        // List positions do not match mode numbers: position 0 is mode 2, 1 is mode 3, 2 is mode
        // 1, and 3 is mode 0.
        importView.setDataList(Arrays.asList("双卡按呼叫次数切换", "双卡按呼叫频率切换", "单卡拨打设置", "跟随系统"));
        importView.setClickOption(new BottomImportView.ClickOption() {
            @Override
            public void onClick(String option, int position) {
                // Both dual-card modes are refused when TelCallUtils reports one SIM, and the
                // label and bean are then left unchanged.
                if((position == 0 || position == 1)&& TelCallUtils.simCount==1){
                    ToastUtils.showShort("本机只有一张SIM卡，不支持切换");
                } else {
                    settingItem.subTitle.setText(option);
                    // Clears every mode-specific row before the new mode's builder appends its
                    // own, so switching modes several times does not stack rows.
                    secondOptionContent.setVisibility(View.GONE);
                    setoncDesc.setVisibility(View.GONE);
                    optionContent.removeAllViews();
                    switch (position) {
                        case 0:
                            callTimes();
                            break;
                        case 1:
                            callFrequency();
                            break;
                        case 2:
                            callhanld();
                            break;
                        case 3:
                            // Follow-system needs no rows, so only the mode number is set here.
                            settingBean.sim_change_mode = 0;
                            break;
                    }
                }
            }
        });
        new XPopup.Builder(this).asCustom(importView).show();
    }


    /**
     * Sets up single-card mode: a row that picks the dialing card, plus a second section of
     * outgoing-call warning settings. An unset period or count defaults to 30 minutes and 25
     * calls. For example, a bean with warning_period 0 shows 30分钟.
     */
    private void callhanld() {
        settingBean.sim_change_mode = 1;
        if (settingBean.warning_period <= 0) {
            settingBean.warning_period = 30;
        }
        if (settingBean.warning_num <= 0) {
            settingBean.warning_num = 25;
        }
        // simCardType 0 is shown as card 1 and any other value as card 2. The picker stores the
        // chosen list position, which is 0 or 1.
        UserInfoItem simCardItem = new UserInfoItem(this, "拨号SIM卡", settingBean.simCardType == 0 ? "SIM卡1" : "SIM卡2");
        simCardItem.leftIcon.setVisibility(View.GONE);
        simCardItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BottomImportView importView = new BottomImportView(SimCallSettingActivity.this);
                importView.setDataList(Arrays.asList("SIM卡1", "SIM卡2"));
                importView.setClickOption(new BottomImportView.ClickOption() {
                    @Override
                    public void onClick(String option, int position) {
                        settingBean.simCardType = position;
                        simCardItem.subTitle.setText(option);
                    }
                });
                new XPopup.Builder(SimCallSettingActivity.this).asCustom(importView).show();
            }
        });
        optionContent.addView(simCardItem);

        // Empties the second section here, because the warning dialog re-runs callhanld after
        // clearing only optionContent.
        desc.setVisibility(View.GONE);
        secondOptionContent.removeAllViews();
        secondOptionContent.setVisibility(View.VISIBLE);
        UserInfoItem warningEnableItem = new UserInfoItem(this, "外呼频繁预警", settingBean.sim_warning_enable == 0 ? "已关闭" : "已开启");
        warningEnableItem.leftIcon.setVisibility(View.GONE);
        warningEnableItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new XPopup.Builder(SimCallSettingActivity.this).asConfirm(null, "是否开启外呼频繁预警", "关闭", "开启", new OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Turning the warning on resets period and count to 30 and 25, and the
                        // rows and the description are rebuilt to show them.
                        warningEnableItem.subTitle.setText("开启");
                        settingBean.sim_warning_enable = 1;
                        settingBean.warning_period = 30;
                        settingBean.warning_num = 25;
                        // The SIM row must be removed first, because callhanld appends it again.
                        optionContent.removeAllViews();
                        callhanld();
                    }
                }, new OnCancelListener() {
                    @Override
                    public void onCancel() {
                        // Turning the warning off keeps the current period and count in the bean.
                        settingBean.sim_warning_enable=0;
                        warningEnableItem.subTitle.setText("关闭");
                    }
                }, false).show();
            }
        });

        UserInfoItem warningPeriodItem = new UserInfoItem(this, "限制时间数", settingBean.warning_period+"分钟");
        warningPeriodItem.leftIcon.setVisibility(View.GONE);
        warningPeriodItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BottomImportView importView = new BottomImportView(SimCallSettingActivity.this);
                importView.setDataList(Arrays.asList("5分钟","10分钟", "20分钟", "30分钟", "40分钟", "50分钟","60分钟"));
                importView.setClickOption(new BottomImportView.ClickOption() {
                    @Override
                    public void onClick(String option, int position) {
                        // Strips the minutes suffix to get the number; for example, "20分钟" becomes
                        // 20. The list holds only these seven values, so parsing always succeeds.
                        int period = Integer.parseInt(option.replace("分钟",""));
                        settingBean.warning_period =period;
                        warningPeriodItem.subTitle.setText(option);
                        // Rebuilt from both fields, so the text pairs the new period with the
                        // current count.
                        setoncDesc.setText(String.format("贯彻落实十三部门发布的关于《综合整治骚扰电话转项行动方案》：%d分钟内呼出电话数超过%d个，将弹出警告提醒",settingBean.warning_period,settingBean.warning_num));
                    }
                });
                new XPopup.Builder(SimCallSettingActivity.this).asCustom(importView).show();
            }
        });
        UserInfoItem warningNumItem = new UserInfoItem(this, "限制电话数", settingBean.warning_num+"个");
        warningNumItem.leftIcon.setVisibility(View.GONE);
        warningNumItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BottomImportView importView = new BottomImportView(SimCallSettingActivity.this);
                List<String> dataList = new ArrayList<>();
                // Offers counts 1 through 60. Each option is the bare number, so it parses
                // directly and the row appends the unit itself.
                for (int i = 1; i < 61; i++) {
                    dataList.add(i + "");
                }
                importView.setDataList(dataList);
                importView.setClickOption(new BottomImportView.ClickOption() {
                    @Override
                    public void onClick(String option, int position) {
                        warningNumItem.subTitle.setText(option + "个");
                        settingBean.warning_num = Integer.parseInt(option);
                        // The period is read from the bean, so the text keeps whatever period is
                        // currently set.
                        setoncDesc.setText(String.format("贯彻落实十三部门发布的关于《综合整治骚扰电话转项行动方案》：%d分钟内呼出电话数超过%d个，将弹出警告提醒",settingBean.warning_period,settingBean.warning_num));
                    }
                });
                new XPopup.Builder(SimCallSettingActivity.this).asCustom(importView).show();
            }
        });
        secondOptionContent.addView(warningEnableItem);
        secondOptionContent.addView(warningPeriodItem);
        secondOptionContent.addView(warningNumItem);
        // The second section becomes visible only in this mode. The mode picker and setOptionView
        // hide it again for other choices.
        setoncDesc.setVisibility(View.VISIBLE);
        setoncDesc.setText(String.format("贯彻落实十三部门发布的关于《综合整治骚扰电话转项行动方案》：%d分钟内呼出电话数超过%d个，将弹出警告提醒",settingBean.warning_period,settingBean.warning_num));
    }

    /**
     * Sets up switch-by-frequency mode with a period row and a call-count row. An unset period or
     * count defaults to 30 minutes and 15 calls. With those defaults, desc reads as more than 15
     * calls within 30 minutes switching to the other SIM.
     */
    private void callFrequency() {
        settingBean.sim_change_mode = 3;
        if (settingBean.sim_freq_limited_period <= 0) {
            settingBean.sim_freq_limited_period = 30;
        }
        if (settingBean.sim_freq_limited_call_num <= 0) {
            settingBean.sim_freq_limited_call_num = 15;
        }
        UserInfoItem periodItem = new UserInfoItem(this, "周期时长", settingBean.sim_freq_limited_period+"分钟");
        periodItem.leftIcon.setVisibility(View.GONE);
        periodItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BottomImportView importView = new BottomImportView(SimCallSettingActivity.this);
                importView.setDataList(Arrays.asList("5分钟","10分钟", "20分钟", "30分钟", "40分钟", "50分钟","60分钟"));
                importView.setClickOption(new BottomImportView.ClickOption() {
                    @Override
                    public void onClick(String option, int position) {
                        int period = Integer.parseInt(option.replace("分钟",""));
                        settingBean.sim_freq_limited_period =period;
                        periodItem.subTitle.setText(option);
                        // desc is rebuilt with both values, so changing only the period still
                        // shows the current count.
                        desc.setText(String.format("贯彻落实十三部门发布的关于《综合整治骚扰电话转项行动方案》：%d分钟内呼出电话数超过%d个，系统自动切换到另一张SIM进行拨打",settingBean.sim_freq_limited_period,settingBean.sim_freq_limited_call_num));
                    }
                });

                new XPopup.Builder(SimCallSettingActivity.this).asCustom(importView).show();
            }
        });
        // The period row is added before the count row, which fixes their order on screen.
        optionContent.addView(periodItem);

        UserInfoItem callNumItem = new UserInfoItem(this, "拨打电话量", settingBean.sim_freq_limited_call_num+"个");
        callNumItem.leftIcon.setVisibility(View.GONE);
        callNumItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BottomImportView importView = new BottomImportView(SimCallSettingActivity.this);
                List<String> dataList = new ArrayList<>();
                for (int i = 1; i < 61; i++) {
                    dataList.add(i + "");
                }
                importView.setDataList(dataList);
                importView.setClickOption(new BottomImportView.ClickOption() {
                    @Override
                    public void onClick(String option, int position) {
                        callNumItem.subTitle.setText(option + "个");
                        settingBean.sim_freq_limited_call_num = Integer.parseInt(option);
                        desc.setText(String.format("贯彻落实十三部门发布的关于《综合整治骚扰电话转项行动方案》：%d分钟内呼出电话数超过%d个，系统自动切换到另一张SIM进行拨打",settingBean.sim_freq_limited_period,settingBean.sim_freq_limited_call_num));
                    }
                });
                new XPopup.Builder(SimCallSettingActivity.this).asCustom(importView).show();
            }
        });
        optionContent.addView(callNumItem);
        // desc may have been hidden by single-card mode, so it is shown again here.
        desc.setVisibility(View.VISIBLE);
        desc.setText(String.format("贯彻落实十三部门发布的关于《综合整治骚扰电话转项行动方案》：%d分钟内呼出电话数超过%d个，系统自动切换到另一张SIM进行拨打",settingBean.sim_freq_limited_period,settingBean.sim_freq_limited_call_num));
    }


    /**
     * Sets up switch-by-count mode with one row for how many calls one card places before
     * switching to the other. An unset value defaults to 30. Picking 45 stores 45 and rewrites
     * desc with that number.
     */
    private void callTimes() {
        settingBean.sim_change_mode = 2;
        if (settingBean.sim_change_call_num <= 0) {
            settingBean.sim_change_call_num = 30;
        }
        UserInfoItem item = new UserInfoItem(this, "拨打电话量", settingBean.sim_change_call_num + "个");
        item.leftIcon.setVisibility(View.GONE);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BottomImportView importView = new BottomImportView(SimCallSettingActivity.this);
                List<String> dataList = new ArrayList<>();
                for (int i = 1; i < 61; i++) {
                    dataList.add(i + "");
                }
                importView.setDataList(dataList);
                importView.setClickOption(new BottomImportView.ClickOption() {
                    @Override
                    public void onClick(String option, int position) {
                        item.subTitle.setText(option + "个");
                        settingBean.sim_change_call_num = Integer.parseInt(option);
                        // Only the call count appears in this text, so no other field is needed to
                        // rebuild it.
                        desc.setText(String.format("限制SIM卡的连续外呼次数降低手机封卡的概率，一张手机卡外呼次数超过[%d]个系统自动切换到另一张SIM进行拨打",settingBean.sim_change_call_num));
                    }
                });
                new XPopup.Builder(SimCallSettingActivity.this).asCustom(importView).show();
            }
        });
        optionContent.addView(item);
        desc.setVisibility(View.VISIBLE);
        desc.setText(String.format("限制SIM卡的连续外呼次数降低手机封卡的概率，一张手机卡外呼次数超过[%d]个系统自动切换到另一张SIM进行拨打",settingBean.sim_change_call_num));
    }
}
