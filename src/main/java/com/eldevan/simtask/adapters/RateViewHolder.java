/*
 * Holds the rate prompt row and exposes its positive and negative text views, which
 * TaskListAdapter turns into buttons that open the review dialog. The constructor checks four
 * views in the layout but keeps only two, and it throws a NullPointerException at the first one
 * that is missing.
 */
package com.eldevan.simtask.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.eldevan.simtask.ResourceIds;

public final class RateViewHolder extends RecyclerView.ViewHolder {
    private final TextView positiveView;
    private final TextView negativeView;

    public final TextView getNegativeView() {
        return this.negativeView;
    }

    public final TextView getPositiveView() {
        return this.positiveView;
    }

    public RateViewHolder(@NonNull View view) {
        super(view);
        TextView textView = view.findViewById(ResourceIds.tx_title);

        // Title and description must exist in the layout even though they are not kept
        if(textView == null){
            throw new NullPointerException();
        }

        textView = view.findViewById(ResourceIds.tx_description);

        if(textView == null){
            throw new NullPointerException();
        }

        // Only these two views are stored, since they are the ones that get click listeners.
        textView = view.findViewById(ResourceIds.tx_positive);
        if (textView != null) {
            this.positiveView = textView;
        } else {
            throw new NullPointerException();
        }

        textView = view.findViewById(ResourceIds.tx_negative);
        if (textView != null) {
            this.negativeView = textView;
        } else {
            throw new NullPointerException();
        }
    }

}
