/*
 * Sets up app-wide state at startup: onCreate builds the database through DatabaseProvider and
 * counts one more access in RatePreferences, while the companion object keeps that database and a
 * lazily created BillingManager for the rest of the app to share.
 */
package com.eldevan.simtask

import android.app.Application
import android.content.Context
import com.eldevan.simtask.model.database.AppDatabase
import com.eldevan.simtask.model.database.DatabaseProvider
import com.eldevan.simtask.model.firebase.BillingManager
import com.eldevan.simtask.preferences.RatePreferences

class SimTaskApp : Application() {

    override fun onCreate() {
        super.onCreate()
        database = DatabaseProvider.INSTANCE.buildDatabase(applicationContext)
        RatePreferences.instance.incrementAccessCount(this)
    }

    companion object {
        /**
         * Public and mutable; getDatabase rebuilds it only while it is null and a context is
         * passed.
         */
        var database: AppDatabase? = null

        private var billingManager: BillingManager? = null

        /**
         * The database that onCreate built; a context builds it where the app has not started.
         */
        fun getDatabase(context: Context? = null): AppDatabase? {
            if (database == null && context != null) {
                database = DatabaseProvider.INSTANCE.buildDatabase(context.applicationContext)
            }
            return database
        }

        /**
         * One BillingManager for the whole app, created on first use.
         */
        fun getBillingManager(context: Context): BillingManager? {
            if (billingManager == null) {
                // The application context keeps the manager from holding on to the caller's
                // Activity.
                billingManager = BillingManager(context.applicationContext)
            }
            return billingManager
        }
    }
}
