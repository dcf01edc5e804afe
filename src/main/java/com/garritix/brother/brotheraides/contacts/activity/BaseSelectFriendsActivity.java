/*
 * Loads either the user's friends or a group's members from the server, lets the user tick some of
 * them, and then acts on that selection according to the SelectParameter passed under the intent
 * extra "enterType". initData reads the parameter and calls loadMembers, which picks the request
 * by select type. Presenter replies come back through onRequestSuccess into onDataResult, which
 * dispatches by URL to applyFriends or handleMemberResult. The adapter reports every selection
 * change to onListChanged, which keeps selectedFriends and the title button in step, and a tap on
 * that button runs submit, whose request result finishes the activity. For AddGroupMember the
 * friend list must arrive before the group member request is sent, because afterFriendsLoaded is
 * what sends it.
 */
package com.garritix.brother.brotheraides.contacts.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.activity.BaseFragmentActivity;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.bean.AddGroupMemberBean;
import com.garritix.brother.brotheraides.bean.GroupResp;
import com.garritix.brother.brotheraides.callback.CancelCallback;
import com.garritix.brother.brotheraides.callback.SelectableListCallback;
import com.garritix.brother.brotheraides.callback.TextCallback;
import com.garritix.brother.brotheraides.chat.group.bean.GroupCloseInvite;
import com.garritix.brother.brotheraides.contacts.adapter.BaseSelectFriendsAdapter;
import com.garritix.brother.brotheraides.contacts.bean.SelectParameter;
import com.garritix.brother.brotheraides.contacts.helper.ContactHelper;
import com.garritix.brother.brotheraides.contacts.presenter.ContactsPresenter;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.helper2.ComponentRegistry;
import com.garritix.brother.brotheraides.library.event.EventBus2;
import com.garritix.brother.brotheraides.library.event.MessageListener;
import com.garritix.brother.brotheraides.presenter.PresenterContract;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.third.db.bean.Friend;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.JsonUtils;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.garritix.brother.brotheraides.util.pinyin.SideBar;
import com.garritix.brother.brotheraides.view.CommItemView;
import com.garritix.brother.brotheraides.view.CommSearchEditText;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Generic friend selection activity.
 * {@link SelectParameter.SelectType} decides what is loaded and what the
 * right title button does.
 */
