package com.eldevan.simtask.model.database;

import androidx.room.g_2;
import androidx.room.j;
import androidx.room.l;
import androidx.room.s.e_2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Room implementation: creates the schema, validates it on open, and lazily hands out one TaskDao
 * per database instance.
 */
public final class AppDatabase_Impl extends AppDatabase {
    private volatile TaskDao taskDao;

    @Override
    protected a.q.a.c_2 a(androidx.room.a_2 configuration) {
        // Schema version 4; must match the highest migration target (3 to 4) or Room cannot find a
        // path for upgrades.
        l openHelper = new l(configuration, new l.a_2(4) {
            @Override
            public void a(a.q.a.b_2 _db) {
                _db.execSQL("CREATE TABLE IF NOT EXISTS `tasks` (`id_task` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `type` INTEGER NOT NULL, `hasHour` INTEGER NOT NULL, `repeatType` INTEGER NOT NULL, `timeStampRoot` INTEGER NOT NULL, `fromCalendar` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `dateoftasks` (`id_date` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `date` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `finaltimestamp` INTEGER NOT NULL, `id_task` INTEGER NOT NULL, `checked` INTEGER NOT NULL, `description` TEXT)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `categories` (`id_category` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `checked` INTEGER NOT NULL, `fixed` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `imageoftasks` (`id_image` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timestamp` INTEGER NOT NULL, `description` TEXT NOT NULL, `id_date` INTEGER NOT NULL, `url` TEXT NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Row 42 stores the identity hash, which must equal the first hash passed to the
                // open helper below so the schema is accepted on later opens.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '066adc465f08c83e72757f2121b9d797')");
            }

            @Override
            public void b(a.q.a.b_2 _db) {
                // Drops every table before the registered callbacks run, so those callbacks see an
                // empty database.
                _db.execSQL("DROP TABLE IF EXISTS `tasks`");
                _db.execSQL("DROP TABLE IF EXISTS `dateoftasks`");
                _db.execSQL("DROP TABLE IF EXISTS `categories`");
                _db.execSQL("DROP TABLE IF EXISTS `imageoftasks`");
                if (AppDatabase_Impl.this.g != null) {
                    int _size = AppDatabase_Impl.this.g.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((j.b_2) AppDatabase_Impl.this.g.get(_i)).b(_db);
                    }
                }
            }

            // Runs only when the database file is first created, which is what triggers the seed
            // callback in DatabaseProvider.
            @Override
            protected void c(a.q.a.b_2 _db) {
                if (AppDatabase_Impl.this.g != null) {
                    int _size = AppDatabase_Impl.this.g.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((j.b_2) AppDatabase_Impl.this.g.get(_i)).a(_db);
                    }
                }
            }

            @Override
            public void d(a.q.a.b_2 _db) {
                // The connection is stored before the callbacks run, so they can already reach the
                // database through this instance.
                AppDatabase_Impl.this.a_5 = _db;
                AppDatabase_Impl.this.a(_db);
                if (AppDatabase_Impl.this.g != null) {
                    int _size = AppDatabase_Impl.this.g.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((j.b_2) AppDatabase_Impl.this.g.get(_i)).c(_db);
                    }
                }
            }

            @Override
            public void e(a.q.a.b_2 db) {
            }

            @Override
            public void f(a.q.a.b_2 db) {
                // Delegated to a Room helper; the shown code adds no step of its own here.
                androidx.room.s.c_2.a(db);
            }

            // Compares each expected table with the one on disk; the first mismatch returns false
            // with an Expected/Found message, so a migration that leaves a column differently
            // typed or nullable fails here.
            @Override
            protected l.b_2 g(a.q.a.b_2 _db) {
                HashMap<String, e_2.a_2> _columnsTasks = new HashMap<>(7);
                _columnsTasks.put("id_task", new e_2.a_2("id_task", "INTEGER", true, 1, null, 1));
                _columnsTasks.put("name", new e_2.a_2("name", "TEXT", true, 0, null, 1));
                _columnsTasks.put("type", new e_2.a_2("type", "INTEGER", true, 0, null, 1));
                _columnsTasks.put("hasHour", new e_2.a_2("hasHour", "INTEGER", true, 0, null, 1));
                _columnsTasks.put("repeatType", new e_2.a_2("repeatType", "INTEGER", true, 0, null, 1));
                _columnsTasks.put("timeStampRoot", new e_2.a_2("timeStampRoot", "INTEGER", true, 0, null, 1));
                _columnsTasks.put("fromCalendar", new e_2.a_2("fromCalendar", "INTEGER", true, 0, null, 1));
                HashSet<e_2.b_2> _foreignKeysTasks = new HashSet<>(0);
                HashSet<e_2.d_2> _indicesTasks = new HashSet<>(0);
                e_2 _infoTasks = new e_2("tasks", _columnsTasks, _foreignKeysTasks, _indicesTasks);
                e_2 _existingTasks = e_2.a(_db, "tasks");
                if (!_infoTasks.equals(_existingTasks)) {
                    return new l.b_2(false, "tasks(com.eldevan.simtask.model.database.tables.TaskModel).\n Expected:\n" + _infoTasks + "\n Found:\n" + _existingTasks);
                }
                HashMap<String, e_2.a_2> _columnsDateoftasks = new HashMap<>(7);
                _columnsDateoftasks.put("id_date", new e_2.a_2("id_date", "INTEGER", true, 1, null, 1));
                _columnsDateoftasks.put("date", new e_2.a_2("date", "TEXT", true, 0, null, 1));
                _columnsDateoftasks.put("timestamp", new e_2.a_2("timestamp", "INTEGER", true, 0, null, 1));
                _columnsDateoftasks.put("finaltimestamp", new e_2.a_2("finaltimestamp", "INTEGER", true, 0, null, 1));
                _columnsDateoftasks.put("id_task", new e_2.a_2("id_task", "INTEGER", true, 0, null, 1));
                _columnsDateoftasks.put("checked", new e_2.a_2("checked", "INTEGER", true, 0, null, 1));
                // The only nullable column in this table, matching the 3 to 4 migration, which
                // adds description without NOT NULL.
                _columnsDateoftasks.put("description", new e_2.a_2("description", "TEXT", false, 0, null, 1));
                HashSet<e_2.b_2> _foreignKeysDateoftasks = new HashSet<>(0);
                HashSet<e_2.d_2> _indicesDateoftasks = new HashSet<>(0);
                e_2 _infoDateoftasks = new e_2("dateoftasks", _columnsDateoftasks, _foreignKeysDateoftasks, _indicesDateoftasks);
                e_2 _existingDateoftasks = e_2.a(_db, "dateoftasks");
                if (!_infoDateoftasks.equals(_existingDateoftasks)) {
                    return new l.b_2(false, "dateoftasks(com.eldevan.simtask.model.database.tables.DateTaskModel).\n Expected:\n" + _infoDateoftasks + "\n Found:\n" + _existingDateoftasks);
                }
                HashMap<String, e_2.a_2> _columnsCategories = new HashMap<>(4);
                _columnsCategories.put("id_category", new e_2.a_2("id_category", "INTEGER", true, 1, null, 1));
                _columnsCategories.put("name", new e_2.a_2("name", "TEXT", true, 0, null, 1));
                _columnsCategories.put("checked", new e_2.a_2("checked", "INTEGER", true, 0, null, 1));
                _columnsCategories.put("fixed", new e_2.a_2("fixed", "INTEGER", true, 0, null, 1));
                HashSet<e_2.b_2> _foreignKeysCategories = new HashSet<>(0);
                HashSet<e_2.d_2> _indicesCategories = new HashSet<>(0);
                e_2 _infoCategories = new e_2("categories", _columnsCategories, _foreignKeysCategories, _indicesCategories);
                e_2 _existingCategories = e_2.a(_db, "categories");
                if (!_infoCategories.equals(_existingCategories)) {
                    return new l.b_2(false, "categories(com.eldevan.simtask.model.database.tables.CategoryModel).\n Expected:\n" + _infoCategories + "\n Found:\n" + _existingCategories);
                }
                HashMap<String, e_2.a_2> _columnsImageoftasks = new HashMap<>(5);
                _columnsImageoftasks.put("id_image", new e_2.a_2("id_image", "INTEGER", true, 1, null, 1));
                _columnsImageoftasks.put("timestamp", new e_2.a_2("timestamp", "INTEGER", true, 0, null, 1));
                _columnsImageoftasks.put("description", new e_2.a_2("description", "TEXT", true, 0, null, 1));
                _columnsImageoftasks.put("id_date", new e_2.a_2("id_date", "INTEGER", true, 0, null, 1));
                _columnsImageoftasks.put("url", new e_2.a_2("url", "TEXT", true, 0, null, 1));
                HashSet<e_2.b_2> _foreignKeysImageoftasks = new HashSet<>(0);
                HashSet<e_2.d_2> _indicesImageoftasks = new HashSet<>(0);
                e_2 _infoImageoftasks = new e_2("imageoftasks", _columnsImageoftasks, _foreignKeysImageoftasks, _indicesImageoftasks);
                e_2 _existingImageoftasks = e_2.a(_db, "imageoftasks");
                // Unlike the earlier checks, this last table returns success on a match, because
                // every other table has already passed.
                if (_infoImageoftasks.equals(_existingImageoftasks)) {
                    return new l.b_2(true, null);
                }
                return new l.b_2(false, "imageoftasks(com.eldevan.simtask.model.database.tables.ImageOfTaskModel).\n Expected:\n" + _infoImageoftasks + "\n Found:\n" + _existingImageoftasks);
            }
        }, "066adc465f08c83e72757f2121b9d797", "9a816d606079d9e700e1f8fa502bc416");
        a.q.a.c_2.b_2.a_2 configBuilder = a.q.a.c_2.b_2.a(configuration.b);
        configBuilder.a(configuration.c);
        configBuilder.a(openHelper);
        return configuration.a.a(configBuilder.a());
    }

    @Override
    protected g_2 d() {
        // No FTS shadow tables or views, so invalidation tracking covers only the four plain
        // tables.
        HashMap<String, String> shadowTables = new HashMap<>(0);
        HashMap<String, Set<String>> viewTables = new HashMap<>(0);
        return new g_2(this, shadowTables, viewTables, "tasks", "dateoftasks", "categories", "imageoftasks");
    }

    @Override
    public TaskDao getTaskDao() {
        // Double-checked locking: the volatile field gives a lock-free fast path, and the lock
        // ensures only one TaskDaoImpl is ever created.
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
