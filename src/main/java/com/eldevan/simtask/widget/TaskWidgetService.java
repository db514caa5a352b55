package com.eldevan.simtask.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

import com.eldevan.simtask.R;

/**
 * Hands the widget's list its rows, one TaskWidgetFactory per widget.
 */
public class TaskWidgetService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // Every widget gets the same row layout; the intent is not read here.
        return new TaskWidgetFactory(getApplicationContext(), R.layout.item_view_widget);
    }
}
