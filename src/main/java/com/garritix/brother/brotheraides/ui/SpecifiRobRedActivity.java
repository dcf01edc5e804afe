/*
 * Shows the opening screen for a red-packet message passed in the intent. initData fills in the
 * sender's avatar and name, preferring the sender's group nickname, and a title chosen by the
 * "type" extra. When the packet's extra JSON lists people who grabbed it, it also builds a line
 * naming them and giving their count. onClick only handles the close button itself; every other
 * click goes on to BaseActivity, and the presenter callbacks and loading hooks do nothing.
 */
package com.garritix.brother.brotheraides.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.constants.FbReaderExtras;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.listener.ResponseCallback;
import com.garritix.brother.brotheraides.listener.UserPresenter;
import com.garritix.brother.brotheraides.third.message.RedMessage;
import com.garritix.brother.brotheraides.ui.base.BaseActivity;
import com.garritix.brother.brotheraides.ui.base.ImageLoader2;

import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.userInfoCache.RongUserInfoManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpecifiRobRedActivity extends BaseActivity implements ResponseCallback , FbReaderExtras {
    private ImageView closeButton;
    private ImageView openButton;
    private ImageView headImage;
    private TextView nameView;
    private TextView titleView;
    private TextView blessingView;
    private TextView detailsView;
    RedMessage redMessage;
    private boolean opened;
    private String messageType;
    /**
     * Parsed from the packet's extra JSON; stays null when that extra is empty.
     */
    JSONArray redPacketList;
    private String targetId;
    private UserPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so it is in place for whatever the base
        // onCreate does with views.
        setContentView(R.layout.activity_sperobred);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        presenter = new UserPresenter();
        presenter.attachView(this);
        closeButton = (ImageView) findViewById(R.id.close);
        openButton = (ImageView) findViewById(R.id.open_btn);
        headImage = (ImageView) findViewById(R.id.head_img);
        nameView = (TextView) findViewById(R.id.name);
        titleView = (TextView) findViewById(R.id.textView1);
        blessingView = (TextView) findViewById(R.id.blessing);
        detailsView = (TextView) findViewById(R.id.tv_reddetails);
    }

    @Override
    public void initListener() {
        closeButton.setOnClickListener(this);
        openButton.setOnClickListener(this);
        detailsView.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The "type" and "RedMessage" extras must be present, since both are dereferenced below;
        // "private" and "group" pick the title text, and any other type leaves the title
        // unchanged.
        messageType = getIntent().getStringExtra("type");
        opened = getIntent().getBooleanExtra("isOpen", false);
        redMessage = getIntent().getParcelableExtra("RedMessage");
        targetId = getIntent().getStringExtra("TargetId");

        ImageLoader2.load(headImage,redMessage.getSendPic(),R.mipmap.icon_head,R.mipmap.icon_head,R.mipmap.icon_head,60,60,4);
        // The sender's nickname in the group named by TargetId takes priority; without one, the
        // name stored in the message is shown.
        GroupUserInfo groupUserInfo = RongUserInfoManager.getInstance().getGroupUserInfo(targetId, redMessage.getSendId());
        if (messageType.equals("private")){
            titleView.setText(getResources().getString(R.string.geini));
        }else if(messageType.equals("group")){
            titleView.setText(getResources().getString(R.string.suiji));
        }

        if (groupUserInfo != null) {
            nameView.setText(groupUserInfo.getNickname());
        } else {
            nameView.setText(redMessage.getSendName());
        }

        StringBuilder builder = new StringBuilder();
        // Parsing is skipped when the extra is empty or is the literal text "[]" or "null".
        if(!TextUtils.isEmpty(redMessage.getRedpacket_extra()) && !redMessage.getRedpacket_extra().equals("[]") && !redMessage.getRedpacket_extra().equals("null")){
            try {
                redPacketList = new JSONArray(redMessage.getRedpacket_extra());
                for (int i = 0; i < redPacketList.length(); i++) {
                    // Each entry is parsed as a JSON object: its "uid" looks up a group nickname,
                    // and its "nickname" field is used when there is none. Names are joined with
                    // commas and no trailing one, so three grabbers A, B, C give "A,B,C".
                    JSONObject object = new JSONObject(redPacketList.get(i).toString());
                    GroupUserInfo userInfo = RongUserInfoManager.getInstance().getGroupUserInfo(targetId, object.getString("uid"));
                    if (userInfo != null) {
                        if (i != redPacketList.length() - 1) {
                            builder.append(userInfo.getNickname() + ",");
                        } else {
                            builder.append(userInfo.getNickname());
                        }
                    } else {
                        if (i != redPacketList.length() - 1) {
                            builder.append(object.getString("nickname") + ",");
                        } else {
                            builder.append(object.getString("nickname"));
                        }
                    }
                }
            } catch (JSONException e) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            }
            // Long name lists are cut to 30 characters plus "..": 35 characters become the first
            // 30 followed by "..".
            String names = builder.toString().length() > 30 ? builder.toString().substring(0, 30)+".." : builder.toString();
            if (redPacketList != null && redPacketList.length() > 0) {
                // The count comes from the array length, not from how many names were appended.
                String blessing = names+getResources().getString(R.string.deng)+redPacketList.length()+getResources().getString(R.string.renzhuan);
                blessingView.setText(blessing);
            }
        }
    }

    /**
     * For group packets, asks the presenter for the group's members; for other types, shows the
     * sender name stored in the message.
     */
    void refreshSenderName() {
        if (messageType.equals("group")) {
            presenter.selectGroupMembers(targetId);
        } else {
            nameView.setText(redMessage.getSendName());
        }
    }

    @Override
    public void initTitle() {
        super.initTitle();
        // Hides the shared title bar, since this screen has its own close button.
        titleLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close:
                finish();
                break;
        }
        super.onClick(view);
    }

    @Override
    public void onError(BaseResp resp) {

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
