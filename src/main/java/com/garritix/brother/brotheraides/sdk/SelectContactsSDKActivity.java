/*
 * Shows the user's friends, sorted with a letter side bar, so one can be picked as the target of a
 * share. initData requests the friend list through DataRequester, and onRequestSuccess normalizes
 * the reply and posts showFriends to the UI thread. showFriends computes each friend's sort
 * letters, sorts the list and creates or refreshes ContactAdapter. Tapping a row builds a private
 * Conversation and passes it with the intent's ShareBean to ShareManager. The activity and adapter
 * share friends, checkedStates and selectedFriends; the EventBus2 registration made in initData is
 * undone in onDestroy.
 */
package com.garritix.brother.brotheraides.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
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
import com.garritix.brother.brotheraides.activity.BaseFragmentActivity;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.bean.GroupResp;
import com.garritix.brother.brotheraides.storage.ServiceLocator;
import com.garritix.brother.brotheraides.storage.local.prefs.PreferenceStore;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.im.server.broadcast.BroadcastHub;
import com.garritix.brother.brotheraides.library.event.EventBus2;
import com.garritix.brother.brotheraides.library.event.MessageListener;
import com.garritix.brother.brotheraides.presenter.PresenterContract;
import com.garritix.brother.brotheraides.third.FriendManager;
import com.garritix.brother.brotheraides.third.db.bean.Friend;
import com.garritix.brother.brotheraides.third.db.bean.GroupMember;
import com.garritix.brother.brotheraides.third.db.bean.Groups;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.ui.base.ImageLoader2;
import com.garritix.brother.brotheraides.util.ResponseParser;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.garritix.brother.brotheraides.util.pinyin.PinyinComparator;
import com.garritix.brother.brotheraides.util.pinyin.SideBar;
import com.garritix.brother.brotheraides.util.pulltorefresh.PullToRefreshBase;
import com.garritix.brother.brotheraides.util.pulltorefresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 联系人选着控件
 */
public class SelectContactsSDKActivity extends BaseFragmentActivity implements View.OnClickListener, MessageListener {
    /**
     * Fetched when the activity object is constructed; supplies the stored head picture, and the
     * nickname read by buildNames.
     */
    private PreferenceStore prefs = (PreferenceStore) ServiceLocator.getService("com.focustech.electronicbrand.SHARED_PREFERENCE");
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private TextView noFriendView;
    private TextView rightTitle;
    private RelativeLayout selectGroupLayout;

    private PinyinComparator pinyinComparator;
    private List<Friend> friends;
    /**
     * Keyed by user id; each new ContactAdapter replaces it with a fresh map in which every loaded
     * friend is false.
     */
    public Map<String, Boolean> checkedStates;// 存放checkbox的集合
    private String headPic = "";
    /**
     * toggleSelection adds a friend on one check box click and removes the same friend on the
     * next.
     */
    private List<Friend> selectedFriends = new ArrayList<Friend>();
    private ShareManager conversationStarter;
    /**
     * Read from the "share" extra in initData (null if the extra is absent) and passed unchanged
     * to every screen opened from here and to the share call.
     */
    private ShareBean shareData;

    @Override
    protected PresenterContract.Presenter createPresenter() {

        // loadFriends and createGroupRequest cast presenter to DataRequester, so this must keep
        // returning that type.
        return newPresenter();
    }

    @Override
    public void onRequestError(String url, int statusCode, Object result) {

        onRequestFailed(url, statusCode, (DataEntity) result);
    }

    @Override
    public void onRequestSuccess(String url, int statusCode, Object result) {

        // The cast makes Java pick the DataEntity overload rather than this method, so the call
        // does not recurse; result must be a DataEntity or the cast throws.
        onRequestSuccess(url, statusCode, (DataEntity) result);
    }

    protected DataRequester newPresenter() {

        return new DataRequester();
    }


    @Override
    protected void initLayout() {

        setContentView(R.layout.activity_select_contacts);
    }

