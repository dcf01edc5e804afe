/*
 * Builds the ordered list of chat input plugins for one conversation. createPluginModules gives
 * target id "1" only the image and camera pair, and gives every other target the full set. In the
 * full set, ConfigManager switches decide the wallet, Alipay and cloud red-packet entries, the
 * payment-code entry and the poke entry. The conversation type decides the transfer entry and the
 * group-only entries, and list order is the insertion order. clearList empties a list in place.
 */
package com.garritix.brother.brotheraides.third.helper;

import com.garritix.brother.brotheraides.third.chatplugin.AlipayRedPacketPlugin;
import com.garritix.brother.brotheraides.third.chatplugin.CameraPlugin;
import com.garritix.brother.brotheraides.third.chatplugin.CardPlugin;
import com.garritix.brother.brotheraides.third.chatplugin.CollectionPlugin;
import com.garritix.brother.brotheraides.third.chatplugin.GamePlugin;
import com.garritix.brother.brotheraides.third.chatplugin.GroupAssistPlugin;
import com.garritix.brother.brotheraides.third.chatplugin.ImagePlugin;
import com.garritix.brother.brotheraides.third.chatplugin.PaymentPlugin;
import com.garritix.brother.brotheraides.third.chatplugin.PokePlugin;
import com.garritix.brother.brotheraides.third.chatplugin.RedPacketPlugin;
import com.garritix.brother.brotheraides.third.chatplugin.RedPacketTrackPlugin;
import com.garritix.brother.brotheraides.third.chatplugin.TransferPlugin;
import com.garritix.brother.brotheraides.third.chatplugin.WalletRedPacketPlugin;
import com.garritix.brother.brotheraides.common.ConfigManager;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 插件模块工厂
 */

public class PluginModuleFactory {
	
	/**
	 * Has an empty body, so calling it has no effect.
	 */
	public static void init(){
	}
	
	/**
	 * 创建插件模块对象列表
	 */
	public static List<IPluginModule> createPluginModules(Conversation.ConversationType conversationType,
                                                          String targetId) {
		// A new list on every call, so one conversation's list can be changed without touching
		// another's.
		List<IPluginModule> pluginModules = new ArrayList<>();

		// The constant is compared first, so a null targetId takes the full-set branch instead of
		// throwing here.
		if ("1".equals(targetId)) {
			addDefaultPlugins(pluginModules);
		} else {
			addConversationPlugins(conversationType, targetId, pluginModules);
		}
		return pluginModules;
	}

	/**
	 * 清理插件列表
	 */
	public static void clearList(List<IPluginModule> pluginModules){
		// Removing through the iterator empties the list in place; the list's iterator must
		// support remove().
		for (Iterator<IPluginModule> iterator = pluginModules.iterator(); iterator.hasNext(); ) {
			iterator.next();
			iterator.remove();
		}
	}

	private static void addDefaultPlugins(List<IPluginModule> pluginModules) {
		IPluginModule imagePlugin = new ImagePlugin();
		IPluginModule cameraPlugin = new CameraPlugin();
		pluginModules.add(imagePlugin);
		pluginModules.add(cameraPlugin);
	}

	/**
	 * The order is fixed: image, camera, optional red packets, transfer, game, payment, poke,
	 * group tracking and assist, card, collection. For example, a group chat with every switch off
	 * gets 7 entries: image, camera, game, red-packet tracking, group assist, card and collection.
	 * Every plugin except poke is created up front, even when a switch leaves it out.
	 */
	private static void addConversationPlugins(Conversation.ConversationType conversationType,
                                               String targetId, List<IPluginModule> pluginModules) {
		// 照片
		IPluginModule imagePlugin = new ImagePlugin();
		// 拍摄
		IPluginModule cameraPlugin = new CameraPlugin();
		IPluginModule walletRedPlugin = new WalletRedPacketPlugin();
		// 红包收发跟踪
		IPluginModule redPacketTrackPlugin = new RedPacketTrackPlugin();
		// 转账
		IPluginModule transferPlugin = new TransferPlugin();
		// 支付宝红包
		IPluginModule aliRedPlugin = new AlipayRedPacketPlugin();
		// 名片
		IPluginModule cardPlugin = new CardPlugin();
		// 云红包
		IPluginModule redPacketPlugin = new RedPacketPlugin();
		// 收款
		IPluginModule paymentPlugin = new PaymentPlugin();
		// 群辅助功能
		IPluginModule pluginGrouAssist = new GroupAssistPlugin();
		// 游戏
		IPluginModule gamePlugin = new GamePlugin();
		// 收藏
		IPluginModule collgectionPlugin = new CollectionPlugin();

		pluginModules.add(imagePlugin);
		pluginModules.add(cameraPlugin);

		if (ConfigManager.getInstance().isRedPacketEnabled(conversationType, targetId)) {
			pluginModules.add(walletRedPlugin);
		}

		if (ConfigManager.getInstance().isAliRedPacketEnabled(conversationType, targetId)) {
			pluginModules.add(aliRedPlugin);
		}

		if (ConfigManager.getInstance().isCloudRedPacketEnabled(conversationType, targetId)) {
			pluginModules.add(redPacketPlugin);
		}

		// Transfer appears only in private chats.
		if (conversationType == Conversation.ConversationType.PRIVATE && !"1".equals(targetId)) {
			pluginModules.add(transferPlugin);
		}

		// 游戏
		pluginModules.add(gamePlugin);

		if (ConfigManager.getInstance().isAliPaymentCodeOn()) {
			//收款插件
			pluginModules.add(paymentPlugin);
		}

		if (ConfigManager.getInstance().isPoke()) {
			// Unlike the others, PokePlugin is created only when its switch is on.
			pluginModules.add(new PokePlugin());
		}

		// Red-packet tracking and group assist are added only for groups, after poke and before
		// card.
		if (conversationType == Conversation.ConversationType.GROUP) {
			// 添加红包发送统计插件
			pluginModules.add(redPacketTrackPlugin);
			//群辅助插件
			pluginModules.add(pluginGrouAssist);
		}
		// 名片插件
		pluginModules.add(cardPlugin);

		pluginModules.add(collgectionPlugin);

	}



}
