/*
 * Shows a red-packet window for a RedMessage passed in the launch intent, with the sender's avatar
 * and a display name. initData reads the intent extras, loads the avatar and then picks the name.
 * A friend's non-empty remark wins; otherwise showName uses the sender's group nickname in a group
 * chat, or else the message's sender name. The close and details controls both finish the window,
 * and response errors go to a shared handler.
 */
package com.garritix.brother.brotheraides.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.constants.FbReaderExtras;
import com.garritix.brother.brotheraides.listener.ResponseCallback;
import com.garritix.brother.brotheraides.third.FriendManager;
import com.garritix.brother.brotheraides.third.db.bean.Friend;
import com.garritix.brother.brotheraides.third.message.RedMessage;
import com.garritix.brother.brotheraides.ui.base.BaseActivity;
import com.garritix.brother.brotheraides.ui.base.ImageLoader2;
import com.garritix.brother.brotheraides.util.AppUtils2;

import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.userInfoCache.RongUserInfoManager;

/**
 * 抢红包窗口
 */

public class RobRededActivity extends BaseActivity implements ResponseCallback, FbReaderExtras {

    private ImageView headImage,closeButton;
    private TextView nameText,detailsText;
    private Button openButton;
    /**
     * Read from the "RedMessage" extra in initData; every later read assumes it is non-null.
     */
    RedMessage redMessage;
    private boolean isGroup;
    /**
     * Used only by showName, as the group id for the sender's group nickname lookup.
     */
    private String targetId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before the base onCreate, so any view lookup the base class makes
        // there finds this layout.
        setContentView(R.layout.activity_robreded);
        super.onCreate(savedInstanceState);

    }

    @Override
    public void initView() {

        closeButton = (ImageView) findViewById(R.id.close);
        openButton = (Button) findViewById(R.id.open_btn);
        headImage = (ImageView) findViewById(R.id.head_img);
        nameText = (TextView) findViewById(R.id.name);
        detailsText = (TextView) findViewById(R.id.tv_reddetails);
    }

    @Override
    public void initListener() {
        closeButton.setOnClickListener(this);
        openButton.setOnClickListener(this);
        detailsText.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // If the "RedMessage" extra is absent, redMessage is null and the avatar load below
        // throws.
        redMessage = getIntent().getParcelableExtra("RedMessage");
        targetId = getIntent().getStringExtra("TargetId");
        isGroup = getIntent().getBooleanExtra("is_group",false);

        // The same head icon is passed for all three fallback image slots.
        ImageLoader2.load(headImage, redMessage.getSendPic(),
                R.mipmap.icon_head ,
                R.mipmap.icon_head ,
                R.mipmap.icon_head ,
                60, 60, 4);
        // Name choice: a friend with remark "Bro" shows "Bro"; a friend with an empty remark, or
        // no friend record at all, falls through to showName.
        Friend friend = FriendManager.getInstance().getFriend(redMessage.getSendId());
        if (friend != null) {
            if (TextUtils.isEmpty(friend.getRemarks())) {
                showName();
            } else {
                nameText.setText(friend.getRemarks());
            }
        }else {
            showName();
        }

    }

    void showName(){
        if (isGroup){

            // Looked up by group id and sender id; a null result falls back to the name carried in
            // the message.
            GroupUserInfo groupUserInfo = RongUserInfoManager.getInstance().getGroupUserInfo(targetId,redMessage.getSendId());
            if (groupUserInfo != null){
                nameText.setText(groupUserInfo.getNickname());
            }else {
                nameText.setText(redMessage.getSendName());
            }

        }else {
            nameText.setText(redMessage.getSendName());
        }
    }

    @Override
    public void initTitle() {
        super.initTitle();
        // This window has no extra title-bar action, so rightButton is hidden.
        rightButton.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Close and details both just finish; any other id, including the open button, gets only
        // the base handling below.
        switch (v.getId()){
            case R.id.close:
                finish();
                break;
            case R.id.tv_reddetails:
                finish();
                break;
        }
        // Runs after the switch, so the base click handling still happens for ids that already
        // called finish.
        super.onClick(v);
    }

    @Override
    public void onError(BaseResp error) {
        AppUtils2.handleResponseError(error, this);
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
