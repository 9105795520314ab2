/*
 * Stand-in for ExoPlayer 2.11's Timeline: a stream read from start to end has no structure to describe.
 */
package com.google.android.exoplayer2;

public abstract class Timeline {
}
