/*
 * Holds the database schema: it creates or drops the three entity tables together, opens the
 * database at schema version 50 through its helpers, and hands out DaoSession objects. Its
 * constructor registers each DAO class so that every session it creates gets a config for all
 * three. DevOpenHelper upgrades by deleting all tables and creating them again, so stored rows do
 * not survive a version change.
 */
package crm.datasave.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 50): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * The open helpers pass this number to Android; a stored database with a lower version
     * triggers onUpgrade.
     */
    public static final int SCHEMA_VERSION = 50;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        CallTaskBeanDao.createTable(db, ifNotExists);
        PhoneNumberBeanDao.createTable(db, ifNotExists);
        TestdbBeanDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        CallTaskBeanDao.dropTable(db, ifExists);
        PhoneNumberBeanDao.dropTable(db, ifExists);
        TestdbBeanDao.dropTable(db, ifExists);
    }
    
    /**
     * Leaves onUpgrade to subclasses, so a helper with a real migration can extend this instead of
     * DevOpenHelper.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false here because the file is new; an existing table at this point would be an
            // error rather than skipped.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // IF EXISTS keeps the drop from failing when a table was never created, then onCreate
            // rebuilds an empty schema.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    /**
     * Opens a writable database with the dropping upgrade helper and returns a session with
     * per-session identity scope.
     */
    public static DaoSession newDevSession(Context context, String name) {
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each registered class gets a DaoConfig in daoConfigMap, which DaoSession later looks up
        // by the same class.
        registerDaoClass(CallTaskBeanDao.class);
        registerDaoClass(PhoneNumberBeanDao.class);
        registerDaoClass(TestdbBeanDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // The default session keeps one cached object per key for the session's life.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
