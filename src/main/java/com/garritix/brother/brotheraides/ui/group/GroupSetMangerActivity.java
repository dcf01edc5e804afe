/*
 * Shows a group's owner and its manager list and lets the user add or remove managers. initData
 * reads the group id from the launching Intent and asks the presenter to load the members;
 * onSuccess parses the reply into groupManagers and draws the owner and managers on the UI thread.
 * Tapping a manager opens a confirmation dialog whose confirm sends a removal request; its success
 * reply prunes the cached list by selectedManagerUid. Members picked in the selection screen come
 * back through onActivityResult and are appended to the same cached list. Each change to the list
 * posts the new manager count on the event bus.
 */
package com.garritix.brother.brotheraides.ui.group;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.bean.GroupManagersAllResp;
import com.garritix.brother.brotheraides.bean.GroupManagersItemResp;
import com.garritix.brother.brotheraides.library.event.EventBus2;
import com.garritix.brother.brotheraides.listener.ResponseCallback;
import com.garritix.brother.brotheraides.listener.UserPresenter;
import com.garritix.brother.brotheraides.third.FriendManager;
import com.garritix.brother.brotheraides.third.db.bean.Friend;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.ui.base.BaseActivity;
import com.garritix.brother.brotheraides.ui.base.ImageLoader2;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.DialogUtils2;
import com.garritix.brother.brotheraides.util.JsonUtils;
import com.garritix.brother.brotheraides.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Registers itself with the presenter as the ResponseCallback, so every server reply for this
 * screen arrives in onSuccess or onError.
 */
public class GroupSetMangerActivity extends BaseActivity implements ResponseCallback {

