/*
 * Implements TaskDao over a RoomDatabase with hand-written SQL for the tasks, dateoftasks,
 * imageoftasks and categories tables. The constructor prepares one reusable adapter or shared
 * statement per write, and each write method runs exactly one of them inside its own transaction,
 * which commits only when the statement returns without throwing. Reads acquire a pooled
 * RoomSQLiteQuery, bind arguments by position and map columns by name into model objects, inline
 * or through a shared helper, closing the cursor and releasing the query in a finally block. The
 * binding helpers fix the order of the ? positions, so a change to a query's column list must
 * change its binder with it.
 */
package com.eldevan.simtask.model.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.eldevan.simtask.model.database.tables.Category;
import com.eldevan.simtask.model.database.tables.CategoryModel;
import com.eldevan.simtask.model.database.tables.DateTaskModel;
import com.eldevan.simtask.model.database.tables.ImageOfTaskModel;
import com.eldevan.simtask.model.database.tables.TaskModel;

import java.util.ArrayList;
import java.util.List;

public final class TaskDaoImpl implements TaskDao {
    /**
     * The one database that every adapter and statement below is bound to; all transactions here
     * begin and end on it.
     */
    private final RoomDatabase __db;

    /**
     * Writes dateoftasks rows from CategoryModel objects; insertDate uses it.
     */
    private final EntityInsertionAdapter<CategoryModel> __insertionAdapterOfCategoryModel;

    /**
     * Writes imageoftasks rows from DateTaskModel objects; insertImages uses it.
     */
    private final EntityInsertionAdapter<DateTaskModel> __insertionAdapterOfDateTaskModel;

    /**
     * Writes tasks rows from ImageOfTaskModel objects; insertTask and updateTask both use it.
     */
    private final EntityInsertionAdapter<ImageOfTaskModel> __insertionAdapterOfImageOfTaskModel;

    /**
     * A single category goes through this ABORT adapter and a list through the REPLACE adapter
     * below, so a clashing id makes insertCategory fail but makes insertCategories overwrite the
     * stored row.
     */
    private final EntityInsertionAdapter<Category> __insertionAdapterOfCategory;

    private final EntityInsertionAdapter<Category> __insertionAdapterOfCategory_1;

    /**
     * Deletes a tasks row matched by id_task.
     */
    private final EntityDeletionOrUpdateAdapter<ImageOfTaskModel> __deletionAdapterOfImageOfTaskModel;

    /**
     * Rewrites every column of the dateoftasks row matched by id_date.
     */
    private final EntityDeletionOrUpdateAdapter<CategoryModel> __updateAdapterOfCategoryModel;

    /**
     * Rewrites every column of the categories row matched by id_category.
     */
    private final EntityDeletionOrUpdateAdapter<Category> __updateAdapterOfCategory;

