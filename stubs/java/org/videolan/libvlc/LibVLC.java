/*
 * Stand-in for LibVLC: its native engine cannot load on this JVM. A plain instance that the media
 * player is created from.
 */
package org.videolan.libvlc;

import android.content.Context;

import java.util.List;

public class LibVLC {

    public LibVLC(Context context, List<String> options) {
    }

    public void release() {
    }
}
