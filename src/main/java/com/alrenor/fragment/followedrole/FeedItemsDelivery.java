/*
 * Main-thread half of FeedItemBuilder: it sets the built rows as the adapter's items, then runs
 * the builder's callback if one was given.
 */
package com.alrenor.fragment.followedrole;

import java.util.List;

@SuppressWarnings("unchecked")
class FeedItemsDelivery implements Runnable {
		final FeedItemBuilder task;
		final List items;

		FeedItemsDelivery(FeedItemBuilder task, List items) {
			this.task = task;
			this.items = items;
		}

		@Override
		public void run() {
			task.fragment.items = items;
			if (task.callback != null) {
				task.callback.run();
			}
		}
	}
