/*
 * Stand-in for ExoPlayer 2.11's extractors factory: this stand-in reads bytes and extracts nothing, so it holds nothing.
 */
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory {
}
