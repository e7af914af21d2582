/*
 * Shows the signed-in user's profile, membership state, call-credit balance, an ad banner and two
 * menu groups, and opens the matching pages when items are tapped. initView builds the menu groups
 * into setting_container, and initData wires the banner and fetches its ads. onResume reloads user
 * info from the server into the shared UserBean singleton before updateUI redraws from it, then
 * requests the balance. Most display code reads UserBean.getInstance().user_info rather than
 * fields of its own. A bus message with code 115 re-runs initView, initData and updateUI.
 */
package com.torsator.crm.home.fragment;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torsator.crm.R;
import com.torsator.crm.base.BaseFragment;
import com.torsator.crm.base.BaseWebviewActivity;
import com.torsator.crm.call.view.AddTaskView;
import com.torsator.crm.home.model.BannerBean;
import com.torsator.crm.home.model.ManagerBean;
import com.torsator.crm.home.model.PhoneNumberBean;
import com.torsator.crm.login.model.UserBean;
import com.torsator.crm.mine.activity.AboutActivity;
import com.torsator.crm.mine.activity.BlackNameActivity;
import com.torsator.crm.mine.activity.BuyActivity;
import com.torsator.crm.mine.activity.CallSettingListActivity;
import com.torsator.crm.mine.activity.FeedbackActivity;
import com.torsator.crm.mine.activity.MessageActivity;
import com.torsator.crm.mine.activity.MyVipActivity;
import com.torsator.crm.mine.activity.PermissionAccivity;
import com.torsator.crm.mine.activity.UserInfoActivity;
import com.torsator.crm.mine.view.MineFuncView;
import com.torsator.crm.mine.view.UserInfoItem;
import com.torsator.crm.netWork.HttpTask;
import com.torsator.crm.netWork.Request;
import com.torsator.crm.untils.DateTimeUtils;
import com.torsator.crm.untils.EventBusUtils;
import com.torsator.crm.untils.ExcelMangerPoi;
import com.torsator.crm.untils.FileUtils;
import com.torsator.crm.untils.GetService;
import com.torsator.crm.untils.GlideUtils;
import com.torsator.crm.untils.PageManager;
import com.torsator.crm.untils.PermissionInterceptor;
import com.torsator.crm.untils.ShapeCreator;
import com.torsator.crm.untils.StringTool;
import com.torsator.crm.untils.ToastUtils;
import com.torsator.crm.untils.greenDao.DbManager;
import com.torsator.crm.wxapi.WechatTool;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.bumptech.glide.Glide;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.noober.background.view.BLTextView;
import com.stx.xhb.androidx.XBanner;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;

import crm.datasave.dao.PhoneNumberBeanDao;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Every menu label, balance line and VIP text here is read from UserBean or a server reply. The
 * only fields set outside view binding are the loading dialog and the bound views themselves.
 */
public class MineFragment extends BaseFragment {

    @BindView(R.id.title_bar)
    View titleBar;
    @BindView(R.id.portrait)
    ImageView portrait;
    @BindView(R.id.user_name)
    TextView userName;
    @BindView(R.id.phone)
    TextView phone;
    @BindView(R.id.vip_title)
    TextView vipTitle;
    @BindView(R.id.vip_time)
    TextView vipTime;
    @BindView(R.id.buy_now)
    BLTextView buyNow;
    @BindView(R.id.vip_logo)
    ImageView vipLogo;
    @BindView(R.id.banner)
    XBanner banner;
    @BindView(R.id.setting_container)
    LinearLayout setting_container;
    /**
     * Created in initView and used only by uploadDb, to show progress while the export runs on a
     * background thread.
     */
    private LoadingDialog loadingView;
    @BindView(R.id.recharge_view)
    LinearLayout recharge_view;
    @BindView(R.id.balance)
    TextView balance;

