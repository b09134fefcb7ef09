/*
 * Each test starts a Program, logs in as one of two fixture accounts, drives screens by id names
 * and shown text, and checks the result in p.server.data(), the local server's JSON. The helpers
 * read that data by id or by follower, find views inside a given container or the recommendation
 * list, set dates straight on the picker dialog, and wait for screens or slow conditions. All of
 * them use the field p, so they work only after Program.start(). One test registers a Form on the
 * EventBus to receive what the role picker posts on confirm.
 */
package com.alrenor.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alrenor.Program;
import com.alrenor.base.MainActivity;
import com.alrenor.data.ItemList;
import com.alrenor.model.community.CharacterInfo;
import com.alrenor.fragment.creation.role.RoleScoreRankingFragment;
import com.alrenor.fragment.creation.role.detail.RoleDetailFragment2;
import com.alrenor.fragment.creation.role.edit.RoleEditFragment;
import com.alrenor.fragment.creation.role.recommend.HotRoleListFragment;
import com.alrenor.fragment.creation.role.select.RoleTabsFragment;
import com.alrenor.fragment.creation.vote.VoteSubmitFragment;
import com.alrenor.fragment.creation.vote.detail.VoteDetailFragment;
import com.alrenor.fragment.creation.vote.list.VoteListFragment;
import com.alrenor.fragment.creation.role.recommend.RoleRecommendAdapter2;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import base.fragment.BaseFragment;
import base.lib.obus.EventBus;
import base.lib.obus.Subscribe;
import base.lib.obus.ThreadMode;

