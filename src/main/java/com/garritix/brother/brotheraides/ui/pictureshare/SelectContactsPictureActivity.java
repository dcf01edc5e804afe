/*
 * Lets the user pick one friend to receive a shared picture or text. onCreate reads the content
 * and share type from the launching intent, connects the RongIM client and asks UserPresenter for
 * the full friend list. The reply comes back through onSuccess, which parses it on the UI thread
 * and hands it to onFriendsLoaded; that method derives index letters, sorts by pinyin and binds
 * FriendAdapter. The side bar jumps to a letter through the adapter's SectionIndexer methods.
 * Tapping a row opens a confirmation dialog, and confirming sends a private RongIM image or text
 * message, while the group entry forwards the same content to the group picker.
 */
package com.garritix.brother.brotheraides.ui.pictureshare;

import android.content.Context;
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
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.storage.ServiceLocator;
import com.garritix.brother.brotheraides.storage.local.prefs.PreferenceStore;
import com.garritix.brother.brotheraides.listener.ResponseCallback;
import com.garritix.brother.brotheraides.listener.UserPresenter;
import com.garritix.brother.brotheraides.third.db.bean.Friend;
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
import com.garritix.brother.brotheraides.util.widget.LoadingDialog2;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the click listener for the group entry and back button, and as the ResponseCallback
 * that UserPresenter reports to, so friend-list results and errors arrive in onSuccess and onError
 * here.
 */
public class SelectContactsPictureActivity extends BaseActivity implements View.OnClickListener,ResponseCallback {
    private List<Friend> friendList;
    /**
     * Filled and emptied only by toggleSelected; together with checkStates it decides whether the
     * right title action is enabled.
     */
    private List<Friend> selectedFriends = new ArrayList<>();

    private PinyinComparator pinyinComparator;//拼音比较器，对好友列表的排序
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private SideBar sideBar;
    private TextView dialogText;//显示首字母对话框
    private TextView emptyView;
    private FriendAdapter adapter;

    /**
     * Checked flag per friend, keyed by the userId parsed as an int, so every userId must be a
     * decimal integer or parseInt throws. Each new FriendAdapter replaces this map and seeds every
     * friend with false.
     */
    public Map<Integer, Boolean> checkStates;
    private PreferenceStore sharedPrefs = (PreferenceStore) ServiceLocator.getService("com.focustech.electronicbrand.SHARED_PREFERENCE");
    private UserPresenter friendRequester; //获取好友列表请求类
    private RelativeLayout selectGroupLayout; //选择群组布局
    private String imgPath;   //图片路径
    private int shareType; //图片还是文字   1：图片    其他：文字

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate because initViews, initTitle and initData are
        // never called from this class. The findViewById calls and rightTitleView in them need the
        // content view in place, and loadFriends below needs friendRequester, which only initViews
        // assigns.
        setContentView(R.layout.activity_select_contacts);
        super.onCreate(savedInstanceState);
        selectGroupLayout = (RelativeLayout) findViewById(R.id.selectGroupLayout);