    @Override
    protected void initView() {
        // initView can run more than once: after an invite code is bound and on bus event 115.
        // Each run creates a new dialog here.
        loadingView = new LoadingDialog(getActivity());
        // Clearing first is what keeps repeat calls of initView from stacking a second copy of
        // both menu groups in the container.
        setting_container.removeAllViews();
        List<UserInfoItem.UserInfoItemBean> settingList = new ArrayList<>();
        // The cases in the listener below use these same label strings. Dispatch relies on the
        // tapped item's tag text equalling one of them, so a label changed here must change in its
        // case too.
        UserInfoItem.UserInfoItemBean item1 = new UserInfoItem.UserInfoItemBean("拨号设置", null, R.drawable.icon_mine_setting_call);
        UserInfoItem.UserInfoItemBean item2 = new UserInfoItem.UserInfoItemBean("权限设置", null, R.drawable.icon_mine_setting_promission);
        UserInfoItem.UserInfoItemBean item3 = new UserInfoItem.UserInfoItemBean("黑名单设置", null, R.drawable.icon_mine_setting_heimingdan);
        UserInfoItem.UserInfoItemBean item4 = new UserInfoItem.UserInfoItemBean("版本更新", null, R.drawable.icon_mine_setting_info);
        settingList.add(item1);
        settingList.add(item2);
        settingList.add(item3);
        settingList.add(item4);
        MineFuncView settingView = new MineFuncView(getContext(), "设置", settingList, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tag text that matches no case falls through the switch and does nothing.
                switch (v.getTag().toString()) {
                    case "拨号设置":
                        PageManager.getInstance().startActivity(CallSettingListActivity.class);
                        break;
                    case "权限设置":
                        PageManager.getInstance().startActivity(PermissionAccivity.class);
                        break;
                    case "黑名单设置":
                        PageManager.getInstance().startActivity(BlackNameActivity.class);
                        break;
                    case "版本更新":
                        PageManager.getInstance().startActivity(AboutActivity.class);
                        break;
                }
            }
        });

        List<UserInfoItem.UserInfoItemBean> funcList = new ArrayList<>();
        UserInfoItem.UserInfoItemBean item5 = new UserInfoItem.UserInfoItemBean("联系客服", null, R.drawable.icon_mine_func_sevice);
        UserInfoItem.UserInfoItemBean item6 = new UserInfoItem.UserInfoItemBean("给个好评", null, R.drawable.icon_mine_func_comment);
        UserInfoItem.UserInfoItemBean item8 = new UserInfoItem.UserInfoItemBean("意见反馈", null, R.drawable.icon_mine_func_fankui);
        UserInfoItem.UserInfoItemBean item7 = new UserInfoItem.UserInfoItemBean("帮助手册", null, R.drawable.icon_mine_func_help);
        // The order of the add calls, not the variable numbering, is what goes to the view. item8
        // (feedback) is added before item7 (help).
        funcList.add(item5);
        funcList.add(item6);
        funcList.add(item8);
        funcList.add(item7);
        MineFuncView funcView = new MineFuncView(getContext(), "其他", funcList, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getTag().toString()) {
                    case "联系客服":
                        // The contact is fetched first, and the popup appears only from the
                        // callback. If the bean is null or either the WeChat id or the phone is
                        // empty, nothing is shown at all.
                        GetService.getServiceBean(getActivity(), new GetService.CallBackHanld() {
                            @Override
                            public void callBack(ManagerBean managerBean) {
                                if (managerBean != null && !StringTool.isEmpty(managerBean.manager_wechat) && !StringTool.isEmpty(managerBean.manager_phone)) {
                                    // The entries are phone at position 0 and WeChat at position
                                    // 1; onSelect below branches on that index.
                                    new XPopup.Builder(getContext()).asCenterList("联系客服", new String[]{String.format("客服电话：%s", managerBean.manager_phone), String.format("客服微信：%s", managerBean.manager_wechat)}, new OnSelectListener() {
                                        @Override
                                        public void onSelect(int position, String text) {
                                            if (position == 1) {
                                                // On the WeChat choice, the id is copied to the
                                                // clipboard before WeChat is launched, so the user
                                                // can paste it there.
                                                if (StringTool.isEmpty(managerBean.manager_wechat)) return;
                                                StringTool.putTextIntoClip(getContext(), managerBean.manager_wechat);
                                                ToastUtils.showShort("微信号码已复制");
                                                WechatTool.launchWechatApp(getContext());
                                            } else {
                                                if (StringTool.isEmpty(managerBean.manager_phone)) return;
                                                // CALL_PHONE is asked for through the interceptor's
                                                // explanation text. Only the granted case is
                                                // handled, so a refusal just ends the flow.
                                                XXPermissions.with(getActivity()).permission(Manifest.permission.CALL_PHONE).interceptor(new PermissionInterceptor("提示", "APP需要获取'系统拨号'权限,用于外呼拨打功能")).request(new OnPermissionCallback() {
                                                    @Override
                                                    public void onGranted(List<String> permissions, boolean all) {
                                                        // ACTION_CALL places the call directly rather than
                                                        // opening the dialer, which is why the permission
                                                        // above is needed first.
                                                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + managerBean.manager_phone));
                                                        startActivity(intent);
                                                    }
                                                });


                                            }
                                        }
                                    }).show();
                                }
                            }
                        });
                        break;
                    case "给个好评":
                        try {
                            // The market URI points at this app's own package name. When no
                            // installed app can handle it, startActivity throws, and the catch
                            // below shows a toast instead.
                            Uri uri = Uri.parse("market://details?id=" + getContext().getPackageName() + "&th_name=need_comment");
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } catch (Exception e) {
                            ToastUtils.showShort("您的手机没有安装Android应用市场");
                            e.printStackTrace();
                        }
                        break;
                    case "意见反馈":
                        PageManager.getInstance().startActivity(FeedbackActivity.class);
                        break;
                    case "帮助手册":
                        Bundle ExtraBundle = new Bundle();
                        // These are the same two extras that banner clicks send, so the help page
                        // opens in the web view the same way.
                        ExtraBundle.putInt("shareType", 2);
                        ExtraBundle.putString("URLKEY", "http://m.help-center.example/h-col-112.html");
                        PageManager.getInstance().startActivity(BaseWebviewActivity.class, false, ExtraBundle);
                        break;
                }
            }
        });

        List<View> actionList = new ArrayList<>();
        actionList.add(settingView);
        actionList.add(funcView);
        // Settings is added first and "other" second, each full width and as tall as its content.
        for (int index = 0; index < actionList.size(); index++) {
            LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            setting_container.addView(actionList.get(index), lParams);
        }
    }

    @Override
    protected void initData() {
        // The adapter casts each page view to ImageView and each model to BannerBean. This holds
        // because setBannerData below is only ever given a BannerBean list.
        banner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                ImageView iamgeView = (ImageView) view;
                iamgeView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                BannerBean item = (BannerBean) model;
                Glide.with(getActivity()).load(item.image_url).into(iamgeView);
            }
        });

        banner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object model, View view, int position) {
                BannerBean item = (BannerBean) model;
                // Only links starting with "http" open, which also covers "https". A null or other
                // link makes the tap do nothing.
                if (item.jump_url != null && item.jump_url.startsWith("http")) {
                    Bundle extraBundle = new Bundle();
                    extraBundle.putInt("shareType", 2);
                    extraBundle.putString("URLKEY", item.jump_url);
                    PageManager.getInstance().startActivity(BaseWebviewActivity.class, false, extraBundle);
                }
            }
        });
        // Clipping to the outline makes the images follow the rounded shape with radius 6 applied
        // on the next line.
        banner.setClipToOutline(true);
        ShapeCreator.create().setCornerRadius(6).into(banner);

        // On failure the banner is left as it is; only a successful reply shows or hides it.
        HttpTask.startPostRequest(getActivity(), "/api/get_advertising_image", null, Map.class, new Request.CallBack<Map>() {
            @Override
            public void success(Request.Result<Map> result) {
                if (banner == null) return;
                // The "ads" value arrives as a generic map/list structure. Turning it back into
                // JSON text lets fastjson parse it into typed BannerBean objects.
                List<BannerBean> beanList = JSON.parseArray(JSON.toJSONString(result.data.get("ads")), BannerBean.class);
                // A null or empty ad list hides the banner, so no blank slider takes up space.
                if (beanList != null && beanList.size() > 0) {
                    banner.setVisibility(View.VISIBLE);
                    banner.setBannerData(beanList);
                } else {
                    banner.setVisibility(View.GONE);
                }
            }

            @Override
            public void failure(Request.Result<Map> result) {

            }
        });
    }

    @Override
    public void onResume() {
        // Both refreshes run on every resume. requestBalance sets the recharge row's visibility
        // from the user info held before loadUserInfo's reply arrives, so a membership change
        // shows there only on the next resume.
        super.onResume();
        loadUserInfo();
        requestBalance();
    }

    /**
     * Opens an input dialog for an invite code and posts it to the server. On success it stores
     * the code locally and rebuilds the menus.
     */
    private void bindInvitecode() {
        AddTaskView addVip = new AddTaskView(getContext(), "绑定邀请码", "绑定邀请码即可获得会员优惠券一张", "请输入邀请码", false);
        addVip.setOption(new AddTaskView.ClickOption() {
            @Override
            public void click(String text, Integer state) {
                // An empty entry shows a toast and sends no request.
                if (StringTool.isEmpty(text)) {
                    ToastUtils.showShort("请输入邀请码");
                    return;
                }
                Map<String, Object> params = new HashMap<>();
                params.put("invite_code", text);
                HttpTask.startPostRequest(getActivity(), "/api/set_inviter_code", params, Map.class, new Request.CallBack() {
                    @Override
                    public void success(Request.Result result) {
                        // The code is written into the local user info instead of being fetched
                        // again. initView then rebuilds the menu groups.
                        UserBean.getInstance().user_info.invitation_code = text;
                        initView();
                    }

                    @Override
                    public void failure(Request.Result result) {
                        ToastUtils.showShort(result.msg);
                    }
                });
            }
        });
        new XPopup.Builder(getContext()).asCustom(addVip).show();
    }

    /**
     * Fills the header from the shared user info only; no request is made here.
     */
    private void updateUI() {
        String portraitUrl = UserBean.getInstance().user_info.portrait;
        if (!StringTool.isEmpty(portraitUrl)) {
            // With an empty portrait URL Glide is not called, so the image view keeps whatever it
            // showed before.
            Glide.with(this).load(portraitUrl).placeholder(R.drawable.login_app_icon).into(portrait);
        }
        if (StringTool.isEmpty(UserBean.getInstance().user_info.nick_name)) {
            // Without a nickname, the name becomes the brand prefix plus characters 7 to 10 of the
            // mobile number, e.g. "13812345678" gives "5678". This needs a number of at least 11
            // characters.
            userName.setText("艾销客" + UserBean.getInstance().user_info.auth_mobile.substring(7, 11));
        } else {
            userName.setText(UserBean.getInstance().user_info.nick_name);
        }
        phone.setText(UserBean.getInstance().user_info.auth_mobile);
        // Any nonzero vip_type counts as a member, whatever its value.
        if (UserBean.getInstance().user_info.vip_type != 0) {
            vipTitle.setText("企业会员");
            buyNow.setText("立即续费");
            // When vip_etime cannot be turned into a date, the raw value is shown after the prefix
            // instead of a formatted date.
            Date exprieDate = DateTimeUtils.strLongToDate(UserBean.getInstance().user_info.vip_etime);
            if (exprieDate != null) {
                String dateStr = DateTimeUtils.dateToStr(exprieDate);
                vipTime.setText("会员到期:" + dateStr);
            } else {
                vipTime.setText("会员到期:" + UserBean.getInstance().user_info.vip_etime);
            }

        } else {
            vipTitle.setText("加入会员");
            buyNow.setText("立即购买");
            vipTime.setText("加入会员，享更多权益");
        }
        // The default VIP logo is passed for both fallback images, so a missing or failing URL
        // still shows it.
        GlideUtils.load(vipLogo, UserBean.getInstance().user_info.vip_img_url, R.drawable.icon_mine_vip_logo, R.drawable.icon_mine_vip_logo);
    }

    private void loadUserInfo() {
        Map<String, Object> params = new HashMap<>();
        // The request carries the current uid and a tid of 0.
        params.put("uid", UserBean.getInstance().user_info.uid);
        params.put("tid", 0);
        HttpTask.startPostRequest(getActivity(), "/api/user_info", params, Map.class, new Request.CallBack<Map>() {
            @Override
            public void success(Request.Result<Map> result) {
                // The shared user info is updated before updateUI, which reads only from that
                // shared instance. The request can finish after the bound views are gone; the
                // user info is still updated and only the redraw is skipped.
                UserBean.getInstance().updateUserInfoWithData((Map) result.data.get("me"));
                if (portrait == null) return;
                updateUI();
            }

            @Override
            public void failure(Request.Result<Map> result) {
                // A failure toast appears only when the server sent a message.
                if (!StringTool.isEmpty(result.msg)) {
                    ToastUtils.showShort(result.msg);
                }

            }
        });
    }

    protected void requestBalance() {
        // The recharge row shows only when both vip_type and ctc_status are nonzero; either one
        // being 0 hides it.
        if (UserBean.getInstance().user_info.vip_type == 0 || UserBean.getInstance().user_info.ctc_status == 0) {
            recharge_view.setVisibility(View.GONE);
        } else {
            recharge_view.setVisibility(View.VISIBLE);
        }
        HttpTask.startPostRequest(getActivity(), "/api/get_user_balance_v2", null, Map.class, new Request.CallBack<Map>() {
            @Override
            public void success(Request.Result<Map> result) {
                // As with the banner, the answer can come after the bound views are gone.
                if (balance == null) return;
                // The reply's "user_balance" list is parsed like the ads. The first entry whose
                // name contains "话费" sets the text, and if none matches the old text stays.
                List<MyVipActivity.BalanceBean> data = JSON.parseArray(JSON.toJSONString(result.data.get("user_balance")), MyVipActivity.BalanceBean.class);
                if (data == null || data.size() <= 0) return;
                for (MyVipActivity.BalanceBean item : data) {
                    if (item.name.contains("话费")) {
                        balance.setText("余额：" + item.balance);
                        break;
                    }
                }
            }

            @Override
            public void failure(Request.Result result) {
                // Unlike loadUserInfo, this toast is shown even when the message is empty.
                ToastUtils.showShort(result.msg);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    /**
     * Portrait, name and phone all open the profile page. Buy, go-VIP and recharge all open the
     * purchase page.
     */
    @OnClick({R.id.portrait, R.id.user_name, R.id.phone, R.id.message, R.id.buy_now, R.id.gotovip, R.id.share_view, R.id.recharge_view})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.portrait:
            case R.id.user_name:
            case R.id.phone:
                PageManager.getInstance().startActivity(UserInfoActivity.class);
                break;
            case R.id.gotovip:
            case R.id.buy_now:
                PageManager.getInstance().startActivity(BuyActivity.class);
                break;
            case R.id.message:
                PageManager.getInstance().startActivity(MessageActivity.class);
                break;

            case R.id.share_view:
                Map<String, Object> params = new HashMap<>();
                // The uid is sent as a string through the empty-string concatenation.
                params.put("user_id", "" + UserBean.getInstance().user_info.uid);
                BaseWebviewActivity.startWebviewWthUrl("/website/get_promotion_page", params, true, 0);
                break;
            case R.id.recharge_view:
                PageManager.getInstance().startActivity(BuyActivity.class);
                break;
        }
    }

    /**
     * Returns true so that onEvent below can receive bus messages.
     */
    @Override
    protected boolean isEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBusUtils.EventMessage<String> messageEvent) {
        // Code 115 rebuilds the menus, re-wires the banner and fetches ads again, and redraws the
        // header from the current UserBean without fetching it. Other codes are ignored.
        switch (messageEvent.getCode()) {
            case 115:
                initView();
                initData();
                updateUI();
                break;
        }
    }

    // Exports today's call records of the current user to an Excel file
    private void uploadDb() {
        // dateStr is used as a LIKE prefix, so a record matches when its call_time text starts
        // with today's date string. The two where calls must both hold.
        String dateStr = DateTimeUtils.getDateStr();
        List<PhoneNumberBean> phoneNumberBeanList = DbManager.getDaoSession().getPhoneNumberBeanDao().queryBuilder().where(PhoneNumberBeanDao.Properties.Uid.eq(UserBean.getInstance().user_info.uid)).where(PhoneNumberBeanDao.Properties.Call_time.like(dateStr + "%")).list();
        // With no matching records the method returns before any permission prompt or dialog.
        if (phoneNumberBeanList == null || phoneNumberBeanList.size() == 0) return;
        XXPermissions.with(getActivity()).permission(FileUtils.getWriteStoragePermissionStr()).request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                // The dialog is shown on the UI thread before the worker starts, and it is closed
                // from the worker through runOnUiThread.
                loadingView.setLoadingText("获取数据中请不要关闭页面...");
                loadingView.show();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The list was already checked as non-empty, so in practice the else
                        // branch below is never reached; it only closes the dialog.
                        if (phoneNumberBeanList.size() > 0) {

                            // The column names come from serializing an empty PhoneNumberBean with
                            // WriteMapNullValue, so fields that are null still appear as keys; the
                            // header order is the key order of the parsed map.
                            Map<String, Object> jsonObject = JSON.parseObject(JSON.toJSONString(new PhoneNumberBean(), SerializerFeature.WriteMapNullValue), Map.class);

                            List<String> fieldList = new ArrayList<>();
                            for (Map.Entry<String, Object> entry : jsonObject.entrySet()) {
                                fieldList.add(entry.getKey());
                            }


                            // The file goes in a "dbdata" folder from FileUtils, named with the
                            // current time string plus "-data.xlsx".
                            File file = FileUtils.getInstance().createExternalPrivateDir("dbdata");
                            String pathStr = file.getAbsolutePath() + "/" + DateTimeUtils.getTimeStr() +
                                    "-data.xlsx";
                            // Each record becomes a map keyed by the same field names. Default
                            // fastjson serialization leaves out null fields, so those cells have
                            // no value.
                            List<Map> dataMap = JSON.parseArray(JSON.toJSONString(phoneNumberBeanList), Map.class);
                            ExcelMangerPoi.exportExcelFile(pathStr, dataMap, fieldList);

                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadingView.close();
                                }
                            });
                        } else {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadingView.close();
                                }
                            });
                        }
                    }
                }).start();
            }
        });
    }
}
