/*
 * Places an outgoing call for a PhoneNumberBean by the method that the cached call type selects: 0
 * dials through the system dialer with an optional SIM-slot choice, 1 starts a SIP call through
 * Linphone, 3 asks the server to place it, 4 binds a relay number and dials that, and 5 sends a
 * forwarding set-up code and dials a SIM number after a wait. The public callPhone runs a
 * blacklist gate, a recording-folder gate for type 0 and a permission gate, re-entering itself
 * after each asynchronous answer, and the private callPhone then dispatches by type. One shared
 * instance holds the current callBean, isFollow, the SIM slot and the pending callback, and each
 * new call overwrites them. beginMonitorPhoneState stamps and saves the bean and arms a
 * five-second polling countdown. When TelListener reports the end, a callback computes the
 * duration, saves the bean and reports through a follow-up upload, a caller hook or event 886.
 */
package com.torsator.crm.service.callService;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.PhoneStateListener;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import com.torsator.crm.R;
import com.torsator.crm.base.MyApplication;
import com.torsator.crm.base.view.WartingPopView;
import com.torsator.crm.call.view.CtcMaskView;
import com.torsator.crm.home.activity.MainActivity;
import com.torsator.crm.home.model.PhoneNumberBean;
import com.torsator.crm.linphone.manager.LinphoneManager;
import com.torsator.crm.linphone.service.LinphoneService;
import com.torsator.crm.linphone.service.ServiceWaitThread;
import com.torsator.crm.linphone.service.ServiceWaitThreadListener;
import com.torsator.crm.login.model.UserBean;
import com.torsator.crm.mine.activity.BlackNameActivity;
import com.torsator.crm.mine.activity.BuyActivity;
import com.torsator.crm.mine.activity.CallSetingActivity;
import com.torsator.crm.mine.activity.RecordSettingActivity;
import com.torsator.crm.mine.model.CallSettingBean;
import com.torsator.crm.netWork.HttpTask;
import com.torsator.crm.netWork.Request;
import com.torsator.crm.untils.CacheUtils;
import com.torsator.crm.untils.CountDownUtils;
import com.torsator.crm.untils.DateTimeUtils;
import com.torsator.crm.untils.EventBusUtils;
import com.torsator.crm.untils.FileUtils;
import com.torsator.crm.untils.PageManager;
import com.torsator.crm.untils.PermissionInterceptor;
import com.torsator.crm.untils.ReflectTool;
import com.torsator.crm.untils.StringTool;
import com.torsator.crm.untils.ToastUtils;
import com.torsator.crm.untils.UploadProcessView;
import com.torsator.crm.untils.backGroundTask.BackGroundTaskUtil;
import com.torsator.crm.untils.greenDao.DbManager;
import com.torsator.crm.untils.logUtils.LogUtil;
import com.alibaba.fastjson.JSON;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.SimpleCallback;

import crm.datasave.dao.PhoneNumberBeanDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Singleton reached through getInstense. It implements ServiceWaitThreadListener so that a
 * ServiceWaitThread can call onServiceReady once the Linphone service runs, which then starts the
 * SIP call for the current callBean.
 */
