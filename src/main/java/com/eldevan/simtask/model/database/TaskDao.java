package com.eldevan.simtask.model.database;

import com.eldevan.simtask.model.database.tables.Category;
import com.eldevan.simtask.model.database.tables.CategoryModel;
import com.eldevan.simtask.model.database.tables.DateTaskModel;
import com.eldevan.simtask.model.database.tables.ImageOfTaskModel;
import com.eldevan.simtask.model.database.tables.TaskModel;

import java.util.List;

/**
 * Room DAO for tasks, dates, categories and images; every call is synchronous and belongs off the
 * main thread.
 */
public interface TaskDao {
    int countCategories();

    int countByTypeAndName(int type, String name);

    int countTasks();

    void deleteCategory(int id);

    void deleteDateTask(int id);

    void deleteImage(ImageOfTaskModel image);

    void deleteTask(int id);

    List<CategoryModel> getAllCategories();

    List<Category> getAllDateTasks();

    List<Category> getAllTasks();

    List<Category> getCategoriesStatsBars(int type);

    List<TaskModel> getDatesByDate(String date);

    List<TaskModel> getDatesByTimestamp(long timestamp);

    List<DateTaskModel> getDateTasksOfTask(int taskId);

    void insertCategory(CategoryModel category);

    void insertDates(List<DateTaskModel> dates);

    void insertImage(ImageOfTaskModel image);

    void insertTask(Category task);

    List<Category> getTasksByType(int type);

    List<TaskModel> getTasksByName(String name);

    List<TaskModel> getTasksByTimestamp(long timestamp);

    void updateCategory(CategoryModel category);

    void updateChecked(boolean checked, int id);

    void updateDescription(String description, int id);

    void updateFixed(boolean fixed, int id);

    void updateImage(ImageOfTaskModel image);

    void updateTask(Category task);

    void updateTasks(List<Category> tasks);

    /**
     * Kotlin default-argument bridge; a non-null handler means a super call, which is unsupported.
     */
    public static final class DefaultImpls {
        /** Calls getCategoriesStatsBars, using 0 when bit 0 of the mask marks the argument as defaulted. */
        public static List getCategoriesStatsBars(TaskDao taskDao, int type, int defaultMask, Object handler) {
            if (handler == null) {
                // Example: a mask of 1 ignores the passed type and queries with type 0.
                if ((defaultMask & 1) != 0) {
                    type = 0;
                }
                return taskDao.getCategoriesStatsBars(type);
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getCategoriesStatsBars");
        }
    }
}
