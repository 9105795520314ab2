/*
 * Stand-in for ExoPlayer 2.11's playback parameters: normal speed and pitch only.
 */
package com.google.android.exoplayer2;

public final class PlaybackParameters {
}
