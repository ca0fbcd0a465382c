/*
 * Holds the in-memory list of analytics sessions in a lazily created singleton; the last session
 * in the list is the current one. Most log methods start a plain session first when the list is
 * empty, while logEventWithCount and logBackgroundEvent do nothing without a session. Every
 * startSession variant appends a new session, which then becomes the current one. Foreground view
 * events are paired with the latest LOY_VIEW_BG event, so a foreground event can carry the
 * background's timestamp. No method synchronizes.
 */
package com.syrira.syriraSDK.analytics;

import androidx.annotation.Nullable;

import com.syrira.syriraSDK.model.Event;
import com.syrira.syriraSDK.model.Session;
import com.syrira.syriraSDK.device.JsonMapper;
import com.syrira.syriraSDK.log.SdkLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class SessionManager {

    /**
     * Created on the first getInstance call, with no lock.
     */
    private static SessionManager instance;
    /**
     * Kept in creation or restore order; currentIndex points at the last entry.
     */
    private List<Session> sessions = new ArrayList<>();

    public static SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    /**
     * When the current session is a background view, returns its current event. Otherwise scans
     * its events from newest to oldest for LOY_VIEW_BG, and returns null if none is found. Needs
     * at least one session, because currentIndex returns -1 on an empty list.
     */
    public Event getBackgroundEvent() {

        if (sessions.get(currentIndex()).isBackgroundView()) {

            return sessions.get(currentIndex()).getCurrentEvent();

        } else {
            List<Event> events = sessions.get(currentIndex()).getEvents();
            for (int i = events.size() - 1; i >= 0; i--) {
                if (events.get(i).getType().equals("LOY_VIEW_BG")) {
                    return events.get(i);
                }
            }
        }

        return null;
    }

    public Session getCurrentSession() {
        try {

            if (currentIndex() == -1) {
                startSession();
            }

            return sessions.get(currentIndex());

        } catch (IndexOutOfBoundsException e) {
            SdkLog.debug("Exception : " + e.getMessage());
            return sessions.get(currentIndex());
        }

    }

    /**
     * Example: with 3 sessions this returns 2; with none it returns -1.
     */
    private int currentIndex() {
        if (sessions == null || sessions.isEmpty()) return -1;
        return sessions.size() - 1;
    }

    /**
     * Returns the live list when it is non-empty, so removals by callers change this manager's
     * state. When empty, it returns an immutable empty list, and adding to that list throws.
     */
    public List<Session> getSessions() {
        if (sessions != null && !sessions.isEmpty()) {
            return sessions;
        } else {
            return Collections.emptyList();
        }
    }

    public void startSession() {
        sessions.add(new Session());
    }

    /**
     * Marks the event pending and passes it to the session's updateCurrentEvent rather than its
     * addEvent. Needs a current session.
     */
    public void addEvent(Event event) {
        event.setPending(true);
        sessions.get(currentIndex()).updateCurrentEvent(event);
    }

    public void logEvent(String eventType) {
        try {

            if (currentIndex() == -1) {
                startSession();
            }
            logEvent(eventType, null);
        } catch (IndexOutOfBoundsException e) {
            SdkLog.debug("Exception : " + e.getMessage());
        }
    }

    public void logEvent(String eventType, String value) {
        try {

            if (currentIndex() == -1) {
                startSession();
            }

            Event event = new Event(eventType, value);
            sessions.get(currentIndex()).addEvent(event);
        } catch (IndexOutOfBoundsException e) {
            SdkLog.debug("Exception : " + e.getMessage());
        }
    }

    /**
     * Unlike the other log methods, this drops the event when there is no session.
     */
    public void logEventWithCount(String eventType, String value, int counter, String reason) {
        Event event = new Event(eventType, value, counter, reason);
        try {
            if (currentIndex() != -1) {
                sessions.get(currentIndex()).addEvent(event);
            }
        } catch (IndexOutOfBoundsException e) {
            SdkLog.debug("Exception : " + e.getMessage());
        }
    }

    public void logEventFull(String eventType, String value, int quantity, String price, @Nullable String reason) {
        Event event = new Event(eventType, value, quantity, price, reason);

        try {
            if (currentIndex() == -1) {
                startSession();
            }
            sessions.get(currentIndex()).addEvent(event);
        } catch (IndexOutOfBoundsException e) {
            SdkLog.debug("Exception : " + e.getMessage());
        }
    }

    public void logEventWithTime(String eventType, String value, long time) {
        try {

            if (currentIndex() == -1) {
                startSession();
            }
            Event event = new Event(eventType, value, time);

            sessions.get(currentIndex()).addEvent(event);
        } catch (IndexOutOfBoundsException e) {
            SdkLog.debug("Exception : " + e.getMessage());
        }
    }

    public void logEventWithValue(String eventType, String page, String group) {
        try {
            if (currentIndex() == -1) {
                startSession();
            }
            Event event = new Event(eventType, page, group);

            sessions.get(currentIndex()).addEvent(event);
        } catch (IndexOutOfBoundsException e) {
            SdkLog.debug("Exception : " + e.getMessage());
        }
    }

    public void startSessionFull(String eventType, String source, String location, String data) {
        sessions.add(new Session(eventType, source, location, data));
    }

    /**
     * Never returns null: when the current session is not a foreground view, it returns a new
     * empty Event.
     */
    public Event getForegroundEvent() {

        if (sessions.get(currentIndex()).isForegroundView()) {

            return sessions.get(currentIndex()).getCurrentEvent();
        } else {
            return new Event();
        }

    }

    public void clearSessions() {
        sessions.clear();
    }

    public void startSession(String source) {
        sessions.add(new Session(source));
    }

    /**
     * When the current session is a background view, the existing background event is rewritten in
     * place and resubmitted through addEvent. Otherwise a new event is logged.
     */
    public void updateEvent(String type, String value) {
        if (currentIndex() == -1) {
            startSession();
        }
        if (!sessions.isEmpty()) {
            {
                if (sessions.get(currentIndex()).isBackgroundView()) {
                    Event event = getBackgroundEvent();
                    event.setEvent(type, value);

                    addEvent(event);
                } else {
                    logEvent(type, value);
                }
            }
        } else {
            logEvent(type, value);
        }
    }

    public void startSessionFrom(String source, String referral, String location) {
        sessions.add(new Session(source, referral, location));
    }

    public void startSessionAt(String source, String referral) {
        sessions.add(new Session(source, referral));
    }

    public void updateCurrentSessionTime() {
        if (currentIndex() != -1) {
            Session session = sessions.get(currentIndex());
            session.setTime(System.currentTimeMillis() - session.getTimestamp());
        }
    }

    /**
     * A null string leaves the list unchanged. Each parsed session is appended after those already
     * in memory. A JSONException is logged, and sessions appended before it stay in the list.
     */
    public void restoreSessions(String lastSession) {
        if (lastSession != null) {
            try {
                JSONArray savedSessions = new JSONArray(lastSession);

                for (int i = 0; i < savedSessions.length(); i++) {
                    Session session = (Session) JsonMapper.fromJson(new Session(), savedSessions.get(i).toString());
                    sessions.add(session);
                }
            } catch (JSONException e) {
                SdkLog.error(e.getMessage());
            }
            SdkLog.debug("Session List now Size" + sessions.size());
        }
    }

    /**
     * Needs a current session. In a foreground view, the foreground event gets the type, the data
     * and the background event's timestamp, and is resubmitted. Otherwise a new event is logged
     * with the background event's timestamp as its time.
     */
    public void logBackgroundEvent(String type, String data) {
        if (currentIndex() != -1) {
            if (!sessions.isEmpty() && sessions.get(currentIndex()).isForegroundView()) {
                SdkLog.debug("latest fg");

                Event bg = getBackgroundEvent();
                Event fg = getForegroundEvent();

                if (bg != null && fg != null) {
                    fg.setEventWithBgTime(type, data, bg.getTimestamp());
                    addEvent(fg);

                } else {
                    SdkLog.error("Event Bg not Found");
                }


            } else {
                SdkLog.debug("not latest fg");

                Event event = getBackgroundEvent();

                if (event != null) {
                    logEventWithTime(type, data, event.getTimestamp());
                } else {
                    SdkLog.error("Event Bg not Found");
                }
            }
        }
    }
}
