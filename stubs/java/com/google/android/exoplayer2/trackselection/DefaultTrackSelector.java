/*
 * Stand-in for ExoPlayer 2.11's DefaultTrackSelector: keeps the parameters it is given.
 */
package com.google.android.exoplayer2.trackselection;

import android.content.Context;

public class DefaultTrackSelector {

    public static final class Parameters {
        public final int tunnelingAudioSessionId;

        Parameters(int tunnelingAudioSessionId) {
            this.tunnelingAudioSessionId = tunnelingAudioSessionId;
        }
    }

    public static final class ParametersBuilder {
        private int tunnelingAudioSessionId;

        public ParametersBuilder(Context context) {
        }

        public ParametersBuilder setTunnelingAudioSessionId(int tunnelingAudioSessionId) {
            this.tunnelingAudioSessionId = tunnelingAudioSessionId;
            return this;
        }

        public Parameters build() {
            return new Parameters(tunnelingAudioSessionId);
        }
    }

    private Parameters parameters = new Parameters(0);

    public DefaultTrackSelector(TrackSelection.Factory trackSelectionFactory) {
    }

    public DefaultTrackSelector(Context context, TrackSelection.Factory trackSelectionFactory) {
    }

    /**
     * Parameters are only stored here; ExoPlayer's selector applies them, such as tunneling, to
     * its next track selection.
     */
    public void setParameters(Parameters parameters) {
        this.parameters = parameters;
    }
}
