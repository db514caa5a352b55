// Local stand-in for Firebase Storage's FileDownloadTask (see FirebaseStorage).
package com.google.firebase.storage;

public class FileDownloadTask extends StorageTask<FileDownloadTask.TaskSnapshot> {

    FileDownloadTask(Work work) {
        super(work);
    }

    @Override
    TaskSnapshot snapshot() {
        return new TaskSnapshot();
    }

    /**
     * Empty, unlike Firebase's snapshot with byte counts.
     */
    public class TaskSnapshot {
    }
}
