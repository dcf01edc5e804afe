/*
 * initListeners points the five profile rows at onClick, which opens the matching screen by the
 * row's id. onResume reloads the avatar, nickname and chuiniu number from the shared profile, so
 * edits made in those screens show on return; the gender and QR code rows show no value here.
 */
package com.garritix.brother.brotheraides.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.glide.ImageLoader3;
import com.garritix.brother.brotheraides.helper2.ComponentRegistry;
import com.garritix.brother.brotheraides.helper2.UserProfile;
import com.garritix.brother.brotheraides.util.ActivityNavigator;

/**
 * My profile: the avatar, nickname, chuiniu number (set once), gender and my QR code, each row
 * opening the screen that changes or shows it. The values are read again whenever it shows.
 */
public class PersonalActivity extends BaseFragmentActivity {

    private ImageView avatarView;
    private TextView nicknameView;
    private TextView chuiniuView;

    @Override
    protected void initLayout() {
        setContentView(R.layout.cn_personal_activity);
    }

    @Override
    protected void initViews() {
        setHeaderTitle(getString(R.string.personal_title));
        avatarView = (ImageView) findViewById(R.id.personal_avatar_iv);
        nicknameView = (TextView) findViewById(R.id.personal_nickname_tv);
        chuiniuView = (TextView) findViewById(R.id.personal_chuiniu_tv);
    }

    @Override
    protected void initListeners() {
        // Every listed row sends its clicks to this activity's onClick, which tells them apart by
        // id.
        for (int id : new int[]{R.id.personal_avatar_ll, R.id.personal_nickname_ll, R.id.personal_chuiniu_ll,
                R.id.personal_gender_ll, R.id.personal_qrcode_ll}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        UserProfile profile = ComponentRegistry.getUserProfile();
        ImageLoader3.loadAvatar(this, profile.getHeadPic(), avatarView);
        nicknameView.setText(profile.getNickname());
        // An empty number shows the unset text; once a number is set it is shown as is.
        chuiniuView.setText(TextUtils.isEmpty(profile.getChuiniuNumber()) ? getString(R.string.personal_chuiniu_unset) : profile.getChuiniuNumber());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.personal_avatar_ll) {
            ActivityNavigator.startHeadPortraitActivity(this);
        } else if (id == R.id.personal_nickname_ll) {
            ActivityNavigator.startNickNameActivity(this);
        } else if (id == R.id.personal_chuiniu_ll) {
            // The set screen opens only while there is no number, so a tap on a set number does
            // nothing and the number cannot be set twice from here.
            if (TextUtils.isEmpty(ComponentRegistry.getUserProfile().getChuiniuNumber())) {
                ActivityNavigator.startSetChuiniuActivity(this);
            }
        } else if (id == R.id.personal_gender_ll) {
            ActivityNavigator.startGenderActivity(this);
        } else if (id == R.id.personal_qrcode_ll) {
            ActivityNavigator.startQRCodeActivity(this);
        }
    }
}
