/*
 * Flattens a sections array into the flat row list the RoleCircleAdapter displays, then posts a
 * FeedItemsDelivery to the main thread to hand the rows over. Rows come in a fixed order: slot 0's
 * first entry, then slot 12's first entry, then one group for each index of slot 1. Each group
 * holds that index's entries from slots 1 to 11, and slot 9 adds five entries per group. Each row
 * records its slot number, its value, its bundle and its index inside that bundle.
 */
package com.alrenor.fragment.followedrole;

import android.util.Log;

import base.lib.logging.Logger;
import base.lib.util.ThreadUtils;

import com.alrenor.model.TextBundle;

import java.util.ArrayList;
import java.util.List;

class FeedItemBuilder implements Runnable {
		final RoleCircleAdapter fragment;
		final TextBundle[] sections;
		/**
		 * Exception passed in by the caller; it is only used to add detail to the log when
		 * building fails.
		 */
		final Exception error;
		final Runnable callback;

		FeedItemBuilder(RoleCircleAdapter fragment, TextBundle[] sections, Exception e, Runnable callback) {
			this.fragment = fragment;
			this.sections = sections;
			this.error = e;
			this.callback = callback;
		}

		@Override
		@SuppressWarnings("unchecked")
		public void run() {
			List items = new ArrayList();
			try {
				// Stored before building starts, so the adapter keeps the raw slots even if
				// building fails.
				fragment.groups = sections;
				TextBundle section;
				TextBundle section12;
				Object item12;
				Object item;
				section = sections[0];
				if (section.items.size() > 0) {
					items.add(fragment.new SectionItem(0, section.items.get(0), section, 0));
				}
				section12 = sections[12];
				item12 = section12.items.get(0);
				// Null entries in optional slots are skipped, so a group can lack those rows;
				// slots 1 and 5 are added without a check.
				if (item12 != null) {
					items.add(fragment.new SectionItem(12, item12, section12, 0));
				}
				for (int i = 0; i < sections[1].items.size(); i++) {
					section = sections[1];
					items.add(fragment.new SectionItem(1, section.items.get(i), section, i));
					TextBundle section2 = sections[2];
					item = section2.items.get(i);
					if (item != null) {
						items.add(fragment.new SectionItem(2, item, section2, i));
					}
					TextBundle section3 = sections[3];
					item = section3.items.get(i);
					if (item != null) {
						items.add(fragment.new SectionItem(3, item, section3, i));
					}
					TextBundle section4 = sections[4];
					item = section4.items.get(i);
					if (item != null) {
						items.add(fragment.new SectionItem(4, item, section4, i));
					}
					section = sections[5];
					items.add(fragment.new SectionItem(5, section.items.get(i), section, i));
					TextBundle section6 = sections[6];
					item = section6.items.get(i);
					if (item != null) {
						items.add(fragment.new SectionItem(6, item, section6, i));
					}
					TextBundle section7 = sections[7];
					item = section7.items.get(i);
					if (item != null) {
						items.add(fragment.new SectionItem(7, item, section7, i));
					}
					TextBundle section8 = sections[8];
					item = section8.items.get(i);
					if (item != null) {
						items.add(fragment.new SectionItem(8, item, section8, i));
					}
					TextBundle section9 = sections[9];
					for (int k = 0; k < 5; k++) {
						// Slot 9 holds five entries per group, so group i=2 reads positions 10 to
						// 14.
						int position = i * 5 + k;
						item12 = section9.items.get(position);
						if (item12 != null) {
							items.add(fragment.new SectionItem(9, item12, section9, position));
						}
					}
					TextBundle section10 = sections[10];
					item = section10.items.get(i);
					if (item != null) {
						items.add(fragment.new SectionItem(10, item, section10, i));
					}
					TextBundle section11 = sections[11];
					item = section11.items.get(i);
					if (item != null) {
						items.add(fragment.new SectionItem(11, item, section11, i));
					}
				}
			} catch (Exception e) {
				// Any exception, such as an index past the end of a slot's list, stops the build;
				// rows added before it are still delivered.
				Logger.report(Log.getStackTraceString(error) + "\n" + Log.getStackTraceString(e));
			}
			// Posted even after a failure, so delivery and the callback still run.
			ThreadUtils.runOnMain(new FeedItemsDelivery(this, items));
		}
	}
