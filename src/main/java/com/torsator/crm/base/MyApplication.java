/*
 * Sets up the process. The static block gives every SmartRefreshLayout a classic header and footer
 * and turns on auto load-more. onCreate stores the singleton, restores the saved user, initializes
 * the utility singletons, selects HTTP environment 0 and registers the LoadSir status views, with
 * loading as the default. Third-party setup runs once through initThird, and onCreate calls it
 * only when the protocol was accepted and a user is logged in. Lifecycle callbacks keep
 * PageManager's activity stack in step and count started activities to post foreground and
 * background events.
 */
package com.torsator.crm.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.torsator.crm.login.model.UserBean;
import com.torsator.crm.netWork.HttpConfig;
import com.torsator.crm.netWork.HttpTask;
import com.torsator.crm.netWork.Request;
import com.torsator.crm.pay.PayTool;
import com.torsator.crm.untils.CacheUtils;
import com.torsator.crm.untils.DeviceUtils;
import com.torsator.crm.untils.EventBusUtils;
import com.torsator.crm.untils.FileUtils;
import com.torsator.crm.untils.PageManager;
import com.torsator.crm.untils.ToastUtils;
import com.torsator.crm.untils.backGroundTask.BackGroundTaskUtil;
import com.torsator.crm.untils.greenDao.DbManager;
import com.torsator.crm.untils.logUtils.LogUtil;
import com.torsator.crm.untils.statusView.EmptyCallback;
import com.torsator.crm.untils.statusView.ErrorCallback;
import com.torsator.crm.untils.statusView.LoadingCallback;
import com.torsator.crm.untils.statusView.TimeoutCallback;
import com.torsator.crm.wxapi.WechatTool;
import com.kingja.loadsir.core.LoadSir;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.HashMap;
import java.util.Map;

public class MyApplication extends Application {

    /**
     * Set in onCreate; getContext throws a NullPointerException if it is called before then.
     */
    private static MyApplication application;
    /**
     * Number of activities between onStart and onStop; when it drops to zero the app counts as
     * backgrounded.
     */
    private int activityAount = 0;
    public boolean isRunInBackground = false;

