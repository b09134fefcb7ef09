/*
 * Runs whole user journeys from the program's start through Program, whose server field exposes
 * the local server's JSON data. Each test keeps its Program in p, and tearDown stops it.
 * Assertions read the UI (screen texts, views found by id or text, and the class of MainActivity's
 * current fragment) as well as the server's data through user, message and favorites. waitFor is
 * used wherever an asynchronous reply must arrive, and short waitMs pauses give screen changes
 * time before the current fragment is checked.
 */
package com.alrenor.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Drawable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrenor.Program;
import com.alrenor.account.AccountManager;
import com.alrenor.base.MainActivity;
import com.alrenor.common.PreferenceHelper;
import com.alrenor.fragment.login.LoginFragment;
import com.alrenor.view.SwitchButton;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import base.fragment.BaseFragment;

/**
 * The account jobs, each from the program's start against the local server: login, own profile,
 * the Profile tab, a user's homepage, the Follow tab, followed users, messages, collected comics,
 * settings and about, feedback, share; then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountJobsTest {

    /**
     * The phone of the test account, which the assertions show logs in as ucid 100001.
     */
    private static final String AKI = "13800000001";

    /**
     * Stays null when a test fails before Program.start returns, which is why tearDown checks it.
     */
    private Program p;

    @After
    public void tearDown() {
        if (p != null) {
            p.stop();
        }
    }

    private BaseFragment screen() {
        // Casts the top activity to MainActivity, so it only works while that activity is on top;
        // tests compare the current fragment's simple class name to identify the screen.
        return ((MainActivity) p.top()).getCurrentFragment();
    }

    private JsonObject user(long ucid) {
        // Scans the server's users array for a matching ucid and returns null when none matches.
        for (JsonElement e : p.server.data().getAsJsonArray("users")) {
            if (e.getAsJsonObject().get("ucid").getAsLong() == ucid) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Taps and returns the toast that follows. */
    private String toastAfter(String tap) throws Exception {
        // Clearing the toast record first means a toast from an earlier tap cannot satisfy the
        // wait; the "toast: " prefix makes assertion failures show where the text came from.
        ShadowToast.reset();
        p.tap(tap);
        p.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return "toast: " + ShadowToast.getTextOfLatestToast();
    }

    // ---- login ----

    @Test
    public void smsLoginCountsDownRefusesAWrongCodeAndShowsTheUser() throws Exception {
        p = Program.start();
        // the agreement tick looks other when not agreed
        ImageView tick = (ImageView) p.find("btn_declare");
        // getCurrent gives the drawable for the tick's present state; after one tap it must be a
        // different object, and the second tap restores agreement before the phone is typed.
        Drawable agreed = tick.getDrawable().getCurrent();
        p.tap(tick);
        assertNotSame(agreed, tick.getDrawable().getCurrent());
        p.tap(tick);
        p.type("edit_account_mobile", AKI);
        p.tap("account_btn_get_sms_code");
        // Either countdown text is accepted, because a second may pass before the check.
        p.waitFor(() -> p.texts().contains("60秒后重发") || p.texts().contains("59秒后重发"));
        assertFalse(p.find("account_btn_get_sms_code").isEnabled());

        // A two-digit code and then a wrong six-digit code both give the same wrong-code toast,
        // and neither logs in.
        p.type("edit_account_mobile_code", "12");
        assertEquals("toast: 请输入正确的验证码", toastAfter("btn_login"));
        // Picks 111111 when the sent code happens to be 000000, so the typed code is always wrong.
        p.type("edit_account_mobile_code", "000000".equals(p.server.lastSmsCode(AKI)) ? "111111" : "000000");
        assertEquals("toast: 请输入正确的验证码", toastAfter("btn_login"));
        assertFalse(AccountManager.getInstance().isLoggedIn());

        p.type("edit_account_mobile_code", p.server.lastSmsCode(AKI));
        p.tap("btn_login");
        p.waitFor(AccountManager.getInstance()::isLoggedIn);
        // Gives the screen time to leave the login page before the profile tab is tapped.
        p.waitMs(600);
        assertEquals(100001, AccountManager.getInstance().getLoginData().getUcid());
        p.tap("我的");
        p.waitFor(() -> p.texts().contains("Aki"));
    }

    @Test
    public void passwordLoginAsksForTheCaptchaAfterFailures() throws Exception {
        p = Program.start();
        // the agreement opens in the web page screen
        p.tap("tv_declare");
        assertEquals("WebFragment", screen().getClass().getSimpleName());
        p.back();
        p.tap("btn_login_uc");
        p.type("edit_account_uc", "aki");
        // Three wrong passwords come first; after them the right password brings up the captcha
        // instead of logging in.
        for (int i = 0; i < 3; i++) {
            p.type("edit_account_uc_password", "wrong" + i + "pw");
            assertEquals("toast: 用户名或密码错误", toastAfter("btn_login"));
        }
        p.type("edit_account_uc_password", "secret123");
        // the password is shown as dots, not as typed
        assertTrue(((TextView) p.find("edit_account_uc_password")).getTransformationMethod() instanceof PasswordTransformationMethod);
        p.tap("btn_login");
        p.waitMs(600);
        assertTrue(p.find("captcha_bk").isShown());
        // The captcha id is read from the fragment so the server can be asked for its answer.
        String id = ((LoginFragment) screen()).captchaId;
        p.type("et_captcha", p.server.captchaAnswer(id));
        p.tap("captcha_btn_ok");
        p.waitFor(AccountManager.getInstance()::isLoggedIn);
        assertEquals(100001, AccountManager.getInstance().getLoginData().getUcid());
    }

    @Test
    public void qqLoginMakesANewAccountThatGoesOnToTheProfileEditor() throws Exception {
        p = Program.start();
        p.tap("btn_login_qq");
        p.waitFor(AccountManager.getInstance()::isLoggedIn);
        p.waitMs(600);
        long ucid = AccountManager.getInstance().getLoginData().getUcid();
        // The new account's record on the server carries a qq entry under thirdParty.
        assertTrue(user(ucid).getAsJsonObject("thirdParty").has("qq"));
        assertEquals("UserInfoFragment", screen().getClass().getSimpleName());
    }

    // ---- own profile ----

    @Test
    public void editOwnProfileShowsTheNewValuesOnTheHomepage() throws Exception {
        p = Program.start();
        p.login(AKI);
        p.tap("我的");
        p.tap("profile_user");
        p.waitFor(() -> p.texts().contains("Drawing every day."));
        p.tap("name");
        assertEquals("UserInfoFragment", screen().getClass().getSimpleName());

        p.tap("昵称");
        // A two-letter nickname is not saved: the server keeps the old name and the editor stays
        // open for the next try.
        p.type("account_et_nick_name", "Bo");
        p.tap("text_right");
        p.waitMs(600);
        assertEquals("Aki", user(100001).get("nickName").getAsString());
        p.type("account_et_nick_name", "Akira");
        p.tap("text_right");
        p.waitFor(() -> p.find("account_et_nick_name") == null);
        assertEquals("Akira", user(100001).get("nickName").getAsString());

        p.tap("签名");
        p.type("account_et_sign", "New sign");
        p.tap("text_right");
        p.waitFor(() -> p.find("account_et_sign") == null);
        assertEquals("New sign", user(100001).get("sign").getAsString());

        p.tap("性别");
        p.tap("ll_male");
        p.waitFor(() -> user(100001).get("gender").getAsInt() == 1);

        p.tap("头像");
        p.tap("btn_change");
        // returnPhoto hands a picture back as if one had been chosen; the server then stores an
        // avatar URL containing the user's ucid.
        p.returnPhoto("avatar.png");
        p.waitFor(() -> user(100001).get("avatarUrl").getAsString().contains("avatar_100001_"));

        p.back();
        p.waitFor(() -> p.texts().contains("Akira") && p.texts().contains("New sign"));
    }

    // ---- Profile tab ----

    @Test
    public void profileTabShowsTheLoginButtonThenTheUserAndOpensEachRow() throws Exception {
        p = Program.start();
        // Leaves the opening login screen so the tabs show while still logged out.
        p.back();
        p.tap("我的");
        assertTrue(p.find("profile_login_btn").isShown());
        p.tap("profile_login_btn");
        p.login(AKI);
        p.waitFor(() -> p.texts().contains("Aki") && p.texts().contains("Drawing every day."));
        // Each pair holds the label or id to tap and the fragment class expected; back after each
        // row returns to the Profile tab for the next one.
        String[][] rows = {{"消息", "CatalogFragment"}, {"收藏", "CollectFragment"}, {"离线漫画", "MyOfflineFragment"},
                {"设置", "SettingsFragment"}, {"意见反馈", "FeedbackFragment"}, {"关于", "AboutFragment"},
                {"profile_user", "HomepageFragment"}};
        for (String[] row : rows) {
            p.tap(row[0]);
            p.waitMs(300);
            assertEquals(row[1], screen().getClass().getSimpleName());
            p.back();
        }
    }

    // ---- settings and about ----

    @Test
    public void settingsSwitchClearAndLogoutBackToTheLoginScreen() throws Exception {
        p = Program.start();
        p.login(AKI);
        p.tap("我的");
        p.tap("关于");
        // The screen's texts serve as the failure message, so a missing version string shows what
        // was on screen instead.
        assertTrue(p.texts().toString(), p.texts().toString().contains("1.2.1"));
        p.back();
        p.tap("设置");
        // the app's switch, which sets the drawables that draw it, on at first
        assertTrue(p.find("switch_btn") instanceof SwitchButton && ((SwitchButton) p.find("switch_btn")).isChecked());
        p.tap("移动网络提醒");
        assertFalse(((SwitchButton) p.find("switch_btn")).isChecked());
        // The preference defaults to true, so reading false shows that turning the switch off was
        // saved.
        assertFalse(PreferenceHelper.getBooleanOrDefault(p.app, "KEY_SETTINGS_MOBILE_NETWORK_NOTIFY", true));
        assertTrue(toastAfter("清除缓存").startsWith("toast: 已清除"));
        p.tap("退出登录");
        // Confirms the logout in the dialog that follows.
        p.tap("退出");
        p.waitMs(600);
        assertFalse(AccountManager.getInstance().isLoggedIn());
        // Logging out also clears the stored profile, so its nickname reads null.
        assertNull(AccountManager.getInstance().getUserProfile().getNickName());
        assertEquals("LoginFragment", screen().getClass().getSimpleName());
    }

    // ---- feedback ----

    @Test
    public void feedbackNeedsFifteenCharactersAndFiveADay() throws Exception {
        p = Program.start();
        p.login(AKI);
        p.tap("我的");
        p.tap("意见反馈");
        // the empty second field tells what it is for
        assertEquals("联系方式（选填）", ((TextView) p.find("feedback_contacts")).getHint().toString());
        p.type("feedback_content", "too short");
        assertEquals("toast: 反馈内容不少于15个字", toastAfter("text_right"));
        // Five sends, each waiting for the server's feedback count to reach i and for the editor
        // to close; the screen is reopened before every send but the last.
        for (int i = 1; i <= 5; i++) {
            final int sent = i;
            p.type("feedback_content", "The reader skips page " + i + " after a chapter loads.");
            p.tap("text_right");
            p.waitFor(() -> p.server.data().getAsJsonArray("feedback").size() == sent);
            p.waitFor(() -> p.find("feedback_content") == null);
            if (i < 5) {
                p.tap("意见反馈");
            }
        }
        // The sixth attempt on the same day is refused with a toast, and the server's count stays
        // at 5.
        p.tap("意见反馈");
        p.type("feedback_content", "One more report than the day allows.");
        assertEquals("toast: 今天的反馈次数已用完", toastAfter("text_right"));
        assertEquals(5, p.server.data().getAsJsonArray("feedback").size());
    }

    // ---- homepage and followed users / followers ----

    @Test
    public void followersListOpensAUserWhomTheViewerFollowsAndUnfollows() throws Exception {
        p = Program.start();
        p.login(AKI);
        p.tap("我的");
        p.tap("profile_user");
        // Waiting for the follower count label shows that the homepage has loaded.
        p.waitFor(() -> p.texts().contains("粉丝 15"));
        assertTrue(p.texts().containsAll(java.util.Arrays.asList("Aki", "关注 15", "Illustration", "Fantasy")));
        // the tabs' lists end above the 投稿 bar, so their last rows scroll clear of it
        assertTrue(Program.onScreen(p.find("view_pager")).bottom <= Program.onScreen(p.find("creation_button_submission")).top);
        p.tap("粉丝 15");
        p.waitFor(() -> p.texts().contains("Pia"));
        p.waitMs(1000);
        p.tap("Pia");
        p.waitFor(() -> p.texts().contains("Hello, I am Pia.") && p.texts().contains("取消关注"));
        p.tap("取消关注");
        // Unfollowing removes one entry from the viewer's following list on the server, taking it
        // from 15 to 14; following again restores 15.
        p.waitFor(() -> user(100001).getAsJsonArray("following").size() == 14);
        p.waitFor(() -> p.texts().contains("关注") && p.texts().contains("粉丝 0"));
        Thread.sleep(500); // the button takes one tap each half second
        p.tap("btn_follow");
        p.waitFor(() -> user(100001).getAsJsonArray("following").size() == 15);
        p.waitFor(() -> p.texts().contains("取消关注") && p.texts().contains("粉丝 1"));
        // the reloaded header's blurred avatar, now from Glide's memory cache, still fills the width
        p.waitMs(500);
        assertTrue(Program.fillsWidth(p.find("header_image")));
    }

    // ---- Follow tab ----

    @Test
    public void followTabShowsSubscribedTagsAndProjectsAndOpensAProject() throws Exception {
        p = Program.start();
        p.login(AKI);
        p.tap("首页");
        p.waitFor(() -> p.texts().contains("Illustration") && p.texts().contains("订阅企划"));
        p.waitFor(() -> p.texts().contains("Amber Forest"));
        // the cover above the project's name
        View cell = p.find("Amber Forest");
        // The cover's id is looked up by name in the app's resources, then the loop below walks up
        // the parents of the name's view until it reaches the cell that holds the cover.
        int cover = p.app.getResources().getIdentifier("ic_middle_iv", "id", p.app.getPackageName());
        while (cell.findViewById(cover) == null) {
            cell = (View) cell.getParent();
        }
        // Clicks the cover itself, not the project's name.
        cell.findViewById(cover).performClick();
        p.waitMs(600);
        // the project's home, or on a first visit its guide over it
        assertTrue(screen().getClass().getSimpleName(),
                java.util.Arrays.asList("CreationIntroduceFragment", "GuideFragment").contains(screen().getClass().getSimpleName()));
    }

    // ---- messages ----

    @Test
    public void messagesAgreeDisagreeWithAReplyAndClearAll() throws Exception {
        p = Program.start();
        p.login(AKI);
        p.tap("我的");
        p.tap("消息");
        p.waitFor(() -> p.texts().contains("Requests"));
        p.tap("Requests");
        p.waitFor(() -> p.texts().contains("Chen asks to join Project 2"));
        p.tap("同意");
        // Agreeing sets message 19's opRel to 1; refusing with a reply sets message 18's opRel to
        // 2.
        p.waitFor(() -> message(19).get("opRel").getAsInt() == 1);
        p.waitFor(() -> p.texts().contains("已同意") && p.find("msg_agree") != null);
        p.tap("拒绝");
        p.type("message_et_content", "The project is full.");
        p.tap("text_right");
        p.waitFor(() -> message(18).get("opRel").getAsInt() == 2);
        p.waitFor(() -> p.texts().contains("已拒绝"));

        // Clear all, confirmed in the dialog, removes both messages from the server.
        p.tap("btn_right");
        p.tap("确定");
        p.waitFor(() -> message(18) == null && message(19) == null);
    }

    /**
     * Looks up a message by id in the server's data; null means it was deleted, which the
     * clear-all wait relies on.
     */
    private JsonObject message(long id) {
        for (JsonElement e : p.server.data().getAsJsonArray("messages")) {
            if (e.getAsJsonObject().get("id").getAsLong() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    // ---- collected comics ----

    @Test
    public void collectedComicsOpenAndCancel() throws Exception {
        p = Program.start();
        p.login(AKI);
        p.tap("我的");
        p.tap("收藏");
        p.waitFor(() -> p.texts().contains("The Glass Forest") && p.texts().contains("Chrome Garden"));
        p.tap("ic_iv");
        p.waitMs(600);
        assertEquals("DetailFragment", screen().getClass().getSimpleName());
        p.back();
        p.tap("ic_select");
        // != on two booleans holds when exactly one of the two titles is still shown.
        p.waitFor(() -> p.texts().contains("The Glass Forest") != p.texts().contains("Chrome Garden"));
        assertEquals(1, favorites(100001));
    }

    private int favorites(long ucid) {
        int n = 0;
        for (JsonElement e : p.server.data().getAsJsonArray("favorites")) {
            JsonObject f = e.getAsJsonObject();
            // Counts only entries that have a ucid and whose type is 1; entries without a ucid are
            // skipped.
            if (f.has("ucid") && f.get("ucid").getAsLong() == ucid && f.get("type").getAsInt() == 1) {
                n++;
            }
        }
        return n;
    }

    // ---- share ----

    @Test
    public void shareOwnMaterialToTheRoleCircle() throws Exception {
        p = Program.start();
        p.login(AKI);
        // The deep link opens the material detail screen directly.
        p.open("alrenor://materialDetail?materialId=1");
        p.waitFor(() -> p.find("toolbar_share_btn") != null);
        p.tap("toolbar_share_btn");
        p.waitFor(() -> p.texts().contains("QQ") && p.texts().contains("角色圈"));
        p.tap("角色圈");
        p.waitFor(() -> p.texts().contains("Captain Hal"));
        p.tap("Captain Hal");
        // The trailing comma in "\"relId\":1," keeps ids such as 10 or 11 from matching.
        p.waitFor(() -> p.server.data().getAsJsonArray("feeds").toString().contains("\"relId\":1,"));
    }

    // ---- rules ----

    @Test
    public void loginErrorCodesAndAnExpiredTicketLogsOut() throws Exception {
        p = Program.start();
        p.type("edit_account_mobile", "13912345678");
        p.tap("account_btn_get_sms_code");
        p.waitFor(() -> p.texts().contains("60秒后重发") || p.texts().contains("59秒后重发"));
        p.type("edit_account_mobile_code", "000000".equals(p.server.lastSmsCode("13912345678")) ? "111111" : "000000");
        // Four wrong tries each give the wrong-code toast, the fifth is rate-limited, and the
        // sixth asks for a new code.
        for (int i = 0; i < 4; i++) {
            assertEquals("toast: 请输入正确的验证码", toastAfter("btn_login"));
        }
        assertEquals("toast: 操作过于频繁，请稍后再试", toastAfter("btn_login"));
        assertEquals("toast: 请重新获取验证码", toastAfter("btn_login"));

        p.login(AKI);
        p.stop();
        // a new server knows no ticket of the old one
        p = Program.start();
        // The login from the previous run is still stored, but the new server rejects its ticket,
        // so the app logs out and shows the login screen.
        p.waitFor(() -> !AccountManager.getInstance().isLoggedIn());
        p.waitFor(() -> screen() instanceof LoginFragment);
    }

    @Test
    public void feedbackCountOfAnEarlierDayRestarts() throws Exception {
        p = Program.start();
        p.back();
        // Stores a count of 4 with a last date 86400000 ms (24 hours) earlier; after one send the
        // count reads 1, not 5, because the day has changed.
        PreferenceHelper.getEditor(p.app).putInt("KEY_FEEDBACK_TIMES", 4)
                .putLong("KEY_FEEDBACK_LAST_DATE", System.currentTimeMillis() - 86400000L).commit();
        p.tap("我的");
        p.tap("意见反馈");
        p.type("feedback_content", "Sent again on the next day, as allowed.");
        p.tap("text_right");
        p.waitFor(() -> p.server.data().getAsJsonArray("feedback").size() == 1);
        p.waitMs(600);
        assertEquals(1, PreferenceHelper.getInt(p.app, "KEY_FEEDBACK_TIMES"));
    }
}
