/*
 * Adapts a Kotlin no-argument function to Runnable so it can be handed to an ExecutorService.
 */
package com.eldevan.simtask.executor;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

final class CallbackRunnable implements Runnable {

    private final Function0<Unit> callback;

    CallbackRunnable(Function0<Unit> callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        // If invoke returns null instead of Unit, the check throws IllegalStateException on the
        // executor thread.
        Intrinsics.checkExpressionValueIsNotNull(callback.invoke(), "invoke(...)");
    }
}
