/*
 * Binds a list of dated task images to a RecyclerView, loading each one with Glide from the URI
 * stored in its model and passing taps and long taps back to an ImageListener. The adapter holds
 * the list by reference, so getImages hands out the same list the rows are drawn from, and
 * addImage, removeImage and setIdDateForAll change it in place. A tap passes that whole list with
 * the row's current position, while a long tap passes the model captured when the row was bound.
 */
package com.eldevan.simtask.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.eldevan.simtask.R;
import com.eldevan.simtask.model.database.tables.DateTaskModel;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Shows task images; taps and long taps go to the listener with the row's current position.
 */
public final class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    /**
     * Not final: setImages swaps in another list without notifying the RecyclerView.
     */
    private ArrayList<DateTaskModel> images;
    private final ImageListener listener;

    public interface ImageListener {
        void onImageClick(ArrayList<DateTaskModel> images, int position);

        boolean onImageLongClick(DateTaskModel image, int position);
    }

    public ImageAdapter(Context context, ArrayList<DateTaskModel> listImages, ImageListener listener) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(listImages, "listImages");
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        this.context = context;
        this.images = listImages;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_image_register, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(cont…_register, parent, false)");
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        // Only ImageViewHolder rows are bound, and onCreateViewHolder only creates that type.
        if (holder instanceof ImageViewHolder) {
            DateTaskModel dateTaskModel = this.images.get(position);
            Intrinsics.checkExpressionValueIsNotNull(dateTaskModel, "listImages[position]");
            final DateTaskModel imageModel = dateTaskModel;
            Uri url = Uri.parse(imageModel.getUrl());
            Glide.with(this.context).load(url).centerCrop().into(((ImageViewHolder) holder).getImageView());
            ((ImageViewHolder) holder).getImageView().setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    // holder.getAdapterPosition() is read at tap time, so after inserts or
                    // removals it matches the row's current place in the list rather than the
                    // position it was bound at.
                    ImageAdapter.this.listener.onImageClick(ImageAdapter.this.getImages(), holder.getAdapterPosition());
                }
            });
            ((ImageViewHolder) holder).getImageView().setOnLongClickListener(new View.OnLongClickListener() {
                public final boolean onLongClick(View view) {
                    // The image model is the one captured at bind time, paired with the row's
                    // position at the moment of the long tap.
                    return ImageAdapter.this.listener.onImageLongClick(imageModel, holder.getAdapterPosition());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return this.images.size();
    }

    public final void addImage(Uri url, int idTask) {
        ArrayList<DateTaskModel> imageList = this.images;

        // The new entry gets the current time in milliseconds, the given task id and the URI as a
        // string.
        DateTaskModel dateTaskModel = new DateTaskModel(0, Calendar.getInstance().getTimeInMillis(),
                        idTask, "", String.valueOf(url));
        imageList.add(dateTaskModel);
        // The entry is appended at the end, yet the whole list is reported changed, so every
        // visible row rebinds.
        this.notifyDataSetChanged();
    }

    public final void removeImage(DateTaskModel imageOfTaskModel, int position) {
        // Removal is by equality on the model, while the notice uses the caller's position, so the
        // two have to point at the same row.
        this.images.remove(imageOfTaskModel);
        this.notifyItemRemoved(position);
    }

    public final ArrayList<DateTaskModel> getImages() {
        return this.images;
    }

    public final void setImages(ArrayList<DateTaskModel> arrayList) {
        Intrinsics.checkParameterIsNotNull(arrayList, "<set-?>");
        this.images = arrayList;
    }

    /**
     * Sets the dated row id of every image to the same value.
     */
    public final void setIdDateForAll(int idDate) {
        int size = this.images.size();
        for (int index = 0; index < size; index++) {
            this.images.get(index).setIdDateOfTask(idDate);
        }
    }
}
