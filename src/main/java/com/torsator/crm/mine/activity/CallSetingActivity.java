/*
 * Screen where the user picks how outgoing calls are placed (phone SIM, SIP network calling,
 * callback, protected number or call forwarding) and edits that mode's options. The current mode
 * lives in callType, which is loaded from CacheUtils in initView and saved back on every mode tap
 * in onViewClicked. Each mode has a builder that empties optionContainer and refills it, and
 * processUI picks the builder, running on every onResume and once after the background SIM read
 * when the mode is 4. Leaving the screen runs onBackPressed, then checkAccount, then showRemind.
 * checkAccount checks that the chosen mode has its account or numbers and can reset the saved mode
 * to 0. settingBean, fetched by loadSimCardSetting, is shared by the forwarding, back-press and
 * check steps.
 */
package com.torsator.crm.mine.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torsator.crm.R;
import com.torsator.crm.base.BaseActivity;
import com.torsator.crm.base.BaseWebviewActivity;
import com.torsator.crm.base.model.ShowConfigBean;
import com.torsator.crm.call.view.AddTaskView;
import com.torsator.crm.home.model.ManagerBean;
import com.torsator.crm.linphone.activity.DialerActivity;
import com.torsator.crm.linphone.manager.LinphoneManager;
import com.torsator.crm.login.model.UserBean;
import com.torsator.crm.mine.model.CallSettingBean;
import com.torsator.crm.mine.model.SipConfigBean;
import com.torsator.crm.mine.view.UserInfoItem;
import com.torsator.crm.netWork.HttpTask;
import com.torsator.crm.netWork.Request;
import com.torsator.crm.service.callService.TelCallUtils;
import com.torsator.crm.untils.CacheUtils;
import com.torsator.crm.untils.DisplayUtils;
import com.torsator.crm.untils.GetService;
import com.torsator.crm.untils.PageManager;
import com.torsator.crm.untils.PermissionInterceptor;
import com.torsator.crm.untils.ShapeCreator;
import com.torsator.crm.untils.StringTool;
import com.torsator.crm.untils.ToastUtils;
import com.torsator.crm.untils.logUtils.LogUtil;
import com.torsator.crm.untils.simCardTool.SimCardUtils;
import com.torsator.crm.wxapi.WechatTool;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.google.android.flexbox.FlexboxLayout;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.noober.background.view.BLTextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.linphone.core.Core;
import org.linphone.core.ProxyConfig;
import org.linphone.core.RegistrationState;

/**
 * 外呼设置
 */

public class CallSetingActivity extends BaseActivity {


    @BindView(R.id.sim_setting)
    BLTextView simSetting;

    @BindView(R.id.call_forwarding)
    BLTextView callForwarding;

    @BindView(R.id.protect_number)
    BLTextView protectNumber;

    @BindView(R.id.option_container)
    LinearLayout optionContainer;

    @BindView(R.id.call_back)
    BLTextView callBack;

    @BindView(R.id.placeholder_container)
    LinearLayout placeholder_container;

    @BindView(R.id.desc)
    TextView desc;

    @BindView(R.id.desc_bottom)
    TextView descBottom;

    @BindView(R.id.call_type_container)
    FlexboxLayout callTypeContainer;

    @BindView(R.id.tips_container)
    LinearLayout tipsContainer;

    @BindView(R.id.sip_setting)
    BLTextView sipSetting;

    @BindView(R.id.add_wechat)
    BLTextView addWechat;

    @BindView(R.id.detail_btn)
    BLTextView detailBtn;

    @BindView(R.id.ad_imageview)
    ImageView ad_imageview;


    /**
     * Filled on a background thread by getSimData with one JSONObject per SIM, index 0 for SIM 1
     * and index 1 for SIM 2. The number pickers read each entry's "Line1Number". It stays empty
     * until that thread finishes.
     */
    private JSONArray phoneArray = new JSONArray();

    /**
     * Set when forwarding is the starting mode or is tapped during this visit, and cleared by the
     * close-forwarding button. onBackPressed checks it to decide whether forwarding must be
     * cancelled because another mode was saved.
     */
    private boolean selectForwardNumber = false;//是否开启过"呼叫转移"

    /**
     * Filled only by a successful loadSimCardSetting response and null before that. Every reader
     * checks for null first, so taps on forwarding options do nothing until the response arrives.
     */
    private CallSettingBean settingBean;

    /**
     * Close-forwarding button, built once on the first forwarding rebuild and reused afterwards.
     * removeAllViews detaches it from optionContainer, so it can be added again on the next
     * rebuild.
     */
    private TextView closeForwardCall;

    /**
     * Active outgoing-call mode: 0 SIM card, 1 SIP network calling, 3 callback, 4 protected
     * number, 5 call forwarding. It decides which builder processUI runs, which prefix slot
     * bindInvitecode edits, and where setNumber saves a number.
     */
    private int callType = 0;


    private int simCount = 0;

    /**
     * Static, so its value carries over to later instances of this screen within the same process.
     * Once the user rejects a detected number, setNumber skips detection and asks for manual entry
     * until a confirmation in the protected-number card picker sets it back to true.
     */
    private static boolean autoGetNumber = true;


    @Override
    protected int getLayoutId() {
        // Layout whose views the @BindView fields above are bound to.
        return R.layout.activity_call_setting;
    }

    @Override
    protected void initData() {
        // Reads SIM information off the main thread so that the number pickers can offer the
        // detected line numbers.
        getSimData();
    }

    /**
     * Points at the forwarding screen's "SIM 1 number" item, so that checkAccount can open the
     * number editor from its dialog. It is null until the forwarding options have been built once.
     */
    private UserInfoItem simInfoItem;

