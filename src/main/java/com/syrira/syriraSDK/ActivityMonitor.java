/*
 * Turns Activity lifecycle callbacks into app-wide foreground and background signals and passes
 * every callback on to the registered listeners. initialize creates the single instance and
 * registers lifecycleCallbacks on the Application; getInstance returns that instance, or null
 * before initialize. A resume adds the activity to activeComponents, and a stop that empties it
 * posts backgroundRunnable on the main handler 200 ms later. A resume inside that window removes
 * the runnable, so a quick switch between activities reports neither background nor foreground.
 * Each dispatch loops over a copy of the listener list.
 */
package com.syrira.syriraSDK;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.syrira.syriraSDK.log.SdkLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ActivityMonitor {

    /**
     * Set by the first initialize call and returned by every later one; null until then.
     */
    private static ActivityMonitor instance;

    /**
     * Guarded by its own lock in addListener and removeListener; the callbacks copy it before
     * looping.
     */
    private final List<ActivityListener> listeners = new ArrayList<>();
    /**
     * Registered on the Application by registerCallbacks; its resume and stop handlers also keep
     * the foreground state.
     */
    protected Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Looping over a copy lets a listener add or remove listeners from inside its callback
            // without a ConcurrentModificationException.
            for (ActivityListener listener : new ArrayList<>(listeners)) {
                if (listener != null) {
                    listener.onActivityCreated(activity, savedInstanceState);
                }
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            for (ActivityListener listener : new ArrayList<>(listeners)) {
                listener.onActivityStarted(activity);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Cancels a background notification still pending from the last stop. As that
            // background was never delivered, no foreground is reported for it either.
            handler.removeCallbacks(backgroundRunnable);
            // Foreground fires only on the change from no active component to one, after a
            // delivered background or at the first resume.
            if (activeComponents.isEmpty() && !backgroundPending) {
                SdkLog.info("Foreground");
                long time = System.currentTimeMillis();
                for (ActivityListener listener : new ArrayList<>(listeners)) {
                    listener.onForeground(time);
                }
            }
            backgroundPending = false;
            // Keyed by instance, so a new instance of the same activity class stays active when the
            // old one stops.
            activeComponents.add(activity);
            for (ActivityListener listener : new ArrayList<>(listeners)) {
                listener.onActivityResumed(activity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            for (ActivityListener listener : new ArrayList<>(listeners)) {
                listener.onActivityPaused(activity);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Example: the last activity stops at t=1000, so backgroundSince becomes 1200 and the
            // runnable is due at about 1200. If another activity resumes at 1100, the runnable is
            // removed, and because backgroundPending is still true no foreground fires.
            activeComponents.remove(activity);
            if (activeComponents.isEmpty()) {
                backgroundPending = true;
                // The 200 ms is added so the reported time matches when the background is
                // delivered.
                backgroundSince = System.currentTimeMillis()+200;
                handler.postDelayed(backgroundRunnable, 200);
            }
            for (ActivityListener listener : new ArrayList<>(listeners)) {
                listener.onActivityStopped(activity);
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            for (ActivityListener listener : new ArrayList<>(listeners)) {
                if (listener != null) {
                    listener.onActivitySaveInstanceState(activity, outState);
                }
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            for (ActivityListener listener : new ArrayList<>(listeners)) {
                if (listener != null) {
                    listener.onActivityDestroyed(activity);
                }
            }
        }
    };
    /**
     * Activities resumed and not yet stopped; changed only from lifecycle callbacks on the main
     * thread.
     */
    private Set<Activity> activeComponents = new HashSet<>();
    /**
     * Bound to the main looper, so backgroundRunnable runs on the same thread as the lifecycle
     * callbacks that read and write backgroundPending.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long backgroundSince;
    /**
     * True from a stop that left no activity active until the background is delivered or a resume
     * cancels it.
     */
    private boolean backgroundPending;
    /**
     * Clears backgroundPending first, so the next resume after delivery reports a foreground.
     */
    private final Runnable backgroundRunnable = new Runnable() {
        @Override
        public void run() {
            backgroundPending = false;
            SdkLog.info("Background");
            for (ActivityListener listener : new ArrayList<>(listeners)) {
                listener.onBackground(backgroundSince);

            }
        }
    };

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public ActivityMonitor() {

    }

    /**
     * A second call returns the existing instance without registering again, and its context is
     * ignored.
     */
    public static ActivityMonitor initialize(@NonNull Context context) {
        if (instance != null) {
            return instance;
        }
        instance = new ActivityMonitor();
        instance.registerCallbacks(context);
        return instance;
    }


    public static ActivityMonitor getInstance() {
        ActivityMonitor instance = null;
        try {
            instance = ActivityMonitor.instance;

        } catch (NullPointerException error) {
            SdkLog.error("SyriraActivityMonitor is Null");
        }

        return instance;
    }

    void registerCallbacks(Context context) {
        // Registering on the Application rather than on one activity delivers callbacks for every
        // activity in the process.
        Application application = (Application) context.getApplicationContext();
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * The list allows duplicates: a listener added twice gets each callback twice, and
     * removeListener drops one occurrence per call.
     */
    public void addListener(@NonNull ActivityListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public void removeListener(ActivityListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public interface ActivityListener extends Application.ActivityLifecycleCallbacks {


        /**
         * time is the wall-clock milliseconds at the resume that ended the background.
         */
        public void onForeground(long time);

        /**
         * time is the stop time plus 200 ms, taken from backgroundSince.
         */
        public void onBackground(long time);

    }

    /**
     * Gives every method an empty body, so a listener overrides only the callbacks it needs.
     */
    public static class ActivityListenerAdapter implements ActivityListener {

        @Override
        public void onForeground(long time) {

        }

        @Override
        public void onBackground(long time) {

        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {


        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {


        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }


    }
}
