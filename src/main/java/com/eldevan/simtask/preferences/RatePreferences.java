/*
 * Keeps the counters and flags that decide when to ask the user for a rating, all in one private
 * SharedPreferences file named by R.string.preferencekey. incrementAccessCount and
 * incrementCreatedTasks raise the counters, setRateable and setFlag store booleans, and shouldRate
 * combines the two counters with the rateable flag. Each write uses apply, so the new value is
 * visible to later reads at once while the disk write happens in the background.
 */
package com.eldevan.simtask.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.eldevan.simtask.R;

import kotlin.jvm.internal.Intrinsics;

/**
 * will measure when and how many times need to request rate to users
 */
public final class RatePreferences {

    /**
     * Single shared instance; the private constructor keeps others from being made.
     */
    public static final RatePreferences instance = new RatePreferences();

    private RatePreferences() {

    }

    public final int getAccessCount(final Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.preferencekey), Context.MODE_PRIVATE);
        return preferences.getInt("countAccess", 0);
    }

    public final void setRateable(final Context context, final boolean proposed) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getString(R.string.preferencekey), Context.MODE_PRIVATE).edit();
        editor.putBoolean("rateable", proposed).apply();
    }

    public final boolean getFlag(Context ctx, String value, boolean defaultValue) {
        Intrinsics.checkParameterIsNotNull(ctx, "ctx");
        Intrinsics.checkParameterIsNotNull(value, "value");
        SharedPreferences preferences = ctx.getSharedPreferences(ctx.getString(R.string.preferencekey), Context.MODE_PRIVATE);
        return preferences.getBoolean(value, defaultValue);
    }

    /**
     * Reads a flag; one that was never written reads as false.
     */
    public final boolean getFlag(Context ctx, String value) {
        return getFlag(ctx, value, false);
    }

    public final int getCreatedTasks(final Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.preferencekey), Context.MODE_PRIVATE);
        return preferences.getInt("createdTasks", 0);
    }

    public final void setFlag(Context ctx, String value, boolean defaultValue) {
        Intrinsics.checkParameterIsNotNull(ctx, "ctx");
        Intrinsics.checkParameterIsNotNull(value, "value");
        SharedPreferences.Editor editor = ctx.getSharedPreferences(ctx.getString(R.string.preferencekey), Context.MODE_PRIVATE).edit();
        // Stores the boolean passed as defaultValue under the key given in value.
        editor.putBoolean(value, defaultValue).apply();
    }

    public final boolean shouldRate(final Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.preferencekey), Context.MODE_PRIVATE);
        // Both counters must exceed their thresholds: with countAccess 5, createdTasks 4 and
        // rateable never written the result is true, while countAccess 4 gives false.
        boolean shouldRate = getAccessCount(context) > 4;
        boolean shouldRate2 = getCreatedTasks(context) > 3;
        // rateable defaults to true, so only an explicit setRateable(false) stops the prompt once
        // both counters pass.
        return shouldRate && shouldRate2 && preferences.getBoolean("rateable", true);
    }

    public final void incrementAccessCount(final Context context) {
        SharedPreferences preferences;
        int incrementedCount;

        Intrinsics.checkParameterIsNotNull(context, "context");
        preferences = context.getSharedPreferences(context.getString(R.string.preferencekey), Context.MODE_PRIVATE);
        // Read-then-write on each call; a missing key counts from 0, so the first call stores 1.
        incrementedCount = preferences.getInt("countAccess", 0) + 1;
        preferences.edit().putInt("countAccess", incrementedCount).apply();
        Log.v("countAccess", String.valueOf(incrementedCount));
    }

    public final void incrementCreatedTasks(final Context context) {
        SharedPreferences preferences;
        int incrementedCount;

        Intrinsics.checkParameterIsNotNull(context, "context");
        preferences = context.getSharedPreferences(context.getString(R.string.preferencekey), Context.MODE_PRIVATE);
        // The new count is computed first but stored only inside the access gate; with countAccess
        // 2 the stored createdTasks stays unchanged and this call's increment is dropped.
        incrementedCount = preferences.getInt("createdTasks", 0) + 1;
        // Tasks are counted only once the access count is above 2, so tasks made during the first
        // two accesses never count toward rating.
        if (getAccessCount(context) > 2) {
            preferences.edit().putInt("createdTasks", incrementedCount).apply();
            Log.v("createdTasks", String.valueOf(incrementedCount));
        }
    }
}
