package com.garritix.brother.brotheraides;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import org.robolectric.TestLifecycleApplication;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The Application under test (Robolectric takes Test + the manifest's application class): the
 * app's own start, and at the end of each test its screens are closed as leaving them does (those
 * Screens.open opened, then any other still alive), so that none of them goes on listening on the
 * app's static buses in later tests.
 */
public class TestEBApplication extends EBApplication implements TestLifecycleApplication {
    private final List<Activity> alive = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                alive.add(activity);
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
                alive.remove(activity);
            }
        });
    }

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        Screens.closeAll();
        for (Activity activity : new ArrayList<>(alive)) {
            try {
                ReflectionHelpers.callInstanceMethod(Activity.class, activity, "performDestroy");
            } catch (RuntimeException ignored) {
                // the screen's own teardown failed; it is dropped all the same
            }
        }
        alive.clear();
    }
}
