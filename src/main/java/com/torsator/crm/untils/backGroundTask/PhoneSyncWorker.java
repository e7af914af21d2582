/*
 * Runs as a WorkManager worker that pushes the logged-in user's locally stored call records to the
 * server and marks them as sent in the greenDAO database. doWork starts three jobs on a
 * three-thread pool: call status (followed by follow-up records), recording uploads, and callback
 * notes. Each job queries matching rows, posts them through HttpTask or MediaUpload, and blocks
 * its pool thread on a CountDownLatch until the callback counts it down. The callback then writes
 * the new state back to the same rows. doWork reads the three results, reports the outcome to
 * TaskMonitor, and returns success on every path. The syncedPhone counter is reset by doWork and
 * added to by the HTTP success callbacks.
 */
package com.torsator.crm.untils.backGroundTask;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.torsator.crm.base.MyApplication;
import com.torsator.crm.home.model.PhoneNumberBean;
import com.torsator.crm.login.model.UserBean;
import com.torsator.crm.netWork.HttpConfig;
import com.torsator.crm.netWork.HttpTask;
import com.torsator.crm.netWork.Request;
import com.torsator.crm.untils.CacheUtils;
import com.torsator.crm.untils.DateTimeUtils;
import com.torsator.crm.untils.FileUtils;
import com.torsator.crm.untils.StringTool;
import com.torsator.crm.untils.ToastUtils;
import com.torsator.crm.untils.greenDao.DbManager;
import com.torsator.crm.untils.logUtils.LogUtil;
import com.alibaba.fastjson.JSON;

import crm.datasave.dao.PhoneNumberBeanDao;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * 话单同步Worker
 * 专门用于执行同步话单到服务器的任务
 */
public class PhoneSyncWorker extends Worker {
    
    /**
     * Log tag for every message in this worker, including those written from the HTTP and upload
     * callbacks.
     */
    private static final String TAG = "TaskInfo";
    
    /**
     * 已同步的话单数量（用于统计）
     */
    private long syncedPhone = 0;

    /**
     * WorkManager builds the worker through this two-argument constructor. It only forwards to
     * Worker and logs; all the work happens in doWork.
     */
    public PhoneSyncWorker(Context context, WorkerParameters params) {
        super(context, params);
        LogUtil.d(TAG, "PhoneSyncWorker实例已创建，重试策略已初始化");
    }

