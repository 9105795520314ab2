/*
 * Robolectric tests of the Choose home screen for a user whom TestSupport.signIn has stored in the
 * preferences. Each test builds the activity, waits until its category list shows three rows, then
 * clicks views and checks the result in the shown dialog, the preferences, the repository's data
 * or the next started activity. Building Choose starts LiveZalPlayer once, so tests that look for
 * a later started activity first take that intent off the queue with getNextStartedActivity. The
 * click and enter helpers open a dialog and type into its fields.
 */
package app.ott.com.ui;

import static app.ott.com.TestSupport.row;
import static app.ott.com.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.ott.com.R;
import app.ott.com.TestSupport;
import app.ott.com.ZalApp;
import app.ott.com.data.model.liveCategories.LiveCategoryModel;
import app.ott.com.data.sharedPreference.PreferencesHelper;
import app.ott.com.ui.introActivity.IntroActivity;
import app.ott.com.ui.live.LiveZalPlayer;
import app.ott.com.ui.login.Login;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Instant;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class ChooseTest {

    /**
     * Preferences of the signed-in user, set fresh in setUp; tests write the expiry through it and
     * read the stored lock code back.
     */
    private PreferencesHelper helper;

    @Before
    public void setUp() {
        helper = TestSupport.signIn();
    }

    /** Lets ButterKnife's click debouncer turn itself on again before the next test. */
    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Choose start() {
        // setup() takes the activity through create, start and resume, but the category list fills
        // after that, so the wait below is needed before any row is read.
        Choose choose = Robolectric.buildActivity(Choose.class).setup().get();
        waitFor("the categories", () -> choose.rv_categoryS.getAdapter().getItemCount() == 3);
        return choose;
    }

    /**
     * Idling the main looper runs the work the click posted, so the dialog it opens is showing
     * when the latest dialog is read; if the click opened none, an earlier dialog or null comes
     * back.
     */
    private static Dialog click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Fails with a ClassCastException if the id names a view that is not an EditText.
     */
    private static void enter(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    @Test
    public void opensTheLivePlayerOnceAndShowsTheExpiry() {
        TimeZone zone = TimeZone.getDefault();
        // A fixed zone keeps the shown date the same on any machine: 20:30 UTC is 22:30 at
        // GMT+02:00, still 2026-12-17, whereas at GMT+04:00 it would be 00:30 on the 18th.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"));
        try {
            // The expiry is stored as epoch seconds in a string.
            helper.setExpirationDate(String.valueOf(Instant.parse("2026-12-17T20:30:00Z").getEpochSecond()));
            Choose choose = start();
            assertEquals(LiveZalPlayer.class.getName(),
                    shadowOf(choose).getNextStartedActivity().getComponent().getClassName());
            // A second read that gives null shows the player was started only once.
            assertNull(shadowOf(choose).getNextStartedActivity());
            assertEquals("2026-12-17", choose.tv_expireDate.getText().toString());

            // The help view shows the same expiry date in its own field.
            choose.tv_help.performClick();
            assertEquals("2026-12-17", choose.tv_Date.getText().toString());
        } finally {
            // Restoring the zone in finally keeps later tests on the machine's zone even when an
            // assertion fails.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void stopAndRecreateKeepEveryCategoryAndDoNotReopenThePlayer() {
        ActivityController<Choose> controller = Robolectric.buildActivity(Choose.class).setup();
        waitFor("the categories", () -> controller.get().rv_categoryS.getAdapter().getItemCount() == 3);
        // Drops the player start that building the activity queued, so the final check sees only
        // starts caused by the lifecycle steps.
        shadowOf(controller.get()).getNextStartedActivity();

        controller.pause().saveInstanceState(new Bundle()).stop().restart().start().resume();
        // recreate() destroys this instance and builds a new one from its saved state;
        // controller.get() returns the new instance from here on.
        controller.recreate();
        // Runs the posted work so the recreated list has filled before its rows are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, controller.get().rv_categoryS.getAdapter().getItemCount());
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void lockCodeOpensTheCategoriesWhoseRowsToggleTheirLock() {
        Choose choose = start();
        Dialog dialog = click(choose.tv_lock_category);
        // 1111 is not the stored code, which is 0000 as the change-code test reads from the
        // preferences, so the field shows an error and the category menu stays hidden.
        enter(dialog, R.id.et_pass, "1111");
        dialog.findViewById(R.id.tv_ok).performClick();
        assertEquals("wrong password", ((EditText) dialog.findViewById(R.id.et_pass)).getError().toString());
        assertEquals(View.GONE, choose.categoryLayoutMenu.getVisibility());

        enter(dialog, R.id.et_pass, "0000");
        dialog.findViewById(R.id.tv_ok).performClick();
        assertEquals(View.VISIBLE, choose.categoryLayoutMenu.getVisibility());
        // Row 1 of the list is Sports, which the repository holds at index 3.
        View sports = row(choose.rv_categoryS, 1);
        assertEquals("Sports", ((TextView) sports.findViewById(R.id.tv_category_name)).getText().toString());

        // A click on a row flips the category's lock flag in the repository at once, from 0 to 1
        // here; the lock mark on the row appears later, hence the wait.
        sports.performClick();
        LiveCategoryModel stored = ZalApp.getRepository().getCategories().get(3);
        assertEquals(1, stored.getIsLocked());
        waitFor("the lock mark", () -> row(choose.rv_categoryS, 1)
                .findViewById(R.id.tv_category_lock).getVisibility() == View.VISIBLE);

        // A second click flips the flag back to 0.
        row(choose.rv_categoryS, 1).performClick();
        assertEquals(0, ZalApp.getRepository().getCategories().get(3).getIsLocked());
    }

    @Test
    public void newLockCodeNeedsFourCharactersAndTheConfirmation() {
        Choose choose = start();
        Dialog dialog = click(choose.findViewById(R.id.tv_changePass));
        enter(dialog, R.id.et_pass, "0000");
        // 123 is one character short of the four required, so the error lands on the new-code
        // field and the stored code stays 0000.
        enter(dialog, R.id.et_new_pass, "123");
        enter(dialog, R.id.et_confirm_pass, "123");
        dialog.findViewById(R.id.tv_ok).performClick();
        assertEquals("The new password must be at least four letters",
                ((EditText) dialog.findViewById(R.id.et_new_pass)).getError().toString());
        assertEquals("0000", helper.getPassLock());

        // Now long enough, but the confirmation still holds 123, so the mismatch error lands on
        // the confirmation field; the same dialog stays open for each failed attempt.
        enter(dialog, R.id.et_new_pass, "1234");
        dialog.findViewById(R.id.tv_ok).performClick();
        assertEquals("The password is not match",
                ((EditText) dialog.findViewById(R.id.et_confirm_pass)).getError().toString());

        // With both fields matching, the new code is stored and the dialog is dismissed.
        enter(dialog, R.id.et_confirm_pass, "1234");
        dialog.findViewById(R.id.tv_ok).performClick();
        assertEquals("1234", helper.getPassLock());
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void changePlayerStoresTheChoice() {
        Choose choose = start();
        Dialog dialog = click(choose.findViewById(R.id.tv_changePlayer));
        // The VLC mark is shown as the current choice when the dialog opens.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.img_vlc).getVisibility());
        // Choosing ExoPlayer stores player type 2 in the preferences.
        dialog.findViewById(R.id.tv_exo).performClick();
        assertEquals(2, PreferencesHelper.getPlayerType());
    }

    @Test
    public void introOpensAndLeadsBackHome() {
        Choose choose = start();
        // Drops the player start queued by building the activity, so the next read is the intro.
        shadowOf(choose).getNextStartedActivity();
        choose.findViewById(R.id.tv_showEPG).performClick();
        assertEquals(IntroActivity.class.getName(),
                shadowOf(choose).getNextStartedActivity().getComponent().getClassName());
        assertTrue(choose.isFinishing());

        // IntroActivity is built on its own, not from the intent Choose sent; its OK button leads
        // back to Choose.
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        intro.findViewById(R.id.intro_ok).performClick();
        assertEquals(Choose.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signOutClearsTheUserAndTheDatabase() {
        Choose choose = start();
        // Drops the initial player start, so the next read is the one sign-out causes.
        shadowOf(choose).getNextStartedActivity();
        choose.findViewById(R.id.tv_signOut).performClick();

        assertNull(helper.getUserName());
        assertEquals(0, DatabaseUtils.queryNumEntries(ZalApp.getRepository().getReadableDatabase(), "channels"));
        assertEquals(Login.class.getName(), shadowOf(choose).getNextStartedActivity().getComponent().getClassName());
        assertTrue(choose.isFinishing());
    }
}
