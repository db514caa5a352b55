/*
 * Feeds a ViewPager one fragment per dated task image, built on demand by the image viewer's
 * factory; the page count always equals the size of the list handed to the constructor.
 */
package com.eldevan.simtask.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.eldevan.simtask.model.database.tables.DateTaskModel;
import com.eldevan.simtask.imageviewer.ImageVisualizerFragment;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class ImagePagerAdapter extends FragmentStatePagerAdapter {
    private final ArrayList<DateTaskModel> images;

    @Override
    public int getCount() {
        return this.images.size();
    }

    public ImagePagerAdapter(FragmentManager fragmentManager, ArrayList<DateTaskModel> listImages) {
        // super must come first in a Java constructor, so the null checks run after the
        // FragmentManager is already handed to the base class.
        super(fragmentManager);
        Intrinsics.checkParameterIsNotNull(fragmentManager, "fragmentManager");
        Intrinsics.checkParameterIsNotNull(listImages, "listImages");
        this.images = listImages;
    }

    @Override
    public Fragment getItem(int position) {
        DateTaskModel dateTaskModel = this.images.get(position);
        Intrinsics.checkExpressionValueIsNotNull(dateTaskModel, "listImages[position]");
        return ImageVisualizerFragment.FACTORY.create(dateTaskModel);
    }

    public final ArrayList<DateTaskModel> getImages() {
        return this.images;
    }
}
