/*
 * Calls showContent again after the 20 ms delay while the parent fragment is animating.
 */
package com.alrenor.fragment.base;

class ShowContentWhenAttachedRunnable implements Runnable {
	final LoadingFragment mHost;

	ShowContentWhenAttachedRunnable(LoadingFragment host) {
		mHost = host;
	}

	@Override
	public void run() {
		mHost.showContent();
	}
}
