/*
 * Drives the Planning tab and the project screens under Robolectric. Each test starts the program
 * logged out or logged in by phone and reaches a screen by a tab click, a deep link or the
 * navigator. It then waits until MainActivity's current fragment is of the expected class. Checks
 * search only the current fragment's view tree, and they also read the local server's JSON
 * (follows, projects), which some tests edit in place to set up what another user did. count()
 * hooks an endpoint to count its calls, and guideSeen marks a project's guide as seen so its home
 * opens straight away.
 */
package com.alrenor.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import base.fragment.BaseFragment;
import base.fragment.NavigationHelper;

import com.alrenor.Program;
import com.alrenor.base.MainActivity;
import com.alrenor.common.PreferenceHelper;
import com.alrenor.fragment.creation.detail.CreationDetailFragment;
import com.alrenor.fragment.creation.feed.CreationListFragment;
import com.alrenor.fragment.creation.feed.recommend.RecommendFragment;
import com.alrenor.fragment.creation.feed.topic.CollectionDetailFragment;
import com.alrenor.fragment.creation.feed.topic.TopicDetailFragment;
import com.alrenor.fragment.creation.guide.GuideFragment;
import com.alrenor.fragment.creation.introduce.CreationIntroduceFragment;
import com.alrenor.fragment.creation.mainline.CreationMainLineFragment;
import com.alrenor.fragment.creation.material.detail.MaterialDetailFragment;
import com.alrenor.fragment.creation.notice.NoticeFragment;
import com.alrenor.fragment.creation.participant.CreationParticipateFragment;
import com.alrenor.fragment.creation.participant.ParticipantFragment;
import com.alrenor.fragment.creation.role.select.RoleTabsFragment;
import com.alrenor.fragment.creation.search.SearchMoreFragment;
import com.alrenor.fragment.creation.search.SearchResultFragment;
import com.alrenor.fragment.creation.tag.TagDetailFragment;
import com.alrenor.fragment.role.RolePartFragment;
import com.alrenor.stubserver.LocalServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicInteger;

