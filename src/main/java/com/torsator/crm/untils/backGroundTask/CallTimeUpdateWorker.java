/*
 * Reconciles call records stored in the local database with the system call log and with recording
 * files on disk, and is run as a WorkManager job. doWork first releases rows left marked as in a
 * call, which moves them into the Calling=2 state that both later queries select. It then either
 * marks pending rows with fixed defaults when the call log cannot be read, or matches them against
 * system call-log entries in batches. Both paths finish by linking answered calls to recording
 * files through findRecordPath. Rows move forward by their Progress flag going from 0 to 1, which
 * lets each batch query return fresh rows.
 */
package com.torsator.crm.untils.backGroundTask;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.torsator.crm.base.MyApplication;
import com.torsator.crm.home.model.PhoneNumberBean;
import com.torsator.crm.login.model.UserBean;
import com.torsator.crm.service.callService.TelCallUtils;
import com.torsator.crm.untils.CacheUtils;
import com.torsator.crm.untils.FileUtils;
import com.torsator.crm.untils.ListUtils;
import com.torsator.crm.untils.StringTool;
import com.torsator.crm.untils.contacts.ContactUtils;
import com.torsator.crm.untils.greenDao.DbManager;
import com.torsator.crm.untils.logUtils.LogUtil;

import crm.datasave.dao.PhoneNumberBeanDao;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * 通话时间更新Worker
 * 更新通话记录时间、处理异常挂机数据、处理通话记录路径
 */
public class CallTimeUpdateWorker extends Worker {
    private static final String TAG = "TaskInfo";

