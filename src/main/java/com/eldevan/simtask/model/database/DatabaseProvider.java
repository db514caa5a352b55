package com.eldevan.simtask.model.database;

import android.content.Context;
import android.content.res.Resources;

import androidx.room.i;
import androidx.room.j;

import com.eldevan.simtask.SimTaskApp;
import com.eldevan.simtask.executor.AppUtils;
import com.eldevan.simtask.executor.BackgroundExecutorKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Singleton that builds the Room database and registers its migrations and its seeding on first
 * creation.
 */
public final class DatabaseProvider {
    public static final DatabaseProvider INSTANCE = new DatabaseProvider();

    private DatabaseProvider() {
    }

    public final AppDatabase buildDatabase(Context context) {
        j.a_2 builder = i.a(context, AppDatabase.class, "tasks.db");
        // Has to run before builder.b(); every setting applied to the builder must come before the
        // database is built.
        builder.a();
        // Upgrades must chain 1 to 2 to 3 to 4; a missing step leaves Room with no path from that
        // version.
        builder.a(new androidx.room.r.a_2[]{Migrations.INSTANCE.getMigration1To2(), Migrations.INSTANCE.getMigration2To3(), Migrations.INSTANCE.getMigration3To4()});
        builder.a(new SeedCallback(context));
        return (AppDatabase) builder.b();
    }

    /**
     * Database callback that fills the database in the background with the
     * default entries built from the app resources.
     */
    public static final class SeedCallback extends j.b_2 {
        final Context context;

        SeedCallback(Context context) {
            this.context = context;
        }

        @Override
        public void a(a.q.a.b_2 db) {
            super.a(db);
            BackgroundExecutorKt.execute(new ReseedTask());
        }

        final class ReseedTask extends Lambda implements Function0<Unit> {
            ReseedTask() {
                super(0);
            }

            @Override
            public Unit invoke() {
                seedFromResources();
                return Unit.INSTANCE;
            }

            /**
             * Skips seeding quietly when the database or DAO is null, so a failed lookup leaves
             * the tables empty.
             */
            public final void seedFromResources() {
                AppDatabase database = SimTaskApp.Companion.getDatabase(SeedCallback.this.context);
                if (database != null) {
                    TaskDao taskDao = database.getTaskDao();
                    if (taskDao != null) {
                        AppUtils.Companion companion = AppUtils.instance;
                        Resources resources = SeedCallback.this.context.getResources();
                        taskDao.updateTasks(companion.getDefaultCategories(resources));
                    }
                }
            }
        }
    }
}
