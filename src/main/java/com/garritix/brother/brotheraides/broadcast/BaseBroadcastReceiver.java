package com.garritix.brother.brotheraides.broadcast;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;

/**
 * A receiver that belongs to a screen: it holds the screen weakly and hands each broadcast to
 * handleBroadcast while the screen is alive.
 */
public abstract class BaseBroadcastReceiver extends BroadcastReceiver {

    private final WeakReference<Activity> activity;

    public BaseBroadcastReceiver(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Activity owner = activity.get();
        if (owner != null && !owner.isFinishing()) {
            handleBroadcast(owner, intent);
        }
    }

    public abstract void handleBroadcast(Activity activity, Intent intent);
}
