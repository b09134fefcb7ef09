/*
 * Runs the stats pipeline against a LocalServer stub. setUp points the app at the stub through a
 * preference, and the test tracks events, flushes them into the stats database and uploads them.
 * It then waits until that database is empty and checks that the stub received as many events as
 * were stored. tearDown stops the stub after each test.
 */
package com.alrenor.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.alrenor.common.PreferenceHelper;
import com.alrenor.settings.AppKeys;
import com.alrenor.stubserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StatUploaderTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        Context context = RuntimeEnvironment.getApplication();
        // putStringCommit writes the stub's url under testHostKey synchronously, before any upload
        // reads it.
        PreferenceHelper.putStringCommit(context, AppKeys.testHostKey, server.url());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void trackedEventsAreStoredUploadedThenDeleted() throws Exception {
        StatTracker.getInstance().track("startup");
        StatTracker.getInstance().track("btn_share", "comic", "7");
        StatUploader.getInstance().flush();
        // events that earlier tests of this process tracked are stored too
        int stored = StatDbUtils.queryStats(StatType.TYPE_FULL).size();
        assertTrue(stored >= 2);

        StatUploader.getInstance().sendStats(StatType.TYPE_FULL);
        // The loop polls for up to 10 s, idling the main looper each round so that upload results
        // handled there can delete the sent rows.
        long end = System.currentTimeMillis() + 10000;
        while (!StatDbUtils.queryStats(StatType.TYPE_FULL).isEmpty()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(stored, server.statCount());
    }
}
