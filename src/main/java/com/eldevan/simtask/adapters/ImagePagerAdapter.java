package com.eldevan.simtask.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.m;
import androidx.fragment.app.s;

import com.eldevan.simtask.model.database.tables.DateTaskModel;
import com.eldevan.simtask.imageviewer.ImageVisualizerFragment;

import f.k.b.c_2;

import java.util.ArrayList;

/**
 * Makes one viewer page per image, in list order.
 */
public final class ImagePagerAdapter extends s {
    private final ArrayList<DateTaskModel> images;

    @Override
    public int a() {
        return this.images.size();
    }

    public ImagePagerAdapter(m fragmentManager, ArrayList<DateTaskModel> listImages) {
        super(fragmentManager);
        c_2.b(fragmentManager, "fragmentManager");
        c_2.b(listImages, "listImages");
        this.images = listImages;
    }

    @Override
    public Fragment b(int position) {
        DateTaskModel dateTaskModel = this.images.get(position);
        c_2.a(dateTaskModel, "listImages[position]");
        // Each page is made from the model at its position, so reordering the list changes which
        // page shows which image.
        return ImageVisualizerFragment.FACTORY.create(dateTaskModel);
    }

    public final ArrayList<DateTaskModel> getImages() {
        return this.images;
    }
}
