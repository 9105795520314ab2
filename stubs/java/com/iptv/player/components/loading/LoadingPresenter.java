/*
 * Stand-in for the com.iptv.player library (not served here): the loading component's presenter.
 */
package com.iptv.player.components.loading;

import androidx.lifecycle.ViewModel;

public class LoadingPresenter extends ViewModel {
}
