/*
 * Uploads the app's local log files in the background as a WorkManager task, and only when a user
 * is logged in, storage permission is granted and the cached log settings enable upload. doWork
 * checks these conditions, then startUpload gathers up to five files from the date subfolders of
 * the log directory and hands them to upload. upload posts each file through the live MainActivity
 * and waits on a latch for every callback. Uploaded files are deleted from disk and removed from
 * the list. The outcome is reported to TaskMonitor and, after a failure, to the retry policy.
 */
package com.torsator.crm.untils.backGroundTask;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.torsator.crm.base.MyApplication;
import com.torsator.crm.home.activity.MainActivity;
import com.torsator.crm.login.model.UserBean;
import com.torsator.crm.netWork.HttpTask;
import com.torsator.crm.netWork.Request;
import com.torsator.crm.untils.CacheUtils;
import com.torsator.crm.untils.FileUtils;
import com.torsator.crm.untils.PageManager;
import com.torsator.crm.untils.StringTool;
import com.torsator.crm.untils.logUtils.LocalLogManager;
import com.torsator.crm.untils.logUtils.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * 日志上传Worker
 */
public class LogUploadWorker extends Worker {
    private static final String TAG = "TaskInfo";
    /**
     * Built once per worker instance and consulted only after a failed upload, with WorkManager's
     * run attempt count.
     */
    private RetryPolicy retryPolicy;