    @Override
    protected void initViews() {
        // Connects to Rong IM before any share or conversation start can be triggered from this
        // screen.
        AppUtils2.connectRongIm();
        selectGroupLayout = (RelativeLayout) findViewById(R.id.selectGroupLayout);
        rightTitle = (TextView) findViewById(R.id.tv_top_righttitle);
        // 选择分组
        selectGroupLayout.setVisibility(View.VISIBLE);
        selectGroupLayout.setOnClickListener(this);
        rightTitle.setVisibility(View.GONE);
        conversationStarter = new ShareManager(this);
        refreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // Only pull-down is enabled in this mode; both refresh callbacks reload the full list
        // anyway.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView = refreshListView.getRefreshableView();
        listView.setHeaderDividersEnabled(false);
        listView.setDividerHeight(0);
        noFriendView = (TextView) findViewById(R.id.show_no_friend);
        sideBar = (SideBar) findViewById(R.id.side_bar);
        groupDialog = (TextView) findViewById(R.id.group_dialog);
        sideBar.setTextView(groupDialog);

        LayoutInflater.from(this);
        // Stays visible until showFriends receives a non-empty list.
        noFriendView.setVisibility(View.VISIBLE);
        // 设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new com.garritix.brother.brotheraides.util.pinyin.SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    listView.setSelection(position);
                }
            }
        });
    }

    @Override
    protected void initListeners() {
        rightTitle.setOnClickListener(this);

        findViewById(R.id.iv_top_back).setOnClickListener(this);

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

    @Override
    public void initData() {
        // Paired with the unregister call in onDestroy so "sdk_finish_acticity" can close this
        // screen.
        EventBus2.getInstance().register(this);
        shareData = (ShareBean) getIntent().getSerializableExtra("share");
        loadFriends();
        headPic = prefs.getPreferences().getString("headpic", "");
        friends = new ArrayList<Friend>();

        pinyinComparator = PinyinComparator.getInstance();
        // The right title starts dimmed and unclickable; toggleSelection is the only code that
        // enables it.
        rightTitle.setTextColor(getResources().getColor(R.color.color_9fd5f9));
        rightTitle.setClickable(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_top_back:
                // Going back reopens the recent-contacts list with the same share payload rather
                // than just closing this screen.
                ActivityNavigator.startRecentlyContactsListActivity(this, shareData);
                finish();
                break;
            case R.id.selectGroupLayout:
                ActivityNavigator.startMyGroupsSDKActivity(this, shareData);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            ActivityNavigator.startRecentlyContactsListActivity(this, shareData);
            finish();
            // Returning true consumes the key, so the default back handling does not also run.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // 请求好友列表
    public void loadFriends() {
        // Parameters go out in insertion order; one page of up to 9999 entries fetches the whole
        // list in one request.
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<String, String>();
        // 页数
        linkedHashMap.put("page", "1");
        // 长度
        linkedHashMap.put("length", "9999");
        linkedHashMap.put("whether_helper", "0");
        ((DataRequester) presenter).requestFriends(ServerUrls.friendListUrl, linkedHashMap);
    }

    /**
     * Every failure ends the pull-to-refresh spinner; status 1003 is handled as an authorization
     * failure that shows a message and opens the password login screen, and any other status shows
     * the server message only when it is non-empty (result must not be null).
     */
    public void onRequestFailed(String url, int statusCode, DataEntity result) {
        super.onRequestError(url, statusCode, result);
        refreshListView.onRefreshComplete();
        if (statusCode == 1003) {
            ToastUtils.show2(this, getResources().getString(R.string.shoquan));
            ActivityNavigator.startLoginPwdActivity(this);
        }else {
            if (!TextUtils.isEmpty(result.msg)) {
                ToastUtils.show2(this, result.msg);
            }
        }

    }

    public void onRequestSuccess(String url, int statusCode, DataEntity result) {
        super.onRequestSuccess(url, statusCode, result);
        refreshListView.onRefreshComplete();
        // Replies are told apart by request URL; only the friend list and group creation are
        // handled.
        if (ServerUrls.friendListUrl.equals(url)) {
            if (statusCode == 0) {
                // Parsing runs on the callback thread, while the list views are touched only
                // inside the runnable posted to the UI thread.
                final List<Friend> friendList = ResponseParser.normalizeFriends((List<Friend>) result.data, false);
                ApplicationHelper.runInUIThread(new Runnable() {
                    @Override
                    public void run() {
                        showFriends(friendList);
                    }
                });
            } else {
                if (!TextUtils.isEmpty(result.msg)) {
                    ToastUtils.show2(this, result.msg);
                }
            }
        } else if (ServerUrls.groupCreateUrl.equals(url)) {
            if (statusCode == 0) {
                // A successful group creation stores the group locally and opens its conversation.
                createGroup((GroupResp) result.data);
            } else {
                if (!TextUtils.isEmpty(result.msg)) {
                    ToastUtils.show2(this, result.msg);
                }
            }
        }
    }

    private ContactAdapter adapter; // 设置数据和条目
    private SideBar sideBar;
    private TextView groupDialog;

    /**
     * isInit is true only when friends already held entries, which reuses the existing adapter.
     * Example: the first reply finds the empty list made in initData, so a new adapter is built; a
     * later refresh finds entries, clears that old list and hands the new one to updateData.
     */
    private void showFriends(List<Friend> friendList) {
        boolean isInit = false;
        if (friends != null && friends.size() > 0) {
            friends.clear();
            isInit = true;
        }
        friends = friendList;
        if (friends != null && friends.size() > 0) {
            // Letters are computed only for a non-empty list, so the section lookups in the
            // adapter always find a value.
            computeLetters();
            noFriendView.setVisibility(View.GONE);
        } else {
            noFriendView.setVisibility(View.VISIBLE);
        }
        // 排序
        Collections.sort(friends, pinyinComparator);
        if (isInit) {
            sideBar.setVisibility(View.VISIBLE);
            adapter.updateData(friends);
        } else {
            // 赋值
            sideBar.setVisibility(View.VISIBLE);
            // The adapter holds the same list object as friends, so positions from the adapter
            // also index getFriend and getFriendName.
            adapter = new ContactAdapter(this, friends); // 设置数据和条目
            listView.setAdapter(adapter);
        }
    }

    /**
     * A friend with a display name is keyed by that name's spelling, otherwise by the plain name's
     * spelling.
     */
    private void computeLetters() {
        int size = friends.size();
        for (int i = 0; i < size; i++) {
            Friend friend = friends.get(i);
            if (friend.isExitsDisplayName()) {
                String sortKey = toPinyinInitial(friend.getDisplayNameSpelling());
                friend.setLetters(sortKey);
            } else {
                String sortKey = toPinyinInitial(friend.getNameSpelling());
                friend.setLetters(sortKey);
            }
        }
    }

    /**
     * str must not be null, because it is lower-cased before the empty check. A lower-case ASCII
     * first letter is raised by 32 to upper case and the rest is kept, e.g. "zhangsan" gives
     * "Zhangsan"; an empty string or one starting with anything else, e.g. "3abc", gives "#".
     */
    private String toPinyinInitial(String str) {
        String sortLetters;
        String lowerStr = str.toLowerCase();
        if (!TextUtils.isEmpty(lowerStr)) {
            char c = lowerStr.charAt(0);
            if (c >= 'a' && c <= 'z') {// 判断首字母是否在a-z之间就可以了
                // 首字母转大写
                sortLetters = String.valueOf((char) (c - 32)) + str.substring(1);
            } else {
                sortLetters = "#";
            }
        } else {
            sortLetters = "#";
        }
        return sortLetters;
    }

    /**
     * 创建群组，展示
     */
    private void createGroup(final GroupResp resp) {
        // The group is saved locally with "0" as its last field, then a broadcast tells group
        // screens to refresh before the conversation opens.
        FriendManager.getInstance().saveGroup(new Groups(resp.getGroup_id(), resp.getGroup_name(), resp.getGroup_pic(), String.valueOf(0)));
        BroadcastHub.getInstance(this).send("REFRESH_GROUP_UI");
        RongIM.getInstance().startConversation(this, Conversation.ConversationType.GROUP, resp.getGroup_id(), resp.getGroup_name());

        // One GroupMember is saved for each entry in friends, the whole loaded list.
        addGroupMembers(resp.getGroup_id());
        Intent intent = new Intent();
        // Result code 500 tells the caller a group was created before this screen finishes.
        setResult(500, intent);

        finish();
    }

    private void createGroupRequest(String friendsUid, String friendsNickName, String groupHead) {
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<String, String>();
        linkedHashMap.put("group_uid", friendsUid); // 群成员的用户uid
        linkedHashMap.put("group_name", friendsNickName); // 群名
        linkedHashMap.put("userhead", groupHead); // 群头像
        ((DataRequester) presenter).requestGroup(ServerUrls.groupCreateUrl, linkedHashMap);
    }

    private void addGroupMembers(String groupId) {
        GroupMember groupMember;
        if (friends != null) {
            for (int i = 0; i < friends.size(); i++) {
                groupMember = new GroupMember(groupId, friends.get(i).getUserId(), friends.get(i).getName(),
                        friends.get(i).getPortraitUri(), friends.get(i).getDisplayName());
                FriendManager.getInstance().saveGroupMember(groupMember);
            }
        }
    }

    /**
     * Section indexes are char codes of each friend's first sort letter rather than positions in a
     * sections array, so getSections can stay empty.
     */
    public class ContactAdapter extends BaseAdapter implements SectionIndexer {
        private Context context;
        private List<Friend> items;

        public ContactAdapter(Context context, List<Friend> items) {
            this.context = context;
            this.items = items;
            // Building an adapter replaces the activity-wide map, which discards earlier check
            // states.
            checkedStates = new HashMap<String, Boolean>();
            initCheckedStates();
        }

        /**
         * 初始化checked的map集合
         */
        private void initCheckedStates() {
            for (int i = 0; i < items.size(); i++) {
                checkedStates.put(items.get(i).getUserId(), false);
            }

        }

        /**
         * checkedStates is not extended here, so friends added by a refresh have no entry; getView
         * treats a missing entry as unchecked.
         */
        public void updateData(List<Friend> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Positions past the end give null instead of throwing.
            return items != null ? (position < items.size() ? items.get(position) : null) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            final Friend friend = items.get(position);
            // Rows are recycled through the ViewHolder tag, so every field below is set again on
            // each call.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.select_contacts_item, parent, false);
                holder.container = (LinearLayout) convertView.findViewById(R.id.selectContactsLayout);
                holder.friendName = (TextView) convertView.findViewById(R.id.friendname);
                holder.catalog = (TextView) convertView.findViewById(R.id.catalog);
                holder.avatar = (ImageView) convertView.findViewById(R.id.frienduri);
                holder.friendId = (TextView) convertView.findViewById(R.id.friend_id);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.dis_select);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The check box is hidden on every row; its checked state is still reset below because
            // recycled rows keep their old state.
            holder.checkBox.setVisibility(View.GONE);
            int section = getSectionForPosition(position);
            // A letter header appears only on the first row of each letter, e.g. with "Bill" and
            // "Bob" adjacent, only "Bill" shows "B"; "#" rows share one "#" header.
            if (position == getPositionForSection(section)) {
                holder.catalog.setVisibility(View.VISIBLE);
                String code = friend.getLetters();
                if (!TextUtils.isEmpty(code))
                    code = String.valueOf(code.toUpperCase().charAt(0));
                holder.catalog.setText(code);
            } else {
                holder.catalog.setVisibility(View.GONE);
            }

            // Remarks take priority over the display name, and the plain name is used only when
            // there is no display name; getFriendName follows the same order.
            if (friend.isExitsDisplayName()) {
                if (TextUtils.isEmpty(friend.getRemarks())) {
                    holder.friendName.setText(friend.getDisplayName());
                } else {
                    holder.friendName.setText(friend.getRemarks());
                }
            } else {
                holder.friendName.setText(friend.getName());
            }

            String localUri = FriendManager.getInstance().getPortraitUri(friend);
            // For user id "1" or the default head URL, the cached image is evicted from disk and
            // memory before display so it is loaded again; localUri must not be null.
            if ("1".equals(friend.getUserId()) || localUri.equals(ServerUrls.headPicDefaultUrl)) {
                com.nostra13.universalimageloader.utils.DiskCacheUtils.removeFromCache(localUri, ImageLoader.getInstance().getDiskCache());
                com.nostra13.universalimageloader.utils.MemoryCacheUtils.removeFromCache(localUri, ImageLoader.getInstance().getMemoryCache());
            }
            ImageLoader2.displayImage(holder.avatar, localUri, R.mipmap.icon_head,
                    R.mipmap.icon_head, R.mipmap.icon_head, 60, 60, 4);

            // The "isDebug" flag in the "config" preferences shows each friend's user id under the
            // name.
            boolean isDebug = context.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("isDebug", false);
            if (isDebug) {
                holder.friendId.setVisibility(View.VISIBLE);
                holder.friendId.setText(friend.getUserId());
            }

            if (Boolean.TRUE.equals(checkedStates.get(friend.getUserId()))) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }

            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Conversation conversation = new Conversation();
                    // Title, portrait and target id come from the activity's friends list at this
                    // row's position, the same list the adapter displays.
                    conversation.setConversationTitle(getFriendName(position));
                    conversation.setPortraitUrl(getFriend(position).headpic);
                    conversation.setTargetId(getFriend(position).getUserId());
                    conversationStarter.shareToConversation(SelectContactsSDKActivity.this, conversation, Conversation.ConversationType.PRIVATE, shareData);
                }
            });

            // A final copy is needed because the anonymous listener reads the holder after getView
            // returns.
            final ViewHolder currentHolder = holder;
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The box's new state is stored first, because toggleSelection reads
                    // checkedStates to decide whether to enable the right title.
                    checkedStates.put(friend.getUserId(), currentHolder.checkBox.isChecked());
                    toggleSelection(friend);
                }
            });
            return convertView;
        }

        class ViewHolder {
            LinearLayout container;
            TextView catalog;
            ImageView avatar;
            TextView friendName;
            CheckBox checkBox;
            TextView friendId;
        }

        private void toggleSelection(Friend friend) {
            if (selectedFriends.contains(friend)) {
                selectedFriends.remove(friend);
            } else {
                selectedFriends.add(friend);
            }
            // The right title becomes white and clickable as soon as one selected friend is marked
            // checked; otherwise it stays dimmed and unclickable.
            if (selectedFriends.size() > 0) {
                for (int i = 0; i < selectedFriends.size(); i++) {
                    if (checkedStates.get(selectedFriends.get(i).getUserId())) {
                        rightTitle.setTextColor(getResources().getColor(R.color.white));
                        rightTitle.setClickable(true);
                        break;
                    } else {
                        rightTitle.setTextColor(getResources().getColor(R.color.color_9fd5f9));
                        rightTitle.setClickable(false);
                    }
                }

            } else {
                rightTitle.setTextColor(getResources().getColor(R.color.color_9fd5f9));
                rightTitle.setClickable(false);
            }
        }

        @Override
        public Object[] getSections() {
            return new Object[0];
        }

        @Override
        public int getPositionForSection(int sectionIndex) {
            // Linear scan from the top, so the first matching row is returned; it runs once per
            // displayed row through getView.
            for (int i = 0; i < getCount(); i++) {
                char firstChar = items.get(i).getLetters().toUpperCase().charAt(0);
                if (firstChar == sectionIndex) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public int getSectionForPosition(int position) {
            // Letters are already upper case or "#" from toPinyinInitial, so this matches the
            // upper-cased comparison in getPositionForSection.
            return items.get(position).getLetters().charAt(0);
        }

    }


    private Friend getFriend(int position) {
        return friends.get(position);
    }

    private String getFriendName(int position) {
        String displayName = "";
        Friend friend = friends.get(position);
        if (friend.isExitsDisplayName()) {
            displayName = TextUtils.isEmpty(friend.getRemarks()) ? friend.getDisplayName() : friend.getRemarks(); // 优先显示hisRemarks
        } else {
            displayName = friend.getName();
        }
        return displayName;
    }


    /**
     * Each id is followed by a comma and the last comma is cut off, e.g. ids 7 and 9 give "7,9";
     * the list must hold at least one friend or the end index becomes -1 and substring throws.
     */
    private String joinUserIds(List<Friend> selectedFriends) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < selectedFriends.size(); i++) {
            sb.append(selectedFriends.get(i).getUserId() + ",");
        }
        return sb.toString().substring(0, sb.toString().length() - 1);
    }

    /**
     * The user's own head picture comes first, followed by the portraits of at most 9 selected
     * friends, skipping null friends and null URIs, so the list holds at most 10 entries.
     */
    private List<String> buildGroupHeads(List<Friend> selectedFriends) {
        List<String> uris = new ArrayList<String>();
        uris.add(headPic);
        for (int i = 0, count = selectedFriends.size(), max = 9; i < count && i < max; i++) {
            Friend friend = selectedFriends.get(i);
            if (friend != null) {
                Uri uri = friend.getPortraitUri();
                if (uri != null) {
                    uris.add(uri.toString());
                }
            }
        }
        return uris;
    }

    /**
     * Starts with the stored nickname and adds up to 10 friend names, each followed by "、",
     * keeping the last separator, e.g. "Me" with A and B gives "Me、A、B、".
     */
    private String buildNames(List<Friend> selectedFriends) {
        StringBuffer sb = new StringBuffer();
        String userName = prefs.getPreferences().getString("nickname", "");
        sb.append(userName + "、");
        for (int i = 0; i < selectedFriends.size() && i != 10; i++) {
            sb.append(selectedFriends.get(i).getName() + "、");
        }
        return sb.toString();
    }


    @Override
    public void onMessage(String event, Object message) {
        // Posted on EventBus2 so another screen in the share flow can close this one.
        if ("sdk_finish_acticity".equals(event)) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus2.getInstance().unregister(this);
        if (conversationStarter != null) {
            // Stops any share upload ShareManager still has running when the screen goes away.
            conversationStarter.cancelUpload();
        }
    }
}
