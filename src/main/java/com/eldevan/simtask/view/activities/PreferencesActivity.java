package com.eldevan.simtask.view.activities;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.eldevan.simtask.R;
import com.eldevan.simtask.executor.AppUtils;
import com.eldevan.simtask.preferences.RatePreferences;
import com.eldevan.simtask.widget.SimWidgetProvider;
import com.google.android.gms.common.AccountPicker;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.File;

// This Activity is responsible for showing all Settings of app
public final class PreferencesActivity extends ThemedActivity {

    // Request code of the storage permission request
    private int backupRequestCode;
    // Request code of the calendar permission request
    private int calendarRequestCode;
    // Layout item to enable calendar sync
    private LinearLayout layoutSync;
    // Layout item to enable Dark Mode
    private LinearLayout layoutDarkMode;
    // CheckBox associated to enable or disable Sync item
    private CheckBox checkBoxSync;
    // CheckBox associated to enable or disable DarkMode item
    private CheckBox checkBoxDarkMode;
    // Toolbar of this activity
    private Toolbar toolbar;
    // Button to rate the app
    private TextView buttonRate;
    // Button to show Privacy Policy
    private TextView buttonPrivacy;
    // Button to share app
    private TextView buttonShareFriends;
    // Text with version name of the app
    private TextView textVersion;
    // Button to show "Backup and Restore" Dialog
    private TextView buttonBackupRestore;
    // Button to contact with Developer
    private TextView buttonContact;
    // Flag to indicate that changed something in Settings
    private boolean resultChanged;

    {
        // The two permission request codes must differ so onRequestPermissionsResult can tell the
        // requests apart. backupRequestCode is never assigned, so it keeps the int default 0.
        calendarRequestCode = 1;
    }

