/*
 * Checks the VOD screens under Robolectric against the signed-in test portal: choosing a movie or
 * an episode, which player activity the intent names, the URL it carries, and going back from
 * episodes to series. list waits until the list's first row shows an expected title, which is also
 * how the tests notice the list switching between series and episodes. The player type, 1 for
 * PlayerActivity and 2 for ExoPlayerActivity, is set before each screen starts.
 */
package app.ott.com.ui.vod;

import static app.ott.com.TestSupport.row;
import static app.ott.com.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ott.com.R;
import app.ott.com.TestSupport;
import app.ott.com.data.sharedPreference.PreferencesHelper;
import app.ott.com.ui.vod.movies.MoviesActivity;
import app.ott.com.ui.vod.series.SeriesActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VodTest {

    /**
     * Base of the expected VOD URLs. A movie or series path, the credentials, the stream id and
     * the file extension follow it.
     */
    private static final String PORTAL = "http://127.0.0.1:8089/";

    @Before
    public void setUp() {
        TestSupport.signIn();
    }

    /**
     * Rows are TextViews. The wait needs a non-empty adapter and the expected first title, since a
     * list that is being replaced may still show the old rows. SeriesActivity is passed here too,
     * as it is a MoviesActivity.
     */
    private static RecyclerView list(MoviesActivity activity, String firstName) {
        RecyclerView list = activity.findViewById(R.id.rv_vod);
        waitFor(firstName, () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0
                && firstName.equals(((TextView) row(list, 0)).getText().toString()));
        return list;
    }

    /**
     * The started intent is only read from the shadow, so no player runs until a test builds one
     * with that intent.
     */
    private static Intent pick(MoviesActivity activity, RecyclerView list, int position) {
        row(list, position).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void movieOpensInTheVlcPlayerWhenItIsChosen() {
        PreferencesHelper.setPlayerType(1);
        MoviesActivity movies = Robolectric.buildActivity(MoviesActivity.class).setup().get();
        // Row 0 opens PlayerActivity, which is then built with the intent and plays the .mp4 URL
        // at once.
        Intent intent = pick(movies, list(movies, "The Long Road"), 0);

        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        assertEquals(PORTAL + "movie/demo/demo1234/501.mp4", player.getMediaPlayer().getMedia().getUri().toString());
        assertTrue(player.getMediaPlayer().isPlaying());
    }

    @Test
    public void movieOpensInExoPlayerWhenItIsChosenWhichClosesAtTheEnd() {
        PreferencesHelper.setPlayerType(2);
        MoviesActivity movies = Robolectric.buildActivity(MoviesActivity.class).setup().get();
        Intent intent = pick(movies, list(movies, "The Long Road"), 1);

        assertEquals(ExoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(PORTAL + "movie/demo/demo1234/502.mkv", intent.getStringExtra("url"));
        // The ExoPlayer activity finishes itself when the movie ends, and its loading view is
        // hidden by then.
        ExoPlayerActivity player = Robolectric.buildActivity(ExoPlayerActivity.class, intent).setup().get();
        waitFor("the end of the movie", player::isFinishing);
        assertEquals(View.GONE, player.findViewById(R.id.loadingView).getVisibility());
    }

    @Test
    public void seriesListsItsEpisodesAndBackReturnsToTheSeries() {
        PreferencesHelper.setPlayerType(1);
        SeriesActivity series = Robolectric.buildActivity(SeriesActivity.class).setup().get();
        RecyclerView list = list(series, "Harbour Town");
        // Opening a series swaps the list for its episodes, starting at S01E01. Row 1 is then the
        // second episode, stream 7012.
        row(list, 0).performClick();
        list(series, "Harbour Town S01E01");
        Intent intent = pick(series, list, 1);

        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(PORTAL + "series/demo/demo1234/7012.mp4", intent.getStringExtra("url"));
        // Back from the episodes shows the series list again instead of closing the activity.
        series.onBackPressed();
        list(series, "Harbour Town");
        assertFalse(series.isFinishing());
    }

    @Test
    public void vodPlayerBindsItsViews() {
        // Only checks that the bound view fields are set after setup.
        VodZalPlayer vod = Robolectric.buildActivity(VodZalPlayer.class).setup().get();
        assertNotNull(vod.playerView);
        assertNotNull(vod.movieVodImage);
        assertNotNull(vod.contentOfSeries);
    }
}
