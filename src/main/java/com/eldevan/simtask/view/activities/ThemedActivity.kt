/*
 * Sets the app-wide night mode from the stored dark-mode flag before the parent's onCreate builds
 * any views, and gives subclasses helpers that log analytics events and rebuild the screen.
 */
package com.eldevan.simtask.view.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import com.eldevan.simtask.model.firebase.AnalyticsLogger
import com.eldevan.simtask.preferences.RatePreferences

/**
 * Base of the app's screens: applies the stored dark mode before the views are built and sends
 * analytics events.
 */
open class ThemedActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // This runs before super.onCreate so that the views are built with the chosen mode. A
        // missing flag reads as false, which gives light mode.
        AppCompatDelegate.setDefaultNightMode(
            if (getDarkMode()) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO
        )
        super.onCreate(savedInstanceState)
    }

    fun getDarkMode(): Boolean = RatePreferences.instance.getFlag(this, "darkmode", false)

    fun sendEvent(item: String, event: String) = AnalyticsLogger(this).logItemEvent(item, event)

    fun sendTaskEvent(taskName: String, hasHour: Boolean, repeatType: String, category: String, eventName: String) =
        AnalyticsLogger(this).logTaskEvent(taskName, hasHour, repeatType, category, eventName)

    /**
     * recreate() runs onCreate again, so a flag changed since the last start takes effect.
     */
    fun recreateActivity() = recreate()
}
