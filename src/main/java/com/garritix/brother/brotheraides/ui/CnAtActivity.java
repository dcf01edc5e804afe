/*
 * Builds the list of people the user may mention in a group and hands the pick to
 * RongMentionManager. The own role is looked up first. An owner or manager (role above zero) gets
 * a leading everyone row. The members loaded by FriendManager are then added to the same rows list
 * the adapter shows, minus the user's own entry. A tap mentions that row's user id with its
 * display name, then closes the screen.
 */
package com.garritix.brother.brotheraides.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.storage.ServiceLocator;
import com.garritix.brother.brotheraides.storage.local.prefs.PreferenceStore;
import com.garritix.brother.brotheraides.third.FriendManager;
import com.garritix.brother.brotheraides.third.db.bean.GroupMember;
import com.garritix.brother.brotheraides.ui.base.BaseActivity;
import com.garritix.brother.brotheraides.ui.base.BaseListAdapter;
import com.garritix.brother.brotheraides.ui.base.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.mention.RongMentionManager;
import io.rong.imlib.model.Conversation;

/**
 * Picks whom to '@' in the group chat ("targetId"): one of the other members, by group remark or
 * name, or, for the owner and the managers, everyone ("所有人"). The pick goes into the chat's input
 * and the screen closes.
 */
public class CnAtActivity extends BaseActivity {

    /**
     * The everyone row is a synthetic member with an empty user id. Tapping it passes that empty
     * id, with this text as the name, to mentionMember.
     */
    private static final String EVERYONE = "所有人";

    private String groupId;
    private final List<GroupMember> rows = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_cn_at);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initTitle() {
        super.initTitle();
        titleText.setText("选择提醒的人");
    }

    @Override
    public void initData() {
        groupId = getIntent().getStringExtra("targetId");
        // The own uid comes from shared preferences and is "" when none is stored. It is used both
        // for the role check and to drop the user's own row.
        String myId = ((PreferenceStore) ServiceLocator.get("com.focustech.electronicbrand.SHARED_PREFERENCE"))
                .getPreferences().getString("uid", "");
        GroupMember me = FriendManager.getInstance().getGroupMember(groupId, myId);
        if (me != null && me.role > 0) {
            // The everyone row is added before the load starts, so it stays at the top of the
            // list.
            rows.add(new GroupMember(groupId, "", EVERYONE, null, EVERYONE));
        }
        // The callback may run before or after the adapter below is set. Either way it fills the
        // shared rows list, and it refreshes the adapter only if one is already attached.
        FriendManager.getInstance().loadGroupMembers(groupId, new FriendManager.Callback<List<GroupMember>>() {
            @Override
            public void onSuccess(List<GroupMember> members) {
                for (GroupMember member : members) {
                    // Skipping the own uid keeps the user from mentioning themselves. With "" as
                    // the uid, no member is dropped, unless one has an empty id.
                    if (!myId.equals(member.getUserId())) rows.add(member);
                }
                // Fetched members come after the list is shown.
                ListView shown = (ListView) findViewById(R.id.lv_at_members);
                if (shown.getAdapter() != null) ((BaseListAdapter<GroupMember>) shown.getAdapter()).setData(rows);
            }

            @Override
            public void onError(String message) {
            }
        });
        ListView list = (ListView) findViewById(R.id.lv_at_members);
        final BaseListAdapter<GroupMember> adapter = new BaseListAdapter<GroupMember>(this, rows, R.layout.conversation_select_item) {
            @Override
            public void convert(ViewHolder holder, GroupMember member, int position) {
                ImageLoader2.loadImage(holder.getView(R.id.iv_conversation_portrait),
                        member.getPortraitUri() == null ? null : member.getPortraitUri().toString(),
                        R.mipmap.icon_head, R.mipmap.icon_head, R.mipmap.icon_head, 60, 60, 4);
                holder.setText(R.id.tv_conversation_title, nameOf(member));
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            GroupMember member = adapter.getItem(position);
            // The mention is always made in a GROUP conversation with this screen's groupId.
            // finish then returns to the chat input.
            RongMentionManager.getInstance().mentionMember(Conversation.ConversationType.GROUP, groupId,
                    member.getUserId(), nameOf(member));
            finish();
        });
    }

    private static String nameOf(GroupMember member) {
        // A non-empty group remark wins. For example, remark "Ann" with name "Anna" shows "Ann",
        // and an empty remark falls back to getName.
        return TextUtils.isEmpty(member.remarks) ? member.getName() : member.remarks;
    }
}
