/*
 * Holds the title, progress bar and percent text of one category-progress row, looking each view
 * up once by id when the holder is built so later binds only use the getters.
 */
package com.eldevan.simtask.adapters;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldevan.simtask.R;

import kotlin.jvm.internal.Intrinsics;

public final class ProgressViewHolder extends RecyclerView.ViewHolder {
    private final TextView titleView;
    private final ProgressBar progressBar;
    private final TextView percentView;

    public final ProgressBar getProgressBar() {
        return this.progressBar;
    }

    public final TextView getTitleView() {
        return this.titleView;
    }

    public final TextView getPercentView() {
        return this.percentView;
    }

    public ProgressViewHolder(View view) {
        super(view);
        Intrinsics.checkParameterIsNotNull(view, "view");
        View textView = view.findViewById(R.id.textView_title);
        if(textView == null) {
            // throwNpe always throws a NullPointerException when the layout lacks this view; the
            // following throw null only tells the compiler the branch ends, so the final field is
            // definitely assigned on the other branch. The same pattern repeats for the other two
            // views.
            Intrinsics.throwNpe();
            throw null;
        }else {
            this.titleView = (TextView)textView;
        }
        View progress = view.findViewById(R.id.progress_id);
        if(progress== null){
            Intrinsics.throwNpe();
            throw null;
        }else {
            this.progressBar = (ProgressBar)progress;
        }
        View percent = view.findViewById(R.id.tx_general_percent);
        if(percent == null){
            Intrinsics.throwNpe();
            throw null;
        }else {
            this.percentView = (TextView)percent;
        }
    }
}
