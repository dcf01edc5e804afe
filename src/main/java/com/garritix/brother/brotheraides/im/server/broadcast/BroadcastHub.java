/*
 * Registers receivers and sends broadcasts on an application context, keeping track of each
 * registered receiver by action. unregister drops every receiver for one action, and destroy does
 * that for all actions. getInstance keeps one shared hub per application context; when a different
 * application context is passed, it builds a new hub and registers the old hub's receivers again
 * on it. The send methods are not synchronized and touch no shared state.
 */
package com.garritix.brother.brotheraides.im.server.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.garritix.brother.brotheraides.AppContext;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * App-wide broadcasts by action name, on the application context (global, so receivers that
 * other components register hear them too). A value travels in the extra "String", a list as
 * JSON in the extra "result".
 */
public class BroadcastHub {
    private static BroadcastHub instance;

    private final Context context;
    /**
     * Action to receivers in registration order. A receiver registered twice appears twice and is
     * registered twice.
     */
    private final Map<String, List<BroadcastReceiver>> receivers = new HashMap<>();

    /**
     * A separate hub on AppContext.context; it is not the one getInstance shares.
     */
    public BroadcastHub() {
        this(AppContext.context);
    }

    private BroadcastHub(Context context) {
        // Stored as the application context, so holding the hub does not keep an activity alive.
        this.context = context.getApplicationContext();
    }

    /** The hub of context's application; receivers registered through the hub follow a new application. */
    public static synchronized BroadcastHub getInstance(Context context) {
        // The comparison is by identity. Passing an activity of the same application reuses the
        // existing hub.
        if (instance == null || instance.context != context.getApplicationContext()) {
            BroadcastHub old = instance;
            instance = new BroadcastHub(context);
            if (old != null) {
                for (Map.Entry<String, List<BroadcastReceiver>> entry : old.receivers.entrySet()) {
                    // Receivers are moved over through register, so the new hub's map records them
                    // too.
                    for (BroadcastReceiver receiver : entry.getValue()) instance.register(entry.getKey(), receiver);
                }
            }
        }
        return instance;
    }

    public synchronized void register(String action, BroadcastReceiver receiver) {
        context.registerReceiver(receiver, new IntentFilter(action));
        List<BroadcastReceiver> list = receivers.get(action);
        if (list == null) {
            list = new ArrayList<>();
            receivers.put(action, list);
        }
        list.add(receiver);
    }

    /** Unregisters every receiver this hub registered for the action. */
    public synchronized void unregister(String action) {
        // Removing the entry first means a second call for the same action does nothing.
        List<BroadcastReceiver> list = receivers.remove(action);
        if (list != null) {
            for (BroadcastReceiver receiver : list) {
                context.unregisterReceiver(receiver);
            }
        }
    }

    public synchronized void destroy() {
        // The actions are copied first, because unregister removes entries from the map being
        // looped over.
        for (String action : new ArrayList<>(receivers.keySet())) {
            unregister(action);
        }
    }

    public void send(String action) {
        context.sendBroadcast(new Intent(action));
    }

    /**
     * Same as send(action).
     */
    public void sendAction(String action) {
        send(action);
    }

    /**
     * Same as send(action).
     */
    public void sendBroadcast(String action) {
        send(action);
    }

    /**
     * The value travels in the extra named "String".
     */
    public void send(String action, String value) {
        context.sendBroadcast(new Intent(action).putExtra("String", value));
    }

    public void sendValue(String action, String value) {
        send(action, value);
    }

    public void sendList(String action, List<String> list) {
        // The list is sent as a JSON string in the extra "result" and must be parsed by the
        // receiver.
        context.sendBroadcast(new Intent(action).putExtra("result", new Gson().toJson(list)));
    }

    public void sendValueAndList(String action, String value, List<String> list) {
        // Carries both extras, the same as send(action, value) and sendList combined.
        context.sendBroadcast(new Intent(action).putExtra("String", value)
                .putExtra("result", new Gson().toJson(list)));
    }
}