    private ImageView masterAvatar;
    private TextView masterName;
    private TextView managersTitle;
    private RelativeLayout masterLayout;
    private LinearLayout managersLayout;
    private ListView managersList;
    private RelativeLayout addLayout;
    private UserPresenter presenter;
    /**
     * Local copy of the owner and managers, shared by the load reply, the removal reply and the
     * member picker result; null until one of them fills it.
     */
    private GroupManagersAllResp groupManagers;
    private String groupId;
    private GroupManagersAdapter managersAdapter;
    /**
     * Uid of the manager last tapped; the removal reply reads it to know which entry to drop, so
     * it must be set before the request is sent.
     */
    private String selectedManagerUid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_group_set_manager);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initTitle() {
        super.initTitle();
        backView.setVisibility(View.VISIBLE);
        titleText.setText("设置管理员");
    }

    @Override
    public void initView() {
        masterAvatar = (ImageView) findViewById(R.id.groupSetMangerMasterAvatar);
        masterName = (TextView) findViewById(R.id.groupSetMangerMasterName);
        managersTitle = (TextView) findViewById(R.id.groupSetMangerManagersTitle);
        masterLayout = (RelativeLayout) findViewById(R.id.groupSetMangerMasterLayout);
        managersLayout = (LinearLayout) findViewById(R.id.groupSetMangerManagersLayout);
        managersList = (ListView) findViewById(R.id.groupSetMangerList);
        addLayout = (RelativeLayout) findViewById(R.id.groupSetMangerAddLayout);
        presenter = new UserPresenter();
        presenter.attachView(this);
    }

    @Override
    public void initData() {
        groupId = getIntent().getStringExtra("GroupId");
        // The group id is taken from the "GroupId" extra; the same id is reused for the picker
        // launch and the removal request.
        presenter.loadGroupMember(groupId);
    }

    @Override
    public void initListener() {
        addLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.groupSetMangerAddLayout:
                // Request code 101 is the value onActivityResult checks, so the two must stay in
                // step.
                ActivityNavigator.startSelectGroupMembersActivityForResult(this, groupId, 101, 1);
                break;
        }
    }

    @Override
    public void onError(BaseResp err) {
        // Errors are handed to the shared helper.
        AppUtils2.handleResponseError(err, this);
    }

    @Override
    public void onSuccess(BaseResp result) {
        // Replies are told apart by the URL they came from; a load reply with a non-zero code
        // changes nothing on screen.
        if (ServerUrls.managerMemInfoUrl.equals(result.getUrl())) {
            if (result.getCode() == 0) {
                groupManagers = JsonUtils.fromJson(result.getData(), GroupManagersAllResp.class);
                // The parsed data is drawn inside runInUIThread because views may only be touched
                // on the UI thread.
                ApplicationHelper.runInUIThread(new Runnable() {
                    @Override
                    public void run() {
                        showMasterAndManagers(groupManagers);
                    }
                });
            }
        } else if (result.getUrl().equals(ServerUrls.groupSetAdminUrl)) {
            // A removal reply counts as success only when its state is "ok"; otherwise the
            // server's message is shown as a toast.
            if (result.getState().equals("ok")) {
                ToastUtils.show(this, "删除成功");
                if (groupManagers != null) {
                    // Walks the cached admin list and removes each entry whose uid matches the
                    // tapped manager.
                    for (int i = 0; i < groupManagers.admin.size(); i++) {
                        GroupManagersItemResp item = groupManagers.admin.get(i);
                        if (item.uid.equals(selectedManagerUid)) {
                            groupManagers.admin.remove(i);
                        }
                    }
                    ApplicationHelper.runInUIThread(() -> showManagers(groupManagers.admin));
                    // Other screens listen on "mt_group_managers_num" for the new count, e.g. 2
                    // after removing one of 3 managers.
                    EventBus2.getInstance().post("mt_group_managers_num", groupManagers.admin.size());
                }
            } else {
                ToastUtils.show(this, result.getMessage());
            }
        }
    }

    private void showMasterAndManagers(GroupManagersAllResp groupManagers) {
        if (groupManagers == null) return;
        // With no owner in the reply the owner row is hidden rather than left blank.
        if (groupManagers.master != null) {
            masterLayout.setVisibility(View.VISIBLE);
            ImageLoader2.loadImage(masterAvatar, groupManagers.master.headpic, R.mipmap.icon_head, R.mipmap.icon_head, R.mipmap.icon_head, 60, 60, 20);
            masterName.setText(groupManagers.master.nickname);
        } else {
            masterLayout.setVisibility(View.GONE);
        }
        // The manager section is drawn by the same routine that the removal and picker paths use.
        showManagers(groupManagers.admin);
    }

    @SuppressLint("SetTextI18n")
    private void showManagers(List<GroupManagersItemResp> managers) {
        // A null or empty list shows "0/5", hides the list and keeps the add entry visible.
        if (managers == null || managers.size() == 0) {
            managersTitle.setText(getResources().getText(R.string.group_manager_manager) + "0/5");
            managersLayout.setVisibility(View.GONE);
            addLayout.setVisibility(View.VISIBLE);
            return;
        }

        // The title appends the count out of five, e.g. 3 managers gives "3/5" with the add entry
        // shown, and 5 gives "5/5" with it hidden.
        String managerCount = "" + managers.size();
        managersTitle.setText(getResources().getText(R.string.group_manager_manager) + managerCount + "/5");
        // A group has at most 5 managers; hide the add entry once the limit is reached
        if (managers.size() >= 5) {
            addLayout.setVisibility(View.GONE);
        } else {
            addLayout.setVisibility(View.VISIBLE);
        }
        managersLayout.setVisibility(View.VISIBLE);
        // The adapter is built once and later calls only swap its data, so the ListView keeps the
        // same adapter.
        if (managersAdapter == null) {
            managersAdapter = new GroupManagersAdapter(this, managers);
            managersList.setAdapter(managersAdapter);
        } else {
            managersAdapter.setData(managers);
        }
        // The click listener is set again on every redraw; it captures item and jsonArray for that
        // single tap.
        managersAdapter.setOnManagerClickListener(new GroupManagersAdapter.OnManagerClickListener() {
            @Override
            public void onManagerClick(GroupManagersItemResp item) {
                // Stored before the dialog opens so the later success reply can find this manager.
                selectedManagerUid = item.uid;
                JSONArray jsonArray = new JSONArray();
                String name = "";
                // Display name order: the local friend remark if set, else the remark in the
                // reply, else the nickname.
                Friend friend = FriendManager.getInstance().getFriend(item.uid);
                if (friend != null && !TextUtils.isEmpty(friend.getRemarks())) {
                    name = friend.getRemarks();
                } else if (!TextUtils.isEmpty(item.remarks)) {
                    name = item.remarks;
                } else {
                    name = item.nickname;
                }
                DialogUtils2.ButtonCallback callback = new DialogUtils2.ButtonCallback() {
                    @Override
                    public void onAction(int id) {
                        if (R.id.tv_confirm == id) {
                            // Only the confirm button acts; it sends action 2 with a JSON array
                            // holding the one uid, e.g. ["u1"].
                            presenter.setGroupAdmin(groupId, 2, jsonArray.put(item.uid).toString());
                        }
                    }
                };
                DialogUtils2.createGroupDialog(GroupSetMangerActivity.this, 3, name, callback).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the picker launched with code 101 is handled; a cancel
        // leaves the list unchanged.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            // Each returned Friend is copied into a new manager item with its uid, name, portrait,
            // phone and sex.
            List<Friend> members = (List<Friend>) data.getSerializableExtra("members");
            if (members != null && members.size() > 0) {
                for (int i = 0; i < members.size(); i++) {
                    GroupManagersItemResp manager = new GroupManagersItemResp();
                    manager.uid = members.get(i).getUserId();
                    manager.nickname = members.get(i).getName();
                    manager.headpic = members.get(i).getPortraitUri().toString();
                    manager.phone = members.get(i).getPhoneNumber();
                    manager.sex = members.get(i).getSex();
                    // The cache and its list are created on demand so picks still work if the load
                    // reply has not filled them.
                    if (groupManagers == null) {
                        groupManagers = new GroupManagersAllResp();
                    }
                    if (groupManagers.admin == null) {
                        groupManagers.admin = new ArrayList<>();
                    }
                    groupManagers.admin.add(manager);
                    // Redraws and posts the count after each appended member, so the title and
                    // event track the list as it grows.
                    showManagers(groupManagers.admin);
                    EventBus2.getInstance().post("mt_group_managers_num", groupManagers.admin.size());
                }
            }
        }
    }
}
