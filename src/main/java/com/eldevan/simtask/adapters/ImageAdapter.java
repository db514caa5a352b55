package com.eldevan.simtask.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.eldevan.simtask.R;
import com.eldevan.simtask.model.database.tables.DateTaskModel;

import f.k.b.c_2;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Shows task images; taps and long taps go to the listener with the bound position.
 */
public final class ImageAdapter extends RecyclerView.g_2<RecyclerView.d0> {
    private final Context context;
    private ArrayList<DateTaskModel> images;
    private final ImageListener listener;

    public interface ImageListener {
        void onImagesUpdated(ArrayList<DateTaskModel> images, int position);

        boolean onImageLongClick(DateTaskModel image, int position);
    }

    public ImageAdapter(Context context, ArrayList<DateTaskModel> listImages, ImageListener listener) {
        c_2.b(context, "context");
        c_2.b(listImages, "listImages");
        c_2.b(listener, "listener");
        this.context = context;
        this.images = listImages;
        this.listener = listener;
    }

    @Override
    public RecyclerView.d0 b(ViewGroup parent, int viewType) {
        c_2.b(parent, "parent");
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_image_register, parent, false);
        c_2.a(view, "LayoutInflater.from(cont…_register, parent, false)");
        return new ImageViewHolder(view);
    }

    @Override
    public void b(RecyclerView.d0 holder, final int position) {
        c_2.b(holder, "holder");
        if (holder instanceof ImageViewHolder) {
            DateTaskModel dateTaskModel = this.images.get(position);
            c_2.a(dateTaskModel, "listImages[position]");
            final DateTaskModel imageModel = dateTaskModel;
            Uri url = Uri.parse(imageModel.getUri());
            ((com.bumptech.glide.i) com.bumptech.glide.b_2.d(this.context).a(url).c()).a(((ImageViewHolder) holder).getImageView());
            ((ImageViewHolder) holder).getImageView().setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    ImageAdapter.this.listener.onImagesUpdated(ImageAdapter.this.getImages(), position);
                }
            });
            ((ImageViewHolder) holder).getImageView().setOnLongClickListener(new View.OnLongClickListener() {
                public final boolean onLongClick(View view) {
                    return ImageAdapter.this.listener.onImageLongClick(imageModel, position);
                }
            });
        }
    }

    @Override
    public int a() {
        return this.images.size();
    }

    public final void addImage(Uri url, int idTask) {
        ArrayList<DateTaskModel> imageList = this.images;

        // New images get id 0, the current time in milliseconds, the task id, an empty description
        // and the text form of the uri.
        DateTaskModel dateTaskModel = new DateTaskModel(0, Calendar.getInstance().getTimeInMillis(),
                        idTask, "", String.valueOf(url));
        imageList.add(dateTaskModel);
        // The whole list is redrawn instead of reporting a single insert.
        this.d();
    }

    /**
     * Removes by equality; the removal notice uses the given position, which must match the item.
     */
    public final void removeImage(DateTaskModel imageOfTaskModel, int position) {
        this.images.remove(imageOfTaskModel);
        this.e(position);
    }

    public final ArrayList<DateTaskModel> getImages() {
        return this.images;
    }

    public final void setImages(ArrayList<DateTaskModel> arrayList) {
        c_2.b(arrayList, "<set-?>");
        this.images = arrayList;
    }

    /**
     * Sets the task id of every image to the same value.
     */
    public final void setSelectionForAll(int selection) {
        int size = this.images.size();
        for (int index = 0; index < size; index++) {
            this.images.get(index).setIdTask(selection);
        }
    }
}
