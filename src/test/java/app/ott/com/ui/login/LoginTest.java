/*
 * Drives the Login activity under Robolectric against the test server: the login form, saved
 * sign-ins and the update flow that the remote config's versionCode triggers. setUp empties
 * FileProvider's static root cache and resets the remote versionCode to 28. Update tests raise it
 * to 29, answer the update dialog, and wait for the installer intent or the retry button. Two
 * tests point the firebase.backend system property at a missing path so lookups fail, and restore
 * it in finally so later tests get the usual backend.
 */
package app.ott.com.ui.login;

import static app.ott.com.TestSupport.PASSWORD;
import static app.ott.com.TestSupport.USER;
import static app.ott.com.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.lifecycle.ViewModelProviders;

import app.ott.com.TestSupport;
import app.ott.com.ZalApp;
import app.ott.com.data.sharedPreference.PreferencesHelper;
import app.ott.com.service.UpdateUtility;
import app.ott.com.ui.Choose;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private StubServer server;

    @Before
    public void setUp() throws ReflectiveOperationException {
        // FileProvider keeps the roots of the first test's storage in a static cache.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // sCache is private, so reflection has to open it before its map can be cleared.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        server = TestSupport.server();
        // 28 is the baseline every test starts from, so a 29 set by an update test does not carry
        // into the next test.
        setRemoteVersion(28);
    }

    /** Lets ButterKnife's click debouncer turn itself on again before the next test. */
    @After
    public void tearDown() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private void setRemoteVersion(int versionCode) {
        // Edits the JSON the test server returns as remote config, so the next fetch sees the new
        // version.
        server.data.getAsJsonObject("remote_config").addProperty("versionCode", versionCode);
    }

    private Login startLogin() {
        return Robolectric.buildActivity(Login.class).setup().get();
    }

    private Login loginForm() {
        Login login = startLogin();
        // The form is shown asynchronously after start, so the fields are used only once it is
        // visible.
        waitFor("the login form", () -> login.loginUserLayout.getVisibility() == View.VISIBLE);
        return login;
    }

    @Test
    public void goodCredentialsAreSavedAndOpenTheHomeScreen() {
        Login login = loginForm();
        login.ed_userName.setText(USER);
        login.ed_Password.setText(PASSWORD);
        login.tv_Login_user.performClick();

        // Login finishes asynchronously after the portal answers, and Choose must be the activity
        // it started.
        waitFor("login to finish", login::isFinishing);
        assertEquals(Choose.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        PreferencesHelper helper = ZalApp.getPreferencesHelper();
        assertEquals(USER, helper.getUserName());
        assertEquals(PASSWORD, helper.getPassword());
        // Besides the credentials, the portal URL and the expiry from the answer are saved.
        assertEquals("http://127.0.0.1:8089", helper.getUrl());
        assertEquals("1893456000", helper.getExpirationDate());
    }

    @Test
    public void wrongPasswordShowsTheFormAgainWithAnError() {
        Login login = loginForm();
        login.ed_userName.setText(USER);
        login.ed_Password.setText("wrong");
        login.tv_Login_user.performClick();

        // The error and the returning form are awaited together, since both appear only after the
        // portal refuses.
        waitFor("the form again", () -> login.loginUserLayout.getVisibility() == View.VISIBLE
                && login.ed_Password.getError() != null);
        assertEquals("Wrong user name or password", login.ed_Password.getError().toString());
        // A refused login saves nothing and opens no screen.
        assertNull(ZalApp.getPreferencesHelper().getUserName());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emptyFieldsAreRefusedWithoutARequest() {
        Login login = loginForm();
        // An empty user name is refused at once, with no wait, and the form stays visible.
        login.tv_Login_user.performClick();
        assertNotNull(login.ed_userName.getError());
        assertEquals(View.VISIBLE, login.loginUserLayout.getVisibility());

        // Idling lets the click debouncer accept clicks again, so the second performClick is not
        // ignored.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        login.ed_userName.setText(USER);
        login.tv_Login_user.performClick();
        assertNotNull(login.ed_Password.getError());
        // The loading view stays hidden, which shows that no request was sent for a missing
        // password.
        assertEquals(View.GONE, login.loginLoadingView.getVisibility());
    }

    @Test
    public void savedUserGoesStraightToTheHomeScreen() {
        // A saved user skips the form, and Login finishes straight into Choose.
        TestSupport.signIn();
        Login login = startLogin();
        waitFor("login to finish", login::isFinishing);
        assertEquals(Choose.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newerVersionIsOfferedDownloadedWithProgressAndInstalled() {
        setRemoteVersion(29);
        Login login = startLogin();
        List<Integer> progress = new ArrayList<>();
        // observeForever needs no lifecycle owner. It records each progress value reported while
        // downloading, so the first and last values can be checked.
        ViewModelProviders.of(login).get(LauncherViewModel.class).liveData.observeForever(state -> {
            if (state.isDownloading) progress.add(state.progress);
        });

        clickUpdateDialogOk(login);
        waitFor("the installer", () -> shadowOf(login).peekNextStartedActivity() != null);

        Intent install = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // getUpdateFile(0) is where the download is written, and the test server's update is
        // 300000 bytes.
        assertEquals(300000, UpdateUtility.getUpdateFile(0).length());
        assertEquals(Integer.valueOf(0), progress.get(0));
        assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));
        assertEquals("100%", login.progressText.getText().toString());
    }

    @Test
    public void failedDownloadRemovesThePartAndRetryDownloadsAgain() {
        setRemoteVersion(29);
        // A directory at the update file's path makes writing the download fail.
        File blocked = UpdateUtility.getUpdateFile(0);
        assertTrue(blocked.mkdirs());
        Login login = startLogin();

        clickUpdateDialogOk(login);
        waitFor("the retry button", () -> login.tv_reTray.getVisibility() == View.VISIBLE);
        // The failure deletes whatever is at the path, directory included, so a retry can write
        // the file.
        assertTrue(!blocked.exists());

        login.tv_reTray.performClick();
        // Retry hides its button at once and starts the download again.
        assertEquals(View.GONE, login.tv_reTray.getVisibility());
        waitFor("the installer", () -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(300000, blocked.length());
    }

    @Test
    public void failedMetadataLookupOffersRetry() {
        setRemoteVersion(29);
        Login login = startLogin();
        // Waiting for the dialog first lets the remote config fetch finish on the working backend,
        // so only the later metadata lookup meets the missing one.
        waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        String backend = useBackend("http://127.0.0.1:8089/missing");
        try {
            clickUpdateDialogOk(login);
            waitFor("the retry button", () -> login.tv_reTray.getVisibility() == View.VISIBLE);
        } finally {
            // Restored before the retry, so the retry can reach the installer.
            useBackend(backend);
        }
        login.tv_reTray.performClick();
        waitFor("the installer", () -> shadowOf(login).peekNextStartedActivity() != null);
    }

    @Test
    public void remoteConfigThatCannotBeFetchedStillShowsTheLoginForm() {
        // The first start uses the working backend. The second must still show the form even
        // though its remote config fetch fails.
        loginForm();
        String backend = useBackend("http://127.0.0.1:8089/missing");
        try {
            loginForm();
        } finally {
            useBackend(backend);
        }
    }

    /** Points the Firebase stand-ins at another backend and returns the one before. */
    private static String useBackend(String backend) {
        String before = System.getProperty("firebase.backend");
        // A null value, as returned when the property was unset, clears it again, so restoring
        // leaves no property behind.
        if (backend == null) System.clearProperty("firebase.backend");
        else System.setProperty("firebase.backend", backend);
        return before;
    }

    private void clickUpdateDialogOk(Login login) {
        // Waits until the dialog is showing, not only created, before clicking its positive
        // button.
        waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
