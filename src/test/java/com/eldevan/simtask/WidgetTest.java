/*
 * Drives the task widget end to end under Robolectric. It creates a widget for SimWidgetProvider
 * and builds the row factory from TaskWidgetService. It then lays the factory's rows into the
 * widget's ListView and checks titles, time texts and checkbox icons for today's tasks. Each tap
 * goes through the provider's click handling, then the factory is reloaded and the rows are laid
 * out again. The factory and list fields are set inside the test before any helper uses them.
 */
package com.eldevan.simtask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.eldevan.simtask.executor.AppUtils;
import com.eldevan.simtask.model.database.TaskDao;
import com.eldevan.simtask.model.database.tables.CategoryModel;
import com.eldevan.simtask.widget.SimWidgetProvider;
import com.eldevan.simtask.widget.TaskWidgetService;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppUtils.Companion utils = AppUtils.Companion;
    private RemoteViewsService.RemoteViewsFactory factory;
    private ListView list;

    /**
     * Builds today's date with the hour set and the minute zeroed; seconds and milliseconds stay
     * at the current time. For example, at(14) gives today at 14:00.
     */
    private static Calendar at(int hour) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        return c;
    }

    /** Lays the factory's rows into the widget's list as the home screen's collection host does. */
    private void showRows() {
        list.setAdapter(new BaseAdapter() {
            public int getCount() { return factory.getCount(); }
            public Object getItem(int i) { return null; }
            public long getItemId(int i) { return factory.getItemId(i); }
            public View getView(int i, View old, ViewGroup parent) {
                RemoteViews row = factory.getViewAt(i);
                // Marks each row as a child of a collection, as the home screen host does, so the
                // row's fill-in click set through RemoteViews is attached when the row is applied.
                row.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
                return row.apply(parent.getContext(), parent);
            }
        });
        // The ListView creates child views only during layout, so without this measure and layout
        // pass getChildAt would return null. An 800-pixel-high list holds both rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    private String text(int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private int checkbox(int row) {
        // Robolectric's drawable shadow records the resource the drawable was loaded from, so the
        // icon can be compared with drawable ids.
        return shadowOf(((ImageView) list.getChildAt(row).findViewById(R.id.checkbox_widget)).getDrawable()).getCreatedFromResId();
    }

    private void tap(int row) {
        // The position is also passed as the row id.
        list.performItemClick(list.getChildAt(row), row, row);
        // Settling lets the click's broadcast reach the provider and update the database. The
        // factory is then reloaded and the rows laid out again, because the views already shown
        // keep their old state.
        AppTestSupport.settle();
        factory.onDataSetChanged();
        showRows();
    }

    @Test
    public void widgetListsTodaysTasksAndATapChecksOrUnchecksTheRow() {
        TaskDao dao = SimTaskApp.Companion.getDatabase(null).getTaskDao();
        String today = utils.formatDate(Calendar.getInstance());
        Calendar nine = at(9), ten = at(10), two = at(14);
        // Today's first task runs from 9:00 to 10:00; the second task, added below, starts and
        // ends at 14:00.
        DatabaseTest.saveNewTask(dao, "Buy milk", 1, today, nine.getTimeInMillis(), ten.getTimeInMillis(), "content://images/1");
        Calendar tomorrow = at(9);
        tomorrow.add(Calendar.DAY_OF_MONTH, 1); // a second dated row of task 1, so dated-row ids differ from task ids
        dao.insertDate(new CategoryModel(0, utils.formatDate(tomorrow), tomorrow.getTimeInMillis(), tomorrow.getTimeInMillis(), 1, false, null));
        DatabaseTest.saveNewTask(dao, "Call mum", 2, today, two.getTimeInMillis(), two.getTimeInMillis(), "content://images/2");

        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int widgetId = widgets.createWidget(SimWidgetProvider.class, R.layout.widget_tasks);
        list = widgets.getViewFor(widgetId).findViewById(R.id.widget_list);
        Intent bind = new Intent(app, TaskWidgetService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // The factory comes from the service, bound with the same widget id as the created widget.
        // onCreate is called before any rows are read.
        factory = Robolectric.buildService(TaskWidgetService.class, bind).create().get().onGetViewFactory(bind);
        factory.onCreate();
        showRows();

        // Only today's two tasks are listed; task 1's row for tomorrow is not shown.
        assertEquals(2, list.getChildCount());
        assertEquals("Buy milk", text(0, R.id.tx_title_task_widget));
        // Different start and end times show as "start - end", while "Call mum", whose start and
        // end are equal, shows a single time.
        assertEquals(utils.formatTime(nine) + " - " + utils.formatTime(ten), text(0, R.id.tx_time_task_widget));
        assertEquals("Call mum", text(1, R.id.tx_title_task_widget));
        assertEquals(utils.formatTime(two), text(1, R.id.tx_time_task_widget));
        assertEquals(R.drawable.ic_checkbox_outline, checkbox(0));

        tap(1); // the row's fill-in intent goes through the provider's click template: CHECKITEM
        // The test expects index 1 of today's tasks from the DAO to be the task in widget row 1,
        // "Call mum".
        assertTrue(dao.getTasksByDate(today).get(1).isChecked());
        assertEquals(R.drawable.ic_checkbox_marked, checkbox(1));
        // Only the tapped row changes; row 0 keeps the outline icon.
        assertEquals(R.drawable.ic_checkbox_outline, checkbox(0));

        tap(1); // now UNCHECKITEM
        assertFalse(dao.getTasksByDate(today).get(1).isChecked());
        assertEquals(R.drawable.ic_checkbox_outline, checkbox(1));

        // a theme change redraws every widget of the provider
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        View before = widgets.getViewFor(widgetId);
        utils.sendWidgetUpdate(app, SimWidgetProvider.CHANGETHEME);
        AppTestSupport.settle();
        // A different view object shows that the theme-change broadcast made the provider push a
        // fresh update for this widget id.
        assertNotSame(before, widgets.getViewFor(widgetId));
    }
}