/**
 * The role and vote jobs, each from the program's start against the local server: role recommendations,
 * the hot / new role list, role detail, role create, project roles (and picking them for a
 * material), the score ranking, and votes (create, list, detail); then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoleVoteJobsTest {

    /** Owns project 1 and roles 1, 3, 5 ... */
    private static final String AKI = "13800000001";
    /** Owns roles 2, 4 ... and role 12 (in no project). */
    private static final String ZED = "13800000002";

    /**
     * The running program of the current test, stopped after each test; it stays null if the test
     * failed before starting it.
     */
    private Program p;

    @After
    public void tearDown() {
        if (p != null) {
            p.stop();
        }
    }

    /**
     * Casts the top activity to MainActivity, so callers must check the activity's type first, as
     * waitScreen does.
     */
    private BaseFragment screen() {
        return ((MainActivity) p.top()).getCurrentFragment();
    }

    private void waitScreen(Class<?> cls) throws Exception {
        // The instanceof check keeps the cast in screen() from failing while another activity is
        // on top.
        p.waitFor(() -> p.top() instanceof MainActivity && cls.isInstance(screen()));
        // The extra fixed wait gives the new screen time to settle before the test taps on it.
        p.waitMs(600);
    }

    /** Waits as p.waitFor does, three times over (a busy machine answers late). */
    private void waitLong(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // Runs up to two extra rounds of p.waitFor and swallows their AssertionError, then makes
        // one final call that can fail the test. A condition that is already true skips straight
        // to that final call.
        for (int i = 0; i < 2 && !condition.call(); i++) {
            try {
                p.waitFor(condition);
            } catch (AssertionError e) {
                // waited once more below
            }
        }
        p.waitFor(condition);
    }

    /**
     * Returns the first element of the named server array whose idKey field equals id, or null.
     * Tests use the null result to check a deletion.
     */
    private JsonObject find(String key, String idKey, long id) {
        for (JsonElement e : p.server.data().getAsJsonArray(key)) {
            if (e.getAsJsonObject().get(idKey).getAsLong() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean has(JsonArray ids, long id) {
        for (JsonElement e : ids) {
            if (e.getAsLong() == id) {
                return true;
            }
        }
        return false;
    }

    /** How many roles the user follows: the role circle's list and the roles whose followers hold the user. */
    private int follows(long ucid) {
        // A set is used so that a role both in the user's followedRoles list and holding the user
        // among its followers counts only once.
        java.util.Set<Long> ids = new java.util.HashSet<>();
        // followedRoles is keyed by the ucid as a string, and a user with no entry adds nothing
        // from it.
        JsonElement mine = p.server.data().getAsJsonObject("followedRoles").get(String.valueOf(ucid));
        if (mine != null) {
            for (JsonElement e : mine.getAsJsonArray()) {
                ids.add(e.getAsLong());
            }
        }
        for (String key : new String[]{"roles", "circleRoles"}) {
            for (JsonElement e : p.server.data().getAsJsonArray(key)) {
                JsonElement followers = e.getAsJsonObject().get("followers");
                // Roles without a followers array are skipped.
                if (followers != null && followers.isJsonArray() && has(followers.getAsJsonArray(), ucid)) {
                    ids.add(e.getAsJsonObject().get("id").getAsLong());
                }
            }
        }
        return ids.size();
    }

    /** The first shown view with this id name inside the shown view with the outer id name. */
    private View inside(String outer, String id) {
        // The inner search is limited to the outer view's subtree, for ids that appear more than
        // once on the screen.
        return p.find(p.find(outer), id);
    }

    /** The first shown view with this id name in the role recommendations (the Role tab's second page). */
    private View recommend(String id) {
        return p.find(recommendList(p.top().getWindow().getDecorView()), id);
    }

    private static View recommendList(View view) {
        // The list is recognized by its adapter class, searching depth-first from the decor view;
        // the first match wins, and null means none is attached.
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof RoleRecommendAdapter2) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = recommendList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the date field, picks the day in the date dialog and confirms it. */
    private void pickDate(String field, int year, int month, int day) throws Exception {
        p.tap(inside(field, "date_area"));
        // The dialog is taken from the top activity's fragment manager, and the day is set on it
        // directly instead of tapping the calendar.
        DatePickerDialog dialog = (DatePickerDialog) p.top().getFragmentManager().findFragmentByTag("");
        // month is 0-based, as in Calendar: callers pass 0 and 11 for the first and last month.
        dialog.onDayOfMonthSelected(year, month, day);
        p.waitMs(100);
        p.tap("mdtp_ok");
        p.waitMs(300);
    }

    // ---- role recommendations ----

    @Test
    public void recommendationsShowHotNewAndActiveFeedsFollowAndOpenARole() throws Exception {
        p = Program.start();
        p.login(ZED);
        p.tap("角色");
        p.waitFor(() -> p.texts().contains("热门角色") && p.texts().contains("新角色") && p.texts().contains("Lina"));
        // scrolled down to the active roles' feeds
        RecyclerView list = (RecyclerView) recommendList(p.top().getWindow().getDecorView());
        // Scrolling only requests the position; the wait below confirms that a follow button was
        // bound.
        list.scrollToPosition(6);
        p.waitFor(() -> recommend("btn_follow") != null);

        int before = follows(100002);
        TextView follow = (TextView) recommend("btn_follow");
        // The label before the tap decides the direction. If it reads 关注, the tap follows and the
        // count rises by one; otherwise it unfollows and the count falls by one. For example, 3
        // with 关注 shown gives 4.
        String shown = follow.getText().toString();
        p.tap(follow);
        // waitLong gives the slow server round trip extra rounds before failing.
        waitLong(() -> follows(100002) != before);
        assertEquals("关注".equals(shown) ? before + 1 : before - 1, follows(100002));

        list.scrollToPosition(0);
        p.waitFor(() -> recommend("iv_image") != null);
        p.tap(recommend("iv_image"));
        waitScreen(RoleDetailFragment2.class);
        p.waitFor(() -> p.find("role_name") != null && ((TextView) p.find("role_name")).length() > 0);
    }

    // ---- hot / new role list ----

    @Test
    public void moreOpensTheHotRoleListWhichFollowsAndOpensARole() throws Exception {
        p = Program.start();
        p.login(ZED);
        p.tap("角色");
        p.waitFor(() -> recommend("btn_more") != null);
        p.tap(recommend("btn_more"));
        waitScreen(HotRoleListFragment.class);
        p.waitFor(() -> p.texts().contains("Lina"));
        assertTrue(p.texts().contains("热门角色"));

        // the hottest role is Lina (role 1, of 100001), followed by 100002: its button cancels
        JsonArray followers = find("roles", "id", 1).getAsJsonArray("followers");
        assertTrue(has(followers, 100002));
        p.tap("btn_follow");
        // The follower 100002 is gone from role 1 on the server.
        p.waitFor(() -> !has(find("roles", "id", 1).getAsJsonArray("followers"), 100002));
        // the list reloads from its first page
        p.waitFor(() -> p.texts().contains("Lina"));
        // After the list reloads, its button label is back to 关注.
        assertTrue(p.texts().contains("关注"));
        p.tap("Lina");
        waitScreen(RoleDetailFragment2.class);
        // Either the role's code or its name is enough to show the detail has loaded.
        p.waitFor(() -> p.texts().contains("C0001") || p.texts().contains("Lina"));
    }

    // ---- role detail ----

    @Test
    public void roleDetailLikesCommentsAndSubscribesFromItsMenu() throws Exception {
        p = Program.start();
        p.login(AKI);
        p.open("alrenor://roleDetail?roleId=2");
        waitScreen(RoleDetailFragment2.class);
        p.waitFor(() -> p.texts().contains("Oren"));
        // Role 2 starts with no likes. The joined texts must begin with this exact sequence, which
        // fixes their order on screen.
        assertEquals("0", ((TextView) p.find("tv_like")).getText().toString());
        assertTrue(String.join(" ", p.texts()).startsWith("1 / 2 Oren C0002 Bo 0 0"));
        // the description pane, pulled up over the album: the project the role joined
        p.scroll("loading_content", false);
        assertTrue(p.texts().contains("Starfall Academy"));
        // The pane's role name must start at or below the header bar's bottom edge, not under the
        // bar.
        assertTrue(Program.onScreen(p.find(p.find("description_container"), "role_name")).top >= Program.onScreen(p.find("header_bar")).bottom);
        // the blurred background comes to the front of the background layers, not of the content
        View blur = p.find("role_blur_bg1");
        p.waitFor(() -> blur.getBackground() != null);
        ViewGroup screen = (ViewGroup) p.find("loading_content").getParent();
        // A lower child index draws earlier, so the blur view must come before loading_content in
        // the same parent.
        assertTrue(screen.indexOfChild(blur) < screen.indexOfChild(p.find("loading_content")));
        p.scroll("loading_content", true);

        p.tap("btn_like");
        p.waitFor(() -> has(find("roles", "id", 2).getAsJsonArray("likes"), 100001));
        // The like count reads 1 right after the server stores the like.
        assertEquals("1", ((TextView) p.find("tv_like")).getText().toString());

        p.tap("btn_right");
        // The menu for another user's role offers this entry but neither delete nor edit, and the
        // spinner must start exactly at the header bar's bottom edge.
        assertTrue(p.texts().contains("取消关注"));
        assertEquals(Program.onScreen(p.find("header_bar")).bottom, Program.onScreen(p.find("spinner_select")).top);
        assertFalse(p.texts().contains("删除"));
        assertFalse(p.texts().contains("编辑"));
        p.tap("取消关注");
        p.waitFor(() -> !has(find("roles", "id", 2).getAsJsonArray("followers"), 100001));

        p.tap("btn_comment");
        p.waitFor(() -> screen().getClass().getSimpleName().equals("CommentFragment"));
    }

    // ---- role create ----

    @Test
    public void aNewRoleNeedsAvatarNameAndImageThenOpensItsDetail() throws Exception {
        p = Program.start();
        p.login(ZED);
        RoleEditFragment.openCreatePage();
        waitScreen(RoleEditFragment.class);
        // the form is in front: no loading state covers it while nothing loads
        assertTrue(p.find("loading_status") == null);

        // Submit is tapped after each field is filled in, so each toast shows which requirement is
        // checked next: avatar, then name, then images.
        p.tap("text_right");
        assertTrue(p.texts().contains("toast: 请选择头像"));
        p.tap("role_edit_select_icon");
        p.returnPhoto("role_avatar.png");
        p.tap("text_right");
        assertTrue(p.texts().contains("toast: 请填写名字"));
        p.type("role_edit_name", "Zara");
        p.type("role_edit_gender", "female");
        p.type("role_edit_content", "A pilot of the night trains.");
        p.tap("text_right");
        assertTrue(p.texts().contains("toast: 请添加图片"));
        p.tap(inside("image_list", "add"));
        p.returnPhoto("role_image.png");

        // back asks before leaving; cancel stays
        p.back();
        assertTrue(p.texts().contains("确定放弃本次编辑吗？"));
        p.tap("取消");
        assertTrue(screen() instanceof RoleEditFragment);

        p.tap("text_right");
        assertTrue(p.texts().contains("确定提交吗？"));
        p.tap("确定");
        waitScreen(RoleDetailFragment2.class);
        p.waitFor(() -> p.texts().contains("Zara"));
        // Takes the last role named Zara in the server data. If none exists, made stays null and
        // the next line throws.
        JsonObject made = null;
        for (JsonElement e : p.server.data().getAsJsonArray("roles")) {
            if ("Zara".equals(e.getAsJsonObject().get("name").getAsString())) {
                made = e.getAsJsonObject();
            }
        }
        assertEquals(100002, made.get("ucid").getAsLong());
        assertEquals("female", made.get("sex").getAsString());
        assertEquals(1, made.getAsJsonArray("images").size());
        // an image the server stored from the upload
        assertTrue(made.get("avatarImageUrl").getAsString().startsWith("{host}files/"));
    }

    // ---- project roles ----

    @Test
    public void projectRolesListParticipantsAndNpcsAndOpenARole() throws Exception {
        p = Program.start();
        // This test is not logged in, and the project's role list still loads.
        p.back();
        p.open("alrenor://creationRole?creationId=1");
        waitScreen(RoleTabsFragment.class);
        p.waitFor(() -> p.texts().contains("Lina"));
        assertTrue(p.texts().contains("参与角色") && p.texts().contains("NPC"));
        // Opened without a selection, the screen has no confirm button.
        assertFalse(p.find("btn_confirm") != null);
        p.tap("NPC");
        p.waitFor(() -> p.texts().contains("Noa"));
        p.tap("Noa");
        waitScreen(RoleDetailFragment2.class);
        p.waitFor(() -> p.texts().contains("Noa"));
    }

    /** Stands where the material form listens for the picked roles. */
    public static class Form {
        /**
         * Filled by the EventBus on each confirm. The test reads it only after unregistering the
         * form.
         */
        final List<ItemList> returned = new ArrayList<>();

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onRoleSelected(ItemList list) {
            returned.add(list);
        }
    }

    @Test
    public void multiSelectDisablesTheChosenRolesAndReturnsTheNewOnes() throws Exception {
        p = Program.start();
        p.login(AKI);
        Form form = new Form();
        List<ItemList> returned = form.returned;
        // Registered before the picker opens so its event is not missed, and unregistered before
        // the asserts so later posts cannot change the list.
        EventBus.getInstance().register(form);
        // as the material form's "add related role" cell opens it, with Lina (1) already chosen
        RoleTabsFragment.launchWithSelection(1, "Roles", new ArrayList<>(Arrays.asList(1)));
        waitScreen(RoleTabsFragment.class);
        p.waitFor(() -> p.texts().contains("Lina") && p.find("btn_confirm") != null);
        // Lina was passed in as already chosen, so tapping it adds nothing; only Oren and Noa come
        // back, in tap order.
        p.tap("Lina");
        p.tap("Oren");
        p.tap("NPC");
        p.waitFor(() -> p.texts().contains("Noa"));
        p.tap("Noa");
        p.tap("btn_confirm");
        p.waitFor(() -> !(screen() instanceof RoleTabsFragment));
        EventBus.getInstance().unregister(form);
        // Exactly one ItemList arrives for the single confirm.
        assertEquals(1, returned.size());
        List<String> names = new ArrayList<>();
        for (Object o : returned.get(0).getItems()) {
            names.add(((CharacterInfo) o).name);
        }
        assertEquals(Arrays.asList("Oren", "Noa"), names);
    }

    // ---- score ranking ----

    @Test
    public void theOwnerEditsScoresByTensAndConfirms() throws Exception {
        p = Program.start();
        p.login(AKI);
        p.open("alrenor://roleScoreRankingList?creationId=1");
        waitScreen(RoleScoreRankingFragment.class);
        p.waitFor(() -> p.texts().contains("Lina") && p.texts().contains("100"));
        p.tap("btn_right");
        p.tap("plus");
        p.tap("plus");
        p.tap("minus");
        // Editing steps by ten: 100 + 10 + 10 − 10 = 110.
        assertTrue(p.texts().contains("110"));
        p.tap("btn_confirm");
        p.tap("确定");
        // The server keeps the total on the role's first project entry.
        p.waitFor(() -> find("roles", "id", 1).getAsJsonArray("projects").get(0).getAsJsonObject()
                .get("totalScore").getAsInt() == 110);
        // Confirming ends edit mode, so the confirm button is gone.
        assertFalse(p.find("btn_confirm") != null);
    }

    @Test
    public void backWhileEditingScoresAsksAndDiscardsTheEdits() throws Exception {
        p = Program.start();
        p.login(AKI);
        p.open("alrenor://roleScoreRankingList?creationId=1");
        waitScreen(RoleScoreRankingFragment.class);
        p.waitFor(() -> p.texts().contains("100"));
        p.tap("btn_right");
        p.tap("minus");
        // One minus gives 90. Discarding on back restores 100 on screen, leaves edit mode with no
        // plus button, and never writes to the server.
        assertTrue(p.texts().contains("90"));
        p.back();
        assertTrue(p.texts().contains("确定放弃本次编辑吗？"));
        p.tap("确定");
        assertTrue(screen() instanceof RoleScoreRankingFragment);
        assertTrue(p.texts().contains("100"));
        assertFalse(p.find("plus") != null);
        assertEquals(100, find("roles", "id", 1).getAsJsonArray("projects").get(0).getAsJsonObject()
                .get("totalScore").getAsInt());
    }

    // ---- rule: only the owner deletes a role ----

    @Test
    public void onlyTheOwnerSeesDeleteAndDeletesTheRole() throws Exception {
        p = Program.start();
        p.login(ZED);
        p.open("alrenor://roleDetail?roleId=1");
        waitScreen(RoleDetailFragment2.class);
        p.waitFor(() -> p.texts().contains("Lina"));
        p.tap("btn_right");
        // Role 1 belongs to the other account, so its menu has no delete. Tapping the spinner
        // background closes the menu.
        assertFalse(p.texts().contains("删除"));
        p.tap("container_spinner_bg");

        // Role 12 belongs to the logged-in account and is in no project, and its menu offers
        // delete.
        p.open("alrenor://roleDetail?roleId=12");
        p.waitFor(() -> p.texts().contains("Varo"));
        p.tap("btn_right");
        assertTrue(p.texts().contains("删除") && p.texts().contains("编辑"));
        p.tap("删除");
        assertTrue(p.texts().contains("确定删除吗？"));
        p.tap("确定");
        p.waitFor(() -> find("roles", "id", 12) == null);
        // opened again, the server tells the role is gone: a toast, and the screen closes
        p.open("alrenor://roleDetail?roleId=12");
        p.waitFor(() -> p.texts().contains("toast: 已删除"));
    }

    // ---- create a vote ----

    @Test
    public void aVoteNeedsATitleAndTwoCandidatesThenShowsInTheList() throws Exception {
        p = Program.start();
        p.login(AKI);
        // as the project page's "contribute" overlay opens it for its vote setting
        VoteSubmitFragment.start(1);
        waitScreen(VoteSubmitFragment.class);
        assertTrue(p.texts().containsAll(List.of("多选投票", "隐藏票数")));

        // As in role create, submit is tapped after each step, so each toast shows the next
        // missing requirement: title, then two roles, then vote time.
        p.tap("text_right");
        assertTrue(p.texts().contains("toast: 请输入投票标题"));
        p.type("title", "Best duo");
        p.tap("type");
        p.tap("主线");
        // Months are 0-based, so these calls cover the first through the last month of that year;
        // the role list shows once the range is set.
        pickDate("role_select_time_start", 2017, 0, 1);
        pickDate("role_select_time_end", 2017, 11, 31);
        p.waitFor(() -> p.texts().contains("3") && p.texts().contains("Mira"));
        p.tap("Lina");
        p.tap("text_right");
        assertTrue(p.texts().contains("toast: 请至少选择两个角色"));
        p.tap("Oren");
        p.tap("text_right");
        assertTrue(p.texts().contains("toast: 请选择投票时间"));
        // The vote dates come from the real clock, so the vote starts today. With an end two days
        // later, the form shows 72.
        Calendar day = Calendar.getInstance();
        pickDate("vote_select_time_start", day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        day.add(Calendar.DAY_OF_MONTH, 2);
        pickDate("vote_select_time_end", day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        assertTrue(p.texts().contains("72"));
        // The new vote is expected at index before, that is, appended to the end of the server's
        // array.
        int before = p.server.data().getAsJsonArray("votes").size();
        p.tap("text_right");
        p.waitFor(() -> p.server.data().getAsJsonArray("votes").size() == before + 1);
        JsonObject vote = p.server.data().getAsJsonArray("votes").get(before).getAsJsonObject();
        assertEquals("Best duo", vote.get("title").getAsString());
        // The type picked above is stored as 2.
        assertEquals(2, vote.get("type").getAsInt());
        // Lina's main-line material (15) and Oren's (15, 16)
        assertEquals(2, vote.getAsJsonArray("options").size());
        waitScreen(VoteListFragment.class);
        p.waitFor(() -> p.texts().contains("Best duo"));
    }

    // ---- vote list ----

    @Test
    public void theVoteListDeletesVotesNotYetStartedAndOpensOne() throws Exception {
        p = Program.start();
        p.login(AKI);
        p.open("alrenor://creationVote?creationId=1");
        waitScreen(VoteListFragment.class);
        p.waitFor(() -> p.texts().contains("Favourite student") && p.texts().contains("Best chapter"));
        RecyclerView votes = (RecyclerView) p.find("loading_content");
        // Index 0 is the first bound row.
        assertEquals(votes.getWidth(), votes.getChildAt(0).getWidth()); // a row fills the list's width
        // Delete buttons appear only in edit mode, which btn_right turns on.
        assertTrue(p.find("btn_vote_del") == null);
        p.tap("btn_right");
        // only the vote not yet started (2) can be deleted
        p.tap("btn_vote_del");
        // Vote 2 is removed from both the server and the list, while vote 1 stays.
        p.waitFor(() -> find("votes", "id", 2) == null);
        p.waitFor(() -> !p.texts().contains("Best chapter"));
        assertTrue(find("votes", "id", 1) != null);
        // Leaves edit mode before opening a vote.
        p.tap("btn_right");
        p.tap("Favourite student");
        waitScreen(VoteDetailFragment.class);
    }

    // ---- vote detail ----

    @Test
    public void anOptionMustBeReadBeforeItIsChosenThenTheVoteCounts() throws Exception {
        p = Program.start();
        p.login(AKI);
        p.open("alrenor://creationVoteDetail?creationId=1&voteId=1");
        waitScreen(VoteDetailFragment.class);
        p.waitFor(() -> p.texts().contains("Lina") && p.texts().contains("Oren"));
        // Vote 1 starts with one vote already counted.
        assertTrue(p.texts().contains("1票"));
        RecyclerView options = (RecyclerView) p.find("loading_content");
        // the header card and an option fill the list's width
        assertEquals(options.getWidth(), options.getChildAt(0).getWidth());
        assertEquals(options.getWidth(), options.getChildAt(1).getWidth());
        View submit = p.find("button_submit");

        // unread: the tap only asks to read it first
        p.tap("btn_vote_select");
        assertTrue(p.texts().contains("请先查看该选项的内容，再投票"));
        p.tap("取消");
        assertFalse(p.find("btn_vote_select").isSelected());
        assertFalse(submit.isEnabled());
        p.tap("btn_vote_select");
        p.tap("确定");
        p.waitFor(() -> screen().getClass().getSimpleName().equals("MaterialDetailFragment"));
        p.back();
        waitScreen(VoteDetailFragment.class);

        // After returning from the material, the same tap selects the option and enables submit.
        p.tap("btn_vote_select");
        assertTrue(p.find("btn_vote_select").isSelected());
        assertTrue(submit.isEnabled());
        p.tap("button_submit");
        p.tap("确定");
        // The vote is stored as the user's ucid in the first option's voters.
        p.waitFor(() -> has(find("votes", "id", 1).getAsJsonArray("options").get(0).getAsJsonObject()
                .getAsJsonArray("voters"), 100001));
        // reloaded after the vote: two votes on the first option
        p.waitFor(() -> p.texts().contains("2票"));
        // Submit is disabled again after the vote is counted.
        assertFalse(submit.isEnabled());
    }
}
