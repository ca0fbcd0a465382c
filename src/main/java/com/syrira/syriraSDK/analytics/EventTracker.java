/*
 * Records loyalty analytics events into SessionManager's session list, saves them and uploads
 * them. Every public method returns at once when loyalty is disabled. Most methods queue their
 * work on one single-thread executor, so session changes, saves and uploads run in the order they
 * were submitted, off the caller's thread. trackViewBg and trackViewFg call SessionManager
 * directly on the caller's thread instead. saveEvents and loadEvents need setPreferenceStore
 * first. On success, the uploader calls clearSessions(sessions, events) and then saveEvents, and
 * both are queued behind earlier tasks.
 */
package com.syrira.syriraSDK.analytics;

import com.syrira.syriraSDK.PreferenceStore;
import com.syrira.syriraSDK.model.Event;
import com.syrira.syriraSDK.model.Session;
import com.syrira.syriraSDK.loyalty.LoyaltyManager;
import com.syrira.syriraSDK.log.SdkLog;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;

public class EventTracker {
    /**
     * Shared singleton; AnalyticsUploader also reads its session list.
     */
    private SessionManager sessionManager = SessionManager.getInstance();
    private PreferenceStore preferenceStore;
    /**
     * Built with this tracker so its success callback can clear the uploaded data and save what is
     * left.
     */
    private Uploader uploader = new AnalyticsUploader(this);
    /**
     * One worker thread runs the queued tasks one after another, so queued tasks never touch the
     * session list at the same time.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    public EventTracker() {
    }

    /**
     * Produces one JSON element per session in list order, and an empty array when there are no
     * sessions. It is called only from executor tasks.
     */
    private JSONArray toJsonArray() throws JSONException {
        JSONArray jsonArray = new JSONArray();
        List<Session> sessions = sessionManager.getSessions();

        if (sessions.size() > 0) {
            for (Session session : sessions) {
                jsonArray.put(session.toJson());
            }
        }
        return jsonArray;
    }

    /**
     * Read at each call; events tracked while loyalty is disabled are dropped, not queued for
     * later.
     */
    private boolean isEnabled() {
        return LoyaltyManager.getInstance().isLoyaltyEnabled();
    }

