/*
 * Background job that reconciles locally stored dialing records (PhoneNumberBean rows in GreenDao)
 * with the device call log and with audio files in the configured recording folder, reporting each
 * step through UploadProcessView. onRun first releases rows stuck in Calling 1, then branches on
 * the READ_CALL_LOG permission: with it, durations and statuses are filled from the call log;
 * without it, pending rows are closed with default values. Both branches normally end by calling
 * findRecordPath. Rows move through the pipeline by their columns: Calling 2 with Progress 0
 * awaits call-log matching, and Progress 1 with a null RecordPath awaits a recording. findCallLogs
 * and findRecordPath work in batches of 20 and call themselves again after each saved batch until
 * their query comes back empty.
 */
package com.torsator.crm.untils.backGroundTask;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.torsator.crm.base.MyApplication;
import com.torsator.crm.home.model.PhoneNumberBean;
import com.torsator.crm.login.model.UserBean;
import com.torsator.crm.service.callService.TelCallUtils;
import com.torsator.crm.untils.CacheUtils;
import com.torsator.crm.untils.EventBusUtils;
import com.torsator.crm.untils.FileUtils;
import com.torsator.crm.untils.ListUtils;
import com.torsator.crm.untils.StringTool;
import com.torsator.crm.untils.UploadProcessView;
import com.torsator.crm.untils.contacts.ContactUtils;
import com.torsator.crm.untils.greenDao.DbManager;
import com.torsator.crm.untils.logUtils.LogUtil;
import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

