/*
 * Drives the whole app through the Program harness, which starts it against a LocalServer stub,
 * finds views by id name, taps them, reads the text on screen and polls with waitFor. Each test
 * covers one start path: a plain start that lands on the main tabs, a second start that shows the
 * splash ad the first one cached, a deep link into a detail page, an offered upgrade whose
 * downloaded package is compared byte for byte with what the stub serves, and a web page whose
 * script bridge is called from another thread.
 */
package com.alrenor.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ImageView;

import com.alrenor.Program;
import com.alrenor.base.MainActivity;
import com.alrenor.base.SplashActivity;
import com.alrenor.fragment.MainTabFragment;
import com.alrenor.fragment.base.WebFragment;
import com.alrenor.fragment.detail.DetailFragment;
import com.alrenor.stubserver.LocalServer;

import base.lib.util.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;

/** The program starts (splash, main tabs, deep links, upgrade). */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    @Test
    public void startsToTheRoleTabAndBackTwiceExits() throws Exception {
        Program p = Program.start();
        p.back(); // the login screen a logged-out start shows
        MainActivity main = (MainActivity) p.top();
        assertTrue(main.getCurrentFragment() instanceof MainTabFragment);
        // Page 2 of the main pager is the role tab the test name refers to, and it is already
        // selected at start without any tap.
        assertEquals(2, ((ViewPager) p.find("main_view_pager")).getCurrentItem());
        // waitFor polls until the condition holds, because the tab's content appears only after
        // the activity is shown.
        p.waitFor(() -> p.texts().contains("Lyra Vance"));

        // The first back on the main tabs leaves MainActivity open; only the second back finishes
        // it.
        p.back();
        assertTrue(!main.isFinishing());
        p.back();
        assertTrue(main.isFinishing());
        p.stop();
    }

    @Test
    public void cachedSplashAdShowsOnTheNextStartAndItsTapRoutesTheLink() throws Exception {
        Program first = Program.start();
        // The first start saves the splash ad image under cache/splash_images, and waiting for
        // exactly one file there makes sure the next start finds it.
        File images = new File(first.app.getCacheDir(), "splash_images");
        first.waitFor(() -> images.list() != null && images.list().length == 1);

        // A second launch against the same stub with no link uses the same application's cache, so
        // its splash shows the customized ad instead of moving straight on.
        Program next = Program.launch(first.server, null);
        assertTrue(next.top() instanceof SplashActivity);
        assertNotNull(next.find("splash_customized"));
        assertNotNull(((ImageView) next.find("splash_image")).getDrawable());
        Thread.sleep(600); // the splash takes taps 600 ms (of real time) after it opened
        next.tap("splash_image"); // the ad's link: alrenor://animeDetail?animeId=1
        // Tapping the ad routes its link the same way as a deep link, so the animeDetail link ends
        // with MainActivity showing a DetailFragment.
        next.waitFor(() -> next.top() instanceof MainActivity
                && ((MainActivity) next.top()).getCurrentFragment() instanceof DetailFragment);
        first.stop();
    }

    @Test
    public void animeDetailLinkOpensTheComicDetail() throws Exception {
        // Starting with a deep link opens MainActivity directly on the detail page, and the title
        // appears once the detail data has loaded.
        Program p = Program.start("alrenor://animeDetail?animeId=2");
        assertTrue(((MainActivity) p.top()).getCurrentFragment() instanceof DetailFragment);
        p.waitFor(() -> p.texts().contains("The Glass Forest"));
        p.stop();
    }

    @Test
    public void offeredUpgradeShowsTheDialogAndDownloadsThePackage() throws Exception {
        LocalServer server = LocalServer.start();
        // Raising the stub's upgrade versionCode to 12 makes the start offer an upgrade, and the
        // description set here is the text the dialog must show.
        server.data().getAsJsonObject("upgrade").addProperty("versionCode", "12");
        server.data().getAsJsonObject("upgrade").addProperty("description", "Version 12: offline reading.");
        Program p = Program.start(server, null);
        p.waitFor(() -> p.texts().contains("Version 12: offline reading."));

        // Confirming the dialog asks for write-storage permission before downloading; request code
        // 100, checked below, must be the one passed back to onRequestPermissionsResult.
        p.tap("update_id_ok");
        MainActivity main = (MainActivity) p.top();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's storage
        assertEquals(100, shadowOf(main).getLastRequestedPermission().requestCode);
        // the person allows it
        shadowOf(p.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Robolectric only records the permission request, so the test calls the callback with a
        // grant itself, which starts the download into the disk cache dir as example-app.apk.
        main.onRequestPermissionsResult(100, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        File apk = new File(FileUtils.getDiskCacheDir(main), "example-app.apk");
        p.waitFor(apk::exists);
        byte[] served;
        // The expected bytes come straight from the stub's files/app.apk, so the check holds
        // whatever package the stub serves.
        try (InputStream in = new URL(server.url() + "files/app.apk").openStream()) {
            served = in.readAllBytes();
        }
        assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
        p.stop();
    }

    @Test
    public void webPageBridgeCalledFromTheWebViewThreadSetsTheBackStyleAndShares() throws Exception {
        // The h5 link carries the page URL; port 1 is never contacted, because the shadow WebView
        // only records the URL it was asked to load.
        Program p = Program.start("alrenor://h5?url=http://127.0.0.1:1/page.html");
        WebFragment web = (WebFragment) ((MainActivity) p.top()).getCurrentFragment();
        WebView view = (WebView) web.getView().findViewById(com.leimuliya.app.R.id.webView);
        assertEquals("http://127.0.0.1:1/page.html", shadowOf(view).getLastLoadedUrl());
        // one back: the page's own, not also the bar's
        assertFalse(web.getView().findViewById(com.leimuliya.app.R.id.btn_back).isShown());
        // The bridge is looked up by the name it was registered under, and postMessage is called
        // by reflection, the way page script calls it with a JSON message that names a func.
        Object bridge = shadowOf(view).getJavascriptInterface("eventHandler");
        Method postMessage = bridge.getClass().getMethod("postMessage", String.class);
        postMessage.setAccessible(true);
        // the page's script reaches the bridge on the WebView's own thread
        Thread js = new Thread(() -> {
            try {
                postMessage.invoke(bridge, "{\"func\":\"setBackBtnStyle\",\"style\":\"Empty\"}");
                postMessage.invoke(bridge, "{\"func\":\"share\",\"type\":\"anime\",\"id\":\"1\"}");
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
        // join ensures both messages have been sent before any check, but their UI effects still
        // have to reach the main thread, which is why the waitFor calls follow.
        js.start();
        js.join();
        ImageView back = (ImageView) web.getView().findViewById(com.leimuliya.app.R.id.btn_back_img);
        p.waitFor(() -> p.texts().contains("QQ")); // the share board
        // The Empty style hides the back arrow by setting its image alpha to 0.
        assertEquals(0, back.getImageAlpha());
        // the Light style shows the arrow again, in full
        postMessage.invoke(bridge, "{\"func\":\"setBackBtnStyle\",\"style\":\"Light\"}");
        // This last message was sent from the test thread itself, and the full alpha of 255 is
        // awaited rather than asserted at once.
        p.waitFor(() -> back.getImageAlpha() == 255);
        p.stop();
    }
}
