/*
 * Keeps a map from action string to listeners and delivers each sent message by posting a task to
 * the main looper, where the listeners registered at that moment are called in registration order.
 * Registration and removal may happen on any thread because every map access holds the receivers
 * lock, and delivery works on a copy of the list.
 */
package com.dw.core.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The app's message bus: receivers are registered per action string and every message sent under
 * that action is handed to them on the main thread.
 */
public class BTMessageLooper {

    public interface OnMessageListener {
        void onMessage(Message msg);
    }

    /**
     * Lists stay in the map when they become empty; lookups treat an empty list like a missing
     * one.
     */
    private final HashMap<String, List<OnMessageListener>> receivers = new HashMap<>();
    /**
     * Bound to the main looper, so an instance can be created on any thread and still deliver on
     * the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void registerReceiver(String action, OnMessageListener listener) {
        if (action == null || listener == null) {
            return;
        }
        synchronized (receivers) {
            List<OnMessageListener> list = receivers.get(action);
            if (list == null) {
                list = new ArrayList<>();
                receivers.put(action, list);
            }
            // Registering the same listener twice for one action still gives a single delivery.
            if (!list.contains(listener)) {
                list.add(listener);
            }
        }
    }

    /** Removes the listener from every action it was registered for. */
    public void unregisterReceiver(OnMessageListener listener) {
        synchronized (receivers) {
            for (List<OnMessageListener> list : receivers.values()) {
                list.remove(listener);
            }
        }
    }

    /**
     * Posts the message to the main thread; the receivers are looked up there, so one that
     * unregisters in between gets nothing. A null message is sent as an empty one.
     */
    public void sendMessage(final String action, Message msg) {
        if (action == null) {
            return;
        }
        final Message message = msg != null ? msg : Message.obtain();
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<OnMessageListener> list;
                synchronized (receivers) {
                    List<OnMessageListener> registered = receivers.get(action);
                    if (registered == null || registered.isEmpty()) {
                        return;
                    }
                    // A snapshot taken under the lock. Listeners run outside it, so one that
                    // registers or unregisters from onMessage does not disturb this loop, and
                    // other threads are not held up while listeners run.
                    list = new ArrayList<>(registered);
                }
                for (OnMessageListener listener : list) {
                    // Every listener receives the same Message object.
                    listener.onMessage(message);
                }
            }
        });
    }
}
