/*
 * Counts started activities app-wide to tell foreground from background. init registers the single
 * instance for an Application's lifecycle callbacks. The first start from zero tells every
 * listener onForeground, and the stop that brings the count back to zero tells them onBackground.
 * Moving between the app's own screens raises no events.
 */
package com.garritix.brother.brotheraides.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Tells listeners when the app comes to the foreground (an activity starts) or leaves it. */
public class AppForegroundTracker implements Application.ActivityLifecycleCallbacks {
    public interface Listener {
        void onForeground();

        void onBackground();
    }

    private static final AppForegroundTracker instance = new AppForegroundTracker();

    /**
     * Copy-on-write, so a listener may be added while another notification is iterating.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private Application app;
    private int started = 0;

    /** Follows one Application: a new one (each test has its own) starts the count afresh. */
    public static synchronized void init(Application app) {
        // Calling again with the same Application does nothing, so the callbacks are never
        // registered twice and starts are never counted double.
        if (instance.app != app) {
            instance.app = app;
            instance.started = 0;
            app.registerActivityLifecycleCallbacks(instance);
        }
    }

    public static AppForegroundTracker getInstance() {
        return instance;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public boolean isForeground() {
        return started > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Post-increment: only the 0→1 start notifies. For example, A starts (0→1, foreground), B
        // starts (1→2), then A stops (2→1) with no event.
        if (started++ == 0) {
            for (Listener listener : listeners) {
                listener.onForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The started > 0 guard keeps an unmatched stop, such as for an activity started before
        // registration, from driving the count negative.
        if (started > 0 && --started == 0) {
            for (Listener listener : listeners) {
                listener.onBackground();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
