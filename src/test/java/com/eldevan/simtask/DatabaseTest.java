/*
 * Robolectric tests of the app's DAO. They cover seeding the default categories on first open,
 * which categories are listed by their checked flag, saving and removing a task the way the edit
 * form does, and opening a version-one database file through the migrations. The two static
 * helpers follow the form's steps: a task row, then its dated row, then its image. Each insert
 * reads back the last id so the next row can be linked to it.
 */
package com.eldevan.simtask;

import static com.eldevan.simtask.AppTestSupport.dao;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.eldevan.simtask.executor.AppUtils;
import com.eldevan.simtask.model.database.TaskDao;
import com.eldevan.simtask.model.database.tables.Category;
import com.eldevan.simtask.model.database.tables.CategoryModel;
import com.eldevan.simtask.model.database.tables.DateTaskModel;
import com.eldevan.simtask.model.database.tables.ImageOfTaskModel;
import com.eldevan.simtask.model.database.tables.TaskModel;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Dates are stored as text in the app's own format, so queries here use that same formatter.
     */
    private final String today = AppUtils.Companion.formatDate(Calendar.getInstance());

    /** Stores a new task as TaskEditDialog's save does; returns {idTask, idDate}. */
    static int[] saveNewTask(TaskDao dao, String name, int category, String date, long from, long to, String url) {
        // The order matters because the dated row needs the task id and the image needs the dated
        // row's id. Each id is read back right after its insert.
        dao.insertTask(new ImageOfTaskModel(0, name, category, true, 0, from, 0));
        int idTask = dao.getLastTaskId();
        dao.insertDate(new CategoryModel(0, date, from, to, idTask, false, "about " + name));
        int idDate = dao.getLastDateId();
        DateTaskModel image = new DateTaskModel(url);
        image.setIdDateOfTask(idDate);
        dao.insertImages(Collections.singletonList(image));
        return new int[] {idTask, idDate};
    }

    /** Removes a task as the form's remove button does. */
    static void removeTask(TaskDao dao, int[] ids, String name) {
        // Deletes from the innermost table outward: first the images of the dated row, then every
        // dated row of the task, and last the task itself.
        dao.deleteImagesOfDate(ids[1]);
        dao.deleteDatesOfTask(ids[0]);
        dao.deleteTask(new ImageOfTaskModel(ids[0], name, 0, true, 0, 0, 0));
    }

    @Test
    public void freshDatabaseSeedsDefaultCategoriesAndCheckboxDecidesListed() {
        assertEquals(0, dao().getLastTaskId()); // first open creates the file and starts the seeding
        // Seeding runs as background work, so the test settles before reading the categories.
        AppTestSupport.settle();
        List<Category> all = dao().getAllCategories();
        assertEquals(5, all.size());
        // getCategoriesStatsBars lists only checked categories. Of the five seeded ones, food and
        // health care start checked.
        List<Category> listed = dao().getCategoriesStatsBars(0);
        assertEquals(2, listed.size());
        assertEquals(app.getString(R.string.food), listed.get(0).getName());
        assertEquals(app.getString(R.string.health_care), listed.get(1).getName());

        // Worked case: checking work raises the listed count from 2 to 3, and unchecking food
        // brings it back to 2.
        Category work = all.get(4);
        assertEquals(app.getString(R.string.work), work.getName());
        dao().updateCategoryChecked(true, work.getIdCategory());
        assertEquals(3, dao().getCategoriesStatsBars(0).size());
        dao().updateCategoryChecked(false, listed.get(0).getIdCategory());
        assertEquals(2, dao().getCategoriesStatsBars(0).size());
    }

    @Test
    public void taskSavedLikeTheFormIsReadBackAndRemovedWithItsRowsAndImages() {
        TaskDao dao = dao();
        long from = Calendar.getInstance().getTimeInMillis();
        int[] first = saveNewTask(dao, "Buy milk", 1, today, from, from + 3600000, "content://images/1");
        int[] second = saveNewTask(dao, "Call mum", 2, today, from + 60000, from + 60000, "content://images/2");
        removeTask(dao, first, "Buy milk");
        // ids come from the highest stored id, so a task saved after a removal gets its own id
        int[] third = saveNewTask(dao, "Gym", 3, today, from + 120000, from + 120000, "content://images/3");
        assertTrue(third[0] > second[0]);

        // A date's rows come back in time order: Call mum at from+60000 comes before Gym at
        // from+120000. Buy milk is gone after its removal.
        List<TaskModel> rows = dao.getTasksByDate(today);
        assertEquals(2, rows.size());
        TaskModel call = rows.get(0);
        assertEquals("Call mum", call.getName());
        assertEquals(2, call.getType());
        assertEquals(second[0], call.getIdTask());
        assertEquals(second[1], call.getIdDate());
        assertEquals(from + 60000, call.getTimestamp());
        assertTrue(call.isHasHour());
        assertFalse(call.isChecked());
        assertEquals("about Call mum", call.getDescription());
        assertEquals("Gym", rows.get(1).getName());
        assertEquals("content://images/3", dao.getImagesOfDate(third[1]).get(0).getUrl());

        // The first task's image went with it, because removeTask deletes the images of the dated
        // row first.
        assertEquals(0, dao.getImagesOfDate(first[1]).size());
        removeTask(dao, second, "Call mum");
        removeTask(dao, third, "Gym");
        assertEquals(0, dao.getTasksByDate(today).size());
        assertEquals(0, dao.getAllDates().size());
        assertEquals(0, dao.getImagesOfDate(third[1]).size());
        // With every task removed, the last id reads 0, the same as on a fresh database.
        assertEquals(0, dao.getLastTaskId());
    }

    @Test
    public void versionOneDatabaseOpensThroughTheMigrationsAndKeepsItsRows() {
        // Builds a version-one tasks.db by hand. It has no description or final timestamp columns
        // and no image table. Marking it version 1 makes the app's first open run the migrations
        // on it.
        SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("tasks.db"), null);
        v1.execSQL("CREATE TABLE `tasks` (`id_task` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `type` INTEGER NOT NULL, `hasHour` INTEGER NOT NULL, `repeatType` INTEGER NOT NULL, `timeStampRoot` INTEGER NOT NULL, `fromCalendar` INTEGER NOT NULL)");
        v1.execSQL("CREATE TABLE `dateoftasks` (`id_date` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `date` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `id_task` INTEGER NOT NULL, `checked` INTEGER NOT NULL)");
        v1.execSQL("CREATE TABLE `categories` (`id_category` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `checked` INTEGER NOT NULL, `fixed` INTEGER NOT NULL)");
        v1.execSQL("INSERT INTO tasks VALUES (7, 'Old task', 3, 1, 0, 1000, 0)");
        v1.execSQL("INSERT INTO dateoftasks VALUES (9, ?, 1000, 7, 1)", new Object[] {today});
        v1.execSQL("INSERT INTO categories VALUES (3, 'Garden', 1, 0)");
        v1.setVersion(1);
        v1.close();

        // The first DAO call opens the file and upgrades it.
        TaskDao dao = dao();
        List<TaskModel> rows = dao.getTasksByDate(today);
        assertEquals(1, rows.size());
        TaskModel old = rows.get(0);
        assertEquals("Old task", old.getName());
        assertEquals(9, old.getIdDate());
        assertTrue(old.isChecked());
        // Columns added by the migrations read back as defaults: 0 for the final timestamp and
        // null for the description.
        assertEquals(0, old.getFinaltimestamp());
        assertNull(old.getDescription());
        assertEquals(0, dao.getImagesOfDate(9).size()); // imageoftasks exists

        // Settling first means any background seeding would already have run before the categories
        // are counted.
        AppTestSupport.settle();
        List<Category> categories = dao.getAllCategories();
        assertEquals(1, categories.size()); // an upgrade keeps the user's categories, no reseeding
        assertEquals("Garden", categories.get(0).getName());
    }
}
