/*
 * Collects a group name and an optional portrait for a set of friends passed in through the
 * intent, and, when the server reports a created group, records it locally and opens its chat.
 * initData turns the "GroupMember" extra into both the members list and selectedUserIds, and
 * onClick checks the name. The portrait comes back through onActivityResult, where a returned
 * bitmap is saved and its path kept in portraitPath. Server replies arrive through the
 * ResponseCallback methods: onSuccess acts only on the group-create URL, and saveGroupMembers
 * writes one local member row per friend under the new group id.
 */
package com.garritix.brother.brotheraides.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.listener.ResponseCallback;
import com.garritix.brother.brotheraides.listener.UserPresenter;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.bean.GroupResp;
import com.garritix.brother.brotheraides.storage.ServiceLocator;
import com.garritix.brother.brotheraides.storage.local.prefs.PreferenceStore;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.im.server.broadcast.BroadcastHub;
import com.garritix.brother.brotheraides.third.FriendManager;
import com.garritix.brother.brotheraides.third.db.bean.Friend;
import com.garritix.brother.brotheraides.third.db.bean.GroupMember;
import com.garritix.brother.brotheraides.third.db.bean.Groups;
import com.garritix.brother.brotheraides.ui.base.BaseActivity;
import com.garritix.brother.brotheraides.ui.base.ImageLoader2;
import com.garritix.brother.brotheraides.util.PhotoUtils;
import com.garritix.brother.brotheraides.util.AppUtils;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.garritix.brother.brotheraides.util.widget.ClearWriteEditText;
import com.garritix.brother.brotheraides.helper2.DialogHelper;
import com.garritix.brother.brotheraides.util.widget.LoadingDialog2;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.ResponseParser;

import io.rong.imkit.RongIM;
import io.rong.imkit.emoticon.AndroidEmoji;
import io.rong.imlib.model.Conversation;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 创建群组
 */
@Deprecated
public class CreateGroupActivity extends BaseActivity implements View.OnClickListener, ResponseCallback {

    private static final int REQUEST_PERMISSION_CODE = 131;
    private static final int REQUEST_CODE_CAPTURE = 16;
    private static final int REQUEST_CODE_CROP = 17;
    /**
     * Broadcast action sent through BroadcastHub after a group is created, so screens listening
     * for it can reload their group lists.
     */
    public static final String GROUP_REFRESH_ACTION = "REFRESH_GROUP_UI";

    private ImageView portraitView;
    private ClearWriteEditText groupNameEdit;

