/*
 * Full-screen image viewer that pages through images passed in the starting Intent and can share
 * the one on screen. onCreate reads the parcelable list under "list" and the start index under
 * "pos". It feeds the list to an ImagePagerAdapter on a ViewPager and installs the toolbar as the
 * action bar with an up arrow. The options menu holds a share item whose icon follows the
 * dark-mode flag from ThemedActivity. Selecting that item sends the current page's image URL
 * through a system chooser, while up navigation and back both simply finish the activity.
 */
package com.eldevan.simtask.view.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.eldevan.simtask.R;
import com.eldevan.simtask.adapters.ImagePagerAdapter;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public class ImageVisualizerActivity extends ThemedActivity {

    public Toolbar toolBar;


    public ViewPager viewPager;
    public ImagePagerAdapter adapter;


    /**
     * The up arrow delegates to onBackPressed, so both ways out end in finish().
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_visualizer);
        View view1 = findViewById(R.id.view_pager);
        Intrinsics.checkExpressionValueIsNotNull(view1, "findViewById(R.id.view_pager)");
        viewPager = (ViewPager) view1;
        View view2 = findViewById(R.id.toolbar);
        Intrinsics.checkExpressionValueIsNotNull(view2, "findViewById(R.id.toolbar)");
        toolBar = (Toolbar) view2;
        Toolbar toolBar = this.toolBar;
        if (toolBar != null) {
            setSupportActionBar(toolBar);

            // Hides the title and shows the home/up arrow; each step is skipped when no action bar
            // is attached.
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(false);
            }
            ActionBar actionBar2 = getSupportActionBar();
            if (actionBar2 != null) {
                actionBar2.setDisplayHomeAsUpEnabled(true);
            }
            ActionBar actionBar3 = getSupportActionBar();
            if (actionBar3 != null) {
                actionBar3.setDisplayShowHomeEnabled(true);
            }
            Intent intent = getIntent();
            ArrayList images = intent.getParcelableArrayListExtra("list");
            // The start page defaults to 0 when the caller sets no "pos" extra.
            int position = getIntent().getIntExtra("pos", 0);
            FragmentManager fragmentManager = getSupportFragmentManager();
            Intrinsics.checkExpressionValueIsNotNull(fragmentManager, "supportFragmentManager");
            // A missing "list" extra makes this check throw, so callers must pass the image list.
            Intrinsics.checkExpressionValueIsNotNull(images, "listImages");
            ImagePagerAdapter imagePagerAdapter = new ImagePagerAdapter(fragmentManager, images);
            adapter = imagePagerAdapter;
            ViewPager viewPager = this.viewPager;
            if (viewPager != null) {
                viewPager.setAdapter(adapter);
                ViewPager viewPager2 = this.viewPager;
                if (viewPager2 != null) {
                    // Jumps to the requested image only after the adapter is set, because the
                    // pager has no pages to select before that.
                    viewPager2.setCurrentItem(position);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("viewPager");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("viewPager");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("toolBar");
            throw null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.image_menu, menu);
        MenuItem shareItem = menu != null ? menu.findItem(R.id.share_image) : null;
        if (getDarkMode()) {
            if (shareItem == null) {
                return true;
            }
            shareItem.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_share_variant_black));
        } else {
            if (shareItem == null) {
                return true;
            }
            shareItem.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_share_variant));
        }
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkParameterIsNotNull(item, "item");
        if (item.getItemId() == R.id.share_image) {
            ImagePagerAdapter imagePagerAdapter = adapter;
            if (imagePagerAdapter != null) {
                String url = imagePagerAdapter.getImages().get(viewPager.getCurrentItem()).getUrl();
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(url));
                startActivity(Intent.createChooser(intent, "Share Image!"));
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("adapter");
                throw null;
            }
        }
        // Every item, the share item included, ends by returning the superclass result.
        return super.onOptionsItemSelected(item);
    }

}
