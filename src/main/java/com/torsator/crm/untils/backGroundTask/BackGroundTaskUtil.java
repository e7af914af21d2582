/*
 * Keeps one lazily created instance that forwards scheduling requests for phone sync, call time
 * update, audio and log upload, and cancellation to the TaskManager singleton. init must run
 * first, since taskManager is set only there and every forwarding method dereferences it. A
 * private timer path counts one-second ticks and, every 180th tick, asks TelCallUtils to sync
 * phone numbers using the current activity.
 */
package com.torsator.crm.untils.backGroundTask;

import android.app.Activity;

import com.torsator.crm.home.model.PhoneNumberBean;
import com.torsator.crm.service.callService.TelCallUtils;
import com.torsator.crm.untils.CountDownUtils;
import com.torsator.crm.untils.PageManager;
import com.torsator.crm.untils.logUtils.LogUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BackGroundTaskUtil {
    private static final String TAG = "TaskInfo";
    private static BackGroundTaskUtil instance = null;

    private TaskManager taskManager;
    private CountDownUtils countDownUtils;
    /**
     * Counted in timer ticks of 1000 ms, so 180 ticks is about three minutes.
     */
    private int timeinterval = 180;
    private Timer taskTimer;
    private int count;

    private BackGroundTaskUtil() {
        LogUtil.d(TAG, "BackGroundTaskUtil实例已创建");
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized BackGroundTaskUtil getInstance() {
        if (instance == null) {
            instance = new BackGroundTaskUtil();
            LogUtil.d(TAG, "创建新的BackGroundTaskUtil实例");
        } else {
            LogUtil.d(TAG, "返回已存在的BackGroundTaskUtil实例");
        }
        return instance;
    }

    /**
     * Must be called before any schedule or cancel method; until then taskManager is null.
     */
    public void init() {
        // 初始化新的任务调度方案
        initTaskManager();
    }

    private void initTaskManager() {
        taskManager = TaskManager.getInstance();
        LogUtil.d("BackGroundTaskUtil", "新任务管理器初始化完成");
    }

    private void starTimer() {
        taskTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's thread; count goes 1..180, then resets to 0.
                count++;
                if (count == timeinterval) {
                    LogUtil.d("达到及时周期" + timeinterval + "秒，开始同步数据");
                    count = 0;
                    Activity currentActivity = PageManager.getInstance().currentActivity();
                    // With no current activity the sync is skipped, but count has already reset,
                    // so the next try comes a full interval later.
                    if (currentActivity != null) {
                        TelCallUtils.getInstense().syncPhoneNumber(currentActivity);
                    }
                }
            }
        };
        // No initial delay, then one tick every 1000 ms.
        taskTimer.schedule(task, 0, 1000);
    }

    private void configureJobManager() {
    }


    public void insertTaskSafely(List<PhoneNumberBean> list) {
        // 使用新的调度方案
        LogUtil.d("BackGroundTaskUtil", "使用新方案调度数据插入任务");
    }

    public static void uploadLogs() {
        // 使用新的调度方案
        LogUtil.d("BackGroundTaskUtil", "使用新方案调度日志上传任务");
        // Goes through the singleton, so init must already have been called on it.
        getInstance().taskManager.scheduleLogUpload();
    }

    /**
     * 调度话单同步任务链（通话时间更新 -> 话单同步）
     */
    public void schedulePhoneSync() {
        LogUtil.d("BackGroundTaskUtil", "调度话单同步任务链（通话时间更新 -> 话单同步）");
        taskManager.schedulePhoneSyncChain();
    }

    /**
     * 调度单独的话单同步任务
     */
    public void schedulePhoneSyncOnly() {
        LogUtil.d("BackGroundTaskUtil", "调度单独的话单同步任务");
        taskManager.schedulePhoneSync();
    }

    /**
     * 调度录音上传任务
     */
    public void scheduleAudioUpload() {
        LogUtil.d("BackGroundTaskUtil", "调度录音上传任务");
        taskManager.scheduleAudioUpload();
    }

    /**
     * 调度通话时间更新任务
     */
    public void scheduleCallTimeUpdate() {
        LogUtil.d("BackGroundTaskUtil", "调度通话时间更新任务");
        taskManager.scheduleCallTimeUpdate();
    }

    /**
     * 取消所有后台任务
     */
    public void cancelAllTasks() {
        LogUtil.d("BackGroundTaskUtil", "取消所有后台任务");
        // Forwards to TaskManager; this class keeps no task state of its own to clear.
        taskManager.cancelAllTasks();
    }
}
