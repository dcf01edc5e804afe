/*
 * Loads and lists the members who left a group. createPresenter supplies a GroupPresenter, and
 * initData reads the group id and asks it for the quit records. The reply arrives in
 * onRequestSuccess or onRequestError as a DataEntity whose data is the member list. The adapter
 * draws each member's avatar, name, optional group nickname and leave time. A tap builds a Friend
 * from the row and opens the user page with the group type and id.
 */
package com.garritix.brother.brotheraides.activity;

import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.entity.GroupExitMemberEntity;
import com.garritix.brother.brotheraides.glide.ImageLoader3;
import com.garritix.brother.brotheraides.holder.ExitGroupMemberViewHolder;
import com.garritix.brother.brotheraides.presenter.GroupPresenter;
import com.garritix.brother.brotheraides.presenter.PresenterContract;
import com.garritix.brother.brotheraides.third.db.bean.Friend;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils2;

import io.rong.imlib.model.Conversation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The members who left the group "group_id", with their group nickname and when they left; a
 * tap opens the member's page.
 */
public class ExitGroupMembersActivity extends BaseFragmentActivity {

    /**
     * Set in initData, which the base class calls after initListeners; the tap handler reads it
     * when an item is clicked.
     */
    private String groupId;
    private View emptyView;
    /**
     * Built when the activity object is constructed, before onCreate; each row's views come from
     * its holder.
     */
    private final BaseQuickAdapter<GroupExitMemberEntity, ExitGroupMemberViewHolder> adapter =
            new BaseQuickAdapter<GroupExitMemberEntity, ExitGroupMemberViewHolder>(R.layout.cn_exit_group_member_item) {
                @Override
                protected void convert(ExitGroupMemberViewHolder holder, GroupExitMemberEntity member) {
                    ImageLoader3.loadAvatar(mContext, member.headpic, holder.portraitImage);
                    holder.userNameText.setText(member.nickname);
                    // The nickname and its hint label are shown together, and only when the member
                    // has a non-empty remark.
                    boolean hasRemarks = !TextUtils.isEmpty(member.remarks);
                    holder.nickNameHintText.setVisibility(hasRemarks ? View.VISIBLE : View.GONE);
                    holder.nickNameText.setVisibility(hasRemarks ? View.VISIBLE : View.GONE);
                    holder.nickNameText.setText(member.remarks);
                    holder.timeText.setText(member.quit_time);
                }
            };

    @Override
    protected PresenterContract.Presenter createPresenter() {
        return new GroupPresenter();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.cn_exit_group_members_activity);
    }

    @Override
    protected void initViews() {
        setHeaderTitle(getString(R.string.exit_group_members_title));
        emptyView = findViewById(R.id.exit_group_members_empty_tv);
        RecyclerView list = (RecyclerView) findViewById(R.id.exit_group_members_rv);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
    }

    @Override
    protected void initListeners() {
        adapter.setOnItemClickListener((quickAdapter, view, position) -> {
            GroupExitMemberEntity member = adapter.getItem(position);
            // String.valueOf keeps a missing picture from reaching Uri.parse as null; it becomes
            // the text null.
            Friend friend = new Friend(member.uid, member.nickname, Uri.parse(String.valueOf(member.headpic)));
            ActivityNavigator.startAddUserDataActivity(this, friend, Conversation.ConversationType.GROUP.getValue(), groupId, false, true);
        });
    }

    @Override
    protected void initData() {
        // Read before the request, which sends it as group_id.
        groupId = getIntent().getStringExtra("group_id");
        Map<String, String> params = new HashMap<>();
        params.put("group_id", groupId);
        ((GroupPresenter) presenter).loadGroupExitMembers(ServerUrls.quitRecordUrl, params);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onRequestSuccess(String url, int code, Object data) {
        DataEntity entity = (DataEntity) data;
        List<GroupExitMemberEntity> members = entity == null ? null : (List<GroupExitMemberEntity>) entity.data;
        // Null data keeps the old rows, while an empty list clears them; both cases show the empty
        // view.
        if (members != null) adapter.replaceData(members);
        emptyView.setVisibility(members == null || members.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRequestError(String url, int code, Object data) {
        // A failure shows the empty view, and then the shared handler reports the error.
        emptyView.setVisibility(View.VISIBLE);
        AppUtils2.handleEntityError((DataEntity) data, this);
    }
}
