package com.garritix.brother.brotheraides.im;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.activity.MainActivity;
import com.garritix.brother.brotheraides.helper.NotifySettings;
import com.garritix.brother.brotheraides.third.IMEventManager;
import com.garritix.brother.brotheraides.util.SoundPlayer;

import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

/**
 * Counter and throttle times are static, so they are shared by every instance and live as long as
 * the process.
 */
public class SealNotificationReceiver extends PushMessageReceiver {

    public static NotificationManager notificationManager;
    public static int number = 0;

    @Override
    public boolean onNotificationMessageArrived(Context context, PushNotificationMessage message) {

        String noise = NotifySettings.getInstance().getNoise();
        String vibration = NotifySettings.getInstance().getVibration();
        String msgNotify = NotifySettings.getInstance().getMsgNotify();
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        // An empty msg_notify plays sound and posts the notification; any value other than "0"
        // does nothing.
        if (!TextUtils.isEmpty(msgNotify)) {
            if (msgNotify.equals("0")) {//接收消息推送
                if ((noise.equals("btnoise")) & (vibration.equals("vibtrue"))) {//有声音，振动

                    //震动
                    zhengdong(vibrator);

                    //发声音
                    falseRongLing(context, message, 0);
                } else if (vibration.equals("vibtrue")) {//振动

                    // Vibration only; no notification is posted on this path.
                    zhengdong(vibrator);

                } else if (noise.equals("nbt")) {

                    if (vibration.equals("vibtrue")) {

                        zhengdong(vibrator);
                    } else {

                        // Silent path: posts the notification without sound or vibration.
                        noticas(context, message, 0);
                    }


                } else {
                    //发声音

                    falseRongLing(context, message, 0);

                }

            }

        } else {
            falseRongLing(context, message, 0);
        }

        // Returning true tells the push SDK the app has handled the message itself.
        return true;
    }

    private static long lastVibrateTime;
    private static long lastRingTime;

    void falseRongLing(Context context, PushNotificationMessage message, int flag) {

        RongLing();

        noticas(context, message, flag);

    }

    void RongLing() {
        // 在3秒钟之内只提示一次
        // 当有消息时产生震动或者响铃 3秒钟之内连续来消息的话就不震动
        if (System.currentTimeMillis() - lastRingTime >= 3 * 1000) {
            lastRingTime = System.currentTimeMillis();
            SoundPlayer.player = null;
            SoundPlayer.play(R.raw.mov);
        }
    }

    void zhengdong(Vibrator vibrator) {
        // 在3秒钟之内只提示一次
        // 当有消息时产生震动或者响铃 3秒钟之内连续来消息的话就不震动
        if (System.currentTimeMillis() - lastVibrateTime >= 3 * 1000) {
            lastVibrateTime = System.currentTimeMillis();
            // 默认振动一次
            vibrator.vibrate(400);
        }

    }


    @Override
    public boolean onNotificationMessageClicked(Context context, PushNotificationMessage message) {

        Uri.Builder builder = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon();

        builder.appendPath("conversation").appendPath(message.getConversationType().getName().toLowerCase())
                .appendQueryParameter("targetId", message.getTargetId()).appendQueryParameter("title", message.getTargetUserName());

        Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
        // Required to start an activity from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }


    void noticas(final Context context, PushNotificationMessage message, int flag) {
        Notification noti = new Notification(R.mipmap.ic_notic, "你收到1条吹牛消息", System.currentTimeMillis());
        noti.flags = Notification.FLAG_ONGOING_EVENT;//将此通知放到通知栏的"Ongoing"即"正在运行"组中
        noti.contentView = new RemoteViews(context.getPackageName(), R.layout.notification_items);
        // The count is never reset here, so it keeps growing across messages.
        if (number == 0) {
            number = flag + 1;
        } else {
            number++;
        }
        String countText = null;
        if (number == 1) {
            countText = "1";

        } else {
            countText = String.valueOf(number);
        }
        noti.contentView.setTextViewText(R.id.tv_infornum, "你收到" + countText + "条吹牛消息");

        // FLAG_CANCEL_CURRENT drops the previous PendingIntent and replaces it with this one.
        noti.contentIntent = PendingIntent.getActivities(context, 0, makeIntentStack(context, message), PendingIntent.FLAG_CANCEL_CURRENT);

        // This replaces FLAG_ONGOING_EVENT, so tapping the notification dismisses it.
        noti.flags = Notification.FLAG_AUTO_CANCEL;
        notificationManager = (NotificationManager) context.getSystemService(android.app.Service.NOTIFICATION_SERVICE);
        // On Xiaomi, only the count goes to IMEventManager and nothing is posted here. Elsewhere, a
        // fixed id means each post replaces the last one.
        if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
            IMEventManager.getInstance().showUnreadNotification(Integer.parseInt(countText), message);
        } else {
            IMEventManager.getInstance().showUnreadNotification(0, message);
            notificationManager.notify(R.layout.notification_items, noti);
        }
    }

    private Intent[] makeIntentStack(Context context, PushNotificationMessage message) {
        Intent[] intents = new Intent[1];

        // Clears the task and starts MainActivity as its root.
        intents[0] = Intent.makeRestartActivityTask(new ComponentName(context, MainActivity.class));
        return intents;
    }

}
