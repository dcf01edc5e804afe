/*
 * Shows and edits the settings of one group chat, whose id comes from the "TargetId" intent extra.
 * initData asks GroupPresenter for the group's basic info. Every server reply comes back through
 * onRequestSuccess into dispatchResult, which picks a handler by request URL. handleGroupInfo
 * stores the reply in mGroupResp, works out the owner and admin flags, rebuilds the member grid
 * and sets the switches and labels to match. Clicks and switch changes then send setting, quit or
 * dismiss requests, or open other screens, whose results reload the data. BroadcastHub keys and
 * EventBus2 messages refresh or close the screen until onDestroy unregisters them.
 */
package com.garritix.brother.brotheraides.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.adapter.GroupDetailAdapter;
import com.garritix.brother.brotheraides.anim.ActivityAnimUtils;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.bean.FriendRequestListResp;
import com.garritix.brother.brotheraides.bean.GroupMemberCN;
import com.garritix.brother.brotheraides.bean.GroupResp;
import com.garritix.brother.brotheraides.bean.GroupUserInfoBean;
import com.garritix.brother.brotheraides.callback.PathCallback;
import com.garritix.brother.brotheraides.chat.group.bean.CleanMessage;
import com.garritix.brother.brotheraides.contacts.bean.SelectParameter;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.entity.QrEntity;
import com.garritix.brother.brotheraides.helper.AnalyticsReporter;
import com.garritix.brother.brotheraides.im.server.broadcast.BroadcastHub;
import com.garritix.brother.brotheraides.im.server.conversation.ConversationDeleter;
import com.garritix.brother.brotheraides.library.event.EventBus2;
import com.garritix.brother.brotheraides.library.event.MessageListener;
import com.garritix.brother.brotheraides.presenter.GroupPresenter;
import com.garritix.brother.brotheraides.presenter.PresenterContract;
import com.garritix.brother.brotheraides.storage.ServiceLocator;
import com.garritix.brother.brotheraides.storage.local.prefs.PreferenceStore;
import com.garritix.brother.brotheraides.storage.local.prefs.PrefsEditor;
import com.garritix.brother.brotheraides.third.FriendManager;
import com.garritix.brother.brotheraides.third.IMEventManager;
import com.garritix.brother.brotheraides.third.ad.AdManager;
import com.garritix.brother.brotheraides.third.db.bean.Friend;
import com.garritix.brother.brotheraides.third.db.bean.GroupMember;
import com.garritix.brother.brotheraides.third.db.bean.Groups;
import com.garritix.brother.brotheraides.third.helper.MessageUtils;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.ui.GroupPersonalInfosActivity;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.DialogUtils2;
import com.garritix.brother.brotheraides.util.Logger;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.garritix.brother.brotheraides.util.pinyin.PinyinHelper;
import com.garritix.brother.brotheraides.util.widget.AppDialogs;
import com.garritix.brother.brotheraides.view.CleanListDialog;
import com.garritix.brother.brotheraides.view.DemoGridView;
import com.garritix.brother.brotheraides.view.EditDialog;
import com.garritix.brother.brotheraides.view.ScheduleCleanView;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kyleduo.switchbutton.SwitchButton;
import com.qq.e.ads.banner2.UnifiedBannerView;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.emoticon.AndroidEmoji;
import io.rong.imkit.model.Event;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance handles clicks, switch changes and bus messages for every view, and each handler
 * branches on the view id or the action string.
 */
public class GroupDetailActivity extends BaseFragmentActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, MessageListener{

    /**
     * Group id from the intent. Request parameters, per-group cache keys and the checks on
     * incoming broadcasts all use it. loadGroupData and updateGroupSetting send nothing while it
     * is null.
     */
    private String targetId;
    private ImageView backIcon;
    private TextView titleText, memberSizeText, onlineStatusText, groupNameText, announcementText;
    private RelativeLayout memberSizeLayout;
    private SwitchButton topSwitch, notDisturbSwitch,
            contactsSwitch, screenshotSwitch;
    private Button quitButton, dismissButton;
    private LinearLayout groupNameLayout,
            groupCodeLayout, announcementLayout,
            personalInfoLayout, cleanLayout, searchChatLayout, managedLayout, noBroughtGroupLayout;

    private GroupDetailAdapter adapter = null;

    /**
     * Read only from the intent. openQrCode and clearHistoryBefore use it, while every other IM
     * call passes GROUP directly.
     */
    private Conversation.ConversationType conversationType = null;

    private Gson gson = null;

    /**
     * Stays null until the first basic-info reply reaches handleGroupInfo. Most click handlers
     * check it so that nothing starts before the group is known.
     */
    private GroupResp mGroupResp = null;
    /**
     * handleGroupInfo sets this by comparing the stored uid with the creator uid, and
     * buildMemberList can also set it to true when the user's own member entry has role 2. Dismiss
     * versus quit, and editing rights, both depend on it.
     */
    private boolean mIsOwner = false;
    /**
     * buildMemberList clears this on every rebuild and sets it again only when the user's own
     * entry has role 1.
     */
    private boolean mIsAdmin = false;
    /**
     * Set at the end of onDestroy so the delayed getConversation callback in refreshGroupView
     * leaves the top switch alone once the screen is gone.
     */
    private boolean isDestroyed = false;

    /**
     * Assigned only in handleGroupInfo. refreshGroupView and handleLongTimeRedPacket run only
     * after a group reply, so by then it is set.
     */
    private PrefsEditor sharedCache;
    /**
     * Looked up from ServiceLocator by key when the instance is built; every uid and nickname
     * lookup here goes through it.
     */
    private PreferenceStore prefs = (PreferenceStore) ServiceLocator.getService("com.focustech.electronicbrand.SHARED_PREFERENCE");
    /**
     * The user's remark in this group if there is one, otherwise the account nickname. It is
     * passed on to the full member list screen.
     */
    private String myNickname = "";
    private ImageView newApplyIcon;
    /**
     * Rebuilt on every group reply. When there are 14 or fewer members, showMemberPreview also
     * appends the placeholder entries "-123" and "-124" to this same list, which is why openQrCode
     * skips those ids.
     */
    private List<GroupMember> members = new ArrayList<>();
    /**
     * After buildMemberList this is the number of memberList entries minus one, null entries
     * included. For example, 12 entries leave it at 11. quitDialogListener compares it with 9.
     */
    private int mIndex = -1;
    /**
     * Avatar URLs of up to nine other members, never the user's own. It is sent as a JSON array
     * when the user quits.
     */
    private List<String> headPics = new ArrayList<>();

