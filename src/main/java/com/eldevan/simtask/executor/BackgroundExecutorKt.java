package com.eldevan.simtask.executor;

import f.g_2;
import f.k.a.a_2;
import f.k.b.c_2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackgroundExecutorKt {

    /**
     * One shared worker thread, so submitted callbacks run one at a time in submission order,
     * never on the caller's thread.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Returns at once; the callback runs later on the background thread, so it must not touch
     * views directly.
     */
    public static final void execute(a_2<g_2> f) {
        c_2.b(f, "f");
        executor.execute(new CallbackRunnable(f));
    }

}
