/*
 * Supplies the chat input panel's plugins and emoticon tabs as an IExtensionModule for the Rong IM
 * kit. On attach it captures the input field and target id. getPluginModules records the
 * conversation type and returns a plugin list chosen by target id, conversation type and
 * ConfigManager switches. getEmoticonTabs then returns a built-in emoji tab that types into the
 * captured input field, plus an EmotionTab for custom stickers that needs the recorded
 * conversation type.
 */
package com.garritix.brother.brotheraides.third;

import android.text.Editable;
import android.view.KeyEvent;
import android.widget.EditText;

import com.garritix.brother.brotheraides.common.ConfigManager;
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

import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtension;
import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.emoticon.IMyEmojiItemClickListener;
import io.rong.imkit.emoticon.MyEmojiTab;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

// 聊天扩展模块，提供自定义的插件和表情面板
public class ChatExtensionModule implements IExtensionModule {
    /**
     * Set on attach and cleared on detach; getEmoticonTabs wraps whatever value it holds at the
     * moment of that call.
     */
    private EditText inputEditText;
    /**
     * Null until getPluginModules runs; getEmoticonTabs calls getValue on it, so plugins must be
     * requested before emoticon tabs.
     */
    private Conversation.ConversationType conversationType = null;
    private EmojiItemClickListener emojiListener = null;
    /**
     * Set on attach and not cleared on detach; the value "1" selects the reduced plugin set.
     */
    private String targetId;

    /**
     * The init, connect, receive and disconnect callbacks are left empty; this module acts only on
     * attach, detach and the plugin and emoticon requests.
     */
    @Override
    public void onInit(String appKey) {

    }

    @Override
    public void onConnect(String token) {

    }

    @Override
    public void onAttachedToExtension(RongExtension extension) {
        this.inputEditText = extension.getInputEditText();
        this.targetId = extension.getTargetId();
    }

    @Override
    public void onDetachedFromExtension() {
        this.inputEditText = null;
    }

    @Override
    public void onReceivedMessage(Message message) {

    }

    /**
     * 返回按会话类型和会话id组装的自定义插件模块集合。
     *
     * @return 自定义的插件模块
     */
    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        // Stored so getEmoticonTabs can pass its int value to EmotionTab.
        this.conversationType = conversationType;
        List<IPluginModule> pluginModules = new ArrayList<>();
        // Target id "1" gets only image and camera; every other target gets the conversation set
        // built below.
        if ("1".equals(targetId)) {
            addSystemPlugins(pluginModules);
        } else {
            addConversationPlugins(conversationType, pluginModules);
        }
        return pluginModules;
    }

    private void addSystemPlugins(List<IPluginModule> pluginModules) {
        IPluginModule imgPlugin = new ImagePlugin();
        IPluginModule camPlugin = new CameraPlugin();

        pluginModules.add(imgPlugin);
        pluginModules.add(camPlugin);
    }

    /**
     * The order of add calls is the order of the returned list. Image and camera come first, then
     * each red packet plugin ConfigManager enables for this type and target. Transfer follows for
     * private chats, then game, and payment and poke when switched on. Groups then get track and
     * assist, and card and collection come last.
     */
    private void addConversationPlugins(Conversation.ConversationType conversationType, List<IPluginModule> pluginModules) {
        // Every plugin is created up front, including ones a condition below leaves out of the
        // list.
        IPluginModule groupAssistPlugin = new GroupAssistPlugin();
        IPluginModule walletRedPlugin = new WalletRedPacketPlugin();
        IPluginModule transPlugin = new TransferPlugin();
        IPluginModule imgPlugin = new ImagePlugin(); // 图片插件
        IPluginModule aliRedPlugin = new AlipayRedPacketPlugin();
        IPluginModule redPacketTrackPlugin = new RedPacketTrackPlugin();
        IPluginModule cardPlugin = new CardPlugin();
        IPluginModule camPlugin = new CameraPlugin(); // 相机
        IPluginModule cloudRedPlugin = new RedPacketPlugin();
        IPluginModule collectionPlugin = new CollectionPlugin();
        IPluginModule gamePlugin = new GamePlugin();
        IPluginModule aliPaymentPlugin = new PaymentPlugin();

        pluginModules.add(imgPlugin);
        pluginModules.add(camPlugin);
        // Each red packet check is passed both the conversation type and targetId, so the same
        // type can differ per target.
        if (ConfigManager.getInstance().isRedPacketEnabled(conversationType, targetId)) {
            pluginModules.add(walletRedPlugin);
        }
        if (ConfigManager.getInstance().isAliRedPacketEnabled(conversationType, targetId)) {
            pluginModules.add(aliRedPlugin);
        }
        if (ConfigManager.getInstance().isCloudRedPacketEnabled(conversationType, targetId)) {
            pluginModules.add(cloudRedPlugin);
        }

        if (conversationType == Conversation.ConversationType.PRIVATE && !"1".equals(targetId)) { // 单聊
            pluginModules.add(transPlugin);
        }
        pluginModules.add(gamePlugin);
        if (ConfigManager.getInstance().isAliPaymentCodeOn()) {
            pluginModules.add(aliPaymentPlugin);
        }

        if (ConfigManager.getInstance().isPoke()) {
            pluginModules.add(new PokePlugin());
        }
        if (conversationType == Conversation.ConversationType.GROUP) {
            pluginModules.add(redPacketTrackPlugin);
            pluginModules.add(groupAssistPlugin);
        }
        pluginModules.add(cardPlugin);
        pluginModules.add(collectionPlugin);
    }

    // 表情面板区
    private static class EmojiItemClickListener implements IMyEmojiItemClickListener {
        /**
         * Holds the input field through a WeakReference so the listener does not keep it alive;
         * once the reference is cleared or was null, taps do nothing.
         */
        private WeakReference<EditText> editTextRef = null;

        public EmojiItemClickListener(EditText editText) {
            editTextRef = new WeakReference<>(editText);
        }

        @Override
        public void onEmojiClick(String emoji) {
            EditText currentInput = editTextRef.get();
            if (currentInput != null) {
                // Inserts at the selection start, so with a range selected the emoji goes before
                // it and the selected text stays.
                int index = currentInput.getSelectionStart();
                Editable editable = currentInput.getText();
                editable.insert(index, emoji);
            }
        }

        @Override
        public void onDeleteClick() {
            EditText currentInput = editTextRef.get();
            if (currentInput != null) {
                // Only an ACTION_DOWN DEL event is dispatched, which EditText handles as a single
                // backspace.
                KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                currentInput.dispatchKeyEvent(event);
            }
        }

    }

    @Override
    public List<IEmoticonTab> getEmoticonTabs() {
        List<IEmoticonTab> emoticonTabs = new ArrayList<IEmoticonTab>();
        MyEmojiTab myEmotionTab = new MyEmojiTab();
        // A new listener is made on each call around the current inputEditText; if this runs after
        // detach it wraps null and ignores taps.
        emojiListener = new EmojiItemClickListener(inputEditText);
        myEmotionTab.setOnItemClickListener(emojiListener);
        emoticonTabs.add(myEmotionTab);

        // The built-in emoji tab is listed first, then the custom EmotionTab for this target and
        // conversation type.
        emoticonTabs.add(new EmotionTab(targetId, conversationType.getValue()));
        return emoticonTabs;
    }

    @Override
    public void onDisconnect() {

    }
}