    public void trackLoyaltyOpen() {
        if (!isEnabled()) return;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // getCurrentSession starts a plain session if none exists. A session whose source
                // is "click" records LOY_ICON_CLICK; any other session records LOY_VIEW_OPEN.
                if (sessionManager.getCurrentSession().getSource().equals("click")) {
                    sessionManager.logEvent("LOY_ICON_CLICK");
                } else {
                    sessionManager.logEvent("LOY_VIEW_OPEN", null);
                }
            }
        });
    }

    public void setPreferenceStore(PreferenceStore prefs) {
        this.preferenceStore = prefs;
    }

    public void trackViewImpression(final String page) {
        if (!isEnabled()) return;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                sessionManager.logEvent("LOY_VIEW_IMPR", page);
            }
        });
    }

    public void trackError(String page, int code, String value) {
        if (!isEnabled()) return;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                sessionManager.logEventWithCount("LOY_ERROR", page, code, value);

            }
        });
    }

    public void trackViewClick(String page, String value) {
        if (!isEnabled()) return;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                sessionManager.logEventWithValue("LOY_VIEW_CLICK", page, value);
            }
        });
    }

    public void trackReward(String gate, final HashMap<String, String> params) {
        if (!isEnabled()) return;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // gate becomes the event type. A missing quantity gives 0, and a non-numeric
                // quantity makes Integer.valueOf throw NumberFormatException inside the task.
                sessionManager.logEventFull(gate, params.get("reward"), params.get("quantity") != null ? Integer.valueOf(params.get("quantity")) : 0, params.get("price"), params.get("reason"));
            }
        });
    }

    public void trackSessionEnd(final boolean clicked, final String value) {
        if (!isEnabled()) return;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Session session = sessionManager.getCurrentSession();
                // Stores the elapsed time since the session began: started at 10000 and ended at
                // 25000 gives 15000.
                session.setTime(System.currentTimeMillis() - session.getTimestamp());
                session.setClicked(clicked);

                // After a click, a new session built from "LOY_SESSION" and "click" becomes the
                // current one and receives the events that follow.
                if (clicked) {
                    sessionManager.startSessionAt("LOY_SESSION", "click");
                }
            }
        });
    }

    public void endSession() {
        if (!isEnabled()) return;
        // Repeats the enabled check inside trackSessionEnd, then records an unclicked end with no
        // value.
        trackSessionEnd(false, null);
    }

    public void trackViewClose(String page) {
        if (!isEnabled()) return;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                sessionManager.logEvent("LOY_VIEW_CLOSE", page);

            }
        });
    }

    public void trackIconImpression(final String page, final String data) {
        if (!isEnabled()) return;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Non-empty data selects the four-argument session; null or empty data selects the
                // three-argument one.
                if (data != null && !data.isEmpty()) {
                    sessionManager.startSessionFull("LOY_ICON_IMPR", "call", page, data);
                } else {
                    sessionManager.startSessionFrom("LOY_ICON_IMPR", "call", page);
                }
            }
        });
    }

    public void clearSessions() {
        if (!isEnabled()) return;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                sessionManager.clearSessions();
            }
        });
    }

    /**
     * Removes the given events from the given sessions, and each of those sessions that holds no
     * other event, so events added to them since are kept.
     */
    public void clearSessions(final List<Session> sessions, final List<Event> events) {
        if (!isEnabled()) return;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Example: if session S held events A and B when the payload was built and C was
                // added later, A and B are removed and S stays with C. A session that held only A
                // and B is removed entirely.
                for (Session session : sessions) {
                    session.getEvents().removeAll(events);
                    if (session.getEvents().isEmpty()) {
                        sessionManager.getSessions().remove(session);
                    }
                }
            }
        });
    }

    public void trackViewClick(String page) {
        if (!isEnabled()) return;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                sessionManager.logEvent("LOY_VIEW_CLICK", page);
            }
        });

    }

    public void updateSessionTime() {
        if (!isEnabled()) return;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                sessionManager.updateCurrentSessionTime();
            }
        });
    }

    public void startSession(String source) {
        if (!isEnabled()) return;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // A null or empty source starts a plain session.
                if (source != null && !source.isEmpty()) {
                    sessionManager.startSession(source);
                } else {
                    sessionManager.startSession();
                }
            }
        });
    }

    /**
     * A session that fails to serialize is skipped, and the rest are still logged.
     */
    public void printEvents() {
        if (!isEnabled()) return;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                JSONArray jsonArray = new JSONArray();
                List<Session> sessions = sessionManager.getSessions();

                for (Session session : sessions) {
                    try {
                        jsonArray.put(session.toJson());
                    } catch (JSONException exception) {
                        exception.printStackTrace();
                    }
                }
                SdkLog.debug(jsonArray.toString());
            }
        });
    }

    public void trackViewBg(String data) {
        if (!isEnabled()) return;
        // Runs on the caller's thread, not the executor, so it is not ordered with queued tasks.
        sessionManager.updateEvent("LOY_VIEW_BG", data);
    }

    public void saveEvents() {
        if (!isEnabled()) return;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONArray jsonArray = toJsonArray();
                    // Overwrites the whole saved list with the sessions now in memory.
                    preferenceStore.putString("analytics", jsonArray.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void trackViewFg(String page) {
        if (!isEnabled()) return;
        // Runs on the caller's thread, like trackViewBg.
        sessionManager.logBackgroundEvent("LOY_VIEW_FG", page);
    }

    public void loadEvents() {
        if (!isEnabled()) return;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String previous = preferenceStore.getString("analytics");
                // Each call appends the saved sessions to those already in memory; it does not
                // replace them.
                sessionManager.restoreSessions(previous);
            }
        });
    }

    public void clearSavedEvents() {
        if (!isEnabled()) return;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Removes only the saved copy; sessions in memory are kept.
                preferenceStore.remove("analytics");
            }
        });
    }

    /**
     * Skips the request when there are no sessions; on success the uploader clears the uploaded
     * events and sessions from memory and saves the rest.
     */
    public void uploadEvents() {
        if (!isEnabled()) return;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONArray jsonArray = toJsonArray();
                    if (jsonArray.length() > 0) {
                        uploader.upload(jsonArray);
                    }

                } catch (JSONException exception) {
                    exception.printStackTrace();
                }
            }
        });
    }
}
