/*
 * Loads a group's members from the server and shows them in a searchable list with a letter side
 * bar, where the user picks either up to five new admins (type 1) or one new owner (type 2).
 * initData reads the intent extras, sets up the adapter's selection mode, and calls loadMembers.
 * GroupPresenter results come back through onRequestSuccess or onRequestError and are routed by
 * URL. The adapter reports each selection change to onListChanged, which fills selectedMembers and
 * enables the confirm button. Tapping confirm opens a dialog whose confirm action sends the
 * set-admin or transfer request, and a successful reply finishes the activity with RESULT_OK.
 */
package com.garritix.brother.brotheraides.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.adapter.SelectedGroupMemberAdapter;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.contacts.helper.ContactHelper;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.callback.CancelCallback;
import com.garritix.brother.brotheraides.callback.SelectableListCallback;
import com.garritix.brother.brotheraides.callback.TextCallback;
import com.garritix.brother.brotheraides.presenter.GroupPresenter;
import com.garritix.brother.brotheraides.presenter.PresenterContract;
import com.garritix.brother.brotheraides.third.db.bean.Friend;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.JsonUtils;
import com.garritix.brother.brotheraides.util.SpannableUtils;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.garritix.brother.brotheraides.util.pinyin.SideBar;
import com.garritix.brother.brotheraides.view.CommSearchEditText;
import com.garritix.brother.brotheraides.view.EditDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 选择一个群成员
 */
