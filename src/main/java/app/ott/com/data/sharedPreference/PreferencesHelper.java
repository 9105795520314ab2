/*
 * Reads and writes the app's settings and the signed-in user's credentials in one private
 * SharedPreferences file. Each setter uses apply, which updates the in-memory values at once and
 * writes to disk in the background. A get right after a set therefore sees the new value. Getters
 * return a default when a key was never set.
 */
package app.ott.com.data.sharedPreference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings and the signed-in user, kept in SharedPreferences.
 */
public class PreferencesHelper {

    private static final String PREFS_NAME = "ott_prefs";
    private static final String PASS_LOCK = "pass_lock";
    private static final String USER_NAME = "user_name";
    private static final String PASSWORD = "password";
    private static final String URL = "url";
    private static final String EXPIRATION_DATE = "expiration_date";
    private static final String REBOOT = "reboot";
    private static final String SCALE_MODE = "scale_mode";
    private static final String VIEW_MODE = "view_mode";
    private static final String CHANNEL_ID = "channel_id";
    private static final String PLAYER_TYPE = "player_type";

    /**
     * Static and assigned by the constructor, so getPlayerType and setPlayerType work only after
     * an instance exists; ZalApp.onCreate makes one.
     */
    private static SharedPreferences preferences;

    public PreferencesHelper(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getPassLock() {
        // null until a pass lock is set.
        return preferences.getString(PASS_LOCK, null);
    }

    public void setPassLock(String passLock) {
        preferences.edit().putString(PASS_LOCK, passLock).apply();
    }

    /**
     * null until a login stores it; PortalClient reads the url, the user name and the password for
     * every request.
     */
    public String getUserName() {
        return preferences.getString(USER_NAME, null);
    }

    public void setUserName(String userName) {
        preferences.edit().putString(USER_NAME, userName).apply();
    }

    public String getPassword() {
        return preferences.getString(PASSWORD, null);
    }

    public void setPassword(String password) {
        preferences.edit().putString(PASSWORD, password).apply();
    }

    public String getUrl() {
        return preferences.getString(URL, null);
    }

    public void setUrl(String url) {
        preferences.edit().putString(URL, url).apply();
    }

    /**
     * Epoch seconds as a string, or null when the portal gave none.
     */
    public String getExpirationDate() {
        return preferences.getString(EXPIRATION_DATE, null);
    }

    public void setExpirationDate(String expirationDate) {
        preferences.edit().putString(EXPIRATION_DATE, expirationDate).apply();
    }

    public int getReboot() {
        return preferences.getInt(REBOOT, 0);
    }

    public void setReboot(int reboot) {
        preferences.edit().putInt(REBOOT, reboot).apply();
    }

    public String getScaleMode() {
        return preferences.getString(SCALE_MODE, "original");
    }

    public void setScaleMode(String scaleMode) {
        preferences.edit().putString(SCALE_MODE, scaleMode).apply();
    }

    public String getViewMode() {
        return preferences.getString(VIEW_MODE, "list");
    }

    public void setViewMode(String viewMode) {
        preferences.edit().putString(VIEW_MODE, viewMode).apply();
    }

    /**
     * The last played channel's position in the full channel list, or -1.
     */
    public int getChannelId() {
        return preferences.getInt(CHANNEL_ID, -1);
    }

    public void setChannelId(int channelId) {
        preferences.edit().putInt(CHANNEL_ID, channelId).apply();
    }

    /**
     * 1 plays through VLC, 2 through ExoPlayer.
     */
    public static int getPlayerType() {
        // Static, so it can be read without the helper instance; it is 1 (VLC) when never set.
        return preferences.getInt(PLAYER_TYPE, 1);
    }

    public static void setPlayerType(int playerType) {
        preferences.edit().putInt(PLAYER_TYPE, playerType).apply();
    }

    public void clear() {
        // Removes every key, player type and pass lock included, so each getter falls back to its
        // default: no user, scale mode original, view mode list and channel -1.
        preferences.edit().clear().apply();
    }
}