    static {
        //设置全局的Header构建器
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> {
            return new ClassicsHeader(context);
        });
        //设置全局的Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> {
            //指定为经典Footer
            return (ClassicsFooter) new ClassicsFooter(context).setFinishDuration(0);
        });
        SmartRefreshLayout.setDefaultRefreshInitializer((context, layout) -> {
            //自动加载
            layout.setEnableAutoLoadMore(true);
        });
    }

    public static MyApplication getInstance() {
        return application;
    }

    public static Context getContext() {
        return getInstance().getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before anything else, so code run from here on can use getInstance.
        application = this;
        // Restores the user before the isLogin check at the end of onCreate reads it.
        UserBean.getInstance().unArchive();
        LogUtil.init(this);
        FileUtils.init(this);//初始化文件工具类
        DbManager.init(this);//初始化数据库
        ToastUtils.init(this);
        HttpConfig.getInstance().setEvironment(0);

        initActivityLifecycleCallbacks();
        // LoadingCallback stays on screen by default until a page switches state, as
        // BaseWebviewActivity does on page finish and on SSL error.
        LoadSir.beginBuilder()
                .addCallback(new ErrorCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new LoadingCallback())
                .addCallback(new TimeoutCallback())
                .setDefaultCallback(LoadingCallback.class)
                .commit();

        if (CacheUtils.getProtocolAgree(this) && UserBean.getInstance().isLogin) {
            initThird();
        }

    }

    /**
     * Makes initThird do its work only on the first call, whether from onCreate or from elsewhere.
     */
    private boolean thirdInit = false;

    public void initThird() {
        if (thirdInit) return;
        thirdInit = true;
        // Only this call runs on the calling thread; the rest runs in order on a new background
        // thread.
        BackGroundTaskUtil.getInstance().init();
        Thread thread = new Thread(() -> {
            CacheUtils.cleanRecordFile();
            initUM();
            PayTool.init(MyApplication.this);
            appStartCount();
            initMap();
        });
        thread.start();
    }

    private void initActivityLifecycleCallbacks(){
        this.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Every created activity goes onto PageManager's stack and leaves it again in
                // onActivityDestroyed.
                PageManager.getInstance().addActivity(activity);
                LogUtil.d(activity.getClass().getName() + "--------onActivityCreated-------");
            }

            @Override
            public void onActivityStarted(Activity activity) {
                LogUtil.d(activity.getClass().getName() + "--------onActivityStarted-------");
                // Example: A starts (1) and opens B. B starts (2) before A stops (1). Pressing
                // home stops B (0), so leaveApp posts background, and the next start calls
                // back2App.
                activityAount ++;
                if (isRunInBackground){
                    MyApplication.this.back2App(activity);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                LogUtil.d(activity.getClass().getName() + "--------onActivityResumed-------");
            }

            @Override
            public void onActivityPaused(Activity activity) {
                LogUtil.d(activity.getClass().getName() + "--------onActivityPaused-------");
            }

            @Override
            public void onActivityStopped(Activity activity) {
                LogUtil.d(activity.getClass().getName() + "--------onActivityStopped-------");
                activityAount --;
                if (activityAount == 0){
                    MyApplication.this.leaveApp(activity);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                LogUtil.d(activity.getClass().getName() + "--------onActivitySaveInstanceState-------");
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                LogUtil.d(activity.getClass().getName() + "--------onDestroy-------");
                // Hands the destroyed activity to PageManager so its stack drops it.
                PageManager.getInstance().finishActivity(activity);
            }
        });
    }

    private void initMap() {
    }

    private void initUM() {
        initWechat();

    }

    private void initWechat() {
        WechatTool.init(this.getContext()).registWx();
    }

    /**
     * Runs only for logged-in users. Each device field is sent only when it is non-null,
     * phone_imei is always sent empty, and the current activity serves as the request context.
     */
    public void uploadPushToken(){
        if (UserBean.getInstance().isLogin){
            Map map = new HashMap();
            String pushToken = UserBean.getInstance().pushToken;
            String deviceVersion = DeviceUtils.getSystemVersion();
            String deviceModel = DeviceUtils.getSystemModel();
            String deviceBrand = DeviceUtils.getDeviceBrand();

            if (pushToken!=null)
            map.put("device_token", UserBean.getInstance().pushToken);
            if (deviceVersion!=null)
            map.put("phone_version", deviceVersion);
            if (deviceModel!=null)
            map.put("phone_model", deviceModel);
            if (deviceBrand!=null)
            map.put("phone_maker",deviceBrand);
            map.put("phone_imei", "");

            HttpTask.startPostRequest(PageManager.getInstance().currentActivity(), "/api/update_device_token", map, Map.class, new Request.CallBack<Map>() {
                @Override
                public void success(Request.Result result) {
                    LogUtil.d("----上传pushtoken成功----");
                }

                @Override
                public void failure(Request.Result result) {
                    LogUtil.e("----上传pushtoken失败----"+result.msg,null);
                }
            });
        }
    }

    private void back2App(Activity activity){
        isRunInBackground = false;
        LogUtil.d("应用进入前台");
        // Foreground and background events share code 118, and subscribers tell them apart by the
        // string payload.
        EventBusUtils.EventMessage<String> event = new EventBusUtils.EventMessage<String>("foreground", 118);
        EventBusUtils.post(event);
    }

    private void leaveApp(Activity activity){
        isRunInBackground = true;
        LogUtil.d("应用进入后台");
        EventBusUtils.EventMessage<String> event = new EventBusUtils.EventMessage<String>("background", 118);
        EventBusUtils.post(event);
    }


    private void appStartCount() {//上报启动次数
        HttpTask.startPostRequest(null, "/api/app_start_count", null, Map.class, new Request.CallBack<Map>() {

            @Override
            public void failure(Request.Result<Map> result) {

            }

            @Override
            public void success(Request.Result<Map> result) {
            }

        });
    }
}
