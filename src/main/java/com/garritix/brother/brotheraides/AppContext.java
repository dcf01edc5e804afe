/*
 * Keeps the application Context in a static field and a lazily made singleton whose post methods
 * hand runnables to one shared static Handler. init must run before any code reads context.
 */
package com.garritix.brother.brotheraides;

import android.content.Context;
import android.os.Handler;

public class AppContext {

    public static Context context;

    public static void init(Context anyContext) {
        context = anyContext.getApplicationContext();
    }

    private static AppContext instance = null;// 单例
    public final static Handler handler = new Handler(); // 供所有类使用的Handler

    private AppContext()
    {
        // private constructor，防止外部实例化
    }

    public static AppContext getInstance()
    {
        // The lock is taken on every call, so concurrent first calls still create only one
        // instance.
        synchronized (AppContext.class)
        {
            if (instance == null)
            {
                instance = new AppContext();
            }
        }
        return instance;
    }

    public void post(Runnable r)
    {
        handler.post(r);
    }

    public void postDelayed(Runnable r, long delayMills)
    {
        handler.postDelayed(r, delayMills);
    }
}
