/*
 * Runs the main screen: a bottom tab bar linked to a pager of four fragments that cannot be
 * swiped, plus the start-up work that follows login. On each resume, a logged-out user is sent to
 * the login page; a logged-in user gets a one-time update check, a user-type prompt if the type is
 * unset, and a fetch of the recording path. initData and the code-115 event send the same batch of
 * requests: user info, settings, show config, recovery numbers and the websocket. Each request
 * callback writes its result into CacheUtils or the UserBean singleton, not into the views. The
 * versionBean field carries checkVersion's answer to installApp.
 */
package com.torsator.crm.home.activity;

import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.torsator.crm.R;
import com.torsator.crm.base.BaseActivity;
import com.torsator.crm.base.MyApplication;
import com.torsator.crm.base.model.ShowConfigBean;
import com.torsator.crm.base.view.MyViewPager;
import com.torsator.crm.base.view.ProgressDialog;
import com.torsator.crm.home.adapter.BaseFragmentPagerAdapter;
import com.torsator.crm.home.fragment.CallFragment;
import com.torsator.crm.home.fragment.ClientFragment;
import com.torsator.crm.home.fragment.HomeFragment;
import com.torsator.crm.home.fragment.MineFragment;
import com.torsator.crm.home.view.UserTypeView;
import com.torsator.crm.linphone.manager.LinphoneManager;
import com.torsator.crm.login.activity.LoginActivity;
import com.torsator.crm.login.model.UserBean;
import com.torsator.crm.mine.model.CallSettingBean;
import com.torsator.crm.netWork.HttpTask;
import com.torsator.crm.netWork.Request;
import com.torsator.crm.netWork.WebSocketClient;
import com.torsator.crm.service.callService.TelCallUtils;
import com.torsator.crm.untils.CacheUtils;
import com.torsator.crm.untils.DeviceUtils;
import com.torsator.crm.untils.EventBusUtils;
import com.torsator.crm.untils.FileUtils;
import com.torsator.crm.untils.PageManager;
import com.torsator.crm.untils.PermissionInterceptor;
import com.torsator.crm.untils.StringTool;
import com.torsator.crm.untils.ToastUtils;
import com.torsator.crm.untils.backGroundTask.BackGroundTaskUtil;
import com.torsator.crm.untils.logUtils.LocalLogManager;
import com.torsator.crm.untils.logUtils.LogProxy;
import com.torsator.crm.untils.logUtils.LogUtil;
import com.alibaba.fastjson.JSON;
import com.download.library.DownloadImpl;
import com.download.library.DownloadListenerAdapter;
import com.download.library.DownloadingListener;
import com.download.library.Extra;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.SimpleCallback;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity {
    /**
     * Assigned by MainActivity_ViewBinding from the layout; initFragment links it to the pager so
     * tab taps change pages.
     */
    @BindView(R.id.rootTabbar)
    BottomNavigationViewEx rootTabbar;

    @BindView(R.id.home_viewPager)
    MyViewPager homeViewPager;

    /**
     * Time in milliseconds of the last back press that showed the exit toast. Its starting value
     * of 0 makes the first press always prompt.
     */
    private long exitTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Dropping the saved fragment state before super.onCreate leaves the fragment manager
        // nothing to restore, so the pager adapter builds its pages afresh after the activity is
        // recreated.
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);

        // Area data is only requested when nothing is cached. getAreaData also returns early until
        // the protocol is agreed; code 125 retries it after that.
        if(StringTool.isEmpty(CacheUtils.getAreaData(this))){
            getAreaData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, including the return from LoginActivity. The version check
        // repeats only while versionBean is still null, that is, until a check has succeeded.
        if (!UserBean.getInstance().isLogin) {
            PageManager.getInstance().startActivity(LoginActivity.class);
        }else{
            if(versionBean==null){
                checkVersion();
            }
            // Both calls return without doing work once their data is already set: the user and
            // business types, or a cached record path that passes its check.
            chenckUserType();
            getRecordPath();
        }
        // Runs whether or not the user is logged in; uploadUserLogs checks login itself and syncs
        // at most once per activity instance.
        uploadUserLogs();
    }

    @Override
    protected void initView() {
        initTabbar();
        initFragment();
    }

    @Override
    protected void initData() {
        // The requests are sent only when a session exists. Otherwise the same batch is sent when
        // the code-115 event arrives. Local log saving starts in both cases, and starts again once
        // settings arrive.
        if (UserBean.getInstance().isLogin) {
            getUserInfo();
            getSettingInfo();
            getShowConfig();
            getRecoveryPhone();
            // The session token goes into the socket URL's query string, so user_info must already
            // hold a token here.
            WebSocketClient.getInstance().initWebSocket("https://app1.service.example?token="+UserBean.getInstance().user_info.token);
        }
        startSaveLocalLog();
    }

    private void initTabbar() {

        // 取消 Tab 默认动画
        rootTabbar.enableAnimation(false);
        // 关闭位移模式
        rootTabbar.enableShiftingMode(false);
        // 关闭 item 位移模式
        rootTabbar.enableItemShiftingMode(false);

        //设置选中事件
        rootTabbar.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            // Returning true lets the tapped item show as selected; setupWithViewPager in
            // initFragment does the actual page switching.
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                item.getItemId();
                return true;
            }
        });
    }

    private void initFragment() {
        //Fragment的Adapter
        BaseFragmentPagerAdapter baseFragmentPagerAdapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(), new BaseFragmentPagerAdapter.OnRegisterFragmentCallBack() {
            @Override
            public Fragment createFragment(int position) {
                // Positions 0 to 3 map to the home, call, client and mine fragments. size()
                // returns 4, which matches these four cases.
                switch (position) {
                    case 0:
                        return new HomeFragment();
                    case 1:
                        return new CallFragment();
                    case 2:
                        return new ClientFragment();
                    case 3:
                        return new MineFragment();
                    default:
                        return null;
                }
            }

            @Override
            public int size() {
                return 4;
            }
        });
        // With swiping off and an offscreen limit of 4 covering every page, all four fragments
        // stay alive once created, and the user changes page only through the tab bar.
        homeViewPager.setAdapter(baseFragmentPagerAdapter);
        //是否开启滑动
        homeViewPager.setScrollEnabled(false);
        //设置缓存量
        homeViewPager.setOffscreenPageLimit(4);
        // Links the tab bar to the pager so that selecting an item shows the page at the same
        // position.
        rootTabbar.setupWithViewPager(homeViewPager);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected boolean isShowTitleBar() {

        return false;
    }

    @Override
    protected boolean isEventBus() {
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only logs the new orientation; the layout is not rebuilt or changed here.
        if(newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE){
            LogUtil.d("---landscape");
        }else if(newConfig.orientation==Configuration.ORIENTATION_PORTRAIT){
            LogUtil.d("---portrait");
        }
    }

    /**
     * Records protocol agreement, initialises the third-party libraries, then posts code 125.
     * onEvent handles 125 by calling getAreaData, whose protocol guard now passes.
     */
    public static void agreeProtocolNotice() {
        CacheUtils.setProtocolAgree(MyApplication.getContext(), "1");
        MyApplication.getInstance().initThird();
        EventBusUtils.post(new EventBusUtils.EventMessage<>("agreeProtocol", 125));

    }

    /**
     * Delivered on the main thread. Code 207 logs out and opens login. 115 runs the post-login
     * batch. 125 fetches area data. 127 refreshes user info. Any other code does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBusUtils.EventMessage<String> eventMessage) {
        if (eventMessage.getCode() == 207) {
            UserBean.getInstance().logOut();
            PageManager.getInstance().startActivity(LoginActivity.class);
        } else if (eventMessage.getCode() == 115) {
            // Repeats initData's logged-in batch and adds protocol agreement, which posts code 125
            // and so also fetches area data. Users with vip_type 0 also get call-forwarding model
            // 1 cached. uploadUserLogs still syncs only once per instance.
            agreeProtocolNotice();
            getSettingInfo();
            getUserInfo();
            getShowConfig();
            uploadUserLogs();
            getRecoveryPhone();
            if(UserBean.getInstance().user_info.vip_type==0) {
                CacheUtils.setCallForwardingModel(this, 1);
            }
            WebSocketClient.getInstance().initWebSocket("https://app1.service.example?token="+UserBean.getInstance().user_info.token);
        } else if (eventMessage.getCode() == 118) {
            if (eventMessage.getEvent().equals("foreground")) {
                //切换到前台

            } else if (eventMessage.getEvent().equals("background")) {
                //切换到后台

            }

        } else if (eventMessage.getCode() == 886) {
        } else if (eventMessage.getCode() == 125) {
            getAreaData();
        } else if (eventMessage.getCode() == 127) {
            getUserInfo();
        }
    }

    private void getRecoveryPhone() {
        // The request sends no parameters. On success, "recovery_list" is cast to a string list
        // without checking, and a missing key stores null. On failure the cached numbers are left
        // as they were.
        HttpTask.startPostRequest(this, "/api/get_recovery_phone", null, Map.class, new Request.CallBack<Map>() {
            @Override
            public void success(Request.Result<Map> result) {
                List<String> phones = (List<String>) result.data.get("recovery_list");
                CacheUtils.setCallBackNumber(MainActivity.this,phones);
            }

            @Override
            public void failure(Request.Result<Map> result) {

            }
        });
    }

    private void getShowConfig() {
        // The whole config object is cached. The SIP service is started only when
        // sip_show.show_status is true; nothing here stops it when the flag is false.
        HttpTask.startPostRequest(this, "/api/get_app_show_v2", null, ShowConfigBean.class, new Request.CallBack<ShowConfigBean>() {
            @Override
            public void success(Request.Result<ShowConfigBean> result) {


                CacheUtils.setShowConfig(MyApplication.getContext(), result.data);
                if (result.data.sip_show.show_status) {
                    LinphoneManager.ensureServiceIsRunning();
                }
            }

            @Override
            public void failure(Request.Result result) {
                ToastUtils.showShort("获取配置文件失败！");
            }
        });
    }

    //获取设置
    private void getSettingInfo() {
        // Sends two requests to the same endpoint: one with no parameters for general settings,
        // and one with call_type 1 for forwarding settings. Their replies may arrive in either
        // order, and each writes its own cache entry.
        HttpTask.startPostRequest(this, "/api/get_setting", null, CallSettingBean.class, new Request.CallBack<CallSettingBean>() {
            @Override
            public void success(Request.Result<CallSettingBean> result) {
                // The log flags are cached in a LogProxy, and the settings are cached too. Only
                // after that are LogUtil.init, local log saving and the log upload called.
                LogProxy logProxy = new LogProxy();
                logProxy.alwaysLog = result.data.alwaysLog;
                logProxy.upload = result.data.upload;
                logProxy.enableLocalLog = result.data.enableLocalLog;
                logProxy.localLogLevel = result.data.localLogLevel;
                CacheUtils.setLogProxy(MainActivity.this, logProxy);
                CacheUtils.setSettingParams(MainActivity.this, result.data);
                LogUtil.init(MainActivity.this);
                startSaveLocalLog();
                BackGroundTaskUtil.uploadLogs();
            }

            @Override
            public void failure(Request.Result result) {
            }
        });
        Map<String, Object> post = new HashMap<>();
        post.put("call_type", 1);
        HttpTask.startPostRequest(this, "/api/get_setting", post, CallSettingBean.class, new Request.CallBack<CallSettingBean>() {
            @Override
            public void success(Request.Result<CallSettingBean> result) {
                CacheUtils.setForwardSettingParams(MyApplication.getContext(), result.data);
            }

            @Override
            public void failure(Request.Result result) {
                // When the forwarding request fails, these fixed values are cached instead, so a
                // forwarding-settings entry is written whether the request succeeds or fails.
                CallSettingBean callSettingBean = new CallSettingBean();
                callSettingBean.sim_change_mode = 1;
                callSettingBean.simCardType = 0;
                callSettingBean.warning_period = 30;
                callSettingBean.warning_num = 25;
                callSettingBean.sim_warning_enable = 0;
                CacheUtils.setForwardSettingParams(MyApplication.getContext(), callSettingBean);
            }
        });
    }


    private void getUserInfo() {
        // Sends the current uid with tid 0. On success, the "me" object from the reply updates the
        // UserBean singleton in place.
        HashMap<String, Object> post = new HashMap<>();
        post.put("uid", UserBean.getInstance().user_info.uid);
        post.put("tid", 0);
        HttpTask.startPostRequest(this, "/api/user_info", post, Map.class, new Request.CallBack<Map>() {
            @Override
            public void success(Request.Result<Map> result) {
                Map meMap = (Map) result.data.get("me");
                UserBean.getInstance().updateUserInfoWithData(meMap);

            }

            @Override
            public void failure(Request.Result<Map> result) {

            }
        });
    }

    /**
     * Returns the bound tab bar; the value is null after the view binding has been unbound.
     */
    public BottomNavigationViewEx getRootTabbar() {
        return rootTabbar;
    }

    @Override
    public void onBackPressed() {
        exitAfterTwice();
    }

    /**
     * Example: a press at 10 000 ms shows the toast and stores that time. A press at 11 500 ms is
     * within 2 000 ms, so it finishes the activity and ends the process. A press at 12 500 ms
     * would instead show the toast again.
     */
    public void exitAfterTwice() {
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            ToastUtils.showShort("再按一次退出程序");
            exitTime = System.currentTimeMillis();
        } else {
            finish();
            // After finish(), System.exit ends the whole process, not just this activity.
            System.exit(0);
        }
    }


    /**
     * Created only for forced updates when the download starts, and dismissed in onResult.
     */
    private ProgressDialog dialog;

    /**
     * Downloads the package at versionBean.path, so checkVersion must already have stored a reply.
     * This method is reached only from the update dialog, after the storage permission is granted.
     */
    private void installApp() {

        DownloadImpl
                .getInstance()
                .with(getApplicationContext())
                .url(versionBean.path)
                .setEnableIndicator(true)
                .autoOpenIgnoreMD5()
                .enqueue(new DownloadListenerAdapter() {
                    @DownloadingListener.MainThread
                    @Override
                    public void onStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength, Extra extra) {
                        super.onStart(url, userAgent, contentDisposition, mimetype, contentLength, extra);
                        ToastUtils.showShort("开始下载更新包...");
                        if (versionBean.needUpdate) {
                            dialog = ProgressDialog.showProgress(MainActivity.this);
                        }

                    }

                    @Override
                    public void onProgress(String url, long downloaded, long length, long usedTime) {
                        super.onProgress(url, downloaded, length, usedTime);
                        // Uses float arithmetic; for example, 3 000 000 of 12 000 000 bytes gives
                        // 0.25 × 100 = 25.
                        int curr = (int) (downloaded * 1.0f / length * 100);
                        LogUtil.d("progress:" + curr + " url:" + url);
                        if (dialog != null)
                            dialog.setProgress(curr);
                    }

                    @DownloadingListener.MainThread
                    @Override
                    public boolean onResult(Throwable throwable, Uri path, String url, Extra extra) {
                        LogUtil.d(" path:" + path + " url:" + url + " length:" + new File(path.getPath()).length());
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // A failed forced update shows a dialog that back and outside touches
                        // cannot close; its only button exits the app. A failed optional update
                        // only prints the stack trace. A successful download exits the app in
                        // either case.
                        if (throwable != null) {
                            throwable.printStackTrace();

                            if (versionBean.needUpdate) {
                                new XPopup.Builder(MainActivity.this).dismissOnBackPressed(false)
                                        .dismissOnTouchOutside(false)
                                        .asConfirm("提示", "下载失败", "", "退出", new OnConfirmListener() {
                                            @Override
                                            public void onConfirm() {
                                                PageManager.getInstance().appExit(MainActivity.this);
                                            }
                                        }, null, true)
                                        .show();
                            }

                        } else {
                            PageManager.getInstance().appExit(MainActivity.this);
                        }
                        return super.onResult(throwable, path, url, extra);
                    }
                });
    }

    /**
     * Stays null until a version check succeeds, and onResume tests it. A failed check leaves it
     * null, so the next resume tries again.
     */
    private VersionBean versionBean;

    private void checkVersion() {
        HttpTask.startPostRequest(this, "/api/check_app_version", null, VersionBean.class, new Request.CallBack<VersionBean>() {
            @Override
            public void success(Request.Result<VersionBean> result) {
                MainActivity.this.versionBean = result.data;
                String verName = DeviceUtils.getVerName(MainActivity.this);
                int code = DeviceUtils.compareVersion(versionBean.version, verName);
                // The update dialog is shown only when compareVersion(server version, installed
                // version name) returns 1.
                if (code == 1) {

                    // For a forced update (needUpdate true), the dialog does not auto-dismiss,
                    // ignores outside touches, consumes the back press, and hides the cancel
                    // button. For an optional update it behaves as a normal dialog.
                    new XPopup.Builder(MainActivity.this)
                            .autoDismiss(!versionBean.needUpdate)
                            .dismissOnTouchOutside(!versionBean.needUpdate)
                            .setPopupCallback(new SimpleCallback() {
                                @Override
                                public boolean onBackPressed(BasePopupView popupView) {
                                    return versionBean.needUpdate;
                                }
                                @Override
                                public void onDismiss(BasePopupView popupView) {
                                }
                            }).asConfirm("更新提示", versionBean.note, "取消", "立即更新",
                            new OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    // Asks for the storage write permission through an explanatory
                                    // interceptor; the download starts only when every requested
                                    // permission is granted.
                                    XXPermissions.with(MainActivity.this)
                                            .permission(FileUtils.getWriteStoragePermissionStr())
                                            .interceptor(new PermissionInterceptor("提示", "在线更新应用程序需要获取手机'外部存储读写权限'"))
                                            .request(new OnPermissionCallback() {
                                                @Override
                                                public void onGranted(List<String> permissions, boolean all) {
                                                    if (all) {
                                                        installApp();
                                                    }
                                                }

                                                @Override
                                                public void onDenied(List<String> permissions, boolean never) {
                                                    // result.data is the same object stored in
                                                    // versionBean. If a forced update is denied
                                                    // permission, the user gets a dialog whose only
                                                    // button exits the app; an optional update only
                                                    // shows a toast.
                                                    if (result.data.needUpdate) {
                                                        new XPopup.Builder(MainActivity.this).dismissOnBackPressed(false)
                                                                .dismissOnTouchOutside(false)
                                                                .asConfirm("提示", "缺少相应权限,应用更新失败", null, "退出", new OnConfirmListener() {
                                                                    @Override
                                                                    public void onConfirm() {
                                                                        PageManager.getInstance().appExit(MainActivity.this);
                                                                    }
                                                                }, null, true, R.layout.my_dialog)
                                                                .show();
                                                    }else{
                                                        ToastUtils.showLong("缺少相应权限,应用更新失败");
                                                    }
                                                }
                                            });
                                }
                            }, null, versionBean.needUpdate, R.layout.my_dialog)
                            .show();
                }

            }

            @Override
            public void failure(Request.Result result) {
                ToastUtils.showShort(result.msg);
            }
        });
    }

    /**
     * Filled from the version-check reply: note is shown in the dialog, version is compared with
     * the installed version name, and path is the download URL.
     */
    public static class VersionBean {
        public boolean needUpdate;
        public String note;
        public String version;
        public String path;
    }

    /**
     * The picker is skipped only when user_type and bussiness_type are both non-zero. The popup
     * cannot be closed by back, by outside touch, or by auto-dismiss; a selection sends the choice
     * to the server.
     */
    private void chenckUserType() {
        if( UserBean.getInstance().user_info.user_type!=0 &&  UserBean.getInstance().user_info.bussiness_type!=0){
            return;
        }
        UserTypeView userTypeView = new UserTypeView(this);
        userTypeView.setListener(new UserTypeView.ClickListener() {
            @Override
            public void selectOption(int usetype, int businesstype) {
                setUsertype(usetype,businesstype);
            }
        });
        new XPopup.Builder(this)
                .autoDismiss(false)
                .dismissOnTouchOutside(false)
                .setPopupCallback(new SimpleCallback() {
                    @Override
                    public boolean onBackPressed(BasePopupView popupView) {
                        return true;
                    }
                    @Override
                    public void onDismiss(BasePopupView popupView) {
                    }
                }).asCustom(userTypeView).show();
    }

    private void setUsertype(int type,int businesstype) {
        // The local types are changed and archived only after the server accepts them, so a failed
        // request leaves them at 0 and the picker appears again on the next resume.
        Map<String, Object> post = new HashMap<>();
        post.put("user_type", type);
        post.put("bussiness_type", businesstype);
        HttpTask.startPostRequest(this, "/api/choose_user_type", post, Map.class, new Request.CallBack<Map>() {
            @Override
            public void success(Request.Result result) {
                UserBean.getInstance().user_info.user_type = type;
                UserBean.getInstance().user_info.bussiness_type = businesstype;
                UserBean.getInstance().archive();
                // Type 6 is still saved, but it also gets a notice saying the tool does not
                // support that kind of business.
                if(type==6){
                    new XPopup.Builder(MainActivity.this).asConfirm("提示", "电销帮是电销及CRM工具系统，不支持呼死你业务", null, "知道了", new OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                        }
                    }, null, true,R.layout.my_dialog).show();
                }
            }

            @Override
            public void failure(Request.Result result) {
                ToastUtils.showShort(result.msg);
            }
        });
    }

    private void getRecordPath(){
        String path = CacheUtils.getRecodePath(this);
        // The server is asked only when no path is cached or the cached one fails
        // getRecordPathRight, and only if storage permission is already held. A missing or empty
        // "record_path" in the reply leaves the cache as it was.
        if(StringTool.isEmpty(path) || !CacheUtils.getRecordPathRight(this,path)) {
            if(FileUtils.hasManageStoragePermission(this, FileUtils.getWriteStoragePermissionStr())) {
                Map<String, Object> post = new HashMap<>();
                post.put("phone_model", DeviceUtils.getSystemModel());
                HttpTask.startPostRequest(this, "/api/get_record_path", post, Map.class, new Request.CallBack<Map>() {
                    @Override
                    public void success(Request.Result<Map> result) {
                        if (result.data.get("record_path") != null && !StringTool.isEmpty(result.data.get("record_path").toString())) {
                            String path = result.data.get("record_path").toString();
                            CacheUtils.setRecodePath(MainActivity.this, path);
                        }
                    }

                    @Override
                    public void failure(Request.Result<Map> result) {
                        ToastUtils.showShort(result.msg);
                    }
                });
            }
        }
    }

    private void getAreaData(){
        // Nothing is requested until the protocol is agreed. On success, "area_list" is stored as
        // a JSON string; on failure nothing is cached.
        if(!CacheUtils.getProtocolAgree(this)){
            return;
        }
        HttpTask.startPostRequest(this, "/api/get_city_code", null, Map.class, new Request.CallBack<Map>() {
            @Override
            public void success(Request.Result<Map> result) {
                String areadata = JSON.toJSONString(result.data.get("area_list"));
                CacheUtils.saveAreaData(MyApplication.getContext(),areadata);
            }

            @Override
            public void failure(Request.Result result) {
            }
        });
    }

    /**
     * Set as soon as the phone-number sync starts, whatever its outcome, so each activity instance
     * syncs at most once.
     */
    private boolean updatePhone = false;
    private void uploadUserLogs(){
        if(!updatePhone && UserBean.getInstance().isLogin){
            TelCallUtils.getInstense().syncPhoneNumber(this);
            updatePhone = true;
        }
    }


    /**
     * Called from initData and again after settings arrive, so the local log manager is
     * initialised more than once.
     */
    private void startSaveLocalLog(){
        LocalLogManager.getInstance().init(this);
    }

}
