/*
 * Lets the user pick friends from a searchable list that is sorted by pinyin letter and has a
 * checkbox per row, then acts on the confirm button. Depending on the mode, confirm opens a
 * private chat, creates a group, adds or removes group members, or hands the picked members back
 * to the caller. initData reads the mode flags from the Intent and requests the friend list.
 * onSuccess routes each server reply by its URL, in add and delete modes first fetching the
 * current group members, then fills allFriends, derives the sorted displayFriends through
 * prepareDisplayFriends and pushes them to FriendAdapter with updateUi. The activity and adapter
 * share the outer friends list, a checkedMap keyed by user id and the selection lists, and the
 * confirm branch of onClick reads checkedMap over displayFriends to choose the presenter call.
 */
package com.garritix.brother.brotheraides.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.storage.ServiceLocator;
import com.garritix.brother.brotheraides.storage.local.prefs.PreferenceStore;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.callback.CancelCallback;
import com.garritix.brother.brotheraides.chat.group.bean.GroupCloseInvite;
import com.garritix.brother.brotheraides.helper2.ComponentRegistry;
import com.garritix.brother.brotheraides.im.server.broadcast.BroadcastHub;
import com.garritix.brother.brotheraides.listener.ResponseCallback;
import com.garritix.brother.brotheraides.listener.UserPresenter;
import com.garritix.brother.brotheraides.third.FriendManager;
import com.garritix.brother.brotheraides.third.db.bean.Friend;
import com.garritix.brother.brotheraides.third.db.bean.GroupMember;
import com.garritix.brother.brotheraides.third.db.bean.Groups;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.ui.base.BaseActivity;
import com.garritix.brother.brotheraides.ui.base.ImageLoader2;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.DialogUtils2;
import com.garritix.brother.brotheraides.util.JsonUtils;
import com.garritix.brother.brotheraides.util.ResponseParser;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.garritix.brother.brotheraides.util.pinyin.PinyinComparator;
import com.garritix.brother.brotheraides.util.pinyin.PinyinHelper;
import com.garritix.brother.brotheraides.util.pinyin.SideBar;
import com.garritix.brother.brotheraides.view.CommSearchEditText;
import com.google.gson.reflect.TypeToken;

import io.rong.imkit.RongIM;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 功能: 选择好友聊天
 * 结果: 跳转到聊天界面1
 * 描述: 普通好友聊天
 */
public class SelectFriendsActivity extends BaseActivity implements OnClickListener, ResponseCallback {

    /**
     * Action string sent through BroadcastHub right after a newly created group has been saved
     * locally in onSuccess.
     */
    public static final String                       REFRESH_GROUP_UI_ACTION = "REFRESH_GROUP_UI";
    /**
     * Rows the adapter currently shows. FriendAdapter writes this outer field rather than one of
     * its own, so it starts as the same object as displayFriends. notifyData later swaps it to a
     * search result list, or to null when there was nothing to search.
     */
    public         List<Friend>                      friends;
    private        FriendAdapter                     adapter;
    private        ListView                          listView;
    private        PinyinComparator                  pinyinComparator;
    /**
     * Friends toggled by row and checkbox clicks in toggleSelection, kept in step with
     * selectedUserIds; the confirm handler reads checkedMap instead.
     */
    private        List<Friend>                      selectedFriends;
    /**
     * User ids toggled together with selectedFriends, seeded in initData with the passed friend's
     * id when isFromSingle is set.
     */
    private        List<String>                      selectedUserIds         = new ArrayList<String>();
    /**
     * Unsorted copies built from server replies in onSuccess; prepareDisplayFriends mirrors them
     * into displayFriends.
     */
    private        List<Friend>                      allFriends              = new ArrayList<Friend>();
    /**
     * Sorted copies carrying index letters; this same list object is handed to the adapter in
     * initView, and confirm iterates it rather than the filtered view, so ticks hidden by a search
     * still count.
     */
    private        List<Friend>                      displayFriends          = new ArrayList<Friend>();
    private        RelativeLayout                    selectGroupLayout;
    public         TextView                          groupDialog;
    /**
     * Checked state keyed by user id; created by the FriendAdapter constructor, so it is null
     * until initView runs, and fully rewritten by refreshCheckedState whenever updateData is
     * called.
     */
    public         Map<String, Boolean>              checkedMap;
    /**
     * Replaced with a fresh PinyinHelper for every row in buildSortedCopy, whose hasInvalidChar
     * flag is read right after the conversion.
     */
    private        PinyinHelper                      pinyinConverter;
    private        UserPresenter                     presenter;
    // 上个界面过来的是否是群组信息点进来的添加
    private        boolean                           isAddMember;
    // 上个界面过来时的单个好友数据
    private        Friend                            singleFriend;
    // 上个界面过来时是否传递过来了单个好友参数
    private        boolean                           fromSingle;
    // 群主网络上返回的怕所有好友
    private        List<Friend>                      serverFriends;
    // 群id
    private        String                            groupId;
    // 群成员列表
    private        List<Friend>                      memberList;
    // 群成员选择类型
    private        String                            addedFlag               = "GroupAdded";
    // 是否是群主
    private        boolean                           isMaster                = false;
    // 所选中的群成员（包含备注）
    private        List<Friend>                      selectedMembers;
    // 所有选中的群成员（包含备注）
    private        List<Friend>                      selectedAll;
    /*添加群成员数组*/
    private        List<String>                      selectedIds;
    /**
     * Both preference fields are fetched with the same key; uid and nickname are read from this
     * one, the avatar URL from the second.
     */
    private        PreferenceStore sharedPrefs     = (PreferenceStore) ServiceLocator.get("com.focustech.electronicbrand.SHARED_PREFERENCE");
    private        PreferenceStore sharedPrefsCopy = (PreferenceStore) ServiceLocator.get("com.focustech.electronicbrand.SHARED_PREFERENCE");
    // 创建讨论组时过来的boolean值：true-删除群成员
    private        boolean                           isDeleteMember;
    /**
     * Current user's avatar URL, read in onCreate and always placed first in every head picture
     * list sent to the server.
     */
    private        String                            headPic                 = "";
    // 创建讨论组时过来的boolean值：true-从创建群来选择群成员
    private        boolean                           isAddGroup;

