// Local stand-in for Firebase Storage's UploadTask (see FirebaseStorage).
package com.google.firebase.storage;

public class UploadTask extends StorageTask<UploadTask.TaskSnapshot> {

    UploadTask(Work work) {
        super(work);
    }

    @Override
    TaskSnapshot snapshot() {
        return new TaskSnapshot();
    }

    /**
     * Empty, unlike Firebase's snapshot with upload details.
     */
    public class TaskSnapshot {
    }
}
