/*
 * Room database contract whose one abstract accessor supplies the TaskDao.
 */
package com.eldevan.simtask.model.database;

import androidx.room.RoomDatabase;

public abstract class AppDatabase extends RoomDatabase {
    public abstract TaskDao getTaskDao();
}