import crm.datasave.dao.PhoneNumberBeanDao;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class UpdateCallTimeJob extends Job {

    /**
     * Absolute path of the most recently assigned recording file. It is static, so it is shared by
     * every instance of this job in the process, survives between runs and starts as null;
     * findRecordPath skips any candidate file equal to it.
     */
    private static String lastRecordPath;

    public UpdateCallTimeJob(int priority, String groupId) {
        // groupId is only added as a tag on the job parameters; no run group is set here.
        super(new Params(priority).addTags(groupId));
        LogUtil.d("UpdateCallTimeJob==" + groupId + "===初始化");
    }

    @Override
    public void onAdded() {
        LogUtil.d("UpdateCallTimeJob onAdded==任务加入队列");
    }

    @Override
    public void onRun() throws Throwable {
        // The permission is read before processAbnormalData but acted on only afterwards. The
        // cleanup needs no call-log access and must run first, so the rows it moves to Calling 2
        // are picked up by findCallLogs or processCallLogByDefault in this same run.
        int permission = ContextCompat.checkSelfPermission(MyApplication.getContext(), Manifest.permission.READ_CALL_LOG);
        // 处理挂机异常的数据
        processAbnormalData();
        // Without call-log access durations can't be looked up, so pending rows are closed with
        // default values instead of waiting for a later run.
        if (permission != PackageManager.PERMISSION_GRANTED) {
            LogUtil.e("UpdateCallTimeJob执行失败，缺少读取通话记录权限", new Throwable());
            UploadProcessView.getInstense().updateText("未开启通话记录权限！！！无法同步通话数据");
            processCallLogByDefault();
        } else {
            LogUtil.d("UpdateCallTimeJob====UpdateCallTimeJob onRun==任务开始执行");
            findCallLogs();
        }
    }

    /**
     * 处理挂机异常的数据
     */
    private void processAbnormalData() {
        try {
            // Rows with Op_status 3 still at Calling 1 are moved to Calling 2, which the call-log
            // queries filter on. The row matching the live call from TelCallUtils (same phone_id
            // and tid) stays at 1 so an ongoing call isn't processed early.
            List<PhoneNumberBean> bean13 = DbManager.getDaoSession().getPhoneNumberBeanDao()
                    .queryBuilder().where(PhoneNumberBeanDao.Properties.Op_status.eq(3))
                    .where(PhoneNumberBeanDao.Properties.Calling.eq(1)).list();
            // 搜缩当前通话的对象
            PhoneNumberBean callBean = TelCallUtils.getInstense().getCallBean();
            for (PhoneNumberBean pBean : bean13) {
                // When callBean is set and a row's phone_id or tid is null, equals throws, and the
                // catch below abandons the batch, so no row is updated.
                if (callBean != null && pBean.getPhone_id().equals(callBean.getPhone_id())
                        && pBean.getTid().equals(callBean.getTid())) {
                    UploadProcessView.getInstense().updateText("当前通话中号码为：" + pBean.getPhone_number() + "跳过此号码");
                    continue;
                }
                pBean.setCalling(2);
            }
            // The skipped row is still written back unchanged; updateInTx saves the whole list in
            // one transaction.
            DbManager.getDaoSession().getPhoneNumberBeanDao().updateInTx(bean13);
            LogUtil.d("同步异常未挂机话单成功!!!本次处理异常个数：" + bean13.size());
            UploadProcessView.getInstense().updateText("同步异常未挂机话单成功!!!本次处理异常个数：" + bean13.size() + "个");
            UploadProcessView.getInstense().updateText("\n开始同步话单通话记录");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("GreenDao", "处理异常未挂机任务失败！！！", null);
        }
    }

    /**
     * 设置通话记录标记，默认为未接通
     */
    private void processCallLogByDefault() {
        // Nothing is processed while logged out, and findRecordPath is skipped too.
        if (!UserBean.getInstance().isLogin) {
            return;
        }
        List<PhoneNumberBean> bean3 = new ArrayList<>();
        try {
            // Unlike findCallLogs this query has no limit or ordering, so every pending row is
            // closed in one pass. If it throws, bean3 stays empty and the method still goes on to
            // findRecordPath.
            bean3 = DbManager.getDaoSession().getPhoneNumberBeanDao().queryBuilder()
                    .where(PhoneNumberBeanDao.Properties.Progress.eq(0))
                    .where(PhoneNumberBeanDao.Properties.Calling.eq(2)).list();
        } catch (Exception e) {
            LogUtil.e(e.getLocalizedMessage(), null);
            e.printStackTrace();
        }
        for (PhoneNumberBean p :
                bean3) {
            // Rows that aren't outgoing (callType other than 0) are only marked done. Outgoing
            // rows get logFrom 4, call_status 2 and duration 0, the same status findCallLogs gives
            // a matched call of zero length, and progress 1 removes them from the pending query.
            if (p.getCallType() != 0) {
                p.setProgress(1);
            } else {
                p.setLogFrom(4);
                p.setCall_status(2);
                p.setCall_period(0);
                p.setProgress(1);
            }
        }

        try {
            DbManager.getDaoSession().getPhoneNumberBeanDao().updateInTx(bean3);
        } catch (Exception e) {
            LogUtil.e(e.getLocalizedMessage(), null);
            e.printStackTrace();
        }

        // Rows closed here have call_status 2, while findRecordPath only selects call_status 1, so
        // they never get a recording path from it.
        findRecordPath();
    }

    /**
     * 查询通话时长
     */
    private void findCallLogs() {
        if (!UserBean.getInstance().isLogin) {
            return;
        }
        List<PhoneNumberBean> bean = new ArrayList<>();
        try {
            // At most 20 pending rows, newest call timestamp first. A query failure leaves the
            // list empty, which falls through to findRecordPath.
            bean = DbManager.getDaoSession().getPhoneNumberBeanDao().queryBuilder()
                    .where(PhoneNumberBeanDao.Properties.Progress.eq(0))
                    .where(PhoneNumberBeanDao.Properties.Calling.eq(2))
                    .orderDesc(PhoneNumberBeanDao.Properties.Call_timestamp)
                    .limit(20).list();
        } catch (Exception e) {
            LogUtil.e(e.getLocalizedMessage(), null);
            e.printStackTrace();
            UploadProcessView.getInstense().updateText("同步通话记录失败，打开数据库失败");
        }
        LogUtil.d("UpdateCallTimeJob====findCallLogs查询到未同步通话记录的号码数量为：" + bean.size());
        UploadProcessView.getInstense().updateText("本次未同步通话记录的话单数量为：" + bean.size() + "个");

        if (bean.size() > 0) {
            // The call log is read once per batch, passing 50 to getCallListSafty, and the same
            // list is checked for every row of the batch.
            List<ContactUtils.CallLogBean> loglist = ContactUtils.getCallListSafty(MyApplication.getContext(), 50);
            for (PhoneNumberBean number : bean) {
                // 不是拨出的
                if (number.getCallType() != 0) {
                    // Incoming rows skip matching but still get progress 1 so they leave the
                    // pending query.
                    number.setProgress(1);
                    continue;
                }
                if (loglist.size() > 0) {
                    // Both numbers are stripped with deleteSpecialChar, and the log entry's number
                    // only has to contain the stored one, so a stored number without a prefix
                    // still matches a logged number that carries one.
                    String finalNumber = StringTool.deleteSpecialChar(number.getPhone_number());
                    List<ContactUtils.CallLogBean> logBeans = new ArrayList<>();
                    // Streams need API 24 (N); older devices use ListUtils.filter with an
                    // identical predicate, so any change to the matching rule must be made in both
                    // branches.
                    if (Build.VERSION.SDK_INT<Build.VERSION_CODES.N) {
                        logBeans=com.torsator.crm.untils.ListUtils.filter(loglist, new ListUtils.ListUtilsHook<ContactUtils.CallLogBean>() {
                            @Override
                            public boolean test(ContactUtils.CallLogBean callLogBean) {
                                String cName = StringTool.deleteSpecialChar(callLogBean.number);
                                if (StringTool.isEmpty(cName) || StringTool.isEmpty(finalNumber)) {
                                    return false;
                                }
                                // Accepts a log entry stamped 0 to 60,000 ms after the row's
                                // call_timestamp. For call_timestamp 1,000,000, an entry at
                                // 1,030,000 (difference 30,000) matches, while entries at 999,000
                                // (negative) or 1,070,000 (70,000) don't.
                                return cName.contains(finalNumber)
                                        && callLogBean.timeStamp - number.getCall_timestamp() >= 0
                                        && callLogBean.timeStamp - number.getCall_timestamp() <= 1000 * 60;
                            }
                        });
                    }else {
                        logBeans=loglist.stream().filter(new Predicate<ContactUtils.CallLogBean>() {
                            @Override
                            public boolean test(ContactUtils.CallLogBean callLogBean) {
                                String cName = StringTool.deleteSpecialChar(callLogBean.number);
                                if (StringTool.isEmpty(cName) || StringTool.isEmpty(finalNumber)) {
                                    return false;
                                }
                                return cName.contains(finalNumber)
                                        && callLogBean.timeStamp - number.getCall_timestamp() >= 0
                                        && callLogBean.timeStamp - number.getCall_timestamp() <= 1000 * 60;
                            }
                        }).collect(Collectors.toList());
                    }

                    if (logBeans.size() > 0) {
                        // Only the first matching entry is used, in the order getCallListSafty
                        // returned them. Duration above 0 gives call_status 1, otherwise 2.
                        ContactUtils.CallLogBean logBean = logBeans.get(0);
                        number.setCall_period(logBean.time);
                        // 未挂机同步时，不设置通话状态
                        if (number.getLogFrom() != 5) {
                            if (logBean.time > 0) {
                                number.setCall_status(1);
                            } else {
                                number.setCall_status(2);
                            }
                        }
                        // logFrom records how the row was resolved: 1 matched in the log, 3 log
                        // read but no match, 2 log empty, and processCallLogByDefault uses 4.
                        number.setLogFrom(1);
                        LogUtil.d("UpdateCallTimeJob更新通话时间：" + number.getPhone_id() + "\n" + number.getPhone_number() + "\n" + logBean.time);
                    } else {
                        number.setLogFrom(3);
                    }
                } else {
                    number.setLogFrom(2);
                }
                // Every row in the batch reaches progress 1 whatever the outcome, which shrinks
                // the pending query and ends the recursion.
                number.setProgress(1);
            }
            try {
                DbManager.getDaoSession().getPhoneNumberBeanDao().updateInTx(bean);
                LogUtil.d("UpdateCallTimeJob====findCallLogs已同步部分号码的通话记录，数量为：" + bean.size());
                UploadProcessView.getInstense().updateText("已同步通话记录的话单数量为：" + bean.size() + "个");
                // Recurses for the next batch; once the query returns nothing, the else branch
                // hands over to findRecordPath. If updateInTx throws, rows keep progress 0, the
                // recursion stops here and findRecordPath isn't reached in this run.
                findCallLogs();
            } catch (Exception e) {
                LogUtil.e(e.getLocalizedMessage(), null);
                e.printStackTrace();
            }
        } else {
            findRecordPath();
        }
    }

    /**
     * 查询通话记录
     * 计算通话录音路径
     */
    private void findRecordPath() {
        // Each guard returns silently: logged out, no storage permission, auto-recording off, no
        // configured folder, or a path that isn't an existing directory.
        if (!UserBean.getInstance().isLogin) {
            return;
        }

        if (!FileUtils.hasManageStoragePermission(MyApplication.getContext(),
                FileUtils.getWriteStoragePermissionStr())) {
            // 没有权限
            return;
        }
        if (!CacheUtils.isAutoRecord(MyApplication.getContext())) {
            // 未开启自动录音
            return;
        }
        // 1. 判断手机存储---录音文件夹是否存在
        String recordPath = CacheUtils.getRecodePath(MyApplication.getContext());
        if (StringTool.isEmpty(recordPath)) {
            return;
        }
        File recordDirFile = new File(recordPath);
        if (!recordDirFile.isDirectory()) {
            // 录音文件夹不存在
            return;
        }

        List<PhoneNumberBean> bean11 = new ArrayList<>();
        try {
            // Candidates are outgoing, already matched, connected rows (call_status 1) whose audio
            // isn't synced and whose path is still null, newest first, 20 per batch.
            bean11 = DbManager.getDaoSession()
                    .getPhoneNumberBeanDao().queryBuilder()
                    .where(PhoneNumberBeanDao.Properties.CallType.eq(0))
                    .where(PhoneNumberBeanDao.Properties.Progress.eq(1))
                    .where(PhoneNumberBeanDao.Properties.Call_status.eq(1))
                    .where(PhoneNumberBeanDao.Properties.Audio_sync_status.eq(0))
                    .where(PhoneNumberBeanDao.Properties.RecordPath.isNull())
                    .orderDesc(PhoneNumberBeanDao.Properties.Call_timestamp)
                    .limit(20).list();
        } catch (Exception e) {
            LogUtil.e(e.getLocalizedMessage(), null);
            e.printStackTrace();
        }
        LogUtil.d("UpdateCallTimeJob====findRecordPath查询到未同步录音的话单数量为：" + bean11.size());
        UploadProcessView.getInstense().updateText("查询到未同步录音路径的话单数量为：" + bean11.size() + "个");

        if (bean11.size() > 0) {
            // The folder is listed once per batch and the same list is checked for each row.
            List<File> recordFiles = FileUtils.getInstance().listFiles(recordDirFile.getAbsolutePath(), false);
            for (PhoneNumberBean phone : bean11) {
                String numberName = StringTool.deleteSpecialChar(phone.getPhone_number());

                if (recordFiles.size() > 0) {
                    // 按号码和修改时间筛选录音文件
                    List<File> resultFiles = new ArrayList<>();
                    // Same API split as in findCallLogs; both predicates must stay identical.
                    if (Build.VERSION.SDK_INT<Build.VERSION_CODES.N) {
                        resultFiles= ListUtils.filter(recordFiles, new ListUtils.ListUtilsHook<File>() {
                            @Override
                            public boolean test(File file) {
                                long modiTime = file.lastModified();
                                String fileName = StringTool.deleteSpecialChar(FileUtils.getInstance()
                                        .getFileName(file.getAbsolutePath()));
                                if (StringTool.isEmpty(fileName) || StringTool.isEmpty(numberName)) {
                                    return false;
                                }
                                // A file qualifies when its cleaned name contains the cleaned
                                // number and it was last modified at or after the call started:
                                // for a call at 1,000,000 ms, a file modified at 1,045,000
                                // qualifies, one at 990,000 doesn't.
                                return fileName.contains(numberName)
                                        && phone.getCall_timestamp() <= modiTime;
                            }
                        });
                    }else {
                        resultFiles = recordFiles.stream().filter(new Predicate<File>() {
                            @Override
                            public boolean test(File file) {
                                long modiTime = file.lastModified();
                                String fileName = StringTool.deleteSpecialChar(FileUtils.getInstance()
                                        .getFileName(file.getAbsolutePath()));
                                if (StringTool.isEmpty(fileName) || StringTool.isEmpty(numberName)) {
                                    return false;
                                }
                                return fileName.contains(numberName)
                                        && phone.getCall_timestamp() <= modiTime;
                            }
                        }).collect(Collectors.toList());
                    }

                    if (resultFiles.size() > 0) {
                        if (resultFiles.size() > 1) {
                            // 从大到小排序
                            Collections.sort(resultFiles, new Comparator<File>() {
                                @Override
                                public int compare(File o1, File o2) {
                                    if (o1.lastModified() < o2.lastModified()) {
                                        return 1;
                                    } else if (o1.lastModified() == o2.lastModified()) {
                                        return 0;
                                    } else {
                                        return -1;
                                    }
                                }
                            });
                        }

                        for (File fff : resultFiles) {
                            // Files equal to lastRecordPath are passed over. Each assignment also
                            // marks the folder as a correct recording path in CacheUtils and
                            // updates lastRecordPath.
                            if (!fff.getAbsolutePath().equals(lastRecordPath)) {
                                phone.setRecordPath(fff.getAbsolutePath());
                                LogUtil.d("BackGroundTask获取录音路径：" + fff.getAbsolutePath());
                                LogUtil.d("当前设置录音路径是正确的!!!");
                                CacheUtils.setRecordPathRight(MyApplication.getContext(),
                                        recordPath, true);
                                lastRecordPath = phone.getRecordPath();
                            }

                        }
                        // "/" stands for no recording found. Because it isn't null, the RecordPath
                        // isNull filter drops the row from later batches, and that is what lets
                        // the recursion end.
                        if (phone.getRecordPath() == null) {
                            phone.setRecordPath("/");
                        }
                    } else {
                        phone.setRecordPath("/");
                    }
                } else {
                    phone.setRecordPath("/");
                }
            }

            try {
                DbManager.getDaoSession().getPhoneNumberBeanDao().updateInTx(bean11);
                LogUtil.d("UpdateCallTimeJob====findRecordPath已处理完成同步录音的话单数量为：" + bean11.size());
                UploadProcessView.getInstense().updateText("已完成录音同步的话单数量为：" + bean11.size() + "个");
                // Recurses until the query finds no row with a null path; a failed save stops the
                // recursion with those rows still pending.
                findRecordPath();
            } catch (Exception e) {
                LogUtil.e(e.getLocalizedMessage(), null);
                e.printStackTrace();
            }
        }
    }

    /**
     * Nothing is undone on cancel; batches already saved keep their updated values.
     */
    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // Any throwable that escapes onRun lands here. The progress view shows the failure and its
        // message, an EventBus message with code 124 and empty content is posted, and CANCEL stops
        // the queue from running the job again.
        UploadProcessView.getInstense().updateTitle("同步失败！");
        UploadProcessView.getInstense().updateText("UpdateCallTimeJob 执行失败");
        UploadProcessView.getInstense().updateText("失败原因：" + throwable.getLocalizedMessage());
        EventBusUtils.post(new EventBusUtils.EventMessage<>("", 124));
        return RetryConstraint.CANCEL;
    }
}
