/*
 * Shows another user's profile page in a RongIM-based chat app and runs the friend, blacklist,
 * delete, remark, card and call actions from it. initData reads the target user from intent extras
 * and asks UserPresenter for private or group-member info. Each reply comes back through
 * onRequestSuccess or onRequestError into handleResult or handleFailure, which branch on the
 * request path. Successful info replies fill the shared loginResp and friend fields, which
 * applyUserInfo and the click handlers read later, so adding a friend or opening the message
 * dialog needs that reply to have arrived. onDestroy dismisses dialogs, destroys the banner and
 * nulls the view fields, which is why UI-thread work posted earlier checks a view for null before
 * using it.
 */
package com.garritix.brother.brotheraides.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.activity.BaseFragmentActivity;
import com.garritix.brother.brotheraides.anim.ActivityAnimUtils;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.bean.FriendRemarkBean;
import com.garritix.brother.brotheraides.bean.LoginResp;
import com.garritix.brother.brotheraides.callback.CancelCallback;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.glide.ImageLoader2;
import com.garritix.brother.brotheraides.helper2.ComponentRegistry;
import com.garritix.brother.brotheraides.im.server.broadcast.BroadcastHub;
import com.garritix.brother.brotheraides.im.server.conversation.ConversationDeleter;
import com.garritix.brother.brotheraides.library.event.EventBus2;
import com.garritix.brother.brotheraides.constants.FbReaderExtras;
import com.garritix.brother.brotheraides.presenter.PresenterContract;
import com.garritix.brother.brotheraides.presenter.UserPresenter;
import com.garritix.brother.brotheraides.storage.ServiceLocator;
import com.garritix.brother.brotheraides.storage.local.prefs.PreferenceStore;
import com.garritix.brother.brotheraides.third.FriendManager;
import com.garritix.brother.brotheraides.third.ad.AdManager;
import com.garritix.brother.brotheraides.third.helper.MessageUtils;
import com.garritix.brother.brotheraides.third.db.bean.BlackList;
import com.garritix.brother.brotheraides.third.db.bean.Friend;
import com.garritix.brother.brotheraides.third.message.CaseMessage;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.AvatarLoader;
import com.garritix.brother.brotheraides.util.DensityUtils;
import com.garritix.brother.brotheraides.util.DialogUtils2;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.garritix.brother.brotheraides.view.CommItemView;
import com.garritix.brother.brotheraides.view.CommTitle;
import com.garritix.brother.brotheraides.view.EditDialog;
import io.rong.imkit.utils.SpannableStringUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.qq.e.ads.banner2.UnifiedBannerView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Profile page of another user, with friend, blacklist and remark actions.
 */
@SuppressLint("SetTextI18n")
public class AddUserDataActivity extends BaseFragmentActivity implements View.OnClickListener, FbReaderExtras {

    /**
     * Sent as group_id with the group-member info request and passed on to PersonalInfoActivity;
     * stays null when the "GroupId" extra is absent.
     */
    private String groupId;
    /**
     * Target user from the "friend" extra; server replies and showNicknames overwrite its
     * portrait, name and remarks, and it is nulled again in clearViewReferences.
     */
    private Friend friend;
    /**
     * Conversation type value this page was opened from, 0 when the extra is missing; compared
     * with PRIVATE to choose the info request, the nickname source and where to go after a
     * blacklist or delete succeeds.
     */
    private int fromType;
    /**
     * Set by handleFailure when a friend request fails with code 101006; a later successful friend
     * request then shows the add_friend_re_txt toast and finishes instead of updating the layout.
     */
    private boolean alreadyFriend = false;
    /**
     * When true, the add-contacts button is shown to a non-friend even if the target is protected.
     */
    private boolean isMaster;
    /**
     * When true, applyUserInfo treats the target as unprotected.
     */
    private boolean isCard;
    /**
     * When true, the chuiniu number line is shown for any non-self profile, whatever the friend
     * and protect flags are.
     */
    private boolean isSearch;
    /**
     * Hides the personal info row on non-private pages.
     */
    private boolean isExitMember = false;

    /**
     * Last successful user-info reply; null until it arrives. Read by applyUserInfo, the remark
     * editor, the friend request and onActivityResult, and onActivityResult writes the edited card
     * back into it.
     */
    private LoginResp loginResp;

    /**
     * Kept in fields only so onDestroy can dismiss them if they are still open.
     */
    private EditDialog blacklistDialog;
    private EditDialog deleteDialog;

    /**
     * The container is shown only when AdManager returns a banner; the banner is destroyed in
     * onDestroy.
     */
    private ViewGroup adContainer;
    private UnifiedBannerView bannerAd;

    /**
     * Friend-request message dialog, built once by showSendRequestDialog and reused on later
     * failures.
     */
    private Dialog remarkDialog;
    /**
     * Read for the stored "uid", which detects the user's own profile, and for the "nickname" used
     * to prefill the friend-request message.
     */
    private PreferenceStore prefs = (PreferenceStore) ServiceLocator
            .get("com.focustech.electronicbrand.SHARED_PREFERENCE");

