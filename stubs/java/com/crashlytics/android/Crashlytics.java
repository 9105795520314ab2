/*
 * Stand-in for the Crashlytics crash-report kit: a plain kit object that reports nothing.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Fabric;

public class Crashlytics extends Fabric.Kit {
}
