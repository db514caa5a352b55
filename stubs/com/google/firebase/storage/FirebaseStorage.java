// Local stand-in for the Firebase Storage cloud service (not reachable here, and its client is not
// served), written from PreferencesActivity's backup and restore. Files are kept in the folder named
// by the system property "simtask.storage.dir" (default: java.io.tmpdir + "/simtask-storage").
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {

    private static final FirebaseStorage instance = new FirebaseStorage();

    private FirebaseStorage() {
    }

    public static FirebaseStorage getInstance() {
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }

    // Folder holding the stored files, read on every use so it can be changed at run time
    static File rootDir() {
        return new File(System.getProperty("simtask.storage.dir", System.getProperty("java.io.tmpdir") + "/simtask-storage"));
    }
}
