/*
 * Robolectric tests of the category screen that is opened from the main menu. They cover adding
 * categories with the Enter key, checking one, renaming and removing through the bottom sheet, the
 * cap of twenty, and the result sent back to MainActivity. Helpers lay the lists out so every row
 * has a view holder, type into the name field, and settle background work after each step. The
 * main screen's category list is read only after the result has been handed back to it.
 */
package com.eldevan.simtask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldevan.simtask.model.database.tables.Category;
import com.eldevan.simtask.view.activities.MainActivity;
import com.eldevan.simtask.view.activities.ManageCategoriesActivity;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CategoriesScreenTest {

    /**
     * Measures and lays out the list at 4000 by 4000 pixels. Every row of these short lists is
     * then bound, so findViewHolderForAdapterPosition returns a holder instead of null.
     */
    static RecyclerView laidOut(RecyclerView list) {
        int size = View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY);
        list.measure(size, size);
        list.layout(0, 0, 4000, 4000);
        return list;
    }

    /**
     * Reads each row's text by adapter position after layout, so the list comes back in the
     * adapter's order.
     */
    private static List<String> names(RecyclerView list, int textId) {
        laidOut(list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView text = list.findViewHolderForAdapterPosition(i).itemView.findViewById(textId);
            out.add(text.getText().toString());
        }
        return out;
    }

    private static void enter(ManageCategoriesActivity screen, String text) {
        EditText field = screen.findViewById(R.id.ed_category_name);
        field.setText(text);
        // Sends a full down and up Enter press, the way a keyboard submits the field, then settles
        // so the insert and the reload finish before anything is read.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        AppTestSupport.settle();
    }

    /**
     * Clicks the menu item and checks that MainActivity asked for ManageCategoriesActivity with a
     * result. It then builds that screen from the very intent MainActivity sent.
     */
    private static ManageCategoriesActivity openFromMenu(MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.manage_categories);
        ShadowActivity.IntentForResult started = shadowOf(main).peekNextStartedActivityForResult();
        assertEquals(ManageCategoriesActivity.class.getName(), started.intent.getComponent().getClassName());
        ManageCategoriesActivity screen =
                Robolectric.buildActivity(ManageCategoriesActivity.class, started.intent).setup().get();
        AppTestSupport.settle();
        return screen;
    }

    @Test
    public void menuScreenEditsCategoriesAndMainReloads() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.settle();
        ManageCategoriesActivity screen = openFromMenu(main);
        RecyclerView list = screen.findViewById(R.id.rv_list);
        String food = main.getString(R.string.food), health = main.getString(R.string.health_care),
                fun = main.getString(R.string.fun), social = main.getString(R.string.social),
                work = main.getString(R.string.work);
        // A fresh database holds the five seeded categories in this order.
        assertEquals(Arrays.asList(food, health, fun, social, work), names(list, R.id.tx_titletask));

        enter(screen, "Gym");
        enter(screen, "Books");
        // The empty entry adds no row, so only Gym and Books follow the seeded five.
        enter(screen, "");
        assertEquals(Arrays.asList(food, health, fun, social, work, "Gym", "Books"), names(list, R.id.tx_titletask));

        // Position 2 is fun. A click ticks its checkbox and also stores checked on the third
        // stored category.
        View funRow = list.findViewHolderForAdapterPosition(2).itemView;
        funRow.performClick();
        assertTrue(((CheckBox) funRow.findViewById(R.id.checkbox_item)).isChecked());
        assertTrue(SimTaskApp.Companion.getDatabase(null).getTaskDao().getAllCategories().get(2).isChecked());

        View sheet = screen.findViewById(R.id.linear_category_foot);
        // A long press on Gym at position 5 opens the bottom sheet with its name filled in, and
        // saving renames it to Sport. A long press on row 0 followed by remove then deletes food.
        laidOut(list).findViewHolderForAdapterPosition(5).itemView.performLongClick();
        EditText sheetName = sheet.findViewById(R.id.ed_category_name);
        assertEquals("Gym", sheetName.getText().toString());
        sheetName.setText("Sport");
        sheet.findViewById(R.id.btn_save).performClick();
        AppTestSupport.settle();
        laidOut(list).findViewHolderForAdapterPosition(0).itemView.performLongClick();
        sheet.findViewById(R.id.btn_remove).performClick();
        AppTestSupport.settle();
        assertEquals(Arrays.asList(health, fun, social, work, "Sport", "Books"), names(list, R.id.tx_titletask));

        // Back after changes finishes with RESULT_OK, and the test passes that result to
        // MainActivity through receiveResult.
        screen.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        AppTestSupport.settle();
        // The main screen's category list reflects the edits: food is removed, Gym now appears as
        // Sport, and fun shows after being checked, while social and work stay out.
        assertEquals(Arrays.asList(health, fun, "Sport", "Books"),
                names(main.findViewById(R.id.recycler_category), R.id.textView_title));
    }

    @Test
    public void limitOfTwentyAndBackWithoutChanges() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.settle();
        // Fifteen added to the five seeded categories reach the cap of twenty, so the next entry
        // is refused with a toast and the count stays at 20.
        for (int i = 0; i < 15; i++) SimTaskApp.Companion.getDatabase(null).getTaskDao().insertCategory(new Category(0, "c" + i, false, 1));
        ManageCategoriesActivity screen = openFromMenu(main);
        RecyclerView list = screen.findViewById(R.id.rv_list);
        enter(screen, "One more");
        assertEquals(main.getString(R.string.limite_category), ShadowToast.getTextOfLatestToast());
        assertEquals(20, list.getAdapter().getItemCount());

        // A long press with no edit opens the sheet. The first back only hides the sheet and keeps
        // the screen open. The second back finishes the screen with RESULT_CANCELED, since nothing
        // changed.
        laidOut(list).findViewHolderForAdapterPosition(0).itemView.performLongClick();
        AppTestSupport.settle();
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, screen.getBottomSheetBehavior().getState());
        screen.onBackPressed();
        AppTestSupport.settle();
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, screen.getBottomSheetBehavior().getState());
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }
}
