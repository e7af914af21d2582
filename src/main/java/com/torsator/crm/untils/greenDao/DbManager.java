/*
 * Holds one DaoSession over crm.db, opened once by init. Static helpers build greenDAO queries on
 * the CallTaskBean and PhoneNumberBean tables: counts, a single-row lookup, an update and deletes
 * by key. Every helper reads the static daoSession, so init must run first; before that they fail
 * with a NullPointerException.
 */
package com.torsator.crm.untils.greenDao;

import android.content.Context;

import com.torsator.crm.home.model.CallTaskBean;
import com.torsator.crm.home.model.PhoneNumberBean;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.WhereCondition;

import java.util.List;

import crm.datasave.dao.CallTaskBeanDao;
import crm.datasave.dao.DaoMaster;
import crm.datasave.dao.DaoSession;
import crm.datasave.dao.PhoneNumberBeanDao;

/**
 * The app's local database (greenDAO): call tasks and the numbers of each task. Every query goes
 * through the DAOs' query builders, so values are bound as parameters.
 */
public class DbManager {

    private static final String DB_NAME = "crm.db";
    /**
     * Set by init and shared by every helper and caller.
     */
    private static DaoSession daoSession;

    /**
     * Opens (or creates) the database. DevOpenHelper drops and recreates the tables when the
     * schema version rises.
     */
    public static void init(Context context) {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context.getApplicationContext(), DB_NAME);
        // Opening the writable database creates the file and tables on first run, or upgrades
        // them, here and not on the first query.
        Database db = helper.getWritableDb();
        daoSession = new DaoMaster(db).newSession();
    }

    public static DaoSession getDaoSession() {
        return daoSession;
    }

    /**
     * Number of rows of the entity's table that meet every condition.
     */
    public static <T> long queryConditionCount(Class<T> entityClass, WhereCondition condition, WhereCondition... more) {
        // where joins condition and the extra conditions with AND, and count runs a COUNT over the
        // matching rows.
        return daoSession.queryBuilder(entityClass).where(condition, more).count();
    }

    /**
     * Writes the entity over its row, found by its id; the entity must have been inserted or
     * loaded before.
     */
    public static <T> void update(T entity) {
        daoSession.update(entity);
    }

    /**
     * The stored number of a task, by its phone_id and the task's tid; null when not stored.
     */
    public static PhoneNumberBean qurePhoneWithPhoneId(String phoneId, String tid) {
        // limit(1) stops unique from throwing when several rows share one phone_id and tid; one of
        // them is returned.
        return daoSession.getPhoneNumberBeanDao().queryBuilder()
                .where(PhoneNumberBeanDao.Properties.Phone_id.eq(phoneId),
                        PhoneNumberBeanDao.Properties.Tid.eq(tid))
                .limit(1)
                .unique();
    }

    /**
     * How many times this phone number has been dialed (rows with op_status 3), across tasks.
     */
    public static long queryPhoneCallTimes(String phoneNumber) {
        // Counts rows, not distinct tasks: a number stored under two tasks, each with op_status 3,
        // counts as 2.
        return daoSession.getPhoneNumberBeanDao().queryBuilder()
                .where(PhoneNumberBeanDao.Properties.Phone_number.eq(phoneNumber),
                        PhoneNumberBeanDao.Properties.Op_status.eq(3))
                .count();
    }

    /**
     * Removes every row with this phone_id in task tid. When none is found, the delete has nothing
     * to do.
     */
    public static void deletePhoneWithPhoneId(String phoneId, String tid) {
        PhoneNumberBeanDao dao = daoSession.getPhoneNumberBeanDao();
        List<PhoneNumberBean> list = dao.queryBuilder()
                .where(PhoneNumberBeanDao.Properties.Phone_id.eq(phoneId),
                        PhoneNumberBeanDao.Properties.Tid.eq(tid))
                .list();
        // deleteInTx removes the whole list in one transaction, so either all rows go or none do.
        dao.deleteInTx(list);
    }

    /**
     * Deletes only the task rows. Numbers stored under the same tid stay in their own table.
     */
    public static void deleteTaskWithTaskid(String tid) {
        CallTaskBeanDao dao = daoSession.getCallTaskBeanDao();
        List<CallTaskBean> list = dao.queryBuilder()
                .where(CallTaskBeanDao.Properties.Tid.eq(tid))
                .list();
        dao.deleteInTx(list);
    }
}