    /**
     * Only passes the context and parameters to Worker and logs; all work happens in doWork.
     */
    public CallTimeUpdateWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
        LogUtil.d(TAG, "CallTimeUpdateWorker实例已创建");
    }

    /**
     * Always returns Result.success, even on failure or exception, so a job chain that follows
     * keeps running; outcomes are reported only through LogUtil, SafeUIUpdater and TaskMonitor.
     */
    @NonNull
    @Override
    public Result doWork() {
        LogUtil.d(TAG, "═══════════════════════════════════════");
        LogUtil.d(TAG, "🚀 通话时间更新Worker开始执行");
        LogUtil.d(TAG, "📋 任务ID: " + getId());
        LogUtil.d(TAG, "═══════════════════════════════════════");

        // ========== 任务监控 ==========
        TaskMonitor.logTaskStart(getId().toString(), TaskManager.TaskType.CALL_TIME_UPDATE);

        // 检查读取通话记录的权限，若没有该权限，则通话数据以APP计算为准
        boolean hasCallLogPermission = ContextCompat.checkSelfPermission(MyApplication.getContext(), Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED;

        // startTime is taken before the login check, so the reported duration also covers the
        // abnormal-data pass.
        try {
            long startTime = System.currentTimeMillis();

            // 判断用户是否登录
            if (!UserBean.getInstance().isLogin) {
                LogUtil.w(TAG, "⚠️ 用户未登录，跳过通话时间更新");
                // A logged-out user ends the job without a success or failure entry in
                // TaskMonitor.
                return Result.success();
            }

            // 处理异常挂机数据
            LogUtil.d(TAG, "🔄 开始处理异常挂机数据");
            // Runs before either branch because the queries in both branches select only Calling=2
            // rows, which this step produces.
            processAbnormalData();
            LogUtil.d(TAG, "✅ 异常挂机数据处理完成");

            // 判断是否存在读取通话记录的权限
            if (!hasCallLogPermission) {
                LogUtil.w(TAG, "⚠️ 缺少读取通话记录权限，使用默认处理");

                SafeUIUpdater.updateText("未开启通话记录权限！！！通话数据将以APP计算为准", true);

                // 默认处理录音路径等各项数据
                processCallLogByDefault();
                // The default path returns success whatever findRecordPath reports, since that
                // result is discarded.
                return Result.success();
            }

            // ================== 1. 更新通话时间 ==================
            LogUtil.d(TAG, "🔄 开始执行通话时间更新");
            // False here means the worker was stopped, a batch threw, or findRecordPath returned
            // false, for example because storage permission is missing or no recording folder is
            // set.
            boolean callTimeUpdated = findCallLogs();
            LogUtil.d(TAG, "通话时间更新结果: " + (callTimeUpdated ? "✅ 成功" : "❌ 失败"));

            long duration = System.currentTimeMillis() - startTime;

            if (callTimeUpdated) {
                LogUtil.d(TAG, "✅ 通话时间更新任务执行成功，耗时: " + duration + "ms");

                // ========== 任务成功监控 ==========
                TaskMonitor.logTaskSuccess(getId().toString(), TaskManager.TaskType.CALL_TIME_UPDATE, duration, 0);
                // The last argument passed to logTaskSuccess is always 0 here.
                return Result.success();
            } else {
                LogUtil.w(TAG, "⚠️ 通话时间更新任务执行失败，但允许任务链继续，耗时: " + duration + "ms");

                // ========== 任务失败监控 ==========
                TaskMonitor.logTaskFailure(getId().toString(), TaskManager.TaskType.CALL_TIME_UPDATE,
                    TaskMonitor.ErrorCategory.DATA_ERROR, "通话时间更新失败，但任务链继续");
                // A failed update is reported to TaskMonitor as a data error but still returns
                // success.
                return Result.success();
            }

        } catch (Exception e) {
            LogUtil.e(TAG, "❌ 通话时间更新Worker执行异常，但允许任务链继续", e);

            // ========== 任务异常监控 ==========
            TaskMonitor.logTaskFailure(getId().toString(), TaskManager.TaskType.CALL_TIME_UPDATE,
                TaskMonitor.ErrorCategory.UNKNOWN_ERROR, e.getMessage());
            // Any exception, including one thrown by TaskMonitor before the try body runs its
            // checks, ends here and still returns success.
            return Result.success();
        }
    }

    /**
     * 处理异常未挂机数据
     */
    private void processAbnormalData() {
        // Selects rows with Op_status 3 that are still flagged Calling=1 and sets them to 2,
        // except the row that is currently in a call.
        try {
            // 查询仍标记为通话中的数据
            List<PhoneNumberBean> callingData = DbManager.getDaoSession().getPhoneNumberBeanDao().queryBuilder().where(
                    PhoneNumberBeanDao.Properties.Op_status.eq(3),
                    PhoneNumberBeanDao.Properties.Calling.eq(1))
                    .list();
            // The live call is taken from TelCallUtils; when it is null, every selected row is
            // released.
            PhoneNumberBean bean = TelCallUtils.getInstense().getCallBean();

            // 跳过当前正在通话的号码，其余标记为已挂机
            for (PhoneNumberBean phoneNumberBean : callingData) {
                // A row counts as the live call only if both phone_id and tid match; a stored row
                // with a null phone_id or tid throws here, and the catch then logs the failure
                // with nothing written.
                if (bean == null || !phoneNumberBean.getPhone_id().equals(bean.getPhone_id()) || !phoneNumberBean.getTid().equals(bean.getTid())) {
                    phoneNumberBean.setCalling(2);
                } else {
                    SafeUIUpdater.updateText("当前通话中号码为：" + phoneNumberBean.getPhone_number() + "跳过此号码");
                }
            }
            // The whole list is written, including the skipped live-call row, which keeps its
            // Calling value of 1.
            DbManager.getDaoSession().getPhoneNumberBeanDao().updateInTx(callingData);
            LogUtil.d(TAG, "✅ 同步异常未挂机话单成功!!!本次处理异常个数：" + callingData.size());
            SafeUIUpdater.updateText("同步异常未挂机话单成功!!!本次处理异常个数：" + callingData.size() + "个");
            // Leads into the next UI message, which findCallLogs or the default path then writes.
            SafeUIUpdater.updateText("\n开始同步话单通话记录");
        } catch (Exception e) {
            LogUtil.e(TAG, "❌ 处理异常未挂机任务失败", e);
            SafeUIUpdater.updateText("处理异常未挂机任务失败", true);
        }
    }


    /**
     *处理没有通话权限时的默认逻辑
     */
    private void processCallLogByDefault() {
        //判断app是否登录 未登录则结束
        if (!UserBean.getInstance().isLogin) {
            // Logged out means nothing is marked and findRecordPath is not called.
            return;
        }

        // Starts as an empty list, so a failed query makes the loop and the update below do
        // nothing.
        List<PhoneNumberBean> list = new ArrayList<>();
        try {
            list = DbManager.getDaoSession().getPhoneNumberBeanDao()
                    .queryBuilder()
                    .where(PhoneNumberBeanDao.Properties.Progress.eq(0))
                    .where(PhoneNumberBeanDao.Properties.Calling.eq(2))
                    .list();
        } catch (Exception e) {
            LogUtil.e(e.getLocalizedMessage(), null);
            e.printStackTrace();
        }

        // 遍历全部未标记的数据
        for (int i = 0; i < list.size(); i++) {
            PhoneNumberBean bean = list.get(i);
            // 不是电话通话，只写入已判断的标记
            if (bean.getCallType() != 0) {
                bean.setProgress(1);
            }
            else{
                // Without the call log, phone calls get logFrom 4, Call_status 2 and a zero
                // period.
                bean.setLogFrom(4);
                bean.setCall_status(2);
                bean.setCall_period(0);
                bean.setProgress(1);
            }
        }
        try {
            // Marks all rows in a single transaction, so each row is handled once; a failure
            // leaves them all at Progress 0 for a later run.
            DbManager.getDaoSession().getPhoneNumberBeanDao().updateInTx(list);
        } catch (Exception e) {
            LogUtil.e(e.getLocalizedMessage(), null);
            e.printStackTrace();
        }
        // Rows marked above now have Call_status 2, and findRecordPath selects only Call_status 1,
        // so it only picks up rows answered in earlier runs.
        findRecordPath();
    }

    /**
     * 更新通话时间
     * 每批从数据库查询20条未同步的话单，与系统通话记录对比后写回，最后匹配录音路径
     */
    private boolean findCallLogs() {
        LogUtil.d(TAG, "执行通话记录查找逻辑");

        // The loop ends on an empty batch, on a batch shorter than 20, on stop, or on the first
        // exception.
        boolean hasMore = true;
        int batchCount = 0; // 已处理批次
        // This is passed to getCallListSafty as a limit, so at most this many system entries are
        // ever compared.
        final int BATCH_SIZE_CALL_LOG = 50; // 每次查询50条本地系统通话记录

        // 首次需要时加载系统通话记录，之后复用
        List<ContactUtils.CallLogBean> contactArrayList = new ArrayList<>();

        while (hasMore && !this.isStopped()) {
            batchCount++;
            LogUtil.d(TAG, "开始处理第 " + batchCount + " 批通话记录");

            //本地数据库读取未同步的记录数据
            try {
                // Each row in the batch is set to Progress 1 before the update, so the next query
                // with no offset returns the next 20 newest rows.
                List<PhoneNumberBean> list = DbManager.getDaoSession().getPhoneNumberBeanDao()
                        .queryBuilder()
                        .where(PhoneNumberBeanDao.Properties.Progress.eq(0))
                        .where(PhoneNumberBeanDao.Properties.Calling.eq(2))
                        .orderDesc(PhoneNumberBeanDao.Properties.Call_timestamp)  // 按通话时间倒序，优先处理最新通话
                        .limit(20)
                        .list();
                LogUtil.d(TAG, "第 " + batchCount + " 批查询到未同步通话记录的号码数量为：" + list.size());
                SafeUIUpdater.updateText("本次未同步通话记录的话单数量为：" + list.size() + "个");
                if (list.size() == 0) {
                    LogUtil.d(TAG, "所有通话记录已处理完成，共 " + batchCount + " 批");
                    break;
                }

                // Loaded only while still empty, so if the system call log returns nothing it is
                // queried again on each batch.
                if (contactArrayList.size() == 0) {
                    contactArrayList = ContactUtils.getCallListSafty(MyApplication.getContext(), BATCH_SIZE_CALL_LOG);
                }

                //遍历获取到的数据
                for (PhoneNumberBean numberBean : list) {
                    // 任务执行中的停止检测，确保被停止时立即退出
                    if (this.isStopped()) {
                        LogUtil.w(TAG, "处理第 " + batchCount + " 批时被停止", null);
                        SafeUIUpdater.updateText("任务被停止", true);
                        // Returns without writing this batch; rows already changed in memory stay
                        // at Progress 0 in the database and are handled again on the next run.
                        return false;
                    }

                    //判断不是电话通话，跳过判断，写入已经判断过的标记
                    if (numberBean.getCallType() != 0) {
                        numberBean.setProgress(1);
                        continue;
                    }

                    if (contactArrayList.size() > 0) {

                        //判断系统通话记录与话单当前数据是否相符
                        final String finalNumber = StringTool.deleteSpecialChar(numberBean.getPhone_number());
                        List<ContactUtils.CallLogBean> newCallLogBeans;
                        // Below API 24 the stream API is not available, so ListUtils.filter
                        // applies the same test.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                            newCallLogBeans = ListUtils.filter(contactArrayList, new ListUtils.ListUtilsHook<ContactUtils.CallLogBean>() {
                                @Override
                                public boolean test(ContactUtils.CallLogBean callLogBean) {
                                    String localNumber = StringTool.deleteSpecialChar(callLogBean.number);
                                    //过滤出号码一致且系统记录时间在话单时间之后60秒内的通话记录
                                    return !(StringTool.isEmpty(localNumber) || StringTool.isEmpty(finalNumber))
                                            && localNumber.contains(finalNumber)
                                            && (callLogBean.timeStamp - numberBean.getCall_timestamp()) >= 0
                                            && (callLogBean.timeStamp - numberBean.getCall_timestamp()) <= 60000;
                                }
                            });
                        } else {
                            newCallLogBeans = contactArrayList.stream().filter(new Predicate<ContactUtils.CallLogBean>() {
                                @Override
                                public boolean test(ContactUtils.CallLogBean callLogBean) {
                                    String localNumber = StringTool.deleteSpecialChar(callLogBean.number);
                                    return !(StringTool.isEmpty(localNumber) || StringTool.isEmpty(finalNumber))
                                            && localNumber.contains(finalNumber)
                                            && (callLogBean.timeStamp - numberBean.getCall_timestamp()) >= 0
                                            && (callLogBean.timeStamp - numberBean.getCall_timestamp()) <= 60000;
                                }
                            }).collect(Collectors.toList());
                        }


                        if (newCallLogBeans.size() > 0) {
                            // Only the first match is used, in the order getCallListSafty returned
                            // the entries.
                            ContactUtils.CallLogBean contacts = newCallLogBeans.get(0);
                            //获取通话时长
                            numberBean.setCall_period(contacts.time);
                            //更新通话状态，logFrom 为5时不改变通话状态
                            if (numberBean.getLogFrom() != 5) {
                                //若有通话时间，编辑为接通状态
                                if (contacts.time > 0) {
                                    numberBean.setCall_status(1);
                                } else {
                                    //若无通话时间，编辑为未接通状态
                                    numberBean.setCall_status(2);
                                }
                            }
                            // logFrom records the source of the result: 1 for matched, 3 for a log
                            // with no match, 2 for an empty log.
                            numberBean.setLogFrom(1);
                            LogUtil.d(TAG, "UpdateCallTimeJob更新通话时间：" + numberBean.getPhone_id() + "\n" + numberBean.getPhone_number() + "\n" + contacts.time);
                        } else {
                            //未找到相应通话数据
                            numberBean.setLogFrom(3);
                        }
                    } else {
                        //未获取到系统通话记录
                        numberBean.setLogFrom(2);
                    }
                    //计算本次判断完成
                    numberBean.setProgress(1);
                }
                // Writes the whole batch in one transaction; if it throws, the batch stays at
                // Progress 0, while earlier batches are already committed.
                DbManager.getDaoSession().getPhoneNumberBeanDao().updateInTx(list);
                LogUtil.d(TAG, "第 " + batchCount + " 批已同步通话记录，数量为：" + list.size());
                SafeUIUpdater.updateText("已同步通话记录的话单数量为：" + list.size() + "个");

                // A short batch means no more pending rows, so the loop ends without making
                // another query.
                if (list.size() < 20) {
                    hasMore = false;
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "❌ 第 " + batchCount + " 批同步通话记录失败", e);
                SafeUIUpdater.updateText("同步通话记录失败，打开数据库失败", true);
                // Any failure in a batch stops the sync and skips findRecordPath.
                return false;
            }
        }

        // The while condition can also end the loop on stop, which is caught here so that
        // recording matching does not run.
        if (this.isStopped()) {
            LogUtil.w(TAG, "⚠️ 通话记录同步被停止，已处理 " + batchCount + " 批", null);
            SafeUIUpdater.updateText("任务被停止", true);
            return false;
        }

        // Only reached after every pending row is marked, so the result of findCallLogs is the
        // result of findRecordPath.
        return findRecordPath();
    }

    /**
     * 查找录音路径并匹配到通话记录
     * 录音文件列表只加载一次，话单分批查询、匹配并批量更新
     */
    private boolean findRecordPath() {
        // 判断用户是否登录，若未登录则停止该任务
        if (!UserBean.getInstance().isLogin) {
            // Logged out counts as success here, unlike the missing-permission and missing-folder
            // cases below.
            return true;
        }

        // 检测停止状态
        if (this.isStopped()) {
            LogUtil.w(TAG, "⚠️ 录音路径同步前检测到 Worker 被停止", null);
            SafeUIUpdater.updateText("任务被停止", true);
            return false;
        }

        //判断当前是否存在存储权限，若没有权限则直接跳过
        boolean isOpenStorage =
                FileUtils.hasManageStoragePermission(MyApplication.getContext(), FileUtils.getWriteStoragePermissionStr());
        if (!isOpenStorage) {
            LogUtil.w(TAG, "⚠️ 未获取存储权限，跳过录音路径同步");
            SafeUIUpdater.updateText("⚠️ 未获取存储权限，跳过录音路径同步", true);
            // Missing storage permission is reported as a failure, while auto-record being off is
            // reported as success.
            return false;
        }

        //判断是否开启自动录音
        if (!CacheUtils.isAutoRecord(MyApplication.getContext())) {
            LogUtil.w(TAG, "⚠️ 未开启自动录音，跳过录音路径同步");
            SafeUIUpdater.updateText("⚠️ 未开启自动录音，跳过录音路径同步", true);
            return true;
        }

        String recordPath = CacheUtils.getRecodePath(MyApplication.getContext());

        if (StringTool.isEmpty(recordPath)) {
            LogUtil.w(TAG, "⚠️ 未设置录音路径，跳过录音路径同步");
            SafeUIUpdater.updateText("⚠️ 未设置录音路径，跳过录音路径同步", true);
            return false;
        }
        // isDirectory is false both for a missing path and for a path that is a file.
        File recordFile = new File(recordPath);
        if (!recordFile.isDirectory()) {
            LogUtil.w(TAG, "⚠️ 录音文件夹为空或不存在，跳过录音路径同步");
            SafeUIUpdater.updateText("⚠️ 录音文件夹为空或不存在，跳过录音路径同步", true);
            return false;
        }

        // 载入缓存的已分配文件集合
        RecordFileMatcher.loadAllocatedFilesFromCache();
        LogUtil.d(TAG, "📦 当前已匹配文件数: " + RecordFileMatcher.getAllocatedFilesCount() + " 个");

        // 加载录音文件列表（只做一次，后续所有批次复用）
        List<File> files = FileUtils.getInstance().listFiles(recordFile.getAbsolutePath(), false);

        if (files == null || files.isEmpty()) {
            LogUtil.w(TAG, "⚠️ 录音文件夹中没有文件，跳过录音路径同步");
            SafeUIUpdater.updateText("⚠️ 录音文件夹中没有文件，跳过录音路径同步", true);
            return false;
        }

        LogUtil.d(TAG, "\uD83D\uDCC2 扫描到录音文件总数: " + files.size());

        // 分批处理数据库中的话单
        boolean hasMore = true;
        int batchCount = 0;
        final int BATCH_SIZE = 20;  // 每次处理20条话单
        // Counts rows that stayed without a RecordPath and is used as the query offset.
        int unmatchedSkip = 0;

        while (hasMore && !this.isStopped()) {
            batchCount++;

            // 分批查询未匹配录音的通话记录（按通话时间倒序）
            List<PhoneNumberBean> calllogBeans;
            try {
                // Selects answered phone calls that are already marked, not yet uploaded and
                // without a recording path, newest first.
                calllogBeans = DbManager.getDaoSession().getPhoneNumberBeanDao()
                        .queryBuilder()
                        .where(PhoneNumberBeanDao.Properties.CallType.eq(0))
                        .where(PhoneNumberBeanDao.Properties.Progress.eq(1))
                        .where(PhoneNumberBeanDao.Properties.Call_status.eq(1))
                        .where(PhoneNumberBeanDao.Properties.Audio_sync_status.eq(0))
                        .where(PhoneNumberBeanDao.Properties.RecordPath.isNull())
                        .orderDesc(PhoneNumberBeanDao.Properties.Call_timestamp)  // 按通话时间倒序，优先处理最新记录
                        .limit(BATCH_SIZE)
                        .offset(unmatchedSkip)
                        .list();
            } catch (Exception e) {
                LogUtil.e(TAG, "❌ 第 " + batchCount + " 批查询录音路径失败", e);
                return false;
            }

            LogUtil.d(TAG, "🔄 第 " + batchCount + " 批查询到未匹配录音的话单数量: " + calllogBeans.size());

            SafeUIUpdater.updateText("查询到未匹配录音的话单数量为：" + calllogBeans.size() + "个");

            if (calllogBeans.isEmpty()) {
                LogUtil.d(TAG, "✅ 所有录音路径已处理完成，共处理 " + batchCount + " 批");
                break;
            }

            // batchMatch receives the same bean objects that are written below, so any RecordPath
            // it sets is saved by updateInTx.
            RecordFileMatcher.MatchResult matchResult = RecordFileMatcher.batchMatch(calllogBeans, files);
            LogUtil.d(TAG, "📊 第 " + batchCount + " 批匹配结果: " + matchResult.toString());

            // 批量更新数据库
            try {
                // The loop only moves forward if each written row drops out of the query filter,
                // for example by gaining a RecordPath. Rows that stay unmatched are skipped by
                // the offset in the next batch.
                DbManager.getDaoSession().getPhoneNumberBeanDao().updateInTx(calllogBeans);
                // For example, if 15 of 20 rows get a path, they leave the filter and the count
                // rises by 5, so the next query skips the 5 unmatched rows that are still the
                // newest.
                for (PhoneNumberBean bean : calllogBeans) {
                    if (bean.getRecordPath() == null) {
                        unmatchedSkip++;
                    }
                }
                LogUtil.d(TAG, "✅ 第 " + batchCount + " 批更新完成，成功: " + matchResult.successCount + "，失败: " + matchResult.failedCount);
                SafeUIUpdater.updateText("已完成录音匹配的话单数量为：" + calllogBeans.size() + "个");
            } catch (Exception e) {
                LogUtil.e(TAG, "❌ 第 " + batchCount + " 批更新录音路径失败", e);
                return false;
            }

            // A batch shorter than 20 was the last page, so the loop ends without another query.
            if (calllogBeans.size() < BATCH_SIZE) {
                hasMore = false;
            }
        }

        // 检测 Worker 是否在循环结束时被停止
        if (this.isStopped()) {
            LogUtil.w(TAG, "⚠️ 录音路径同步被停止，已处理 " + batchCount + " 批", null);
            return false;
        }

        LogUtil.d(TAG, "✅ 录音路径同步全部完成，共处理 " + batchCount + " 批");
        LogUtil.d(TAG, "\uD83D\uDCE6 累计已匹配文件数: " + RecordFileMatcher.getAllocatedFilesCount() + " 个");
        // True also covers batches where nothing matched, since unmatched rows are skipped rather
        // than counted as failures.
        return true;
    }
}
