/*
 * Supplies the rows of a home screen collection widget, one row per task dated today, each with
 * its name, an optional time or time range, an overdue marker and a checkbox icon. The list is
 * fetched from the database on onCreate and on onDataSetChanged, and getViewAt reads it by
 * position, so each binding helper expects an index within that list. Tapping a row fills in an
 * intent that the host merges into the collection's pending intent template.
 */
package com.eldevan.simtask.widget

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import androidx.core.content.ContextCompat
import com.eldevan.simtask.R
import com.eldevan.simtask.SimTaskApp
import com.eldevan.simtask.executor.AppUtils
import com.eldevan.simtask.preferences.RatePreferences
import com.eldevan.simtask.model.database.tables.TaskModel
import java.util.ArrayList
import java.util.Calendar

internal class TaskWidgetFactory(private val context: Context, private val layoutId: Int = R.layout.item_view_widget) : RemoteViewsService.RemoteViewsFactory {
    /**
     * This list is replaced whole on each load and emptied in onDestroy, and getCount reports its
     * size.
     */
    private var tasks: ArrayList<TaskModel> = ArrayList()

    /**
     * Tasks without an hour get no time line. With an hour, a start and end in the same minute
     * show only the start time, and a range on one day uses formattoday. For example, 23:00 on the
     * 4th to 01:00 on the 5th uses formattommorow with the end's weekday name.
     */
    private fun bindTimeText(i: Int, views: RemoteViews) {
        if (tasks[i].isHasHour()) {
            val dateStart = Calendar.getInstance()
            dateStart.timeInMillis = tasks[i].getTimestamp()
            val dateEnd = Calendar.getInstance()
            dateEnd.timeInMillis = tasks[i].getFinaltimestamp()
            // A time range is shown when start and end differ, with the end weekday if it falls on another day
            val formatted = if (AppUtils.isDifferentMinute(dateStart, dateEnd)) {
                val format: String = context.getString(R.string.formattoday)
                if (dateStart[Calendar.DAY_OF_MONTH] != dateEnd[Calendar.DAY_OF_MONTH])
                    String.format(context.getString(R.string.formattommorow),
                            AppUtils.formatTime(dateStart),
                            AppUtils.formatTime(dateEnd),
                            AppUtils.getDayOfWeekName(dateEnd[Calendar.DAY_OF_WEEK], context.resources))
                else
                    String.format(format, AppUtils.formatTime(dateStart), AppUtils.formatTime(dateEnd))
            } else AppUtils.formatTime(dateStart)
            views.setTextViewText(R.id.tx_time_task_widget, formatted)
            views.setViewVisibility(R.id.tx_time_task_widget, View.VISIBLE)
        } else {
            // GONE removes the time line from the layout, so the row shows only its title.
            views.setViewVisibility(R.id.tx_time_task_widget, View.GONE)
        }
    }

    /**
     * The marker shows only for a timed, unchecked task whose final timestamp has passed. For
     * example, a task ending at 10:00 and viewed at 10:05 shows it. INVISIBLE keeps the marker's
     * space so rows stay aligned.
     */
    private fun bindStatusView(i: Int, views: RemoteViews) {
        if (tasks[i].isHasHour()) {
            val dateNow = Calendar.getInstance()
            val dateCreation = Calendar.getInstance()
            dateCreation.timeInMillis = tasks[i].getTimestamp()
            val dateEnd = Calendar.getInstance()
            dateEnd.timeInMillis = tasks[i].getFinaltimestamp()
            if (!tasks[i].isChecked() && dateNow.timeInMillis > dateEnd.timeInMillis) {
                views.setViewVisibility(R.id.view_status, View.VISIBLE)
            } else views.setViewVisibility(R.id.view_status, View.INVISIBLE)
        } else views.setViewVisibility(R.id.view_status, View.INVISIBLE)
    }

    /**
     * Today's date is formatted by AppUtils.formatDate and passed as the DAO key. If the database
     * is null, the cast fails with an exception rather than yielding an empty list.
     */
    fun loadTasks(): ArrayList<TaskModel> {
        return SimTaskApp.getDatabase()?.taskDao?.getTasksByDate(AppUtils.formatDate(Calendar.getInstance())) as ArrayList<TaskModel>
    }

    /**
     * The "darkmode" flag is read each time a row is built, so a change to it shows on the next
     * rebuild.
     */
    fun applyTextColors(view: RemoteViews) {
        view.setTextColor(
                R.id.tx_title_task_widget,
                ContextCompat.getColor(context, if (RatePreferences.instance.getFlag(context, "darkmode")) R.color.colorAccentNightMode else R.color.black))
        view.setTextColor(
                R.id.tx_time_task_widget,
                ContextCompat.getColor(context, if (RatePreferences.instance.getFlag(context, "darkmode")) R.color.gray else R.color.colorAccent))
    }

    /**
     * The dark mode flag and the checked state together select one of four checkbox icons.
     */
    fun bindCheckbox(view: RemoteViews, i: Int) {
        view.setImageViewResource(
                R.id.checkbox_widget,
                if (RatePreferences.instance.getFlag(context, "darkmode"))
                    if (tasks[i].isChecked()) R.drawable.ic_checkbox_marked_dark else R.drawable.ic_checkbox_outline_dark
                else if (tasks[i].isChecked()) R.drawable.ic_checkbox_marked else R.drawable.ic_checkbox_outline
        )
    }

    override fun getCount(): Int {
        return tasks.size
    }

    /**
     * Ids are positions, and hasStableIds returns false, so the host does not keep them across
     * reloads.
     */
    override fun getItemId(i: Int): Long {
        return i.toLong()
    }

    /**
     * Returning null lets the host use its default loading view.
     */
    override fun getLoadingView(): RemoteViews? {
        return null
    }

    override fun getViewAt(i: Int): RemoteViews {
        val views = RemoteViews(context.packageName, layoutId)
        views.setTextViewText(R.id.tx_title_task_widget, tasks[i].getName())
        bindTimeText(i, views)
        bindStatusView(i, views)
        bindCheckbox(views, i)
        applyTextColors(views)
        val intent = Intent()
        // The action is the opposite of the current state, so tapping a checked row asks to
        // uncheck it.
        intent.action = if (tasks[i].isChecked()) SimWidgetProvider.UNCHECKITEM else SimWidgetProvider.CHECKITEM
        val builder = Uri.Builder()
        // The data URI holds only a query, such as "?id_task=42", built from getIdDate.
        builder.appendQueryParameter("id_task", tasks[i].getIdDate().toString())
        intent.data = builder.build()
        views.setOnClickFillInIntent(R.id.item_view_task, intent)
        return views
    }

    override fun getViewTypeCount(): Int {
        return 1
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    override fun onCreate() {
        tasks = loadTasks()
    }

    /**
     * The reload happens here, before the host asks for rows again through getViewAt.
     */
    override fun onDataSetChanged() {
        tasks = loadTasks()
        repeat(tasks.size) { this.getViewAt(it) }
    }

    override fun onDestroy() {
        tasks.clear()
    }
}
