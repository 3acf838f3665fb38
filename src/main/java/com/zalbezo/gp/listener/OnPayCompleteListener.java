package com.zalbezo.gp.listener;

/**
 * Told when a Google payment ends, paid or not.
 */
public interface OnPayCompleteListener {
    void onPayComplete();
}
