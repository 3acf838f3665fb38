/*
 * A single callback with no arguments, called when playback completes.
 */
package com.zalbezo.gp.listener;

public interface OnSplashVideoListener {
    void onCompletion();
}
