/*
 * Every public form ends in the private toast method. That method picks a context, drops null or
 * empty text, and either shows the toast at once on the main thread or posts it to a handler on
 * the main looper. Calling init is optional: it only stores the fallback used when no context is
 * passed, and AppContext.context is used otherwise. Most named forms are short-duration aliases of
 * show; showLong and showWithDuration set the length.
 */
package com.garritix.brother.brotheraides.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.garritix.brother.brotheraides.AppContext;

/**
 * Toasts, shown with the application context on the main thread from any thread. The forms
 * without a context use the context given to init (else AppContext's).
 */
public class ToastUtils {
    /**
     * Built on the main looper when the class loads, so posted toasts run on the UI thread
     * whichever thread calls first.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    private static void toast(final Context context, final CharSequence text, final int duration) {
        // A passed context is reduced to its application context, so a toast posted for later
        // keeps no activity alive.
        final Context ctx = context != null ? context.getApplicationContext()
                : appContext != null ? appContext : AppContext.context;
        if (ctx == null || text == null || text.length() == 0) {
            return;
        }
        // Off the main thread the toast is posted rather than shown, so it appears only after the
        // main thread finishes its current work.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(ctx, text, duration).show();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ctx, text, duration).show();
                }
            });
        }
    }

    public static void show(Context context, String text) {
        toast(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(String text) {
        toast(null, text, Toast.LENGTH_SHORT);
    }

    /**
     * Resolves the string with the fallback context before toast runs, because toast itself would
     * accept the context but not the id.
     */
    public static void show(int resId) {
        Context ctx = appContext != null ? appContext : AppContext.context;
        toast(ctx, ctx.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void show2(Context context, String text) {
        show(context, text);
    }

    public static void showShort(Context context, String text) {
        show(context, text);
    }

    public static void showToast(Context context, String text) {
        show(context, text);
    }

    public static void showText(Context context, String text) {
        show(context, text);
    }

    public static void showMessage(Context context, String text) {
        show(context, text);
    }

    public static void showMessage(String text) {
        show(text);
    }

    public static void showNotice(Context context, String text) {
        show(context, text);
    }

    public static void showWarning(Context context, String text) {
        show(context, text);
    }

    public static void showOnUiThread(Context context, String text) {
        show(context, text);
    }

    public static void showOnUiThread(String text) {
        show(text);
    }

    public static void showWithAppContext(String text) {
        show(text);
    }

    public static void showResource(Context context, int resId) {
        show(context, context.getString(resId));
    }

    public static void showLong(Context context, String text) {
        toast(context, text, Toast.LENGTH_LONG);
    }

    /**
     * duration goes straight to Toast.makeText, normally Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
     */
    public static void showWithDuration(Context context, String text, int duration) {
        toast(context, text, duration);
    }
}