    /**
     * Worker.doWork runs on a background thread, so it may block while it waits on the three
     * futures below.
     */
    @Override
    public Result doWork() {
        LogUtil.d(TAG, "═══════════════════════════════════════");
        LogUtil.d(TAG, "🚀 话单同步Worker开始执行");
        LogUtil.d(TAG, "📋 任务ID: " + getId());
        LogUtil.d(TAG, "⏰ 开始时间: " + System.currentTimeMillis());
        LogUtil.d(TAG, "═══════════════════════════════════════");
        
        // 记录任务开始
        TaskMonitor.logTaskStart(getId().toString(), TaskManager.TaskType.PHONE_SYNC);
        
        // Taken before the login check, so the duration reported to TaskMonitor also covers
        // setting the sync time and starting the pool.
        long startTime = System.currentTimeMillis();
        // These three flags stay false unless their future returns normally. If a get throws, the
        // outer catch handles the run and the flags are not read again.
        boolean phoneStatusSuccess = false;
        boolean audioSuccess = false;
        boolean callBackNoteSuccess = false;

        try {
            // 检查用户是否登录
            if (!UserBean.getInstance().isLogin) {
                LogUtil.w(TAG, "⚠️ 用户未登录，跳过话单同步");
                // TaskMonitor has already logged the start, but on this path it gets neither a
                // success nor a failure entry.
                return Result.success(); // 返回success避免重试
            }
            
            
            // 设置本次同步触发时间
            if (MyApplication.getContext() != null) {
                // Saved before any data is sent, so the stored time marks when this run started,
                // not when it finished.
                CacheUtils.setSyncTime(MyApplication.getContext(), new Date());
                LogUtil.d(TAG, "✅ 已设置同步时间");
            }
            
            // 重置已同步话单数量
            syncedPhone = 0;
            
            // Reached only for a logged-in user; the per-job login checks further down repeat this
            // test on the pool threads.
            LogUtil.d(TAG, "🔄 开始执行话单同步流程...");
            
            // 创建线程池（3个工作线程）
            ExecutorService executor = Executors.newFixedThreadPool(3);
            // The finally block shuts the pool down whether the gets return normally or throw.
            try {
                // 并发提交3个同步任务
                Future<Boolean> phoneFuture = executor.submit(() -> {
                    // Runs on a pool thread. Its result also covers the follow-up record sync,
                    // because syncPhoneStatusToServer ends by returning syncFollowStatusToServer.
                    LogUtil.d(TAG, "┌─ 开始同步话单状态到服务器");
                    boolean success = syncPhoneStatusToServer();
                    LogUtil.d(TAG, "└─ 话单状态同步结果: " + (success ? "✅ 成功" : "❌ 失败"));
                    return success;
                });
                
                // Runs in parallel with the call status job. Both jobs read PhoneNumberBean rows,
                // but this one filters on Audio_sync_status and updates only that column's state.
                Future<Boolean> audioFuture = executor.submit(() -> {
                    LogUtil.d(TAG, "┌─ 开始同步录音文件");
                    boolean success = syncAudioToServer();
                    LogUtil.d(TAG, "└─ 录音文件同步结果: " + (success ? "✅ 成功" : "❌ 失败"));
                    return success;
                });
                
                // The third job touches only rows with CallType 3 that still have a Remark, and it
                // clears that Remark after a successful post.
                Future<Boolean> callBackNoteFuture = executor.submit(() -> {
                    LogUtil.d(TAG, "┌─ 开始同步回拨电话备注");
                    boolean success = syncCallBackNoteToServer();
                    LogUtil.d(TAG, "└─ 回拨备注同步结果: " + (success ? "✅ 成功" : "❌ 失败"));
                    return success;
                });
                
                // 等待所有任务完成，设置5分钟超时
                phoneStatusSuccess = phoneFuture.get(5, java.util.concurrent.TimeUnit.MINUTES);
                // Each get starts its own five-minute limit when it is called. If the first job
                // takes the full five minutes, the later jobs have had that long to run, and a
                // TimeoutException from any get jumps to the outer catch.
                audioSuccess = audioFuture.get(5, java.util.concurrent.TimeUnit.MINUTES);
                callBackNoteSuccess = callBackNoteFuture.get(5, java.util.concurrent.TimeUnit.MINUTES);
                
                // Measured after all three gets return, so this is the wall time of the slowest
                // job plus setup.
                long duration = System.currentTimeMillis() - startTime;
                // All three must be true. For example, call status true, recordings false and
                // notes true gives the partial-failure branch.
                boolean allSuccess = phoneStatusSuccess && audioSuccess && callBackNoteSuccess;
                
                LogUtil.d(TAG, "═══════════════════════════════════════");
                if (allSuccess) {
                    LogUtil.d(TAG, "🏁 话单同步任务全部成功");
                    LogUtil.d(TAG, "⏱️  耗时: " + duration + "ms");
                    LogUtil.d(TAG, "📊 同步话单数量: " + syncedPhone);
                    LogUtil.d(TAG, "✅ 话单状态: " + "成功");
                    LogUtil.d(TAG, "✅ 录音文件: " + "成功");
                    LogUtil.d(TAG, "✅ 回拨备注: " + "成功");
                    LogUtil.d(TAG, "═══════════════════════════════════════");
                    // syncedPhone is a long narrowed to int for TaskMonitor. It counts only call
                    // status rows confirmed by the server, not recordings or notes.
                    TaskMonitor.logTaskSuccess(getId().toString(), TaskManager.TaskType.PHONE_SYNC, duration, 
                        (int) syncedPhone);
                } else {
                    // On a partial failure, every job's own status is still logged, and the run is
                    // still reported as completed to WorkManager.
                    LogUtil.w(TAG, "🏁 话单同步任务部分失败，但返回 success 避免重试");
                    LogUtil.w(TAG, "⏱️  耗时: " + duration + "ms");
                    LogUtil.w(TAG, "📊 同步话单数量: " + syncedPhone);
                    LogUtil.w(TAG, (phoneStatusSuccess ? "✅" : "❌") + " 话单状态: " + (phoneStatusSuccess ? "成功" : "失败"));
                    LogUtil.w(TAG, (audioSuccess ? "✅" : "❌") + " 录音文件: " + (audioSuccess ? "成功" : "失败"));
                    LogUtil.w(TAG, (callBackNoteSuccess ? "✅" : "❌") + " 回拨备注: " + (callBackNoteSuccess ? "成功" : "失败"));
                    LogUtil.w(TAG, "═══════════════════════════════════════");
                    // All partial failures are filed under SERVER_ERROR, even when the cause was a
                    // database error, a timeout, a stop request or a recording upload failure.
                    TaskMonitor.logTaskFailure(getId().toString(), TaskManager.TaskType.PHONE_SYNC, 
                        TaskMonitor.ErrorCategory.SERVER_ERROR, "部分同步失败，但任务完成");
                }
                
            } finally {
                // shutdown stops the pool from taking new tasks but lets tasks that are still
                // running finish. This matters after a timeout, when a job may still be working.
                executor.shutdown();
            }
            // Returning success here and in the catch means WorkManager never retries this run.
            // Rows that were not synced stay eligible for the next scheduled run.
            return Result.success();
            
        } catch (Exception e) {
            // 即使发生异常，也返回 success，避免 WorkManager 自动重试
            LogUtil.e(TAG, "❌ 话单同步Worker执行异常，但返回 success 避免重试", e);
            // Any exception from the futures ends up here, including a TimeoutException or an
            // ExecutionException wrapping a job's error. Its message is passed as the failure
            // detail.
            TaskMonitor.logTaskFailure(getId().toString(), TaskManager.TaskType.PHONE_SYNC, TaskMonitor.ErrorCategory.UNKNOWN_ERROR, e.getMessage());
            return Result.success();
        }
    }



