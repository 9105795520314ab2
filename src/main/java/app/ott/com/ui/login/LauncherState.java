package app.ott.com.ui.login;

import java.io.File;

/**
 * One step of the launcher: LauncherViewModel sets the flags of that step and leaves the others
 * at their defaults.
 */
public class LauncherState {

    public boolean showUpdateDialog;
    public boolean startApp;
    public boolean isDownloading;
    public int progress;
    public boolean onSuccess;
    public boolean onError;
    public File updateFile;
}
