/*
 * Drives the task form (TaskEditDialog) and its time dialog (TimeRangeDialogFragment) through
 * MainActivity as a user would. Long-pressing a day cell or a row opens the form, fill sets the
 * name, times and spinners, and save taps the button. Results are then checked in the database
 * through dao(), in the list rows, in scheduled alarms and in the stats percent. The helpers find
 * fragments by tag or class and rows by title text, so one test can create, edit, check and remove
 * tasks on the same activity. Each user step is followed by AppTestSupport.settle before anything
 * is read.
 */
package com.eldevan.simtask;

import static com.eldevan.simtask.AppTestSupport.dao;
import static com.eldevan.simtask.AppTestSupport.dayCell;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.eldevan.simtask.executor.AppUtils;
import com.eldevan.simtask.model.database.tables.TaskModel;
import com.eldevan.simtask.timepicker.TaskEditDialog;
import com.eldevan.simtask.timepicker.TimeRangeDialogFragment;
import com.eldevan.simtask.view.activities.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TaskFormTest {

    // Robolectric's spinner otherwise calls onItemSelected at once with a null view, which no
    // device does; the real spinner reports the selection from its layout pass.
    @Before
    public void realSpinner() {
        // Set before and cleared after each test, so the switch does not reach other test classes
        // in the same JVM.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void shadowSpinner() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    private MainActivity open(Intent intent) {
        // setup() then settle, so a form opened by an action extra already exists on return.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        AppTestSupport.settle();
        return activity;
    }

    private MainActivity open() {
        // ACTION_MAIN with no extras opens the plain main screen.
        return open(new Intent(Intent.ACTION_MAIN));
    }

    private static List<TaskModel> today() {
        // Today's rows, looked up by the same date formatter the app uses.
        return dao().getTasksByDate(AppUtils.Companion.formatDate(Calendar.getInstance()));
    }

    private static TaskEditDialog form(MainActivity activity) {
        return (TaskEditDialog) activity.getSupportFragmentManager().findFragmentByTag("TaskEditDialog");
    }

    /**
     * Returns whether the long click was consumed; offsets count from today, so -1 is yesterday.
     */
    private static boolean longPressDay(MainActivity activity, int dayOffset) {
        boolean consumed = dayCell(activity, dayOffset).performLongClick();
        AppTestSupport.settle();
        return consumed;
    }

    private static void setTime(TimePicker picker, int minutes) {
        // Minutes of the day split into hour and minute: 630 gives 10:30.
        picker.setHour(minutes / 60);
        picker.setMinute(minutes % 60);
    }

    /** Fills the open form (times in minutes of the day; from &lt; 0: no time); returns its dialog. */
    private static Dialog fill(MainActivity activity, String name, int from, int to, int repeat, int category) {
        Dialog dialog = form(activity).getDialog();
        ((EditText) dialog.findViewById(R.id.ed_task_name)).setText(name);
        // A negative from skips the time dialog, so the task is stored without an hour.
        if (from >= 0) {
            dialog.findViewById(R.id.ed_time).performClick();
            AppTestSupport.settle();
            Dialog time = null;
            // The time dialog is found by class; if several are present the last one wins, and
            // none makes the setTime call fail with a NullPointerException.
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof TimeRangeDialogFragment) time = ((DialogFragment) f).getDialog();
            }
            setTime(time.findViewById(R.id.timepickerFrom), from);
            // The To tab is opened before its picker is set. The save button writes the range back
            // into ed_time as "09:00 ~ 10:30" for 540 and 630.
            time.findViewById(R.id.btn_to_time).performClick();
            setTime(time.findViewById(R.id.timepickerTo), to);
            time.findViewById(R.id.btn_save_time).performClick();
            AppTestSupport.settle();
        }
        ((Spinner) dialog.findViewById(R.id.sp_repeat)).setSelection(repeat);
        ((Spinner) dialog.findViewById(R.id.sp_category)).setSelection(category);
        // The real spinner reports its selection from the layout pass, so settle runs before
        // returning.
        AppTestSupport.settle();
        return dialog;
    }

    private static void save(Dialog dialog) {
        dialog.findViewById(R.id.btn_save).performClick();
        AppTestSupport.settle();
    }

    /**
     * Matches the request code against a task id. It returns null when no such alarm is scheduled,
     * which the removal test relies on.
     */
    private static ShadowAlarmManager.ScheduledAlarm alarm(Context context, int requestCode) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(manager).getScheduledAlarms()) {
            if (shadowOf(a.operation).getRequestCode() == requestCode) return a;
        }
        return null;
    }

    private static View row(MainActivity activity, String name) {
        // Searches only the rows laid out as children, so a row not laid out yields null.
        RecyclerView list = activity.findViewById(R.id.rv_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.tx_titletask)).getText().toString().equals(name)) return row;
        }
        return null;
    }

    private static TaskModel stored(String name) {
        // Searches only today's rows.
        for (TaskModel t : today()) if (t.getName().equals(name)) return t;
        return null;
    }

    private static void remove(MainActivity activity, String name) {
        // A long press on a row opens the form in edit mode, with the remove button shown.
        row(activity, name).performLongClick();
        AppTestSupport.settle();
        form(activity).getDialog().findViewById(R.id.btn_remove).performClick();
        AppTestSupport.settle();
    }

    @Test
    public void longPressOnDaysCreatesTimedAndUntimedTasks() {
        MainActivity activity = open();
        // Two days ahead: a new task's end must start on its own day, not on today.
        assertTrue(longPressDay(activity, 2));
        // 540 to 630 minutes is 09:00 to 10:30, with weekly repeat and category 1.
        Dialog dialog = fill(activity, "Meeting", 540, 630, 2, 1);
        assertEquals("09:00 ~ 10:30", ((EditText) dialog.findViewById(R.id.ed_time)).getText().toString());
        ((EditText) dialog.findViewById(R.id.ed_task_description)).setText("Room 4");
        save(dialog);
        // A valid save closes the form.
        assertNull(form(activity));
        assertTrue(longPressDay(activity, 0));
        save(fill(activity, "Shopping", -1, 0, 0, 0));

        // Only Shopping is today; Meeting is stored under the date two days ahead.
        assertEquals(1, today().size());
        Calendar twoAhead = Calendar.getInstance();
        twoAhead.add(Calendar.DAY_OF_MONTH, 2);
        TaskModel meeting = dao().getTasksByDate(AppUtils.Companion.formatDate(twoAhead)).get(0);
        assertEquals("Meeting", meeting.getName());
        assertTrue(meeting.isHasHour());
        assertEquals("Room 4", meeting.getDescription());
        assertFalse(stored("Shopping").isHasHour());
        assertEquals(2, meeting.getRepeatType());
        Calendar from = Calendar.getInstance();
        from.setTimeInMillis(meeting.getTimestamp());
        assertEquals(9, from.get(Calendar.HOUR_OF_DAY));
        // Start and end lie 90 minutes apart: 630 - 540.
        assertEquals(90 * 60000L, meeting.getFinaltimestamp() - meeting.getTimestamp());
        ShadowAlarmManager.ScheduledAlarm alarm = alarm(activity, meeting.getIdTask());
        // Weekly repeat gives a seven-day alarm interval for that task's id.
        assertEquals(7 * AlarmManager.INTERVAL_DAY, alarm.interval);
        // An untimed task hides its time view but keeps its space: INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, row(activity, "Shopping").findViewById(R.id.tx_time).getVisibility());

        // Tapping the day two ahead shows that day's list, where Meeting's time range and category
        // name appear.
        dayCell(activity, 2).performClick();
        AppTestSupport.settle();
        TextView time = row(activity, "Meeting").findViewById(R.id.tx_time);
        assertEquals(activity.getString(R.string.formattoday, "09:00", "10:30"), time.getText().toString());
        assertEquals(View.VISIBLE, time.getVisibility());
        TextView type = row(activity, "Meeting").findViewById(R.id.tx_tasktype);
        assertEquals(dao().getCategoryById(meeting.getType()).get(0).getName(), type.getText().toString());
    }

    @Test
    public void formRefusesEmptyNameAndPastDays() {
        MainActivity activity = open();
        // For a past day the long press is still consumed, but it only shows a toast and opens no
        // form.
        assertTrue(longPressDay(activity, -1));
        assertEquals(activity.getString(R.string.is_not_possible_old_tasks), ShadowToast.getTextOfLatestToast());
        assertNull(form(activity));

        assertTrue(longPressDay(activity, 0));
        // With an empty name, save sets an error on the name field, leaves the dialog open and
        // stores nothing.
        Dialog dialog = fill(activity, "", -1, 0, 0, 0);
        save(dialog);
        assertEquals(activity.getString(R.string.put_a_name_of_task),
                ((EditText) dialog.findViewById(R.id.ed_task_name)).getError().toString());
        assertTrue(dialog.isShowing());
        assertEquals(0, today().size());

        // The last category entry opens the categories screen and does not stay selected.
        Spinner category = dialog.findViewById(R.id.sp_category);
        category.setSelection(category.getCount() - 1);
        AppTestSupport.settle();
        // The selection falls back to position 0.
        assertEquals(0, category.getSelectedItemPosition());
        assertEquals("com.eldevan.simtask.view.activities.ManageCategoriesActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The action=1 extra opens an empty form with the remove button gone.
        MainActivity fromPush = open(new Intent(Intent.ACTION_MAIN).putExtra("action", 1));
        Dialog empty = form(fromPush).getDialog();
        assertEquals("", ((EditText) empty.findViewById(R.id.ed_task_name)).getText().toString());
        assertEquals(View.GONE, empty.findViewById(R.id.btn_remove).getVisibility());
    }

    @Test
    public void longPressOnRowEditsAndRemovesTask() {
        // Opening with a shared JPEG shows the form at once, with no long press, and the image is
        // attached to the new task's dated row.
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/7"));
        MainActivity activity = open(share);
        save(fill(activity, "Photo", 540, 630, 1, 0));
        TaskModel task = stored("Photo");
        assertEquals(1, dao().getImagesOfDate(task.getIdDate()).size());

        row(activity, "Photo").performLongClick();
        AppTestSupport.settle();
        Dialog dialog = form(activity).getDialog();
        EditText name = dialog.findViewById(R.id.ed_task_name);
        assertEquals("Photo", name.getText().toString());
        // The edit form is filled from the stored task: date, time range and repeat.
        assertEquals(task.getDate(), ((EditText) dialog.findViewById(R.id.ed_date)).getText().toString());
        assertEquals("09:00 ~ 10:30", ((EditText) dialog.findViewById(R.id.ed_time)).getText().toString());
        assertEquals(1, ((Spinner) dialog.findViewById(R.id.sp_repeat)).getSelectedItemPosition());
        name.setText("Photo shoot");
        ((Spinner) dialog.findViewById(R.id.sp_repeat)).setSelection(2);
        AppTestSupport.settle();
        save(dialog);
        assertNull(stored("Photo"));
        // The edit renames the same task id and reschedules its alarm at the new weekly interval,
        // and the image stays attached.
        assertEquals(task.getIdTask(), stored("Photo shoot").getIdTask());
        assertEquals(7 * AlarmManager.INTERVAL_DAY, alarm(activity, task.getIdTask()).interval);
        assertNotNull(row(activity, "Photo shoot"));
        assertEquals(1, dao().getImagesOfDate(task.getIdDate()).size());

        row(activity, "Photo shoot").performLongClick();
        AppTestSupport.settle();
        View remove = form(activity).getDialog().findViewById(R.id.btn_remove);
        assertEquals(View.VISIBLE, remove.getVisibility());
        remove.performClick();
        AppTestSupport.settle();
        // Removal clears the task, its dated rows, its images, its alarm and its list row.
        assertEquals(0, today().size());
        assertEquals(0, dao().getAllDates().size());
        assertEquals(0, dao().getImagesOfDate(task.getIdDate()).size());
        assertNull(alarm(activity, task.getIdTask()));
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.rv_list)).getAdapter().getItemCount());

        // A task created after a removal gets its own dated row
        assertTrue(longPressDay(activity, 0));
        save(fill(activity, "Again", -1, 0, 0, 0));
        assertNotNull(stored("Again"));
    }

    @Test
    public void tappingRowChecksTaskAndUpdatesStats() {
        MainActivity activity = open();
        assertTrue(longPressDay(activity, 0));
        // Read goes in category 1, Write in category 0.
        save(fill(activity, "Read", -1, 0, 0, 1));
        assertTrue(longPressDay(activity, 0));
        save(fill(activity, "Write", -1, 0, 0, 0));

        View read = row(activity, "Read");
        // Tapping checks only that task, strikes its title through and makes the overall percent 1
        // of 2, that is 50%.
        read.performClick();
        AppTestSupport.settle();
        assertTrue(stored("Read").isChecked());
        assertFalse(stored("Write").isChecked());
        TextView title = read.findViewById(R.id.tx_titletask);
        assertTrue((title.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("50%", ((TextView) activity.findViewById(R.id.tx_general_percent)).getText().toString());

        // With the done task removed last, no percent is left over from it
        remove(activity, "Write");
        remove(activity, "Read");
        assertEquals("0%", ((TextView) activity.findViewById(R.id.tx_general_percent)).getText().toString());
        // After both removals the bars again read two categories at 0%.
        RecyclerView bars = CategoriesScreenTest.laidOut(activity.findViewById(R.id.recycler_category));
        assertEquals(List.of(activity.getString(R.string.food), "0%", activity.getString(R.string.health_care), "0%"),
                MainScreenTest.texts(bars));
    }

    @Test
    public void recreatedScreenClosesTheFormAndTimeDialogItCannotRestore() {
        // The controller is kept so that recreate can rebuild the same activity.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        AppTestSupport.settle();
        assertTrue(longPressDay(screen.get(), 0));
        form(screen.get()).getDialog().findViewById(R.id.ed_time).performClick();
        AppTestSupport.settle();
        // Recreated while the form and the time dialog are open: afterwards no fragments remain,
        // and a new form still saves a timed task.
        screen.recreate();
        AppTestSupport.settle();
        assertEquals(List.of(), screen.get().getSupportFragmentManager().getFragments());
        assertTrue(longPressDay(screen.get(), 0));
        save(fill(screen.get(), "After", 540, 630, 0, 0));
        assertNotNull(stored("After"));
    }
}
