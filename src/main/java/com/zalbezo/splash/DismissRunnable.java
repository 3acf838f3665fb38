/*
 * Runnable that closes the given SplashView's dialog by dismissing its mDialog each time it runs.
 */
package com.zalbezo.splash;

class DismissRunnable implements Runnable {
	final SplashView splashView;

	DismissRunnable(SplashView splashView) {
		this.splashView = splashView;
	}

	@Override
	public void run() {
		this.splashView.mDialog.dismiss();
	}
}
