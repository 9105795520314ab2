/*
 * Drives the LiveZalPlayer activity under Robolectric against the signed-in test portal, and
 * checks which stream plays by reading private player fields through reflection. start builds the
 * activity and waits until the first stream is set and the loading view is hidden. key then feeds
 * remote-control keys and idles the main looper, so posted work runs before assertions. The tests
 * cover resuming the saved channel index, zapping within a category, number entry, the sub-menu,
 * favorites, search, recording, the help page and the menu.
 */
package app.ott.com.ui.live;

import static app.ott.com.TestSupport.field;
import static app.ott.com.TestSupport.row;
import static app.ott.com.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ott.com.TestSupport;
import app.ott.com.ZalApp;
import app.ott.com.data.model.liveChannels.ChannelModel;
import app.ott.com.data.sharedPreference.PreferencesHelper;
import app.ott.com.ui.LiveViewModel;
import app.ott.com.ui.login.Login;

import com.google.android.exoplayer2.SimpleExoPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.videolan.libvlc.MediaPlayer;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class LiveZalPlayerTest {

    /**
     * Base for every expected stream URL: the stream id and ".ts" follow it, so News One plays
     * STREAM + "101.ts".
     */
    private static final String STREAM = "http://127.0.0.1:8089/live/demo/demo1234/";
    private PreferencesHelper helper;

    @Before
    public void setUp() {
        // Keeps the helper that signIn returns, so tests can preset or read the saved channel
        // index, view mode, credentials and expiry.
        helper = TestSupport.signIn();
    }

    /** Lets ButterKnife's click debouncer turn itself on again before the next test. */
    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs create, start and resume, then waits for both the VLC media and the hidden loading
     * view. The first channel is chosen only after the channel list loads asynchronously.
     */
    private LiveZalPlayer start() {
        LiveZalPlayer player = Robolectric.buildActivity(LiveZalPlayer.class).setup().get();
        waitFor("the first channel", () -> playing(player) != null
                && player.zalPlayerLoadingView.getVisibility() == View.GONE);
        return player;
    }

    /**
     * Reads the private VLC player by reflection and gives null while no media is set, which is
     * what ExoPlayer mode leaves behind.
     */
    private static String playing(LiveZalPlayer player) {
        MediaPlayer mediaPlayer = field(player, "mMediaPlayer");
        return mediaPlayer.getMedia() == null ? null : mediaPlayer.getMedia().getUri().toString();
    }

    /**
     * Calls onKeyDown directly instead of dispatching the event, then idles the main looper so
     * zaps and toasts posted by the handler finish before the caller asserts.
     */
    private static void key(LiveZalPlayer player, int keyCode) {
        player.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The saved index is written asynchronously, so the last check waits for 0 instead of reading
     * it once.
     */
    @Test
    public void firstStartPlaysTheFirstChannelWithItsGuideAndRemembersIt() {
        LiveZalPlayer player = start();

        assertEquals(STREAM + "101.ts", playing(player));
        assertEquals("News One", player.tv_channel_name.getText().toString());
        assertEquals("All Channels", player.tv_group_name.getText().toString());
        waitFor("the guide", () -> player.epglayout.getVisibility() == View.VISIBLE);
        assertEquals("Morning News", player.info_now_title.getText().toString());
        assertEquals("Weather", player.info_next_title.getText().toString());
        waitFor("the saved channel", () -> helper.getChannelId() == 0);
    }

    @Test
    public void nextStartResumesTheLastChannelInItsCategory() {
        // The saved value is an index into the all-channels list. 3 is Football TV (News One 0,
        // World News 1, Sport Live 2, Football TV 3), stream 202, which is second in Sports, so
        // currentChannelIndex becomes 1 and the saved index stays 3.
        helper.setChannelId(3);
        LiveZalPlayer player = start();

        assertEquals(STREAM + "202.ts", playing(player));
        assertEquals("Sports", player.tv_group_name.getText().toString());
        // The category's own list replaces the full one later than playback starts, so the check
        // waits until it holds the two Sports channels.
        waitFor("the category's channels", () -> this.<List<ChannelModel>>channels(player).size() == 2);
        assertEquals(1, (int) field(player, "currentChannelIndex"));
        assertEquals(3, helper.getChannelId());
    }

    @Test
    public void savedChannelBeyondTheListStartsAtTheFirstChannel() {
        // Only five channels exist, so index 9 is out of range: the player falls back to the first
        // channel and overwrites the saved index with 0.
        helper.setChannelId(9);
        LiveZalPlayer player = start();

        assertEquals(STREAM + "101.ts", playing(player));
        waitFor("the saved channel", () -> helper.getChannelId() == 0);
    }

    /**
     * Generic so callers can name the element type with an explicit type argument, as the lambdas
     * below do, without a cast at each use.
     */
    private <T> T channels(LiveZalPlayer player) {
        return field(player, "channels");
    }

    @Test
    public void exoPlayerTypePlaysTheChannelThroughExoPlayer() {
        // Player type 2 selects ExoPlayer and is a static setting. start is not used here because
        // it waits for VLC media, which this mode never sets.
        PreferencesHelper.setPlayerType(2);
        LiveZalPlayer player = Robolectric.buildActivity(LiveZalPlayer.class).setup().get();
        waitFor("the Exo player", () -> field(player, "exoPlayer") != null);

        SimpleExoPlayer exoPlayer = field(player, "exoPlayer");
        assertEquals(STREAM + "101.ts", exoPlayer.getUri().toString());
        assertTrue(exoPlayer.getPlayWhenReady());
        assertEquals(View.VISIBLE, player.playerView.getVisibility());
        // No VLC media means only ExoPlayer received the stream.
        assertNull(playing(player));
    }

    @Test
    public void exoPlayerTypeReportsAStreamItCannotRead() {
        // The channel list is fetched here while the password still matches. The wrong password
        // set next reaches the stream request that the player makes.
        new LiveViewModel().getListChannelsByCategoryId("-2");
        helper.setPassword("wrong");
        PreferencesHelper.setPlayerType(2);
        Robolectric.buildActivity(LiveZalPlayer.class).setup();

        // String.valueOf turns a missing toast into "null", so startsWith does not throw while
        // waiting.
        waitFor("the error", () -> String.valueOf(ShadowToast.getTextOfLatestToast())
                .startsWith("Something went wrong while loading this channel"));
    }

    @Test
    public void upAndDownZapWithinTheListAndStopAtItsEnds() {
        LiveZalPlayer player = start();

        // UP moves to the next channel in the list and DOWN to the previous one. At index 0, DOWN
        // keeps playing 101 and only shows the toast.
        key(player, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(STREAM + "102.ts", playing(player));
        assertEquals("World News", player.tv_channel_name.getText().toString());
        key(player, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(STREAM + "101.ts", playing(player));
        key(player, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(STREAM + "101.ts", playing(player));
        assertEquals("First Channels in Category", ShadowToast.getTextOfLatestToast());
    }

    /** Zaps with one key and reads the banner's guide once its answer is in. */
    private static String zapToGuide(LiveZalPlayer player, int keyCode) {
        // No looper idle here: the guide layout must already be hidden when onKeyDown returns, so
        // the previous channel's guide never shows beside the new name.
        player.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        assertEquals(View.INVISIBLE, player.epglayout.getVisibility());
        waitFor("the guide", () -> player.epgLoading.getVisibility() == View.GONE);
        // A channel without listings leaves the layout hidden once loading ends. Empty next fields
        // give "Match Day |  | ".
        return player.epglayout.getVisibility() != View.VISIBLE ? "no guide" : player.info_now_title.getText()
                + " | " + player.info_next_title.getText() + " | " + player.info_next_time.getText();
    }

    @Test
    public void eachZapShowsOnlyThatChannelsGuide() {
        LiveZalPlayer player = start();
        waitFor("the guide", () -> player.epglayout.getVisibility() == View.VISIBLE);

        // The path runs 101, 102, 201, then back to 102 and 101. Each answer must belong to the
        // channel just reached, so 102 shows no guide right after 201 had one, and 101 shows its
        // own guide again.
        assertEquals("no guide", zapToGuide(player, KeyEvent.KEYCODE_DPAD_UP));
        assertEquals("Match Day |  | ", zapToGuide(player, KeyEvent.KEYCODE_DPAD_UP));
        assertEquals("no guide", zapToGuide(player, KeyEvent.KEYCODE_DPAD_DOWN));
        assertEquals("Morning News | Weather | 2026-12-18 09:00:00", zapToGuide(player, KeyEvent.KEYCODE_DPAD_DOWN));
    }

    @Test
    public void upOnTheLastChannelOfItsCategoryStays() {
        // Index 4 is Cartoon Time, stream 301, the only channel in its category, so UP has nowhere
        // to go.
        helper.setChannelId(4);
        LiveZalPlayer player = start();
        waitFor("the category's channels", () -> this.<List<ChannelModel>>channels(player).size() == 1);

        key(player, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(STREAM + "301.ts", playing(player));
        assertEquals("Last Channels in Category", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void typedNumberPlaysThatChannelOrSaysItIsNotFound() {
        LiveZalPlayer player = start();

        // One digit shows in the number box. The channel switches only after the entry pause,
        // which idleFor covers by moving the looper clock three seconds without real waiting.
        key(player, KeyEvent.KEYCODE_4);
        assertEquals("4", player.tv_channel_number.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor("channel 4", () -> (STREAM + "202.ts").equals(playing(player)));
        assertEquals(View.GONE, player.channelNumView.getVisibility());

        // Two nines make 99, a number no channel has, so the player keeps stream 202 and shows the
        // toast.
        key(player, KeyEvent.KEYCODE_9);
        key(player, KeyEvent.KEYCODE_9);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor("the answer", () -> "Channel Not Found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(STREAM + "202.ts", playing(player));
    }

    @Test
    public void subMenuPickThenZapsWithinThePickedChannelsCategory() {
        LiveZalPlayer player = start();
        // Kept so it can be restored in finally, since ShadowLog.stream is static and shared with
        // later tests.
        PrintStream log = ShadowLog.stream;
        // playChannel logs "devAA2" before it takes the picked channel. A slow log there, as on a
        // busy device, lets any thread started before that line run first.
        ShadowLog.stream = new PrintStream(OutputStream.nullOutputStream()) {
            // Only println is overridden. All other output goes to the null stream and is dropped.
            @Override
            public void println(String line) {
                try {
                    if (line.contains("devAA2")) Thread.sleep(300);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        };
        try {
            // A click on the player surface opens the sub-menu. Row 2 of the all-channels list is
            // Sport Live, stream 201.
            player.playerActivity.performClick();
            assertEquals(View.VISIBLE, player.subMenu.getVisibility());
            row(player.rv_channels, 2).performClick();
            assertEquals(STREAM + "201.ts", playing(player));
            assertEquals(View.GONE, player.subMenu.getVisibility());
            // Index 0 appears once the list has been swapped for the Sports channels, which
            // happens after the pick. UP then zaps to Football TV inside Sports, not to the next
            // all-channels entry.
            waitFor("the Sports channels", () -> (int) field(player, "currentChannelIndex") == 0);
            key(player, KeyEvent.KEYCODE_DPAD_UP);
            assertEquals("Football TV", player.tv_channel_name.getText().toString());

            player.playerActivity.performClick();
            // The current adapter is kept so the wait can tell when picking a category installs a
            // new one.
            RecyclerView.Adapter<?> sports = player.rv_channels.getAdapter();
            // Category row 2 is id "1", after favorites and all channels, and it holds News One
            // and World News.
            row(player.rv_categoryS, 2).performClick();
            waitFor("the News channels", () -> player.rv_channels.getAdapter() != sports);
            // Picking reloads the category's channels as new objects. Holding the first listed
            // object lets the wait tell the reloaded list from the one already shown, and the null
            // checks skip a list that is still being filled.
            ChannelModel listed = this.<List<ChannelModel>>channels(player).get(0);
            row(player.rv_channels, 0).performClick();
            waitFor("the reload", () -> {
                Object[] reloaded = this.<List<ChannelModel>>channels(player).toArray();
                return reloaded.length == 2 && reloaded[0] != null && reloaded[0] != listed && reloaded[1] != null;
            });
            key(player, KeyEvent.KEYCODE_DPAD_UP);
            // UP from News One lands on World News, so zapping follows the picked category.
            assertEquals(STREAM + "102.ts", playing(player));
        } finally {
            ShadowLog.stream = log;
        }
    }

    @Test
    public void closingTheSubMenuChangesTheChannelListOnTheMainThreadOnly() throws InterruptedException {
        LiveZalPlayer player = start();
        // The same list object is held, so the checks see changes made to it in place.
        List<ChannelModel> channels = channels(player);
        player.playerActivity.performClick();
        // The second click closes the sub-menu, which starts reloading the current category's
        // channels.
        player.playerActivity.performClick();
        assertEquals(View.GONE, player.subMenu.getVisibility());

        // The reload thread is done by now, and its change waits for the main thread.
        Thread.sleep(500);
        // Still five: the reload's change is queued for the main thread, which has not run yet.
        assertEquals(5, channels.size());
        // Once the main thread runs, the list holds the two News channels and the adapter shows
        // the same count.
        waitFor("the News channels", () -> channels.size() == 2);
        assertEquals(2, player.rv_channels.getAdapter().getItemCount());
    }

    @Test
    public void gridModeOpensTheSubMenuWithItsCategories() {
        // Set before start, so the activity finds grid mode already saved when it builds the
        // sub-menu.
        helper.setViewMode(LiveZalPlayer.GRID);
        LiveZalPlayer player = start();
        player.playerActivity.performClick();

        assertEquals(View.VISIBLE, player.subMenu.getVisibility());
        // A span count above one shows the channel list is laid out as a grid.
        assertTrue(((GridLayoutManager) player.rv_channels.getLayoutManager()).getSpanCount() > 1);
        // Row 3 follows favorites, all channels and category "1", so it is Sports.
        assertEquals("Sports", ((TextView) row(player.rv_categoryS, 3)
                .findViewById(app.ott.com.R.id.tv_category_name)).getText().toString());
    }

    @Test
    public void longClickAddsAndRemovesAFavorite() {
        LiveZalPlayer player = start();
        player.playerActivity.performClick();

        // Row 2 of the all-channels list is Sport Live. A long click toggles its favorite state,
        // and the toast says which way.
        row(player.rv_channels, 2).performLongClick();
        assertEquals("Channel added to favorite", ShadowToast.getTextOfLatestToast());
        List<ChannelModel> favorites = player.viewModel.getListChannelsByCategoryId("-1");
        assertEquals(1, favorites.size());
        assertEquals("Sport Live", favorites.get(0).getName());
        // The favorite mark shows only once the row is rebound, so the check waits for it instead
        // of reading at once.
        waitFor("the favorite mark", () -> row(player.rv_channels, 2)
                .findViewById(app.ott.com.R.id.img_item_channel_favorite).getVisibility() == View.VISIBLE);

        row(player.rv_channels, 2).performLongClick();
        assertEquals("Channel remove from favorite", ShadowToast.getTextOfLatestToast());
        assertTrue(player.viewModel.getListChannelsByCategoryId("-1").isEmpty());
    }

    @Test
    public void removingAFavoriteInTheFavoritesListDropsItsRow() {
        LiveZalPlayer player = start();
        // Index 4 of the all-channels list is Cartoon Time. It is added through the view model,
        // not the UI, before the favorites category is opened.
        ChannelModel channel = player.viewModel.getListChannelsByCategoryId("-2").get(4);
        player.viewModel.AddChannelToFavorites(channel);
        player.playerActivity.performClick();
        // Category row 0 is the favorites list.
        row(player.rv_categoryS, 0).performClick();
        waitFor("the favorites", () -> player.rv_channels.getAdapter().getItemCount() == 1);

        row(player.rv_channels, 0).performLongClick();
        // Checked without waiting: removing a favorite while the favorites list is shown drops its
        // row at once.
        assertEquals(0, player.rv_channels.getAdapter().getItemCount());
    }

    @Test
    public void searchFindsChannelsByNameAndPlaysThePickedOne() {
        LiveZalPlayer player = start();
        player.playerActivity.performClick();
        player.searchImage.performClick();
        assertEquals(View.VISIBLE, player.searchView.getVisibility());
        // The full list used for search loads separately and must hold all five channels before
        // typing.
        waitFor("all channels", () -> player.allChannelsForSearch.size() == 5);

        // Matching ignores case, so NEWS finds News One and World News.
        player.ed_search.setText("NEWS");
        // The same RecyclerView is kept across the text changes, and only its adapter is swapped.
        RecyclerView results = player.rv_search;
        assertEquals(2, results.getAdapter().getItemCount());
        player.ed_search.setText("");
        // Empty text removes the adapter instead of listing every channel.
        assertNull(results.getAdapter());
        player.ed_search.setText("world");
        row(results, 0).performClick();

        // The pick plays World News, stream 102, and closes the search view.
        waitFor("the found channel", () -> (STREAM + "102.ts").equals(playing(player)));
        assertEquals(View.GONE, player.searchView.getVisibility());
    }

    /**
     * Sets the storage state the recorder checks and grants both storage permissions on the shadow
     * application, so the outcome depends only on storageState.
     */
    private static void allowRecording(String storageState) {
        ShadowEnvironment.setExternalStorageState(storageState);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void recordingStartsThenOneOkStopsItAndTheFileIsSavedAfterConfirmation() {
        allowRecording(Environment.MEDIA_MOUNTED);
        LiveZalPlayer player = start();

        player.findViewById(app.ott.com.R.id.record_block).performClick();
        waitFor("the recording", () -> player.chronometer.getVisibility() == View.VISIBLE);
        assertEquals("Recording started", ShadowToast.getTextOfLatestToast());

        // Counts the requests made so far, so the check at the end looks only at requests made by
        // stopping and saving.
        int requests = TestSupport.server().requests.size();
        // Down and up together make one OK press, which stops the recording and asks whether to
        // save it.
        player.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        player.onKeyUp(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        waitFor("the save question", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, player.chronometer.getVisibility());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The file is named after the playing channel, News One, inside the recordings directory.
        File saved = new File(ZalApp.getRecordingsDir(player), "News One.ts");
        waitFor("the saved file", () -> "video saved successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(65536, saved.length());
        // Stopping and saving together must send exactly one /zal/process.php request.
        assertEquals(1, TestSupport.server().requests.subList(requests, TestSupport.server().requests.size())
                .stream().filter(request -> request.startsWith("/zal/process.php")).count());
        assertEquals(View.GONE, player.chronometer.getVisibility());
    }

    @Test
    public void recordingNeedsWritableStorage() {
        // With the storage removed, recording never starts: only the toast appears and the
        // chronometer stays hidden.
        allowRecording(Environment.MEDIA_REMOVED);
        LiveZalPlayer player = start();

        player.findViewById(app.ott.com.R.id.record_block).performClick();
        assertEquals("No available external storage.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, player.chronometer.getVisibility());
    }

    @Test
    public void helpShowsTheExpiryInTheLocalZone() {
        // The default time zone is JVM-wide, so it is restored in finally for later tests.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"));
        try {
            // An expiry of zero is the epoch, 1970-01-01 00:00 UTC, which GMT+02:00 shows two
            // hours later as 02:00.
            helper.setExpirationDate("0");
            LiveZalPlayer player = start();
            player.tv_help.performClick();
            assertEquals("1970-01-01 02:00", player.tv_Date.getText().toString());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void menuOpensMoviesAndSignOutClearsEverything() {
        LiveZalPlayer player = start();
        // A long click opens the menu dialog, and idling lets it show before it is read back.
        player.playerActivity.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        menu.findViewById(app.ott.com.R.id.linearMovies).performClick();
        assertEquals(ZALHDFULLMovies.class.getName(),
                shadowOf(player).getNextStartedActivity().getComponent().getClassName());

        // Sign out clears the saved user name, opens Login and finishes the player.
        player.linearRestApp.performClick();
        assertNull(helper.getUserName());
        assertEquals(Login.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
        assertTrue(player.isFinishing());
    }
}