    /**
     * Search box; each text change re-filters displayFriends, and toggleSelection empties it after
     * every pick.
     */
    private CommSearchEditText searchView = null;

    /**
     * Set from the without_self extra; when true the current user is left out of the member list
     * built in delete mode.
     */
    boolean withoutSelf = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is attached before super.onCreate runs, and only afterwards is the avatar URL
        // read, defaulting to an empty string when none is stored.
        setContentView(R.layout.activity_select_friends);
        super.onCreate(savedInstanceState);
        headPic = sharedPrefsCopy.getPrefs().getString("headpic", "");
    }

    @Override
    public void initTitle() {
        super.initTitle();
        titleText.setVisibility(View.VISIBLE);
        rightTitleView.setVisibility(View.VISIBLE);
        // The right title view acts as the confirm button whose clicks reach onClick as
        // tv_top_righttitle; initData greys and disables it in add-member mode.
        rightTitleView.setText(getResources().getString(R.string.confirm));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 选择群组聊天
            case R.id.selectGroupLayout:
                // Opens the group picker instead; initData hides this row in add, delete and
                // single-friend modes.
                ActivityNavigator.startMyGroupsActivity(this, null, false);
                break;

            case R.id.tv_top_righttitle:
                // The keyboard is hidden before any outcome, since several branches finish the
                // activity or open another screen.
                AppUtils2.hideKeyboard(this, searchView.getEditText());
                // Confirm needs the adapter's checkedMap and at least one displayed friend;
                // otherwise a no-data toast is shown.
                if (checkedMap != null && displayFriends != null && displayFriends.size() > 0) {
                    selectedIds = new ArrayList<String>();
                    final List<String> rcdNameList = new ArrayList<String>();
                    // 用于返回给上一级
                    selectedMembers = new ArrayList<Friend>();
                    StringBuffer buffer = new StringBuffer();
                    // 存储我的头像和未选中好友的头像（最多九个），用于更改群组头像
                    List<String> selectedHeadPic = new ArrayList<String>();
                    // The own avatar takes the first slot; the loop below appends unselected
                    // friends' avatars until the list holds nine.
                    selectedHeadPic.add(headPic);
                    // 遍历数组，获取选中数组
                    int fSize = displayFriends.size();
                    // 所有选中成员信息（包含已经选中的成员）
                    selectedAll = new ArrayList<Friend>();
                    // 第一位选中成员的索引，用于判断是否需要更新群头像
                    int defaultIconIndex = -1;
                    // Walks every displayed friend in sorted order: rows with isSelect 1 go into
                    // selectedAll, and checked rows go into the id list, names, selectedMembers
                    // and selectedAll, with their ids joined by commas.
                    for (int i = 0; i < fSize; i++) {
                        Friend friend = displayFriends.get(i);
                        if (friend.getIsSelect() == 1) {
                            selectedAll.add(friend);
                        }

                        if (checkedMap.get(friend.getUserId())) {
                            selectedIds.add(friend.getUserId());
                            rcdNameList.add(friend.getName());
                            selectedMembers.add(friend);
                            selectedAll.add(friend);

                            // Records the display index of the first checked friend; for example,
                            // if the first tick is on the fourth row, defaultIconIndex becomes 3.
                            if (selectedMembers.size() == 1) {
                                defaultIconIndex = i;
                            }
                            buffer.append(displayFriends.get(i).getUserId() + ",");
                        } else {
                            // Only unchecked friends with a portrait feed the avatar list, and the
                            // size check stops once it holds nine entries including the own
                            // avatar.
                            if (friend.getPortraitUri() != null && 9 > selectedHeadPic.size()) {
                                selectedHeadPic.add(friend.getPortraitUri().toString());
                            }
                        }
                    }

                    // With at least one pick the buffer ends in a comma, which the next line
                    // strips, turning a,b, into a,b.
                    if (selectedMembers.size() > 0) {
                        // 获取用户ID
                        String userIds = buffer.toString().substring(0, buffer.toString().length() - 1);
                        // 删除群成员或其他
                        if (isDeleteMember) {
                            // Delete mode opened with isAddGroup sends nothing to the server: the
                            // picks are returned with result code 102, and isAll tells whether
                            // every displayed friend was picked.
                            if (isAddGroup) {
                                Intent intent = new Intent();
                                intent.putExtra("SELECTED_MEMBER", (Serializable) selectedMembers);
                                if (selectedMembers.size() == displayFriends.size()) {
                                    intent.putExtra("isAll", true);
                                } else {
                                    intent.putExtra("isAll", false);
                                }
                                setResult(102, intent);
                                finish();
                                return;
                            } else {
                                // 设置群头像type
                                String uriType = "default";
                                // 默认为第一位
                                if (-1 != defaultIconIndex && defaultIconIndex < 9) {
                                    // update is chosen only when the first checked friend sits in
                                    // the first nine display rows; index 3 gives update, while
                                    // index 12 or no tick keeps default.
                                    uriType = "update";
                                }
                                // 数组转json
                                String groupHeadPicNetString = gson.toJson(selectedHeadPic);
                                // 移除群成员
                                presenter.removeGroupMembers(userIds, groupId, uriType, groupHeadPicNetString);
                                // Returns without calling super.onClick; the server reply is
                                // handled in onSuccess.
                                return;
                            }
                            // 添加群成员
                        } else if (isAddMember) {
                            // Add mode builds its head picture list from selectedAll, which mixes
                            // existing members and new picks in display order, so only the first
                            // nine of those follow the own avatar.
                            String masterId = sharedPrefs.getPrefs().getString("uid", "");
                            List<String> headPicList = buildHeadUrlsForCreate(selectedAll);
                            String headpicString = gson.toJson(headPicList);
                            presenter.addGroupMembers(userIds, groupId, "1", masterId, headpicString);
                            return;
                        } else {
                            if (selectedMembers.size() == 1) {
                                // One pick plus a passed friend creates a three-person group: the
                                // passed friend is appended as the second member, and the name is
                                // the own nickname, the pick and the passed friend joined by 、.
                                if (fromSingle) {
                                    selectedMembers.add(singleFriend);
                                    String myNickname = sharedPrefs.getPrefs().getString("nickname", "");
                                    // 存储前九位选中的好友和我的头像，用于更改群组头像
                                    List<String> memberHeadPics = buildHeadUrlsForCreate(selectedMembers);
                                    // 数组转json
                                    String groupHeadPicNetString = gson.toJson(memberHeadPics);
                                    String groupName = myNickname + "、" + selectedMembers.get(0).getName() + "、" +
                                            selectedMembers.get(1).getName();
                                    presenter.createGroup(joinUserIds(selectedMembers), groupName, groupHeadPicNetString);
                                } else {
                                    // 只选中一位好友时直接发起单聊
                                    RongIM.getInstance().startConversation(this, Conversation.ConversationType.PRIVATE, selectedMembers.get(0).getUserId(), selectedMembers.get(0).getDisplayName());
                                }
                            } else {
                                // Two or more picks always create a group, with the passed friend
                                // appended when isFromSingle was set.
                                if (fromSingle) {
                                    selectedMembers.add(singleFriend);
                                }
                                createGroup(selectedMembers);
                            }
                        }
                    } else {
                        // With nothing checked, a caller that set isAddGroup still gets result 102
                        // with an empty list; every other mode only shows a toast.
                        if (isAddGroup) {
                            Intent intent = new Intent();
                            intent.putExtra("SELECTED_MEMBER", (Serializable) selectedMembers);
                            setResult(102, intent);
                            finish();
                            return;
                        } else {
                            ToastUtils.show2(this, "请至少邀请一位好友");
                        }
                    }
                } else {
                    Toast.makeText(this, "无数据", Toast.LENGTH_SHORT).show();
                }
                break;
        }
        // Reached by every click that did not return early, including the group row, so
        // BaseActivity's own click handling still runs.
        super.onClick(v);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard whenever the screen is paused.
        AppUtils2.hideKeyboard(this, searchView.getEditText());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a loading dialog that is still showing so it does not outlive the activity,
        // then drops the list and adapter references.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        listView = null;
        adapter = null;
    }

    @Override
    public void initView() {
        // The presenter is attached first because initData requests data through it, and its
        // replies arrive through this activity's ResponseCallback methods.
        presenter = new UserPresenter();
        presenter.attachView(this);
        selectedFriends = new ArrayList<Friend>();
        pinyinComparator = PinyinComparator.getInstance();
        listView = (ListView) findViewById(R.id.listview);
        selectGroupLayout = (RelativeLayout) findViewById(R.id.selectGroupLayout);
        searchView = (CommSearchEditText) findViewById(R.id.search_layout);
        searchView.setSearchViewColor(Color.WHITE);
        AppUtils2.setEnterKeyListener(searchView.getEditText());
        SideBar sideBar = (SideBar) findViewById(R.id.side_bar);
        groupDialog = (TextView) findViewById(R.id.group_dialog);
        sideBar.setTextView(groupDialog);
        // The adapter is built over the still empty displayFriends list, which also creates
        // checkedMap.
        adapter = new FriendAdapter(SelectFriendsActivity.this, displayFriends);
        listView.setAdapter(adapter);
        // The side bar reports a letter whose char code is matched against each row's first letter
        // ('B' becomes 66); the list jumps to the first match and stays put when no row has that
        // letter.
        sideBar.setOnTouchingLetterChangedListener(s -> {
            // 该字母首次出现的位置
            int position = adapter.getPositionForSection(s.charAt(0));
            if (position != -1) {
                listView.setSelection(position);
            }
        });
    }

    @Override
    public void initListener() {
        // 根据输入框输入值的改变来过滤搜索
        searchView.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Always filters the full displayFriends list, so an empty box, which
                // toggleSelection sets after each pick, shows every row again because every string
                // contains the empty string.
                String keywords = searchView.getEditText().getText().toString();
                adapter.notifyData(filterFriends(keywords));
            }
        });
        // Group row clicks go to onClick, which opens the group picker.
        selectGroupLayout.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // These Intent flags decide the title, which rows are fetched, which controls show and
        // what confirm does; delete mode combined with isAddGroup only hands members back and does
        // not remove them on the server.
        singleFriend = getIntent().getParcelableExtra("singleFriend");
        fromSingle = getIntent().getBooleanExtra("isFromSingle", false);
        groupId = getIntent().getStringExtra("GroupId");
        isAddMember = getIntent().getBooleanExtra("isAddGroupMember", false);
        isDeleteMember = getIntent().getBooleanExtra("isDeleteGroupMember", false);
        isAddGroup = getIntent().getBooleanExtra("isAddGroup", false);
        // Replaces the GroupAdded default with the extra, which may be null; only the value add
        // changes member filtering in onSuccess.
        addedFlag = getIntent().getStringExtra("added");
        isMaster = getIntent().getBooleanExtra("isMaster", false);
        // Text in which user ids are looked up; any row whose id occurs in it starts checked.
        String displayName = getIntent().getStringExtra("choiceGroup");
        // 请求好友列表
        presenter.loadFriendList(1, 9999, "0");
        withoutSelf = getIntent().getBooleanExtra("without_self", false);
        if (isDeleteMember) {
            if (isAddGroup) {
                titleText.setText(getResources().getString(R.string.title_select_friend_shield));
            } else {
                titleText.setText(getResources().getString(R.string.title_select_friend_delete));
            }
        } else {
            titleText.setText(getResources().getString(R.string.title_select_friend));
        }

        // In single-friend mode that friend is pre-recorded as selected, and updateUi later
        // removes them from the list so they cannot be ticked a second time.
        if (fromSingle) {
            selectedUserIds.add(singleFriend.getUserId());
            selectGroupLayout.setVisibility(View.GONE);
        } else {
            selectGroupLayout.setVisibility((!isDeleteMember && !isAddMember) ? View.VISIBLE : View.GONE);
        }

        // In add mode confirm starts greyed and disabled; toggleSelection enables it once a friend
        // is checked.
        if (isAddMember) {
            rightTitleView.setTextColor(getResources().getColor(R.color.color_666666));
            rightTitleView.setClickable(false);
        } else {
            rightTitleView.setTextColor(getResources().getColor(R.color.black));
            rightTitleView.setClickable(true);
        }

        // Only the filter text is stored here; the rows it checks are set by refreshCheckedState
        // and getView once data arrives.
        if (!TextUtils.isEmpty(displayName)) {
            adapter.setFilterText(displayName);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 根据输入框中的值来过滤数据
     */
    private List<Friend> filterFriends(String filterStr) {
        // Keeps displayed friends whose name, phone number or non-null remarks contain the text as
        // a substring, so 138 matches any phone containing 138. With no displayed friends it
        // returns null, which getCount treats as zero rows.
        List<Friend> filterDateList = new ArrayList<Friend>();
        if (null == displayFriends || displayFriends.size() == 0) {
            filterDateList = null;
        } else {
            for (int i = 0; i < displayFriends.size(); i++) {
                Friend friend = displayFriends.get(i);
                // 根据名字、手机号和备注来搜索联系人
                if (friend.getName().contains(filterStr) || friend.getPhoneNumber().contains(filterStr)
                        || (friend.getRemarks() != null && friend.getRemarks().contains(filterStr))) {
                    filterDateList.add(friend);
                }
            }
        }
        return filterDateList;
    }

    // 将ListView中的数据进行填充
    private void prepareDisplayFriends() {
        // 存入displayFriends中进行排序
        if (null != allFriends && allFriends.size() > 0) {
            // displayFriends is rebuilt only when allFriends has rows; the two lists then have the
            // same length and order, which the index-wise copy below depends on, so the sort has
            // to come last.
            displayFriends.clear();
            displayFriends.addAll(buildSortedCopy(allFriends));
        }
        // Copies each field back from the matching allFriends entry by position, before sorting
        // reorders displayFriends.
        for (int i = 0; i < allFriends.size(); i++) {
            displayFriends.get(i).setName(allFriends.get(i).getName());
            displayFriends.get(i).setUserId(allFriends.get(i).getUserId());
            displayFriends.get(i).setPortraitUri(allFriends.get(i).getPortraitUri());
            displayFriends.get(i).setRemarks(allFriends.get(i).getRemarks());
            displayFriends.get(i).setPhoneNumber(allFriends.get(i).getPhoneNumber());
            displayFriends.get(i).setIsSelect(allFriends.get(i).getIsSelect());
        }
        // PinyinComparator groups rows by letter, which getPositionForSection needs because it
        // returns the first row carrying a letter.
        Collections.sort(displayFriends, pinyinComparator);
    }

    /**
     * 更新UI信息
     */
    private void updateUi() {
        // In single-friend mode every row with that friend's id is dropped from displayFriends,
        // since confirm adds that friend to the group by itself.
        if (fromSingle && singleFriend != null) {
            String userId = singleFriend.getUserId();
            ArrayList<Friend> removeTarget = new ArrayList<>();
            for (Friend friend : displayFriends) {
                if (friend != null && friend.getUserId().equals(userId)) {
                    removeTarget.add(friend);
                }
            }
            displayFriends.removeAll(removeTarget);
        }

        // The adapter refresh is posted through runInUIThread; updateData rewrites checkedMap from
        // the filter text, and an empty list leaves the adapter untouched.
        ApplicationHelper.runInUIThread(new Runnable() {
            @Override
            public void run() {
                if (null != adapter && null != displayFriends && displayFriends.size() > 0) {
                    adapter.updateData(displayFriends);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 为ListView填充数据
     */
    private List<Friend> buildSortedCopy(List<Friend> source) {
        // Returns copies in source order, each carrying an index letter; sorting happens in
        // prepareDisplayFriends.
        List<Friend> copies = new ArrayList<Friend>();

        for (int i = 0; i < source.size(); i++) {
            Friend copy = new Friend(source.get(i).getUserId(), source.get(i).getName(), source.get(i).getPortraitUri(), source.get(i).getRemarks(), source.get(i).getPhoneNumber(), source.get(i).getIsSelect());
            pinyinConverter = new PinyinHelper();
            String pinyin = null;
            // Pinyin comes from the first non-empty of remarks, display name and name, falling
            // back to RongIM's cached user info for the id.
            if (!TextUtils.isEmpty(source.get(i).getRemarks())) {
                pinyin = pinyinConverter.toPinyin(source.get(i).getRemarks());
            } else if (!TextUtils.isEmpty(source.get(i).getDisplayName())) {
                pinyin = pinyinConverter.toPinyin(source.get(i).getDisplayName());
            } else if (!TextUtils.isEmpty(source.get(i).getName())) {
                pinyin = pinyinConverter.toPinyin(source.get(i).getName());
            } else {
                UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(source.get(i).getUserId());
                if (userInfo != null) {
                    pinyin = pinyinConverter.toPinyin(userInfo.getName());
                }
            }

            // When the converter flags an invalid character, the pinyin is forced to start with a
            // digit so the row lands in the # group.
            if (pinyinConverter.hasInvalidChar) {
                pinyin = "00000";
            }
            // For example, pinyin zhangsan gives Z; an empty or missing pinyin keeps #, and a
            // leading digit fails the A-Z check and also gives #.
            String sortString = "#";
            if (!TextUtils.isEmpty(pinyin)) {
                sortString = pinyin.substring(0, 1).toUpperCase();
            }
            if (sortString.matches("[A-Z]")) {
                copy.setLetters(sortString.toUpperCase());
            } else {
                copy.setLetters("#");
            }
            copies.add(copy);
        }

        return copies;
    }

    /**
     * 为ListView适配数据
     */
    class FriendAdapter extends BaseAdapter implements SectionIndexer {
        private Context context;
        private String  filterText;

        @SuppressLint("UseSparseArrays")
        private FriendAdapter(Context context, List<Friend> list) {
            super();
            this.context = context;
            friends = list;
            checkedMap = new HashMap<String, Boolean>();
            refreshCheckedState();
        }

        /**
         * Swaps in a new data set and rewrites checkedMap for it; the caller still has to call
         * notifyDataSetChanged.
         */
        public void updateData(List<Friend> src) {
            friends = src;
            refreshCheckedState();
        }

        /**
         * Used for search results: it switches rows without touching checkedMap, so ticks survive
         * filtering.
         */
        private void notifyData(List<Friend> src) {
            friends = src;
            notifyDataSetChanged();
        }

        private void setFilterText(String text) {
            this.filterText = text;
        }

        /**
         * Every row's entry is rewritten, so earlier ticks are lost; a row becomes true only when
         * its id occurs as a substring of filterText.
         */
        void refreshCheckedState() {
            for (int i = 0; i < friends.size(); i++) {
                if (!TextUtils.isEmpty(filterText)) {
                    if (filterText.contains(friends.get(i).getUserId())) {
                        checkedMap.put(friends.get(i).getUserId(), true);
                    } else {
                        checkedMap.put(friends.get(i).getUserId(), false);
                    }
                } else {
                    checkedMap.put(friends.get(i).getUserId(), false);
                }
            }
        }

        @Override
        public int getCount() {
            // A null list from a search on empty data shows no rows.
            return friends == null ? 0 : friends.size();
        }

        @Override
        public Object getItem(int position) {
            return friends.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Friend friend = friends.get(position);
            final ViewHolder holder = new ViewHolder(); // 将holder的创建放到最上面，这样所有元素都可以得到holder的引用了
            // A fresh row is inflated on every call and convertView is ignored, so the listeners
            // below always attach to a new view.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_start_discussion, parent, false);
            holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.dis_frienditem);
            holder.nameView = (TextView) convertView.findViewById(R.id.dis_friendname);
            holder.catalogView = (TextView) convertView.findViewById(R.id.dis_catalog);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.dis_frienduri);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.dis_select);

            // A header shows only on the first row of each letter; letters A, A, B show headers at
            // positions 0 and 2.
            int section = getSectionForPosition(position);
            // 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
            if (position == getPositionForSection(section)) {
                holder.catalogView.setVisibility(View.VISIBLE);
                holder.catalogView.setText(friend.getLetters());
            } else {
                holder.catalogView.setVisibility(View.GONE);
            }
            holder.checkBox.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The checkbox has already toggled itself when this runs, so its new state is
                    // copied into checkedMap. Unticking also strips the id from filterText;
                    // otherwise the filter check near the end of getView would tick it again on
                    // the next redraw.
                    checkedMap.put(friend.getUserId(), holder.checkBox.isChecked());
                    if (!holder.checkBox.isChecked()) {
                        removeFromFilter(filterText, friend);
                    }
                    // 用于保存所需item对象
                    toggleSelection(friend);
                }
            });

            holder.itemLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row click flips the stored state by hand and mirrors it on the checkbox;
                    // as in the checkbox path, unticking removes the id from filterText.
                    if (checkedMap.get(friend.getUserId())) {
                        holder.checkBox.setChecked(false);
                        checkedMap.put(friend.getUserId(), false);
                        removeFromFilter(filterText, friend);
                    } else {
                        holder.checkBox.setChecked(true);
                        checkedMap.put(friend.getUserId(), true);
                    }
                    toggleSelection(friend);
                }
            });

            if (friend.getIsSelect() == 1) {
                // Rows with isSelect 1 are locked: setClickable(false) comes after
                // setOnClickListener because setting a click listener makes a view clickable
                // again. The touch listener consumes every touch and only presses the checkbox,
                // which stays unchecked but selected.
                holder.itemLayout.setClickable(false);
                holder.itemLayout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        holder.checkBox.setPressed(true);
                        return true;
                    }
                });
                holder.checkBox.setClickable(false);
                holder.checkBox.setChecked(false);
                holder.checkBox.setSelected(true);
            } else {
                // Other rows are re-enabled and take their tick from checkedMap, skipping rows
                // that have no entry yet.
                holder.itemLayout.setClickable(true);
                holder.itemLayout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });
                holder.checkBox.setClickable(true);
                holder.checkBox.setSelected(false);
                if (checkedMap.get(friend.getUserId()) != null) {
                    holder.checkBox.setChecked(checkedMap.get(friend.getUserId()));
                }
            }
            // Remarks take priority over the name when present.
            if (TextUtils.isEmpty(friends.get(position).getRemarks())) {
                holder.nameView.setText(friends.get(position).getName());
            } else {
                holder.nameView.setText(friends.get(position).getRemarks());
            }

            // Runs after the branches above, so an id contained in filterText ends up checked and
            // recorded in checkedMap on every redraw until it is removed from filterText.
            if (!TextUtils.isEmpty(filterText) && filterText.contains(friends.get(position).getUserId())) {
                checkedMap.put(friends.get(position).getUserId(), true);
                holder.checkBox.setChecked(true);
            }

            // Avatar URL from FriendManager, loaded at 60 by 60 with icon_head for all three
            // fallback images.
            String friendUrl = FriendManager.getInstance().getPortraitUri(friends.get(position));
            ImageLoader2.loadImage(holder.avatarView, friendUrl, R.mipmap.icon_head, R.mipmap.icon_head, R.mipmap.icon_head,
                    60, 60, 4);
            return convertView;
        }

        private void removeFromFilter(final String filterText, final Friend friend) {
            // Removes the id only as a whole token, because the lookarounds forbid a word
            // character on either side. Removing 12 from 12,123 leaves ,123 with 123 untouched,
            // and Pattern.quote keeps any special characters in the id literal.
            if (!TextUtils.isEmpty(filterText) && filterText.contains(friend.getUserId())) {
                this.filterText = filterText.replaceAll("(?<![\\w])" + Pattern.quote(friend.getUserId()) + "(?![\\w])", "");
            }
        }

        /**
         * 点击切换选择的对象
         */
        private void toggleSelection(Friend friend) {
            // Toggles membership in selectedFriends and selectedUserIds, relying on contains and
            // remove of Friend.
            if (selectedFriends.contains(friend)) {
                selectedFriends.remove(friend);
                selectedUserIds.remove(friend.getUserId());
            } else {
                selectedFriends.add(friend);
                selectedUserIds.add(friend.getUserId());
            }
            // In add mode confirm is enabled as soon as any friend in selectedFriends is checked
            // in checkedMap, and disabled when every listed friend is unchecked.
            if (isAddMember) {
                int listSize = selectedFriends.size();
                for (int i = 0; i < listSize; i++) {
                    if (checkedMap.get(selectedFriends.get(i).getUserId())) {
                        rightTitleView.setTextColor(getResources().getColor(R.color.black));
                        rightTitleView.setClickable(true);
                        return;
                    } else {
                        rightTitleView.setTextColor(getResources().getColor(R.color.color_666666));
                        rightTitleView.setClickable(false);
                    }
                }
            }
            // Clearing the search box fires the text watcher, which re-filters with an empty
            // string and shows every row again.
            searchView.getEditText().setText("");
        }

        @Override
        public Object[] getSections() {
            // No section objects are supplied; sections are plain char codes used by the two
            // methods below and by the side bar.
            return new Object[0];
        }

        @Override
        public int getPositionForSection(int sectionIndex) {
            // Linear search for the first row whose upper-cased first letter equals the char code;
            // returns -1 when no row matches.
            for (int i = 0; i < getCount(); i++) {
                if (friends.get(i).getLetters().toUpperCase().charAt(0) == sectionIndex) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public int getSectionForPosition(int position) {
            // Returns the row's first letter as its char code, so # gives 35.
            return friends.get(position).getLetters().charAt(0);
        }

        final class ViewHolder {
            TextView    catalogView;
            ImageView   avatarView;
            TextView    nameView;
            LinearLayout itemLayout;
            CheckBox    checkBox;
        }
    }

    // 网络请求失败返回接口
    @Override
    public void onError(BaseResp error) {
        // 用于更新UI信息
        ApplicationHelper.runInUIThread(this::hideLoading);
        // The loading indicator is hidden on the UI thread first; the error itself goes to
        // AppUtils2.handleResponseError.
        AppUtils2.handleResponseError(error, this);
    }

    // 网络请求成功返回接口
    @Override
    public void onSuccess(BaseResp result) {
        // Each reply is routed by the URL it came from; any state other than ok only shows the
        // server message.
        if (result.getUrl().equals(ServerUrls.friendListUrl)) {
            if (result.getState().equals("ok")) {
                serverFriends = ResponseParser.parseFriendList(result.getData());
                // Add and delete modes need the group's members before the list can be built, so
                // the friends are kept in serverFriends and a member request follows.
                if (isAddMember || isDeleteMember) {
                    presenter.selectGroupMembers(groupId);
                } else {
                    for (int i = 0; i < serverFriends.size(); i++) {
                        // Plain mode lists every friend except the current user, compared against
                        // the stored uid, each copied with isSelect reset to 0.
                        if (!serverFriends.get(i).getUserId().equals(sharedPrefs.getPrefs().getString("uid", ""))) {
                            Friend friend = new Friend(serverFriends.get(i).getUserId(), serverFriends.get(i)
                                    .getName(), serverFriends.get(i).getPortraitUri(), serverFriends.get(i).getRemarks(), serverFriends
                                    .get(i).getPhoneNumber(), 0);
                            allFriends.add(friend);
                        }
                    }
                    prepareDisplayFriends();
                    updateUi();
                }
            } else {
                ToastUtils.show2(this, result.getMessage());
            }
        } else if (result.getUrl().equals(ServerUrls.groupQuitUrl)) {
            if (result.getState().equals("ok")) {
                Intent intent = new Intent();
                // Returns the removed members to the caller with RESULT_OK under the deleteMember
                // key.
                intent.putExtra("deleteMember", (Serializable) selectedMembers);
                setResult(RESULT_OK, intent);
                ToastUtils.show2(this, "移除成功");
                finish();
            } else {
                ToastUtils.show2(this, result.getMessage());
            }
        } else if (result.getUrl().equals(ServerUrls.groupSelectMemberUrl)) {
            if (result.getState().equals("ok")) {
                memberList = ResponseParser.parseFriendListWithRemarks(result.getData());
                // In delete mode the list is built from group members, not friends.
                if (!isAddMember) {
                    int memberSize = memberList.size();
                    for (int i = 0; i < memberSize; i++) {
                        Friend friend = memberList.get(i);
                        // With addedFlag add every member passes. Otherwise role 2 is always left
                        // out and role 1 is kept only when isMaster is true, so a role 1 member is
                        // hidden from a non-master.
                        if ("add".equals(addedFlag) || ((2 != friend.role) && !(!isMaster && 1 == friend.role))) {
                            if (!withoutSelf || !friend.getUserId().equals(ComponentRegistry.getUserProfile().getUserId())) {
                                Friend copy = new Friend(friend.getUserId(), friend.getName(),
                                        friend.getPortraitUri(), friend.getRemarks(), friend.getPhoneNumber(), 0);
                                allFriends.add(copy);
                            }
                        }
                    }
                } else {
                    // Add mode lists all friends and marks those already in the group with
                    // isSelect 1, so getView locks their rows.
                    if (serverFriends != null && serverFriends.size() > 0) {
                        for (Friend friend : serverFriends) {
                            Friend copy = new Friend(friend.getUserId(), friend.getName(), friend.getPortraitUri(),
                                    friend.getRemarks(), friend.getPhoneNumber(), 0);
                            allFriends.add(copy);
                        }
                        for (int i = 0; i < allFriends.size(); i++) {
                            // The inner loop breaks on the first id match, so the final flag is 1
                            // for members and 0 otherwise; with an empty member list the body
                            // never runs and the 0 from the copy stays.
                            for (int j = 0; j < memberList.size(); j++) {
                                if (memberList.get(j).getUserId().equals(allFriends.get(i).getUserId())) {
                                    allFriends.get(i).setIsSelect(1);
                                    break;
                                } else {
                                    allFriends.get(i).setIsSelect(0);
                                }
                            }
                        }
                    }
                }
                // Both modes end in the same rebuild used for the plain friend list.
                prepareDisplayFriends();
                updateUi();
            } else {
                ToastUtils.show2(this, result.getMessage());
            }
        } else if (result.getUrl().equals(ServerUrls.groupJoinUrl)) {
            if (result.getState().equals("ok")) {
                JSONObject dataObject = JsonUtils.toJsonObject(result.getData());
                com.garritix.brother.brotheraides.bean.GroupResp returnGroup = new com.garritix.brother.brotheraides.bean.GroupResp();
                // Only a refuse array in the join reply is read, as GroupCloseInvite entries;
                // without it refuse is null and no dialog is shown.
                if (dataObject.has("refuse")) {
                    returnGroup.refuse = JsonUtils.fromJson(JsonUtils.getString(dataObject, "refuse"), new TypeToken<List<GroupCloseInvite>>() {
                    }.getType());
                } else {
                    returnGroup.refuse = null;
                }
                handleGroupResult(returnGroup, result.getUrl());
            } else {
                ToastUtils.show2(this, result.getMessage());
            }
        } else if (result.getUrl().equals(ServerUrls.groupCreateUrl)) {
            if (result.getState().equals("ok")) {
                ToastUtils.show2(this, "群组创建成功");
                // The new group is saved locally with a last field of 0, and the refresh broadcast
                // is sent. Each picked member is then stored as a group member before the chat
                // opens.
                com.garritix.brother.brotheraides.bean.GroupResp group = ResponseParser.parseGroupInfo(result.getData());
                // 数据库添加群组信息
                Groups groups = new Groups(group.getGroup_id(), group.getGroup_name(), group.getGroup_pic(), String.valueOf(0));
                FriendManager.getInstance().saveGroup(groups);
                BroadcastHub.getInstance(this).sendBroadcast(REFRESH_GROUP_UI_ACTION);

                // Stores selectedMembers, which includes the passed friend in single-friend mode
                // but not the current user.
                addGroupMembers(group.getGroup_id());
                handleGroupResult(group, result.getUrl());
            } else {
                ToastUtils.show2(this, result.getMessage());
            }
        }
    }

    /**
     * 有成员拒绝邀请时先弹出提示，之后进入群聊或把新成员返回给上一级
     */
    private void handleGroupResult(final com.garritix.brother.brotheraides.bean.GroupResp group, final String url) {
        // When someone refused, a tip naming the first refuser and the refusal count is shown, and
        // the normal ending waits for confirm; cancelling leaves the screen open. Otherwise the
        // ending runs at once: create opens the group chat and finishes, while join returns the
        // picks under newAddMember.
        if ((null != group.refuse && group.refuse.size() != 0)) {
            DialogUtils2.showTipDialog(this, group.refuse.get(0).nickname, "" + group.refuse.size(),
                    new CancelCallback() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onConfirm() {
                            if (ServerUrls.groupCreateUrl.equals(url)) {
                                RongIM.getInstance().startConversation(SelectFriendsActivity.this,
                                        Conversation.ConversationType.GROUP, group.getGroup_id(), group.getGroup_name());
                                finish();
                            } else if (ServerUrls.groupJoinUrl.equals(url)) {
                                Intent intent = new Intent();
                                intent.putExtra("newAddMember", (Serializable) selectedMembers);
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }
                    });
        } else {
            if (ServerUrls.groupCreateUrl.equals(url)) {
                RongIM.getInstance().startConversation(SelectFriendsActivity.this,
                        Conversation.ConversationType.GROUP, group.getGroup_id(), group.getGroup_name());
                finish();
            } else if (ServerUrls.groupJoinUrl.equals(url)) {
                Intent intent = new Intent();
                intent.putExtra("newAddMember", (Serializable) selectedMembers);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * 我的头像加上前九位好友的头像，用于修改群组头像
     */
    private List<String> buildHeadUrlsForCreate(List<Friend> list) {
        // Own avatar first, then portraits of the first nine entries, skipping null entries and
        // missing portraits, so the result holds one to ten URLs; twelve friends with portraits
        // yield ten.
        List<String> stringList = new ArrayList<String>();
        stringList.add(headPic);
        int listSize = list.size();
        for (int i = 0; i < listSize && i < 9; i++) {
            Friend info = list.get(i);
            if (info != null) {
                Uri uri = info.getPortraitUri();
                if (uri != null) {
                    stringList.add(uri.toString());
                }
            }
        }
        return stringList;
    }

    // 创建讨论组时，返回id集合
    private String joinUserIds(List<Friend> rcdList) {
        // Comma-joins the ids and strips the trailing comma; the list must hold at least one
        // friend, since an empty one makes substring's end index -1 and throws.
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < rcdList.size(); i++) {
            buffer.append(rcdList.get(i).getUserId() + ",");
        }
        return buffer.toString().substring(0, buffer.toString().length() - 1);
    }

    // 添加群成员 存在数据库中
    private void addGroupMembers(String group_id) {
        // 添加数据
        if (selectedMembers != null) {
            // One GroupMember row per pick, with that friend's id, name, portrait and display
            // name.
            for (int i = 0; i < selectedMembers.size(); i++) {
                GroupMember member = new GroupMember(group_id, selectedMembers.get(i).getUserId(),
                        selectedMembers.get(i).getName(), selectedMembers.get(i).getPortraitUri(),
                        selectedMembers.get(i).getDisplayName());
                FriendManager.getInstance().saveGroupMember(member);
            }
        }
    }

    // 创建群
    private void createGroup(List<Friend> selectedMembers2) {
        // 存储前九位选中的好友和我的头像，用于更改群组头像
        List<String> selectedHeadPic = buildHeadUrlsForCreate(selectedMembers2);
        // 数组转json
        String groupHeadPicNetString = gson.toJson(selectedHeadPic);
        // Sends the member ids, a generated name and the avatar JSON; the reply is handled in
        // onSuccess.
        presenter.createGroup(joinUserIds(selectedMembers2), buildGroupName(selectedMembers2), groupHeadPicNetString);
    }

    // 创建讨论组时，生成默认的讨论组名
    private String buildGroupName(List<Friend> members) {
        StringBuffer stringBuffer = new StringBuffer();
        String myNickname = sharedPrefs.getPrefs().getString("nickname", "");
        stringBuffer.append(myNickname + "、");
        // Own nickname, then up to ten member names, each followed by 、, so the name ends with
        // one; Li with members A and B gives Li、A、B、.
        for (int i = 0; i < members.size() && i != 10; i++) {
            stringBuffer.append(members.get(i).getName() + "、");
        }
        return stringBuffer.toString();
    }
}
