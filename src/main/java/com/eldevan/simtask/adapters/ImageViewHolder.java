/*
 * Keeps a row's image view, looked up once when the holder is built, for an adapter to fill.
 */
package com.eldevan.simtask.adapters;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.eldevan.simtask.ResourceIds;

public final class ImageViewHolder extends RecyclerView.ViewHolder {
    private final ImageView imageView;

    public final ImageView getImageView() {
        return this.imageView;
    }

    public ImageViewHolder(@NonNull View view) {
        super(view);
        // A missing image view throws a NullPointerException here rather than failing later when
        // the view is used.
        ImageView image = view.findViewById(ResourceIds.image_item);

        if (image != null) {
            this.imageView = image;
        } else {
            throw new NullPointerException();
        }
    }

}
