/*
 * Lets the user pick friends from a pinyin-sorted, letter-indexed list and then either forward a
 * chat Message to them or share a ShareBean, depending on the "isFrom" intent extra (default true,
 * the forward mode). The friend list is requested through UserPresenter and comes back in
 * onSuccess, which builds or refreshes FriendAdapter. The adapter and the activity share
 * checkedMap and selectedFriends to track ticked rows and to enable the confirm title button. A
 * single checked friend gets a private message, while any other count first calls
 * presenter.createGroup, whose reply in onSuccess leads to forwardMessage or shareToGroup. In
 * share mode, tapping a row shares straight to that friend through ShareManager, and the group row
 * opens the group picker.
 */
package com.garritix.brother.brotheraides.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.storage.ServiceLocator;
import com.garritix.brother.brotheraides.storage.local.prefs.PreferenceStore;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.bean.GroupResp;
import com.garritix.brother.brotheraides.im.server.broadcast.BroadcastHub;
import com.garritix.brother.brotheraides.library.event.EventBus2;
import com.garritix.brother.brotheraides.library.event.MessageListener;
import com.garritix.brother.brotheraides.listener.ResponseCallback;
import com.garritix.brother.brotheraides.listener.UserPresenter;
import com.garritix.brother.brotheraides.sdk.ShareBean;
import com.garritix.brother.brotheraides.sdk.ShareManager;
import com.garritix.brother.brotheraides.third.db.bean.Friend;
import com.garritix.brother.brotheraides.third.db.bean.GroupMember;
import com.garritix.brother.brotheraides.third.db.bean.Groups;
import com.garritix.brother.brotheraides.third.FriendManager;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.ui.base.BaseActivity;
import com.garritix.brother.brotheraides.ui.base.ImageLoader2;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.Logger;
import com.garritix.brother.brotheraides.util.ResponseParser;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.garritix.brother.brotheraides.util.pinyin.PinyinComparator;
import com.garritix.brother.brotheraides.util.pinyin.SideBar;
import com.garritix.brother.brotheraides.util.pulltorefresh.PullToRefreshBase;
import com.garritix.brother.brotheraides.util.pulltorefresh.PullToRefreshListView;
import com.garritix.brother.brotheraides.util.widget.AppDialogs;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectContactsActivity extends BaseActivity implements View.OnClickListener, ResponseCallback, MessageListener {
    private TextView noFriendView;
    private ShareManager conversationHelper;
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private RelativeLayout selectGroupLayout;
    private UserPresenter presenter;
    private ShareBean shareInfo;
    private PinyinComparator pinyinComparator;
    /**
     * Chat message being forwarded; only set in forward mode, and replaced by a group-addressed
     * copy inside forwardMessage.
     */
    private Message message;
    /**
     * Chooses between forward mode (true: checkboxes and a confirm button) and share mode (false:
     * one tap shares to a row's friend).
     */
    private boolean isFromChat;
    private FriendAdapter friendAdapter;
    /**
     * Current list shown by the adapter; showFriends swaps it for each new server result, and
     * position-based helpers such as getFriend read from it.
     */
    private List<Friend> friends;
    private List<Friend> sortedFriends;
    private TextView groupDialog;
    private SideBar sideBar;
    /**
     * Maps userId to checked state. It is filled with false for every friend when a FriendAdapter
     * is built. setData adds false only for friends not yet in it.
     */
    public Map<String, Boolean> checkedMap;
    /**
     * Friends toggled through the row or checkbox; onItemChecked adds or removes them and reads it
     * to decide whether the confirm button is enabled.
     */
    private List<Friend> selectedFriends = new ArrayList<>();
    private PreferenceStore prefs = (PreferenceStore) ServiceLocator.getService("com.focustech.electronicbrand.SHARED_PREFERENCE");
    /**
     * Own portrait URL from preferences, placed first in the group portrait list built by
     * collectPortraits.
     */
    private String myHeadPic = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, and rightTitleView below is already used, so
        // the base class must have its views bound once super.onCreate returns.
        this.setContentView(R.layout.activity_select_contacts);
        super.onCreate(savedInstanceState);
        selectGroupLayout = (RelativeLayout)this.findViewById(R.id.selectGroupLayout);
        // A missing extra counts as forward mode, because the default is true.
        isFromChat = getIntent().getBooleanExtra("isFrom", true);
        if (isFromChat) {
            message = getIntent().getParcelableExtra("msg");
            selectGroupLayout.setVisibility(View.GONE);
            rightTitleView.setVisibility(View.VISIBLE);
            rightTitleView.setText(this.getResources().getString(R.string.confirm));
        } else {
            // Share-mode setup: the IM connection, the event bus registration that onMessage
            // relies on, and the ShareManager used by row taps and cancelled in onDestroy.
            AppUtils2.connectRongIm();
            EventBus2.getInstance().register(this);
            shareInfo = (ShareBean)getIntent().getSerializableExtra("share");
            selectGroupLayout.setVisibility(View.VISIBLE);
            selectGroupLayout.setOnClickListener(this);
            rightTitleView.setVisibility(View.GONE);
            conversationHelper = new ShareManager(this);
        }
        // loadFriends calls presenter, which initView creates, so initView must have run before
        // this line.
        loadFriends();
        myHeadPic = prefs.getPreferences().getString("headpic","");
    }


    @Override
    public void initView() {
        // The presenter reports back to this activity through the ResponseCallback methods
        // onSuccess and onError.
        presenter = new UserPresenter();
        presenter.attachView(this);
        refreshListView = (PullToRefreshListView)this.findViewById(R.id.pull_refresh_list);
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView = refreshListView.getRefreshableView();

        listView.setHeaderDividersEnabled(false);
        listView.setDividerHeight(0);

        noFriendView = (TextView)this.findViewById(R.id.show_no_friend);

        sideBar = (SideBar) findViewById(R.id.side_bar);
        groupDialog = (TextView) findViewById(R.id.group_dialog);
        sideBar.setTextView(groupDialog);

        LayoutInflater.from(this);

        // Kept visible until showFriends receives a non-empty list.
        noFriendView.setVisibility(View.VISIBLE);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // jump to the first friend whose letter matches the touched one
                int position = friendAdapter.getPositionForSection(s.charAt(0));
                // getPositionForSection returns -1 when no friend starts with the touched letter;
                // the list then stays where it is.
                if(position != -1){
                    listView.setSelection(position);
                }
            }
        });
    }

    @Override
    public void initTitle() {
        super.initTitle();
        titleLayout.setVisibility(View.VISIBLE);
        titleText.setText("选择联系人");
    }


    @Override
    public void initData() {
        friends = new ArrayList<>();
        sortedFriends = new ArrayList<>();
        pinyinComparator = PinyinComparator.getInstance();
        // The confirm button starts grey and unclickable; only onItemChecked turns it black and
        // clickable.
        rightTitleView.setTextColor(getResources().getColor(R.color.color_666666));
        rightTitleView.setClickable(false);
    }

    @Override
    public void onClick(View view){
        // The same handler serves the back arrow, the group row (share mode only, since that
        // listener is only set there) and the confirm title.
        switch (view.getId()) {
            case R.id.iv_top_back:
                finish();
                break;
            case R.id.selectGroupLayout:
                ActivityNavigator.startMyGroupsActivity(this,shareInfo,true);
                break;
            case R.id.tv_top_righttitle:
                sendSelected();
                break;
        }
    }

    @Override
    public void initListener() {
        // Both pull directions reload the whole list, with the same path as the first load.
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadFriends();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadFriends();
            }
        });
    }

    public void loadFriends() {
        // The reply arrives asynchronously in onSuccess, matched by ServerUrls.friendListUrl, or
        // in onError.
        presenter.loadFriendList(1, 9999, "0");
    }

    /**
     * Replaces the displayed list. The adapter is built only when there was no non-empty list
     * before; otherwise setData keeps the existing checkedMap entries, so ticks survive a refresh.
     */
    private void showFriends(List<Friend> friendsResp) {
        boolean alreadyExist = false;
        // Clearing the old list also empties the adapter's items, because the adapter holds the
        // same list object until setData or a new adapter replaces it.
        if (friends != null && friends.size()>0) {
            friends.clear();
            alreadyExist = true;
        }
        friends = friendsResp != null ? friendsResp : new ArrayList<Friend>();
        // Letters are only computed for a non-empty list; an empty result just shows the "no
        // friend" text.
        if (friends == null || friends.size() <= 0) {
            noFriendView.setVisibility(View.VISIBLE);
        } else {
            computeLetters();
            noFriendView.setVisibility(View.GONE);
        }
        // Sorting must follow computeLetters because the adapter's section lookup assumes friends
        // with the same leading letter sit next to each other.
        Collections.sort(friends, pinyinComparator);
        if (alreadyExist) {
            sideBar.setVisibility(View.VISIBLE);
            // Re-uses the adapter, so the SideBar listener, which reads friendAdapter, keeps
            // working across refreshes.
            friendAdapter.setData(friends);
        } else {
            sideBar.setVisibility(View.VISIBLE);
            // Building an adapter replaces checkedMap with a fresh map in which every friend is
            // false.
            friendAdapter = new FriendAdapter(this, friends);
            listView.setAdapter(friendAdapter);
        }
    }

    /**
     * Fills each friend's letters from the display-name spelling if one exists, otherwise from the
     * name spelling; the adapter's headers and SideBar jumps read the first char of this value.
     */
    private void computeLetters() {
        for (Friend friend : friends) {

            if (friend.isExitsDisplayName()) {
                friend.setLetters(toFirstLetter(friend.getDisplayNameSpelling()));
            } else {
                friend.setLetters(toFirstLetter(friend.getNameSpelling()));
            }
        }
    }

    /**
     * Upper-cases the first char of the spelling when it is an ASCII letter and keeps the rest
     * unchanged, e.g. "zhangsan" gives "Zhangsan"; a leading digit or symbol, or an empty string,
     * gives "#". The spelling must not be null, since toLowerCase is called before the empty
     * check.
     */
    private String toFirstLetter(String spelling) {
        String originStr = spelling;
        spelling = originStr.toLowerCase();
        String firstLetter;
        if (!TextUtils.isEmpty(spelling)) {
            char c = spelling.charAt(0);
            // Subtracting 32 turns an ASCII lowercase letter into its uppercase form, e.g. 'z'
            // (122) becomes 'Z' (90).
            if (c >= 'a' && c <= 'z')
                firstLetter = String.valueOf((char) (c - 32)) + originStr.substring(1);
            else
                firstLetter = "#";
        } else {
            firstLetter = "#";
        }

        return firstLetter;
    }

    @Override
    public void onError(BaseResp baseResp) {
        // Ends the pull-to-refresh spinner on every failure, even when baseResp is null.
        this.refreshListView.onRefreshComplete();
        if (baseResp != null) {
            // Code 1003 shows a string resource and sends the user to the password login screen;
            // any other code shows the server message.
            if (baseResp.getCode() == 1003) {
                ToastUtils.show2(this, getResources().getString(R.string.shoquan));
                ActivityNavigator.startLoginPwdActivity(this);
            } else {
                ToastUtils.show2(this, baseResp.getMessage());
            }
        }
    }

    @Override
    public void onSuccess(final BaseResp baseResp) {
        // Replies are told apart by their request URL: the friend list or group creation; replies
        // for other URLs only stop the spinner.
        this.refreshListView.onRefreshComplete();
        if (baseResp.getUrl().equals(ServerUrls.friendListUrl)) {
            if (baseResp.getState().equals("ok")) {
                final List<Friend> friendResp = ResponseParser.parseFriendList(baseResp.getData());
                // The parsed list is applied on the UI thread, since showFriends touches views and
                // the adapter.
                ApplicationHelper.runInUIThread(new Runnable() {
                    @Override
                    public void run() {
                        showFriends(friendResp);
                    }
                });
            } else {
                ToastUtils.show2(this, baseResp.getMessage());
            }
        } else if (baseResp.getUrl().equals(ServerUrls.groupCreateUrl)) {
            if (baseResp.getState().equals("ok")) {
                GroupResp groupResp = ResponseParser.parseGroupInfo(baseResp.getData());
                // A created group is used for forwarding in forward mode and for sharing in share
                // mode.
                if (isFromChat){
                    forwardMessage(groupResp);
                } else {
                    shareToGroup(groupResp);
                }
            } else {
                ToastUtils.show2(this, baseResp.getMessage());
            }
        }
    }

    /**
     * Saves the new group locally, tells other screens to refresh their group UI, opens the group
     * conversation, stores the members and closes this screen with result code 500.
     */
    private void shareToGroup(GroupResp groupResp) {
        Groups group = new Groups(groupResp.getGroup_id(),groupResp.getGroup_name(),groupResp.getGroup_pic(), String.valueOf(0));
        FriendManager.getInstance().saveGroup(group);
        BroadcastHub.getInstance(SelectContactsActivity.this).sendBroadcast("REFRESH_GROUP_UI");
        RongIM.getInstance().startConversation(SelectContactsActivity.this,
                Conversation.ConversationType.GROUP, groupResp.getGroup_id(), groupResp.getGroup_name());
        // Members are saved after the conversation is opened; saveGroupMembers reads checkedMap
        // and friends, which are still intact because finish has not yet run.
        saveGroupMembers(groupResp.getGroup_id());
        setResult(500,new Intent());
        finish();
    }

    /**
     * Builds a preview of the pending message and asks the user to confirm before sending it to
     * the given id.
     */
    private void showSendDialog(final String id, final String conversationTitle, final String portraitUrl){
        String content = "";
        if(message != null && !TextUtils.isEmpty(message.getObjectName())){
            // Text bodies are decrypted for the preview; when decryption yields nothing the raw
            // text is shown. Other known object names map to fixed bracketed labels, and any
            // unknown type gets the last label.
            if("RC:TxtMsg".equals(message.getObjectName())){
                content = AesCipher.decryptWithDefaults(((TextMessage) message.getContent()).getContent());
                if(TextUtils.isEmpty(content)){
                    content = ((TextMessage) message.getContent()).getContent();
                }
            }else if("RC:ImgMsg".equals(message.getObjectName())){
                content = "[图片]";
            }else if("CN:ExpressionMessage".equals(message.getObjectName())){
                content = "[表情消息]";
            }else if("CN:shareWebpage".equals(message.getObjectName())){
                content = "[游戏链接]";
            }else if("CM:CardCase".equals(message.getObjectName())){
                content = "[名片]";
            }else if("CN:NewsMsg".equals(message.getObjectName())){
                content = "[新闻链接]";
            }else {
                content = "[吹牛消息]";
            }
        }
        AppDialogs.getInstance().showShareDetailsDialog(this, this.getResources().getString(R.string.send_txt), "", conversationTitle, content, new AppDialogs.DialogCallback2() {
            @Override
            public void onConfirm() {
                // Forward mode sends privately to id; otherwise id, title and portrait are passed
                // on to group creation.
                if(isFromChat){
                    sendToPrivate(id);
                }else {
                    presenter.createGroup(id, conversationTitle, portraitUrl);
                }
            }

            @Override
            public void onInput(String text) {

            }

            @Override
            public void onResult(String key, String data) {

            }
        });
    }

    /**
     * Re-addresses the pending message to the newly created group and sends it; only on a
     * successful send does it move on to shareToGroup. A null message or an empty object name
     * means nothing is sent and the screen stays open.
     */
    private void forwardMessage(final GroupResp groupResp){
        if(message != null && !TextUtils.isEmpty(message.getObjectName())){
            // Any object name containing "Txt" is handled as a TextMessage, so its body can be
            // replaced with plain text before sending.
            if(message.getObjectName().contains("Txt")){
                String oldContent = ((TextMessage) message.getContent()).getContent();
                TextMessage textMessage = null;
                if(!TextUtils.isEmpty(oldContent)){
                    textMessage = (TextMessage) message.getContent();
                    // The mention info is reset to none, so mentions from the original chat are
                    // not carried into the group.
                    textMessage.setMentionedInfo(new MentionedInfo(MentionedInfo.MentionedType.NONE, null, null));
                    // The stored body may be encrypted; the decrypted text is sent when decryption
                    // yields something, otherwise the original body is kept.
                    String unEncryptStr = AesCipher.decryptWithDefaults(oldContent);
                    if(!TextUtils.isEmpty(unEncryptStr)) {
                        textMessage.setContent(unEncryptStr);
                    }else {
                        textMessage.setContent(oldContent);
                    }
                    message.setContent(textMessage);
                }else {
                    // An empty text body cannot be forwarded, so the user is told it failed and no
                    // group message is sent.
                    ToastUtils.showOnUiThread(this, this.getString(R.string.message_transpond_fail));
                    return;
                }
                // Reached only when the text body was not empty, so textMessage is set.
                message = Message.obtain(groupResp.group_id,Conversation.ConversationType.GROUP,
                        textMessage);
            }else {
                // Non-text content is sent as-is, only wrapped in a new group-addressed Message.
                message = Message.obtain(groupResp.group_id,Conversation.ConversationType.GROUP,
                        message.getContent());
            }
            RongIM.getInstance().sendMessage(message, this.getResources().getString(R.string.push_txt), null, new IRongCallback.ISendMediaMessageCallback() {
                @Override
                public void onProgress(Message message, int i) {
                }

                @Override
                public void onCanceled(Message message) {
                }

                @Override
                public void onAttached(Message message) {

                }

                @Override
                public void onSuccess(Message message) {
                    // Saving the group and finishing happen only after the IM send succeeds; on
                    // error the screen stays open with a toast.
                    shareToGroup(groupResp);
                }

                @Override
                public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                    ToastUtils.showOnUiThread(SelectContactsActivity.this, SelectContactsActivity.this.getString(R.string.message_transpond_fail));
                }
            });
        }
    }
    /**
     * Stores group members locally. In forward mode only friends whose checkedMap entry is true
     * are stored; in share mode every friend in the current list is stored.
     */
    private void saveGroupMembers(String groupId){
        if (friends==null){
            return;
        }
        for (int i=0;i<friends.size();i++){
            // Boolean.TRUE.equals treats a missing map entry as unchecked instead of unboxing
            // null.
            if (isFromChat && !Boolean.TRUE.equals(checkedMap.get(friends.get(i).getUserId()))) {
                continue;
            }
            GroupMember groupMember = new GroupMember(groupId, friends.get(i).getUserId() , friends.get(i).getName(), friends.get(i).getPortraitUri(), friends.get(i).getDisplayName());
            FriendManager.getInstance().saveGroupMember(groupMember);
        }
    }


    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {

    }

    /**
     * Runs from the confirm title. Nothing happens when no message is pending, so in share mode,
     * where message is never set, this does nothing.
     */
    private void sendSelected(){

        if(message != null){
            List<Friend> checkedFriends = new ArrayList<>();
            for(Friend friend : friends){
                // Every listed friend has an entry, since fillCheckedMap adds one per user id
                // whenever the adapter gets data.
                if(checkedMap.get(friend.getUserId())){
                    checkedFriends.add(friend);
                }
            }

            // Exactly one checked friend means a direct private send; any other count creates a
            // group first, and the reply continues in onSuccess.
            if(checkedFriends.size() == 1){
                if(isFromChat){
                    showSendDialog(checkedFriends.get(0).getUserId(), checkedFriends.get(0).getName(), null);
                }else {
                    sendToPrivate(checkedFriends.get(0).getUserId());
                }
            }else {
                List<String> portraits = collectPortraits(checkedFriends);
                String groupName = joinNames(checkedFriends);
                // Group creation receives the comma-joined user ids, the joined names and a JSON
                // array of portrait URLs.
                String groupIds = joinUserIds(checkedFriends);
                String urls = gson.toJson(portraits);
                presenter.createGroup(groupIds, groupName, urls);
            }

        }
    }

    /**
     * Sends the pending message to one user as a private conversation and finishes with result 500
     * at once, without waiting for the send result; the callbacks only log.
     */
    private void sendToPrivate(String id){
        if(message.getObjectName().contains("Txt")){
            // The text content object is changed in place to hold the decrypted text, or the raw
            // text when decryption gives nothing, so the recipient receives plain text.
            String oldContent = AesCipher.decryptWithDefaults(((TextMessage) message.getContent()).getContent());
            if (TextUtils.isEmpty(oldContent)){
                oldContent = ((TextMessage) message.getContent()).getContent();
            }
            TextMessage textMessage = (TextMessage) message.getContent();
            textMessage.setContent(oldContent);
            message.setContent(textMessage);
        }
        RongIM.getInstance().sendMessage(Message.obtain(id, Conversation.ConversationType.PRIVATE, message.getContent()),
                this.getResources().getString(R.string.push_txt), null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
            }

            @Override
            public void onSuccess(Message message) {
                Logger.debug("clll", "onSuccess");
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                Logger.debug("clll", "onError");
            }
        });
        setResult(500, new Intent());
        finish();
    }

    /**
     * Reads from the activity's friends list, which matches the adapter's items after showFriends,
     * so adapter positions can be used.
     */
    private Friend getFriend(int position){
        return this.friends.get(position);
    }

    /**
     * Picks the label shown for a friend: remarks, then display name when a display name exists,
     * otherwise the plain name; getView applies the same order.
     */
    private String getFriendName(int position){
        Friend friend = this.friends.get(position);
        if (friend.isExitsDisplayName()){
            if (TextUtils.isEmpty(friend.getRemarks())) {
                return friend.getDisplayName();
            }
            return friend.getRemarks();
        }
        return friend.getName();

    }


    /**
     * Joins ids with commas and cuts the trailing one, e.g. ids "7", "9" give "7,9".
     */
    private String joinUserIds(List<Friend> mfriends) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < mfriends.size(); i++)
            buffer.append(mfriends.get(i).getUserId() + ",");

        return buffer.toString().substring(0, buffer.toString().length() - 1);
    }

    /**
     * Starts with the user's own portrait, then adds at most the first nine friends' portraits,
     * skipping null friends or portraits, so the list holds at most ten URLs. E.g. three friends,
     * one without a portrait, give three URLs.
     */
    private List<String> collectPortraits(List<Friend> mfriends) {
        List<String> urls = new ArrayList<>();
        urls.add(myHeadPic);
        int len = mfriends.size();
        for (int i = 0; i < len && i < 9; i++) {
            Friend friend = mfriends.get(i);
            if (friend == null)
                continue;
            Uri portrait = friend.getPortraitUri();
            if (portrait == null)
                continue;
            urls.add(portrait.toString());
        }
        return urls;
    }

    /**
     * Begins with the user's own nickname, then appends at most ten friend names, each followed by
     * "、". E.g. nickname "Me" with friends A and B gives "Me、A、B、", with a trailing separator.
     */
    private String joinNames(List<Friend> mfriends) {
        final StringBuffer buffer = new StringBuffer();
        buffer.append(prefs.getPreferences().getString("nickname", "") + "、");
        int i = 0;
        int len = mfriends.size();
        while (true) {
            if (i >= len)
                return buffer.toString();
            // Stops after index 9, so friends beyond the tenth are not named.
            if (i == 10)
                return buffer.toString();
            buffer.append(mfriends.get(i).getName() + "、");

            ++i;
        }
    }

    /**
     * Closes this screen when the "sdk_finish_acticity" event arrives on the bus, which only
     * happens after share-mode registration in onCreate.
     */
    @Override
    public void onMessage(String event, Object params){
        if ("sdk_finish_acticity".equals(event))
            finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters in both modes; only share mode registered in onCreate.
        EventBus2.getInstance().unregister(this);
        // Only share mode creates conversationHelper, so forward mode skips the upload cancel.
        if (conversationHelper != null)
            conversationHelper.cancelUpload();
    }

    /**
     * List adapter that draws one friend per row with a letter header and a checkbox, and maps
     * letters to positions for the SideBar. It writes the activity's checkedMap and
     * selectedFriends and toggles the confirm button.
     */
    public class FriendAdapter extends BaseAdapter implements SectionIndexer {

        private List<Friend> items;
        private Context context;

        /**
         * Each construction replaces the activity's checkedMap with a new map, discarding earlier
         * ticks.
         */
        public FriendAdapter(Context context, List<Friend> items) {
            this.context = context;
            this.items = items;
            checkedMap = new HashMap<>();
            fillCheckedMap();
        }

        /**
         * Adds a false entry only for user ids not yet in the map, so existing ticks keep their
         * state; duplicate ids share one entry.
         */
        private void fillCheckedMap(){
            for(int index = 0; index < items.size(); index++){
                if (!checkedMap.containsKey(items.get(index).getUserId())) {
                    checkedMap.put(items.get(index).getUserId(), false);
                }
            }
        }

        /**
         * Takes the new list without resetting checkedMap, so ids seen before keep their tick
         * state.
         */
        public void setData(List<Friend> items) {
            this.items = items;
            fillCheckedMap();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (this.items != null)
                return this.items.size();
            return 0;
        }

        @Override
        public Object getItem(int position) {
            // A position past the end, or a null list, returns null instead of throwing.
            if (this.items == null || position >= this.items.size())
                return null;
            return this.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class ViewHolder {
            TextView catalog;
            TextView friendName;
            ImageView portrait;
            TextView friendId;
            CheckBox checkBox;
            LinearLayout container;
        }

        /**
         * Rows are recycled through the ViewHolder tag, so each visible property (checkbox
         * visibility, header, name, checked state, listeners) is reset here for the row's friend.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Friend friend = this.items.get(position);
            final ViewHolder finalHolder;
            if (convertView == null) {
                finalHolder = new ViewHolder();
                convertView = LayoutInflater.from(this.context)
                        .inflate(R.layout.select_contacts_item, parent, false);
                finalHolder.container = (LinearLayout)convertView.findViewById(R.id.selectContactsLayout);
                finalHolder.friendName = ((TextView) convertView
                        .findViewById(R.id.friendname));
                finalHolder.catalog = (TextView) convertView
                        .findViewById(R.id.catalog);
                finalHolder.portrait = ((ImageView) convertView
                        .findViewById(R.id.frienduri));
                finalHolder.friendId = ((TextView) convertView
                        .findViewById(R.id.friend_id));
                finalHolder.checkBox = (CheckBox)convertView
                        .findViewById(R.id.dis_select);
                convertView.setTag(finalHolder);
            } else {
                finalHolder = (ViewHolder) convertView.getTag();
            }
            if(isFromChat) {
                finalHolder.checkBox.setVisibility(View.VISIBLE);
            }else {
                finalHolder.checkBox.setVisibility(View.GONE);
            }
            // A row shows a letter header only when it is the first row with that leading char.
            // E.g. letters "Anna", "Alex", "Bob": rows 0 and 1 map to section 'A' (65),
            // getPositionForSection(65) is 0, so only rows 0 and 2 show a header.
            int section = getSectionForPosition(position);

            if (position == getPositionForSection(section)) {
                finalHolder.catalog.setVisibility(View.VISIBLE);
                String catalog = friend.getLetters();
                // The header shows only the first char of the letters, upper-cased.
                if(!TextUtils.isEmpty(catalog)){
                    catalog = String.valueOf(catalog.toUpperCase().charAt(0));
                }
                finalHolder.catalog.setText(catalog);
            } else {
                finalHolder.catalog.setVisibility(View.GONE);
            }

            if (friend.isExitsDisplayName()) {
                if (TextUtils.isEmpty(friend.getRemarks())) {
                    finalHolder.friendName.setText(friend.getDisplayName());
                } else {
                    finalHolder.friendName.setText(friend.getRemarks());
                }
            } else {
                finalHolder.friendName.setText(friend.getName());
            }

            String uri = FriendManager.getInstance().getPortraitUri(friend);
            // For user id "1" or the default head URL, the cached image is evicted from disk and
            // memory before display, so it is loaded again.
            if("1".equals(friend.getUserId()) || uri.equals(ServerUrls.headPicDefaultUrl)){
                com.nostra13.universalimageloader.utils.DiskCacheUtils.removeFromCache(uri, ImageLoader.getInstance().getDiskCache());
                com.nostra13.universalimageloader.utils.MemoryCacheUtils.removeFromCache(uri, ImageLoader.getInstance().getMemoryCache());
            }
            ImageLoader2.displayImage(finalHolder.portrait, uri,
                    R.mipmap.icon_head, R.mipmap.icon_head, R.mipmap.icon_head,
                    60, 60, 4);

            SharedPreferences config = this.context.getSharedPreferences("config", Context.MODE_PRIVATE);
            // With the "isDebug" flag in the "config" preferences, the user id is shown under the
            // name.
            if (config.getBoolean("isDebug", false)) {
                finalHolder.friendId.setVisibility(View.VISIBLE);
                finalHolder.friendId.setText(friend.getUserId());
            }

            // The stored state is applied to the recycled checkbox so it reflects this friend and
            // not the row's previous one.
            if(checkedMap.get(friend.getUserId())){
               finalHolder.checkBox.setChecked(true);
            }else {
                finalHolder.checkBox.setChecked(false);
            }

            finalHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In forward mode a row tap flips both the checkbox and the map entry; in
                    // share mode it shares the ShareBean straight to that friend's private
                    // conversation.
                    if (isFromChat) {
                        if(checkedMap.get(friend.getUserId())){
                            finalHolder.checkBox.setChecked(false);
                            checkedMap.put(friend.getUserId(), false);
                        }else {
                            finalHolder.checkBox.setChecked(true);
                            checkedMap.put(friend.getUserId(), true);
                        }
                        onItemChecked(friend);
                    } else {
                        Conversation conversation = new Conversation();
                        conversation.setConversationTitle(getFriendName(position));
                        conversation.setPortraitUrl(getFriend(position).headpic);
                        conversation.setTargetId(getFriend(position).getUserId());
                        conversationHelper.shareToConversation(SelectContactsActivity.this, conversation, Conversation.ConversationType.PRIVATE, shareInfo);
                    }
                }
            });

            finalHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // By the time this listener runs, the checkbox has already flipped itself, so
                    // its new state is copied into the map.
                    checkedMap.put(friend.getUserId(), finalHolder.checkBox.isChecked());
                    onItemChecked(friend);
                }
            });
            return convertView;
        }

        /**
         * Toggles the friend in selectedFriends, then enables the confirm button if any selected
         * friend is checked in checkedMap. E.g. tapping A once adds A with a true entry and
         * enables it; tapping A again removes A, leaves the list empty and disables it.
         */
        private void onItemChecked(Friend friend){
            if(selectedFriends.contains(friend)){
                selectedFriends.remove(friend);
            }else {
                selectedFriends.add(friend);
            }
            if(selectedFriends.size()>0){
                for (int i=0;i<selectedFriends.size();i++){
                    String userId = selectedFriends.get(i).getUserId();
                    // The loop stops at the first checked friend; if none is checked, the last
                    // iteration leaves the button grey and unclickable.
                    if(checkedMap.get(userId)){
                        rightTitleView.setTextColor(getResources().getColor(R.color.black));
                        rightTitleView.setClickable(true);
                        break;
                    }else {
                        rightTitleView.setTextColor(getResources().getColor(R.color.color_666666));
                        rightTitleView.setClickable(false);
                    }
                }
            }else {
                rightTitleView.setTextColor(getResources().getColor(R.color.color_666666));
                rightTitleView.setClickable(false);
            }
        }

        /**
         * No section labels are given, so jumping by letter relies on the SideBar calling
         * getPositionForSection.
         */
        @Override
        public Object[] getSections() {
            return new Object[0];
        }

        /**
         * Here section is a char code. The first row whose upper-cased leading letter equals it is
         * returned, e.g. 'B' (66) gives the first row starting with B, and -1 when no row matches.
         */
        @Override
        public int getPositionForSection(int section) {
            for (int index = 0; index < getCount(); index++) {

                if (this.items.get(index).getLetters().toUpperCase().charAt(0) == section) {
                    return index;
                }
            }
            return -1;
        }

        /**
         * Returns the raw first char of the letters as the section; this matches
         * getPositionForSection because computeLetters already upper-cases letters or uses "#".
         */
        @Override
        public int getSectionForPosition(int position) {
            return this.items.get(position).getLetters().charAt(0);
        }
    }
}
