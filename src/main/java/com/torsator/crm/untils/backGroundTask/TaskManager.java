/*
 * Schedules background jobs through WorkManager: a debounced two-step chain where a call-time
 * update must finish before a call-record sync, plus standalone sync, audio upload, log upload and
 * call-time update jobs. Each job is enqueued as unique work under a fixed name, so a newer
 * request replaces or follows an unfinished one instead of piling up beside it. A lazily created
 * singleton holds the WorkManager and a main-looper Handler. The pending debounce Runnable and a
 * volatile flag are shared by schedulePhoneSyncChain, its immediate variant and cancelAllTasks.
 * Every job except the standalone call-time update needs a connected network.
 */
package com.torsator.crm.untils.backGroundTask;

import android.os.Handler;
import android.os.Looper;

import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.torsator.crm.base.MyApplication;
import com.torsator.crm.untils.logUtils.LogUtil;

import java.util.concurrent.TimeUnit;

/**
 * 后台任务管理器，CallTimeUpdateWorker 与 PhoneSyncWorker 强制链式绑定
 */
public class TaskManager {
    
    private static final String TAG = "TaskInfo";
    
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static TaskManager instance;
    private WorkManager workManager;
    
    // 防抖机制相关
    private Handler debounceHandler;
    /**
     * Holds the last posted debounce Runnable so a later call can take it off the handler before
     * posting another. It is never set back to null, so the null checks only skip calls made
     * before the first post.
     */
    private Runnable debounceRunnable;
    /**
     * Volatile so threads other than the main thread see the latest value. It is set true when a
     * Runnable is posted and false when that Runnable runs or is removed.
     */
    private volatile boolean isDebouncePending = false;
    /**
     * Example: calls at 0s and 2s enqueue the chain once, at 5s, because the second call restarts
     * the timer.
     */
    private static final long DEBOUNCE_DELAY_MS = 3000L; // 3秒防抖延迟
    
    private TaskManager() {
        workManager = WorkManager.getInstance(MyApplication.getContext());
        // Bound to the main looper, so the debounced chain is always enqueued on the UI thread,
        // whatever thread called schedulePhoneSyncChain.
        debounceHandler = new Handler(Looper.getMainLooper());
        LogUtil.d(TAG, "TaskManager实例已创建");
    }
    
    /**
     * Synchronized so two threads cannot both see null and each build an instance.
     */
    public static synchronized TaskManager getInstance() {
        if (instance == null) {
            instance = new TaskManager();
            LogUtil.d(TAG, "创建新的TaskManager实例");
        } else {
            LogUtil.d(TAG, "返回已存在的TaskManager实例");
        }
        return instance;
    }
    
    /**
     * 创建并调度话单同步链（防抖机制） CallTimeUpdateWorker 和 PhoneSyncWorker 组成强制链式执行 关键：直接从 CallTimeUpdateWorker 链式连接，避免竞态条件
     */
    public void schedulePhoneSyncChain() {
        // 取消之前的防抖任务
        if (debounceRunnable != null) {
            // Removing the earlier Runnable is what collapses a burst of calls into one run;
            // without it every call would enqueue its own chain.
            debounceHandler.removeCallbacks(debounceRunnable);
            LogUtil.d(TAG, "取消待执行的防抖任务，重新计时");
        }
        
        // 创建新的防抖任务
        debounceRunnable = new Runnable() {
            @Override
            public void run() {
                isDebouncePending = false;
                executePhoneSyncChain();
            }
        };
        
        // 设置延迟执行
        isDebouncePending = true;
        // Each call posts a fresh Runnable, so only the last call in a burst reaches
        // executePhoneSyncChain.
        debounceHandler.postDelayed(debounceRunnable, DEBOUNCE_DELAY_MS);
        
        LogUtil.d(TAG, "话单同步任务已加入防抖队列，将在 " + DEBOUNCE_DELAY_MS + "ms 后执行");
    }
    
    /**
     * 立即执行话单同步链（忽略防抖）
     */
    public void schedulePhoneSyncChainImmediately() {
        // Clears any pending timer so the chain is not enqueued twice: once now and again when the
        // delay ends.
        if (debounceRunnable != null) {
            debounceHandler.removeCallbacks(debounceRunnable);
            isDebouncePending = false;
            LogUtil.d(TAG, "取消防抖任务，立即执行");
        }
        // Runs on the caller's thread, unlike the debounced path.
        executePhoneSyncChain();
    }
    
