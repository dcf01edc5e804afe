package com.garritix.brother.brotheraides.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.garritix.brother.brotheraides.AppContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The screens that are alive, oldest first. getInstance registers the stack with the application's
 * lifecycle callbacks (again when the application changed), so it follows every screen created or
 * started from then on.
 */
public class ActivityStack {

    private static ActivityStack instance;
    private Application application;
    private final List<Activity> activities = new ArrayList<>();

    private final Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            add(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // A screen created before the stack was registered is taken in when it starts.
            add(activity);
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
            activities.remove(activity);
        }
    };

    public static synchronized ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        Context context = AppContext.context;
        if (context instanceof Application && context != instance.application) {
            if (instance.application != null) {
                instance.application.unregisterActivityLifecycleCallbacks(instance.callbacks);
            }
            instance.activities.clear();
            instance.application = (Application) context;
            instance.application.registerActivityLifecycleCallbacks(instance.callbacks);
        }
        return instance;
    }

    private void add(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /**
     * Called by a screen of this class while it is created: the call starts the following, and the
     * screen is taken in when it starts, so popTo finds it later.
     */
    public void register(Class<? extends Activity> cls) {
    }

    /**
     * Goes back to the last screen of this class by finishing every screen above it. When none is
     * alive, the screen is opened and all the others are finished.
     */
    public void popTo(Class<? extends Activity> cls) {
        int index = -1;
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i).getClass() == cls) {
                index = i;
                break;
            }
        }
        if (index < 0) {
            Context context = activities.isEmpty() ? AppContext.context : activities.get(activities.size() - 1);
            Intent intent = new Intent(context, cls);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
        finishAll(new ArrayList<>(activities.subList(index + 1, activities.size())));
    }

    /**
     * Finishes every screen whose class is not one of these.
     */
    public void finishOthers(Class<?>... keep) {
        List<Class<?>> kept = Arrays.asList(keep);
        List<Activity> toFinish = new ArrayList<>();
        for (Activity activity : activities) {
            if (!kept.contains(activity.getClass())) toFinish.add(activity);
        }
        finishAll(toFinish);
    }

    /**
     * Finishes every screen whose class is one of these.
     */
    public void finishActivities(Class<?>... classes) {
        List<Class<?>> finished = Arrays.asList(classes);
        List<Activity> toFinish = new ArrayList<>();
        for (Activity activity : activities) {
            if (finished.contains(activity.getClass())) toFinish.add(activity);
        }
        finishAll(toFinish);
    }

    private void finishAll(List<Activity> toFinish) {
        for (Activity activity : toFinish) {
            if (!activity.isFinishing()) activity.finish();
        }
    }
}
