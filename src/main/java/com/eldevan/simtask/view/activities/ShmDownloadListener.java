/*
 * Third step of the restore chain. It starts the wal download using the reference and the target
 * file stored in its RestoreDownloadListener.
 */
package com.eldevan.simtask.view.activities;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.StorageTask;

// Called when the shm file was downloaded; continues with the wal file
final class ShmDownloadListener<TResult> implements OnSuccessListener<FileDownloadTask.TaskSnapshot> {
    final RestoreDownloadListener restoreListener;

    ShmDownloadListener(RestoreDownloadListener restoreListener) {
        this.restoreListener = restoreListener;
    }

    @Override
    public final void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
        StorageTask<FileDownloadTask.TaskSnapshot> task = this.restoreListener.dbWalRef.getFile(this.restoreListener.walFile);
        // Both listeners are attached to the same task, so one of them runs. Success copies the
        // files over the database, and failure shows an error toast.
        task.addOnSuccessListener(new RestoreCompleteListener<>(this));
        task.addOnFailureListener(new RestoreFailureListener(this));
    }
}