    /**
     * 同步话单状态到服务器
     * @return true：同步成功，false：同步失败
     */
    private boolean syncPhoneStatusToServer() {
        // Sends call status rows in pages of 50 and waits for each page's HTTP result before
        // querying the next page.
        LogUtil.d(TAG, "开始执行话单状态同步...");

        // Checked again because this runs on a pool thread after doWork's own check. A logged-out
        // user counts as success, so the run is not marked as failed.
        if(!UserBean.getInstance().isLogin){
            LogUtil.d(TAG, "用户未登录，跳过话单状态同步");
            return true;
        }
        
        // 发送UI通知：开始同步话单
        SafeUIUpdater.updateText("\n开始同步话单到服务器");
        
        // 分批处理话单数据，每次处理50个
        int batchCount = 0;
        // The loop stops when a query returns no rows, when a page has fewer than 50 rows, when a
        // page fails, or when the worker is stopped.
        boolean hasMoreData = true;

        // No offset is used between pages. A successful page sets Sync_status to 2, which the
        // query excludes, so the next query returns the next unsent rows. For example, 120 pending
        // rows go out as 50, 50 and 20; the page of 20 ends the loop.
        while (hasMoreData && !isStopped()) {
            // The counter is used only in log messages and UI text. With exactly 100 pending rows,
            // a third query returns nothing, and the loop ends on an empty page.
            batchCount++;
            LogUtil.d(TAG, "开始处理第 " + batchCount + " 批话单");

            // The result is reassigned inside the try, so it is not effectively final. The
            // callback below therefore uses a final copy.
            List<PhoneNumberBean> phone_list = new ArrayList<>();
            try {
                // 查询未同步的话单，每次限制50个
                phone_list = DbManager.getDaoSession().getPhoneNumberBeanDao().queryBuilder()
                        .where(PhoneNumberBeanDao.Properties.Uid.eq(UserBean.getInstance().user_info.uid))
                        .where(PhoneNumberBeanDao.Properties.Sync_status.notEq(2))
                        .where(PhoneNumberBeanDao.Properties.Progress.eq(1))
                        .where(PhoneNumberBeanDao.Properties.CallType.notIn(3, 4))
                        .where(PhoneNumberBeanDao.Properties.FromType.eq(0))
                        .where(PhoneNumberBeanDao.Properties.Op_status.eq(3))
                        .limit(50)
                        .list();
            } catch (Exception e) {
                // A database error stops the whole call status job, and the follow-up record sync
                // is not attempted.
                LogUtil.e(TAG, "❌ 同步任务话单失败--打开数据库失败", e);
                SafeUIUpdater.updateText("同步任务话单失败--打开数据库失败",true);
                return false; // 数据库操作失败，返回false
            }

            // Also reached on the first pass when nothing is pending. In that case the method goes
            // on to report success and sync follow-up records.
            if (phone_list.size() == 0) {
                LogUtil.d(TAG, "暂无需要同步号码，共处理 " + batchCount + " 批");
                SafeUIUpdater.updateText("暂无需要同步号码");
                hasMoreData = false;
                break;
            }

            LogUtil.d(TAG, "第 " + batchCount + " 批未同步的话单数量为：" + phone_list.size());

            // Each row becomes a map of the fields the /api/set_task_phone endpoint receives.
            // Optional fields are added only when present.
            List<Map<String, Object>> temp_data_list = new ArrayList<>();
            for (PhoneNumberBean bean : phone_list) {
                Map<String, Object> temp_data_map = new HashMap<>();
                temp_data_map.put("phone_id", bean.getPhone_id());
                temp_data_map.put("phone_number", bean.getPhone_number());
                temp_data_map.put("call_time", bean.getCall_time());
                temp_data_map.put("call_period", bean.getCall_period());
                temp_data_map.put("op_status", bean.getOp_status());
                temp_data_map.put("call_status", bean.getCall_status());
                temp_data_map.put("tid", bean.getTid());
                temp_data_map.put("name", bean.getName());
                // The boolean IntentPeople flag is sent as the integer 1 or 0 under the key
                // willing.
                temp_data_map.put("willing", bean.getIntentPeople() ? 1 : 0);
                temp_data_map.put("period_from",bean.getLogFrom());
                temp_data_map.put("call_type",bean.getCallType());

                // A recording file name is sent only when the path is non-empty, is not the bare
                // "/" and the user has record_status set. This is the same flag that
                // syncAudioToServer requires before it uploads files.
                if (!StringTool.isEmpty(bean.getRecordPath()) && !bean.getRecordPath().equals("/")) {
                    if(UserBean.getInstance().user_info.record_status){ //仅上传开启了上传标志的录音
                        temp_data_map.put("record_path", FileUtils.getInstance().getFileName(bean.getRecordPath()));
                    }
                }
                // fast_note is included only when a remark exists, so the key is missing, not
                // null, for rows without one.
                if (bean.getRemark()!=null){
                    temp_data_map.put("fast_note",bean.getRemark());
                }


                temp_data_list.add(temp_data_map);
            }

            // 发送UI通知：显示未同步的话单数量
            SafeUIUpdater.updateText("本地未同步的话单数量为：" + phone_list.size()+"个");

            Map<String, Object> data = new HashMap<>();
            // The list is serialized by fastjson, so the server receives phone_list as one JSON
            // string field rather than a nested structure.
            data.put("phone_list", JSON.toJSONString(temp_data_list));
            
            // 创建CountDownLatch用于同步等待
            CountDownLatch countDownLatch = new CountDownLatch(1);
            // 使用数组来保存每批同步的布尔值
            final boolean[] batchSyncSuccess = {false};
            
            // The anonymous callback can capture only effectively final locals, so the page list
            // and the page number are copied here.
            final List<PhoneNumberBean> finalPhone_list = phone_list;
            final int finalBatchCount = batchCount;
            
            // The request is started here, and its outcome reaches this thread only through the
            // latch and the one-element result array.
            Context context = MyApplication.getContext();
            HttpTask.startPostRequest(context, "/api/set_task_phone", data, Map.class, new Request.CallBack<Map>() {
                @Override
                public void success(Request.Result result) {
                    // Rows are marked as sent only after the server accepts the page. If the local
                    // update fails, the page is reported as failed even though the server already
                    // has it.
                    try {
                        // 标记为已同步
                        for (PhoneNumberBean phoneNumberBean : finalPhone_list) {
                            // Setting Sync_status to 2 is what removes these rows from the next
                            // page query and from later runs.
                            phoneNumberBean.setSync_status(2);
                        }
                        // 同步更新数据库
                        DbManager.getDaoSession().getPhoneNumberBeanDao().updateInTx(finalPhone_list);
                        // 发送UI通知：更新本地数据库话单同步状态成功
                        SafeUIUpdater.updateText("本地数据库更新话单同步状态成功，共更新" + finalPhone_list.size()+"个");
                        // 标记同步成功
                        batchSyncSuccess[0] = true;
                        // Updated from the callback and read by doWork's logs after the futures
                        // return. It counts only pages whose local update also succeeded.
                        syncedPhone += finalPhone_list.size();
                        LogUtil.d(TAG, "✅ 第 " + finalBatchCount + " 批话单同步成功，共同步"+finalPhone_list.size()+"个");
                        SafeUIUpdater.updateText("同步任务话单成功，共同步" + finalPhone_list.size()+"个");
                    } catch (Exception e) {
                        LogUtil.e(TAG, "❌ 第 " + finalBatchCount + " 批更新数据库失败", e);
                        SafeUIUpdater.updateText("本地数据库更新话单同步状态失败:" + e.getLocalizedMessage(),true);
                        batchSyncSuccess[0] = false;
                    } finally {
                        // Counting down in finally releases the waiting thread even when the
                        // database update throws.
                        countDownLatch.countDown();
                    } 
                }

                @Override
                public void failure(Request.Result result) {
                    // Only when HttpConfig reports environment 1 is the server message also shown
                    // as a toast. The UI text and the log happen in every environment.
                    if (HttpConfig.getInstance().getEvironment() == 1){
                        ToastUtils.showShort(result.msg);
                    }
                    SafeUIUpdater.updateTitle("同步失败！");
                    SafeUIUpdater.updateText("同步任务话单失败，失败个数为"+finalPhone_list.size()+"个",true);
                    SafeUIUpdater.updateText("同步任务话单失败，失败原因：" + result.msg + "code:" + result.code,true);
                    LogUtil.e(TAG, "❌ 第 " + finalBatchCount + " 批同步任务话单失败", new Throwable(result.msg));
                    batchSyncSuccess[0] = false;
                    // The failure path also counts the latch down exactly once, so every started
                    // request releases the waiting thread.
                    countDownLatch.countDown();
                }
            });
            
            // 等待当前批次同步完成（最多30秒）
            try {
                // Each page waits at most 30 seconds for a callback. After a timeout the job
                // returns false, and the rows keep their previous Sync_status unless a callback
                // still arrives later.
                boolean completed = countDownLatch.await(30, java.util.concurrent.TimeUnit.SECONDS);
                if (!completed) {
                    LogUtil.e(TAG, "❌ 第 " + batchCount + " 批HTTP请求超时（30秒）", null);
                    // Returning from a timeout or an interrupt ends the loop, so pages that were
                    // not sent wait for the next run.
                    return false; // 超时返回失败
                }
            } catch (InterruptedException e) {
                LogUtil.e(TAG, "❌ 第 " + batchCount + " 批等待HTTP请求时被中断", e);
                return false; // 被中断返回失败
            }
            
            // 检查当前批次是否同步成功
            if (!batchSyncSuccess[0]) {
                // A failed page stops all later pages, so at most one page of this job is ever
                // sent and not marked.
                LogUtil.e(TAG, "❌ 第 " + batchCount + " 批话单同步失败，停止后续批次", null);
                return false; // 当前批次失败，停止后续批次并返回失败
            }
            
            // 检查是否还有更多数据
            if (phone_list.size() < 50) {
                // 如果本次处理的数据少于50个，说明已经处理完所有数据
                hasMoreData = false;
            }
        }
        
        // The loop also ends when isStopped turns true. This check tells that case apart from the
        // normal ends, so a stop is not reported as success.
        if (isStopped()) {
            LogUtil.w(TAG, "⚠️ 话单状态同步被停止，已处理 " + batchCount + " 批", null);
            return false; // 被停止时返回false，表示同步未完成
        }

        // Reached only after every page succeeded or nothing was pending. Follow-up records are
        // synced only from here, and their result becomes this job's result.
        SafeUIUpdater.updateTitle("同步成功");
        // Shows today's counts before the summary text. Any error inside it is only logged and
        // does not change the result.
        uploadTest();
        // 发送UI通知：显示同步结果
        SafeUIUpdater.updateText("同步完成，本次同步数据" + syncedPhone+"条。");
        SafeUIUpdater.updateText("系统将在5分钟内完成数据统计。");
        
        // 继续同步跟进记录
        return syncFollowStatusToServer();
    }

