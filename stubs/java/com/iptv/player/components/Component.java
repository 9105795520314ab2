/*
 * Stand-in for the com.iptv.player library (not served here): a view paired with its presenter.
 */
package com.iptv.player.components;

public class Component<V, P> {

    public final V view;
    public final P presenter;

    public Component(V view, P presenter) {
        this.view = view;
        this.presenter = presenter;
    }
}
