/*
 * Stand-in for ExoPlayer 2.11's TrackGroupArray: no tracks are extracted here.
 */
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
}
