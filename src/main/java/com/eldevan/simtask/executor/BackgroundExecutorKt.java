/*
 * Runs Kotlin callbacks off the calling thread on one shared background thread, so submitted work
 * executes one task at a time in submission order.
 */
package com.eldevan.simtask.executor;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackgroundExecutorKt {

    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static final void execute(Function0<Unit> f) {
        Intrinsics.checkParameterIsNotNull(f, "f");
        executor.execute(new CallbackRunnable(f));
    }

}
