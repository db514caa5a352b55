package com.eldevan.simtask.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.eldevan.simtask.R;
import com.eldevan.simtask.SimTaskApp;

/**
 * Home screen widget listing today's tasks. A tapped row comes back here as CHECKITEM or
 * UNCHECKITEM with the id of its dated row in the "id_task" query parameter.
 */
public class SimWidgetProvider extends AppWidgetProvider {
    /**
     * A row's fill-in intent carries one of these two actions; CHECKITEM stores the row as
     * checked, UNCHECKITEM as unchecked.
     */
    public static final String CHECKITEM = "com.eldevan.simtask.widget.SimWidgetProvider.CHECKITEM";
    public static final String UNCHECKITEM = "com.eldevan.simtask.widget.SimWidgetProvider.UNCHECKITEM";
    public static final String CHANGETHEME = "com.eldevan.simtask.widget.SimWidgetProvider.CHANGETHEME";

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Each widget gets its own RemoteViews, bound to a service intent that carries its id.
        for (int appWidgetId : appWidgetIds) {
            Intent serviceIntent = new Intent(context, TaskWidgetService.class);
            serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // The data makes each widget's intent distinct, so each gets its own factory
            serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));

            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_tasks);
            views.setRemoteAdapter(R.id.widget_list, serviceIntent);
            views.setEmptyView(R.id.widget_list, R.id.widget_empty);

            // Mutable, so the action and data of each row's fill-in intent are merged in
            Intent clickIntent = new Intent(context, SimWidgetProvider.class);
            // Request code 0 with the same intent for every widget, so all widgets share one
            // PendingIntent and FLAG_UPDATE_CURRENT keeps it current.
            PendingIntent template = PendingIntent.getBroadcast(context, 0, clickIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            views.setPendingIntentTemplate(R.id.widget_list, template);

            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // Every widget of this provider, not only the one that sent the broadcast; all of them are
        // refreshed below.
        int[] ids = manager.getAppWidgetIds(new ComponentName(context, SimWidgetProvider.class));

        if (CHECKITEM.equals(action) || UNCHECKITEM.equals(action)) {
            int idDate = Integer.parseInt(intent.getData().getQueryParameter("id_task"));
            SimTaskApp.Companion.getDatabase(context).getTaskDao().updateChecked(CHECKITEM.equals(action), idDate);
            // Makes each widget's factory reload its rows, so the tap shows up.
            manager.notifyAppWidgetViewDataChanged(ids, R.id.widget_list);
        } else if (CHANGETHEME.equals(action) || (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)
                && !intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS))) {
            // AppUtils.sendWidgetUpdate names no widget, so every widget of this provider is redrawn
            onUpdate(context, manager, ids);
            // onUpdate only rebinds the adapter, so the existing factories are told to reload
            // their data as well.
            manager.notifyAppWidgetViewDataChanged(ids, R.id.widget_list);
        }
        // Called last, so system broadcasts such as the update that carries widget ids still reach
        // onUpdate through the base class.
        super.onReceive(context, intent);
    }
}
