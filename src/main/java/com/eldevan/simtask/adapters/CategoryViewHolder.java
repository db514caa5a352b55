/*
 * Holds the title text and checkbox of one category row and binds a Category to them, sending
 * clicks and long-presses to a CategoryAdapter.CategoryListener. The constructor looks up both
 * views once, and bind() fills them and sets new listeners for each item shown.
 */
package com.eldevan.simtask.adapters;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.eldevan.simtask.ResourceIds;
import com.eldevan.simtask.model.database.tables.Category;

public final class CategoryViewHolder extends RecyclerView.ViewHolder {
    private final TextView titleView;
    private final CheckBox checkBox;

    /**
     * Fails fast with a NullPointerException if the row layout lacks the title or the checkbox, so
     * bind() can use both fields without null checks.
     */
    public CategoryViewHolder(@NonNull View view) {
        super(view);
        TextView titleText = view.findViewById(ResourceIds.tx_titletask);

        if (titleText != null) {
            titleView = titleText;
            View checkView = view.findViewById(ResourceIds.checkbox_item);

            if (checkView != null) {
                checkBox = (CheckBox)checkView;
                return;
            } else {
                throw new NullPointerException();
            }
        } else {
            throw new NullPointerException();
        }
    }

    public final void bind(@NonNull final Category category, @NonNull final CategoryAdapter.CategoryListener listener) {
        titleView.setText(category.getName());
        // The checkbox ignores direct taps, so every toggle goes through the row's click listener
        // below and the listener is always told.
        checkBox.setClickable(false);
        checkBox.setChecked(category.isChecked());
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Flips the box first and then reports its new state, so the listener gets the
                // value now on screen.
                checkBox.setChecked(!checkBox.isChecked());
                listener.onItemChecked(category, checkBox.isChecked());
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public final boolean onLongClick(View it) {
                // The position is read at press time, not at bind time, so it reflects later
                // inserts or removals.
                return listener.onItemLongClick(getAdapterPosition(), category);
            }
        });
    }


}
