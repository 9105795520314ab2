/*
 * Stand-in for ExoPlayer 2.11's PlayerView: a FrameLayout holding the player and the state of its controller.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.exoplayer2.SimpleExoPlayer;

public class PlayerView extends AspectRatioFrameLayout {

    private SimpleExoPlayer player;
    private boolean useController = true;
    private boolean controllerVisible;

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only stored: no surface or controller is attached, unlike ExoPlayer's view, which renders
     * the player's video.
     */
    public void setPlayer(SimpleExoPlayer player) {
        this.player = player;
    }

    public void setUseController(boolean useController) {
        this.useController = useController;
        if (!useController) controllerVisible = false;
    }

    public boolean isControllerVisible() {
        return controllerVisible;
    }

    public void showController() {
        controllerVisible = useController;
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