@SuppressLint("SetTextI18n")
public class SelectGroupMembersActivity extends BaseFragmentActivity
        implements SelectableListCallback<Friend> {

    private CommSearchEditText searchEditText;
    private RecyclerView recyclerView;
    private SideBar sideBar;
    private TextView letterView;
    private View emptyView;
    private SelectedGroupMemberAdapter adapter;
    /**
     * Comes from the intent extra "type" (-1 when absent): 1 selects admins, 2 selects a new
     * owner, and any other value only sets the title.
     */
    private int type;
    private String groupId;
    /**
     * allMembers is the full sorted list shown when the search text is empty, and searches filter
     * from it. adminMembers gathers role-1 members only in type 1. selectedMembers mirrors the
     * adapter's current selection.
     */
    private List<Friend> allMembers = new ArrayList<>(), adminMembers = new ArrayList<>(), selectedMembers = new ArrayList<>();
    private TextView rightButton;
    private EditDialog confirmDialog;

    @Override
    protected PresenterContract.Presenter createPresenter() {
        // The rest of the class casts presenter to GroupPresenter, so whatever newPresenter
        // returns must be one.
        return newPresenter();
    }

    @Override
    public void onRequestError(String tag, int type, Object entity) {
        // The entity is cast to DataEntity, but a null entity still reaches handleFailure, which
        // allows for it.
        handleFailure(tag, type, (DataEntity) entity);
    }

    @Override
    public void onRequestSuccess(String tag, int type, Object entity) {
        handleResponse(tag, type, (DataEntity) entity);
    }

    protected GroupPresenter newPresenter() {
        return new GroupPresenter();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_base_select_member);
    }

    @Override
    protected void initViews() {
        commTitle = findViewById(R.id.comm_title_layout);
        searchEditText = findViewById(R.id.comm_search_layout);
        recyclerView = findViewById(R.id.select_member_recycler_view);
        sideBar = findViewById(R.id.select_member_side_bar);
        letterView = findViewById(R.id.select_member_letter);
        emptyView = findViewById(R.id.no_data_view);
        rightButton = commTitle.getRightTv();
        rightButton.setVisibility(View.VISIBLE);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SelectedGroupMemberAdapter(R.layout.cn_comm_item_adapter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        groupId = getIntent().getStringExtra("group_id");
        type = getIntent().getIntExtra("type", -1);
        if (1 == type) {
            commTitle.setTitle(getString(R.string.add_group_admin));
            // "more" mode lets several rows be checked, capped here at five admins.
            adapter.setSelectMode("more");
            adapter.setMaxSelectCount(5);

        } else if (2 == type) {
            commTitle.setTitle(getString(R.string.select_new_group_master));
            // "single" mode is relied on later, since only the first selected member is used for
            // the transfer.
            adapter.setSelectMode("single");

        } else {
            // No select mode is set here, so the adapter keeps whatever mode it starts with.
            commTitle.setTitle(getString(R.string.select_group_member));
        }
        rightButton.setText(getString(R.string.confirm));
        rightButton.setTextColor(getResources().getColor(R.color.color_8c8c8c));
        // Confirm stays grey and unclickable until onListChanged reports at least one selected
        // member.
        rightButton.setClickable(false);

        loadMembers();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        emptyView.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        adapter.setSelectCallback(this);
        // "↑" jumps to the top. Any other letter looks up its first row through
        // getPositionForSection, and a result of -1 (no member under that letter) leaves the list
        // where it is.
        sideBar.setOnTouchingLetterChangedListener(s -> {
            sideBar.setTextView(letterView);

            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if ("↑".equals(s)) {
                recyclerView.scrollToPosition(0);
                // scrollToPositionWithOffset with offset 0 puts the target row at the top edge,
                // rather than just anywhere on screen.
                manager.scrollToPositionWithOffset(0, 0);

            } else {
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    recyclerView.scrollToPosition(position);
                    manager.scrollToPositionWithOffset(position, 0);
                }
            }

        });

        searchEditText.setChangedListener(searchListener);
    }

    private TextCallback searchListener = new TextCallback() {
        @Override
        public void onTextChanged(String text) {
            // Clearing the text puts the full list back; otherwise the adapter gets a fresh
            // filtered list built from allMembers.
            if (TextUtils.isEmpty(text)) {
                adapter.replaceData(allMembers);

            } else {
                adapter.replaceData(filterFriends(text));
            }

        }

        @Override
        public void onClear() {

        }
    };

    /**
     * Matching is a case-sensitive substring test on the raw text, so "Li" matches "Lin" but not
     * "lin". allMembers is never changed here.
     */
    private List<Friend> filterFriends(String filterStr) {
        List<Friend> result = new ArrayList<>();
        for (Friend friend : allMembers) {
            if (friend == null) {
                continue;
            }
            // A member matches when the text occurs in its name, remarks or phone; null entries
            // are skipped, and a member may have no remarks.
            if (friend.getName().contains(filterStr) || (friend.getRemarks() != null && friend.getRemarks().contains(filterStr)) || friend.getPhone().contains(filterStr)) {
                result.add(friend);
            }
        }

        return result;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The click goes to the base class first and is then dropped whenever
        // AppUtils2.isWithinInterval(800) returns true.
        if (AppUtils2.isWithinInterval(800)) {
            return;
        }

        // Tapping the empty view hides it and reloads the members, acting as a retry.
        if (view.getId() == emptyView.getId()) {
            emptyView.setVisibility(View.GONE);
            loadMembers();
            return;
        }

        if (view.getId() == rightButton.getId()) {
            if (selectedMembers.size() > 0) {
                if (type == 1) {
                    AppUtils2.hideKeyboard(this, searchEditText.getEditText());
                    // The user ids are collected into a JSON array whose string form becomes the
                    // admin_uid parameter.
                    JSONArray adminJSONArray = new JSONArray();

                    StringBuilder names = new StringBuilder();
                    Friend friend;
                    for (int i = 0; i < selectedMembers.size(); i++) {
                        friend = selectedMembers.get(i);
                        adminJSONArray.put(friend.getUserId());
                        // The display name uses the remark when it is set and the member's name
                        // otherwise, in both branches.
                        if (!TextUtils.isEmpty(friend.getRemarks())) {
                            names.append(friend.getRemarks()).append("、");
                        } else {
                            names.append(friend.getName()).append("、");
                        }
                    }
                    // Drops the trailing "、", so "A、B、" becomes "A、B". selectedMembers is
                    // non-empty here, so at least one separator is present.
                    String nameStr = names.toString().substring(0, names.toString().length() - 1);
                    // Colours red the characters from offset 3 to 3 plus the name length. With
                    // nameStr "A、B", characters 3 to 6 of the formatted text turn red, so this
                    // relies on the names starting at index 3 in that string.
                    SpannableString spannableString = SpannableUtils
                            .createColorText(getString(R.string.group_set_managers, nameStr),
                                    3, 3 + nameStr.length(), getResources().getColor(R.color.red));
                    showConfirmDialog(spannableString, adminJSONArray.toString());

                } else if (type == 2) {
                    AppUtils2.hideKeyboard(this, searchEditText.getEditText());
                    Friend friend = selectedMembers.get(0);
                    String nameStr;
                    if (!TextUtils.isEmpty(friend.getRemarks())) {
                        nameStr = friend.getRemarks();
                    } else {
                        nameStr = friend.getName();
                    }
                    // Same colouring as above, but starting at offset 4 of the transfer text.
                    SpannableString spannableString = SpannableUtils
                            .createColorText(getString(R.string.group_master_transfer, nameStr),
                                    4, 4 + nameStr.length(), getResources().getColor(R.color.red));
                    showConfirmDialog(spannableString, friend.getUserId());
                }
            }
        }
    }

    /**
     * uids is the JSON array string in type 1 and a single user id in type 2. Each call builds a
     * new dialog and keeps it in confirmDialog so onDestroy can dismiss it.
     */
    private void showConfirmDialog(SpannableString spannableString, String uids) {
        confirmDialog = new EditDialog(this);
        confirmDialog.hideTitle();
        confirmDialog.setDescSpannable(spannableString);
        confirmDialog.setDescTextSize(16);
        confirmDialog.setOkText(getString(R.string.confirm1));
        confirmDialog.setOkTextColor(getResources().getColor(R.color.app_theme_color));
        confirmDialog.show();
        confirmDialog.setListener(new CancelCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                // Only types 1 and 2 send a request; any other type closes the dialog without one.
                if (type == 1) {
                    Map<String, String> param = new HashMap<>();
                    param.put("group_id", groupId);
                    param.put("type", "1");
                    param.put("admin_uid", uids);
                    ((GroupPresenter) presenter).loadGroupRecordAgain(ServerUrls.groupSetAdminUrl, param);

                } else if (type == 2) {
                    Map<String, String> param = new HashMap<>();
                    param.put("group_id", groupId);
                    param.put("owner_uid", uids);
                    ((GroupPresenter) presenter).loadGroupRecordAgain(ServerUrls.groupTransferUrl, param);

                }
            }
        });
    }

    /**
     * 获取群成员
     */
    private void loadMembers() {
        // Uses the group_id read in initData. The reply is matched by this URL in handleResponse
        // or handleFailure.
        Map<String, String> param = new HashMap<>();
        param.put("group_id", groupId);
        ((GroupPresenter) presenter).loadFriendList(ServerUrls.groupSelectMemberUrl, param);
    }

    /**
     * Replies are told apart only by their URL tag. A null body is ignored, so no view changes on
     * it.
     */
    public void handleResponse(String url, int type, DataEntity data) {
        if (data == null) {
            return;
        }
        if (ServerUrls.groupSelectMemberUrl.equals(url)) {
            // data.data is turned back into JSON and parsed as Friend objects, whatever shape the
            // presenter gave it.
            String json = JsonUtils.toJson(data.data);
            List<Friend> dataList = JsonUtils.parseList(json, Friend.class);
            // An empty result only shows the empty view and leaves any list already on screen as
            // it is.
            if (dataList.size() > 0) {
                emptyView.setVisibility(View.GONE);
                updateMemberList(dataList);

            } else {
                emptyView.setVisibility(View.VISIBLE);
            }

        } else if (ServerUrls.groupSetAdminUrl.equals(url)) {
            ToastUtils.show2(this, "设置成功");
            Intent intent = new Intent();
            // selectedMembers is an ArrayList, so the Serializable cast holds, and the caller
            // receives the chosen admins under "members".
            intent.putExtra("members", (Serializable) selectedMembers);
            setResult(RESULT_OK, intent);
            finish();

        } else if (ServerUrls.groupTransferUrl.equals(url)) {
            ToastUtils.show2(this, "设置成功");
            // A transfer returns only RESULT_OK, with no data.
            setResult(RESULT_OK);
            finish();

        }
    }

    /**
     * 更新群成员数据并显示到群成员列表中
     */
    private void updateMemberList(List<Friend> dataList) {
        // If matchFriends returns null, allMembers keeps its earlier contents, but they are still
        // sorted and sent to the adapter below.
        List<Friend> matched = ContactHelper.getInstance().matchFriends(dataList);
        if (matched != null) {
            allMembers.clear();
            allMembers.addAll(matched);

            List<Friend> masters = new ArrayList<>();
            for (Friend friend : allMembers) {
                // Role 2 members are removed from the list, so the owner can never be picked. Role
                // 1 members stay in the list and are also passed to the adapter as admins when
                // adding admins.
                if (type == 1 && friend.role == 1) {
                    adminMembers.add(friend);
                }

                if (friend.role == 2) {
                    masters.add(friend);
                }
            }
            allMembers.removeAll(masters);


        }
        // 排序
        Collections.sort(allMembers, (o1, o2) -> {
            // "@" sorts first and "#" sorts last, and the other letters sort by string order. For
            // example, "#", "B", "@", "A" become "@", "A", "B", "#".
            if (o1.letters.equals(o2.letters)) {
                return 0;

            } else if (o1.letters.equals("@") || o2.letters.equals("#")) {
                return -1;

            } else if (o1.letters.equals("#") || o2.letters.equals("@")) {
                return 1;

            } else {
                return o1.letters.compareTo(o2.letters);

            }

        });

        // The admins are handed over before the list is replaced, so they are set before the new
        // rows are shown.
        adapter.setAdminMembers(adminMembers);
        adapter.replaceData(allMembers);

    }

    public void handleFailure(String url, int type, DataEntity data) {
        // After a failure the empty view shows only if nothing has loaded yet, and the server
        // message is shown only when a body came back.
        emptyView.setVisibility(allMembers.size() > 0 ? View.GONE : View.VISIBLE);
        if (data != null) {
            ToastUtils.showOnUiThread(this, data.msg);
        }
    }

    /**
     * 包含选中成员的监听回调
     */
    @Override
    public void onListChanged(@NonNull List<Friend> members) {
        // The adapter's list replaces the selection in full. In admin mode the button shows the
        // count, for example confirm(3), and in other modes just the plain label.
        selectedMembers.clear();
        if (members.size() > 0) {
            selectedMembers.addAll(members);
            if (type == 1) {
                rightButton.setText(getString(R.string.confirm) + "(" + members.size() + ")");
            } else {
                rightButton.setText(getString(R.string.confirm));
            }
            rightButton.setTextColor(getResources().getColor(R.color.black));
            rightButton.setClickable(true);

        } else {
            rightButton.setText(getString(R.string.confirm));
            rightButton.setTextColor(getResources().getColor(R.color.color_8c8c8c));
            rightButton.setClickable(false);

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any confirm dialog that is still open, so its window is not left attached to
        // the destroyed activity.
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
    }
}
