/*
 * Shows the profile of someone who sent a friend request and lets the user accept the request or
 * toggle a blacklist entry. The request arrives as a serialized FriendRequestListResp; initData
 * uses its uid to load the sender's user info from the server. Every presenter reply comes back
 * through onSuccess, which chooses a branch by the response URL. The user-info branch fills the
 * views on the UI thread. The accept branch stores the new friend locally, posts an update event,
 * opens the friend's profile page and closes this screen. The blacklist branches update the local
 * store and the button label, and that label is what toggleBlacklist later reads as the current
 * blacklist state.
 */
package com.garritix.brother.brotheraides.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.bean.FriendRequestListResp;
import com.garritix.brother.brotheraides.bean.LoginResp;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.constants.FbReaderExtras;
import com.garritix.brother.brotheraides.library.event.EventBus2;
import com.garritix.brother.brotheraides.listener.ResponseCallback;
import com.garritix.brother.brotheraides.listener.UserPresenter;
import com.garritix.brother.brotheraides.third.db.bean.BlackList;
import com.garritix.brother.brotheraides.third.db.bean.Friend;
import com.garritix.brother.brotheraides.third.FriendManager;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.ui.base.BaseActivity;
import com.garritix.brother.brotheraides.ui.base.ImageLoader2;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.JsonUtils;
import com.garritix.brother.brotheraides.util.ResponseParser;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.garritix.brother.brotheraides.util.pinyin.PinyinHelper;
import com.garritix.brother.brotheraides.util.widget.AppDialogs;

import io.rong.imlib.model.Conversation;

/**
 * 好友请求的资料页面，根据对方uid再次请求用户信息
 */
public class FriendRequestUserDataActivity extends BaseActivity implements ResponseCallback, FbReaderExtras {

