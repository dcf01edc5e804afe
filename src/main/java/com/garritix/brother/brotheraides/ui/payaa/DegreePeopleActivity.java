/*
 * Lets the user pick participants for a group AA payment from the members of a group. initView
 * restores earlier picks from the "degree" preference as avatars and as the adapter's initial id
 * text, initData asks the presenter for the members, and onSuccess turns the reply into a
 * pinyin-lettered, sorted list for FriendAdapter. The adapter and the activity share
 * displayFriends, checkedStates, selectedIds and the avatar strip, and a tick or untick updates
 * the map, the strip and the count in the right title. The right title button passes the checked
 * members on once at least two are chosen, while search and the side bar only change which rows
 * are shown.
 */
package com.garritix.brother.brotheraides.ui.payaa;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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
import com.garritix.brother.brotheraides.listener.ResponseCallback;
import com.garritix.brother.brotheraides.listener.UserPresenter;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.third.db.bean.Friend;
import com.garritix.brother.brotheraides.third.FriendManager;
import com.garritix.brother.brotheraides.ui.base.BaseActivity;
import com.garritix.brother.brotheraides.ui.base.ImageLoader2;
import com.garritix.brother.brotheraides.util.ResponseParser;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.garritix.brother.brotheraides.util.pinyin.SideBar;
import com.garritix.brother.brotheraides.util.pinyin.PinyinComparator;
import com.garritix.brother.brotheraides.util.DialogUtils2;
import com.garritix.brother.brotheraides.util.pinyin.PinyinHelper;
import com.garritix.brother.brotheraides.storage.local.prefs.PreferenceStore;
import com.garritix.brother.brotheraides.storage.ServiceLocator;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 选择参与人（群AA）
 */
