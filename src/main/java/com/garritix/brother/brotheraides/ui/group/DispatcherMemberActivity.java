/*
 * Lists a group's members so the user can pick more of them for the red-packet role and submit the
 * picks. initData reads the group id and the stored owner id, then asks the UserPresenter for the
 * members. onSuccess parses them, setFriends sorts them by pinyin, and refreshAdapter builds or
 * updates MemberAdapter. Row clicks keep two selection records in step: selectedMap, keyed by
 * numeric user id, and the selectedFriends list that the confirm title submits. The search box
 * filters the list on each edit, and a successful join returns RESULT_OK and closes the screen.
 */
package com.garritix.brother.brotheraides.ui.group;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.listener.ResponseCallback;
import com.garritix.brother.brotheraides.listener.UserPresenter;
import com.garritix.brother.brotheraides.third.FriendManager;
import com.garritix.brother.brotheraides.third.db.bean.Friend;
import com.garritix.brother.brotheraides.ui.base.BaseActivity;
import com.garritix.brother.brotheraides.ui.base.ImageLoader2;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.DialogUtils2;
import com.garritix.brother.brotheraides.util.FriendListUtils;
import com.garritix.brother.brotheraides.util.Logger;
import com.garritix.brother.brotheraides.util.ResponseParser;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.garritix.brother.brotheraides.util.pinyin.PinyinComparator;
import com.garritix.brother.brotheraides.util.pinyin.SideBar;
import com.garritix.brother.brotheraides.storage.local.prefs.PrefsEditor;
import com.garritix.brother.brotheraides.storage.local.prefs.PreferenceStore;
import com.garritix.brother.brotheraides.storage.ServiceLocator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 授予红包员添加红包员
 */

