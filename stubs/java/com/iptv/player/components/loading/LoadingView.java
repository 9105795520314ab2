/*
 * Stand-in for the com.iptv.player library (not served here): the loading component's view.
 */
package com.iptv.player.components.loading;

public class LoadingView {
}