    private ImageView headerImage;
    private ImageView sexImage;
    private TextView nameView;
    private TextView greetingView;
    private TextView agreementButton;
    private TextView blacklistButton;
    /**
     * Request passed in under "singlefriend"; it is null when the extra is missing, and then no
     * profile is requested.
     */
    private FriendRequestListResp request;
    private UserPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_friendrequest_userdata);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        presenter = new UserPresenter();
        presenter.attachView(this);
        headerImage = (ImageView) findViewById(R.id.mine_header);
        sexImage = (ImageView) findViewById(R.id.mine_sex);
        nameView = (TextView) findViewById(R.id.mine_name);

        agreementButton = (TextView) findViewById(R.id.tv_agreement);
        blacklistButton = (TextView) findViewById(R.id.tv_blacklist);
        greetingView = (TextView) findViewById(R.id.tv_toSay);
    }

    @Override
    public void initListener() {
        agreementButton.setOnClickListener(this);
        blacklistButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        request = (FriendRequestListResp) getIntent().getSerializableExtra("singlefriend");

        if (request != null) {
            presenter.loadUserInfo(request.uid);//请求对方的用户信息
        }
    }

    /**
     * 显示用户信息
     */
    private void showUserInfo(LoginResp user) {

        // The same head icon is passed for all three fallback image arguments.
        ImageLoader2.loadImage(headerImage, user.getHeadpic(), R.mipmap.icon_head, R.mipmap.icon_head, R.mipmap.icon_head, 60, 60, 4);
        nameView.setText(user.getNickname());
        // Only "1" shows the male icon; any other value, including null, shows the female icon.
        if ("1".equals(user.getSex())) {
            sexImage.setImageResource(R.mipmap.icon_male);
        } else {
            sexImage.setImageResource(R.mipmap.icon_female);
        }
        // The greeting comes from the request itself, not from the loaded user info.
        greetingView.setText(request.to_say);


        // Sets the label to the action available: "移除黑名单" when the server reports "1", otherwise
        // "加入黑名单". toggleBlacklist relies on this text.
        if ("1".equals(user.getWhether_black())) {
            blacklistButton.setText("移除黑名单");
        } else {
            blacklistButton.setText("加入黑名单");
        }
    }

    @Override
    public void initTitle() {
        super.initTitle();
        backView.setVisibility(View.VISIBLE);
        titleText.setText("详细资料");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_agreement://同意
                // Sends status 1 for the request_id, which the case label marks as accepting.
                presenter.updateRequestStatus(request.request_id, 1);
                break;
            case R.id.tv_blacklist://黑名单
                toggleBlacklist();
                break;
        }
        // Runs for every click after the switch, so the base class also sees these buttons.
        super.onClick(v);
    }

    @Override
    public void onError(BaseResp response) {
        // Error handling is delegated to AppUtils2 for every failed request.
        AppUtils2.handleResponseError(response, this);
    }

    @Override
    public void onSuccess(BaseResp resp) {
        // Branches by the URL the reply came from; replies for any other URL are ignored.
        if (resp.getUrl().equals(ServerUrls.friendResponseUrl)) {
            if (!resp.getState().equals("ok")) {
                ToastUtils.show2(this, resp.getMessage());
                return;
            }
            if (request != null) {
                // The friend is built only from request fields. The nickname fills both the name
                // and the display name, and its pinyin fills both spelling fields, so computed
                // sort letters come from the nickname.
                Friend friend=new Friend(request.uid,request.nickname, Uri.parse(request.headpic),request.nickname,null,null,null,null,
                        PinyinHelper.getInstance().convertToPinyin(request.nickname),
                        PinyinHelper.getInstance().convertToPinyin(request.nickname));
                FriendManager.getInstance().addFriend(friend);//本地立即更新好友
            }
            // Notifies subscribers of the "mt_contact_update_friend" key that the friend list
            // changed.
            EventBus2.getInstance().post("mt_contact_update_friend", true);

            ToastUtils.show2(this, "已添加");

            // The profile page opens with the private conversation type value.
            Friend friend = ResponseParser.toFriend(request);
            ActivityNavigator.startAddUserDataActivity(this, friend, Conversation.ConversationType.PRIVATE.getValue());

            finish();
        } else if (resp.getUrl().equals(ServerUrls.removeBlacklistUrl)) {//移除黑名单
            if (resp.getState().equals("ok")) {
                blacklistButton.setText("加入黑名单");
                // The same "mt_contact_update_blacklist" key is posted for both removal and
                // addition.
                EventBus2.getInstance().post("mt_contact_update_blacklist", true);
                //更新本地数据库
                FriendManager.getInstance().removeBlackList(request.uid);

                ToastUtils.show2(this, "移除成功");
            } else {
                ToastUtils.show2(this, resp.getMessage());
            }
        } else if (resp.getUrl().equals(ServerUrls.setBlacklistUrl)) {
            if (resp.getState().equals("ok")) {
                // The local entry holds only the uid; the other two fields are null.
                FriendManager.getInstance().addBlackList(new BlackList(request.uid,null,null));
                blacklistButton.setText("移除黑名单");
                EventBus2.getInstance().post("mt_contact_update_blacklist", true);
                ToastUtils.show2(this, "加入黑名单成功");
            } else {
                ToastUtils.show2(this, resp.getMessage());
            }
        } else if (resp.getUrl().equals(ServerUrls.getUserInfoUrl)) {//获得来自服务器的用户信息
            if (resp.getState().equals("ok")) {
                // Parsing happens here, but showUserInfo is posted to the UI thread because it
                // touches views.
                final LoginResp loginResp = JsonUtils.fromJson(resp.getData(), LoginResp.class);
                ApplicationHelper.runInUIThread(new Runnable() {
                    @Override
                    public void run() {
                        showUserInfo(loginResp);
                    }
                });
            } else {
                ToastUtils.show2(this, resp.getMessage());
            }
        }
    }

    /**
     * Loading is a no-op on this screen, unlike the base behaviour.
     */
    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }


    /**
     * Reads the current state from the button label. "移除黑名单" means the user is blacklisted, so the
     * removal request is sent at once. Any other label opens a confirmation dialog (type 2,
     * showing the displayed name), and only onConfirm sends the add request; the other two
     * callbacks do nothing.
     */
    private void toggleBlacklist() {
        String buttonText = blacklistButton.getText().toString();
        if (buttonText.equals("移除黑名单")) {
            presenter.removeFromBlacklist(request.uid);
        } else {
            AppDialogs.getInstance().showDeleteFriendDialog(this, 2, nameView.getText().toString(), new AppDialogs.DialogCallback2() {
                @Override
                public void onConfirm() {
                    presenter.addToBlacklist(request.uid);
                }

                @Override
                public void onInput(String content) {

                }

                @Override
                public void onResult(String title, String content) {

                }
            });

        }
    }
}
