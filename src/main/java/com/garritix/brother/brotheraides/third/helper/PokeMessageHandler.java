/*
 * Reacts to an incoming poke either by queuing it or by opening the poke screen. handlePoke
 * decides whether the current user was poked: in groups, a missing or empty uid list counts as
 * everyone; otherwise the user's id must be in the list. In other conversation types it always
 * fires, keyed by the sender. notifyPoke then queues the message through ApplicationHelper while
 * the app is in the background, or starts the poke activity unless that conversation is already
 * open. isAppInBackground reads the app process's importance from ActivityManager.
 */
package com.garritix.brother.brotheraides.third.helper;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.garritix.brother.brotheraides.activity.ConversationActivity;
import com.garritix.brother.brotheraides.helper2.ComponentRegistry;
import com.garritix.brother.brotheraides.lifecycle.LifecycleHelper;
import com.garritix.brother.brotheraides.third.message.PokeMessage;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.util.ActivityNavigator;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.List;

public class PokeMessageHandler {
	
	/**
	 * 处理拍一拍消息
	 */
	public static  void handlePoke(Message message) {
		// The cast runs before the null check, so the message must carry PokeMessage content or
		// null.
		PokeMessage pokeMessage = (PokeMessage) message.getContent();

		if (pokeMessage == null){
			return;
		}

		if (Conversation.ConversationType.GROUP == message.getConversationType()) {

			if (pokeMessage.uidList == null || pokeMessage.uidList.size() == 0) {
				// Group pokes are matched against the group's target id; private pokes, below, are
				// matched against the sender id.
				notifyPoke(message, pokeMessage, true, pokeMessage.targetId);
				return;
			}

			boolean findYou = false;

			for (String uid : pokeMessage.uidList) {
				if (!TextUtils.isEmpty(uid)) {
					// Empty uid entries are skipped; the loop stops at the first match.
					if (uid.equals(ComponentRegistry.getUserProfile().getUserId())){
						findYou = true;
						break;
					}
				}
			}

			if (findYou)
				notifyPoke(message, pokeMessage, true, pokeMessage.targetId);

		} else {
			notifyPoke(message, pokeMessage, false, pokeMessage.senderId);
		}
	}

	/**
	 * 提醒拍一拍
	 */
	public static  void notifyPoke(Message message, PokeMessage pokeMessage, boolean isGroup, String targetId) {
		// Earlier queued pokes are cleared on every call, before either branch runs.
		ApplicationHelper.clearPokeMessage();

		if (isAppInBackground(ApplicationHelper.sContext)) {
			ApplicationHelper.addPokeMessage(message);
		} else {
			// A null current activity fails the instanceof test, so the poke screen opens.
			if (!(LifecycleHelper.currentActivity instanceof ConversationActivity)) {
				ActivityNavigator.startPokeActivity(ApplicationHelper.sContext, pokeMessage, isGroup);
			} else {
				ConversationActivity conversationActivity = (ConversationActivity) LifecycleHelper.currentActivity;

				// Inside a conversation, the poke screen opens only when that conversation's
				// target differs from targetId; if it is the same conversation, nothing is shown.
				if (conversationActivity != null && !targetId.equals(conversationActivity.getTargetId())) {
					ActivityNavigator.startPokeActivity(ApplicationHelper.sContext, pokeMessage, isGroup);
				}
			}
		}
	}

	/**
	 * 程序前后台判断
	 */
	/*当前应用是否处于后台*/
	public static  boolean isAppInBackground(Context mContext) {
		// Stays false when no process matches the package name, so a missing entry counts as
		// foreground.
		boolean isBackground = false;
		ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningapps = am.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningapps) {
			if (runningAppProcessInfo.processName.equals(mContext.getPackageName())) {
				// Any importance other than IMPORTANCE_FOREGROUND, such as visible, counts as
				// background.
				if (runningAppProcessInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					isBackground = true;
					Log.w("cnpoke", "处于后台" + runningAppProcessInfo.processName);
					break;
				} else {
					Log.w("cnpoke", "处于前台" + runningAppProcessInfo.processName);
					isBackground = false;
					break;
				}
			}
		}
		return isBackground;
	}
}
