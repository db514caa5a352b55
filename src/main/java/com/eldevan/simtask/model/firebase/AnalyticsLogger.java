/*
 * Sends custom events to Firebase Analytics through one FirebaseAnalytics instance obtained at
 * construction from the given context. Each logging method packs its arguments into a Bundle under
 * fixed parameter keys. It then logs that Bundle under an event name chosen by the caller, so the
 * same parameters can be reported under different events.
 */
package com.eldevan.simtask.model.firebase;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import kotlin.jvm.internal.Intrinsics;

public final class AnalyticsLogger {

    private FirebaseAnalytics analytics;

    public AnalyticsLogger(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        FirebaseAnalytics firebaseAnalytics =
                FirebaseAnalytics.getInstance(context);
        Intrinsics.checkExpressionValueIsNotNull(firebaseAnalytics, "FirebaseAnalytics.getInstance(context)");
        analytics = firebaseAnalytics;
    }

    /**
     * Records a task's name, whether it has an hour set, its repeat type and its category. Every
     * string argument is null-checked first, so a null throws before anything is logged.
     */
    public final void logTaskEvent(String taskName, boolean hasHour,
                                    String repeatType, String category,
                                    String eventName) {
        Intrinsics.checkParameterIsNotNull(taskName, "taskName");
        Intrinsics.checkParameterIsNotNull(repeatType, "repeatType");
        Intrinsics.checkParameterIsNotNull(category, "category");
        Intrinsics.checkParameterIsNotNull(eventName, "eventName");
        Bundle bundle = new Bundle();
        bundle.putString("task_name", taskName);
        bundle.putBoolean("task_has_hour", hasHour);
        bundle.putString("task_repeat", repeatType);
        bundle.putString("task_category", category);
        analytics.logEvent(eventName, bundle);
    }

    /**
     * Same pattern as logTaskEvent, with only an item_name parameter.
     */
    public final void logItemEvent(String itemName, String eventName) {
        Intrinsics.checkParameterIsNotNull(itemName, "itemName");
        Intrinsics.checkParameterIsNotNull(eventName, "eventName");
        Bundle bundle = new Bundle();
        bundle.putString("item_name", itemName);
        analytics.logEvent(eventName, bundle);
    }
}
