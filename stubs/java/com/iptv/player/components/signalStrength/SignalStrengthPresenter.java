/*
 * Stand-in for the com.iptv.player library (not served here): the signalstrength component's presenter.
 */
package com.iptv.player.components.signalStrength;

import androidx.lifecycle.ViewModel;

public class SignalStrengthPresenter extends ViewModel {
}
