/*
 * Stand-in for LibVLC's Media: the Uri to play. No track is ever decoded here.
 */
package org.videolan.libvlc;

import android.net.Uri;

public class Media {

    public static class VideoTrack {

        public static final class Orientation {
            public static final int LeftBottom = 5;
            public static final int RightTop = 6;
        }

        public int width;
        public int height;
        public int sarNum;
        public int sarDen;
        public int orientation;
    }

    private final Uri uri;

    public Media(LibVLC libVLC, Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public void release() {
    }
}
