package com.eldevan.simtask;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.eldevan.simtask.executor.BackgroundExecutorKt;
import com.eldevan.simtask.model.database.TaskDao;
import com.eldevan.simtask.view.activities.MainActivity;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the tests share: the app's DAO, a start from the launcher, the date strip's cells, and letting background work and delayed posts run. */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    /** The DAO of the database the app built at start. */
    public static TaskDao dao() {
        return SimTaskApp.Companion.getDatabase(null).getTaskDao();
    }

    /** Starts MainActivity from the launcher intent, as the launcher does, and lets it load. */
    public static MainActivity launch() {
        SimTaskApp app = (SimTaskApp) RuntimeEnvironment.getApplication();
        // The launcher intent, so the activity starts with the same action and category as a real
        // launch.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    // Strip position of today: two blank cells, then the seven days before today
    private static final int TODAY = 9;

    /** The date strip's cell of today plus offset days. */
    public static View dayCell(MainActivity activity, int offset) {
        RecyclerView strip = activity.findViewById(R.id.calendarView);
        // Null when the cell is not laid out, so offsets must stay inside the part of the strip on
        // screen.
        return strip.findViewHolderForAdapterPosition(TODAY + offset).itemView;
    }

    /**
     * Six rounds. Each round waits until a marker task runs on the background executor, then runs
     * 600 ms of main looper time for posts and delays. Running several rounds lets work that
     * passes back and forth between the threads finish.
     */
    public static void settle() {
        for (int i = 0; i < 6; i++) {
            CountDownLatch done = new CountDownLatch(1);
            BackgroundExecutorKt.execute(() -> {
                done.countDown();
                return Unit.INSTANCE;
            });
            try {
                done.await(10, TimeUnit.SECONDS);
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        }
    }
}
