/*
 * Covers the settings screen (PreferencesActivity), the subscription screen (BillActivity with
 * SkuAdapter) and the rating prompt shown in the main task list. The settings tests click rows and
 * read back started intents, permission requests, toasts and stored flags through Robolectric
 * shadows. Backup and restore run against a temporary folder passed as a system property, and the
 * account chooser is answered with a faked result. The rate tests seed the RatePreferences
 * counters and database rows before launching MainActivity, so that the rate row heads the list.
 */
package com.eldevan.simtask;

import static android.Manifest.permission.READ_CALENDAR;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_CALENDAR;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.android.billingclient.api.SkuDetails;
import com.eldevan.simtask.adapters.RateViewHolder;
import com.eldevan.simtask.adapters.SkuAdapter;
import com.eldevan.simtask.executor.AppUtils;
import com.eldevan.simtask.preferences.RatePreferences;
import com.eldevan.simtask.view.activities.BillActivity;
import com.eldevan.simtask.view.activities.MainActivity;
import com.eldevan.simtask.view.activities.PreferencesActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The settings screen, the subscription screen and the rate prompt. */
@RunWith(RobolectricTestRunner.class)
public class SettingsBillingRateTest {
    /**
     * JUnit gives each test a new folder and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setup() runs create, start and resume, so the views exist on return.
     */
    private PreferencesActivity open(Intent intent) {
        return Robolectric.buildActivity(PreferencesActivity.class, intent).setup().get();
    }

    private PreferencesActivity open() {
        return open(new Intent(app, PreferencesActivity.class));
    }