    /**
     * 同步跟进记录到服务器
     */
    private boolean syncFollowStatusToServer() {

        // 检查用户是否登录
        if (!UserBean.getInstance().isLogin) {
            // A logged-out user counts as success, the same as in the other jobs.
            return true;
        }
        
        // 检查Worker是否被停止
        if (isStopped()) {
            // Checked once before the single request; there are no pages here, so there is no
            // later stop check.
            LogUtil.w(TAG, "⚠️ 跟进记录同步前检测到 Worker 被停止", null);
            return false;
        }

        // 发送UI通知：开始同步跟进记录
        SafeUIUpdater.updateText("\n开始同步跟进记录到服务器");

        List<PhoneNumberBean> phone_list = new ArrayList<>();
        try {
            // Same filter as the call status query except FromType 1 instead of 0, and there is no
            // limit, so every matching row goes in one request.
            phone_list = DbManager.getDaoSession().getPhoneNumberBeanDao().queryBuilder()
                    .where(PhoneNumberBeanDao.Properties.Uid.eq(UserBean.getInstance().user_info.uid))
                    .where(PhoneNumberBeanDao.Properties.Sync_status.notEq(2))
                    .where(PhoneNumberBeanDao.Properties.Progress.eq(1))
                    .where(PhoneNumberBeanDao.Properties.CallType.notIn(3, 4))
                    .where(PhoneNumberBeanDao.Properties.FromType.eq(1))
                    .where(PhoneNumberBeanDao.Properties.Op_status.eq(3)).list();
        } catch (Exception e) {
            // 发送UI通知：同步跟进记录失败--打开数据库失败
            SafeUIUpdater.updateText("同步跟进记录失败--打开数据库失败",true);
            LogUtil.e(TAG, "❌ 同步跟进记录失败--打开数据库失败", e);
            return false; // 数据库操作失败，返回false表示同步未完成
        }

        // An empty result is success and no request is made.
        if (phone_list.size() == 0) {
            LogUtil.d(TAG, "暂无需要同步的跟进记录");
            SafeUIUpdater.updateText("暂无需要同步的跟进记录");
            return true; // 没有跟进记录需要同步，视为成功
        }

        // This count includes rows without a follow_id, which are read but not sent.
        LogUtil.d(TAG, "未同步的跟进记录数量为：" + phone_list.size());

        List<Map<String, Object>> temp_data_list = new ArrayList<>();
        for (PhoneNumberBean bean : phone_list) {

            // Only rows with a follow_id become request entries. Each entry carries just the
            // follow_id, call_status and call_period.
            if (!StringTool.isEmpty(bean.getFollow_id())) {
                Map<String, Object> temp_data_map = new HashMap<>();
                temp_data_map.put("follow_id", bean.getFollow_id());
                temp_data_map.put("call_status", bean.getCall_status());
                temp_data_map.put("call_period", bean.getCall_period());
                temp_data_list.add(temp_data_map);
            }
        }

        // 发送UI通知：显示未同步的跟进记录数量
        SafeUIUpdater.updateText("本地未同步的跟进记录数量为：" + phone_list.size()+"个");

        // If every row lacks a follow_id, nothing is posted and the rows are not marked, so the
        // same query returns them again on the next run.
        if (temp_data_list.size() > 0) {
            Map<String, Object> data = new HashMap<>();
            // The list is serialized to a JSON string, as in the call status request.
            data.put("phone_list", JSON.toJSONString(temp_data_list));
            
            // 创建CountDownLatch用于同步等待
            CountDownLatch followCountDownLatch = new CountDownLatch(1);
            // 使用数组来保存同步的布尔值
            final boolean[] followSyncSuccess = {false};
            
            // This is the full query result, not only the rows that were sent, so rows without a
            // follow_id are also marked as sent when the request succeeds.
            final List<PhoneNumberBean> finalFollowPhone_list = phone_list;
            
            Context context = MyApplication.getContext();
            // Same request-and-wait pattern as the call status pages: one request, one latch and a
            // one-element result array.
            HttpTask.startPostRequest(context, "/api/set_follow_call", data, Map.class, new Request.CallBack<Map>() {
                @Override
                public void success(Request.Result result) {

                    try {
                        // 标记为已同步
                        for (PhoneNumberBean phoneNumberBean : finalFollowPhone_list) {
                            // Sync_status 2 removes these rows from this query and from the call
                            // status query, because both exclude status 2.
                            phoneNumberBean.setSync_status(2);
                        }
                        // 同步更新数据库
                        DbManager.getDaoSession().getPhoneNumberBeanDao().updateInTx(finalFollowPhone_list);
                        // 发送UI通知：更新跟进记录同步状态成功
                        SafeUIUpdater.updateText("本地数据库更新跟进记录同步状态成功，共更新" + finalFollowPhone_list.size()+"个");
                        // 标记同步成功
                        followSyncSuccess[0] = true;
                        LogUtil.d(TAG, "✅ 同步跟进记录成功，共同步" + finalFollowPhone_list.size()+"个");
                        SafeUIUpdater.updateText("同步跟进记录成功，共同步" + finalFollowPhone_list.size()+"个");
                    } catch (Exception e) {
                        LogUtil.e(TAG, "❌ 更新跟进记录数据库失败", e);
                        SafeUIUpdater.updateText("本地数据库更新跟进记录同步状态失败:" + e.getLocalizedMessage(),true);
                        followSyncSuccess[0] = false;
                    } finally {
                        // Counting down in finally releases the waiting thread even when the
                        // database update throws.
                        followCountDownLatch.countDown();
                    } 
                }

                @Override
                public void failure(Request.Result result) {
                    // The toast depends on the same environment check as in the call status
                    // failure path.
                    if (HttpConfig.getInstance().getEvironment() == 1){
                        ToastUtils.showShort(result.msg);
                    }
                    // 发送UI通知：同步跟进记录失败
                    SafeUIUpdater.updateText("同步跟进记录失败，失败个数为" + finalFollowPhone_list.size()+"个",true);
                    SafeUIUpdater.updateText("同步跟进记录失败，失败原因：" + result.msg + "code:" + result.code,true);
                    LogUtil.e(TAG, "❌ 同步跟进记录失败", new Throwable(result.msg));
                    followSyncSuccess[0] = false;
                    followCountDownLatch.countDown();
                }
            });
            
            // 等待跟进记录同步完成（最多30秒）
            try {
                // A 30-second wait, as for each call status page. On a timeout or an interrupt the
                // rows keep their old status and are queried again on the next run.
                boolean completed = followCountDownLatch.await(30, java.util.concurrent.TimeUnit.SECONDS);
                if (!completed) {
                    LogUtil.e(TAG, "❌ 跟进记录HTTP请求超时（30秒）", null);
                    return false; // 超时返回失败
                }
            } catch (InterruptedException e) {
                LogUtil.e(TAG, "❌ 等待跟进记录HTTP请求时被中断", e);
                return false; // 被中断返回失败
            }
            
            // 返回跟进记录同步结果
            return followSyncSuccess[0];
        } else {
            // 如果没有跟进记录需要同步，视为成功
            return true;
        }
    }
    /**
     * Uploads recording files in pages of five, all five at once. It records each file's result in
     * Audio_sync_status and counts failed attempts in Audio_sync_times.
     */
    private boolean syncAudioToServer() {
        // 检查存储读写权限
        if (!FileUtils.hasManageStoragePermission(MyApplication.getContext(),FileUtils.getWriteStoragePermissionStr())){
            LogUtil.w(TAG, "⚠️ 无存储权限，跳过录音同步");
            SafeUIUpdater.updateText("无存储权限，跳过录音同步",true);
            // A missing storage permission returns true, so doWork does not count skipped uploads
            // as a failure.
            return true;
        }

        // 检查用户是否登录
        if (!UserBean.getInstance().isLogin) {
            LogUtil.w(TAG, "⚠️ 用户未登录，跳过录音同步");
            return true;
        }

        // 检查用户是否开启云存储
        if (!UserBean.getInstance().user_info.record_status) {
            // With record_status off, nothing is uploaded and the job still reports success. The
            // call status request also omits record_path in this case.
            LogUtil.w(TAG, "⚠️ 未开启录音云存储，跳过录音同步");
            SafeUIUpdater.updateText("未开启录音云存储，跳过录音同步",true);
            return true;
        }
        
        // 分批处理录音文件，每次处理5个
        int batchCount = 0;
        boolean hasMoreData = true;
        // Both the query limit and the end-of-data test use the page size. A page shorter than
        // five ends the loop.
        int pageSize = 5;
        // These totals add up across pages for the final log and decide the return value. Any
        // failure in any page makes the job return false.
        int totalSuccessCount = 0;
        int totalFailCount = 0;
        
        // Rows are picked by Audio_sync_status 0 or 3. A row that fails keeps status 3 and stays
        // eligible for later pages in the same run, until its third failure moves it to status 2.
        while (hasMoreData && !isStopped()) {
            batchCount++;
            LogUtil.d(TAG, "开始处理第 " + batchCount + " 批录音上传");
            List<PhoneNumberBean> list = new ArrayList<>();
            try {
                // Rows need a non-null record path other than "/". There is no Sync_status or
                // CallType filter, so recordings are uploaded whether or not the call status row
                // has been sent.
                list= DbManager.getDaoSession().getPhoneNumberBeanDao().queryBuilder()
                    .where(PhoneNumberBeanDao.Properties.Uid.eq(UserBean.getInstance().user_info.uid))
                    .where(PhoneNumberBeanDao.Properties.Audio_sync_status.in(0, 3))
                    .where(PhoneNumberBeanDao.Properties.Progress.eq(1))
                    .where(PhoneNumberBeanDao.Properties.RecordPath.isNotNull())
                    .where(PhoneNumberBeanDao.Properties.RecordPath.notEq("/"))
                    .limit(pageSize).list();
            } catch (Exception e) {
                LogUtil.e(TAG, "第 " + batchCount + " 批同步录音失败--打开数据库失败", e);
                // A database error ends the recording job, and later pages are not queried.
                return false; // 数据库操作失败，返回false
            }
            
            if (list.size() == 0) {
                LogUtil.d(TAG, "暂无需要同步的录音，共处理 " + batchCount + " 批");
                SafeUIUpdater.updateText("暂无需要同步的录音");
                hasMoreData = false;
                break;
            }
            
            // One latch count per row, so the wait below ends only after every upload in the page
            // has called back once.
            LogUtil.d(TAG, "第 " + batchCount + " 批需要同步的录音数量为：" + list.size());
            
            // 创建CountDownLatch用于并发上传
            CountDownLatch countDownLatch = new CountDownLatch(list.size());
            // 创建计数器统计成功和失败的数量
            final int[] successCount = {0};
            // The success and failure counters are one-element arrays, because the upload
            // callbacks may change them after this method has moved on.
            final int[] failCount = {0};
            
            // 并发上传当前批次的文件
            for (PhoneNumberBean bean : list) {
                // Checked before each upload. Leaving here skips the wait and the database write
                // for uploads already started in this page.
                if (isStopped()) {
                    LogUtil.w(TAG, "⚠️ 第 " + batchCount + " 批录音上传前检测到 Worker 被停止", null);
                    return false;
                }
                
                // Each callback changes the bean object itself. The changes reach the database
                // only through the updateInTx calls after the wait.
                MediaUpload.uploadMedia(bean, new MediaUpload.uploadCallBack() {
                    @Override
                    public void uploadFail(String msg) {
                        //同步失败
                        bean.setAudio_sync_status(3); //同步失败。
                        // The attempt count goes up only on failure. For example, with zero
                        // earlier attempts, the first failure gives 1 and status 3, and the third
                        // failure gives 3.
                        bean.setAudio_sync_times(bean.getAudio_sync_times() + 1);
                        // From the third failed attempt the status becomes 2, the same value as a
                        // success, so the file is no longer selected for upload.
                        if (bean.getAudio_sync_times() >= 3) {
                            bean.setAudio_sync_status(2); //同步次数过多，仅本地同步(假装同步了)。
                        }
                        LogUtil.e(TAG, String.format("❌ 同步录音失败：msg: %s \n numberId: %s \n number: %s", msg, bean.getId(),bean.getPhone_number()), null);
                        // Callbacks for the same page may run at the same time. Locking on the
                        // array object keeps each increment whole.
                        synchronized (failCount) {
                            failCount[0]++;
                        }
                        // Counted down after the bean is updated, so the waiting thread sees the
                        // final status when it writes the page.
                        countDownLatch.countDown();
                    }

                    @Override
                    public void uploadSuccess() {
                        LogUtil.d(TAG, "✅ 同步录音成功: " + bean.getRecordPath());
                        // Success sets status 2 without resetting Audio_sync_times.
                        bean.setAudio_sync_status(2); //同步成功。
                        synchronized (successCount) {
                            successCount[0]++;
                        }
                        // Every upload counts the latch down once, whether it succeeds or fails.
                        countDownLatch.countDown();
                    }
                });
            }
            
            // 等待当前批次上传完成，设置超时时间（多个文件并发，给予更长时间）
            long timeoutSeconds = list.size() * 60L; // 每个文件1分钟
            // The time limit grows with the page size: a full page of five gets 300 seconds, and a
            // page of two gets 120.
            try {
                boolean completed = countDownLatch.await(timeoutSeconds, java.util.concurrent.TimeUnit.SECONDS);
                if (!completed) {
                    LogUtil.e(TAG, "❌ 第 " + batchCount + " 批录音上传超时（" + timeoutSeconds + "秒），部分文件未完成", null);
                    // 转存内存没同步的录音文件
                    DbManager.getDaoSession().getPhoneNumberBeanDao().updateInTx(list);
                    // After a timeout the page is still written first, so finished uploads keep
                    // their new status. Beans that are still pending are saved with the status
                    // they were queried with.
                    return false; // 超时返回失败
                }
                // 转存内存没同步的录音文件
                DbManager.getDaoSession().getPhoneNumberBeanDao().updateInTx(list);
                
                // 统计成功和失败数量
                totalSuccessCount += successCount[0];
                // Failures in one page do not stop later pages. They only make the final result
                // false.
                totalFailCount += failCount[0];
                
                LogUtil.d(TAG, "✅ 第 " + batchCount + " 批录音上传完成，成功：" + successCount[0] + "个，失败：" + failCount[0] + "个");
                // The UI text reports only the successes of this page, while the log also shows
                // the failures.
                SafeUIUpdater.updateText("批录音上传完成，成功:" + successCount[0] + "个");
                
                // 检查是否还有更多数据
                if (list.size() < pageSize) {
                    // 如果本次处理的数据少于pageSize，说明已经处理完所有数据
                    hasMoreData = false;
                }
                
            } catch (InterruptedException e) {
                // On an interrupt, the page's in-memory status changes are saved before the job
                // returns false.
                LogUtil.e(TAG, "❌ 第 " + batchCount + " 批等待录音上传完成时被中断", e);
                // 即使被中断，也要转存内存没同步的录音文件
                try {
                    // The save has its own try, so a database error here is only logged and does
                    // not replace the InterruptedException result.
                    DbManager.getDaoSession().getPhoneNumberBeanDao().updateInTx(list);
                } catch (Exception updateEx) {
                    LogUtil.e(TAG, "更新数据库失败", updateEx);
                }
                // As with the timeout, remaining pages wait for the next scheduled run.
                return false; // 被中断返回失败
            }
        }
        
        // As in the call status job, this check keeps a stopped loop from being reported as
        // success.
        if (isStopped()) {
            LogUtil.w(TAG, "⚠️ 录音上传被停止，已处理 " + batchCount + " 批，成功：" + totalSuccessCount + "个，失败：" + totalFailCount + "个", null);
            return false; // 被停止时返回false，表示上传未完成
        }
        
        LogUtil.d(TAG, "✅ 录音上传全部完成，共处理 " + batchCount + " 批，总计成功：" + totalSuccessCount + "个，失败：" + totalFailCount + "个");
        
        // 如果有失败的录音上传，返回false
        if (totalFailCount > 0) {
            // Failures counted here include uploads that reached their third attempt and were
            // marked with status 2. Those files are not selected again.
            LogUtil.w(TAG, "⚠️ 有 " + totalFailCount + " 个录音上传失败，将在下次任务中重试", null);
            return false;
        }

        // Reached only when every attempted upload in every page succeeded, or when no recording
        // was pending.
        return true; // 所有录音上传成功
    }

