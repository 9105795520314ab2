/*
 * Stand-in for the com.iptv.player library (not served here): the controllers component's view.
 */
package com.iptv.player.components.controllers;

public class ControllersView {
}