public class BaseSelectFriendsActivity extends BaseFragmentActivity implements
        SelectableListCallback<Friend>,
        TextCallback, MessageListener, SideBar.OnTouchingLetterChangedListener {
    /**
     * Full sorted list behind the adapter. Search results are separate lists built from it, so
     * clearing the search can restore it.
     */
    protected List<Friend> friends = new ArrayList<>();
    protected CommSearchEditText searchEditText;
    protected RecyclerView recyclerView;
    protected SideBar sideBar;
    protected TextView letterTextView;
    protected View noDataView;
    protected BaseSelectFriendsAdapter adapter;
    protected TextView rightTextView;
    /**
     * Replaced wholesale on each onListChanged call. It is an ArrayList because
     * returnSelectedMembers passes it to putParcelableArrayListExtra.
     */
    protected ArrayList<Friend> selectedFriends = new ArrayList<>();
    /**
     * Friends handed to adapter.setCheckedFriends so that they show as ticked. It is filled by
     * preselectFriend, collectJoinedFriends and addMatchingFriend.
     */
    protected List<Friend> prechosenFriends = new ArrayList<>();
    protected String groupId;
    protected SelectParameter selectParameter;
    private SelectParameter.SelectType selectType;
    private CommItemView itemView;

    /**
     * Every request below casts the inherited presenter field to ContactsPresenter, which holds
     * only because createPresenter returns one.
     */
    protected PresenterContract.Presenter getPresenter() {
        return createPresenter();
    }

    @Override
    public void onRequestError(String url, int what, Object obj) {
        // The cast assumes the presenter always delivers a DataEntity. A null obj passes the cast,
        // and onDataError checks for it.
        DataEntity entity = (DataEntity) obj;
        onDataError(url, what, entity);
    }

    @Override
    public void onRequestSuccess(String url, int what, Object obj) {
        DataEntity entity = (DataEntity) obj;
        onDataResult(url, what, entity);
    }

    protected ContactsPresenter createPresenter() {
        return new ContactsPresenter();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_base_select_member);
    }

    /**
     * The right title button starts unclickable and selected. It keeps that state until
     * onListChanged sees at least one ticked friend.
     */
    @Override
    protected void initViews() {
        commTitle = findViewById(R.id.comm_title_layout);
        searchEditText = findViewById(R.id.comm_search_layout);
        recyclerView = findViewById(R.id.select_member_recycler_view);
        sideBar = findViewById(R.id.select_member_side_bar);
        letterTextView = findViewById(R.id.select_member_letter);
        itemView = findViewById(R.id.comm_item_view);
        noDataView = findViewById(R.id.no_data_view);
        // The "choose a group" row stays hidden unless loadMembers finds the CreateGroup type.
        itemView.setVisibility(View.GONE);
        rightTextView = commTitle.getRightTv();
        rightTextView.setVisibility(View.VISIBLE);
        rightTextView.setClickable(false);
        rightTextView.setSelected(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BaseSelectFriendsAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // If the extra or its select type is missing, nothing is requested and only the empty view
        // shows.
        selectParameter = getIntent().getParcelableExtra("enterType");
        if (selectParameter != null) {
            selectType = selectParameter.selectType;
            groupId = selectParameter.getGroupId();
            if (null != selectType) {
                commTitle.setTitle(selectType.title);
                rightTextView.setText(selectType.rightTxt);
                loadMembers();
            } else {
                updateEmptyView();
            }
        } else {
            updateEmptyView();
        }
    }

    /**
     * Fails fast when offline, showing a toast and the empty view. CreateGroup and AddGroupMember
     * fetch the whole friend list. NONE and RemoveGroupMember fetch the members of groupId, and
     * BanSendReceiveRdp fetches members from the red-packet URL.
     */
    private void loadMembers() {
        if (!AppUtils2.isNetworkAvailable(ApplicationHelper.sContext)) {
            ToastUtils.showWithAppContext(
                    ApplicationHelper.getStringById(R.string.comm_network_error));
            updateEmptyView();
            return;
        }
        if (null == selectType) {
            updateEmptyView();
            return;
        }
        switch (selectType) {
            case CreateGroup:
                itemView.setVisibility(View.VISIBLE);
                itemView.setItemText(ApplicationHelper.getStringById(R.string.choice_a_group));
                itemView.setItemTextSize(14);
                adapter.setLoadMode("more");
                ((ContactsPresenter) presenter).requestAllFriends(ServerUrls.friendListUrl, true);
                break;
            case AddGroupMember:
                adapter.setLoadMode("more");
                ((ContactsPresenter) presenter).requestAllFriends(ServerUrls.friendListUrl, true);
                break;
            case NONE:
            case RemoveGroupMember:
                adapter.setLoadMode("more");
                ((ContactsPresenter) presenter).requestGroupMembers(
                        ServerUrls.groupSelectMemberUrl, groupId);
                break;
            case BanSendReceiveRdp:
                adapter.setLoadMode("more");
                ((ContactsPresenter) presenter).requestGroupMembers(
                        ServerUrls.forbidRedpacketSelectMemberUrl, groupId);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initListeners() {
        // setOnClickListener makes a view clickable, so the right button is made unclickable again
        // right after its listener is attached.
        super.initListeners();
        rightTextView.setOnClickListener(this);
        rightTextView.setClickable(false);
        sideBar.setOnTouchingLetterChangedListener(this);
        noDataView.setOnClickListener(this);
        adapter.setSelectableListener(this);
        searchEditText.setChangedListener(this);
        itemView.setOnClickListener(this);
        // Registering lets onMessage close this screen when a chat starts. onDestroy unregisters
        // it.
        EventBus2.getInstance().register(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // A tap is ignored when AppUtils2.isWithinInterval(800) reports true, which guards against
        // repeated taps 800 ms apart or closer.
        if (!AppUtils2.isWithinInterval(800)) {
            switch (v.getId()) {
                case R.id.comm_item_view:
                    ActivityNavigator.startMyGroupsActivity(BaseSelectFriendsActivity.this, null,
                            false);
                    break;
                case R.id.comm_right_tv:
                    submit();
                    break;
                case R.id.no_data_view:
                    retryLoad();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Hides the empty view and reruns loadMembers on the UI thread after 300 ms. It repeats every
     * check, including the network check.
     */
    protected void retryLoad() {
        noDataView.setVisibility(View.GONE);
        ApplicationHelper.runInUIThread(this::loadMembers, 300);
    }

    /**
     * Dispatches the tapped button by select type. For CreateGroup the button is disabled before
     * the request, and both onDataResult and onDataError re-enable it for groupCreateUrl, so a
     * second tap cannot send a duplicate create request.
     */
    private void submit() {
        if (null != selectType) {
            switch (selectType) {
                case NONE:
                    returnSelectedMembers();
                    break;
                case RemoveGroupMember:
                    removeGroupMembers();
                    break;
                case BanSendReceiveRdp:
                    confirmBanReceive();
                    break;
                case CreateGroup:
                    rightTextView.setClickable(false);
                    createGroup();
                    break;
                case AddGroupMember:
                    addGroupMembers();
                    break;
                default:
                    break;
            }
        }
    }

    private void confirmBanReceive() {
        // The uid string is built before the dialog opens, so confirming sends the selection as it
        // was when the button was tapped.
        String uid = ContactHelper.getInstance().buildUidString(selectedFriends, false);
        ContactHelper.getInstance().showConfirmDialog(this, selectedFriends).setCallback(
                new CancelCallback() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm() {
                        if (presenter != null) {
                            Map<String, String> params = new HashMap<>();
                            // action "1", together with the group id and the selected uids, goes
                            // to forbidRedpacketJoinRemoveUrl. The reply lands in finishAfterAdd.
                            params.put("action", "1");
                            params.put("group_id", groupId);
                            params.put("group_uid", uid);
                            ((ContactsPresenter) presenter).reloadData(
                                    ServerUrls.forbidRedpacketJoinRemoveUrl, params);
                        }
                    }
                });
    }

    /**
     * Hands the selection back to the caller under "SELECTED_MEMBER". "isAll" is added only when
     * the counts match, for example 5 ticked out of 5 listed. The listed count may already exclude
     * the user's own entry, which selectFriendsByIds drops.
     */
    private void returnSelectedMembers() {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("SELECTED_MEMBER", selectedFriends);
        if (selectedFriends.size() == friends.size()) {
            intent.putExtra("isAll", true);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    private void createGroup() {
        if (selectParameter != null) {
            // Add incoming friends.
            if (selectParameter.friend != null && !selectedFriends.contains(selectParameter.friend)) {
                selectedFriends.add(selectParameter.friend);
            }
        }
        // Exactly one friend, counting the incoming one, opens a private chat directly. Posting
        // "mt_chat_start_new_chat" also reaches this activity's own onMessage.
        if (selectedFriends.size() == 1) {
            // 1v1 conversation.
            Friend friend = selectedFriends.get(0);
            RongIM.getInstance().startConversation(BaseSelectFriendsActivity.this,
                    Conversation.ConversationType.PRIVATE, friend.getUserId(),
                    friend.getNickname());
            EventBus2.getInstance().post("mt_chat_start_new_chat", null);
            finish();
        } else {
            // Group chat.
            String uid = ContactHelper.getInstance().buildUidString(selectedFriends, false);
            // Builds the group name from the selected names, with 4 as the limit argument.
            String name = ContactHelper.getInstance().buildNameString(selectedFriends, true, 4);
            String avatar = ContactHelper.getInstance().buildHeadString(selectedFriends, false);
            Map<String, String> params = new HashMap<>();
            params.put("group_uid", uid);
            params.put("group_name", name);
            params.put("userhead", avatar);
            ((ContactsPresenter) presenter).requestGroupInfo(ServerUrls.groupCreateUrl, params);
        }
    }

    /**
     * group_status becomes "update" only when exactly one friend is removed and its index in
     * friends is below 9. For example, index 3 gives "update", index 12 gives "default", and two
     * removals give "default". indexOf returns -1 for a friend that is not in the list, and -1 is
     * also below 9. The reply goes to finishAfterDelete.
     */
    private void removeGroupMembers() {
        // "update" only when a single member among the first nine is removed.
        String groupStatus = "default";
        if (selectedFriends.size() == 1) {
            Friend selectedFriend = selectedFriends.get(0);
            int position = friends.indexOf(selectedFriend);
            if (position < 9) {
                groupStatus = "update";
            }
        }
        String uid = ContactHelper.getInstance().buildUidString(selectedFriends, false);
        String avatar = ContactHelper.getInstance().buildHeadString(selectedFriends, false);
        Map<String, String> params = new HashMap<>();
        params.put("group_id", groupId);
        params.put("group_status", groupStatus);
        params.put("group_uid", uid);
        params.put("userhead", avatar);
        ((ContactsPresenter) presenter).reloadData(ServerUrls.groupQuitUrl, params);
    }

    /**
     * Sends the current user as source_uid along with type "1" to groupJoinUrl. The reply is
     * handled by handleAddGroupMemberResult, which may show refusals instead of closing.
     */
    private void addGroupMembers() {
        // Add one or more friends.
        String uid = ContactHelper.getInstance().buildUidString(selectedFriends, false);
        String avatar = ContactHelper.getInstance().buildHeadString(selectedFriends, false);
        String sourceUid = ComponentRegistry.getUserProfile().getUserId();
        Map<String, String> params = new HashMap<>();
        params.put("group_id", groupId);
        params.put("source_uid", sourceUid);
        params.put("type", "1");
        params.put("group_uid", uid);
        params.put("userhead", avatar);
        ((ContactsPresenter) presenter).loadData(ServerUrls.groupJoinUrl, params);
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        sideBar.setTextView(letterTextView);
        LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
        // Only the first character of the touched letter is looked up, and -1 means no section
        // starts with it. scrollToPositionWithOffset with 0 puts the section's first row at the
        // top.
        int position = adapter.getPositionForSection(s.charAt(0));
        if (position != -1) {
            recyclerView.scrollToPosition(position);
            llm.scrollToPositionWithOffset(position, 0);
        }
    }

    /**
     * Mirrors the adapter's selection. With 3 ticked, the button shows the type's right text
     * followed by "(3)" and becomes clickable. With none ticked, it reverts to the plain text and
     * is unclickable.
     */
    @Override
    @SuppressLint("SetTextI18n")
    public void onListChanged(@NonNull List<Friend> selectedList) {
        selectedFriends.clear();
        selectedFriends.addAll(selectedList);
        if (null != selectType) {
            if (selectedFriends.size() > 0) {
                rightTextView.setText(selectType.rightTxt + "(" + selectedFriends.size() + ")");
                rightTextView.setClickable(true);
                rightTextView.setSelected(false);
            } else {
                rightTextView.setText(selectType.rightTxt);
                rightTextView.setClickable(false);
                rightTextView.setSelected(true);
            }
        }
    }

    /**
     * Searching only swaps what the adapter shows. friends itself is never filtered.
     */
    @Override
    public void onTextChanged(String text) {
        if (TextUtils.isEmpty(text)) {
            adapter.replaceData(friends);
        } else {
            List<Friend> searchFriends = ContactHelper.getInstance().filterFriends(text, friends);
            adapter.replaceData(searchFriends);
        }
    }

    @Override
    public void onClear() {
    }

    /**
     * Routes each reply by its request URL. A null entity, or a list reply that is empty or fails
     * to parse, is ignored, so the screen keeps its previous state.
     */
    public void onDataResult(String url, int what, DataEntity entity) {
        if (null == entity) return;
        if (ServerUrls.friendListUrl.equals(url)) {
            List<Friend> remotes = JsonUtils.parseList(entity.getJson(), Friend.class);
            if (remotes != null && remotes.size() > 0) {
                applyFriends(remotes);
            }
        } else if (ServerUrls.groupSelectMemberUrl.equals(url) ||
                ServerUrls.forbidRedpacketSelectMemberUrl.equals(url)) {
            List<Friend> friendList = JsonUtils.parseList(entity.getJson(), Friend.class);
            if (friendList != null && friendList.size() > 0) {
                handleMemberResult(friendList);
            }
        } else if (ServerUrls.groupJoinUrl.equals(url)) {
            handleAddGroupMemberResult(entity);
        } else if (ServerUrls.groupQuitUrl.equals(url)) {
            finishAfterDelete();
        } else if (ServerUrls.groupCreateUrl.equals(url)) {
            rightTextView.setClickable(true);
            onGroupCreated(entity);
        } else if (ServerUrls.forbidRedpacketJoinRemoveUrl.equals(url)) {
            finishAfterAdd();
        }
    }

    private void finishAfterAdd() {
        setResult(RESULT_OK, new Intent());
        ToastUtils.showWithAppContext(ApplicationHelper.getStringById(R.string.add_successful));
        finish();
    }

    private void onGroupCreated(DataEntity entity) {
        // Assumes the create reply carries a GroupResp in entity.data. If any invitee refused, the
        // refusal dialog is shown and the activity stays open rather than opening the group chat.
        GroupResp groupResp = (GroupResp) entity.data;
        if (groupResp != null) {
            ContactHelper.getInstance().applyGroupData(groupResp, selectedFriends);
            if (groupResp.getRefuse().size() == 0) {
                // Start conversation.
                RongIM.getInstance().startConversation(BaseSelectFriendsActivity.this,
                        Conversation.ConversationType.GROUP,
                        groupResp.getGroup_id(),
                        groupResp.getGroup_name());
                EventBus2.getInstance().post("mt_chat_start_new_chat", null);
                finish();
            } else {
                ContactHelper.getInstance().showRefuseDialog(this, groupResp, true);
            }
        }
    }

    private void finishAfterDelete() {
        setResult(RESULT_OK, new Intent());
        ToastUtils.showWithAppContext(ApplicationHelper.getStringById(R.string.delete_success));
        finish();
    }

    /**
     * A reply that does not parse counts as success. Otherwise the refuse list decides: empty
     * closes with a success toast, and anything else is wrapped in a GroupResp so showRefuseDialog
     * can display it.
     */
    private void handleAddGroupMemberResult(DataEntity entity) {
        AddGroupMemberBean bean = JsonUtils.fromJson(
                entity.getJson(), AddGroupMemberBean.class);
        if (bean == null) {
            finishAfterAdd();
        } else {
            List<GroupCloseInvite> list = bean.getRefuse();
            GroupResp groupResp = new GroupResp();
            groupResp.refuse = list;
            if (list.size() == 0) {
                finishAfterAdd();
            } else {
                ContactHelper.getInstance().showRefuseDialog(this, groupResp, false);
            }
        }
    }

    /**
     * A null normalized list keeps the previous friends. The sort places "@" before every other
     * letter and "#" after every other letter, and orders the rest by string comparison, so B, @,
     * #, A becomes @, A, B, #. Collections.sort is stable, so friends with the same letter keep
     * their server order.
     */
    protected void applyFriends(List<Friend> remotes) {
        List<Friend> localFriends = ContactHelper.getInstance().normalizeFriends(remotes);
        if (localFriends != null) {
            friends.clear();
            friends.addAll(localFriends);
        }
        if (friends.size() > 0) {
            Collections.sort(friends, (lhs, rhs) -> {
                if (lhs.letters.equals(rhs.letters)) {
                    return 0;
                } else if (lhs.letters.equals("@") || rhs.letters.equals("#")) {
                    return -1;
                } else if (lhs.letters.equals("#") || rhs.letters.equals("@")) {
                    return 1;
                } else {
                    return lhs.letters.compareTo(rhs.letters);
                }
            });
        }
        afterFriendsLoaded();
    }

    /**
     * CreateGroup shows the list right away. AddGroupMember first sends the group member request
     * so that existing members can be marked. Other types return to handleMemberResult, which
     * finishes the display itself.
     */
    private void afterFriendsLoaded() {
        if (null != selectType) {
            switch (selectType) {
                case CreateGroup:
                    preselectFriend();
                    break;
                case AddGroupMember:
                    ((ContactsPresenter) presenter).requestGroupMembers(
                            ServerUrls.groupSelectMemberUrl, groupId);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Ticks the friend passed in by user id, then shows the list. preselectFriend is called only
     * for CreateGroup.
     */
    private void preselectFriend() {
        if (selectParameter != null) {
            Friend incoming = selectParameter.friend;
            if (incoming != null && friends.size() > 0) {
                for (Friend f : friends) {
                    if (f != null && f.getUserId().equals(incoming.getUserId())) {
                        prechosenFriends.add(f);
                    }
                }
                adapter.setCheckedFriends(prechosenFriends);
            }
        }
        updateEmptyView();
        adapter.replaceData(friends);
    }

    /**
     * For NONE, RemoveGroupMember and BanSendReceiveRdp, the member list replaces friends and then
     * gets type-specific trimming or ticking. For AddGroupMember, the earlier friend list stays on
     * screen and members found in it are pre-ticked. Every type then refreshes the empty view, the
     * checked set and the adapter.
     */
    private void handleMemberResult(List<Friend> friendList) {
        if (null != selectType) {
            switch (selectType) {
                case NONE:
                    applyFriends(friendList);
                    selectFriendsByIds();
                    break;
                case RemoveGroupMember:
                    applyFriends(friendList);
                    removeNonRemovable();
                    break;
                case BanSendReceiveRdp:
                    applyFriends(friendList);
                    collectJoinedFriends();
                    break;
                case AddGroupMember:
                    // Mark friends that already joined the group.
                    for (Friend joined : friendList) {
                        if (joined != null) {
                            addMatchingFriend(joined);
                        }
                    }
                    break;
                default:
                    break;
            }
            updateEmptyView();
            adapter.setCheckedFriends(prechosenFriends);
            adapter.replaceData(friends);
        }
    }

    private void collectJoinedFriends() {
        for (Friend f : friends) {
            // Members whose is_join is "1" start out ticked.
            if (f != null && "1".equals(f.getIs_join())) {
                prechosenFriends.add(f);
            }
        }
    }

    /**
     * Adds members whose user id appears in the friendIds string to selectedFriends, using
     * String.contains on that string. The user's own entry is gathered into a separate list and
     * removed after the loop, which avoids modifying friends while iterating over it. It is
     * removed only when isSelectSelf is false.
     */
    private void selectFriendsByIds() {
        if (selectParameter != null) {
            boolean isSelectSelf = selectParameter.isSelectSelf;
            String friendIds = selectParameter.getFriendIds();
            String selfId = ComponentRegistry.getUserProfile().getUserId();
            List<Friend> removeList = new ArrayList<>();
            for (Friend f : friends) {
                if (f != null) {
                    String uid = f.getUserId();
                    if (selfId.equals(uid)) {
                        removeList.add(f);
                        continue;
                    }
                    if (friendIds.contains(uid)) {
                        selectedFriends.add(f);
                    }
                }
            }
            if (!isSelectSelf) {
                friends.removeAll(removeList);
            }
        }
    }

    /**
     * friends being empty shows the retry view and puts the side bar into its empty state.
     */
    private void updateEmptyView() {
        noDataView.setVisibility(friends.size() <= 0 ? View.VISIBLE : View.GONE);
        sideBar.setEmptyState(friends.size() <= 0);
    }

    /**
     * Scans the freshly loaded member list for the current user with role 2, the role
     * removeNonRemovable treats as owner. It must run before the user's own entry is removed.
     */
    private boolean isSelfOwner() {
        String uid = ComponentRegistry.getUserProfile().getUserId();
        boolean isOwner = false;
        for (Friend f : friends) {
            if (f != null && uid.equals(f.getUserId()) && 2 == f.role) {
                isOwner = true;
                break;
            }
        }
        return isOwner;
    }

    /**
     * Drops the user's own entry and the owner. Admins (role 1) are dropped too unless the user is
     * the owner. For example, with the user as an admin and members A (2), B (1) and C (0), only C
     * remains. If the user is the owner instead, B and C remain.
     */
    private void removeNonRemovable() {
        boolean isOwner = isSelfOwner();
        String uid = ComponentRegistry.getUserProfile().getUserId();
        List<Friend> removeList = new ArrayList<>();
        for (Friend f : friends) {
            if (f != null) {
                if (uid.equals(f.getUserId())) {
                    removeList.add(f);
                    continue;
                }
                if (2 == f.role) { // Remove owner.
                    removeList.add(f);
                    continue;
                }
                // If self is not owner, remove admins.
                if (!isOwner && 1 == f.role) {
                    removeList.add(f);
                }
            }
        }
        friends.removeAll(removeList);
    }

    private void addMatchingFriend(Friend friend) {
        for (Friend f : friends) {
            // Group members are matched by getUid against each friend's getUserId.
            if (f != null && friend.getUid().equals(f.getUserId())) {
                prechosenFriends.add(f);
            }
        }
    }

    /**
     * what -11 with nothing loaded shows the retry view. A failed create request re-enables the
     * button that submit disabled.
     */
    public void onDataError(String url, int what, DataEntity entity) {
        if (-11 == what && friends.size() <= 0) {
            noDataView.setVisibility(View.VISIBLE);
        }
        if (ServerUrls.groupCreateUrl.equals(url)) {
            rightTextView.setClickable(true);
        }
        if (null != entity) {
            AppUtils2.handleEntityError(entity, this);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the helper's state before the base teardown. The event bus unregistration pairs
        // with the registration in initListeners.
        ContactHelper.getInstance().release();
        super.onDestroy();
        EventBus2.getInstance().unregister(this);
    }

    @Override
    public void onMessage(String eventId, Object obj) {
        // Any chat start, including one this screen started itself, closes the picker.
        if ("mt_chat_start_new_chat".equals(eventId)) {
            finish();
        }
    }
}
