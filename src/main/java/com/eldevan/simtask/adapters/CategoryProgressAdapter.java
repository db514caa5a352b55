package com.eldevan.simtask.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.eldevan.simtask.R;
import com.eldevan.simtask.model.database.tables.Category;
import com.eldevan.simtask.model.database.tables.TaskModel;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

/**
 *
 * OBJECTS NEED TO MEASURE PERFORMANCE OF THE CATEGORY AND
 * ADDING IN THE PROGRESS BAR TO SHOW USER HOW MUCH HE UTILIZATION OF THE CATEGORY
 *
 */
public final class CategoryProgressAdapter extends RecyclerView.Adapter<ProgressViewHolder> {
    private ArrayList<TaskModel> items;
    private ArrayList<Category> categoryAvailable;
    private final Context context;

    /**
     * will insert list of objects in RecyclerView
     * @param items list of task model
     * @param categoryAvailableItems list of categories
     * @param context object needed by AdapterRecyclerView
     */
    public CategoryProgressAdapter(ArrayList<TaskModel> items,
                                   ArrayList<Category> categoryAvailableItems,
                                   Context context) {
        Intrinsics.checkParameterIsNotNull(items, "items");
        Intrinsics.checkParameterIsNotNull(categoryAvailableItems, "categoryAvailableItems");
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.items = items;
        this.categoryAvailable = categoryAvailableItems;
        this.context = context;
    }

    /**
     * Floating point division: dividing by 0 gives infinity or NaN instead of an exception, so
     * callers check the total first.
     */
    public final double ratio(int part, int total) {
        return  ((double)part) / ((double)total);
    }

    /**
     * will return number of items in
     * @return number of items
     */
    @Override
    public int getItemCount() {
        // There is one row per category, not per task.
        return this.categoryAvailable.size();
    }

    /**
     * will insert list of objects in RecyclerView
     * @param holder is object generated in onCreateViewHolder
     * @param position is actual item in list
     */
    @Override
    public void onBindViewHolder(ProgressViewHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        holder.getTitleView().setText(this.categoryAvailable.get(position).getName());
        // The tasks are counted twice per row, once for the total and once for the done count,
        // each a full pass over all tasks.
        Integer totalValue = this.countItemsByCategory(this.categoryAvailable.get(position).getIdCategory()).get(0);
        Intrinsics.checkExpressionValueIsNotNull(totalValue, "getValue(categoryAvailab\u2026position].id_category)[0]");
        int totalTasksOfCurrentCategory = totalValue;
        Integer doneValue = this.countItemsByCategory(this.categoryAvailable.get(position).getIdCategory()).get(1);
        Intrinsics.checkExpressionValueIsNotNull(doneValue, "getValue(categoryAvailab\u2026position].id_category)[1]");
        int totallyDoneTasksOfCurrentCategory = doneValue;
        holder.getProgressBar().setMax(totalTasksOfCurrentCategory);
        holder.getProgressBar().setProgress(totallyDoneTasksOfCurrentCategory);
        // With no tasks the row shows 0% in red, so a recycled row never keeps its earlier percent.
        if (totalTasksOfCurrentCategory > 0) {

            // The percent is truncated: 2 done of 3 gives 66, not 67.
            int percent = (int) (this.ratio(totallyDoneTasksOfCurrentCategory, totalTasksOfCurrentCategory)*100);
            TextView percentView = holder.getPercentView();
            percentView.setText(percent + "%");
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                // Tinting needs API 21; at 20 percent or less the bar is red, otherwise the accent
                // colour.
                holder.getProgressBar().setProgressTintList(ColorStateList.valueOf(ContextCompat.getColor(this.context,percent <= 20 ? R.color.red : R.color.colorAccent)));
            }
        } else {
            holder.getPercentView().setText("0%");
            holder.getProgressBar().setProgressTintList(ColorStateList.valueOf(ContextCompat.getColor(this.context, R.color.red)));
        }

    }

    /**
     * will insert list of objects in RecyclerView
     * @param itemsUpdate an update of items received
     * @param categoryAvailableItemsUpdate an update of categories
     */
    public final void updateItems(ArrayList<TaskModel> itemsUpdate, ArrayList<Category> categoryAvailableItemsUpdate) {
        Intrinsics.checkParameterIsNotNull(itemsUpdate, "itemsUpdate");
        Intrinsics.checkParameterIsNotNull(categoryAvailableItemsUpdate, "categoryAvailableItemsUpdate");
        this.items = itemsUpdate;
        this.categoryAvailable = categoryAvailableItemsUpdate;
        this.notifyDataSetChanged();
    }

    /**
     * will insert list of objects in RecyclerView
     * @param parent is parent ViewGroup
     * @param viewType is RecyclerView type
     * @return Holder for AdapterView and Layout classes
     */
    @Override
    public ProgressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_view_footview, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(cont\u2026_footview, parent, false)");
        return new ProgressViewHolder(view);
    }

    /**
     * will return count only items needed has in this Category
     * @param idCategory is ID needed by Category
     * @return ArrayList contains items how have by Category and how is perfomanced
     */
    public final ArrayList<Integer> countItemsByCategory(int idCategory) {
        // Returns a list of two numbers: index 0 is the tasks in the category and index 1 is the
        // done tasks. For 5 tasks with 2 not done, it gives [5, 3]. An unknown id gives [0, 0].
        int size = this.items.size();
        int total = 0;
        int notDone = 0;
        for (int index = 0; index < size; index++) {
            if (this.items.get(index).getType() == idCategory) {
                total++;
                if (!this.items.get(index).isChecked()) {
                    notDone++;
                }
            }
        }
        ArrayList<Integer> result = new ArrayList<>();
        result.add(Integer.valueOf(total));
        result.add(Integer.valueOf(total - notDone));
        return result;
    }
}
