package com.eldevan.simtask.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.eldevan.simtask.R;
import com.eldevan.simtask.model.database.tables.Category;

import f.k.b.c_2;

import java.util.ArrayList;

/**
 * Lists categories; the list passed in is held and changed in place, so the caller sees every
 * edit.
 */
public final class CategoryAdapter extends RecyclerView.g_2<CategoryViewHolder> {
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
        c_2.b(items, "items");
        c_2.b(context, "context");
        c_2.b(listener, "listener");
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
    public void b(CategoryViewHolder holder, int position) {
        c_2.b(holder, "holder");
        Category category = this.items.get(position);
        c_2.a(category, "items[position]");
        holder.bind(category, this.listener);
    }

    /**
     * will insert list of objects in RecyclerView
     * @param parent is parent ViewGroup
     * @param viewType is RecyclerView type
     * @return a instance of {@param CategoryViewHolder}
     */
    @Override
    public CategoryViewHolder b(ViewGroup parent, int viewType) {
        c_2.b(parent, "parent");
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_view_categories, parent, false);
        c_2.a(view, "LayoutInflater.from(cont\u2026ategories, parent, false)");
        return new CategoryViewHolder(view);
    }

    /**
     * will return how many items have in list
     * @return a integer number containing the list size
     */
    @Override
    public int a() {
        return this.items.size();
    }

    /**
     * The item is always appended to the end, but the insert notice uses the given position; the
     * two agree only when position equals the old size.
     */
    public final void addItem(int position, Category model) {
        c_2.b(model, "model");
        this.items.add(model);
        this.d(position);
    }

    /**
     * Appends all items, then redraws the whole list, because no ranges are reported.
     */
    public final void addItems(ArrayList<Category> itemsUpdated) {
        c_2.b(itemsUpdated, "itemsUpdated");
        this.items.addAll(itemsUpdated);
        this.d();
    }

    /**
     * Removes by equality, so with duplicates the first match goes, while the notice uses the
     * given position.
     */
    public final void removeItem(int position, Category item) {
        c_2.b(item, "item");
        this.items.remove(item);
        this.e(position);
    }

    /**
     * Position must already exist or the set fails; only that row is redrawn.
     */
    public final void replaceItem(int position, Category model) {
        c_2.b(model, "model");
        this.items.set(position, model);
        this.c(position);
    }

    public final void clearItems() {
        this.items.clear();
        this.d();
    }
}
