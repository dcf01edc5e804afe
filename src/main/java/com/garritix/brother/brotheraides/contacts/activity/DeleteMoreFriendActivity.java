/*
 * Loads the user's friend list, lets the user tick several friends, and deletes them in one
 * request after a confirmation dialog. initData asks the presenter for page 1 with a length of
 * 3000. The reply passes through onRequestSuccess and onDataResult into applyFriends, which sorts
 * the list and shows it. The adapter reports selection changes to onListChanged, which tracks
 * selectedFriends and the delete button state. Confirming sends the selected uids to
 * relieveFriendUrl, and a successful reply notifies other screens, removes the friends locally and
 * closes the activity.
 */
package com.garritix.brother.brotheraides.contacts.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.activity.BaseFragmentActivity;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.callback.CancelCallback;
import com.garritix.brother.brotheraides.callback.SelectableListCallback;
import com.garritix.brother.brotheraides.callback.TextCallback;
import com.garritix.brother.brotheraides.contacts.adapter.DeleteMoreFriendAdapter;
import com.garritix.brother.brotheraides.contacts.helper.ContactHelper;
import com.garritix.brother.brotheraides.contacts.presenter.ContactsPresenter;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.library.event.EventBus2;
import com.garritix.brother.brotheraides.news.helper.NewsGoldManager;
import com.garritix.brother.brotheraides.presenter.PresenterContract;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.third.FriendManager;
import com.garritix.brother.brotheraides.third.db.bean.Friend;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.JsonUtils;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.garritix.brother.brotheraides.util.pinyin.SideBar;
import com.garritix.brother.brotheraides.view.CommSearchEditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Selects several friends and deletes them at once.
 */

public class DeleteMoreFriendActivity extends BaseFragmentActivity implements SelectableListCallback<Friend>, TextCallback, SideBar.OnTouchingLetterChangedListener {
    private CommSearchEditText searchEditText;
    private RecyclerView recyclerView;
    private SideBar sideBar;
    private TextView letterTextView;
    private View noDataView;
    private TextView deleteTextView;
    private DeleteMoreFriendAdapter adapter;
    private List<Friend> friends = new ArrayList<>();
    /**
     * Replaced on each onListChanged call and read both when building the delete request and after
     * it succeeds.
     */
    private List<Friend> selectedFriends = new ArrayList<>();

    /**
     * The request calls cast the inherited presenter field to ContactsPresenter, which holds
     * because createPresenter returns one.
     */
    protected PresenterContract.Presenter getPresenter() {
        return createPresenter();
    }

    @Override
    public void onRequestError(String url, int what, Object obj) {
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
        setContentView(R.layout.activity_delete_more_friend);
    }