    /**
     * 同步回拨电话备注到服务器
     * @return true：同步成功，false：同步失败
     */
    private boolean syncCallBackNoteToServer() {

        // 检查用户是否登录
        if (!UserBean.getInstance().isLogin) {
            // A logged-out user counts as success, as in the other jobs.
            return true;
        }
        
        // 检查Worker是否被停止
        if (isStopped()) {
            // Only one request is made, so this is the only stop check in the callback note job.
            LogUtil.w(TAG, "⚠️ 回拨备注同步前检测到 Worker 被停止", null);
            return false;
        }

        List<PhoneNumberBean> tempList = new ArrayList<>();
        try {
            // Selects every CallType 3 row of the user that still has a Remark. There is no page
            // limit, and no Sync_status or Op_status filter.
            tempList = DbManager.getDaoSession().getPhoneNumberBeanDao().queryBuilder()
                    .where(PhoneNumberBeanDao.Properties.Uid.eq(UserBean.getInstance().user_info.uid))
                    .where(PhoneNumberBeanDao.Properties.CallType.eq(3))
                    .where(PhoneNumberBeanDao.Properties.Remark.isNotNull())
                    .list();
        } catch (Exception e) {
            LogUtil.e(TAG, "❌ 同步回拨备注失败--打开数据库失败", e);
            return false; // 数据库操作失败，返回false
        }

        // With no pending notes, the job reports success without a request.
        if (tempList.size() == 0) {
            return true;
        }

        // Unlike the other two endpoints, phone_list is put in the request map as the list itself
        // rather than as a JSON string.
        Map<String, Object> data = new HashMap<>();

        List<Map<String, Object>> temp_data_list = new ArrayList<>();
        for (PhoneNumberBean bean : tempList) {
            Map<String, Object> temp_data_map = new HashMap<>();
            temp_data_map.put("phone_id",bean.getPhone_id());
            temp_data_map.put("tid", bean.getTid());
            temp_data_map.put("fast_note",bean.getRemark());
            temp_data_list.add(temp_data_map);
        }
        data.put("phone_list",temp_data_list);


        
        // 创建CountDownLatch用于同步等待
        CountDownLatch callBackCountDownLatch = new CountDownLatch(1);
        // 使用数组来保存同步的布尔值
        final boolean[] callBackSyncSuccess = {false};
        
        // A final copy is needed because tempList is reassigned inside the try and so cannot be
        // captured by the callback.
        final List<PhoneNumberBean> finalTempList = tempList;
        // Same request-and-wait pattern as the other jobs, but a failure here shows nothing in the
        // UI; it is only logged.
        HttpTask.startPostRequest(MyApplication.getContext(), "/api/set_fast_note", data, Map.class, new Request.CallBack<Map>() {
            @Override
            public void success(Request.Result<Map> result) {
                //同步回拨备注成功
                try {
                    for (PhoneNumberBean phoneNumberBean : finalTempList) {
                        // Clearing the Remark is the only state change for a sent note, and it
                        // removes the row from this job's query on later runs.
                        phoneNumberBean.setRemark(null); //清空备注。
                    }
                    //同步更新数据库
                    DbManager.getDaoSession().getPhoneNumberBeanDao().updateInTx(finalTempList);
                    // 标记同步成功
                    callBackSyncSuccess[0] = true;
                    // Logged after the local update, so this message means both the server and the
                    // database accepted the change.
                    LogUtil.d(TAG, "✅ 同步回拨备注成功，共" + finalTempList.size()+"个");
                } catch (Exception e) {
                    LogUtil.e(TAG, "❌ 更新回拨备注失败", e);
                    callBackSyncSuccess[0] = false;
                } finally {
                    // Counting down in finally releases the waiting thread even when clearing the
                    // remarks fails.
                    callBackCountDownLatch.countDown();
                }
            }

            @Override
            public void failure(Request.Result<Map> result) {
                //同步回拨备注失败
                LogUtil.e(TAG, "❌ 同步回拨备注失败",new Throwable(result.msg));
                // On failure the remarks stay set, so the same notes are sent again on the next
                // run.
                callBackSyncSuccess[0] = false;
                callBackCountDownLatch.countDown();
            }
        });
        
        // 等待回拨备注同步完成（最多30秒）
        try {
            // A 30-second limit, as for the other single requests. On a timeout or an interrupt
            // the job returns false and keeps the remarks.
            boolean completed = callBackCountDownLatch.await(30, java.util.concurrent.TimeUnit.SECONDS);
            if (!completed) {
                LogUtil.e(TAG, "❌ 回拨备注HTTP请求超时（30秒）", null);
                return false; // 超时返回失败
            }
        } catch (InterruptedException e) {
            LogUtil.e(TAG, "❌ 等待回拨备注HTTP请求时被中断", e);
            return false; // 被中断返回失败
        }
        
        // 返回回拨备注同步结果
        return callBackSyncSuccess[0];
    }

