/*
 * Stand-in for ExoPlayer 2.11's renderers factory. This stand-in renders nothing, so the factory only keeps its context.
 */
package com.google.android.exoplayer2;

import android.content.Context;

public class DefaultRenderersFactory {

    final Context context;

    public DefaultRenderersFactory(Context context) {
        this.context = context;
    }
}
