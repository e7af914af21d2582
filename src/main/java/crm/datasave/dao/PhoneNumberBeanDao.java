/*
 * Maps PhoneNumberBean objects to rows of the PHONE_NUMBER_BEAN SQLite table through greenDAO's
 * AbstractDao, keyed by a Long row id. createTable and dropTable manage the schema. On writes,
 * AbstractDao calls a bindValues overload to copy the bean's fields into a prepared statement, and
 * after an insert updateKeyAfterInsert stores the new row id back in the bean. On reads, readKey
 * and readEntity pull the same fields out of a Cursor. Several things must agree: the Properties
 * ordinals, the column order in CREATE TABLE, the bind indexes (ordinal + 1) and the cursor
 * positions (offset + ordinal). Any column change therefore has to be made in every one of these
 * places.
 */
package crm.datasave.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.torsator.crm.home.model.PhoneNumberBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class PhoneNumberBeanDao extends AbstractDao<PhoneNumberBean, Long> {

    /**
     * Table name as created by createTable. The SQL strings below spell the name out rather than
     * reading this constant, so a rename must change all of them.
     */
    public static final String TABLENAME = "PHONE_NUMBER_BEAN";

    /**
     * Properties of entity PhoneNumberBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property holds its ordinal, Java type, bean field name, primary-key flag and column
         * name. The ordinal is the column's position both in the table and in every row read from
         * a cursor. Id is the only primary key and maps to the _id column, which SQLite fills by
         * AUTOINCREMENT when no id is bound.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Tid = new Property(1, String.class, "tid", false, "TID");
        public final static Property Phone_id = new Property(2, String.class, "phone_id", false, "PHONE_ID");
        public final static Property Uid = new Property(3, String.class, "uid", false, "UID");
        public final static Property Follow_id = new Property(4, String.class, "follow_id", false, "FOLLOW_ID");
        public final static Property Intime = new Property(5, String.class, "intime", false, "INTIME");
        public final static Property Name = new Property(6, String.class, "name", false, "NAME");
        public final static Property Phone_number = new Property(7, String.class, "phone_number", false, "PHONE_NUMBER");
        /**
         * From here on, primitive-typed properties (int, long, boolean, double) map to NOT NULL
         * columns. String properties other than tid and phone_id map to nullable TEXT columns.
         */
        public final static Property FromType = new Property(8, int.class, "fromType", false, "FROM_TYPE");
        public final static Property CallType = new Property(9, int.class, "callType", false, "CALL_TYPE");
        public final static Property LogFrom = new Property(10, int.class, "logFrom", false, "LOG_FROM");
        public final static Property Progress = new Property(11, int.class, "progress", false, "PROGRESS");
        public final static Property Operator = new Property(12, int.class, "operator", false, "OPERATOR");
        public final static Property Op_status = new Property(13, int.class, "op_status", false, "OP_STATUS");
        public final static Property Call_status = new Property(14, int.class, "call_status", false, "CALL_STATUS");
        public final static Property Calling = new Property(15, int.class, "calling", false, "CALLING");
        public final static Property Area_code = new Property(16, String.class, "area_code", false, "AREA_CODE");
        public final static Property Call_time = new Property(17, String.class, "call_time", false, "CALL_TIME");
        public final static Property Call_timestamp = new Property(18, long.class, "call_timestamp", false, "CALL_TIMESTAMP");
        public final static Property Call_period = new Property(19, int.class, "call_period", false, "CALL_PERIOD");
        /**
         * intentPeople is a Java boolean kept in an INTEGER column as 1 or 0.
         */
        public final static Property IntentPeople = new Property(20, boolean.class, "intentPeople", false, "INTENT_PEOPLE");
        /**
         * Pid and Pdd are doubles stored in REAL columns.
         */
        public final static Property Pid = new Property(21, double.class, "pid", false, "PID");
        public final static Property Pdd = new Property(22, double.class, "pdd", false, "PDD");
        public final static Property Sync_status = new Property(23, int.class, "sync_status", false, "SYNC_STATUS");
        public final static Property Sync_time = new Property(24, String.class, "sync_time", false, "SYNC_TIME");
        public final static Property Company = new Property(25, String.class, "company", false, "COMPANY");
        public final static Property Note = new Property(26, String.class, "note", false, "NOTE");
        public final static Property Remark = new Property(27, String.class, "remark", false, "REMARK");
        public final static Property RecordPath = new Property(28, String.class, "recordPath", false, "RECORD_PATH");
        public final static Property Audio_sync_status = new Property(29, int.class, "audio_sync_status", false, "AUDIO_SYNC_STATUS");
        public final static Property Audio_sync_times = new Property(30, int.class, "audio_sync_times", false, "AUDIO_SYNC_TIMES");
    }


    public PhoneNumberBeanDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Variant that also hands the owning DaoSession to AbstractDao.
     */
    public PhoneNumberBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix is put before both the table and the index. So createTable(db, true)
        // runs without error on a database that already has both, while createTable(db, false)
        // fails there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must follow the Properties ordinals, since reads use cursor positions
        // based on them. An unbound _id becomes NULL and SQLite assigns the next row id. TID and
        // PHONE_ID are NOT NULL, and the unique index below rejects a second row with the same TID
        // and PHONE_ID pair.
        db.execSQL("CREATE TABLE " + constraint + "\"PHONE_NUMBER_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TID\" TEXT NOT NULL ," + // 1: tid
                "\"PHONE_ID\" TEXT NOT NULL ," + // 2: phone_id
                "\"UID\" TEXT," + // 3: uid
                "\"FOLLOW_ID\" TEXT," + // 4: follow_id
                "\"INTIME\" TEXT," + // 5: intime
                "\"NAME\" TEXT," + // 6: name
                "\"PHONE_NUMBER\" TEXT," + // 7: phone_number
                "\"FROM_TYPE\" INTEGER NOT NULL ," + // 8: fromType
                "\"CALL_TYPE\" INTEGER NOT NULL ," + // 9: callType
                "\"LOG_FROM\" INTEGER NOT NULL ," + // 10: logFrom
                "\"PROGRESS\" INTEGER NOT NULL ," + // 11: progress
                "\"OPERATOR\" INTEGER NOT NULL ," + // 12: operator
                "\"OP_STATUS\" INTEGER NOT NULL ," + // 13: op_status
                "\"CALL_STATUS\" INTEGER NOT NULL ," + // 14: call_status
                "\"CALLING\" INTEGER NOT NULL ," + // 15: calling
                "\"AREA_CODE\" TEXT," + // 16: area_code
                "\"CALL_TIME\" TEXT," + // 17: call_time
                "\"CALL_TIMESTAMP\" INTEGER NOT NULL ," + // 18: call_timestamp
                "\"CALL_PERIOD\" INTEGER NOT NULL ," + // 19: call_period
                "\"INTENT_PEOPLE\" INTEGER NOT NULL ," + // 20: intentPeople
                "\"PID\" REAL NOT NULL ," + // 21: pid
                "\"PDD\" REAL NOT NULL ," + // 22: pdd
                "\"SYNC_STATUS\" INTEGER NOT NULL ," + // 23: sync_status
                "\"SYNC_TIME\" TEXT," + // 24: sync_time
                "\"COMPANY\" TEXT," + // 25: company
                "\"NOTE\" TEXT," + // 26: note
                "\"REMARK\" TEXT," + // 27: remark
                "\"RECORD_PATH\" TEXT," + // 28: recordPath
                "\"AUDIO_SYNC_STATUS\" INTEGER NOT NULL ," + // 29: audio_sync_status
                "\"AUDIO_SYNC_TIMES\" INTEGER NOT NULL );"); // 30: audio_sync_times
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_PHONE_NUMBER_BEAN_TID_DESC_PHONE_ID_DESC ON \"PHONE_NUMBER_BEAN\"" +
                " (\"TID\" DESC,\"PHONE_ID\" DESC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent raises an SQL error. SQLite drops
        // the table's index together with it.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PHONE_NUMBER_BEAN\"";
        db.execSQL(sql);
    }

    /**
     * Fills an insert or update statement for greenDAO's Database abstraction. Bind index n holds
     * the column with ordinal n - 1; for example, area_code (ordinal 16) goes to index 17. The
     * SQLiteStatement overload below must bind identically.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, PhoneNumberBean entity) {
        // Statements are reused across rows, and null strings are skipped rather than bound.
        // Clearing first makes each skipped index NULL instead of keeping the previous row's
        // value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Left unbound for a new bean, so the column gets NULL and SQLite picks the row id.
            stmt.bindLong(1, id);
        }
        // tid and phone_id are bound without a null check, so the bean must carry both; their
        // columns are NOT NULL.
        stmt.bindString(2, entity.getTid());
        stmt.bindString(3, entity.getPhone_id());
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(4, uid);
        }
 
        String follow_id = entity.getFollow_id();
        if (follow_id != null) {
            stmt.bindString(5, follow_id);
        }
 
        String intime = entity.getIntime();
        if (intime != null) {
            stmt.bindString(6, intime);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(7, name);
        }
 
        String phone_number = entity.getPhone_number();
        if (phone_number != null) {
            stmt.bindString(8, phone_number);
        }
        // The int getters are widened to long for bindLong. These columns are NOT NULL, so they
        // are bound for every row.
        stmt.bindLong(9, entity.getFromType());
        stmt.bindLong(10, entity.getCallType());
        stmt.bindLong(11, entity.getLogFrom());
        stmt.bindLong(12, entity.getProgress());
        stmt.bindLong(13, entity.getOperator());
        stmt.bindLong(14, entity.getOp_status());
        stmt.bindLong(15, entity.getCall_status());
        stmt.bindLong(16, entity.getCalling());
 
        String area_code = entity.getArea_code();
        if (area_code != null) {
            stmt.bindString(17, area_code);
        }
 
        String call_time = entity.getCall_time();
        if (call_time != null) {
            stmt.bindString(18, call_time);
        }
        // call_timestamp is already a long and is bound unchanged.
        stmt.bindLong(19, entity.getCall_timestamp());
        stmt.bindLong(20, entity.getCall_period());
        // true is written as 1 and false as 0; readEntity turns any nonzero value back into true.
        stmt.bindLong(21, entity.getIntentPeople() ? 1L: 0L);
        stmt.bindDouble(22, entity.getPid());
        stmt.bindDouble(23, entity.getPdd());
        stmt.bindLong(24, entity.getSync_status());
 
        String sync_time = entity.getSync_time();
        if (sync_time != null) {
            stmt.bindString(25, sync_time);
        }
 
        String company = entity.getCompany();
        if (company != null) {
            stmt.bindString(26, company);
        }
 
        String note = entity.getNote();
        if (note != null) {
            stmt.bindString(27, note);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(28, remark);
        }
 
        String recordPath = entity.getRecordPath();
        if (recordPath != null) {
            stmt.bindString(29, recordPath);
        }
        // Indexes 30 and 31 are the last of the 31 parameters, one per column.
        stmt.bindLong(30, entity.getAudio_sync_status());
        stmt.bindLong(31, entity.getAudio_sync_times());
    }

    /**
     * Same bindings as the overload above, but for a raw Android SQLiteStatement. A column added
     * to one overload has to be added to the other at the same index.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PhoneNumberBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getTid());
        stmt.bindString(3, entity.getPhone_id());
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(4, uid);
        }
 
        String follow_id = entity.getFollow_id();
        if (follow_id != null) {
            stmt.bindString(5, follow_id);
        }
 
        String intime = entity.getIntime();
        if (intime != null) {
            stmt.bindString(6, intime);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(7, name);
        }
 
        String phone_number = entity.getPhone_number();
        if (phone_number != null) {
            stmt.bindString(8, phone_number);
        }
        stmt.bindLong(9, entity.getFromType());
        stmt.bindLong(10, entity.getCallType());
        stmt.bindLong(11, entity.getLogFrom());
        stmt.bindLong(12, entity.getProgress());
        stmt.bindLong(13, entity.getOperator());
        stmt.bindLong(14, entity.getOp_status());
        stmt.bindLong(15, entity.getCall_status());
        stmt.bindLong(16, entity.getCalling());
 
        String area_code = entity.getArea_code();
        if (area_code != null) {
            stmt.bindString(17, area_code);
        }
 
        String call_time = entity.getCall_time();
        if (call_time != null) {
            stmt.bindString(18, call_time);
        }
        stmt.bindLong(19, entity.getCall_timestamp());
        stmt.bindLong(20, entity.getCall_period());
        stmt.bindLong(21, entity.getIntentPeople() ? 1L: 0L);
        stmt.bindDouble(22, entity.getPid());
        stmt.bindDouble(23, entity.getPdd());
        stmt.bindLong(24, entity.getSync_status());
 
        String sync_time = entity.getSync_time();
        if (sync_time != null) {
            stmt.bindString(25, sync_time);
        }
 
        String company = entity.getCompany();
        if (company != null) {
            stmt.bindString(26, company);
        }
 
        String note = entity.getNote();
        if (note != null) {
            stmt.bindString(27, note);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(28, remark);
        }
 
        String recordPath = entity.getRecordPath();
        if (recordPath != null) {
            stmt.bindString(29, recordPath);
        }
        stmt.bindLong(30, entity.getAudio_sync_status());
        stmt.bindLong(31, entity.getAudio_sync_times());
    }

    /**
     * offset is the position of this entity's first column in the cursor, which is nonzero when
     * other columns come before it in the row. The key sits at offset + 0, and a NULL there yields
     * null.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Creates an empty bean and fills it through the three-argument readEntity.
     */
    @Override
    public PhoneNumberBean readEntity(Cursor cursor, int offset) {
        PhoneNumberBean entity = new PhoneNumberBean();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    /**
     * Reads column offset + ordinal for each property; for example, with offset 0 the area code
     * comes from column 16. Nullable text columns are checked with isNull so that a stored NULL
     * becomes null, while NOT NULL columns are read directly.
     */
    @Override
    public void readEntity(Cursor cursor, PhoneNumberBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTid(cursor.getString(offset + 1));
        entity.setPhone_id(cursor.getString(offset + 2));
        entity.setUid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFollow_id(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIntime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPhone_number(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setFromType(cursor.getInt(offset + 8));
        entity.setCallType(cursor.getInt(offset + 9));
        entity.setLogFrom(cursor.getInt(offset + 10));
        entity.setProgress(cursor.getInt(offset + 11));
        entity.setOperator(cursor.getInt(offset + 12));
        entity.setOp_status(cursor.getInt(offset + 13));
        entity.setCall_status(cursor.getInt(offset + 14));
        entity.setCalling(cursor.getInt(offset + 15));
        entity.setArea_code(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setCall_time(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setCall_timestamp(cursor.getLong(offset + 18));
        entity.setCall_period(cursor.getInt(offset + 19));
        // Any nonzero stored value reads as true, so the 1 and 0 written by bindValues round-trip.
        entity.setIntentPeople(cursor.getShort(offset + 20) != 0);
        entity.setPid(cursor.getDouble(offset + 21));
        entity.setPdd(cursor.getDouble(offset + 22));
        entity.setSync_status(cursor.getInt(offset + 23));
        entity.setSync_time(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setCompany(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setNote(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setRemark(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setRecordPath(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setAudio_sync_status(cursor.getInt(offset + 29));
        entity.setAudio_sync_times(cursor.getInt(offset + 30));
     }
    
    /**
     * After an insert, AbstractDao passes the new SQLite row id here. Storing it in the bean makes
     * hasKey true and lets later updates and deletes find the row.
     */
    @Override
    protected final Long updateKeyAfterInsert(PhoneNumberBean entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Returns null both for a null bean and for a bean that has not been inserted yet.
     */
    @Override
    public Long getKey(PhoneNumberBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * True once the bean has an id, whether set by the caller or by updateKeyAfterInsert.
     */
    @Override
    public boolean hasKey(PhoneNumberBean entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true tells AbstractDao that beans of this type may be changed in place, as
     * updateKeyAfterInsert and the three-argument readEntity do.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
