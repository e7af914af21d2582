package com.torsator.crm.home.fragment;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.torsator.crm.R;
import com.torsator.crm.base.BaseFragment;
import com.torsator.crm.base.BaseWebviewActivity;
import com.torsator.crm.base.WeakHandler;
import com.torsator.crm.business.activity.CompanySearchListActivity;
import com.torsator.crm.business.activity.MapSearchActivity;
import com.torsator.crm.call.activity.FileImportActivity;
import com.torsator.crm.call.activity.HanldCallActivity;
import com.torsator.crm.client.activity.CustomTagActivity;
import com.torsator.crm.home.activity.MainActivity;
import com.torsator.crm.home.activity.SmartCallActivity;
import com.torsator.crm.home.model.BannerBean;
import com.torsator.crm.home.model.ManagerBean;
import com.torsator.crm.home.model.PhoneNumberBean;
import com.torsator.crm.home.model.ToadyCallBean;
import com.torsator.crm.home.view.HomeDataItem;
import com.torsator.crm.home.view.HomeFuncView;
import com.torsator.crm.home.view.HomePopAdView;
import com.torsator.crm.login.model.UserBean;
import com.torsator.crm.mine.activity.BuyActivity;
import com.torsator.crm.mine.view.UserInfoItem.UserInfoItemBean;
import com.torsator.crm.netWork.HttpTask;
import com.torsator.crm.netWork.Request;
import com.torsator.crm.service.callService.TelCallUtils;
import com.torsator.crm.sms.activity.SmsSendActivity;
import com.torsator.crm.untils.DateTimeUtils;
import com.torsator.crm.untils.DisplayUtils;
import com.torsator.crm.untils.EventBusUtils;
import com.torsator.crm.untils.GetService;
import com.torsator.crm.untils.PageManager;
import com.torsator.crm.untils.PermissionInterceptor;
import com.torsator.crm.untils.StringTool;
import com.torsator.crm.untils.ToastUtils;
import com.torsator.crm.untils.UploadProcessView;
import com.torsator.crm.untils.greenDao.DbManager;
import com.torsator.crm.untils.logUtils.LogUtil;
import com.torsator.crm.wxapi.WechatTool;
import com.alibaba.fastjson.JSON;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

