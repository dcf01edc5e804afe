/*
 * Shows the group described by the "add" extra. On a tap, it asks UserPresenter.joinGroup with the
 * current user's uid, the group id and the sharer's id. Only the join reply is acted on: it saves
 * the group locally, broadcasts REFRESH_GROUP_UI, opens the group conversation and closes this
 * screen. Errors go to AppUtils2.handleResponseError.
 */
package com.garritix.brother.brotheraides.ui.person;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.bean.GroupBaseResp;
import com.garritix.brother.brotheraides.glide.ImageLoader3;
import com.garritix.brother.brotheraides.helper2.ComponentRegistry;
import com.garritix.brother.brotheraides.im.server.broadcast.BroadcastHub;
import com.garritix.brother.brotheraides.listener.UserPresenter;
import com.garritix.brother.brotheraides.third.FriendManager;
import com.garritix.brother.brotheraides.third.db.bean.Groups;
import com.garritix.brother.brotheraides.ui.base.BaseActivity;
import com.garritix.brother.brotheraides.util.AppUtils2;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

/**
 * A group found through a QR code or a link that the user is not in yet ("add", a GroupBaseResp):
 * its picture, name and size, and a button that asks to join it, naming the user who shared it
 * ("source_id"). Once joined, the group is stored and its chat opens.
 */
public class AddGroupActivity extends BaseActivity {

    ImageView groupPic;
    TextView groupName;
    TextView memberNum;
    TextView joinButton;
    /**
     * Required: without the extra, initData closes the screen before any view is filled.
     */
    GroupBaseResp group;
    /**
     * May be null when the extra is absent; it is passed to joinGroup unchanged.
     */
    String sourceId;
    UserPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_group);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initTitle() {
        super.initTitle();
        backView.setVisibility(View.VISIBLE);
        titleText.setText(getString(R.string.add_group_title));
    }

    @Override
    public void initView() {
        presenter = new UserPresenter();
        presenter.attachView(this);
        groupPic = (ImageView) findViewById(R.id.add_group_pic);
        groupName = (TextView) findViewById(R.id.add_group_name);
        memberNum = (TextView) findViewById(R.id.add_group_num);
        joinButton = (TextView) findViewById(R.id.add_group_join);
    }

    @Override
    public void initListener() {
        joinButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        group = (GroupBaseResp) getIntent().getSerializableExtra("add");
        sourceId = getIntent().getStringExtra("source_id");
        // The return keeps the lines below from reading a null group.
        if (group == null) {
            finish();
            return;
        }
        groupName.setText(group.getGroup_name());
        memberNum.setText(getString(R.string.add_group_num_text, group.getGroup_member_num()));
        // The same icon_head image serves as both the placeholder and the error image.
        ImageLoader3.loadWithPlaceholder(this, group.getGroup_pic(), groupPic, R.mipmap.icon_head, R.mipmap.icon_head);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add_group_join) {
            // The uid comes from the current profile and the group id from the extra.
            presenter.joinGroup(ComponentRegistry.getUserProfile().getUid(), group.getGroup_id(), sourceId);
        }
        super.onClick(v);
    }

    @Override
    public void onSuccess(BaseResp resp) {
        // Any reply for the join URL that reaches onSuccess is treated as a completed join.
        if (ServerUrls.groupJoinUrl.equals(resp.getUrl())) {
            // The id is turned into a string once and used both as the local key and as the
            // conversation target.
            String groupId = String.valueOf(group.getGroup_id());
            // The group is saved with its name, picture and the string "0" as the last value.
            FriendManager.getInstance().saveGroup(new Groups(groupId, group.getGroup_name(), group.getGroup_pic(), String.valueOf(0)));
            // Broadcast before the chat opens, so the group screens are told about the new group.
            BroadcastHub.getInstance(this).send("REFRESH_GROUP_UI");
            RongIM.getInstance().startConversation(this, Conversation.ConversationType.GROUP, groupId, group.getGroup_name());
            // Finishing here means going back from the chat does not return to this screen.
            finish();
        }
    }

    @Override
    public void onError(BaseResp resp) {
        AppUtils2.handleResponseError(resp, this);
    }
}
