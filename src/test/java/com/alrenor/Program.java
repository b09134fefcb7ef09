package com.alrenor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.alrenor.account.AccountManager;
import com.alrenor.base.MainActivity;
import com.alrenor.common.PreferenceHelper;
import com.alrenor.settings.AppKeys;
import com.alrenor.stubserver.LocalServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Runs the program as its users open it, under Robolectric: the local server from stubs/ on
 * 127.0.0.1, the app's host settings pointed at it, MainActivity launched (with a link, if given),
 * every activity the program starts brought up in turn, and the main looper let run with the
 * clock. The steps are a person's acts. Shared by the job tests and the start command.
 */
public final class Program {

    public final LocalServer server;
    public final Application app;
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();

    private Program(LocalServer server) {
        this.server = server;
        this.app = RuntimeEnvironment.getApplication();
    }

    /** Starts the program from its launcher. */
    public static Program start() throws Exception {
        return start(null);
    }

    /**
     * Starts the program with a VIEW intent for the link, or from the launcher when it is null, and
     * waits until the splash has closed.
     */
    public static Program start(String link) throws Exception {
        return start(LocalServer.start(), link);
    }

    /** As start(link), against a server the test has prepared (its data changed before the start). */
    public static Program start(LocalServer server, String link) throws Exception {
        Program program = launch(server, link);
        program.waitFor(() -> program.top() instanceof MainActivity);
        program.waitMs(300);
        return program;
    }

    /** Launches the program as start(link) does, without waiting for the splash to close. */
    public static Program launch(String link) throws Exception {
        return launch(LocalServer.start(), link);
    }

    /** As launch(link), against the given server (a second start can reuse the first one's). */
    public static Program launch(LocalServer server, String link) throws Exception {
        Program program = new Program(server);
        PreferenceHelper.putStringCommit(program.app, AppKeys.testHostKey, program.server.url());
        PreferenceHelper.putStringCommit(program.app, AppKeys.accountHostKey, program.server.url());
        // the application's start-up requests went out before the settings could be read
        AccountManager.getInstance().clearCache();
        Intent intent = link == null ? new Intent(Intent.ACTION_MAIN)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        intent.setClass(program.app, MainActivity.class);
        program.activities.add(Robolectric.buildActivity(MainActivity.class, intent).setup());
        program.waitMs(600);
        return program;
    }

    /** Logs in by SMS code on the login screen that a logged-out start shows. */
    public void login(String phone) throws Exception {
        type("edit_account_mobile", phone);
        tap("account_btn_get_sms_code");
        waitFor(() -> server.lastSmsCode(phone) != null);
        type("edit_account_mobile_code", server.lastSmsCode(phone));
        tap("btn_login");
        waitFor(AccountManager.getInstance()::isLoggedIn);
        waitMs(600);
    }

    /** Closes the program's screens, as the system does when the program ends, and the server. */
    public void stop() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = activities.get(i);
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        server.stop();
    }

    /** Lets the clock run for the given time, bringing up each activity the program starts. */
    public void waitMs(long ms) throws InterruptedException {
        for (long done = 0; done < ms; done += 20) {
            Thread.sleep(2);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            launchStarted();
        }
    }

    /**
     * Lets the clock run until the condition holds (10 s of the program's time, and at least 30 s
     * of real time: replies come on other threads, slower on a busy machine).
     */
    public void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        for (int i = 0; (i < 500 || System.currentTimeMillis() < end) && !condition.call(); i++) {
            waitMs(20);
        }
        if (!condition.call()) {
            throw new AssertionError("timed out; screen: " + texts());
        }
    }

    private void launchStarted() {
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() == null || !next.getComponent().getPackageName().equals(app.getPackageName())) {
                continue;
            }
            try {
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                Activity top = top();
                if (top != null && top.getClass() == cls && top instanceof MainActivity) {
                    // singleTask: the running instance takes the intent
                    controllerOf(top).newIntent(next);
                } else {
                    activities.add(Robolectric.buildActivity(cls, next).setup());
                }
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private ActivityController<Activity> controllerOf(Activity activity) {
        for (ActivityController<? extends Activity> c : activities) {
            if (c.get() == activity) {
                return (ActivityController<Activity>) c;
            }
        }
        throw new IllegalStateException("not running: " + activity);
    }

    /** The activity on top: the last one started that has not finished. */
    public Activity top() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i).get();
            if (!a.isFinishing() && !a.isDestroyed()) {
                return a;
            }
        }
        return null;
    }

    private View root() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            return dialog.getWindow().getDecorView();
        }
        return top().getWindow().getDecorView();
    }

    /** Taps the shown view with this id name, or else the shown text that reads so. */
    public void tap(String idOrText) throws InterruptedException {
        View view = find(idOrText);
        if (view == null) {
            throw new AssertionError("nothing shown is " + idOrText + "; screen: " + texts());
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            if (view.getParent() instanceof AdapterView) {
                // a row of a list or grid: the list takes the tap as an item click
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                waitMs(300);
                return;
            }
            view = (View) view.getParent();
        }
        view.performClick();
        waitMs(300);
    }

    /** Types the text into the shown field with this id name (or the focused one). */
    public void type(String id, String text) throws InterruptedException {
        View view = find(id);
        if (!(view instanceof EditText)) {
            view = root().findFocus();
        }
        ((EditText) view).setText(text);
        waitMs(300);
    }

    public void back() throws InterruptedException {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.onBackPressed();
        } else {
            top().onBackPressed();
        }
        waitMs(300);
    }

    /** Opens the link as a VIEW intent, as another app or the system would. */
    public void open(String link) throws InterruptedException {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        intent.setClass(app, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app.startActivity(intent);
        waitMs(600);
    }

    public View find(String idOrText) {
        return find(root(), idOrText);
    }

    /** The first shown view under the given one (or null) with this id name or shown text. */
    public View find(View under, String idOrText) {
        int id = app.getResources().getIdentifier(idOrText, "id", app.getPackageName());
        return under == null ? null : find(under, id, idOrText);
    }

    private static View find(View view, int id, String text) {
        if (!view.isShown()) {
            return null;
        }
        if ((id != 0 && view.getId() == id)
                || (view instanceof TextView && text.contentEquals(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), id, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts shown on screen, in layout order, and the last toast. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        collect(root(), texts);
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) {
            texts.add("toast: " + toast);
        }
        return texts;
    }

    /** The texts shown under the given view, in layout order. */
    public static List<String> texts(View under) {
        List<String> texts = new ArrayList<>();
        collect(under, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Writes a PNG of the screen (a real rendering in Robolectric's NATIVE graphics mode). */
    public void screenshot(String file) throws IOException {
        View view = root();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