import crm.datasave.dao.PhoneNumberBeanDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends BaseFragment {

    @BindView(R.id.title_bar)
    RelativeLayout titleBar;
    @BindView(R.id.today_data_remind)
    TextView today_data_remind;
    @BindView(R.id.today_data)
    GridLayout todayData;
    @BindView(R.id.func_container)
    LinearLayout func_container;
    @BindView(R.id.refresh_data)
    TextView refresh_data;

    private UIHandle uiHandle;

    private HandlerThread mHandlerThread;

    private WorkHandler workHandler;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected boolean isEventBus() {
        return true;
    }

    @Override
    protected void initView() {
        initTodayData();
        initCrm(false);
        initCrmFunc();
        initAd();
    }

    /**
     * 初始化handler
     */
    private void initHandlerThraed() {
        // The UI handler must be created on the main thread so its messages land there; the work
        // handler uses the new thread's looper.
        uiHandle = new UIHandle(this);
        mHandlerThread = new HandlerThread("handler_thread");
        mHandlerThread.start();
        Looper looper = mHandlerThread.getLooper();
        workHandler = new WorkHandler(looper, this);
    }

    @Override
    protected void initData() {
        updateTodayData();
    }

    @Override
    public void onResume() {
        super.onResume();
        readPermission();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Queued messages are cleared and the worker looper stopped on destroy, so no stats run
        // and no update arrives after the fragment ends.
        if (uiHandle != null) {
            uiHandle.removeCallbacksAndMessages(null);
        }
        if (workHandler != null) {
            workHandler.removeCallbacksAndMessages(null);
        }
        if (mHandlerThread != null) {
            // quit drops pending messages without running them; the thread ends after the current
            // message, if any, finishes.
            mHandlerThread.quit();
        }
    }

    /**
     * 首页弹窗广告
     */
    private void initAd() {
        Map<String, Object> params = new HashMap<>();
        params.put("position", "3");
        HttpTask.startPostRequest(getActivity(), "/api/get_advertising_image", params, Map.class, new Request.CallBack<Map>() {
            @Override
            public void success(Request.Result<Map> result) {
                // The popup needs a live context; a response arriving after the fragment detached
                // is dropped.
                if (getContext() == null) {
                    return;
                }
                // Round-trips the "ads" value through JSON text to turn the untyped map content
                // into typed beans; an absent or empty list shows no popup.
                List<BannerBean> ads = JSON.parseArray(JSON.toJSONString(result.data.get("ads")), BannerBean.class);
                if (ads != null && ads.size() > 0) {
                    HomePopAdView homePopAdView = new HomePopAdView(getContext(), ads);
                    new XPopup.Builder(getContext()).asCustom(homePopAdView).show();
                }
            }

            @Override
            public void failure(Request.Result result) {

            }
        });
    }

    /**
     * 今日数据，度量数据
     */
    private void updateTodayData() {
        if (!UserBean.getInstance().isLogin) {
            return;
        }
        HttpTask.startPostRequest(getActivity(), "/api/get_today_count_app", null, ToadyCallBean.class, new Request.CallBack<ToadyCallBean>() {
            @Override
            public void success(Request.Result<ToadyCallBean> result) {
                // The response can arrive after the view has been unbound, so a null grid means
                // the page is gone and nothing is updated.
                if (todayData == null) {
                    return;
                }
                // Server durations go through the same seconds formatter used for locally counted
                // calls, so both sources show the same units.
                String total = transformTime(result.data.call_period_count);
                String avg = transformTime(result.data.call_period_avg);

                ((HomeDataItem)todayData.findViewWithTag("拨打次数")).number.setText(""+result.data.call_num);
                ((HomeDataItem)todayData.findViewWithTag("接通数量")).number.setText(""+result.data.connect_num);
                ((HomeDataItem)todayData.findViewWithTag("有效通话")).number.setText(""+result.data.effective_num);
                ((HomeDataItem)todayData.findViewWithTag("意向数量")).number.setText(""+result.data.willing_num);
                ((HomeDataItem)todayData.findViewWithTag("通话时长")).number.setText(total);
                ((HomeDataItem)todayData.findViewWithTag("平均时长")).number.setText(avg);

            }

            @Override
            public void failure(Request.Result<ToadyCallBean> result) {
                ToastUtils.showShort(result.msg);
            }
        });
    }

    /**
     * 读取通话记录权限
     */
    private void readPermission() {
        // Checked on every resume so the reminder hides as soon as the call log permission is
        // granted in system settings and the user returns.
        if (ContextCompat.checkSelfPermission(getActivity(), "android.permission.READ_CALL_LOG") == PackageManager.PERMISSION_GRANTED) {
            today_data_remind.setVisibility(View.GONE);
        } else {
            today_data_remind.setVisibility(View.VISIBLE);
        }
    }

    /**
     * CRM功能
     */
    private void initCrmFunc() {
        GetService.getAppStatus(getActivity(), new GetService.CallBackHanld() {
            @Override
            public void callBack(ManagerBean managerBean) {
                // With no status from the server the fragment behaves as if status were true,
                // which keeps the 智能语音 entry hidden.
                boolean status = true;
                if (managerBean != null) {
                    status = managerBean.status;
                }
                // Rebuilds the whole function area; initView first builds it with false so the
                // page is never empty while this request is pending.
                initCrm(status);
            }
        });
    }

    /**
     * 初始化今日数据
     */
    private void initTodayData() {
        List<UserInfoItemBean> items = new ArrayList<>();
        UserInfoItemBean itemBean1 = new UserInfoItemBean("拨打次数", "0", 0);
        UserInfoItemBean itemBean2 = new UserInfoItemBean("接通数量", "0", 0);
        UserInfoItemBean itemBean3 = new UserInfoItemBean("有效通话", "0", 0);
        UserInfoItemBean itemBean4 = new UserInfoItemBean("意向数量", "0", 0);
        UserInfoItemBean itemBean5 = new UserInfoItemBean("通话时长", "0", 0);
        UserInfoItemBean itemBean6 = new UserInfoItemBean("平均时长", "0", 0);
        items.add(itemBean1);
        items.add(itemBean2);
        items.add(itemBean3);
        items.add(itemBean4);
        items.add(itemBean5);
        items.add(itemBean6);

        for (int i = 0; i < items.size(); i++) {
            //行数
            int row = i / 3;
            int col = i % 3;
            UserInfoItemBean itemBean = items.get(i);

            HomeDataItem dataItem = new HomeDataItem(getContext());
            dataItem.setItemBean(itemBean);
            // The tag is the item title, and both the network callback and UIHandle find each cell
            // again by this exact string, so renaming a title here silently breaks those lookups
            // with a null cast result.
            dataItem.setTag(itemBean.getTitle());

            GridLayout.Spec rowSpec = GridLayout.spec(row, 1f);
            GridLayout.Spec colspec = GridLayout.spec(col, 1f);
            GridLayout.LayoutParams p = new GridLayout.LayoutParams(rowSpec, colspec);
            todayData.addView(dataItem, p);
            // Called on every pass though one call would do; it keeps the grid from adding its
            // default margins around the cells.
            todayData.setUseDefaultMargins(false);
        }

    }

    /**
     * CRM功能
     */
    private void initCrm(boolean status) {
        // May run from an async callback after the views are unbound; without this the
        // removeAllViews call would throw.
        if (func_container == null) {
            return;
        }
        // Cleared first because this method runs more than once (initView, the status callback,
        // event 115); without it every call would append another full set of panels.
        func_container.removeAllViews();

        /*功能列表*/
        List<UserInfoItemBean> itemBeans = new ArrayList<>();
        UserInfoItemBean itemBean1 = new UserInfoItemBean("自动拨号", null, R.drawable.icon_home_func_auto_call);
        UserInfoItemBean itemBean2 = new UserInfoItemBean("手动拨号", null, R.drawable.icon_home_func_hanld_call);
        UserInfoItemBean itemBean5 = new UserInfoItemBean("文件导入", null, R.drawable.icon_home_func_file_import);
        // Blank items pad each panel to four cells so the grid rows stay aligned; they carry an
        // empty tag that matches no case below.
        UserInfoItemBean itemBean6 = new UserInfoItemBean("", null, 0);
        itemBeans.add(itemBean1);
        itemBeans.add(itemBean2);
        itemBeans.add(itemBean5);
        itemBeans.add(itemBean6);
        HomeFuncView funcView = new HomeFuncView(getContext(), "销售外呼【电脑端后台】>", itemBeans, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Click routing depends on each cell's tag equalling its title string, so a title
                // and its case label must change together.
                String tag = v.getTag().toString();
                switch (tag) {
                    case "自动拨号":
                        ((MainActivity) (getActivity())).getRootTabbar().setSelectedItemId(R.id.call);
                        break;
                    case "手动拨号":
                        PageManager.getInstance().startActivity(HanldCallActivity.class);
                        break;
                    case "文件导入":
                        PageManager.getInstance().startActivity(FileImportActivity.class);
                        break;
                    // No 话卡 item is added to this panel's list, so this case only runs if such an
                    // item is added above.
                    case "话卡":
                        GetService.getServiceBean(getActivity(), new GetService.CallBackHanld() {
                            @Override
                            public void callBack(ManagerBean managerBean) {
                                // The dialog is shown only when both a WeChat id and a phone are
                                // present; otherwise the tap does nothing.
                                if (managerBean != null && !StringTool.isEmpty(managerBean.manager_wechat) && !StringTool.isEmpty(managerBean.manager_phone)) {
                                    new XPopup.Builder(getContext()).asConfirm("话卡", "需要话卡支持，请添加客服微信申请\n\n客服微信：" + managerBean.manager_wechat, "详细介绍", "添加微信",
                                            new OnConfirmListener() {
                                                @Override
                                                public void onConfirm() {
                                                    StringTool.putTextIntoClip(getContext(), managerBean.manager_wechat);
                                                    ToastUtils.showShort("微信号码已复制");
                                                    WechatTool.launchWechatApp(getContext());
                                                }
                                            }, new OnCancelListener() {
                                                @Override
                                                public void onCancel() {
                                                    String url = "http://www.help-site.example/h-nd-78.html";
                                                    BaseWebviewActivity.startWebviewWthUrl(url);
                                                }
                                            }, false, R.layout.my_dialog).show();
                                }
                            }
                        });

                        break;
                    // The "header" tag belongs to the panel title row passed as the second
                    // argument, not to a grid cell.
                    case "header":
                        new XPopup.Builder(getContext()).asConfirm("电脑端后台", "建议使用谷歌或火狐浏览器登录https://backend.example",
                                "取消", "复制链接",
                                new OnConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        StringTool.putTextIntoClip(getContext(), "https://backend.example");
                                        ToastUtils.showShort("电脑端后台链接已复制");
                                    }
                                }, new OnCancelListener() {
                                    @Override
                                    public void onCancel() {
                                    }
                                }, false, R.layout.my_dialog).show();
                        break;
                }
            }
        });

        List<UserInfoItemBean> customerItems = new ArrayList<>();
        UserInfoItemBean customerTool = new UserInfoItemBean("找企业", null, R.drawable.icon_home_func_find_company);
        UserInfoItemBean customerTag = new UserInfoItemBean("地图获客", null, R.drawable.icon_home_func_map_search);
        UserInfoItemBean backgroun = new UserInfoItemBean("短信群发", null, R.drawable.icon_func_sms_send);
        UserInfoItemBean three = new UserInfoItemBean("智能语音", null, R.drawable.icon_func_tel_robot);
        customerItems.add(customerTool);
        customerItems.add(customerTag);
        // 智能语音 is offered only when the server status is false and the user is a paying member
        // (vip_type not 0); the fourth slot is padding either way so the panel keeps four cells.
        if (!status && UserBean.getInstance().user_info.vip_type != 0) {
            customerItems.add(three);
            customerItems.add(new UserInfoItemBean("", null, 0));
        } else {
            customerItems.add(new UserInfoItemBean("", null, 0));
            customerItems.add(new UserInfoItemBean("", null, 0));
        }

        HomeFuncView customerView = new HomeFuncView(getContext(), "找客户", customerItems, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tag = v.getTag().toString();
                switch (tag) {
                    case "找企业":
                        companySearch();
                        break;
                    case "地图获客":
                        mapSearch();
                        break;
                    case "智能语音":
                        PageManager.getInstance().startActivity(SmartCallActivity.class);
                        break;
                    case "短信群发":
                        PageManager.getInstance().startActivity(SmsSendActivity.class);
                        break;
                }
            }
        });

        List<UserInfoItemBean> customerItem = new ArrayList<>();
        UserInfoItemBean team = new UserInfoItemBean("团队管理", null, R.drawable.icon_func_team_manage);
        UserInfoItemBean crmTag = new UserInfoItemBean("客户管理", null, R.drawable.icon_func_custmer_manage);
        UserInfoItemBean crmUrl = new UserInfoItemBean("标签管理", null, R.drawable.icon_func_tag_manage);
        UserInfoItemBean crmReport = new UserInfoItemBean("报表", null, R.drawable.icon_func_baobiao);
        customerItem.add(team);
        customerItem.add(crmTag);
        customerItem.add(crmUrl);
        customerItem.add(crmReport);

        HomeFuncView crmView = new HomeFuncView(getContext(), "客户管理", customerItem, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tag = v.getTag().toString();
                switch (tag) {
                    case "团队管理":
                        GetService.getServiceBean(getActivity(), new GetService.CallBackHanld() {
                            @Override
                            public void callBack(ManagerBean managerBean) {
                                if (managerBean != null && !StringTool.isEmpty(managerBean.manager_wechat) && !StringTool.isEmpty(managerBean.manager_phone)) {
                                    new XPopup.Builder(getContext()).asConfirm("团队管理功能", "团队管理、老板后台、报表等，请加客服微信获取更多支持\n\n客服微信：" + managerBean.manager_wechat, "详细介绍", "添加微信",
                                            new OnConfirmListener() {
                                                @Override
                                                public void onConfirm() {
                                                    StringTool.putTextIntoClip(getContext(), managerBean.manager_wechat);
                                                    ToastUtils.showShort("微信号码已复制");
                                                    WechatTool.launchWechatApp(getContext());
                                                }
                                            }, new OnCancelListener() {
                                                @Override
                                                public void onCancel() {
                                                    String url = "http://www.help-site.example/h-nd-90.html";
                                                    BaseWebviewActivity.startWebviewWthUrl(url);
                                                }
                                            }, false, R.layout.my_dialog).show();
                                }
                            }
                        });

                        break;
                    case "客户管理":
                        ((MainActivity) (getActivity())).getRootTabbar().setSelectedItemId(R.id.client);
                        break;
                    case "标签管理":
                        PageManager.getInstance().startActivity(CustomTagActivity.class);
                        break;
                    case "报表":
                        Bundle bundle = new Bundle();
                        bundle.putString("URLKEY", "/website/get_person_report");
                        bundle.putBoolean("hideNav", true);
                        PageManager.getInstance().startActivity(BaseWebviewActivity.class, false, bundle);
                        break;
                }
            }
        });

        List<UserInfoItemBean> other = new ArrayList<>();
        UserInfoItemBean dex = new UserInfoItemBean("合作加盟", null, R.drawable.icon_func_hezuo);
        // Created but not added to the list, so the 电销卡 case below is not reachable from this
        // panel as built.
        UserInfoItemBean track = new UserInfoItemBean("电销卡", null, R.drawable.icon_func_baimingdan);
        UserInfoItemBean custom = new UserInfoItemBean("使用教程", null, R.drawable.icon_func_help_doc);
        UserInfoItemBean cal = new UserInfoItemBean("同步数据", null, R.drawable.icon_func_sync_data);
        other.add(dex);
        other.add(custom);
        other.add(cal);
        other.add(new UserInfoItemBean("", null, 0));

        HomeFuncView otherView = new HomeFuncView(getContext(), "更多", other, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tag = v.getTag().toString();
                switch (tag) {
                    case "合作加盟":
                        Bundle bundle = new Bundle();
                        bundle.putInt("shareType", 2);
                        bundle.putString("URLKEY", "http://www.help-site.example/h-nd-73.html");
                        PageManager.getInstance().startActivity(BaseWebviewActivity.class, false, bundle);
                        break;
                    case "电销卡":
                        GetService.getServiceBean(getActivity(), new GetService.CallBackHanld() {
                            @Override
                            public void callBack(ManagerBean managerBean) {
                                // Unlike the other contact dialogs this one needs only the WeChat
                                // id, not the phone.
                                if (managerBean != null && !StringTool.isEmpty(managerBean.manager_wechat)) {
                                    new XPopup.Builder(getContext()).asConfirm("电销卡", String.format("咨询电销卡业务请联系客服 \n\n客服微信：%s", managerBean.manager_wechat),
                                            "详细介绍", "添加微信",
                                            new OnConfirmListener() {
                                                @Override
                                                public void onConfirm() {
                                                    // Repeats the outer check, so within this callback
                                                    // the field is always non-empty here.
                                                    if (StringTool.isEmpty(managerBean.manager_wechat)) {
                                                        return;
                                                    }
                                                    StringTool.putTextIntoClip(getContext(), managerBean.manager_wechat);
                                                    ToastUtils.showShort("微信号码已复制");
                                                    WechatTool.launchWechatApp(getContext());
                                                }
                                            }, new OnCancelListener() {
                                                @Override
                                                public void onCancel() {
                                                    String url = "http://www.help-site.example/h-nd-77.html";
                                                    BaseWebviewActivity.startWebviewWthUrl(url);
                                                }
                                            }, false, R.layout.my_dialog).show();
                                }
                            }
                        });

                        break;
                    case "使用教程":
                        String url = "http://m.help-site.example/h-col-112.html";
                        BaseWebviewActivity.startWebviewWthUrl(url, null, false, 2);
                        break;
                    case "同步数据":
                        sysnPhone();
                        break;
                }
            }
        });

        List<HomeFuncView> views = new ArrayList<>();
        views.add(funcView);
        views.add(customerView);
        views.add(crmView);
        views.add(otherView);

        for (int i = 0; i < views.size(); i++) {
            HomeFuncView view = views.get(i);

            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            p.topMargin = DisplayUtils.dp2px(getContext(), 12);
            // Only the last panel gets extra bottom space so the list does not end flush with the
            // screen edge; every panel gets the same top gap.
            if (i == views.size() - 1) {
                p.bottomMargin = DisplayUtils.dp2px(getContext(), 25);
            }
            func_container.addView(view, p);
        }


    }

    /**
     * 找企业
     */
    private void companySearch() {
        // Data type 2 means fetch and store a token, then run the callback; when a token is cached
        // the callback runs at once.
        getBigDataUrl(2, new TelCallUtils.CompleteCallBack() {
            @Override
            public void complete() {
                PageManager.getInstance().startActivity(CompanySearchListActivity.class);
            }
        });
    }

    /**
     * 地图获客
     */
    private void mapSearch() {
        getBigDataUrl(2, new TelCallUtils.CompleteCallBack() {
            @Override
            public void complete() {
                PageManager.getInstance().startActivity(MapSearchActivity.class);
            }
        });
    }

    /**
     * 挖掘线索事件
     */
    private void bigDataAction() {
        HttpTask.startPostRequest(getActivity(), "/api/skb_status", null, Map.class, new Request.CallBack<Map>() {
            @Override
            public void success(Request.Result<Map> result) {
                Map item = result.data;
                Map map = (Map)item.get("skb_data");
                int status = (int)map.get("skb_status");
                if (status == 0) {
                    new XPopup.Builder(getContext()).asConfirm(null, "您还未购买线索宝，购买线索宝套餐后方可查看线索联系方式", "继续查看", "购买线索宝会员",
                            new OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    PageManager.getInstance().startActivity(BuyActivity.class);
                                }
                            }, new OnCancelListener() {
                                @Override
                                public void onCancel() {
                                    getBigDataUrl(1, null);
                                }
                            }, false, R.layout.my_dialog).show();
                } else {
                    getBigDataUrl(1, null);
                }
            }

            @Override
            public void failure(Request.Result result) {
                ToastUtils.showShort(result.msg);
            }
        });
    }
    
    ///地图、找企业权限
    private void findData(int type) {
        // Both location permissions are requested together; the request goes on once any are
        // granted, since the all flag is ignored.
        XXPermissions.with(getContext()).permission("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION")
                .interceptor(new PermissionInterceptor("提示", "该功能需要获取手机位置权限"))
                .request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                ToastUtils.showLoading(getActivity(), "");
                Map<String, Object> params = new HashMap<>();
                // The server tells the two searches apart by this text value, so type 1 maps to
                // 挖掘线索 and anything else to 地图搜索.
                params.put("type", type == 1 ? "挖掘线索" : "地图搜索");
                HttpTask.startGetRequest(getActivity(), "/api/skb_src", params, Map.class, new Request.CallBack<Map>() {
                    @Override
                    public void success(Request.Result<Map> result) {
                        Map map = result.data;
                        // The loading indicator is dismissed on both paths so a failed request
                        // does not leave it showing.
                        ToastUtils.dismissLoading();
                        String url = (String) map.get("url");
                        // A response without a url opens nothing and shows no message.
                        if (url != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("URLKEY", url);
                            bundle.putBoolean("removeUid", true);
                            PageManager.getInstance().startActivity(BaseWebviewActivity.class, false, bundle);
                        }
                    }

                    @Override
                    public void failure(Request.Result result) {
                        ToastUtils.dismissLoading();
                        ToastUtils.showShort(result.msg);
                    }
                });
            }
        });
    }

    /**
     * 获取大数据url
     *
     * @param dataType 1打开线索页面，2获取token后回调
     */
    private void getBigDataUrl(final int dataType, final TelCallUtils.CompleteCallBack complete) {
        // A cached token skips the login request entirely, for either data type; with data type 1
        // and a cached token no page is opened and nothing else happens unless a callback was
        // given.
        if (!StringTool.isEmpty(UserBean.getInstance().user_info.qkb_token)) {
            if (complete != null) complete.complete();
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("client_type", 0);
        params.put("data_type", dataType);
        HttpTask.startPostRequest(getActivity(), "/api/skb_login", params, Map.class, new Request.CallBack<Map>() {
            @Override
            public void success(Request.Result<Map> result) {
                Map map = result.data;
                // Type 1 opens the returned login page; type 2 stores the token on the shared user
                // so later calls take the cached path above.
                if (dataType == 1) {
                    String loginUrl = (String) map.get("login_url");
                    Bundle bundle = new Bundle();
                    bundle.putString("URLKEY", loginUrl);
                    bundle.putBoolean("bigData", true);
                    PageManager.getInstance().startActivity(BaseWebviewActivity.class, false, bundle);
                } else if (dataType == 2) {
                    String qkbToken = (String) map.get("token");
                    UserBean.getInstance().user_info.qkb_token = qkbToken;
                    if (complete != null) {
                        complete.complete();
                    }
                }
            }

            @Override
            public void failure(Request.Result result) {
                ToastUtils.showShort(result.msg);
            }
        });
    }

    /**
     * 切换到第三个标签页并通知其选中对应页面
     */
    private void openRemind() {
        ((MainActivity) getActivity()).getRootTabbar().setCurrentItem(2);
        Map<String, Object> params = new HashMap<>();
        params.put("index", 2);
        EventBusUtils.post(new EventBusUtils.EventMessage<>(params, 113));
    }

    @OnClick({R.id.today_data_remind,
            R.id.refresh_data})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.today_data_remind) {
            //打开权限
            if (ContextCompat.checkSelfPermission(getActivity(), "android.permission.READ_CALL_LOG") == PackageManager.PERMISSION_GRANTED) {
                return;
            }

            //读取通话记录
            new XPopup.Builder(getContext()).asConfirm("提示", "未获得通话记录权限，无法准确统计接通数据，请【打开通话记录权限】",
                    null, "去开启权限",
                    new OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // The granted callback is empty because onResume re-checks the
                            // permission and hides the reminder.
                            XXPermissions.with(getContext()).permission("android.permission.READ_CALL_LOG")
                                    .interceptor(new PermissionInterceptor("提示", "获取手机通话记录需要'手机通话记录读取'权限"))
                                    .request(new OnPermissionCallback() {
                                @Override
                                public void onGranted(List<String> permissions, boolean all) {

                                }
                            });
                        }
                    }, null, true, R.layout.my_dialog).show();
        } else if (view.getId() == R.id.refresh_data) {
            updateTodayData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBusUtils.EventMessage<String> event) {
        // Only code 115 rebuilds the function panels and reloads the ad; other codes on this
        // channel are ignored.
        if (event.getCode() == 115) {
            initCrmFunc();
            initAd();
        }
    }

    /*同步电话数据*/
    private void sysnPhone() {
        //非会员提示弹窗
        if (UserBean.getInstance().user_info.vip_type == 0) {
            new XPopup.Builder(getContext()).asConfirm("上传报表", "未开通boss后台，无法上传", null, "关闭", null, null, true, R.layout.my_dialog).show();
            return;
        }

        ToastUtils.showLoading(getActivity(), "数据处理中...");
        // Progress is reset before the sync so the popup shows only this run's records.
        UploadProcessView.getInstense().resetRecord();
        UploadProcessView.getInstense().updateText("开始处理话单数据...");

        TelCallUtils.getInstense().syncPhoneNumber(getActivity());

        // The sync is not awaited; after a fixed 6 seconds the loading is closed, "done" is shown
        // and the counts reload whether or not the sync finished.
        final long delayTime = 6 * 1000;
        // Posting on the grid ties the task to this view's message queue, and it runs on the main
        // thread.
        todayData.postDelayed(new Runnable() {
            @Override
            public void run() {
                ToastUtils.dismissLoading();
                UploadProcessView.getInstense().showPopview();
                ToastUtils.showShort("数据同步完成");
                updateTodayData();
            }
        }, delayTime);
    }


    /**
     * 在工作线程统计今日通话数据，结果交给UIHandle更新视图
     */
    private static class WorkHandler extends WeakHandler<HomeFragment> {

        public WorkHandler(Looper looper, HomeFragment ownner) {
            super(looper, ownner);
        }

        @Override
        protected void handleMessage(HomeFragment ownner, Message msg) {
            if (ownner == null) return;

            LogUtil.d("bababa" + Thread.currentThread().getId());
            try {
                String time = DateTimeUtils.getDateStr();
                // Matching call_time by prefix on today's date string restricts every query to
                // today's rows for the current user; all four queries must keep the same date and
                // uid filters so the cells agree.
                List<PhoneNumberBean> cons = DbManager.getDaoSession().getPhoneNumberBeanDao().queryBuilder().where(PhoneNumberBeanDao.Properties.Call_time.like(time + "%"))
                        .where(PhoneNumberBeanDao.Properties.Op_status.eq(3))
                        .where(PhoneNumberBeanDao.Properties.Call_status.eq(1))//接通
                        .where(PhoneNumberBeanDao.Properties.Uid.eq(UserBean.getInstance().user_info.uid))
                        .list();

                long totalTime = 0;
                for (PhoneNumberBean bean : cons) {
                    // Call periods are summed as seconds, matching transformTime's units.
                    totalTime = totalTime + bean.getCall_period();
                }


                String timeStr = ownner.transformTime(totalTime);
                // With no connected calls the average stays "0h" instead of dividing by zero.
                String averageStr = "0h";
                if (cons.size() != 0) {
                    averageStr = ownner.transformTime(totalTime / cons.size());
                }

                //当日外呼记录总数
                long callCount = DbManager.getDaoSession().getPhoneNumberBeanDao().queryBuilder()
                        .where(PhoneNumberBeanDao.Properties.Call_time.like(time + "%"))
                        .where(PhoneNumberBeanDao.Properties.Op_status.eq(3))
                        .where(PhoneNumberBeanDao.Properties.Calling.eq(2))
                        .where(PhoneNumberBeanDao.Properties.LogFrom.notIn(0, 4))
                        .where(PhoneNumberBeanDao.Properties.Uid.eq(UserBean.getInstance().user_info.uid))
                        .count();

                // The connected count reuses the list size, so it always matches the rows used for
                // the total time.
                long connectCount = cons.size();
                long validTimes = DbManager.getDaoSession().getPhoneNumberBeanDao().queryBuilder()
                        .where(PhoneNumberBeanDao.Properties.Call_time.like(time + "%"))
                        .where(PhoneNumberBeanDao.Properties.Op_status.eq(3))
                        .where(PhoneNumberBeanDao.Properties.Call_status.eq(1))
                        .where(PhoneNumberBeanDao.Properties.Call_period.gt(60))
                        .where(PhoneNumberBeanDao.Properties.Uid.eq(UserBean.getInstance().user_info.uid)).count();
                long IntentPeople = DbManager.getDaoSession().getPhoneNumberBeanDao().queryBuilder()
                        .where(PhoneNumberBeanDao.Properties.Call_time.like(time + "%"))
                        .where(PhoneNumberBeanDao.Properties.IntentPeople.eq(true))
                        .where(PhoneNumberBeanDao.Properties.Uid.eq(UserBean.getInstance().user_info.uid)).count();

                Message message = new Message();
                message.what = 1;
                Bundle bundle = new Bundle();
                bundle.putString("callTimes", "" + callCount);
                bundle.putString("connectTimes", "" + connectCount);
                bundle.putString("validTimes", "" + validTimes);
                bundle.putString("IntentPeople", "" + IntentPeople);
                bundle.putString("timeStr", "" + timeStr);
                bundle.putString("averageStr", "" + averageStr);
                message.setData(bundle);
                // Results go back through uiHandle because views may only be touched on the main
                // thread; all values travel as strings.
                ownner.uiHandle.sendMessage(message);
            } catch (Exception e) {
                LogUtil.e(e.getLocalizedMessage(),null);
                e.printStackTrace();
            }

        }
    }

    /**
     * Formats a duration taken as whole seconds, despite the parameter name: at most 60 gives "Ns"
     * (60 gives "60s", not "1m0s"), 61 to 3599 gives minutes and seconds (125 gives "2m5s"), and
     * 3600 or more gives hours and minutes with seconds dropped (3725 gives "1h2m").
     */
    private String transformTime(long millisecond) {
        //小与一分钟
        if (millisecond <= 60) {
            return millisecond + "s";
        } else if (millisecond > 60 && millisecond < 3600) {
            long minute = millisecond / 60;
            long otherSecond = millisecond - (minute * 60);
            return minute + "m" + otherSecond + "s";
        } else if (millisecond >= 3600) {
            long hour = millisecond / 3600;
            long other = millisecond - (hour * 3600);
            long minute = other / 60;
            return hour + "h" + minute + "m";
        }

        // Reached only for negative input, since the three ranges above cover every non-negative
        // value; negative values actually fall into the first branch, so this line is not reached
        // at all.
        return "0h";
    }

    /**
     * 更新UI
     */
    private static class UIHandle extends WeakHandler<HomeFragment> {

        private UIHandle(HomeFragment ownner) {
            super(ownner);
        }

        @Override
        protected void handleMessage(HomeFragment ownner, Message msg) {
            if (ownner == null) return;

            Bundle bundle = msg.getData();
            LogUtil.d("主线程" + Thread.currentThread().getId());

            // The fragment may still be referenced after its views are unbound; a null grid ends
            // the update.
            if (ownner.todayData == null) {
                return;
            }

            ((HomeDataItem)ownner.todayData.findViewWithTag("拨打次数")).number.setText(bundle.getString("callTimes"));
            ((HomeDataItem)ownner.todayData.findViewWithTag("接通数量")).number.setText(bundle.getString("connectTimes"));
            ((HomeDataItem)ownner.todayData.findViewWithTag("有效通话")).number.setText(bundle.getString("validTimes"));
            ((HomeDataItem)ownner.todayData.findViewWithTag("意向数量")).number.setText(bundle.getString("IntentPeople"));
            ((HomeDataItem)ownner.todayData.findViewWithTag("通话时长")).number.setText(bundle.getString("timeStr"));
            ((HomeDataItem)ownner.todayData.findViewWithTag("平均时长")).number.setText(bundle.getString("averageStr"));
        }
    }

}
