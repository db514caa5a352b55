/*
 * Checks the image list of the task form in MainActivity against Robolectric shadows, starting
 * from the form's controls. The first test picks two images with the document picker and saves the
 * task. It then reopens the task, views and shares an image in ImageVisualizerActivity, and
 * removes both images. The second test opens the form from another app's multiple-image share,
 * then shows that without granted storage permissions the add-image control asks for them instead
 * of opening the picker.
 */
package com.eldevan.simtask;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.eldevan.simtask.model.database.tables.DateTaskModel;
import com.eldevan.simtask.timepicker.TaskEditDialog;
import com.eldevan.simtask.view.activities.ImageVisualizerActivity;
import com.eldevan.simtask.view.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TaskImagesTest {
    private static final Uri FIRST = Uri.parse("content://media.test/images/1.jpg");
    private static final Uri SECOND = Uri.parse("content://media.test/images/2.jpg");

    /**
     * Registered for the "media.test" authority in the second test. It reports a type from the
     * path alone: a path ending in ".pdf" gives "application/pdf" and every other path gives
     * "image/jpeg", so one shared stream can be told apart from the rest by type.
     */
    public static class MediaTypes extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return uri.getPath().endsWith(".pdf") ? "application/pdf" : "image/jpeg"; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * findViewHolderForAdapterPosition finds only rows that have been laid out, so the list is
     * passed through laidOut first; a row that was never laid out would give a null holder here.
     */
    private static View image(TaskEditDialog form, int position) {
        RecyclerView list = CategoriesScreenTest.laidOut(form.getListImages());
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.image_item);
    }

    /**
     * The test expects a long click on the first image to show a confirmation dialog whose
     * positive button removes it. Idling the main looper runs the work that click posted, so the
     * following assertions see the list after the removal.
     */
    private static void removeFirst(TaskEditDialog form) {
        image(form, 0).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ArrayList<String> urls(TaskEditDialog form) {
        ArrayList<String> out = new ArrayList<>();
        for (DateTaskModel image : form.getImageListAdapter().getImages()) out.add(image.getUrl());
        return out;
    }

    @Test
    public void pickedImagesSavedViewedSharedRemoved() {
        // With both storage permissions granted, the add-image control opens the picker directly;
        // the second test shows the permission request made when they are missing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The test relies on this launch extra to leave a task form available through getTaskForm
        // once the activity is set up and settled.
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("action", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        AppTestSupport.settle();
        TaskEditDialog form = main.getTaskForm();
        form.getEdAddImage().performClick();
        // The started intent carries the document request inside EXTRA_INTENT, so the action, the
        // image type and multiple selection are read from that inner intent.
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        Intent open = picker.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, open.getAction());
        assertEquals("image/*", open.getType());
        assertTrue(open.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));

        // Several picked documents come back as ClipData items rather than the result's data URI.
        // The expected list keeps the picking order, FIRST then SECOND.
        ClipData picked = ClipData.newRawUri("", FIRST);
        picked.addItem(new ClipData.Item(SECOND));
        Intent result = new Intent();
        result.setClipData(picked);
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, result);
        assertEquals(Arrays.asList(FIRST.toString(), SECOND.toString()), urls(form));
        assertEquals(View.VISIBLE, form.getListImages().getVisibility());

        form.getEdName().setText("Trip");
        form.getBtnSave().performClick();
        AppTestSupport.settle();
        RecyclerView tasks = main.findViewById(R.id.rv_list);
        // A long click on the saved task's row reopens it in the form. The form is fetched again,
        // and the same two URLs are expected, loaded back from the saved task.
        CategoriesScreenTest.laidOut(tasks).findViewHolderForAdapterPosition(0).itemView.performLongClick();
        AppTestSupport.settle();
        form = main.getTaskForm();
        assertEquals(View.VISIBLE, form.getListImages().getVisibility());
        assertEquals(Arrays.asList(FIRST.toString(), SECOND.toString()), urls(form));

        // Tapping the second image (position 1) must start the viewer; the viewer is then built
        // from that exact intent.
        image(form, 1).performClick();
        Intent viewerIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageVisualizerActivity.class.getName(), viewerIntent.getComponent().getClassName());
        ActivityController<ImageVisualizerActivity> viewerScreen = Robolectric.buildActivity(ImageVisualizerActivity.class, viewerIntent).setup();
        // A rotation recreates the pages from their saved state
        viewerScreen.recreate();
        ImageVisualizerActivity viewer = viewerScreen.get();
        AppTestSupport.settle();
        ViewPager pager = viewer.findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        // The viewer keeps both images and opens at the tapped position 1, even after recreation.
        assertEquals(1, pager.getCurrentItem());
        shadowOf(viewer).clickMenuItem(R.id.share_image);
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Sharing sends the image on the current page, SECOND.
        assertEquals(SECOND, send.getParcelableExtra(Intent.EXTRA_STREAM));

        removeFirst(form);
        assertEquals(Arrays.asList(SECOND.toString()), urls(form));
        image(form, 0).performClick();
        // After FIRST is removed, SECOND moves to position 0, and a tap now passes 0 as "pos", so
        // positions follow the current list.
        assertEquals(0, shadowOf(main).getNextStartedActivity().getIntExtra("pos", -1));
        removeFirst(form);
        assertEquals(0, form.getImageListAdapter().getItemCount());
        // Once the last image is removed the image list is hidden again.
        assertEquals(View.GONE, form.getListImages().getVisibility());
    }

    @Test
    public void sharedImagesOpenTheForm_pickerAsksPermissions() {
        Robolectric.setupContentProvider(MediaTypes.class, "media.test");
        // Three streams: FIRST resolves to an image type, notes.pdf resolves to "application/pdf",
        // and the third uses an authority with no registered provider. Only FIRST is expected to
        // reach the form.
        ArrayList<Uri> streams = new ArrayList<>(Arrays.asList(FIRST, Uri.parse("content://media.test/files/notes.pdf"),
                Uri.parse("content://no.type.test/3.jpg")));
        Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, streams);
        // This confirms that MainActivity is the activity the package offers for a multiple-image
        // share sent to this app, so launching it directly below matches what the system would
        // pick.
        assertEquals(MainActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(share, 0).get(0).activityInfo.name);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, share).setup().get();
        AppTestSupport.settle();
        TaskEditDialog form = main.getTaskForm();
        assertEquals(Arrays.asList(FIRST.toString()), urls(form));
        assertEquals(View.VISIBLE, form.getListImages().getVisibility());

        form.getEdAddImage().performClick();
        // No permission is granted in this test, so the click starts the platform's permission
        // request activity rather than the picker. The names are asked for in the order write,
        // then read.
        Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", asked.getAction());
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                asked.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"));
    }
}
