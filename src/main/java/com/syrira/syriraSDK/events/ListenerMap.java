/*
 * Maps an id to a set of message listeners, creating the set on the first add. Removing with a
 * null listener drops the whole entry; otherwise it removes that one listener.
 */
package com.syrira.syriraSDK.events;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class ListenerMap extends HashMap<String, Set<MessageListener>>{
    public void addListener(String clientId, MessageListener listener) {
        Set<MessageListener> listeners = get(clientId);
        if (listeners == null) {
            listeners = new HashSet<>();
        }
        listeners.add(listener);

        // The put is needed because a newly created set is not in the map yet.
        put(clientId, listeners);
    }

    public void removeListener(String clientId, MessageListener listener) {
        Set<MessageListener> listeners = get(clientId);

        if (listeners != null) {
            if (listener == null) {
                remove(clientId);
            } else {
                // Removing the last listener leaves an empty set mapped under the id.
                listeners.remove(listener);
                put(clientId, listeners);
            }
        }
    }
}
