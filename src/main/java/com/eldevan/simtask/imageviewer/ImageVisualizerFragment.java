/*
 * Shows one task image full screen in a zoomable view. The model travels in the fragment's
 * arguments, and onCreateView reads it back to load its URL with Glide.
 */
package com.eldevan.simtask.imageviewer;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.eldevan.simtask.R;
import com.eldevan.simtask.model.database.tables.DateTaskModel;
import com.eldevan.simtask.view.customview.TouchImageView;

import java.util.HashMap;

/**
 * Full-screen view of the image whose path is stored in the given DateTaskModel. It is created
 * through FACTORY; the model is kept in its arguments, so a recreated fragment shows it again.
 */
public final class ImageVisualizerFragment extends Fragment {
   /**
    * Nothing in this class fills this map, so it stays null and clearCache has nothing to clear.
    */
   private HashMap cache;
   public static final ImageVisualizerFragment.Factory FACTORY = new ImageVisualizerFragment.Factory();

   public void clearCache() {
      HashMap map = this.cache;
      if (map != null) {
         map.clear();
      }

   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      // Runs after the view is torn down, so any cached entries do not outlive the view they
      // belong to.
      this.clearCache();
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.fragment_image_visualizer, container, false);
      TouchImageView imageView = view.findViewById(R.id.image_view);
      // The key must match the one written by the one-argument constructor; requireArguments
      // throws IllegalStateException when no arguments bundle was set.
      DateTaskModel imageModel = this.requireArguments().getParcelable("image");
      Uri imageUri = Uri.parse(imageModel.getUrl());
      // fitCenter scales the image to fit inside the view while keeping its aspect ratio.
      Glide.with(this.requireContext()).load(imageUri).fitCenter().into(imageView);
      return view;
   }

   /**
    * The fragment manager needs this constructor when it recreates the fragment, and it restores
    * the saved arguments afterwards.
    */
   public ImageVisualizerFragment() {
      super();
   }

   public ImageVisualizerFragment(DateTaskModel imageModel) {
      super();
      Bundle arguments = new Bundle();
      arguments.putParcelable("image", imageModel);
      this.setArguments(arguments);
   }

   public static final class Factory {
      public final ImageVisualizerFragment create(DateTaskModel imageModel) {
         return new ImageVisualizerFragment(imageModel);
      }

      /**
       * A private constructor makes the static FACTORY the only instance.
       */
      private Factory() {
      }
   }
}
