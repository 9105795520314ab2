/*
 * Stand-in for a Firebase Storage reference: asks the backend for a file's size and downloads it.
 */
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class StorageReference {

    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    /**
     * Unlike Firebase, which rejects an empty child name, this stub accepts any name and joins it
     * with a slash.
     */
    public StorageReference child(String name) {
        return new StorageReference(path.isEmpty() ? name : path + "/" + name);
    }

    String url() {
        return FirebaseStorage.backend() + "/storage/" + path;
    }

    public Task<StorageMetadata> getMetadata() {
        return new Task<>(() -> {
            try (Reader reader = new InputStreamReader(new URL(url() + "?alt=metadata").openStream(),
                    StandardCharsets.UTF_8)) {
                JsonObject metadata = new Gson().fromJson(reader, JsonObject.class);
                return new StorageMetadata(metadata.get("size").getAsLong());
            }
        });
    }

    public FileDownloadTask getFile(File destination) {
        return new FileDownloadTask(this, destination);
    }
}
