/*
 * A background job-queue job that saves the caller-supplied list of PhoneNumberBean rows, first
 * dropping any whose phone_id and tid pair already matches a stored row, then inserting the rest
 * in one transaction. The list field must be set before the job runs, because a null list throws
 * in onRun. Failures are never retried.
 */
package com.torsator.crm.untils.backGroundTask;

import com.torsator.crm.home.model.PhoneNumberBean;
import com.torsator.crm.untils.greenDao.DbManager;
import com.torsator.crm.untils.logUtils.LogUtil;
import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

import crm.datasave.dao.PhoneNumberBeanDao;

import java.util.ArrayList;
import java.util.List;

public class InsertDataTask extends Job {
    public List<PhoneNumberBean> list;
    private String tag;

    public InsertDataTask(int prioriy, String Tag) {
        // The same tag goes into the queue params and prefixes every log line.
        super(new Params(prioriy).addTags(Tag));
        tag = Tag;
        LogUtil.d("InsertDataTask==" + Tag + "===初始化");
    }

    @Override
    public void onAdded() {
        LogUtil.d(tag + "====InsertDataTask onAdded==任务加入队列");
    }

    @Override
    public void onRun() throws Throwable {
        LogUtil.d(tag + "====InsertDataTask onRun==任务开始执行" + Thread.currentThread().getName() + "---" + Thread.currentThread().getId());

        final List<PhoneNumberBean> temp = new ArrayList<>();

        // Only keep beans whose phone_id/tid pair is not stored yet
        for (PhoneNumberBean bean : list) {
            // The check runs one count query per bean against stored rows only, so two beans in
            // the same list with the same pair both pass.
            if (DbManager.queryConditionCount(PhoneNumberBean.class, PhoneNumberBeanDao.Properties.Phone_id.eq(bean.getPhone_id()), PhoneNumberBeanDao.Properties.Tid.eq(bean.getTid())) == 0) {
                temp.add(bean);
            }
        }

        // An empty result skips opening a transaction.
        if (temp.size() != 0) {
            // Insert errors are caught here, so only exceptions from the count queries reach
            // shouldReRunOnThrowable.
            try {
                DbManager.getDaoSession().runInTx(new Runnable() {
                    @Override
                    public void run() {
                        DbManager.getDaoSession().getPhoneNumberBeanDao().insertInTx(temp);
                    }
                });
            } catch (Exception e) {
                LogUtil.e(e.getLocalizedMessage(), null);
                e.printStackTrace();
            }
        }
        LogUtil.d(tag + "====InsertDataTask onRun==开始执行完毕");


    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
        LogUtil.d(tag + "====InsertDataTask onCancel==任务取消");
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        LogUtil.d(tag + "====InsertDataTask shouldReRunOnThrowable==任务执行失败");
        // CANCEL drops the job after its first failure without rerunning it.
        return RetryConstraint.CANCEL;
    }
}
