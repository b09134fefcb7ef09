/*
 * A Program owns the controllers of every activity it brought up, in start order, and treats the
 * last unfinished one as the top; the latest showing dialog, if any, stands in front of it for
 * every lookup, tap and read. All time passes through waitMs, which advances the main looper in 20
 * ms steps and after each step brings up started activities, hands back results and advances
 * scrolls, so every act ends with a wait. Views are found by id name or text only among those
 * shown and at least partly on screen. A run begins with start or launch and ends with stop, which
 * also stops the server.
 */
package com.alrenor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Picture;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrenor.account.AccountManager;
import com.alrenor.base.MainActivity;
import com.alrenor.common.PreferenceHelper;
import com.alrenor.libs.pickimages.PhotoPicker;
import com.alrenor.libs.pickimages.PhotoSelectActivity;
import com.alrenor.libs.pickimages.model.PhotoInfo;
import com.alrenor.settings.AppKeys;
import com.alrenor.stubserver.LocalServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs the program as its users open it, under Robolectric: the local server from stubs/ on
 * 127.0.0.1, the app's host settings pointed at it, a few photos in the host's media store,
 * MainActivity launched (with a link, if given), every activity the program starts brought up in
 * turn (its result handed back when it closes), and the main looper let run with the clock. The
 * steps are a person's acts on what is in front. Shared by the job tests and the start command.
 */
public final class Program {

    /** The host's image table: _id, bucket id, bucket name, path, date taken. */
    public static final List<Object[]> PHOTOS = new ArrayList<>();
    /** "NAME#N": the N-th view in front with that id name or text. */
    private static final Pattern NTH = Pattern.compile("(.+)#(\\d+)");

    public final LocalServer server;
    public final Application app;
    /**
     * Controllers in start order, never removed; the first is always MainActivity from launch, and
     * launchStarted reads started intents through its activity.
     */
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    /** Each screen started for a result and not yet closed, with the screen that asked. */
    private final Map<Activity, Activity> askers = new HashMap<>();
    /** Set once the screen is looked at (screenshot): from then on a changed screen is drawn in each wait. */
    private boolean drawn;

