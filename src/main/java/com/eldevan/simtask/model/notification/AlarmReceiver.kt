/*
 * Reacts to each broadcast sent to this receiver, either from an alarm set through AlarmScheduler
 * or from a reminder's yes action. A yes broadcast first stores the checked flag for its date row.
 * Every broadcast then queries the task DAO for rows at the current time. It starts ReminderTask
 * to add today's rows for repeating tasks, and for the first row it adjusts the alarm by repeat
 * type and posts a reminder.
 */
package com.eldevan.simtask.model.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import com.eldevan.simtask.R
import com.eldevan.simtask.SimTaskApp
import com.eldevan.simtask.executor.AppUtils
import com.eldevan.simtask.executor.BackgroundExecutorKt.execute
import com.eldevan.simtask.model.database.tables.CategoryModel
import com.eldevan.simtask.model.database.tables.ImageOfTaskModel
import com.eldevan.simtask.model.database.tables.TaskModel
import java.util.Calendar

class AlarmReceiver: BroadcastReceiver() {

    /**
     * These must equal the extra keys that showTaskReminder writes on its yes intent, or the
     * hasExtra check below never sees a tap.
     */
    private val checkedKey = "checked"
    private val idDateKey = "idDate"

    override
    fun onReceive(context: Context, intent: Intent) {
        // Only the yes action carries this extra, since alarm intents have none. There is no
        // return after this block, so the due-task check below runs as well.
        if(intent.hasExtra(checkedKey)){
            val checked = intent.getBooleanExtra(checkedKey, false)
            val idDate = intent.getIntExtra(idDateKey, 0)
            SimTaskApp.database?.taskDao?.updateChecked(checked, idDate)

            context.sendBroadcast(Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
        }

        val tasks = SimTaskApp.database?.taskDao?.getDatesByTimestamp(
            Calendar.getInstance().timeInMillis
        ) as ArrayList<TaskModel>
        if(tasks.size > 0) {
            // This runs only when some row matches the current time, and the list it returns is
            // not used here.
            execute {
                ReminderTask().execute()
            }
            val task = tasks[0]
            if(!task.isChecked && task.isHasHour){
                // Only the first row is acted on. Type 0 cancels the alarm under request code
                // idTask, and type 3 reschedules it with the length of the month of
                // task.timestamp, for example 30 days for April. Both types still show the
                // reminder.
                if(task.repeatType == 0){
                    AlarmScheduler.cancelAlarm(context, AlarmReceiver::class.java,
                        task.idTask
                    )
                }else if(task.repeatType == 3){
                    AlarmScheduler.cancelAlarm(context, AlarmReceiver::class.java,
                        task.idTask
                    )
                    val rootCal = Calendar.getInstance()
                    rootCal.timeInMillis = task.timestamp
                    AlarmScheduler.scheduleRepeatingAlarm(
                        task.timestamp,
                        AlarmReceiver::class.java, context,
                        task.idTask,
                        AlarmScheduler.getRepeatIntervalMillis(
                            3, rootCal
                        )
                    )
                }else if(task.repeatType == 4){
                    // When AppUtils.isWeekend is true for today, no reminder is shown and the
                    // alarm stays as scheduled.
                    val today = Calendar.getInstance()
                    val weekend = AppUtils.isWeekend(
                        today.get(Calendar.DAY_OF_WEEK)
                    )
                    if(weekend) {
                        return
                    }
                }
                // This string is the fallback when no category is found for task.type. It becomes
                // the notification's content text, and the task name becomes its title.
                var title = context.getString(R.string.do_you_have_task)
                val listCategory = SimTaskApp.database?.taskDao?.getCategoryById(task.type)
                if(listCategory != null && listCategory.isNotEmpty()){
                    title = listCategory[0].name
                }
                val msg:String = task.name
                AlarmScheduler.showTaskReminder(
                    context, msg, title, task.idTask,
                    task.idDate
                )
            }
        }
    }

    /**
     * Adds a row dated today for each repeating task that qualifies and has none yet, then reads
     * back the tasks listed for today's date.
     */
    inner class ReminderTask(): AsyncTask<ImageOfTaskModel, Int, ArrayList<TaskModel>>() {

        /**
         * This is set once, when the task is constructed, and serves as "today" for every query
         * and comparison below.
         */
        private var startCalendar = Calendar.getInstance()

        override
        fun doInBackground(vararg taskModels: ImageOfTaskModel?): ArrayList<TaskModel>? {
            val tasks = SimTaskApp.database?.taskDao?.getRepeatingTasksWithoutDate(
                AppUtils.formatDate(startCalendar)
            ) as ArrayList<TaskModel>
            if(tasks.size > 0) {
                var i = 0
                val count = tasks.size
                while (i < count) {
                    val dateCount = SimTaskApp.database?.taskDao?.countDatesOfTask(
                        tasks[i].idTask,
                        AppUtils.formatDate(startCalendar)
                    )
                    // A task that already has a row for today is skipped, so several alarms on the
                    // same day add no duplicate rows.
                    if (dateCount == 0) {
                        val rootCal = Calendar.getInstance()
                        rootCal.timeInMillis = tasks[i].timestampRoot
                        val startCal = Calendar.getInstance()
                        startCal.timeInMillis = tasks[i].timestamp
                        val finalCal = Calendar.getInstance()
                        finalCal.timeInMillis = tasks[i].finaltimestamp

                        // A task whose root timestamp is after now gets no row. Otherwise the new
                        // row keeps the task's time of day but moves it to today's date.
                        if (startCalendar.timeInMillis >= rootCal.timeInMillis) {
                            startCal.set(
                                Calendar.DAY_OF_MONTH,
                                startCalendar.get(Calendar.DAY_OF_MONTH)
                            )
                            startCal.set(Calendar.MONTH, startCalendar.get(Calendar.MONTH))
                            startCal.set(Calendar.YEAR, startCalendar.get(Calendar.YEAR))
                            val repeatType = tasks[i].repeatType
                            // Type 1 qualifies every day, type 3 when the day of month matches the
                            // root, and type 2 when the weekday matches. For example, a root on
                            // Wednesday the 15th gets a type 2 row on Wednesday the 22nd but no
                            // type 3 row.
                            if (repeatType == 1 || (repeatType == 3 &&
                                        rootCal.get(Calendar.DAY_OF_MONTH) ==
                                        startCalendar.get(Calendar.DAY_OF_MONTH)) ||
                                (repeatType == 2 && (rootCal.get(Calendar.DAY_OF_WEEK) ==
                                        startCalendar.get(Calendar.DAY_OF_WEEK)))
                            ) {
                                val categoryModel = CategoryModel(
                                    0, AppUtils.formatDate(startCal), startCal.timeInMillis,
                                    finalCal.timeInMillis, tasks[i].idTask, false, ""
                                )
                                SimTaskApp.database?.taskDao?.insertDate(categoryModel)
                            }
                        }
                    }
                    i++
                }
            }
            return SimTaskApp.database?.taskDao?.getTasksByDate(
                AppUtils.formatDate(startCalendar)
            ) as ArrayList<TaskModel>
        }
    }
}
