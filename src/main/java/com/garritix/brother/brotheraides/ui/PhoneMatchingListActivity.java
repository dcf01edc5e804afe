/*
 * Matches the phone's contacts against the server and lets the user send friend requests to the
 * matches. initData starts an asynchronous contacts query. ContactsQueryHandler turns each row's
 * name and space-free number into a JSON array, which UserPresenter.matchAddressBook uploads.
 * onSuccess parses the matched Friends into updateFriendList, which sets their initials, sorts
 * them with PinyinComparator and shows them beside a letter side bar. A search mode filters the
 * same friends list by search key or alias, a long press sends a friend request for that entry, an
 * error with code 101006 opens an invite dialog to resend with a message, and a successful request
 * closes the screen.
 */
package com.garritix.brother.brotheraides.ui;

import android.app.Dialog;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.adapter.FriendListAdapter;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.storage.ServiceLocator;
import com.garritix.brother.brotheraides.storage.local.prefs.PreferenceStore;
import com.garritix.brother.brotheraides.third.db.bean.Friend;
import com.garritix.brother.brotheraides.listener.ResponseCallback;
import com.garritix.brother.brotheraides.listener.UserPresenter;
import com.garritix.brother.brotheraides.ui.base.BaseActivity;
import com.garritix.brother.brotheraides.util.AppUtils;
import com.garritix.brother.brotheraides.util.DialogUtils2;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.garritix.brother.brotheraides.util.pinyin.PinyinComparator;
import com.garritix.brother.brotheraides.util.pinyin.PinyinHelper;
import com.garritix.brother.brotheraides.util.pinyin.SideBar;
import com.garritix.brother.brotheraides.view.LoadingView;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.ResponseParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述:本地通讯录好友匹配
 */
public class PhoneMatchingListActivity extends BaseActivity implements ResponseCallback, LoadingView {