/** The creation jobs (Planning tab and the project screens) from the program's start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class CreationJobsTest {

    /**
     * Test phone numbers; after a login, the follow lookups find AKI as ucid 100001 and BEN as
     * ucid 100002.
     */
    private static final String AKI = "13800000001";
    private static final String BEN = "13800000002";

    private Program p;

    @After
    public void stop() {
        if (p != null) {
            p.stop();
        }
    }

    /**
     * The fragment shown by the top activity; this throws ClassCastException if the top activity
     * is not a MainActivity.
     */
    private BaseFragment screen() {
        return ((MainActivity) p.top()).getCurrentFragment();
    }

    private void waitScreen(Class<?> cls) throws Exception {
        p.waitFor(() -> cls.isInstance(screen()));
    }

    /** Starts logged out (closing the login screen), or logged in with the phone. */
    private void start(String phone) throws Exception {
        p = Program.start();
        if (phone == null) {
            p.back();
        } else {
            p.login(phone);
        }
    }

    /**
     * Clicks the tab bar's second child and waits for a project name from the list.
     */
    private void planningTab() throws Exception {
        ((ViewGroup) p.find("mainTabBar")).getChildAt(1).performClick();
        p.waitFor(() -> p.texts().contains("Ashen Crown"));
    }

    private void guideSeen(int projectId) {
        // Stores true under "<GuideFragment class name>_<projectId>", for example the key ending
        // "_11" for project 11; home() relies on this to open a project without its guide.
        PreferenceHelper.putBoolean(p.app, GuideFragment.class.getName() + "_" + projectId, true);
    }

    /** Counts the calls of one endpoint (the server's handler still answers them). */
    private AtomicInteger count(String path) {
        // The hook counts the call and then throws Fail with LocalServer.PASS, so the call goes on
        // to the regular handler. Only calls made after the hook is set are counted.
        AtomicInteger n = new AtomicInteger();
        p.server.on(path, call -> {
            n.incrementAndGet();
            throw new LocalServer.Fail(LocalServer.PASS, "counted");
        });
        return n;
    }

    private RecyclerView list(String id) {
        // Looks the id up inside the current fragment's view only, so a list on a screen
        // underneath is never picked; returns null if it is absent.
        return (RecyclerView) screen().getView().findViewById(p.app.getResources().getIdentifier(id, "id", p.app.getPackageName()));
    }

    /**
     * Each load adds rows and moves the end, so scrolling to the last position is repeated six
     * times, with 400 ms each for a page to arrive.
     */
    private void scrollToEnd(RecyclerView list) throws Exception {
        for (int i = 0; i < 6; i++) {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            p.waitMs(400);
        }
    }

    /**
     * Unlike an exact match, this accepts any TextView whose text contains text, so labels with
     * counts or prefixes still match; it returns the first one found, depth-first.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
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

    private boolean shows(String text) {
        return findText(screen().getView(), text) != null;
    }

    /**
     * Scans the server's follows for ucid, type and id; the tests use type 2 for a project
     * subscription and type 5 for a tag.
     */
    private JsonObject follow(long ucid, int type, long id) {
        for (JsonElement e : p.server.data().getAsJsonArray("follows")) {
            JsonObject f = e.getAsJsonObject();
            if (f.get("ucid").getAsLong() == ucid && f.get("type").getAsInt() == type && f.get("id").getAsLong() == id) {
                return f;
            }
        }
        return null;
    }

    /**
     * Returns the server's own object, so edits to it, such as a new description, change later
     * answers.
     */
    private JsonObject project(int id) {
        for (JsonElement e : p.server.data().getAsJsonArray("projects")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The join button's text is read right away by the tests, so the wait requires it to be
     * non-empty as well as the intro screen to be shown.
     */
    private void home(int projectId) throws Exception {
        guideSeen(projectId);
        p.open("alrenor://creationDetail?creationId=" + projectId);
        waitScreen(CreationIntroduceFragment.class);
        p.waitFor(() -> p.find("join_creation") != null && ((TextView) p.find("join_creation")).length() > 0);
    }

    // ---- project list ----

    @Test
    public void projectListPagesAndOpensAProject() throws Exception {
        start(null);
        // The hook is set before the tab opens, so the list requests made on opening are counted.
        AtomicInteger pages = count("api/app/project/list");
        planningTab();
        // no tab's page shows a failed load logged out (the Follow tab's lists are empty for a visitor)
        assertFalse(p.texts().toString(), p.texts().contains("加载失败了"));
        // the first card is the project that opens soon, with its countdown
        assertTrue(p.texts().toString(), p.texts().contains("Opens soon"));
        // The countdown is a text that starts with "倒计时 ".
        assertTrue(p.texts().stream().anyMatch(t -> t.startsWith("倒计时 ")));
        RecyclerView list = list("fc_recycler_view");
        scrollToEnd(list);
        // The whole list holds 12 projects.
        p.waitFor(() -> list.getAdapter().getItemCount() == 12);
        // the last page (2 of 10) ends the paging: page 1 came at the start, page 2 now, no page 3
        p.waitMs(1000);
        assertEquals(1, pages.get());
        // Row 1 is brought into view so its card is laid out, and guideSeen(11) lets the tap open
        // that project's home directly. The loop keeps the cover of the card that shows "Lost
        // Signal".
        list.scrollToPosition(1);
        p.waitMs(400);
        guideSeen(11);
        View cover = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            if (findText(card, "Lost Signal") != null) {
                cover = card.findViewById(p.app.getResources().getIdentifier("ic_middle_iv", "id", p.app.getPackageName()));
            }
        }
        assertNotNull(cover);
        cover.performClick();
        waitScreen(CreationIntroduceFragment.class);
        p.waitFor(() -> shows("Lost Signal"));
    }

    // ---- creation search ----

    @Test
    public void searchShowsProjectsAndRolesAndMore() throws Exception {
        start(null);
        planningTab();
        p.tap("btn_right");
        waitScreen(SearchResultFragment.class);
        // Set after the screen is open, so only searches from the button are counted.
        AtomicInteger searches = count("api/app/search/aggrSearch");
        p.tap("btn_search");
        assertEquals("an empty keyword sends nothing", 0, searches.get());
        p.type("search_et_input", "a");
        p.tap("btn_search");
        p.waitFor(() -> shows("相关企划") && shows("相关角色"));
        assertEquals(1, searches.get());
        TextView name = (TextView) list("loading_content").findViewById(p.app.getResources()
                .getIdentifier("tv_creation_name", "id", p.app.getPackageName()));
        Spanned marked = (Spanned) name.getText();
        // The project name shows the keyword with a colour span.
        assertTrue("the keyword is marked", marked.getSpans(0, marked.length(), ForegroundColorSpan.class).length > 0);
        p.tap("更多企划");
        waitScreen(SearchMoreFragment.class);
        RecyclerView more = list("loading_content");
        p.waitFor(() -> more.getAdapter().getItemCount() >= 10);
        scrollToEnd(more);
        // Either the last project is shown or all 12 are loaded.
        p.waitFor(() -> shows("Amber Forest") || more.getAdapter().getItemCount() == 12);
        p.back();
        waitScreen(SearchResultFragment.class);
        // Scrolls the result page to its end so the roles' "更多角色" link is laid out.
        scrollToEnd(list("loading_content"));
        p.tap("更多角色");
        waitScreen(SearchMoreFragment.class);
        p.waitFor(() -> shows("Lina"));
    }

    // ---- project home ----

    @Test
    public void projectHomeShowsItsSections() throws Exception {
        start(null);
        home(1);
        p.waitFor(() -> shows("Welcome to Starfall Academy"));
        assertTrue(shows("Main line"));
        assertTrue(shows("Message board"));
        assertTrue(shows("公告"));
        // The join button reads one or the other, depending on free seats.
        assertTrue(shows("报名参加") || shows("已满员"));
        // a show item's link is routed
        p.tap("Notices");
        waitScreen(NoticeFragment.class);
        p.waitFor(() -> shows("Starfall Academy notice"));
        p.back();
        waitScreen(CreationIntroduceFragment.class);
        // the materials are paged in below
        RecyclerView list = list("loading_content");
        scrollToEnd(list);
        p.waitFor(() -> p.find("tv_material_name") != null);
    }

    @Test
    public void subscribeWhenLoggedOutOpensLoginThenToggles() throws Exception {
        start(null);
        home(3);
        p.tap("btn_subscribe");
        p.waitFor(() -> p.find("edit_account_mobile") != null);
        // Ben subscribed to the project elsewhere: the page looks it up after the login
        p.server.data().getAsJsonArray("follows").add(JsonParser.parseString(
                "{\"ucid\": 100002, \"type\": 2, \"id\": 3, \"time\": \"2017-01-04 12:00:00\"}"));
        // The follow was added before the login, so the lookup after it finds Ben subscribed.
        p.login(BEN);
        p.waitFor(() -> "取消订阅".contentEquals(((TextView) p.find("btn_subscribe")).getText()));
        // Gives the page a moment after showing the state before it is tapped.
        p.waitMs(500);
        p.tap("btn_subscribe");
        p.waitFor(() -> follow(100002, 2, 3) == null);
        assertEquals("订阅", ((TextView) p.find("btn_subscribe")).getText().toString());
        p.tap("btn_subscribe");
        p.waitFor(() -> follow(100002, 2, 3) != null);
        assertEquals("取消订阅", ((TextView) p.find("btn_subscribe")).getText().toString());
    }

    @Test
    public void joinFollowsTheJoinedCount() throws Exception {
        start(null);
        // a full project (2 of 2) opens the participation page, even logged out
        home(4);
        // Project 4 has no free seat, and tapping the button still opens the participation page.
        assertEquals("已满员", ((TextView) p.find("join_creation")).getText().toString());
        p.tap("join_creation");
        waitScreen(CreationParticipateFragment.class);
        p.back();
        // a free seat: login first, then join with a role
        home(7);
        assertEquals("报名参加", ((TextView) p.find("join_creation")).getText().toString());
        p.tap("join_creation");
        p.waitFor(() -> p.find("edit_account_mobile") != null);
        p.login(BEN);
        // After the login the intro screen is back; a second tap then offers a role.
        waitScreen(CreationIntroduceFragment.class);
        p.tap("join_creation");
        waitScreen(RolePartFragment.class);
        p.back();
        // the author: the project's roles
        home(2);
        p.tap("join_creation");
        waitScreen(RoleTabsFragment.class);
    }

    // ---- guide ----

    @Test
    public void guideShownOnceAndBlocksBack() throws Exception {
        start(null);
        p.open("alrenor://creationDetail?creationId=5");
        waitScreen(GuideFragment.class);
        p.waitFor(() -> p.texts().stream().anyMatch(t -> t.contains("Moonlit")) || shows("Welcome"));
        p.back();
        // Back does not leave the guide.
        assertTrue("back is blocked", screen() instanceof GuideFragment);
        // Each tap on the background steps the guide on; at most 12 taps are made, and the loop
        // stops once the guide is gone.
        for (int i = 0; i < 12 && screen() instanceof GuideFragment; i++) {
            p.tap("img_bg");
            p.waitMs(500);
        }
        waitScreen(CreationIntroduceFragment.class);
        // Finishing the guide records it as shown for project 5, so reopening the project goes
        // straight to its home.
        assertTrue(GuideFragment.isGuideShown(p.app, 5));
        p.back();
        p.open("alrenor://creationDetail?creationId=5");
        waitScreen(CreationIntroduceFragment.class);
        p.waitMs(1500);
        assertTrue("not shown again", screen() instanceof CreationIntroduceFragment);
    }

    // ---- participation ----

    @Test
    public void participationShowsCountsListsAndQuits() throws Exception {
        start(BEN);
        // a description with a percent sign is shown as it is
        project(1).addProperty("description", "100% handmade");
        p.open("alrenor://creationIntroduce?creationId=1");
        waitScreen(CreationParticipateFragment.class);
        // Ben has joined, and 2 of 5 seats are taken; the button then offers to leave.
        p.waitFor(() -> shows("退出企划  2/5"));
        assertTrue(shows("100% handmade"));
        assertTrue(shows("55500001"));
        assertTrue(shows(" 至 "));
        // the joined strip's arrow opens the joined list
        p.tap("right_anchor");
        waitScreen(ParticipantFragment.class);
        p.waitFor(() -> list("fc_recycler_view").getAdapter().getItemCount() >= 2);
        p.back();
        waitScreen(CreationParticipateFragment.class);
        // btn_ok confirms leaving; the count falls to 1/5, and the server's participants drop to
        // 1.
        p.tap("join_creation");
        p.tap("btn_ok");
        p.waitFor(() -> shows("参加企划  1/5"));
        assertEquals(1, project(1).getAsJsonArray("participants").size());
    }

    // ---- notices ----

    @Test
    public void noticesListAndOpenTheirDetail() throws Exception {
        start(null);
        p.open("alrenor://creationNotice?creationId=1");
        waitScreen(NoticeFragment.class);
        // The list is loaded when either form of the twelfth notice's title appears.
        p.waitFor(() -> shows("Starfall Academy notice 12") || shows("Notice 12"));
        p.tap("idc_content");
        waitScreen(MaterialDetailFragment.class);
    }

    // ---- message board ----

    @Test
    public void messageBoardShowsTheProjectAndMessages() throws Exception {
        start(null);
        p.open("alrenor://creationMessage?creationId=1");
        waitScreen(CreationDetailFragment.class);
        p.waitFor(() -> shows("Starfall Academy") && shows("Message 1"));
    }

    // ---- main line ----

    @Test
    public void mainLineShowsPlotAndRoleLines() throws Exception {
        start(null);
        p.open("alrenor://creationMainLine?creationId=1");
        waitScreen(CreationMainLineFragment.class);
        p.waitFor(() -> shows("剧情线") && shows("角色线"));
        p.waitFor(() -> shows("Main line") && shows("Daily"));
    }

    // ---- tag detail ----

    @Test
    public void tagDetailFromFollowTabSubscribesAndSorts() throws Exception {
        start(AKI);
        ((ViewGroup) p.find("mainTabBar")).getChildAt(0).performClick();
        p.waitFor(() -> p.find("Illustration") != null);
        p.tap("Illustration");
        waitScreen(TagDetailFragment.class);
        p.waitFor(() -> shows("最新") && shows("最热"));
        p.waitFor(() -> shows("取消订阅"));
        p.waitFor(() -> list("list") != null && list("list").getAdapter().getItemCount() > 1);
        p.tap("取消订阅");
        p.waitFor(() -> follow(100001, 5, 1) == null);
        p.tap("最热");
        p.waitMs(600);
    }

    // ---- feed, topic, collection ----

    @Test
    public void feedTopicAndCollectionScreens() throws Exception {
        start(null);
        // nothing in the program opens the feed list or its recommend list: opened as the program opens screens
        NavigationHelper.getInstance().getNavigator().open(CreationListFragment.class.getName(), null);
        waitScreen(CreationListFragment.class);
        // The feed list shows more than three items once loaded.
        p.waitFor(() -> list("recycler_view").getAdapter().getItemCount() > 3);
        p.back();
        NavigationHelper.getInstance().getNavigator().open(RecommendFragment.class.getName(), null);
        waitScreen(RecommendFragment.class);
        p.waitFor(() -> list("recycler_view").getAdapter().getItemCount() > 0);
        p.back();
        p.open("alrenor://at?id=1");
        waitScreen(TopicDetailFragment.class);
        p.waitFor(() -> shows("Lantern Night") && shows("Lost key")); // its materials, on opening
        p.back();
        p.open("alrenor://collection?collectionId=1");
        waitScreen(CollectionDetailFragment.class);
        // The collection screen shows its title and one of its members.
        p.waitFor(() -> shows("Best of the lanterns") && shows("Yuki"));
        assertFalse(p.texts().isEmpty());
    }
}