    @Test
    public void menuOpensSettingsWithVersionAndCalendarSyncThatSurvivesReopening() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The preferences menu item starts the settings screen, and that screen is then built from
        // the very intent it started.
        shadowOf(main).clickMenuItem(R.id.preferences);
        PreferencesActivity prefs = open(shadowOf(main).getNextStartedActivity());
        // Version reads 1.0, and the dark-mode row is hidden at the SDK level the test runs on.
        assertEquals("1.0", ((TextView) prefs.findViewById(R.id.tx_version)).getText().toString());
        assertEquals(View.GONE, prefs.findViewById(R.id.item_darkmode).getVisibility());
        CheckBox sync = prefs.findViewById(R.id.checkbox_item);
        // The first tap has no calendar permission, so the box stays unchecked and READ_CALENDAR
        // is requested. After the grant, a second tap checks it.
        prefs.findViewById(R.id.item_sync).performClick();
        assertFalse(sync.isChecked());
        assertEquals(READ_CALENDAR, shadowOf(prefs).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(READ_CALENDAR, WRITE_CALENDAR);
        prefs.findViewById(R.id.item_sync).performClick();
        assertTrue(sync.isChecked());
        // Back must set RESULT_OK. A newly opened screen still shows the box checked, so the
        // choice is stored and not only held in the view.
        prefs.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(prefs).getResultCode());
        assertTrue(((CheckBox) open().findViewById(R.id.checkbox_item)).isChecked());
    }

    @Test
    public void darkModeRowBelowPieSwitchesNightModeAndStoresFlag() {
        // SDK level and night mode are global static state, so they are saved here and restored in
        // finally; otherwise they would carry into later tests.
        int sdk = Build.VERSION.SDK_INT;
        int night = AppCompatDelegate.getDefaultNightMode();
        // 27 is below Pie (28), where the dark-mode row is shown.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 27);
        try {
            View row = open().findViewById(R.id.item_darkmode);
            assertEquals(View.VISIBLE, row.getVisibility());
            row.performClick();
            assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
            assertTrue(RatePreferences.instance.getFlag(app, "darkmode"));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
            AppCompatDelegate.setDefaultNightMode(night);
        }
    }

    @Test
    public void linksStartStoreShareEmailAndBrowser() {
        PreferencesActivity prefs = open();
        ShadowActivity shadow = shadowOf(prefs);
        // Each tap queues one started activity, read back in tap order. These are the store page,
        // a chooser whose share text ends in the package name, a chooser with a mailto intent
        // whose body holds the app version, and an https privacy page.
        prefs.findViewById(R.id.tx_rate).performClick();
        assertEquals("market://details?id=com.eldevan.simtask", shadow.getNextStartedActivity().getDataString());
        prefs.findViewById(R.id.tx_share_friends).performClick();
        Intent share = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).endsWith("com.eldevan.simtask"));
        prefs.findViewById(R.id.tx_contact_developer).performClick();
        Intent mail = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:", mail.getDataString());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("app version: 1.0"));
        prefs.findViewById(R.id.tx_privacy).performClick();
        assertTrue(shadow.getNextStartedActivity().getDataString().startsWith("https://"));
        // No store app: rate falls back to the web page
        String web = "https://play.google.com/store/apps/details?id=com.eldevan.simtask";
        // Only the web URL gets a resolver, and activity checks are turned on, so the market
        // intent cannot resolve and the rate tap must fall back to the web address.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        shadowOf(app).checkActivities(true);
        prefs.findViewById(R.id.tx_rate).performClick();
        assertEquals(web, shadow.getNextStartedActivity().getDataString());
    }

    @Test
    public void backupUploadsDatabaseFilesAndRestoreBringsBackDeletedTask() {
        // Points the app's storage at the temp folder, as the file checks below show; it is
        // cleared in finally so other tests use the default.
        System.setProperty("simtask.storage.dir", tmp.getRoot().getPath());
        try {
            SupportSQLiteDatabase db = SimTaskApp.Companion.getDatabase(app).getOpenHelper().getWritableDatabase();
            AppTestSupport.settle();
            // Two bare task rows, written with raw SQL into all seven columns.
            db.execSQL("INSERT INTO tasks VALUES (1,'a',0,0,0,0,0),(2,'b',0,0,0,0,0)");
            PreferencesActivity prefs = open();
            prefs.findViewById(R.id.tx_backup_restore).performClick();
            // Without storage permission the first tap only requests write and then read, in that
            // order.
            assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE},
                    shadowOf(prefs).getLastRequestedPermission().requestedPermissions);
            shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
            // The negative button backs up, and all three SQLite files must land in a folder named
            // after the picked account: main, shared-memory and write-ahead log.
            pickAccountAndTap(prefs, AlertDialog.BUTTON_NEGATIVE);
            assertEquals("Backup Saved", ShadowToast.getTextOfLatestToast());
            for (String name : new String[]{"tasks.db", "tasks.db-shm", "tasks.db-wal"}) {
                assertTrue(name, new File(tmp.getRoot(), "databases/me@example.com/" + name).isFile());
            }
            // Deleting task 2 after the backup leaves one row, which the restore must undo.
            db.execSQL("DELETE FROM tasks WHERE id_task = 2");
            assertEquals(1, countTasks(db));
            pickAccountAndTap(prefs, AlertDialog.BUTTON_POSITIVE);
            assertEquals("Your Backup was restored", ShadowToast.getTextOfLatestToast());
            // Closing and dropping the cached database forces a reopen from the restored files,
            // where both rows are back.
            SimTaskApp.Companion.getDatabase(app).close();
            SimTaskApp.Companion.setDatabase(null);
            assertEquals(2, countTasks(SimTaskApp.Companion.getDatabase(app).getOpenHelper().getWritableDatabase()));
        } finally {
            System.clearProperty("simtask.storage.dir");
        }
    }

    private static int countTasks(SupportSQLiteDatabase db) {
        // COUNT(*) always yields one row, and try-with-resources closes the cursor.
        try (Cursor c = db.query("SELECT COUNT(*) FROM tasks")) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    /**
     * Taps the backup row, answers the account chooser with RESULT_OK and a fixed account name,
     * presses the given button on the newest dialog, and then idles the main looper so the
     * resulting toast is posted.
     */
    private static void pickAccountAndTap(PreferencesActivity prefs, int button) {
        prefs.findViewById(R.id.tx_backup_restore).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(prefs).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.common.account.CHOOSE_ACCOUNT", picker.intent.getAction());
        shadowOf(prefs).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "me@example.com"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void billScreenOpensUnpaidAndItsAdapterShowsMonthlyTrialAndYearlyPrice() throws Exception {
        BillActivity bill = Robolectric.buildActivity(BillActivity.class).setup().get();
        AppTestSupport.settle();
        // With no store connection the billing manager reports not subscribed, and the product
        // list is still shown.
        assertFalse(SimTaskApp.Companion.getBillingManager(app).isSubscribed());
        assertEquals(View.VISIBLE, bill.listBill.getVisibility());
        // The adapter is built by hand from two SKUs parsed from JSON, one monthly and one yearly,
        // with the bill activity passed for both listener arguments.
        SkuAdapter adapter = new SkuAdapter(new ArrayList<>(Arrays.asList(
                new SkuDetails("{\"productId\":\"monthly\",\"type\":\"subs\",\"price\":\"$1.99\",\"subscriptionPeriod\":\"P1M\"}"),
                new SkuDetails("{\"productId\":\"yearly\",\"type\":\"subs\",\"price\":\"$9.99\",\"subscriptionPeriod\":\"P1Y\"}"))), bill, bill);
        View monthly = bind(adapter, bill.listBill, 0);
        View yearly = bind(adapter, bill.listBill, 1);
        // The monthly row shows a free-trial text and an observation line with its price. The
        // yearly row shows its price and period, with the observation line gone.
        assertEquals("7 days for free", text(monthly, R.id.text_value));
        assertEquals("Then 50% off: $1.99/month", text(monthly, R.id.text_observations));
        assertEquals(View.VISIBLE, monthly.findViewById(R.id.text_observations).getVisibility());
        assertEquals("$9.99", text(yearly, R.id.text_value));
        assertEquals("/year", text(yearly, R.id.text_period));
        assertEquals(View.GONE, yearly.findViewById(R.id.text_observations).getVisibility());
        // No store: the tap launches no purchase
        monthly.performClick();
        // With no store, a tap on a product starts no activity.
        assertNull(shadowOf(bill).getNextStartedActivity());
    }

    /**
     * Creates a holder of view type 0 in the given parent and binds it, without attaching it to
     * the list.
     */
    private static View bind(SkuAdapter adapter, RecyclerView parent, int position) {
        SkuAdapter.SkuViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void ratePromptHeadsListAndConfirmOpensStore() {
        answerRatePrompt(true, R.string.title_dialog_review, AlertDialog.BUTTON_POSITIVE);
        // The store intent is read from the application's shadow, not the activity's.
        assertEquals("market://details?id=com.eldevan.simtask", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void notYetOnDislikeRemovesPromptWithoutStartingAnything() {
        answerRatePrompt(false, R.string.bad_title_feedback, AlertDialog.BUTTON_NEGATIVE);
        // Dismissing the dislike dialog with the negative button starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    // Five starts, four counted tasks (none in the second start), a task today: the rate row heads
    // the list
    private void answerRatePrompt(boolean like, int title, int button) {
        // After a single start, one increment still leaves the created-task count at 0. The loop
        // then adds four starts and four increments.
        RatePreferences.instance.incrementAccessCount(app);
        RatePreferences.instance.incrementCreatedTasks(app);
        assertEquals(0, RatePreferences.instance.getCreatedTasks(app));
        for (int i = 0; i < 4; i++) {
            RatePreferences.instance.incrementAccessCount(app);
            RatePreferences.instance.incrementCreatedTasks(app);
        }
        SupportSQLiteDatabase db = SimTaskApp.Companion.getDatabase(app).getOpenHelper().getWritableDatabase();
        // One task with a dated row for today, so the list holds that task plus the rate row: 2
        // items.
        db.execSQL("INSERT INTO tasks VALUES (1,'a',0,0,0,0,0)");
        db.execSQL("INSERT INTO dateoftasks (date,timestamp,finaltimestamp,id_task,checked) VALUES (?,0,0,1,0)",
                new Object[]{AppUtils.Companion.formatDate(Calendar.getInstance())});
        MainActivity main = AppTestSupport.launch();
        RecyclerView list = main.findViewById(R.id.rv_list);
        assertEquals(2, list.getAdapter().getItemCount());
        // Position 0 is the rate row, whose positive or negative view opens a dialog titled by the
        // passed string.
        RateViewHolder row = (RateViewHolder) list.findViewHolderForAdapterPosition(0);
        (like ? row.getPositiveView() : row.getNegativeView()).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(title), shadowOf(dialog).getTitle().toString());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the answer the rate row is gone and the one item left is of view type 0.
        // shouldRate now returns false, so the prompt does not come back.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(0, list.getAdapter().getItemViewType(0));
        assertFalse(RatePreferences.instance.shouldRate(app));
    }
}
