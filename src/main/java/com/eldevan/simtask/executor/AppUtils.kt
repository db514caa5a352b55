/*
 * Static helpers that turn Calendar values into zero-padded day/month/year and hour:minute
 * strings, pick localized labels and greetings from resources, build a device-info text, launch
 * share, store and email screens, and broadcast widget refreshes. The task-scheduling routine is
 * the main consumer of the others: it keys every database query and every inserted row on the
 * "dd/MM/yyyy" string from formatDate and uses isWeekend for weekday-only repeats. The
 * support-email flow chains through getDeviceInfo, which in turn calls getDeviceName. No state is
 * held here; the database is reached through SimTaskApp.database, which may be null.
 */
package com.eldevan.simtask.executor

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import androidx.core.app.ShareCompat
import com.eldevan.simtask.R
import com.eldevan.simtask.SimTaskApp
import com.eldevan.simtask.model.database.tables.Category
import com.eldevan.simtask.model.database.tables.CategoryModel
import com.eldevan.simtask.model.database.tables.TaskModel
import com.eldevan.simtask.widget.SimWidgetProvider
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Abstract so it cannot be instantiated; every helper lives in the companion and is called as
 * AppUtils.name(...).
 */
abstract class AppUtils {

    companion object {
        /**
         * Uppercases the first letter at the start and after each whitespace run, leaving other
         * letters as they are. Non-letter characters such as digits do not clear the flag, so
         * "1plus one" becomes "1Plus One".
         */
        private fun capitalizeWords(str: String): String {
            if (TextUtils.isEmpty(str)) {
                return str
            }
            val arr = str.toCharArray()
            var capitalizeNext = true

            val phrase = StringBuilder()
            for (c in arr) {
                if (capitalizeNext && Character.isLetter(c)) {
                    phrase.append(Character.toUpperCase(c))
                    capitalizeNext = false
                    continue
                } else if (Character.isWhitespace(c)) {
                    capitalizeNext = true
                }
                phrase.append(c)
            }

            return phrase.toString()
        }

        /**
         * The prefix test is case-sensitive. Manufacturer "Google" with model "Pixel 7" does not
         * match, giving "Google Pixel 7". A model already starting with the manufacturer is
         * returned alone, so the name is not repeated.
         */
        fun getDeviceName(): String {
            val manufacturer = Build.MANUFACTURER
            val model = Build.MODEL
            return if (model.startsWith(manufacturer)) {
                capitalizeWords(model)
            } else capitalizeWords(manufacturer) + " " + model
        }

        /**
         * Expects Calendar.DAY_OF_WEEK values (SUNDAY = 1 to SATURDAY = 7), so the resource array
         * must list days starting from Sunday. A value outside 1..7 throws
         * ArrayIndexOutOfBoundsException.
         */
        fun getDayOfWeekName(dayOfWeek: Int, resources: Resources): String {
            return resources.getStringArray(R.array.days_of_week)[dayOfWeek - 1]
        }

        fun getGreeting(ctx: Context): String {
            val calendar = Calendar.getInstance()
            var greetings = ""
            val currentHour = calendar.get(Calendar.HOUR_OF_DAY)
            // Bands are inclusive, so 12:59 still counts as morning and 18:59 as afternoon. Hours
            // 0–2 and 19–23 share the evening string.
            greetings = if (3 <= currentHour && 12 >= currentHour) {
                ctx.getString(R.string.good_morning)
            } else if (13 <= currentHour && 18 >= currentHour) {
                ctx.getString(R.string.good_afternoon)
            } else if (0 <= currentHour && 2 >= currentHour) {
                ctx.getString(R.string.good_evening)
            } else if (19 <= currentHour && 23 >= currentHour) {
                ctx.getString(R.string.good_evening)
            } else {
                ""
            }
            return greetings
        }

        fun getPeriodLabel(context: Context, period: String): String {
            var label = ""
            // Only the last character is tested, case-sensitively. Any other suffix, including
            // lowercase, yields an empty label.
            if (period.endsWith("M")) {
                label = context.getString(R.string.permonth)
            } else if (period.endsWith("W")) {
                label = context.getString(R.string.perweek)
            } else if (period.endsWith("Y")) {
                label = context.getString(R.string.peryear)
            }
            return label
        }

        fun formatDate(calendar: Calendar): String {
            // Calendar.MONTH is zero-based, so values below 9 (January to September) get a leading
            // zero after adding 1. For example, MONTH 2 gives "03", and day 5 of that month gives
            // "05/03/" followed by the year.
            val month = if (calendar.get(Calendar.MONTH) < 9) "0" + (calendar.get(Calendar.MONTH) + 1) else (calendar.get(Calendar.MONTH) + 1).toString()
            val day = if (calendar.get(Calendar.DAY_OF_MONTH) < 10) "0" + calendar.get(Calendar.DAY_OF_MONTH) else calendar.get(Calendar.DAY_OF_MONTH).toString()
            return day + "/" + month + "/" + calendar.get(Calendar.YEAR)
        }

        fun formatTime(cal: Calendar): String {
            // Produces a 24-hour "HH:mm" string; 9:05 in the evening becomes "21:05" and 9:05 in
            // the morning "09:05".
            val hour = if (cal.get(Calendar.HOUR_OF_DAY) < 10) "0" + cal.get(Calendar.HOUR_OF_DAY) else cal.get(Calendar.HOUR_OF_DAY).toString()
            val minute = if (cal.get(Calendar.MINUTE) < 10) "0" + cal.get(Calendar.MINUTE) else cal.get(Calendar.MINUTE).toString()
            return String.format("%s:%s", hour, minute)
        }

        fun formatDateText(cal: Calendar): String {
            // Builds the same "dd/MM/yyyy" text as formatDate, only through String.format.
            val month = if (cal.get(Calendar.MONTH) < 9) "0" + (cal.get(Calendar.MONTH) + 1) else (cal.get(Calendar.MONTH) + 1).toString()
            val day = if (cal.get(Calendar.DAY_OF_MONTH) < 10) "0" + cal.get(Calendar.DAY_OF_MONTH) else cal.get(Calendar.DAY_OF_MONTH).toString()
            return String.format("%s/%s/%s", day, month, cal.get(Calendar.YEAR))
        }

        fun getDefaultCategories(resources: Resources): ArrayList<Category> {

            // Five defaults in a fixed order. Only food and health care get true for the third
            // argument, and every entry passes 0 as its id and last value.
            val categories = ArrayList<Category>()
            // Adding default categories
            val text = resources.getString(R.string.food)
            categories.add(Category(0, text, true, 0))
            val text2 = resources.getString(R.string.health_care)
            categories.add(Category(0, text2, true, 0))
            val text3 = resources.getString(R.string.`fun`)
            categories.add(Category(0, text3, false, 0))
            val text4 = resources.getString(R.string.social)
            categories.add(Category(0, text4, false, 0))
            val text5 = resources.getString(R.string.work)
            categories.add(Category(0, text5, false, 0))
            return categories
        }

        fun shareApp(context: Activity) {
            val builder = ShareCompat.IntentBuilder.from(context)
            builder.setType("text/plain")
            builder.setChooserTitle(context.getString(R.string.share_with_your_friends))
            // The resource text is joined straight to the package name with no separator, so the
            // string must end with whatever should precede it.
            builder.setText(context.getString(R.string.hello_i_m_using) + context.packageName)
            builder.startChooser()
        }

        @Throws(IOException::class)
        fun copyFile(fromPath: String, toPath: String) {
            // Both streams are closed by use even if copying fails. FileOutputStream truncates an
            // existing destination, and a missing source throws before the destination is opened.
            FileInputStream(File(fromPath)).use { fin ->
                FileOutputStream(toPath).use { fout ->
                    fin.copyTo(fout)
                }
            }
        }

        fun isWeekend(dayOfWeek: Int): Boolean {
            // Compares against Calendar constants, so it must be given a Calendar.DAY_OF_WEEK
            // value, not a zero-based index.
            return dayOfWeek == Calendar.SATURDAY || dayOfWeek == Calendar.SUNDAY
        }

        fun isDifferentMinute(calendarFrom: Calendar, calendarTo: Calendar): Boolean {
            // Both arguments are mutated: callers' calendars lose their seconds and milliseconds.
            // After truncation, 10:15:59 and 10:15:01 compare equal, so the result is false.
            calendarFrom[Calendar.SECOND] = 0
            calendarFrom[Calendar.MILLISECOND] = 0
            calendarTo[Calendar.SECOND] = 0
            calendarTo[Calendar.MILLISECOND] = 0
            return calendarFrom.timeInMillis != calendarTo.timeInMillis
        }

        /**
         * Uses the live current time, not midnight. toDays truncates toward zero, so a target 36
         * hours ahead gives 1, 23 hours ahead gives 0, and 36 hours behind gives -1.
         */
        fun getDaysUntil(calendarDate: Calendar): Long {
            val today = Calendar.getInstance()
            val diff = calendarDate.timeInMillis - today.timeInMillis
            return TimeUnit.MILLISECONDS.toDays(diff)
        }

        @Suppress("DEPRECATION")
        fun getDeviceInfo(context: Context): String {
            val stringBuilder = StringBuilder()
            // The three leading newlines leave blank space above the info block when it becomes an
            // email body.
            stringBuilder
                .append("\n\n\n")

            // If the app's own package info cannot be read, only the leading blank lines and the
            // "---" separator are returned, with no device lines.
            val pInfo = try {
                context.packageManager.getPackageInfo(context.packageName, 0)
            } catch (e: PackageManager.NameNotFoundException) {
                null
            }

            stringBuilder.append("---")
                .append("\n")

            if (pInfo != null) {
                stringBuilder.append("app version")
                    .append(": ")
                    .append(pInfo.versionName)
                    .append("\n")

                stringBuilder.append("device name")
                    .append(": ")
                    .append(getDeviceName())
                    .append("\n")

                stringBuilder.append("android version")
                    .append(": ")
                    .append(Build.VERSION.RELEASE)
                    .append("\n")

                stringBuilder.append("locale")
                    .append(": ")
                    .append(Locale.getDefault().language)
            }

            return stringBuilder.toString()
        }

        fun sendWidgetUpdate(context: Context, intentName: String = AppWidgetManager.ACTION_APPWIDGET_UPDATE) {
            val updateWidgetIntent = Intent(intentName)
            // The explicit component limits delivery to SimWidgetProvider. Callers may pass a
            // custom action instead of the standard update action.
            updateWidgetIntent.component = ComponentName(context, SimWidgetProvider::class.java)
            context.sendBroadcast(updateWidgetIntent)
        }

        fun openPlayStore(baseContext: Context) {
            val intent = Intent(Intent.ACTION_VIEW)
            // NEW_TASK is set because the context may not be an Activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            try {
                // Tries the market: scheme first. If no app handles it, the catch retries with the
                // web URL; a failure there is not caught.
                intent.data = Uri.parse("market://details?id=" + baseContext.packageName)
                baseContext.startActivity(intent)
            } catch (exception: ActivityNotFoundException) {
                intent.data = Uri.parse("https://play.google.com/store/apps/details?id=" + baseContext.packageName)
                baseContext.startActivity(intent)
            }
        }

