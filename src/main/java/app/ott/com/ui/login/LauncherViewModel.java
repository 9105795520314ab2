/*
 * Decides at launch whether the app should start normally or offer an update, then runs the update
 * download, and reports each step to observers of liveData. The constructor fetches remote config,
 * and when that fetch completes, checkUpdate compares the remote "versionCode" with 28. It then
 * posts a state with either showUpdateDialog or startApp set. download(), which is
 * package-private, first posts isDownloading. It then looks up the stored APK's metadata, gets a
 * local file for that size from UpdateUtility and streams into it, posting progress, success with
 * the file, or an error. Every post is a new LauncherState, so each one carries only the flags set
 * for that step.
 */
package app.ott.com.ui.login;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.ott.com.service.UpdateUtility;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;

import java.io.File;

public class LauncherViewModel extends ViewModel {

    /**
     * Package-private so the UI can observe it. setValue needs the main thread, which is where
     * Firebase Task listeners added without an executor run.
     */
    MutableLiveData<LauncherState> liveData = new MutableLiveData<>();

    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    private StorageReference mStorageRef;

    public LauncherViewModel() {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // On success the fetched values are activated before checkUpdate reads them. On failure
        // checkUpdate reads the values activated before, so the observer still gets a state.
        mFirebaseRemoteConfig.fetch(3600) // cached values expire after an hour
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        mFirebaseRemoteConfig.activateFetched();
                    }
                    checkUpdate();
                });

    }

    private void checkUpdate() {

        // Remote config returns 0 for a missing key, so an absent "versionCode" leads to the
        // startApp branch.
        long version = mFirebaseRemoteConfig.getLong("versionCode");
        Log.e("VersionOnFirebase", String.valueOf(version));
        // a newer build than this one has been published
        if (version > 28L) {
            // Example: remote 29 gives 29 > 28, so the dialog state is posted; remote 28 or less
            // goes to startApp.
            LauncherState launcherState = new LauncherState();
            launcherState.showUpdateDialog = true;
            liveData.setValue(launcherState);

        } else {
            LauncherState launcherState = new LauncherState();
            launcherState.startApp = true;
            liveData.setValue(launcherState);
        }
    }

    /**
     * Posts isDownloading before any network call, so the UI can switch to its progress view while
     * the metadata lookup is still pending.
     */
    void download() {

        LauncherState launcherState = new LauncherState();
        launcherState.isDownloading = true;
        liveData.setValue(launcherState);

        downloadUpdate();

    }


    private void downloadUpdate() {
        // Kept in a field because the metadata listener later calls getFile on the same reference.
        mStorageRef = FirebaseStorage.getInstance().getReference().child("ott-app-update.apk");
        mStorageRef.getMetadata().addOnCompleteListener(task -> {
            Log.e("viewModel2", "Ok");
            // A failed lookup has no result; the failure listener below reports it.
            StorageMetadata metadata = task.isSuccessful() ? task.getResult() : null;
            if (metadata != null) {
                // The remote size is passed in, and getFile runs only when UpdateUtility returns a
                // file.
                File file = UpdateUtility.getUpdateFile(metadata.getSizeBytes());
                if (file != null)
                    mStorageRef.getFile(file)
                            .addOnProgressListener(taskSnapshot -> {
                                // Example: 2,500,000 of 10,000,000 bytes gives 25.0, which
                                // truncates to 25. Results below 1 percent truncate to 0 and are
                                // not posted.
                                double progress = (double) taskSnapshot.getBytesTransferred() /
                                        taskSnapshot.getTotalByteCount() * 100.0;

                                int currentProgress = (int) progress;

                                if (currentProgress > 0) {
                                    LauncherState launcherState = new LauncherState();
                                    launcherState.isDownloading = true;
                                    launcherState.progress = currentProgress;
                                    liveData.setValue(launcherState);
                                }

                            })
                            .addOnSuccessListener(taskSnapshot -> {
                                Log.i("Update Progress: ", "success");
                                Log.i("Update Progress: ", file.getAbsolutePath());
                                LauncherState launcherState = new LauncherState();
                                launcherState.onSuccess = true;
                                // The success state carries the written file.
                                launcherState.updateFile = file;
                                liveData.setValue(launcherState);
                            })
                            .addOnFailureListener(exception -> {
                                Log.i("Update Progress: ", "error");
                                LauncherState launcherState = new LauncherState();
                                launcherState.onError = true;
                                // The download error state keeps the file reference, unlike the
                                // metadata error below.
                                launcherState.updateFile = file;
                                liveData.setValue(launcherState);
                            });
            }
        }).addOnFailureListener(e -> {
            // Fires when the metadata lookup fails, so no file exists yet and only onError is set.
            Log.e("viewModel2", e.getMessage());
            LauncherState launcherState = new LauncherState();
            launcherState.onError = true;
            liveData.setValue(launcherState);
        });
    }

}
