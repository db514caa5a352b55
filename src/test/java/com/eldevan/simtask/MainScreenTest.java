/*
 * Launches the main activity the way the launcher does, prints what the toolbar, date strip, task
 * list and stats sheet show, and then checks what a fresh start should show. It expects the app
 * name, a day cell for today, the empty-list holder with its long-press hint, and two category
 * bars at 0%. The static texts helper collects the visible texts of a view tree in order, and
 * TaskFormTest reuses it for the category bars.
 */
package com.eldevan.simtask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldevan.simtask.view.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The README's start command: starts the app as the launcher does and prints what the
 * main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void launcherOpensTodaysMainScreen() {
        SimTaskApp app = (SimTaskApp) RuntimeEnvironment.getApplication();
        MainActivity activity = AppTestSupport.launch();

        TextView title = activity.findViewById(R.id.title_toolbar);
        RecyclerView strip = activity.findViewById(R.id.calendarView);
        View holder = activity.findViewById(R.id.error_holder);
        RecyclerView tasks = activity.findViewById(R.id.rv_list);
        TextView percent = activity.findViewById(R.id.tx_general_percent);
        RecyclerView bars = activity.findViewById(R.id.recycler_category);
        // Each strip child is one day cell, and its visible texts are joined with spaces, so the
        // today check below needs the day number to come first, followed by another text.
        List<String> days = new ArrayList<>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            days.add(String.join(" ", texts(strip.getChildAt(i))).trim());
        }
        System.out.println("Toolbar: " + title.getText());
        System.out.println("Date strip: " + days);
        // Only one of the two is printed, the holder or the list, chosen by whether the holder is
        // visible.
        System.out.println(holder.getVisibility() == View.VISIBLE
                ? "Task list: empty, " + texts(holder) : "Task list: " + texts(tasks));
        System.out.println("Stats sheet: " + percent.getText() + " done, bars " + texts(bars));

        assertEquals(app.getString(R.string.app_name), title.getText().toString());
        // The day of month has no padding. The trailing space in the match stops today's "1" from
        // matching a cell that starts "17 ".
        String today = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        assertTrue(days.toString(), days.stream().anyMatch(d -> d.startsWith(today + " ")));
        assertEquals(View.VISIBLE, holder.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.long_press_text).getVisibility());
        // Exactly two bars are expected, each name followed by its percent, food first.
        assertEquals(List.of(app.getString(R.string.food), "0%", app.getString(R.string.health_care), "0%"), texts(bars));
    }

    /**
     * Walks the tree depth-first with children left to right. A TextView that is not visible adds
     * nothing, while a ViewGroup is searched whatever its own visibility, so only each TextView's
     * own flag matters.
     */
    static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            found.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }
}