    private UserPresenter friendPresenter;
    private List<Friend> friends;
    private PinyinComparator pinyinComparator;
    private FriendListAdapter friendAdapter;
    private PinyinHelper pinyinHelper;
    private Dialog dialog;
    private List<Friend> filteredFriends;
    /**
     * Looked up by key from ServiceLocator when the activity is constructed; only its "nickname"
     * preference is read, as the invite dialog's text.
     */
    private PreferenceStore preferenceStore = (PreferenceStore) ServiceLocator.get("com.focustech.electronicbrand.SHARED_PREFERENCE");
    /**
     * Index into friends of the last long-pressed entry; onError and showInviteDialog read it to
     * find that friend again.
     */
    private int selectedPosition;
    /**
     * Set when a request is resent after the 101006 error; onSuccess uses it to pick the success
     * toast.
     */
    private boolean isReRequest = false;
    private ListView friendListView, searchListView;
    private TextView noFriendText, groupDialog, inviteText;
    /**
     * userId holds the target of the reused invite dialog, whose send handler reads this field
     * rather than a captured value.
     */
    private String userId, groupId;
    private LinearLayout searchListLayout, inviteLayout;
    private FrameLayout initListLayout;
    private RelativeLayout titleLayout, searchTitleLayout;
    private EditText searchEditText;
    private View headerView;
    private ImageView backImage, emptyImage;
    private TextView subtitleText, deleteButton;
    private SideBar sideBar;
    private AsyncQueryHandler contactsQueryHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_phonematching);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initTitle() {
        super.initTitle();
        titleText.setText("手机通讯录匹配");
    }

    /**
     * Both LoadingView callbacks are left empty, so calls to them change nothing on screen.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void initView() {
        // Attached to this activity as its view; the contacts upload and friend requests all go
        // through it.
        friendPresenter = new UserPresenter();
        friendPresenter.attachView(this);
        titleLayout = (RelativeLayout) findViewById(R.id.title);
        initListLayout = (FrameLayout) findViewById(R.id.initListViewLayout);
        searchListLayout = (LinearLayout) findViewById(R.id.searchListViewLayout);
        searchTitleLayout = (RelativeLayout) findViewById(R.id.phoneActivitySearchTitleLayout);
        emptyImage = (ImageView) findViewById(R.id.iv_empty);
        deleteButton = (TextView) findViewById(R.id.iv_delete);
        searchListView = (ListView) findViewById(R.id.listviewSearch);
        friendListView = (ListView) findViewById(R.id.listview);
        noFriendText = (TextView) findViewById(R.id.show_no_friend);
        sideBar = (SideBar) findViewById(R.id.side_bar);
        groupDialog = (TextView) findViewById(R.id.group_dialog);
        inviteLayout = (LinearLayout) findViewById(R.id.lineYaoQing);
        inviteText = (TextView) findViewById(R.id.tv_yaoqing);
        // The side bar shows the letter being touched in groupDialog.
        sideBar.setTextView(groupDialog);
        noFriendText.setVisibility(View.VISIBLE);
        searchEditText = (EditText) findViewById(R.id.et_search);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Ignores touches while no friends are loaded or the letter is empty, which also
                // keeps the friendAdapter field from being used while it is still null before
                // updateFriendList runs.
                if (friends == null || friends.size() == 0 || AppUtils.isEmpty(s)) {
                    return;
                }

                // Only the letter's first character is used; -1 means no row starts with it, and
                // the list is then left where it is.
                int position = friendAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    friendListView.setSelection(position);
                }
            }
        });
    }

    @Override
    public void initListener() {
        // These four views route taps to onClick below.
        inviteText.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        searchTitleLayout.setOnClickListener(this);
        emptyImage.setOnClickListener(this);
        // A long press asks to add the contact; in the search list, the one the row shows.
        friendListView.setOnItemLongClickListener((parent, view, position, id) -> onItemLongClick(position));
        // Search rows come from a filtered list, so the row's Friend is mapped back to its index
        // in friends, which onItemLongClick indexes.
        searchListView.setOnItemLongClickListener((parent, view, position, id) ->
                onItemLongClick(friends.indexOf(parent.getItemAtPosition(position))));
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit builds a fresh adapter from the current text; an empty query makes
                // searchFriends return null, which is handed to the adapter as the item list.
                FriendListAdapter searchFriendAdapter = new FriendListAdapter(PhoneMatchingListActivity.this);
                searchFriendAdapter.setItems(searchFriends(searchEditText.getText().toString()));
                searchListView.setAdapter(searchFriendAdapter);
            }
        });
    }

    @Override
    public void initData() {
        friends = new ArrayList<>();
        // This adapter is a local variable, so the friendAdapter field stays unset here;
        // updateFriendList creates the field's adapter on the first match result, because friends
        // is still empty then.
        FriendListAdapter friendAdapter = new FriendListAdapter(this);
        friendAdapter.setItems(friends);
        friendListView.setAdapter(friendAdapter);
        filteredFriends = new ArrayList<>();
        pinyinHelper = PinyinHelper.getInstance();
        pinyinComparator = PinyinComparator.getInstance();
        contactsQueryHandler = new ContactsQueryHandler(getContentResolver());
        queryContacts();
    }

    private void queryContacts() {
        Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        String[] projection = {ContactsContract.CommonDataKinds.Phone._ID, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER, "sort_key",
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
                ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY};
        // Token 0 and no cookie; the rows come back sorted by sort_key in
        // ContactsQueryHandler.onQueryComplete, where columns 1 and 2 of this projection are read
        // as the display name and number.
        contactsQueryHandler.startQuery(0, null, uri, projection, null, null, "sort_key COLLATE LOCALIZED asc");
    }

    public boolean onItemLongClick(int position) {
        // Remembers the row so the 101006 error path can find the same friend, then requests with
        // an empty message; returning false leaves the long click unconsumed.
        selectedPosition = position;
        friendPresenter.addFriendWithMessage(friends.get(position).getUserId(), "");
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Opening search swaps the title and full list for the search layout and resets the
            // search list to an empty adapter.
            case R.id.phoneActivitySearchTitleLayout:
                titleLayout.setVisibility(View.GONE);
                searchListLayout.setVisibility(View.VISIBLE);
                initListLayout.setVisibility(View.GONE);
                searchTitleLayout.setVisibility(View.GONE);
                searchEditText.setText("");
                FriendListAdapter searchFriendAdapter = new FriendListAdapter(this);
                searchListView.setAdapter(searchFriendAdapter);
                break;
            case R.id.iv_empty:
                // Clearing the text fires afterTextChanged, which rebuilds the search list for the
                // empty query.
                searchEditText.setText("");
                break;
            case R.id.iv_delete:
                // Closing search restores the title, full list and search entry, and the search
                // text is left as it was.
                titleLayout.setVisibility(View.VISIBLE);
                searchListLayout.setVisibility(View.GONE);
                initListLayout.setVisibility(View.VISIBLE);
                searchTitleLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_yaoqing:
                // Opens an SMS composer with no recipient and the invite text as the body.
                startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"))
                        .putExtra("sms_body", getString(R.string.invite_contacts_sms)));
                break;
        }
        // Every click also reaches the base class handler after the cases above.
        super.onClick(view);
    }

    private class ContactsQueryHandler extends AsyncQueryHandler {
        public ContactsQueryHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            // A null or empty cursor uploads nothing and shows no toast, but it is still closed
            // below.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < cursor.getCount(); i++) {
                    // A row whose name or number cannot be read or stored, for example a null
                    // number making replace throw, is skipped by the empty catch and the loop goes
                    // on.
                    try {
                        cursor.moveToPosition(i);
                        String name = cursor.getString(1);
                        // Spaces are removed, so "12 34" is sent as "1234".
                        String number = cursor.getString(2).replace(" ", "");
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("userName", name);
                        jsonObject.put("userPhoneNum", number);
                        jsonArray.put(jsonObject);
                    } catch (Exception e) {
                    }
                }
                String addressBooks = jsonArray.toString();
                // If every row was skipped, nothing is uploaded and a no-contacts toast is shown
                // instead.
                if (jsonArray.length() > 0) {
                    friendPresenter.matchAddressBook(addressBooks);
                } else {
                    ToastUtils.show(PhoneMatchingListActivity.this, "暂无联系人");
                }
            }
            super.onQueryComplete(token, cookie, cursor);
            // The cursor is closed here, after the base handler has been called.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void showInviteDialog(final String userId) {
        this.userId = userId;
        // The dialog is built once and reused; because its send handler reads the userId field,
        // each later call still sends to the newest target.
        if (dialog == null) {
            if (friends.get(selectedPosition) == null) {
                return;
            }
            // The dialog text is the stored nickname, or an empty string when none is saved.
            dialog = DialogUtils2.createSubmitDialog(this, preferenceStore.getPreferences().getString("nickname", ""),
                    v -> sendInviteMessage(this.userId, v), this::dismissDialog);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * The message text is read from DialogUtils2.editText, a static set by
     * DialogUtils2.createSubmitDialog. Nothing is sent when it is null.
     */
    void sendInviteMessage(String userId, View v) {
        dialog.dismiss();
        if (null != DialogUtils2.editText) {
            friendPresenter.addFriendWithMessage(userId, DialogUtils2.editText.getText().toString());
        }
    }

    void dismissDialog(View v) {
        dialog.dismiss();
    }

    private void updateFriendList(List<Friend> matchedFriends) {
        boolean isFresh = false;
        // A previous non-empty list is cleared and its adapter reused. On the first result friends
        // is still the empty list from initData, so a new adapter is created and set on the list
        // view.
        if (friends != null && friends.size() > 0) {
            isFresh = true;
            friends.clear();
        }
        friends = matchedFriends;

        if (friends == null || friends.size() <= 0) {
            noFriendText.setVisibility(View.VISIBLE);
        } else {
            setFriendInitials();
            noFriendText.setVisibility(View.GONE);
        }
        // Only called from onSuccess with a non-empty list, so the sort and the side bar have rows
        // to work on.
        Collections.sort(friends, pinyinComparator);
        if (isFresh) {
            sideBar.setVisibility(View.VISIBLE);
            friendAdapter.setItems(friends);
        } else {
            sideBar.setVisibility(View.VISIBLE);
            friendAdapter = new FriendListAdapter(this);
            friendAdapter.setItems(friends);
            friendListView.setAdapter(friendAdapter);
        }
    }

    /**
     * The display name's spelling is preferred and the plain name's is the fallback.
     */
    private void setFriendInitials() {
        for (Friend f : friends) {
            if (f.isExitsDisplayName()) {
                f.setLetters(getInitial(f.getDisplayNameSpelling()));
            } else {
                f.setLetters(getInitial(f.getNameSpelling()));
            }
        }
    }

    // 首字母为字母时转为大写，否则归为 "#"
    private String getInitial(String s) {
        // Returns the whole spelling with its first letter in upper case, so "bob" and "Bob" become
        // "Bob". Anything that does not start with a-z or A-Z gets "#".
        String initial;
        if (!TextUtils.isEmpty(s)) {
            char firstLetter = s.toLowerCase().charAt(0);
            if (firstLetter >= 97 && firstLetter <= 122) {
                // Only the test uses the lower-cased copy and the rest of s keeps its case, so
                // "bOB" becomes "BOB"; 98 ('b') minus 0x20 gives 66 ('B').
                initial = String.valueOf((char) (firstLetter - 0x20)) + s.substring(1);
            } else {
                initial = "#";
            }
        } else {
            initial = "#";
        }
        return initial;
    }

    @Override
    public void onError(BaseResp reqRespMessage) {
        if (reqRespMessage.getUrl().equals(ServerUrls.friendRequestUrl)) {
            // Code 101006 on a friend request opens the invite dialog for the long-pressed friend
            // so the request can be resent with a message; other codes only show the server
            // message.
            if (101006 == reqRespMessage.getCode()) {
                isReRequest = true;
                showInviteDialog(friends.get(selectedPosition).getUserId());
            } else {
                ToastUtils.show(this, reqRespMessage.getMessage());
            }
        } else {
            // Errors from any other request go to the shared AppUtils2 handler.
            AppUtils2.handleResponseError(reqRespMessage, this);
        }
    }

    @Override
    public void onSuccess(BaseResp response) {
        if (response.getUrl().equals(ServerUrls.matchPhoneAddressBookUrl)) {
            // The state check here is case-sensitive; an empty match list hides the list and shows
            // the invite layout instead of calling updateFriendList.
            if (response.getState().equals("ok")) {
                List<Friend> friends = ResponseParser.parseFriendList(response.getData());
                if (friends.size() == 0) {
                    friendListView.setVisibility(View.GONE);
                    inviteLayout.setVisibility(View.VISIBLE);
                } else {
                    friendListView.setVisibility(View.VISIBLE);
                    inviteLayout.setVisibility(View.GONE);
                    updateFriendList(friends);
                }
            } else {
                ToastUtils.show(this, response.getMessage());
            }
        } else if (response.getUrl().equals(ServerUrls.friendRequestUrl)) {
            if (response.getState().equals("ok")) {
                // A successful request, first or resent, shows its toast and closes this screen.
                if (isReRequest) {
                    ToastUtils.show(this, getResources().getString(R.string.add_friend_re_txt));
                } else {
                    ToastUtils.show(this, getResources().getString(R.string.add_successful));
                }
                finish();
            } else {
                ToastUtils.show(this, response.getMessage());
            }
        } else {
            ToastUtils.show(this, response.getMessage());
        }
    }

    private List<Friend> searchFriends(String query) {
        List<Friend> matches = null;
        // Matching is a case-sensitive substring test on each friend's search key or alias; an
        // empty query returns null, not an empty list.
        if (!TextUtils.isEmpty(query)) {
            matches = new ArrayList<Friend>();
            for (int i = 0; i < friends.size(); i++) {
                Friend f = friends.get(i);
                if (f.getSearchKey().contains(query) || f.getSearchAlias().contains(query)) {
                    matches.add(f);
                }
            }
        }
        return matches;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed and dropped so it is not left attached to the finished activity.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