    /**
     * 实际执行话单同步链
     */
    private void executePhoneSyncChain() {
        // Enqueues both requests as the unique work "phone_sync_chain". Under APPEND_OR_REPLACE, a
        // new pair is queued after any unfinished chain, while a failed or cancelled chain is
        // replaced so it cannot block new runs. Through then(), PhoneSyncWorker starts only after
        // CallTimeUpdateWorker succeeds.
        LogUtil.d(TAG, "═══════════════════════════════════════");
        LogUtil.d(TAG, "🚀 开始执行话单同步任务链");
        LogUtil.d(TAG, "═══════════════════════════════════════");
        
        // 基础约束：需要网络连接
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
        
        // 步骤 1：创建通话时间更新任务，以时间戳作为任务ID标签
        long callTimeUpdateTaskId = System.currentTimeMillis();
        // The timestamp tag only labels the request. Uniqueness comes from the chain name, not the
        // tag.
        OneTimeWorkRequest callTimeUpdateRequest = new OneTimeWorkRequest.Builder(
                CallTimeUpdateWorker.class)
                .setConstraints(constraints)
                .setInitialDelay(0, TimeUnit.MILLISECONDS)
                .addTag("taskId_" + callTimeUpdateTaskId)
                .build();
        
        LogUtil.d(TAG, "🔄 [1/2] 通话时间更新任务已创建 (ID: " + callTimeUpdateTaskId + ")");
        
        // 步骤 2：创建话单同步任务，使用新的时间戳避免与 CallTimeUpdateWorker 的 ID 冲突
        long phoneSyncTaskId = System.currentTimeMillis() + 1;
        // Example: if both clock reads return 1000, the tags still differ: taskId_1000 and
        // taskId_1001.
        OneTimeWorkRequest phoneSyncRequest = new OneTimeWorkRequest.Builder(
                PhoneSyncWorker.class)
                .setConstraints(constraints)
                .setInitialDelay(0, TimeUnit.MILLISECONDS)
                .addTag("taskId_" + phoneSyncTaskId)
                .build();
        
        LogUtil.d(TAG, "🔄 [2/2] 话单同步任务已创建 (ID: " + phoneSyncTaskId
                + ")");
        
        // 强制链式执行：直接从 CallTimeUpdateWorker 链式到 PhoneSyncWorker
        // beginUniqueWork 返回 WorkContinuation，使用 .then() 来添加后续任务
        workManager
                .beginUniqueWork(
                        "phone_sync_chain",
                        ExistingWorkPolicy.APPEND_OR_REPLACE,
                        callTimeUpdateRequest)
                .then(phoneSyncRequest)
                .enqueue();
        
        LogUtil.d(TAG, "═══════════════════════════════════════");
        LogUtil.d(TAG, "✅ 话单同步任务链已调度完成");
        LogUtil.d(TAG, "📋 任务顺序: 通话时间更新 -> 话单同步");
        LogUtil.d(TAG, "⚠️ 保证 PhoneSyncWorker 在 CallTimeUpdateWorker 之后执行");
        LogUtil.d(TAG, "═══════════════════════════════════════");
    }
    
    /**
     * 调度单独的话单同步任务
     */
    public void schedulePhoneSync() {
        // Uses the name "phone_sync", which differs from the chain's name, so this job neither
        // waits for nor replaces the chain. REPLACE cancels any unfinished job under the same
        // name.
        LogUtil.d(TAG, "开始调度单独的话单同步任务...");
        
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
        
        OneTimeWorkRequest phoneSyncWork = new OneTimeWorkRequest.Builder(
                PhoneSyncWorker.class)
                .setConstraints(constraints)
                .setInitialDelay(0, TimeUnit.MILLISECONDS)
                .build();
        
        // 单独的任务使用 REPLACE 策略
        workManager.enqueueUniqueWork(
                TaskType.PHONE_SYNC.getValue(),
                ExistingWorkPolicy.REPLACE,
                phoneSyncWork);
        
        LogUtil.d(TAG, "单独的话单同步任务已调度");
    }
    
