/*
 * Stand-in for the com.iptv.player library (not served here): how the video fills the surface.
 */
package com.iptv.player;

public enum SurfaceSize {
    SURFACE_BEST_FIT,
    SURFACE_FIT_SCREEN,
    SURFACE_FILL,
    SURFACE_16_9,
    SURFACE_4_3,
    SURFACE_ORIGINAL
}
