/*
 * Stand-in for the IM kit's (io.rong.imkit) extension module contract, written from the app's
 * ChatExtensionModule. A module registered with RongExtensionManager hears init, connect and
 * disconnect, every received message, and, for each input bar (RongExtension) that opens, is
 * attached to it and asked for its plugins, then for its emoticon tabs, in that order.
 */
package io.rong.imkit;

import java.util.List;

import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public interface IExtensionModule {

    void onInit(String appKey);

    void onConnect(String token);

    void onAttachedToExtension(RongExtension extension);

    void onDetachedFromExtension();

    void onReceivedMessage(Message message);

    List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType);

    List<IEmoticonTab> getEmoticonTabs();

    void onDisconnect();
}
