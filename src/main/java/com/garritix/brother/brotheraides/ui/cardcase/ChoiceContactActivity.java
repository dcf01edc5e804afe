/*
 * Lets the user pick contacts to receive a card message, either one built from the friend passed
 * in the intent or the content of a message being forwarded. initView reads the intent and asks
 * the presenter for the friend list. onSuccess drops the person the card is about, tags each
 * friend with a pinyin initial, sorts the list and hands it to the inner adapter. The adapter
 * keeps a checked flag per numeric user id in checkedStates and shows each pick as an avatar in a
 * horizontal strip, in step with selectedUserIds. Confirming with one contact sends the card
 * privately; with several it first asks the server for a group, and the card is sent, the group
 * stored locally and the conversation opened once that response arrives.
 */
package com.garritix.brother.brotheraides.ui.cardcase;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.storage.ServiceLocator;
import com.garritix.brother.brotheraides.storage.local.prefs.PreferenceStore;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.bean.GroupResp;
import com.garritix.brother.brotheraides.im.server.broadcast.BroadcastHub;
import com.garritix.brother.brotheraides.listener.ResponseCallback;
import com.garritix.brother.brotheraides.listener.UserPresenter;
import com.garritix.brother.brotheraides.third.FriendManager;
import com.garritix.brother.brotheraides.third.db.bean.Friend;
import com.garritix.brother.brotheraides.third.db.bean.GroupMember;
import com.garritix.brother.brotheraides.third.db.bean.Groups;
import com.garritix.brother.brotheraides.third.message.CaseMessage;
import com.garritix.brother.brotheraides.ui.base.BaseActivity;
import com.garritix.brother.brotheraides.ui.base.ImageLoader2;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.ResponseParser;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.garritix.brother.brotheraides.util.pinyin.PinyinComparator;
import com.garritix.brother.brotheraides.util.pinyin.PinyinHelper;
import com.garritix.brother.brotheraides.util.pinyin.SideBar;

import io.rong.imkit.RongIM;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as the presenter's ResponseCallback, so the friend-list response and the group-creation
 * response both arrive in onSuccess or onError and are told apart by their URL.
 */
public class ChoiceContactActivity extends BaseActivity implements ResponseCallback {

