/*
 * Profile-completion screen that collects a nickname and an optional avatar and submits them
 * through LoginPresenter.uploadFile. The avatar opens a two-item bottom sheet. The camera item
 * passes a camera-permission check first and the album item does not; the picked image returns
 * through onActivityResult and AvatarPicker into avatarFile. When setUserInfoUrl succeeds, the
 * shared UserProfile and RongIM's user cache are updated, and the set-login-password screen
 * replaces this one. The top back button is hidden and the back key is swallowed, so neither back
 * path leaves the screen.
 */
package com.garritix.brother.brotheraides.login;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.helper2.ComponentRegistry;
import com.garritix.brother.brotheraides.helper2.UserProfile;
import com.garritix.brother.brotheraides.activity.BaseFragmentActivity;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.bean.LoginResp;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.glide.ImageLoader3;
import com.garritix.brother.brotheraides.library.controls.custombuttom.CustomButtomDialog;
import com.garritix.brother.brotheraides.library.controls.custombuttom.bean.CustomButtom;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.garritix.brother.brotheraides.login.presenter.LoginPresenter;
import com.garritix.brother.brotheraides.presenter.PresenterContract;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils;
import com.garritix.brother.brotheraides.util.AvatarPicker;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.DialogUtils2;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PerfectPersonalInfoAct extends BaseFragmentActivity implements CustomButtomDialog.ItemClickListener {
    /**
     * Kept in a field so its own buttons and onDestroy can dismiss it.
     */
    private Dialog permissionDialog;
    private ImageView avatarView;
    private EditText nicknameInput;
    private File avatarFile;// 选择的头像文件
    /**
     * Only the camera permission is requested, and only for the take-photo item.
     */
    protected String[] permissions = new String[]{Manifest.permission.CAMERA};

    @Override
    protected PresenterContract.Presenter createPresenter() {
        return newPresenter();
    }

    @Override
    public void onRequestError(String url, int index, Object data) {
        onFailure(url, index, (DataEntity) data);
    }

    @Override
    public void onRequestSuccess(String url, int index, Object data) {
        onSuccess(url, index, (DataEntity) data);
    }

    /**
     * createPresenter returns this, and the LoginPresenter cast in onClick depends on it.
     */
    protected LoginPresenter newPresenter() {
        return new LoginPresenter();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.perfect_personalinfo);
    }

    @Override
    protected void initViews() {
        // Hidden together with onKeyDown swallowing back, so the screen offers no back navigation.
        findViewById(R.id.iv_top_back).setVisibility(View.GONE);

        // 设置标题
        setHeaderTitle("");

        avatarView = (ImageView) findViewById(R.id.modify_personalinfo_avater);
        nicknameInput = (EditText) findViewById(R.id.modify_personalinfo_nickname);
        AppUtils2.setEnterKeyListener(nicknameInput);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {
        super.initListeners();
        avatarView.setOnClickListener(this);
        findViewById(R.id.modify_personalinfo_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.modify_personalinfo_avater:
                // Item ids 0 and 1 are the values onItemClick switches on.
                CustomButtomDialog buttonDialog = new CustomButtomDialog();
                List<CustomButtom> buttonList = new ArrayList<>();
                buttonList.add(new CustomButtom(0, "拍照"));
                buttonList.add(new CustomButtom(1, "从手机相册选择"));
                buttonDialog.setButtons(buttonList, true);
                buttonDialog.setOnItemClickListener(this);
                buttonDialog.showDialog(this.getHostActivity());
                break;
            case R.id.modify_personalinfo_confirm:
                String nickname = nicknameInput.getText().toString();
                // A nickname that AppUtils.isBlank rejects stops the submit with a toast.
                // avatarFile is sent as it is and is still null if no image was chosen.
                if (!AppUtils.isBlank(nickname)) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("nickname", nickname);
                    ((LoginPresenter) presenter).uploadFile(params, avatarFile, "headpic");
                } else {
                    ToastUtils.show(this, "昵称不能为空");
                }
                break;
            default:
                break;
        }
        // The base click handling runs after the local cases.
        super.onClick(v);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CustomButtom buttom = (CustomButtom) parent.getAdapter().getItem(position);
        switch (buttom.id) {
            case 0:
                // Takes the photo at once when requestPermissions returns true. Otherwise nothing
                // happens here, and case 0 of onRequestPermissionsResult starts the capture once
                // every result is granted.
                if (AppUtils2.requestPermissions(this, permissions)) {
                    AvatarPicker.getInstance().takePhoto(this, ComponentRegistry.getUserProfile().getUid());
                }
                break;
            case 1:
                AvatarPicker.getInstance().pickFromAlbum(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDialogClick(View view) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 图片选择回调
        AvatarPicker.getInstance().handleResult(requestCode, resultCode, data, this, new AvatarPicker.ResultCallback() {
            @Override
            public void onImageSelected(int type, String selectImage) {
                // Only callback type 3 updates the preview and avatarFile. An empty path keeps the
                // previous file, and any exception while creating the File is swallowed.
                if (3 == type) {
                    ImageLoader3.loadWithPlaceholder(PerfectPersonalInfoAct.this, selectImage, avatarView, R.mipmap.icon_head, R.mipmap.icon_head);
                    try {
                        if (!TextUtils.isEmpty(selectImage)) {
                            avatarFile = new File(selectImage);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and does nothing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public void onFailure(String url, int index, DataEntity entity) {
        super.onRequestError(url, index, entity);
        // Failures of any request go to AppUtils2.handleEntityError after the base handling.
        AppUtils2.handleEntityError(entity, this);
    }

    public void onSuccess(String url, int index, DataEntity entity) {
        super.onRequestSuccess(url, index, entity);
        // Only setUserInfoUrl is handled; a null entity is ignored and a failed one shows its
        // message.
        if (ServerUrls.setUserInfoUrl.equals(url)) {
            if (null != entity) {
                if (entity.isSuccess()) {
                    LoginResp resp = (LoginResp) entity.data;
                    // The returned nickname and headpic overwrite the shared profile, and RongIM's
                    // cache for the stored uid is refreshed with them before moving on.
                    UserProfile userProfile = ComponentRegistry.getUserProfile();
                    userProfile.setHeadPic(resp.getHeadpic());
                    userProfile.setNickname(resp.getNickname());

                    ToastUtils.show("信息提交成功!");

                    String uid = userProfile.getUid();
                    RongIM.getInstance().refreshUserInfoCache(new UserInfo(uid, resp.getNickname(), Uri.parse(resp.getHeadpic())));

                    ActivityNavigator.startSetLoginPwdActivity(this);

                    finish();
                } else {
                    ToastUtils.show(entity.getMsg());
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 0: {
                // A denial shows a dialog whose second button opens the app settings; when
                // everything is granted, the capture deferred by onItemClick starts.
                if (!AppUtils2.allGranted(grantResults)) {
                    permissionDialog = DialogUtils2.createMsgDialog(this, null, "请添加必要权限"
                            , "取消", "设置", view -> permissionDialog.dismiss(), (View.OnClickListener) view -> {
                                permissionDialog.dismiss();
                                ActivityNavigator.openAppSettings(this);
                            });
                    permissionDialog.show();
                } else {
                    AvatarPicker.getInstance().takePhoto(this, ComponentRegistry.getUserProfile().getUid());
                }
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The permission dialog may still be showing, so it is dismissed with the activity.
        if (permissionDialog != null) {
            permissionDialog.dismiss();
        }
    }
}
