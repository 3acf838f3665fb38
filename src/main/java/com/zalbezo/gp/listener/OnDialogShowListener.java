package com.zalbezo.gp.listener;

/**
 * Hears a uid or role dialog close.
 */
public interface OnDialogShowListener {
    void onDismiss();
}
