package app.ott.com;

import android.app.Application;
import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Environment;
import android.util.Log;

import app.ott.com.data.LiveRepository;
import app.ott.com.data.sharedPreference.PreferencesHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

/**
 * The application. It owns the one PreferencesHelper and the one LiveRepository of the process,
 * and answers the device and storage questions the screens ask.
 */
public class ZalApp extends Application {

    private static ZalApp instance;
    private static PreferencesHelper preferencesHelper;
    private static LiveRepository repository;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        preferencesHelper = new PreferencesHelper(this);
        repository = new LiveRepository(this);
    }

    public static ZalApp getInstance() {
        return instance;
    }

    public static PreferencesHelper getPreferencesHelper() {
        return preferencesHelper;
    }

    public static LiveRepository getRepository() {
        return repository;
    }

    /**
     * 1 on a TV, 2 on a large screen (smallest width 600dp or more), 0 on a phone.
     */
    public static int getDeviceType(Context context) {
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        if (uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
            return 1;
        }
        if (context.getResources().getConfiguration().smallestScreenWidthDp >= 600) {
            return 2;
        }
        return 0;
    }

    public static boolean isExternalStorageWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isStorageSizeAvailable() {
        return getAvailableSize() > 0;
    }

    /**
     * Free bytes where recordings are saved.
     */
    public static Long getAvailableSize() {
        File dir = getRecordingsDir(instance);
        return dir == null ? 0L : dir.getUsableSpace();
    }

    public static boolean isStorageSizeSuitable(Long size) {
        return size < getAvailableSize();
    }

    /**
     * The recordings folder of the app on external storage.
     */
    public static File getRecordingsDir(Context context) {
        return context.getExternalFilesDir("recordings");
    }

    /**
     * Writes the recorded video into the recordings folder, named after the channel.
     */
    public static void saveRecordedFile(ResponseBody body, String name, Context context) {
        File file = new File(getRecordingsDir(context), name.replaceAll("[^\\w .-]", "_") + ".ts");
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            Log.e("ZalApp", "saveRecordedFile", e);
        }
    }
}
