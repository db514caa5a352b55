package com.eldevan.simtask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.eldevan.simtask.view.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void launcherOpensTodaysMainScreen() {
        SimTaskApp app = (SimTaskApp) RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        AppTestSupport.settle();

        TextView title = activity.findViewById(R.id.title_toolbar);
        RecyclerView strip = activity.findViewById(R.id.calendarView);
        View holder = activity.findViewById(R.id.error_holder);
        RecyclerView bars = activity.findViewById(R.id.recycler_category);
        System.out.println("title: " + title.getText());
        System.out.println("strip items: " + strip.getAdapter().getItemCount());
        System.out.println("holder visible: " + (holder.getVisibility() == View.VISIBLE));
        System.out.println("bars: " + bars.getAdapter().getItemCount());
        assertEquals(app.getString(R.string.app_name), title.getText().toString());
        assertTrue(holder.getVisibility() == View.VISIBLE);
    }
}
