/*
 * Declares the data-access calls that AppDatabase.getTaskDao hands out, with TaskDaoImpl supplying
 * the bodies. Every method is synchronous: results come back as plain ints, Lists or nothing, with
 * no observable or deferred wrapper, so each call runs on its caller's thread.
 */
package com.eldevan.simtask.model.database;

import com.eldevan.simtask.model.database.tables.Category;
import com.eldevan.simtask.model.database.tables.CategoryModel;
import com.eldevan.simtask.model.database.tables.DateTaskModel;
import com.eldevan.simtask.model.database.tables.ImageOfTaskModel;
import com.eldevan.simtask.model.database.tables.TaskModel;

import java.util.List;

public interface TaskDao {
    int getLastDateId();

    int countDatesOfTask(int idTask, String date);

    int getLastTaskId();

    void deleteDatesOfTask(int idTask);

    void deleteImagesOfDate(int idDate);

    void deleteTask(ImageOfTaskModel task);

    void deleteCategory(int id);

    List<CategoryModel> getAllDates();

    List<Category> getCategoriesNewestFirst();

    List<Category> getAllCategories();

    List<Category> getCategoriesStatsBars(int type);

    List<TaskModel> getRepeatingTasksWithoutDate(String date);

    List<TaskModel> getDatesByTimestamp(long timestamp);

    List<DateTaskModel> getImagesOfDate(int idDate);

    void insertDate(CategoryModel date);

    void insertImages(List<DateTaskModel> images);

    void updateTask(ImageOfTaskModel task);

    void insertCategory(Category category);

    List<Category> getCategoryById(int id);

    List<TaskModel> getTasksByDate(String date);

    List<TaskModel> getTasksByTimestamp(long timestamp);

    void updateDate(CategoryModel date);

    void updateChecked(boolean checked, int id);

    void updateCategoryName(String name, int id);

    void updateCategoryChecked(boolean checked, int id);

    void insertTask(ImageOfTaskModel task);

    void updateCategory(Category category);

    /**
     * Called by the seed task in DatabaseProvider with the default categories built from
     * resources.
     */
    void insertCategories(List<Category> categories);

}
