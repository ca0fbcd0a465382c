package com.syrira.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.syrira.syriraSDK.R;
import com.syrira.syriraSDK.Syrira;
import com.syrira.syriraSDK.loyalty.LoyaltyManager;
import com.syrira.syriraSDK.loyalty.ui.mainmenu.MainMenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import syrira.stub.StubServer;

/**
 * Runs the example host app under Robolectric against the stand-in server and prints what happened.
 * Not part of the tests: `mvn -B -q test -Pexample` runs it alone.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        StubServer server = StubServer.start(0);
        System.setProperty("syrira.server", "http://127.0.0.1:" + server.port() + "/");
        try {
            ExampleHostActivity host = Robolectric.buildActivity(ExampleHostActivity.class).setup().get();
            // The native host hears onSessionStarted; once the session has started it has the screen show the button.
            waitFor(() -> LoyaltyManager.getInstance().isReady());
            host.onSessionStarted();
            System.out.println("Session started: syrira id " + Syrira.sPreferences.getString("syrira_id")
                    + ", loyalty ready " + LoyaltyManager.getInstance().isReady()
                    + ", points " + LoyaltyManager.getInstance().getPoints());

            host.findViewById(R.id.syrira_button).performClick();
            Intent intent = shadowOf(host).getNextStartedActivity();
            System.out.println("The SyriraButton opened: " + intent.getComponent().getClassName());
            MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class, intent).setup().get();
            RecyclerView list = menu.findViewById(R.id.recycler_view);
            waitFor(() -> list.getAdapter().getItemCount() > 0 && server.eventTypes().contains("PURCHASE"));
            System.out.println("Main menu shown with " + list.getAdapter().getItemCount() + " entries");
            System.out.println("Events the stand-in acknowledged: " + server.eventTypes());
            System.out.println("Requests: " + server.requests());
        } finally {
            server.stop();
        }
    }

    /** Runs the main looper until the condition holds, for at most 15 s. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new IllegalStateException("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
