/*
 * Stand-in for the com.iptv.player library (not served here): the signalstrength component's view.
 */
package com.iptv.player.components.signalStrength;

public class SignalStrengthView {
}
