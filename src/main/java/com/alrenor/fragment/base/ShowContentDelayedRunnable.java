/*
 * Calls showContent again after the 20 ms delay while this fragment is animating.
 */
package com.alrenor.fragment.base;

class ShowContentDelayedRunnable implements Runnable {
	final LoadingFragment mHost;

	ShowContentDelayedRunnable(LoadingFragment host) {
		mHost = host;
	}

	@Override
	public void run() {
		mHost.showContent();
	}
}
