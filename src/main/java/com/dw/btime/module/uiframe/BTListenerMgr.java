/*
 * Wraps one static message bus. Each registration goes to the bus and is also recorded under its
 * owner, so unregistering by owner removes every listener that owner added. All methods share the
 * class lock.
 */
package com.dw.btime.module.uiframe;

import com.dw.core.utils.BTMessageLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers message receivers on the app's message bus for an owner (a screen, dialog or popup)
 * so that the owner can drop all of its receivers at once when it goes away.
 */
public class BTListenerMgr {
    private static BTMessageLooper looper;
    /**
     * Keyed by owner equality. An owner stays referenced here until
     * onUnregisterMessageReceiver(owner) runs, and a listener registered twice appears twice in
     * its list.
     */
    private static final Map<Object, List<BTMessageLooper.OnMessageListener>> receivers = new HashMap<>();

    /**
     * The bus of the app; set by the engine that builds it, before the first screen.
     */
    public static synchronized void setMessageLooper(BTMessageLooper messageLooper) {
        looper = messageLooper;
    }

    public static synchronized void registerMessageReceiver(Object owner, String action, BTMessageLooper.OnMessageListener listener) {
        // When no bus is set yet, nothing is registered or recorded, so a later unregister by
        // owner has nothing to undo.
        if (owner == null || listener == null || looper == null) {
            return;
        }
        looper.registerReceiver(action, listener);
        List<BTMessageLooper.OnMessageListener> list = receivers.get(owner);
        if (list == null) {
            list = new ArrayList<>();
            receivers.put(owner, list);
        }
        list.add(listener);
    }

    public static synchronized void onUnregisterMessageReceiver(Object owner, BTMessageLooper.OnMessageListener listener) {
        List<BTMessageLooper.OnMessageListener> list = receivers.get(owner);
        if (list != null) {
            list.remove(listener);
        }
        // The listener leaves the bus even if it was never recorded under this owner.
        if (looper != null && listener != null) {
            looper.unregisterReceiver(listener);
        }
    }

    public static synchronized void onUnregisterMessageReceiver(Object owner) {
        List<BTMessageLooper.OnMessageListener> list = receivers.remove(owner);
        if (list == null || looper == null) {
            return;
        }
        for (BTMessageLooper.OnMessageListener listener : list) {
            looper.unregisterReceiver(listener);
        }
    }
}