    /**
     * Both dialogs are created on first click and then reused. onDestroy dismisses them and clears
     * the references.
     */
    private Dialog cleanDialog = null;
    /**
     * Shared by the dismiss and quit buttons. The first click creates it with that button's
     * listener, and later clicks show the same instance again.
     */
    private Dialog actionDialog = null;

    private ScheduleCleanView cleanScheduleView = null;

    /**
     * Each flag is raised just before code checks a switch from server data. onCheckedChanged then
     * uses the flag up once and skips sending a setting change, so loading the screen does not
     * echo the values back as user edits.
     */
    private Boolean skipTopEvent = false;
    private Boolean skipNotifyEvent = false;
    private Boolean skipContactsEvent = false;
    private Boolean skipScreenshotEvent = false;

    /**
     * Holder and view for the banner ad that initData creates. The view may be null, and then
     * nothing loads.
     */
    private ViewGroup bannerContainer;
    private UnifiedBannerView bannerView;

    /**
     * Kept so onDestroy can dismiss the red-packet tip. Each call to showRedPacketClosedTip
     * overwrites it with a new dialog.
     */
    private EditDialog tipDialog = null;

    @Override
    protected void initLayout() {
        setContentView(R.layout.cn_activity_detail_group);
    }

    @Override
    public void initViews() {
        titleText = (TextView) findViewById(R.id.tv_top_title);
        backIcon = (ImageView) findViewById(R.id.iv_top_back);
        DemoGridView memberGridView = (DemoGridView)findViewById(R.id.grid_view);
        memberSizeText = (TextView) findViewById(R.id.tv_group_member_size);
        memberSizeLayout = (RelativeLayout) findViewById(R.id.rl_group_member_size);
        onlineStatusText = (TextView) findViewById(R.id.tv_group_member_onlinestatus);
        // The online-status label stays in its layout default state unless the private "config"
        // preferences hold isDebug = true.
        if (getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("isDebug", false))
            onlineStatusText.setVisibility(View.VISIBLE);
        groupNameText = (TextView)findViewById(R.id.tv_group_name);
        announcementText = (TextView)findViewById(R.id.tv_group_announcement);
        newApplyIcon = (ImageView)findViewById(R.id.iv_dian_manage); // 新申请
        managedLayout = (LinearLayout)findViewById(R.id.ll_group_managed);

        topSwitch = (SwitchButton)findViewById(R.id.sw_btn_group_top);
        notDisturbSwitch = (SwitchButton)findViewById(R.id.sw_btn_group_notfaction);
        contactsSwitch = (SwitchButton)findViewById(R.id.sw_btn_maillist);
        screenshotSwitch = (SwitchButton)findViewById(R.id.sw_btn_screenshot);

        quitButton = (Button)findViewById(R.id.btn_group_quit);
        dismissButton = (Button)findViewById(R.id.btn_group_dismiss);

        noBroughtGroupLayout = findViewById(R.id.no_brought_group_ll);
        groupNameLayout = (LinearLayout)findViewById(R.id.ll_group_name);
        groupCodeLayout = (LinearLayout)findViewById(R.id.ll_group_code);
        announcementLayout = (LinearLayout)findViewById(R.id.ll_group_announcement);
        personalInfoLayout = (LinearLayout)findViewById(R.id.ll_group_personal_info);
        cleanLayout = (LinearLayout)findViewById(R.id.ll_group_clean);
        searchChatLayout = findViewById(R.id.ll_group_search_chat);
        cleanScheduleView = findViewById(R.id.group_detail_schedulecleanview);

        setupTitleBar();

        // The adapter starts empty. showMemberPreview fills it once the first group reply arrives.
        adapter = new GroupDetailAdapter(this);
        memberGridView.setAdapter(adapter);
    }

    public void setupTitleBar() {
        backIcon.setVisibility(View.VISIBLE);
        titleText.setText(getString(R.string.group_info));
    }

    /**
     * getPresenter also calls this method, so each call returns a new GroupPresenter instance.
     */
    public GroupPresenter createPresenter() {
        return new GroupPresenter();
    }

    @Override
    public void initData() {
        Log.w("xxxxx", "initData");
        targetId = getIntent().getStringExtra("TargetId");
        conversationType = (Conversation.ConversationType) getIntent().getSerializableExtra("conversationType");
        // Registers with IMEventManager; onDestroy removes it again.
        IMEventManager.getInstance().addActivity(this);
        gson = new Gson();
        // The reply comes back later through dispatchResult, so the views keep their layout
        // defaults until then.
        loadGroupData();
        bannerContainer = (ViewGroup) findViewById(R.id.bannerContainer);
        // No ad loads when the manager returns null.
        bannerView = AdManager.getInstance().createBannerView(this, bannerContainer, "YOUR_BANNER_POS_ID");
        if (bannerView != null) {
            bannerView.loadAD();
        }
    }

    @Override
    public void initListeners() {
        registerReceivers();

        // Any broadcast on this key closes the screen. onDestroy unregisters the key.
        BroadcastHub.getInstance(this).register("x0000001", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        });

        backIcon.setOnClickListener(this);
        topSwitch.setOnCheckedChangeListener(this);
        notDisturbSwitch.setOnCheckedChangeListener(this);
        contactsSwitch.setOnCheckedChangeListener(this);
        screenshotSwitch.setOnCheckedChangeListener(this);

