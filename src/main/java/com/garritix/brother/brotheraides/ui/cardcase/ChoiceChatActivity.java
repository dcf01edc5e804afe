/*
 * Lists the user's conversations so that a Friend or Message passed in the intent can be handed to
 * one of them, with a search box that narrows the list by title. initData starts an asynchronous
 * fetch of the conversation list into the conversations field and shows it in ChoiceChatAdapter.
 * The text watcher re-filters that stored list on every edit. Tapping the select-group row opens
 * the contact chooser with the same friend or message.
 */
package com.garritix.brother.brotheraides.ui.cardcase;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.adapter.ChoiceChatAdapter;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.third.db.bean.Friend;
import com.garritix.brother.brotheraides.ui.base.BaseActivity;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils2;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

public class ChoiceChatActivity extends BaseActivity {
	ListView listView;
	RelativeLayout selectGroupLayout;
	ChoiceChatAdapter adapter;
	Friend friend;
	Message message;
	List<Conversation> conversations;
	private EditText searchEdit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_choice_chat);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		searchEdit = findViewById(R.id.searchConversationActivityEdit);
		AppUtils2.setEnterKeyListener(searchEdit);
		listView = (ListView) findViewById(R.id.listchat);
		selectGroupLayout = (RelativeLayout) findViewById(R.id.selectGroupLayout);
	}

	@Override
	public void initListener() {
		selectGroupLayout.setOnClickListener(this);
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Each edit filters the complete stored list from scratch, so deleting characters
				// widens the results again.
				String search = searchEdit.getText().toString().trim();
				adapter.updateData(filterConversations(search));
			}
		});
	}

	@Override
	public void onError(BaseResp baseResp) {

	}

	@Override
	public void onSuccess(BaseResp baseResp) {
	}

	@Override
	public void initTitle() {
		super.initTitle();
		titleText.setText("选择一个聊天");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.selectGroupLayout:
			// A friend extra takes precedence over a message extra; with neither, the tap only
			// reaches the base handler.
			if (null != friend) {
				ActivityNavigator.startChoiceContactActivity(this,friend);
			} else if(null != message){
				ActivityNavigator.startChoiceContactActivity(this,message);
			}
			break;

		default:
			break;
		}
		// The base class still receives every click, including ones handled above.
		super.onClick(v);
	}

	@Override
	public void initData() {
		// The list starts empty so that searching before the fetch returns yields an empty result
		// instead of failing.
		conversations = new ArrayList<>();
		friend = getIntent().getParcelableExtra("friend");
		message=getIntent().getParcelableExtra("message");
		// Both extras go to the adapter as read, so either may be null.
		adapter = new ChoiceChatAdapter(this, friend,message);
		listView.setAdapter(adapter);
		RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback() {
			@Override
			public void onSuccess(Object o) {
				onConversationsLoaded((List<Conversation>) o);
			}

			@Override
			public void onError(RongIMClient.ErrorCode errorCode) {
				Toast.makeText(ChoiceChatActivity.this, "获取会话列表失败", Toast.LENGTH_SHORT).show();
			}
			public void onConversationsLoaded(List<Conversation> conversations) {
				if (null != conversations) {
					for (int i = 0; i < conversations.size(); ++i) {
						// The conversation whose target id is "1" is left out of the list that
						// search and display use.
						if (!conversations.get(i).getTargetId().equals("1")) {
							ChoiceChatActivity.this.conversations.add(conversations.get(i));
						}
					}
					// The adapter shows the whole loaded list; text typed before loading finished
					// is not reapplied here.
					adapter.updateData(ChoiceChatActivity.this.conversations);
				}
			}
		});
		
	}

	/**
	 * Matching is a case-sensitive substring test on the conversation title; an empty filter
	 * matches every conversation, so clearing the box restores the full list.
	 */
	private List<Conversation> filterConversations(String filter) {
		//根据关键词过滤会话，这里目前设置是逐字匹配，即当满足包含关 键字时即可显示出该会话
		List<Conversation> filterList = new ArrayList<>();
		if(conversations.size() == 0){
			return filterList;
		}
		for (int i = 0; i < conversations.size(); i++) {
			Conversation conversation = conversations.get(i);
			if (conversation.getConversationTitle().contains(filter)) {
				filterList.add(conversation);
			}
		}
		return filterList;
	}
	
}
