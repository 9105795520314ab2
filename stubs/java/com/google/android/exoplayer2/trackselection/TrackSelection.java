/*
 * Stand-in for ExoPlayer 2.11's TrackSelection and its factory type.
 */
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {

    interface Factory {
    }
}
