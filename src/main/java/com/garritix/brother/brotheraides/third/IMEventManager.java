/*
 * Connects the app to the RongIM SDK through one process-wide object that registers itself as the
 * SDK's listener and provider for sending, receiving, deleting, clicks, connection status and
 * user, group and member data. Outgoing messages pass through sendListener, which copies a
 * per-conversation preference value into each supported content's extra and encrypts text bodies.
 * Incoming messages reach onReceived, which branches on the content class into handler methods;
 * these update FriendManager's local stores, send BroadcastHub and EventBus2 events, delete
 * messages, or fall through to notifyNewMessage for throttled sound, vibration and system
 * notifications. Portrait and message clicks open menus and pages and record currentGroupId,
 * currentUser and contextRef, so the presenter's asynchronous replies can act on the group and
 * user that started them. init must run first: getInstance stays null until then, and the
 * constructor also initialises FriendManager and the static activity list.
 */
package com.garritix.brother.brotheraides.third;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.activity.ConversationActivity;
import com.garritix.brother.brotheraides.activity.MainActivity;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.callback.CancelCallback;
import com.garritix.brother.brotheraides.callback.StepCallback;
import com.garritix.brother.brotheraides.common.ConfigManager;
import com.garritix.brother.brotheraides.config.strings.AppStrings;
import com.garritix.brother.brotheraides.helper2.ComponentRegistry;
import com.garritix.brother.brotheraides.helper2.MessageHelper;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.helper.AnalyticsReporter;
import com.garritix.brother.brotheraides.helper.NotifySettings;
import com.garritix.brother.brotheraides.helper.QrCodeResultHandler;
import com.garritix.brother.brotheraides.im.server.broadcast.BroadcastHub;
import com.garritix.brother.brotheraides.library.event.EventBus2;
import com.garritix.brother.brotheraides.anim.ActivityAnimUtils;
import com.garritix.brother.brotheraides.presenter.GroupUserPresenter;
import com.garritix.brother.brotheraides.presenter.PresenterContract;
import com.garritix.brother.brotheraides.storage.ServiceLocator;
import com.garritix.brother.brotheraides.storage.local.prefs.PreferenceStore;
import com.garritix.brother.brotheraides.storage.local.prefs.PrefsEditor;
import com.garritix.brother.brotheraides.third.db.bean.Friend;
import com.garritix.brother.brotheraides.third.db.bean.FriendRemarks;
import com.garritix.brother.brotheraides.third.db.bean.GroupMember;
import com.garritix.brother.brotheraides.third.db.bean.Groups;
import com.garritix.brother.brotheraides.third.menu.MemberMenuDialog;
import com.garritix.brother.brotheraides.third.menu.MessageMenuDialog;
import com.garritix.brother.brotheraides.third.message.AssistanSystemMessage;
import com.garritix.brother.brotheraides.third.message.AssistantMessage;
import com.garritix.brother.brotheraides.third.message.CaseMessage;
import com.garritix.brother.brotheraides.third.message.ContactNotificationMessage;
import com.garritix.brother.brotheraides.third.message.EmotionMessage;
import com.garritix.brother.brotheraides.third.message.GroupInviteMessage;
import com.garritix.brother.brotheraides.third.message.NoticesMessage;
import com.garritix.brother.brotheraides.third.message.PokeMessage;
import com.garritix.brother.brotheraides.third.message.RedMessage;
import com.garritix.brother.brotheraides.third.message.RedPromptMessage;
import com.garritix.brother.brotheraides.third.message.ShareMessage;
import com.garritix.brother.brotheraides.third.message.TextNewsMessage;
import com.garritix.brother.brotheraides.third.message.TransferMessage;
import com.garritix.brother.brotheraides.third.message.WebOnlineStateMessage;
import com.garritix.brother.brotheraides.third.helper.CollectionHelper;
import com.garritix.brother.brotheraides.third.helper.MessageActions;
import com.garritix.brother.brotheraides.third.helper.MessageUtils;
import com.garritix.brother.brotheraides.third.helper.NotificationHelper;
import com.garritix.brother.brotheraides.third.helper.PokeMessageHandler;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.ui.AddUserDataActivity;
import com.garritix.brother.brotheraides.ui.AesCipher;
import com.garritix.brother.brotheraides.ui.camera.QrCodeScanner;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppBadgeUtil;
import com.garritix.brother.brotheraides.util.AppForegroundTracker;
import com.garritix.brother.brotheraides.util.AppUtils;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.JsonUtils;
import com.garritix.brother.brotheraides.util.Logger;
import com.garritix.brother.brotheraides.util.SoundPlayer;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.garritix.brother.brotheraides.util.pinyin.PinyinHelper;
import com.garritix.brother.brotheraides.view.EditDialog;
import com.garritix.brother.brotheraides.view.ListDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.velnetor.tools.manager.CusActivityManager;

import io.rong.imkit.RongIM;
import io.rong.imkit.core.OnDeletedMessageListener;
import io.rong.imkit.mention.RongMentionManager;
import io.rong.imkit.model.GroupNotificationMessageData;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UnknownMessage;
import io.rong.imlib.model.UserInfo;
import io.rong.message.GroupNotificationMessage;
import io.rong.message.ImageMessage;
import io.rong.message.RecallNotificationMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;
import io.rong.push.notification.PushNotificationMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * 融云 IM 的全局监听：消息收发、会话操作与连接状态处理
 */
