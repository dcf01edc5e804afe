/*
 * Runs once per process when the app starts. onCreate stores this object in the static instance
 * and context fields and hands it to the app-wide context holders. It then registers a preference
 * store and an HTTP client with ServiceLocator under string keys. After that it initialises, in
 * order, storage paths, server URLs, the image loader, the component registry, the IM library with
 * its message types and chat extension, and the lifecycle helper. The static main-thread Handler
 * lets any thread post work to the UI thread.
 */
package com.garritix.brother.brotheraides;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.api.StoragePaths;
import com.garritix.brother.brotheraides.helper.AppInitializer;
import com.garritix.brother.brotheraides.helper2.ComponentRegistry;
import com.garritix.brother.brotheraides.lifecycle.LifecycleHelper;
import com.garritix.brother.brotheraides.manager.ActivityStack;
import com.garritix.brother.brotheraides.service.http.HttpClient;
import com.garritix.brother.brotheraides.storage.ServiceLocator;
import com.garritix.brother.brotheraides.storage.local.prefs.PreferenceStore;
import com.garritix.brother.brotheraides.third.ChatExtensionModule;
import com.garritix.brother.brotheraides.third.IMEventManager;
import com.garritix.brother.brotheraides.third.helper.MessageUtils;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

/**
 * The Application: the start-up nothing else does. It sets the app context, registers the
 * services ServiceLocator is asked for, and initialises the shared parts.
 */
public class EBApplication extends Application {
    /**
     * Null until onCreate runs; getInstance returns this same field.
     */
    public static EBApplication instance;
    public static EBApplication context;
    public static final List<Activity> activityList = new ArrayList<>();
    /**
     * Bound to the main looper when the class loads, so tasks posted from any thread run on the UI
     * thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static EBApplication getInstance() {
        return instance;
    }

    /**
     * Always queues the task, even when called on the UI thread, so it runs after the current
     * message rather than immediately.
     */
    public static void runOnUiThread(Runnable task) {
        handler.post(task);
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        handler.postDelayed(task, delayMillis);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = this;
        AppContext.init(this);
        ApplicationHelper.sContext = this;
        // Both services are registered before any of the initialisers below run.
        ServiceLocator.register("com.focustech.electronicbrand.SHARED_PREFERENCE", new PreferenceStore(this));
        ServiceLocator.register("com.focustech.electronicbrand.HTTP", new HttpClient());
        StoragePaths.init();
        AppInitializer.initialize();
        ServerUrls.refreshUrls();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        ComponentRegistry.init(this);
        // The return value is not used here.
        ActivityStack.getInstance();
        // The IM library is initialised before its custom message types and the extension module
        // are registered on the next two lines.
        RongIM.init(this);
        MessageUtils.registerMessages();
        RongExtensionManager.getInstance().registerExtensionModule(new ChatExtensionModule());
        IMEventManager.init(this);
        LifecycleHelper.init(this);
    }
}
