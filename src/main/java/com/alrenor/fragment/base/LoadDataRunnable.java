/*
 * Calls loadData on the host LoadingFragment when run; posted from onViewCreated.
 */
package com.alrenor.fragment.base;

class LoadDataRunnable implements Runnable {
	final LoadingFragment mHost;

	LoadDataRunnable(LoadingFragment host) {
		mHost = host;
	}

	@Override
	public void run() {
		mHost.loadData();
	}
}
