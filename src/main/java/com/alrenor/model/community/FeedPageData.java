/*
 * Holds a character's feed page: the character, its feeds and an unread reminder, with helpers to
 * find a feed by sponsor character and to remove feeds by id or by relation.
 */
package com.alrenor.model.community;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class FeedPageData {

    @SerializedName("characterInfo")
    public CharacterInfo characterInfo = new CharacterInfo(0, null, null);

    @SerializedName("feedList")
    public List<FeedItem> feeds = new ArrayList<>();

    @SerializedName("msgReminder")
    public UnreadStatus reminder;

    public FeedPageData() { }

    public FeedItem findFeedByCharacterId(int characterId) {
        FeedItem feedItem;
        int n = feeds.size();
        for (int i = 0; i < n; i++) {
            feedItem = feeds.get(i);
            // A sponsor with profile id 0 never matches, so searching for 0 returns null; the
            // first match in list order wins.
            if (characterId == feedItem.sponsorInfo.profileId && feedItem.sponsorInfo.profileId != 0) {
                return feedItem;
            }
        }

        return null;
    }

    public void removeFeed(int feedId) {
        final int n = feeds.size();
        for (int i = 0; i < n; i++) {
            if (feedId == feeds.get(i).feedId) {
                // Removes only the first feed with that id, and the break right after it keeps the
                // loop from reading past the shrunken list.
                feeds.remove(i);
                break;
            }
        }
    }

    public void removeFeedsByRelation(int sourceId) {
        int n = feeds.size();
        // Iterating over a copy lets items be removed from feeds without
        // ConcurrentModificationException; only items with relType 1 and relId equal to sourceId
        // go.
        for (FeedItem item : new ArrayList<>(feeds)) {
            if (item.relType == 1 && sourceId == item.relId) {
                feeds.remove(item);
            }
        }
    }

}
