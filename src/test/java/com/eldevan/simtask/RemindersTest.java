/*
 * Runs reminders end to end under Robolectric. Saving through the form schedules an AlarmReceiver
 * alarm whose interval follows the repeat type. Firing a once-only alarm posts a notification and
 * removes the alarm, and the notification's first action checks the stored row. A bare broadcast
 * to AlarmReceiver creates today's row of a daily task, and a push message posts a notification
 * whose tap opens MainActivity with the task form. The alarm and notification shadows are taken
 * from the application context, so every test reads back what the app scheduled or posted through
 * those same services.
 */
package com.eldevan.simtask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.eldevan.simtask.executor.AppUtils;
import com.eldevan.simtask.model.database.TaskDao;
import com.eldevan.simtask.model.database.tables.CategoryModel;
import com.eldevan.simtask.model.database.tables.ImageOfTaskModel;
import com.eldevan.simtask.model.database.tables.TaskModel;
import com.eldevan.simtask.model.firebase.MessagingService;
import com.eldevan.simtask.model.notification.AlarmReceiver;
import com.eldevan.simtask.model.notification.AlarmScheduler;
import com.eldevan.simtask.timepicker.TaskEditDialog;
import com.eldevan.simtask.view.activities.MainActivity;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class RemindersTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The shadows record scheduled alarms and posted notifications, which the tests read instead
     * of waiting for real time to pass.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    private final ShadowNotificationManager notices =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    /** Opens the empty form (launch extra action=1), fills it in as the user would and saves. */
    private static TaskEditDialog saveTask(String name, Calendar at, int repeat) {
        // The action=1 extra makes MainActivity open the TaskEditDialog by itself, and it is then
        // found by its tag; a missing form fails the test at once.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("action", 1)).setup().get();
        AppTestSupport.settle();
        TaskEditDialog form = (TaskEditDialog) main.getSupportFragmentManager().findFragmentByTag("TaskEditDialog");
        assertNotNull(form);
        form.getEdName().setText(name);
        form.onRangeSelected(at, at, false);
        // The tests use repeat position 0 for once-only, 1 for daily and 2 for weekly. Category
        // position 1 is always chosen, and the reminder test reads its name back at that same
        // position.
        form.getSpRepeat().setSelection(repeat, false);
        form.getSpCategory().setSelection(1, false);
        AppTestSupport.settle();
        form.getBtnSave().performClick();
        AppTestSupport.settle();
        return form;
    }

    /**
     * Negative minutes give a time already past, as the once-only test does with -1.
     */
    private static Calendar inMinutes(int minutes) {
        Calendar at = Calendar.getInstance();
        at.set(Calendar.SECOND, 0);
        at.add(Calendar.MINUTE, minutes);
        return at;
    }

    @Test
    public void savingTimedTaskSchedulesAlarmWithItsRepeatInterval() {
        Calendar at = inMinutes(60);
        saveTask("Run", at, 1);
        saveTask("Swim", at, 2);

        List<ScheduledAlarm> set = alarms.getScheduledAlarms();
        // The PendingIntent's request code is the task id. The test takes id 1 to be the daily
        // "Run", saved first, with one day, and the other, "Swim", with seven.
        assertEquals(2, set.size());
        for (ScheduledAlarm alarm : set) {
            int id = shadowOf(alarm.operation).getRequestCode();
            assertEquals(AlarmReceiver.class.getName(),
                    shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
            assertEquals(at.getTimeInMillis(), alarm.getTriggerAtMs());
            assertEquals(id == 1 ? AlarmManager.INTERVAL_DAY : AlarmManager.INTERVAL_DAY * 7, alarm.getIntervalMs());
        }
    }

    @Test
    public void repeatIntervalPerRepeatType() {
        // Type 3 repeats by the length of the given date's month: 31 days for January, 30 for
        // November, 28 for February 2023 and 29 for leap-year February 2024. Types 0, 1 and 4 give
        // one day, 2 gives a week and 5 gives 0.
        Calendar jan = new GregorianCalendar(2023, Calendar.JANUARY, 10);
        long day = AlarmManager.INTERVAL_DAY;
        assertEquals(day, AlarmScheduler.INSTANCE.getRepeatIntervalMillis(0, jan));
        assertEquals(day, AlarmScheduler.INSTANCE.getRepeatIntervalMillis(1, jan));
        assertEquals(day, AlarmScheduler.INSTANCE.getRepeatIntervalMillis(4, jan));
        assertEquals(7 * day, AlarmScheduler.INSTANCE.getRepeatIntervalMillis(2, jan));
        assertEquals(31 * day, AlarmScheduler.INSTANCE.getRepeatIntervalMillis(3, jan));
        assertEquals(30 * day, AlarmScheduler.INSTANCE.getRepeatIntervalMillis(3, new GregorianCalendar(2023, Calendar.NOVEMBER, 3)));
        assertEquals(28 * day, AlarmScheduler.INSTANCE.getRepeatIntervalMillis(3, new GregorianCalendar(2023, Calendar.FEBRUARY, 3)));
        assertEquals(29 * day, AlarmScheduler.INSTANCE.getRepeatIntervalMillis(3, new GregorianCalendar(2024, Calendar.FEBRUARY, 3)));
        assertEquals(0, AlarmScheduler.INSTANCE.getRepeatIntervalMillis(5, jan));
    }

    @Test
    public void onceOnlyAlarmRemindsThenIsCancelledAndYesChecksTheRow() throws Exception {
        // Due one minute ago with repeat 0, so the alarm is due at once when sent.
        TaskEditDialog form = saveTask("Call mum", inMinutes(-1), 0);
        String category = form.getSpinnerCategoryAdapter().getItem(1).getName();
        ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);

        // Sending the PendingIntent delivers it to AlarmReceiver as the alarm manager would.
        alarm.operation.send();
        AppTestSupport.settle();

        Notification reminder = notices.getAllNotifications().get(0);
        assertEquals("Call mum", reminder.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(category, reminder.extras.getString(Notification.EXTRA_TEXT));
        // Once a once-only reminder has fired, no alarm of its own stays scheduled.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        // On a device a disabled receiver drops the "yes" action and every other task's alarm.
        assertNotEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app, AlarmReceiver.class)));

        // Sends the first notification action as a tap would; today's row, read back by the
        // current timestamp, must then be checked.
        reminder.actions[0].actionIntent.send();
        AppTestSupport.settle();
        TaskModel row = SimTaskApp.Companion.getDatabase(null).getTaskDao()
                .getDatesByTimestamp(System.currentTimeMillis()).get(0);
        assertTrue(row.isChecked());
    }

    @Test
    public void alarmCreatesTodaysRowOfDailyTaskAndRemindsOfIt() {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        yesterday.set(Calendar.HOUR_OF_DAY, 0);
        yesterday.set(Calendar.MINUTE, 0);
        TaskDao dao = SimTaskApp.Companion.getDatabase(null).getTaskDao();
        // Seeds the Stretch task with a dated row only for yesterday at midnight, so today has no
        // row until the receiver makes one.
        dao.updateTask(new ImageOfTaskModel(0, "Stretch", 0, true, 1, yesterday.getTimeInMillis(), 0));
        dao.insertDate(new CategoryModel(0, AppUtils.Companion.formatDate(yesterday),
                yesterday.getTimeInMillis(), yesterday.getTimeInMillis(), 1, false, ""));

        // An explicit broadcast with no extras; the receiver must still add today's row and post
        // its reminder.
        app.sendBroadcast(new Intent(app, AlarmReceiver.class));
        AppTestSupport.settle();

        List<TaskModel> today = dao.getTasksByDate(AppUtils.Companion.formatDate(Calendar.getInstance()));
        assertEquals(1, today.size());
        assertEquals("Stretch", today.get(0).getName());
        assertEquals("Stretch", notices.getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void pushMessageNotificationOpensTheTaskForm() throws Exception {
        // The title and body set here must come back as the notification's title and text. The
        // action value 1 must reach MainActivity through the content intent so that it opens the
        // form.
        Bundle payload = new Bundle();
        payload.putString("gcm.n.e", "1");
        payload.putString("gcm.n.title", "Plan your week");
        payload.putString("gcm.n.body", "Add a task");
        payload.putString("action", "1");
        MessagingService service = Robolectric.buildService(MessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage(payload));

        Notification push = notices.getAllNotifications().get(0);
        assertEquals("Plan your week", push.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Add a task", push.extras.getString(Notification.EXTRA_TEXT));
        Intent opened = shadowOf(push.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        // Starts MainActivity with the saved content intent, as a tap on the notification would.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, opened).setup().get();
        AppTestSupport.settle();
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("TaskEditDialog"));
    }
}
