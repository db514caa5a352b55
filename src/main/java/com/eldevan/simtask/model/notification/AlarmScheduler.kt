/*
 * Wraps the AlarmManager and NotificationManager calls used for task reminders and pushed
 * messages. An alarm is identified by a broadcast PendingIntent to a receiver class plus a request
 * code. So scheduleRepeatingAlarm and cancelAlarm must get the same class and code to act on the
 * same alarm, and scheduling always cancels first. A reminder uses its date id both as the
 * notification id and as the request code of its yes action.
 */
package com.eldevan.simtask.model.notification

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.RingtoneManager
import android.os.Build
import androidx.core.app.NotificationCompat
import com.eldevan.simtask.R
import com.eldevan.simtask.view.activities.MainActivity
import java.util.Calendar
import java.util.GregorianCalendar

object AlarmScheduler {

    /**
     * Maps a repeat code to a period in milliseconds. Codes 0, 1 and 4 give one day, 2 gives seven
     * days, and 3 gives the length of the calendar's month, where Calendar.MONTH is zero-based.
     * For example, February of a leap year gives 29 × 86,400,000 = 2,505,600,000 ms, and April
     * (MONTH 3) gives 30 days.
     */
    fun getRepeatIntervalMillis(repeat: Int, calendar: Calendar): Long {
        val period: Long
        when (repeat) {
            0 -> {
                period = AlarmManager.INTERVAL_DAY
                return period
            }
            1 -> {
                period = AlarmManager.INTERVAL_DAY
                return period
            }
            2 -> {
                period = AlarmManager.INTERVAL_DAY * 7
                return period
            }
            3 -> {
                when {
                    calendar.get(Calendar.MONTH) == 0 || calendar.get(Calendar.MONTH) == 2
                            || calendar.get(Calendar.MONTH) == 4 || calendar.get(Calendar.MONTH) == 6
                            || calendar.get(Calendar.MONTH) == 7 || calendar.get(Calendar.MONTH) == 9
                            || calendar.get(Calendar.MONTH) == 11 -> {
                        period = AlarmManager.INTERVAL_DAY * 31
                        return period
                    }
                    calendar.get(Calendar.MONTH) == 3 || calendar.get(Calendar.MONTH) == 5
                            || calendar.get(Calendar.MONTH) == 8 || calendar.get(Calendar.MONTH) == 10 -> {
                        period = AlarmManager.INTERVAL_DAY * 30
                        return period
                    }
                    // The leap-year check uses the calendar's own YEAR; the fresh
                    // GregorianCalendar only supplies the isLeapYear rule.
                    calendar.get(Calendar.MONTH) == 1 -> {
                        period = if ((GregorianCalendar.getInstance() as GregorianCalendar).isLeapYear(
                                calendar.get(Calendar.YEAR)
                            )
                        ) AlarmManager.INTERVAL_DAY * 29 else AlarmManager.INTERVAL_DAY * 28
                        return period
                    }
                }
            }
            4 -> {
                period = AlarmManager.INTERVAL_DAY
                return period
            }
        }
        return 0
    }

    /**
     * Starts a repeating RTC_WAKEUP alarm that broadcasts an Intent for cls. It first fires at
     * startTime, or one day later if startTime has already passed.
     */
    fun scheduleRepeatingAlarm(
        startTime: Long,
        cls: Class<*>, context: Context, requestCode: Int, repeatInterval: Long
    ) {
        val today = Calendar.getInstance()
        val calTask = Calendar.getInstance()
        calTask.timeInMillis = startTime
        // Cancelling first removes any alarm with the same cls and requestCode, so calling this
        // again replaces the alarm rather than adding a second one.
        cancelAlarm(context, cls, requestCode)
        // Exactly one day is added, so 08:00 yesterday becomes 08:00 today.
        if (calTask.before(today)) {
            calTask.add(Calendar.DAY_OF_MONTH, 1)
        }
        val receiver = ComponentName(context, cls)
        val pm = context.packageManager

        pm.setComponentEnabledSetting(
            receiver,
            PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
            PackageManager.DONT_KILL_APP
        )
        val intentAlarm = Intent(context, cls)
        // The Intent has no action or extras, so the alarm is identified by cls plus requestCode
        // alone. cancelAlarm rebuilds exactly this pair.
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            requestCode,
            intentAlarm,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.setInexactRepeating(
            AlarmManager.RTC_WAKEUP, calTask.timeInMillis,
            repeatInterval,
            pendingIntent
        )
    }

