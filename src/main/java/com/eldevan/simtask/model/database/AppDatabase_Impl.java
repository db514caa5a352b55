/*
 * Concrete Room database for four task tables, built around a RoomOpenHelper delegate at schema
 * version 4. When Room calls createOpenHelper, the delegate creates tables on a fresh file, checks
 * the live schema against the expected columns after opening or migrating, and forwards create,
 * open and destructive-migration events to every registered callback. The invalidation tracker
 * watches the same four tables, clearAllTables empties them in one transaction, and getTaskDao
 * lazily builds one shared TaskDaoImpl. mDatabase and mCallbacks are inherited RoomDatabase state
 * that the delegate reads and writes.
 */
package com.eldevan.simtask.model.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Read without locking once set; volatile makes the instance built inside the synchronized
     * block of getTaskDao visible to threads taking the unlocked fast path.
     */
    private volatile TaskDao taskDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Version 4 is the schema this code expects; older files reach it through the migrations
        // DatabaseProvider registers. The first hash string after the delegate must stay equal to
        // the one createAllTables writes into room_master_table, because Room compares the stored
        // hash with it on open.
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Runs only for a file with no schema yet. No table declares a foreign key, so
                // id_task in dateoftasks and id_date in imageoftasks are plain integers that
                // SQLite neither checks nor cascades.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `tasks` (`id_task` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `type` INTEGER NOT NULL, `hasHour` INTEGER NOT NULL, `repeatType` INTEGER NOT NULL, `timeStampRoot` INTEGER NOT NULL, `fromCalendar` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `dateoftasks` (`id_date` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `date` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `finaltimestamp` INTEGER NOT NULL, `id_task` INTEGER NOT NULL, `checked` INTEGER NOT NULL, `description` TEXT)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `categories` (`id_category` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `checked` INTEGER NOT NULL, `fixed` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `imageoftasks` (`id_image` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timestamp` INTEGER NOT NULL, `description` TEXT NOT NULL, `id_date` INTEGER NOT NULL, `url` TEXT NOT NULL)");
                // room_master_table keeps one row under a fixed id, so INSERT OR REPLACE
                // overwrites the stored hash instead of adding rows.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '066adc465f08c83e72757f2121b9d797')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Tables are dropped first, then each callback gets onDestructiveMigration with
                // the same handle, already emptied of these tables.
                _db.execSQL("DROP TABLE IF EXISTS `tasks`");
                _db.execSQL("DROP TABLE IF EXISTS `dateoftasks`");
                _db.execSQL("DROP TABLE IF EXISTS `categories`");
                _db.execSQL("DROP TABLE IF EXISTS `imageoftasks`");
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    int _size = AppDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.Callback) AppDatabase_Impl.this.mCallbacks.get(_i)).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                // Fires after createAllTables on a new file; the SeedCallback added in
                // DatabaseProvider.buildDatabase receives it here and starts seeding default
                // categories.
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    int _size = AppDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.Callback) AppDatabase_Impl.this.mCallbacks.get(_i)).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The handle is stored and change tracking set up before any callback gets onOpen.
                AppDatabase_Impl.this.mDatabase = _db;
                AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    int _size = AppDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.Callback) AppDatabase_Impl.this.mCallbacks.get(_i)).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                DBUtil.dropFtsSyncTriggers(db);
            }

            // Compares tables in the order tasks, dateoftasks, categories, imageoftasks; the first
            // mismatch returns false with an Expected/Found message naming the model class, and
            // only when all four match is the result valid. A false result makes Room refuse to
            // open the database with that message.
            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                HashMap<String, TableInfo.Column> _columnsTasks = new HashMap<>(7);
                // Column arguments are name, SQL type, NOT NULL flag, primary-key position (1 for
                // the key, 0 otherwise), default value and a created-from marker.
                _columnsTasks.put("id_task", new TableInfo.Column("id_task", "INTEGER", true, 1, null, 1));
                _columnsTasks.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                _columnsTasks.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
                _columnsTasks.put("hasHour", new TableInfo.Column("hasHour", "INTEGER", true, 0, null, 1));
                _columnsTasks.put("repeatType", new TableInfo.Column("repeatType", "INTEGER", true, 0, null, 1));
                _columnsTasks.put("timeStampRoot", new TableInfo.Column("timeStampRoot", "INTEGER", true, 0, null, 1));
                _columnsTasks.put("fromCalendar", new TableInfo.Column("fromCalendar", "INTEGER", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysTasks = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesTasks = new HashSet<>(0);
                TableInfo _infoTasks = new TableInfo("tasks", _columnsTasks, _foreignKeysTasks, _indicesTasks);
                // TableInfo.read inspects the table as it exists in the opened file, so a column a
                // migration forgot shows up here as a difference.
                TableInfo _existingTasks = TableInfo.read(_db, "tasks");
                if (!_infoTasks.equals(_existingTasks)) {
                    return new RoomOpenHelper.ValidationResult(false, "tasks(com.eldevan.simtask.model.database.tables.TaskModel).\n Expected:\n" + _infoTasks + "\n Found:\n" + _existingTasks);
                }
                HashMap<String, TableInfo.Column> _columnsDateoftasks = new HashMap<>(7);
                _columnsDateoftasks.put("id_date", new TableInfo.Column("id_date", "INTEGER", true, 1, null, 1));
                _columnsDateoftasks.put("date", new TableInfo.Column("date", "TEXT", true, 0, null, 1));
                _columnsDateoftasks.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
                _columnsDateoftasks.put("finaltimestamp", new TableInfo.Column("finaltimestamp", "INTEGER", true, 0, null, 1));
                _columnsDateoftasks.put("id_task", new TableInfo.Column("id_task", "INTEGER", true, 0, null, 1));
                _columnsDateoftasks.put("checked", new TableInfo.Column("checked", "INTEGER", true, 0, null, 1));
                // The one nullable column in this table, matching MIGRATION_3_4, which adds it as
                // plain TEXT without NOT NULL.
                _columnsDateoftasks.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysDateoftasks = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesDateoftasks = new HashSet<>(0);
                TableInfo _infoDateoftasks = new TableInfo("dateoftasks", _columnsDateoftasks, _foreignKeysDateoftasks, _indicesDateoftasks);
                TableInfo _existingDateoftasks = TableInfo.read(_db, "dateoftasks");
                if (!_infoDateoftasks.equals(_existingDateoftasks)) {
                    return new RoomOpenHelper.ValidationResult(false, "dateoftasks(com.eldevan.simtask.model.database.tables.DateTaskModel).\n Expected:\n" + _infoDateoftasks + "\n Found:\n" + _existingDateoftasks);
                }
                HashMap<String, TableInfo.Column> _columnsCategories = new HashMap<>(4);
                _columnsCategories.put("id_category", new TableInfo.Column("id_category", "INTEGER", true, 1, null, 1));
                _columnsCategories.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                _columnsCategories.put("checked", new TableInfo.Column("checked", "INTEGER", true, 0, null, 1));
                _columnsCategories.put("fixed", new TableInfo.Column("fixed", "INTEGER", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysCategories = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesCategories = new HashSet<>(0);
                TableInfo _infoCategories = new TableInfo("categories", _columnsCategories, _foreignKeysCategories, _indicesCategories);
                TableInfo _existingCategories = TableInfo.read(_db, "categories");
                if (!_infoCategories.equals(_existingCategories)) {
                    return new RoomOpenHelper.ValidationResult(false, "categories(com.eldevan.simtask.model.database.tables.CategoryModel).\n Expected:\n" + _infoCategories + "\n Found:\n" + _existingCategories);
                }
                HashMap<String, TableInfo.Column> _columnsImageoftasks = new HashMap<>(5);
                _columnsImageoftasks.put("id_image", new TableInfo.Column("id_image", "INTEGER", true, 1, null, 1));
                _columnsImageoftasks.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
                _columnsImageoftasks.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, 1));
                _columnsImageoftasks.put("id_date", new TableInfo.Column("id_date", "INTEGER", true, 0, null, 1));
                _columnsImageoftasks.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysImageoftasks = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesImageoftasks = new HashSet<>(0);
                TableInfo _infoImageoftasks = new TableInfo("imageoftasks", _columnsImageoftasks, _foreignKeysImageoftasks, _indicesImageoftasks);
                TableInfo _existingImageoftasks = TableInfo.read(_db, "imageoftasks");
                // The test is inverted for the last table so success is returned here and a
                // mismatch falls through to the failure below.
                if (_infoImageoftasks.equals(_existingImageoftasks)) {
                    return new RoomOpenHelper.ValidationResult(true, null);
                }
                return new RoomOpenHelper.ValidationResult(false, "imageoftasks(com.eldevan.simtask.model.database.tables.ImageOfTaskModel).\n Expected:\n" + _infoImageoftasks + "\n Found:\n" + _existingImageoftasks);
            }
        }, "066adc465f08c83e72757f2121b9d797", "9a816d606079d9e700e1f8fa502bc416");
        // The RoomOpenHelper becomes the low-level helper's callback, so its create, upgrade and
        // open events reach the delegate above; the name comes from configuration, which
        // DatabaseProvider sets to tasks.db.
        SupportSQLiteOpenHelper.Configuration.Builder configBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
        configBuilder.name(configuration.name);
        configBuilder.callback(openHelper);
        return configuration.sqliteOpenHelperFactory.create(configBuilder.build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        HashMap<String, String> shadowTables = new HashMap<>(0);
        HashMap<String, Set<String>> viewTables = new HashMap<>(0);
        // No shadow or view tables exist; the watched names must stay in step with the tables
        // created above for change notifications to cover them.
        return new InvalidationTracker(this, shadowTables, viewTables, "tasks", "dateoftasks", "categories", "imageoftasks");
    }

    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All four deletes share one transaction: if one fails, setTransactionSuccessful is
            // skipped and endTransaction rolls all back. DELETE FROM keeps SQLite's AUTOINCREMENT
            // counters, so if the highest id_task ever used was 10, the next task still gets 11.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `tasks`");
            _db.execSQL("DELETE FROM `dateoftasks`");
            _db.execSQL("DELETE FROM `categories`");
            _db.execSQL("DELETE FROM `imageoftasks`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // A full WAL checkpoint writes pending log pages into the main file, then VACUUM
            // shrinks it; VACUUM is skipped while a transaction is still open, as when called
            // inside an outer transaction, because SQLite cannot vacuum there.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    /**
     * Double-checked locking: the unlocked read returns an existing DAO quickly, and the
     * synchronized re-check ensures racing threads create only one TaskDaoImpl.
     */
    @Override
    public TaskDao getTaskDao() {
        TaskDao dao;
        if (this.taskDao != null) {
            return this.taskDao;
        }
        synchronized (this) {
            if (this.taskDao == null) {
                this.taskDao = new TaskDaoImpl(this);
            }
            dao = this.taskDao;
        }
        return dao;
    }
}
