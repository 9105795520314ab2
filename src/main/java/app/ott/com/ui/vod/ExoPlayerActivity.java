/*
 * Plays one media URL passed in the intent in a full-screen ExoPlayer view. onCreate reads the
 * extras and builds the track-selector parameters once. play() releases any existing player and
 * builds a new player, selector and progressive source from the url. Creation and release follow
 * the API level: above M the player lives from onStart to onStop, while at M and below it lives
 * from onResume to onPause. onResume also rebuilds the player whenever none exists. The state
 * listener hides the loading spinner once playback is ready and closes the activity when the media
 * ends.
 */
package app.ott.com.ui.vod;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import app.ott.com.R;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

public class ExoPlayerActivity extends AppCompatActivity
        implements Player.EventListener {

    private static final String TAG = "OttExoPlayer";
    private PlayerView playerView;
    private String type;
    private String url;
    private DefaultTrackSelector trackSelector;
    /**
     * Built once and applied to every new track selector, so the settings survive each player
     * rebuild.
     */
    private DefaultTrackSelector.Parameters trackSelectorParameters;
    private ProgressBar loadingView;
    /**
     * Null whenever released, which onResume uses to decide whether to rebuild.
     */
    SimpleExoPlayer player;

    /**
     * Opens this player on the url. movieId is not added to the intent.
     */
    public static void start(Context context, String type, Integer movieId, String url) {
        Intent intent = new Intent(context, ExoPlayerActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exo_player);

        loadingView = findViewById(R.id.loadingView);
        playerView = findViewById(R.id.player_view);

        DefaultTrackSelector.ParametersBuilder trackSelectorParametersBuilder =
                new DefaultTrackSelector.ParametersBuilder(/* context= */ this);
        // Tunneled playback needs an audio session id, and generating one requires API 21.
        if (Util.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            trackSelectorParametersBuilder.setTunnelingAudioSessionId(C.generateAudioSessionIdV21(this));
        }
        trackSelectorParameters = trackSelectorParametersBuilder.build();

        if (getIntent() != null) {
            type = getIntent().getStringExtra("type");
            url = getIntent().getStringExtra("url");
        }
    }

    private void play(String url) {

        // Releasing first means only one player and listener are ever live, even if play is called
        // again on an existing instance.
        releasePlayer();
        playerView.setVisibility(View.VISIBLE);
        // Create a default TrackSelector

        TrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();
        // A fresh selector is needed each time because releasePlayer drops the previous one.
        trackSelector = new DefaultTrackSelector(this, trackSelectionFactory);
        trackSelector.setParameters(trackSelectorParameters);

        SimpleExoPlayer.Builder playerBuilder =
                new SimpleExoPlayer.Builder(/* context= */ this,
                        new DefaultRenderersFactory(/* context= */ this));
        playerBuilder.setTrackSelector(trackSelector);

        player = playerBuilder.build();

        // Bind the player to the view.
        playerView.setPlayer(player);
        // Registering this activity routes playback state changes to onPlayerStateChanged.
        player.addListener(ExoPlayerActivity.this);

        // Produces DataSource instances through which media data is loaded.

        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this,
                Util.getUserAgent(this, "CloudinaryExoplayer"));
        // This is the MediaSource representing the media to be played.
        Uri videoUri = Uri.parse(url);
        // A progressive source reads a single media file from the data source, rather than an
        // adaptive stream manifest.
        final ProgressiveMediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(videoUri);

        // Prepare the player with the source.
        player.prepare(videoSource);
        // Playback begins as soon as the player has buffered enough.
        player.setPlayWhenReady(true);
        playerView.setUseController(true);
        playerView.requestFocus();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Any key press brings up hidden controls, and the event still goes to super, so back and
        // other default keys keep working.
        if (!playerView.isControllerVisible()) {
            playerView.requestFocus();
            playerView.showController();
        }

        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onStart() {
        super.onStart();
        // From API 24 an activity can be visible while paused, as in multi-window mode, so the
        // player starts here instead of in onResume.
        if (Util.SDK_INT > Build.VERSION_CODES.M) {
            play(url);
            if (playerView != null) {
                playerView.onResume();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Above M, onStart has normally already built the player, so the non-null check skips a
        // second build here.
        if (Util.SDK_INT <= Build.VERSION_CODES.M || player == null) {
            play(url);
            if (playerView != null) {
                playerView.onResume();
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Mirrors onResume: at M and below, the player is freed as soon as the activity pauses.
        if (Util.SDK_INT <= Build.VERSION_CODES.M) {
            if (playerView != null) {
                playerView.onPause();
            }
            releasePlayer();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Mirrors onStart: above M, the player is kept while paused and freed only once the
        // activity is no longer visible.
        if (Util.SDK_INT > Build.VERSION_CODES.M) {
            if (playerView != null) {
                playerView.onPause();
            }
            releasePlayer();
        }
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player.removeListener(this);
            // Nulling the player lets onResume detect that a rebuild is needed.
            player = null;
            trackSelector = null;
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        switch (playbackState) {
            case Player.STATE_IDLE:
                Log.i(TAG, "playbackState:STATE_IDLE");

                break;
            case Player.STATE_BUFFERING:
                Log.i(TAG, "playbackState:STATE_BUFFERING");
                break;
            case Player.STATE_READY:
                Log.i(TAG, "playbackState:STATE_READY");
                // The spinner is hidden on the first READY state.
                loadingView.setVisibility(View.GONE);
                break;
            case Player.STATE_ENDED:
                Log.i(TAG, "playbackState:STATE_ENDED");
                // The activity closes when playback reaches the end of the media.
                finish();
                break;
        }
    }
}
