/*
 * Wires app-wide listeners once at startup. A foreground tracker logs each switch, and on return
 * to the foreground, when ApplicationHelper.showPokeMessage() allows it, schedules handling of the
 * first pending poke on the UI thread after 500 ms. Activity lifecycle callbacks keep the static
 * currentActivity pointing at the most recently started or resumed activity, and clear it when
 * that activity is destroyed.
 */
package com.garritix.brother.brotheraides.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.garritix.brother.brotheraides.third.helper.PokeMessageHandler;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.util.AppForegroundTracker;

public class LifecycleHelper {
    //当前的Activity
    public static Activity currentActivity = null;

    /**
     * Must run with the Application before currentActivity or poke handling is relied on, since
     * both listeners are only registered here.
     */
    public static void init(Application app) {
        AppForegroundTracker.init(app);
        AppForegroundTracker.getInstance().addListener(new AppForegroundTracker.Listener() {
            @Override
            public void onForeground() {
                Log.w("cnvideo", "切换到前台");
                Log.w("xxxx","LifecycleHelper 前台");

                if (ApplicationHelper.showPokeMessage()) {
                    ApplicationHelper.runInUIThread(new Runnable() {
                        @Override
                        public void run() {
                            // The list is checked again when the delayed task runs, because it may
                            // have emptied during the 500 ms wait; an empty list does nothing.
                            if (ApplicationHelper.sPokeList.size() > 0) {
                                // Only the first queued poke is handled per foreground switch, and
                                // it is not removed from the list here.
                                PokeMessageHandler.handlePoke(ApplicationHelper.sPokeList.get(0));
                            }
                        }
                    }, 500L);
                }
            }

            @Override
            public void onBackground() {
                Log.w("cnvideo", "切换到后台");
            }
        });
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Set on both start and resume; cleared when that same activity is destroyed.
                currentActivity = activity;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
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
                // The identity check keeps a newer activity in place: if A starts B and B is
                // resumed, currentActivity is B, so A's later destruction leaves it unchanged.
                if (currentActivity == activity) {
                    currentActivity = null;
                }

            }
        });
    }
}
