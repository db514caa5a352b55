package com.eldevan.simtask.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.eldevan.simtask.R;
import com.eldevan.simtask.model.database.tables.Category;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

/**
 * Lists categories; the list passed in is held and changed in place, so the caller sees every
 * edit.
 */
public final class CategoryAdapter extends RecyclerView.Adapter<CategoryViewHolder> {
    private ArrayList<Category> items;
    private final Context context;
    private final CategoryListener listener;

    /**
     * reacts to the user checking or long clicking a category
     * @param model object of Category
     * @param item object of Category
     * @param check if item is selected or not
     */
    public interface CategoryListener {
        void onItemChecked(Category model, boolean check);

        boolean onItemLongClick(int position, Category item);
    }

    public CategoryAdapter(ArrayList<Category> items, Context context, CategoryListener listener) {
        Intrinsics.checkParameterIsNotNull(items, "items");
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    /**
     * will insert list of objects in RecyclerView
     * @param holder object of {@param CategoryViewHolder}
     * @param position is item position
     */
    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        Category category = this.items.get(position);
        Intrinsics.checkExpressionValueIsNotNull(category, "items[position]");
        holder.bind(category, this.listener);
    }

    /**
     * will insert list of objects in RecyclerView
     * @param parent is parent ViewGroup
     * @param viewType is RecyclerView type
     * @return a instance of {@param CategoryViewHolder}
     */
    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_view_categories, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(cont\u2026ategories, parent, false)");
        return new CategoryViewHolder(view);
    }

    /**
     * will return how many items have in list
     * @return a integer number containing the list size
     */
    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Inserts the item at the given position and reports the insert there.
     */
    public final void addItem(int position, Category model) {
        Intrinsics.checkParameterIsNotNull(model, "model");
        this.items.add(position, model);
        this.notifyItemInserted(position);
    }

    /**
     * Appends all items, then redraws the whole list, because no ranges are reported.
     */
    public final void addItems(ArrayList<Category> itemsUpdated) {
        Intrinsics.checkParameterIsNotNull(itemsUpdated, "itemsUpdated");
        this.items.addAll(itemsUpdated);
        this.notifyDataSetChanged();
    }

    /**
     * Removes by equality, so with duplicates the first match goes, while the notice uses the
     * given position.
     */
    public final void removeItem(int position, Category item) {
        Intrinsics.checkParameterIsNotNull(item, "item");
        this.items.remove(item);
        this.notifyItemRemoved(position);
    }

    /**
     * Position must already exist or the set fails; only that row is redrawn.
     */
    public final void replaceItem(int position, Category model) {
        Intrinsics.checkParameterIsNotNull(model, "model");
        this.items.set(position, model);
        this.notifyItemChanged(position);
    }

    public final void clearItems() {
        this.items.clear();
        this.notifyDataSetChanged();
    }
}
