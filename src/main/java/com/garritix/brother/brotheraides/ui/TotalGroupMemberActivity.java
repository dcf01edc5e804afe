/*
 * Shows every member of one group in a grid, starting from the group object, id, self alias and
 * role flags carried by the launching intent. Member records become display entries, followed by
 * an add tile and, for the owner or an admin, a remove tile. The same list feeds both the grid and
 * the search overlay. The add and remove tiles open the friend selection screen with request codes
 * 100 and 101; a result with data triggers a fresh group info request through the presenter, and
 * its response rebuilds the list. The screen closes itself when the event bus reports a new chat
 * being started.
 */
package com.garritix.brother.brotheraides.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.activity.BaseFragmentActivity;
import com.garritix.brother.brotheraides.adapter.GroupDetailAdapter;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.bean.FriendRequestListResp;
import com.garritix.brother.brotheraides.bean.GroupResp;
import com.garritix.brother.brotheraides.callback.PathCallback;
import com.garritix.brother.brotheraides.contacts.bean.SelectParameter;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.im.server.broadcast.BroadcastHub;
import com.garritix.brother.brotheraides.library.event.EventBus2;
import com.garritix.brother.brotheraides.library.event.MessageListener;
import com.garritix.brother.brotheraides.presenter.GroupPresenter;
import com.garritix.brother.brotheraides.presenter.PresenterContract;
import com.garritix.brother.brotheraides.third.FriendManager;
import com.garritix.brother.brotheraides.third.db.bean.Friend;
import com.garritix.brother.brotheraides.third.db.bean.GroupMember;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.pinyin.PinyinHelper;
import com.garritix.brother.brotheraides.view.CommSearchView;
import com.garritix.brother.brotheraides.view.CommTitle;
import com.garritix.brother.brotheraides.view.SearchMemberView;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TotalGroupMemberActivity extends BaseFragmentActivity implements MessageListener {

	/**
	 * Derived in initViews from isMaster or isAdmin; it decides whether the remove tile appears
	 * and is passed on to the member profile screen.
	 */
	private boolean canManage = false;
	private boolean isMaster = false;
	private boolean isAdmin = false;
	private GridView memberGrid;
	private GroupDetailAdapter memberAdapter;
	private String groupId, groupRemark;
	private GroupResp group;
	/**
	 * Raw member records from the latest group object; buildMemberList converts them into
	 * displayMembers.
	 */
	private List<FriendRequestListResp> members = new ArrayList<FriendRequestListResp>();
	/**
	 * Types of the special tiles in the order they were appended, refilled on each rebuild.
	 */
	private List<String> itemTypes = new ArrayList<String>();

	// 保存一份群成员，避免重复使用
	private ArrayList<GroupMember> displayMembers = new ArrayList<GroupMember>();
	// 查看全部群成员页面搜索view
	private CommSearchView searchBar = null;
	private SearchMemberView searchMemberView = null;

	/**
	 * Hands the base class the GroupPresenter from createPresenter, which requestMemberList later
	 * casts back.
	 */
	protected PresenterContract.Presenter providePresenter() {
		return createPresenter();
	}

	/**
	 * Tile callbacks given to the grid adapter in initListeners; each reads group, so they assume
	 * a group was set from the intent or a loaded response.
	 */
	private PathCallback memberActions = new PathCallback() {

		// 查看群员页面，点击添加成员的回调
		@Override
		public void onPathsSelected(ArrayList<String> paths) {
			// The selected paths are ignored; the selection screen opens with request code 100,
			// which onActivityResult treats as a change that needs a refetch.
			SelectParameter parameter = new SelectParameter();
			parameter.groupId = group.getGroup_id();
			parameter.selectType = SelectParameter.SelectType.AddGroupMember;

			ActivityNavigator.startBaseSelectFriendsActivityForResult(TotalGroupMemberActivity.this, parameter,
					100);
		}

		// 查看群员页面，点击移除成员的回调
		@Override
		public void onEmpty() {
			SelectParameter parameter = new SelectParameter();
			parameter.groupId = group.getGroup_id();
			parameter.selectType = SelectParameter.SelectType.RemoveGroupMember;

			// Request code 101 takes the same refresh path as 100 in onActivityResult.
			ActivityNavigator.startBaseSelectFriendsActivityForResult(TotalGroupMemberActivity.this, parameter,
					101);
		}

		// 查看群成员页面，点击头像的回调
		@Override
		public void onPathSelected(String path) {
			Friend friend = FriendManager.getInstance().getFriend(path);
			// A member who is not a cached friend gets a bare Friend holding only the uid, so the
			// profile screen can still open.
			if (friend == null) {
				friend = new Friend(path, null, null);
			}
			ActivityNavigator.startAddUserDataActivity(TotalGroupMemberActivity.this, friend,
					Conversation.ConversationType.GROUP.getValue(), group.getGroup_id(), canManage);
		}

	};

	@Override
	public void onRequestError(String id, int index, Object response) {
		// Both request callbacks assume the response is a DataEntity; errors go to the shared
		// error handler and successes to onDataLoaded.
		handleEntity(id, index, (DataEntity) response);
	}

	@Override
	public void onRequestSuccess(String reqCode, int code, Object response) {
		onDataLoaded(reqCode, code, (DataEntity) response);
	}

	protected GroupPresenter createPresenter() {
		return new GroupPresenter();
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_total_group_member);
	}

	@Override
	protected void initViews() {
		// Extras must be read first, because canManage and the alias given to the adapter and
		// search view come from them.
		loadIntentExtras();
		commTitle = (CommTitle) findViewById(R.id.comm_total_group_title);
		memberGrid = (GridView) findViewById(R.id.gridview);
		searchBar = (CommSearchView) findViewById(R.id.comm_search_view);
		canManage = isMaster || isAdmin;
		memberAdapter = new GroupDetailAdapter(this);
		memberAdapter.setSelfAlias(groupRemark);
		memberGrid.setAdapter(memberAdapter);

		// 查看全部群成员
		searchMemberView = (SearchMemberView) findViewById(R.id.total_group_searchmember_rlyt);
		searchMemberView.setNickName(groupRemark);
	}

	@Override
	public void initListeners() {
		super.initListeners();
		memberAdapter.setListener(memberActions);

		searchBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchBar.setVisibility(View.GONE);
				// 显示查看全部的成员界面
				searchMemberView.showSearchView();
			}
		});

		searchMemberView.setSearchMemberListener(new SearchMemberView.SearchMemberListener() {
			@Override
			public void onClose() {
				// 显示搜索全部成员button
				searchBar.setVisibility(View.VISIBLE);
				// 隐藏模糊搜索的view
				searchMemberView.hideSearchView();
			}

			@Override
			public void onItemClick(String uid) {// 点击了搜索的listItem
				Friend friend = FriendManager.getInstance().getFriend(uid);
				if (friend == null) {
					friend = new Friend(uid, null, null);
				}
				ActivityNavigator.startAddUserDataActivity(TotalGroupMemberActivity.this, friend,
						Conversation.ConversationType.GROUP.getValue(), group.getGroup_id(), canManage);
			}
		});

		// Paired with the unregister in onDestroy; while registered, onMessage can close this
		// screen.
		EventBus2.getInstance().register(this);
	}

	@Override
	public void initData() {
		// Without a group extra the grid stays empty until a refresh response arrives.
		if (group != null) {
			members.clear();
			members.addAll(group.getMemberList());
			buildMemberList();
		}
	}

	/**
	 * Rebuilds displayMembers from members: the nickname fills every name field, its pinyin fills
	 * the three pinyin fields, and headpic becomes a Uri. The title counts real members before the
	 * special tiles are appended, so five members show a count of 5 while the grid holds six
	 * tiles, or seven when canManage is true. The grid and the search view are given this same
	 * list reference, tiles included.
	 */
	private void buildMemberList() {
		displayMembers.clear();

		// 构造groupMember列表
		for (FriendRequestListResp member : members) {
			GroupMember groupMember = new GroupMember(groupId, member.uid, member.nickname,
					Uri.parse(member.headpic), member.nickname,
					PinyinHelper.getInstance().toPinyin(member.nickname),
					PinyinHelper.getInstance().toPinyin(member.nickname), member.nickname,
					PinyinHelper.getInstance().toPinyin(member.nickname), group.getGroup_pic(), member.remarks,
					member.source, member.role);
			displayMembers.add(groupMember);
		}

		// 群成员数量作为标题
		commTitle.setTitle("群成员(" + displayMembers.size() + ")");
		addSpecialItems(canManage, displayMembers);
		memberAdapter.setItems(displayMembers);
		searchMemberView.setData(displayMembers);
	}

	/**
	 * 添加特殊列表项
	 */
	private void addSpecialItems(boolean canRemove, List<GroupMember> members) {
		itemTypes.clear();
		GroupMember addItem = new GroupMember("-123", "", null);
		addItem.itemType = "1";
		members.add(addItem);
		itemTypes.add(addItem.itemType);

		if (canRemove) {
			GroupMember removeItem = new GroupMember("-124", "", null);
			removeItem.itemType = "2";
			members.add(removeItem);
			itemTypes.add(removeItem.itemType);
		}
	}

	private void loadIntentExtras() {
		Intent intent = getIntent();
		if (intent != null) {
			// A missing extra leaves null or false; both role flags default to false, so canManage
			// stays false unless one of them was sent as true.
			group = (GroupResp) intent.getSerializableExtra("group_response");
			groupId = intent.getStringExtra("group_id");
			groupRemark = intent.getStringExtra("group_remark");
			isMaster = intent.getBooleanExtra("is_master", false);
			isAdmin = intent.getBooleanExtra("is_admin", false);
		}
	}

	public void handleEntity(String requestCode, int index, DataEntity response) {
		AppUtils2.handleEntityError(response, this);
	}

	public void onDataLoaded(String requestCode, int index, DataEntity response) {
		// Only group info responses are handled; null responses and other request codes are
		// ignored.
		if (response != null && ServerUrls.groupSelectBasicInfoUrl.equals(requestCode)) {
			group = (GroupResp) response.data;
			if (group != null) {
				members.clear();
				members.addAll(group.getMemberList());
				buildMemberList();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result without a data intent skips both the refetch and the member count broadcast.
		if (data != null) {
			// Codes 100 and 101 come from the add and remove tiles; any other code with data only
			// reaches the broadcast below.
			switch (requestCode) {
			case 101:
			case 100:
				requestMemberList();
				break;
			default:
				break;
			}

			// 已修改群成员个数，执行更新
			BroadcastHub.getInstance(this).send("update_group_num");
		}
	}

	private void requestMemberList() {
		// Without a group id no request is sent and the grid keeps its current contents.
		if (groupId != null) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("group_id", groupId);
			params.put("extra", "2");
			((GroupPresenter) presenter).loadGroupResp(ServerUrls.groupSelectBasicInfoUrl, params);
		}
	}

	@Override
	protected void onDestroy() {

		// Unregisters before the base teardown so the bus stops delivering events to this
		// activity.
		EventBus2.getInstance().unregister(this);

		super.onDestroy();
	}

	@Override
	public void onMessage(String event, Object object) {
		// Any other event is ignored.
		if ("mt_chat_start_new_chat".equals(event)) {
			TotalGroupMemberActivity.this.finish();
		}
	}
}
