/*
 * Calls every registered listener once a second on the thread that created the Ticker, until stop
 * is called. start posts the first tick a second later, and each tick runs the listeners and posts
 * the next while running stays true. stop clears the flag, drops all listeners and removes any
 * pending tick.
 */
package com.syrira.syriraSDK.utils;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Ticker extends Handler {

    private boolean running;
    /**
     * Created in the constructor with that thread's Looper, so a Ticker must be built on a thread
     * that has one, such as the main thread.
     */
    private Handler handler;

    /**
     * The tick also locks this list while iterating, so an add from another thread waits until the
     * pass ends.
     */
    private final List<TickListener> listeners = Collections.synchronizedList(new ArrayList<TickListener>());

    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (listeners) {
                // By index, so a listener that calls stop (which clears the list) ends the loop.
                for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onTick();
                }
            }
            // A listener that calls stop sets running to false, so no further tick is posted.
            if (running) {
                handler.postDelayed(this, 1000);
            }
        }
    };


    public Ticker() {
        handler = new Handler();
    }

    public void start() {
        running = true;
        // The first tick fires after one second, not at once.
        handler.postDelayed(tickRunnable, 1000);
    }

    public synchronized void addListener(TickListener listener) {
        listeners.add(listener);
    }

    public void stop() {
        running = false;
        listeners.clear();
        handler.removeCallbacks(tickRunnable);
    }

    public interface TickListener {
        void onTick();
    }
}