    /**
     * Opens the remark editor and also carries the phone number; applyUserInfo and
     * showDescriptionAndPhones both set its visibility, so whichever runs last decides it.
     */
    private RelativeLayout remarkRow;
    private LinearLayout remarksLayout;
    private LinearLayout sourceRow;
    private RelativeLayout personalInfoRow;
    private TextView remarksNameTv;
    private TextView remarksTv;
    private ImageView remarksImg;

    /**
     * The label shows either the telephone_number text or the set_friend_remark_and_desc prompt;
     * tapping the number opens the call confirmation.
     */
    private TextView phoneLabelTv;
    private TextView phoneNumberTv;
    private TextView originalNickNameTv;
    private TextView groupNickNameTv;
    /**
     * Holds the formatted chuiniu number; applyUserInfo decides whether it is shown.
     */
    private TextView chuiniuNumTv;
    /**
     * Shown in place of the add-contacts button when a protected user cannot be added.
     */
    private TextView tipsTv;

    // views

    private CommTitle titleBar;
    private TextView sendMessageTv;
    private TextView nameTv;
    private TextView sourceTv;
    private TextView existTv;
    private ImageView headerImg;
    private ImageView sexImg;
    private CommItemView blacklistItem;
    private CommItemView cardCaseItem;
    private CommItemView deleteFriendItem;

    /**
     * Returns a fresh UserPresenter on every call, and getPresenter delegates to it, so each call
     * yields a new instance; the handlers below cast the inherited presenter field to
     * UserPresenter.
     */
    protected UserPresenter createPresenter() {
        return new UserPresenter();
    }

    protected PresenterContract.Presenter getPresenter() {
        return createPresenter();
    }

    /**
     * Both callbacks cast the result to DataEntity, so the presenter must deliver that type or
     * null.
     */
    @Override
    public void onRequestError(String requestPath, int code, Object result) {
        handleFailure(requestPath, code, (DataEntity) result);
    }

