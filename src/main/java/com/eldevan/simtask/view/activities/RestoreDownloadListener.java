/*
 * Second step of the restore started in PreferencesActivity.restoreDatabase. Once the main
 * database file has downloaded, it starts the shm download and passes itself to
 * ShmDownloadListener. Its fields carry every reference, file and path that the later steps use,
 * so it is the shared state holder for the whole chain.
 */
package com.eldevan.simtask.view.activities;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.StorageReference;

import java.io.File;

// Called when the database file was downloaded; continues with the shm file
final class RestoreDownloadListener<TResult> implements OnSuccessListener<FileDownloadTask.TaskSnapshot> {
    final PreferencesActivity activity;
    final StorageReference dbShmRef;
    final File shmFile;
    final StorageReference dbWalRef;
    final File walFile;
    final String dbBackupPath;
    final File dbFile;

    RestoreDownloadListener(PreferencesActivity activity, StorageReference dbShmRef, File shmFile, StorageReference dbWalRef, File walFile, String dbBackupPath, File dbFile) {
        this.activity = activity;
        this.dbShmRef = dbShmRef;
        this.shmFile = shmFile;
        this.dbWalRef = dbWalRef;
        this.walFile = walFile;
        this.dbBackupPath = dbBackupPath;
        this.dbFile = dbFile;
    }

    @Override
    public final void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
        // Passing this listener lets the later steps read the wal reference, the wal file and the
        // paths kept here.
        this.dbShmRef.getFile(this.shmFile).addOnSuccessListener(new ShmDownloadListener<>(this));
    }
}
