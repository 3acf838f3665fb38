/*
 * Closes the splash dialog of the SplashView reached through an ErrorListener, which posts this
 * with a delay after a playback error.
 */
package com.zalbezo.gp.ui;

class DismissRunnable implements Runnable {
    final ErrorListener errorListener;

    DismissRunnable(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    @Override
    public void run() {
        if (errorListener.splashView.mDialog != null) {
            errorListener.splashView.mDialog.dismiss();
        }
    }
}
