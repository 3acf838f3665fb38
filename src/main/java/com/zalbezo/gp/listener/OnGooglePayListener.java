package com.zalbezo.gp.listener;

/**
 * Result of a Google payment, for the game.
 */
public interface OnGooglePayListener {
    void onPaySuccess();

    void onPayFailed();
}