    /**
     * app is the Robolectric application, shared by every Program in the same run.
     */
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
        // Returns only once MainActivity is on top, plus 300 ms for its first screen to settle.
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
        // The photos and host settings must be in place before MainActivity is built, or its first
        // queries and requests would miss them.
        Program program = new Program(server);
        program.addPhotos();
        PreferenceHelper.putStringCommit(program.app, AppKeys.testHostKey, program.server.url());
        PreferenceHelper.putStringCommit(program.app, AppKeys.accountHostKey, program.server.url());
        // the application's start-up requests went out before the settings could be read
        AccountManager.getInstance().clearCache();
        Intent intent = link == null ? new Intent(Intent.ACTION_MAIN)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        intent.setClass(program.app, MainActivity.class);
        // setup takes the activity through create, start and resume in one call.
        program.activities.add(Robolectric.buildActivity(MainActivity.class, intent).setup());
        program.waitMs(600);
        return program;
    }

    /** The host's part: a few photos of its own in the device's media store. */
    private void addPhotos() throws IOException {
        // Photos go under DCIM/Camera, matching the "Camera" bucket in their rows.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        dir.mkdirs();
        // Cleared so that a second launch in the same run does not duplicate rows.
        PHOTOS.clear();
        int[] colours = {Color.rgb(0xE5, 0x73, 0x73), Color.rgb(0x64, 0xB5, 0xF6), Color.rgb(0x81, 0xC7, 0x84)};
        for (int i = 0; i < colours.length; i++) {
            File photo = new File(dir, "photo" + (i + 1) + ".png");
            Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colours[i]);
            try (OutputStream out = new FileOutputStream(photo)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // Row values follow the column order in MediaStoreProvider.query: id i+1, bucket 1,
            // "Camera", path, date taken 1000*(i+1). photo3 has the latest date, 3000.
            PHOTOS.add(new Object[]{i + 1L, 1, "Camera", photo.getPath(), 1000L * (i + 1)});
        }
        // Registered under the MediaStore authority so the program's image queries reach this
        // provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    /** The host's media store: PHOTOS as images, newest first. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // This list's order is the index into each PHOTOS row.
            List<String> columns = Arrays.asList(MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.DATE_TAKEN);
            List<Object[]> rows = new ArrayList<>(PHOTOS);
            // The sort works on a copy, newest date first, so PHOTOS keeps its order; dates 1000,
            // 2000, 3000 come back as photo3, photo2, photo1.
            rows.sort((a, b) -> Long.compare((Long) b[4], (Long) a[4]));
            // Columns are exactly the requested projection, and selection, arguments and sortOrder
            // are ignored.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : rows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // A requested column this table lacks gets indexOf -1 and a null value.
                    int column = columns.indexOf(projection[i]);
                    values[i] = column < 0 ? null : row[column];
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The store is read-only: type, insert, delete and update do nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** Logs in by SMS code on the login screen that a logged-out start shows. */
    public void login(String phone) throws Exception {
        // The steps run in order: the code is requested, the test waits until the server has one
        // for this phone, types it, logs in, and waits until the account reports login.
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
        // Newest screen first, as the system tears down a stack; screens already destroyed are
        // skipped.
        for (int i = activities.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = activities.get(i);
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        // The server stops even if it was passed in from outside.
        server.stop();
    }

    /**
     * Lets the clock run for the given time, bringing up each activity the program starts and
     * handing the result of each closed one to the screen that asked for it.
     */
    public void waitMs(long ms) throws InterruptedException {
        // The time is rounded up to 20 ms steps: 300 gives 15 steps, 30 gives two. The 2 ms sleep
        // gives reply threads real time to run.
        for (long done = 0; done < ms; done += 20) {
            Thread.sleep(2);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Started activities are brought up before results are returned, so a screen started
            // and finished within one step still passes its result on.
            launchStarted();
            returnResults();
            if (top() != null) {
                frame(root());
                // as a device draws a changed screen, so a fade (an image arriving) runs before the next look
                if (drawn && root().isDirty()) {
                    Picture picture = new Picture();
                    root().draw(picture.beginRecording(root().getWidth(), root().getHeight()));
                    picture.endRecording();
                }
            }
        }
    }

    /** What drawing a frame does on a device (the host draws nothing): a scroll under way moves on. */
    private static void frame(View view) {
        // computeScroll advances any running Scroller; hidden subtrees are skipped entirely.
        if (view.getVisibility() == View.VISIBLE) {
            view.computeScroll();
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    frame(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }

    /**
     * Lets the clock run until the condition holds (10 s of the program's time, and at least 30 s
     * of real time: replies come on other threads, slower on a busy machine).
     */
    public void waitFor(Callable<Boolean> condition) throws Exception {
        // The condition is checked before each 20 ms wait. At least 500 waits run, 10 s of program
        // time, and waiting continues while real time is under 30 s, unless the condition holds
        // first.
        long end = System.currentTimeMillis() + 30000;
        for (int i = 0; (i < 500 || System.currentTimeMillis() < end) && !condition.call(); i++) {
            waitMs(20);
        }
        // A final check after the loop reports the timeout together with what is on screen.
        if (!condition.call()) {
            throw new AssertionError("timed out; screen: " + texts());
        }
    }

    private void launchStarted() {
        ShadowActivity.IntentForResult started;
        // Drains every queued started intent in one pass.
        while ((started = shadowOf(activities.get(0).get()).getNextStartedActivityForResult()) != null) {
            Intent next = started.intent;
            // Intents for other apps, or with no component, are dropped rather than brought up.
            if (next.getComponent() == null || !next.getComponent().getPackageName().equals(app.getPackageName())) {
                continue;
            }
            try {
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                Activity top = top();
                // Only MainActivity is treated as reusing its running instance; any other class
                // always gets a new controller.
                if (top != null && top.getClass() == cls && top instanceof MainActivity) {
                    // singleTask: the running instance takes the intent
                    controllerOf(top).newIntent(next);
                } else {
                    activities.add(Robolectric.buildActivity(cls, next).setup());
                    // A non-negative request code marks a start for a result; the screen on top at
                    // that moment is recorded as the one that asked.
                    if (started.requestCode >= 0) {
                        askers.put(activities.get(activities.size() - 1).get(), top);
                    }
                }
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private void returnResults() {
        // The iterator removes each entry once it is handled, so a result is delivered only once.
        for (Iterator<Map.Entry<Activity, Activity>> i = askers.entrySet().iterator(); i.hasNext(); ) {
            Map.Entry<Activity, Activity> asked = i.next();
            Activity closed = asked.getKey();
            // A finishing screen hands back its result code and result intent, paired with the
            // intent that started it.
            if (closed.isFinishing()) {
                i.remove();
                shadowOf(asked.getValue()).receiveResult(closed.getIntent(), shadowOf(closed).getResultCode(),
                        shadowOf(closed).getResultIntent());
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
        // Finished or destroyed screens are skipped, so the newest live one is the top.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i).get();
            if (!a.isFinishing() && !a.isDestroyed()) {
                return a;
            }
        }
        return null;
    }

    private View root() {
        // A showing dialog takes precedence over the activity, so finding, tapping and reading all
        // see the dialog first.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            return dialog.getWindow().getDecorView();
        }
        return top().getWindow().getDecorView();
    }

    /**
     * Taps the view in front with this id name, or else the text in front that reads so ("NAME#N":
     * the N-th of them). A view that reacts to touch and not to clicks gets a touch down and up.
     */
    public void tap(String idOrText) throws InterruptedException {
        View view = find(idOrText);
        if (view == null) {
            throw new AssertionError("nothing shown is " + idOrText + "; screen: " + texts());
        }
        tap(view);
    }

    /** Taps the view as a person would: the nearest clickable view that holds it takes the tap. */
    public void tap(View view) throws InterruptedException {
        // ownTouch is true when onTouchEvent is overridden outside android.*, so such views get a
        // real down and up at their centre instead of a click.
        if (!view.isClickable() && (shadowOf(view).getOnTouchListener() != null || ownTouch(view))) {
            touch(view, view.getWidth() / 2f, view.getHeight() / 2f, view.getWidth() / 2f, view.getHeight() / 2f);
            waitMs(300);
            return;
        }
        // Climbs to the nearest clickable ancestor, stopping at a list or grid row, which becomes
        // an item click. If nothing above is clickable, the topmost view gets performClick.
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

    /**
     * The photo picker in front closes with a new photo of this name (a small PNG), as a pick does;
     * the harness hands it to the screen that asked.
     */
    public void returnPhoto(String name) throws Exception {
        // Only works while the picker is on top; otherwise it fails at once.
        Activity picker = top();
        if (!(picker instanceof PhotoSelectActivity)) {
            throw new AssertionError("the photo picker is not in front: " + picker);
        }
        File photo = new File(app.getCacheDir(), name);
        try (OutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PhotoInfo info = new PhotoInfo();
        info.path = photo.getPath();
        // The picked photo is an array of one PhotoInfo under the picker's result extra. After
        // finish, returnResults delivers it during the wait.
        picker.setResult(Activity.RESULT_OK, new Intent().putExtra(PhotoPicker.EXTRA_PICK_RESULT, new PhotoInfo[]{info}));
        picker.finish();
        waitMs(600);
    }

    private static boolean ownTouch(View view) {
        try {
            // getMethod finds the public onTouchEvent that every View has, so the question is only
            // which class declares it.
            return !view.getClass().getMethod("onTouchEvent", MotionEvent.class).getDeclaringClass().getName()
                    .startsWith("android.");
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Scrolls by one screen as a swipe would (back: towards the start) the list or scroll view in
     * front with this id name or text (or the one that holds it; else that view itself takes the
     * swipe), or the first one in front that scrolls vertically when the argument is empty.
     */
    public void scroll(String idOrText, boolean back) throws InterruptedException {
        View view = null;
        // An empty argument picks the first vertically scrollable view in layout order; a
        // horizontal-only one is never chosen this way.
        if (idOrText.isEmpty()) {
            for (View shown : inFront(root())) {
                if (shown.canScrollVertically(1) || shown.canScrollVertically(-1)) {
                    view = shown;
                    break;
                }
            }
        } else {
            View named = find(idOrText);
            view = named;
            // Climbs to the nearest ancestor that scrolls either way; if none does, the named view
            // itself receives the swipe.
            while (view != null && !scrolls(view)) {
                view = view.getParent() instanceof View ? (View) view.getParent() : null;
            }
            view = view == null ? named : view;
        }
        if (view == null) {
            throw new AssertionError("nothing shown scrolls at " + idOrText + "; screen: " + texts());
        }
        // The swipe goes horizontal only when the view cannot scroll vertically at all.
        boolean across = !view.canScrollVertically(1) && !view.canScrollVertically(-1)
                && (view.canScrollHorizontally(1) || view.canScrollHorizontally(-1));
        float from = (across ? view.getWidth() : view.getHeight()) - 1;
        float[] path = new float[40];
        for (int i = 0; i < path.length; i += 2) {
            // the finger goes over the view in ten moves, slows to a hold and lifts on a last pixel (no fling)
            int k = i / 2;
            // The 20 points run from `from` down to 1 over k 0 to 10, hold at 1 for k 11 to 17,
            // then sit at 0. With a height of 801, from is 800 and k=5 gives 1+799*5/10 = 400.5. A
            // forward swipe moves the finger toward 0; back mirrors it toward 800.
            float along = k <= 10 ? 1 + (from - 1) * (10 - k) / 10 : k < 18 ? 1 : 0;
            path[i + (across ? 0 : 1)] = back ? from - along : along;
            // The other coordinate stays fixed at the middle of the view.
            path[i + (across ? 1 : 0)] = (across ? view.getHeight() : view.getWidth()) / 2f;
        }
        touch(view, path);
        waitMs(300);
    }

    private static boolean scrolls(View view) {
        return view.canScrollVertically(1) || view.canScrollVertically(-1)
                || view.canScrollHorizontally(1) || view.canScrollHorizontally(-1);
    }

    /** A finger on the view: down at the first point, moves 16 ms apart, up at the last (x, y in the view). */
    private void touch(View view, float... path) {
        // One down time covers the whole gesture. Each event is stamped with the current uptime,
        // which advances as the looper idles 16 ms between points. Two points give a down and an
        // up; a single point sends only a down.
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < path.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == path.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, path[i], path[i + 1], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /** Types the text into the shown field with this id name (or the focused one). */
    public void type(String id, String text) throws InterruptedException {
        View view = find(id);
        // A name that is not a shown EditText, or not found at all, falls back to the field that
        // has focus.
        if (!(view instanceof EditText)) {
            view = root().findFocus();
        }
        ((EditText) view).setText(text);
        waitMs(300);
    }

    public void back() throws InterruptedException {
        // A showing dialog takes the back press before the activity does.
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
        // NEW_TASK is required when starting an activity from the application context rather than
        // an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app.startActivity(intent);
        waitMs(600);
    }

    public View find(String idOrText) {
        return find(root(), idOrText);
    }

    /**
     * The first view in front under the given one (or null) with this id name or shown text;
     * "NAME#N" the N-th of them.
     */
    public View find(View under, String idOrText) {
        Matcher nth = NTH.matcher(idOrText);
        // "OK#2" means the second view whose id name or text is OK; a bare name means the first.
        // Any text ending in # and digits is read this way.
        String name = nth.matches() ? nth.group(1) : idOrText;
        int n = nth.matches() ? Integer.parseInt(nth.group(2)) : 1;
        // getIdentifier gives 0 for an unknown name, and then only text can match.
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        for (View view : under == null ? new ArrayList<View>() : inFront(under)) {
            if (((id != 0 && view.getId() == id)
                    || (view instanceof TextView && name.contentEquals(((TextView) view).getText()))) && --n == 0) {
                return view;
            }
        }
        return null;
    }

    /** The views under the given one that are in front, some of each on the screen, in layout order. */
    private static List<View> inFront(View under) {
        List<View> views = new ArrayList<>();
        collect(under, views);
        return views;
    }

    private static void collect(View view, List<View> views) {
        // A view not shown hides its whole subtree. A shown view with no visible rectangle is left
        // out, but its children are still visited.
        if (!view.isShown()) {
            return;
        }
        if (view.getGlobalVisibleRect(new Rect())) {
            views.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), views);
            }
        }
    }

    /** The texts shown on screen, in layout order, and the last toast. */
    public List<String> texts() {
        List<String> texts = texts(root());
        // The latest toast is reported even if it is no longer showing.
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) {
            texts.add("toast: " + toast);
        }
        return texts;
    }

    /** The texts in front under the given view, in layout order. */
    public static List<String> texts(View under) {
        List<String> texts = new ArrayList<>();
        for (View view : inFront(under)) {
            // Empty text views are skipped so the list holds only readable text.
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }

    /** Where the view is on the screen. */
    public static Rect onScreen(View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        return new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
    }

    /** Whether the picture of an image view, as drawn, spans the view's whole width. */
    public static boolean fillsWidth(View view) {
        android.graphics.drawable.Drawable d = ((ImageView) view).getDrawable();
        // The drawable's intrinsic bounds are mapped through the image matrix. A 400-wide image
        // scaled 2.7 times in a 1080-wide view spans 0 to 1080, so it fills the width.
        RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        ((ImageView) view).getImageMatrix().mapRect(r);
        return r.left <= 0 && r.right >= view.getWidth();
    }

    /** Writes a PNG of the screen (a real rendering in Robolectric's NATIVE graphics mode). */
    public void screenshot(String file) throws IOException {
        View view = root();
        // At least 1 by 1, since a bitmap of zero width or height cannot be created before layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // From now on, waitMs draws a dirty screen on each step, so effects that run during
        // drawing keep going.
        drawn = true;
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