    @Override
    protected void initViews() {
        commTitle = findViewById(R.id.comm_title_layout);
        searchEditText = findViewById(R.id.comm_search_view);
        recyclerView = findViewById(R.id.recycler_view);
        sideBar = findViewById(R.id.side_bar);
        letterTextView = findViewById(R.id.letter_tv);
        noDataView = findViewById(R.id.no_data_view);
        commTitle.setTitle(getString(R.string.delete_more_friend));
        deleteTextView = commTitle.getRightTv();
        deleteTextView.setVisibility(View.VISIBLE);
        deleteTextView.setText(getString(R.string.delete1));
        // The delete button starts grey and unclickable until onListChanged sees a ticked friend.
        deleteTextView.setTextColor(getResources().getColor(R.color.color_8c8c8c));
        deleteTextView.setClickable(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DeleteMoreFriendAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setPageSize(20);
    }

    /**
     * Also serves as the retry action from the no-data view, which is why it hides that view
     * first. Each call asks for page 1 with a length of 3000.
     */
    @Override
    protected void initData() {
        noDataView.setVisibility(View.GONE);
        Map<String, String> params = new HashMap<>();
        params.put("page", "1");
        params.put("length", "3000");
        params.put("whether_helper", "0");
        params.put("show_self", "0");
        ((ContactsPresenter) presenter).requestFriends(ServerUrls.friendListUrl, params, true);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        sideBar.setOnTouchingLetterChangedListener(this);
        noDataView.setOnClickListener(this);
        adapter.setSelectableListener(this);
        searchEditText.setChangedListener(this);
        deleteTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Any click hides the soft keyboard of the search field before handling it.
        AppUtils2.hideKeyboard(this, searchEditText.getEditText());
        if (v.getId() == noDataView.getId()) {
            initData();
        } else if (v.getId() == deleteTextView.getId()) {
            confirmDeleteFriends();
        }
    }

    /**
     * The uid array is built before the dialog opens, so the request uses the selection as it was
     * at that moment. It is sent as a JSON array string such as ["7","9"] under to_uid.
     */
    private void confirmDeleteFriends() {
        JSONArray uids = new JSONArray();
        for (Friend f : selectedFriends) {
            uids.put(f.getUserId());
        }
        NewsGoldManager.getInstance().showConfirmDialog(this).setCallback(new CancelCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                Map<String, String> params = new HashMap<>();
                params.put("to_uid", uids.toString());
                ((ContactsPresenter) presenter).requestFriendDetail(ServerUrls.relieveFriendUrl, params);
            }
        });
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        sideBar.setTextView(letterTextView);
        LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
        int position = adapter.getPositionForSection(s.charAt(0));
        if (position != -1) {
            recyclerView.scrollToPosition(position);
            llm.scrollToPositionWithOffset(position, 0);
        }
    }

    /**
     * A null entity is ignored. An empty or unparseable friend list also leaves the screen
     * unchanged, so the empty view shows only if applyFriends ends up with nothing.
     */
    public void onDataResult(String url, int what, DataEntity entity) {
        if (null == entity) return;
        if (ServerUrls.friendListUrl.equals(url)) {
            List<Friend> remotes = JsonUtils.parseList(entity.getJson(), Friend.class);
            if (remotes != null && remotes.size() > 0) {
                applyFriends(remotes);
            }
        } else if (ServerUrls.relieveFriendUrl.equals(url)) {
            ToastUtils.showOnUiThread(ApplicationHelper.sContext, ApplicationHelper.getStringById(R.string.delete_success));
            // Other screens are notified and the deleted friends leave the local friend store
            // before closing.
            EventBus2.getInstance().post("mt_contact_update_friend", true);
            FriendManager.getInstance().deleteFriends(selectedFriends);
            finish();
        }
    }


    /**
     * A null normalized list keeps the previous friends. Sorting puts "@" first and "#" last and
     * orders other letters as strings, and the side bar's empty state follows the list size.
     */
    private void applyFriends(List<Friend> remotes) {
        List<Friend> localFriends = ContactHelper.getInstance().
                normalizeFriends(remotes);
        if (localFriends != null) {
            friends.clear();
            friends.addAll(localFriends);
        }
        if (friends.size() <= 0) {
            noDataView.setVisibility(View.VISIBLE);
            sideBar.setEmptyState(true);
        } else {
            noDataView.setVisibility(View.GONE);
            sideBar.setEmptyState(false);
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
        adapter.replaceData(friends);

    }

    /**
     * what -11 with no friends loaded shows the retry view. Other error entities go to the shared
     * error handler.
     */
    public void onDataError(String url, int what, DataEntity entity) {
        if (-11 == what && friends.size() <= 0) {
            noDataView.setVisibility(View.VISIBLE);
        }
        if (null != entity) {
            AppUtils2.handleEntityError(entity, this);
        }
    }

    /**
     * With at least one friend ticked, the button shows a count, for example the delete text
     * followed by "(2)", turns black and becomes clickable. With none ticked, it reverts to grey
     * and unclickable.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onListChanged(@NonNull List<Friend> selectedList) {
        selectedFriends.clear();
        selectedFriends.addAll(selectedList);
        if (selectedList.size() > 0) {
            deleteTextView.setText(getString(R.string.delete1) + "(" + selectedList.size() + ")");
            deleteTextView.setTextColor(Color.BLACK);
            deleteTextView.setClickable(true);
        } else {
            deleteTextView.setText(getString(R.string.delete1));
            deleteTextView.setTextColor(getResources().getColor(R.color.color_8c8c8c));
            deleteTextView.setClickable(false);
        }
    }

    /**
     * An empty query restores the full list. Otherwise the adapter shows a filtered list while
     * friends stays intact.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the manager whose confirmation dialog confirmDeleteFriends used.
        NewsGoldManager.getInstance().release();
    }
}