    /**
     * Rows the adapter currently shows, either the full sorted list or a search result; the
     * adapter assigns it, not the activity.
     */
    public List<Friend> displayedFriends;
    /**
     * Checked flag per contact, keyed by the user id parsed as an int. The adapter creates it and
     * sets every id of a new full list to false; onClick and getView unbox its values, so each id
     * in friendList needs an entry.
     */
    public Map<Integer, Boolean> checkedStates;
    private EditText searchEdit;
    private ListView listView;
    private FriendAdapter adapter;
    public TextView dialogText;
    private LinearLayout selectedPicContainer;
    private HorizontalScrollView horizontalScroll;
    /**
     * Ids of selected contacts in the order they were picked; index i matches child i of
     * selectedPicContainer.
     */
    private List<Integer> selectedUserIds;
    private PinyinHelper pinyinHelper;
    private PinyinComparator pinyinComparator;
    /**
     * Full, pinyin-sorted list that the search and the confirm button read from;
     * updateSortedFriends replaces it.
     */
    private List<Friend> friendList;
    /**
     * Friends from the server minus the person on the card; its order matches the list built from
     * it before sorting.
     */
    private List<Friend> fetchedFriends;
    UserPresenter friendPresenter;
    /**
     * Contacts checked at the last confirm press; saveGroupMembers reads it again when the group
     * response arrives.
     */
    List<Friend> selectedFriends;
    /**
     * Preferences fetched by key from ServiceLocator; they supply the own avatar under "headpic"
     * and the own nickname under "nickname".
     */
    private PreferenceStore prefs = (PreferenceStore) ServiceLocator.get("com.focustech.electronicbrand.SHARED_PREFERENCE");
    private String myHeadPic = "";
    /**
     * Set when a friend's card is to be sent; when it is null, forwardMessage must be present and
     * carry a CaseMessage.
     */
    Friend targetFriend;
    Message forwardMessage;
    /**
     * Portrait of the person on the card, taken from the friend or from the forwarded card.
     */
    String targetHeadPic;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before the base onCreate runs, so view lookups made during the base
        // setup search this layout.
        setContentView(R.layout.activity_choice_contact);
        super.onCreate(savedInstanceState);
    }

    /** Finds the views the listeners need, so it runs as the base's initView (before initListener). */
    @Override
    public void initView() {
        // Exactly one of these extras is expected; with no friend, the forwarded message's content
        // is cast to CaseMessage.
        targetFriend = getIntent().getParcelableExtra("friend");
        forwardMessage = getIntent().getParcelableExtra("message");
        if (targetFriend != null) {
            targetHeadPic = FriendManager.getInstance().getPortraitUri(targetFriend);
        } else {
            targetHeadPic = ((CaseMessage) forwardMessage.getContent()).getHeadPic();
        }
        friendPresenter = new UserPresenter();
        // The presenter reports back to this activity, so it has to be attached before
        // requestFriends at the end of this method.
        friendPresenter.attachView(this);
        friendList = new ArrayList<Friend>();
        selectedUserIds = new ArrayList<Integer>();
        fetchedFriends = new ArrayList<Friend>();
        pinyinHelper = PinyinHelper.getInstance();
        pinyinComparator = PinyinComparator.getInstance();
        searchEdit = findViewById(R.id.searchConversationActivityEdit);
        AppUtils2.setEnterKeyListener(searchEdit);
        listView = findViewById(R.id.listview);
        selectedPicContainer = findViewById(R.id.linIvPic);
        horizontalScroll = findViewById(R.id.horscroll);
        dialogText = findViewById(R.id.group_dialog);
        SideBar sidebar = findViewById(R.id.side_bar);
        sidebar.setTextView(dialogText);
        // The side bar passes the touched letter, whose char code is the section; -1 means no
        // contact starts with it, and the list stays where it is.
        sidebar.setOnTouchingLetterChangedListener(reference -> {
            int position = adapter.getPositionForSection(reference.charAt(0));
            if (position != -1) {
                listView.setSelection(position);
            }
        });
        // The adapter starts on the empty friendList and switches to the sorted one later through
        // updateFriends.
        adapter = new FriendAdapter(this, friendList);
        listView.setAdapter(adapter);
        myHeadPic = prefs.getPreferences().getString("headpic","");
        requestFriends();
    }

    @Override
    public void initListener() {
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit refilters the full list; an empty query matches every name, so
                // clearing the box shows everyone again. Checked flags are left untouched, so
                // picks survive a search.
                String queryText = searchEdit.getText().toString();
                List<Friend> queryFriends = filterFriendsByName(queryText);
                adapter.filterFriends(queryFriends);
            }
        });
    }

    public void requestFriends() {
        // The reply comes back through onSuccess under the friend list URL.
        friendPresenter.loadFriendList(1, 9999, "0");
    }

    @Override
    public void initTitle() {
        super.initTitle();
        // Title reads "select contacts"; the right-hand button reads "confirm" and triggers the
        // send in onClick.
        titleText.setText("选择联系人");
        rightTitleView.setVisibility(View.VISIBLE);
        rightTitleView.setText("确定");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_top_righttitle:
                AppUtils2.hideKeyboard(this, searchEdit);
                // Nothing happens before the list has loaded; after that, all loaded contacts are
                // scanned, not only those the current search shows.
                if (checkedStates != null && friendList != null && friendList.size() > 0) {
                    selectedFriends = new ArrayList<Friend>();
                    for (int i = 0; i < friendList.size(); i++) {
                        if (checkedStates.get(Integer.parseInt(friendList.get(i).getUserId()))) {
                            selectedFriends.add(friendList.get(i));
                        }
                    }
                    // Two or more picks need a server-created group first; the card is sent only
                    // when that response reaches onSuccess.
                    if (selectedFriends.size() > 1) {
                        List<String> portraitUris = collectPortraitUris(selectedFriends);
                        // The portrait list, own avatar first and at most ten entries, goes to the
                        // server as a JSON array.
                        String portraitJson = gson.toJson(portraitUris);
                        friendPresenter.createGroup(joinUserIds(selectedFriends), joinSelectedNames(selectedFriends), portraitJson);
                    } else if(selectedFriends.size() == 1){
                        // 两人聊天，转发一条名片消息给选中的这个人
                        Message message;
                        // Without a forwarded message a new card is built from the intent friend;
                        // otherwise the forwarded content is reused as it is.
                        if (forwardMessage == null) {
                            String nickName = targetFriend.getName();
                            String userId = targetFriend.getUserId();
                            CaseMessage caseMessage = CaseMessage.obtain(userId, nickName, targetHeadPic);
                            message = Message.obtain(selectedFriends.get(0).getUserId(), Conversation.ConversationType.PRIVATE, caseMessage);
                        } else {
                            MessageContent content = forwardMessage.getContent();
                            message = Message.obtain(selectedFriends.get(0).getUserId(), Conversation.ConversationType.PRIVATE, content);
                        }
                        // Sent with the push text from resources and no extra push data; the
                        // callbacks are empty, so the conversation opens without waiting for the
                        // send to finish or fail.
                        RongIM.getInstance().sendMessage(message, getResources().getString(R.string.push_txt), null, new IRongCallback.ISendMediaMessageCallback() {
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

                            }

                            @Override
                            public void onError(Message message, RongIMClient.ErrorCode errorCode) {

                            }
                        });
                        RongIM.getInstance().startConversation(ChoiceContactActivity.this, Conversation.ConversationType.PRIVATE, selectedFriends.get(0).getUserId(), selectedFriends.get(0).getName());
                    } else {
                        // Reached when the list has loaded but no box is checked; the toast asks
                        // the user to pick a contact.
                        ToastUtils.show2(this, "请选择联系人");
                    }
                }
                break;
        }
        super.onClick(v);
    }

    /**
     * Builds the proposed group name: own nickname, then at most the first ten selected names,
     * each followed by "、", the trailing one included. Example: nickname A with picks B and C
     * gives "A、B、C、".
     */
    private String joinSelectedNames(List<Friend> selectedFriends) {
        StringBuffer sb = new StringBuffer();
        sb.append(prefs.getPreferences().getString("nickname", "") + "、");
        for (int i = 0; i < selectedFriends.size(); i++) {
            if (i == 10) {
                break;
            }
            sb.append(selectedFriends.get(i).getName() + "、");
        }
        return sb.toString();
    }

    /**
     * Own avatar first, then portraits of up to the first nine selected friends, skipping any
     * friend or URI that is null, so the list holds one to ten entries.
     */
    private List<String> collectPortraitUris(List<Friend> selectedFriends) {
        List<String> portraitUris = new ArrayList<>();
        portraitUris.add(myHeadPic);
        int size = selectedFriends.size();
        for (int i = 0; i < size && i < 9; i++) {
            Friend canTalkFriend = selectedFriends.get(i);
            if (canTalkFriend != null) {
                Uri portraitUri = canTalkFriend.getPortraitUri();
                if (portraitUri != null) {
                    portraitUris.add(portraitUri.toString());
                }
            }
        }
        return portraitUris;
    }

    /**
     * Comma-joins the selected ids and drops the final comma, e.g. 3 and 7 give "3,7," and then
     * "3,7". An empty list would make the substring end -1 and throw, but it is only called with
     * more than one friend.
     */
    private String joinUserIds(List<Friend> selectedFriends) {
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < selectedFriends.size(); i++) {
            ids.append(selectedFriends.get(i).getUserId()+",");
        }
        return ids.toString().substring(0, ids.toString().length() - 1);
    }

    @Override
    public void onError(BaseResp resp) {
        // Failures of both requests end up here.
        AppUtils2.handleResponseError(resp, this);
    }

    @Override
    public void onSuccess(BaseResp resp) {
        // Both requests share this callback; the request URL picks the branch, and any other URL
        // is ignored.
        if (resp.getUrl().equals(ServerUrls.friendListUrl)) {
            if (resp.getState().equals("ok")) {
                List<Friend> friendData = ResponseParser.parseFriendList(resp.getData());
                if(friendData != null && friendData.size() > 0) {
                    for (Friend friend : friendData) {
                        // The person the card is about is left out of the choices, identified by
                        // the intent friend or else by the forwarded card's user id.
                        if (targetFriend != null) {
                            if (!friend.getUserId().equals(targetFriend.getUserId())) {
                                fetchedFriends.add(new Friend(friend.getUserId(), friend.getName(), friend.getPortraitUri(), friend.getRemarks(), friend.getPhoneNumber(), 0));
                            }
                        } else {
                            if (!friend.getUserId().equals(((CaseMessage) forwardMessage.getContent()).getUserId())) {
                                fetchedFriends.add(new Friend(friend.getUserId(), friend.getName(), friend.getPortraitUri(), friend.getRemarks(), friend.getPhoneNumber(), 0));
                            }
                        }
                    }
                }
                // Runs even when the response held no friends; friendList then keeps its earlier
                // contents.
                updateSortedFriends();
                refreshAdapter();
            } else {
                String errorInfo = resp.getMessage();
                ToastUtils.show2(this, errorInfo);
            }
        } else if (resp.getUrl().equals(ServerUrls.groupCreateUrl)) {
            if (resp.getState().equals("ok")) {
                ToastUtils.show2(this, "群组创建成功");
                // The group id from this response addresses both the card and the local records
                // written below.
                GroupResp groupResp = ResponseParser.parseGroupInfo(resp.getData());
                Message message;
                if (forwardMessage == null) {
                    String nickName = targetFriend.getName();
                    String userId = targetFriend.getUserId();
                    CaseMessage caseMessage = CaseMessage.obtain(userId, nickName, targetHeadPic);
                    message = Message.obtain(groupResp.getGroup_id(), Conversation.ConversationType.GROUP, caseMessage);
                } else {
                    message = Message.obtain(groupResp.getGroup_id(), Conversation.ConversationType.GROUP, forwardMessage.getContent());
                }
                RongIM.getInstance().sendMessage(message, getResources().getString(R.string.push_txt), null, new IRongCallback.ISendMediaMessageCallback() {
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

                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {

                    }
                });
                // The group is saved locally and a REFRESH_GROUP_UI broadcast is sent before the
                // group conversation opens.
                FriendManager.getInstance().saveGroup(new Groups(groupResp.getGroup_id(), groupResp.getGroup_name(), groupResp.getGroup_pic(), String.valueOf(0)));
                BroadcastHub.getInstance(this).sendBroadcast("REFRESH_GROUP_UI");
                RongIM.getInstance().startConversation(ChoiceContactActivity.this, Conversation.ConversationType.GROUP, groupResp.getGroup_id(), groupResp.getGroup_name());
                // Members come from selectedFriends of the last confirm press; the own user is not
                // added here.
                saveGroupMembers(groupResp.getGroup_id());
            } else {
                String errorInfo = resp.getMessage();
                ToastUtils.show2(this, errorInfo);
            }
        }
    }

    /**
     * Case-sensitive substring match on the name only, over the full sorted list and keeping its
     * order; remarks shown in rows are not searched.
     */
    private List<Friend>  filterFriendsByName(String inputStr) {
        List<Friend> filteredfriendList = new ArrayList<Friend>();
        for (int i = 0; i < friendList.size(); i++) {
            Friend friend = friendList.get(i);

            if (friend.getName().contains(inputStr)) {
                filteredfriendList.add(friend);
            }
        }
        return filteredfriendList;
    }

    /**
     * Rebuilds friendList from fetchedFriends: letter-tagged copies first, then the fields copied
     * back by index, which lines up because buildLetterFriends keeps the input order, and only
     * then the pinyin sort.
     */
    private void updateSortedFriends() {
        if (fetchedFriends != null && fetchedFriends.size() > 0) {
            friendList = buildLetterFriends(fetchedFriends);
        }
        // With nothing fetched, the loop below runs zero times and the existing list is only
        // re-sorted.
        assert fetchedFriends != null;
        for (int i = 0; i < fetchedFriends.size(); i++) {
            friendList.get(i).setName(fetchedFriends.get(i).getName());
            friendList.get(i).setUserId(fetchedFriends.get(i).getUserId());
            friendList.get(i).setPortraitUri(fetchedFriends.get(i).getPortraitUri());
            friendList.get(i).setRemarks(fetchedFriends.get(i).getRemarks());
        }
        Collections.sort(friendList, pinyinComparator);
    }

    /**
     * updateFriends resets every checked flag to false before the list redraws.
     */
    private void refreshAdapter() {
        if (friendList != null) {
            adapter.updateFriends(friendList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Makes a new Friend per input with id, name and portrait only, and sets its index letter. The
     * pinyin source is the remark, else the name, else the name in Rong's user info cache. A
     * pinyin of "li" gives "L"; a first character outside A–Z, or no source at all, gives "#".
     */
    private List<Friend> buildLetterFriends(List<Friend> originFriends) {
        List<Friend> filteredFriends = new ArrayList<>();
        for (int i = 0; i < originFriends.size(); i++) {
            Friend friend = new Friend(originFriends.get(i).getUserId(), originFriends.get(i).getName(), originFriends.get(i).getPortraitUri());
            String pinyin = null;
            String firstLetter;
            if (!TextUtils.isEmpty(originFriends.get(i).getRemarks())) {
                pinyin = pinyinHelper.toPinyin(originFriends.get(i).getRemarks());
            } else if (!TextUtils.isEmpty(originFriends.get(i).getName())) {
                pinyin = pinyinHelper.toPinyin(originFriends.get(i).getName());
            } else {
                UserInfo info = RongUserInfoManager.getInstance().getUserInfo(originFriends.get(i).getUserId());
                if (info != null) {
                    pinyin = pinyinHelper.toPinyin(info.getName());
                }
            }
            if (!TextUtils.isEmpty(pinyin)) {
                firstLetter = pinyin.substring(0, 1).toUpperCase();
            } else {
                firstLetter = "#";
            }
            if (firstLetter.matches("[A-Z]")) {
                friend.setLetters(firstLetter);
            } else {
                friend.setLetters("#");
            }
            filteredFriends.add(friend);
        }
        return filteredFriends;
    }

    /**
     * Stores one local GroupMember per selected contact under the new group id; does nothing if
     * confirm was never pressed.
     */
    private void saveGroupMembers(String groupId) {
        if(selectedFriends != null) {
            for (int i = 0; i < selectedFriends.size(); i++) {
                GroupMember member = new GroupMember(groupId, selectedFriends.get(i).getUserId(), selectedFriends.get(i).getName(), selectedFriends.get(i).getPortraitUri(), selectedFriends.get(i).getDisplayName());
                FriendManager.getInstance().saveGroupMember(member);
            }
        }
    }

    /**
     * Lists contacts with a check box and an index header per letter; as a SectionIndexer, a
     * section is the char code of a row's letter. It writes the activity's displayedFriends and
     * checkedStates directly.
     */
    class FriendAdapter extends BaseAdapter implements SectionIndexer {
        private Context context;
        private ArrayList<CheckBox> checkBoxes = new ArrayList<>();
        /**
         * Strip width read when the second avatar is added; scrollToSelected treats it as one
         * avatar's width.
         */
        int selectedWidth;

        public FriendAdapter(Context context, List<Friend> friendList) {
            this.context = context;
            displayedFriends = friendList;
            // One map per adapter; later list swaps through updateFriends reuse it and reset the
            // flags.
            checkedStates = new HashMap<Integer, Boolean>();
            initCheckStates();
        }

        /**
         * For full lists: every id is reset to unchecked, and the caller must still call
         * notifyDataSetChanged.
         */
        public void updateFriends(List<Friend> friendList) {
            displayedFriends = friendList;
            initCheckStates();
        }

        /**
         * For search results: flags are left as they are, so picks persist while filtering.
         */
        public void filterFriends(List<Friend> filterFriends) {
            displayedFriends = filterFriends;
            notifyDataSetChanged();
        }

        /**
         * Ids must parse as ints, or Integer.parseInt throws NumberFormatException here.
         */
        void initCheckStates() {
            for (int i = 0; i < displayedFriends.size(); i++) {
                checkedStates.put(Integer.parseInt(displayedFriends.get(i).getUserId()), false);
            }
        }

        @Override
        public int getCount() {
            return displayedFriends.size();
        }

        @Override
        public Object getItem(int position) {
            return displayedFriends.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the item id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            final Friend mFriend = displayedFriends.get(position);
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_start_discussion, parent, false);
                viewHolder.nameText = convertView.findViewById(R.id.dis_friendname);
                viewHolder.catalogText = convertView.findViewById(R.id.dis_catalog);
                viewHolder.avatar = convertView.findViewById(R.id.dis_frienduri);
                viewHolder.checkBox = convertView.findViewById(R.id.dis_select);
                viewHolder.itemLayout = convertView.findViewById(R.id.dis_frienditem);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The header shows only on the first row of each letter, so headers group correctly
            // only while the list is sorted by letter.
            int section = getSectionForPosition(position);
            if (position == getPositionForSection(section)) {
                viewHolder.catalogText.setVisibility(View.VISIBLE);
                viewHolder.catalogText.setText(mFriend.getLetters());
            } else {
                viewHolder.catalogText.setVisibility(View.GONE);
            }
            if (checkedStates.size() != 0) {
                if (checkedStates.get(Integer.parseInt(mFriend.getUserId()))) {
                    viewHolder.checkBox.setChecked(true);
                } else {
                    viewHolder.checkBox.setChecked(false);
                }
            }
            final ViewHolder finalViewHolder = viewHolder;
            // Tapping the row flips the box by hand and updates the flag and the avatar strip;
            // unlike tapping the box, it leaves the search text alone.
            viewHolder.itemLayout.setOnClickListener((view) -> {
                if (finalViewHolder.checkBox.isChecked()) {
                    finalViewHolder.checkBox.setChecked(false);
                    checkedStates.put(Integer.parseInt(mFriend.getUserId()), false);
                    removeSelected(Integer.parseInt(mFriend.getUserId()));
                } else {
                    finalViewHolder.checkBox.setChecked(true);
                    addSelectedAvatar(view, position, mFriend);
                    checkedStates.put(Integer.parseInt(mFriend.getUserId()), true);
                }
                scrollToSelected();
            });
            // The CheckBox has already toggled itself when this runs, so isChecked gives the new
            // state. Clearing the search text fires the watcher, which shows the full list again.
            viewHolder.checkBox.setOnClickListener((view) -> {
                checkedStates.put(Integer.parseInt(mFriend.getUserId()), finalViewHolder.checkBox.isChecked());
                searchEdit.setText("");
                if (finalViewHolder.checkBox.isChecked()) {
                    addSelectedAvatar(view, position, mFriend);
                } else {
                    removeSelected(Integer.parseInt(mFriend.getUserId()));
                }
                scrollToSelected();
            });
            // Sets the recycled box from the stored flag, so a reused view never shows another
            // contact's state.
            viewHolder.checkBox.setChecked(checkedStates.get(Integer.parseInt(mFriend.getUserId())));
            // A set remark is shown instead of the name.
            if (TextUtils.isEmpty(displayedFriends.get(position).getRemarks())) {
                viewHolder.nameText.setText(displayedFriends.get(position).getName());
            } else {
                viewHolder.nameText.setText(displayedFriends.get(position).getRemarks());
            }
            String headpicUrl = FriendManager.getInstance().getPortraitUri(displayedFriends.get(position));
            ImageLoader2.load(viewHolder.avatar, headpicUrl, R.mipmap.icon_head, R.mipmap.icon_head, R.mipmap.icon_head, 60, 60, 4);
            return convertView;
        }

        /**
         * The avatar strip and selectedUserIds grow together. The i-th child of the strip
         * belongs to the i-th entry, and removeSelected depends on that.
         */
        void addSelectedAvatar(View clickedView, final int position, Friend mFriend) {
            // Inflated without a parent and appended to the end, so it stays aligned with
            // selectedUserIds.
            View item = LayoutInflater.from(clickedView.getContext()).inflate(R.layout.list_degree_iv, null);
            ImageView ivListPic = item.findViewById(R.id.ivListPic);
            ImageLoader2.load(ivListPic, FriendManager.getInstance().getPortraitUri(mFriend), R.mipmap.icon_head, R.mipmap.icon_head, R.mipmap.icon_head, 60, 60, 4);
            selectedPicContainer.addView(item);
            selectedUserIds.add(Integer.parseInt(mFriend.getUserId()));
            // Read on the second pick, while the last layout pass still holds only the first
            // avatar, so the width approximates one avatar.
            if (selectedUserIds.size() == 2) {
                selectedWidth = selectedPicContainer.getWidth();
            }
            // The title becomes confirm with the count, e.g. "确定(3)" after three picks.
            String title = "确定(" + selectedUserIds.size() + ")";
            rightTitleView.setText(title);
        }

        /**
         * horizonscview 滚动到最后，且动态变化scroll宽度
         */
        void scrollToSelected() {
            // Past five avatars the strip is capped at five avatar widths, and the scroll to the
            // far right is posted 100 ms later so that it runs after the new child is laid out.
            if (selectedPicContainer.getChildCount() > 5) {
                horizontalScroll.getLayoutParams().width = selectedWidth * 5;
                horizontalScroll.postDelayed(() -> horizontalScroll.fullScroll(HorizontalScrollView.FOCUS_RIGHT), 100);
            } else {
                // At five or fewer avatars the strip wraps its content, undoing the cap.
                horizontalScroll.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
            }
        }

        /**
         * Takes the avatar and the id out together so index i keeps matching child i, and
         * refreshes the count in the title.
         */
        void removeSelected(int userId) {
            // A user id that was never added does nothing.
            if (!selectedUserIds.contains(userId) || selectedUserIds.size() == 0) {
                return;
            }
            // With one pick left, the strip and the list are cleared together and the title loses
            // its count.
            if (selectedUserIds.size() == 1) {
                selectedUserIds.clear();
                selectedPicContainer.removeAllViews();
                rightTitleView.setText("确定");
            } else {
                // The avatar at the matching index goes first. remove gets an Integer here, so it
                // removes by value, the first equal id, not by index.
                for (int i = 0; i < selectedUserIds.size(); i++) {
                    if (userId == selectedUserIds.get(i)) {
                        selectedPicContainer.removeViewAt(i);
                        selectedUserIds.remove(selectedUserIds.get(i));
                    }
                }
                String title = "确定(" + selectedUserIds.size() + ")";
                rightTitleView.setText(title);
            }
        }

        @Override
        public Object[] getSections() {
            // No section labels are supplied; only the two position lookups below are used.
            return new Object[0];
        }

        /**
         * Linear scan for the first row whose upper-cased letter has the given char code, e.g.
         * section 76 for "L"; returns -1 when no row matches.
         */
        @Override
        public int getPositionForSection(int section) {
            for (int i = 0; i < getCount(); i++) {
                String sortStr = displayedFriends.get(i).getLetters();
                char firstChar = sortStr.toUpperCase().charAt(0);
                if (firstChar == section) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public int getSectionForPosition(int position) {
            // Returns the letter's char code, e.g. 90 for "Z", the same form getPositionForSection
            // matches against.
            return displayedFriends.get(position).getLetters().charAt(0);
        }

        /**
         * Holds a row's views in the row's tag, so recycled rows skip findViewById.
         */
        final class ViewHolder {
            TextView nameText;
            TextView catalogText;
            ImageView avatar;
            CheckBox checkBox;
            LinearLayout itemLayout;
        }
    }

}