@SuppressLint({"StaticFieldLeak", "NewApi"})
public class IMEventManager
        implements PresenterContract.View2<DataEntity>,
        RongIM.ConversationClickListener,
        RongIM.ConversationListBehaviorListener,
        RongIM.GroupInfoProvider,
        RongIM.GroupUserInfoProvider,
        RongIM.IGroupMembersProvider,
        RongIM.LocationProvider,
        RongIM.UserInfoProvider,
        OnDeletedMessageListener,
        RongIMClient.ConnectionStatusListener,  //连接状态变化的监听器
        RongIMClient.OnReceiveMessageListener {


    // Keys for BroadcastHub actions and values. This class sends UPDATE_RED_DOT,
    // UPDATE_GROUP_NAME, UPDATE_GROUP_MEMBER, GROUP_DISMISS, UNREAD_MSG_NUM, UPDATE_EMOTION and
    // UPDATE_GROUP_DETAILS_BTN itself. Receivers match on the string value, so changing a value
    // breaks every screen registered under the old text.
    public static final String UPDATE_FRIEND = "update_friend";
    public static final String UPDATE_RED_DOT = "update_red_dot";
    public static final String UPDATE_GROUP_NAME = "update_group_name";
    public static final String UPDATE_GROUP_MEMBER = "update_group_member";
    public static final String GROUP_DISMISS = "group_dismiss";
    public static final String UPDATE_BLACKLIST = "update_blacklist";
    public static final String UPDATE_GROUPLIST = "update_grouplist";
    public static final String DELETE_FRIEND = "delete_friend";
    public static final String NEW_FRIEND_MSG = "new_firend_msg";
    public static final String UNREAD_MSG_NUM = "unread_msg_num";
    public static final String UNREAD_UNREMIND_NUM = "unread_unremind_num";
    public static final String UPDATE_EMOTION = "update_emotion";
    public static final String UPDATE_GROUP_NUM = "update_group_num";
    public static final String UPDATE_REMARKS = "update_remarks";
    public static final String UPDATE_GROUP_REMARKS = "update_group_remarks";
    public static final String UPDATE_GROUP_DETAILS_BTN = "update_group_details_btn";
    public static final String UPDATE_CON_UNREAD_NUM = "update_con_unread_num";
    public static final String WEB_ONLINE_STATE = "web_chui_niu_on_line_state";


    // Value passed with the chat_hide_inputKeyBoard event just before a group mention is inserted.
    // It is public and static and is only read in this class, so it keeps its default of 0 until
    // some other code assigns it.
    public static int inputHideCode;
    // Tag for the debug lines written by the connect callback.
    private static final String LOG_TAG = "SealAppContext";

    // Written only inside the synchronized block in init. volatile makes the fully built object
    // visible to threads that pass the unsynchronized null check there and in getInstance.
    @SuppressLint("StaticFieldLeak")
    private static volatile IMEventManager instance;
    // Group of the last portrait click or long press. The mention menu and the red-packet replies
    // read it after the user has interacted, so it must be set before those callbacks fire. It
    // starts as an empty string.
    private String currentGroupId = "";

    // Preference store looked up once when the object is built. userPrefs holds the
    // per-conversation "GROUP"/"PRIVATE" + id values that onSend copies, the GROUP_STATUS flags
    // and the connected uid, while getCache holds the red-package booleans written in
    // handleTextNews.
    private PreferenceStore sharedPrefs = (PreferenceStore) ServiceLocator.get("com.focustech.electronicbrand.SHARED_PREFERENCE");
    // Created and attached in the constructor with this object as its view, so replies to
    // requestRedPacketCheck come back through onDataReply and onErrorReply.
    private GroupUserPresenter checkPresenter = null;
    // Activity from the last portrait long press, held weakly so a pending presenter reply does
    // not keep a finished screen alive. onErrorReply skips its dialogs once the reference is
    // cleared.
    private WeakReference<Context> contextRef = null;

    // what-code for the frozen-account path. handleTextNews sends it from a short-lived thread,
    // and uiHandler then runs showAccountFrozen on the thread whose Looper the handler is bound
    // to.
    private static final int LOGOUT = 1;
    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {
        // The no-argument Handler binds to the Looper of the thread that builds this object, so
        // init must be called on a thread that has one; Android throws otherwise. Any what-code
        // other than LOGOUT is passed to the superclass without action.
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case LOGOUT:
                    showAccountFrozen();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    // Returns null until init has run once, so callers reached before initialisation must check
    // the result.
    public static IMEventManager getInstance() {
        return instance;
    }

    public static long lastEventTime = 0;
    // User whose portrait was last long-pressed. The mention listener and onDataReply read it, and
    // it is null before the first long press.
    private UserInfo currentUser = null;
    // Given to QrCodeResultHandler for scanned codes. Only onStart acts: it shows the
    // no-QR-code-found toast from the application context, and the other stages are no-ops.
    private StepCallback qrCallback = new StepCallback() {
        @Override
        public void onStart() {
            ToastUtils.show2(ApplicationHelper.sContext, ApplicationHelper.getStringById(R.string.qr_code_no_find));
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onResume() {

        }

        @Override
        public void onStop() {

        }
    };

    //发送前给消息写入 extra，文本消息内容加密
    private RongIM.OnSendMessageListener sendListener = new RongIM.OnSendMessageListener() {
        // Returns the same Message after changing it in place. For text, image, voice, emotion,
        // case and share contents it stores the preference value under "GROUP" + targetId for
        // group chats or "PRIVATE" + targetId otherwise, defaulting to "2" when the key is unset.
        // For example, a group with target "g7" and no saved key gets extra "2". Other content
        // types pass through unchanged.
        @Override
        public Message onSend(Message message) {
            MessageContent content = message.getContent();
            if (content instanceof TextMessage) {
                TextMessage textMessage = (TextMessage) message.getContent();
                if (message.getConversationType() == Conversation.ConversationType.GROUP) {
                    textMessage.setExtra(sharedPrefs.userPrefs().getString("GROUP" + message.getTargetId(), "2"));
                } else {
                    textMessage.setExtra(sharedPrefs.userPrefs().getString("PRIVATE" + message.getTargetId(), "2"));
                }
                // Text bodies are kept as they are when the message is already marked "1", when
                // the target is "1", or when the sent status value is 20. An empty body becomes ""
                // and any other body is AES-encrypted. These checks run in order, so the first one
                // that matches wins.
                if (!TextUtils.isEmpty(message.getExtra()) && message.getExtra().equals("1")) {
                    textMessage.setContent(textMessage.getContent());
                } else if ("1".equals(message.getTargetId())) {
                    textMessage.setContent(textMessage.getContent());
                } else if (message.getSentStatus() != null && message.getSentStatus().getValue() == 20) {
                    textMessage.setContent(textMessage.getContent());
                } else if (TextUtils.isEmpty(textMessage.getContent())) {
                    textMessage.setContent("");
                } else {
                    textMessage.setContent(AesCipher.encryptWithDefaults(textMessage.getContent()));
                }
                // Marks the message so a second pass through onSend, such as a resend, matches the
                // first check above and does not encrypt the body again.
                message.setExtra("1");
                message.setContent(textMessage);
            } else if (content instanceof ImageMessage) {
                ImageMessage imageMessage = (ImageMessage) message.getContent();
                if (message.getConversationType() == Conversation.ConversationType.GROUP) {
                    imageMessage.setExtra(sharedPrefs.userPrefs().getString("GROUP" + message.getTargetId(), "2"));
                } else {
                    imageMessage.setExtra(sharedPrefs.userPrefs().getString("PRIVATE" + message.getTargetId(), "2"));
                }
                message.setContent(imageMessage);
            } else if (content instanceof VoiceMessage) {
                VoiceMessage voiceMessage = (VoiceMessage) message.getContent();
                if (message.getConversationType() == Conversation.ConversationType.GROUP) {
                    voiceMessage.setExtra(sharedPrefs.userPrefs().getString("GROUP" + message.getTargetId(), "2"));
                } else {
                    voiceMessage.setExtra(sharedPrefs.userPrefs().getString("PRIVATE" + message.getTargetId(), "2"));
                }
                message.setContent(voiceMessage);
            } else if (content instanceof EmotionMessage) {
                EmotionMessage emotionMessage = (EmotionMessage) message.getContent();
                if (message.getConversationType() == Conversation.ConversationType.GROUP) {
                    emotionMessage.setExtra(sharedPrefs.userPrefs().getString("GROUP" + message.getTargetId(), "2"));
                } else {
                    emotionMessage.setExtra(sharedPrefs.userPrefs().getString("PRIVATE" + message.getTargetId(), "2"));
                }
                message.setContent(emotionMessage);
            } else if (content instanceof CaseMessage) {
                CaseMessage caseMessage = (CaseMessage) message.getContent();
                if (message.getConversationType() == Conversation.ConversationType.GROUP) {
                    caseMessage.setExtra(sharedPrefs.userPrefs().getString("GROUP" + message.getTargetId(), "2"));
                } else {
                    caseMessage.setExtra(sharedPrefs.userPrefs().getString("PRIVATE" + message.getTargetId(), "2"));
                }
                message.setContent(caseMessage);
            } else if (content instanceof ShareMessage) {
                ShareMessage shareMessage = (ShareMessage) message.getContent();
                if (message.getConversationType() == Conversation.ConversationType.GROUP) {
                    shareMessage.setExtra(sharedPrefs.userPrefs().getString("GROUP" + message.getTargetId(), "2"));
                } else {
                    shareMessage.setExtra(sharedPrefs.userPrefs().getString("PRIVATE" + message.getTargetId(), "2"));
                }
                message.setContent(shareMessage);
            }
            return message;
        }

        // Returning false adds no handling after sending and leaves the SDK's own result
        // processing in place.
        @Override
        public boolean onSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
            return false;
        }
    };

    // Double-checked locking creates the instance at most once. A later call with a different
    // context is ignored, because only the first context reaches the constructor and
    // FriendManager.init.
    public static void init(Context context) {
        if (instance == null) {
            synchronized (IMEventManager.class) {
                if (instance == null) {
                    instance = new IMEventManager(context);
                }
            }
        }
    }

    // The steps run in order: register the SDK listeners, create a fresh static activity list,
    // initialise FriendManager with the given context, attach the presenter, and fetch the
    // notification service from the application context. The constructor is public, so
    // constructing a second object registers its listeners over the first one's and replaces the
    // static activity list.
    public IMEventManager(Context context) {

        registerRongListeners();
        activityStack = new ArrayList<Activity>();
        FriendManager.init(context);
        checkPresenter = new GroupUserPresenter();
        checkPresenter.attachView(this);
        notificationManager = (NotificationManager) ApplicationHelper.sContext.getSystemService(Context.NOTIFICATION_SERVICE);

    }

    // Makes this object the SDK's send, click, list, connection, user-info, group-info, receive,
    // delete and group-member callback. The true flag on the user and group providers asks the SDK
    // to cache the information it is given. Registration happens once, from the constructor.
    private void registerRongListeners() {
        Log.e("xxxx", "添加监听...");
        RongIM.getInstance().setSendMessageListener(sendListener);  //消息发送前的监听器
        RongIM.setConversationClickListener(this);   //设置会话界面操作的监听器。
        RongIM.setConversationListBehaviorListener(this);  //设置会话列表界面操作的监听器
        RongIM.setConnectionStatusListener(this);   //设置连接状态变化的监听器。
        RongIM.setUserInfoProvider(this, true);  //设置用户信息的提供者，供 RongIM 调用获取用户名称和头像信息
        RongIM.setGroupInfoProvider(this, true);
        registerMessageListeners();   //消息监听
        setReadReceiptConversationTypes();
        RongIM.getInstance().enableNewComingMessageIcon(true);
        RongIM.getInstance().enableUnreadMessageIcon(true);  //设置未读消息条数的显示
        // 设置群组成员数据提供者
        RongIM.getInstance().setGroupMembersProvider(this);
        //注册广播接收器
        registerBroadcastReceivers();
    }

    /**
     * 注册广播接收器
     */
    private void registerBroadcastReceivers() {

        //注册退出广播
        BroadcastHub.getInstance(ApplicationHelper.sContext).register("EXIT", new BroadcastReceiver() {
            // An EXIT broadcast logs the user out and shows the authorisation toast.
            @Override
            public void onReceive(Context context, Intent intent) {
                logout(true);
            }
        });

        //扫描二维码广播
        BroadcastHub.getInstance(ApplicationHelper.sContext).register("com.garritix.brother.brotheraides.SCAN_QRCODE",
                new BroadcastReceiver() {
                    // Scans the image whose path arrives in the filePath extra. Both results post
                    // to uiHandler before touching UI or sending broadcasts. The picture viewer
                    // key gets "success" or "failed" so that screen can react to the scan's
                    // outcome.
                    @Override
                    public void onReceive(final Context context, Intent intent) {
                        //参数1：二维码图片的全路径
                        QrCodeScanner.scan(context, intent.getStringExtra("filePath"), new QrCodeScanner.ScanCallback() {
                            @Override
                            public void onScanResult(Bitmap bitmap, final String result) {
                                // A decoded text is handed to a new QrCodeResultHandler with
                                // qrCallback, so an unrecognised code shows the no-QR-code toast.
                                uiHandler.post(() -> {
                                    BroadcastHub.getInstance(ApplicationHelper.sContext).sendValue("io.rong.imkit.activity.PicturePagerActivity", "success");
                                    QrCodeResultHandler decoder = new QrCodeResultHandler();
                                    decoder.setCallback(qrCallback);
                                    decoder.handle(context, result);
                                });
                            }

                            @Override
                            public void onScanError() {
                                uiHandler.post(() -> {
                                    BroadcastHub.getInstance(ApplicationHelper.sContext).sendValue("io.rong.imkit.activity.PicturePagerActivity", "failed");
                                    ToastUtils.show2(context, context.getString(R.string.discern));
                                });
                            }
                        });
                    }
                }
        );
    }

    // Read receipts are enabled for private and group conversations only.
    private void setReadReceiptConversationTypes() {
        Conversation.ConversationType[] types = new Conversation.ConversationType[]{
                Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP};
        RongIM.getInstance().setReadReceiptConversationTypeList(types);
    }

    private void registerMessageListeners() {
        // Both registrations point at this object, so onReceived and onDeleteMessage below share
        // its state.
        RongIM.setOnReceiveMessageListener(this);   //接收消息监听
        RongIM.setOnDeletedMessageListener(this);  //删除消息监听
    }

    /**
     * 私聊中收到非好友（且不在白名单内）的消息时返回 true
     */
    @Override
    public boolean onDeleteMessage(Message message, int i) {
        // Returns true only for a private message when the whitelist switch is on, the sender is
        // neither "1" nor the current user, none of the sender, target or current user is
        // whitelisted, and the friend uid set is non-empty but lacks the sender. For example, with
        // the switch on, an empty whitelist and friends {"a","b"}, a message from "c" returns
        // true. A null message returns false before any check.
        boolean isHandled = false;
        if (null == message) return false;
        if (message != null && message.getConversationType() == Conversation.ConversationType.PRIVATE) {
            String senderUserId = message.getSenderUserId();
            String targetId = message.getTargetId();
            MessageContent content = message.getContent();

            // An AssistantMessage adds its target id to the shared friend set before filtering, so
            // later messages from that id are no longer treated as coming from strangers.
            if (content instanceof AssistantMessage) {
                AssistantMessage assistantMessage = (AssistantMessage) content;
                ApplicationHelper.sFriendUidList.add(assistantMessage.getTargetId());
            }

            if ("1".equals(senderUserId)) {
                isHandled = false;
            } else {
                if (ConfigManager.getInstance().isWhiteSwitchOn()) {
                    String userId = ComponentRegistry.getUserProfile().getUserId();
                    if (!TextUtils.isEmpty(senderUserId) && senderUserId.equals(userId)) {
                        isHandled = false;
                    } else {

                        List<String> whiteLists = ConfigManager.getInstance().getWhiteList();
                        if (whiteLists != null && (whiteLists.contains(senderUserId) ||
                                whiteLists.contains(targetId) || whiteLists.contains(userId))) {
                            isHandled = false;
                        } else {
                            //过滤陌生人消息
                            if (ApplicationHelper.sFriendUidList.size() <= 0) {
                                // The set is reloaded from the JSON friend list in app settings
                                // only when it is empty. If that stored list is also empty, the
                                // size check below stays false and nothing is filtered.
                                ApplicationHelper.sFriendUidList.clear();
                                String friendUidJsonList = ComponentRegistry.getAppSettings().getFriendUidList();
                                Set<String> uids = JsonUtils.toSet(friendUidJsonList, String.class);
                                ApplicationHelper.sFriendUidList.addAll(uids);
                            }
                            if (ApplicationHelper.sFriendUidList.size() > 0 && !ApplicationHelper.sFriendUidList.contains(senderUserId)) {
                                isHandled = true;
                                Log.e("xxxx", "接收到非好友消息......." + message.getSenderUserId());
                            }
                        }
                    }
                }
            }
        }
        return isHandled;
    }


    /**
     * 接收消息后调用
     *
     * @param message 接收到的消息的实体信息。
     * @param left    queue的剩余接收消息数量
     * @return 返回 true 表示终止融云默认的处理流程。
     */
    @Override
    public boolean onReceived(Message message, int left) {
        // Branches on the content class. Checking each path in turn, every type except
        // UnknownMessage ends with true: handlers that finish the work return true directly, and
        // all other paths reach notifyNewMessage, which returns true. UnknownMessage returns false
        // and skips notification.
        MessageContent messageContent = message.getContent();
        boolean isToast = true;

        if (messageContent instanceof UnknownMessage) {  //忽略无法识别得消息
            isToast = false;
            return isToast;
        } else if (messageContent instanceof ContactNotificationMessage) {  //加好友申请消息
            handleContactNotification(message, (ContactNotificationMessage) messageContent);
        } else if (messageContent instanceof GroupInviteMessage) { // 群邀请消息
            // A group invite passes null content, so handleContactNotification only sends its
            // SYSTEM-conversation broadcast and skips the operation checks.
            handleContactNotification(message, null);
        } else if (messageContent instanceof GroupNotificationMessage) {
            // Group notifications never reach notifyNewMessage, so they make no sound, vibration
            // or system notification.
            handleGroupNotification(message, (GroupNotificationMessage) messageContent);
            return true;
        } else if (messageContent instanceof RedPromptMessage) {  //红包消息  ---->为了获取发红包人的id，与自己的id比较
            if (handleRedPrompt(message, (RedPromptMessage) messageContent)) {
                return true;
            }


        } else if (messageContent instanceof TextNewsMessage) {  //  获取文字群消息
            // Three-way result: null means the code needs no special treatment and the message
            // falls through to notification, while a non-null value is returned at once.
            // handleTextNews only returns null or true.
            Boolean returnValue = handleTextNews(message, (TextNewsMessage) messageContent);
            if (returnValue != null) return returnValue;
        } else if (messageContent instanceof NoticesMessage) {
            handleNotices(message, (NoticesMessage) messageContent);
        } else if (messageContent instanceof TextMessage) {
            // true means the message was deleted by the word filter or was an @-mention that
            // handleTextMessage already announced, so the generic notification is skipped.
            if (handleTextMessage(message, (TextMessage) messageContent)) {
                return true;
            }
        } else if (messageContent instanceof RedMessage) {// 单聊红包
            // Red packets sent by the current user return here. Packets from others are notified
            // even when handleRedMessage deleted them.
            if (handleRedMessage(message, (RedMessage) messageContent)) {
                return true;
            }
        } else if (messageContent instanceof TransferMessage) {    // 转账消息
            handleTransferMessage(message, (TransferMessage) messageContent);


        } else if (messageContent instanceof WebOnlineStateMessage) {  //web端在线状态
            handleWebOnlineState(message);
            return true;
        } else if (messageContent instanceof PokeMessage) {
            Log.e("xxxx", "收到消息: = " + messageContent.toString());
            if (ComponentRegistry.getUserProfile().isPokeEnabled()) {
                if (!ApplicationHelper.showPokeMessage) {
                    PokeMessageHandler.handlePoke(message);
                }

                return true;
            }
        } else if (messageContent instanceof AssistanSystemMessage) {
            AssistanSystemMessage assistanSystemMessage = (AssistanSystemMessage) messageContent;
            // The system content is copied into a new private message addressed to and sent by
            // "1", and inserted locally as a sent message. The insert result is ignored, and the
            // original is consumed without notification.
            Message newObtain = Message.obtain("1", Conversation.ConversationType.PRIVATE, assistanSystemMessage);
            newObtain.setSenderUserId("1");
            newObtain.setUId("1");

            MessageHelper.insertSentMessage(newObtain, new RongIMClient.ResultCallback() {
                @Override
                public void onSuccess(Object o) {
                }

                @Override
                public void onError(RongIMClient.ErrorCode e) {
                }
            });
            return true;
        }

        isToast = notifyNewMessage(message);
        return isToast;
    }

    // Throttle window in milliseconds. A vibration or sound is skipped if the previous one started
    // less than 3000 ms earlier, so messages at 0, 1000 and 3500 ms produce sounds at 0 and 3500
    // only.
    private static final long VIBRATE_TIME = 3000,
            SOUND_TIME = 3000;
    // Static timestamps shared by every conversation, so a burst across several chats still
    // produces one vibration and one sound per window.
    private static long lastVibrateTime,
            lastSoundTime;

    // If the data JSON fails to parse, gndata stays null. Create, Kicked, Quit and Rename then do
    // nothing, while Dismiss and Add still run because they need only the target id. Any exception
    // from the operation branches, including a null operation, is caught and printed.
    private void handleGroupNotification(@NonNull Message message, @NonNull GroupNotificationMessage gmessage) {


        GroupNotificationMessageData gndata = null;

        String groupId = message.getTargetId();
        try {
            String groupPic = "";
            try {
                gndata = JsonUtils.fromJson(gmessage.getData(), GroupNotificationMessageData.class);
                groupPic = gndata.groupPic;
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (gmessage.getOperation().equals("Create")) {  //创建群
                if (null != gndata) {
                    Groups g = new Groups(groupId, gndata.getTargetGroupName(), groupPic, String.valueOf(0));
                    FriendManager.getInstance().saveGroup(g);

                }
            } else if (gmessage.getOperation().equals("Dismiss")) {//解散群
                dismissGroup(groupId);
            } else if (gmessage.getOperation().equals("Kicked")) {//踢出群

                if (null != gndata) {
                    // Removes the kicked ids from the local member table, refreshes member
                    // screens, and sends the removed id list for the group details button. If the
                    // current user is among them, chat_without_group is posted with the group id.
                    List<String> uids = gndata.getTargetUserIds();
                    FriendManager.getInstance().removeGroupMembers(groupId, uids);
                    //刷新界面
                    BroadcastHub.getInstance(ApplicationHelper.sContext).sendValue(UPDATE_GROUP_MEMBER, groupId);
                    //更新群详情按钮
                    BroadcastHub.getInstance(ApplicationHelper.sContext).sendValueAndList(UPDATE_GROUP_DETAILS_BTN, groupId, uids);
                    String cuid = RongIM.getInstance().getCurrentUserId();
                    if (null != uids && uids.contains(cuid)) {
                        EventBus2.getInstance().post("chat_without_group", groupId);
                    }

                }
            } else if (gmessage.getOperation().equals("Add")) {  //添加入群
                // Add does not read the notification data: it reloads the whole group through
                // FriendManager and then refreshes member screens.
                FriendManager.getInstance().refreshGroup(groupId);
                BroadcastHub.getInstance(ApplicationHelper.sContext).sendValue(UPDATE_GROUP_MEMBER, groupId);
            } else if (gmessage.getOperation().equals("Quit")) {  //退群
                if (null != gndata) {
                    List<String> uids = gndata.getTargetUserIds();
                    FriendManager.getInstance().removeGroupMembers(groupId, uids);
                    BroadcastHub.getInstance(ApplicationHelper.sContext).sendValue(UPDATE_GROUP_MEMBER, groupId);
                }

            } else if (gmessage.getOperation().equals("Rename")) {  //重命名群
                // Rename updates the stored name. The SDK's group cache is refreshed only when a
                // local portrait URI exists, because Group is built from it. The broadcast list
                // order is groupId, new name, operator nickname, portrait, and receivers read
                // these entries by position; the portrait entry can be empty.
                if (null != gndata) {
                    String gname = gndata.getTargetGroupName();
                    FriendManager.getInstance().updateGroupName(groupId, gname, null);
                    String portraitUri = FriendManager.getInstance().getGroupPortrait(groupId);
                    if (!TextUtils.isEmpty(portraitUri)) {


                        //群名称改变后刷新群名称
                        Group group = new Group(groupId, gndata.getTargetGroupName(), Uri.parse(portraitUri));
                        RongIM.getInstance().refreshGroupInfoCache(group);
                    }
                    List<String> list = new ArrayList<String>();
                    list.add(groupId);
                    list.add(gndata.getTargetGroupName());
                    list.add(gndata.getOperatorNickname());
                    list.add(portraitUri);
                    BroadcastHub.getInstance(ApplicationHelper.sContext).sendList(UPDATE_GROUP_NAME, list);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Returns true when the current user sent the packet, and the message is kept. Otherwise the
    // message is deleted locally when the current user is not the receiver, and true is returned
    // as well. For example, with sender "A", receiver "B" and current user "C", the prompt is
    // deleted, while user "B" keeps it.
    private boolean handleRedPrompt(@NonNull Message message, @NonNull RedPromptMessage content) {
        //不是自己发的红包，且领取人也不是自己时删除该消息
        String sendId = content.getSendId();
        String currentId = ComponentRegistry.getUserProfile().getUserId();

        if (currentId.equals(sendId)) {
            return true;
        } else {
            if (currentId.equals(sendId)) {
                return false;
            } else if (!currentId.equals(content.getReceiveUid())) {
                RongIM.getInstance().deleteMessages(new int[]{message.getMessageId()}, null);
            }
        }
        return true;
    }

    // Group messages branch on the extra code and apply the matching effect. Code "19" returns
    // true and the others return null, so onReceived still notifies. String.valueOf turns a null
    // extra into "null", which matches no case. Non-group messages only act on "17".
    @Nullable
    private Boolean handleTextNews(@NonNull Message message, @NonNull TextNewsMessage content) {
        //   收到自定义群组通知消息.

        if (message.getConversationType() == Conversation.ConversationType.GROUP) {
            // Cache editor used by codes 29 and 30 to store a boolean under targetId +
            // "long_time_red_package".
            PrefsEditor preference = sharedPrefs.getCache();

            switch (String.valueOf(content.getExtra())) {
                case "15":
                    //  屏蔽整个群聊界面.
                    sharedPrefs.userPrefs().putString("GROUP_STATUS" + content.getGroupId(), "2");
                    EventBus2.getInstance().post("chat_block_group", content.getGroupId());
                    break;
                case "16":
                    //  恢复整个群聊界面
                    sharedPrefs.userPrefs().putString("GROUP_STATUS" + content.getGroupId(), "1");
                    EventBus2.getInstance().post("chat_deblock_group", content.getGroupId());
                    break;
                // Updates the local name and broadcasts groupId, name, name, picture. The third
                // entry repeats the group name where Rename sends the operator nickname. The SDK
                // cache uses the message's picture when it has one and the stored portrait
                // otherwise; an unknown group always uses the message's picture.
                case "3":
                    String groupId = message.getTargetId();
                    String groupName = content.getGroupName();
                    FriendManager.getInstance().updateGroupName(groupId, groupName, null);
                    List<String> list = new ArrayList<String>();
                    list.add(groupId);
                    list.add(groupName);
                    list.add(groupName);
                    list.add(content.getGroupPic());
                    BroadcastHub.getInstance(ApplicationHelper.sContext).sendList(UPDATE_GROUP_NAME, list);
                    Groups group = FriendManager.getInstance().getGroup(groupId);
                    if (group != null) {
                        Group groupInfo = new Group(groupId, groupName,
                                (TextUtils.isEmpty(content.getGroupPic()) ? Uri.parse(group.getPortraitUri()) : Uri.parse(content.getGroupPic())));
                        RongIM.getInstance().refreshGroupInfoCache(groupInfo);
                    } else {
                        Group groupInfo = new Group(groupId, groupName, Uri.parse(content.getGroupPic()));
                        RongIM.getInstance().refreshGroupInfoCache(groupInfo);
                    }

                    break;
                case "19":
                    // Updates the member's display name, marks the message with extra "19" and
                    // returns true, so no notification is raised.
                    refreshGroupUserInfo(content);
                    message.setExtra("19");
                    return true;
                case "29":

                    preference.putBoolean(message.getTargetId() + "long_time_red_package", true);
                    break;
                case "30":

                    preference.putBoolean(message.getTargetId() + "long_time_red_package", false);
                    break;
                case "32":

                    ComponentRegistry.getUserProfile().setGroupRedPackageAmountState(message.getTargetId(), "1");
                    break;
                case "33":

                    ComponentRegistry.getUserProfile().setGroupRedPackageAmountState(message.getTargetId(), "0");
                    break;
                case "21":
                    // Without a uid the method returns null early and the group is not marked as
                    // shut up. This happens before any state changes.
                    if (TextUtils.isEmpty(content.getUid())) return null;
                    // chat_shutup_group is posted only when the current user's member row exists
                    // with role 0. The shut-up flag "1" is stored for the group either way.
                    GroupMember groupMember = FriendManager.getInstance().getGroupMember(message.getTargetId(), ComponentRegistry.getUserProfile().getUserId());
                    if (groupMember != null && groupMember.role == 0) {
                        EventBus2.getInstance().post("chat_shutup_group", message.getTargetId());
                    }
                    FriendManager.getInstance().setGroupShutUp(message.getTargetId(), "1");
                    break;
                case "22":
                    if (TextUtils.isEmpty(content.getUid())) return null;
                    FriendManager.getInstance().setGroupShutUp(message.getTargetId(), "0");
                    EventBus2.getInstance().post("chat_shutup_group_close", message.getTargetId());
                    break;
                case "37":
                    // Codes 36 to 41 come in pairs per plugin setting: 37, 39 and 41 store "0",
                    // and 36, 38 and 40 store "1", each under the message's target id.
                    ComponentRegistry.getPluginSettings().setSearchLinkState(message.getTargetId(), "0");
                    break;
                case "36":
                    ComponentRegistry.getPluginSettings().setSearchLinkState(message.getTargetId(), "1");
                    break;
                case "39":
                    ComponentRegistry.getPluginSettings().setShareState(message.getTargetId(), "0");
                    break;
                case "38":
                    ComponentRegistry.getPluginSettings().setShareState(message.getTargetId(), "1");
                    break;
                case "41":
                    ComponentRegistry.getPluginSettings().setForceQuitState(message.getTargetId(), "0");
                    break;
                case "40":
                    ComponentRegistry.getPluginSettings().setForceQuitState(message.getTargetId(), "1");
                    break;
            }
        } else {
            switch (content.getExtra()) {
                case "17":
                    // Code 17 posts LOGOUT from a new thread, so showAccountFrozen runs through
                    // uiHandler rather than on the receiving thread.
                    new Thread(() -> {
                        uiHandler.sendEmptyMessage(LOGOUT);
                    }).start();
                    break;
            }
        }
        return null;
    }

    // Only extra "14" does anything, and getExtra must not be null for the equals call. For the
    // target id it clears unread state, messages and the conversation in both PRIVATE and SYSTEM
    // types. It then posts contact update, delete and blacklist events, and refreshes the SDK user
    // cache with the new nickname when the uid is a known friend.
    private void handleNotices(@NonNull Message item, @NonNull NoticesMessage content) {
        if (content.getExtra().equals("14")) {
            RongIM.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE, item.getTargetId(), null);
            RongIM.getInstance().clearMessages(Conversation.ConversationType.PRIVATE, item.getTargetId(), null);
            RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, item.getTargetId(), null);
            RongIM.getInstance().clearMessages(Conversation.ConversationType.SYSTEM, item.getTargetId(), null);
            RongIM.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.SYSTEM, item.getTargetId(), null);
            RongIM.getInstance().removeConversation(Conversation.ConversationType.SYSTEM, item.getTargetId(), null);
            EventBus2.getInstance().post("mt_contact_update_friend", true);
            EventBus2.getInstance().post("mt_contact_delete_friend", true);

            Friend friend = FriendManager.getInstance().getFriend(content.getUid());
            if (friend != null) {
                UserInfo userInfo = new UserInfo(content.getUid(), content.getNickname(),
                        friend.getPortraitUri());
                RongIM.getInstance().refreshUserInfoCache(userInfo);
            }

            EventBus2.getInstance().post("mt_contact_update_blacklist", true);
        }
    }

    // When the filter level is below 70, the body is decrypted and checked against the JSON word
    // array saved under "list" (default "[]"). A body containing any word is deleted, marked with
    // extra "5" and returns true. For example, list ["abc"] and body "xxabcxx" deletes the
    // message. Parse or decrypt errors are printed and the mention check runs instead.
    private boolean handleTextMessage(@NonNull Message item, @NonNull TextMessage content) {
        if (AppUtils.getFilterLevel(ApplicationHelper.sContext) < 70) {
            Logger.debug("clll", "过滤词：" + AppUtils.getFilterLevel(ApplicationHelper.sContext));

            String list = ((PreferenceStore) ServiceLocator.get("com.focustech.electronicbrand.SHARED_PREFERENCE")).settingsPrefs().getString("list", "[]");
            try {
                JsonParser parser = new JsonParser();
                JsonArray jsonArray = parser.parse(list).getAsJsonArray();

                String messageDecode = AesCipher.decryptWithDefaults(content.getContent());

                int size = jsonArray.size();
                for (int i = 0; i < size; i++) {
                    if (messageDecode.contains(jsonArray.get(i).getAsString())) {
                        RongIM.getInstance().deleteMessages(new int[]{item.getMessageId()}, null);
                        content.setExtra("5");
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        MentionedInfo info;
        boolean returnFlag = false;
        if ((info = item.getContent().getMentionedInfo()) != null) {
            // && binds tighter than ||, so an ALL mention always matches, while PART matches only
            // when the id list contains the current user.
            if (info.getType().equals(MentionedInfo.MentionedType.ALL) ||
                    info.getType().equals(MentionedInfo.MentionedType.PART) &&
                            info.getMentionedUserIdList() != null &&
                            info.getMentionedUserIdList().contains(RongIMClient.getInstance().getCurrentUserId())) {
                // The muted-sound path is used only when the mention has no mentioned content. The
                // method still returns true for every matching mention, even when no sound plays.
                if (TextUtils.isEmpty(item.getContent().getMentionedInfo().getMentionedContent()))
                    notifyWithSound(item, true);
                returnFlag = true;
            }
        }
        return returnFlag;
    }

    // A client-send flag of "99" deletes the stored message. The return value only reports whether
    // the current user sent the packet, so a deleted packet from someone else still returns false
    // and is notified.
    private boolean handleRedMessage(@NonNull Message item, @NonNull RedMessage content) {
        if (!TextUtils.isEmpty(content.getIsClientSend()) && content.getIsClientSend().equals("99")) {
            RongIM.getInstance().deleteMessages(new int[]{item.getMessageId()}, null);
        }
        return ComponentRegistry.getUserProfile().getUserId().equals(content.getSendId());
    }

    // Same "99" deletion as red packets, but with no return value, so onReceived always notifies
    // afterwards.
    private void handleTransferMessage(@NonNull Message item, @NonNull TransferMessage content) {
        if (!TextUtils.isEmpty(content.getIsClientSend()) && content.getIsClientSend().equals("99")) {
            RongIM.getInstance().deleteMessages(new int[]{item.getMessageId()}, null);
        }
    }

    // For SYSTEM conversations, a friend request saves the add-friend flag and broadcasts the
    // sender id. A group invite broadcasts group id + "g" + sender, for example "12g34", and saves
    // the invite flag. A non-null content then drives the red dot and contact events for Request
    // and AcceptResponse.
    private void handleContactNotification(@NonNull Message item, @NonNull ContactNotificationMessage content) {
        if (item.getConversationType() == Conversation.ConversationType.SYSTEM) {
            if (item.getContent() instanceof ContactNotificationMessage) {
                AppUtils2.saveAddFriend("1");
                BroadcastHub.getInstance(ApplicationHelper.sContext).sendValue(UNREAD_MSG_NUM, item.getSenderUserId());

            } else if (item.getContent() instanceof GroupInviteMessage) {
                GroupInviteMessage gme = (GroupInviteMessage) item.getContent();
                BroadcastHub.getInstance(ApplicationHelper.sContext).sendValue(UNREAD_MSG_NUM, gme.group_id + "g" + item.getSenderUserId());
                AppUtils2.saveInviteGroup("1");
            }
        }
        if (null != content) {
            if (content.getOperation().equals("Request")) {  //请求
                BroadcastHub.getInstance(ApplicationHelper.sContext).sendAction(UPDATE_RED_DOT);
                EventBus2.getInstance().post("mt_contact_new_friends_msg", true);
            } else if (content.getOperation().equals("AcceptResponse")) {  //状态表明被添加方同意了添加好友请求
                EventBus2.getInstance().post("mt_contact_update_friend", true);
                BroadcastHub.getInstance(ApplicationHelper.sContext).sendAction(UPDATE_RED_DOT);

            }
        }
    }


    // Returns true on every path. Nothing happens while notifications are globally muted. Messages
    // the current user sent force every setting off, and only a msg-notify value of "0" allows
    // alerts.
    private boolean notifyNewMessage(@NonNull Message item) {
        if (!ConfigManager.getInstance().isNotifyMuted()) {
            String btnoise = NotifySettings.getInstance().getNoise(), vibtrue = NotifySettings.getInstance().getVibration();
            String useNotice = NotifySettings.getInstance().getMsgNotify();
            final Vibrator vib = (Vibrator) ApplicationHelper.sContext
                    .getSystemService(Context.VIBRATOR_SERVICE);

            //如果消息是自己发的，则手机震动或响铃关闭
            if (RongIM.getInstance().getCurrentUserId().equals(item.getSenderUserId())) {
                btnoise = "nbt";
                vibtrue = "vibfalse";
                useNotice = "1";
            }
            if (!TextUtils.isEmpty(useNotice) && "0".equals(useNotice)) {
                // With both sound and vibration on, the sound goes straight to the status-checked
                // player instead of notifyWithSound. The background system notification then comes
                // from the vibrate path only, so it is shown once.
                if ("btnoise".equals(btnoise) && "vibtrue".equals(vibtrue)) {
                    notifyWithVibrate(vib, item);
                    playSoundByConversationStatus(item, false);
                } else if ("vibtrue".equals(vibtrue)) {
                    notifyWithVibrate(vib, item);
                } else if ("btnoise".equals(btnoise)) {
                    notifyWithSound(item, false);
                }
            }
        }
        return true;
    }

    // Deletes the stored state message whenever it has a target id, then posts mt_app_web_login
    // with "0" or "2". Other state types are ignored, and onReceived never notifies for these
    // messages.
    private void handleWebOnlineState(Message item) {
        WebOnlineStateMessage webOnlineStateMessage = (WebOnlineStateMessage) item.getContent();
        if (!TextUtils.isEmpty(item.getTargetId())) {
            RongIM.getInstance().deleteMessages(new int[]{item.getMessageId()}, null);
        }

        switch (webOnlineStateMessage.getType()) {
            case "0":
                EventBus2.getInstance().post("mt_app_web_login", "0");
                break;
            case "2":
                EventBus2.getInstance().post("mt_app_web_login", "2");
                break;
            default:
                break;
        }
    }

    // Can request a sound twice for one message, for example when the chat is not the open one and
    // the conversation screen is in the background. The first request updates lastSoundTime, so
    // the throttle drops the second. In the background a muted mention shows the notification
    // directly, and other messages check the conversation status first.
    private void notifyWithSound(Message item, boolean muted) {
        if (!item.getTargetId().equals(ConversationActivity.currentTargetId))
            playSoundByConversationStatus(item, muted);

        if (AppForegroundTracker.getInstance().isForeground()) {
            if (!ConversationActivity.isForeground) {
                playSoundByConversationStatus(item, muted);
            }
        } else {
            playSoundByConversationStatus(item, muted);
            if (muted)
                NotificationHelper.show();
            else {
                notifyByConversationStatus(item);
            }
        }

    }

    // Mirrors notifyWithSound without the muted option. Repeated vibration requests inside one
    // call are collapsed by the throttle, and in the background the notification still follows the
    // conversation's notification status.
    private void notifyWithVibrate(Vibrator vibrator, Message item) {
        if (!item.getTargetId().equals(ConversationActivity.currentTargetId))
            vibrateByConversationStatus(item, vibrator);
        if (AppForegroundTracker.getInstance().isForeground()) {
            if (!ConversationActivity.isForeground) {
                vibrateByConversationStatus(item, vibrator);
            }
        } else {
            vibrateByConversationStatus(item, vibrator);
            notifyByConversationStatus(item);
        }

    }

    // Shows the notification when the conversation is set to NOTIFY, and also when the status
    // lookup fails, so a lookup error never drops the alert.
    private void notifyByConversationStatus(Message item) {
        RongIMClient.getInstance().getConversationNotificationStatus(item.getConversationType(),
                item.getTargetId(), new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                    @Override
                    public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                        if (conversationNotificationStatus == Conversation.ConversationNotificationStatus.NOTIFY) {
                            NotificationHelper.show();
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                        NotificationHelper.show();
                    }
                });
    }

    private void vibrateByConversationStatus(Message item, Vibrator vibrator) {
        // The timestamp is updated before the asynchronous status lookup. A do-not-disturb
        // conversation therefore still uses up the 3-second window even though it produces no
        // vibration.
        if (System.currentTimeMillis() - lastVibrateTime >= VIBRATE_TIME) {
            lastVibrateTime = System.currentTimeMillis();
            RongIMClient.getInstance().getConversationNotificationStatus(
                    item.getConversationType(),
                    item.getTargetId(), new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                        @Override
                        public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                            if (conversationNotificationStatus == Conversation.ConversationNotificationStatus.NOTIFY) {
                                // Each allowed vibration lasts 400 ms, whether the status lookup
                                // succeeds or fails.
                                vibrator.vibrate(400);
                            }
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode e) {
                            vibrator.vibrate(400);
                        }
                    });
        }
    }

    private void playSoundByConversationStatus(Message item, boolean muted) {
        if (System.currentTimeMillis() - lastSoundTime >= SOUND_TIME) {
            lastSoundTime = System.currentTimeMillis();
            // A muted request plays the tone at once without checking the conversation's
            // notification status. This is the path mentions use.
            if (muted) {
                SoundPlayer.play(R.raw.mov);
                return;
            }
            RongIMClient.getInstance().getConversationNotificationStatus(item.getConversationType(),
                    item.getTargetId(), new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                        @Override
                        public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                            if (conversationNotificationStatus == Conversation.ConversationNotificationStatus.NOTIFY) {
                                SoundPlayer.play(R.raw.mov);
                            }
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode e) {
                            SoundPlayer.play(R.raw.mov);
                        }
                    });
        }
    }

    // System notification service, fetched in the constructor from the application context.
    private NotificationManager notificationManager;

    // Display-name priority is the friend remark, then the remark in the message, then the
    // nickname. The local GroupMember row, with an empty portrait URI, is saved only when there is
    // no friend remark. For example, no friend remark, remarks "" and nickname "Kim" saves and
    // shows "Kim".
    private void refreshGroupUserInfo(TextNewsMessage content) {
        FriendRemarks friendRemarks = FriendManager.getInstance().getFriendRemarks(content.getUid());
        GroupUserInfo groupUserInfo;
        if (friendRemarks != null && !TextUtils.isEmpty(friendRemarks.getRemarks())) {
            groupUserInfo = new GroupUserInfo(content.getGroupId(),
                    content.getUid(), friendRemarks.getRemarks());
        } else {
            if (TextUtils.isEmpty(content.getRemarks())) {
                groupUserInfo = new GroupUserInfo(content.getGroupId(), content.getUid(),
                        content.getNickname());
                GroupMember groupMember = new GroupMember(content.getGroupId(),
                        content.getUid(), content.getNickname(), Uri.parse(""),
                        content.getNickname());

                FriendManager.getInstance().saveGroupMember(groupMember);

            } else {
                groupUserInfo = new GroupUserInfo(content.getGroupId(),
                        content.getUid(), content.getRemarks());

                GroupMember groupMember = new GroupMember(content.getGroupId(),
                        content.getUid(), content.getRemarks(), Uri.parse(""),
                        content.getRemarks());

                FriendManager.getInstance().saveGroupMember(groupMember);

            }
        }
        RongIM.getInstance().refreshGroupUserInfoCache(groupUserInfo);
    }

    // Removes the group row and its members before broadcasting, so receivers of GROUP_LIST_UPDATE
    // and GROUP_DISMISS read data that no longer contains the group.
    private void dismissGroup(String groupId) {
        FriendManager.getInstance().deleteGroup(new Groups(groupId));
        FriendManager.getInstance().clearGroupMembers(groupId);
        BroadcastHub.getInstance(ApplicationHelper.sContext).sendAction("GROUP_LIST_UPDATE");
        BroadcastHub.getInstance(ApplicationHelper.sContext).sendValue(GROUP_DISMISS, groupId);
    }

    // Static list created in the constructor, so addActivity and removeActivity throw a
    // NullPointerException if called before init.
    private static ArrayList<Activity> activityStack;

    @Override
    public UserInfo getUserInfo(String userId) {
        Log.w("zzzzz", "getUserInfo = " + userId);
        FriendManager.getInstance().refreshUserInfo(userId.trim());
        return null;
    }

    @Override
    public Group getGroupInfo(String groupId) {
        FriendManager.getInstance().refreshGroup(groupId);
        return null;
    }

    /**
     * 获取群成员信息的回调
     *
     * @param groupId 群组id
     * @param userId  用户id
     * @return 群成员信息。
     */
    @Override
    public GroupUserInfo getGroupUserInfo(String groupId, String userId) {
        return null;
    }

    @Override
    public void onStartLocation(Context context, LocationCallback locationCallback) {

    }

    @Override
    public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType,
                                       UserInfo user, String targetId) {
        // A click within 500 ms of the previous one returns false at once. The checks then run in
        // order: no network (toast, false), blocked group (toast, true), missing group (true),
        // service conversations (false). Only then is the user's data inspected.
        if (!AppUtils2.isWithinInterval(500)) {  //防止快速重复点击
            if (!AppUtils2.isNetworkAvailable(context)) {
                ToastUtils.show2(context, AppStrings.NETWORK_ERROR);
                return false;
            }
            if (AppUtils2.isGroupStatusLocked(targetId)) {
                ToastUtils.show2(ApplicationHelper.sContext, "该群已被封禁");
                return true;
            }
            if (AppUtils2.isGroupMissing(conversationType, targetId)) {
                return true;
            }
            //过滤掉 客服 公众号
            if (conversationType == Conversation.ConversationType.CUSTOMER_SERVICE ||
                    conversationType == Conversation.ConversationType.PUBLIC_SERVICE ||
                    conversationType == Conversation.ConversationType.APP_PUBLIC_SERVICE) {
                return false;
            }
            // Acts only when the user has a name and portrait. User "1" is consumed without
            // opening a page. Private chats open the user page with pinyin data, and groups record
            // the group, open the member page and play the transition. Incomplete users still
            // return true.
            if (user != null && user.getName() != null && user.getPortraitUri() != null) {
                if ("1".equals(user.getUserId())) return true;

                if (Conversation.ConversationType.PRIVATE == conversationType) {
                    ActivityNavigator.startAddUserDataActivity(context, PinyinHelper.getInstance().convert(user), Conversation.ConversationType.PRIVATE.getValue());
                } else {
                    currentGroupId = targetId;
                    openAddUserPage(targetId, user);
                    ActivityAnimUtils.startAnim(context);

                }
            }
            return true;
        }
        return false;
    }

    // The caller counts as a manager when their own member row has role 1 or 2. The page is
    // started from the application context, and Android requires FLAG_ACTIVITY_NEW_TASK when a
    // non-Activity context starts an activity. The page is also kept out of recents.
    private void openAddUserPage(String targetId, @NonNull UserInfo user) {
        String userId = user.getUserId();
        GroupMember groupMember = FriendManager.getInstance().getGroupMember(targetId, RongIM.getInstance().getCurrentUserId());
        Friend friend = new Friend(userId, user.getName(), user.getPortraitUri());
        boolean isManager = false;
        if (groupMember != null) {
            if (groupMember.role == 1 || groupMember.role == 2) {
                isManager = true;
            }
        }

        Intent intentData = new Intent(ApplicationHelper.sContext, AddUserDataActivity.class);
        intentData.putExtra("friend", friend);
        intentData.putExtra("GroupId", targetId);
        intentData.putExtra("isFromType", Conversation.ConversationType.GROUP.getValue());
        intentData.putExtra("is_master", isManager);
        intentData.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NEW_TASK);
        ApplicationHelper.sContext.startActivity(intentData);

    }

    @Override
    public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType,
                                           UserInfo user, String targetId) {
        // The user and Activity are stored before any check, so the menu callbacks always see the
        // portrait that was pressed last. A long press on the user's own portrait returns false.
        currentUser = user;
        if (context instanceof Activity) contextRef = new WeakReference<>(context);
        if (!RongIM.getInstance().getCurrentUserId().equals(user.getUserId())) {
            // A missing group returns before currentGroupId is updated. A blocked group updates it
            // and then stops with a toast.
            if (AppUtils2.isGroupMissing(conversationType, targetId)) {
                return true;
            }

            currentGroupId = targetId;
            if (AppUtils2.isGroupStatusLocked(targetId)) {
                ToastUtils.show2(ApplicationHelper.sContext, "该群已被封禁");
                return true;
            }

            // Private chats insert a mention and then fall through to return false. Group chats
            // show the member menu, which requires the context to be an Activity because of the
            // cast, and consume the press.
            if (Conversation.ConversationType.PRIVATE.getValue() == conversationType.getValue()) {
                RongMentionManager.getInstance().mentionMember(Conversation.ConversationType.PRIVATE, targetId, user.getUserId());
            } else if (Conversation.ConversationType.GROUP.getValue() == conversationType.getValue()) {
                MemberMenuDialog groupMessageMenu = new MemberMenuDialog((Activity) context);
                groupMessageMenu.setTargetId(targetId);
                groupMessageMenu.setConversationType(Conversation.ConversationType.GROUP);
                groupMessageMenu.setListener(groupMentionListener);
                groupMessageMenu.showFor(null);
                return true;
            }

        }
        return false;
    }

    // Shared listener for the member menu. It depends on currentGroupId and currentUser from the
    // long press that opened the menu. The two check actions are debounced to 500 ms and route
    // their results through onDataReply and onErrorReply.
    private MemberMenuDialog.Listener groupMentionListener
            = new MemberMenuDialog.Listener() {
        @Override
        public void onMention(Message message) {

            // The mention name is the member's remark, then their name, then "" when the member is
            // not stored locally. The keyboard-hide event is posted before the mention is
            // inserted.
            GroupMember groupMember = FriendManager.getInstance().getGroupMember(currentGroupId, currentUser.getUserId());

            String name = "";
            if (groupMember != null) {
                if (!TextUtils.isEmpty(groupMember.remarks))
                    name = groupMember.remarks;
                else
                    name = groupMember.getName();
            }
            EventBus2.getInstance().post("chat_hide_inputKeyBoard", IMEventManager.inputHideCode);
            RongMentionManager.getInstance().mentionMember(
                    Conversation.ConversationType.GROUP, currentGroupId, currentUser.getUserId(),
                    name);
        }

        @Override
        public void onCheckAlipay(Message message) {
            if (!AppUtils2.isWithinInterval(500)) {
                requestRedPacketCheck(ServerUrls.aliIsBindAlipayUrl);
            }
        }

        @Override
        public void onCheckBalance(Message message) {
            if (!AppUtils2.isWithinInterval(500)) {
                requestRedPacketCheck(ServerUrls.accountBalanceUrl);
            }
        }
    };

    // Sends an empty parameter map. The URL alone tells the reply handlers which follow-up to run.
    private void requestRedPacketCheck(@NonNull String url) {
        HashMap<String, String> params = new HashMap<>();
        checkPresenter.requestData(url, params);
    }


    @Override
    public boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String s) {
        return false;
    }

    @Override
    public boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String s) {
        // Consumes long presses on conversation portraits so nothing else happens.
        return true;
    }


    @Override
    public boolean onConversationLongClick(Context context, View view, UIConversation uiConversation) {
        // Consumes the press and shows the read/pin/delete menu.
        showConversationMenu(context, uiConversation);
        return true;
    }

    @Override
    public boolean onConversationClick(Context context, View view, UIConversation uiConversation) {
        // Reports the tap only from the main screen's list. Returning false lets the SDK open the
        // conversation as usual.
        if (context instanceof MainActivity) AnalyticsReporter.reportConversationListEvent(uiConversation.getConversationTargetId(), uiConversation.getUIConversationTitle());
        return false;
    }

    @Override
    public boolean onMessageClick(Context context, View view, Message message) {
        // A blocked group is consumed with a toast. Otherwise the click is consumed only when the
        // group is missing, and the SDK handles it normally.
        if (AppUtils2.isGroupStatusLocked(message.getTargetId())) {
            ToastUtils.show2(ApplicationHelper.sContext, "该群已被封禁");
            return true;
        }
        return AppUtils2.isGroupMissing(message.getConversationType(), message.getTargetId());
    }

    @Override
    public boolean onMessageLinkClick(Context context, String link, Message message) {
        if (AppUtils2.isGroupStatusLocked(message.getTargetId())) {
            ToastUtils.show2(ApplicationHelper.sContext, "该群已被封禁");
        } else if (!AppUtils2.isGroupMissing(message.getConversationType(), message.getTargetId())) {
            if (!TextUtils.isEmpty(link)) {
                if (link.startsWith("tel:"))
                    showLinkMenu(context, message, link);
                else
                    ActivityNavigator.startWebViewActivity(context, link, "");
            }
        }
        return true;
    }

    /**
     * <pre>
     * info :
     *  当长按消息内容时执行的方法
     *  </pre>
     * @param context     上下文
     * @param v           消息内容view
     * @param rcMessage   长按消息的内容
     * @return false为有后续事件，true为截断处理。
     */
    @Override
    public boolean onMessageLongClick(Context context, View v, Message rcMessage) {

        // Notice messages are consumed without a menu. The context must be an Activity for
        // MessageMenuDialog.
        if (!MessageUtils.isNoticeMessage(rcMessage)) {
            if (AppUtils2.isGroupStatusLocked(rcMessage.getTargetId())) {
                ToastUtils.show2(ApplicationHelper.sContext, "该群已被封禁");
                return true;
            }
            if (AppUtils2.isGroupMissing(rcMessage.getConversationType(), rcMessage.getTargetId())) {
                return true;
            }
            MessageMenuDialog singleMessageMenu = new MessageMenuDialog((Activity) context);
            singleMessageMenu.setListener(messageMenuListener);
            singleMessageMenu.showFor((rcMessage));
        }
        return true;
    }


    // Each menu action is handed to MessageActions or CollectionHelper with the long-pressed
    // message.
    private MessageMenuDialog.Listener messageMenuListener = new MessageMenuDialog.Listener() {
        @Override
        public void onCopy(Message msg) {
            MessageActions.copyText(msg);
        }

        @Override
        public void onRecall(Message msg) {
            MessageActions.recallMessage(msg);
        }

        @Override
        public void onDelete(Message msg) {
            MessageActions.recordDeletedMessage(msg);
        }

        @Override
        public void onSave(Message msg) {
            MessageActions.saveMessage(msg);
        }

        @Override
        public void onForward(Message msg) {
            MessageActions.saveMessage(msg);
        }

        @Override
        public void onCollect(Message msg) {
            CollectionHelper.collect(msg);
        }
    };

    @Override
    public void onChanged(ConnectionStatus connectionStatus) {
        // Only a kick by another client is handled. Logout runs without the authorisation toast,
        // and the logged-in-elsewhere toast is then posted through uiHandler using the application
        // context, which stays valid after all activities finish.
        switch (connectionStatus) {
            case KICKED_OFFLINE_BY_OTHER_CLIENT:
                logout(false);
                uiHandler.post(() -> ToastUtils.show2(ApplicationHelper.sContext, "您的帐号在其他地方登录"));
                break;
        }
    }

    // Tracks an activity so removeActivity can finish it later.
    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    // Only tracked activities are finished and dropped; an untracked one is left running.
    public void removeActivity(Activity activity) {
        if (activityStack.contains(activity)) {
            activity.finish();
            activityStack.remove(activity);
        }
    }

    /**
     * 获取 RongCloud 连接状态的监听器
     */
    public RongIMClient.ConnectCallback getConnectCallback() {
        // Returns a new callback on each call. Only success has an effect: it stores the connected
        // id under "uid" in user preferences. Token and connection errors are only logged.
        return new RongIMClient.ConnectCallback() {


            /**
             * 连接服务器成功
             * @param userid 当前用户 id
             */
            @Override
            public void onSuccess(String userid) {
                Logger.debug(LOG_TAG, "ConnectCallback connect onSuccess");

                ((PreferenceStore) ServiceLocator.get("com.focustech.electronicbrand.SHARED_PREFERENCE")).userPrefs()
                        .putString("uid", userid);
            }

            /**
             * token 无效
             */
            @Override
            public void onTokenIncorrect() {
                Logger.debug(LOG_TAG, "ConnectCallback connect onTokenIncorrect");
            }


            /**
             * 连接融云失败
             *
             * @param errorCode 错误码
             */
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Logger.debug(LOG_TAG, "ConnectCallback connect onError-ErrorCode=" + errorCode);
            }
        };
    }

    // Runs session logout and the preference backup and reset before opening the login screen. It
    // then deletes the rows of the app's own content provider, optionally shows the authorisation
    // toast, and finishes every activity held by CusActivityManager.
    private void logout(boolean showMessage) {
        AppUtils2.logout2();

        AppUtils2.backupAndResetPrefs();
        ActivityNavigator.startLoginPwdActivity(ApplicationHelper.sContext);
        clearChuiniuProvider();
        if (showMessage) {
            ToastUtils.show2(ApplicationHelper.sContext, ApplicationHelper.getStringById(R.string.shoquan));
        }
        CusActivityManager.getInstance().finishAllActivity();
    }

    // A null selection deletes every row the provider exposes at that path.
    private void clearChuiniuProvider() {
        ApplicationHelper.sContext.getContentResolver()
                .delete(Uri.parse("content://com.garritix.brother.brotheraides/chuiniu"), null, null);
    }

    // Shares logout's first three steps but neither clears the provider nor finishes open
    // activities.
    private void showAccountFrozen() {
        ToastUtils.show2(ApplicationHelper.sContext, "该帐号已被冻结");
        AppUtils2.logout2();
        AppUtils2.backupAndResetPrefs();
        ActivityNavigator.startLoginPwdActivity(ApplicationHelper.sContext);
    }


    //获取群成员数据回调
    @Override
    public void getGroupMembers(String targetId, final RongIM.IGroupMemberCallback callback) {
        FriendManager.getInstance().loadGroupMembers(targetId, new FriendManager.Callback<List<GroupMember>>() {
            @Override
            public void onSuccess(List<GroupMember> groupMembers) {
                List<UserInfo> userInfos = new ArrayList<>();
                if (null != groupMembers)
                    for (GroupMember groupMember : groupMembers) {
                        if (null != groupMember) {
                            UserInfo userInfo;
                            if (TextUtils.isEmpty(groupMember.remarks)) {
                                userInfo = new UserInfo(groupMember.getUserId(), groupMember.getName(), groupMember.getPortraitUri());
                            } else {
                                userInfo = new UserInfo(groupMember.getUserId(), groupMember.remarks, groupMember.getPortraitUri());
                            }

                            userInfos.add(userInfo);
                        }
                    }
                callback.onGetGroupMembersResult(userInfos);
            }

            @Override
            public void onError(String s) {
                callback.onGetGroupMembersResult(null);
            }
        });
    }


    private void showConversationMenu(Context context, UIConversation uiConversation) {
        final ListDialog bottomMenuDialog = new ListDialog(context);
        List<String> lables;
        lables = new ArrayList<>();

        // Fixed order used by index below: 0 mark read, 1 pin, 2 unpin, 3 delete. Selection
        // compares label text, so these strings must stay distinct.
        final String items[] = {context.getString(R.string.conversations_unread),
                context.getString(R.string.conversations_top),
                context.getString(R.string.conversations_top_cancel),
                context.getString(R.string.conversations_delete),
        };

        int position = 0;
        lables.clear();
        Collections.addAll(lables, items);

        // A pinned conversation loses the pin entry and an unpinned one loses the unpin entry, so
        // exactly one of them remains.
        if (uiConversation.isTop()) lables.remove(items[position + 1]);
        else lables.remove(items[position + 2]);

        RongIM.getInstance().getUnreadCount(uiConversation.getConversationType(),
                uiConversation.getConversationTargetId(), new RongIMClient.ResultCallback<Integer>() {
                    @Override
                    public void onSuccess(Integer integer) {
                        // The dialog is built and shown on the main handler only after the unread
                        // count arrives. With a count of 0 the mark-read entry is removed, and a
                        // failed count leaves the dialog unshown.
                        ApplicationHelper.sHandler.post(() -> {
                            if (integer == 0) {
                                lables.remove(items[position]);
                            }
                            bottomMenuDialog.setItems(lables);
                            bottomMenuDialog.show();
                        });
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                });
        bottomMenuDialog.setOnItemSelected((pos, label) -> {
            if (items[position].equals(label)) {
                RongIM.getInstance().clearMessagesUnreadStatus(
                        uiConversation.getConversationType(),
                        uiConversation.getConversationTargetId(), null);
            } else if (items[position + 1].equals(label)) {
                // Both pin entries toggle the current pinned state, and the success toast reads
                // isTop on the same UIConversation object.
                RongIM.getInstance().setConversationToTop(uiConversation.getConversationType(),
                        uiConversation.getConversationTargetId(),
                        !uiConversation.isTop(), new RongIMClient.ResultCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean aBoolean) {
                                if (uiConversation.isTop())
                                    ToastUtils.showOnUiThread(context, context.getString(R.string.conversations_top_cancel));
                                else
                                    ToastUtils.showOnUiThread(context, context.getString(R.string.conversations_top_ed));
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {

                            }
                        });
            } else if (items[position + 2].equals(label)) {
                RongIM.getInstance().setConversationToTop(uiConversation.getConversationType(),
                        uiConversation.getConversationTargetId(),
                        !uiConversation.isTop(), new RongIMClient.ResultCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean aBoolean) {
                                if (uiConversation.isTop())
                                    ToastUtils.showOnUiThread(context, context.getString(R.string.conversations_top_cancel));
                                else
                                    ToastUtils.showOnUiThread(context, context.getString(R.string.conversations_top_ed));
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {

                            }
                        });
            } else if (items[position + 3].equals(label)) {
                confirmDeleteConversation(context, uiConversation);
            }
        });

    }

    private void confirmDeleteConversation(Context context, UIConversation uiConversation) {
        final EditDialog editDialog = new EditDialog(context);
        editDialog.hideTitle();
        editDialog.setDescText(context.getString(R.string.is_delete_this_conversation));
        editDialog.setCancelText(context.getString(R.string.cancel));
        editDialog.setOkText(context.getString(R.string.confirm));
        editDialog.setOkTextColor(context.getResources().getColor(R.color.red));
        editDialog.show();
        editDialog.setListener(new CancelCallback() {
            @Override
            public void onCancel() {
                editDialog.dismiss();
            }

            /**
             * 删除会话并清空历史消息
             */
            @Override
            public void onConfirm() {
                // For groups, an existing local group record is saved again before the
                // conversation is removed. Clearing history that fails falls back to deleting the
                // local messages, and the dialog closes without waiting for either call.
                if (uiConversation.getConversationType() == Conversation.ConversationType.GROUP) {
                    Groups item = FriendManager.getInstance().getGroup((uiConversation.getConversationTargetId()));
                    if (item != null) {
                        FriendManager.getInstance().saveGroup(item);
                    }
                }
                RongIM.getInstance().removeConversation(
                        uiConversation.getConversationType(), uiConversation.getConversationTargetId(), null);
                MessageUtils.cleanHistory(
                        uiConversation.getConversationType(),
                        uiConversation.getConversationTargetId(),
                        new RongIMClient.OperationCallback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {
                                RongIM.getInstance().deleteMessages(
                                        uiConversation.getConversationType(),
                                        uiConversation.getConversationTargetId(), null);
                            }
                        });
                editDialog.dismiss();
            }
        });
    }


    // Presenter loading hooks do nothing because this object has no screen of its own.
    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    // A null reply is ignored. Alipay and balance errors are shown only while the long-pressed
    // Activity is still alive, and any other API shows the reply message as a toast.
    @Override
    public void onErrorReply(String api, int statusCode, DataEntity object) {
        Context context = null;
        if (contextRef != null) context = contextRef.get();
        if (object != null) {
            if (ServerUrls.aliIsBindAlipayUrl.equals(api)) {
                if (context != null) AppUtils2.handleEntityCode(object, context);
            } else if (ServerUrls.accountBalanceUrl.equals(api)) {
                if (context != null) AppUtils2.handleIdentityEntity(object, context);
            } else {
                ToastUtils.show2(ApplicationHelper.sContext, object.msg);
            }
        }
    }

    @Override
    public void onDataReply(String api, int statusCode, DataEntity object) {
        // Only replies with state "ok" act. The Alipay check opens the group red-packet page with
        // "2" and the balance check with "1", both for currentUser in currentGroupId, and both
        // require a stored user.
        if ("ok".equals(object.state)) {
            if (ServerUrls.aliIsBindAlipayUrl.equals(api)) {
                if (currentUser != null)
                    ActivityNavigator.startWritegroupRedActivity(ApplicationHelper.sContext,
                            "2", currentUser, currentGroupId, Conversation.ConversationType.GROUP);
            } else if (ServerUrls.accountBalanceUrl.equals(api)) {
                if (currentUser != null)
                    ActivityNavigator.startWritegroupRedActivity(ApplicationHelper.sContext,
                            "1", currentUser, currentGroupId, Conversation.ConversationType.GROUP);
            } else if (ServerUrls.accountBalanceUrl.equals(api)) {
                if (currentUser != null)
                    ActivityNavigator.startChangeRedEnvelopeGroupActivity(ApplicationHelper.sContext,
                            currentGroupId, currentUser, Conversation.ConversationType.GROUP);
            } else if (ServerUrls.collectionAddUrl.equals(api)) {
                // A successful favourite shows a toast. A successful expression upload broadcasts
                // UPDATE_EMOTION so emotion lists reload, then shows the server message.
                ToastUtils.show2(ApplicationHelper.sContext, "收藏成功");
            } else if (ServerUrls.expressionUploadUrl.equals(api)) {
                BroadcastHub.getInstance(ApplicationHelper.sContext).sendAction(UPDATE_EMOTION);
                ToastUtils.show2(ApplicationHelper.sContext, object.msg);
            }
        }
    }


    // Runs only while connected. It reads the total unread count and then the SYSTEM unread count,
    // nesting the calls so pushUnreadCount gets both, and either error silently skips the badge
    // update.
    public void showUnreadNotification(final int flag, final PushNotificationMessage msg) {
        if (RongIM.getInstance().getCurrentConnectionStatus()
                .equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
            RongIM.getInstance().getTotalUnreadCount(new RongIMClient.ResultCallback<Integer>() {
                @Override
                public void onSuccess(final Integer totalUnreadCount) {
                    RongIM.getInstance().getUnreadCount(new RongIMClient.ResultCallback<Integer>() {
                        @Override
                        public void onSuccess(Integer integer) {
                            pushUnreadCount(totalUnreadCount, integer, flag, msg);
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {

                        }
                    }, Conversation.ConversationType.SYSTEM);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                }
            });
        }
    }

    // Lists private and group conversations and collects the do-not-disturb ones, growing the
    // array by one per match. With none, the badge is total minus system. Otherwise it is total
    // minus their unread minus system; for example 12 - 3 - 2 = 7. An empty or null list sets
    // badge 0 with flag 0.
    private void pushUnreadCount(
            final int totalUnreadCount, final int sysUnreadCount, final int flag, final PushNotificationMessage msg) {
        Conversation.ConversationType[] conversationTypes = new Conversation.ConversationType[]{
                Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP,
        };
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                Conversation[] notNotificationConver = {};
                if (conversations != null && conversations.size() != 0) {
                    for (int i = 0; i < conversations.size(); i++) {
                        if (Conversation.ConversationNotificationStatus.DO_NOT_DISTURB == conversations.get(i).getNotificationStatus()) {
                            notNotificationConver = Arrays.copyOf(notNotificationConver, notNotificationConver.length + 1);
                            notNotificationConver[notNotificationConver.length - 1] = conversations.get(i);
                        }
                    }

                    if (notNotificationConver.length == 0) {
                        // 没有免打扰的会话
                        AppBadgeUtil.setBadgeNumber(ApplicationHelper.sContext, totalUnreadCount - sysUnreadCount, flag, msg);

                        return;
                    }
                    RongIMClient.getInstance().getTotalUnreadCount(new RongIMClient.ResultCallback<Integer>() {
                        @Override
                        public void onSuccess(Integer integer) {
                            AppBadgeUtil.setBadgeNumber(ApplicationHelper.sContext, totalUnreadCount - integer - sysUnreadCount, flag, msg);
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                        }
                    }, notNotificationConver);
                } else {
                    AppBadgeUtil.setBadgeNumber(ApplicationHelper.sContext, 0, 0, msg);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        }, conversationTypes);
    }

    // Copy assumes the link starts with "tel:", which onMessageLinkClick checks, and strips those
    // four characters, so "tel:123" copies "123". Recall notices are not copied. Dial passes the
    // whole URI to ACTION_DIAL, which opens the dialer without placing the call.
    private void showLinkMenu(Context context, Message message, String link) {

        final ListDialog bottomMenuDialog = new ListDialog(context);
        final List<String> lables = new ArrayList<>();
        final String items[] = {context.getString(R.string.message_copy),
                context.getString(R.string.message_dial)
        };
        lables.clear();
        Collections.addAll(lables, items);
        bottomMenuDialog.setItems(lables);
        bottomMenuDialog.show();
        bottomMenuDialog.setOnItemSelected((pos, label) -> {

            if (items[0].equals(label)) {
                ClipboardManager clipboard = (ClipboardManager) context
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                if (!(message.getContent() instanceof RecallNotificationMessage)) {
                    assert clipboard != null;
                    if (!TextUtils.isEmpty(link))
                        clipboard.setText(link.substring(4, link.length()));
                    else {
                        clipboard.setText("0");
                    }
                    ToastUtils.showOnUiThread(context, context.getString(R.string.copy_text_success));
                }
            } else if (items[1].equals(label)) {
                Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(link));
                context.startActivity(dialIntent);
            }
        });
    }

}