public class DispatcherMemberActivity extends BaseActivity implements ResponseCallback {
    /**
     * Checked state per user id parsed as an integer; created and filled with false by
     * MemberAdapter's constructor, then set to true for rows whose is_join is "1" as they are
     * drawn.
     */
    public Map<Integer, Boolean> selectedMap;
    public EditText searchEt;
    public ListView memberListView;
    public TextView groupDialogTv;
    public UserPresenter presenter;
    /**
     * Full sorted member list; filterFriends always searches this list, not the adapter's current,
     * possibly filtered, items.
     */
    private List<Friend> friends = new ArrayList<>();
    private String groupId;
    /**
     * Read from preferences in initData, defaulting to an empty string when nothing is stored for
     * the group; getView compares each row's user id against it.
     */
    private String groupOwnerId;
    private MemberAdapter adapter;
    private PinyinComparator pinyinComparator;
    /**
     * Members picked on this screen, in click order; the confirm title is made clickable only
     * while this list is non-empty.
     */
    private List<Friend> selectedFriends;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.setContentView(R.layout.activity_dispatcher_member);
        // The content is set before the base onCreate runs, so the views already exist for
        // anything that runs inside it.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        presenter = new UserPresenter();
        // The presenter reports back through this activity's onSuccess and onError.
        presenter.attachView(this);
        selectedFriends = new ArrayList<>();
        searchEt = (EditText) this.findViewById(R.id.search_member_et);
        memberListView = (ListView) this.findViewById(R.id.dispatcher_member_lv);
        groupDialogTv = (TextView) this.findViewById(R.id.dispatcher_group_dialog);
        SideBar sideBar = (SideBar) this.findViewById(R.id.dispatcher_side_bar);
        sideBar.setTextView(this.groupDialogTv);
        this.pinyinComparator = PinyinComparator.getInstance();
        sideBar.setOnTouchingLetterChangedListener(s -> {
            if (DispatcherMemberActivity.this.adapter != null) {
                //该字母首次出现的位置
                int position = DispatcherMemberActivity.this.adapter.getPositionForSection(s.charAt(0));
                // -1 means no member's letters start with that character, so the list does not
                // move; for example, touching B scrolls to the first member whose letters begin
                // with B.
                if (position != -1) {
                    DispatcherMemberActivity.this.memberListView.setSelection(position);
                }
            }

        });
    }

    @Override
    public void initListener() {
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (adapter != null) {
                    // Filtering always starts from the full list, so deleting characters widens
                    // the results again; an empty keyword matches everyone because every string
                    // contains the empty string.
                    String keyword = searchEt.getText().toString().trim();
                    adapter.updateData(filterFriends(keyword));
                }
            }
        });
    }

    @Override
    public void initTitle() {
        super.initTitle();
        this.rightTitleView.setVisibility(View.VISIBLE);
        this.titleText.setText(getString(R.string.dispatcher_red));
        // The confirm title starts grey and unclickable; onItemChecked enables it once something
        // is selected.
        this.rightTitleView.setText(getString(R.string.confirm));
        this.rightTitleView.setTextColor(getResources().getColor(R.color.color_666666));
        this.rightTitleView.setClickable(false);
    }

    @Override
    public void initData() {
        Intent intent = this.getIntent();
        this.groupId = intent.getStringExtra("groupId");
        PrefsEditor preferences = ((PreferenceStore) ServiceLocator.get("com.focustech.electronicbrand.SHARED_PREFERENCE")).getPreferences();
        if (null != this.groupId) {
            // The owner id is stored per group, under a key made of a fixed prefix followed by the
            // group id.
            this.groupOwnerId = preferences.getString("group_owner" + this.groupId, "");
            Logger.debug2("fz", "groupOwner ： " + this.groupOwnerId);
            // Members are requested only when a group id was passed; otherwise the list stays
            // empty.
            this.presenter.loadRedPacketForbiddenMembers(this.groupId);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_top_righttitle:
                AppUtils2.hideKeyboard(this, searchEt);
                // Joins the selected user ids with commas and drops the trailing one: ids 12 and
                // 34 give "12,34," and then "12,34".
                StringBuilder idsBuilder = new StringBuilder();

                for (int i = 0; i < this.selectedFriends.size(); ++i) {
                    idsBuilder.append(this.selectedFriends.get(i).getUserId() + ",");
                }

                String userIds = idsBuilder.toString().substring(0, idsBuilder.length() - 1);
                // The dialog lists the selected names; only its confirm button sends action "1"
                // with the group id and the id list.
                DialogUtils2.createGroupDialog(this, 7, FriendListUtils.joinNames(this.selectedFriends), id -> {
                    if (R.id.tv_confirm == id) {
                        presenter.updateRedPacketForbiddenMembers("1", groupId, userIds);
                    }

                }).show();
            default:
                super.onClick(view);
        }
    }

    @Override
    public void onError(BaseResp resp) {
        AppUtils2.handleResponseError(resp, this);
    }

    @Override
    public void onSuccess(BaseResp resp) {
        String url = resp.getUrl();
        if (ServerUrls.forbidRedpacketSelectMemberUrl.equals(url)) {
            // A non-zero code on the member list is ignored, leaving the list as it was.
            if (resp.getCode() == 0) {
                List<Friend> list = ResponseParser.parseFriendListWithJoin(resp.getData());
                this.setFriends(list);
            }
        } else if (ServerUrls.forbidRedpacketJoinRemoveUrl.equals(url) && resp.getCode() == 0) {
            ToastUtils.show2(this, resp.getMessage());
            // The caller waits for RESULT_OK before reloading its list.
            this.setResult(RESULT_OK);
            this.finish();
        }

    }

    private void setFriends(List<Friend> list) {
        // A null or empty list keeps the previous friends; a non-empty one is rebuilt through
        // FriendListUtils before its fields are overwritten below.
        if (list != null && list.size() > 0) {
            this.friends = FriendListUtils.buildFriendList(list);
        }

        assert list != null;

        // Copies name, id, portrait, remarks, phone and is_join from each parsed entry onto the
        // friend at the same index, so the built list needs at least as many entries as the parsed
        // one.
        for (int i = 0; i < list.size(); ++i) {
            this.friends.get(i).setName(list.get(i).getName());
            this.friends.get(i).setUserId(list.get(i).getUserId());
            this.friends.get(i).setPortraitUri(list.get(i).getPortraitUri());
            this.friends.get(i).setRemarks(list.get(i).getRemarks());
            this.friends.get(i).setPhoneNumber(list.get(i).getPhoneNumber());
            this.friends.get(i).setIs_join(list.get(i).getIs_join());
        }
        // Sorting puts members in pinyin order, so each letter's members form one block under the
        // single header that getView draws on its first row.
        Collections.sort(this.friends, this.pinyinComparator);
        this.refreshAdapter();
    }


    private void refreshAdapter() {
        if (this.friends != null) {
            // The adapter is built only once; later loads only swap its data, so selectedMap is
            // not reset for them.
            if (this.adapter == null) {
                this.adapter = new MemberAdapter(this, this.friends);
                this.memberListView.setAdapter(this.adapter);
            } else {
                this.adapter.updateData(this.friends);
            }
        }

    }

    private List<Friend> filterFriends(String s) {
        ArrayList<Friend> friendList = new ArrayList<>();

        for (int i = 0; i < this.friends.size(); ++i) {
            Friend friend = this.friends.get(i);
            // Name and phone are matched as case-sensitive substrings and must be non-null;
            // remarks are matched only when present.
            if (friend.getName().contains(s) || friend.getPhoneNumber().contains(s) || (friend.getRemarks() != null && friend.getRemarks().contains(s))) {
                friendList.add(friend);
            }
        }

        return friendList;
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppUtils2.hideKeyboard(this, this.searchEt);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // With the adapter cleared, the search watcher skips filtering if a text change arrives
        // after destroy.
        this.memberListView = null;
        this.adapter = null;
    }

    /**
     * Binds members to rows with letter headers and checkboxes, and implements SectionIndexer so
     * the side bar can jump to a letter. A section is the first character of a member's letters,
     * taken as its char code; getSections returns an empty array and the lookups here do not use
     * it.
     */
    class MemberAdapter extends BaseAdapter implements SectionIndexer {
        private List<Friend> items;
        private Context context;

        @SuppressLint({"UseSparseArrays"})
        private MemberAdapter(Context context, List<Friend> items) {
            this.context = context;
            // Each construction replaces the activity's selectedMap, discarding earlier picks.
            DispatcherMemberActivity.this.selectedMap = new HashMap<>();
            this.items = items;
            this.initSelection();
        }

        public void updateData(List<Friend> list) {
            // Replaces the shown list without touching selectedMap or selectedFriends, so picks
            // survive filtering.
            this.items = list;
            this.notifyDataSetChanged();
        }

        private void initSelection() {
            for (int i = 0; i < this.items.size(); ++i) {
                Friend friend = this.items.get(i);
                // User ids must parse as integers or NumberFormatException is thrown; every row
                // starts unchecked.
                DispatcherMemberActivity.this.selectedMap.put(Integer.parseInt(friend.getUserId()), false);
            }

        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(int i) {
            return this.items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return (long) i;
        }

        @Override
        @SuppressLint({"ViewHolder"})
        public View getView(final int i, View view, ViewGroup viewGroup) {
            final Friend item = this.items.get(i);
            MemberViewHolder memberViewHolder;
            if (view == null) {
                memberViewHolder = new MemberViewHolder();
                view = LayoutInflater.from(this.context).inflate(R.layout.item_start_discussion, viewGroup, false);
                memberViewHolder.itemLayout = (LinearLayout) view.findViewById(R.id.dis_frienditem);
                memberViewHolder.nameTv = (TextView) view.findViewById(R.id.dis_friendname);
                memberViewHolder.catalogTv = (TextView) view.findViewById(R.id.dis_catalog);
                memberViewHolder.avatarIv = (ImageView) view.findViewById(R.id.dis_frienduri);
                memberViewHolder.checkBox = (CheckBox) view.findViewById(R.id.dis_select);
                view.setTag(memberViewHolder);
            } else {
                memberViewHolder = (MemberViewHolder) view.getTag();
            }


            // A header appears only on the first row of each letter group: if rows 0 to 2 have
            // letters "A" and row 3 has "B", then row 0 shows "A", row 3 shows "B", and rows 1 and
            // 2 show none.
            int section = this.getSectionForPosition(i);
            if (i == this.getPositionForSection(section)) {
                memberViewHolder.catalogTv.setVisibility(View.VISIBLE);
                memberViewHolder.catalogTv.setText(item.getLetters());
            } else {
                memberViewHolder.catalogTv.setVisibility(View.GONE);
            }

            // Members already marked with is_join "1" are set checked every time their row is
            // drawn.
            if ("1".equals(item.getIs_join())) {
                DispatcherMemberActivity.this.selectedMap.put(Integer.parseInt(item.getUserId()), true);
            }

            // The owner's row is disabled so it cannot be tapped, and its checkbox gets the
            // selected state; every other row is re-enabled and deselected because row views are
            // recycled.
            if (DispatcherMemberActivity.this.groupOwnerId.equals(item.getUserId())) {
                memberViewHolder.itemLayout.setEnabled(false);
                memberViewHolder.checkBox.setSelected(true);
            } else {
                memberViewHolder.itemLayout.setEnabled(true);
                memberViewHolder.checkBox.setSelected(false);
            }

            // The checkbox itself never takes touches; all toggling goes through the row's click
            // listener.
            memberViewHolder.checkBox.setEnabled(false);
            final MemberViewHolder finalMemberViewHolder = memberViewHolder;
            memberViewHolder.itemLayout.setOnClickListener(v -> {
                // Flips the stored state and the checkbox together, then reports the new state;
                // the map value is unboxed, so the id must already have an entry.
                if (DispatcherMemberActivity.this.selectedMap.get(Integer.parseInt(item.getUserId()))) {
                    finalMemberViewHolder.checkBox.setChecked(false);
                    DispatcherMemberActivity.this.selectedMap.put(Integer.parseInt(item.getUserId()), false);
                } else {
                    finalMemberViewHolder.checkBox.setChecked(true);
                    DispatcherMemberActivity.this.selectedMap.put(Integer.parseInt(item.getUserId()), true);
                }

                this.onItemChecked(item, finalMemberViewHolder.checkBox.isChecked());
            });
            // The checkbox is then set from selectedMap for this id, overriding what a recycled
            // view showed; an id with no entry keeps the old state.
            Boolean checked = DispatcherMemberActivity.this.selectedMap.get(Integer.parseInt(item.getUserId()));
            if (checked != null) {
                memberViewHolder.checkBox.setChecked(checked);
            }

            // The name shown comes first from the local friend's remark, then from this member's
            // remark, and last from the member's name.
            Friend friend = FriendManager.getInstance().getFriend(this.items.get(i).getUserId());
            if (friend != null && !TextUtils.isEmpty(friend.getRemarks())) {
                memberViewHolder.nameTv.setText(friend.getRemarks());
            } else if (TextUtils.isEmpty(this.items.get(i).getRemarks())) {
                memberViewHolder.nameTv.setText(this.items.get(i).getName());
            } else {
                memberViewHolder.nameTv.setText(this.items.get(i).getRemarks());
            }

            String portraitUrl = FriendManager.getInstance().getPortraitUri(this.items.get(i));
            ImageLoader2.load(memberViewHolder.avatarIv, portraitUrl, R.mipmap.icon_head, R.mipmap.icon_head, R.mipmap.icon_head, 60, 60, 4);
            return view;
        }

        private void onItemChecked(Friend friend, boolean checked) {
            if (checked) {
                DispatcherMemberActivity.this.selectedFriends.add(friend);
            } else {
                for (int i = 0; i < DispatcherMemberActivity.this.selectedFriends.size(); ++i) {
                    if (friend.getUserId().equals(DispatcherMemberActivity.this.selectedFriends.get(i).getUserId())) {
                        DispatcherMemberActivity.this.selectedFriends.remove(i);
                    }
                }
            }

            // The confirm title turns black and clickable with at least one pick, and grey and
            // unclickable with none.
            if (DispatcherMemberActivity.this.selectedFriends.size() > 0) {
                DispatcherMemberActivity.this.rightTitleView.setTextColor(DispatcherMemberActivity.this.getResources().getColor(R.color.black));
                DispatcherMemberActivity.this.rightTitleView.setClickable(true);
            } else {
                DispatcherMemberActivity.this.rightTitleView.setTextColor(DispatcherMemberActivity.this.getResources().getColor(R.color.color_666666));
                DispatcherMemberActivity.this.rightTitleView.setClickable(false);
            }

            // Clearing the search box after each click makes the text watcher run with an empty
            // keyword, which restores the full list.
            DispatcherMemberActivity.this.searchEt.setText("");
        }

        @Override
        public Object[] getSections() {
            return new Object[0];
        }

        @Override
        public int getPositionForSection(int i) {
            for (int j = 0; j < this.getCount(); ++j) {
                Friend friend = this.items.get(j);
                String str = friend.getLetters();
                // Compares the upper-cased first letter with the section number, so section 66
                // ('B') matches letters starting with "B" or "b"; -1 is returned when no row
                // matches.
                char firstChar = str.toUpperCase().charAt(0);
                if (firstChar == i) {
                    return j;
                }
            }

            return -1;
        }

        @Override
        public int getSectionForPosition(int i) {
            Friend friend = this.items.get(i);
            // Returns the first character's code as is, without upper-casing it.
            return friend.getLetters().charAt(0);
        }

        /**
         * Holds one row's views so a recycled row skips findViewById.
         */
        final class MemberViewHolder {
            LinearLayout itemLayout;
            CheckBox checkBox;
            TextView nameTv;
            TextView catalogTv;
            ImageView avatarIv;

        }
    }
}
