/*
 * Drives the material screens end to end under Robolectric on a 360dp by 1400dp screen: each test
 * starts the program, logs in, opens a deep link and then acts through Program's tap, type and
 * scroll helpers. It checks both the rendered texts and the local server's JSON data. The running
 * Program lives in p, which every helper reads and the @After method stops, so helpers only work
 * once a test has started it. Most checks poll with waitFor rather than asserting at once, because
 * page loads and requests finish asynchronously.
 */
package com.alrenor.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrenor.Program;
import com.alrenor.base.MainActivity;
import com.alrenor.fragment.creation.material.detail.MaterialDetailFragment;
import com.alrenor.fragment.creation.material.input.MaterialInputFragment;
import com.alrenor.fragment.creation.material.list.MaterialChildFragment;
import com.alrenor.fragment.creation.material.list.MaterialTabFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import android.widget.EditText;
import com.leimuliya.app.R;
import com.alrenor.fragment.login.LoginFragment;
import com.alrenor.fragment.creation.introduce.CreationIntroduceFragment;
import com.alrenor.fragment.creation.vote.VoteSubmitFragment;
import com.alrenor.fragment.creation.role.detail.RoleDetailFragment2;
import com.alrenor.model.MaterialRemoveRequest;
import com.alrenor.common.PreferenceHelper;
import com.alrenor.fragment.creation.guide.GuideFragment;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The material jobs, from the program's start against the local server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class MaterialJobsTest {

    /**
     * The running program; null until a test calls Program.start().
     */
    private Program p;

    @After
    public void stop() {
        // A test that fails before starting the program leaves p null, and calling stop() on it
        // would throw a NullPointerException over the real failure.
        if (p != null) {
            p.stop();
        }
    }

    private Fragment screen() {
        // Assumes the top activity is a MainActivity; with any other activity on top the cast
        // fails.
        return ((MainActivity) p.top()).getCurrentFragment();
    }

    /** The waterfall page the material tabs show. */
    private MaterialChildFragment page() {
        ViewPager pager = (ViewPager) p.find("material_view_pager");
        // Returns null while the pager or its adapter is not there yet, so pollers such as
        // pageTexts can run before the list screen exists.
        if (pager == null || pager.getAdapter() == null) {
            return null;
        }
        // instantiateItem at the current index yields the page object for the shown tab; the cast
        // assumes every page is a MaterialChildFragment.
        return (MaterialChildFragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
    }

    private JsonObject material(int id) {
        // Linear scan of the server's "materials" array; null when no entry has this id, which the
        // deletion checks wait for. addComments adds to the returned object and expects the detail
        // to load those comments, so the tests rely on it being the server's own data.
        for (JsonElement e : p.server.data().getAsJsonArray("materials")) {
            if (e.getAsJsonObject().get("materialId").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private List<String> pageTexts() {
        // Calls page() up to three times and returns an empty list while there is no page or view,
        // so contains() checks inside waitFor just fail until the page renders.
        return page() != null && page().getView() != null ? Program.texts(page().getView()) : new ArrayList<>();
    }

    /** The icon of the setting with this name in the contribute overlay. */
    private View settingIcon(String name) {
        // Takes any itemName label inside the creation_setting overlay and treats its grandparent
        // as the grid, which relies on each label sitting in a cell that is a direct child of the
        // grid.
        View label = p.find(p.find("creation_setting"), "itemName");
        ViewGroup grid = (ViewGroup) label.getParent().getParent();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            // contentEquals compares the label's CharSequence directly; when no cell matches the
            // method returns null and the caller's tap fails.
            if (name.contentEquals(((TextView) p.find(cell, "itemName")).getText())) {
                return p.find(cell, "itemImage");
            }
        }
        return null;
    }

    private void openList() throws Exception {
        // Waits for both the tab screen and "Yuki", the material the link's setting shows first
        // when sorted newest first.
        p = Program.start();
        p.login("13800000001");
        p.open("alrenor://materialList?projectId=1&settingId=1");
        p.waitFor(() -> screen() instanceof MaterialTabFragment && pageTexts().contains("Yuki"));
    }

    private void sortHot() throws Exception {
        p.tap("creation_button_sort");
        p.tap("最热");
        // Requires Lina present and Yuki gone, so the wait only ends once the list has been
        // replaced, not while the newest-first cells still show.
        p.waitFor(() -> pageTexts().contains("Lina") && !pageTexts().contains("Yuki"));
    }

    private void addComments(int materialId, int n) {
        // Appends n top-level comments (rootId and parentId 0) by account 100002, with ids 101 to
        // 100 + n; for n = 12 the ids run 101 to 112. It throws a NullPointerException if the
        // material does not exist.
        JsonArray comments = material(materialId).getAsJsonArray("comments");
        for (int i = 1; i <= n; i++) {
            JsonObject c = new JsonObject();
            c.addProperty("id", 100 + i);
            c.addProperty("rootId", 0);
            c.addProperty("parentId", 0);
            c.addProperty("ucid", 100002);
            c.addProperty("message", "comment " + i);
            c.addProperty("createTime", "2017-02-01 10:00:00");
            comments.add(c);
        }
    }

    /** The shown view that carries this tag under R.id.tag_data (a role avatar of the detail). */
    private View tagged(View root, Object tag) {
        // Depth-first and over shown views only, so an avatar that is scrolled away or hidden is
        // not found.
        if (!root.isShown()) {
            return null;
        }
        // Uses equals, so an Integer tag of 1 matches an Integer 1 but not a Long 1.
        if (tag.equals(root.getTag(R.id.tag_data))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = tagged(((ViewGroup) root).getChildAt(i), tag);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the toolbar's publish (or update) and confirms. */
    private void publish(String label) throws Exception {
        // The label is the toolbar text, "发布" for a new material and "更新" for an edit; the second
        // tap confirms the dialog that follows.
        p.tap(label);
        p.tap("确定");
    }

    /** Scrolls the detail to its end, where the comments are. */
    private void toComments() throws Exception {
        RecyclerView list = (RecyclerView) p.find("recycler_view");
        // Scrolling to the last adapter position brings the comments into view; the 300 ms pause
        // lets layout and any comment load settle before texts are read.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        p.waitMs(300);
    }

    /** One tab per setting, the link's one shown newest first; hot sort; like; paging; submit. */
    @Test
    public void materialTabsAndWaterfall() throws Exception {
        openList();
        // The project title and one tab per setting must all show.
        assertTrue(p.texts().containsAll(List.of("Starfall Academy", "Announcements", "Characters", "Main line", "Daily")));
        // a cell without an image shows its text on the square, in the cell, and its counts under the square
        p.tap("Announcements");
        p.waitFor(() -> pageTexts().contains("Starfall Academy notice 12"));
        View cell = p.find(page().getView(), "Starfall Academy notice 12");
        // Climbs from the title text to the view the RecyclerView lays out directly, since only a
        // list child carries RecyclerView.LayoutParams.
        while (!(cell.getLayoutParams() instanceof RecyclerView.LayoutParams)) {
            cell = (View) cell.getParent();
        }
        Rect square = Program.onScreen(p.find(cell, "ids_image"));
        // The square must end inside the cell's right padding.
        assertTrue(square.right <= Program.onScreen(cell).right - cell.getPaddingRight());
        // The counts must start less than one square height below the square; with a 100 px
        // square, the star row's top may be at most 99 px below its bottom.
        assertTrue(Program.onScreen(p.find(cell, "ids_star")).top - square.bottom < square.height());
        p.tap("Characters");
        p.scroll("Daily", false);
        // After scrolling the tab strip toward Daily, the Vote tab must also show.
        assertTrue(p.texts().contains("Vote"));
        List<String> texts = pageTexts();
        // Passing the whole list as the message shows every text on failure; Yuki before Wren
        // means the order is newest first.
        assertTrue(texts.toString(), texts.contains("Yuki") && texts.indexOf("Yuki") < texts.indexOf("Wren"));
        // the header's text cycles on to the setting's title
        p.waitFor(() -> pageTexts().contains("Who walks the halls"));

        sortHot();
        // the first cell is Lina (1 like, 2 comments): liked, it counts 2
        p.find(page().getView(), "ids_star_iv").performClick();
        p.waitFor(() -> material(1).getAsJsonArray("likes").size() == 2
                && "2".contentEquals(((TextView) p.find(page().getView(), "ids_star")).getText()));

        // the next page comes when the list is scrolled to its end: 14 materials and the header
        RecyclerView list = (RecyclerView) p.find(page().getView(), "list");
        // Reaching the last position asks for the next page; 15 rows means 14 materials plus the
        // header.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        p.waitFor(() -> list.getAdapter().getItemCount() >= 15);

        p.tap("creation_button_submission");
        p.waitFor(() -> screen() instanceof MaterialInputFragment);
        // The input screen's title is "发布" followed by the name of the current tab.
        assertTrue(p.texts().contains("发布Characters"));
        p.back();
        // Back opens a dialog; accepting it returns to the tabs.
        p.tap("确定");
        p.waitFor(() -> screen() instanceof MaterialTabFragment);
        // The first cell's title is kept so the detail can be checked to show the same material.
        String first = ((TextView) p.find(page().getView(), "ids_title")).getText().toString();
        p.tap(p.find(page().getView(), "ids_image"));
        p.waitFor(() -> screen() instanceof MaterialDetailFragment && p.texts().contains(first));
    }

    /** The contribute overlay on the project home: login first, the vote setting, a material setting. */
    @Test
    public void contributeOverlay() throws Exception {
        p = Program.start();
        // The link is opened only after this back step.
        p.back();
        // Stores true under the guide class name plus "_1" before project 1's home opens, so the
        // flag is in place when the home reads it.
        PreferenceHelper.putBoolean(p.app, GuideFragment.class.getName() + "_1", true);
        p.open("alrenor://creationDetail?creationId=1");
        p.waitFor(() -> p.find("creation_button_submission") != null);
        p.tap("creation_button_submission");
        // Logged out, the submission button leads to login; after logging in the same tap opens
        // the overlay.
        p.waitFor(() -> screen() instanceof LoginFragment);
        p.login("13800000001");
        p.tap("creation_button_submission");
        assertTrue(p.texts().containsAll(List.of("Announcements", "Characters", "Main line", "Daily", "Vote")));
        p.tap(settingIcon("Vote"));
        p.waitFor(() -> screen() instanceof VoteSubmitFragment);
        // Leaving the vote screen needs no dialog, unlike the material input below, which needs
        // "确定".
        p.back();
        p.waitFor(() -> screen() instanceof CreationIntroduceFragment);
        p.tap(settingIcon("Daily"));
        p.waitFor(() -> screen() instanceof MaterialInputFragment && p.texts().contains("发布Daily"));
        p.back();
        p.tap("确定");
        p.waitFor(() -> screen() instanceof CreationIntroduceFragment);
        p.tap("setting_btn_close");
        // The 600 ms pause lets the overlay finish closing before the test checks that
        // creation_setting is gone.
        p.waitMs(600);
        assertEquals(null, p.find("creation_setting"));
    }

    /** The detail of an own material from the waterfall: like, comment, reply, role, share, delete. */
    @Test
    public void materialDetail() throws Exception {
        openList();
        // After the hot sort the first cell is Lina, a material of the logged-in account.
        sortHot();
        p.tap(p.find(page().getView(), "ids_image"));
        p.waitFor(() -> screen() instanceof MaterialDetailFragment && p.texts().contains("Lina is a 1-year student at the academy who studies fire magic."));
        assertTrue(p.texts().containsAll(List.of("Lina", "Fire")));
        // the like button's count shows whole, not cut at the top
        Rect count = new Rect();
        View number = p.find(p.find("favor_btn"), "number_text");
        // getGlobalVisibleRect gives only the visible part, so equal heights mean the count is not
        // clipped.
        assertTrue(number.getGlobalVisibleRect(count) && count.height() == number.getHeight());
        toComments();
        assertTrue(p.texts().toString(), p.texts().containsAll(List.of("Love her design!", "Thank you!")));

        p.tap("favor_btn");
        p.waitFor(() -> material(1).getAsJsonArray("likes").size() == 2);

        p.tap("comment_btn");
        p.tap("send_btn");
        // Program records toasts among the texts with a "toast: " prefix; an empty comment must
        // not be sent.
        assertTrue(p.texts().contains("toast: 请输入评论内容"));
        p.type("edit_text", "So bright");
        p.tap("send_btn");
        // Lina starts with two comments, so a stored comment makes three.
        p.waitFor(() -> material(1).getAsJsonArray("comments").size() == 3);
        toComments();
        assertTrue(p.texts().contains("So bright"));

        // a reply to another's comment
        p.tap("Love her design!");
        EditText input = (EditText) p.find("edit_text");
        // Tapping another user's comment prefills the reply prefix for its author.
        assertEquals("回复 Bo：", input.getText().toString());
        // The whole text, prefix included, is typed; the assertions below require the server to
        // store only "Thanks again", as a reply to comment 1.
        p.type("edit_text", "回复 Bo：Thanks again");
        p.tap("send_btn");
        p.waitFor(() -> material(1).getAsJsonArray("comments").size() == 4);
        JsonArray comments = material(1).getAsJsonArray("comments");
        // The reply is the fourth comment, at index 3.
        JsonObject reply = comments.get(3).getAsJsonObject();
        assertEquals("Thanks again", reply.get("message").getAsString());
        assertEquals(1, reply.get("parentId").getAsInt());

        // the related role opens its detail
        RecyclerView rows = (RecyclerView) p.find("recycler_view");
        // Scrolls one position at a time until the avatar tagged with role id 1 is shown, stopping
        // at the adapter's end; if it never shows, the tap below receives null.
        for (int i = 0; i < rows.getAdapter().getItemCount() && tagged(rows, 1) == null; i++) {
            rows.scrollToPosition(i);
            p.waitMs(100);
        }
        p.tap(tagged(rows, 1));
        p.waitFor(() -> screen() instanceof RoleDetailFragment2);
        p.back();
        p.waitFor(() -> screen() instanceof MaterialDetailFragment);

        p.tap("toolbar_share_btn");
        // Waits for the share panel to open; back then closes it.
        p.waitFor(() -> p.texts().contains("QQ"));
        p.back();

        p.tap("toolbar_remove_btn");
        p.tap("确定");
        // Waits for the server to drop the material, then for the app to return to the tabs
        // without Lina.
        p.waitFor(() -> material(1) == null);
        p.waitFor(() -> screen() instanceof MaterialTabFragment);
        assertTrue(pageTexts().toString(), !pageTexts().contains("Lina"));
    }

    /** A new material with properties, a tag, a picked image, a related role, synced to the default role. */
    @Test
    public void materialCreate() throws Exception {
        openList();
        p.tap("creation_button_submission");
        // The input screen offers syncing to the role feed.
        p.waitFor(() -> screen() instanceof MaterialInputFragment && p.texts().contains("同步到角色动态"));
        p.tap("发布");
        // Validation runs in order: content or an image first, then the title.
        assertTrue(p.texts().contains("toast: 请填写内容或添加图片"));
        p.type("material_content", "Aster keeps the star charts.");
        p.tap("发布");
        assertTrue(p.texts().toString(), p.texts().contains("toast: 请填写标题"));
        p.type("material_title", "Aster");
        // The newline ends the tag entry, adding "Stars"; "Student" is then tapped as a tag.
        p.type("material_tags_input", "Stars\n");
        p.tap("Student");

        p.tap("btn_to_material_properties");
        ViewGroup fields = (ViewGroup) p.find("field_list");
        ((TextView) p.find(fields.getChildAt(0), "input")).setText("16");
        // Field 2 is a choice; its radio opens the options, from which Wind is picked.
        p.tap(p.find(fields.getChildAt(2), "radio"));
        p.tap("Wind");
        p.back();

        p.tap(p.find(p.find("image_list"), "add"));
        // returnPhoto answers the image picker with aster.png.
        p.returnPhoto("aster.png");
        p.tap(p.find(p.find("role_list"), "add"));
        // The role picker must show its confirm button and list Lina before Lina is picked.
        p.waitFor(() -> p.find("btn_confirm") != null && p.texts().contains("Lina"));
        p.tap("Lina");
        p.tap("btn_confirm");
        p.waitFor(() -> screen() instanceof MaterialInputFragment);

        publish("发布");
        p.waitFor(() -> screen() instanceof MaterialDetailFragment && p.texts().contains("Aster keeps the star charts."));
        JsonArray all = p.server.data().getAsJsonArray("materials");
        // A newly created material is the last entry in the server's array.
        JsonObject made = all.get(all.size() - 1).getAsJsonObject();
        assertEquals("Aster", made.get("title").getAsString());
        assertEquals("16", made.getAsJsonObject("properties").get("1").getAsString());
        assertEquals("Wind", made.getAsJsonObject("properties").get("3").getAsString());
        assertEquals(1, made.getAsJsonArray("images").size());
        assertEquals(1, made.getAsJsonArray("characterIds").get(0).getAsInt());
        // The server holds three tags for the new material.
        assertEquals(3, made.getAsJsonArray("tags").size());
        // synced to the default role's feed
        assertEquals(9001, made.get("feedCharacterId").getAsInt());
        assertTrue(p.texts().containsAll(List.of("Aster", "Wind")));
    }

    /** An edit sends only what changed and keeps the other properties; the reload after it lists each comment once. */
    @Test
    public void editKeepsUnchangedPropertiesAndCommentsPageWithoutDuplicates() throws Exception {
        p = Program.start();
        p.login("13800000001");
        // Material 1 has two comments, so twelve more make 14: a first page of 10 and a second
        // page of 4.
        addComments(1, 12);
        p.open("alrenor://materialDetail?materialId=1");
        p.waitFor(() -> screen() instanceof MaterialDetailFragment && p.texts().contains("Lina"));
        RecyclerView list = (RecyclerView) p.find("recycler_view");
        // the first page: 10 comments and the load-more footer; at its end the second: 4 more, the last the oldest
        p.waitFor(() -> list.getAdapter().getItemCount() > 10);
        toLastComment(list);
        // The row count with every page loaded, used as the baseline after the reload.
        int whole = list.getAdapter().getItemCount();

        p.tap("toolbar_edit_btn");
        p.waitFor(() -> screen() instanceof MaterialInputFragment && p.texts().contains("Lina"));
        // its images stand for the text, which the edit clears
        p.type("material_content", "");
        p.tap("btn_to_material_properties");
        ViewGroup fields = (ViewGroup) p.find("field_list");
        // Field 1 (key "2") starts at 150 and is changed to 151.
        assertEquals("150", ((TextView) p.find(fields.getChildAt(1), "input")).getText().toString());
        ((TextView) p.find(fields.getChildAt(1), "input")).setText("151");
        p.back();
        publish("更新");
        p.waitFor(() -> screen() instanceof MaterialDetailFragment);
        // Only key "2" changed; keys "1" and "3" must keep 14 and Fire, and the content must be
        // stored empty.
        JsonObject properties = material(1).getAsJsonObject("properties");
        assertEquals("14", properties.get("1").getAsString());
        assertEquals("151", properties.get("2").getAsString());
        assertEquals("Fire", properties.get("3").getAsString());
        assertEquals("", material(1).get("content").getAsString());

        // reloaded (the new value shows) from the first page on: each comment still listed once
        list.scrollToPosition(0);
        // "151cm" showing proves the detail reloaded with the new value.
        p.waitFor(() -> p.texts().contains("151cm"));
        toLastComment(list);
        // The 1.5 s pause gives any extra page request time to land; a count above the baseline
        // would mean comments were listed twice.
        p.waitMs(1500);
        assertEquals(whole, list.getAdapter().getItemCount());
    }

    /** Scrolls the detail's list to its end until the oldest comment of material 1 shows (the pages are all in). */
    private void toLastComment(RecyclerView list) throws Exception {
        // Each poll scrolls to the current last row, because every new page grows the adapter;
        // polling stops once the oldest comment shows.
        p.waitFor(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return p.texts().contains("Love her design!");
        });
    }

    /** Only the author may delete: others see no delete or edit, and the server refuses their removal. */
    @Test
    public void deleteByNonOwnerImpossible() throws Exception {
        p = Program.start();
        // The second account does not own material 1.
        p.login("13800000002");
        p.open("alrenor://materialDetail?materialId=1");
        p.waitFor(() -> screen() instanceof MaterialDetailFragment && p.texts().contains("Lina"));
        assertEquals(null, p.find("toolbar_remove_btn"));
        assertEquals(null, p.find("toolbar_edit_btn"));
        // Sends the removal directly, without the hidden button; after 2 s the material must still
        // be on the server and the detail still open.
        new MaterialRemoveRequest((MaterialDetailFragment) screen()).removeMaterial(1);
        p.waitMs(2000);
        assertTrue(material(1) != null);
        assertTrue(screen() instanceof MaterialDetailFragment);
    }
}
