/*
 * Stand-in for ExoPlayer 2.11's SimpleExoPlayer, a plain stand-in of the renderer: it reads the prepared source from
 * start to end on its own thread and tells the listeners, on the main thread, buffering, then
 * ready once the first bytes arrive, then ended; or an error when the source can't be read.
 */
package com.google.android.exoplayer2;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.video.VideoListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer {

    public static final class Builder {
        private DefaultTrackSelector trackSelector;

        public Builder(Context context, DefaultRenderersFactory renderersFactory) {
        }

        public Builder setTrackSelector(DefaultTrackSelector trackSelector) {
            this.trackSelector = trackSelector;
            return this;
        }

        /**
         * The track selector set above is not handed to the player, unlike ExoPlayer, whose built
         * player uses it.
         */
        public SimpleExoPlayer build() {
            return new SimpleExoPlayer();
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Player.EventListener> listeners = new CopyOnWriteArrayList<>();
    private final List<VideoListener> videoListeners = new CopyOnWriteArrayList<>();
    private volatile boolean playWhenReady;
    private volatile boolean released;
    private int playbackState = Player.STATE_IDLE;
    private int videoScalingMode = C.VIDEO_SCALING_MODE_SCALE_TO_FIT;
    private Uri uri;

    public void prepare(MediaSource mediaSource) {
        uri = mediaSource.getUri();
        setPlaybackState(Player.STATE_BUFFERING);
        new Thread(() -> {
            try (InputStream in = mediaSource.open()) {
                byte[] buffer = new byte[8192];
                if (in.read(buffer) != -1) {
                    post(() -> setPlaybackState(Player.STATE_READY));
                }
                // Reading goes on whether or not playWhenReady is set, so this stub reaches
                // STATE_ENDED even while paused, unlike ExoPlayer, which advances only while
                // playWhenReady is true.
                while (!released && in.read(buffer) != -1) {
                    // the bytes are read as a renderer would take them, and dropped
                }
                post(() -> setPlaybackState(Player.STATE_ENDED));
            } catch (IOException e) {
                post(() -> {
                    setPlaybackState(Player.STATE_IDLE);
                    for (Player.EventListener listener : listeners) {
                        listener.onPlayerError(ExoPlaybackException.createForSource(e));
                    }
                });
            }
        }).start();
    }

    private void post(Runnable runnable) {
        mainHandler.post(() -> {
            if (!released) runnable.run();
        });
    }

    private void setPlaybackState(int state) {
        playbackState = state;
        for (Player.EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }

    public Uri getUri() {
        return uri;
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    /**
     * Unlike ExoPlayer, setting this calls no listener; here onPlayerStateChanged fires only on a
     * state change.
     */
    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public void setVideoScalingMode(int videoScalingMode) {
        this.videoScalingMode = videoScalingMode;
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(Player.EventListener listener) {
        listeners.remove(listener);
    }

    public void addVideoListener(VideoListener listener) {
        videoListeners.add(listener);
    }

    public void removeVideoListener(VideoListener listener) {
        videoListeners.remove(listener);
    }

    public void release() {
        released = true;
        playbackState = Player.STATE_IDLE;
    }
}
