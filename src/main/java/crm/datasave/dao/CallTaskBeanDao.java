/*
 * Maps CallTaskBean objects to rows of the CALL_TASK_BEAN table for greenDAO: it creates and drops
 * the table, binds an entity's fields to statement parameters for insert and update, and rebuilds
 * entities from cursor rows. Column order is shared by every method, so the Properties ordinal,
 * the CREATE TABLE column order, the bind index minus one and the cursor offset all name the same
 * field. The numeric key _id is assigned by SQLite and copied back into the entity after insert.
 */
package crm.datasave.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.torsator.crm.home.model.CallTaskBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CALL_TASK_BEAN".
*/
public class CallTaskBeanDao extends AbstractDao<CallTaskBean, Long> {

    public static final String TABLENAME = "CALL_TASK_BEAN";

    /**
     * Properties of entity CallTaskBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column ordinal; bindValues uses it plus one as the parameter
         * index and readEntity uses it as the cursor offset, so reordering one place means
         * reordering all of them.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Tid = new Property(1, String.class, "tid", false, "TID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Num = new Property(3, int.class, "num", false, "NUM");
        public final static Property Called_num = new Property(4, int.class, "called_num", false, "CALLED_NUM");
        public final static Property Answer_num = new Property(5, int.class, "answer_num", false, "ANSWER_NUM");
        public final static Property Answer_period = new Property(6, int.class, "answer_period", false, "ANSWER_PERIOD");
        public final static Property Available_filter = new Property(7, int.class, "available_filter", false, "AVAILABLE_FILTER");
        public final static Property Ctime = new Property(8, String.class, "ctime", false, "CTIME");
        public final static Property Etime = new Property(9, String.class, "etime", false, "ETIME");
        public final static Property Phone_from = new Property(10, int.class, "phone_from", false, "PHONE_FROM");
        public final static Property Report_update = new Property(11, int.class, "report_update", false, "REPORT_UPDATE");
        public final static Property Status = new Property(12, int.class, "status", false, "STATUS");
        public final static Property Sync_status = new Property(13, int.class, "sync_status", false, "SYNC_STATUS");
        public final static Property Sync_time = new Property(14, String.class, "sync_time", false, "SYNC_TIME");
    }


    public CallTaskBeanDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session form is the one DaoSession uses, so queries through this DAO share that
     * session's identity scope.
     */
    public CallTaskBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Passing true makes creation a no-op on an existing table and index; onCreate in
        // DaoMaster passes false because the database is new.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The int fields are NOT NULL columns, while the String fields and the key may be NULL;
        // this matches which fields bindValues checks for null.
        db.execSQL("CREATE TABLE " + constraint + "\"CALL_TASK_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TID\" TEXT," + // 1: tid
                "\"NAME\" TEXT," + // 2: name
                "\"NUM\" INTEGER NOT NULL ," + // 3: num
                "\"CALLED_NUM\" INTEGER NOT NULL ," + // 4: called_num
                "\"ANSWER_NUM\" INTEGER NOT NULL ," + // 5: answer_num
                "\"ANSWER_PERIOD\" INTEGER NOT NULL ," + // 6: answer_period
                "\"AVAILABLE_FILTER\" INTEGER NOT NULL ," + // 7: available_filter
                "\"CTIME\" TEXT," + // 8: ctime
                "\"ETIME\" TEXT," + // 9: etime
                "\"PHONE_FROM\" INTEGER NOT NULL ," + // 10: phone_from
                "\"REPORT_UPDATE\" INTEGER NOT NULL ," + // 11: report_update
                "\"STATUS\" INTEGER NOT NULL ," + // 12: status
                "\"SYNC_STATUS\" INTEGER NOT NULL ," + // 13: sync_status
                "\"SYNC_TIME\" TEXT);"); // 14: sync_time
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_CALL_TASK_BEAN_TID ON \"CALL_TASK_BEAN\"" +
                " (\"TID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Only the table is named; dropping it in SQLite also removes its index.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CALL_TASK_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CallTaskBean entity) {
        // Clearing first matters because the statement may carry values from an earlier entity;
        // without it a null field here would keep that earlier value rather than becoming NULL.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 unbound and thus NULL, which lets the AUTOINCREMENT key
        // pick the next row id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String tid = entity.getTid();
        if (tid != null) {
            stmt.bindString(2, tid);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        // Primitive ints cannot be null, so they are always bound, which satisfies the NOT NULL
        // columns; for example num has ordinal 3 and goes to index 4.
        stmt.bindLong(4, entity.getNum());
        stmt.bindLong(5, entity.getCalled_num());
        stmt.bindLong(6, entity.getAnswer_num());
        stmt.bindLong(7, entity.getAnswer_period());
        stmt.bindLong(8, entity.getAvailable_filter());
 
        String ctime = entity.getCtime();
        if (ctime != null) {
            stmt.bindString(9, ctime);
        }
 
        String etime = entity.getEtime();
        if (etime != null) {
            stmt.bindString(10, etime);
        }
        stmt.bindLong(11, entity.getPhone_from());
        stmt.bindLong(12, entity.getReport_update());
        stmt.bindLong(13, entity.getStatus());
        stmt.bindLong(14, entity.getSync_status());
 
        String sync_time = entity.getSync_time();
        if (sync_time != null) {
            stmt.bindString(15, sync_time);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CallTaskBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String tid = entity.getTid();
        if (tid != null) {
            stmt.bindString(2, tid);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        stmt.bindLong(4, entity.getNum());
        stmt.bindLong(5, entity.getCalled_num());
        stmt.bindLong(6, entity.getAnswer_num());
        stmt.bindLong(7, entity.getAnswer_period());
        stmt.bindLong(8, entity.getAvailable_filter());
 
        String ctime = entity.getCtime();
        if (ctime != null) {
            stmt.bindString(9, ctime);
        }
 
        String etime = entity.getEtime();
        if (etime != null) {
            stmt.bindString(10, etime);
        }
        stmt.bindLong(11, entity.getPhone_from());
        stmt.bindLong(12, entity.getReport_update());
        stmt.bindLong(13, entity.getStatus());
        stmt.bindLong(14, entity.getSync_status());
 
        String sync_time = entity.getSync_time();
        if (sync_time != null) {
            stmt.bindString(15, sync_time);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the row's block, so offset + 0; a NULL _id gives a null
        // key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CallTaskBean readEntity(Cursor cursor, int offset) {
        CallTaskBean entity = new CallTaskBean();
        // Builds an empty bean and fills it through the overload below, so both read paths share
        // one column mapping.
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CallTaskBean entity, int offset) {
        // Offset is where this entity's columns begin in the cursor; with offset 0, column 3 is
        // NUM and column 14 is SYNC_TIME.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // NOT NULL columns are read with getInt directly; the nullable TEXT columns are checked
        // with isNull so they come back as null rather than an empty value.
        entity.setNum(cursor.getInt(offset + 3));
        entity.setCalled_num(cursor.getInt(offset + 4));
        entity.setAnswer_num(cursor.getInt(offset + 5));
        entity.setAnswer_period(cursor.getInt(offset + 6));
        entity.setAvailable_filter(cursor.getInt(offset + 7));
        entity.setCtime(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setEtime(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPhone_from(cursor.getInt(offset + 10));
        entity.setReport_update(cursor.getInt(offset + 11));
        entity.setStatus(cursor.getInt(offset + 12));
        entity.setSync_status(cursor.getInt(offset + 13));
        entity.setSync_time(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(CallTaskBean entity, long rowId) {
        // SQLite returns the new row id after insert; storing it in the entity makes later updates
        // and deletes find the same row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CallTaskBean entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CallTaskBean entity) {
        // An entity whose id is still null has not been inserted, or was built without a key.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true allows update calls on this table, which bind by the _id key.
        return true;
    }
    
}
