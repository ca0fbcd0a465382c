/*
 * Checks that a Ticker listener calling stop() in its first tick yields one tick while the main
 * looper idles three simulated seconds.
 */
package com.syrira.syriraSDK.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TickerTest {

    @Test
    public void listenerStoppingTheTickerEndsTheTicks() {
        final Ticker ticker = new Ticker();
        // A one-element array lets the lambda change the count, since captured locals must be
        // effectively final.
        final int[] ticks = new int[1];
        ticker.addListener(() -> {
            ticks[0]++;
            ticker.stop();
        });
        ticker.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, ticks[0]);
    }
}
