/*
 * Finishes the restore chain after the wal download succeeds. It copies the three downloaded files
 * from the backup folder over the app's own database files, shows a toast and deletes the
 * downloaded copies. The activity, the paths and the files are reached through the
 * ShmDownloadListener, back to the RestoreDownloadListener that holds them.
 */
package com.eldevan.simtask.view.activities;

import android.widget.Toast;

import com.eldevan.simtask.executor.AppUtils;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FileDownloadTask;

// Called when all files were downloaded; copies them over the local database
final class RestoreCompleteListener<TResult>
    implements OnSuccessListener<FileDownloadTask.TaskSnapshot> {
    final ShmDownloadListener shmListener;

    RestoreCompleteListener(ShmDownloadListener shmListener) {
        this.shmListener = shmListener;
    }

    @Override
    public final void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
        try {
            // The copies run in database, shm, wal order. If any copy throws, the later copies,
            // the toast and the deletions are skipped, and the downloaded files stay in the backup
            // folder.
            AppUtils.Companion.copyFile(this.shmListener.restoreListener.dbBackupPath, this.shmListener.restoreListener.activity.getDatabasePath("tasks.db").getPath());
            AppUtils.Companion.copyFile(this.shmListener.restoreListener.dbBackupPath + "-shm", this.shmListener.restoreListener.activity.getDatabasePath("tasks.db-shm").getPath());
            AppUtils.Companion.copyFile(this.shmListener.restoreListener.dbBackupPath + "-wal", this.shmListener.restoreListener.activity.getDatabasePath("tasks.db-wal").getPath());
            Toast.makeText(this.shmListener.restoreListener.activity.getBaseContext(), "Your Backup was restored", Toast.LENGTH_SHORT).show();
            this.shmListener.restoreListener.dbFile.delete();
            this.shmListener.restoreListener.shmFile.delete();
            this.shmListener.restoreListener.walFile.delete();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