        memberSizeLayout.setOnClickListener(this);
        groupNameLayout.setOnClickListener(this);
        groupCodeLayout.setOnClickListener(this);
        announcementLayout.setOnClickListener(this);
        personalInfoLayout.setOnClickListener(this);
        managedLayout.setOnClickListener(this);
        cleanLayout.setOnClickListener(this);
        quitButton.setOnClickListener(this);
        dismissButton.setOnClickListener(this);
        searchChatLayout.setOnClickListener(this);
        noBroughtGroupLayout.setOnClickListener(this);
        // The grid adapter reports add, remove and member taps through memberGridListener.
        adapter.setListener(memberGridListener);
        cleanScheduleView.setOnItemClickListener(mListener);
        // Subscribes to EventBus2 so onMessage can close the screen. onDestroy unsubscribes.
        EventBus2.getInstance().register(this);
    }

    //对话窗点击监听
    private CleanListDialog.CleanItemSelectListener mListener = new CleanListDialog.CleanItemSelectListener() {
        @Override
        public void onItemSelected(int index, CleanMessage.CleanMessageEntity data) {
            if (cleanScheduleView != null) {
                cleanScheduleView.setTime(data.getDesc());
                // Turns the number into a string by string concatenation, because the request
                // parameters are all strings.
                updateGroupSetting(data.clean_identification +"", "clean_identification");
            }
        }
    };

    /**
     * Registers three receivers on the application context, and onDestroy unregisters each key.
     * Each receiver reads its own fields from the incoming intent.
     */
    private void registerReceivers() {
        BroadcastHub.getInstance(ApplicationHelper.sContext).register("update_group_name", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    String result = intent.getStringExtra("result");
                    if (result != null) {
                        try {
                            // The "result" extra must be a JSON list of exactly four strings:
                            // index 0 the group id, 1 the name and 3 the portrait URI. Index 2 is
                            // not read. For example, ["g1","Team","x",""] while targetId is "g1"
                            // sets the name to Team with a null portrait Uri.
                            List<String> contactsList =gson.fromJson(result, new TypeToken<List<String>>(){}.getType());
                            assert contactsList != null;
                            if (contactsList.size() == 4) {
                                String targetId= contactsList.get(0);
                                // Applies the change when the id is null or matches this group,
                                // and either no group reply has arrived yet or the user is not the
                                // owner.
                                if ((targetId == null || targetId.equals(GroupDetailActivity.this.targetId))
                                        && (mGroupResp == null || !mIsOwner)) {
                                    String groupsName = contactsList.get(1);
                                    groupNameText.setText(groupsName);
                                    String portraitUri = contactsList.get(3);
                                    // An empty or null portrait string becomes a null Uri, so
                                    // Uri.parse never sees it.
                                    Uri uri = TextUtils.isEmpty(portraitUri) ? null : Uri.parse(portraitUri);
                                    Group groupInfo = new Group(targetId, groupsName, uri);
                                    // Updates the IM kit's group cache so views that show this
                                    // group pick up the new name and portrait.
                                    RongIM.getInstance().refreshGroupInfoCache(groupInfo);
                                }
                            }
                        } catch (Exception e) {
                            // Bad JSON or any other failure is printed and dropped, and the screen
                            // keeps its current name.
                            ThrowableExtension.printStackTrace(e);
                        }
                    }
                }
            }
        });

        BroadcastHub.getInstance(ApplicationHelper.sContext).register("update_group_member", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    // Any non-null intent triggers a full reload of the group info; none of the
                    // intent's contents are read.
                    loadGroupData();
                }
            }
        });

        BroadcastHub.getInstance(ApplicationHelper.sContext).register("group_dismiss", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    // The dismissed group's id comes from the extra named "String", and only a
                    // match with this screen's group closes it.
                    String dismissedGroupId = intent.getStringExtra("String");
                    if (dismissedGroupId != null && dismissedGroupId.equals(targetId)) {
                        finishWithDismiss();
                    }
                }
            }
        });
    }

    /**
     * Sends result code 501 back to the caller so it can tell a dismissal broadcast from a normal
     * close.
     */
    private void finishWithDismiss() {
        setResult(501, new Intent());
        finish();
    }

    /**
     * Handles a successful groupSelfQuitUrl reply for both quitting and dismissing; data.tag tells
     * them apart. The IM cleanup runs in the background: clearing the messages first and only then
     * removing the conversation, with errors ignored. The local group and member records are
     * deleted and the screen finishes right away, without waiting for those callbacks.
     */
    private void quitOrDismissGroup(DataEntity data) {
        RongIM.getInstance().getConversation(Conversation.ConversationType.GROUP, targetId, new RongIMClient.ResultCallback<Conversation>() {
            @Override
            public void onSuccess(final Conversation conversation) {
                RongIM.getInstance().clearMessages(Conversation.ConversationType.GROUP, targetId, new RongIMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        RongIM.getInstance().removeConversation(Conversation.ConversationType.GROUP, targetId, null);
                    }
                    @Override
                    public void onError(RongIMClient.ErrorCode e) {

                    }
                });
            }
            @Override
            public void onError(RongIMClient.ErrorCode e) {

            }
        });

        FriendManager.getInstance().deleteGroup(new Groups(targetId));
        FriendManager.getInstance().clearGroupMembers(targetId);
        // Tells group list screens to reload now that the local group record is gone.
        BroadcastHub.getInstance(ApplicationHelper.sContext).send("GROUP_LIST_UPDATE");
        setResult(RESULT_OK, new Intent());
        finish();
        // quitDialogListener sends the tag "quit_group", while dismissDialogListener sends an
        // empty tag, so a dismissal takes the else branch.
        if ("quit_group".equals(data.tag)) {
            ToastUtils.show(getApplication(), getString(R.string.quit_success));
            AnalyticsReporter.reportDetailEvent(Conversation.ConversationType.GROUP, "exit", "删除并退出");
        } else {
            ToastUtils.show(getApplication(), getString(R.string.dismiss_success));
            AnalyticsReporter.reportDetailEvent(Conversation.ConversationType.GROUP, "dissolution", "解散");
        }

    }

    /**
     * Handles the reply to updateGroupSetting, keyed by the tag it was sent with. Only
     * screenshot_notify and contacts get feedback, and the result is read from the returned
     * GroupResp rather than from what was sent.
     */
    private void handleSettingUpdate(DataEntity data) {
        if (data.data instanceof GroupResp) {
            GroupResp resp = (GroupResp) data.data;
            switch (data.tag) {
                case "screenshot_notify":
                    if ("1".equals(resp.getScreenshot_notify())) {
                        ToastUtils.show(ApplicationHelper.sContext, getString(R.string.set_screenshot));
                    } else {
                        ToastUtils.show(ApplicationHelper.sContext, getString(R.string.cancel_screenshot));
                    }
                    break;
                case "contacts":
                    if ("1".equals(resp.getContacts())) {
                        // Sets the switch to the server's value. Calling setChecked with the state
                        // already shown fires no change event.
                        contactsSwitch.setChecked(true);
                        ToastUtils.show(ApplicationHelper.sContext, getString(R.string.save_contacts_success));
                    } else {
                        ToastUtils.show(ApplicationHelper.sContext, getString(R.string.remove_contacts_success));
                        contactsSwitch.setChecked(false);
                    }
                    // Lets group list screens reload, since saving the group to contacts changes
                    // what they show.
                    BroadcastHub.getInstance(ApplicationHelper.sContext).send("update_grouplist");
                    break;
            }
        }
    }

    /**
     * Handles the reply to a member tap. It builds a GroupMemberCN and a Friend from the returned
     * user info and opens the add-user screen. It passes whether the current user is owner or
     * admin, so that screen can offer management actions.
     */
    private void handleGroupUserInfo(DataEntity data) {
        if ("ok".equalsIgnoreCase(data.state)) {
            boolean owner = mIsOwner || mIsAdmin;
            if (data.data instanceof GroupUserInfoBean) {
                GroupUserInfoBean infoBean = (GroupUserInfoBean) data.data;
                // Parses headpic directly, so the reply is expected to always carry an avatar URL.
                GroupMemberCN member = new GroupMemberCN(infoBean.getUid(), infoBean.getNickname(), Uri.parse(infoBean.getHeadpic()), infoBean.getRemarks(), infoBean.getSource());
                Friend friend = new Friend(infoBean.getUid(), infoBean.getNickname(), Uri.parse(infoBean.getHeadpic()), member);
                Activity activity = getHostActivity();
                if (activity != null)
                    ActivityNavigator.startAddUserDataActivity(activity, friend, Conversation.ConversationType.GROUP.getValue(), targetId, owner);
            }
        }
    }

    //展示 basicInfo 就是群信息
    private void handleGroupInfo(DataEntity data) {
        // An empty default uid never equals a real creator uid, so a missing login leaves mIsOwner
        // false here.
        String uid = prefs.getUserPrefs().getString("uid", "");
        if (data.data instanceof GroupResp) {
            mGroupResp = (GroupResp) data.data;
            mIsOwner = uid.equals(mGroupResp.getCreate_uid());
            Logger.debug2("fz", "mGroupResp.getCreate_uid() ： " + mGroupResp.getCreate_uid());

            sharedCache = prefs.getCache();
            // Stores the creator uid in the shared cache under a key made from "group_owner" plus
            // the group id.
            sharedCache.putString("group_owner" + targetId, mGroupResp.getCreate_uid());

            // "0" hides the new-application dot and "1" shows it. Any other non-empty value, or an
            // empty one, leaves the dot as it was.
            if (!TextUtils.isEmpty(mGroupResp.new_apply)) {
                if ("0".equals(mGroupResp.new_apply)) {
                    newApplyIcon.setVisibility(View.GONE);
                } else if ("1".equals(mGroupResp.new_apply)) {
                    newApplyIcon.setVisibility(View.VISIBLE);
                }
            }

            // An empty group_id is taken to mean the group was dismissed: the user sees a toast
            // and the screen closes. The clean schedule block below still runs.
            if (AppUtils.isEmpty(mGroupResp.group_id)) {
                ToastUtils.show(ApplicationHelper.sContext, getString(R.string.group_has_been_dismiss));
                finish();
            } else {
                if (TextUtils.isEmpty(mGroupResp.remarks))
                    myNickname = prefs.getUserPrefs().getString("nickname", "");
                else
                    myNickname = mGroupResp.getRemarks();

                // Must run before refreshGroupView, because the member loop can set mIsOwner to
                // true for role 2. That flag decides whether the dismiss or the quit button shows.
                buildMemberList();
                refreshGroupView();
            }

            // Passes the server's clean schedule and the owner flag to the view. If a schedule is
            // set, older local messages are removed now.
            if (cleanScheduleView != null) {
                cleanScheduleView.setCleanMessage(mGroupResp.clean_msg);
                cleanScheduleView.setMaster(mIsOwner);
                if (mGroupResp.clean_msg!=null)
                    clearHistoryBefore(mGroupResp.clean_msg.clean_identification);
            }
        }
    }

    /**
     * Pushes the group name and picture into the IM cache and then sets the screen to match the
     * reply. The top and do-not-disturb states are read from the IM client in the background,
     * while the other switches are set at once from mGroupResp.
     */
    private void refreshGroupView() {
        Group groupInfo = new Group(mGroupResp.getGroup_id(), mGroupResp.getGroup_name(),Uri.parse(mGroupResp.getGroup_pic()));
        RongIM.getInstance().refreshGroupInfoCache(groupInfo);
        groupNameText.setText(mGroupResp.getGroup_name());
        //是否置顶
        if (RongIM.getInstance() != null) {
            RongIM.getInstance().getConversation(Conversation.ConversationType.GROUP, mGroupResp.getGroup_id(), new RongIMClient.ResultCallback<Conversation>() {
                @Override
                public void onSuccess(Conversation conversation) {
                    if (conversation != null && !isDestroyed) {
                        if (conversation.isTop()) {
                            // Raise the flag before setChecked only when the state changes,
                            // because only then does setChecked fire onCheckedChanged.
                            skipTopEvent = !topSwitch.isChecked();
                            topSwitch.setChecked(true);
                        } else {
                            topSwitch.setChecked(false);
                        }
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode e) {

                }
            });

            //接收状态
            RongIM.getInstance().getConversationNotificationStatus(Conversation.ConversationType.GROUP, mGroupResp.getGroup_id(), new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                @Override
                public void onSuccess(Conversation.ConversationNotificationStatus status) {
                    // Only DO_NOT_DISTURB checks the switch; any other status leaves it unchecked.
                    if (status == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB) {
                        skipNotifyEvent = !notDisturbSwitch.isChecked();
                        notDisturbSwitch.setChecked(true);
                    } else {
                        notDisturbSwitch.setChecked(false);
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                }
            });
        }
        //解散群
        if (mIsOwner) {
            dismissButton.setVisibility(View.VISIBLE);
            quitButton.setVisibility(View.GONE);
        } else {
            dismissButton.setVisibility(View.GONE);
            quitButton.setVisibility(View.VISIBLE);
        }
        //截屏通知
        if ("1".equals(mGroupResp.getScreenshot_notify())) {
            skipScreenshotEvent = !screenshotSwitch.isChecked();
            screenshotSwitch.setChecked(true);
        } else {
            screenshotSwitch.setChecked(false);
        }
        //保存群
        if ("1".equals(mGroupResp.getContacts())) {
            skipContactsEvent = !contactsSwitch.isChecked();
            contactsSwitch.setChecked(true);
        } else {
            contactsSwitch.setChecked(false);
        }
        //公告
        if (!AppUtils.isEmpty(mGroupResp.getAnnouncement()))
            announcementText.setText(toEmojiText(mGroupResp.getAnnouncement()));
        //是否开启
        if (1 == mGroupResp.is_allow_receive_redpacket) {
            sharedCache.putBoolean(targetId+"long_time_red_package", true);
        } else {
            sharedCache.putBoolean(targetId+"long_time_red_package", false);
        }
    }

    /**
     * Wraps the text and lets AndroidEmoji.ensure replace emoji characters with image spans, so
     * the announcement shows emoji the way chat messages do.
     */
    public SpannableStringBuilder toEmojiText(String content) {
        SpannableStringBuilder spannable = new SpannableStringBuilder(content);
        AndroidEmoji.ensure(spannable);
        return spannable;
    }

    /**
     * Rebuilds members and headPics from mGroupResp.memberList and works out the user's role from
     * their own entry. mIndex rises before the null check, so null entries still count toward it.
     */
    private void buildMemberList() {
        if (mGroupResp != null) {
            members.clear();
            headPics.clear();
            mIsAdmin = false;
            // Starts a background thread that reads mGroupResp.memberList on its own and saves
            // each member locally.
            saveMembersToDb();
            mIndex = -1;
            List<FriendRequestListResp> resps = mGroupResp.memberList;
            if (resps != null) {
                for (FriendRequestListResp friendListResp : resps) {
                    mIndex++;
                    if (friendListResp != null) {
                        String pinyin="";
                        try{
                            // If the name cannot be turned into pinyin, the member keeps an empty
                            // pinyin string and is still added.
                            pinyin = PinyinHelper.getInstance().getPinyin(friendListResp.nickname);
                        }catch (Exception e) {
                            ThrowableExtension.printStackTrace(e);
                        }

                        GroupMember member = new GroupMember(targetId ,friendListResp.uid, friendListResp.nickname, Uri.parse(friendListResp.headpic), friendListResp.nickname, pinyin, pinyin, friendListResp.nickname, pinyin, mGroupResp.getGroup_pic(), friendListResp.remarks, friendListResp.source, friendListResp.role);
                        members.add(member);
                        // Role 1 means admin and role 2 means owner, and both show the manage row.
                        // Any other role hides it.
                        if (prefs.getUserPrefs().getString("uid", "0").equals(friendListResp.uid)) {
                            switch (friendListResp.role) {
                                case 1:
                                    managedLayout.setVisibility(View.VISIBLE);
                                    mIsAdmin = true;
                                    break;
                                case 2:
                                    managedLayout.setVisibility(View.VISIBLE);
                                    mIsOwner = true;
                                    break;
                                default:
                                    managedLayout.setVisibility(View.GONE);
                                    break;
                            }
                        } else {
                            // Only the first nine other members' avatars are kept, so headPics
                            // never holds more than nine URLs.
                            if (9 > headPics.size())
                                headPics.add(friendListResp.headpic);
                        }
                    }
                }
                // Runs only when memberList is non-null, so a reply with no member list leaves the
                // grid unchanged.
                showMemberPreview();
            }
        }
    }

    /**
     * Puts the member count in the title, for example "(20)", and fills the grid. Over 14 members,
     * the first 14 are copied to a new list, the action entries are appended to it, and the "more"
     * row is shown. Otherwise the action entries are appended to members itself.
     */
    private void showMemberPreview() {
        if (members != null && members.size() > 0) {
            int length = members.size();
            titleText.setText(getString(R.string.group_info) + "(" + length + ")");
            memberSizeText.setText(getString(R.string.group_detail_more_member));
            // Records the count before the placeholder entries are appended, so the stored count
            // covers real members only.
            FriendManager.getInstance().updateGroupMemberCount(targetId, "" + members.size());

            boolean add = false;
            if (mIsOwner || mIsAdmin) {
                add = true;
            }

            // With 20 members the grid gets 14 members plus the add entry, and the manage entry
            // too for an owner or admin: 15 or 16 cells.
            if(length > 14) {
                List<GroupMember> preview = new ArrayList<>();
                for (int i = 0; i < 14; i++) {
                    preview.add(members.get(i));
                }
                addActionItems(add, preview);

                memberSizeLayout.setVisibility(View.VISIBLE);
                adapter.setItems(preview);
            } else {
                addActionItems(add, members);

                memberSizeLayout.setVisibility(View.GONE);
                adapter.setItems(members);
            }
        }
    }

    /**
     * Appends the add placeholder with id "-123" and itemType "1". For owners and admins it also
     * appends the manage placeholder with id "-124" and itemType "2".
     */
    private void addActionItems(boolean mAdd, List<GroupMember> mMember) {
        GroupMember addMember = new GroupMember("-123", "", null);
        addMember.itemType = "1";//添加
        mMember.add(addMember);
        if (mAdd) {
            GroupMember deleteMember = new GroupMember("-124", "", null);
            deleteMember.itemType = "2";//管理
            mMember.add(deleteMember);

        }
    }


    @Override
    public void onRequestError(String url, int tag, Object object) {
        handleRequestError(url, tag, (DataEntity) object);
    }

    @Override
    public void onRequestSuccess(String url, int tag, Object object) {
        dispatchResult(url, tag, (DataEntity) object);
    }

    public PresenterContract.Presenter getPresenter() {
        return createPresenter();
    }

    public void handleRequestError(String url, int tag, DataEntity data) {
        AppUtils2.handleEntityError(data, this);
    }


    /**
     * Acts only on replies whose state is "ok", in any letter case. Other states, and URLs not
     * listed here, are dropped without feedback.
     */
    public void dispatchResult(String url, int tag, DataEntity data) {
        if ("ok".equalsIgnoreCase(data.state)) {
            if (ServerUrls.groupSelectBasicInfoUrl.equals(url)) { // 查看群信息
                handleGroupInfo(data);
            } else if (ServerUrls.groupGetUserInfoUrl.equals(url)) { // 群内是不是好友。
                handleGroupUserInfo(data);
            } else if (ServerUrls.groupSetBasicInfoUrl.equals(url)) { // 群设置 截屏通知  保存群
                handleSettingUpdate(data);
            } else if (ServerUrls.groupSelfQuitUrl.equals(url)) {
                quitOrDismissGroup(data);
            }
        }
    }


    @Override
    protected void onDestroy() {
        BroadcastHub.getInstance(ApplicationHelper.sContext).unregister("update_group_name");
        BroadcastHub.getInstance(ApplicationHelper.sContext).unregister("update_group_member");
        BroadcastHub.getInstance(ApplicationHelper.sContext).unregister("group_dismiss");
        BroadcastHub.getInstance(ApplicationHelper.sContext).unregister("x0000001");

        IMEventManager.getInstance().removeActivity(this);
        EventBus2.getInstance().unregister(this);
        super.onDestroy();

        if (cleanDialog != null) {cleanDialog.dismiss();cleanDialog = null;}
        if (actionDialog != null) {actionDialog.dismiss();actionDialog = null;}

        isDestroyed = true;

        if (tipDialog !=null){
            tipDialog.dismiss();
            tipDialog =null;
        }
    }

    @Override
    public void onClick(View v) {
        Activity activity;
        switch (v.getId()) {
            case R.id.btn_group_dismiss:
                activity = getHostActivity();
                if (activity != null) {
                    // Created the first time with the dismiss text and listener, then shown only
                    // if it is not already showing.
                    if (actionDialog == null)
                        actionDialog = AppDialogs.getInstance().createConfirmDialog(activity, R.string.group_dismiss_confirm, R.string.confirm, dismissDialogListener);
                    if (!actionDialog.isShowing())
                        actionDialog.show();
                }
                break;
            case R.id.btn_group_quit:
                activity = getHostActivity();
                if (activity != null) {
                    if (actionDialog == null)
                        actionDialog = AppDialogs.getInstance().createConfirmDialog(activity, R.string.group_quit_confirm, R.string.confirm, quitDialogListener);
                    if (!actionDialog.isShowing())
                        actionDialog.show();
                }
                break;
            case R.id.iv_top_back:
                finish();
                break;
            case R.id.ll_group_name:
                editGroupName();
                break;
            case R.id.ll_group_code:
                openQrCode();
                break;
            case R.id.ll_group_announcement:
                // Opens the notice screen with the last update time, whether the user may edit it
                // (owner or admin) and the text shown now.
                if (mGroupResp != null && getHostActivity() != null) {
                    ActivityNavigator.startGroupNoticeActivityForResult(getHostActivity(), targetId, mGroupResp.am_update_time, mIsOwner || mIsAdmin, announcementText.getText().toString());
                    AnalyticsReporter.reportDetailEvent(Conversation.ConversationType.GROUP, "group_notice", "群公告");
                }
                break;
            case R.id.ll_group_personal_info:
                if (mGroupResp != null && getHostActivity() != null) {
                    // Request code 111 makes onActivityResult reload the group when the user's own
                    // group info comes back changed.
                    startActivityForResult(new Intent(getHostActivity(), GroupPersonalInfosActivity.class).putExtra("groupId", mGroupResp.getGroup_id()), 111);
                    ActivityAnimUtils.startAnim(getHostActivity());
                    AnalyticsReporter.reportDetailEvent(Conversation.ConversationType.GROUP, "group_self_info", "我在本群的信息");
                }

                break;
            case R.id.ll_group_clean:
                activity = getHostActivity();
                if (activity != null) {
                    if (cleanDialog == null)
                        cleanDialog = DialogUtils2.createManagerDialog(activity, 2, clearDialogListener);
                    if (!cleanDialog.isShowing())
                        cleanDialog.show();
                }
                break;
            case R.id.no_brought_group_ll:
                handleLongTimeRedPacket();
                break;
            case R.id.ll_group_search_chat:
                if (getHostActivity() != null) {
                    ActivityNavigator.startGroupSearchChatActivity(getHostActivity(), targetId);
                    AnalyticsReporter.reportDetailEvent(Conversation.ConversationType.GROUP, "search_chat_record", "搜索聊天记录");
                }
                break;
            case R.id.ll_group_managed:
                if (mGroupResp != null && getHostActivity() != null) {
                    ActivityNavigator.startGroupManagerActivity(getHostActivity(), mGroupResp.getGroup_id());
                }

                break;
            case R.id.rl_group_member_size:
                if (mGroupResp != null && getHostActivity() != null) {
                    // Opens the full member list with the loaded group, the user's nickname in
                    // this group and both role flags.
                    ActivityNavigator.startTotalGroupMemberActivity(getHostActivity(), targetId, mGroupResp, myNickname, mIsOwner, mIsAdmin);
                }
                break;
        }
    }

    /**
     * Opens the long-unclaimed red packet screen when the cached flag for this group is on, or
     * when the user is owner or admin. Anyone else gets a tip that the function is closed.
     */
    private void handleLongTimeRedPacket() {
        if (getHostActivity() != null && mGroupResp != null) {
            boolean available = sharedCache.getBoolean(targetId+"long_time_red_package", false);
            if (available) {
                ActivityNavigator.startNoBroughtOutActivity(getHostActivity(), targetId);
                AnalyticsReporter.reportDetailEvent(Conversation.ConversationType.GROUP, "longtime_rdp", "长时间未领红包");
            } else {
                if (mIsAdmin || mIsOwner) {
                    ActivityNavigator.startNoBroughtOutActivity(getHostActivity(), targetId);
                    AnalyticsReporter.reportDetailEvent(Conversation.ConversationType.GROUP, "longtime_rdp", "长时间未领红包");
                } else {
                    showRedPacketClosedTip();
                }
            }
        }
    }

    /**
     * Builds a one-button tip with no title or cancel. It sets the OK text colour to the app theme
     * colour and keeps the dialog so onDestroy can dismiss it.
     */
    private void showRedPacketClosedTip() {
        tipDialog = new EditDialog(this);
        tipDialog.hideTitle();
        tipDialog.hideCancel();
        tipDialog.setDescText(getString(R.string.this_function_is_close_please_contact_admin));
        tipDialog.setOkText(getString(R.string.confirm1));
        tipDialog.setOkTextColor(getResources().getColor(R.color.app_theme_color));
        tipDialog.show();
    }

    /**
     * Owners and admins send "1" or "0" to the server, and the toast comes later from
     * handleSettingUpdate. Anyone else has the switch set back to its previous state and is told
     * only owners and admins may change it.
     */
    private void setScreenshotEnabled(boolean isChecked) {
        if (mIsOwner || mIsAdmin) {
            if (isChecked) {
                updateGroupSetting("1", "screenshot_notify");
            } else {
                updateGroupSetting("0", "screenshot_notify");
            }
        } else {
            if (isChecked) {
                screenshotSwitch.setChecked(false);
            } else {
                screenshotSwitch.setChecked(true);
            }
            ToastUtils.show(ApplicationHelper.sContext, getString(R.string.only_group_master_and_manage_can_open));
        }
    }

    /**
     * Checked means do not disturb. The IM status is set and targetId is added to the saved list
     * once. Unchecking clears the status and removes every copy of targetId from that list.
     */
    private void setNotifyEnabled(boolean isChecked) {
        if (mGroupResp != null) {
            if (isChecked) {
                ConversationDeleter.setNotificationStatus(ApplicationHelper.sContext, Conversation.ConversationType.GROUP, mGroupResp.getGroup_id(), true);
                ToastUtils.show(ApplicationHelper.sContext, getString(R.string.set_notifaction_success));

                List<String> mGNot = AppUtils2.getSavedList();
                // The contains check keeps the saved list free of duplicate ids when the switch is
                // turned on more than once.
                if (!mGNot.contains(targetId)) {
                    mGNot.add(targetId);
                }
                AppUtils2.saveSavedList(mGNot);
            } else {
                ConversationDeleter.setNotificationStatus(ApplicationHelper.sContext, Conversation.ConversationType.GROUP, mGroupResp.getGroup_id(), false);
                ToastUtils.show(ApplicationHelper.sContext, getString(R.string.set_notifaction_error));

                List<String> mGNot = AppUtils2.getSavedList();
                List<String> mRemove = new ArrayList<>();
                // Matches are collected first and removed afterwards, because removing from a list
                // while looping over it with for-each throws ConcurrentModificationException.
                for (String ids : mGNot) {
                    if (ids.equals(targetId))
                        mRemove.add(ids);
                }
                mGNot.removeAll(mRemove);
                AppUtils2.saveSavedList(mGNot);
            }
        }

    }

    /**
     * Pins or unpins the conversation through ConversationDeleter. Only pinning is reported to
     * analytics.
     */
    private void setTopEnabled(boolean isChecked) {
        if (mGroupResp != null) {
            if (isChecked) {
                ConversationDeleter.setTop(ApplicationHelper.sContext, Conversation.ConversationType.GROUP, mGroupResp.getGroup_id(), true);
                AnalyticsReporter.reportDetailEvent(Conversation.ConversationType.GROUP, "top_chat", "置顶聊天");
            } else {
                ConversationDeleter.setTop(ApplicationHelper.sContext, Conversation.ConversationType.GROUP, mGroupResp.getGroup_id(), false);
            }
        }
    }

    /**
     * Collects the real member ids, skipping the two placeholder entries, and opens the QR screen
     * with the group details. The ids travel as List.toString, so ["u1","u2"] becomes the string
     * "[u1, u2]".
     */
    private void openQrCode(){
        if (mGroupResp != null && members != null && members.size()>0) {
            List<String> friends = new ArrayList<>();
            for (GroupMember gm : members) {
                if ("-123".equals(gm.getUserId()) || "-124".equals(gm.getUserId()))
                    continue;
                friends.add(gm.getUserId());
            }
            if (mGroupResp != null) {
                QrEntity scan = new QrEntity();
                scan.conversationType = conversationType.toString();
                scan.targetId = targetId;
                scan.groupName = mGroupResp.getGroup_name();
                scan.groupPic = mGroupResp.getGroup_pic();
                scan.friends = friends.toString();
                // examine is copied from the reply so the QR screen gets the group's examine
                // setting.
                scan.examine = mGroupResp.getExamine();

                Activity activity = getHostActivity();
                if (activity != null) {
                    Intent intent = new Intent(activity, QRCodeActivity.class);
                    intent.putExtra("qr_entity", scan);
                    startActivity(intent);
                    ActivityAnimUtils.startAnim(getHostActivity());
                    AnalyticsReporter.reportDetailEvent(Conversation.ConversationType.GROUP, "group_qrcode", "群二维码");
                }

            }
        }
    }

    /**
     * Only owners and admins may rename. The editor gets the group id, the chat target id and the
     * current name. Everyone else gets the same toast as the screenshot switch.
     */
    private void editGroupName() {
        if (mGroupResp != null) {
            boolean auth = mIsOwner || mIsAdmin;
            if (auth) {
                Activity activity = getHostActivity();
                if (activity != null) {
                    ActivityNavigator.startGroupChatNameActivityForResult(activity, mGroupResp.getGroup_id(), targetId, groupNameText.getText().toString());
                    AnalyticsReporter.reportDetailEvent(Conversation.ConversationType.GROUP, "group_name", "群名称");
                }
            } else {
                ToastUtils.show(ApplicationHelper.sContext, getString(R.string.only_group_master_and_manage_can_open));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && resultCode == RESULT_OK) {
            switch (requestCode) {
                case 111:
                    loadGroupData();
                    break;
                // Codes 100 and 101 are the add-member and remove-member requests started from
                // memberGridListener.
                case 100://从添加和删除成员页面回的
                case 101:
                    loadGroupData();
                    BroadcastHub.getInstance(ApplicationHelper.sContext).send("update_group_num");
                    break;
                case 3000:
                    // The new name is read from the "nickname" extra and shown directly, without
                    // reloading the group.
                    BroadcastHub.getInstance(ApplicationHelper.sContext).send("update_group_num");
                    groupNameText.setText(data.getStringExtra("nickname"));
                    break;
                case 5000:
                    // Shows the returned announcement at once, then reloads so mGroupResp and the
                    // other fields match the server.
                    announcementText.setText(data.getStringExtra("nickname"));
                    loadGroupData();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sends group_id with extra = "2" to the basic-info URL. The reply reaches handleGroupInfo
     * through dispatchResult, which rebuilds the whole screen.
     */
    private void loadGroupData() {
        if (targetId != null) {
            Map<String, String> params = new HashMap<>();
            params.put("group_id", targetId);
            params.put("extra","2");
            ((GroupPresenter) presenter).loadGroupResp(ServerUrls.groupSelectBasicInfoUrl, params);
        }
    }

    /**
     * The grid adapter uses this callback in three ways: onPathsSelected opens add-member (the
     * list is ignored), onEmpty opens remove-member, and onPathSelected carries a tapped member's
     * uid.
     */
    private PathCallback memberGridListener =new PathCallback() {
        @Override
        public void onPathsSelected(ArrayList<String> list) {
            if(mGroupResp != null) {
                Activity activity = getHostActivity();
                if (activity != null) {
                    SelectParameter parameter = new SelectParameter();
                    parameter.groupId = mGroupResp.getGroup_id();
                    parameter.selectType = SelectParameter.SelectType.AddGroupMember;
                    // Request code 100 makes onActivityResult reload the group and broadcast
                    // update_group_num.
                    ActivityNavigator.startBaseSelectFriendsActivityForResult(activity, parameter, 100);

                    AnalyticsReporter.reportDetailEvent(Conversation.ConversationType.GROUP, "add_member", "添加成员");
                }
            }
        }

        @Override
        public void onEmpty() {
            if(mGroupResp != null) {
                Activity activity = getHostActivity();
                if (activity != null) {
                    SelectParameter parameter = new SelectParameter();
                    parameter.groupId = mGroupResp.getGroup_id();
                    parameter.selectType = SelectParameter.SelectType.RemoveGroupMember;
                    // Request code 101 follows the same path as 100 in onActivityResult.
                    ActivityNavigator.startBaseSelectFriendsActivityForResult(activity, parameter, 101);

                    AnalyticsReporter.reportDetailEvent(Conversation.ConversationType.GROUP, "remove_member", "移除成员");
                }
            }
        }

        @Override
        public void onPathSelected(String someone) {
            // Asks the server for the tapped member's info in this group. handleGroupUserInfo then
            // opens that member's profile.
            if(someone != null && targetId != null) {
                // 群内是不是好友。
                Map<String, String> params = new HashMap<>();
                params.put("other_uid", someone);
                params.put("group_id", targetId);
                ((GroupPresenter) presenter).loadGroupUserInfo(ServerUrls.groupGetUserInfoUrl, params);
            }
        }
    };



    /**
     * On confirm, clears this group's history up to the current time. Success posts
     * MessagesClearEvent so open chat views drop their messages. On error it clears the local
     * messages instead and posts the same event with the same toast. Analytics is reported at
     * once, without waiting for either callback.
     */
    private DialogUtils2.ButtonCallback clearDialogListener = new DialogUtils2.ButtonCallback() {
        @Override
        public void onAction(int action) {
            switch (action) {
                case R.id.tv_confirm:
                    MessageUtils.cleanHistoryBeforeTime(
                            Conversation.ConversationType.GROUP,
                            targetId,
                            System.currentTimeMillis(),
                            true,
                            new RongIMClient.OperationCallback() {
                                @Override
                                public void onSuccess() {
                                    ToastUtils.show2(GroupDetailActivity.this.getApplication(), GroupDetailActivity.this.getString(R.string.clear_success));
                                    RongContext.getInstance().getEventBus().post(new Event.MessagesClearEvent(Conversation.ConversationType.GROUP, targetId));
                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode e) {
                                    ToastUtils.show2(GroupDetailActivity.this.getApplication(), GroupDetailActivity.this.getString(R.string.clear_success));
                                    MessageUtils.clearMessages(Conversation.ConversationType.GROUP, targetId);
                                    RongContext.getInstance().getEventBus().post(new Event.MessagesClearEvent(Conversation.ConversationType.GROUP, targetId));
                                }
                            });
                    AnalyticsReporter.reportDetailEvent(Conversation.ConversationType.GROUP, "clear_chat_record", "清除聊天记录");
                    break;
            }
        }
    };

    /**
     * Sends the quit request with the tag "quit_group". group_status is "update" when mIndex is
     * below 9, meaning at most nine memberList entries, and "default" otherwise. For example, five
     * members give mIndex 4 and "update". userhead carries headPics as a JSON array.
     */
    private AppDialogs.DialogCallback2 quitDialogListener = new AppDialogs.DialogCallback2() {
        @Override
        public void onConfirm() {
            if (mGroupResp != null) {
                String sta;
                if (mIndex < 9)
                    sta = "update";
                else
                    sta = "default";

                String headPicsJson = gson.toJson(headPics);
                Map<String, String> params = new HashMap<>();
                params.put("group_id", mGroupResp.getGroup_id());
                params.put("group_status", sta);
                params.put("userhead", headPicsJson);
                ((GroupPresenter) presenter).loadWithTag(ServerUrls.groupSelfQuitUrl, params, "quit_group");
            }
        }

        @Override
        public void onResult(String code, String result) {

        }

        @Override
        public void onInput(String text) {

        }
    };

    /**
     * Uses the same URL as quit but sends only group_id and an empty tag, which quitOrDismissGroup
     * treats as a dismissal.
     */
    private AppDialogs.DialogCallback2 dismissDialogListener = new AppDialogs.DialogCallback2() {
        @Override
        public void onConfirm() {
            if (targetId != null) {
                Map<String, String> params = new HashMap<>();
                params.put("group_id", targetId);
                ((GroupPresenter) presenter).loadWithTag(ServerUrls.groupSelfQuitUrl, params, "");
            }
        }

        @Override
        public void onResult(String code, String result) {

        }

        @Override
        public void onInput(String text) {

        }
    };

    /**
     * Saves every non-null member from mGroupResp.memberList through FriendManager on a new
     * thread, computing each name's pinyin three times. The thread reads mGroupResp when it runs,
     * not when it was started.
     */
    private void saveMembersToDb() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<FriendRequestListResp> resps = mGroupResp.memberList;
                if (resps != null) {
                    for (FriendRequestListResp friendListResp : resps) {
                        if (friendListResp == null)
                            continue;
                        GroupMember member = new GroupMember(targetId, friendListResp.uid,
                                friendListResp.getNickname(), Uri.parse(friendListResp.getHeadpic()),
                                friendListResp.getNickname(), PinyinHelper.getInstance().getPinyin(friendListResp.getNickname()),
                                PinyinHelper.getInstance().getPinyin(friendListResp.getNickname()),
                                friendListResp.getNickname(), PinyinHelper.getInstance().getPinyin(friendListResp.getNickname()),
                                mGroupResp.getGroup_pic(),
                                friendListResp.getRemarks(), friendListResp.getSource(), friendListResp.getRole());
                        FriendManager.getInstance().saveGroupMember(member);
                    }
                }
            }
        }).start();
    }

    /**
     * Each switch first checks its skip flag. A raised flag means the change came from server
     * data, so it is cleared and nothing is sent. Otherwise the matching setter runs, and the
     * contacts switch sends "1" or "0" directly.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        switch (buttonView.getId()) {
            case R.id.sw_btn_group_top://是否置顶
                if (skipTopEvent) {
                    skipTopEvent = false;
                } else {
                    setTopEnabled(isChecked);
                }
                break;
            case R.id.sw_btn_group_notfaction://接收并提示
                if (skipNotifyEvent) {
                    skipNotifyEvent = false;
                } else {
                    setNotifyEnabled(isChecked);
                }
                break;
            case R.id.sw_btn_screenshot:
                if (skipScreenshotEvent) {
                    skipScreenshotEvent = false;
                } else {
                    setScreenshotEnabled(isChecked);
                }
                break;
            case R.id.sw_btn_maillist:
                if (skipContactsEvent) {
                    skipContactsEvent = false;
                } else if (isChecked) {
                    updateGroupSetting("1", "contacts");
                } else {
                    updateGroupSetting("0", "contacts");
                }
                break;
        }
    }

    /**
     * Sends group_id plus one setting named by tag, and passes the same tag along so
     * handleSettingUpdate can branch on it. For example, ("1", "contacts") sends {group_id: id,
     * contacts: "1"}.
     */
    private void updateGroupSetting(String status, String tag) {
        if (targetId != null) {
            Map<String, String> params = new HashMap<>();
            params.put("group_id", targetId);
            params.put(tag, status);
            ((GroupPresenter) presenter).loadWithGroupTag(ServerUrls.groupSetBasicInfoUrl, params, tag);
        }
    }

    /**
     * Treats time as seconds, and zero means no schedule. For example, 86400 removes messages
     * older than now minus 86,400,000 ms, which is one day. Both callbacks ignore the outcome.
     */
    private void clearHistoryBefore(long time){
        if (time !=0) {
            long times =  System.currentTimeMillis() - time * 1000;
            MessageUtils.cleanHistoryBeforeTime(conversationType, targetId, times, true, new RongIMClient.OperationCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError(RongIMClient.ErrorCode e) {
                }
            });
        }
    }

    @Override
    public void onMessage(String action, Object param) {
        if ("mt_chat_start_new_chat".equals(action)){
            finish();
        }
    }
}
