/*
 * Builds the Room database file tasks.db and seeds it once on creation. buildDatabase registers
 * three version migrations and a SeedCallback; when Room first creates the file, the callback
 * passes a ReseedTask to BackgroundExecutorKt.execute, and that task fetches the database through
 * SimTaskApp and inserts default categories read from resources.
 */
package com.eldevan.simtask.model.database;

import android.content.Context;
import android.content.res.Resources;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.eldevan.simtask.SimTaskApp;
import com.eldevan.simtask.executor.AppUtils;
import com.eldevan.simtask.executor.BackgroundExecutorKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class DatabaseProvider {
    public static final DatabaseProvider INSTANCE = new DatabaseProvider();

    private DatabaseProvider() {
    }

    public final AppDatabase buildDatabase(Context context) {
        RoomDatabase.Builder<AppDatabase> builder = Room.databaseBuilder(context, AppDatabase.class, "tasks.db");
        // Has to run before builder.build(); every setting applied to the builder must come before the
        // database is built.
        builder.allowMainThreadQueries();
        // Together these cover each step from version 1 to 4, the version AppDatabase_Impl
        // expects; without one step Room has no upgrade path for a file at that version.
        builder.addMigrations(Migrations.INSTANCE.getMigration1To2(), Migrations.INSTANCE.getMigration2To3(), Migrations.INSTANCE.getMigration3To4());
        // Room calls onCreate only for a newly created file, not after a migration, so upgraded
        // databases get no default categories from this callback.
        builder.addCallback(new SeedCallback(context));
        return builder.build();
    }

    /**
     * Database callback that fills the database in the background with the
     * default entries built from the app resources.
     */
    public static final class SeedCallback extends RoomDatabase.Callback {
        final Context context;

        SeedCallback(Context context) {
            this.context = context;
        }

        @Override
        public void onCreate(androidx.sqlite.db.SupportSQLiteDatabase db) {
            super.onCreate(db);
            BackgroundExecutorKt.execute(new ReseedTask());
        }

        final class ReseedTask extends Lambda<Unit> implements Function0<Unit> {
            ReseedTask() {
                super(0);
            }

            @Override
            public Unit invoke() {
                seedFromResources();
                return Unit.INSTANCE;
            }

            public final void seedFromResources() {
                AppDatabase database = SimTaskApp.Companion.getDatabase(SeedCallback.this.context);
                // If the database or its DAO is null the seed is skipped, and this task does not
                // retry it.
                if (database != null) {
                    TaskDao taskDao = database.getTaskDao();
                    if (taskDao != null) {
                        Resources resources = SeedCallback.this.context.getResources();
                        taskDao.insertCategories(AppUtils.Companion.getDefaultCategories(resources));
                    }
                }
            }
        }
    }
}
