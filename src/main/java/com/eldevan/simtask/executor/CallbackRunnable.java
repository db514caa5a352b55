package com.eldevan.simtask.executor;

import f.g_2;
import f.k.a.a_2;
import f.k.b.c_2;

/**
 * Wraps a callback so it can be handed to an executor; running it calls the callback once and
 * passes its result to the null check.
 */
final class CallbackRunnable implements Runnable {

    private final a_2<g_2> callback;

    CallbackRunnable(a_2<g_2> callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        c_2.a(callback.a(), "invoke(...)");
    }
}
