/*
 * Stand-in for the com.iptv.player library (not served here): the controllers component's presenter.
 */
package com.iptv.player.components.controllers;

import androidx.lifecycle.ViewModel;

public class ControllersPresenter extends ViewModel {
}