    /**
     * 调度录音上传任务
     */
    public void scheduleAudioUpload() {
        // REPLACE means a second call before the first upload finishes cancels that upload and
        // starts a new one.
        LogUtil.d(TAG, "开始调度录音上传任务...");
        
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
        
        OneTimeWorkRequest audioUploadWork = new OneTimeWorkRequest.Builder(
                AudioUploadWorker.class)
                .setConstraints(constraints)
                .setInitialDelay(0, TimeUnit.MILLISECONDS)
                .build();
        
        workManager.enqueueUniqueWork(
                TaskType.AUDIO_UPLOAD.getValue(),
                ExistingWorkPolicy.REPLACE,
                audioUploadWork);
        
        LogUtil.d(TAG, "录音上传任务已调度");
    }
    
    /**
     * 调度日志上传任务
     */
    public void scheduleLogUpload() {
        LogUtil.d(TAG, "开始调度日志上传任务...");
        
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
        
        // Same pattern as the audio upload: a network constraint plus a REPLACE unique name.
        OneTimeWorkRequest logUploadWork = new OneTimeWorkRequest.Builder(
                LogUploadWorker.class)
                .setConstraints(constraints)
                .setInitialDelay(0, TimeUnit.MILLISECONDS)
                .build();
        
        workManager.enqueueUniqueWork(
                TaskType.LOG_UPLOAD.getValue(),
                ExistingWorkPolicy.REPLACE,
                logUploadWork);
        
        LogUtil.d(TAG, "日志上传任务已调度");
    }
    
    /**
     * 调度通话时间更新任务
     */
    public void scheduleCallTimeUpdate() {
        LogUtil.d(TAG, "开始调度通话时间更新任务...");
        
        // No constraints are set, so this copy can run offline, while the one inside the chain
        // waits for a network.
        OneTimeWorkRequest callTimeUpdateWork = new OneTimeWorkRequest.Builder(
                CallTimeUpdateWorker.class)
                .setInitialDelay(0, TimeUnit.MILLISECONDS)
                .build();
        
        // The name "call_time_update" is separate from the chain, so replacing this job leaves a
        // chained call-time update untouched.
        workManager.enqueueUniqueWork(
                TaskType.CALL_TIME_UPDATE.getValue(),
                ExistingWorkPolicy.REPLACE,
                callTimeUpdateWork);
        
        LogUtil.d(TAG, "通话时间更新任务已调度");
    }
    
    /**
     * 取消指定任务
     */
    public void cancelTask(TaskType taskType) {
        // Accepts only TaskType names. None of them is "phone_sync_chain", so this cannot cancel
        // the chain; cancelAllTasks can.
        workManager.cancelUniqueWork(taskType.getValue());
        LogUtil.d(TAG, "已取消任务: " + taskType.getValue());
    }
    
    /**
     * 取消所有任务
     */
    public void cancelAllTasks() {
        // Cancelling WorkManager alone would let a pending debounce enqueue the chain again within
        // three seconds, so the timer is removed as well.
        workManager.cancelAllWork();
        // 同时取消防抖任务
        if (debounceRunnable != null) {
            debounceHandler.removeCallbacks(debounceRunnable);
            isDebouncePending = false;
        }
        LogUtil.d(TAG, "已取消所有后台任务");
    }
    
    /**
     * 检查是否有待执行的防抖任务
     */
    public boolean isDebouncePending() {
        // Reads the volatile flag, so a caller on any thread sees whether a debounced chain is
        // still waiting.
        return isDebouncePending;
    }
    
    /**
     * 任务类型枚举
     */
    public enum TaskType {
        /**
         * Each value doubles as the unique work name passed to WorkManager.
         */
        PHONE_SYNC("phone_sync"),
        AUDIO_UPLOAD("audio_upload"),
        LOG_UPLOAD("log_upload"),
        CALL_TIME_UPDATE("call_time_update");
        
        private final String value;
        
        TaskType(String value) {
            this.value = value;
        }
        
        public String getValue() {
            return value;
        }
    }
    
    /**
     * 任务优先级枚举
     */
    public enum TaskPriority {
        HIGH, // 紧急任务
        MEDIUM, // 普通任务
        LOW // 后台任务
    }
}