    /**
     * Fixed-parameter statements for the single-column deletes and updates; each call acquires,
     * binds and releases one, so the compiled statement can be reused across calls.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteDatesOfTask;

    private final SharedSQLiteStatement __preparedStmtOfDeleteImagesOfDate;

    private final SharedSQLiteStatement __preparedStmtOfDeleteCategory;

    private final SharedSQLiteStatement __preparedStmtOfUpdateChecked;

    private final SharedSQLiteStatement __preparedStmtOfUpdateCategoryName;

    private final SharedSQLiteStatement __preparedStmtOfUpdateCategoryChecked;

    /**
     * Builds each adapter and statement from its SQL text and binder; the write methods below pick
     * the one that matches their table and conflict rule.
     */
    public TaskDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfCategoryModel = new EntityInsertionAdapter<CategoryModel>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT: an insert that collides with an existing key throws, and insertDate's
                // transaction then ends without being marked successful, so nothing is kept.
                return "INSERT OR ABORT INTO `dateoftasks` (`id_date`,`date`,`timestamp`,`finaltimestamp`,`id_task`,`checked`,`description`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CategoryModel value) {
                bindCategoryModel(stmt, value);
            }
        };
        this.__insertionAdapterOfDateTaskModel = new EntityInsertionAdapter<DateTaskModel>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE: an image whose id_image is already stored replaces that row instead
                // of failing, while an id of 0 is turned into NULL by nullif.
                return "INSERT OR REPLACE INTO `imageoftasks` (`id_image`,`timestamp`,`description`,`id_date`,`url`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DateTaskModel value) {
                // Positions follow the column list above: 1 id_image, 2 timestamp, 3 description,
                // 4 id_date, 5 url. A null string is bound as SQL NULL explicitly, so the slot
                // never keeps a value from an earlier item when insert runs the same statement
                // over a whole list.
                stmt.bindLong(1, value.getIdImage());
                stmt.bindLong(2, value.getTimestamp());
                if (value.getDescription() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getDescription());
                }
                stmt.bindLong(4, value.getIdDateOfTask());
                if (value.getUrl() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getUrl());
                }
            }
        };
        this.__insertionAdapterOfImageOfTaskModel = new EntityInsertionAdapter<ImageOfTaskModel>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE lets updateTask reuse this insert: a task whose id_task clashes with
                // a stored row replaces that row, while an id of 0 becomes NULL through nullif.
                return "INSERT OR REPLACE INTO `tasks` (`id_task`,`name`,`type`,`hasHour`,`repeatType`,`timeStampRoot`,`fromCalendar`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ImageOfTaskModel value) {
                stmt.bindLong(1, value.getIdTask());
                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }
                stmt.bindLong(3, value.getType());
                final int _tmp;
                // hasHour is stored as 1 or 0; queryTaskModels reads any non-zero value back as
                // true.
                _tmp = value.isHasHour() ? 1 : 0;
                stmt.bindLong(4, _tmp);
                stmt.bindLong(5, value.getRepeatType());
                // getDateRoot fills the timeStampRoot column, which the joined queries read back
                // into TaskModel.
                stmt.bindLong(6, value.getDateRoot());
                stmt.bindLong(7, value.getFromCalendar());
            }
        };
        this.__insertionAdapterOfCategory = new EntityInsertionAdapter<Category>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `categories` (`id_category`,`name`,`checked`,`fixed`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Category value) {
                bindCategory(stmt, value);
            }
        };
        this.__insertionAdapterOfCategory_1 = new EntityInsertionAdapter<Category>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `categories` (`id_category`,`name`,`checked`,`fixed`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Category value) {
                bindCategory(stmt, value);
            }
        };
        this.__deletionAdapterOfImageOfTaskModel = new EntityDeletionOrUpdateAdapter<ImageOfTaskModel>(__db) {
            @Override
            public String createQuery() {
                // Only the key decides which row goes, so the other fields of the passed task play
                // no part.
                return "DELETE FROM `tasks` WHERE `id_task` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ImageOfTaskModel value) {
                stmt.bindLong(1, value.getIdTask());
            }
        };
        this.__updateAdapterOfCategoryModel = new EntityDeletionOrUpdateAdapter<CategoryModel>(__db) {
            @Override
            public String createQuery() {
                // Every column, the key included, is set from the object; position 8 repeats the
                // id for the WHERE clause.
                return "UPDATE OR ABORT `dateoftasks` SET `id_date` = ?,`date` = ?,`timestamp` = ?,`finaltimestamp` = ?,`id_task` = ?,`checked` = ?,`description` = ? WHERE `id_date` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CategoryModel value) {
                bindCategoryModel(stmt, value);
                // Example: a CategoryModel with getIdDate 12 binds 12 at both position 1 and
                // position 8, so row 12 is rewritten in place; an id that is not stored updates no
                // row and raises no error.
                stmt.bindLong(8, value.getIdDate());
            }
        };
        this.__updateAdapterOfCategory = new EntityDeletionOrUpdateAdapter<Category>(__db) {
            @Override
            public String createQuery() {
                // Positions 1 to 4 come from bindCategory and 5 is the WHERE key; for id 3 this
                // becomes SET id_category = 3, ... WHERE id_category = 3.
                return "UPDATE OR ABORT `categories` SET `id_category` = ?,`name` = ?,`checked` = ?,`fixed` = ? WHERE `id_category` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Category value) {
                bindCategory(stmt, value);
                stmt.bindLong(5, value.getIdCategory());
            }
        };
        this.__preparedStmtOfDeleteDatesOfTask = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM dateoftasks WHERE id_task = ?";
            }
        };
        this.__preparedStmtOfDeleteImagesOfDate = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM imageoftasks WHERE id_date = ?";
            }
        };
        this.__preparedStmtOfDeleteCategory = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM categories WHERE id_category = ?";
            }
        };
        this.__preparedStmtOfUpdateChecked = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE dateoftasks SET checked = ? WHERE id_date = ?";
            }
        };
        this.__preparedStmtOfUpdateCategoryName = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE categories SET name = ? WHERE id_category = ?";
            }
        };
        this.__preparedStmtOfUpdateCategoryChecked = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE categories SET checked = ? WHERE id_category = ?";
            }
        };
    }

    // The insert binds id 0 too; nullif(?, 0) in its query turns it into NULL, so the row gets the
    // next id. The update binds the id as it is.
    private static void bindCategoryModel(SupportSQLiteStatement stmt, CategoryModel value) {
        // Positions 1 to 7 match both the INSERT column list and the SET list of the dateoftasks
        // update adapter, which is why one binder serves both.
        stmt.bindLong(1, value.getIdDate());
        if (value.getDate() == null) {
            stmt.bindNull(2);
        } else {
            stmt.bindString(2, value.getDate());
        }
        stmt.bindLong(3, value.getTimestamp());
        stmt.bindLong(4, value.getFinaltimestamp());
        stmt.bindLong(5, value.getIdTask());
        final int _tmp;
        // checked goes in as 1 or 0; getAllDates and queryTaskModels read any non-zero value back
        // as true.
        _tmp = value.isChecked() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        if (value.getDescription() == null) {
            stmt.bindNull(7);
        } else {
            stmt.bindString(7, value.getDescription());
        }
    }

    /**
     * Shared by both category insert adapters and the category update adapter; positions 1 to 4
     * match their column and SET order, and the update adds the key at 5.
     */
    private static void bindCategory(SupportSQLiteStatement stmt, Category value) {
        stmt.bindLong(1, value.getIdCategory());
        if (value.getName() == null) {
            stmt.bindNull(2);
        } else {
            stmt.bindString(2, value.getName());
        }
        final int _tmp;
        _tmp = value.isChecked() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        stmt.bindLong(4, value.getFixed());
    }

    /**
     * If insert throws, setTransactionSuccessful is skipped and endTransaction in finally rolls
     * the insert back; the exception still reaches the caller.
     */
    @Override
    public void insertDate(final CategoryModel date) {
        // Room's check that throws if this blocking call is made from within a suspending
        // transaction; every method here passes through it before any SQL runs.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfCategoryModel.insert(date);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertImages(final List<DateTaskModel> images) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfDateTaskModel.insert(images);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Uses the INSERT OR REPLACE adapter rather than an UPDATE: when id_task 4 is already stored
     * the conflicting row is replaced by the object's values, and a task not yet stored is
     * inserted rather than ignored.
     */
    @Override
    public void updateTask(final ImageOfTaskModel task) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfImageOfTaskModel.insert(task);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Runs the same statement as updateTask, so the two produce identical writes for the same
     * object.
     */
    @Override
    public void insertTask(final ImageOfTaskModel task) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfImageOfTaskModel.insert(task);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * A category whose id_category clashes with a stored key throws here and nothing is written,
     * unlike insertCategories.
     */
    @Override
    public void insertCategory(final Category category) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfCategory.insert(category);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * One transaction for the whole list through the REPLACE adapter: clashing ids overwrite
     * stored categories, ids of 0 are inserted as new, and any other failure undoes the whole
     * batch.
     */
    @Override
    public void insertCategories(final List<Category> categories) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfCategory_1.insert(categories);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * handle's row count is discarded, so deleting a task that is not stored is silent. This
     * statement touches only tasks; deleteDatesOfTask clears dateoftasks by the same id.
     */
    @Override
    public void deleteTask(final ImageOfTaskModel task) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __deletionAdapterOfImageOfTaskModel.handle(task);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Rewrites all columns of the row whose id_date matches, through UPDATE OR ABORT; an unknown
     * id updates nothing and does not throw.
     */
    @Override
    public void updateDate(final CategoryModel date) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __updateAdapterOfCategoryModel.handle(date);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Rewrites name, checked and fixed of the row with the category's id_category; an unknown id
     * changes nothing and does not throw.
     */
    @Override
    public void updateCategory(final Category category) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __updateAdapterOfCategory.handle(category);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Removes every dateoftasks row of the task. The pooled statement is acquired and bound before
     * the transaction and released in finally after endTransaction, so it is handed back even when
     * the delete throws.
     */
    @Override
    public void deleteDatesOfTask(final int idTask) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteDatesOfTask.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, idTask);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteDatesOfTask.release(_stmt);
        }
    }

    /**
     * Removes every imageoftasks row whose id_date matches, with the same acquire, bind, execute
     * and release order as deleteDatesOfTask.
     */
    @Override
    public void deleteImagesOfDate(final int idDate) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteImagesOfDate.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, idDate);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteImagesOfDate.release(_stmt);
        }
    }

    /**
     * Deletes the categories row by key; nothing here checks fixed or touches rows of other
     * tables.
     */
    @Override
    public void deleteCategory(final int id) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteCategory.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteCategory.release(_stmt);
        }
    }

    /**
     * Example: checked true and id 7 bind 1 and 7, giving UPDATE dateoftasks SET checked = 1 WHERE
     * id_date = 7; no other column changes.
     */
    @Override
    public void updateChecked(final boolean checked, final int id) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateChecked.acquire();
        int _argIndex = 1;
        final int _tmp;
        _tmp = checked ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateChecked.release(_stmt);
        }
    }

    /**
     * A null name is stored as SQL NULL rather than rejected; position 2 is the id_category key.
     */
    @Override
    public void updateCategoryName(final String name, final int id) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCategoryName.acquire();
        int _argIndex = 1;
        if (name == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, name);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateCategoryName.release(_stmt);
        }
    }

    /**
     * Stores the flag as 1 or 0; getCategoriesStatsBars selects only rows stored with checked = 1.
     */
    @Override
    public void updateCategoryChecked(final boolean checked, final int id) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCategoryChecked.acquire();
        int _argIndex = 1;
        final int _tmp;
        _tmp = checked ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateCategoryChecked.release(_stmt);
        }
    }

    /**
     * Highest id_date in dateoftasks, read as one int by queryInt.
     */
    @Override
    public int getLastDateId() {
        final String _sql = "SELECT MAX(id_date) FROM dateoftasks";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return queryInt(_statement);
    }

    /**
     * Counts the task's dated rows on that exact date string; a null date binds NULL, and date =
     * NULL is never true, so the count is then 0.
     */
    @Override
    public int countDatesOfTask(final int idTask, final String date) {
        final String _sql = "SELECT COUNT(*) FROM dateoftasks WHERE id_task = ? AND date = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, idTask);
        _argIndex = 2;
        if (date == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, date);
        }
        return queryInt(_statement);
    }

    /**
     * Highest id_task in tasks, read as one int by queryInt.
     */
    @Override
    public int getLastTaskId() {
        final String _sql = "SELECT MAX(id_task) FROM tasks";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return queryInt(_statement);
    }

    /**
     * Returns column 0 of the first row. The 0 fallback applies only when the query yields no row,
     * which COUNT and MAX without GROUP BY never do, since they always return exactly one row.
     */
    private int queryInt(final RoomSQLiteQuery _statement) {
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            // The cursor is closed and the pooled query released in finally, so both are freed
            // even if reading throws; the caller must not use the statement after this call.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Every dateoftasks row as a CategoryModel, in no guaranteed order since the query has no
     * ORDER BY; an empty table gives an empty list, never null.
     */
    @Override
    public List<CategoryModel> getAllDates() {
        final String _sql = "SELECT * FROM dateoftasks";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Indexes are looked up by name once, before the loop; getColumnIndexOrThrow throws if
            // a column is missing, so a renamed column fails at once instead of reading the wrong
            // slot.
            final int _cursorIndexOfIdDate = CursorUtil.getColumnIndexOrThrow(_cursor, "id_date");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
            final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            final int _cursorIndexOfFinaltimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "finaltimestamp");
            final int _cursorIndexOfIdTask = CursorUtil.getColumnIndexOrThrow(_cursor, "id_task");
            final int _cursorIndexOfChecked = CursorUtil.getColumnIndexOrThrow(_cursor, "checked");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            // Sized from getCount so the list does not have to grow while rows are added.
            final List<CategoryModel> _result = new ArrayList<CategoryModel>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final CategoryModel _item;
                final int _tmpIdDate;
                _tmpIdDate = _cursor.getInt(_cursorIndexOfIdDate);
                final String _tmpDate;
                _tmpDate = _cursor.getString(_cursorIndexOfDate);
                final long _tmpTimestamp;
                _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                final long _tmpFinaltimestamp;
                _tmpFinaltimestamp = _cursor.getLong(_cursorIndexOfFinaltimestamp);
                final int _tmpIdTask;
                _tmpIdTask = _cursor.getInt(_cursorIndexOfIdTask);
                final boolean _tmpChecked;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfChecked);
                // checked is stored as an integer; any non-zero value reads as true.
                _tmpChecked = _tmp != 0;
                final String _tmpDescription;
                _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                _item = new CategoryModel(_tmpIdDate, _tmpDate, _tmpTimestamp, _tmpFinaltimestamp, _tmpIdTask, _tmpChecked, _tmpDescription);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Sorted by id_category from highest to lowest; ids 1, 2 and 5 come back as 5, 2, 1.
     */
    @Override
    public List<Category> getCategoriesNewestFirst() {
        final String _sql = "SELECT * FROM categories ORDER BY id_category DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return queryCategories(_statement);
    }

    /**
     * All categories, in no guaranteed order since the query has no ORDER BY.
     */
    @Override
    public List<Category> getAllCategories() {
        final String _sql = "SELECT * FROM categories";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return queryCategories(_statement);
    }

    /**
     * The argument is a strict lower bound on id_category: 2 returns checked categories with id 3
     * and up, and 0 returns every checked category with a positive id.
     */
    @Override
    public List<Category> getCategoriesStatsBars(final int type) {
        final String _sql = "SELECT * FROM categories WHERE checked = 1 AND id_category > ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, type);
        return queryCategories(_statement);
    }

    /**
     * Returns a list rather than one object; an unknown id gives an empty list.
     */
    @Override
    public List<Category> getCategoryById(final int id) {
        final String _sql = "SELECT * FROM categories WHERE id_category = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        return queryCategories(_statement);
    }

    /**
     * Maps a categories query onto Category objects for the four category reads, then closes the
     * cursor and releases the statement it was handed, so each caller acquires a fresh query per
     * call.
     */
    private List<Category> queryCategories(final RoomSQLiteQuery _statement) {
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfIdCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "id_category");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfChecked = CursorUtil.getColumnIndexOrThrow(_cursor, "checked");
            final int _cursorIndexOfFixed = CursorUtil.getColumnIndexOrThrow(_cursor, "fixed");
            final List<Category> _result = new ArrayList<Category>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Category _item;
                final int _tmpIdCategory;
                _tmpIdCategory = _cursor.getInt(_cursorIndexOfIdCategory);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                final boolean _tmpChecked;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfChecked);
                _tmpChecked = _tmp != 0;
                final int _tmpFixed;
                _tmpFixed = _cursor.getInt(_cursorIndexOfFixed);
                _item = new Category(_tmpIdCategory, _tmpName, _tmpChecked, _tmpFixed);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Images of one dated row, in no guaranteed order; the id_date column fills the idDateOfTask
     * constructor argument.
     */
    @Override
    public List<DateTaskModel> getImagesOfDate(final int idDate) {
        final String _sql = "SELECT * FROM imageoftasks WHERE id_date = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, idDate);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfIdImage = CursorUtil.getColumnIndexOrThrow(_cursor, "id_image");
            final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfIdDateOfTask = CursorUtil.getColumnIndexOrThrow(_cursor, "id_date");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final List<DateTaskModel> _result = new ArrayList<DateTaskModel>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final DateTaskModel _item;
                final int _tmpIdImage;
                _tmpIdImage = _cursor.getInt(_cursorIndexOfIdImage);
                final long _tmpTimestamp;
                _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                final String _tmpDescription;
                _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                final int _tmpIdDateOfTask;
                _tmpIdDateOfTask = _cursor.getInt(_cursorIndexOfIdDateOfTask);
                final String _tmpUrl;
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                _item = new DateTaskModel(_tmpIdImage, _tmpTimestamp, _tmpDescription, _tmpIdDateOfTask, _tmpUrl);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // One task joined with one dated row; every column is named so the cursor is read by name.
    private static final String TASK_MODEL_QUERY = "SELECT tasks.name AS name, tasks.type AS type, dateoftasks.timestamp AS timestamp, dateoftasks.finaltimestamp AS finaltimestamp, tasks.hasHour AS hasHour, tasks.repeatType AS repeatType, dateoftasks.date AS date, tasks.id_task AS id_task, dateoftasks.id_date AS id_date, dateoftasks.checked AS checked, tasks.timeStampRoot AS timeStampRoot, dateoftasks.description AS description, tasks.fromCalendar AS fromCalendar FROM tasks INNER JOIN dateoftasks ON dateoftasks.id_task = tasks.id_task";

    /**
     * Example: task 5 repeats and has dated rows 10 on date A and 12 on date B. Asking for date C
     * returns task 5 once, joined to row 12; asking for date B leaves it out. A null date matches
     * nothing in the NOT IN subquery, so every repeating task is then returned with its latest
     * row.
     */
    @Override
    public List<TaskModel> getRepeatingTasksWithoutDate(final String date) {
        // Repeating tasks with no dated row on that date yet, each with its latest dated row,
        // whose times give the time of day.
        final String _sql = TASK_MODEL_QUERY + " WHERE tasks.repeatType > 0 AND dateoftasks.id_date = (SELECT MAX(id_date) FROM dateoftasks WHERE id_task = tasks.id_task) AND tasks.id_task NOT IN (SELECT id_task FROM dateoftasks WHERE date = ?)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (date == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, date);
        }
        return queryTaskModels(_statement);
    }

    /**
     * Rows dated at or before the timestamp, inclusive, latest first; a task appears once per
     * matching dated row because of the join.
     */
    @Override
    public List<TaskModel> getDatesByTimestamp(final long timestamp) {
        final String _sql = TASK_MODEL_QUERY + " WHERE dateoftasks.timestamp <= ? ORDER BY dateoftasks.timestamp DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, timestamp);
        return queryTaskModels(_statement);
    }

    /**
     * Every task joined to a dated row on that date, earliest time first; the inner join leaves
     * out tasks with no dated row, and a null date returns an empty list.
     */
    @Override
    public List<TaskModel> getTasksByDate(final String date) {
        final String _sql = TASK_MODEL_QUERY + " WHERE dateoftasks.date = ? ORDER BY dateoftasks.timestamp";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (date == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, date);
        }
        return queryTaskModels(_statement);
    }

    /**
     * Same inclusive filter as getDatesByTimestamp, but earliest first.
     */
    @Override
    public List<TaskModel> getTasksByTimestamp(final long timestamp) {
        final String _sql = TASK_MODEL_QUERY + " WHERE dateoftasks.timestamp <= ? ORDER BY dateoftasks.timestamp";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, timestamp);
        return queryTaskModels(_statement);
    }

    /**
     * Maps each joined row into a TaskModel. Column names come from the aliases in
     * TASK_MODEL_QUERY, so a query built on it must keep every alias or getColumnIndexOrThrow
     * throws before any row is read.
     */
    private List<TaskModel> queryTaskModels(final RoomSQLiteQuery _statement) {
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            final int _cursorIndexOfFinaltimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "finaltimestamp");
            final int _cursorIndexOfHasHour = CursorUtil.getColumnIndexOrThrow(_cursor, "hasHour");
            final int _cursorIndexOfRepeatType = CursorUtil.getColumnIndexOrThrow(_cursor, "repeatType");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
            final int _cursorIndexOfIdTask = CursorUtil.getColumnIndexOrThrow(_cursor, "id_task");
            final int _cursorIndexOfIdDate = CursorUtil.getColumnIndexOrThrow(_cursor, "id_date");
            final int _cursorIndexOfChecked = CursorUtil.getColumnIndexOrThrow(_cursor, "checked");
            final int _cursorIndexOfTimestampRoot = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStampRoot");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfFromCalendar = CursorUtil.getColumnIndexOrThrow(_cursor, "fromCalendar");
            final List<TaskModel> _result = new ArrayList<TaskModel>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final TaskModel _item;
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                final long _tmpTimestamp;
                _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                final long _tmpFinaltimestamp;
                _tmpFinaltimestamp = _cursor.getLong(_cursorIndexOfFinaltimestamp);
                final boolean _tmpHasHour;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfHasHour);
                // hasHour and checked below are stored as integers; any non-zero value reads as
                // true.
                _tmpHasHour = _tmp != 0;
                final int _tmpRepeatType;
                _tmpRepeatType = _cursor.getInt(_cursorIndexOfRepeatType);
                final String _tmpDate;
                _tmpDate = _cursor.getString(_cursorIndexOfDate);
                final int _tmpIdTask;
                _tmpIdTask = _cursor.getInt(_cursorIndexOfIdTask);
                final int _tmpIdDate;
                _tmpIdDate = _cursor.getInt(_cursorIndexOfIdDate);
                final boolean _tmpChecked;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfChecked);
                _tmpChecked = _tmp_1 != 0;
                final long _tmpTimestampRoot;
                _tmpTimestampRoot = _cursor.getLong(_cursorIndexOfTimestampRoot);
                final String _tmpDescription;
                _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                final long _tmpFromCalendar;
                _tmpFromCalendar = _cursor.getLong(_cursorIndexOfFromCalendar);
                // The constructor's argument order differs from the SELECT order, so values are
                // passed through the named locals rather than by cursor position.
                _item = new TaskModel(_tmpName, _tmpType, _tmpTimestamp, _tmpFinaltimestamp, _tmpHasHour, _tmpRepeatType, _tmpDate, _tmpIdTask, _tmpIdDate, _tmpChecked, _tmpTimestampRoot, _tmpDescription, _tmpFromCalendar);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
