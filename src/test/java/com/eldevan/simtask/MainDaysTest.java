/*
 * Robolectric tests of the main screen's day handling. They cover tapping cells of the date strip,
 * choosing a date from the picker and going back, the stats sheet's percentages, the first-launch
 * prompt, and the dated rows that scheduleRecurringTasks creates for each repeat rule. Tasks are
 * seeded straight through the DAO before launch. Every interaction is followed by settle, so
 * background loads and delayed posts have finished before the screen is read.
 */
package com.eldevan.simtask;

import static java.util.Arrays.asList;
import static com.eldevan.simtask.AppTestSupport.dao;
import static com.eldevan.simtask.AppTestSupport.dayCell;
import static com.eldevan.simtask.AppTestSupport.launch;
import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldevan.simtask.adapters.ProgressViewHolder;
import com.eldevan.simtask.executor.AppUtils;
import com.eldevan.simtask.model.database.tables.CategoryModel;
import com.eldevan.simtask.model.database.tables.ImageOfTaskModel;
import com.eldevan.simtask.view.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

/** The main screen's date strip, date picker, stats sheet and onboarding prompt. */
@RunWith(RobolectricTestRunner.class)
public class MainDaysTest {
    /**
     * Returns today shifted by the given number of days, keeping the current time of day.
     */
    private static Calendar day(int offset) {
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DAY_OF_MONTH, offset);
        return date;
    }

    /** Stores a task and its row for the given day through the app's DAO; returns the task id. */
    private static int seed(String name, int category, int repeat, Calendar day) {
        // The dated row gets the formatted day and the same timestamp for start and end. The
        // repeat codes, as the last test checks, are 0 for none, 1 daily, 2 weekly, 3 monthly and
        // 4 week days.
        dao().insertTask(new ImageOfTaskModel(0, name, category, false, repeat, day.getTimeInMillis(), 0));
        int id = dao().getLastTaskId();
        dao().insertDate(new CategoryModel(0, AppUtils.Companion.formatDate(day), day.getTimeInMillis(), day.getTimeInMillis(), id, false, ""));
        return id;
    }

    /** Names of the task rows on screen, sorted; empty when the list is hidden. */
    private static List<String> shown(MainActivity activity) {
        RecyclerView list = activity.findViewById(R.id.rv_list);
        List<String> names = new ArrayList<>();
        // Reads only attached children, which covers these short lists. Sorting makes the result
        // independent of the list's own order.
        for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tx_titletask)).getText().toString());
        }
        Collections.sort(names);
        return names;
    }

    /** Primary texts of the coach-mark prompts laid over the activity. */
    private static List<String> prompts(MainActivity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < decor.getChildCount(); i++) {
            // Prompts are looked for among the decor view's children, not inside the content
            // layout.
            if (decor.getChildAt(i) instanceof MaterialTapTargetPrompt.PromptView) {
                texts.add(((MaterialTapTargetPrompt.PromptView) decor.getChildAt(i)).getPromptOptions().getPrimaryText().toString());
            }
        }
        return texts;
    }

    private static void pick(MainActivity activity, Calendar date) {
        // The right header button opens a DatePickerDialog. Setting its date and pressing the
        // positive button applies the date as a user's choice would.
        activity.findViewById(R.id.btn_right_header).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.settle();
    }

    @Test
    public void tappingStripDatesShowsTheirTasksAndDailyRepeats() {
        // Two one-off tasks yesterday and a daily one today. At launch only Stretch shows,
        // yesterday shows its two tasks, and tomorrow shows Stretch again through its daily
        // repeat.
        seed("Dentist", 1, 0, day(-1));
        seed("Groceries", 2, 0, day(-1));
        seed("Stretch", 1, 1, day(0));
        MainActivity activity = launch();
        assertEquals(asList("Stretch"), shown(activity));

        dayCell(activity, -1).performClick();
        AppTestSupport.settle();
        assertEquals(asList("Dentist", "Groceries"), shown(activity));

        dayCell(activity, 1).performClick();
        AppTestSupport.settle();
        assertEquals(asList("Stretch"), shown(activity));
    }

    @Test
    public void pickedDateShowsItsTasksUnderItsDateAndBackReturnsToToday() {
        // A picked date shows its own tasks under a dd/MM/yyyy title, hides the strip, and shows
        // the change-date prompt once.
        Calendar picked = day(40);
        seed("Visa", 1, 0, picked);
        seed("Flight", 2, 0, picked);
        seed("Pack", 1, 0, day(0));
        MainActivity activity = launch();
        TextView title = activity.findViewById(R.id.title_toolbar);
        View strip = activity.findViewById(R.id.calendarView);

        pick(activity, picked);
        assertEquals(new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(picked.getTime()), title.getText().toString());
        assertEquals(asList("Flight", "Visa"), shown(activity));
        assertEquals(View.GONE, strip.getVisibility());
        String changeDate = activity.getString(R.string.change_date);
        assertEquals(1, Collections.frequency(prompts(activity), changeDate));

        // Back from a picked date restores the app name as the title, the strip and today's tasks,
        // instead of closing the screen.
        activity.onBackPressed();
        AppTestSupport.settle();
        assertEquals(activity.getString(R.string.app_name), title.getText().toString());
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals(asList("Pack"), shown(activity));

        // The change-date coach mark shows once only
        pick(activity, picked);
        assertEquals(1, Collections.frequency(prompts(activity), changeDate));
    }

    @Test
    public void statsSheetShowsPercentDoneAndABarPerCategory() {
        seed("Lunch", 1, 0, day(0));
        seed("Checkup", 2, 0, day(0));
        MainActivity activity = launch();
        RecyclerView list = activity.findViewById(R.id.rv_list);
        // Clicking the Lunch row marks it done and leaves Checkup open.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.tx_titletask)).getText().toString().equals("Lunch")) row.performClick();
        }
        AppTestSupport.settle();

        // Worked numbers: one of two tasks done gives 50%. Lunch is the only category-1 task, so
        // food shows 100% and 1/1. Checkup alone in category 2 gives health care 0% and 0/1.
        assertEquals("50%", activity.getTxGeneralPercent().getText().toString());
        RecyclerView bars = activity.findViewById(R.id.recycler_category);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < bars.getChildCount(); i++) {
            ProgressViewHolder bar = (ProgressViewHolder) bars.getChildViewHolder(bars.getChildAt(i));
            rows.add(bar.getTitleView().getText() + " " + bar.getPercentView().getText()
                    + " " + bar.getProgressBar().getProgress() + "/" + bar.getProgressBar().getMax());
        }
        assertEquals(asList(activity.getString(R.string.food) + " 100% 1/1",
                activity.getString(R.string.health_care) + " 0% 0/1"), rows);
    }

    @Test
    public void onboardingPromptShowsUntilItsDayIsLongPressedForATask() {
        MainActivity first = launch();
        // On a first launch, the only prompt is the welcome text filled with getGreeting's text.
        assertEquals(asList(String.format(first.getString(R.string.welcome), AppUtils.Companion.getGreeting(first))), prompts(first));

        // The user presses the highlighted day (the touch reaches it through the prompt) and holds it
        View today = dayCell(first, 0);
        int[] at = new int[2];
        today.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at the cell's centre, with no ACTION_UP, stands for holding the
        // day. The settle that follows lets the long-press delay pass.
        first.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                at[0] + today.getWidth() / 2f, at[1] + today.getHeight() / 2f, 0));
        AppTestSupport.settle();

        // A later launch shows no prompt, so the completed onboarding is remembered beyond the
        // first activity.
        MainActivity second = launch();
        assertEquals(asList(), prompts(second));
    }

    @Test
    public void repeatingTasksGetRowsOnTheDaysTheirRuleNames() {
        Calendar today = day(0);
        int daily = seed("daily", 1, 1, today);
        int weekly = seed("weekly", 1, 2, today);
        int monthly = seed("monthly", 1, 3, today);
        int weekDays = seed("week days", 1, 4, today);
        // The loop runs from yesterday to 35 days ahead and skips today, whose rows were seeded.
        // The span is longer than any month, so the weekly rule meets several matching days.
        for (int offset = -1; offset <= 35; offset++) {
            if (offset == 0) continue;
            Calendar date = day(offset);
            // Each date is scheduled twice. Since each count must be exactly 1 or 0, this shows a
            // second run adds no duplicate row.
            AppUtils.Companion.scheduleRecurringTasks(date);
            AppUtils.Companion.scheduleRecurringTasks(date);
            String text = AppUtils.Companion.formatDate(date);
            boolean future = offset > 0;
            int weekDay = date.get(Calendar.DAY_OF_WEEK);
            String label = text + " ";
            // Past dates never get rows. A future date gets one when its rule matches: daily
            // always, weekly on today's weekday, monthly on today's day of month, and week days
            // from Monday to Friday.
            assertEquals(label + "daily", future ? 1 : 0, dao().countDatesOfTask(daily, text));
            assertEquals(label + "weekly", future && weekDay == today.get(Calendar.DAY_OF_WEEK) ? 1 : 0, dao().countDatesOfTask(weekly, text));
            assertEquals(label + "monthly", future && date.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH) ? 1 : 0, dao().countDatesOfTask(monthly, text));
            assertEquals(label + "week days", future && weekDay != Calendar.SATURDAY && weekDay != Calendar.SUNDAY ? 1 : 0, dao().countDatesOfTask(weekDays, text));
        }
    }
}
