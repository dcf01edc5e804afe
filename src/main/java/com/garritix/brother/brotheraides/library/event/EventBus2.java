package com.garritix.brother.brotheraides.library.event;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's one event bus: listeners register, post(key, value) reaches each of them on the main
 * thread (at once when posted from it). It also runs work on the main thread or in the background.
 */
public class EventBus2 {
    private static final EventBus2 instance = new EventBus2();

    private final List<MessageListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService background = Executors.newCachedThreadPool();

    public static EventBus2 getInstance() {
        return instance;
    }

    public static EventBus2 getDefault() {
        return instance;
    }

    /** Registers a MessageListener; other objects are ignored. */
    public void register(Object listener) {
        if (listener instanceof MessageListener && !listeners.contains(listener)) {
            listeners.add((MessageListener) listener);
        }
    }

    public void unregister(Object listener) {
        listeners.remove(listener);
    }

    public void post(final String key, final Object value) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (MessageListener listener : listeners) {
                    listener.onMessage(key, value);
                }
            }
        });
    }

    /** Runs the task on the main thread, later. */
    public void post(Runnable task) {
        mainHandler.post(task);
    }

    public void postDelayed(Runnable task, long delayMillis) {
        mainHandler.postDelayed(task, delayMillis);
    }

    public void runOnMainThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    public void runInBackground(Runnable task) {
        background.execute(task);
    }
}