    @Override
    public void onRequestSuccess(String requestPath, int code, Object result) {
        handleResult(requestPath, code, (DataEntity) result);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_adduserdata);
    }

    @Override
    protected void initViews() {
        // Every id looked up here must exist in activity_adduserdata; the fields stay null only
        // after clearViewReferences.
        titleBar = (CommTitle) findViewById(R.id.userInfo_commtitle);
        titleBar.setTitle("详细资料");

        sendMessageTv = (TextView) findViewById(R.id.tv_send_message);
        headerImg = (ImageView) findViewById(R.id.mine_header);
        nameTv = (TextView) findViewById(R.id.mine_name);
        deleteFriendItem = (CommItemView) findViewById(R.id.rl_delete_friend);
        blacklistItem = (CommItemView) findViewById(R.id.rl_blacklist);
        remarkRow = (RelativeLayout) findViewById(R.id.rl_remark_friend);
        cardCaseItem = (CommItemView) findViewById(R.id.rl_cardcase);
        existTv = (TextView) findViewById(R.id.tv_exist);
        sexImg = (ImageView) findViewById(R.id.mine_sex);
        sourceTv = (TextView) findViewById(R.id.tvfangshi);
        sourceRow = (LinearLayout) findViewById(R.id.linearFShi);
        personalInfoRow = (RelativeLayout) findViewById(R.id.rl_personal_info);

        groupNickNameTv = (TextView) findViewById(R.id.rl_groupNickName);
        originalNickNameTv = (TextView) findViewById(R.id.rl_originalNickName);
        chuiniuNumTv = (TextView) findViewById(R.id.user_detail_chuiniunum);
        tipsTv = (TextView) findViewById(R.id.user_detail_tips);

        phoneLabelTv = (TextView) findViewById(R.id.set_remark_phone_tv);
        phoneNumberTv = (TextView) findViewById(R.id.set_remark_phone_bumber_tv);
        remarksLayout = (LinearLayout) findViewById(R.id.lin_userdetail_remarks);
        remarksNameTv = (TextView) findViewById(R.id.tv_userdetail_remarks_name);
        remarksImg = (ImageView) findViewById(R.id.tv_userdetail_remarks_img);
        remarksTv = (TextView) findViewById(R.id.tv_userdetail_remarks);
    }

    @Override
    protected void initListeners() {
        // Every clickable view routes to onClick, which dispatches on the view id.
        headerImg.setOnClickListener(this);
        sendMessageTv.setOnClickListener(this);
        blacklistItem.setOnClickListener(this);
        deleteFriendItem.setOnClickListener(this);
        remarkRow.setOnClickListener(this);
        cardCaseItem.setOnClickListener(this);
        personalInfoRow.setOnClickListener(this);
        titleBar.getLeftIv().setOnClickListener(this);
        phoneNumberTv.setOnClickListener(this);
        remarksLayout.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Nothing is requested and no ad is loaded when the intent has no friend extra; the page
        // then keeps its layout defaults.
        readIntentExtras();

        if (friend != null) {
            // User id "1" gets no remark row here, and openRemarkEditor also refuses that id.
            if ("1".equals(friend.getUserId())) {
                remarkRow.setVisibility(View.GONE);
            } else {
                remarkRow.setVisibility(View.VISIBLE);
            }

            // A private page sends only other_uid to getUserInfoUrl; any other type also sends
            // group_id to the group endpoint. The reply is handled in the matching handleResult
            // branch.
            if (Conversation.ConversationType.PRIVATE.getValue() == fromType) {
                LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
                params.put("other_uid", friend.getUserId());
                ((UserPresenter) presenter).requestUserInfo(ServerUrls.getUserInfoUrl, params);
            } else {
                LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
                params.put("other_uid", friend.getUserId());
                params.put("group_id", groupId);
                ((UserPresenter) presenter).requestGroupUserInfo(ServerUrls.groupGetUserInfoUrl, params);
            }
            adContainer = (ViewGroup) findViewById(R.id.adduserdataAdLayout);
            // The banner is loaded and its container made visible only when createBannerView
            // returns a non-null view.
            bannerAd = AdManager.getInstance().createBannerView(this, adContainer, "YOUR_BANNER_POS_ID");
            if (bannerAd != null) {
                adContainer.setVisibility(View.VISIBLE);
                bannerAd.loadAD();
            }
        }
    }

    private void readIntentExtras() {
        // Missing extras fall back to their defaults: null friend and groupId, fromType 0 and
        // every flag false.
        Intent intent = getIntent();
        if (intent != null) {
            friend = intent.getParcelableExtra("friend");
            groupId = intent.getStringExtra("GroupId");
            fromType = intent.getIntExtra("isFromType", 0);
            isSearch = intent.getBooleanExtra("isSearch", false);
            isMaster = intent.getBooleanExtra("is_master", false);
            isCard = intent.getBooleanExtra("is_card", false);
            isExitMember = intent.getBooleanExtra("is_exit_member", false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comm_left_iv: {
                finish();
                break;
            }
            // The remarks block and the remark row open the same editor.
            case R.id.lin_userdetail_remarks: {
                openRemarkEditor();
                break;
            }
            case R.id.mine_header: {
                // The avatar preview opens only when the friend has a portrait URI.
                if (null != friend) {
                    Activity activity = getHostActivity();
                    if (activity != null) {
                        Uri portraitUri = friend.getPortraitUri();
                        if (null != portraitUri) {
                            AvatarLoader.showPreview(activity, headerImg, portraitUri.toString());
                        }
                    }
                }
                break;
            }
            case R.id.rl_blacklist: {
                toggleBlacklist();
                break;
            }
            case R.id.rl_cardcase: {
                // Builds a card message holding the friend's id, name and portrait, using an empty
                // string when there is no portrait, wraps it in a PRIVATE Message with an empty
                // target id and object name "CM:CardCase", and opens the contact chooser to pick
                // who receives it.
                if (null != friend) {
                    String portraitUri = "";
                    if (friend.getPortraitUri() != null) {
                        portraitUri = friend.getPortraitUri().toString();
                    }
                    CaseMessage cardMessage = CaseMessage.obtain(friend.getUserId(), friend.getName(), portraitUri);
                    Message myMessage = Message.obtain(
                            "", Conversation.ConversationType.PRIVATE, cardMessage);
                    myMessage.setObjectName("CM:CardCase");
                    Activity activity = getHostActivity();
                    if (activity != null)
                        ActivityNavigator.startChoiceContactActivity(activity, myMessage);
                }
                break;
            }
            case R.id.rl_delete_friend: {
                showDeleteFriendDialog();
                break;
            }
            case R.id.rl_personal_info: {
                Activity activity = getHostActivity();
                if (activity != null) {
                    // Passes the friend and the group id to PersonalInfoActivity, then plays the
                    // start animation.
                    startActivity(new Intent(activity, PersonalInfoActivity.class).
                            putExtra("friend", friend).putExtra("group_id", groupId));
                    ActivityAnimUtils.startAnim(activity);
                }
                break;
            }
            case R.id.rl_remark_friend: {
                openRemarkEditor();
                break;
            }
            case R.id.set_remark_phone_bumber_tv: {
                // Dials only after confirmation, using whatever text the number view holds.
                showCallConfirm(phoneNumberTv.getText().toString());
                break;
            }
            case R.id.tv_send_message: {
                // The button text decides the action. applyUserInfo sets send_message_txt for
                // friends, which opens a private chat, posts mt_chat_start_new_chat and finishes.
                // Any other text means add contact, which sends a friend request to loginResp's
                // uid, so the info reply must already have set loginResp.
                if (getResources().getString(R.string.send_message_txt).equals(sendMessageTv.getText())) {
                    if (null != friend) {
                        Activity activity = getHostActivity();
                        if (activity != null) {
                            RongIM.getInstance().startConversation(activity,
                                    Conversation.ConversationType.PRIVATE, friend.getUserId(),
                                    friend.getName());
                            EventBus2.getInstance().post("mt_chat_start_new_chat", null);
                            finish();
                        }
                    }
                } else {
                    LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
                    params.put("to_uid", loginResp.getUid());
                    ((UserPresenter) presenter).requestAddFriend(ServerUrls.friendRequestUrl, params);
                }
                break;
            }
        }
    }

    private void showDeleteFriendDialog() {
        if (getHostActivity() != null) {
            String name = nameTv.getText().toString();
            // Colors characters 4 up to 4 plus the name length red; for the name "Amy" that is
            // indices 4 to 7. This highlights the name only when delete_dialog_content_start
            // places it at index 4.
            SpannableString description = SpannableStringUtils.addTextColor(
                    getString(R.string.delete_dialog_content_start, name),
                    4, 4 + name.length(), getResources().getColor(R.color.red));
            deleteDialog = new EditDialog(this);
            deleteDialog.setTitleText(getResources().getString(R.string.delete_dialog_contacts));
            deleteDialog.setDescSpannable(description);
            deleteDialog
                    .setOkText(getResources().getString(R.string.delete1));
            deleteDialog.setOkTextColor(getResources().getColor(R.color.red));
            deleteDialog.show();
            // On confirm, sends the delete request with the friend's id; the relieveFriendUrl
            // branch of handleResult does the local cleanup when it succeeds.
            deleteDialog.setListener(new CancelCallback() {

                @Override
                public void onConfirm() {
                    LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
                    params.put("to_uid", friend.getUserId());
                    ((UserPresenter) presenter).requestDeleteFriend(ServerUrls.relieveFriendUrl, params);
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    private void openRemarkEditor() {
        // Builds the editor input from what the screen shows now: type, friend, the displayed
        // name, the description text and the shown phone number. The card is added only when the
        // info reply has a non-empty one.
        if (friend != null) {
            if (!"1".equals(friend.getUserId())) {
                Activity activity = getHostActivity();
                if (activity != null) {
                    FriendRemarkBean friendRemarkBean = new FriendRemarkBean();
                    friendRemarkBean.type = fromType;
                    friendRemarkBean.friend = friend;
                    friendRemarkBean.nickName = nameTv.getText().toString();
                    friendRemarkBean.descriptions = remarksTv.getText().toString();
                    if (loginResp != null && !TextUtils.isEmpty(loginResp.card)) {
                        friendRemarkBean.card = loginResp.card;
                    }
                    String phone = phoneNumberTv.getText().toString();
                    // The phone list always gets one entry, possibly "", even when no number is
                    // shown.
                    friendRemarkBean.phones.add(phone);
                    ActivityNavigator.startSetRemarkNameActivity(activity, friendRemarkBean);
                }
            }
        }
    }

    /**
     * Results are dropped when null, when the activity is finishing, or when getHostActivity()
     * returns null. Paths are compared with equals, so an unmatched path does nothing.
     */
    public void handleResult(String requestPath, int code, DataEntity result) {
        if (result != null && !isFinishing()) {
            Activity activity = getHostActivity();
            if (activity == null) {
                return;
            }
            // Each branch acts only when code is 0 and otherwise toasts the server message; the
            // group-info branch is the one exception and ignores other codes.
            if (requestPath.equals(ServerUrls.friendRequestUrl)) {
                if (code == 0) {
                    // After an earlier 101006 failure this success only confirms and closes;
                    // otherwise the reply is marked as a friend and the layout is rebuilt, which
                    // switches the button to send message.
                    if (alreadyFriend) {
                        ToastUtils.show2(ApplicationHelper.sContext,
                                ApplicationHelper.getStringById(R.string.add_friend_re_txt));
                        finish();
                    } else {
                        ToastUtils.show2(ApplicationHelper.sContext,
                                ApplicationHelper.getStringById(R.string.add_successful));
                        EventBus2.getInstance().post("mt_contact_update_friend", true);
                        loginResp.setWhether_friend("1");
                        applyUserInfo(loginResp);
                    }
                } else {
                    ToastUtils.show2(ApplicationHelper.sContext, result.msg);
                }
            } else if (requestPath.equals(ServerUrls.setBlacklistUrl)) {
                if (code == 0) {
                    // Blacklisting first records the id locally, then clears the unread count and
                    // history, falling back to clearMessages if cleanHistory fails, removes the
                    // conversation, posts the friend and blacklist update events and relabels the
                    // item so a later toggleBlacklist removes instead.
                    FriendManager.getInstance().addBlackList(new BlackList(friend.getUserId(), null, null));
                    RongIM.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE, friend.getUserId(), null);
                    MessageUtils.cleanHistory(Conversation.ConversationType.PRIVATE, friend.getUserId(), new RongIMClient.OperationCallback() {
                        @Override
                        public void onSuccess() {
                            Log.w("xxxx", "清除消息成功");
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            RongIM.getInstance().clearMessages(Conversation.ConversationType.PRIVATE, friend.getUserId(), null);
                        }
                    });
                    RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, friend.getUserId(), null);
                    EventBus2.getInstance().post("mt_contact_update_friend", true);
                    ToastUtils.show2(ApplicationHelper.sContext, "加入黑名单成功");
                    blacklistItem.setItemText("移除黑名单");
                    EventBus2.getInstance().post("mt_contact_update_blacklist", true);
                    // A page opened from a private chat resets to the main activity, since that
                    // chat has just been removed; other pages simply finish.
                    if (Conversation.ConversationType.PRIVATE.getValue() == fromType) {
                        ActivityNavigator.startMainActivityReset(activity);
                    } else {
                        finish();
                    }
                } else {
                    ToastUtils.show2(ApplicationHelper.sContext, result.msg);
                }
            } else if (requestPath.equals(ServerUrls.removeBlacklistUrl)) {
                if (code == 0) {
                    // The label change here is what makes the next tap on the item show the
                    // add-to-blacklist confirmation.
                    blacklistItem.setItemText("加入黑名单");
                    EventBus2.getInstance().post("mt_contact_update_blacklist", true);
                    FriendManager.getInstance().removeBlackList(friend.getUserId());
                    ToastUtils.show2(ApplicationHelper.sContext, "移除成功");
                } else {
                    ToastUtils.show2(ApplicationHelper.sContext, result.msg);
                }
            } else if (requestPath.equals(ServerUrls.relieveFriendUrl)) {
                if (code == 0) {
                    ToastUtils.show2(ApplicationHelper.sContext, "删除成功");
                    // Deleting a friend clears unread and history the same way as blacklisting,
                    // then deletes the conversation through both RongIM and ConversationDeleter,
                    // posts mt_contact_delete_friend, refreshes RongIM's cached user info and
                    // drops the friend locally before navigating.
                    RongIM.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE, friend.getUserId(), null);
                    MessageUtils.cleanHistory(Conversation.ConversationType.PRIVATE, friend.getUserId(), new RongIMClient.OperationCallback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            RongIM.getInstance().clearMessages(Conversation.ConversationType.PRIVATE, friend.getUserId(), null);
                        }
                    });
                    RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, friend.getUserId(), null);
                    ConversationDeleter.deleteConversation(activity, Conversation.ConversationType.PRIVATE, friend.getUserId(), false);
                    EventBus2.getInstance().post("mt_contact_delete_friend", true);
                    RongIM.getInstance().refreshUserInfoCache(new UserInfo(friend.getUserId(), friend.getName(), friend.getPortraitUri()));
                    FriendManager.getInstance().deleteFriend(friend.getUserId());
                    if (Conversation.ConversationType.PRIVATE.getValue() == fromType) {
                        ActivityNavigator.startMainActivityReset(activity);
                    } else {
                        finish();
                    }
                } else {
                    ToastUtils.show2(ApplicationHelper.sContext, result.msg);
                }
            } else if (requestPath.equals(ServerUrls.getUserInfoUrl)) {
                if (code == 0) {
                    // The friend's portrait is updated only when the reply has a non-empty
                    // headpic, but the name is always overwritten. Both updates come before
                    // applyAvatarAndSex, which pushes these friend fields into RongIM's user
                    // cache.
                    loginResp = (LoginResp) result.data;
                    if (!TextUtils.isEmpty(loginResp.getHeadpic()))
                        friend.setPortraitUri(Uri.parse(loginResp.getHeadpic()));
                    friend.setName(loginResp.getNickname());
                    ImageLoader2.loadStringRounded(this, headerImg, loginResp.getHeadpic(), ImageLoader2.blurRadius);
                    applyAvatarAndSex(loginResp);
                    applyUserInfo(loginResp);
                } else if (101102 == code) {
                    existTv.setVisibility(View.VISIBLE);
                } else {
                    ToastUtils.show2(ApplicationHelper.sContext, result.msg);
                }
            } else if (requestPath.equals(ServerUrls.groupGetUserInfoUrl)) {
                // Same steps as the private-info branch, but any non-zero code is ignored with no
                // message.
                if (code == 0) {
                    loginResp = (LoginResp) result.data;
                    if (!TextUtils.isEmpty(loginResp.getHeadpic())) {
                        friend.setPortraitUri(Uri.parse(loginResp.getHeadpic()));
                    }
                    friend.setName(loginResp.getNickname());
                    ImageLoader2.loadStringRounded(this, headerImg, loginResp.getHeadpic(), ImageLoader2.blurRadius);
                    applyAvatarAndSex(loginResp);
                    applyUserInfo(loginResp);
                }
            }
        }
    }

    private void refreshAsync(final LoginResp resp) {
        // Posts applyUserInfo to the UI thread for a reply that may arrive on another thread.
        ApplicationHelper.runInUIThread(new Runnable() {
            @Override
            public void run() {
                applyUserInfo(resp);

            }
        });
    }

    private void applyUserInfo(LoginResp resp) {
        // Builds the page layout from a reply in a fixed order: blacklist label, protect flag,
        // self, non-friend or friend layout, chuiniu visibility, group nickname, then the phone
        // and description rows, with the self check at the end overriding the remark views.
        if (resp == null) return;

        // Only "1" gives the remove label; any other value, including null, gives the add label,
        // and toggleBlacklist reads this text back.
        if ("1".equals(resp.getWhether_black())) {
            blacklistItem.setItemText("移除黑名单");
        } else {
            blacklistItem.setItemText("加入黑名单");
        }

        boolean protect = resp.isProtect();

        if (isCard) {
            protect = false;
        }

        // viewing one's own profile
        if (prefs.getPreferences().getString("uid", "").equals(resp.getUid())) {
            blacklistItem.setVisibility(View.GONE);
            deleteFriendItem.setVisibility(View.GONE);
            remarkRow.setVisibility(View.GONE);
            sendMessageTv.setVisibility(View.GONE);
            cardCaseItem.setVisibility(View.VISIBLE);
            chuiniuNumTv.setVisibility(View.VISIBLE);
            tipsTv.setVisibility(View.GONE);
        } else {
            // Only the exact value "0" counts as not a friend; "1", null or anything else takes
            // the friend layout.
            boolean notFriend = "0".equals(resp.getWhether_friend());

            if ("0".equals(resp.getWhether_friend())) {
                blacklistItem.setVisibility(View.GONE);
                deleteFriendItem.setVisibility(View.GONE);
                remarkRow.setVisibility(View.VISIBLE);
                cardCaseItem.setVisibility(View.GONE);

                String master = resp.getTarget_master();
                // The target counts as a master when target_master is "1" or "2".
                boolean targetMaster = "1".equals(master) || "2".equals(master);
                boolean ownMaster = resp.isOwnMaster();

                // a protected user can only be added by masters
                if (isMaster || targetMaster || ownMaster || !protect) {
                    sendMessageTv.setVisibility(View.VISIBLE);
                    sendMessageTv.setText(getResources().getString(
                            R.string.add_contacts));
                    tipsTv.setVisibility(View.GONE);
                } else {
                    sendMessageTv.setVisibility(View.GONE);
                    tipsTv.setVisibility(View.VISIBLE);
                }

                LinearLayout.LayoutParams params =
                        (LinearLayout.LayoutParams) sourceRow.getLayoutParams();
                // Non-friends get a top margin derived by DensityUtils.dpToPx from dd_dimen_70px;
                // the friend branch resets it to 0.
                params.setMargins(0, DensityUtils.dpToPx(this,
                        getResources().getDimension(R.dimen.dd_dimen_70px)), 0, 0);
                sourceRow.setLayoutParams(params);
            } else {
                blacklistItem.setVisibility(View.VISIBLE);
                deleteFriendItem.setVisibility(View.VISIBLE);
                remarkRow.setVisibility(View.VISIBLE);
                sendMessageTv.setVisibility(View.VISIBLE);
                cardCaseItem.setVisibility(View.VISIBLE);
                sendMessageTv.setText(getResources().getString(
                        R.string.send_message_txt));

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) sourceRow
                        .getLayoutParams();
                params.setMargins(0, 0, 0, 0);
                sourceRow.setLayoutParams(params);
            }

            // Example: for a friend with a number who is not protected the line shows; a protected
            // friend hides it unless isSearch is set; an empty number hides it likewise unless
            // isSearch is set.
            boolean isEmpty = TextUtils.isEmpty(resp.getChuiniuNum());

            if (isSearch || (!isEmpty && !notFriend && !protect)) {
                chuiniuNumTv.setVisibility(View.VISIBLE);
            } else {
                chuiniuNumTv.setVisibility(View.GONE);
            }
        }

        if (Conversation.ConversationType.PRIVATE.getValue() != fromType) {
            // Group pages take the group nickname from remarks and the remark name from
            // friend_remarks, so showNicknames can replace the title with the friend remark.
            if (TextUtils.isEmpty(resp.getRemarks())) {
                groupNickNameTv.setVisibility(View.GONE);
            } else {
                groupNickNameTv.setVisibility(View.VISIBLE);
                groupNickNameTv.setText("群昵称：" + resp.getRemarks());
            }
            showNicknames(resp.getNickname(), resp.getFriend_remarks());
        }

        // When the group nickname, the chuiniu number and the original nickname would all show,
        // the chuiniu line is dropped, so at most two of those lines appear.
        if ((groupNickNameTv.getVisibility() == View.VISIBLE)
                && (chuiniuNumTv.getVisibility() == View.VISIBLE)
                && (originalNickNameTv.getVisibility() == View.VISIBLE)) {
            chuiniuNumTv.setVisibility(View.GONE);
        }

        updateInfoRowVisibility();

        // Runs after the friend and non-friend layouts have set remarkRow, so its phone and
        // description rules override that visibility.
        showDescriptionAndPhones(resp.getDescription(), resp.getPhones(), resp.card);

        // The user's own id from ComponentRegistry hides both remark views last, whatever the
        // earlier steps decided.
        if (friend != null && ComponentRegistry.getUserProfile().getUserId().equals(friend.getUserId())) {
            remarksLayout.setVisibility(View.GONE);
            remarkRow.setVisibility(View.GONE);
        }
    }

    private void updateInfoRowVisibility() {
        if (Conversation.ConversationType.PRIVATE.getValue() == fromType) {
            personalInfoRow.setVisibility(View.GONE);
        } else {
            if (isExitMember) {
                personalInfoRow.setVisibility(View.GONE);
            } else {
                personalInfoRow.setVisibility(View.VISIBLE);
            }
        }
    }

    private void applyAvatarAndSex(final LoginResp resp) {
        // Reads the reply's strings now and applies them on the UI thread. The RongIM cache
        // refresh after the post runs straight away and needs friend to be non-null.
        if (resp != null) {
            final String sex = resp.getSex();
            final String nickName = resp.getNickname();
            final String remarks = resp.getRemarks();
            final String friendRemarks = resp.getFriend_remarks();
            ApplicationHelper.runInUIThread(() -> {
                // views are cleared once the activity is destroyed
                if (sexImg != null) {
                    // "1" selects the male icon; any other value, including null, selects the
                    // female icon.
                    if ("1".equals(sex)) {
                        sexImg.setImageResource(R.mipmap.icon_male);
                    } else {
                        sexImg.setImageResource(R.mipmap.icon_female);
                    }
                    if (!TextUtils.isEmpty(resp.getChuiniuNum())) {
                        final String chuiniuNum = String.format(getResources()
                                .getString(R.string.mine_chuiniu_num), resp
                                .getChuiniuNum());
                        chuiniuNumTv.setText(chuiniuNum);
                    }
                    // A private page uses remarks as the remark name; other pages use
                    // friend_remarks and show remarks as the group nickname.
                    if (Conversation.ConversationType.PRIVATE.getValue() == fromType) {
                        showNicknames(nickName, remarks);
                    } else {
                        showNicknames(nickName, friendRemarks);
                        if (!TextUtils.isEmpty(remarks)) {
                            groupNickNameTv.setText("群昵称：" + remarks);
                        }
                    }

                    // The source row is shown only for a non-empty source and hidden otherwise.
                    if (!TextUtils.isEmpty(resp.source)) {
                        sourceRow.setVisibility(View.VISIBLE);
                        sourceTv.setText(resp.source);
                    } else {
                        sourceRow.setVisibility(View.GONE);
                    }
                }
            });
            RongIM.getInstance().refreshUserInfoCache(
                    new UserInfo(friend.getUserId(), friend.getName(), friend.getPortraitUri()));
        }
    }

    private void showDescriptionAndPhones(String description, List<String> phones, String card) {
        // Only the first phone is shown; phones must be non-null because its size is read
        // directly.
        String phone = "";
        if (phones.size() > 0) {
            phone = phones.get(0);
        }

        // Example: description "hi" with no card and no phone shows the remarks block and hides
        // remarkRow. A phone with no description hides the block and shows the number row. When
        // all three are empty, the block is hidden and remarkRow shows the set-remark prompt.
        if (TextUtils.isEmpty(description) && TextUtils.isEmpty(card)) {
            remarksLayout.setVisibility(View.GONE);
        } else {
            remarksNameTv.setText(
                    getString(R.string.describe) + "\t\t\t\t\t\t");
            remarksTv.setText(description);
            // The card image shows only when a card is set.
            remarksImg.setVisibility(TextUtils.isEmpty(card) ? View.GONE : View.VISIBLE);
            remarksLayout.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(phone)) {
                remarkRow.setVisibility(View.GONE);
                phoneNumberTv.setText("");
            }
        }

        if (!TextUtils.isEmpty(phone)) {
            remarkRow.setVisibility(View.VISIBLE);
            phoneLabelTv.setText(getString(R.string.telephone_number));
            phoneNumberTv.setText(phone);
        }

        if (TextUtils.isEmpty(description) && TextUtils.isEmpty(card) && TextUtils.isEmpty(phone)) {
            phoneLabelTv.setText(getString(R.string.set_friend_remark_and_desc));
            phoneNumberTv.setText("");
            remarkRow.setVisibility(View.VISIBLE);
        }
    }

    private void showCallConfirm(final String phone) {
        // One dialog per tap; confirming passes the exact displayed text to AppUtils2.dialPhone.
        EditDialog dialogCall = new EditDialog(this);
        dialogCall.hideTitle();
        dialogCall.setDescText("拨打电话：" + phone);
        dialogCall.setDescTextSize(16);
        dialogCall.setOkText(getString(R.string.confirm1));
        dialogCall.show();
        dialogCall.setListener(new CancelCallback() {

            @Override
            public void onConfirm() {
                AppUtils2.dialPhone(phone);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    private void showNicknames(String original, String remark) {
        // With no remark, the title keeps its old text when the original nickname is also empty,
        // and the original-nickname line is hidden. With a remark, the remark becomes the title
        // and is stored on friend, which must be non-null, while the original nickname moves to
        // its own line.
        if (TextUtils.isEmpty(remark)) {
            if (!TextUtils.isEmpty(original)) {
                nameTv.setText(original);
            }
            originalNickNameTv.setVisibility(View.GONE);
            originalNickNameTv.setText("昵称：" + original);
        } else {
            nameTv.setText(remark);
            friend.setRemarks(remark);
            originalNickNameTv.setText("昵称：" + original);
            originalNickNameTv.setVisibility(View.VISIBLE);
        }
    }

    public void handleFailure(String requestPath, int code, DataEntity result) {
        if (result != null) {
            if (ServerUrls.friendRequestUrl.equals(requestPath)) {
                // Code 101006 from a friend request sets alreadyFriend and opens the message
                // dialog, so the next success takes the short confirm-and-finish path.
                if (101006 == code) {
                    alreadyFriend = true;
                    showSendRequestDialog();
                } else {
                    ToastUtils.show2(this, result.msg);
                }
            } else {
                // Failures on any other request path go to the shared AppUtils2 error handler; a
                // null result is dropped.
                AppUtils2.handleEntityError(result, this);
            }
        }
    }

    /**
     * Removes the user from the blacklist, or asks for confirmation before adding them to it.
     */
    private void toggleBlacklist() {
        // Decides from the current label text, which applyUserInfo and handleResult set. Only the
        // exact remove label sends the removal straight away; any other text asks for confirmation
        // first.
        if (blacklistItem.getItemDescTv().getText().toString().equals("移除黑名单")) {
            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
            params.put("to_uid", friend.getUserId());
            ((UserPresenter) presenter).requestRemoveBlacklist(ServerUrls.removeBlacklistUrl, params);
        } else {
            blacklistDialog = new EditDialog(this);
            blacklistDialog.setTitleText(getResources().getString(R.string.friend_blacklist));
            blacklistDialog.setDescText(getResources().getString(R.string.blacklist_dialog_content_end));
            blacklistDialog.setOkText(getResources().getString(R.string.confirm1));
            blacklistDialog.setOkTextColor(getResources().getColor(R.color.app_theme_color));
            blacklistDialog.show();
            blacklistDialog.setListener(new CancelCallback() {

                @Override
                public void onConfirm() {
                    LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
                    // The confirmation sends the add request; the setBlacklistUrl branch of
                    // handleResult does the local cleanup when it succeeds.
                    params.put("to_uid", friend.getUserId());
                    ((UserPresenter) presenter).requestAddBlacklist(ServerUrls.setBlacklistUrl, params);
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    /**
     * Shows the dialog for sending a friend request with a message.
     */
    private void showSendRequestDialog() {

        // Built only once and only after the info reply has set loginResp; without it the method
        // returns and no dialog is shown.
        if (remarkDialog == null) {
            if (loginResp == null) {
                return;
            }

            // Prefilled with the stored nickname. Confirming dismisses the dialog and sends the
            // text from DialogUtils2.editText as to_say, but only when that shared field is
            // non-null.
            remarkDialog = DialogUtils2.createSubmitDialog(this, prefs.getPreferences().getString("nickname", ""), view -> {
                remarkDialog.dismiss();

                if (DialogUtils2.editText != null) {
                    LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
                    params.put("to_uid", loginResp.getUid());
                    params.put("to_say", DialogUtils2.editText.getText().toString());
                    ((UserPresenter) presenter).requestAddFriendWithMessage(ServerUrls.friendRequestUrl, params);
                }

            }, view -> remarkDialog.dismiss());
        }

        // Avoids showing the same dialog twice when several failures arrive.
        if (!remarkDialog.isShowing()) {
            remarkDialog.show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receivers may never have been registered, so an IllegalArgumentException is caught
        // and the rest of the cleanup still runs.
        try {

            BroadcastHub.getInstance(this).unregister(
                    "delete_friend");

            BroadcastHub.getInstance(this).unregister(
                    "update_friend");

            BroadcastHub.getInstance(this).unregister(
                    "update_blacklist");
        } catch (IllegalArgumentException e) {
            ThrowableExtension.printStackTrace(e);
        }

        // Dialogs are dismissed before their views go away; remarkDialog is dismissed here and
        // nulled in clearViewReferences.
        if (deleteDialog != null) {
            deleteDialog.dismiss();
            deleteDialog = null;
        }

        if (blacklistDialog != null) {
            blacklistDialog.dismiss();
            blacklistDialog = null;
        }

        if (remarkDialog != null) {
            remarkDialog.dismiss();
        }

        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
        }

        // Runs last, after the dialogs and the banner have been released.
        clearViewReferences();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only request code 100 with RESULT_OK, and expects a friend_remark_bean_result
        // extra in the returned data.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                // Group pages also broadcast update_group_remarks.
                if (Conversation.ConversationType.GROUP.getValue() == fromType) {
                    BroadcastHub.getInstance(this).send(
                            "update_group_remarks");
                }
                FriendRemarkBean friendRemarkBean = data
                        .getParcelableExtra("friend_remark_bean_result");
                final String remark = friendRemarkBean.nickName;
                final String remark_and_desc = friendRemarkBean.descriptions;
                String card = friendRemarkBean.card;
                // The edited card is stored on loginResp, so the next editor launch carries it.
                if (loginResp != null) {
                    loginResp.card = card;
                }
                // Falls back to the friend's name when no info reply has arrived.
                final String nickName = loginResp != null ? loginResp.getNickname() : friend.getName();
                // Example: remark "Bob" against nickname "Robert" titles the page "Bob" and shows
                // the original nickname only when the group nickname line is hidden. A remark
                // equal to the nickname, or an empty one, shows just the nickname.
                if (!TextUtils.isEmpty(remark)) {
                    if (remark.equals(nickName)) {
                        nameTv.setText(nickName);
                    } else {
                        nameTv.setText(remark);
                        if (groupNickNameTv.getVisibility() == View.GONE) {
                            originalNickNameTv.setVisibility(View.VISIBLE);
                            originalNickNameTv.setText("昵称：" + nickName);
                        } else {
                            originalNickNameTv.setVisibility(View.GONE);
                        }
                    }
                } else {
                    nameTv.setText(nickName);
                    originalNickNameTv.setVisibility(View.GONE);
                }
                // Reapplies the phone and description rows with the edited values.
                showDescriptionAndPhones(remark_and_desc, friendRemarkBean.phones, card);
            }
        }
    }

    private void clearViewReferences() {
        // Nulls the views and the state fields, so any work still posted to the UI thread has to
        // check them first.
        sendMessageTv = null;
        nameTv = null;
        sourceTv = null;
        existTv = null;
        headerImg = null;
        sexImg = null;
        remarkDialog = null;
        blacklistItem = null;
        remarkRow = null;
        cardCaseItem = null;
        loginResp = null;
        sourceRow = null;
        friend = null;
        personalInfoRow = null;
        originalNickNameTv = null;
        groupNickNameTv = null;
        chuiniuNumTv = null;
        tipsTv = null;
        titleBar = null;
    }
}