        fun sendSupportEmail(baseContext: Context) {
            // SENDTO with a bare "mailto:" data URI limits the chooser to email apps. Recipient
            // and subject come from extras, and the body is the device-info text.
            val intent = Intent(Intent.ACTION_SENDTO)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.data = Uri.parse("mailto:")
            intent.putExtra(Intent.EXTRA_EMAIL, arrayOf("support@simtask.example"))
            intent.putExtra(Intent.EXTRA_SUBJECT, "Support Sin App")
            intent.putExtra(Intent.EXTRA_TEXT, getDeviceInfo(baseContext))

            baseContext.startActivity(Intent.createChooser(intent, baseContext.getString(R.string.send_email_using)))
        }

        /**
         * Creates concrete dated occurrences of repeating tasks for the day in calendar. It
         * queries tasks that have no row for that formatted date, then rechecks each one with
         * countDatesOfTask before inserting.
         */
        fun scheduleRecurringTasks(calendar: Calendar) {
            // The date key is formatDate's "dd/MM/yyyy", so it must match the format used for rows
            // stored through insertDate below.
            val taskList = SimTaskApp.database?.taskDao?.getRepeatingTasksWithoutDate(formatDate(calendar)) as ArrayList<TaskModel>
            if (taskList.size > 0) {
                for (x in taskList.indices) {
                    val taskDb = SimTaskApp.database
                    val taskCount = taskDb?.taskDao?.countDatesOfTask(taskList[x].idTask,
                        formatDate(calendar)
                    )
                    if (taskCount != null && taskCount == 0) {
                        val calStart = Calendar.getInstance()
                        calStart.timeInMillis = taskList[x].timestamp
                        val calEnd = Calendar.getInstance()
                        calEnd.timeInMillis = taskList[x].finaltimestamp

                        // create task
                        if (calendar.timeInMillis >= Calendar.getInstance().timeInMillis) {
                            // Moves the stored start and end onto the target day while keeping
                            // their time of day.
                            calStart[Calendar.DAY_OF_MONTH] = calendar[Calendar.DAY_OF_MONTH]
                            calStart[Calendar.MONTH] = calendar[Calendar.MONTH]
                            calStart[Calendar.YEAR] = calendar[Calendar.YEAR]
                            calEnd[Calendar.DAY_OF_MONTH] = calendar[Calendar.DAY_OF_MONTH]
                            calEnd[Calendar.MONTH] = calendar[Calendar.MONTH]
                            calEnd[Calendar.YEAR] = calendar[Calendar.YEAR]
                            // Example: a stored 22:00–01:00 task re-dated to the same day would
                            // end before it starts, so the end is pushed to the next day.
                            if (calStart.timeInMillis > calEnd.timeInMillis) {
                                // the event crosses midnight, so it ends on the next day
                                calEnd.add(Calendar.DAY_OF_MONTH, 1)
                            }
                            // Type 1 inserts on every target day with no further check. All
                            // branches insert the same row shape: formatted start date, start and
                            // end millis, and the task id.
                            if (taskList[x].repeatType == 1) {
                                SimTaskApp.database?.taskDao?.insertDate(
                                    CategoryModel(
                                        0,
                                        formatDate(calStart),
                                        calStart.timeInMillis,
                                        calEnd.timeInMillis,
                                        taskList[x].idTask,
                                        false,
                                        ""
                                    )
                                )
                            } else if (taskList[x].repeatType == 3) { // monthly
                                val selectedDay = calendar[Calendar.DAY_OF_MONTH]
                                // The day of month is read from the stored start before re-dating,
                                // since calStart now carries the target's day.
                                val taskDay = Calendar.getInstance().apply { timeInMillis = taskList[x].timestamp }[Calendar.DAY_OF_MONTH]
                                if (taskDay != selectedDay) {
                                    // Skips this task without inserting and moves to the next one
                                    // in the list.
                                    continue
                                }
                                SimTaskApp.database?.taskDao?.insertDate(
                                    CategoryModel(
                                        0,
                                        formatDate(calStart),
                                        calStart.timeInMillis,
                                        calEnd.timeInMillis,
                                        taskList[x].idTask,
                                        false,
                                        ""
                                    )
                                )
                            } else if (taskList[x].repeatType == 2) {
                                // The template's original weekday, read from its stored start
                                // before re-dating, must equal the target date's weekday.
                                val selectedDay = calendar[Calendar.DAY_OF_WEEK]
                                val taskDay = Calendar.getInstance().apply { timeInMillis = taskList[x].timestamp }[Calendar.DAY_OF_WEEK]
                                if (taskDay != selectedDay) {
                                    continue
                                }
                                SimTaskApp.database?.taskDao?.insertDate(
                                    CategoryModel(
                                        0,
                                        formatDate(calStart),
                                        calStart.timeInMillis,
                                        calEnd.timeInMillis,
                                        taskList[x].idTask,
                                        false,
                                        ""
                                    )
                                )
                            } else if (taskList[x].repeatType == 4) { // repeat only on week days
                                // Unlike type 2, this reads calStart after re-dating, so it tests
                                // the target day's weekday: Saturday and Sunday get no row.
                                val taskDay = calStart[Calendar.DAY_OF_WEEK]
                                if (!isWeekend(taskDay)) {
                                    SimTaskApp.database?.taskDao?.insertDate(
                                        CategoryModel(
                                            0,
                                            formatDate(calStart),
                                            calStart.timeInMillis,
                                            calEnd.timeInMillis,
                                            taskList[x].idTask,
                                            false,
                                            ""
                                        )
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
