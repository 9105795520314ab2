package app.ott.com.service;

import app.ott.com.ZalApp;

import java.io.File;

/**
 * Where a downloaded update of the app is kept.
 */
public class UpdateUtility {

    private static final String UPDATE_FILE_NAME = "ott-app-update.apk";

    /**
     * The file for an update of sizeBytes in the app's external files, or null when the storage
     * is missing or has less free space than that.
     */
    public static File getUpdateFile(long sizeBytes) {
        File dir = ZalApp.getInstance().getExternalFilesDir(null);
        if (dir == null || dir.getUsableSpace() < sizeBytes) {
            return null;
        }
        return new File(dir, UPDATE_FILE_NAME);
    }
}
