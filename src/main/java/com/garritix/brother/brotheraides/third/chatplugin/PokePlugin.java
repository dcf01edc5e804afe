/*
 * Builds a PokeEntity for the current conversation and opens the poke dialog with it. A click must
 * pass AppUtils2.isWithinInterval(500) and then a per-target AppUtils2.checkPokeInterval using
 * POKE_INTERVAL_SECONDS before anything is built. Group conversations fill the target from cached
 * group info and the receive fields from the group member record found for the signed-in user's
 * id. Private conversations use the cached friend or, failing that, the cached user info. Other
 * types only set isGroup to false.
 */
package com.garritix.brother.brotheraides.third.chatplugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.helper.AnalyticsReporter;
import com.garritix.brother.brotheraides.helper2.ComponentRegistry;
import com.garritix.brother.brotheraides.third.FriendManager;
import com.garritix.brother.brotheraides.third.bean.PokeEntity;
import com.garritix.brother.brotheraides.third.db.bean.Friend;
import com.garritix.brother.brotheraides.third.db.bean.GroupMember;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

/**
 * 戳一下 功能插件
 */
public class PokePlugin implements IPluginModule {
	/**
	 * 点击戳一下的间隔
	 */
	public static final int POKE_INTERVAL_SECONDS = 60;

	@Override
	public Drawable obtainDrawable(Context context) {
		return context.getResources().getDrawable(R.drawable.chat_expansion_poke_selector);
	}

	@Override
	public String obtainTitle(Context context) {
		return ApplicationHelper.getStringById(R.string.poke_plugin);
	}

	@Override
	public void onClick(Fragment currentFragment, RongExtension extension) {
		if (!AppUtils2.isWithinInterval(500)) {
			Conversation.ConversationType conversationType = extension.getConversationType();
			String targetId = extension.getTargetId();

			//先判断是否在规定时间内点击
			if (AppUtils2.checkPokeInterval(targetId, ApplicationHelper.getStringById(R.string.poke_click_tips), POKE_INTERVAL_SECONDS)) {

				PokeEntity pokeEntity = new PokeEntity();
				if (Conversation.ConversationType.GROUP == conversationType) {
					//群戳一下
					pokeEntity.isGroup = true;
					pokeEntity.targetId = targetId;
					Group groupInfo = RongUserInfoManager.getInstance().getGroupInfo(targetId);
					if (groupInfo != null) {
						pokeEntity.targetName = groupInfo.getName();
					}

					// The lookup uses the group id and the signed-in user's id, so the receive
					// fields below come from that member record.
					GroupMember member = FriendManager.getInstance().getGroupMember(targetId, ComponentRegistry.getUserProfile().getUserId());
					Log.w("poke", "member = " + member);
					if (member != null) {
						//群成员
						if ("0".equals("" + member.role)) {
							ToastUtils.show2(ApplicationHelper.sContext, ApplicationHelper.getStringById(R.string.poke_warning));
							return;
						}
						pokeEntity.receiveId = member.getUserId();
						pokeEntity.receivePortraitUrl = String.valueOf(member.getPortraitUri());
						// Name priority is remarks, then displayName, then getName; if all three
						// are empty, receiveName stays unset.
						if (!TextUtils.isEmpty(member.remarks)) {
							pokeEntity.receiveName = member.remarks;
						} else if (!TextUtils.isEmpty(member.displayName)) {
							pokeEntity.receiveName = member.displayName;
						} else if (!TextUtils.isEmpty(member.getName())) {
							pokeEntity.receiveName = member.getName();
						}
					}
				} else if (Conversation.ConversationType.PRIVATE == conversationType) {
					//私聊戳一下
					pokeEntity.isGroup = false;
					pokeEntity.receiveId = targetId;

					Friend friend = FriendManager.getInstance().getFriend(targetId);

					if (friend != null) {
						// For friends the priority is remarks, then nickname, then displayName.
						if (!TextUtils.isEmpty(friend.remarks)) {
							pokeEntity.receiveName = friend.remarks;
						} else if (!TextUtils.isEmpty(friend.nickname)) {
							pokeEntity.receiveName = friend.nickname;
						} else if (!TextUtils.isEmpty(friend.displayName)) {
							pokeEntity.receiveName = friend.displayName;
						}
						// A failure while reading the portrait is printed and leaves
						// receivePortraitUrl unset, and the dialog still opens.
						try {
							pokeEntity.receivePortraitUrl = String.valueOf(friend.getPortraitUri());
						} catch (Exception e) {
							ThrowableExtension.printStackTrace(e);
						}
					} else {
						// If the friend is not cached, the target's cached user info name is used as
						// receiveName.
						UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(targetId);
						// With neither a cached friend nor cached user info, only receiveId is
						// filled.
						if (userInfo != null) {
							pokeEntity.receiveName = userInfo.getName();
						}
					}

					Log.w("poke", "pokeEntity.receiveName  = " + pokeEntity.receiveName);

				} else {
					//其他类型
					pokeEntity.isGroup = false;
				}
				// Every branch, including other conversation types, ends here with the type set
				// and the dialog opened.
				pokeEntity.conversationType = conversationType;
				ActivityNavigator.startPokeDialogActivity(currentFragment.getActivity(), pokeEntity);

				AnalyticsReporter.reportChatEvent(extension.getConversationType(), "poke", "戳一下");
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {

	}
}
