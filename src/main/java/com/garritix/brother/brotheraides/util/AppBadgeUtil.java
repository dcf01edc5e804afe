package com.garritix.brother.brotheraides.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import io.rong.push.notification.PushNotificationMessage;

/**
 * The unread count on the launcher icon, sent with the badge broadcast launchers listen to.
 */
public class AppBadgeUtil {
    public static final String ACTION_BADGE = "android.intent.action.BADGE_COUNT_UPDATE";

    /**
     * A count below zero shows as none. flag and msg tell which push raised the count; launchers
     * that read only the broadcast need neither.
     */
    public static void setBadgeNumber(Context context, int count, int flag, PushNotificationMessage msg) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName launcher = launch == null ? null : launch.getComponent();
        Intent intent = new Intent(ACTION_BADGE);
        intent.putExtra("badge_count", Math.max(count, 0));
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", launcher == null ? "" : launcher.getClassName());
        context.sendBroadcast(intent);
    }
}