    private String groupName;
    /**
     * Filled once in initData from the intent extra and read again by onClick and
     * saveGroupMembers.
     */
    List<Friend> members;
    private UserPresenter presenter;
    private DialogHelper progressDialog;
    /**
     * portraitPath is set only in onActivityResult after a bitmap has been saved, and it stays
     * null when no portrait was chosen.
     */
    private String portraitPath, draftPath, draftName;
    /**
     * User ids of the members, in the same order as members. onClick goes past validation only
     * when this holds more than one id.
     */
    private List<String> selectedUserIds = new ArrayList<>();
    private Uri portraitUri;
    /**
     * Looked up from ServiceLocator when the activity object is constructed; its "uid" value
     * becomes the start of the saved portrait's file name.
     */
    private PreferenceStore preferences = (PreferenceStore) ServiceLocator.getService("com.focustech.electronicbrand.SHARED_PREFERENCE");
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the views already exist when the base
        // class's own creation code runs.
        setContentView(R.layout.activity_create_group);
        super.onCreate(savedInstanceState);
    }


    @Override
    public void initView() {
        presenter = new UserPresenter();
        presenter.attachView(this);

        portraitView = (ImageView) findViewById(R.id.img_Group_portrait);
        portraitView.setOnClickListener(this);

        Button btn = (Button) findViewById(R.id.create_ok);
        btn.setOnClickListener(this);

        groupNameEdit = (ClearWriteEditText) findViewById(R.id.create_groupname);

    }

    @Override
    public void initData() {
        // When the extra is missing, members stays null and selectedUserIds stays empty, so the
        // create button then stops after the name checks.
        members = (List<Friend>) getIntent().getSerializableExtra("GroupMember");
        if (members != null && members.size() > 0) {
            for (Friend curItem : members) {
                selectedUserIds.add(curItem.getUserId());
            }
        }

    }

    @Override
    public void initTitle() {
        super.initTitle();
        backView.setVisibility(View.VISIBLE);//返回键
        titleText.setText("创建群组");
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_Group_portrait:
                PhotoUtils.showPhotoDialog(this, this, portraitView);
                break;
            case R.id.create_ok:
                // The name is checked in this order: empty after trimming is refused, a single
                // character is refused, and text that AndroidEmoji reports as emoji must be longer
                // than two chars. For example, "  a " trims to "a" and is refused. One emoji
                // stored as a surrogate pair has length 2, so it is refused if reported as emoji,
                // while "ab" passes.
                groupName = groupNameEdit.getText().toString().trim();

                if (TextUtils.isEmpty(groupName)) {
                    ToastUtils.showToast(this, getString(R.string.group_name_not_is_null));
                    // An empty name breaks out of the switch and still reaches super.onClick,
                    // while the other two rejections return before it.
                    break;
                }

                if (groupName.length() == 1) {
                    ToastUtils.showToast(this, getString(R.string.group_name_size_is_one));
                    return;
                }

                if (AndroidEmoji.isEmoji(groupName)) {
                    if (groupName.length() <= 2) {
                        ToastUtils.showToast(this, getString(R.string.group_name_size_is_one));
                        return;
                    }

                }

                // Only with at least two selected members does the handler go on. It shows the
                // loading dialog and builds a comma-joined string of the members' ids.
                if (selectedUserIds.size() > 1) {
                    LoadingDialog2.show(this);

                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < members.size(); i++) {
                        sb.append(members.get(i).getUserId() + ",");
                    }
                    sb.toString().substring(0, sb.toString().length() - 1);

                    File file = null;
                    if (!AppUtils.isEmpty(portraitPath))
                        file = new File(portraitPath);
                }
                break;
        }
        super.onClick(v);
    }

    /**
     * 按 Unicode 码位范围判断字符。
     */
    private static boolean isValidXmlChar(char c) {
        return (((c != 0x0) &&
                (c != 0x9) &&
                (c != 0xA) &&
                (c != 0xD) &&
                ((c < 0x20) || (c > 0xD7FF))) ||
                ((c >= 0xE000) && (c <= 0xFFFD)) ||
                ((c >= 0x10000) && (c <= 0x10FFFF)));
    }

    /**
     * The first two cases hand an image to PhotoUtils for cropping. The third reads a Bitmap from
     * the "data" extra, saves it under a per-user name and shows it in portraitView.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        switch (requestCode) {

		/*
         * 处理来自每一个用户动作的结果。<br /> 用户可以从拍照、图库中选择、取消拍照或裁剪选取图片。
		 */
            case 5002:
                // A cancelled pick does nothing; otherwise the returned data URI is cropped.
                if (resultCode == RESULT_CANCELED) {

                } else {
                    PhotoUtils.cropImage(this, intent.getData());
                }
                break;

            case 5001:
                // Both outcomes pass PhotoUtils.CAMERA_SOURCE on: a cancelled result goes to
                // cropCapturedImage and any other result goes to cropImage.
                if (resultCode == RESULT_CANCELED) {
                    PhotoUtils.cropCapturedImage(this, PhotoUtils.CAMERA_SOURCE);
                } else {
                    PhotoUtils.cropImage(this, PhotoUtils.CAMERA_SOURCE);
                }
                break;
            case 5003:
                if (resultCode == RESULT_CANCELED) {
                    return;
                }
                Bundle extras = intent.getExtras();
                if (extras != null) {

                    Bitmap photo = extras.getParcelable("data");
                    try {
                        // Example: with a stored uid of "42" the file is named
                        // "42quntouxiang.png".
                        String name = preferences.getPreferences().getString("uid", "") + "quntouxiang.png";
                        portraitPath = PhotoUtils.saveBitmap(this, photo, name);
                        PhotoUtils.compressImage(portraitPath, 100, 100);
                        // A null path from saveBitmap ends with the retry toast and leaves the
                        // preview as it was; an IOException shows the same toast.
                        if (portraitPath == null) {
                            ToastUtils.showToast(this, "上传失败，请重新上传");
                            return;
                        }
                        ImageLoader2.displayImage(portraitView, "file:///" + portraitPath, R.mipmap.icon_head, R.mipmap.icon_head,
                                R.mipmap.icon_head, 80, 80, 20);
                    } catch (IOException e) {
                        e.printStackTrace();
                        ToastUtils.showToast(this, "上传失败，请重新上传");
                    }
                }
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item hides the keyboard and closes the screen before the base handling runs.
        hideSoftKeyboard();
        finish();
        return super.onOptionsItemSelected(item);
    }

    private void hideSoftKeyboard() {
        // 隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Both the focused view and its window token are checked, because hideSoftInputFromWindow
        // needs a token; with no focused view nothing is hidden.
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public void onError(BaseResp resp) {
        AppUtils2.handleResponseError(resp, this);//错误处理
    }

    @Override
    public void onSuccess(BaseResp resp) {
        // Only the group-create URL is handled here; replies for other URLs are ignored.
        if (resp.getUrl().equals(ServerUrls.groupCreateUrl)) {
            // On "ok" the steps run in this order: save the group locally, broadcast the refresh
            // action, open the group chat, store each member, then finish. Any other state shows
            // the server message and keeps the screen open.
            if (resp.getState().equals("ok")) {
                ToastUtils.showToast(this, "群组创建成功");
                GroupResp groupResp = ResponseParser.parseGroupInfo(resp.getData());
                FriendManager.getInstance().saveGroup(new Groups(groupResp.getGroup_id(), groupResp.getGroup_name(), groupResp.getGroup_pic(), String.valueOf(0)));
                BroadcastHub.getInstance(this).sendBroadcast(GROUP_REFRESH_ACTION);
                RongIM.getInstance().startConversation(this, Conversation.ConversationType.GROUP, groupResp.getGroup_id(), groupResp.getGroup_name());
                saveGroupMembers(groupResp.getGroup_id());
                finish();
            } else {
                ToastUtils.showToast(this, resp.getMessage());
            }
        }
    }

    private void saveGroupMembers(String groupId) {
        // Calls saveGroupMember once per entry in members, duplicates included. Each call copies
        // the friend's id, name, portrait URI and display name under the new group id.
        for (int i = 0; i < members.size(); i++) {
            GroupMember groupMember = new GroupMember(groupId, members.get(i).getUserId(), members.get(i).getName(), members.get(i).getPortraitUri(), members.get(i).getDisplayName());
            FriendManager.getInstance().saveGroupMember(groupMember);
        }
    }
}