    @Override
    protected void initView() {
        // Marks the button of the saved mode as selected. Mode 5 also sets selectForwardNumber, so
        // that leaving with a different mode later cancels the active forwarding.
        mTitleBar.setTitle("外呼设置");
        callType = CacheUtils.getCallType(this);
        if (callType == 0) {
            simSetting.setSelected(true);
        } else if (callType == 1) {
            sipSetting.setSelected(true);
        } else if (callType == 3) {
            callBack.setSelected(true);
        } else if (callType == 4) {
            protectNumber.setSelected(true);
        } else if (callType == 5) {
            callForwarding.setSelected(true);
            selectForwardNumber = true;
        }
        // Snapshot of the starting mode. showRemind compares against it to decide whether leaving
        // needs a "switch mode?" confirmation.
        originalCallType = callType;

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only tips1 gets these params, so only it has the 10dp top gap.
        layoutParams.setMargins(0, DisplayUtils.dp2px(this, 10), 0, 0);

        UserInfoItem tips1 = new UserInfoItem(this, "回拨电话、网络电话功能介绍", null);
        tips1.leftIcon.setVisibility(View.GONE);
        tips1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                bundle.putInt("shareType", 2);
                bundle.putString("URLKEY", "http://m.dialer-help.example/h-nd-55.html");
                PageManager.getInstance().startActivity(BaseWebviewActivity.class, false, bundle);
            }
        });


        UserInfoItem tips2 = new UserInfoItem(this, "申请语音网关接入", null);
        tips2.leftIcon.setVisibility(View.GONE);
        tips2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // false opens the contact chooser with both phone and chat options instead of
                // going straight to the chat app.
                callService(false);
            }
        });

        // A mode's button is hidden when its show-config entry is missing or has show_status
        // false. The callback button is also hidden for users with vip_type 0 or ctc_status 0.
        ShowConfigBean showConfig = CacheUtils.getShowConfig(this);
        if (showConfig.ctc_show == null || showConfig.ctc_show.show_status == false) {
            callBack.setVisibility(View.GONE);
        }
        if (showConfig.sip_show == null || showConfig.sip_show.show_status == false) {
            sipSetting.setVisibility(View.GONE);
        }
        if (showConfig.axb_show == null || showConfig.axb_show.show_status == false) {
            protectNumber.setVisibility(View.GONE);
        }
        if (UserBean.getInstance().user_info.vip_type == 0 || UserBean.getInstance().user_info.ctc_status == 0) {
            callBack.setVisibility(View.GONE);
        }

        // The tip items go into tipsContainer, which only the SIP builder makes visible.
        tipsContainer.addView(tips1, layoutParams);
        tipsContainer.addView(tips2);

    }

    private void getSimData() {
        // The telephony queries run on a worker thread, and the UI work is posted back through
        // runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                    SubscriptionManager sub = SubscriptionManager.from(CallSetingActivity.this);
                    simCount = sub.getActiveSubscriptionInfoCount();
                    LogUtil.d("当前手机卡数量为：" + simCount);
                    // Replaces phoneArray as a whole. Until this line runs, the pickers see an
                    // empty array and fall back to manual entry.
                    phoneArray = SimCardUtils.getAllSimInfo(telephonyManager);
                    // Only the protected-number options are rebuilt here, so that its card chooser
                    // sees the freshly loaded SIM list. Other modes are not redrawn.
                    if (callType == 4) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                processUI();
                            }
                        });
                    }

                } catch (Exception ex) {
                    // Any failure leaves phoneArray empty and simCount unchanged, so number
                    // detection falls back to manual input.
                    ex.printStackTrace();
                }

            }
        }).start();
    }

    @Override
    public void onLeftClick(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Cancels forwarding when TelCallUtils.verifyCallStatus passes, the saved mode is no
        // longer 5, and forwarding was chosen at some point this visit. Example: start in mode 5,
        // tap SIM card so mode 0 is saved, then press back: forwarding is cancelled on
        // settingBean.simCardType. The mode check then runs in both branches.
        if (TelCallUtils.verifyCallStatus(this) && CacheUtils.getCallType(this) != 5 && selectForwardNumber) {
            if (settingBean != null) {
                TelCallUtils.cancleCallForwarding(this, settingBean.simCardType);
            }
            checkAccount();
        } else {
            checkAccount();
        }

    }

    /**
     * Checks the chosen mode before leaving and shows a setup prompt when something it needs is
     * missing. The cancel button of each prompt saves mode "0" and closes the screen, so the user
     * falls back to SIM calling. When nothing is missing, control passes to showRemind.
     */
    private void checkAccount() {
        if (callType == 1) {
            Core core = LinphoneManager.getCore();
            // A null Core means the SIP service is not up. The mode is then reset to SIM, the
            // service is started, and the screen closes without a prompt.
            if (core != null) {
                // No default proxy config is treated as no SIP account logged in.
                if (core.getDefaultProxyConfig() == null) {
                    //未绑定sip账号
                    new XPopup.Builder(this)
                            .asConfirm("提示", "当前外呼设置线路为网络电话,系统未检测到已登录账号,是否去设置？", "取消SIP设置", "设置SIP账号", new OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    PageManager.getInstance().startActivity(SipSettingActivity.class);
                                }
                            }, new OnCancelListener() {
                                @Override
                                public void onCancel() {
                                    CacheUtils.setCallType(CallSetingActivity.this, "0");
                                    finish();
                                }
                            }, false, R.layout.alert_call_remind)
                            .show();

                } else {
                    showRemind();
                }
            } else {
                ToastUtils.showShort("sip服务未启动，设置失败！");
                CacheUtils.setCallType(CallSetingActivity.this, "0");
                LinphoneManager.ensureServiceIsRunning();
                finish();
            }

        } else if (callType == 3) {
            //回拨
            if (UserBean.getInstance().user_info.ctc_status != 1) {
                //未申请
                new XPopup.Builder(this)
                        .asConfirm("服务不可用", "您还未开通该服务，请联系客服申请开通，当前请选择其他外呼方式", "知道了", "申请开通", new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // Status 3 opens the verification screen again. Statuses 0 and 4
                                // open the contact chooser. Other statuses do nothing on confirm.
                                if (UserBean.getInstance().user_info.ctc_status == 3) {
                                    PageManager.getInstance().startActivity(VerifyCallBackActivity.class);
                                } else {
                                    if (UserBean.getInstance().user_info.ctc_status == 0 || UserBean.getInstance().user_info.ctc_status == 4) {
                                        callService(false);
                                    }

                                }
                            }
                        }, new OnCancelListener() {
                            @Override
                            public void onCancel() {
                                CacheUtils.setCallType(CallSetingActivity.this, "0");
                                finish();
                            }
                        }, false, R.layout.alert_call_remind)
                        .show();
            } else {
                showRemind();
            }
        } else if (callType == 4) {
            //保护号码是否为空
            if (StringTool.isEmpty(CacheUtils.getProtectNumber(this, CacheUtils.getProtectType(this)))) {
                new XPopup.Builder(this)
                        .asConfirm("提示", "当前外呼设置线路为保护号,系统未检测到保护号码,是否去设置？", "取消保护号", "设置保护号码", new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // Finds the number item by the tag getProtectNumberSetting gives
                                // it. This only works while the protected-number options are the
                                // ones shown in optionContainer.
                                setNumber((UserInfoItem) optionContainer.findViewWithTag("setting_item2"), CacheUtils.getProtectType(CallSetingActivity.this));
                            }
                        }, new OnCancelListener() {
                            @Override
                            public void onCancel() {
                                CacheUtils.setCallType(CallSetingActivity.this, "0");
                                finish();
                            }
                        }, false, R.layout.alert_call_remind)
                        .show();
            } else {
                showRemind();
            }
        } else if (callType == 5) {
            if (StringTool.isEmpty(CacheUtils.getCallForwardingNumber(CallSetingActivity.this, 0))) {
                //未设置第一张卡号码
                new XPopup.Builder(this)
                        .asConfirm("提示", "当前外呼设置线路为呼叫转移,系统未检测到SIM卡1号码,是否去设置？", "取消呼叫转移", "设置SIM卡1号码", new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // simInfoItem is null when the forwarding options were never built
                                // during this visit, and then confirming does nothing.
                                if (simInfoItem != null) {
                                    setNumber(simInfoItem, 0);
                                }
                            }
                        }, new OnCancelListener() {
                            @Override
                            public void onCancel() {
                                CacheUtils.setCallType(CallSetingActivity.this, "0");
                                finish();
                            }
                        }, false, R.layout.alert_call_remind)
                        .show();
            } else if ((CacheUtils.getCallForwardingModel(CallSetingActivity.this) == 2) && (StringTool.isEmpty(CacheUtils.getCallForwardingNumber(CallSetingActivity.this, 0)) || StringTool.isEmpty(CacheUtils.getCallForwardingNumber(CallSetingActivity.this, 1)))) {
                //多卡转呼
                new XPopup.Builder(this)
                        .asConfirm("提示", "当前呼叫转移模式为'双卡转呼',请完善双卡号码设置", "取消呼叫转移", "完善双卡号码", new OnConfirmListener() {
                            @Override
                            public void onConfirm() {

                            }
                        }, new OnCancelListener() {
                            @Override
                            public void onCancel() {
                                CacheUtils.setCallType(CallSetingActivity.this, "0");
                                finish();
                            }
                        }, false, R.layout.alert_call_remind)
                        .show();
            } else if (settingBean != null && (settingBean.sim_change_mode == 2 || settingBean.sim_change_mode == 3 || (settingBean.sim_change_mode == 1 && settingBean.simCardType == 1)) && (StringTool.isEmpty(CacheUtils.getCallForwardingNumber(CallSetingActivity.this, 1)))) {
                //切换外呼模式
                new XPopup.Builder(this)
                        .asConfirm("提示", "当前外呼设置为双卡切换外呼模式,系统未检测到SIM卡2号码,是否去设置？", "取消呼叫转移", "设置SIM卡2号码", new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                            }
                        }, new OnCancelListener() {
                            @Override
                            public void onCancel() {
                                CacheUtils.setCallType(CallSetingActivity.this, "0");
                                finish();
                            }
                        }, false, R.layout.alert_call_remind)
                        .show();
            } else {

                showRemind();
            }
        } else {
            showRemind();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilding on every resume refreshes the subtitles after returning from sub-screens such
        // as SIP, SIM or forwarding settings.
        processUI();
    }

    private void processUI() {

        // Returns early while the views are not bound yet.
        if (optionContainer == null) {
            return;
        }

        // Mode 2 has no builder here, so the container keeps whatever it held.
        if (callType == 0) {
            getSimSetting();
        } else if (callType == 1) {
            getSipSetting();
        } else if (callType == 3) {
            getCallBackSetting();
        } else if (callType == 4) {
            getProtectNumberSetting();
        } else if (callType == 5) {
            getCallForwardingSetting();
        }

    }

    /**
     * Builds the SIM-mode options: dual-card switching, a dialing prefix for SIM 1 and one for SIM
     * 2. The tags "sim1" and "sim2" tell bindInvitecode which prefix slot to edit.
     */
    private void getSimSetting() {
        optionContainer.setVisibility(View.VISIBLE);
        placeholder_container.setVisibility(View.GONE);
        optionContainer.removeAllViews();
        tipsContainer.setVisibility(View.GONE);
        UserInfoItem setting_item0 = new UserInfoItem(this, "双卡切换模式", null);
        setting_item0.leftIcon.setVisibility(View.GONE);
        setting_item0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageManager.getInstance().startActivity(SimCallSettingActivity.class);
            }
        });

        UserInfoItem setting_item1 = new UserInfoItem(this, "添加SIM1拨号前缀", null);
        setting_item1.leftIcon.setVisibility(View.GONE);
        setting_item1.setTag("sim1");
        setting_item1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindInvitecode(v);
            }
        });
        // SIM 1 prefix is read without a slot argument, SIM 2 with slot 2. bindInvitecode saves
        // them the same way.
        String name1 = CacheUtils.getPrefix(this, callType);
        setting_item1.subTitle.setText(name1);

        UserInfoItem setting_item2 = new UserInfoItem(this, "添加SIM2拨号前缀", null);
        setting_item2.leftIcon.setVisibility(View.GONE);
        setting_item2.setTag("sim2");
        setting_item2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindInvitecode(v);
            }
        });
        String name2 = CacheUtils.getPrefix(this, callType, 2);
        setting_item2.subTitle.setText(name2);


        optionContainer.addView(setting_item0);
        optionContainer.addView(setting_item1);
        optionContainer.addView(setting_item2);

        desc.setText("当前外呼使用本机“SIM卡”");
        descBottom.setVisibility(View.GONE);

        // The first item's subtitle fills in later from the server's dual-card setting.
        loadSimCardSetting(setting_item0);

    }

    /**
     * Builds the SIP-mode options: account setup, a test call and a dialing prefix. The subtitle
     * of the first item shows the default account, and the page is swapped for the promo
     * placeholder for users with vip_type 0.
     */
    private void getSipSetting() {
        optionContainer.setVisibility(View.VISIBLE);
        placeholder_container.setVisibility(View.GONE);
        optionContainer.removeAllViews();
        tipsContainer.setVisibility(View.VISIBLE);
        UserInfoItem setting_item1 = new UserInfoItem(this, "网络电话设置", null);
        setting_item1.leftIcon.setVisibility(View.GONE);
        setting_item1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getSipConfig(new Request.CallBack<Map>() {
                    @Override
                    public void success(Request.Result<Map> result) {

                        // The "sip_list" value is turned back into JSON and parsed as
                        // SipConfigBean items.
                        List<SipConfigBean> list = JSON.parseArray(JSON.toJSONString(result.data.get("sip_list")), SipConfigBean.class);
                        // An empty server list means the next screen depends on the local Core:
                        // null Core or existing accounts go to the account list, and no local
                        // proxy configs go to SIP setup.
                        if (list.size() == 0) {
                            if (LinphoneManager.getCore() == null) {
                                PageManager.getInstance().startActivity(SipAccountListActivity.class);
                            } else if (LinphoneManager.getCore().getProxyConfigList().length == 0) {
                                PageManager.getInstance().startActivity(SipSettingActivity.class);
                            } else {
                                PageManager.getInstance().startActivity(SipAccountListActivity.class);
                            }
                        } else {

                            Bundle bundle = new Bundle();
                            // A non-empty list is passed to the account list as a JSON string
                            // under "list".
                            bundle.putString("list", JSON.toJSONString(list));
                            PageManager.getInstance().startActivity(SipAccountListActivity.class, false, bundle);
                        }

                    }

                    @Override
                    public void failure(Request.Result<Map> result) {
                        // A failed request routes the same way as an empty list.
                        if (LinphoneManager.getCore() == null) {
                            PageManager.getInstance().startActivity(SipAccountListActivity.class);
                        } else if (LinphoneManager.getCore().getProxyConfigList().length == 0) {
                            PageManager.getInstance().startActivity(SipSettingActivity.class);
                        } else {
                            PageManager.getInstance().startActivity(SipAccountListActivity.class);
                        }
                    }
                });

            }
        });

        UserInfoItem setting_item2 = new UserInfoItem(this, "网络电话测试", null);
        setting_item2.leftIcon.setVisibility(View.GONE);
        setting_item2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Core core = LinphoneManager.getCore();
                if (core != null) {
                    // The test dials only when a default account exists and its registration state
                    // is Ok. No accounts leads to setup, and a failed registration leads to the
                    // account list with a toast.
                    if (core.getProxyConfigList().length == 0) {
                        PageManager.getInstance().startActivity(SipSettingActivity.class);
                    } else if (core.getDefaultProxyConfig() == null || core.getDefaultProxyConfig().getState() != RegistrationState.Ok) {
                        ToastUtils.showShort("Sip账号连接异常");
                        PageManager.getInstance().startActivity(SipAccountListActivity.class);
                    } else {
                        PageManager.getInstance().startActivity(DialerActivity.class);
                    }
                } else {
                    // Without a Core the tap only starts the SIP service, and the user has to tap
                    // again.
                    LinphoneManager.ensureServiceIsRunning();
                }

            }
        });


        UserInfoItem setting_item3 = new UserInfoItem(this, "添加拨号前缀", null);
        setting_item3.leftIcon.setVisibility(View.GONE);
        setting_item3.setTag("sim1");
        setting_item3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindInvitecode(v);
            }
        });
        String name1 = CacheUtils.getPrefix(this, callType);
        setting_item3.subTitle.setText(name1);

        optionContainer.addView(setting_item1);
        optionContainer.addView(setting_item2);
        optionContainer.addView(setting_item3);

        desc.setText("当前外呼使用“网络电话”");
        descBottom.setVisibility(View.GONE);

        Core core = LinphoneManager.getCore();
        if (core != null) {
            ProxyConfig proxyConfig = core.getDefaultProxyConfig();
            if (proxyConfig != null) {

                // Subtitle format is "display:sip:user", or "sip:user" when there is no display
                // name. Example: display name "Office" and user "1001" give "Office:sip:1001".
                String domain = proxyConfig.getIdentityAddress().getDisplayName();
                if (domain == null) {
                    setting_item1.subTitle.setText("sip:" + proxyConfig.getIdentityAddress().getUsername());
                } else {
                    setting_item1.subTitle.setText(domain + ":sip:" + proxyConfig.getIdentityAddress().getUsername());
                }
            } else {
                setting_item1.subTitle.setText("");
            }
        } else {
            LinphoneManager.ensureServiceIsRunning();
        }
        // Users with vip_type 0 see the promo placeholder instead of the options.
        if (UserBean.getInstance().user_info.vip_type == 0) {
            showPlaceholderView();
        }

    }


    /**
     * Builds the callback-mode options: the callback phone, a prefix, first-time SMS activation
     * and daily activation. It then asks the server for the callback status, and the answer
     * rewrites the first item.
     */
    private void getCallBackSetting() {

        optionContainer.setVisibility(View.VISIBLE);
        placeholder_container.setVisibility(View.GONE);
        optionContainer.removeAllViews();
        tipsContainer.setVisibility(View.GONE);
        // Shows a "none, apply first" default until the status request answers.
        UserInfoItem setting_item1 = new UserInfoItem(this, "回拨手机号码", "无 (请先申请回拨业务)");
        setting_item1.leftIcon.setVisibility(View.GONE);
        setting_item1.arrow.setVisibility(View.VISIBLE);
        setting_item1.setEnabled(true);
        setting_item1.subTitle.setTextColor(getResources().getColor(R.color.color_333333));


        setting_item1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status 3 reapplies through the verification screen. Statuses 0 and 4 open the
                // contact chooser. Status 1 needs nothing, and status 2 disables the item after
                // the status request.
                if (UserBean.getInstance().user_info.ctc_status == 3) {
                    //审核失效，重新申请
                    PageManager.getInstance().startActivity(VerifyCallBackActivity.class);
                } else if (UserBean.getInstance().user_info.ctc_status == 1) {
                    //可用
                } else if (UserBean.getInstance().user_info.ctc_status == 0 || UserBean.getInstance().user_info.ctc_status == 4) {
                    callService(false);
                }
            }
        });

        UserInfoItem setting_item2 = new UserInfoItem(this, "添加拨号前缀", null);
        setting_item2.leftIcon.setVisibility(View.GONE);
        setting_item2.setTag("sim1");
        setting_item2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindInvitecode(v);
            }
        });
        String name1 = CacheUtils.getPrefix(this, callType);
        setting_item2.subTitle.setText(name1);


        UserInfoItem setting_item4 = new UserInfoItem(this, "首次短信激活", null);
        setting_item4.leftIcon.setVisibility(View.GONE);
        setting_item4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                // type 3 is passed to the verification screen for the first-time SMS activation
                // entry.
                bundle.putInt("type", 3);
                PageManager.getInstance().startActivity(VerifyCallBackActivity.class, false, bundle);
            }
        });

        UserInfoItem setting_item3 = new UserInfoItem(this, "每日回拨激活", null);
        setting_item3.leftIcon.setVisibility(View.GONE);
        setting_item3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new XPopup.Builder(CallSetingActivity.this)
                        .asConfirm("回拨激活", "听到正常铃音，嘟嘟嘟忙音，正在通话中即可，不用重复拨打，3-5分钟后平台自动复机。该操作需要每天执行一次。", "取消", "拨打", new OnConfirmListener() {
                            @Override
                            public void onConfirm() {


                                XXPermissions.with(CallSetingActivity.this).permission(Manifest.permission.CALL_PHONE).
                                        interceptor(new PermissionInterceptor("提示", "APP需要获取'系统拨号'权限,用于外呼拨打功能")).request(new OnPermissionCallback() {
                                    @Override
                                    public void onGranted(List<String> permissions, boolean all) {
                                        // Places the call directly with ACTION_CALL to the saved
                                        // callback number, and only after the CALL_PHONE
                                        // permission is granted.
                                        Intent intent = new Intent(Intent.ACTION_CALL,
                                                Uri.parse("tel:" + CacheUtils.getCallBackNumber(CallSetingActivity.this)));
                                        startActivity(intent);
                                    }
                                });


                            }
                        }, new OnCancelListener() {
                            @Override
                            public void onCancel() {

                            }
                        }, false, R.layout.my_dialog)
                        .show();

            }
        });


        optionContainer.addView(setting_item1);
        optionContainer.addView(setting_item2);
        optionContainer.addView(setting_item4);
        optionContainer.addView(setting_item3);

        desc.setText("当前外呼使用“回拨电话”");
        descBottom.setVisibility(View.VISIBLE);

        descBottom.setText("解决高频外呼业务场景需求\n本地手机号外显，支持企业用户所有非金融业务\n支持隐私号保护，更多详情请添加客服微信咨询");


        // Response fields "ctc_status" and "phone_number" update the cached user and are saved
        // with archive() before the item is redrawn.
        HttpTask.startPostRequest(this, "/api/get_ctc_status", null, Map.class, new Request.CallBack<Map>() {
            @Override
            public void success(Request.Result<Map> result) {

                try {

                    // The status is cast straight to int, so a missing or non-integer value
                    // throws. That lands in the catch below and shows the placeholder.
                    int status = (int) result.data.get("ctc_status");
                    String ctc_phone = result.data.get("phone_number").toString();
                    UserBean.getInstance().user_info.ctc_status = status;
                    UserBean.getInstance().user_info.ctc_phone = ctc_phone;
                    UserBean.getInstance().archive();
                    // Status 0 not applied, 1 active, 2 under review (item disabled), 3 expired, 4
                    // rejected. Statuses 3 and 4 show red text asking the user to reapply.
                    if (status == 0) {
                        setting_item1.subTitle.setText("无 (请先申请回拨业务)");
                        showPlaceholderView();
                    } else if (status == 1) {
                        setting_item1.subTitle.setText(ctc_phone);
                    } else if (status == 2) {
                        setting_item1.subTitle.setText(ctc_phone + " (审核中)");
                        setting_item1.arrow.setVisibility(View.GONE);
                        setting_item1.setEnabled(false);
                    } else if (status == 3) {
                        setting_item1.subTitle.setText("审核失效(请重新申请)");
                        setting_item1.subTitle.setTextColor(getResources().getColor(R.color.color_FF4C4C));
                    } else if (status == 4) {
                        setting_item1.subTitle.setText("审核失败(请重新申请)");
                        setting_item1.subTitle.setTextColor(getResources().getColor(R.color.color_FF4C4C));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showPlaceholderView();
                }

            }

            @Override
            public void failure(Request.Result result) {
                ToastUtils.showShort(result.msg);
            }
        });

    }

    /**
     * Swaps the options for a promo image with help and contact buttons. The matching show-config
     * entry is stored as optionContainer's tag so that the image click can read its jump link. The
     * help button is shown only in callback mode.
     */
    private void showPlaceholderView() {
        placeholder_container.setVisibility(View.VISIBLE);
        optionContainer.setVisibility(View.GONE);
        ShowConfigBean showConfigBean = CacheUtils.getShowConfig(this);

        String helpUrl = null;
        detailBtn.setVisibility(View.GONE);

        if (callType == 3) {
            detailBtn.setVisibility(View.VISIBLE);
            // The tag holds the ConfigBean whose img.jump_url the image click opens.
            optionContainer.setTag(showConfigBean.ctc_show);
            Glide.with(this).load(showConfigBean.ctc_show.img.images_path).into(ad_imageview);

            helpUrl = "http://m.dialer-help.example/h-nd-78.html";
        } else if (callType == 4) {
            optionContainer.setTag(showConfigBean.axb_show);
            Glide.with(this).load(showConfigBean.axb_show.img.images_path).into(ad_imageview);
            helpUrl = "https://docs.dialer-help.example/66ab/8673";
        } else if (callType == 1) {
            optionContainer.setTag(showConfigBean.sip_show);
            Glide.with(this).load(showConfigBean.sip_show.img.images_path).into(ad_imageview);
            helpUrl = "https://docs.dialer-help.example/8a31/7164";
        }
        // The link opens only when it starts with "http", which also covers "https".
        ad_imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ShowConfigBean.ConfigBean configBean = (ShowConfigBean.ConfigBean) optionContainer.getTag();
                if (configBean.img.jump_url != null && configBean.img.jump_url.startsWith("http")) {
                    BaseWebviewActivity.startWebviewWthUrl(configBean.img.jump_url);
                }

            }
        });

        // Copied into a local that never changes again, because the anonymous click listener can
        // only capture effectively final variables.
        String finalHelpUrl = helpUrl;
        detailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                bundle.putInt("shareType", 2);
                bundle.putString("URLKEY", finalHelpUrl);
                PageManager.getInstance().startActivity(BaseWebviewActivity.class, false, bundle);

            }
        });
        addWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // true skips the chooser and goes straight to copying the chat id.
                callService(true);
            }
        });

    }


    /**
     * Builds the protected-number options: a card chooser, a number field for the chosen card, and
     * a help link. The card index comes from CacheUtils.getProtectType, with 0 meaning SIM 1 and
     * any other value SIM 2.
     */
    private void getProtectNumberSetting() {

        optionContainer.setVisibility(View.VISIBLE);
        placeholder_container.setVisibility(View.GONE);
        optionContainer.removeAllViews();
        tipsContainer.setVisibility(View.GONE);

        int index = CacheUtils.getProtectType(this);

        String number = CacheUtils.getProtectNumber(this, index);
        String simName = index == 0 ? "SIM卡1" : "SIM卡2";

        UserInfoItem setting_item2 = new UserInfoItem(this, String.format("填写%s号码", simName), null);
        setting_item2.subTitle.setText(number);
        // checkAccount finds this item by its tag to open the number editor.
        setting_item2.setTag("setting_item2");
        setting_item2.leftIcon.setVisibility(View.GONE);
        setting_item2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                UserInfoItem setting_item = setting_item2;
                // The card type is read again at tap time, because the chooser below can change it
                // after this item was built.
                setNumber(setting_item, CacheUtils.getProtectType(CallSetingActivity.this));
            }
        });

        UserInfoItem setting_item = new UserInfoItem(this, "选择外呼手机卡", simName);
        setting_item.leftIcon.setVisibility(View.GONE);
        setting_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks switching only when exactly one SIM entry was read. An empty phoneArray,
                // when the read failed or has not finished, still opens the chooser.
                if (phoneArray.length() == 1) {
                    ToastUtils.showShort("本机只有一张手机卡，不支持选择切换");
                    return;
                }
                new XPopup.Builder(CallSetingActivity.this)
                        .asCenterList("选择外呼手机卡", new String[]{"SIM卡1", "SIM卡2"}, new OnSelectListener() {
                            @Override
                            public void onSelect(int position, String text) {


                                setting_item.subTitle.setText(text);
                                setting_item2.title.setText(String.format("填写%s号码", text));

                                // The list position is saved as the protect type: 0 for SIM 1 and
                                // 1 for SIM 2.
                                CacheUtils.setProtectType(CallSetingActivity.this, position);

                                String pn = null;
                                if (position == 0) {
                                    try {
                                        // A card missing from phoneArray makes get throw
                                        // JSONException, which is caught, so pn stays null and no
                                        // confirmation is shown.
                                        pn = ((JSONObject) phoneArray.get(0)).get("Line1Number").toString();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    try {
                                        pn = ((JSONObject) phoneArray.get(1)).get("Line1Number").toString();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }


                                if (!StringTool.isEmpty(pn)) {
                                    String finalPn = pn;
                                    new XPopup.Builder(CallSetingActivity.this)
                                            .asConfirm("确认手机号码", pn + "是否为" + text + "的号码？", "不是", "是", new OnConfirmListener() {
                                                @Override
                                                public void onConfirm() {
                                                    // Accepting re-enables detection and saves the
                                                    // number for the chosen card.
                                                    autoGetNumber = true;
                                                    setting_item2.subTitle.setText(finalPn);
                                                    CacheUtils.setProtectNumber(CallSetingActivity.this, position, finalPn);

                                                }
                                            }, new OnCancelListener() {
                                                @Override
                                                public void onCancel() {
                                                    // Rejecting turns detection off, so the setNumber
                                                    // call below goes straight to manual entry.
                                                    autoGetNumber = false;
                                                    setNumber(setting_item2, CacheUtils.getProtectType(CallSetingActivity.this));
                                                }
                                            }, false, R.layout.my_dialog)
                                            .show();


                                }

                            }
                        }).show();
            }
        });


        UserInfoItem tips1 = new UserInfoItem(this, "外呼方式功能介绍", null);
        tips1.leftIcon.setVisibility(View.GONE);
        tips1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                BaseWebviewActivity.startWebviewWthUrl("http://m.dialer-help.example/h-nd-66.html", null, false, 2);

            }
        });


        optionContainer.addView(setting_item);
        optionContainer.addView(setting_item2);
        optionContainer.addView(tips1);

        desc.setText("当前外呼使用“保护号”");
        descBottom.setVisibility(View.VISIBLE);


    }

    /**
     * Builds the forwarding-mode options: the forwarding model, outgoing card choice, numbers for
     * SIM 1 and SIM 2 (SIM 2 only for users whose vip_type is not 0), the delay, a tutorial link
     * and the shared close-forwarding button. The card-choice subtitle fills in from
     * loadSimCardSetting.
     */
    private void getCallForwardingSetting() {
        optionContainer.setVisibility(View.VISIBLE);
        placeholder_container.setVisibility(View.GONE);
        optionContainer.removeAllViews();
        tipsContainer.setVisibility(View.GONE);

        UserInfoItem setting_item1 = new UserInfoItem(this, "外呼卡选择", null);
        setting_item1.leftIcon.setVisibility(View.GONE);

        setting_item1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserBean.getInstance().user_info.vip_type == 0) {
                    ToastUtils.showShort("非会员用户仅支持卡1呼叫转移，请保持卡1及卡1移动网络可用");
                } else {
                    PageManager.getInstance().startActivity(SimForwardingSettingActivity.class);
                }

            }
        });

        int model = CacheUtils.getCallForwardingModel(this);
        // Saved model 1 means forward all, 2 dual-card, and any other value forward when busy.
        // This matches the list positions offered below.
        String model_str = model == 1 ? "全部转移" : model == 2 ? "双卡呼转" : "遇忙转移";
        UserInfoItem setting_item0 = new UserInfoItem(this, "呼叫转移模式", model_str);
        setting_item0.leftIcon.setVisibility(View.GONE);

        setting_item0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String[] strings = new String[]{"遇忙转移", "全部转移", "双卡呼转"};
                // Users with vip_type 0 only get positions 0 and 1, so they cannot pick dual-card.
                if (UserBean.getInstance().user_info.vip_type == 0) {
                    strings = new String[]{"遇忙转移", "全部转移"};
                }
                new XPopup.Builder(CallSetingActivity.this).asCenterList("选择呼叫转移模式", strings, new OnSelectListener() {
                    @Override
                    public void onSelect(int index, String text) {
                        // Ignored until the SIM setting has loaded, because the card type comes
                        // from settingBean.
                        if (settingBean == null) {
                            return;
                        }

                        XXPermissions.with(CallSetingActivity.this).
                                permission(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE).
                                interceptor(new PermissionInterceptor("提示", "设置呼叫转移功能需要获取'系统外呼'、'管理电话'权限")).request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                if (all) {
                                    // Both single-card models (positions 0 and 1) cancel the
                                    // existing forwarding on the current card before the new model
                                    // is saved. Dual-card only shows the notice.
                                    if (index != 2) {
                                        TelCallUtils.cancleCallForwarding(CallSetingActivity.this, settingBean.simCardType);
                                    } else if (index == 2) {

                                        // The forwarding card is the other card. Example:
                                        // simCardType 0 means calls go out on SIM 1 and SIM 2
                                        // forwards, so the notice asks the user to use SIM 2 for
                                        // mobile data.
                                        String cardTips = settingBean.simCardType == 0 ? "2" : "1";

                                        new XPopup.Builder(CallSetingActivity.this)
                                                .asConfirm("请注意", String.format("双卡呼转模式外呼卡和呼叫转移卡非同一张卡\n\n当前使用SIM卡%s外呼时，SIM卡%s进行呼叫转移，反之亦然；请修改本机上网使用SIM卡%s移动网络。",
                                                        settingBean.simCardType + 1, cardTips, cardTips),
                                                        null, "知道了", new OnConfirmListener() {
                                                            @Override
                                                            public void onConfirm() {

                                                            }
                                                        }, null, true, R.layout.my_dialog)
                                                .show();

                                    }
                                    // Saved only when every requested permission is granted. A
                                    // denial leaves the model unchanged.
                                    CacheUtils.setCallForwardingModel(CallSetingActivity.this, index);
                                    setting_item0.subTitle.setText(text);
                                }
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean never) {

                            }
                        });


                    }
                }).show();


            }
        });

        String number1 = CacheUtils.getCallForwardingNumber(CallSetingActivity.this, 0);

        String number2 = CacheUtils.getCallForwardingNumber(CallSetingActivity.this, 1);
        UserInfoItem setting_item2 = new UserInfoItem(this, "填写SIM卡1号码", null);
        setting_item2.subTitle.setText(number1);
        setting_item2.setTag("setting_item1");
        setting_item2.leftIcon.setVisibility(View.GONE);

        setting_item2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNumber(setting_item2, 0);

            }
        });
        // Kept so that checkAccount can open the SIM 1 number editor.
        simInfoItem = setting_item2;

        UserInfoItem setting_item4 = new UserInfoItem(this, "填写SIM卡2号码", null);
        setting_item4.subTitle.setText(number2);
        setting_item4.setTag("setting_item2");
        setting_item4.leftIcon.setVisibility(View.GONE);

        setting_item4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNumber(setting_item4, 1);
            }
        });


        UserInfoItem tips1 = new UserInfoItem(this, "呼叫转移配置教程", null);
        tips1.leftIcon.setVisibility(View.GONE);
        tips1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                BaseWebviewActivity.startWebviewWthUrl("http://m.dialer-help.example/h-nd-67.html", null, false, 2);

            }
        });

        UserInfoItem setting_item3 = new UserInfoItem(this, "呼叫转移设置延时", null);
        setting_item3.leftIcon.setVisibility(View.GONE);
        // The stored delay is shown in seconds.
        setting_item3.subTitle.setText(CacheUtils.getForwardTimeInterval(this) + "秒");
        setting_item3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AddTaskView addTaskView2 = new AddTaskView(CallSetingActivity.this, "默认8秒，该值太小会造成拨打到上一个被叫号码", null, "请输入呼叫延时", false);
                addTaskView2.setOption(new AddTaskView.ClickOption() {
                    @Override
                    public void click(String content1, Integer pn) {
                        // Input must be digits only and at least 3. Example: "2" is rejected with
                        // a low-value warning, "8" is saved and shown as "8秒".
                        if (StringTool.isEmpty(content1)) {
                            ToastUtils.showShort("请输入纯数字");
                        } else if (!TextUtils.isDigitsOnly(content1)) {
                            ToastUtils.showShort("请输入纯数字");
                        } else if (Integer.parseInt(content1) < 3) {
                            ToastUtils.showShort("建议不要低于3秒");
                        } else {
                            setting_item3.subTitle.setText(content1 + "秒");
                            CacheUtils.setForwardCallTimeInterval(CallSetingActivity.this, content1);
                        }

                    }
                });

                new XPopup.Builder(CallSetingActivity.this)
                        .asCustom(addTaskView2)
                        .show();
            }
        });

        optionContainer.addView(setting_item0);
        optionContainer.addView(setting_item1);
        optionContainer.addView(setting_item2);
        // The SIM 2 number item is added only for users whose vip_type is not 0.
        if (UserBean.getInstance().user_info.vip_type != 0) {
            optionContainer.addView(setting_item4);
        }

        optionContainer.addView(setting_item3);
        optionContainer.addView(tips1);

        desc.setText("当前外呼使用“呼叫转移”");
        descBottom.setVisibility(View.VISIBLE);
        descBottom.setText("注意：\n1、非电销工作期间请关闭呼叫转移，避免呼入电话被转移别处\n2、双卡呼转模式配置方式：当前使用卡A外呼时，卡B进行呼叫转移，反之亦然；请修改本机上网使用卡B移动网络。");


        if (closeForwardCall == null) {
            closeForwardCall = new TextView(this);
            closeForwardCall.setText("关闭呼叫转移");
            closeForwardCall.setTextColor(getResources().getColor(R.color.colorWhite));
            closeForwardCall.setTextSize(16);
            closeForwardCall.setGravity(Gravity.CENTER);
            closeForwardCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    XXPermissions.with(CallSetingActivity.this).
                            permission(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE).
                            interceptor(new PermissionInterceptor("提示", "设置呼叫转移功能需要获取'系统外呼'、'管理电话'权限")).request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            if (all) {
                                // Switches to SIM mode first, which also saves mode 0, then
                                // cancels forwarding on the current card. Clearing the flag stops
                                // onBackPressed from cancelling it a second time.
                                onViewClicked(simSetting);
                                if (settingBean != null) {
                                    TelCallUtils.cancleCallForwarding(CallSetingActivity.this, settingBean.simCardType);
                                    selectForwardNumber = false;
                                }
                            }
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {

                        }
                    });


                }
            });

            ShapeCreator.create()
                    .setCornerRadius(5)
                    .setSolidColor(getResources().getColor(R.color.colorPressed))
                    .into(closeForwardCall);
        }


        // A fixed 150x44dp button centred horizontally with 30dp above and below.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DisplayUtils.dp2px(this, 150), DisplayUtils.dp2px(this, 44));
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

        layoutParams.topMargin = DisplayUtils.dp2px(this, 30);
        layoutParams.bottomMargin = DisplayUtils.dp2px(this, 30);

        optionContainer.addView(closeForwardCall, layoutParams);


        // Fetches the SIM setting, which fills settingBean and shows the card mode on the
        // card-choice item.
        loadSimCardSetting(setting_item1);
    }


    /**
     * Sets the number for card finalIndex (0 for SIM 1, otherwise SIM 2) on the given item. It
     * first offers the detected line number for confirmation, then falls back to a manual input
     * dialog. The value is saved as a protected number in mode 4 or a forwarding number in mode 5.
     * In other modes only the subtitle changes.
     */
    private void setNumber(UserInfoItem setting_item, int finalIndex) {
        String simName = finalIndex == 0 ? "SIM卡1" : "SIM卡2";
        String pn = null;
        if (finalIndex == 0) {
            try {
                // When the card is missing from phoneArray, JSONException is caught and pn stays
                // null, so the manual input dialog is used.
                pn = ((JSONObject) phoneArray.get(0)).get("Line1Number").toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                pn = ((JSONObject) phoneArray.get(1)).get("Line1Number").toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Detection is skipped once the user has rejected a number, because autoGetNumber is then
        // false.
        if (!StringTool.isEmpty(pn) && autoGetNumber) {

            String finalPn = pn;
            new XPopup.Builder(CallSetingActivity.this)
                    .asConfirm("确认手机号码", pn + "是否为" + simName + "的号码？", "不是", "是", new OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            autoGetNumber = true;
                            setting_item.subTitle.setText(finalPn);
                            if (callType == 4) {
                                CacheUtils.setProtectNumber(CallSetingActivity.this, finalIndex, finalPn);
                            } else if (callType == 5) {
                                CacheUtils.setCallForwardingNumber(CallSetingActivity.this, finalIndex, finalPn);
                            }


                        }
                    }, new OnCancelListener() {
                        @Override
                        public void onCancel() {
                            // Rejecting turns detection off and calls this method again, which now
                            // opens manual entry. It does not loop, because the flag is already
                            // false.
                            autoGetNumber = false;
                            setNumber(setting_item, finalIndex);
                        }
                    }, false, R.layout.my_dialog)
                    .show();


        } else {

            // Card labels count from 1. Example: finalIndex 1 gives "SIM卡2".
            String title = String.format("输入SIM卡%d号码", finalIndex + 1);
            String placehold = String.format("请输入SIM卡%d号码", finalIndex + 1);

            AddTaskView addTaskView2 = new AddTaskView(CallSetingActivity.this, title, null, placehold, false);
            addTaskView2.setOption(new AddTaskView.ClickOption() {
                @Override
                public void click(String content1, Integer pn) {

                    // Empty input is refused with a toast and nothing is saved.
                    if (StringTool.isEmpty(content1)) {
                        ToastUtils.showShort(String.format("请输入SIM卡%d号码", finalIndex + 1));
                    } else {
                        setting_item.subTitle.setText(content1);
                        if (callType == 4) {
                            CacheUtils.setProtectNumber(CallSetingActivity.this, finalIndex, content1);
                        } else if (callType == 5) {
                            CacheUtils.setCallForwardingNumber(CallSetingActivity.this, finalIndex, content1);
                        }

                    }

                }
            });

            new XPopup.Builder(CallSetingActivity.this)
                    .asCustom(addTaskView2)
                    .show();
        }
    }

    /**
     * Requests the server's SIM calling setting, keeps it in settingBean, and writes a label for
     * its sim_change_mode onto infoItem. The request sends call_type 0 only for SIM mode and 1 for
     * every other mode.
     */
    private void loadSimCardSetting(UserInfoItem infoItem) {

        Map<String, Object> params = new HashMap<>();
        params.put("call_type", callType == 0 ? 0 : 1);
        HttpTask.startPostRequest(this, "/api/get_setting", params, CallSettingBean.class, new Request.CallBack<CallSettingBean>() {

            @Override
            public void success(Request.Result<CallSettingBean> result) {

                settingBean = result.data;
                // Modes 0 to 3 map to follow system, single card, switch by call count and switch
                // by call frequency. Any other value leaves the subtitle as it was.
                if (result.data.sim_change_mode == 0) {
                    infoItem.subTitle.setText("跟随系统");
                } else if (result.data.sim_change_mode == 1) {
                    // Single-card mode also names the card: simCardType 0 shows SIM 1, any other
                    // value SIM 2.
                    infoItem.subTitle.setText(String.format("单SIM卡外呼-%s", settingBean.simCardType == 0 ? "SIM卡1" : "SIM卡2"));
                } else if (result.data.sim_change_mode == 2) {
                    infoItem.subTitle.setText("按呼叫次数切换");
                } else if (result.data.sim_change_mode == 3) {
                    infoItem.subTitle.setText("按呼叫频率切换");
                }
            }

            @Override
            public void failure(Request.Result result) {
                ToastUtils.showShort(result.msg);
            }
        });
    }

    @OnClick({R.id.sim_setting, R.id.call_forwarding, R.id.protect_number, R.id.call_back, R.id.sip_setting})
    public void onViewClicked(View view) {
        // Tapping the already selected mode does nothing, so it neither rebuilds the options nor
        // saves again.
        if (view.isSelected()) {
            return;
        }
        // Every child of callTypeContainer is cast to TextView, and only the tapped one is left
        // selected.
        for (int i = 0; i < callTypeContainer.getChildCount(); i++) {

            TextView textView = (TextView) callTypeContainer.getChildAt(i);
            textView.setSelected(textView == view);
        }

        switch (view.getId()) {


            case R.id.call_back:

                callType = 3;
                getCallBackSetting();
                break;
            case R.id.call_forwarding:

                callType = 5;
                getCallForwardingSetting();
                // Set after the rebuild. onBackPressed uses it to cancel forwarding if the user
                // later leaves with another mode.
                selectForwardNumber = true;
                break;

            case R.id.protect_number:

                callType = 4;
                getProtectNumberSetting();
                break;
            case R.id.sim_setting:

                callType = 0;
                getSimSetting();
                break;
            case R.id.sip_setting:

                callType = 1;
                getSipSetting();
                break;
        }
        // The new mode is saved right away. checkAccount cancel buttons can later overwrite it
        // with "0".
        CacheUtils.setCallType(this, callType + "");
    }

    /**
     * Mode the screen was opened with, set in initView.
     */
    private int originalCallType = 0;

    /**
     * Opens a prefix editor for the tapped item, filled with its current prefix. The item's tag
     * picks the slot: "sim2" uses slot 2 and any other tag the default slot. Both slots are keyed
     * by the current callType, so each mode keeps its own prefixes.
     */
    private void bindInvitecode(View tag) {


        UserInfoItem setting_item = (UserInfoItem) tag;
        AddTaskView addTaskView2 = new AddTaskView(CallSetingActivity.this, "添加拨号前缀", null, "请输入拨号前缀", false);
        addTaskView2.setOption(new AddTaskView.ClickOption() {
            @Override
            public void click(String content1, Integer pn) {

                // Empty input clears the stored prefix in the matching slot instead of being
                // rejected.
                if (StringTool.isEmpty(content1)) {
                    ToastUtils.showShort("已清除前缀");
                    setting_item.subTitle.setText("");
                    if ("sim2".equals(tag.getTag().toString())) {
                        CacheUtils.setPrefixWithCallType(CallSetingActivity.this, "", callType, 2);
                    } else {
                        CacheUtils.setPrefixWithCallType(CallSetingActivity.this, "", callType);
                    }
                } else {
                    content1 = StringTool.deleteSpec(content1);
                    // After StringTool.deleteSpec the prefix must still match isMatchPrefix.
                    // Otherwise a toast is shown and nothing is saved.
                    if (isMatchPrefix(content1) == false) {
                        ToastUtils.showShort("前缀只允许0-9*#+");
                    } else {
                        setting_item.subTitle.setText(content1);
                        if ("sim2".equals(tag.getTag().toString())) {
                            CacheUtils.setPrefixWithCallType(CallSetingActivity.this, content1, callType, 2);
                        } else {
                            CacheUtils.setPrefixWithCallType(CallSetingActivity.this, content1, callType);
                        }
                    }
                }
            }
        });

        String pri = CacheUtils.getPrefix(this, callType);
        if ("sim2".equals(tag.getTag().toString())) {
            pri = CacheUtils.getPrefix(this, callType, 2);
        }
        // The editor is filled in only when a prefix already exists.
        if (!StringTool.isEmpty(pri)) {
            addTaskView2.name = pri;
        }

        new XPopup.Builder(CallSetingActivity.this)
                .asCustom(addTaskView2)
                .show();

    }

    /**
     * True only for a non-empty string made of digits, '*', '#' and '+'. Example: "*86#" and "+10"
     * pass, while "12a" and "" fail.
     */
    public static boolean isMatchPrefix(String str) {
        String regex = "^[\\d*#+]+$";
        return Pattern.compile(regex).matcher(str).matches();
    }

    private ManagerBean managerBean;

    /**
     * Does nothing when the manager has no chat id. Otherwise it copies the id to the clipboard,
     * shows a toast, and opens the app through WechatTool.
     */
    private void addWechat(ManagerBean bean) {
        if (StringTool.isEmpty(bean.manager_wechat))
            return;
        StringTool.putTextIntoClip(this, bean.manager_wechat);
        ToastUtils.showShort("微信号码已复制");
        WechatTool.launchWechatApp(this);
    }

    /**
     * Fetches the account manager through GetService and stops unless both the chat id and the
     * phone are present. With justAddWechat it copies the chat id right away. Otherwise it offers
     * a chooser, where position 0 dials the phone and position 1 copies the chat id.
     */
    private void callService(boolean justAddWechat) {

        GetService.getServiceBean(this, new GetService.CallBackHanld() {
            @Override
            public void callBack(ManagerBean bean) {
                managerBean = bean;
                if (managerBean == null)
                    return;
                if (StringTool.isEmpty(managerBean.manager_wechat) || StringTool.isEmpty(managerBean.manager_phone))
                    return;
                if (justAddWechat) {
                    addWechat(managerBean);
                } else {
                    new XPopup.Builder(CallSetingActivity.this)
                            .asCenterList("联系客服", new String[]{String.format("客服电话：%s", managerBean.manager_phone),
                                    String.format("客服微信：%s", managerBean.manager_wechat)}, new OnSelectListener() {
                                @Override
                                public void onSelect(int position, String text) {

                                    if (position == 1) {
                                        addWechat(managerBean);
                                        return;
                                    }
                                    if (StringTool.isEmpty(managerBean.manager_phone))
                                        return;
                                    XXPermissions.with(CallSetingActivity.this).permission(Manifest.permission.CALL_PHONE).
                                            interceptor(new PermissionInterceptor("提示", "APP需要获取'系统拨号'权限,用于外呼拨打功能")).request(new OnPermissionCallback() {
                                        @Override
                                        public void onGranted(List<String> permissions, boolean all) {
                                            // The manager's phone is called directly with
                                            // ACTION_CALL once CALL_PHONE is granted.
                                            Intent intent = new Intent(Intent.ACTION_CALL,
                                                    Uri.parse("tel:" + managerBean.manager_phone));
                                            startActivity(intent);
                                        }
                                    });


                                }
                            })
                            .show();
                }
            }
        });
    }

    /**
     * Last step of leaving. If the mode did not change since the screen opened, it just closes.
     * Otherwise it asks to confirm the switch, closing on confirm and staying on the screen on
     * cancel. The new mode is already saved by then.
     */
    private void showRemind() {

        if (callType == originalCallType) {
            finish();
        } else {

            String tipsStr = "";
            // Mode 2 has its own message here, and any mode not listed, such as 0, is described as
            // the phone SIM card.
            if (callType == 1) {
                tipsStr = "外呼方式切换到【网络电话】吗？";
            } else if (callType == 2) {
                tipsStr = "外呼方式切换到【电销帮SIP】吗？";
            } else if (callType == 3) {
                tipsStr = "外呼方式切换到【回拨】吗？";
            } else if (callType == 4) {
                tipsStr = "外呼方式切换到【保护号】吗？";
            } else if (callType == 5) {
                tipsStr = "外呼方式切换到【呼叫转移】吗？";
            } else {
                tipsStr = "外呼方式切换到【手机卡】吗？";
            }
            new XPopup.Builder(this)
                    .asConfirm("外呼切换", tipsStr, "取消", "确定", new OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            finish();
                        }
                    }, new OnCancelListener() {
                        @Override
                        public void onCancel() {

                        }
                    }, false, R.layout.my_dialog)
                    .show();
        }

    }

    /**
     * Posts to "/api/get_sip" and passes both success and failure straight to the caller's
     * callback.
     */
    private void getSipConfig(Request.CallBack<Map> callBack) {

        Map<String, Object> params = new HashMap<>();
        params.put("page_size", 100);
        params.put("page_number", 1);
        HttpTask.startPostRequest(this, "/api/get_sip", null, Map.class, new Request.CallBack<Map>() {

            @Override
            public void success(Request.Result<Map> result) {
                callBack.success(result);
            }

            @Override
            public void failure(Request.Result<Map> result) {

                callBack.failure(result);
            }
        });
    }


}
