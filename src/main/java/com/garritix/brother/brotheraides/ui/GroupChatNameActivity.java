/*
 * Edits a group's name. initData fills the field with the name passed in the intent. Tapping "完成"
 * trims and validates the text, then sends it with the presenter's group avatar upload call using
 * a null file. On an "ok" reply, the local group name is updated and the RongIM group cache is
 * refreshed with the stored portrait or a generated default avatar. The new name is returned to
 * the caller under "nickname" with RESULT_OK.
 */
package com.garritix.brother.brotheraides.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.bean.GroupResp;
import com.garritix.brother.brotheraides.im.server.utils.DefaultAvatarUrl;
import com.garritix.brother.brotheraides.listener.ResponseCallback;
import com.garritix.brother.brotheraides.listener.UserPresenter;
import com.garritix.brother.brotheraides.third.FriendManager;
import com.garritix.brother.brotheraides.ui.base.BaseActivity;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.Logger;
import com.garritix.brother.brotheraides.util.ResponseParser;
import com.garritix.brother.brotheraides.util.ToastUtils;

import io.rong.imkit.RongIM;
import io.rong.imkit.emoticon.AndroidEmoji;
import io.rong.imlib.model.Group;

import java.io.File;

/**
 * 群名称设置界面
 */
public class GroupChatNameActivity extends BaseActivity  implements ResponseCallback {
    EditText nameEdit;
    UserPresenter presenter;
    String oldName;
    /**
     * Set on each valid click and read again in onSuccess, so the reply is paired with the most
     * recent name submitted.
     */
    String newName;
    String groupId;
    /**
     * Used as the RongIM Group id when the cache is refreshed; groupId is what the server request
     * and the local store use.
     */
    String conversationId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_group_chat_name);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        presenter=new UserPresenter();
        presenter.attachView(this);

        nameEdit = (EditText)findViewById(R.id.etGroupName);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        groupId=getIntent().getStringExtra("groupId");
        conversationId=getIntent().getStringExtra("conversationId");
        oldName=getIntent().getStringExtra("groupName");
        nameEdit.setText(oldName);
    }

    @Override
    public void initTitle() {
        super.initTitle();
        backView.setVisibility(View.VISIBLE);
        titleText.setText("群聊名称");
        rightTitleView.setVisibility(View.VISIBLE);
        rightTitleView.setText("完成");
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.tv_top_righttitle:

                // A validation failure returns early, so it also skips the base class click
                // handling that the fall-through below reaches.
                newName = nameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(newName)) {
                    ToastUtils.show2(this, "请输入群名称");
                    return;
                }
                // length() counts UTF-16 units after trimming: "ab" passes, "a" and an
                // 11-character name fail, and an emoji outside the BMP counts as 2.
                if(newName.length()<2|| newName.length()>10){
                    ToastUtils.show2(this, "群名称应为 2-10 字");
                    return;
                }
                // Applies when AndroidEmoji.isEmoji reports the name as emoji. A name of 2 or 3
                // units is then rejected, for example one surrogate-pair emoji plus one letter (3
                // units).
                if(AndroidEmoji.isEmoji(newName)&&newName.length()<4){
                    ToastUtils.show2(this, "群名称表情过短");
                    return;
                }

                // Passing a null File with the new name and an empty last argument sends only the
                // rename through the avatar endpoint.
                presenter.uploadGroupAvatar((File) null, "group_pic", groupId, newName, "");
                // 继续交给父类处理点击
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onError(BaseResp resp) {
        // A null response is dropped without any message.
        if(resp!=null){
            AppUtils2.handleResponseError(resp,this);
        }
    }

    @Override
    public void onSuccess(BaseResp resp) {
        // The URL is not checked, so any "ok" reply is treated as the rename result.
        if (resp.getState().equals("ok")) {
            GroupResp info = ResponseParser.parseGroupInfo(resp.getData());
            // When parsing gives null, nothing is updated and the screen stays open.
            if (info != null) {
                final String _groupId=info.getGroup_id();

                FriendManager.getInstance().updateGroupName(_groupId,newName,null);
                String group_pic=FriendManager.getInstance().getGroupPortrait(_groupId);
                Logger.warn("xxxx","---000--- 更新昵称后头像："+group_pic);
                // A stored portrait is kept if there is one. Otherwise a default avatar URL is
                // built from the new name and group id, so the cached Group always gets an image
                // URI.
                if (!TextUtils.isEmpty(group_pic)){
                    RongIM.getInstance().refreshGroupInfoCache(new Group(conversationId, newName, Uri.parse(group_pic)));
                }else{
                    Uri uri= Uri.parse(DefaultAvatarUrl.getAvatarUrl(newName,_groupId));
                    RongIM.getInstance().refreshGroupInfoCache(new Group(conversationId, newName, uri));
                }

                // The caller reads the new name from the "nickname" extra.
                Intent intent = new Intent();
                intent.putExtra("nickname", newName);
                setResult(RESULT_OK, intent);
                finish();

            }

        } else {
            ToastUtils.show2(this, resp.getMessage());

        }
    }
}
