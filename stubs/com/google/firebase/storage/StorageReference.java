// Local stand-in for Firebase Storage's StorageReference (see FirebaseStorage): a path in the local
// storage folder.
package com.google.firebase.storage;

import android.net.Uri;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class StorageReference {

    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String pathString) {
        return new StorageReference(path.isEmpty() ? pathString : path + "/" + pathString);
    }

    // Stores a copy of the local file at this path
    public UploadTask putFile(Uri uri) {
        // Reads only file paths; Firebase also uploads content URIs.
        return new UploadTask(() -> copy(new File(uri.getPath()), storedFile()));
    }

    // Copies the file stored at this path to the local file
    public FileDownloadTask getFile(File destinationFile) {
        return new FileDownloadTask(() -> copy(storedFile(), destinationFile));
    }

    private File storedFile() {
        return new File(FirebaseStorage.rootDir(), path);
    }

    private static void copy(File from, File to) throws Exception {
        File parent = to.getAbsoluteFile().getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
