/*
 * Drives the launcher from the LauncherState values of LauncherViewModel, checking the flags in a
 * fixed order: update dialog, downloading, success, error, start. A finished download goes to the
 * package installer through a FileProvider uri, while a failed one is deleted and a retry button
 * is offered that starts the download again. At start, a saved user name leads straight to the
 * home screen; otherwise the login form appears, its check runs on a worker thread, and the answer
 * is handled on the main thread by onLoginResponse.
 */
package app.ott.com.ui.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.lifecycle.ViewModelProviders;

import app.ott.com.R;
import app.ott.com.ZalApp;
import app.ott.com.data.remote.PortalClient;
import app.ott.com.data.sharedPreference.PreferencesHelper;
import app.ott.com.ui.Choose;

import butterknife.ButterKnife;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;

/**
 * The launcher. It waits for the update check, offers and downloads an update, then goes on to
 * the home screen when a user is saved, or asks for the user's name and password.
 */
public class Login extends AppCompatActivity {

    LinearLayout loginUserLayout;
    TextView ed_userName;
    TextView ed_Password;
    TextView tv_Login_user;
    ProgressBar loginLoadingView;
    TextView tv_reTray;
    TextView progressText;
    SimpleExoPlayerView playerView;
    private LauncherViewModel viewModel;
    private PreferencesHelper helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        helper = ZalApp.getPreferencesHelper();
        viewModel = ViewModelProviders.of(this).get(LauncherViewModel.class);
        // With the activity as owner, updates stop when it is destroyed, and a recreated activity
        // receives the last state again.
        viewModel.liveData.observe(this, this::onLauncherState);
    }

    private void onLauncherState(LauncherState state) {
        // Only the first set flag in this chain is handled; for example a state with both
        // showUpdateDialog and startApp shows just the dialog.
        if (state.showUpdateDialog) {
            // Not cancelable, so the dialog only closes through OK, which starts the download.
            new AlertDialog.Builder(this)
                    .setTitle("Update")
                    .setMessage("A new version of the app is available.")
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> viewModel.download())
                    .show();
        } else if (state.isDownloading) {
            tv_reTray.setVisibility(View.GONE);
            loginLoadingView.setVisibility(View.VISIBLE);
            progressText.setVisibility(View.VISIBLE);
            // A progress of 0 shows an empty text and 42 shows 42%.
            progressText.setText(state.progress > 0 ? state.progress + "%" : "");
        } else if (state.onSuccess) {
            progressText.setVisibility(View.GONE);
            // install builds a uri from this file, so the success state needs a non-null
            // updateFile.
            install(state.updateFile);
        } else if (state.onError) {
            // The partial download is removed, and the retry button takes the focus so a remote
            // can reach it at once.
            if (state.updateFile != null) state.updateFile.delete();
            loginLoadingView.setVisibility(View.GONE);
            progressText.setVisibility(View.GONE);
            tv_reTray.setVisibility(View.VISIBLE);
            tv_reTray.requestFocus();
        } else if (state.startApp) {
            // A saved user name means an earlier login was stored, so the form is skipped.
            if (helper.getUserName() != null) {
                openChoose();
            } else {
                loginLoadingView.setVisibility(View.GONE);
                loginUserLayout.setVisibility(View.VISIBLE);
                ed_userName.requestFocus();
            }
        }
    }

    private void install(File apk) {
        // The authority is the package name plus .fileprovider and has to match the provider the
        // app declares, with the file inside one of its paths.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the uri, and NEW_TASK starts it in its own task.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Retry after a failed download: hides the retry button and asks the view model to download
     * again.
     */
    void CheckUpdate() {
        tv_reTray.setVisibility(View.GONE);
        viewModel.download();
    }

    void loginClickedUser() {
        // Both fields are trimmed, so a name of only spaces counts as empty and is refused.
        String userName = ed_userName.getText().toString().trim();
        String password = ed_Password.getText().toString().trim();
        if (userName.isEmpty()) {
            ed_userName.setError("please write user name");
            return;
        }
        if (password.isEmpty()) {
            ed_Password.setError("please write password");
            return;
        }
        loginUserLayout.setVisibility(View.GONE);
        loginLoadingView.setVisibility(View.VISIBLE);
        // The portal url comes from resources, not from the user, and is saved with the
        // credentials on success.
        String url = getString(R.string.portal_url);
        new Thread(() -> {
            JsonObject userInfo;
            try {
                // Network call off the main thread; an IOException becomes null, which
                // onLoginResponse reports as an unreachable server.
                userInfo = PortalClient.login(url, userName, password);
            } catch (IOException e) {
                userInfo = null;
            }
            // Copied into an effectively final local so the posted lambda can capture it.
            JsonObject answer = userInfo;
            // Views may only be changed on the main thread, so the answer is posted back there.
            runOnUiThread(() -> onLoginResponse(answer, url, userName, password));
        }).start();
    }

    /**
     * auth 1 saves the user and opens the home screen; anything else shows the form again.
     */
    private void onLoginResponse(JsonObject userInfo, String url, String userName, String password) {
        // getAsInt reads auth as a number; any value other than 1 counts as a refusal and shows
        // the form again.
        if (userInfo != null && userInfo.has("auth") && userInfo.get("auth").getAsInt() == 1) {
            JsonElement expDate = userInfo.get("exp_date");
            helper.setUserName(userName);
            helper.setPassword(password);
            helper.setUrl(url);
            // A missing or JSON null exp_date is saved as null; any other value is saved as its
            // string form.
            helper.setExpirationDate(expDate == null || expDate.isJsonNull() ? null : expDate.getAsString());
            openChoose();
        } else {
            // null means the request failed, while a non-null answer means the server refused the
            // name or password.
            String message = userInfo == null ? "Could not reach the server" : "Wrong user name or password";
            loginLoadingView.setVisibility(View.GONE);
            loginUserLayout.setVisibility(View.VISIBLE);
            ed_Password.setError(message);
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    private void openChoose() {
        startActivity(new Intent(this, Choose.class));
        // Finishing the launcher keeps back on the home screen from returning to it.
        finish();
    }
}
