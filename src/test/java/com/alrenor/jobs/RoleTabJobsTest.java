/*
 * Drives the Role tab end to end under Robolectric. Each test starts the program, logs in where
 * needed, taps and types on shown views, and then checks both the screen and the local server's
 * JSON data. Every helper reads the field p, so helpers work only between Program.start() and the
 * stop in teardown. To reach a feed's row, the helpers walk the circle's SectionAdapter item list
 * to map a feed id to an adapter position. They then scroll the RecyclerView so that position is
 * bound, and search the bound view for ids or text. Fragments are found by class through nested
 * child fragment managers.
 */
package com.alrenor.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alrenor.Program;
import com.alrenor.fragment.followedrole.FollowedRoleFragment;
import com.alrenor.fragment.followedrole.RoleCircleAdapter;
import com.alrenor.fragment.followedrole.RoleCircleFragment;
import com.alrenor.base.MainActivity;
import com.alrenor.model.community.FeedItem;
import com.alrenor.view.section.SectionAdapter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.leimuliya.app.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** The Role tab jobs, from the program's start against the local server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class RoleTabJobsTest {

    /**
     * The running program of the current test; it stays null until the test calls Program.start().
     */
    private Program p;

    @After
    public void stop() {
        // A test that fails before starting the program leaves p null, and calling stop on it
        // would throw a NullPointerException in teardown.
        if (p != null) {
            p.stop();
        }
    }

    /** The role tab is shown at start with its three sub-tabs; the search button opens creation search. */
    @Test
    public void roleTabIsTheFirstScreenAndSearches() throws Exception {
        p = Program.start();
        p.back();
        List<String> texts = p.texts();
        // The list's toString is the failure message, so a failed check prints every text on
        // screen.
        assertTrue(texts.toString(), texts.contains("角色圈") && texts.contains("角色") && texts.contains("关注"));
        assertNotNull(fragment(RoleCircleFragment.class));
        // the circle loads its next page at the end of the list
        p.waitFor(() -> index(10, RoleCircleAdapter.TYPE_CONTENT_HEAD) >= 0);
        // Feed 14 has no head row until this scroll to the last adapter position loads the next
        // page, so index returns -1 for it before.
        circleList().scrollToPosition(circleList().getAdapter().getItemCount() - 1);
        p.waitFor(() -> index(14, RoleCircleAdapter.TYPE_CONTENT_HEAD) >= 0);
        p.tap("btn_right");
        // The fixed wait lets the search screen's transaction finish before current() reads the
        // class of the top fragment.
        p.waitMs(500);
        assertEquals("SearchResultFragment", current());
    }

    /** Log in from the header, like, comment (empty refused), delete an own feed, submission. */
    @Test
    public void roleCircleLikesCommentsAndDeletes() throws Exception {
        p = Program.start();
        p.back();
        p.tap(s(R.string.role_circle_home_goto_login));
        p.login("13800000001");
        p.waitFor(() -> p.texts().contains("Lyra Vance"));
        // the unread strip (two role-circle messages) opens the messages; back, it is cleared
        p.waitFor(() -> p.texts().contains(p.app.getString(R.string.role_circle_home_feed_message_count_text, 2)));
        p.tap("new_msg_container");
        p.waitFor(() -> current().equals("MessageFragment") && p.texts().contains("Great post 2"));
        p.back();
        // find returning null for new_msg_container means the strip is no longer on screen after
        // the messages were opened.
        p.waitFor(() -> current().equals("MainTabFragment") && p.find("new_msg_container") == null);
        // like feed 10 (not yet liked by the current role 9001)
        tapInFeed(10, RoleCircleAdapter.TYPE_LIKE_BUTTONS, "btn_like");
        // The like is first confirmed on the server, where the current role's id 9001 appears in
        // feed 10's likes JSON; the circle's model is checked next.
        p.waitFor(() -> feed(10).getAsJsonArray("likes").toString().contains("9001"));
        // Feed 10 starts with one like, so the circle's FeedItem must go from likeCount 1 to 2,
        // with the new liker at the front of likeList.
        p.waitFor(() -> "Lyra Vance".equals(circleFeed(10).likeList.get(0).name) && circleFeed(10).likeCount == 2);
        // comment on feed 10; an empty comment is refused first
        tapInFeed(10, RoleCircleAdapter.TYPE_LIKE_BUTTONS, "btn_comment");
        p.tap("send_btn");
        // Program reports toasts inside texts() with the prefix "toast: ". An empty send must
        // raise this toast at once and store no comment on the server.
        assertTrue(p.texts().toString(), p.texts().contains("toast: " + s(R.string.comment_no_text)));
        assertEquals(0, feed(10).getAsJsonArray("comments").size());
        p.type("edit_text", "Tea sounds perfect.");
        p.tap("send_btn");
        p.waitFor(() -> feed(10).getAsJsonArray("comments").size() == 1);
        // The comment must be both stored and rendered in one of feed 10's comment rows in the
        // circle.
        p.waitFor(() -> rowShown(10, RoleCircleAdapter.TYPE_COMMENT_LINE, "Tea sounds perfect."));
        // the feed's owner is told in the role-circle messages
        assertTrue(p.server.data().getAsJsonArray("messages").toString().contains("\"content\":\"Tea sounds perfect.\""));
        // delete own feed 7 after the confirm dialog
        tapInFeed(7, RoleCircleAdapter.TYPE_CONTENT_FROM, "btn_delete");
        p.tap("btn_ok");
        // Removal is checked twice: on the server first, then in the adapter, where feed 7 must no
        // longer have a head row.
        p.waitFor(() -> !feedExists(7));
        p.waitFor(() -> index(7, RoleCircleAdapter.TYPE_CONTENT_HEAD) < 0);
        // the submission button opens the material form synced to the current role
        circleList().scrollToPosition(0);
        p.tap("button_submission");
        p.waitFor(() -> current().equals("MaterialInputFragment"));
        // its form loads; the post goes to the role's feed and shows in the circle
        p.waitFor(() -> p.find("material_content") != null);
        p.type("material_content", "Moonlight over the academy roofs.");
        p.tap(s(R.string.action_publish));
        // Publishing asks for confirmation, and action_ok confirms it before the form closes back
        // to the main tab.
        p.tap(s(R.string.action_ok));
        p.waitFor(() -> current().equals("MainTabFragment") && p.texts().contains("Moonlight over the academy roofs."));
    }

    /** The feed detail (opened from the circle) likes and comments; both reach the circle. */
    @Test
    public void feedDetailLikesAndCommentsReachTheCircle() throws Exception {
        p = Program.start();
        p.login("13800000001");
        p.waitFor(() -> p.texts().contains("Lyra Vance"));
        // Tapping feed 10's likes area opens that feed's detail screen.
        tapInFeed(10, RoleCircleAdapter.TYPE_LIKES_CONTENT, "likes_content");
        p.waitFor(() -> current().equals("RoleInteractionDetailFragment")
                && p.texts().contains("Rain on the roof, tea in hand. Perfect evening."));
        // The like button sits further down the detail list, so reveal scrolls until a view with
        // that id is bound.
        reveal("btn_like");
        p.tap("btn_like");
        p.waitFor(() -> feed(10).getAsJsonArray("likes").toString().contains("9001"));
        p.type("edit", "Which tea?");
        p.tap("send");
        p.waitFor(() -> feed(10).getAsJsonArray("comments").size() == 1);
        p.waitFor(() -> p.texts().contains("Which tea?"));
        p.back();
        p.waitFor(() -> current().equals("MainTabFragment"));
        // the liker the circle shows is the role by its name and avatar
        p.waitFor(() -> circleFeed(10).likeCount == 2);
        assertEquals("Lyra Vance", circleFeed(10).likeList.get(0).name);
        // Only the file-name end of the avatar URL is checked, so the host part may be anything.
        assertTrue(circleFeed(10).likeList.get(0).avatarImageUrl.endsWith("role_9001.png"));
        p.waitFor(() -> rowShown(10, RoleCircleAdapter.TYPE_COMMENT_LINE, "Which tea?"));
    }

    /** Followed roles: logged out shows its message; logged in lists them; a row opens the role. */
    @Test
    public void followedRolesListAndOpen() throws Exception {
        p = Program.start();
        p.back();
        // The sub-tab is selected by its label; while logged out, the list shows only the no-login
        // message.
        p.tap("关注");
        p.waitFor(() -> p.texts().contains(s(R.string.followed_role_no_login_empty)));
        // the circle's page offers the login
        p.tap("角色圈");
        p.tap(s(R.string.role_circle_home_goto_login));
        p.login("13800000001");
        p.tap("关注");
        p.waitFor(() -> followedRow("Tobin Reed") != null);
        followedRow("Tobin Reed").performClick();
        // The short wait lets the click's transaction start before waitFor polls the class of the
        // current screen.
        p.waitMs(300);
        p.waitFor(() -> current().equals("RoleDetailFragment2"));
    }

    /** The homepage's roles tab lists that user's audited roles; a role opens its detail. */
    @Test
    public void homepageRolesTab() throws Exception {
        p = Program.start();
        p.login("13800000001");
        p.tap("关注");
        p.waitFor(() -> followedRow("Tobin Reed") != null);
        // the owner's name opens the owner's homepage
        followedRow("Tobin Reed").findViewById(R.id.user).performClick();
        p.waitFor(() -> current().equals("HomepageFragment") && p.find(s(R.string.homepage_tab_role)) != null);
        p.tap(s(R.string.homepage_tab_role));
        p.waitFor(() -> p.texts().contains("Sable Quinn"));
        // The other role name must be absent from the tab.
        assertFalse(p.texts().contains("Quill"));
        p.tap("Sable Quinn");
        p.waitFor(() -> current().equals("RoleDetailFragment2"));
    }

    /** Switching the current role: only an audited role becomes the default; the circle reloads for it. */
    @Test
    public void rolePickerSetsTheAuditedDefaultRole() throws Exception {
        p = Program.start();
        p.login("13800000001");
        p.waitFor(() -> p.texts().contains("Lyra Vance"));
        p.tap(s(R.string.role_circle_home_switch_text));
        p.waitFor(() -> current().equals("RoleSelectFragment") && p.texts().contains("Kestrel"));
        // Kestrel's audit failed
        p.tap("Kestrel");
        // The refusal is immediate: the toast is already in texts() right after the tap, and the
        // server's default role is still 9001.
        assertTrue(p.texts().contains("toast: " + s(R.string.toast_role_not_audit_select)));
        assertEquals(9001, defaultRole());
        p.tap("Daren Holt");
        // The server stores 9004 as the default role of user 100001, and then the circle header
        // shows that role's name.
        p.waitFor(() -> defaultRole() == 9004);
        // contentEquals compares the CharSequence from getText without converting it to a String
        // first.
        p.waitFor(() -> current().equals("MainTabFragment") && p.find("user_name") != null
                && "Daren Holt".contentEquals(((TextView) p.find("user_name")).getText()));
    }

    /** Join a project with a role from the project home; a role not yet audited is refused first. */
    @Test
    public void joinAProjectWithARole() throws Exception {
        p = Program.start();
        p.login("13800000001");
        p.open("alrenor://creationDetail?creationId=6");
        // the project's guide shows first; taps page through it
        p.waitFor(() -> {
            if (p.find("img_bg") != null) {
                p.tap("img_bg");
            }
            return p.find("join_creation") != null;
        });
        p.tap("join_creation");
        p.waitFor(() -> current().equals("RolePartFragment") && p.texts().contains("Kestrel"));
        p.tap("Kestrel");
        p.type("role_tips", "I would like to play.");
        p.tap("bottom_tv");
        // A refused role gives a failure toast, keeps the picker open and stores no join request.
        p.waitFor(() -> p.texts().contains("toast: " + s(R.string.toast_fail)));
        assertEquals("RolePartFragment", current());
        assertEquals(0, p.server.data().getAsJsonArray("projectJoins").size());
        // The second role picked replaces the refused one. The stored join must carry role 13,
        // project 6 and the typed reason.
        p.tap("Captain Hal");
        p.tap("bottom_tv");
        p.waitFor(() -> p.server.data().getAsJsonArray("projectJoins").size() == 1);
        JsonObject join = p.server.data().getAsJsonArray("projectJoins").get(0).getAsJsonObject();
        assertEquals(13, join.get("characterId").getAsInt());
        assertEquals(6, join.get("projectId").getAsInt());
        assertEquals("I would like to play.", join.get("reason").getAsString());
        p.waitFor(() -> p.texts().contains("toast: " + s(R.string.toast_submit_successfully))
                && current().equals("CreationIntroduceFragment"));
    }

    /** A feed with more than five comments keeps the next feed's comments in their place. */
    @Test
    public void feedWithManyCommentsLeavesTheNextFeedsComments() throws Exception {
        p = Program.start();
        p.login("13800000001");
        p.waitFor(() -> p.texts().contains("Lyra Vance"));
        // Feed 3 has more than five comments, so its rows end in a TYPE_COMMENT_MORE row.
        assertTrue(index(3, RoleCircleAdapter.TYPE_COMMENT_MORE) >= 0);
        // Feed 4's comment rows come after feed 3's rows in the adapter, so they must still hold
        // feed 4's own text and not the other one.
        assertTrue(rowShown(4, RoleCircleAdapter.TYPE_COMMENT_LINE, "Green for luck, always."));
        assertFalse(rowShown(4, RoleCircleAdapter.TYPE_COMMENT_LINE, "Bring water next time."));
    }

    /** A like or comment made in the detail of a feed the circle has not loaded changes no loaded feed. */
    @Test
    public void likeAndCommentOnAFeedNotLoadedLeaveTheCircle() throws Exception {
        p = Program.start();
        p.login("13800000001");
        p.waitFor(() -> p.texts().contains("Lyra Vance"));
        // the circle's last selected feed is 10
        tapInFeed(10, RoleCircleAdapter.TYPE_LIKES_CONTENT, "likes_content");
        p.waitFor(() -> current().equals("RoleInteractionDetailFragment"));
        p.back();
        // feed 14 is beyond the circle's first page
        p.open("alrenor://feedDetail?feedId=14");
        p.waitFor(() -> current().equals("RoleInteractionDetailFragment")
                && p.texts().contains("Packing for the journey north. Too many books, as usual."));
        reveal("btn_like");
        p.tap("btn_like");
        // Feed 14 starts with no likes, so a size of 1 means this like was stored.
        p.waitFor(() -> feed(14).getAsJsonArray("likes").size() == 1);
        p.type("edit", "Take the atlas.");
        p.tap("send");
        p.waitFor(() -> feed(14).getAsJsonArray("comments").size() == 1);
        p.back();
        // There is no condition to wait for, because the check is that nothing changes; the fixed
        // wait gives any wrong update time to arrive.
        p.waitMs(500);
        FeedItem ten = circleFeed(10);
        // Feed 10 keeps its starting state: one like, not liked by the current role, and no
        // comments.
        assertEquals(1, ten.likeCount);
        assertEquals(0, ten.liked);
        assertEquals(0, ten.commentCount);
        assertFalse(rowShown(10, RoleCircleAdapter.TYPE_COMMENT_LINE, "Take the atlas."));
    }

    /** A feed's pictures open in the viewer at the one tapped. */
    @Test
    public void aFeedsLastPictureOpensAsTheLast() throws Exception {
        p = Program.start();
        p.back();
        p.open("alrenor://feedDetail?feedId=8");
        p.waitFor(() -> p.texts().contains("New sketchbook, same old habit of drawing the sea."));
        p.tap("img_5");
        // A counter of 4/4 shows that the viewer opened at the last of four pictures, the one
        // tapped.
        p.waitFor(() -> p.texts().contains("4/4"));
    }

    /** The server refuses a role already asking to join the project: nothing is told as success. */
    @Test
    public void refusedJoinIsNotASuccess() throws Exception {
        p = Program.start();
        p.login("13800000001");
        // another account's request already holds role 13 in project 6
        JsonObject held = new JsonObject();
        // Builds a pending join request from another user, 100003, that holds role 13 in project
        // 6, and adds it straight to the server's data before the current user asks with the same
        // role.
        held.addProperty("id", 90);
        held.addProperty("projectId", 6);
        held.addProperty("characterId", 13);
        held.addProperty("ucid", 100003);
        held.addProperty("reason", "");
        held.addProperty("status", 0);
        held.addProperty("createTime", "2017-01-01 00:00:00");
        p.server.data().getAsJsonArray("projectJoins").add(held);
        // from the participation page
        p.open("alrenor://creationIntroduce?creationId=6");
        p.waitFor(() -> p.find("join_creation") != null);
        p.tap("join_creation");
        p.waitFor(() -> current().equals("RolePartFragment") && p.texts().contains("Captain Hal"));
        p.tap("Captain Hal");
        p.tap("bottom_tv");
        p.waitFor(() -> p.texts().contains("toast: " + s(R.string.toast_fail)));
        // The refused request leaves the picker open, and the server still holds only the inserted
        // request.
        assertEquals("RolePartFragment", current());
        assertEquals(1, p.server.data().getAsJsonArray("projectJoins").size());
    }

    // ---- helpers ----

    private String s(int res) {
        return p.app.getString(res);
    }

    /**
     * Casts the top activity to MainActivity, so this helper throws when another activity is on
     * top.
     */
    private String current() {
        return ((MainActivity) p.top()).getCurrentFragment().getClass().getSimpleName();
    }

    private long defaultRole() {
        // Reads the default role the server stores under the key of user 100001.
        return p.server.data().getAsJsonObject("defaultRoles").get("100001").getAsLong();
    }

    /**
     * A linear search of the server's feeds by id. A missing feed fails the test with an
     * AssertionError instead of returning null.
     */
    private JsonObject feed(long id) {
        for (JsonElement e : p.server.data().getAsJsonArray("feeds")) {
            if (e.getAsJsonObject().get("id").getAsLong() == id) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no feed " + id);
    }

    /**
     * Searches the circle's loaded items, not the server, and returns null for a feed the circle
     * has not loaded.
     */
    private FeedItem circleFeed(int id) {
        for (FeedItem f : fragment(RoleCircleFragment.class).getCurrentItems()) {
            if (f.feedId == id) {
                return f;
            }
        }
        return null;
    }

    /** Scrolls the list of the screen on top until a view with this id is shown. */
    private void reveal(String idName) throws InterruptedException {
        // Expects the top screen's list to have the id loading_content.
        RecyclerView list = (RecyclerView) ((MainActivity) p.top()).getCurrentFragment().getView()
                .findViewById(R.id.loading_content);
        // Stops as soon as the view is found or every position has been scrolled to. A view that
        // never appears ends the loop without any error.
        for (int i = 0; i < list.getAdapter().getItemCount() && p.find(idName) == null; i++) {
            list.scrollToPosition(i);
            p.waitMs(100);
        }
    }

    /** The shown row of the followed-roles list with this role name. */
    private View followedRow(String name) {
        RecyclerView list = (RecyclerView) fragment(FollowedRoleFragment.class).getView().findViewById(R.id.recycler_view);
        // Only attached children are checked, and each must be shown, so a row scrolled out of the
        // list is not found and the method returns null.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            View nameView = row.findViewById(R.id.name);
            if (row.isShown() && nameView instanceof TextView && name.contentEquals(((TextView) nameView).getText())) {
                return row;
            }
        }
        return null;
    }

    private boolean feedExists(long id) {
        for (JsonElement e : p.server.data().getAsJsonArray("feeds")) {
            if (e.getAsJsonObject().get("id").getAsLong() == id) {
                return true;
            }
        }
        return false;
    }

    private <T> T fragment(Class<T> cls) {
        // Searches from the top activity's fragments, depth-first, so the first instance in that
        // order wins.
        return find(((FragmentActivity) p.top()).getSupportFragmentManager().getFragments(), cls);
    }

    private static <T> T find(List<Fragment> fragments, Class<T> cls) {
        for (Fragment f : fragments) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
            // Each fragment's child fragments are searched before its next sibling, so fragments
            // nested inside others are found too.
            T inner = find(f.getChildFragmentManager().getFragments(), cls);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    private RecyclerView circleList() {
        return (RecyclerView) fragment(RoleCircleFragment.class).getView().findViewById(R.id.recycler_view);
    }

    /** The circle's row of this type that belongs to the feed, or -1. */
    private int index(int feedId, int type) {
        // adapter.items is the flat row list. Each TYPE_CONTENT_HEAD row starts a feed, and its
        // position is that feed's index in getCurrentItems.
        SectionAdapter adapter = (SectionAdapter) circleList().getAdapter();
        // owner carries the last head's feed id onto the rows that follow it. For example, with
        // the rows [head of feed 10, like, comment, head of feed 7, from], index(7,
        // TYPE_CONTENT_FROM) returns 4, and a feed with no head gives -1.
        int owner = -1;
        for (int i = 0; i < adapter.items.size(); i++) {
            SectionAdapter.SectionItem item = adapter.items.get(i);
            if (item.viewType == RoleCircleAdapter.TYPE_CONTENT_HEAD) {
                owner = feedIdAt(item.position);
            }
            if (owner == feedId && item.viewType == type) {
                return i;
            }
        }
        return -1;
    }

    private int feedIdAt(int feedIndex) {
        List<FeedItem> feeds = fragment(RoleCircleFragment.class).getCurrentItems();
        return feeds.get(feedIndex).feedId;
    }

    /** Scrolls the circle to the feed's row of this type and returns the row's view. */
    private View row(int feedId, int type) throws InterruptedException {
        int at = index(feedId, type);
        // Fails the test when the feed has no such row. Otherwise it scrolls to that row and
        // waits, so the RecyclerView binds a holder for that position, which must exist.
        assertTrue("no row " + type + " for feed " + feedId, at >= 0);
        RecyclerView list = circleList();
        list.scrollToPosition(at);
        p.waitMs(200);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(at);
        assertNotNull(holder);
        return holder.itemView;
    }

    private void tapInFeed(int feedId, int type, String idName) throws InterruptedException {
        // Turns the id name into a resource id at run time, so tests can name buttons by string.
        View button = row(feedId, type).findViewById(
                p.app.getResources().getIdentifier(idName, "id", p.app.getPackageName()));
        button.performClick();
        p.waitMs(300);
    }

    private boolean rowShown(int feedId, int type, String text) throws InterruptedException {
        SectionAdapter adapter = (SectionAdapter) circleList().getAdapter();
        // Walks the run of consecutive rows of this type that starts at the feed's first one, for
        // example all of its comment lines. An index of -1 skips the loop and returns false.
        for (int i = index(feedId, type); i >= 0 && i < adapter.items.size() && adapter.items.get(i).viewType == type; i++) {
            // Each row is scrolled into view first, because only a bound holder can be searched.
            circleList().scrollToPosition(i);
            p.waitMs(100);
            RecyclerView.ViewHolder holder = circleList().findViewHolderForAdapterPosition(i);
            if (holder != null && texts(holder.itemView).contains(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Joins the text of every TextView in the subtree, depth-first and each followed by '|', so
     * one text can be matched with contains().
     */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof android.widget.TextView) {
            out.append(((android.widget.TextView) view).getText()).append('|');
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.append(texts(group.getChildAt(i)));
            }
        }
        return out.toString();
    }
}
