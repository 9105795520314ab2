/*
 * Stand-in for ExoPlayer 2.11's TrackSelectionArray: no tracks are selected here.
 */
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
}
