// Local stand-in for Firebase Storage's StorageTask (see FirebaseStorage): the copy runs when the
// task is created; listeners are called on the main looper with its outcome, also when they are
// added after it finished.
package com.google.firebase.storage;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

public abstract class StorageTask<ResultT> {

    interface Work {
        void run() throws Exception;
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Exception exception;

    StorageTask(Work work) {
        try {
            // Runs on the caller's thread; Firebase transfers in the background.
            work.run();
        } catch (Exception e) {
            exception = e;
        }
    }

    abstract ResultT snapshot();

    public StorageTask<ResultT> addOnSuccessListener(OnSuccessListener<? super ResultT> listener) {
        if (exception == null) {
            handler.post(() -> listener.onSuccess(snapshot()));
        }
        return this;
    }

    public StorageTask<ResultT> addOnFailureListener(OnFailureListener listener) {
        if (exception != null) {
            handler.post(() -> listener.onFailure(exception));
        }
        return this;
    }
}
