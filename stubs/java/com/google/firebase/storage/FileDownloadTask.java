/*
 * Stand-in for Firebase Storage's download task: writes the file into the destination and tells
 * the progress listeners, on the main thread, how many bytes have arrived of how many.
 */
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FileDownloadTask extends Task<FileDownloadTask.TaskSnapshot> {

    public interface OnProgressListener<T> {
        void onProgress(T snapshot);
    }

    public static class TaskSnapshot {
        private final long bytesTransferred;
        private final long totalByteCount;

        TaskSnapshot(long bytesTransferred, long totalByteCount) {
            this.bytesTransferred = bytesTransferred;
            this.totalByteCount = totalByteCount;
        }

        public long getBytesTransferred() {
            return bytesTransferred;
        }

        public long getTotalByteCount() {
            return totalByteCount;
        }
    }

    private final List<OnProgressListener<TaskSnapshot>> progressListeners = new CopyOnWriteArrayList<>();

    /**
     * Unlike Firebase Storage's task, this one has no pause, resume or cancel; the download starts
     * at construction.
     */
    FileDownloadTask(StorageReference reference, File destination) {
        start(() -> download(reference, destination));
    }

    private TaskSnapshot download(StorageReference reference, File destination) throws IOException {
        URLConnection connection = new URL(reference.url()).openConnection();
        long total = connection.getContentLengthLong();
        long done = 0;
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(destination)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                TaskSnapshot snapshot = new TaskSnapshot(done, total);
                mainHandler.post(() -> {
                    for (OnProgressListener<TaskSnapshot> listener : progressListeners) {
                        listener.onProgress(snapshot);
                    }
                });
            }
        }
        if (total >= 0 && done != total) {
            // Failures here are IOExceptions, whereas Firebase Storage reports a StorageException.
            throw new IOException("Download ended after " + done + " of " + total + " bytes");
        }
        return new TaskSnapshot(done, total);
    }

    public FileDownloadTask addOnProgressListener(OnProgressListener<TaskSnapshot> listener) {
        progressListeners.add(listener);
        return this;
    }
}