    public LogUploadWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
        this.retryPolicy = RetryPolicy.createLogUploadPolicy();
    }

    /**
     * Missing prerequisites return success, not retry, so WorkManager does not keep rescheduling
     * while the user is logged out or upload is disabled. A failed upload returns retry while the
     * retry policy allows another attempt, else failure; an unexpected exception returns failure,
     * which ends the work.
     */
    @NonNull
    @Override
    public Result doWork() {
        LogUtil.d(TAG, "日志上传Worker开始执行");

        // The start is logged before the try block, but the prerequisite-skip path returns without
        // logging success or failure.
        TaskMonitor.logTaskStart(getId().toString(), TaskManager.TaskType.LOG_UPLOAD);

        try {
            // The measured time covers the prerequisite checks and the full blocking upload,
            // including the wait on the latch.
            long startTime = System.currentTimeMillis();

            // 检查前置条件
            if (!checkPrerequisites()) {
                LogUtil.d(TAG, "前置条件不满足，跳过日志上传");
                return Result.success();
            }

            // 执行日志上传
            boolean uploadResult = startUpload();
            long executionTime = System.currentTimeMillis() - startTime;

            if (uploadResult) {
                TaskMonitor.logTaskSuccess(getId().toString(), TaskManager.TaskType.LOG_UPLOAD,
                        executionTime, 0);
                return Result.success();
            } else {
                TaskMonitor.logTaskFailure(getId().toString(), TaskManager.TaskType.LOG_UPLOAD,
                        TaskMonitor.ErrorCategory.FILE_ERROR, "日志上传失败");
                // getRunAttemptCount is 0 on the first run and grows by one with each retry of
                // this work request.
                return retryPolicy.shouldRetry(getRunAttemptCount()) ? Result.retry() : Result.failure();
            }

        } catch (Exception e) {
            LogUtil.e(TAG, "日志上传Worker执行异常", e);

            TaskMonitor.logTaskFailure(getId().toString(), TaskManager.TaskType.LOG_UPLOAD,
                    TaskMonitor.ErrorCategory.UNKNOWN_ERROR, e.getMessage());

            return Result.failure();
        }
    }

    /**
     * 检查前置条件
     */
    private boolean checkPrerequisites() {
        // 检查用户是否登录
        if (!UserBean.getInstance().isLogin) {
            LogUtil.d(TAG, "用户未登录，无法上传日志");
            return false;
        }

        // 检查存储权限
        if (!FileUtils.hasManageStoragePermission(MyApplication.getContext(),
                FileUtils.getWriteStoragePermissionStr())) {
            LogUtil.d(TAG, "缺少存储权限，无法上传日志");
            return false;
        }

        // 检查日志上传是否启用
        if (!CacheUtils.getLogProxy(MyApplication.getContext()).upload) {
            LogUtil.d(TAG, "日志上传功能未开启");
            return false;
        }

        return true;
    }

    /**
     * 开始日志上传
     */
    private boolean startUpload() {
        try {
            // 获取日志目录
            String logPath = LocalLogManager.getLogFileDir();
            // An empty path, a missing directory and an empty directory all return true, so the
            // worker reports success with nothing uploaded.
            if (StringTool.isEmpty(logPath)) {
                LogUtil.d(TAG, "日志目录为空");
                return true; // 没有日志文件视为成功
            }

            File logDirectory = new File(logPath);
            if (!logDirectory.exists()) {
                LogUtil.d(TAG, "日志目录不存在");
                return true;
            }

            // 获取待上传的文件列表
            File[] files = logDirectory.listFiles();
            if (files == null || files.length == 0) {
                LogUtil.d(TAG, "没有日志文件需要上传");
                return true;
            }

            // 筛选要上传的文件（每次最多5个文件），空的日期目录直接删除
            List<File> filesToUpload = new ArrayList<>();
            // For example, date folders holding 2, 0 and 4 files give: the first two files are
            // taken, the empty folder is deleted, and 3 files from the third folder fill the batch
            // to 5.
            int maxFilesPerBatch = 5;
            for (File dateFolder : files) {
                if (dateFolder.isDirectory()) {
                    File[] logFiles = dateFolder.listFiles();
                    if (logFiles == null || logFiles.length == 0) {
                        dateFolder.delete();
                    } else {
                        for (File logFile : logFiles) {
                            // Only files inside date subfolders are collected, and plain files
                            // directly in the log directory are skipped.
                            if (logFile.isFile()) {
                                filesToUpload.add(logFile);
                                if (filesToUpload.size() >= maxFilesPerBatch) break;
                            }
                        }
                    }
                    // The inner break only leaves the per-folder loop, so this second check stops
                    // scanning further folders.
                    if (filesToUpload.size() >= maxFilesPerBatch) break;
                }
            }

            if (filesToUpload.isEmpty()) {
                LogUtil.d(TAG, "没有找到可上传的日志文件");
                return true;
            }

            return upload(filesToUpload);

        } catch (Exception e) {
            LogUtil.e(TAG, "获取日志文件失败", e);
            return false;
        }
    }

    /**
     * 执行文件上传
     */
    private boolean upload(List<File> files) {
        if (files == null || files.isEmpty()) {
            // Calling this with an empty list counts as success, which also ends the recursion
            // below.
            return true; // 没有文件需要上传，视为成功
        }
        try {
            // 每批最多上传5个文件
            List<File> batch = files;
            // The batch is copied out of files, so the callbacks can remove from files while the
            // loop below still reads batch.
            if (files.size() > 5) {
                batch = files.subList(0, 5);
            }
            batch = new ArrayList<>(batch);
            // 获取当前活动的Activity用于上传
            MainActivity context = (MainActivity) PageManager.getInstance().getByActivity(MainActivity.class);

            if (context == null || context.isFinishing() || context.isDestroyed()) {
                LogUtil.d(TAG, "MainActivity不可用，跳过本次上传");
                return false;
            }

            // 逐个上传文件
            CountDownLatch latch = new CountDownLatch(batch.size());
            // Single-element arrays let the anonymous callbacks change the counters, because
            // captured locals must be effectively final.
            final int[] successCount = {0};
            final int[] failureCount = {0};

            for (int i = 0; i < batch.size(); i++) {
                final Map<String, Object> params = new HashMap<>();
                final File file = batch.get(i);
                params.put("file", file);

                Request.CallBack<Map> callBack = new Request.CallBack<Map>() {
                    @Override
                    public void success(Request.Result<Map> result) {
                        try {
                            LogUtil.d(TAG, "上传日志成功:" + file.getName());
                            file.delete();
                            // Removing the file from the shared list is what the check after await
                            // uses to decide whether more files remain.
                            files.remove(file);
                            successCount[0]++;
                        } catch (Exception e) {
                            LogUtil.e(TAG, "上传成功后删除文件失败", e);
                            failureCount[0]++;
                        }
                        latch.countDown();
                    }

                    @Override
                    public void failure(Request.Result<Map> result) {
                        LogUtil.e(TAG, "上传文件失败--" + result.msg, null);
                        failureCount[0]++;
                        latch.countDown();
                    }
                };

                HttpTask.upload(context, "/api/upload_app_log",
                        params, Map.class, callBack);

            }

            // 等待所有上传完成
            try {
                // The wait has no timeout, so the worker thread blocks until every callback in the
                // batch has run.
                latch.await();
                LogUtil.d(TAG, "日志上传完成 - 成功: " + successCount[0] + ", 失败: " + failureCount[0]);

                // 如果还有文件需要上传，递归处理
                if (failureCount[0] == 0 && !files.isEmpty()) {
                    LogUtil.d(TAG, "还有文件需要上传，继续处理");
                    return upload(files);
                } else {
                    return failureCount[0] == 0;
                }
            } catch (InterruptedException e) {
                LogUtil.e(TAG, "等待日志上传完成时被中断", e);
                return false;
            }

        } catch (Exception e) {
            LogUtil.e(TAG, "上传日志失败", e);
            return false;
        }
    }

}
