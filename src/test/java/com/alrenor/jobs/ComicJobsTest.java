/*
 * Drives the comic screens end to end under Robolectric. Each test starts the program, either
 * stays logged out or logs in by phone, and reaches a screen by a tap, a deep link or the
 * navigator. It then polls with p.waitFor until the expected texts or views appear. Checks read
 * both the screen (texts, views found by id name, adapter counts) and the local server's JSON
 * data, so favourites and comments are verified where they are stored. The field p holds the
 * running program of one test, and the helpers home, detail and readChapter bring it to a known
 * screen before the test's own steps.
 */
package com.alrenor.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import base.fragment.NavigationHelper;

import com.alrenor.Program;
import com.alrenor.cache.BrowseRecord;
import com.alrenor.fragment.HomeTabFragment;
import com.alrenor.fragment.browse.BrowseAdapter;
import com.alrenor.view.FooterAdapter;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.leimuliya.app.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The comic jobs (home, lists, search, detail, comments, reader) from the program's start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class ComicJobsTest {

    /**
     * Null until a helper or test starts the program; stop() checks for null, so a test that fails
     * before starting leaves nothing to stop.
     */
    private Program p;

    @After
    public void stop() {
        if (p != null) {
            p.stop();
        }
    }

    /** Starts logged out, closes the login screen and opens the comic home as the program opens screens. */
    private void home() throws Exception {
        p = Program.start();
        p.back();
        NavigationHelper.getInstance().getNavigator().open(HomeTabFragment.class.getName(), null);
        // The wait ends only once the home data has been fetched and rendered, so the taps that
        // follow find the collection and category views.
        p.waitFor(() -> p.texts().contains("Weekly picks"));
    }

    /**
     * Opens one comic's detail screen by deep link and returns once the read button exists and the
     * name view holds text, that is, once the detail answer has been shown.
     */
    private void detail(int id) throws Exception {
        p = Program.start();
        p.back();
        p.open("alrenor://animeDetail?animeId=" + id);
        p.waitFor(() -> p.find("detail_read") != null && p.find("detail_name") != null
                && ((TextView) p.find("detail_name")).getText().length() > 0);
    }

    /**
     * Depth-first search for the first TextView whose whole text equals text, or null if there is
     * none; the exact match keeps a chapter label "1" from matching a cell labelled "10".
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Returns null when no view has that id name, and throws ClassCastException if the view is not
     * a RecyclerView.
     */
    private RecyclerView list(String id) {
        return (RecyclerView) p.find(id);
    }

    /**
     * Scans the server's favorites for the entry whose follower is "u" plus ucid, whose type is 1
     * and whose id matches; for example, favorite(100001, 3) matches follower "u100001". Null
     * means the comic is not a favourite.
     */
    private JsonObject favorite(long ucid, long id) {
        for (JsonElement e : p.server.data().getAsJsonArray("favorites")) {
            JsonObject f = e.getAsJsonObject();
            if (("u" + ucid).equals(f.get("follower").getAsString()) && f.get("type").getAsInt() == 1
                    && f.get("id").getAsLong() == id) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void homeShowsCollectionsAndCategoriesAndOpensThem() throws Exception {
        home();
        p.tap("Ember Road");
        p.waitFor(() -> p.find("detail_name") != null
                && "Ember Road".contentEquals(((TextView) p.find("detail_name")).getText()));
        p.back();
        // "更多" opens the full collection list; a comic from further down that list shows that it
        // loaded.
        p.tap("更多");
        p.waitFor(() -> p.texts().contains("Orbit Station Nine"));
        assertTrue(p.texts().contains("Weekly picks"));
        p.back();
        p.tap("分类");
        // a category is opened by its cover
        ((View) p.find("Sci-Fi").getParent()).findViewById(R.id.itemImage).performClick();
        // The pause lets the click's screen change begin before the polling starts.
        p.waitMs(300);
        p.waitFor(() -> p.texts().contains("Signal Lost"));
        assertTrue(p.texts().contains("Sci-Fi"));
        // The list holds only the category's comics, so a comic that is not in it is absent.
        assertFalse(p.texts().contains("Ember Road"));
    }

    @Test
    public void rankListPagesByTenAndOpensDetail() throws Exception {
        home();
        p.tap("分类");
        p.tap("btn_rank_hot");
        p.waitFor(() -> p.texts().contains("人气榜") && p.texts().contains("Orbit Station Nine"));
        RecyclerView rows = list("loading_content");
        // The first page holds 10 comics; getDataCount counts data rows only, and scrolling to the
        // last adapter position reaches the list end, which loads page 2 and brings the total to
        // 12.
        assertEquals(10, ((FooterAdapter<?>) rows.getAdapter()).getDataCount());
        rows.smoothScrollToPosition(rows.getAdapter().getItemCount() - 1);
        p.waitFor(() -> ((FooterAdapter<?>) rows.getAdapter()).getDataCount() == 12);
        // Scrolls back to the top so the first row is laid out and can be tapped.
        rows.scrollToPosition(0);
        p.waitMs(300);
        p.tap("Orbit Station Nine");
        p.waitFor(() -> p.find("detail_name") != null
                && "Orbit Station Nine".contentEquals(((TextView) p.find("detail_name")).getText()));
    }

    @Test
    public void searchRunsAfterAPauseOnTheKeyAndOnTheButton() throws Exception {
        home();
        p.tap("分类");
        p.tap("search_entry");
        p.type("search_et_input", "glass");
        // Covers the pause after typing that must pass before the search runs.
        p.waitMs(1500);
        p.waitFor(() -> p.texts().contains("The Glass Forest"));
        // cleared and typed again, the same word searches again
        p.type("search_et_input", "");
        p.type("search_et_input", "glass");
        p.waitMs(1500);
        p.waitFor(() -> p.texts().contains("The Glass Forest"));
        p.type("search_et_input", "park");
        ((EditText) p.find("search_et_input")).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Both results of "park" appear without any pause, because the keyboard's search action
        // runs the search at once.
        p.waitFor(() -> p.texts().contains("Crown of Ash") && p.texts().contains("Chrome Garden"));
        // an empty keyword sends nothing: the server would refuse it and the screen would say so
        p.type("search_et_input", "");
        p.tap("btn_search");
        p.waitMs(1500);
        // The texts are joined into one string, so the error message is caught even when it is
        // only part of a text.
        assertFalse(p.texts().toString().contains("failed to get search result"));
        p.type("search_et_input", "bakery");
        p.tap("btn_search");
        p.waitFor(() -> p.texts().contains("Corner Bakery Days"));
        p.tap("Corner Bakery Days");
        p.waitFor(() -> p.find("detail_name") != null
                && "Corner Bakery Days".contentEquals(((TextView) p.find("detail_name")).getText()));
    }

    @Test
    public void detailShowsTheComicAndFavouriteNeedsLogin() throws Exception {
        detail(3);
        // The author line joins the region and the authors with " • " and "/", and the status line
        // joins the state and the update day in the same way.
        assertEquals("Moonwell Keeper", ((TextView) p.find("detail_name")).getText().toString());
        assertEquals("中国 • Lin Qiao/Zhou Min", ((TextView) p.find("detail_author")).getText().toString());
        assertEquals("连载中 • 每周四更新", ((TextView) p.find("detail_status")).getText().toString());
        // opened again, the blurred cover, now from Glide's memory cache, still fills the width
        p.waitMs(1000);
        p.back();
        p.open("alrenor://animeDetail?animeId=3");
        p.waitMs(1500);
        // Program.fillsWidth checks the blurred cover's view after the reopen.
        assertTrue(Program.fillsWidth(p.find("detail_blur_image")));
        p.tap("详情");
        assertTrue(p.texts().contains("Magic"));
        // logged out: the favourite button opens the login screen and changes nothing
        p.tap("btn_middle");
        p.waitFor(() -> p.find("edit_account_mobile") != null);
        // The login screen is open, and the server still holds no favourite for this user and
        // comic.
        assertNull(favorite(100001, 3));
        p.login("13800000001");
        p.waitFor(() -> p.find("detail_name") != null);
        p.tap("btn_middle");
        // Logged in as user 100001, the same tap now stores the favourite on the server.
        p.waitFor(() -> favorite(100001, 3) != null);
        // taps are locked for 3 s after a result; then the next one cancels
        p.waitMs(3500);
        p.tap("btn_middle");
        // After the lock has passed, a second tap removes the favourite from the server.
        p.waitFor(() -> favorite(100001, 3) == null);
    }

    @Test
    public void commentsTabPagesAddsAndReplies() throws Exception {
        detail(1);
        p.tap("评论");
        p.waitFor(() -> p.texts().contains("Agreed, the sunsets especially."));
        RecyclerView rows = list("list");
        // The first page holds 10 comments; reaching the list end loads a second page of 3, for 13
        // in all.
        assertEquals(10, ((FooterAdapter<?>) rows.getAdapter()).getDataCount());
        rows.smoothScrollToPosition(rows.getAdapter().getItemCount() - 1);
        p.waitFor(() -> ((FooterAdapter<?>) rows.getAdapter()).getDataCount() == 13);
        // logged out: writing opens the login screen
        p.tap("edit");
        p.waitFor(() -> p.find("edit_account_mobile") != null);
        p.login("13800000001");
        p.waitFor(() -> p.find("send") != null);
        p.tap("send");
        // The empty send is refused with a toast, which shows up in texts with the prefix "toast:
        // ".
        assertTrue(p.texts().contains("toast: 请输入评论内容"));
        p.type("edit", "Best road trip comic.");
        p.tap("send");
        p.waitFor(() -> p.texts().contains("Best road trip comic."));
        // The comment just sent is the newest entry in the server's comments; its target is comic
        // 1, and its uid is that of the logged-in phone.
        JsonObject added = lastComment();
        assertEquals("Best road trip comic.", added.get("message").getAsString());
        assertEquals(1, added.get("targetId").getAsInt());
        assertEquals(100001, added.get("uid").getAsInt());
        // a reply to a comment of another user names its parent
        rows.scrollToPosition(10);
        p.waitMs(300);
        p.tap("Who else cried at the ending?");
        // Tapping another user's comment prefills the editor with a reply prefix; the prefix is
        // kept and the text is appended, so the send is made as a reply.
        String prefix = ((EditText) p.find("edit")).getText().toString();
        assertTrue(prefix, prefix.length() > 0);
        p.type("edit", prefix + "Me!");
        p.tap("send");
        p.waitFor(() -> lastComment().get("message").getAsString().equals("Me!"));
        // The stored reply carries the tapped comment's id, 4, as its parentId.
        assertEquals(4, lastComment().get("parentId").getAsInt());
    }

    /**
     * Assumes the server holds at least one comment: with an empty array, get(-1) throws.
     */
    private JsonObject lastComment() {
        JsonArray all = p.server.data().getAsJsonArray("comments");
        return all.get(all.size() - 1).getAsJsonObject();
    }

    @Test
    public void readerWarnsOnMobileLoadsNextChapterAndKeepsTheRecord() throws Exception {
        p = Program.start();
        p.back();
        BrowseRecord.getInstance().save(1, 0, 0); // no record left by an earlier test of this JVM
        p.open("alrenor://animeDetail?animeId=1");
        p.waitFor(() -> p.find("detail_name") != null && ((TextView) p.find("detail_name")).getText().length() > 0);
        // "开始阅读" shows that no reading record exists for comic 1.
        assertEquals("开始阅读", ((TextView) p.find("detail_read")).getText().toString());
        p.tap("detail_read");
        // Reading first asks whether to go on over mobile data; "确定" confirms the question and
        // opens the reader.
        assertTrue(p.texts().contains("当前为移动网络，继续阅读会消耗流量，是否继续？"));
        p.tap("确定");
        // Chapter 1 has three pages, so the reader starts with 3 items.
        RecyclerView pages = waitForPages(3);
        p.waitFor(() -> p.texts().contains("第1话 1/3"));
        // The first page's image has been loaded through Glide.
        p.waitFor(() -> ((ImageView) p.find(pages, "iv_page")).getDrawable() instanceof GlideDrawable);
        pages.smoothScrollToPosition(2);
        // Scrolling to chapter 1's last page appends chapter 2's three pages, for 6 in all; item
        // 5, the sixth, is the last of chapter 2.
        waitForPages(6);
        assertEquals(2, ((BrowseAdapter) pages.getAdapter()).getItem(5).getChapterNum());
        // Reading into chapter 2 and then leaving stores the record, so the detail button then
        // offers to continue chapter 2.
        pages.smoothScrollToPosition(4);
        p.waitMs(500);
        p.back();
        p.waitFor(() -> p.texts().contains("续看第2话"));
    }

    /**
     * Waits for at least count pages, since a later load may already have added more, and returns
     * the reader's list.
     */
    private RecyclerView waitForPages(int count) throws Exception {
        p.waitFor(() -> p.find("recycler_list") != null && list("recycler_list").getAdapter().getItemCount() >= count);
        return list("recycler_list");
    }

    /** Opens the reader from the chapter tab at this chapter of comic 1. */
    private RecyclerView readChapter(String chapter) throws Exception {
        // The chapter tab's cell is matched exactly; the pause lets the mobile-data question
        // appear before it is confirmed.
        detail(1);
        p.tap("选集");
        View chapters = p.find("choose_chapter");
        assertNotNull(chapters);
        View cell = findText(chapters, chapter);
        assertNotNull(cell);
        cell.performClick();
        p.waitMs(300);
        p.tap("确定");
        return waitForPages(3);
    }

    // ---- rules the reader rests on ----

    @Test
    public void lastChapterHasNoNextChapter() throws Exception {
        // Chapter 4 is the last one: reaching its end shows a toast, and the list stays at its own
        // 3 pages.
        RecyclerView pages = readChapter("4");
        assertEquals(4, ((BrowseAdapter) pages.getAdapter()).getItem(0).getChapterNum());
        pages.smoothScrollToPosition(2);
        p.waitFor(() -> p.texts().contains("toast: 已经是最后一页了"));
        assertEquals(3, pages.getAdapter().getItemCount());
    }

    @Test
    public void failedPageListDoesNotSkipTheChapter() throws Exception {
        RecyclerView pages = readChapter("1");
        // chapter 2 cannot be had for a while: its page list fails
        JsonArray chapters = comic(1).getAsJsonArray("chapters");
        // Removing the second entry of comic 1's chapters on the server makes chapter 2's page
        // list fail when the reader asks for it.
        JsonElement second = chapters.remove(1);
        pages.smoothScrollToPosition(2);
        p.waitFor(() -> p.texts().contains("toast: 加载失败"));
        assertEquals(3, pages.getAdapter().getItemCount());
        // Putting the entry back makes chapter 2 available again; moving up 50 px and then back to
        // the end makes the reader try the next chapter once more.
        chapters.add(second);
        pages.smoothScrollBy(0, -50);
        p.waitMs(500);
        pages.smoothScrollToPosition(2);
        waitForPages(6);
        // Item 3, the first added page, belongs to chapter 2, so the failed load did not skip on
        // to chapter 3.
        assertEquals(2, ((BrowseAdapter) pages.getAdapter()).getItem(3).getChapterNum());
    }

    /**
     * Returns the server's own object for the comic, or null, so edits to it change what the
     * server answers.
     */
    private JsonObject comic(long id) {
        for (JsonElement e : p.server.data().getAsJsonArray("comics")) {
            if (e.getAsJsonObject().get("id").getAsLong() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