    /**
     * The receiver component is put back to its manifest default (enabled), so the other alarms
     * for cls and a shown reminder's "yes" action still reach it.
     */
    fun cancelAlarm(context: Context, cls: Class<*>, requestCode: Int) {
        val receiver = ComponentName(context, cls)
        val pm = context.packageManager

        pm.setComponentEnabledSetting(
            receiver,
            PackageManager.COMPONENT_ENABLED_STATE_DEFAULT,
            PackageManager.DONT_KILL_APP
        )

        // This builds the same Intent shape and request code as scheduleRepeatingAlarm, so the
        // PendingIntent matches the scheduled one. Both the AlarmManager entry and the
        // PendingIntent itself are then cancelled.
        val intent = Intent(context, cls)
        val pendingIntent = PendingIntent.getBroadcast(
            context, requestCode, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.cancel(pendingIntent)
        pendingIntent.cancel()
    }

    /**
     * Posts a reminder with the title argument as content title and the category argument as
     * content text. Tapping the body opens MainActivity in a fresh task, and the action button
     * sends the yes broadcast.
     */
    fun showTaskReminder(context: Context, title: String, category: String, idTask: Int, idDate: Int) {
        val alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channelId = "channel_reminder"
        // Channels exist from Android O onward. Creating the same channel id again does not add a
        // second channel, so this runs on every call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(channelId, "Lembrete de Tarefas",
                NotificationManager.IMPORTANCE_DEFAULT)
            notificationManager.createNotificationChannel(channel)
        }
        val mBuilder = NotificationCompat.Builder(context, channelId)
        val yesIntent = Intent(context.applicationContext, AlarmReceiver::class.java)
        yesIntent.putExtra("checked", true)
        yesIntent.putExtra("idDate", idDate)
        yesIntent.putExtra("idTask", idTask)
        // The "yes" action marks the date done; its own intent action keeps it apart from the
        // alarm PendingIntents (same receiver, request code = task id).
        yesIntent.action = "com.eldevan.simtask.CHECK_TASK"
        // Using idDate as the request code gives each date its own PendingIntent, so
        // FLAG_UPDATE_CURRENT does not overwrite another reminder's extras.
        val yesPending = PendingIntent.getBroadcast(context, idDate, yesIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        val mainIntent = Intent(context, MainActivity::class.java)
        mainIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        val mainActivity = PendingIntent.getActivity(context, 0, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        mBuilder.setAutoCancel(true)
        mBuilder.setSound(alarmSound)
        mBuilder.setDefaults(Notification.DEFAULT_ALL)
        mBuilder.priority = NotificationCompat.PRIORITY_DEFAULT
        mBuilder.setWhen(System.currentTimeMillis())
        mBuilder.setSmallIcon(R.mipmap.ic_launcher)
        mBuilder.setSubText(context.getString(R.string.app_name))
        mBuilder.setContentTitle(title)
        mBuilder.setContentText(category)
        mBuilder.setContentIntent(mainActivity)
        mBuilder.addAction(R.drawable.ic_checkbox_marked, context.getString(android.R.string.ok), yesPending)
        mBuilder.setCategory(NotificationCompat.CATEGORY_REMINDER)
        // Because the notification id is idDate, a second reminder for the same date replaces the
        // first.
        notificationManager.notify(idDate, mBuilder.build())//id do alarme!!!
    }

    /**
     * Posts a message notification on its own channel and passes selected fields from map to
     * MainActivity as extras.
     */
    fun showPushNotification(context: Context, title: String, description: String, map: Map<String, String>?) {//firebase
        val alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channelId = "channel_firebase"
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(channelId, "Dicas do SimTask",
                NotificationManager.IMPORTANCE_DEFAULT)
            notificationManager.createNotificationChannel(channel)
        }
        val mBuilder = NotificationCompat.Builder(context, channelId)
        val intent = Intent(context, MainActivity::class.java)
        // Only the keys name, date and action are copied; any other keys in map are ignored.
        if(map != null && map.isNotEmpty()) {
            if (map["name"] != null) {
                intent.putExtra("name", map["name"])
            }
            if (map["date"] != null) {
                intent.putExtra("date", map["date"])
            }
            val action = map["action"]
            if (action != null) {
                // action must be a decimal integer string. Otherwise toInt throws
                // NumberFormatException before anything is posted.
                intent.putExtra("action", action.toInt())
            }
        }
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        val pendingIntent = PendingIntent.getActivity(
            context, 0, intent,
            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
        )
        mBuilder.setAutoCancel(true)
        mBuilder.setSound(alarmSound)
        mBuilder.setDefaults(Notification.DEFAULT_ALL)
        mBuilder.priority = NotificationCompat.PRIORITY_DEFAULT
        mBuilder.setWhen(System.currentTimeMillis())
        mBuilder.setSmallIcon(R.mipmap.ic_launcher_round)
        mBuilder.setSubText(context.getString(R.string.app_name))
        mBuilder.setContentTitle(title)
        mBuilder.setContentText(description)
        mBuilder.setContentIntent(pendingIntent)
        mBuilder.setCategory(NotificationCompat.CATEGORY_MESSAGE)
        // The id is fixed at 0, so each pushed message replaces the previous one if it is still
        // shown.
        notificationManager.notify(0, mBuilder.build())
    }
}