    /**
     * The toolbar's up arrow goes through onBackPressed, so the result is set the same way as for
     * the back key.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 11 matches the account picker started for Backup and Restore. Cancelling the picker
        // does not give RESULT_OK, so no dialog is shown.
        if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
            // Get account selected in the account picker
            String account = data != null ? data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME) : null;
            // If found account in Intent data returned then use it
            if (account != null) {
                // The chosen account name becomes part of the remote storage path used by both
                // backup and restore.
                showBackupRestoreDialog(account);
            }
        }
    }

    // Show a Dialog with options Backup e Restore (and mail selected)
    private void showBackupRestoreDialog(final String account) {
        // The callbacks call backupDatabase or restoreDatabase directly. Neither runs until the
        // user picks a button.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        // Set title and text of Dialog
        alertDialog.setTitle(getString(R.string.backup_and_restore));
        alertDialog.setMessage(getString(R.string.description_backup_restore));
        // Set Button "Backup" to execute database backup
        alertDialog.setNegativeButton(getString(R.string.backup),
                (dialog, which) -> backupDatabase(account));
        // Set Button "Restore" to execute database restore
        alertDialog.setPositiveButton(getString(R.string.restore),
                (dialog, which) -> restoreDatabase(account));
        // Create and show Dialog
        alertDialog.create();
        alertDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Set result OK if something changed
        Intent intent = new Intent();
        // When nothing changed, no result is set, so the caller gets the default RESULT_CANCELED.
        if (resultChanged) {
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

    // Backup database, shm and wal files to selected account in "Backup and Restore" Dialog
    public final void backupDatabase(String mail) {
        // Local path of SimTask backup files
        File storageDir = Environment.getExternalStorageDirectory();
        // This is a folder at the root of shared storage. It needs the storage permissions checked
        // before the account picker is opened.
        String rootPath = storageDir.getPath() + "/SimTask/Backup/";
        // Check if backup folder already exists. If not, then create it
        File backupDir = new File(rootPath);
        if (!backupDir.exists()) {
            backupDir.mkdirs();
        }
        // Set local path plus database name
        final String dbBackupPath = rootPath + "backup_tasks.db";
        try {
            // Same of "dbBackupPath", but with "shm" extension
            String dbBackupPathShm = dbBackupPath + "-shm";
            // Same of "dbBackupPath", but with "wal" extension
            String dbBackupPathWal = dbBackupPath + "-wal";
            // Copy database, shm and wal files to the local backup files
            String databaseFileName = getDatabasePath("tasks.db").getPath();
            // The main file, the -shm file and the -wal file are copied as one set. SQLite keeps
            // uncheckpointed changes in the -wal file, so the main file alone may lack recent
            // edits.
            AppUtils.Companion.copyFile(databaseFileName, dbBackupPath);
            AppUtils.Companion.copyFile(getDatabasePath("tasks.db-shm").getPath(), dbBackupPathShm);
            AppUtils.Companion.copyFile(getDatabasePath("tasks.db-wal").getPath(), dbBackupPathWal);
            // Get Firebase's Storage Instance
            FirebaseStorage firebaseStorage = FirebaseStorage.getInstance();
            // Root reference of Firebase Storage
            StorageReference storageRef = firebaseStorage.getReference();
            // Firebase's Storage Reference to database path in logged user account
            StorageReference dbPathRef = storageRef.child("databases/" + mail + "/tasks.db");
            // Remote layout is databases/<account>/tasks.db plus -shm and -wal. restoreDatabase
            // reads these same three names.
            StorageReference dbPathRef2 = storageRef.child("databases/" + mail + "/tasks.db-shm");
            StorageReference dbPathRef3 = storageRef.child("databases/" + mail + "/tasks.db-wal");
            // Physical file referenced in backup
            Uri fileOne = Uri.fromFile(new File(dbBackupPath));
            Uri fileTwo = Uri.fromFile(new File(dbBackupPathShm));
            Uri fileThree = Uri.fromFile(new File(dbBackupPathWal));
            // Warning internet connection required !!!
            // Create Firebase's upload tasks to upload database files
            UploadTask uploadTaskOne = dbPathRef.putFile(fileOne);
            UploadTask uploadTaskTwo = dbPathRef2.putFile(fileTwo);
            UploadTask uploadTaskThree = dbPathRef3.putFile(fileThree);
            // Show message and delete local files when all uploads succeeded
            uploadTaskOne.addOnSuccessListener(taskSnapshot -> uploadTaskTwo.addOnSuccessListener(taskSnapshot1 -> uploadTaskThree.addOnSuccessListener(taskSnapshot2 -> {
                Toast.makeText(getBaseContext(), "Backup Saved", Toast.LENGTH_SHORT).show();
                // Local copies are removed only after every upload has finished.
                new File(dbBackupPath).delete();
                new File(dbBackupPathShm).delete();
                new File(dbBackupPathWal).delete();
            })));
        } catch (Exception exception) {
            exception.printStackTrace();
            Toast.makeText(getBaseContext(), "Error ocurred.", Toast.LENGTH_SHORT).show();
        }
    }

    // Restore database, shm and wal files from selected account in Backup and Restore Dialog
    public final void restoreDatabase(String mail) {
        // Local path of SimTask backup files
        File storageDir = Environment.getExternalStorageDirectory();
        String rootPath = storageDir.getPath() + "/SimTask/Backup/";
        // The local name is tasks.db, not the backup_tasks.db used by backupDatabase, so restore
        // never reads a leftover backup copy.
        String dbBackupPath = rootPath + "tasks.db";
        // The download needs the backup folder, as the backup does
        new File(rootPath).mkdirs();
        // Get Firebase's Storage Instance
        FirebaseStorage firebaseStorage = FirebaseStorage.getInstance();
        // Root reference of Firebase Storage
        StorageReference storageRef = firebaseStorage.getReference();
        // Firebase's Storage Reference to database path in logged user account
        StorageReference dbPathRef = storageRef.child("databases/" + mail + "/tasks.db");
        StorageReference dbPathRef2 = storageRef.child("databases/" + mail + "/tasks.db-shm");
        StorageReference dbPathRef3 = storageRef.child("databases/" + mail + "/tasks.db-wal");
        // Create a physical files with local path
        File fileOne = new File(dbBackupPath);
        // Downloads run one after another: main file, then -shm in RestoreDownloadListener, then
        // -wal in ShmDownloadListener. The files are copied over the database only in
        // RestoreCompleteListener.
        File fileTwo = new File(dbBackupPath + "-shm");
        File fileThree = new File(dbBackupPath + "-wal");
        // Warning internet connection required !!!
        // Wait for download file operation terminate
        dbPathRef.getFile(fileOne).addOnSuccessListener(new RestoreDownloadListener<>(this, dbPathRef2, fileTwo, dbPathRef3, fileThree, dbBackupPath, fileOne));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preferences);

        // Both setup calls must follow setContentView because they look up views in the inflated
        // layout. setupViews must also precede the listener code below, which uses its fields.
        setToolBar();

        setupViews();

        // Initialize CheckBox for state of Sync item (checked or unchecked)
        checkBoxSync.setChecked(RatePreferences.instance.getFlag(this, "sync_calendar"));
        // The listener is attached after the initial setChecked, so loading the saved state
        // neither writes the flag nor sets resultChanged. Unchecking from the row click still
        // passes through here.
        checkBoxSync.setOnCheckedChangeListener((buttonView, isChecked) -> {
            resultChanged = true;
            RatePreferences.instance.setFlag(this, "sync_calendar", isChecked);
        });

        // If device uses an API >= Android P, then Dark Mode item is not available
        layoutDarkMode.setVisibility(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? View.GONE : View.VISIBLE);

        // Initialize CheckBox for state of Dark Mode item (checked or unchecked)
        checkBoxDarkMode.setChecked(RatePreferences.instance.getFlag(this, "darkmode"));
        // The click listener exists only below P, the same condition that keeps the row visible.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P)
            layoutDarkMode.setOnClickListener(v -> {
                // Update CheckBox to inverse current state
                checkBoxDarkMode.setChecked(!checkBoxDarkMode.isChecked());
                // setChecked already ran, so isChecked here is the new state.
                if (checkBoxDarkMode.isChecked()) {
                    // Colors dark mode
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                    sendEvent("escuro", "DARK_MODE");
                } else {
                    // Colors light mode
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                    sendEvent("claro", "DARK_MODE");
                }
                // Update preference indicator of this operation
                RatePreferences.instance.setFlag(this, "darkmode", checkBoxDarkMode.isChecked());
                // Send broadcast to any open app widget
                AppUtils.Companion.sendWidgetUpdate(getBaseContext(), SimWidgetProvider.CHANGETHEME);
                // Recreate Activity
                recreateActivity();
            });

        // Set listener for Sync item
        layoutSync.setOnClickListener(v -> {
            // A checked item is unchecked without any permission check. Only turning sync on needs
            // calendar access.
            if (checkBoxSync.isChecked()) {
                checkBoxSync.setChecked(false);
            } else {
                // Verify if calendar READ and WRITE permissions is granted
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALENDAR) + ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                    // If permission not granted, then request authorization
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR}, calendarRequestCode);
                    return;
                }
                // Reached only when the sum of both calendar checks is 0. PERMISSION_GRANTED is 0
                // and PERMISSION_DENIED is -1, so one denial makes the sum -1.
                checkBoxSync.setChecked(true);
            }
        });

        // Set listener for 'Rate App' button
        buttonRate.setOnClickListener(v -> {
            // Open the store page to rate the app
            AppUtils.Companion.openPlayStore(this);
            sendEvent("", "RATE_APP");
        });

        // Set listener for 'Share with friends' button
        buttonShareFriends.setOnClickListener(v -> AppUtils.Companion.shareApp(this));

        // Set listener for 'Contact Developer' button
        buttonContact.setOnClickListener(v -> AppUtils.Companion.sendSupportEmail(this));

        // Set listener for 'Privacy' button
        buttonPrivacy.setOnClickListener(v -> {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://docs.example/privacy/privacy_policy.pdf"));
            startActivity(browserIntent);
        });

        // Set listener for 'Backup and Restore' button
        buttonBackupRestore.setOnClickListener(v -> {
            // Verify if READ and WRITE permissions is granted
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) + ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                // Let the user pick the account used for backup and restore
                Intent intent = AccountPicker.newChooseAccountIntent(null, null, null, true, null, null, null, null);
                // Both storage checks must be granted (0 + 0). Any denial makes the sum negative
                // and leads to the permission request instead.
                startActivityForResult(intent, 11);
            } else {
                // If permission not granted, then request authorization
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, backupRequestCode);
            }
        });
    }

    private void setupViews() {
        layoutSync = findViewById(R.id.item_sync);

        checkBoxSync = layoutSync.findViewById(R.id.checkbox_item);
        LinearLayout layoutNotification = findViewById(R.id.item_notification);
        buttonShareFriends = findViewById(R.id.tx_share_friends);
        layoutDarkMode = findViewById(R.id.item_darkmode);

        checkBoxDarkMode = layoutDarkMode.findViewById(R.id.checkbox_item_darkmode);
        buttonRate = findViewById(R.id.tx_rate);
        buttonBackupRestore = findViewById(R.id.tx_backup_restore);
        buttonPrivacy = findViewById(R.id.tx_privacy);
        buttonContact = findViewById(R.id.tx_contact_developer);
        textVersion = findViewById(R.id.tx_version);
        // If the package lookup fails, the version text keeps whatever the layout defines.
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String versionName = packageInfo.versionName;
            textVersion.setText(versionName);
        } catch (PackageManager.NameNotFoundException exception) {
            exception.printStackTrace();
        }
    }

    private void setToolBar() {
        // The support action bar exists only after setSupportActionBar, so it must be called
        // before the getSupportActionBar calls.
        toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayShowTitleEnabled(false);
        }
        ActionBar supportActionBar2 = getSupportActionBar();
        if (supportActionBar2 != null) {
            supportActionBar2.setDisplayHomeAsUpEnabled(true);
        }
        ActionBar supportActionBar3 = getSupportActionBar();
        if (supportActionBar3 == null) {
            return;
        }
        supportActionBar3.setDisplayShowHomeEnabled(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // grantResults can be empty, so its length is checked before indexing. Only index 0 is
        // tested, which is WRITE_EXTERNAL_STORAGE in the request array. Only the backup request is
        // acted on. A calendar grant leaves the sync box unchecked until the row is tapped again.
        if (!(grantResults.length == 0) && grantResults[0] == PackageManager.PERMISSION_GRANTED && requestCode == backupRequestCode) {
            // Let the user pick the account used for backup and restore
            Intent intent = AccountPicker.newChooseAccountIntent(null, null, null, true, null, null, null, null);
            startActivityForResult(intent, 11);
        }
    }
}
