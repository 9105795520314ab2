/*
 * Stand-in for ExoPlayer 2.11's bandwidth meter: nothing adapts to it here.
 */
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter {
}
