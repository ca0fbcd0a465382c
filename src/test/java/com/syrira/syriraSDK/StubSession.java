package com.syrira.syriraSDK;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.syrira.syriraSDK.api.StartListener;
import com.syrira.syriraSDK.loyalty.LoyaltyManager;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import syrira.stub.StubServer;

/**
 * Test support: the stand-in server, the SDK's singletons reset for each test's new application,
 * and waits that run the main looper while the SDK's threads work.
 */
public class StubSession {

    public static StubServer startServer() throws Exception {
        return startServer(Paths.get("stubs"));
    }

    public static StubServer startServer(Path dataDir) throws Exception {
        StubServer server = StubServer.start(0, dataDir);
        System.setProperty("syrira.server", "http://127.0.0.1:" + server.port() + "/");
        for (Object[] field : new Object[][]{{Syrira.class, "instance"}, {Syrira.class, "sContext"},
                {Syrira.class, "sInitialized"}, {Syrira.class, "sEventStore"},
                {LoyaltyManager.class, "instance"}, {ActivityMonitor.class, "instance"}}) {
            Field f = ((Class<?>) field[0]).getDeclaredField((String) field[1]);
            f.setAccessible(true);
            f.set(null, f.getType() == boolean.class ? false : null);
        }
        return server;
    }

    /**
     * Waits until the SDK's queue is idle and every stored event is delivered, so that no event of
     * this test reaches the next test's server, then stops the server.
     */
    public static void stopServer(StubServer server) throws Exception {
        final ScheduledThreadPoolExecutor queue = Syrira.getInstance().mPubQueue;
        await(() -> queue == null || (queue.getActiveCount() == 0 && queue.getQueue().isEmpty()
                && Syrira.sEventStore.fetchEvents(1).isEmpty()));
        server.stop();
    }

    /** Starts a session as userName and waits for the start reply. */
    public static void startSession(String userName) throws Exception {
        final boolean[] done = new boolean[1];
        Syrira.getInstance().setStartListener(new StartListener() {
            @Override
            public void onSessionStarted() {
                done[0] = true;
            }

            @Override
            public void onStartSessionError() {
                fail("start failed");
            }
        });
        Syrira.getInstance().startSession(RuntimeEnvironment.getApplication(), "app-token", Locale.US, userName);
        await(() -> done[0]);
    }

    /** Runs the main looper until condition holds, failing after 15 s. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
