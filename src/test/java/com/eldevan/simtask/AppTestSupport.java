package com.eldevan.simtask;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.eldevan.simtask.executor.BackgroundExecutorKt;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

/** Lets the app's background work and delayed main-thread posts run, as time would on a device. */
public final class AppTestSupport {
    private AppTestSupport() {
    }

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
