/*
 * Lets the user copy a group: it shows the cached avatar and member count for the "GroupId" intent
 * extra, asks for confirmation, and sends GroupPresenter.loadGroupCopy. Replies arrive in
 * onRequestSuccess or onRequestError, which act only on ServerUrls.groupCopyUrl after the
 * base-class handling. Success opens the new group's RongIM conversation, either at once or, when
 * the reply lists refusing members, only after a tip dialog is confirmed.
 */
package com.garritix.brother.brotheraides.chat.group;

import android.annotation.SuppressLint;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.activity.BaseFragmentActivity;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.callback.CancelCallback;
import com.garritix.brother.brotheraides.chat.group.bean.GroupCloseInvite;
import com.garritix.brother.brotheraides.chat.group.bean.GroupCopyNew;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.glide.ImageLoader3;
import com.garritix.brother.brotheraides.helper2.DialogHelper;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.garritix.brother.brotheraides.presenter.GroupPresenter;
import com.garritix.brother.brotheraides.presenter.PresenterContract;
import com.garritix.brother.brotheraides.third.FriendManager;
import com.garritix.brother.brotheraides.third.db.bean.Groups;
import com.garritix.brother.brotheraides.util.DialogUtils2;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

public class GroupCopyNewAct extends BaseFragmentActivity {

    private ImageView avatarImage;

    private TextView memberNumText;

    /**
     * Read from the intent in initData and passed to loadGroupCopy when the user confirms.
     */
    private String groupId;

    private Button confirmButton;

    @Override
    protected PresenterContract.Presenter createPresenter() {
        return newPresenter();
    }

    /**
     * Returning GroupPresenter keeps the (GroupPresenter) cast in the confirm callback valid,
     * provided presenter holds what createPresenter returned.
     */
    protected  GroupPresenter newPresenter() {
        return new GroupPresenter();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.group_copy_new_act);
    }

    @Override
    protected void initViews() {
        setHeaderTitle(getString(R.string.group_copy_new_title));
        showBack();
        avatarImage = (ImageView) findViewById(R.id.group_avater);
        memberNumText = (TextView) findViewById(R.id.group_num);
        confirmButton = (Button) findViewById(R.id.group_confirm_copy);
    }

    @SuppressLint("ResourceAsColor")
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void initData() {
        groupId = getIntent().getStringExtra("GroupId");
        // If the lookup returns null, the avatar and count keep their layout defaults.
        Groups group = FriendManager.getInstance()
                .getGroup(groupId);
        if(group != null) {
            if (!TextUtils.isEmpty(group.memberNum)) {
                // The count gets the suffix 人, e.g. memberNum "12" shows as "12人"; a null or empty
                // count leaves the text as laid out.
                memberNumText.setText(group.memberNum +"人");
            }
            ImageLoader3.loadDefault(this,group.getPortraitUri(), avatarImage);
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only onConfirm sends the request; cancelling does nothing.
                DialogHelper.showConfirm(GroupCopyNewAct.this, getString(R.string.group_copy_new_iscopy), new CancelCallback() {
                    @Override
                    public void onCancel() {
                    }
                    @Override
                    public void onConfirm() {
                        ((GroupPresenter) presenter).loadGroupCopy(groupId);
                    }
                });
            }
        });
    }

    @Override
    public void onRequestError(String url, int httpStatus, Object reply) {
        DataEntity entity = (DataEntity) reply;
        super.onRequestError(url,httpStatus,entity);
        if(ServerUrls.groupCopyUrl.equals(url)) {
            // A null entity falls back to the http_error string, otherwise the server's message is
            // shown.
            ToastUtils.show(entity==null? getString(R.string.http_error):entity.getMsg());
        }
    }

    @Override
    public void onRequestSuccess(String url, int httpStatus, Object reply) {
        DataEntity entity = (DataEntity) reply;
        super.onRequestSuccess(url,httpStatus,entity);
        if(ServerUrls.groupCopyUrl.equals(url)) {
            final GroupCopyNew groupCopyNew = (GroupCopyNew) entity.data;
            if(groupCopyNew == null) {
                ToastUtils.show(R.string.http_error);
            } else {
                // A null or empty refuse list opens the chat directly, a null first entry does
                // too, and a non-null first entry shows the tip dialog.
                if(groupCopyNew.refuse != null && groupCopyNew.refuse.size() > 0) {
                    GroupCloseInvite groupCloseInvite = groupCopyNew.refuse.get(0);
                    if(groupCloseInvite == null) {
                        startGroupChat(groupCopyNew.group_id, groupCopyNew.group_name);
                    } else {
                        String name = groupCopyNew.refuse.get(0).nickname;
                        // The dialog gets the first refuser's nickname and the total count as
                        // text, e.g. three entries give "3"; the chat opens only on confirm.
                        String nums = "" + groupCopyNew.refuse.size();
                        DialogUtils2.showTipDialog(this, name, nums, new CancelCallback() {
                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onConfirm() {
                                startGroupChat(groupCopyNew.group_id, groupCopyNew.group_name);
                            }
                        });
                    }
                } else {
                    startGroupChat(groupCopyNew.group_id, groupCopyNew.group_name);
                }
            }
        }
    }

    /**
     * Uses the id and name from the reply, not the groupId field.
     */
    private void startGroupChat(String groupId, String groupName) {
        RongIM.getInstance().startConversation(this, Conversation.ConversationType.GROUP, groupId, groupName);
    }
}
