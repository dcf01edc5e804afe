/*
 * Shows the device's phone contacts in a pinyin-sorted list and returns the number of the tapped
 * contact to the caller. initData creates the list and adapter and starts an asynchronous query on
 * the phone-number table. ContactQueryHandler turns the result rows into Friend objects and passes
 * them to updateFriends, which assigns each one a section letter, sorts the shared friends list
 * and hands it to the adapter. The side bar scrolls the list to the first row of a touched letter.
 * A row click puts that row's phone number in the result intent under "phone" and finishes.
 */
package com.garritix.brother.brotheraides.ui;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.adapter.FriendListAdapter;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.constants.FbReaderExtras;
import com.garritix.brother.brotheraides.listener.ResponseCallback;
import com.garritix.brother.brotheraides.third.db.bean.Friend;
import com.garritix.brother.brotheraides.ui.base.BaseActivity;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.pinyin.PinyinComparator;
import com.garritix.brother.brotheraides.util.pinyin.PinyinHelper;
import com.garritix.brother.brotheraides.util.pinyin.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MailListActivity extends BaseActivity implements
		ResponseCallback, FbReaderExtras {

	private ListView listView;

	private TextView emptyView;

	/**
	 * Holds the contacts in display order; the click handler reads it by the clicked position, so
	 * its order must match what the adapter shows.
	 */
	private List<Friend> friends;
	private FriendListAdapter adapter;

	private AsyncQueryHandler queryHandler;
	private PinyinComparator pinyinComparator;
	// 右侧栏
	private SideBar sideBar;
	private TextView groupDialog;
	private String pendingName;
	private String pendingPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_maillist);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		listView = (ListView) findViewById(R.id.listview);
		emptyView = (TextView) findViewById(R.id.show_no_friend);
		sideBar = (SideBar) findViewById(R.id.side_bar);
		groupDialog = (TextView) findViewById(R.id.group_dialog);
		sideBar.setTextView(groupDialog);
		// The empty view starts visible and stays so unless the query yields at least one row,
		// because a null or empty cursor never reaches updateFriends.
		emptyView.setVisibility(View.VISIBLE);
		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// Only the first character of the touched label is used; a result of -1 means no
				// section for that letter, so the list stays where it is.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					listView.setSelection(position);
				}
			}
		});
	}

	@Override
	public void initListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Intent intent = new Intent();
				// The position indexes friends, which was sorted before it reached the adapter;
				// the caller gets only the number, under the key "phone".
				intent.putExtra("phone", friends.get(position).getPhoneNumber());
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	public void initData() {
		friends = new ArrayList<Friend>();
		adapter = new FriendListAdapter(this);
		listView.setAdapter(adapter);

		pinyinComparator = PinyinComparator.getInstance();

		// The handler must exist before queryContacts, which uses it to start the query.
		queryHandler = new ContactQueryHandler(getContentResolver());
		queryContacts();

	}

	/**
	 * 异步查询联系人
	 */
	private void queryContacts() {
		Uri fetchUri = Phone.CONTENT_URI;
		// Column order matters: onQueryComplete reads the id, name and number by index 0, 1 and 2.
		String[] projection = {Contacts._ID, Contacts.DISPLAY_NAME,
				Phone.NUMBER, Phone.SORT_KEY_PRIMARY, Phone.CONTACT_ID,
				Phone.PHOTO_ID, Phone.LOOKUP_KEY, };

		// Token and cookie are unused; rows come back ordered by the localized sort key, but
		// updateFriends re-sorts them with the pinyin comparator anyway.
		queryHandler.startQuery(0, null, fetchUri, projection, null, null,
				"sort_key COLLATE LOCALIZED asc");
	}

	private void updateFriends(List<Friend> users) {
		if (users != null) {
			friends.clear();
			friends.addAll(users);

			// 没有好友显示emptyView
			if (friends == null || friends.size() <= 0) {
				emptyView.setVisibility(View.VISIBLE);
			} else {
				// Letters are only assigned for a non-empty list, while the sort and adapter
				// update below run either way.
				assignLetters();
				emptyView.setVisibility(View.GONE);
			}
			Collections.sort(friends, pinyinComparator);
			sideBar.setVisibility(View.VISIBLE);
			adapter.setItems(friends);
		}
	}

	/**
	 * 给一个Char 或 String 类型的 SortLetter 赋值
	 */
	private void assignLetters() {
		for (Friend friend : friends) {
			if (friend.isExitsDisplayName()) {
				// The display-name spelling takes precedence when the Friend reports one;
				// otherwise the plain name spelling is used.
				friend.setLetters(toSectionLetter(friend.getDisplayNameSpelling()));
			} else {
				friend.setLetters(toSectionLetter(friend.getNameSpelling()));
			}
		}
	}

	// 取拼音的首字母（大写），不是字母时归为 "#"
	private String toSectionLetter(String pinyin) {
		// For example "zhang" gives "Z", while "123" or an empty or null spelling gives "#".
		String sortString;
		if (!TextUtils.isEmpty(pinyin)) {
			sortString = String.valueOf(pinyin.charAt(0)).toUpperCase();
			if (!sortString.matches("[A-Z]")) {
				sortString = "#";
			}
		} else {
			sortString = "#";
		}
		return sortString;
	}

	@Override
	public void initTitle() {
		super.initTitle();
		titleText.setText("手机通讯录");
	}

	private class ContactQueryHandler extends AsyncQueryHandler {
		public ContactQueryHandler(ContentResolver cr) {
			super(cr);
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor c) {
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				List<Friend> fetchFriends = new ArrayList<Friend>();
				// Phone.CONTENT_URI yields one row per phone number, so a contact with two numbers
				// becomes two Friend entries with the same name.
				for (int i = 0; i < c.getCount(); i++) {
					c.moveToPosition(i);
					String id = c.getString(0);
					String name = c.getString(1);
					String phoneNumber = c.getString(2);

					// The name fills both name slots, and its pinyin spelling, computed once per
					// slot, fills both spelling slots.
					Friend friend = new Friend(id, name, null, name, null,
							phoneNumber, null, null,
							PinyinHelper.getInstance().getSpelling(name),
							PinyinHelper.getInstance().getSpelling(name));
					fetchFriends.add(friend);
				}
				if (fetchFriends.size() > 0) {
					updateFriends(fetchFriends);
				}
			}

			// The cursor is closed only after the base callback has run, and on every path,
			// including an empty result.
			super.onQueryComplete(token, cookie, c);
			if (c != null) {
				c.close();
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	public void onError(BaseResp resp) {
		AppUtils2.handleResponseError(resp, this);
	}

	@Override
	public void onSuccess(BaseResp resp) {
	}

	@Override
	public void showLoading() {
	}

	@Override
	public void hideLoading() {
	}
}
