package com.garritix.brother.brotheraides.tinker;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.garritix.brother.brotheraides.library.event.EventBus2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import io.rong.imlib.model.Message;

/**
 * Application-wide state (EBApplication.onCreate sets sContext): the app context, a
 * main-thread handler, a background executor, resource look-ups, the friends' uid list, pokes
 * held while the app is in the background, and the chat text size.
 */
public class ApplicationHelper {
    public static Context sContext;
    public static final Handler sHandler = new Handler(Looper.getMainLooper());
    public static final List<String> sFriendUidList = new ArrayList<>();
    public static final List<Message> sPokeList = new ArrayList<>();
    /** True while a poke waits in sPokeList to be shown. */
    public static boolean showPokeMessage = false;

    private static final ApplicationHelper instance = new ApplicationHelper();
    private static int chatTextSizeLevel = 0;

    public static ApplicationHelper getInstance() {
        return instance;
    }

    public static void runInUIThread(Runnable task) {
        sHandler.post(task);
    }

    public static void runInUIThread(Runnable task, long delayMillis) {
        sHandler.postDelayed(task, delayMillis);
    }

    /** Runs work off the main thread. */
    public static Executor getThread() {
        return new Executor() {
            @Override
            public void execute(Runnable task) {
                EventBus2.getInstance().runInBackground(task);
            }
        };
    }

    public static String getStringById(int resId) {
        return sContext.getString(resId);
    }

    public static int getColorById(int resId) {
        return sContext.getResources().getColor(resId);
    }

    public static Drawable getDrawableById(int resId) {
        return sContext.getResources().getDrawable(resId);
    }

    public static float getDimenById(int resId) {
        return sContext.getResources().getDimension(resId);
    }

    /** True in the app's own process (not in a ":push"-like side process). */
    public static boolean isMainProcess() {
        String name = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            name = Application.getProcessName();
        } else {
            ActivityManager am = (ActivityManager) sContext.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == Process.myPid()) {
                        name = info.processName;
                    }
                }
            }
        }
        return name == null || name.equals(sContext.getPackageName());
    }

    public static boolean showPokeMessage() {
        return showPokeMessage;
    }

    public static synchronized void addPokeMessage(Message message) {
        sPokeList.add(message);
        showPokeMessage = true;
    }

    public static synchronized void clearPokeMessage() {
        sPokeList.clear();
        showPokeMessage = false;
    }

    /** The chat text size level: 0 standard, each level up is 2sp larger. */
    public static void setChatTextSize(int level) {
        chatTextSizeLevel = level;
    }

    /** The chat text size in sp. */
    public static int getChatTextSize() {
        return 16 + 2 * chatTextSizeLevel;
    }
}
