/*
 * Maps TestdbBean objects to the four-column TESTDB_BEAN table through greenDAO's AbstractDao,
 * keyed by the auto-incremented _id. It follows the same flow as PhoneNumberBeanDao. bindValues
 * writes fields at index ordinal + 1, readEntity reads them at offset + ordinal, and
 * updateKeyAfterInsert stores the new row id in the bean.
 */
package crm.datasave.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.torsator.crm.home.model.TestdbBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class TestdbBeanDao extends AbstractDao<TestdbBean, Long> {

    public static final String TABLENAME = "TESTDB_BEAN";

    /**
     * Properties of entity TestdbBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 3 set both the CREATE TABLE column order and the cursor positions used by
         * readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Tid = new Property(1, String.class, "tid", false, "TID");
        public final static Property Phone_id = new Property(2, String.class, "phone_id", false, "PHONE_ID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
    }


    public TestdbBeanDao(DaoConfig config) {
        super(config);
    }
    
    public TestdbBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The prefix is shared by the table and its index, so calling createTable(db, true) again
        // succeeds.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // TID and PHONE_ID are NOT NULL, and the index below makes each pair of them unique; NAME
        // may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"TESTDB_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TID\" TEXT NOT NULL ," + // 1: tid
                "\"PHONE_ID\" TEXT NOT NULL ," + // 2: phone_id
                "\"NAME\" TEXT);"); // 3: name
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_TESTDB_BEAN_TID_DESC_PHONE_ID_DESC ON \"TESTDB_BEAN\"" +
                " (\"TID\" DESC,\"PHONE_ID\" DESC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TESTDB_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TestdbBean entity) {
        // Clearing first makes a skipped id or name NULL instead of a value left over from the
        // previous row. A null id lets SQLite assign the row id.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // tid and phone_id are bound without a null check, so the bean must carry both.
        stmt.bindString(2, entity.getTid());
        stmt.bindString(3, entity.getPhone_id());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
    }

    /**
     * Must bind the same indexes as the DatabaseStatement overload above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TestdbBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getTid());
        stmt.bindString(3, entity.getPhone_id());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public TestdbBean readEntity(Cursor cursor, int offset) {
        TestdbBean entity = new TestdbBean();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, TestdbBean entity, int offset) {
        // Only id and name are checked for NULL; tid and phone_id come from NOT NULL columns.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTid(cursor.getString(offset + 1));
        entity.setPhone_id(cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(TestdbBean entity, long rowId) {
        // Stores the inserted row id in the bean, so hasKey becomes true.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(TestdbBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TestdbBean entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
