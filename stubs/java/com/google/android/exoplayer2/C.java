/*
 * Stand-in for ExoPlayer 2.11's constants and helpers, as far as this app uses them.
 */
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.AudioManager;

public final class C {

    public static final int VIDEO_SCALING_MODE_SCALE_TO_FIT = 1;
    public static final int VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING = 2;

    public static int generateAudioSessionIdV21(Context context) {
        return ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).generateAudioSessionId();
    }
}
