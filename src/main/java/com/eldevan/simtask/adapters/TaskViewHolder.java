/*
 * Looks up the five child views of a task row once: checkbox, title, category label, time and
 * status bar. TaskListAdapter then reads them through the getters on every bind and click. The
 * fields are final and non-null after construction, so callers never check them.
 */
package com.eldevan.simtask.adapters;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.eldevan.simtask.ResourceIds;

public final class TaskViewHolder extends RecyclerView.ViewHolder {

    /**
     * All views except statusView are cast to a widget type, and a layout with a different widget
     * under one of these ids would fail with a ClassCastException.
     */
    private final CheckBox checkBox;
    private final TextView titleView;
    private final TextView typeView;
    private final TextView timeView;
    private final View statusView;

    public final CheckBox getCheckBox() {
        return this.checkBox;
    }

    public final TextView getTimeView() {
        return this.timeView;
    }

    public final TextView getTitleView() {
        return this.titleView;
    }

    public final TextView getTypeView() {
        return this.typeView;
    }

    public final View getStatusView() {
        return this.statusView;
    }

    public TaskViewHolder(@NonNull View view) {
        super(view);

        // Views are checked in a fixed order and the first missing one throws a
        // NullPointerException, so a holder is never built half-filled.
        View found = view.findViewById(ResourceIds.checkbox_item);

        if (found != null) {
            this.checkBox = (CheckBox)found;
            found = view.findViewById(ResourceIds.tx_titletask);

            if (found != null) {
                this.titleView = (TextView)found;
                found = view.findViewById(ResourceIds.tx_tasktype);

                if (found != null) {
                    this.typeView = (TextView)found;
                    found = view.findViewById(ResourceIds.tx_time);

                    if (found != null) {
                        this.timeView = (TextView)found;
                        found = view.findViewById(ResourceIds.view_status);

                        if (found != null) {
                            // The status bar is kept as a plain View, since the adapter only sets
                            // its background colour.
                            this.statusView = found;
                            return;
                        } else {
                            throw new NullPointerException();
                        }
                    } else {
                        throw new NullPointerException();
                    }
                } else {
                    throw new NullPointerException();
                }
            } else {
                throw new NullPointerException();
            }
        } else {
            throw new NullPointerException();
        }
    }
}