    /**
     * Shows two counts for today in the UI. Both filter on the user's uid, a Call_time LIKE
     * DateTimeUtils.getDateStr(), CallType other than 3 or 4, and FromType 0.
     */
    private void uploadTest(){
        // 显示当天话单统计
        try{
            // This count adds the Op_status 3 filter. It loads the full list and takes its size
            // rather than running a count query.
            int phoneSize = DbManager.getDaoSession().getPhoneNumberBeanDao().queryBuilder()
                    .where(PhoneNumberBeanDao.Properties.Uid.eq(UserBean.getInstance().user_info.uid))
                    .where(PhoneNumberBeanDao.Properties.Call_time.like(DateTimeUtils.getDateStr()))
                    .where(PhoneNumberBeanDao.Properties.Op_status.eq(3))
                    .where(PhoneNumberBeanDao.Properties.CallType.notIn(3, 4))
                    .where(PhoneNumberBeanDao.Properties.FromType.eq(0))
                    .list().size();
            // 发送UI通知：当天已拨打话单数量为
            SafeUIUpdater.updateText("当天已拨打话单数量为" + phoneSize + "条");

            // This count filters on Sync_status 2 instead of Op_status, so it covers today's rows
            // marked as sent by this or earlier runs.
            int phoneSizeYet = DbManager.getDaoSession().getPhoneNumberBeanDao().queryBuilder()
                    .where(PhoneNumberBeanDao.Properties.Uid.eq(UserBean.getInstance().user_info.uid))
                    .where(PhoneNumberBeanDao.Properties.Call_time.like(DateTimeUtils.getDateStr()))
                    .where(PhoneNumberBeanDao.Properties.Sync_status.eq(2))
                    .where(PhoneNumberBeanDao.Properties.CallType.notIn(3, 4))
                    .where(PhoneNumberBeanDao.Properties.FromType.eq(0))
                    .list().size();

            // 发送UI通知：当天已同步话单数量为
            SafeUIUpdater.updateText("当天已同步话单数量为" + phoneSizeYet + "条");
        }
            catch (Exception e){
            // Errors are only logged, so a failed count never changes the call status job's
            // result.
            LogUtil.e(TAG, "❌ 上传测试失败", e);
        }
    }

}
