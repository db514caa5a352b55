/*
 * Reaches the activity through the shm listener's RestoreDownloadListener to show the error toast.
 * On this path RestoreCompleteListener does not run, so nothing is copied over the local database.
 */
package com.eldevan.simtask.view.activities;

import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;

// Shows an error message when the wal file download failed
final class RestoreFailureListener implements OnFailureListener {

    final ShmDownloadListener shmListener;

    RestoreFailureListener(ShmDownloadListener shmListener) {
        this.shmListener = shmListener;
    }

    @Override
    public final void onFailure(Exception it) {
        Toast.makeText(shmListener.restoreListener.activity.getBaseContext(), "Error ocurred.", Toast.LENGTH_SHORT).show();
    }
}
