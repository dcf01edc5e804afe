/*
 * Drives the launch screen: once storage and phone-state permissions are granted, an update check
 * runs, and its callback either shows a splash ad or goes straight to connecting the RongIM client
 * with the stored token. Every path then reaches dispatchIntent, which routes the launching
 * intent. Shared files or text go to a contact picker, cnshare links are Base64 JSON turned into a
 * ShareBean, and QR links either open payment directly or ask the server through RemotePresenter,
 * whose replies arrive in onDataReply. Other intents fall back to enterMain, which picks the main
 * or password login screen from the stored isLand flag.
 */
package com.garritix.brother.brotheraides.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.api.StoragePaths;
import com.garritix.brother.brotheraides.storage.ServiceLocator;
import com.garritix.brother.brotheraides.storage.local.prefs.PreferenceStore;
import com.garritix.brother.brotheraides.storage.local.prefs.PrefsEditor;
import com.garritix.brother.brotheraides.bean.GroupBaseResp;
import com.garritix.brother.brotheraides.callback.UpdateCallback;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.entity.ScanCodeEntity;
import com.garritix.brother.brotheraides.entity.UpdateEntity;
import com.garritix.brother.brotheraides.helper.UpdateHelper;
import com.garritix.brother.brotheraides.im.server.broadcast.BroadcastHub;
import com.garritix.brother.brotheraides.library.event.EventBus2;
import com.garritix.brother.brotheraides.library.event.MessageListener;
import com.garritix.brother.brotheraides.presenter.PresenterContract;
import com.garritix.brother.brotheraides.presenter.RemotePresenter;
import com.garritix.brother.brotheraides.sdk.ShareBean;
import com.garritix.brother.brotheraides.third.FriendManager;
import com.garritix.brother.brotheraides.third.ad.AdManager;
import com.garritix.brother.brotheraides.third.ad.SplashAdLoader;
import com.garritix.brother.brotheraides.third.db.bean.Friend;
import com.garritix.brother.brotheraides.third.db.bean.Groups;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.DialogUtils2;
import com.garritix.brother.brotheraides.util.ImageFileUtils;
import com.garritix.brother.brotheraides.util.JsonUtils;
import com.garritix.brother.brotheraides.util.Logger;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.qq.e.comm.util.AdError;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity implements UpdateCallback, MessageListener, PresenterContract.View2<DataEntity> {

    /**
     * Flags of the intent routed by dispatchIntent, kept so the presenter and update callbacks,
     * which have no intent at hand, can pass them to enterMain; stays 0 until dispatchIntent runs.
     */
    private int startFlags = 0;

    /**
     * Set while handling a QR link: the converted uid for a personal code or the converted
     * source_id for a group code, read later when the server reply opens the add-user or join
     * screen.
     */
    private String targetUid = null;
    /**
     * Created on first use in showPermissionDialog and reused for later denials; dismissed and
     * cleared in onDestroy.
     */
    private Dialog permissionDialog = null;
    /**
     * onRequestPermissionsResult acts only on results carrying this code.
     */
    private static final int PERMISSION_REQUEST_CODE = 0;

    //启动相关
    private RemotePresenter presenter = null;
    /**
     * Runs the update check; its results come back through onUpdate, onError2 and onFinish.
     * Released in onDestroy.
     */
    private UpdateHelper launchHelper = null;
    private UpdateEntity pendingUpdate = null;  // 广告完成后待处理的更新信息

    /**
     * Read for rc_token, uid and isLand during launch routing.
     */
    private PrefsEditor prefs;
    private ViewGroup splashContainer;
    private TextView skipView;

    /**
     * 权限
     */
    protected String[] requiredPermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    /**
     * 设置一个变量可以标识开屏广告是否展示过
     */
    public boolean adLoaded = false;

    /**
     * The update check starts here only when AppUtils2.requestPermissions returns true; otherwise
     * it starts from onRequestPermissionsResult or onActivityResult once permissions are granted.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = ((PreferenceStore) ServiceLocator.get("com.focustech.electronicbrand.SHARED_PREFERENCE")).getPrefs();
        checkLaunchIntent();

        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash);
        splashContainer = findViewById(R.id.splash_container);
        skipView = findViewById(R.id.skip_view);
        presenter = new RemotePresenter();
        presenter.attachView(this);
        ApplicationHelper.setChatTextSize(0);

        launchHelper = new UpdateHelper(this);
        launchHelper.setCallback(this);
        if (AppUtils2.requestPermissions(this, requiredPermissions)) {
            launchHelper.checkUpdate();
        }

        // Registered so onMessage can close the splash on a download-complete notice; unregistered
        // in onDestroy.
        EventBus2.getInstance().register(this);
    }

    /**
     * When the intent carries FLAG_ACTIVITY_BROUGHT_TO_FRONT, its send or view action is routed at
     * once and the activity is finished, without waiting for the update or ad flow.
     */
    private void checkLaunchIntent() {
        boolean isLaunch = (getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0;
        if (isLaunch) {
            Intent mIntent = getIntent();
            if (mIntent != null) {
                String action = mIntent.getAction();
                if (Intent.ACTION_SEND.equals(action)) {
                    handleSendIntent(mIntent);
                } else if (Intent.ACTION_VIEW.equals(action)) {
                    handleViewIntent(mIntent);
                }
            }
            finish();
            Log.d("clll", "qidong----");
        }
    }

    /**
     * Shows the splash ad in splashContainer with skipView as the skip control; both dismissal and
     * failure lead into connectAndEnter with the same update entity.
     */
    private void showSplashAd(UpdateEntity entity) {
        AdManager.getInstance().showSplashAd(this, null, splashContainer, skipView, "YOUR_TENCENT_AD_APP_ID", "YOUR_TENCENT_SPLASH_AD_ID", 0,
                new SplashAdLoader.Listener() {
                    @Override
                    public void onDismissed() {
                        // Dismissal continues the launch only if adLoaded is already true;
                        // otherwise it sets the flag, so that the next onResume, after the user
                        // returns from the ad, continues instead.
                        if (adLoaded) {
                            connectAndEnter(entity);
                        } else {
                            adLoaded = true;
                        }
                    }

                    @Override
                    public void onFailed(AdError error, long currentTime) {
                        // currentTime is the start stamp handed back by the loader; the delay pads
                        // the splash to at least 2000 ms, e.g. a failure after 500 ms waits 1500
                        // ms, one after 2500 ms waits 0.
                        long useTime = System.currentTimeMillis() - currentTime;
                        long delay = useTime > 2000 ? 0 : 2000 - useTime;
                        ApplicationHelper.runInUIThread(new Runnable() {
                            @Override
                            public void run() {
                                connectAndEnter(entity);
                            }
                        }, delay);
                    }
                });
    }

    /**
     * Makes sure the IM client is connected before routing: when already CONNECTED it routes at
     * once, with a stored rc_token it connects first, and with no token it logs out of the IM
     * client and routes.
     */
    private void connectAndEnter(UpdateEntity entity) {
        Logger.warn("xxxx", "Splash 融云连接状态：" + RongIM.getInstance().getCurrentConnectionStatus());
        if (!RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
            String token = prefs.getString("rc_token", "");
            if (!TextUtils.isEmpty(token)) {
                Logger.warn("xxxx", "splash connect rongyun ... ");
                connectRongIM(token, entity);
            } else {
                Logger.warn("xxxx", "splash 登出 ... ");
                RongIM.getInstance().logout();      //强制登出
                dispatchIntent();
            }
        } else {
            dispatchIntent();
        }
    }

    /**
     * Each connect outcome, success, wrong token or error, ends in dispatchIntent, so a failed
     * connection still continues the launch.
     */
    private void connectRongIM(String token, UpdateEntity entity) {
        //如果未连接/断开连接 则重新连接
        final long current = System.currentTimeMillis();
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String userId) {
                onConnected(userId);
            }

            @Override
            public void onTokenIncorrect() {
                Logger.warn("xxxx", "Splash 连接融云失败，重新连接");
                dispatchIntent();
            }

            // Helper inside the callback, called from onSuccess; it stores the user id and starts
            // a friend sync before routing.
            public void onConnected(String userId) {
                ((PreferenceStore) ServiceLocator.get("com.focustech.electronicbrand.SHARED_PREFERENCE")).getPrefs().putString("uid", userId);
                FriendManager.getInstance().sync();
                Logger.warn("xxxx", "Splash 连接融云成功");
                Logger.warn("xxxx", "Splash 连接融云时间: " + (System.currentTimeMillis() - current));
                dispatchIntent();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                dispatchIntent();
            }
        });
    }

    /**
     * The splash shows no loading indicator, so both loading hooks are empty.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    /**
     * Any failed server request falls back to enterMain with the saved startFlags.
     */
    @Override
    public void onErrorReply(String tag, int httpCode, DataEntity model) {
        enterMain(startFlags);
    }

    @Override
    public void onDataReply(String tag, int httpCode, DataEntity model) {
        // A null model or a finishing activity drops the reply; replies are told apart by the
        // request url used as the tag.
        if (!(model != null && !isFinishing())) {
            return;
        }

        if (ServerUrls.whetherFriendUrl.equals(tag)) {
            // The friend-check reply opens the add-user screen without reading the model's
            // content.
            openPrivateChat();
        } else if (ServerUrls.groupSelectBasicInfoUrl.equals(tag)) {
            handleGroupJoinResult(model, this);
        }
    }

    private void openPrivateChat() {
        // Builds a Friend carrying only targetUid and passes the private conversation type value.
        ActivityNavigator.startAddUserDataActivity(this, new Friend(targetUid, null, null), Conversation.ConversationType.PRIVATE.getValue());
        finish();
    }

    /**
     * Acts on the group info reply: status 0 (dissolved) and 2 (blocked) show a toast and enter
     * the main screen, status 1 opens either the join screen or the group chat; any other status
     * matches no case and nothing further happens.
     */
    private void handleGroupJoinResult(DataEntity<GroupBaseResp> dataEntity, Context context) {
        if (dataEntity == null) {
            enterMain(startFlags);
            return;
        }

        GroupBaseResp resp = dataEntity.data;
        if (resp == null) {
            enterMain(startFlags);
            return;
        }

        int status = resp.getStatus();
        Logger.warn("xxxx", "status = " + status);
        switch (status) {
            case 0:
                //已经解散
                ToastUtils.show(context, getString(R.string.disolve));
                enterMain(startFlags);
                break;

            case 1:
                //在线群组
                int withinGroup = resp.getWithin_group();
                // within_group 0 opens the join screen with targetUid; 1 saves the group locally,
                // broadcasts REFRESH_GROUP_UI and opens the group conversation.
                if (withinGroup == 0) {
                    ActivityNavigator.startAddGroupActivity(context, resp, targetUid);
                } else if (1 == withinGroup) {
                    FriendManager.getInstance().saveGroup(new Groups("" + resp.getGroup_id(), resp.getGroup_name(), resp.getGroup_pic(), String.valueOf(0)));
                    BroadcastHub.getInstance(context).send("REFRESH_GROUP_UI");
                    RongIM.getInstance().startConversation(context, Conversation.ConversationType.GROUP, resp.getGroup_id() + "", resp.getGroup_name());
                }
                // Status 1 always finishes the splash, including when within_group is neither 0
                // nor 1.
                finish();
                break;

            case 2:
                //禁用
                ToastUtils.show(context, getString(R.string.group_block));
                enterMain(startFlags);
                break;
        }
    }

    /**
     * Update helper paths that go straight to enterMain with startFlags, skipping both the ad and
     * the IM connection.
     */
    @Override
    public void onError2(String msg) {
        enterMain(startFlags);
    }

    @Override
    public void onFinish() {
        enterMain(startFlags);
    }

    @Override
    public void onMessage(String tag, Object message) {
        // The app download-complete notice closes the splash.
        if ("app_down_complete_notify".equals(tag)) {
            finish();
        }
    }

    @Override
    public void onMessage2(String data) {
    }

    @Override
    public void onUpdate(UpdateEntity updateEntity) {

        // Kept so onResume can replay connectAndEnter after the user returns from an ad.
        this.pendingUpdate = updateEntity;
        showAdOrEnter(updateEntity);
    }

    /**
     * The ad is shown only when ad_screen equals exactly "1"; a null entity or any other value
     * goes straight to connectAndEnter.
     */
    public void showAdOrEnter(UpdateEntity updateEntity) {
        if (updateEntity == null) {
            connectAndEnter(updateEntity);
        } else {
            String isNeedAd = updateEntity.ad_screen;
            if ("1".equals(isNeedAd)) {
                showSplashAd(updateEntity);
            } else {
                connectAndEnter(updateEntity);
            }
        }
    }

    private void dispatchIntent() {
        Intent newIntent = getIntent();
        if (newIntent == null) {
            finish();
            return;
        }

        // Saved before routing because replies to the QR requests arrive later and reuse these
        // flags.
        startFlags = newIntent.getFlags();
        String action = newIntent.getAction();
        if (Intent.ACTION_SEND.equals(action)) {
            handleSendIntent(newIntent);
        } else if (Intent.ACTION_VIEW.equals(action)) {
            handleViewIntent(newIntent);
        } else {
            enterMain(newIntent.getFlags());
        }
    }

    /**
     * EXTRA_STREAM takes precedence over EXTRA_TEXT; streams open the contact list in mode 1, text
     * in mode 2.
     */
    private void handleSendIntent(Intent mIntent) {
        int startFlag = mIntent.getFlags();
        Bundle bundle = mIntent.getExtras();
        if (bundle != null && bundle.containsKey(Intent.EXTRA_STREAM)) {
            try {
                String streamPath = getPathFromUri(this, (Uri) bundle.getParcelable(Intent.EXTRA_STREAM));
                // A path inside the app's data directory is rejected by throwing, which lands in
                // the same catch as any other failure, such as a missing DATA column or an empty
                // cursor; a null path passes this check and is forwarded as is.
                if (streamPath != null && isAppPrivateFile(new File(streamPath))) {
                    throw new IllegalArgumentException(streamPath);
                }
                ActivityNavigator.startRecentlyContactsListPictureActivity(this,
                        streamPath,
                        1);
                finish();
            } catch (Exception e) {
                ToastUtils.show(this, "暂时不支持此格式分享");
                enterMain(startFlag);
            }
        } else if (bundle != null && bundle.containsKey(Intent.EXTRA_TEXT)) {//分享文本
            String text = mIntent.getStringExtra(Intent.EXTRA_TEXT);
            ActivityNavigator.startRecentlyContactsListPictureActivity(this, text, 2);
            finish();
        } else {
            ToastUtils.show(this, "暂时不支持此格式分享");
            enterMain(startFlag);
        }
    }

    /**
     * Routes a view link by host: "cnshare" carries Base64 JSON share data, "qrcode.example"
     * carries a scanned code after "qr="; an empty url, empty host or other host goes to
     * enterMain.
     */
    private void handleViewIntent(Intent mIntent) {
        int startFlag = mIntent.getFlags();
        Uri uri = mIntent.getData();

        if (uri != null) {
            String url = uri.toString();
            String host = uri.getHost();
            String content = uri.getQuery();
            Logger.warn("xxxx", "url: " + url);
            Logger.warn("xxxx", "host: " + host);
            Logger.warn("xxxx", "content: " + content);

            if (TextUtils.isEmpty(url)) {
                enterMain(startFlag);
            } else if (TextUtils.isEmpty(host)) {
                enterMain(startFlag);
            } else if ("cnshare".equals(host)) {
                if (TextUtils.isEmpty(content)) {
                    enterMain(startFlag);
                } else {
                    byte[] baseBytes = null;
                    try {
                        // Malformed Base64 throws IllegalArgumentException, which is caught and
                        // leaves baseBytes null, so result is null and enterMain runs.
                        baseBytes = Base64.decode(content, Base64.DEFAULT);
                    } catch (IllegalArgumentException e) {
                        Log.e("TAG", "e : " + e.getMessage());
                    }

                    String result = baseBytes == null ? null : AppUtils.toStringFromBytes(baseBytes, "UTF-8");
                    if (TextUtils.isEmpty(result)) {
                        enterMain(startFlag);
                    } else {
                        try {
                            // Each field is optional; type is parsed from a string, so a
                            // non-numeric value throws NumberFormatException, and a wrong JSON
                            // type throws JSONException, both caught below.
                            JSONObject json = JsonUtils.toJsonObject(result);
                            ShareBean mShareBean = new ShareBean();
                            if (json.has("type")) {
                                mShareBean.type = Integer.parseInt(json.getString("type"));
                            }
                            if (json.has("title")) {
                                mShareBean.cntitle = json.getString("title");
                            }
                            if (json.has("issystemshare")) {
                                mShareBean.isUrlShare = json.getBoolean("issystemshare");
                            }
                            if (json.has("appid")) {
                                mShareBean.appid = json.getString("appid");
                            }
                            if (json.has("appsecret")) {
                                mShareBean.appsecret = json.getString("appsecret");
                            }
                            // Type 1 reads link-share fields; type 2 reads only a thumbnail path;
                            // other types carry just the common fields.
                            if (1 == mShareBean.type) {
                                if (json.has("thumImageUrl")) {
                                    mShareBean.cnthumb = json.getString("thumImageUrl");
                                }
                                if (json.has("thumImageData")) {
                                    mShareBean.cnthumbData = json.getString("thumImageData");
                                }
                                if (json.has("descr")) {
                                    mShareBean.cncontent = json.getString("descr");
                                }
                                if (json.has("urlIntent")) {
                                    mShareBean.url = json.getString("urlIntent");
                                }
                            } else if (2 == mShareBean.type) {
                                if (json.has("thumImageUrl")) {
                                    mShareBean.cnthumb = json.getString("thumImageUrl");
                                }
                                // A thumbnail inside the app's data directory is cleared, an
                                // existing file is replaced by a compressed copy in
                                // THIRD_IMAGE_DIR, and a missing file keeps its path unchanged.
                                if (mShareBean.cnthumb != null) {
                                    File cnthumb = new File(mShareBean.cnthumb);
                                    if (isAppPrivateFile(cnthumb)) {
                                        mShareBean.cnthumb = null;
                                    } else if (cnthumb.exists()) {
                                        mShareBean.cnthumb = ImageFileUtils.compressImage(this,cnthumb.getAbsolutePath(),StoragePaths.THIRD_IMAGE_DIR);
                                    }
                                }
                            }
                            ActivityNavigator.startRecentlyContactsListActivity(this, mShareBean);
                            finish();
                        } catch (JSONException | NumberFormatException e) {
                            ThrowableExtension.printStackTrace(e);
                            Log.e("TAG", "e : " + e.getMessage());
                            ToastUtils.show(this, "暂时不支持此格式分享");
                            enterMain(startFlag);
                        }
                    }
                }

            } else if ("qrcode.example".equals(host)) {
                //扫一扫：添加好友、加入群聊
                if (TextUtils.isEmpty(content)) {
                    enterMain(startFlag);
                } else {
                    // Keeps the text after "qr=", e.g. "qr={...}" becomes "{...}"; when "qr=" is
                    // absent, indexOf gives -1 so the substring starts at index 2.
                    content = content.substring(content.indexOf("qr=") + "qr=".length());

                    try {
                        content = URLEncoder.encode(content, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        ThrowableExtension.printStackTrace(e);
                    }

                    String changedContent = null;
                    try {
                        changedContent = URLDecoder.decode(content, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        ThrowableExtension.printStackTrace(e);
                    }

                    if (TextUtils.isEmpty(changedContent)) {
                        enterMain(startFlag);
                    } else {
                        // A string that does not parse to a ScanCodeEntity yields null and enters
                        // the main screen.
                        ScanCodeEntity scanCodeEntity = JsonUtils.fromJson(changedContent, ScanCodeEntity.class);
                        if (scanCodeEntity == null) {
                            enterMain(startFlag);
                        } else {
                            String type = scanCodeEntity.type;
                            if ("person_qrcode".equals(type)) {
                                //添加好友
                                scanCodeEntity.uid = AppUtils2.toLocalUid(scanCodeEntity.uid);
                                String localUid = prefs.getString("uid", "");
                                if (localUid.equals(scanCodeEntity.uid)) {
                                    ToastUtils.show(this, getString(R.string.qr_code_self_warning));
                                    enterMain(startFlag);
                                } else {
                                    targetUid = scanCodeEntity.uid;
                                    LinkedHashMap<String, String> map = new LinkedHashMap<>();
                                    map.put("to_uid", scanCodeEntity.uid);
                                    // The reply arrives in onDataReply under this url and opens
                                    // the add-user screen for targetUid.
                                    presenter.fetchRecord(ServerUrls.whetherFriendUrl, map);
                                }
                            } else if ("group_qrcode".equals(type)) {
                                //加入群
                                scanCodeEntity.source_id = AppUtils2.toLocalUid(scanCodeEntity.source_id);
                                targetUid = scanCodeEntity.source_id;
                                LinkedHashMap<String, String> map = new LinkedHashMap<>();
                                map.put("group_id", scanCodeEntity.group_id);
                                presenter.loadGroupBase(ServerUrls.groupSelectBasicInfoUrl, map);
                            } else if ("cnpay_qrcode".equals(type)) {
                                // Payment gets the whole decoded JSON string; a type outside these
                                // three matches no branch and nothing further happens.
                                ActivityNavigator.startPayMentActivity(this, changedContent);
                                finish();
                            }
                        }
                    }
                }
            } else {
                enterMain(startFlag);
            }
        } else {
            ToastUtils.show(this, "暂时不支持此格式分享");
            enterMain(startFlag);
        }
    }

    /**
     * Canonical paths resolve links and ".." before comparing; the separator suffix means a
     * sibling like /data/user/0/app2/f does not match a data dir of /data/user/0/app, and an
     * IOException counts as private.
     */
    private boolean isAppPrivateFile(File file) {
        try {
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.equals(dataDir) || path.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    /**
     * With isLand set, the main screen opens with the given flags; without it the login screen
     * opens, except when the flag is exactly 100, where only a log line is written and the splash
     * stays open.
     */
    private void enterMain(int flag) {
        Log.w("xxxx", "splash startActivity");
        boolean isLand = prefs.getBoolean("isLand", false);
        if (isLand) {
            ActivityNavigator.startMainActivityWithFlag(this, flag);
            finish();
        } else {

            if (flag == 100) {
                Logger.debug("clll", "SplashActivity:" + flag);
            } else {
                ActivityNavigator.startLoginPwdActivity(this);
                finish();
            }
        }
    }

    /**
     * Queries the DATA column for the Uri; a null cursor falls back to uri.getPath(), otherwise
     * the first row is read, so an empty cursor or missing column throws to the caller.
     */
    public String getPathFromUri(Activity activity, Uri uri) {
        Cursor cursor = activity.managedQuery(uri, new String[]{
                MediaStore.Images.Media.DATA
        }, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        } else {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any denied permission shows the settings dialog; all granted starts the update check.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (!AppUtils2.allGranted(grantResults)) {
                Log.w("xxxx", "未提供权限");
                showPermissionDialog();
            } else {
                Log.w("xxxx", "已经提供权限");
                if (launchHelper != null) {
                    launchHelper.checkUpdate();
                }
            }
        }
    }

    private void showPermissionDialog() {
        // The cancel button closes the dialog and the splash; the other button closes it and opens
        // the app's settings.
        if (permissionDialog == null) {
            permissionDialog = DialogUtils2.createMsgDialog(this, null, "请添加必要权限", "取消", "设置",
                    view -> {
                        permissionDialog.dismiss();
                        finish();
                    },
                    view -> {
                        permissionDialog.dismiss();
                        ActivityNavigator.openAppSettings(this);
                    });
        }

        permissionDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1000 is handled as a return from elsewhere: permissions are requested
        // again, and the update check starts only if they are already granted.
        if (requestCode == 1000) {
            if (AppUtils2.requestPermissions(this, requiredPermissions)) {
                if (launchHelper != null) {
                    launchHelper.checkUpdate();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        /**
         * 展示开屏广告必须这么做，因为点击广告后离开当前App，待用户再返回当前App时，需要切换到应用主页面。
         * 而判断从广告页返回的方法是onResume()，因此需要在这个方法里实现跳转，但又区别于应用第一次启动的场景。
         * 因此使用adLoaded变量来标识广告是否曾经展示过。
         */
        if (adLoaded && pendingUpdate != null) {
            // Needs pendingUpdate, so a null update entity is never replayed here.
            connectAndEnter(pendingUpdate);
        }
        adLoaded = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared on pause; the next onResume continues the launch only if the ad listener's
        // onDismissed set the flag again meanwhile.
        adLoaded = false;
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog, releases the update helper, detaches and clears the presenter,
        // then unregisters from the event bus.
        super.onDestroy();
        if (permissionDialog != null) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }

        if (launchHelper != null) {
            launchHelper.release();
        }

        if (presenter != null) {
            presenter.detachView(this);
            presenter = null;
        }

        EventBus2.getInstance().unregister(this);
    }
}
