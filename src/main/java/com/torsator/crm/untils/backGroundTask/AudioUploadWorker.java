/*
 * Runs as a WorkManager worker that uploads call recordings of the logged-in user to the server.
 * doWork first checks storage permission, login and the user's recording switch; if one fails, the
 * work ends as success, so it is not retried. syncAudioToServer then takes batches of at most two
 * pending rows, starts an upload per row, waits on a latch for every callback, saves the new sync
 * states in one transaction, and calls itself for the next batch while every upload succeeds. Any
 * failed upload or interrupt yields retry, an exception yields failure, and each outcome is
 * reported to TaskMonitor.
 */
package com.torsator.crm.untils.backGroundTask;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.torsator.crm.base.MyApplication;
import com.torsator.crm.home.model.PhoneNumberBean;
import com.torsator.crm.login.model.UserBean;
import com.torsator.crm.untils.FileUtils;
import com.torsator.crm.untils.UploadProcessView;
import com.torsator.crm.untils.greenDao.DbManager;
import com.torsator.crm.untils.logUtils.LogUtil;

import crm.datasave.dao.PhoneNumberBeanDao;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class AudioUploadWorker extends Worker {
    private static final String TAG = "TaskInfo";
    private RetryPolicy retryPolicy = RetryPolicy.createAudioUploadPolicy();

    public AudioUploadWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        LogUtil.d(TAG, "AudioUploadWorker实例已创建，重试策略已初始化");
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        LogUtil.d(TAG, "录音上传Worker开始执行");
        TaskMonitor.logTaskStart(getId().toString(), TaskManager.TaskType.AUDIO_UPLOAD);

        try {
            // 记录开始时间
            long startTime = System.currentTimeMillis();
            
            // 检查前置条件
            if (!checkPrerequisites()) {
                LogUtil.d(TAG, "前置条件不满足，跳过录音上传");
                // Success rather than retry, so missing permission, login or the recording switch
                // does not keep rescheduling the work.
                return ListenableWorker.Result.success();
            }
            
            boolean success = syncAudioToServer();
            
            // 计算执行时间
            long executionTime = System.currentTimeMillis() - startTime;
            
            if (success) {
                TaskMonitor.logTaskSuccess(getId().toString(), TaskManager.TaskType.AUDIO_UPLOAD, executionTime, 0);
                return ListenableWorker.Result.success();
            } else {
                TaskMonitor.logTaskFailure(getId().toString(), TaskManager.TaskType.AUDIO_UPLOAD, 
                        TaskMonitor.ErrorCategory.FILE_ERROR, "录音上传失败");
                // Retry lets WorkManager run the worker again later; rows marked 3 are picked up
                // by that run.
                return ListenableWorker.Result.retry();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "录音上传Worker执行异常", e);
            TaskMonitor.logTaskFailure(getId().toString(), TaskManager.TaskType.AUDIO_UPLOAD, 
                    TaskMonitor.ErrorCategory.UNKNOWN_ERROR, e.getMessage());
            // An exception ends the work without retry; e.getMessage() may be null.
            return ListenableWorker.Result.failure();
        }
    }

    /**
     * 检查前置条件
     */
    private boolean checkPrerequisites() {
        // 检查存储权限
        boolean hasStoragePermission = FileUtils.hasManageStoragePermission(MyApplication.getContext(), FileUtils.getWriteStoragePermissionStr());
        if (!hasStoragePermission) {
            LogUtil.d(TAG, "缺少存储权限，无法上传录音");
            return false;
        }
        
        // 检查用户登录状态
        if (!UserBean.getInstance().isLogin) {
            LogUtil.d(TAG, "用户未登录，无法上传录音");
            return false;
        }
        
        // 检查录音功能是否开启
        if (!UserBean.getInstance().user_info.record_status) {
            LogUtil.d(TAG, "录音功能未开启，跳过录音上传");
            return false;
        }
        
        return true;
    }

    /**
     * 同步录音到服务器
     */
    private boolean syncAudioToServer() {
        // Starts empty so the size check below still works if the query returns no rows.
        List<PhoneNumberBean> list = new ArrayList<>();
        try {
            // Selects this user's rows that are still unsynced (status 0) or failed before (3), have progress 1, and
            // have a real record path. The limit keeps each round to 2 files.
            list = DbManager.getDaoSession().getPhoneNumberBeanDao().queryBuilder()
                    .where(PhoneNumberBeanDao.Properties.Uid.eq(UserBean.getInstance().user_info.uid))
                    .where(PhoneNumberBeanDao.Properties.Audio_sync_status.in(0, 3))
                    .where(PhoneNumberBeanDao.Properties.Progress.eq(1))
                    .where(PhoneNumberBeanDao.Properties.RecordPath.isNotNull())
                    .where(PhoneNumberBeanDao.Properties.RecordPath.notEq("/"))
                    .limit(2)
                    .list();
        } catch (Exception e) {
            LogUtil.e(TAG, "同步录音失败--打开数据库失败", e);
            UploadProcessView.getInstense().updateText("同步录音失败--打开数据库失败");
            // A database error returns false, which doWork turns into retry.
            return false;
        }
        
        // An empty batch is the normal end of the recursion and counts as success.
        if (list.size() == 0) {
            LogUtil.d(TAG, "暂无需要同步的录音");
            UploadProcessView.getInstense().updateText("暂无需要同步的录音");
            return true;
        }

        LogUtil.d(TAG, "需要同步的录音数量为：" + list.size());
        UploadProcessView.getInstense().updateText("需要同步的录音数量为：" + list.size() + "个");

        // 使用CountDownLatch等待所有上传完成
        java.util.concurrent.CountDownLatch taskLatch = new java.util.concurrent.CountDownLatch(list.size());
        // One-element arrays let the anonymous callbacks update counts that the code after await
        // reads.
        final int[] successCount = {0};
        final int[] failureCount = {0};

        for (PhoneNumberBean bean : list) {
            MediaUpload.uploadCallBack callBack = new MediaUpload.uploadCallBack() {
                @Override
                public void uploadFail(String msg) {
                    // Each failure counts one attempt; at the third, status becomes 2, which the
                    // query excludes, so the row is not tried again. Example: times 2 becomes 3,
                    // status 2.
                    bean.setAudio_sync_status(3);
                    bean.setAudio_sync_times(bean.getAudio_sync_times() + 1);
                    if (bean.getAudio_sync_times() >= 3) {
                        bean.setAudio_sync_status(2);
                    }
                    LogUtil.e(TAG, String.format("同步录音失败：msg: %s \n numberId: %s \n number: %s",
                            msg, bean.getId(), bean.getPhone_number()), null);
                    failureCount[0]++;
                    taskLatch.countDown();
                }

                @Override
                public void uploadSuccess() {
                    LogUtil.d(TAG, "同步录音成功" + bean.getRecordPath());
                    bean.setAudio_sync_status(2);
                    successCount[0]++;
                    taskLatch.countDown();
                }
            };

            // Each upload must call exactly one callback, once, or the latch count never reaches
            // zero and await does not return.
            MediaUpload.uploadMedia(bean, callBack);
        }

        try {
            // 等待所有任务完成
            taskLatch.await();
            
            // 更新数据库
            DbManager.getDaoSession().getPhoneNumberBeanDao().updateInTx(list);
            UploadProcessView.getInstense().updateText("已同步录音文件：" + list.size() + "个");
            UploadProcessView.getInstense().updateText("成功：" + successCount[0] + "个，失败：" + failureCount[0] + "个");
            
            // 如果有失败的录音，记录并准备重试
            if (failureCount[0] > 0) {
                LogUtil.d(TAG, "有录音上传失败，将进行重试");
                // Any failure ends this round; only a fully successful batch goes on to query the
                // next two rows.
                return false;
            }
            
            // 如果全部成功，递归调用处理剩余的录音
            return syncAudioToServer();
            
        } catch (InterruptedException e) {
            LogUtil.e(TAG, "等待录音上传完成时被中断", e);
            return false;
        }
    }
}