public class DegreePeopleActivity extends BaseActivity
        implements ResponseCallback {

    /**
     * Static; initView replaces it with a new list that holds only the current instance.
     */
    public static List<Activity> activityStack;
    PreferenceStore storage;
    private ListView listView;
    private EditText searchEdit;
    private HorizontalScrollView avatarScroll;
    private LinearLayout avatarContainer;
    private FriendAdapter adapter;
    private List<Friend> allFriends;
    UserPresenter presenter;
    /**
     * Ids whose avatar is in avatarContainer, in the same order as its children.
     * removeSelectedAvatar relies on index i of this list matching child i.
     */
    private List<String> selectedIds;
    private List<Friend> fetchedFriends;
    private PinyinHelper pinyinHelper;
    private PinyinComparator pinyinComparator;
    /**
     * The rows the adapter shows: all members after loading, or a name-filtered subset while
     * searching.
     */
    public List<Friend> displayFriends;
    /**
     * Checked state keyed by the user id parsed as an int, so ids must be numeric strings within
     * int range or parseInt throws. Filtering leaves it alone, so ticks made on a filtered list
     * still count on the full list.
     */
    public Map<Integer, Boolean> checkedStates;
    public TextView dialog;
    /**
     * Container width read when the second avatar is added; updateScrollWidth multiplies it by 5
     * to size the strip.
     */
    int avatarWidth;
    Handler handler;
    /**
     * Earlier picks read from the "degree" preference. It stays null when that preference is
     * empty, which initTitle treats as no picks.
     */
    JsonArray degreeArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_degree_people);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        storage = (PreferenceStore) ServiceLocator.get("com.focustech.electronicbrand.SHARED_PREFERENCE");
        presenter = new UserPresenter();
        presenter.attachView(this);
        allFriends = new ArrayList<>();
        activityStack = new ArrayList<>();
        activityStack.add(this);

        selectedIds = new ArrayList<String>();
        fetchedFriends = new ArrayList<Friend>();
        pinyinHelper = PinyinHelper.getInstance();
        pinyinComparator = PinyinComparator.getInstance();

        searchEdit = findViewById(R.id.searchConversationActivityEdit);
        AppUtils2.setEnterKeyListener(searchEdit);
        listView = (ListView) findViewById(R.id.listview);
        avatarContainer = (LinearLayout) findViewById(R.id.linIvPic);
        avatarScroll = (HorizontalScrollView) findViewById(R.id.horscroll);

        dialog = (TextView) findViewById(R.id.group_dialog);
        SideBar sideBar = (SideBar) findViewById(R.id.side_bar);
        sideBar.setTextView(dialog);
        sideBar.setOnTouchingLetterChangedListener(((letter) -> {
            int position = adapter.getPositionForSection(letter.charAt(0));
            if (position != -1) {
                listView.setSelection(position);
            }
        }));
        // Expected to be a JSON array of objects with "id" and "portraitUri". An empty string
        // skips the restore, and the handler is created only in this branch, so
        // scheduleScrollUpdate and addAvatarDelayed can run only from here.
        String parentIds = storage.getPreferences().getString("degree", "");
        List<String> preselectedIds = new ArrayList<>();
        if (!TextUtils.isEmpty(parentIds)) {
            JsonParser parser = new JsonParser();
            handler = new Handler();
            degreeArray = parser.parse(parentIds).getAsJsonArray();
            for (int i = 0; i < degreeArray.size(); i++) {
                JsonObject obj = degreeArray.get(i).getAsJsonObject();

                Uri uri = Uri.parse(obj.get("portraitUri")
                        .toString());
                // JsonElement.toString returns JSON text, so a string id comes back with its
                // quotes and the substring drops the first and last characters: the quoted JSON
                // text of 1001 becomes the plain 1001.
                String quotedId = obj.get("id").toString();
                String userId = quotedId.substring(1, quotedId.length() - 1);
                Friend participant = new Friend(userId, "", uri);
                preselectedIds.add(userId);
                // Only the first entry is added at once. From the second entry on, selectedIds
                // still holds one id while this loop runs, so each later avatar is posted 100 ms
                // later, in order.
                addAvatarDelayed(this, participant);
                scheduleScrollUpdate();
            }
        }
        // The ids are passed as list text, such as "[1001, 1002]". The adapter tests membership
        // of a whole id in this string.
        adapter = new FriendAdapter(this, allFriends, preselectedIds.toString());
        listView.setAdapter(adapter);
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
                String str = searchEdit.getText().toString();
                List<Friend> tmpFriends = filterFriends(str);
                // setFriendsOnly keeps checkedStates, so ticks survive the filter. An empty query
                // matches every name and shows all members again.
                adapter.setFriendsOnly(tmpFriends);
            }
        });
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // The "id" extra is passed as it is to selectGroupMembers; the member list arrives later
        // in onSuccess.
        String creator_id = intent.getStringExtra("id");
        presenter.selectGroupMembers(creator_id);
    }

    @Override
    public void initTitle() {
        super.initTitle();
        titleText.setText("选择参与人");
        rightTitleView.setVisibility(View.VISIBLE);
        String pString = "";
        // Shows the number of restored picks, so it depends on initView having parsed degreeArray
        // first.
        if (degreeArray == null || degreeArray.size() == 0) {
            pString = "下一步";
        } else {
            pString = "下一步(" + degreeArray.size() + ")";
        }
        rightTitleView.setText(pString);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_top_righttitle:
                AppUtils2.hideKeyboard(this, searchEdit);
                // Nothing happens until members are loaded. The whole member list is checked, not
                // only the filtered rows, so picks hidden by a search still count.
                if (checkedStates != null && allFriends != null && allFriends.size() > 0) {
                    List<Friend> tmpFriends = new ArrayList<>();
                    for (int i = 0; i < allFriends.size(); i++) {
                        Boolean checked = checkedStates.get(Integer.parseInt(allFriends.get(i).getUserId()));
                        if (checked) {
                            tmpFriends.add(allFriends.get(i));
                        }
                    }
                    // Two or more picks go on to the next screen. One pick shows a dialog asking
                    // for at least two, and none shows a toast.
                    if (tmpFriends.size() > 1) {
                        ActivityNavigator.startWritePayADetailActivity(this, tmpFriends);
                    } else if (tmpFriends.size() == 1) {
                        DialogUtils2.createAlertDialog(this, "请至少选2位参与人发起群AA", "",
                                "确定", "").show();
                    } else {
                        ToastUtils.show2(this, "请选择参与人");
                    }
                }
                break;
        }
        // Every click, including the right title, is also passed to the base class.
        super.onClick(view);
    }

    @Override
    public void onError(BaseResp resp) {
        AppUtils2.handleResponseError(resp, this);
    }

    @Override
    public void onSuccess(BaseResp resp) {
        // Only the group member reply is handled here. For any state other than "ok", the server
        // message is shown as a toast.
        if (resp.getUrl().equals(ServerUrls.groupSelectMemberUrl)) {
            if (resp.getState().equals("ok")) {
                List<Friend> members = ResponseParser.parseFriendList(resp.getData());
                if (members != null && members.size() > 0) {
                    for (Friend member : members) {
                        // Only the id, name, portrait and display name are kept. Entries are
                        // appended, so a second reply would add its members after the first ones.
                        fetchedFriends.add((new Friend(member.getUserId(), member.getName(), member.getPortraitUri(),
                                member.getDisplayName(), null, null, null, null, null, null)));
                    }
                }
                refreshFriends();
                updateAdapter();
            } else {
                ToastUtils.show2(this, resp.getMessage());
            }
        }
    }

    /**
     * Filter friends whose name contains the given text
     */
    private List<Friend> filterFriends(String filterStr) {
        List<Friend> mFriends = new ArrayList<>();
        for (int i = 0; i < allFriends.size(); i++) {
            Friend friendModel = allFriends.get(i);
            // A case-sensitive substring match on the name only; remarks and display names are not
            // searched.
            if (friendModel.getName().contains(filterStr)) {
                mFriends.add(friendModel);
            }
        }
        return mFriends;
    }

    /**
     * 刷新好友数据
     */
    private void refreshFriends() {
        //将好友数据转化为有索引的好友对象
        if (fetchedFriends != null && fetchedFriends.size() > 0) {
            // buildIndexedFriends returns new objects in the same order and count as
            // fetchedFriends, so the copy below pairs them by index, and sorting has to wait until
            // after it. With no fetched members, allFriends stays as it was.
            allFriends = buildIndexedFriends(fetchedFriends);
        }
        //将原好友数据赋值给有索引的好友对象
        assert fetchedFriends != null;
        for (int i = 0; i < fetchedFriends.size(); i++) {
            allFriends.get(i).setName(fetchedFriends.get(i).getName());
            allFriends.get(i).setUserId(fetchedFriends.get(i).getUserId());
            allFriends.get(i).setPortraitUri(fetchedFriends.get(i).getPortraitUri());
            allFriends.get(i).setRemarks(fetchedFriends.get(i).getRemarks());
        }
        Collections.sort(allFriends, pinyinComparator);
    }

    /**
     * 刷新数据
     */
    private void updateAdapter() {
        if (allFriends != null) {
            // updateFriends also rebuilds checkedStates from the initial ids.
            adapter.updateFriends(allFriends);
        }
    }


    /**
     * Convert friends to friends indexed by the first pinyin letter
     */
    private List<Friend> buildIndexedFriends(List<Friend> friend) {
        List<Friend> indexFriends = new ArrayList<Friend>();
        for (int i = 0; i < friend.size(); i++) {
            Friend indexFriend = new Friend(friend.get(i).getUserId(), friend.get(i).getName(),
                    friend.get(i).getPortraitUri());
            String allNamePinyin;
            // The index letter comes from the display name, else the name, else the cached IM user
            // name. With none of them, the letter is "#".
            if (!TextUtils.isEmpty(friend.get(i).getDisplayName())) {
                allNamePinyin = pinyinHelper.toPinyin(friend.get(i).getDisplayName());
            } else if (!TextUtils.isEmpty(friend.get(i).getName())) {
                allNamePinyin = pinyinHelper.toPinyin(friend.get(i).getName());
            } else {
                UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(friend.get(i).getUserId());
                if (userInfo != null) {
                    allNamePinyin = pinyinHelper.toPinyin(userInfo.getName());
                } else {
                    allNamePinyin = null;
                }
            }
            String letters = "#";
            if (!TextUtils.isEmpty(allNamePinyin)) {
                letters = allNamePinyin.substring(0, 1).toUpperCase();
            }

            // 正则表达式，判断首字母是否是英文字母
            if (letters.matches("[A-Z]")) {
                indexFriend.setLetters(letters);
            } else {
                indexFriend.setLetters("#");
            }
            indexFriends.add(indexFriend);
        }
        return indexFriends;
    }

    //数据结构(选中的，搜索前原有选项中包含的)
    class FriendAdapter extends BaseAdapter implements SectionIndexer {
        private Context context;
        private String initialIds;

        @SuppressLint("UseSparseArrays")
        private FriendAdapter(Context context, List<Friend> friends, String initialIds) {
            this.context = context;
            displayFriends = friends;
            checkedStates = new HashMap<>();
            this.initialIds = initialIds;
            initCheckedStates();
        }

        /**
         * Replaces the list and resets the tick of every shown member from the initial ids,
         * dropping manual ticks on those members.
         */
        public void updateFriends(List<Friend> friends) {
            displayFriends = friends;
            notifyDataSetChanged();
            initCheckedStates();
        }

        /**
         * Used by search: changes only the shown rows and leaves checkedStates untouched.
         */
        private void setFriendsOnly(List<Friend> friends) {
            displayFriends = friends;
            notifyDataSetChanged();
        }

        /**
         * Each shown member gets an entry: true when its id still stands whole in initialIds,
         * false otherwise. Members that are not shown keep their old entry.
         */
        void initCheckedStates() {
            if (displayFriends != null && displayFriends.size() > 0) {
                boolean initialFlag = false;
                if (!TextUtils.isEmpty(initialIds)) {
                    initialFlag = true;
                }
                for (Friend friend : displayFriends) {
                    if (friend != null) {
                        if (initialFlag && isInitialId(friend.getUserId()))
                            checkedStates.put(Integer.parseInt(friend.getUserId()), true);
                        else
                            checkedStates.put(Integer.parseInt(friend.getUserId()), false);
                    }
                }
            }

        }

        @Override
        public int getCount() {
            return displayFriends.size();
        }

        @Override
        public Object getItem(int i) {
            return displayFriends.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            final Friend friend = displayFriends.get(i);
            FriendViewHolder holder;
            if (convertView == null) {
                holder = new FriendViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_start_discussion, viewGroup, false);
                holder.nameView = (TextView) convertView.findViewById(R.id.dis_friendname);
                holder.catalogView = (TextView) convertView.findViewById(R.id.dis_catalog);
                holder.avatarView = (ImageView) convertView.findViewById(R.id.dis_frienduri);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.dis_select);
                holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.dis_frienditem);
                convertView.setTag(holder);
            } else {
                holder = (FriendViewHolder) convertView.getTag();
            }
            // A letter header appears only on the first row carrying that letter; for letters A,
            // A, B it shows on rows 0 and 2.
            int section = getSectionForPosition(i);
            if (i == getPositionForSection(section)) {
                holder.catalogView.setVisibility(View.VISIBLE);
                holder.catalogView.setText(friend.getLetters());
            } else {
                holder.catalogView.setVisibility(View.GONE);
            }
            if (checkedStates.size() != 0) {
                boolean checkFlag = checkedStates.get(Integer.parseInt(friend.getUserId())).booleanValue();
                if (checkFlag) {
                    holder.checkBox.setChecked(true);
                } else {
                    holder.checkBox.setChecked(false);
                }
            }

            FriendViewHolder finalHolder = holder;
            holder.itemLayout.setOnClickListener((v) -> {
                //如果原来checkbox是选中状态
                if (finalHolder.checkBox.isChecked()) {
                    finalHolder.checkBox.setChecked(false);
                    checkedStates.put(Integer.parseInt(friend.getUserId()), false);
                    //取消选中好友头像，取消选中状态，从上个页面已选的id列表中移除取消选中的好友
                    removeSelectedAvatar(friend.getUserId());
                    // Dropping the id from initialIds matters because every bind rechecks rows
                    // still listed there. Without it, the row would tick again when it is rebound.
                    removeFromInitialIds(initialIds, friend);
                } else {
                    finalHolder.checkBox.setChecked(true);
                    addSelectedAvatar(v.getContext(), friend);
                    checkedStates.put(Integer.parseInt(friend.getUserId()), true);
                }
                updateScrollWidth();
            });

            // The CheckBox has already toggled itself when this runs, so isChecked gives the new
            // state. Clearing the search text fires the search watcher, which shows the full list
            // again.
            holder.checkBox.setOnClickListener((v) -> {
                checkedStates.put(Integer.parseInt(friend.getUserId()), finalHolder.checkBox.isChecked());
                searchEdit.setText("");
                if (finalHolder.checkBox.isChecked()) {
                    addSelectedAvatar(v.getContext(), friend);
                } else {
                    removeSelectedAvatar(friend.getUserId());
                    removeFromInitialIds(initialIds, friend);
                }
                updateScrollWidth();
            });

            holder.checkBox.setChecked(checkedStates.get(Integer.parseInt(friend.getUserId())).booleanValue());

            if (TextUtils.isEmpty(friend.getRemarks())) { //是否存在备注名，存在显示备注名
                holder.nameView.setText(friend.getName());
            } else {
                holder.nameView.setText(friend.getRemarks());
            }
            //上个页面传过来的已选中列表，不为空且回显选中
            if (!TextUtils.isEmpty(initialIds) && isInitialId(friend.getUserId())) {
                holder.checkBox.setChecked(true);
                checkedStates.put(Integer.parseInt(friend.getUserId()), true);
            }
            String portraitUrl = FriendManager.getInstance().getPortraitUri(friend);
            ImageLoader2.load(holder.avatarView, portraitUrl, R.mipmap.icon_head,
                    R.mipmap.icon_head, R.mipmap.icon_head, 60, 60, 4);
            return convertView;
        }

        /** Whether userId stands whole in initialIds: 1001 is in "[1001, 1002]", 100 is not. */
        boolean isInitialId(String userId) {
            return Pattern.compile("(?<![\\w])" + Pattern.quote(userId) + "(?![\\w])").matcher(initialIds).find();
        }

        void removeFromInitialIds(String initialIds, Friend friend) {
            if (!TextUtils.isEmpty(initialIds) && initialIds.contains(friend.getUserId())) {
                // Only the whole id is removed: 1001 turns "[1001, 1002]" into "[, 1002]", 100 leaves it.
                this.initialIds = initialIds.replaceAll("(?<![\\w])" + Pattern.quote(friend.getUserId()) + "(?![\\w])", "");
            }
        }

        /**
         * 增加选择用户
         */
        void addSelectedAvatar(Context context, Friend friend) {
            // The avatar view and the id are appended together, which keeps selectedIds and the
            // strip's children in step.
            View view = LayoutInflater.from(context).inflate(R.layout.list_degree_iv, null);
            ImageView detailProfileImageView = (ImageView) view
                    .findViewById(R.id.ivListPic);
            String portraitUrl = FriendManager.getInstance().getPortraitUri(friend);
            ImageLoader2.load(detailProfileImageView, portraitUrl, R.mipmap.icon_head,
                    R.mipmap.icon_head, R.mipmap.icon_head, 60, 60, 4);
            avatarContainer.addView(view);
            selectedIds.add(friend.getUserId());
            if (selectedIds.size() == 2) {
                avatarWidth = avatarContainer.getWidth();
            }
            String nextNum = "下一步(" + selectedIds.size() + ")";
            rightTitleView.setText(nextNum);
        }

        /**
         * 移除选择用户
         */
        void removeSelectedAvatar(String userId) {
            String str = selectedIds.toString();
            // With one id left, the list and the strip are cleared outright. Otherwise the child
            // at the matching id's index is removed along with the id.
            if (str.contains(userId) && selectedIds.size() != 0) {
                if (selectedIds.size() == 1) {
                    selectedIds.clear();
                    avatarContainer.removeAllViews();
                    rightTitleView.setText("下一步");
                } else {
                    for (int i = 0; i < selectedIds.size(); i++) {
                        if (selectedIds.get(i).equals(userId)) {
                            avatarContainer.removeViewAt(i);
                            selectedIds.remove(userId);
                        }
                    }
                    String nextNum = "下一步(" + selectedIds.size() + ")";
                    rightTitleView.setText(nextNum);
                }
            }
        }

        @Override
        public Object[] getSections() {
            // No section objects are given; the side bar passes the letter's char code straight to
            // getPositionForSection.
            return new Object[0];
        }

        @Override
        public int getPositionForSection(int section) {
            // Returns the first shown row whose letter matches the section char code, or -1 when
            // no row has that letter, which the side bar listener checks for.
            for (int i = 0; i < getCount(); i++) {
                String sortStr = displayFriends.get(i).getLetters();
                char firstChar = sortStr.toUpperCase().charAt(0);
                if (firstChar == section) {
                    return i;
                }
            }

            return -1;
        }

        @Override
        public int getSectionForPosition(int position) {
            // The section number is the char code of the row's letter, so 'B' gives 66.
            return displayFriends.get(position).getLetters().charAt(0);
        }

        final class FriendViewHolder {
            LinearLayout itemLayout;
            CheckBox checkBox;
            ImageView avatarView;
            TextView catalogView;
            TextView nameView;
        }
    }

    void scheduleScrollUpdate() {
        handler.postDelayed(() -> {
            updateScrollWidth();
        }, 100);
    }

    void addAvatarDelayed(Context context, Friend friend) {
        if (selectedIds.size() == 1) {
            handler.postDelayed(() -> {
                addAvatar(context, friend);
            }, 100);
        } else {
            addAvatar(context, friend);
        }
    }

    void addAvatar(Context context, Friend friend) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_degree_iv, null);
        ImageView detailProfileImageView = (ImageView) view
                .findViewById(R.id.ivListPic);
        // The portrait value is read here as a JSON object, and its "uriString" field is loaded.
        // If the value is not valid JSON, the stack trace is printed and the view is added without
        // loading an image, while the id is still recorded.
        String json = FriendManager.getInstance().getPortraitUri(friend);
        JSONObject object = null;
        try {
            object = new JSONObject(json);
            String portraitUri = null;
            if (object.has("uriString")) {
                portraitUri = object.getString("uriString");
            }
            ImageLoader2.load(detailProfileImageView, portraitUri, R.mipmap.icon_head,
                    R.mipmap.icon_head, R.mipmap.icon_head, 60, 60, 4);
        } catch (JSONException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
        selectedIds.add(friend.getUserId());
        avatarContainer.addView(view);
        if (selectedIds.size() == 2) {
            avatarWidth = avatarContainer.getWidth();
        }
    }

    private void updateScrollWidth() {
        // Beyond five avatars, the strip is fixed to five avatar widths and scrolled to its right
        // end after 100 ms, so the newest pick is in view. At five or fewer, it wraps its content.
        int realWidth = avatarWidth * 5;
        if (avatarContainer.getChildCount() > 5) {
            avatarScroll.getLayoutParams().width = realWidth;
            avatarScroll.postDelayed(() -> avatarScroll.fullScroll(HorizontalScrollView.FOCUS_RIGHT), 100);

        } else {
            avatarScroll.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }
}
