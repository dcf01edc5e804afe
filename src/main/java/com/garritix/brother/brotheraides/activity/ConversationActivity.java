/*
 * Shows one IM chat (private, group or public service) described by the intent's data URI. That
 * URI supplies the conversation type, title and target id. The activity connects the IM client
 * when needed and then places a CnConversationFragment in the layout. Server lookups go through
 * DataRequestPresenter, and onRequestSuccess/onRequestError route each reply by its URL. A
 * group-info reply moves to a background HandlerThread (groupHandler), which updates the local DB
 * and IM caches and then posts title-bar changes to mainHandler. Broadcast receivers and EventBus2
 * messages carry later group, remark, member and unread changes, and initData relies on fields
 * that initViews sets.
 */
package com.garritix.brother.brotheraides.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.SharedElementCallback;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.broadcast.BaseBroadcastReceiver;
import com.garritix.brother.brotheraides.callback.CancelCallback;
import com.garritix.brother.brotheraides.common.alioss.AliOssUploader;
import com.garritix.brother.brotheraides.common.alioss.callback.ImageMessageCallback;
import com.garritix.brother.brotheraides.common.ConfigManager;
import com.garritix.brother.brotheraides.config.strings.AppStrings;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.entity.GroupEntity;
import com.garritix.brother.brotheraides.bean.FriendRequestListResp;
import com.garritix.brother.brotheraides.entity.TokenEntity;
import com.garritix.brother.brotheraides.entity.UserEntity;
import com.garritix.brother.brotheraides.helper.VideoMessageSender;
import com.garritix.brother.brotheraides.helper2.ComponentRegistry;
import com.garritix.brother.brotheraides.helper2.MessageHelper;
import com.garritix.brother.brotheraides.im.server.broadcast.BroadcastHub;
import com.garritix.brother.brotheraides.imagepicker.PictureSelector;
import com.garritix.brother.brotheraides.imagepicker.entity.LocalMedia;
import com.garritix.brother.brotheraides.library.event.EventBus2;
import com.garritix.brother.brotheraides.library.event.MessageListener;
import com.garritix.brother.brotheraides.anim.ActivityAnimUtils;
import com.garritix.brother.brotheraides.manager.ActivityStack;
import com.garritix.brother.brotheraides.presenter.DataRequestPresenter;
import com.garritix.brother.brotheraides.presenter.PresenterContract;
import com.garritix.brother.brotheraides.storage.ServiceLocator;
import com.garritix.brother.brotheraides.storage.local.prefs.PreferenceStore;
import com.garritix.brother.brotheraides.storage.local.prefs.PrefsEditor;
import com.garritix.brother.brotheraides.third.FriendManager;
import com.garritix.brother.brotheraides.third.db.bean.BlackList;
import com.garritix.brother.brotheraides.third.db.bean.Friend;
import com.garritix.brother.brotheraides.third.db.bean.FriendRemarks;
import com.garritix.brother.brotheraides.third.db.bean.GroupMember;
import com.garritix.brother.brotheraides.third.db.bean.Groups;
import com.garritix.brother.brotheraides.third.message.ImageNewMessage;
import com.garritix.brother.brotheraides.third.provider.JrmfRedPacketProvider;
import com.garritix.brother.brotheraides.third.helper.MessageUtils;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.ui.conversation.CnConversationFragment;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.DialogUtils2;
import com.garritix.brother.brotheraides.util.JsonUtils;
import com.garritix.brother.brotheraides.util.Logger;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.garritix.brother.brotheraides.util.pinyin.PinyinHelper;
import com.garritix.brother.brotheraides.view.CommTitle;
import com.garritix.brother.brotheraides.view.EditDialog;
import com.google.gson.reflect.TypeToken;

import io.rong.imkit.RongIM;
import io.rong.imkit.manager.AudioPlayManager;
import io.rong.imkit.mention.RongMentionManager;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Acts as the click listener for the title bar and the add/blacklist buttons, and as the EventBus2
 * MessageListener that onMessage serves.
 */
public class ConversationActivity extends BaseFragmentActivity implements View.OnClickListener, MessageListener {

    /**
     * The what code used with groupHandler.
     */
    public static final int MSG_UPDATE_GROUP_INFO = 1;

    /**
     * Both are read from prefs in loadConversationInfo, and userId becomes the sender uid of image
     * messages sent through the OSS path.
     */
    private String userId = "", nickName = "";
    private String headPic;
    private RelativeLayout addFriendLayout;
    private ImageView avatarView;
    private Button blackButton, addButton;
    /**
     * Holds a value only while the add-friend bar is shown; onClick ignores the blacklist button
     * while this is empty.
     */
    private String friendNickname = "";
    /**
     * True when the friend request was sent from the verification dialog and false for a direct
     * add; onRequestSuccess uses it to choose the success toast.
     */
    private boolean isAddingFriend = false;
    /**
     * Set from the group status on every group-info load; while true, the right icon shows a toast
     * and does not open the group detail page.
     */
    private boolean isGroupDisbanded = false;
    private PrefsEditor prefs;
    private CommTitle titleBar = null;
    private EditDialog blacklistDialog;
    /**
     * Built from a user-info reply; when it is still null, tapping the right icon in a private
     * chat requests the user info again instead of opening the chat detail page.
     */
    private UserInfo chatUserInfo = null;

    /**
     * Bound to groupThread's looper, so group-info parsing and picked-media scheduling run off the
     * main thread; it is recreated each time loadConversationInfo runs while online.
     */
    private Handler groupHandler = null;
    private HandlerThread groupThread = null;
    /**
     * Created with the looper of the thread that builds the activity, which is the main thread, so
     * runnables posted here may touch views.
     */
    private Handler mainHandler = new Handler();

    /**
     * Receives each lifecycle event, and bindActivity uses it to end the screenshot subscription.
     * Because it is a BehaviorSubject, a subscription made in onResume sees RESUME first and is
     * disposed at the matching PAUSE.
     */
    private final io.reactivex.subjects.BehaviorSubject<com.trello.rxlifecycle2.android.ActivityEvent> lifecycleSubject = io.reactivex.subjects.BehaviorSubject.create();

    /**
     * Static, so it is shared by every instance; onResume sets it and onPause clears it.
     */
    public static boolean isForeground = false;//判断Activity是否在前端

    private String targetId;//会话目标id
    /**
     * Static and overwritten on each parseIntentData; nothing here resets it when the activity
     * closes.
     */
    public static String currentTargetId;//保存当前会话窗口的id

    private String title;

    /**
     * Placeholder view that the exit shared-element callback maps names to when it returns with an
     * empty map.
     */
    private View emptyView = null;

    /**
     * Non-null only between onActivityReenter and the next shared-element mapping, which consumes
     * it once.
     */
    private Bundle reenterExtras = null;

    /**
     * Each call goes through createPresenter, so every call yields a new DataRequestPresenter.
     */
    public PresenterContract.Presenter providePresenter() {
        return createPresenter();
    }