public class TelCallUtils implements ServiceWaitThreadListener {
    /**
     * SIM slot index, 0 or 1, used by sim_change_mode 2 and 3. It flips between 0 and 1 when the
     * switch condition is met and is kept from one call to the next because the instance is
     * shared.
     */
    private int simCard=0;
    /**
     * When true, a system-dialer call first checks that the auto-record folder holds recordings.
     * It is set false when the user chooses to keep dialing in that prompt, and set back to true
     * when a type 0 call ends.
     */
    public boolean checkRcord=true;
    /**
     * 拨号请求码
     */
    public static final int REQUEST_CALL_PERMISSION = 10111;
    private static String[] CALLS_STATE = {
            Manifest.permission.READ_PHONE_STATE,
            FileUtils.getWriteStoragePermissionStr(),
            Manifest.permission.RECORD_AUDIO,
    };
    /**
     * Extra keys that all receive the same slot index in doCallWithType on Android versions before
     * 6.0.
     */
    private static final String[] simSlotName = {"extra_asus_dial_use_dualsim", "com.android.phone.extra.slot", "slot",
            "simslot", "sim_slot", "subscription", "Subscription", "phone", "com.android.phone.DialingMode", "simSlot",
            "slot_id", "simId", "simnum", "phone_type", "slotId", "slotIdx"};
    /**
     * Created lazily by getInstense and never replaced afterwards.
     */
    private static TelCallUtils telCallUtils;
    private PhoneNumberBean callBean;
    private TelListener telListener;
    private CountDownUtils countDownUtils;
    private TelephonyManager manager;
    private CallStatusInterface callStatusInterface;
    private WartingPopView wartingPopView;
    /**
     * Counts down the forward interval between sending the forwarding set-up code and dialing the
     * SIM number. A new forwarding call cancels any countdown still running.
     */
    private CountDownUtils forwardCountDown;
    /**
     * Slot used by the previous forwarding set-up, or -1 before the first one. When a call changes
     * slot, forwarding is cancelled and the call is retried after the interval.
     */
    private int lastCallForwardingCardType=-1;
    /**
     * One-shot completion hook passed to the four-argument callPhone. The call-end callback
     * invokes it and then clears it.
     */
    public interface CallStatusInterface{
         void onFinish();
    }
    /**
     * Builds the countdown, telephony listener and call-state registration on the main looper,
     * at once when already on it, otherwise in a posted task, so none of them exist until that
     * task runs; the listener callback always acts on the
     * current callBean, which must be set before any call ends.
     */
    private TelCallUtils() {
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable init = () -> {
            if (countDownUtils == null) {
                // 5000 ms in total with 1000 ms ticks, so five seconds after monitoring starts,
                // the finish handler asks TelListener for the SIM recording path.
                countDownUtils = new CountDownUtils(5000, 1000);
                countDownUtils.setListener(new CountDownUtils.TimerListener() {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        //5秒后尝试获取录音路径
                        telListener.getSimRecordPath();
                        // While no path is set and recording is still on, or the call type is 3,
                        // the countdown restarts. Polling therefore repeats every five seconds
                        // until a path appears or stopMonitorPhoneState turns recording off.
                        if (StringTool.isEmpty(callBean.getRecordPath())){
                            if (telListener.getRecordState()||getCallType()==3){
                                countDownUtils.startCountting();
                            }
                        }
                    }
                });
            }

            if (manager == null) {
                manager = (TelephonyManager) MyApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            }
            if (telListener == null) {
                telListener = new TelListener();
            }
            // Recording is off until beginMonitorPhoneState turns it on for a call.
            telListener.setRecordState(false);
            // Runs when TelListener reports that the call ended. It marks callBean as no longer
            // calling (2), clears telx and stops monitoring, then fills fields by the call type
            // stored on the bean rather than the current cached type.
            telListener.setCallStatusBack(new TelListener.CallStatusBack() {
                @Override
                public void recordFinishd(String path) {
                    callBean.setCalling(2);
                    telx=null;
                    getInstense().stopMonitorPhoneState();
                    if(callBean.getCallType()==0){
                        checkRcord=true;
                        long startTime = callBean.getCall_timestamp();
                        long endTime = DateTimeUtils.getTimeStamp();
                        // Whole seconds, with the timestamps taken as milliseconds. For example, a
                        // start of 1,000,000 and an end of 1,012,500 give 12 s and call_status 1,
                        // while an end within the same second gives 0 and call_status 2.
                        int call_period = (int) ((endTime - startTime) / 1000);
                        callBean.setCall_period(call_period);
                        if (call_period > 0) {
                            callBean.setCall_status(1);
                        } else {
                            callBean.setCall_status(2);
                        }

                        // Times from the system call log are applied later, through a delayed
                        // background task.
                        updateCallTimesFromCallLog();
                    }else if(callBean.getCallType()==4){
                        // Type 4 records no duration here and only marks progress.
                        callBean.setProgress(1);
                    }else if(callBean.getCallType()==5){
                        long startTime = callBean.getCall_timestamp();
                        long endTime = DateTimeUtils.getTimeStamp();
                        int call_period = (int) ((endTime - startTime) / 1000);
                        callBean.setCall_period(call_period);

                        if (call_period > 0) {
                            callBean.setCall_status(1);
                        } else {
                            callBean.setCall_status(2);
                        }
                        callBean.setProgress(1);
                    }
                    // Saved only after the per-type fields are set, so the stored row carries the
                    // final status.
                    updateDb();
                    // Follow-up calls report through uploadFollowStatus; a one-shot caller
                    // callback is used and cleared either way, and only without both is event
                    // 886 posted.
                    if (isFollow){
                        uploadFollowStatus();
                    }
                    if (callStatusInterface!=null){
                        callStatusInterface.onFinish();
                        callStatusInterface=null;
                    }else if (!isFollow){
                        EventBusUtils.post(new EventBusUtils.EventMessage(
                                (Object) callBean, 886));
                    }

                }
            });
            // From this point the listener receives call-state changes through the shared
            // TelephonyManager for as long as the singleton lives.
            manager.listen(telListener, PhoneStateListener.LISTEN_CALL_STATE);
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            init.run();
        } else {
            handler.post(init);
        }
    }

    public TelListener getTelListener() {
        return telListener;
    }

    public PhoneNumberBean getCallBean() {
        return callBean;
    }

    /**
     * True only when both READ_PHONE_STATE and CALL_PHONE are granted. A null context yields
     * false.
     */
    public static boolean verifyCallStatus(Context mContext) {
        if (mContext == null) {
            return false;
        }
        return XXPermissions.isGranted(mContext, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE);
    }
    /**
     * Number of active subscriptions, where 0 means it has not been read yet. A value of 1 stops
     * slot switching in modes 2 and 3.
     */
    public static int simCount=0;
    /**
     * Requests READ_PHONE_STATE behind an explanatory interceptor and stores the active
     * subscription count in simCount only when permission is granted. The request is asynchronous
     * and does not resume any pending call.
     */
    public static void checkSimcardCount(Activity activity){
        XXPermissions.with(activity).permission(Manifest.permission.READ_PHONE_STATE)
                .interceptor(
                        new PermissionInterceptor("提示","需要获取'电话管理'权限，用于检测当前设备是否支持外呼双卡切换功能")
                )
                .request(new OnPermissionCallback() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        TelephonyManager telephonyManager = (TelephonyManager) MyApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE);
                        SubscriptionManager sManager;
                        sManager = SubscriptionManager.from(activity);
                        simCount = sManager.getActiveSubscriptionInfoCount();
                        LogUtil.d("当前手机卡数量为："+simCount);
                    }
                });
    }
    /**
     * Dialog that cannot be dismissed by outside taps, and whose back press is consumed. Confirm
     * opens RecordSettingActivity without dialing, and the cancel button, labelled to keep
     * dialing, runs cancelListener.
     */
    private void checkRecordPathRight(Activity activity, OnCancelListener cancelListener){
        new XPopup.Builder(activity)
                .dismissOnTouchOutside(false)
                .setPopupCallback(new SimpleCallback() {
                    @Override
                    public void onDismiss(BasePopupView popupView) {

                    }
                    @Override
                    public boolean onBackPressed(BasePopupView popupView) {
                        return true;
                    }
                })
                .asConfirm("未找到录音文件",
                        "1.未找到录音文件,请正确配置录音目录;\n2.参考【如何配置】或者联系客服支持;\n3.未正确配前请【关闭自动录音】功能",
                        "继续拨打", "配置录音目录",
                        new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                PageManager.getInstance().startActivity(RecordSettingActivity.class);
                            }
                        }, new OnCancelListener() {
                            @Override
                            public void onCancel() {
                                cancelListener.onCancel();
                            }
                        }, false, R.layout.alert_call_remind)
                .show();
    }
    /**
     * Synchronized lazy creation. When it is first called off the main thread, the returned
     * instance still has its init pending on the main looper.
     */
    public static synchronized TelCallUtils getInstense() {
        if (telCallUtils == null) {
            telCallUtils = new TelCallUtils();

        }
        return telCallUtils;
    }

    /**
     * Upsert keyed on Phone_id plus Tid: an existing matching row is updated, otherwise the bean
     * is inserted. Any exception is only logged, so callers get no failure signal.
     */
    public void updateDb(PhoneNumberBean bean){
        try {
            long call_id = DbManager.queryConditionCount(PhoneNumberBean.class,
                    PhoneNumberBeanDao.Properties.Phone_id.eq(bean.getPhone_id()),
                    PhoneNumberBeanDao.Properties.Tid.eq(bean.getTid()));
            if (call_id > 0) {
                DbManager.update(bean);
            } else {
                DbManager.getDaoSession().getPhoneNumberBeanDao().insert(bean);
            }
        }catch (Exception e){
            LogUtil.e(e.getLocalizedMessage(), null);
            e.printStackTrace();
        }
    }
    /**
     * Saves the current callBean through the keyed upsert.
     */
    public void updateDb() {
        updateDb(callBean);
    }

    /**
     * new Handler() binds to the calling thread's looper, so this must run on a looper thread.
     * After five seconds it schedules the background call-time update.
     */
    private void updateCallTimesFromCallLog() {
        //获取通话记录
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                BackGroundTaskUtil.getInstance().scheduleCallTimeUpdate();
            }
        }, 5000);

    }

    /**
     * Starts tracking a call. Types 0, 4 and 5 turn recording on and poll, type 3 polls with
     * recording off, and any other type does neither. It then stamps callBean as calling with
     * op_status 3 and the current user id, and saves it, so callBean must already be set.
     */
    private void beginMonitorPhoneState() {
        if (getCallType() == 0 || getCallType() == 4 || getCallType()== 5) {
            //是否录音设置为TRUE
            telListener.setRecordState(true);
            // Cancelling before starting restarts the five-second window instead of stacking
            // timers.
            countDownUtils.cancleCountting();
            countDownUtils.startCountting();
        } else if (getCallType() == 3) {
            telListener.setRecordState(false);
            countDownUtils.cancleCountting();
            countDownUtils.startCountting();
        }else{
            telListener.setRecordState(false);
        }

        //更新呼叫状态
        callBean.setCall_status(2);
        callBean.setCalling(1);
        callBean.setCall_time(DateTimeUtils.getDateStrLong());
        callBean.setCall_timestamp(DateTimeUtils.getTimeStamp());
        callBean.setOp_status(3);
        callBean.setUid(UserBean.getInstance().user_info.uid+"");
        // Follow-up calls get new Phone_id and Tid values from the current timestamp, so updateDb
        // inserts a separate row. fromType 1 is what later allows uploadFollowStatus to report it.
        if (isFollow){
            callBean.setFromType(1);
            callBean.setPhone_id(DateTimeUtils.getTimeStamp()+"");
            callBean.setTid(DateTimeUtils.getTimeStamp()+"");
        }
        updateDb();
    }

    /**
     * Turns recording state off, stops recording in TelListener and cancels the polling countdown.
     * The call-end callback calls it through getInstense.
     */
    public void stopMonitorPhoneState() {
        telListener.setRecordState(false);
        telListener.stopRecord();
        countDownUtils.cancleCountting();

    }

    /**
     * Chooses a SIM slot by sim_change_mode and dials through the five-argument callPhone with
     * counting on. Without READ_PHONE_STATE it only requests the permission and returns, so no
     * call is placed.
     */
    private void checkCallSetting(Activity activity, PhoneNumberBean numberBean, CallSettingBean callSettingBean) {
        //查看是否授权
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            checkSimcardCount(activity);
            return;
        }

        // A count of 0 means simCount was never read, and permission is now known to be granted,
        // so it is read directly.
        if (simCount == 0) {
            TelephonyManager telephonyManager = (TelephonyManager) MyApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            SubscriptionManager sManager;
            sManager = SubscriptionManager.from(MyApplication.getContext());
            simCount = sManager.getActiveSubscriptionInfoCount();
        }
        LogUtil.d("当前手机卡数量为："+simCount);
        // Mode 1 always uses the configured simCardType. When the frequency check reports the
        // limit exceeded, a confirm dialog gates the call, and confirming resets the counters
        // before dialing.
        if (callSettingBean.sim_change_mode == 1) {
            //频率预警
            if (callSettingBean.sim_warning_enable == 1) {

                CallTimesRecord.getInstanse().startFreqRecord(callSettingBean);
                if (CallTimesRecord.getInstanse().checkHanldOut(callSettingBean)){
                    new XPopup.Builder(activity)
                            .asConfirm("警告", "当前呼叫频率已超出频率预警设置，是否继续拨号", null, null, new OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    CallTimesRecord.getInstanse().resetData();
                                    callPhone(activity, numberBean, callSettingBean.simCardType, true,false);

                                }
                            },null,
                                    false,R.layout.my_dialog)

                            .show();

                }else{
                    callPhone(activity, numberBean, callSettingBean.simCardType, true,false);
                }
            }
        } else if (callSettingBean.sim_change_mode == 2) {
            // Mode 2 switches slot after a number of calls. With sim_change_call_num 10, once ten
            // calls are counted the next one flips simCard, for example 0 to 1, resets the count
            // and dials on the new slot, unless only one SIM is active.
            CallTimesRecord.getInstanse().cancalTimer();
            if (CallTimesRecord.getInstanse().getCallTimes() >= callSettingBean.sim_change_call_num && simCount!=1) {
                if (simCard == 0) {
                    simCard = 1;
                } else {
                    simCard = 0;
                }
                CallTimesRecord.getInstanse().resetData();
            }
            callPhone(activity, numberBean, simCard,true,false);
        } else if (callSettingBean.sim_change_mode == 3) {
            // Mode 3 flips the slot when checkFreaOut reports the frequency limit exceeded, again
            // only when more than one SIM is active, and then resets the counters.
            CallTimesRecord.getInstanse().startFreqRecord(callSettingBean);
            if (CallTimesRecord.getInstanse().checkFreaOut(callSettingBean) && simCount!=1) {
                if (simCard == 0) {
                    simCard = 1;
                } else {
                    simCard = 0;
                }
                CallTimesRecord.getInstanse().resetData();
            }
            callPhone(activity, numberBean, simCard,true,false);

        }

    }
    /**
     * The hook is stored before the call starts, replacing any earlier hook that was never used.
     */
    public void callPhone(Activity activity,PhoneNumberBean phoneNumberBean,boolean isFollow,CallStatusInterface statusInterface){
        callStatusInterface=statusInterface;
        callPhone(activity,phoneNumberBean, isFollow);
    }
    /**
     * Marks the current call as a follow-up. It changes request parameters (cid, call_type 2),
     * makes beginMonitorPhoneState create new ids, and sends end-of-call reporting to
     * uploadFollowStatus, which clears the flag when its request finishes.
     */
    public boolean isFollow;
    /**
     * Entry point that runs its gates in order and re-enters itself after each asynchronous gate
     * passes: the blacklist, then the record folder for type 0, then permissions. After that it
     * dispatches to the two-argument callPhone.
     */
    public void callPhone(Activity activity,PhoneNumberBean phoneNumberBean,boolean isFollow) {
        if (activity==null){
            return;
        }
        this.isFollow=isFollow;
        // The blacklist gate sets shouldCallNumber only for results 0 and 1, so re-entry skips the
        // gate. Results 2 and 3 end the attempt.
        if (!phoneNumberBean.shouldCallNumber){
            checkBlackNumber(activity, phoneNumberBean, new BlackNumberCallBack() {
                @Override
                public void checkBlackNumberCallBack(int ret) {
                    if (ret==0||ret==1){
                        phoneNumberBean.shouldCallNumber=true;
                        callPhone(activity,phoneNumberBean, isFollow);
                    }
                }
            },true,isFollow);
            return;
        }
        if (getCallType() == 0){
            /**
             *  检测自动录屏目录是否配置，拨打电话前检查录屏目录是否有文件
             *  保护号、网络、sip等方式无需检查
             */
            if (CacheUtils.isAutoRecord(activity)&&checkRcord&&!CacheUtils.getRecordPathRight(activity,CacheUtils.getRecodePath(activity))){
                //录屏选项读取目录未找到录音，提示用户配置录音目录
                checkRecordPathRight(activity, new OnCancelListener() {
                    @Override
                    public void onCancel() {
                        // Turning the check off lets the re-entry go past this gate. It stays off
                        // until a type 0 call ends.
                        checkRcord=false;
                        callPhone(activity, phoneNumberBean,isFollow);
                    }
                });
                return;
            }
        }
        // If either permission is missing, a request is made. On full grant it dispatches straight
        // away, and a partial grant does nothing further.
        if (!verifyCallStatus(activity)) {
            XXPermissions.with(activity).permission(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE)
                    .interceptor(
                            new PermissionInterceptor("权限提示", "APP拨号功能需要获取'系统拨号'和'管理电话'权限。\n\n其中'系统拨号'权限是用于外呼拨号功能\n\n'管理电话'权限是用于获取sim卡状态、双卡外呼切换手机卡，通话结束后标记CRM客户功能\n\n以上两个权限是APP CRM外呼功能所需，查看和修改权限请在【我的】->【权限管理】中进行",
                                    "终止拨打", "继续拨打")
                    )
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            LogUtil.d("获取权限");
                            LogUtil.d(JSON.toJSONString(permissions));
                            if (!all) {

                            } else {
                                TelCallUtils.this.callPhone(activity, phoneNumberBean);
                            }

                        }
                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            LogUtil.d("拒绝权限");
                            LogUtil.d(JSON.toJSONString(permissions));
                            // When both permissions are denied, the CALL_PHONE message is the one
                            // shown.
                            if (permissions.contains(Manifest.permission.CALL_PHONE)) {
                                new XPopup.Builder(activity).asConfirm("提示", "APP未获得'系统拨号'权限，无法进行外呼操作；请提供'系统拨号'权限后再使用该功能或复制号码到手机自带拨号键盘拨号。", null, "知道了", null, null, true, R.layout.my_dialog)
                                        .show();
                            } else if (permissions.contains(Manifest.permission.READ_PHONE_STATE)) {
                                new XPopup.Builder(activity).asConfirm("提示", "APP未获得'管理电话'权限，会造成CRM管理通话状态错误，切换sim卡外呼失败，无法使用CRM外呼功能；请提供'管理电话'权限后再使用该功能或复制号码到手机自带拨号键盘拨号。", null, "知道了", null, null, true, R.layout.my_dialog)
                                        .show();
                            }

                        }
                    });
        } else {
            callPhone(activity, phoneNumberBean);

        }

    }


    /**
     * Writes the cached call type onto the bean and makes the bean the current callBean before
     * branching, so the end callback reads this type.
     */
    private void callPhone(Activity activity,PhoneNumberBean phoneNumberBean) {
        int callType = getCallType();
        phoneNumberBean.setCallType(callType);
        this.callBean = phoneNumberBean;
        if (callType == 0||callType== 5) {
            //获取拨打设置，判断首选那张卡去拨打
            CallSettingBean settingBean = CacheUtils.getSettingParams(MyApplication.getContext());
            // Type 5 takes its SIM settings from the forwarding settings instead.
            if (callType== 5){
                settingBean=CacheUtils.getForwardSettingParams(MyApplication.getContext());
                }
            // No settings, mode 0, or mode 1 with warnings off means no switching strategy. No
            // settings or mode 0 dial with defaultCall true on slot 0, leaving the choice to the
            // system, while mode 1 forces simCardType. None of these paths counts the call.
            if (settingBean == null || settingBean.sim_change_mode == 0||
                    (settingBean.sim_change_mode==1 && settingBean.sim_warning_enable==0) ) {
                int defaultCard;
                boolean isDefault;
                if (settingBean == null || settingBean.sim_change_mode == 0) {
                    defaultCard = 0;
                    isDefault = true;
                } else {
                    isDefault = false;
                    defaultCard = settingBean.simCardType;
                }

                //没有获取到设置时，拨打方式通过系统第一手机卡拨打走无定制逻辑
                if (callType== 5){
                    //开始拨打电话，更新状态
                    beginMonitorPhoneState();
                    //呼叫转移
                    callForwarding(activity, defaultCard, false, isDefault);
                }else if (callType== 0){
                    callPhone(activity, phoneNumberBean, defaultCard, false, isDefault);
                }

                return;
            } else {
                //设置双卡手机拨打，按条件设置拨打电话
                checkCallSetting(activity, phoneNumberBean, settingBean);
                return;
            }

        } else if (callType == 1) {
            // SIP calls need audio recording and storage access. After both are granted, the call
            // starts in onServiceReady, either at once or once ServiceWaitThread sees
            // LinphoneService running.
            String[] permanent = new String[]{Manifest.permission.RECORD_AUDIO,FileUtils.getWriteStoragePermissionStr()};
            XXPermissions.with(activity).permission(permanent)
                    .interceptor(new PermissionInterceptor("权限提示","SIP拨号功能需要获取'系统录音'和'外部存储读写'权限。\n\n其中'系统录音'权限是用于sip通话录音功能\n\n'外部存储读写'权限用于存储用户当前通话状态\n\n以上两个权限是APP SIP外呼功能所需，查看和修改权限请在【我的】->【权限管理】中进行",
                            "终止拨打", "继续拨打"))
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            if (!all) {
                            } else {
                                if (LinphoneService.isReady()) {
                                    onServiceReady();
                                } else {
                                    try{
                                        MyApplication.getContext().startService(
                                                new Intent().setClass(
                                                        activity, LinphoneService.class));
                                        new ServiceWaitThread(TelCallUtils.this).start();
                                    }catch (IllegalStateException e) {
                                        // An IllegalStateException from startService is only
                                        // printed, so no SIP call starts on that attempt.
                                        e.printStackTrace();
                                    }

                                }
                            }
                        }
                    });


        } else if (callType == 3) {
            //调用web拨号
            callBean.setSync_status(2);
            // Server-placed call: the bean is marked sync_status 2 and monitoring starts before
            // the request. The prefix is sent only when non-empty, and the id field depends on
            // isFollow.
            beginMonitorPhoneState();
            Map params = new HashMap();
            String prefix = CacheUtils.getPrefix(activity, getCallType());
            if (!StringTool.isEmpty(prefix))
                params.put("prefix", prefix);
            if (isFollow){
                params.put("call_type", 2);
                params.put("cid", phoneNumberBean.cid);
            }else {
                params.put("call_type", 1);
                params.put("phone_id", phoneNumberBean.getPhone_id());
            }
             // The request goes through the MainActivity instance that PageManager finds, not
             // through the calling activity.
             Activity waddActivity = PageManager.getInstance().getByActivity(MainActivity.class);
            HttpTask.startPostRequest(waddActivity, "/api/post_phone_ctc", params, Map.class, new Request.CallBack<Map>() {
                @Override
                public void success(Request.Result<Map> result) {
                    // Success reports at once, with event 886 or a follow-up upload, then shows a
                    // CtcMaskView that back press cannot close.
                    if (!isFollow) {
                        EventBusUtils.post(new EventBusUtils.EventMessage(
                                (Object) callBean,
                                886));
                    }else {
                        uploadFollowStatus();
                    }
                    new XPopup.Builder(activity)
                            .autoDismiss(false)
                            .dismissOnTouchOutside(false)
                            .setPopupCallback(new SimpleCallback() {
                                @Override
                                public void onDismiss(BasePopupView popupView) {

                                }

                                @Override
                                public boolean onBackPressed(BasePopupView popupView) {
                                    return true;
                                }
                            })
                            .asCustom(new CtcMaskView(activity))
                            .show();
                    ToastUtils.showShort(result.msg);
                }

                @Override
                public void failure(Request.Result<Map> result) {
                    new XPopup.Builder(activity)
                            .asConfirm("提示", result.msg, null, "确定", null, null, true, R.layout.my_dialog)
                            .show();
                    ToastUtils.showShort(result.msg);

                }
            });
        } else if (callType == 4) {
            // Protect-number calls start monitoring only after the bind request succeeds.
            callProtectNumberModle(activity, phoneNumberBean);
        }
    }


    /**
     * 呼叫转移拨号
     * @param activity
     * @param senDCardType
     * @param isTimes
     * @param defaultCall
     */
    private synchronized void callForwarding(Activity activity, int senDCardType, boolean isTimes, boolean defaultCall) {
        // Interval in seconds from the cached settings. It is both the delay before retrying after
        // a slot change and the length of the countdown before dialing.
        int interval= CacheUtils.getForwardTimeInterval(activity);
        // Changing slot from the last forwarding call cancels forwarding, records the new slot and
        // retries this method after the interval. The retry then passes this check because the
        // slot now matches.
        if (lastCallForwardingCardType!=-1&&lastCallForwardingCardType!=senDCardType){
            cancleCallForwarding(activity,senDCardType);
            lastCallForwardingCardType=senDCardType;

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    callForwarding(activity,senDCardType,isTimes,defaultCall);
                }
            },interval*1000);
            return;

        }else{
            lastCallForwardingCardType=senDCardType;
        }

        // Model 2 crosses slots: dialing from slot 0 forwards to the number stored for slot 1, and
        // slot 1 to the number for slot 0. Other models use the same slot's number.
        int model_type= CacheUtils.getCallForwardingModel(activity);
        if(model_type==2){
            if (senDCardType==0){
                simNumber = CacheUtils.getCallForwardingNumber(activity, 1);
            }else{
                simNumber = CacheUtils.getCallForwardingNumber(activity, 0);
            }
        }else {
            simNumber = CacheUtils.getCallForwardingNumber(activity, senDCardType);
        }
                // With no target number the user is offered the settings page and nothing is
                // dialed.
                if (StringTool.isEmpty(simNumber)) {
                    new XPopup.Builder(activity)
                            .asConfirm("提示",
                                    String.format("未设置SIM卡%d号码,请先完善呼叫转移双卡设置或者关闭呼叫转移中双卡转呼呼叫模式",senDCardType+1),
                                    "取消",
                                    "完善设置",
                                    new OnConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            PageManager.getInstance().startActivity(CallSetingActivity.class);
                                        }
                                    }, null, false, R.layout.my_dialog)
                            .show();
                    return;
                }
                // %s is the customer number, and %%23 becomes the literal %23, a URL-encoded '#'.
                // Model 1 or 2 uses the 21 form of the code instead of the 67 form.
                String moushCallUrL=String.format("tel://**67*%s%%23",callBean.getPhone_number());
                String callSenderUrl=moushCallUrL;


                if(model_type==1||model_type ==2){
                    callSenderUrl=String.format("tel://**21*%s%%23",callBean.getPhone_number());
                }
                


                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(callSenderUrl));
                // Model 2 sends the set-up code from the opposite slot. For example, with
                // senDCardType 0 the code goes out on slot 1, and after the countdown slot 0 dials
                // slot 1's own number.
                if (!defaultCall) {
                    if (model_type==2){
                        if (senDCardType==0){
                            doCallWithType(activity, intent, 1);
                        }else{
                            doCallWithType(activity, intent, 0);
                        }
                    }
                    else
                    doCallWithType(activity, intent, senDCardType);

                } else {
                    activity.startActivity(intent);
                }

                // Any waiting popup still shown is dismissed before the field is replaced.
                if (wartingPopView != null && wartingPopView.isShow()) {
                    wartingPopView.dismiss();
                }
                wartingPopView = new WartingPopView(activity);
                new XPopup.Builder(activity)
                        .autoDismiss(false)
                        .dismissOnTouchOutside(false)
                        .setPopupCallback(new SimpleCallback() {
                            @Override
                            public void onDismiss(BasePopupView popupView) {

                            }

                            @Override
                            public boolean onBackPressed(BasePopupView popupView) {
                                return true;
                            }
                        })
                        .asCustom(wartingPopView)
                        .show();
                if (forwardCountDown != null) {
                    forwardCountDown.cancleCountting();
                }
                // Ticks every second, and the label shows millisUntilFinished / 1000 in whole
                // seconds, so 4,999 ms shows as 4.
                forwardCountDown = new CountDownUtils(interval * 1000, 1000);
                forwardCountDown.setListener(new CountDownUtils.TimerListener() {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (wartingPopView != null && wartingPopView.label != null) {
                            wartingPopView.label.setText(String.format("设置呼叫转移中%d秒...", millisUntilFinished / 1000));
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (wartingPopView != null) {
                            wartingPopView.dismiss();
                        }
                        //实际要拨打的手机号码
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + simNumber));
                        // After the wait, the SIM number is dialed from senDCardType itself, which
                        // is not crossed for model 2, and the call is counted when isTimes is set.
                        if (!defaultCall) {
                            doCallWithType(activity, intent, senDCardType);
                        } else {
                            activity.startActivity(intent);
                        }
                        if (isTimes) {
                            int callTime = CallTimesRecord.getInstanse().getCallTimes();
                            CallTimesRecord.getInstanse().setCallTimes(callTime + 1);
                        }
                    }
                });
                forwardCountDown.startCountting();

    }

    /**
     * Starts callIntent as a new task on slot type, where 0 logs as SIM 1 and any other value as
     * SIM 2. On Android 6.0 and later it adds a PhoneAccountHandle when one matches, otherwise the
     * intent starts without one. Earlier versions put vendor slot extras on the intent instead.
     */
    private static void doCallWithType(Activity activity, Intent callIntent, int type) {
        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (type == 0) {
            LogUtil.d("=======当前拨打SIM卡为：1=======");
        } else{
            LogUtil.d("=======当前拨打SIM卡为：2=======");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean b = setDefaultSimCardForCall(activity, callIntent, type);
            LogUtil.d("设置拨号状态"+b);
        } else {
                    callIntent.putExtra("com.android.phone.force.slot", true);
                    callIntent.putExtra("Cdma_Supp", true);
                    //Add all slots here, according to device.
                    //搜索相应的要用到的域
                    for (String s : simSlotName)
                        callIntent.putExtra(s, type);
        }
        activity.startActivity(callIntent);

    }


    /**
     * 针对android 6.0 及以上设置默认卡方法
     *
     * @param context
     * @param intent
     * @param type:0,1
     */
    private static boolean setDefaultSimCardForCall(Activity context, Intent intent, int type) {
        // Only slots 0 and 1 are accepted. Anything else returns false, so the caller starts the
        // intent without an account.
        if (type != 0 && type != 1) {
            return false;
        }
        try {
            SubscriptionManager subscriptionManager = context.getSystemService(SubscriptionManager.class);
            TelephonyManager telephonyManager = context.getSystemService(TelephonyManager.class);
            TelecomManager telecomManager = context.getSystemService(TelecomManager.class);
            @SuppressLint("MissingPermission")
            List<PhoneAccountHandle> phoneAccountHandleList = telecomManager.getCallCapablePhoneAccounts();
            // Maps the slot index to its subscription id, then looks for the call-capable account
            // whose subscription id, read by reflection through getSubIdForPhoneAccount, matches
            // it. No active subscription in the slot gives false.
            SubscriptionInfo subInfo = subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(type);

            if(subInfo == null){
                return false;
            }
            int subId = subInfo.getSubscriptionId();
            for (int i = 0; i < phoneAccountHandleList.size(); i++) {
                PhoneAccount phoneAccount = telecomManager.getPhoneAccount(phoneAccountHandleList.get(i));
                int subid = (int) ReflectTool.CallMethod(telephonyManager, "getSubIdForPhoneAccount",
                        PhoneAccount.class, phoneAccount);
                if (subId == subid) {
                    intent.putExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, phoneAccountHandleList.get(i));
                    return true;
                }
            }

        } catch (Exception e) {
            // Any failure, including a reflection error, falls through to false, and the call
            // still starts without an account hint.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Requests phone permissions, then sends the cancel code for the current forwarding model, in
     * which the %23 sequences are URL-encoded '#'. Model 1 or 2 uses the 21 form, and model 2
     * sends it from the slot opposite defaultType, matching where callForwarding set it up. Denial
     * does nothing.
     */
    public static void cancleCallForwarding(Activity activity, int defaultType) {

        String[] permanent = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE};
        XXPermissions.with(activity).permission(permanent)
                .interceptor(new PermissionInterceptor("提示", "设置呼叫转移功能需要获取'系统外呼'、'管理电话'权限"))
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (!all) {
                        } else {

                            Intent intent;
                            int model_type=CacheUtils.getCallForwardingModel(activity);
                            intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel://%23%2367%23"));

                            if(model_type==1||model_type==2) {
                                intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel://%23%2321%23"));
                            }
                            if(model_type==2) {

                                if (defaultType == 0 ) {
                                    doCallWithType(activity, intent, 1);
                                } else {
                                    doCallWithType(activity, intent, 0);
                                }
                            }else{
                                doCallWithType(activity, intent, defaultType);
                            }


                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {

                    }
                });

    }

    /**
     * 取消呼叫转移，轮询取消双卡的呼叫转移
     *
     * @param activity
     * @param com
     */
    public static void cancleCallForwarding(Activity activity, ServiceWaitThreadListener com) {

        // Slot 0 is cancelled at once. Slot 1 is cancelled only when it has a stored number, after
        // the forward interval, and com is notified after the last cancel request.
        cancleCallForwarding(activity, 0);
        if (!StringTool.isEmpty(CacheUtils.getCallForwardingNumber(activity, 1))) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    cancleCallForwarding(activity, 1);
                    if (com != null) {
                        com.onServiceReady();
                    }
                }

            }, CacheUtils.getForwardTimeInterval(activity)*1000);


        } else {
            if (com != null) {
                com.onServiceReady();
            }
        }

    }


    /**
     * Relay number returned by the bind request for protect-number calls. It is cleared when the
     * call ends.
     */
    public String telx;
    /**
     * 系统拨打电话
     *
     * @param activity
     * @param phoneNumberBean :拨打的号码
     * @param senDCardType  :即将要拨打的手机卡的type：0，1
     * @param isTimes       ：是否要计次，TRUE：需要计次
     * @param defaultCall   ：默认的呼叫，是否启用拨号策略
     */
   public String simNumber;
    /**
     * Dials with the slot already chosen. Types other than 0 and 5 do nothing beyond starting
     * monitoring.
     */
    private void callPhone(Activity activity, PhoneNumberBean phoneNumberBean, int senDCardType, boolean isTimes, boolean defaultCall) {

        this.callBean = phoneNumberBean;
        // Monitoring starts before the intent fires, so the start timestamp is taken before
        // dialing.
        beginMonitorPhoneState();
        int callType = getCallType();
        if (callType == 5) {
            //呼叫转移逻辑
            callForwarding(activity, senDCardType, isTimes, defaultCall);
        } else if (callType == 0) {
            String uri = "tel:" + callBean.getPhone_number();
            String prefix = CacheUtils.getPrefix(activity, callType);
            //当前拨号手机sim卡为第二卡时，选取第二sim卡的拨号前缀
            if (senDCardType == 1) {
                prefix = CacheUtils.getPrefix(activity, callType, 2);
            }
            // For example, prefix "9" and number "5551234" give "tel:95551234". An empty prefix
            // leaves the plain number.
            if (!StringTool.isEmpty(prefix)) {
                uri = "tel:" + prefix + callBean.getPhone_number();
            }
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(uri));
            // A true defaultCall leaves the SIM choice to the system, otherwise the slot is forced
            // through doCallWithType.
            if (!defaultCall)
                doCallWithType(activity, intent, senDCardType);
            else {
                activity.startActivity(intent); //拨打电话
            }

            // Counted calls drive the call-count switching in mode 2.
            if (isTimes) {
                int callTime = CallTimesRecord.getInstanse().getCallTimes();
                CallTimesRecord.getInstanse().setCallTimes(callTime + 1);
            }

        }

    }

    /**
     * 保护号拨打
     *
     * @param activity
     * @param bean
     */

    private void callProtectNumberModle(Activity activity, PhoneNumberBean bean) {
        //根据参数设置，主动拨打拨打给保护号码
        Map params;
        // Follow-up calls first post a follow note to obtain a follow_id, which becomes call_id in
        // the bind request with call_type 2. Plain calls use phone_id with call_type 1.
        if (isFollow){
            params = new HashMap<>();
            params.put("cid", callBean.cid);
            HttpTask.startPostRequest(activity, "/api/set_follow_note", params, Map.class, new Request.CallBack<Map>() {
                @Override
                public void success(Request.Result<Map> result) {
                    LogUtil.d("============新增跟进记录==========");
                    callBean.setSync_status(2);
                    if (result.data.get("follow_id")!=null){
                        callBean.setFollow_id(result.data.get("follow_id").toString());
                    }

                    String protectNumber = CacheUtils.getProtectNumber(activity, CacheUtils.getProtectType(activity));
                    Map params = new HashMap();
                    params.put("call_id", callBean.getFollow_id());
                    params.put("called_number", callBean.getPhone_number());
                    params.put("caller_number", protectNumber);
                    params.put("call_type", 2);
                    beganProtectNumberCall(activity, params);
                }
                @Override
                public void failure(Request.Result<Map> result) {
                    // On failure no call is placed and isFollow is cleared.
                    isFollow=false;
                }
            });

        }else{
            String protectNumber = CacheUtils.getProtectNumber(activity, CacheUtils.getProtectType(activity));
            params = new HashMap();
            params.put("call_id", callBean.getPhone_id());
            params.put("called_number", callBean.getPhone_number());
            params.put("caller_number", protectNumber);
            params.put("call_type", 1);
            beganProtectNumberCall(activity, params);
        }


    }

    /**
     * Binds the call to a relay number. On success it marks sync_status 2, starts monitoring and
     * dials tel_x from the slot that the protect type gives. Code 838 offers the recharge page,
     * and any other failure shows the message.
     */
    private void beganProtectNumberCall(Activity activity, Map params) {
        HttpTask.startPostRequest(activity, "/api/bind_axb_phone", params, Map.class, new Request.CallBack<Map>() {
            @Override
            public void success(Request.Result<Map> result) {
                callBean.setSync_status(2);
                beginMonitorPhoneState();
                telx=result.data.get("tel_x").toString();
                //实际要拨打的手机号码

                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telx));
                doCallWithType(activity, intent, CacheUtils.getProtectType(activity));
            }

            @Override
            public void failure(Request.Result<Map> result) {
                if (result.code==838){
                    new XPopup.Builder(activity)
                            .asConfirm("余额不足","保护号余额不足，请APP内充值后继续使用",
                                    "取消", "充值",
                                    new OnConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            Bundle bundle = new Bundle();
                                            bundle.putString("defaultName", "充值");
                                            PageManager.getInstance().startActivity(BuyActivity.class, false, bundle);
                                        }
                                    }, null, false, R.layout.my_dialog)
                            .show();
                }else{
                    ToastUtils.showShort(result.msg);
                }


            }
        });

    }


    /**
     * Runs directly or from ServiceWaitThread once Linphone is up. It stops with a toast only when
     * a core exists without a default proxy config, since a null core does not stop it, and
     * otherwise flags the Linphone task, starts monitoring and places the SIP call to the prefixed
     * number.
     */
    @Override
    public void onServiceReady() {
        if (LinphoneManager.getCore()!=null&&LinphoneManager.getCore().getDefaultProxyConfig() == null) {
            ToastUtils.showShort("未检测到sip账号");
            return;
        }
        LinphoneManager.getInstance().isTask=true;
        beginMonitorPhoneState();
        LinphoneManager.getCallManager().newOutgoingCall(getCallNumber(MyApplication.getContext()), null);

    }

    /**
     * Read from the cache on every call rather than stored, so each step sees the current setting.
     */
    private int getCallType() {
        //获取当前使用拨号方式
        int callType = CacheUtils.getCallType(MyApplication.getContext());
        return callType;

    }

    /**
     * 跟进结果状态上报
     */
    public void uploadFollowStatus() {
        // Reports a finished follow-up call. It is skipped for types 3 and 4, for beans without
        // fromType 1 (set in beginMonitorPhoneState), and for beans already at sync_status 2.
        if(callBean.getCallType()== 3){
            //呼叫网络电话不记录跟进状态
            return;
        }
        if(callBean.getCallType()== 4){
            //保护号码不记录跟进状态
            return;
        }
        if(callBean.getFromType()!=1){
            //非新增跟进记录，不上传状态
            return;
        }
        if(callBean.getSync_status()==2){
            return;
        }
        Map params = new HashMap();
        params.put("cid", callBean.cid);
        params.put("call_period", callBean.getCall_period());
        params.put("call_status", callBean.getCall_status());
        params.put("op_status", callBean.getOp_status());
        params.put("phone_number", callBean.getPhone_number());
        params.put("call_time", callBean.getCall_time());
        if (!StringTool.isEmpty(callBean.getRecordPath())) {
            // A record path of "/" counts as no recording and is not sent.
            if (!callBean.getRecordPath().equals("/")) {
                params.put("record_path", callBean.getRecordPath());
            }
        }
        Activity activity = PageManager.getInstance().getByActivity(MainActivity.class);
        HttpTask.startPostRequest(activity, "/api/set_follow_note", params, Map.class, new Request.CallBack<Map>() {
            @Override
            public void success(Request.Result<Map> result) {
                LogUtil.d("============新增跟进记录==========");
                // isFollow is cleared on both outcomes. Success also stores the returned follow_id
                // and saves the bean.
                TelCallUtils.this.isFollow=false;
                if (result.data.get("follow_id")!=null){
                    callBean.setFollow_id(result.data.get("follow_id").toString());
                }
                DbManager.update(callBean);
            }
            @Override
            public void failure(Request.Result<Map> result) {
                TelCallUtils.this.isFollow=false;
            }
        });
    }

    /**
     * Prepends the prefix for the current call type when it is non-empty. Only the first-SIM
     * prefix lookup is used here.
     */
    private String getCallNumber(Context context) {
        String phone = callBean.getPhone_number();
        int callType = getCallType();
        String prefix = CacheUtils.getPrefix(context, callType);
        if(!StringTool.isEmpty(prefix)) {
            return prefix  + phone;
        }
        else return phone;
    }
    /**
     * Result codes as produced by checkBlackNumber: 0 no hit, 1 hit but the user chose to call, 2
     * the user closed the dialog, 3 calling refused. callPhone proceeds only on 0 or 1.
     */
    public interface BlackNumberCallBack{
        int isNotBlackBack=0;
        int isBlackBackAndCall=1;
        int isBlackBackAndNOCall=2;
        int isBlackBackAndCannotCall=3;
        void checkBlackNumberCallBack(int state);

    }


    /**
     *
     * @param activity
     * @param phoneNumberBean
     * @param callBackInterface
     * @param isAlert  保护号拨打，因为避缪需要(点击拨打按钮后，直接拨打保护号，不能让原号过去触发避缪)
     */

    public void checkBlackNumber(Activity activity, PhoneNumberBean phoneNumberBean, BlackNumberCallBack callBackInterface, boolean isAlert, boolean isFollow) {
        CallSettingBean params = CacheUtils.getSettingParams(activity);
        // With no settings or the check off, 0 is returned at once without a request; a failed
        // request shows a toast and never calls the callback.
        if (params == null || params.check_black==0){
            callBackInterface.checkBlackNumberCallBack(0);
            return;
        }

        HashMap authparams = new HashMap();
        authparams.put("caller", phoneNumberBean.getPhone_number());
        authparams.put("callee", phoneNumberBean.getPhone_number());
        if (isFollow){
            authparams.put("cid", phoneNumberBean.cid);
             authparams.put("call_type", 2);
        }else{
            authparams.put("phone_id", phoneNumberBean.getPhone_id());
            authparams.put("call_type", 1);
        }

        Activity waddActivity = PageManager.getInstance().getByActivity(MainActivity.class);
        Request.CallBack callBack = new Request.CallBack<BlackNameActivity.BlackPromiss>() {
            @Override
            public void success(final Request.Result<BlackNameActivity.BlackPromiss> result) {

                // phone_black 1 is a hit. Without isAlert the result is 3 at once. With it,
                // call_status 1 lets the user continue (1) or close (2), and any other status
                // shows a dialog whose only button reports 3.
                if (result.data.phone_black == 1) {
                    //黑名单限制
                    if (!isAlert){
                        if (callBackInterface!=null)
                        callBackInterface.checkBlackNumberCallBack(3);
                        return;
                    }

                    if (result.data.call_status==1){

                        new XPopup.Builder(activity)
                                .dismissOnTouchOutside(false)
                                .setPopupCallback(new SimpleCallback() {
                                    @Override
                                    public void onDismiss(BasePopupView popupView) {

                                    }

                                    @Override
                                    public boolean onBackPressed(BasePopupView popupView) {
                                        return true;
                                    }
                                }).
                                asConfirm("禁呼黑名单",
                                String.format("号码 %s 命中黑名单\n禁止外呼",phoneNumberBean.getPhone_number()), "关闭", "继续外呼", new OnConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        if (callBackInterface!=null)
                                            callBackInterface.checkBlackNumberCallBack(1);
                                    }
                                }, new OnCancelListener() {
                                    @Override
                                    public void onCancel() {

                                        if (callBackInterface!=null)
                                            callBackInterface.checkBlackNumberCallBack(2);
                                    }
                                }, false, R.layout.my_dialog)
                                .show();
                    }else{
                        new XPopup.Builder(activity).asConfirm("禁呼黑名单",
                                String.format("号码 %s 命中黑名单\n禁止外呼",phoneNumberBean.getPhone_number()), null, "关闭", new OnConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        if (callBackInterface!=null)
                                            callBackInterface.checkBlackNumberCallBack(3);
                                    }
                                }, new OnCancelListener() {
                                    @Override
                                    public void onCancel() {

                                    }
                                }, true, R.layout.my_dialog)
                                .show();
                    }

                } else {
                    if (callBackInterface!=null)
                        callBackInterface.checkBlackNumberCallBack(0);
                }
            }

            @Override
            public void failure(final Request.Result<BlackNameActivity.BlackPromiss> result) {
                ToastUtils.showShort(result.msg);
            }
        };

        HttpTask.startPostRequest(waddActivity, "/api/check_black_phone", authparams, BlackNameActivity.BlackPromiss.class, callBack);
    }
    /**
     * Keeps updateAbnormalNumber from starting a second pass while one runs. It is set before the
     * worker starts and cleared in its finally block.
     */
    private static boolean isSysCallStatus = false;

    /**
     * 更新本地处于异常状态的号码
     */
    public void updateAbnormalNumber(Activity activity,CompleteCallBack callBack) {

        // Does nothing without protocol agreement or while a pass is running, and in those cases
        // callBack is not called.
        if (!CacheUtils.getProtocolAgree(activity)) {
            return;
        }
        if (isSysCallStatus) {
            return;
        }
        isSysCallStatus = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    // Only the end callback sets calling to 2, so these rows have not been through
                    // it. Each is set to 2 except the one matching the current callBean by
                    // Phone_id and Tid, which is left as it is.
                    List<PhoneNumberBean> numberBeans = DbManager.getDaoSession().getPhoneNumberBeanDao().queryBuilder()
                            .where(PhoneNumberBeanDao.Properties.Op_status.eq(3)).where(PhoneNumberBeanDao.Properties.Calling.eq(1))
                            .list();
                    for (PhoneNumberBean b : numberBeans) {
                        if (callBean != null && b.getPhone_id().equals(callBean.getPhone_id()) && b.getTid().equals(callBean.getTid())) {
                            UploadProcessView.getInstense().updateText("当前通话中号码为：" + b.getPhone_number() + "跳过此号码");
                        } else {
                            b.setCalling(2);
                        }
                    }
                    // Writes the whole list in one transaction, including the skipped current row,
                    // which is unchanged.
                    DbManager.getDaoSession().getPhoneNumberBeanDao().updateInTx(numberBeans);
                    LogUtil.d("同步异常未挂机话单成功!!!本次处理异常个数：" + numberBeans.size());
                    UploadProcessView.getInstense().updateText("同步异常未挂机话单成功!!!本次处理异常个数：" + numberBeans.size() + "个");
                    UploadProcessView.getInstense().updateText("\n开始同步话单通话记录");
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e("GreenDao", "处理异常未挂机任务失败！！！", null);
                } finally {
                    // Runs after success or failure, so the flag is always cleared, and callBack,
                    // when given, runs on the activity's UI thread.
                    isSysCallStatus = false;
                    if (callBack != null) {
                        if (callBack != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.complete();
                                }
                            });
                        }

                    }

                }

            }
        }).start();
    }

    /**
     * Delegates to the background scheduler for the phone sync.
     */
    public void syncPhoneNumber(Activity activity) {
        BackGroundTaskUtil.getInstance().schedulePhoneSync();
    }

    public interface CompleteCallBack{
        void complete();
    }

    /**
     * Reports TelListener's isDialing flag. telListener stays null until the constructor's init
     * has run on the main looper.
     */
    public boolean isCallIng(){
        return telListener.isDialing;
    }


}