        AppUtils2.connectRongIm();
        // For image shares this is a file path; for text shares it is the message text itself.
        // Both are forwarded unchanged to the group picker.
        imgPath = getIntent().getStringExtra("imgPath");
        shareType = getIntent().getIntExtra("type",0);
        selectGroupLayout.setVisibility(View.VISIBLE);
        selectGroupLayout.setOnClickListener(this);
        // The right title action stays hidden on this screen; initData also greys it and makes it
        // unclickable.
        rightTitleView.setVisibility(View.GONE);
        // Initial request; later reloads come only from pull-to-refresh.
        loadFriends();
    }

    @Override
    public void initView() {
        // Attaching this activity as the presenter's view is what routes results back to onSuccess
        // and onError.
        friendRequester = new UserPresenter();
        friendRequester.attachView(this);

        refreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // Only pulling down from the top of the list is enabled.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView = refreshListView.getRefreshableView();
        listView.setHeaderDividersEnabled(false);
        listView.setDividerHeight(0);

        emptyView = (TextView) findViewById(R.id.show_no_friend);


        sideBar = (SideBar) findViewById(R.id.side_bar);
        dialogText = (TextView) findViewById(R.id.group_dialog);
        sideBar.setTextView(dialogText);


        LayoutInflater.from(this);


        emptyView.setVisibility(View.VISIBLE);

        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // -1 means no friend has that letter, so the list keeps its current position.
                if (position != -1) {
                    listView.setSelection(position);
                }
            }
        });
    }

    @Override
    public void initTitle() {
        super.initTitle();
        backView.setVisibility(View.VISIBLE);
        titleText.setText("选择联系人");
    }

    @Override
    public void initData() {
        friendList = new ArrayList<>();
        pinyinComparator = PinyinComparator.getInstance();
        // The title action starts grey and unclickable; toggleSelected turns it white and
        // clickable once a checked friend exists.
        rightTitleView.setTextColor(getResources().getColor(R.color.color_9fd5f9));
        rightTitleView.setClickable(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_top_back:
                finish();
                break;
            case R.id.selectGroupLayout:
                // Passes the same content and type on, so the group picker can send it to a group
                // instead.
                ActivityNavigator.startMyGroupsPictureActivity(this,imgPath,shareType);
                break;

            default:
                break;
        }
    }

    @Override
    public void initListener() {
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Both directions reload page 1 with the full list rather than paging, so the
                // whole list is replaced each time.
                loadFriends();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadFriends();
            }
        });
    }


    public void loadFriends() {
        // Page 1 with a page size of 9999 fetches the whole friend list in one response; the reply
        // arrives asynchronously in onSuccess or onError.
        friendRequester.loadFriendList(1, 9999, "0");
    }

    /**
     * hasData records whether a non-empty list was already shown: if not, a new adapter is built
     * and set; if so, the existing adapter is reused through updateData. The adapter holds the
     * same list object as friendList, so clearing the old list empties the adapter's data until
     * updateData swaps in the new one. An empty response leaves the next load building a fresh
     * adapter again.
     */
    private void onFriendsLoaded(List<Friend> friendList) {
        boolean hasData = false;
        if (this.friendList != null && this.friendList.size() > 0) {
            this.friendList.clear();
            hasData = true;
        }

        this.friendList = friendList;
        if (this.friendList != null && this.friendList.size() > 0) {
            // Letters are set before binding because FriendAdapter's section lookups and headers
            // read them.
            setFriendLetters();
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }

        //根据a-z进行排序源数据
        Collections.sort(this.friendList, pinyinComparator);
        if (hasData) {
            // The side bar is shown in both branches.
            sideBar.setVisibility(View.VISIBLE);
            adapter.updateData(this.friendList);
        } else {
            sideBar.setVisibility(View.VISIBLE);
            adapter = new FriendAdapter(this, this.friendList);
            listView.setAdapter(adapter);
        }
    }

    /**
     * Uses the display-name spelling when the friend has a display name and the name spelling
     * otherwise, the same test getView uses when choosing which name to show.
     */
    private void setFriendLetters() {
        for (Friend friend : this.friendList) {
            if (friend.isExitsDisplayName()) {
                friend.setLetters(toLetter(friend.getDisplayNameSpelling()));
            } else {
                friend.setLetters(toLetter(friend.getNameSpelling()));
            }

        }
    }

    /**
     * Turns a spelling into its index string: an ASCII first letter is upper-cased by subtracting
     * 32 and the rest kept as is, so "zhangsan" becomes "Zhangsan" and "Li" stays "Li". A spelling
     * that starts with a digit or symbol, such as "3d", or an empty one gives "#". The range test
     * runs on the lower-cased copy, so both cases of the first letter are accepted.
     */
    private String toLetter(String nameSpell) {
        String letter = "#";
        String lowerSpell = nameSpell.toLowerCase();
        if (!TextUtils.isEmpty(lowerSpell)) {
            char prefix = lowerSpell.charAt(0);
            if (prefix < 'a' || prefix > 'z') {
                letter = "#";
            } else {
                letter = String.valueOf((char) (prefix - 32)) + nameSpell.substring(1);
            }
        }
        return letter;
    }


    @Override
    public void onError(BaseResp error) {
        // Ends the refresh spinner first, whatever the error.
        refreshListView.onRefreshComplete();
        if (error != null) {
            // Code 1003 shows the authorization message and sends the user to the password login
            // screen; any other code shows the server's message. A null error only ends the
            // refresh.
            if (error.getCode() == 1003) {
                ToastUtils.show2(SelectContactsPictureActivity.this, getResources().getString(R.string.shoquan));
                ActivityNavigator.startLoginPwdActivity(SelectContactsPictureActivity.this);
            } else {
                ToastUtils.show2(SelectContactsPictureActivity.this, error.getMessage());
            }
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onSuccess(final BaseResp response) {
        // Everything is posted to the UI thread because it touches the list view, empty view and
        // adapter.
        ApplicationHelper.runInUIThread(new Runnable() {
            @Override
            public void run() {
                if (refreshListView != null) {
                    refreshListView.onRefreshComplete();
                }

                final String url = response.getUrl();
                // Only friend-list responses are handled; any other URL is ignored apart from
                // ending the refresh.
                if (ServerUrls.friendListUrl.equals(url)) {
                    String state = response.getState();
                    // Any state other than "ok" shows the server message through the application
                    // context instead of updating the list.
                    if (state.equals("ok")) {
                        String content = response.getData();
                        List<Friend> friendList = ResponseParser.parseFriendList(content);
                        onFriendsLoaded(friendList);
                    } else {
                        ToastUtils.show2(ApplicationHelper.sContext, response.getMessage());
                    }
                }
            }
        });
    }

    /**
     * 发送图片或文字信息逻辑
     * @param position 好友在列表中的位置
     */
    private void sendToFriend(final int position) {
        // The name is chosen as in getView: remarks if present, otherwise the display name, when
        // the friend has a display name; otherwise the plain name.
        String friendName = "";
        // position indexes friendList; after onFriendsLoaded the adapter is bound to this same
        // list object, so row positions line up.
        Friend friend = friendList.get(position);
        if (friend.isExitsDisplayName()) {
            friendName = TextUtils.isEmpty(friend.getRemarks()) ? friend.getDisplayName() : friend.getRemarks();
        } else {
            friendName = friend.getName();
        }
        String headPicUrl = FriendManager.getInstance().getPortraitUri(friendList.get(position));
        // The dialog shows the avatar, the name and imgPath; only onConfirm acts, while onInput
        // and onResult do nothing.
        AppDialogs.getInstance().showSharePictureDialog(this, headPicUrl, friendName, imgPath, new AppDialogs.DialogCallback2() {
            @Override
            public void onInput(String str) {

            }

            @Override
            public void onConfirm() {
                // The loading dialog stays up until one of the send callbacks dismisses it.
                LoadingDialog2.show(SelectContactsPictureActivity.this);
                if (1 == shareType){  //图片信息
                    // The same file Uri is passed for both Uri arguments, so thumbnail and local
                    // image refer to one file.
                    ImageMessage imageMessage = ImageMessage.obtain(Uri.fromFile(new File(imgPath)),Uri.fromFile(new File(imgPath)),true);

                    // Sends in a private conversation addressed by the friend's userId, with empty
                    // push content and push data.
                    RongIM.getInstance().sendImageMessage(Message.obtain(friendList.get(position).getUserId(), Conversation.ConversationType.PRIVATE, imageMessage),"","", new RongIMClient.SendImageMessageCallback() {
                        @Override
                        public void onAttached(Message message) {

                        }

                        @Override
                        public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                            Logger.debug("clll", "onError");
                            ToastUtils.show2(SelectContactsPictureActivity.this,"发送失败");
                            // Every send outcome dismisses the loading dialog shown in onConfirm.
                            // Failures also ask AppUtils2.connectRongIm to reconnect before the next
                            // attempt.
                            LoadingDialog2.dismiss(SelectContactsPictureActivity.this);
                            AppUtils2.connectRongIm();
                        }

                        @Override
                        public void onSuccess(Message message) {
                            Logger.debug("clll", "onSuccess");
                            ToastUtils.show2(SelectContactsPictureActivity.this,"发送成功");
                            LoadingDialog2.dismiss(SelectContactsPictureActivity.this);
                        }

                        @Override
                        public void onProgress(Message message, int progress) {

                        }

                    });

                }else {   //文字信息
                    // For text shares imgPath holds the text, which becomes the message content
                    // unchanged; the push text comes from the push_txt string resource.
                    TextMessage msg = TextMessage.obtain(imgPath);
                    //聊天   push_txt 为推送通知内容
                    RongIM.getInstance().sendMessage(Message.obtain(friendList.get(position).getUserId(), Conversation.ConversationType.PRIVATE, msg), getResources().getString(R.string.push_txt), "", new IRongCallback.ISendMediaMessageCallback() {
                                // Only onSuccess and onError report back; progress, cancel and
                                // attach events are ignored.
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
                                public void onSuccess(Message message) {//message消息体，包括消息的内容，发送人，接收人等
                                    Logger.debug("clll", "onSuccess");
                                    ToastUtils.show2(SelectContactsPictureActivity.this,"发送成功");
                                    LoadingDialog2.dismiss(SelectContactsPictureActivity.this);
                                }

                                @Override
                                public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                                    Logger.debug("clll", "onError");
                                    ToastUtils.show2(SelectContactsPictureActivity.this,"发送失败");
                                    LoadingDialog2.dismiss(SelectContactsPictureActivity.this);
                                    AppUtils2.connectRongIm();
                                }
                            });

                }
            }

            @Override
            public void onResult(String password, String anonymity) {

            }
        });
    }

    /**
     * 拼接好友的userId，以逗号分隔
     */
    private String joinUserIds(List<Friend> friends) {
        // Appends each userId followed by a comma, then cuts the last character, so ids "3" and
        // "7" give "3,7". The list must hold at least one friend: with none the length is 0 and
        // substring(0, -1) throws.
        StringBuffer ids = new StringBuffer();
        for (int i = 0; i < friends.size(); i++) {
            ids.append(friends.get(i).getUserId() + ",");
        }
        return ids.toString().substring(0, ids.toString().length() - 1);
    }

    /**
     * Implements SectionIndexer with the char value of a friend's first index letter as the
     * section number ('B' gives 66), so the side bar can jump without a section table.
     */
    public class FriendAdapter extends BaseAdapter implements SectionIndexer {
        private Context context;
        private List<Friend> friends;

        public FriendAdapter(Context context, List<Friend> friends) {
            this.context = context;
            this.friends = friends;
            // Replacing the outer map here drops any checked state from an earlier adapter;
            // updateData keeps the map as it is.
            checkStates = new HashMap<>();
            initCheckStates();
        }

        /**
         * 数据初始化
         */
        private void initCheckStates() {
            for (int i = 0; i < friends.size(); i++) {
                // Every friend is seeded unchecked; parseInt requires numeric userIds.
                checkStates.put(Integer.parseInt(friends.get(i).getUserId()), false);
            }
        }

        public void updateData(List<Friend> mData) {
            // Only the list is swapped; friends new to the list get no checkStates entry, which
            // getView treats as unchecked because Boolean.TRUE.equals(null) is false.
            this.friends = mData;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return friends != null ? friends.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns null for positions past the end instead of throwing.
            return friends != null && position < friends.size() ? friends.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        class ViewHolder {
            ImageView avatar;
            TextView friendName;
            TextView catalog;
            TextView friendId;
            LinearLayout contactsLayout;
            CheckBox checkBox;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            final Friend friend = friends.get(position);
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.select_contacts_item, parent, false);
                viewHolder.contactsLayout = (LinearLayout) convertView.findViewById(R.id.selectContactsLayout);
                viewHolder.friendName = (TextView) convertView.findViewById(R.id.friendname);
                viewHolder.catalog = (TextView) convertView.findViewById(R.id.catalog);
                viewHolder.avatar = (ImageView) convertView.findViewById(R.id.frienduri);
                viewHolder.friendId = (TextView) convertView.findViewById(R.id.friend_id);
                viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.dis_select);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The checkbox is hidden on every bind; rows send directly on tap instead.
            viewHolder.checkBox.setVisibility(View.GONE);

            // Only the first row of a section shows the letter header. With sorted letters "Anna",
            // "Ben", "Bob", position 2 has section 'B' whose first position is 1, so its header is
            // hidden while position 1 shows "B".
            int firstPosition = getPositionForSection(getSectionForPosition(position));
            if (position == firstPosition) {
                viewHolder.catalog.setVisibility(View.VISIBLE);

                /**
                 *
                 * 设置分类显示字母
                 */
                String curentCatalog = friend.getLetters();
                if (!TextUtils.isEmpty(curentCatalog)) {
                    // The header shows only the upper-cased first character, so "Zhangsan" shows
                    // "Z" and "#" stays "#".
                    char prefix = curentCatalog.toUpperCase().charAt(0);
                    curentCatalog = String.valueOf(prefix);
                }
                viewHolder.catalog.setText(curentCatalog);
            } else {
                viewHolder.catalog.setVisibility(View.GONE);
            }
            if (friend.isExitsDisplayName()) {
                if (TextUtils.isEmpty(friend.getRemarks())) {
                    viewHolder.friendName.setText(friend.getDisplayName());
                } else {
                    viewHolder.friendName.setText(friend.getRemarks());
                }
            } else {
                viewHolder.friendName.setText(friend.getName());
            }
            String uri = FriendManager.getInstance().getPortraitUri(friend);
            // Applies only to userId "1" and to friends whose portrait is the default URL; other
            // avatars keep their cached copies.
            if ("1".equals(friend.getUserId()) || uri.equals(ServerUrls.headPicDefaultUrl)) {
                // 删除 ImageLoader 的缓存图片，使其重新加载
                com.nostra13.universalimageloader.utils.DiskCacheUtils
                        .removeFromCache(
                                uri,
                                ImageLoader.getInstance()
                                        .getDiskCache());
                com.nostra13.universalimageloader.utils.MemoryCacheUtils
                        .removeFromCache(
                                uri,
                                ImageLoader.getInstance()
                                        .getMemoryCache());
            }

            // icon_head is passed for all three fallback images of the avatar.
            ImageLoader2.displayImage(viewHolder.avatar, uri,
                    R.mipmap.icon_head, R.mipmap.icon_head,
                    R.mipmap.icon_head, 60, 60, 4);

            // When the "isDebug" flag in the "config" preferences is set, the raw userId is shown
            // under the name.
            if (context.getSharedPreferences("config",
                    Context.MODE_PRIVATE).getBoolean("isDebug", false)) {
                viewHolder.friendId.setVisibility(View.VISIBLE);
                viewHolder.friendId.setText(friend.getUserId());
            }
            //根据checkStates来设置checkbox的选中状况
            if (Boolean.TRUE.equals(checkStates.get(Integer.parseInt(friend.getUserId())))) {
                viewHolder.checkBox.setChecked(true);
            } else {
                viewHolder.checkBox.setChecked(false);
            }

            // Rows are recycled, so both listeners are set again on every bind to capture the
            // current position and friend.
            viewHolder.contactsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendToFriend(position);

                }
            });
            // A final copy lets the anonymous listener read this row's checkbox.
            final ViewHolder finalViewHolder = viewHolder;
            viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new checked state is stored before toggling, because toggleSelected
                    // reads checkStates to decide the title action.
                    checkStates.put(Integer.parseInt(friend.getUserId()),finalViewHolder.checkBox.isChecked());
                    toggleSelected(friend);
                }
            });
            return convertView;
        }

        // 切换好友的选中状态，并据此更新确认按钮的状态
        private void toggleSelected(Friend friend) {
            // contains and remove go through Friend.equals: a friend already present is removed,
            // otherwise added.
            if (selectedFriends.contains(friend)) {
                selectedFriends.remove(friend);
            } else {
                selectedFriends.add(friend);
            }

            // The title action becomes white and clickable as soon as one selected friend is
            // checked in checkStates; if the loop finds none, or nothing is selected, it stays
            // grey and unclickable.
            if (selectedFriends.size() > 0){
                for (int j = 0; j < selectedFriends.size(); j++) {
                    if (checkStates.get(Integer.parseInt(selectedFriends.get(j).getUserId()))) {
                        rightTitleView.setTextColor(getResources().getColor(R.color.white));
                        rightTitleView.setClickable(true);
                        return;
                    }else {
                        rightTitleView.setTextColor(getResources().getColor(R.color.color_9fd5f9));
                        rightTitleView.setClickable(false);
                    }
                }
            }else {
                rightTitleView.setTextColor(getResources().getColor(R.color.color_9fd5f9));
                rightTitleView.setClickable(false);
            }
        }

        @Override
        public Object[] getSections() {
            // No section table is needed, since the side bar supplies its own letters.
            return new Object[0];
        }

        /**
         * 根据ListView的当前位置获取分类的首字母的char ascii值
         */
        @Override
        public int getSectionForPosition(int position) {
            // Returns the raw first char of letters; toLetter already upper-cased ASCII first
            // letters, so this matches the upper-cased comparison in getPositionForSection.
            return friends.get(position).getLetters().charAt(0);
        }

        /**
         * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
         */
        @Override
        public int getPositionForSection(int section) {
            // Scans the sorted list from the top and returns the first match, or -1 if none.
            // Section '#' (35) finds the first friend whose spelling did not start with a letter.
            for (int i = 0; i < getCount(); i++) {
                String sortStr = friends.get(i).getLetters();
                char firstChar = sortStr.toUpperCase().charAt(0);
                if (firstChar == section) {
                    return i;
                }
            }
            return -1;
        }

    }


}