    /**
     * Preferences view from the same store as prefs; onGroupInfoLoaded writes member_count here
     * and fetches it again if releaseResources has nulled it.
     */
    private PrefsEditor cache;//user的配置

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first because initViews reads getIntent(); without it a reused
        // activity would parse the old URI again.
        setIntent(intent);
        // Re-running view setup and data loading switches a reused activity to the new target;
        // listeners and receivers are not registered again here.
        initViews();
        initData();
    }
    //获取目标id
    public String getTargetId() {
        return this.targetId;
    }
    //创建Presenter
    public DataRequestPresenter createPresenter() {
        return new DataRequestPresenter();
    }

    private BroadcastHub broadcastManager = null;
    private CnConversationFragment conversationFragment = null;
    //初始化界面布局
    @Override
    protected void initLayout() {
        // Window features must be requested before setContentView, otherwise Android throws an
        // AndroidRuntimeException.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        setContentView(R.layout.cn_conversation_activity);
        initSharedElements();
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        // Storing the returning extras marks the next exit mapping as a return from the child
        // activity.
        reenterExtras = data.getExtras();
    }
    //初始化共享单元
    private void initSharedElements() {
        // Shared-element transition APIs exist only from API 21, so older devices skip the
        // callback entirely.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {//SDK API 21
            return;
        }
        // Shared elements are drawn inside their own view hierarchy instead of the window overlay
        // during the transition.
        getWindow().setSharedElementsUseOverlay(false);
        setExitSharedElementCallback(new SharedElementCallback() {
            @Override//当共享单元映射变化时调用
            public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                if (reenterExtras != null) {
                    // An empty map gets every shared element name mapped to the placeholder view
                    if (sharedElements != null && sharedElements.size() <= 0) {
                        // Each name maps to emptyView, so the returning transition targets the
                        // placeholder instead of looking for views that are absent.
                        int count = names.size();
                        for (int i = 0; i < count; i++) {
                            sharedElements.put(names.get(i), emptyView);
                        }
                        reenterExtras = null;
                    } else {
                        // reenterExtras is cleared on both branches, so only the first mapping
                        // after a return is affected.
                        reenterExtras = null;
                    }
                }
            }
        });
    }

    private Dialog dialog = null;
    /**
     * Timestamp of the last screenshot sync that requestChatSync actually sent; it drives the 500
     * ms throttle.
     */
    private long lastClickTime = 0;
    /**
     * Spacing in milliseconds between picked media sends; the item at index 2 is posted 500 ms
     * after the first.
     */
    private long delayStep = 250;
    /**
     * A new sender is created for each video or GIF send, so this holds only the latest one.
     */
    private VideoMessageSender mediaSender = null;
    private Intent intent;//意图

    /**
     * 初始化视图
     */
    @Override
    public void initViews() {
        // Cached so that initData checks the same intent that initViews parsed.
        this.intent = getIntent();
        // Without a data URI no views are looked up, titleBar stays null, and initListeners and
        // initData then do nothing.
        if (intent != null && intent.getData() != null) {//意图不为空
            parseIntentData();
            titleBar = (CommTitle) findViewById(R.id.conversation_commtitle);
            addFriendLayout = (RelativeLayout) findViewById(R.id.addFriendLayout);
            avatarView = (ImageView) findViewById(R.id.dialogAddAvatar);
            addButton = (Button) findViewById(R.id.dialogAddAdd);
            blackButton = (Button) findViewById(R.id.dialogAddBlack);
            // prefs (the editor) and cache (the preferences view) both come from the same store
            // obtained through ServiceLocator.
            PreferenceStore store = (PreferenceStore) ServiceLocator.get("com.focustech.electronicbrand.SHARED_PREFERENCE");
            prefs = store.getEditor();
            cache = store.getPreferences();
            emptyView = findViewById(R.id.conversation_empty_view);
            Logger.debug2("fz", "currentId : " + RongIM.getInstance().getCurrentUserId());
            // Runs after parseIntentData so that the mention manager receives the conversation
            // type and target just parsed from the new URI.
            RongMentionManager.getInstance().destroyInstance(this.conversationType, this.targetId);
        }
    }

    @SuppressWarnings("ResourceType")
    private void updateRightVisibility() {//根据会话对象更新右侧按钮是否显示
        // The right icon is hidden only for a private chat whose target is "1"; for example, a
        // group with target "1" still shows it.
        int rightVisible = "1".equals(targetId) && conversationType.equals(
                Conversation.ConversationType.PRIVATE) ? View.GONE : View.VISIBLE;
        titleBar.setRightVisible(rightVisible);
    }

    private Conversation.ConversationType conversationType;//会话类型枚举

    private void parseIntentData() {//获取意图数据
        Uri uri = intent.getData();
        if (uri != null) {
            // The last path segment names the conversation type, e.g. ".../conversation/group"
            // gives "group".
            String conversationStr = uri.getLastPathSegment();//取此路径上的最后一个段，如果有的话，否则返回空
            // Upper-casing with Locale.US maps "group" to GROUP; a segment that matches no enum
            // constant makes valueOf throw IllegalArgumentException.
            conversationType = Conversation.ConversationType.valueOf(
                    conversationStr.toUpperCase(Locale.US));
            title = uri.getQueryParameter("title");
            targetId = uri.getQueryParameter("targetId");
            // The static copy lets other code find the chat currently open.
            currentTargetId = targetId;
        }
    }
    //点击事件绑定
    @Override
    public void initListeners() {
        // Listeners and receivers are set up only when initViews found the views, which happens
        // only when the intent carried data.
        if(titleBar != null){
            titleBar.getLeftTipsTv().setOnClickListener(this);
            titleBar.getLeftIv().setOnClickListener(this);
            titleBar.getRightIv().setOnClickListener(this);
            blackButton.setOnClickListener(this);
            addButton.setOnClickListener(this);
            //注册事件总线
            EventBus2.getInstance().register(this);
            registerReceivers();
        }
    }
    //注册广播接收器
    private void registerReceivers() {
        // This hub is private to the activity and onDestroy destroys it; the receivers below each
        // forward to a method of this activity.
        this.broadcastManager = new BroadcastHub();
        //群组详情接收器
        this.groupDetailsReceiver = new GroupDetailsReceiver(this);
        // A group-details broadcast may hide the right icon through handleGroupMemberChange.
        this.broadcastManager.register("update_group_details_btn",
                this.groupDetailsReceiver);
        //备注接收器
        this.remarksReceiver = new RemarksReceiver(this);
        // A remarks broadcast reloads group info so member display names are pushed into the IM
        // caches again.
        this.broadcastManager.register("update_group_remarks",
                this.remarksReceiver);
        //群聊名称接收器
        this.groupNameReceiver = new GroupNameReceiver(this);
        // A group-name broadcast carries a JSON array that updateGroupInfo applies to the title
        // and group cache.
        this.broadcastManager.register("update_group_name",
                this.groupNameReceiver);
        //未读消息接收器
        this.unreadCountReceiver = new UnreadCountReceiver(this);
        // An unread-count broadcast recomputes the back-button tip.
        this.broadcastManager.register("update_con_unread_num",
                this.unreadCountReceiver);
    }

    private GroupDetailsReceiver groupDetailsReceiver = null;
    private RemarksReceiver remarksReceiver = null;
    private GroupNameReceiver groupNameReceiver = null;
    private UnreadCountReceiver unreadCountReceiver = null;
    //群成员变更
    private void handleGroupMemberChange(Intent intent) {
        // Hides the right icon when the broadcast names this group and lists the current user's
        // uid. For example, groupId equal to targetId and userIds ["a","me"] hides it once "me" is
        // reached, and the loop stops there.
        if (this.titleBar != null) {
            if (intent != null) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    String groupId = bundle.getString("groupId");
                    // The extras must hold a serializable list of uid strings under "userIds"; a
                    // missing entry leaves it null and nothing happens.
                    List<String> userIds = (List<String>) bundle.getSerializable("userIds");
                    if (this.conversationType == Conversation.ConversationType.GROUP &&
                            !TextUtils.isEmpty(groupId) && userIds != null) {
                        int N = userIds.size();
                        if (groupId.equals(this.targetId)) {
                            for (int i = 0; i < N; i++) {
                                if (userIds.get(i).equals(ComponentRegistry.
                                        getUserProfile().getUid())) {
                                    this.titleBar.hideRightIcon();
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Re-attaches the view if the presenter lost it, then reloads group info. The reply arrives in
     * onRequestSuccess. This does nothing for non-group chats.
     */
    private void refreshGroupMembers() {
        if (conversationType == Conversation.ConversationType.GROUP && this.presenter != null) {
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            // Uses the same parameters as loadConversationInfo, so the reply follows the same
            // groupHandler path in onRequestSuccess.
            params.put("group_id", this.targetId);
            params.put("extra", "2");
            if (((DataRequestPresenter) this.presenter).getView() == null) {
                this.presenter.attachView(this);
            }
            ((DataRequestPresenter) this.presenter).loadGroup(ServerUrls.groupSelectBasicInfoUrl, params);
        }
    }

    /**
     * Expects a JSON array of four strings: id, name, an unused third entry and a picture URL. For
     * example, ["g1","Team","x",""] sets the title to "Team" and caches group g1 with no portrait.
     */
    private void updateGroupInfo(String result) {
        if (this.titleBar != null) {
            try {
                List<String> group = JsonUtils.fromJson(result,
                        new TypeToken<List<String>>() {
                        }.getType());
                // Arrays of any other length are ignored without a message.
                if (group.size() == 4) {
                    String group_id = group.get(0);
                    // A null id stands for the current target, so it passes this check and
                    // targetId is used when building the Group.
                    if ((group_id == null || group_id.equals(this.targetId)) &&
                            this.conversationType.equals(Conversation.
                                    ConversationType.GROUP)) {
                        String group_name = group.get(1);
                        this.titleBar.setTitle(group_name);
                        String group_pic = group.get(3);
                        Uri uri;
                        // An empty picture URL leaves the cached group without a portrait URI.
                        if (!TextUtils.isEmpty(group_pic)) {
                            uri = Uri.parse(group_pic);
                        } else {
                            uri = null;
                        }
                        Group groupInfo = new Group(group_id == null ? this.targetId : group_id,
                                group_name, uri);
                        RongIM.getInstance().refreshGroupInfoCache(groupInfo);
                    }
                }
            } catch (Exception e) {//JSON 异常
                // JSON errors are only printed, and the title stays unchanged.
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            }
        }
    }
    //初始化数据
    @Override
    public void initData() {
        // Same guard as initViews; with no data URI the views and prefs were never set up.
        if (this.intent == null || this.intent.getData() == null) {
            return;
        }
        // Connection and fragment setup come first; the later steps fill the title bar from local
        // data and then request fresh server data.
        handlePushIntent(this.intent);
        updateTitle();
        updateRightVisibility();
        refreshUnreadCount();
        loadConversationInfo();
        // Asks ActivityStack to finish other activities, passing MainActivity and this class as
        // the arguments.
        ActivityStack.getInstance().finishOthers(MainActivity.class, ConversationActivity.class);
    }

    //加载会话信息
    private void loadConversationInfo() {
        this.userId = this.prefs.getString("uid", "");
        this.nickName = this.prefs.getString("nickname", "");
        // When offline, no HandlerThread is created, so a later group reply is dropped in
        // onRequestSuccess and picked media is not sent by sendPickedMedia.
        if (!AppUtils2.isNetworkAvailable(this)) {
            ToastUtils.showOnUiThread(this, getString(R.string.notice_network_unavailable));
        } else {
            // The handler must exist before the request goes out, because onRequestSuccess drops
            // group replies while groupHandler is null.
            initGroupHandler();//初始化群组请求
            if (this.conversationType == Conversation.ConversationType.GROUP) {
                if (this.presenter != null) {//群组参数绑定
                    LinkedHashMap<String, String> params = new LinkedHashMap<>();
                    params.put("group_id", this.targetId);
                    params.put("extra", "2");
                    ((DataRequestPresenter) this.presenter).loadGroup(ServerUrls.groupSelectBasicInfoUrl, params);
                }
            } else if (this.presenter != null) {//用户信息绑定
                LinkedHashMap<String, String> params = new LinkedHashMap<>();
                params.put("other_uid", this.targetId);
                ((DataRequestPresenter) this.presenter).loadUser(ServerUrls.getUserInfoUrl, params);
            }
        }
    }

    //group信息请求初始化
    private void initGroupHandler() {
        // Reloading after onNewIntent quits the previous worker; quit() drops its pending
        // messages, including any queued media sends.
        if (this.groupThread != null) {
            this.groupThread.quit();
        }
        this.groupThread = new HandlerThread("update_groupmember_info");//接收组成员的更新
        this.groupThread.start();//线程开始执行
        this.groupHandler = new Handler(this.groupThread.getLooper()) {//在分线程中处理群组信息
            @Override
            public void handleMessage(Message msg) {//得到发来的消息
                super.handleMessage(msg);
                switch (msg.what) {
                    // Matches the obtainMessage call in onRequestSuccess, where obj is json.data.
                    case MSG_UPDATE_GROUP_INFO:
                        GroupEntity group = (GroupEntity) msg.obj;
                        onGroupInfoLoaded(group);//获取组成员的信息，并将相关信息作数据更新变化
                        // clean_msg is optional; when present, its clean_identification value is
                        // passed to clearRecentMessages as a number of seconds.
                        if (group != null && group.clean_msg != null) {
                            clearRecentMessages(group.clean_msg.clean_identification);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }
    //刷新标题
    private void updateTitle() {
        // Private chats use the local friend name and fall back to the URI title; public-service
        // chats take the group branch below.
        if (Conversation.ConversationType.PRIVATE.equals(this.conversationType)) {//为个人之间的会话
            this.titleBar.setRightImageResource(R.drawable.single_btn_selecter);
            this.titleBar.setTitleNum("");
            Friend friend = FriendManager.getInstance().getFriend(this.targetId);
            if (friend != null) {//当前朋友不为空
                if (!TextUtils.isEmpty(friend.getName())) {
                    this.titleBar.setTitle(friend.getName());//设置好友名称
                } else {
                    this.titleBar.setTitle(this.title);
                }
            } else {
                this.titleBar.setTitle(this.title);
            }
        } else {
            // Every non-private chat hides the add-friend bar and takes its title from the local
            // group record or the URI title.
            this.addFriendLayout.setVisibility(View.GONE);
            this.titleBar.setRightImageResource(R.drawable.group_btn_selecter);
            Groups group = FriendManager.getInstance().getGroup(this.targetId);//获取组信息
            if (group != null) {
                this.titleBar.setTitle(group.getName());
            } else {
                this.titleBar.setTitle(this.title);
            }
        }
    }
    //处理启动时携带的意图
    private void handlePushIntent(Intent intent) {
        // For a rong-scheme push URI: with isFromPush "true" it always reconnects. Otherwise a
        // "conversation/system" path goes to the main screen, and any other path reconnects if
        // disconnected or opens the fragment directly. Any other URI reconnects only when the IM
        // client is disconnected. Every reconnect ends in openConversationFragment, whether it
        // succeeds or fails.
        if (intent != null && intent.getData() != null) {
            Uri uri = intent.getData();
            String isFromPush = uri.getQueryParameter("isFromPush");
            String pushPath = uri.getPath();
            // getPath contains no scheme or query, so the "conversation/system" checks compare
            // only the path part.
            if ("rong".equals(intent.getData().getScheme()) && !TextUtils.isEmpty(isFromPush)) {
                Logger.debug("xxxx", "融云推送消息...");
                if ("true".equals(isFromPush)) {
                    connectRongIM();
                } else if (RongIM.getInstance().getCurrentConnectionStatus()
                        .equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED)) {
                    if (pushPath.contains("conversation/system")) {
                        ActivityNavigator.startMainActivityWithSystemConversation(this, true);
                    } else {
                        connectRongIM();
                    }
                } else if (pushPath.contains("conversation/system")) {
                    ActivityNavigator.startMainActivityWithSystemConversation(this, true);
                } else {
                    openConversationFragment(this.conversationType, this.targetId);
                }
            } else if (RongIM.getInstance().getCurrentConnectionStatus()
                    .equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED)) {
                Logger.debug("xxxx", "融云连接已经断开...");
                connectRongIM();
            } else {
                openConversationFragment(this.conversationType, this.targetId);
            }
        }
    }

    private void refreshUnreadCount() {//刷新未读消息
        // For targets in the saved list, the full MainActivity count is shown; otherwise this
        // chat's unread count is subtracted. For example, 12 total minus 5 here shows "(7)".
        if(AppUtils2.getSavedLists().contains(targetId)){
            setUnreadTips(MainActivity.unreadCount);
        } else {
            RongIM.getInstance().getUnreadCount(conversationType, targetId, new RongIMClient.ResultCallback() {
                @Override
                public void onSuccess(Object o) {
                    onCountLoaded((Integer)o);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                }

                public void onCountLoaded(Integer count) {
                    setUnreadTips(MainActivity.unreadCount - count);
                }
            });
        }
    }

    private void setUnreadTips(int count) {//设置消息提示数量
        if (this.titleBar != null) {
            // Counts of zero or below show only the app name, 1 to 99 show "(n)", and anything
            // above 99 is capped as "(99+)".
            if (count <= 0) {
                this.titleBar.setLeftTips(getResources().getString(R.string.app_name));
            } else if (count > 99) {
                this.titleBar.setLeftTips(getResources().getString(R.string.app_name) + "(99+)");
            } else {
                this.titleBar.setLeftTips(getResources().getString(R.string.app_name) + "(" + count + ")");
            }
        }
    }

    //---------事件处理------
    private void onGroupInfoLoaded(final GroupEntity group) {
        // Runs on groupThread; getHostActivity is checked before any work and again inside the
        // member loop and the posted runnable.
        if (group != null && getHostActivity() != null) {
            // The picture is updated before the insert-or-update, so it is written even for a
            // group not yet stored.
            FriendManager.getInstance().updateGroupPic(group.group_id, group.group_pic);
            if (FriendManager.getInstance().getGroup(group.group_id) == null) {//数据库不存在这个组的信息
                FriendManager.getInstance().saveGroup(new Groups(group.group_id, group.group_name,//向本地数据库插入该组的信息
                        group.group_pic, TextUtils.isEmpty(group.group_member_num) ? 0
                                : Integer.parseInt(group.group_member_num),
                        group.gossip));
            } else {//存在
                FriendManager.getInstance().updateGroup(group.group_id, group.group_name,//更新数据库组的信息
                        group.group_member_num, group.gossip);
            }
            RongIM.getInstance().refreshGroupInfoCache(//刷新群组信息缓存
                    new Group(group.group_id, group.group_name, Uri.parse(group.group_pic)));
            List<FriendRequestListResp> list = group.memberList;
            if (list != null) {
                int N = list.size();
                // cache can be null after releaseResources, so it is fetched from the store again.
                if (this.cache == null) {//缓存当前组的的用户数量
                    PreferenceStore store = (PreferenceStore) ServiceLocator.get("com.focustech.electronicbrand.SHARED_PREFERENCE");
                    this.cache = store.getPreferences();
                }
                // Stores the size of the returned member list, which may differ from the
                // group_member_num string shown in the title.
                this.cache.putInt("member_count", N);//设置成员数目
                for (int i = 0; i < N; i++) {
                    if (getHostActivity() == null) {//当前活动对象为空
                        // If the activity goes away mid-loop, the remaining members, the
                        // red-packet flag and the UI update are all skipped.
                        return;
                    }
                    FriendRequestListResp member = list.get(i);
                    saveSelfMember(member, group.group_pic);
                    refreshMemberUserInfo(member);
                    // Posts the shut-up event only when gossip is "1" and the current user's own
                    // entry has role 0.
                    if ("1".equals(group.gossip) && member.role == 0 && member.uid.equals(
                            ComponentRegistry.getUserProfile().getUid())) {//成员开启禁言
                        EventBus2.getInstance().post("chat_shutup_group", this.targetId);
                    }
                }
            }
            // Stores the group's is_show_redpacket_amount value in the user profile, keyed by
            // group id.
            ComponentRegistry.getUserProfile().setGroupRedPackageAmountState(group.group_id,
                    group.is_show_redpacket_amount);//获取是否显示红包，并且设置
            // A local copy is needed because onDestroy nulls mainHandler on the main thread while
            // this code runs on groupThread.
            Handler uiHandler = this.mainHandler;
            if (uiHandler != null) {//关于UI线程中的UI控件更新工作
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again because the runnable runs later, possibly after onDestroy
                        // has cleared titleBar.
                        if (getHostActivity() != null && titleBar != null) {
                            if (!TextUtils.isEmpty(group.group_name)) {//设置组名
                                titleBar.setTitle(group.group_name);
                            }
                            if (!TextUtils.isEmpty(group.group_member_num) &&
                                    !"0".equals(group.group_member_num)) {//设置群组的人数
                                // A member count of "0" or an empty count leaves the previous
                                // number in the title.
                                titleBar.setTitleNum("(" + group.group_member_num + ")");
                            }
                            // Only status "0" marks the group disbanded; any other value clears
                            // the flag set by an earlier load.
                            if ("0".equals(group.status)) {//设置群组的运营状态
                                isGroupDisbanded = true;
                            } else {
                                isGroupDisbanded = false;
                            }
                            // within_group "0" takes precedence over the status check. For
                            // example, within_group "1" with status "0" stores GROUP_STATUS<id> =
                            // "2" and posts chat_block_group, while status "1" changes nothing
                            // here.
                            if ("0".equals(group.within_group)) {//为0，不在群内
                                titleBar.hideRightIcon();
                                EventBus2.getInstance().post("chat_without_group", targetId);
                            } else if (!"1".equals(group.status)) {//群状态不为正常
                                prefs.putString("GROUP_STATUS" + targetId, "2");
                                titleBar.hideRightIcon();
                                EventBus2.getInstance().post("chat_block_group", targetId);
                            }
                            // A banner needs a title, a URL and an attached fragment; otherwise
                            // none is shown.
                            if (!TextUtils.isEmpty(group.banner_title) &&
                                    !TextUtils.isEmpty(group.banner_url) &&
                                        conversationFragment != null) {//显示群横幅
                                conversationFragment.showBanner(group.banner_id, group.banner_title, group.banner_url);
                            }
                            // Runs on the main thread as the last step of the posted update.
                            saveRedPacketSettings(group);//保存红包设置
                        }
                    }
                });
            }
        }
    }

    private void saveRedPacketSettings(GroupEntity group) {//保存红包信息
        // Each red-packet flag is written only when the server sent it, so flags that are absent
        // keep their stored values.
        if (group != null) {
            if (!TextUtils.isEmpty(group.open_aliredpacket)) {
                ComponentRegistry.getPluginSettings().setAliRedPacket(targetId,
                        group.open_aliredpacket);
            }
            if (!TextUtils.isEmpty(group.open_jrmfredpacket)) {
                ComponentRegistry.getPluginSettings().setJrmfRedPacket(targetId,
                        group.open_jrmfredpacket);
            }
            if (!TextUtils.isEmpty(group.open_redpacket)) {
                ComponentRegistry.getPluginSettings().setRedPacket(targetId,
                        group.open_redpacket);
            }
        }
    }

    private void saveSelfMember(FriendRequestListResp member, String group_head_pic) {
        // Only the current user's own member entry is saved to the local group-member table; role
        // 2 also posts the assist-button event.
        if (member.uid.equals(ComponentRegistry.getUserProfile().getUid())) {
            if (2 == member.role) {
                EventBus2.getInstance().post("mt_group_assist_btn", null);
            }
            // The nickname and its pinyin fill every name field of the record, alongside the
            // remarks, source and role from the server.
            GroupMember groupMember = new GroupMember(this.targetId, member.uid,
                    member.nickname, Uri.parse(member.headpic),
                    member.nickname, PinyinHelper.getInstance().toPinyin(member.nickname),
                    PinyinHelper.getInstance().toPinyin(member.nickname),
                    member.nickname, PinyinHelper.getInstance().toPinyin(member.nickname),
                    group_head_pic, member.remarks, member.source, member.role);
            FriendManager.getInstance().saveGroupMember(groupMember);
        }
    }

    /**
     * Picks a display name in this order: the local friend remark, then the member's group remark,
     * then the nickname. The name is pushed into the IM caches only when it differs from the
     * stored value, and the portrait gets ossStyleSuffix.
     */
    private void refreshMemberUserInfo(FriendRequestListResp member) {
        GroupUserInfo groupUserInfo;
        UserInfo userInfo;
        FriendRemarks remarks = FriendManager.getInstance().getFriendRemarks(member.uid);
        if (remarks == null || TextUtils.isEmpty(remarks.getRemarks())) {
            if (!TextUtils.isEmpty(this.targetId)) {
                if (!TextUtils.isEmpty(member.remarks)) {
                    groupUserInfo = new GroupUserInfo(this.targetId, member.uid, member.remarks);
                } else {
                    groupUserInfo = new GroupUserInfo(this.targetId, member.uid, member.nickname);
                }
                userInfo = new UserInfo(member.uid, member.nickname, Uri.parse(
                        member.headpic + ServerUrls.ossStyleSuffix));
            } else {
                // Without a local remark and without a target id, nothing is cached for this
                // member.
                return;
            }
        } else {
            groupUserInfo = new GroupUserInfo(this.targetId, member.uid, remarks.getRemarks());
            userInfo = new UserInfo(member.uid, remarks.getRemarks(), Uri.parse(
                    member.headpic + ServerUrls.ossStyleSuffix));
        }
        // The group nickname is refreshed when no record is stored, or when the stored name
        // differs from the new one. A new empty name replaces a stored non-empty one, while two
        // empty names cause no refresh.
        GroupUserInfo storedGroupUserInfo = RongUserInfoManager.getInstance().getGroupUserInfoFromDb(
                this.targetId, member.uid);
        if (storedGroupUserInfo != null) {
            String nickTemp = groupUserInfo.getNickname();
            String nickName = storedGroupUserInfo.getNickname();
            if (TextUtils.isEmpty(nickTemp)) {
                if (!TextUtils.isEmpty(nickName)) {
                    RongIM.getInstance().refreshGroupUserInfoCache(groupUserInfo);
                }
            } else if (!nickTemp.equals(nickName)) {
                RongIM.getInstance().refreshGroupUserInfoCache(groupUserInfo);
            }
        } else {
            RongIM.getInstance().refreshGroupUserInfoCache(groupUserInfo);
        }
        // The user record is refreshed when none is stored, when the name differs, or when the
        // portrait differs. Portraits are compared as strings, so "a.jpg" and "a.jpg" match and
        // cause no refresh.
        UserInfo storedUserInfo = RongUserInfoManager.getInstance().getUserInfoFromDb(member.uid);
        if (storedUserInfo != null) {
            String nickNameTemp = storedUserInfo.getName();
            String nickName = userInfo.getName();
            if (TextUtils.isEmpty(nickName)) {
                if (!TextUtils.isEmpty(nickNameTemp)) {
                    RongIM.getInstance().refreshUserInfoCache(userInfo);
                }
            } else if (!nickName.equals(nickNameTemp)) {
                RongIM.getInstance().refreshUserInfoCache(userInfo);
            }
            Uri headPicTmp = storedUserInfo.getPortraitUri();
            Uri headPic = userInfo.getPortraitUri();
            if (headPic == null) {
                if (headPicTmp != null) {
                    RongIM.getInstance().refreshUserInfoCache(userInfo);
                }
            } else if (headPicTmp == null) {
                RongIM.getInstance().refreshUserInfoCache(userInfo);
            } else if (!headPic.toString().equals(headPicTmp.toString())) {
                RongIM.getInstance().refreshUserInfoCache(userInfo);
            }
        } else {
            RongIM.getInstance().refreshUserInfoCache(userInfo);
        }
    }

    private void connectRongIM() {
        // The IM token is read from prefs under "rc_token"; a blank token sends the user to the
        // password login screen instead of connecting.
        String token = this.prefs.getString("rc_token", "");
        if (AppUtils.isBlank(token)) {//token不存在回到登陆界面
            ActivityNavigator.startLoginPwdActivity(this);
        } else {//有Token直接登录
            connectWithToken(token);
        }
    }

    private void openDetailPage() {
        // Public-service types open the service profile. Groups open the detail page unless
        // disbanded. Private chats open the chat detail page once chatUserInfo is known; otherwise
        // they request the user info, whose reply fills it for the next tap.
        if (this.conversationType == Conversation.ConversationType.PUBLIC_SERVICE ||
                this.conversationType == Conversation.ConversationType.APP_PUBLIC_SERVICE) {
            RongIM.getInstance().startPublicServiceProfile(this, this.conversationType, this.targetId);
        } else {
            if (this.conversationType == Conversation.ConversationType.GROUP) {
                if (!isGroupDisbanded) {
                    Intent intent = new Intent(this, GroupDetailActivity.class);
                    intent.putExtra("conversationType", Conversation.ConversationType.GROUP);
                    intent.putExtra("TargetId", this.targetId);
                    // Request code 500 is matched in onActivityResult, which resets to the main
                    // screen when that result returns with data.
                    getHostActivity().startActivityForResult(intent, 500);
                    ActivityAnimUtils.startAnim(this);
                } else {
                    ToastUtils.show2(this, "群已解散");
                }
            } else if (this.conversationType == Conversation.ConversationType.PRIVATE) {
                if (this.chatUserInfo != null) {
                    ActivityNavigator.startSingleChatActivity(this, PinyinHelper.getInstance().convert(this.chatUserInfo));
                } else if (this.presenter != null) {
                    LinkedHashMap<String, String> params = new LinkedHashMap<>();
                    params.put("other_uid", this.targetId);
                    ((DataRequestPresenter) this.presenter).loadUser(ServerUrls.getUserInfoUrl, params);
                }
            }
        }
    }

    /**
     * Both success and error open the conversation fragment, so the chat still shows when the
     * connection fails. Only an incorrect token triggers a request for a fresh one, which
     * onRequestSuccess stores and retries.
     */
    private void connectWithToken(final String token) {//连接融云
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(Object o) {
                onConnected((String)o);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                openConversationFragment(conversationType, targetId);
            }

            public void onConnected(String userId) {
                openConversationFragment(conversationType, targetId);
            }

            @Override
            public void onTokenIncorrect() {
                ((DataRequestPresenter) presenter).submitRawForm(ServerUrls.getRcTokenUrl, null);
            }
        });
    }

    private void openConversationFragment(Conversation.ConversationType type, String targetId) {
        try {
            Logger.debug("xxxx", "进入会话Fragment...");
            this.conversationFragment = new CnConversationFragment();
            Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                    .appendPath("conversation").appendPath(type.getName().toLowerCase())
                    .appendQueryParameter("targetId", targetId).build();
            this.conversationFragment.setUri(uri);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.conversation_fragment, this.conversationFragment, "conversation_fragment");
            // commitAllowingStateLoss is used because connect callbacks may arrive after the
            // activity state has been saved, when commit() would throw.
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            Logger.debug("xxxx", "程序异常");
            // Any failure while building the fragment returns the user to a reset main screen.
            ActivityNavigator.startMainActivityReset(this);
        }
    }
    //添加朋友的弹窗
    private void showAddFriendDialog() {
        // The dialog is prefilled with the user's own nickname; confirm sends the typed text as
        // to_say, read from the static DialogUtils2.editText, and both buttons dismiss it.
        this.dialog = DialogUtils2.createSubmitDialog(this, this.prefs.getString("nickname", ""),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (DialogUtils2.editText != null) {
                            if (presenter != null) {
                                isAddingFriend = true;
                                LinkedHashMap<String, String> params = new LinkedHashMap<>();
                                params.put("to_uid", targetId);
                                params.put("to_say", DialogUtils2.editText.getText().
                                        toString());
                                ((DataRequestPresenter) presenter).loadAddFriend(ServerUrls.friendRequestUrl, params);
                            }
                        }
                        dialog.dismiss();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        this.dialog.show();
    }
    //处理返回异常的情况
    @Override
    public void onRequestError(String url, int code, Object reply) {
        // Routes errors by URL: a null reply shows a generic toast, and group-info codes 102204 or
        // 104404 hide the right icon. A friend request with code 101006 opens the verification
        // dialog, and code 100003 on any other URL logs the user out.
        DataEntity json = (DataEntity) reply;
        if (json == null) {
            ToastUtils.showOnUiThread(this, getString(R.string.comm_error));
        } else if (ServerUrls.groupSelectBasicInfoUrl.equals(url)) {
            if (102204 == code || 104404 == code) {
                this.titleBar.setRightVisible(View.GONE);
            } else {
                updateRightVisibility();
            }
        } else if (ServerUrls.friendRequestUrl.equals(url)) {
            if (101006 == code) {//显示验证信息输入框
                showAddFriendDialog();
            } else {
                ToastUtils.show2(this, json.msg);
            }
        } else if (100003 == code) {
            ToastUtils.show2(this, getResources().getString(R.string.shoquan));
            AppUtils2.logoutServer(this);
        } else {//展示错误
            ToastUtils.show2(this, json.msg);
        }
    }

    private void addToBlacklist() {
        // Called only after the server accepts the blacklist request. It records the block
        // locally, clears unread status and history, removes the chat, and closes the activity.
        FriendManager.getInstance().addBlackList(new BlackList(this.targetId, null, null));
        //清除会话所有的聊天消息的未读状态
        RongIM.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE, this.targetId, null);
        //清除消息记录
        MessageUtils.cleanHistory(Conversation.ConversationType.PRIVATE, this.targetId,
                new RongIMClient.OperationCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        // If removing the history fails, the messages are cleared from the local
                        // store instead.
                        RongIM.getInstance().clearMessages(Conversation
                                .ConversationType.PRIVATE, targetId, null);
                    }
                });
        RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE,
                this.targetId, null);
        ToastUtils.show2(this, "加入黑名单成功");
        this.addFriendLayout.setVisibility(View.GONE);
        finish();
    }
    //用户信息加载出来后
    private void onUserInfoLoaded(final DataEntity<UserEntity> json) {
        // Nothing is cached unless both nickname and headpic are present; the title and
        // chatUserInfo prefer the remark, while the stored Friend keeps the nickname.
        UserEntity user = json.data;
        if (user != null) {//存在对方的信息
            updateAddFriendVisibility(user);
            if (!TextUtils.isEmpty(user.nickname) && !TextUtils.isEmpty(user.headpic)) {
                if (TextUtils.isEmpty(user.remarks)) {//对方没有备注信息
                    this.chatUserInfo = new UserInfo(this.targetId, user.nickname,
                            Uri.parse(user.headpic));
                    this.titleBar.setTitle(user.nickname);
                } else {//对方有备注信息
                    this.chatUserInfo = new UserInfo(this.targetId, user.remarks,
                            Uri.parse(user.headpic));
                    this.titleBar.setTitle(user.remarks);
                }
                FriendManager.getInstance().addFriend(new Friend(this.targetId, user.nickname,
                        Uri.parse(user.headpic + ServerUrls.ossStyleSuffix), user.nickname,
                        null, null, null, null,
                        PinyinHelper.getInstance().toPinyin(user.nickname),
                        TextUtils.isEmpty(user.nickname) ? null : PinyinHelper.getInstance().toPinyin(user.nickname),
                        user.remarks));
                // Tells contact lists to reload, then pushes chatUserInfo into the IM user cache.
                EventBus2.getInstance().post("mt_contact_update_friend", Boolean.valueOf(true));
                RongIM.getInstance().refreshUserInfoCache(this.chatUserInfo);
            }
        }
    }
    //更新是否显示添加朋友
    private void updateAddFriendVisibility(UserEntity user) {
        if (user != null) {
            // The bar is hidden for target "1" and for groups; otherwise it shows only when
            // whether_friend and whether_black are both "0" and the target is not the current
            // user.
            if ("1".equals(this.targetId) || this.conversationType == Conversation.ConversationType.GROUP) {
                this.addFriendLayout.setVisibility(View.GONE);
            } else {
                String uid = ComponentRegistry.getUserProfile().getUid();
                boolean isSelf = this.targetId.equals(uid);
                if ("0".equals(user.whether_friend) && "0".equals(user.whether_black) && !isSelf) {
                    //不是朋友，也没有加黑
                    this.friendNickname = user.nickname;
                    this.addFriendLayout.setVisibility(View.VISIBLE);
                    com.garritix.brother.brotheraides.ui.base.ImageLoader2.loadImage(this.avatarView,
                            user.headpic + ServerUrls.ossStyleSuffix, R.mipmap.icon_head,
                            R.mipmap.icon_head, R.mipmap.icon_head, 60, 60, 4);
                } else {
                    this.addFriendLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Confirming only sends the request; the local blacklist cleanup runs from onRequestSuccess
     * once the server reports success.
     */
    private void showBlacklistDialog(String friendName) {
        this.blacklistDialog = new EditDialog(this);
        this.blacklistDialog.setTitleText(getResources().getString(R.string.friend_blacklist));
        this.blacklistDialog.setDescText(getResources().getString(R.string.blacklist_dialog_content_end));
        this.blacklistDialog.setOkText(getResources().getString(R.string.confirm1));
        this.blacklistDialog.setOkTextColor(getResources().getColor(R.color.app_theme_color));
        this.blacklistDialog.show();
        this.blacklistDialog.setListener(new CancelCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("to_uid", targetId);
                ((DataRequestPresenter) presenter).submitRawForm(ServerUrls.setBlacklistUrl, map);
            }
        });
    }

    /**
     * Called for each detected screenshot and throttled to one request per 500 ms. Screenshots at
     * t=1000, 1300 and 1600 send at 1000 and 1600, because the timestamp advances only when a
     * request is sent.
     */
    public void requestChatSync() {
        long currTime = System.currentTimeMillis();
        if (currTime - this.lastClickTime > 500) {
            this.lastClickTime = currTime;
            if (this.presenter != null) {
                LinkedHashMap<String, String> params = new LinkedHashMap<>();
                // Groups send type "2" with group_id and an empty to_uid; other chats send type
                // "1" with to_uid and an empty group_id.
                if (this.conversationType == Conversation.ConversationType.GROUP) {
                    params.put("type", "2");
                    params.put("to_uid", "");
                    params.put("group_id", this.targetId);
                } else {
                    params.put("type", "1");
                    params.put("to_uid", this.targetId);
                    params.put("group_id", "");
                }
                ((DataRequestPresenter) this.presenter).submitRequest(ServerUrls.screenshotPushMsgUrl, params);
            }
        }
    }
    //处理返回成功的情况
    @Override
    public void onRequestSuccess(String url, int code, Object reply) {
        // Replies are ignored once the title bar is gone or the activity is finishing; unknown
        // URLs show the server message, except screenshot pushes, which stay silent.
        DataEntity json = (DataEntity) reply;
        if (json != null) {
            if (titleBar != null && !isFinishing()) {
                if (ServerUrls.groupSelectBasicInfoUrl.equals(url)) {
                    if (json.isSuccess() && this.groupHandler != null) {
                        // json.data is sent as the message obj, and groupHandler casts it to
                        // GroupEntity on groupThread.
                        this.groupHandler.obtainMessage(MSG_UPDATE_GROUP_INFO, json.data).sendToTarget();
                    }
                } else if (ServerUrls.getUserInfoUrl.equals(url)) {
                    if (json.isSuccess()) {
                        onUserInfoLoaded(json);
                    }
                } else if (ServerUrls.setBlacklistUrl.equals(url)) {
                    // Runs the local blacklist cleanup only when the server accepts the request.
                    if (json.isSuccess()) {
                        addToBlacklist();
                    } else {
                        ToastUtils.show2(this, json.msg);
                    }
                } else if (ServerUrls.getRcTokenUrl.equals(url)) {
                    // Stores the new token before reconnecting, so later connectRongIM calls use
                    // it; an incorrect token requests yet another one.
                    TokenEntity tokenEntity = (TokenEntity) json.data;
                    prefs.putString("rc_token", tokenEntity.rc_token);
                    RongIM.connect(tokenEntity.rc_token, new RongIMClient.ConnectCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            onConnected((String)o);
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                        }

                        public void onConnected(String userid) {
                            openConversationFragment(conversationType, targetId);
                        }

                        @Override
                        public void onTokenIncorrect() {
                            Logger.debug("clll", "onTokenIncorrect");
                            if (presenter != null) {
                                ((DataRequestPresenter) presenter).submitRawForm(ServerUrls.getRcTokenUrl, null);
                            }
                        }
                    });
                } else if (ServerUrls.friendRequestUrl.equals(url)) {
                    if (json.isSuccess()) {
                        // True means the request came from the verification dialog and shows
                        // add_friend_re_txt; false shows add_successful and tells the contact
                        // lists to reload.
                        if (this.isAddingFriend) {
                            ToastUtils.show2(this, getResources().getString(R.string.add_friend_re_txt));
                        } else {
                            ToastUtils.show2(this, getResources().getString(R.string.add_successful));
                            EventBus2.getInstance().post("mt_contact_update_friend", Boolean.valueOf(true));
                        }
                        this.addFriendLayout.setVisibility(View.GONE);
                    } else {
                        ToastUtils.show2(this, json.msg);
                    }
                } else if (!ServerUrls.screenshotPushMsgUrl.equals(url)) {
                    ToastUtils.show2(this, json.msg);
                }
            }
        }
    }
    //点击事件
    @Override
    public void onClick(View v) {
        // The right icon needs a network connection; the back arrow and its unread tip both reset
        // to the main screen.
        int id = v.getId();
        if (id == this.titleBar.getRightIvId()) {
            if (AppUtils2.isNetworkAvailable(this)) {
                openDetailPage();
            } else {
                ToastUtils.show2(this, AppStrings.NETWORK_ERROR);
            }
        } else if (id == this.titleBar.getLeftIvId() || id == this.titleBar.getLeftTipsId()) {
            ActivityNavigator.startMainActivityReset(this);
        } else if (id == this.addButton.getId()) {
            if (this.presenter != null) {
                this.isAddingFriend = false;
                LinkedHashMap<String, String> params = new LinkedHashMap<>();
                params.put("to_uid", targetId);
                ((DataRequestPresenter) this.presenter).loadAddFriend(ServerUrls.friendRequestUrl, params);
            }
        } else if (id == this.blackButton.getId() && !TextUtils.isEmpty(this.friendNickname)) {
            showBlacklistDialog(this.friendNickname);
        }
    }

    //生命周期的设置
    @Override
    protected void onStart() {
        // The event is emitted before super, so lifecycle-bound streams see START first.
        lifecycleSubject.onNext(com.trello.rxlifecycle2.android.ActivityEvent.START);
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;
        lifecycleSubject.onNext(com.trello.rxlifecycle2.android.ActivityEvent.RESUME);
        // A new screenshot subscription starts on every resume and is disposed at PAUSE through
        // lifecycleSubject. Detection runs on the io scheduler, each detected path triggers
        // requestChatSync on the main thread, and errors are only printed.
        com.github.piasy.rxscreenshotdetector.RxScreenshotDetector.start(this)
                .compose(com.trello.rxlifecycle2.android.RxLifecycleAndroid.bindActivity(lifecycleSubject))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((io.reactivex.functions.Consumer<String>) s ->
                        {
                            requestChatSync();
                        },
                        (io.reactivex.functions.Consumer<Throwable>) com.google.devtools.build.android.desugar.runtime.ThrowableExtension::printStackTrace);
    }

    @Override
    protected void onPause() {
        isForeground = false;
        lifecycleSubject.onNext(com.trello.rxlifecycle2.android.ActivityEvent.PAUSE);
        super.onPause();
        // Stops any voice message still playing when the chat leaves the foreground.
        AudioPlayManager.getInstance().stopPlay();
    }

    @Override
    protected void onStop() {
        lifecycleSubject.onNext(com.trello.rxlifecycle2.android.ActivityEvent.STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Static and bus references are cleared first, then super.onDestroy runs, then the
        // handlers, the worker thread and the dialog are released.
        clearProviderReference();
        lifecycleSubject.onNext(com.trello.rxlifecycle2.android.ActivityEvent.DESTROY);
        RongIMClient.setTypingStatusListener(null);
        // Unregisters "update_emotion" from the shared hub returned by getInstance, which is
        // separate from the private broadcastManager.
        BroadcastHub.getInstance(this).unregister("update_emotion");
        if (this.broadcastManager != null) {
            this.broadcastManager.destroy();
            this.broadcastManager = null;
        }
        EventBus2.getInstance().unregister(this);
        super.onDestroy();
        if (this.mainHandler != null) {
            this.mainHandler.removeCallbacksAndMessages(null);
            this.mainHandler = null;
        }
        if (this.groupThread != null) {
            // quit() drops pending messages on the worker, and clearing the handler afterwards
            // stops new posts through it.
            this.groupThread.quit();
        }
        if (this.groupHandler != null) {
            this.groupHandler.removeCallbacksAndMessages(null);
            this.groupHandler = null;
        }
        if (this.blacklistDialog != null) {
            this.blacklistDialog.dismiss();
            this.blacklistDialog = null;
        }
        releaseResources();
    }

    private void clearProviderReference() {
        // Clears the provider's static currentActivity field.
        JrmfRedPacketProvider.currentActivity = null;
    }

    // True when the touch lies at or above the top edge of an input field
    @Override
    public boolean isTouchAboveInput(View v, MotionEvent event) {
        if (v == null || !(v instanceof EditText)) {
            return false;
        }
        // getLocationInWindow fills [x, y] with the field's position in window coordinates.
        int[] leftTop = new int[] { 0, 0 };
        v.getLocationInWindow(leftTop);
        int top = leftTop[1];
        // With the field's top at 800, a touch at y=780 or 800 returns true and a touch at y=820
        // returns false.
        if (event.getY() > ((float) top)) {
            return false;
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The main screen is reset first, and then super applies the default back handling.
            ActivityNavigator.startMainActivityReset(this);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The fragment gets every result first, so its own requests are handled even when the
        // cases below do nothing.
        if (this.conversationFragment != null) {
            this.conversationFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (data != null) {
            switch (requestCode) {
                // Results with code 188 carry the picker's selection list.
                case 188:
                    sendPickedMedia(data);
                    break;
                // A result with code 500 from the group detail page returns to a reset main
                // screen.
                case 500:
                    ActivityNavigator.startMainActivityReset(this);
                    break;
                default:
                    break;
            }
        }
    }

    private void sendPickedMedia(Intent data) {
        // The IS_ORIGINAL extra decides whether images are sent at full size or from their
        // compressed path.
        List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
        boolean isChecked = data.getBooleanExtra("IS_ORIGINAL", false);
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                final LocalMedia localMedia = list.get(i);
                // Sends are staggered by index: with 250 ms spacing, items 0, 1 and 2 go at 0, 250
                // and 500 ms.
                long delay = ((long) i) * this.delayStep;
                String pictureType = localMedia.getPictureType();
                if (this.groupHandler != null) {
                    // GIF is checked first because a type such as "image/gif" would otherwise
                    // match the image branch; types matching none of the checks are skipped.
                    if (pictureType.endsWith("gif")) {
                        this.groupHandler.postDelayed(() -> sendVideoOrGif(localMedia), delay);
                    } else {
                        if (pictureType.startsWith("video")) {
                            this.groupHandler.postDelayed(() -> sendVideoOrGif(localMedia), delay);
                        } else if (pictureType.startsWith("image")) {
                            this.groupHandler.postDelayed(() -> sendImage(isChecked, localMedia),
                                    delay);
                        }
                    }
                }
            }
        }
    }

    private void sendVideoOrGif(LocalMedia media) {
        // The send runs on ApplicationHelper's thread, so the groupThread post only handles the
        // staggered timing.
        com.garritix.brother.brotheraides.tinker.ApplicationHelper.getThread().execute(
                () -> {
            try {
                this.mediaSender = new VideoMessageSender();
                String pictureType = media.getPictureType();
                // Videos pass duration and file size as the last two arguments, while GIFs pass
                // width and height.
                if (pictureType.startsWith("video")) {
                    this.mediaSender.sendVideoMessage(this, this.targetId,
                            this.conversationType, media.getPath(), media.getDuration(),
                            media.getFileSize());
                } else if (pictureType.endsWith("gif")) {
                    this.mediaSender.sendVideoMessage(this, this.targetId,
                            this.conversationType, media.getPath(), media.getWidth(),
                            media.getHeight());
                }
            } catch (Exception e) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            }
        });
    }

    private void sendImage(boolean original, LocalMedia media) {//发送图像
        // The compressed file is used when one exists; otherwise the original path serves as both
        // files.
        String compressPath = media.getCompressPath();
        if (TextUtils.isEmpty(compressPath)) {
            compressPath = media.getPath();
        }
        File file = new File(compressPath);
        File originalFile = new File(media.getPath());
        Uri imageUri = Uri.fromFile(file);
        Uri originalUri = Uri.fromFile(originalFile);
        try {
            // Decoding turns percent-escapes from Uri.fromFile back into raw path characters; if
            // it fails, the encoded URIs are kept.
            String image = URLDecoder.decode(String.valueOf(imageUri), "utf-8");
            String decodedOriginal = URLDecoder.decode(String.valueOf(originalUri), "utf-8");
            imageUri = Uri.parse(image);
            originalUri = Uri.parse(decodedOriginal);
        } catch (UnsupportedEncodingException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
        // With OSS media on, the message is inserted locally first and its file is uploaded
        // afterwards; otherwise the SDK's own image upload and send is used.
        if (ConfigManager.getInstance().isOssMediaOn()) {
            ImageNewMessage newMessage;
            if (original) {
                newMessage = ImageNewMessage.obtain(originalUri,
                        String.valueOf(media.getWidth()),
                        String.valueOf(media.getHeight()), true);
            } else {
                newMessage = ImageNewMessage.obtain(imageUri,
                        String.valueOf(media.getWidth()),
                        String.valueOf(media.getHeight()), false);
                // For a non-original send, the compressed file is the one that gets uploaded.
                originalUri = imageUri;
            }
            io.rong.imlib.model.Message message = io.rong.imlib.model.Message.obtain(this.targetId,
                    this.conversationType, newMessage);
            message.setUId(this.userId);
            // A final copy is needed because the anonymous callback cannot capture the reassigned
            // originalUri.
            Uri finalOriginalUri = originalUri;
            MessageHelper.insertSentMessage(message, 
                    new RongIMClient.ResultCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            // The upload starts only after the local insert succeeds, and
                            // ImageMessageCallback receives the inserted message.
                            AliOssUploader aliOssUploader = new AliOssUploader();
                            aliOssUploader.withLocalPath(finalOriginalUri.getPath());
                            io.rong.imlib.model.Message msg = (io.rong.imlib.model.Message) o;
                            ImageMessageCallback callback = new ImageMessageCallback(
                                    msg, 1);
                            aliOssUploader.setCallback(callback);
                            aliOssUploader.uploadFile(msg);
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {

                        }
                    });
        } else {
            // The default SDK path sends both URIs, with push_txt as the push content; only errors
            // are logged.
            ImageMessage imageMessage = ImageMessage.obtain(imageUri, originalUri, original);
            io.rong.imlib.model.Message message = io.rong.imlib.model.Message.obtain(this.targetId,
                    this.conversationType, imageMessage);
            RongIM.getInstance().sendImageMessage(message, getString(R.string.push_txt),
                    null,
                    new RongIMClient.SendImageMessageCallback() {
                        @Override
                        public void onAttached(io.rong.imlib.model.Message message) {

                        }

                        @Override
                        public void onSuccess(io.rong.imlib.model.Message message) {

                        }

                        @Override
                        public void onError(io.rong.imlib.model.Message message, RongIMClient.ErrorCode errorCode) {
                            Logger.debug2("TAG", "onError : " + errorCode.getMessage() + " , " + errorCode.getValue());
                        }

                        @Override
                        public void onProgress(io.rong.imlib.model.Message message, int i) {

                        }
                    }
            );
        }
    }

    private void sendRongMessage(io.rong.imlib.model.Message message) {
        // Sends with push_txt as the push content; every callback outcome is ignored.
        RongIM.getInstance().sendMessage(message, getString(R.string.push_txt), null,
                new IRongCallback.ISendMessageCallback() {
                    @Override
                    public void onAttached(io.rong.imlib.model.Message message) {

                    }

                    @Override
                    public void onSuccess(io.rong.imlib.model.Message message) {

                    }

                    @Override
                    public void onError(io.rong.imlib.model.Message message, RongIMClient.ErrorCode errorCode) {
                    }
                });
    }

    /**
     * Like the other receivers below, it is a static nested class that gets the activity from
     * BaseBroadcastReceiver and checks its type before forwarding.
     */
    private static class UnreadCountReceiver extends BaseBroadcastReceiver {
        public UnreadCountReceiver(Activity activity) {
            super(activity);
        }

        @Override
        public void handleBroadcast(Activity activity, Intent intent) {
            if (activity instanceof ConversationActivity) {
                ((ConversationActivity)activity).refreshUnreadCount();
            }
        }
    }

    private static class GroupNameReceiver extends BaseBroadcastReceiver {
        public GroupNameReceiver(Activity activity) {
            super(activity);
        }

        @Override
        public void handleBroadcast(Activity activity, Intent intent) {
            if(intent != null){
                String result = intent.getStringExtra("result");
                // Only a non-empty result string is passed on to updateGroupInfo.
                if (!TextUtils.isEmpty(result) &&
                        activity instanceof ConversationActivity) {
                    ((ConversationActivity)activity).updateGroupInfo(result);
                }
            }
        }
    }

    private static class RemarksReceiver extends BaseBroadcastReceiver {
        public RemarksReceiver(Activity activity) {
            super(activity);
        }

        @Override
        public void handleBroadcast(Activity activity, Intent intent) {
            if (activity instanceof ConversationActivity) {
                ((ConversationActivity)activity).refreshGroupMembers();
            }
        }
    }

    private static class GroupDetailsReceiver extends BaseBroadcastReceiver {
        public GroupDetailsReceiver(Activity activity) {
            super(activity);
        }

        @Override
        public void handleBroadcast(Activity activity, Intent intent) {
            if (activity instanceof ConversationActivity) {
                ((ConversationActivity)activity).handleGroupMemberChange(intent);
            }
        }
    }

    private void loadUserPrefs() {//从持久化文件里面取出用户信息
        // Each key falls back to an empty string when it is missing.
        this.userId = this.prefs.getString("uid", "");//默认为空
        this.nickName = this.prefs.getString("nickname", "");
        this.headPic = this.prefs.getString("headpic", "");
    }

    private void clearRecentMessages(long value) {//清除value秒之前的消息
        // A value of 0 skips cleanup; 3600 gives a cutoff of now minus 3,600,000 ms.
        if (value != 0) {
            long recentDate = System.currentTimeMillis() - (value * 1000);
            MessageUtils.cleanHistoryBeforeTime(this.conversationType, this.targetId,
                    recentDate, true, new RongIMClient.OperationCallback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                        }
                    });
        }
    }
    //释放引用
    private void releaseResources() {
        // Runs after super.onDestroy; System.gc() is only a hint to the runtime.
        this.conversationType = null;
        this.titleBar = null;
        this.addFriendLayout = null;
        this.avatarView = null;
        this.blackButton = null;
        this.addButton = null;
        this.prefs = null;
        this.chatUserInfo = null;
        this.cache = null;
        this.unreadCountReceiver = null;
        this.groupNameReceiver = null;
        this.remarksReceiver = null;
        this.groupDetailsReceiver = null;
        System.gc();
    }

    //处理事件总线发来的消息
    @Override
    public void onMessage(String type, Object data) {
        // sdk_finish_acticity closes the chat; block and deblock events affect only this target
        // and change the right icon on the UI thread.
        if ("sdk_finish_acticity".equals(type)) {
            finish();
        } else if ("chat_block_group".equals(type)) {
            if (this.targetId.equals(data)) {
                ApplicationHelper.runInUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // The runnable runs later, so titleBar may already be null after
                        // onDestroy.
                        if (ConversationActivity.this.titleBar != null) {
                            ConversationActivity.this.titleBar.hideRightIcon();
                        }
                    }
                });
            }
        } else if ("chat_deblock_group".equals(type) && this.targetId.equals(data)) {
            ApplicationHelper.runInUIThread(new Runnable() {
                @Override
                public void run() {
                    if (ConversationActivity.this.titleBar != null) {
                        ConversationActivity.this.titleBar.setRightVisible(View.VISIBLE);
                    }
                }
            });
        }
    }
}
