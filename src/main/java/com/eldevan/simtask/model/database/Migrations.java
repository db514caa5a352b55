/*
 * Holds the three schema migrations that step a database from version 1 up to 4, each a single SQL
 * statement, exposed through getters for the builder in DatabaseProvider.
 */
package com.eldevan.simtask.model.database;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public final class Migrations {
    public static final Migrations INSTANCE = new Migrations();
    private static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // SQLite accepts an added NOT NULL column only with a non-null default; existing rows
            // get finaltimestamp 0.
            database.execSQL("ALTER TABLE 'dateoftasks' ADD COLUMN 'finaltimestamp' INTEGER NOT NULL DEFAULT 0");
        }
    };
    private static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // IF NOT EXISTS leaves an already present imageoftasks table untouched.
            database.execSQL("CREATE TABLE IF NOT EXISTS 'imageoftasks' ('id_image' INTEGER PRIMARY KEY NOT NULL, 'timestamp' INTEGER NOT NULL DEFAULT 0, 'description' TEXT NOT NULL, 'id_date' INTEGER NOT NULL, 'url' TEXT NOT NULL) ");
        }
    };
    private static final Migration MIGRATION_3_4 = new Migration(3, 4) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Left nullable, so existing rows read null, matching the schema check that allows
            // null for this column.
            database.execSQL("ALTER TABLE 'dateoftasks' ADD COLUMN 'description' TEXT");
        }
    };

    private Migrations() {
    }

    public final Migration getMigration1To2() {
        return MIGRATION_1_2;
    }

    public final Migration getMigration2To3() {
        return MIGRATION_2_3;
    }

    public final Migration getMigration3To4() {
        return MIGRATION_3_4;
    }
}
