/*
 * Runs the scan screen: it shows the camera preview, decodes codes through CaptureHandler, and
 * routes each decoded string to a chat, group, payment, web or external page. onResume calls
 * startCamera, which starts the preview at once if the surface exists or otherwise waits for
 * surfaceCallback.surfaceCreated; onPause releases the handler and camera through stopScanning.
 * Decoded text from captureCallback, or a string broadcast under "erweima", goes to
 * handleScanResult. Person and group codes need a RemotePresenter request, and its answer reaches
 * handleDataSuccess, which reads the pendingUid and pendingGroupId saved before the request.
 */
package com.garritix.brother.brotheraides.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.anim.ActivityAnimUtils;
import com.garritix.brother.brotheraides.api.Constants;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.bean.GroupBaseResp;
import com.garritix.brother.brotheraides.callback.QrCallback;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.entity.ScanCodeEntity;
import com.garritix.brother.brotheraides.im.server.broadcast.BroadcastHub;
import com.garritix.brother.brotheraides.util.DensityUtils;
import com.garritix.brother.brotheraides.presenter.PresenterContract;
import com.garritix.brother.brotheraides.presenter.RemotePresenter;
import com.garritix.brother.brotheraides.storage.ServiceLocator;
import com.garritix.brother.brotheraides.storage.local.prefs.PreferenceStore;
import com.garritix.brother.brotheraides.storage.local.prefs.PrefsEditor;
import com.garritix.brother.brotheraides.third.FriendManager;
import com.garritix.brother.brotheraides.third.db.bean.Friend;
import com.garritix.brother.brotheraides.third.db.bean.Groups;
import com.garritix.brother.brotheraides.ui.camera.CameraManager;
import com.garritix.brother.brotheraides.ui.camera.CameraSettings;
import com.garritix.brother.brotheraides.ui.camera.InactivityTimer;
import com.garritix.brother.brotheraides.ui.camera.ViewfinderView;
import com.garritix.brother.brotheraides.ui.picture.ImgFileListActivity;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.DeviceInfoUtil;
import com.garritix.brother.brotheraides.util.DialogUtils;
import com.garritix.brother.brotheraides.util.Logger;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.garritix.brother.brotheraides.util.scan.CaptureHandler;
import com.google.gson.Gson;
import com.google.zxing.Result;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * 扫一扫页面
 */
public class ScanCodeActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed. startCamera uses it to decide whether
     * it can open the preview now or must wait for the surface callback.
     */
    private boolean hasSurface = false;
    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    /**
     * Re-evaluated on every startCamera, and false while the ringer is silent or on vibrate.
     */
    private boolean playBeep = false;
    /**
     * Turned on by startCamera and never turned off, so each successful scan vibrates.
     */
    private boolean vibrate = false;
    private AudioManager audioManager;
    /**
     * The vibration length and the beep volume, as a 0 to 1 scale for both channels.
     */
    private static final long VIBRATE_MS = 200L;
    private static final float BEEP_VOLUME = 0.10f;

    private SurfaceView surfaceView = null;
    private ViewfinderView viewfinderView = null;
    private CaptureHandler captureHandler;
    private ImageView backButton = null;
    private TextView pictureButton = null;
    private TextView lightButton = null;
    private TextView selectPicButton = null;

    /**
     * These hold the user or group from the last scanned code until the presenter answers, because
     * the response carries only the URL key.
     */
    private String pendingUid;
    private String pendingGroupId;

    private Gson gson = new Gson();

    /**
     * Assigned only when the light button is tapped; it is the camera whose flash mode is toggled.
     */
    private Camera camera = null;
    private Camera.Parameters params = null;

    private PrefsEditor settingsStore = null;

    @Override
    public PresenterContract.Presenter createPresenter() {
        return createScanPresenter();
    }

    @Override
    public void onRequestSuccess(String key, int code, Object resp) {
        // The presenter's result is cast to DataEntity and dispatched by URL key in
        // handleDataSuccess.
        handleDataSuccess(key, code, (DataEntity) resp);
    }

    @Override
    public void onRequestError(String key, int code, Object resp) {
        handleDataError(key, code, (DataEntity) resp);
    }

    public RemotePresenter createScanPresenter(){
        return new RemotePresenter();
    };

    @Override
    protected void initLayout() {
        setContentView(R.layout.cn_scan_code_layout);
    }

    @Override
    public void initViews() {
        // CameraManager must be initialised before startPreview calls CameraManager.get(), which
        // happens at the earliest in onResume.
        CameraManager.init(getApplication());
        surfaceView = (SurfaceView) findViewById(R.id.scan_code_surfaceview);
        viewfinderView = (ViewfinderView) findViewById(R.id.scan_code_finderview);
        backButton = (ImageView) findViewById(R.id.scan_code_back);
        pictureButton = (TextView) findViewById(R.id.scan_code_picture);
        lightButton = (TextView) findViewById(R.id.scan_code_light);
        selectPicButton = (TextView) findViewById(R.id.scan_code_selectpic);
        LinearLayout title_layout = (LinearLayout) findViewById(R.id.scan_code_title_layout);
        // On Lollipop and later the title row gets a top margin equal to the status bar height, so
        // it is drawn below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            flp.setMargins(0, DensityUtils.getStatusBarHeight(), 0, 0);
            title_layout.setLayoutParams(flp);
        }
    }

    @Override
    public void initListeners() {
        backButton.setOnClickListener(this);
        pictureButton.setOnClickListener(this);
        lightButton.setOnClickListener(this);
        selectPicButton.setOnClickListener(this);
        // Strings broadcast under "erweima" take the same route as camera results. The receiver is
        // unregistered by name in onDestroy.
        BroadcastHub.getInstance(this).register("erweima", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                handleScanResult(intent.getStringExtra("String"));
            }
        });
    }

    @Override
    public void initData() {
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        inactivityTimer = new InactivityTimer(this);
        // Settings prefs supply the logged-in "uid" that handleScanResult compares against, so
        // that scanning one's own code can be rejected.
        settingsStore = ((PreferenceStore) ServiceLocator.getService("com.focustech.electronicbrand.SHARED_PREFERENCE")).getPrefsEditor();
    }

    private void startPreview(SurfaceHolder surfaceHolder) {
        try {
            // Static camera settings are reset to camera 0 and scan mode 1 before each open,
            // because other screens may share them.
            CameraSettings.cameraIndex = 0;
            CameraSettings.scanMode = 1;
            CameraManager.get().openDriver(surfaceHolder, 0);
        } catch (Exception e) {
            DialogUtils.showAuthorityDialog(this, this);
            surfaceView.setVisibility(View.GONE);
            return;
        }
        // The decode handler is created only once per start; stopScanning clears it so the next
        // start builds a new one.
        if (captureHandler == null) {
            captureHandler = new CaptureHandler(this, viewfinderView, null, null);
            captureHandler.setCallback(captureCallback);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera is restarted on every resume, because onPause closes it.
        startCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The camera is released on pause so that other apps, or the image picker this screen
        // opens, can use it.
        stopScanning();
    }

    @Override
    protected void onDestroy() {
        // The timer, the beep player and the broadcast receiver are released here; initData and
        // initListeners created them.
        inactivityTimer.shutdown();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        BroadcastHub.getInstance(this).unregister("erweima");
        super.onDestroy();
    }

    /**
     * 停止扫描
     */
    public void stopScanning() {
        if (captureHandler != null) {
            // The handler's decoding is stopped synchronously before the driver is closed.
            captureHandler.quitSynchronously();
            captureHandler = null;
        }
        CameraManager.get().closeDriver();
    }

    public void startCamera() {
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // On the first start the surface does not exist yet, so the callback is registered and
        // surfaceCreated opens the preview later.
        if (hasSurface) {
            startPreview(surfaceHolder);
        } else {
            surfaceHolder.addCallback(surfaceCallback);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        playBeep = true;
        // The beep is off in silent or vibrate ringer modes; a null AudioManager leaves it on.
        if (audioManager != null && audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeep();
        vibrate = true;
    }

    private void initBeep() {
        // The player is built once and reused; it stays null if the beep is off or preparing
        // fails.
        if (playBeep && mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepCompletionListener);
            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                // The raw resource is read as an offset and length within the APK file descriptor.
                // The descriptor can be closed once the data source is set.
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                // On an I/O error the descriptor and the player are both released, and mediaPlayer
                // is set back to null, so no beep is played later.
                try {
                    file.close();
                } catch (IOException ignored) {
                }
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    private MediaPlayer.OnCompletionListener beepCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer player) {
            // Rewinds after each play so the next scan beeps from the start.
            mediaPlayer.seekTo(0);
        }
    };

    private QrCallback captureCallback = new QrCallback() {
        @Override
        public void onScanResult(Result result, Bitmap barcode) {
            // Scanning is stopped before the result is handled, so no second decode can arrive
            // while a request is in progress.
            inactivityTimer.onActivity();
            playBeepAndVibrate();
            stopScanning();
            handleScanResult(result.getText());
        }

        @Override
        public void onReset() {
            // On a reset the viewfinder overlay is redrawn, if it exists.
            if (viewfinderView != null)
                viewfinderView.drawViewfinder();
        }
    };

    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

        }

        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            // The flag keeps a second surfaceCreated from opening the camera twice.
            if (!hasSurface) {
                hasSurface = true;
                startPreview(surfaceHolder);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            // After this, a later startCamera waits for a new surface instead of using the
            // destroyed one.
            hasSurface = false;
            if (camera != null) {
                CameraManager.get().releaseCamera();
            }
        }
    };

    private void playBeepAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            // assert is usually disabled on Android, so this does not stop a null vibrator at run
            // time.
            assert vibrator != null;
            vibrator.vibrate(VIBRATE_MS);
        }
    }

    void handleScanResult(String resultString) {
        Logger.warn("xxxx", "scancode 识别二维码：" + resultString);
        // Empty text shows the "not found" toast and restarts scanning after two seconds.
        if (TextUtils.isEmpty(resultString)) {
            showNoResult();
            return;
        }
        String resultLowerCase = resultString.toLowerCase();
        // Matching is done on a lowercased copy. The original string is still passed on for
        // decoding and for opening links, because query data may be case-sensitive.
        if (resultLowerCase.contains("cnqrcode") || resultLowerCase.contains("alipay") || resultLowerCase.contains(Constants.CNQRCODE_URL)) {

            // Known codes need the network; without it a toast is shown and the camera restarts at
            // once.
            if (!DeviceInfoUtil.isNetworkConnected(this)) {
                ToastUtils.show(ScanCodeActivity.this, getString(R.string.comm_no_network));
                startCamera();
            } else {
                if (resultLowerCase.contains("qr.example") && resultLowerCase.contains("cnqrcode")) {
                    // Only codes with both markers are decoded as app data; the payload after
                    // "cnqrcode?qr=" is URL-decoded JSON.
                    String resultData = extractQrData(resultString);
                    if (TextUtils.isEmpty(resultData)) {
                        showNoResult();
                        return;
                    }
                    // A quick substring check: text without "type" cannot hold the JSON fields
                    // below, so it is rejected before parsing.
                    if (!resultData.contains("type")) {
                        showNoResult();
                        return;
                    }
                    Logger.warn("xxxx", "扫描解密：" + resultData);
                    ScanCodeEntity scanResult;
                    // Gson throws JsonSyntaxException on malformed JSON, and nothing catches it
                    // here; a null result is handled below.
                    scanResult = gson.fromJson(resultData, ScanCodeEntity.class);
                    if (scanResult == null) {
                        showNoResult();
                        return;
                    }
                    if ("person_qrcode".equals(scanResult.type)) {
                        // The scanned uid is converted to the local form before it is compared and
                        // sent.
                        scanResult.uid = AppUtils2.toLocalUid(scanResult.uid);
                        Logger.warn("xxxx", "real uid: " + scanResult.uid);
                        String localUid = settingsStore.getString("uid", "");
                        // Scanning one's own code shows a warning and restarts the camera; a
                        // missing "uid" pref is "" and does not match.
                        if (localUid.equals(scanResult.uid)) {
                            ToastUtils.show(ScanCodeActivity.this, getString(R.string.qr_code_self_warning));
                            startCamera();
                            return;
                        }
                        // The uid is saved so that openChat can use it once the friend check
                        // answers.
                        pendingUid = scanResult.uid;
                        //判断是否是好友，若是则进入聊天页，不是则push到添加好友页
                        if (presenter != null) {
                            final LinkedHashMap<String, String> params = new LinkedHashMap<>();
                            params.put("to_uid", scanResult.uid);
                            ((RemotePresenter) presenter).fetchRecord(ServerUrls.whetherFriendUrl, params);
                        }
                        // The result screen opens only from handleDataSuccess; until then the
                        // camera stays stopped.
                        return;
                    } else if ("group_qrcode".equals(scanResult.type)) {
                        scanResult.source_id = AppUtils2.toLocalUid(scanResult.source_id);
                        Logger.warn("xxxx", "real source_uid: " + scanResult.source_id);
                        if (presenter != null) {
                            // The source user and the group id are kept for handleGroupInfo, which
                            // needs them to save the group or open the add page.
                            pendingUid = scanResult.source_id;
                            pendingGroupId = scanResult.group_id;
                            final LinkedHashMap<String, String> params = new LinkedHashMap<>();
                            params.put("group_id", scanResult.group_id);

                            //判断是否是群组，如果是在群组里则启动群聊天页面，否则是进入添加群组页面
                            ((RemotePresenter) presenter).loadGroupBase(ServerUrls.groupSelectBasicInfoUrl, params);
                        }
                    } else {
                        // Payment codes hand over the decoded JSON, not the raw URL, to the
                        // payment page.
                        if ("cnpay_qrcode".equals(scanResult.type)) {
                            ActivityNavigator.startPayMentActivity(this, resultData);
                            finish();
                        } else {
                            showNoResult();
                        }
                    }
                } else if (resultLowerCase.contains("alipay")) {
                    // Payment links go to the in-app web view with the original, un-lowercased
                    // string.
                    ActivityNavigator.startWebViewActivity(this, resultString, "", true);
                    finish();
                } else if (resultLowerCase.contains("http") && resultLowerCase.contains("cnqrcode")) {
                    String webServerId = "";
                    String params = resultLowerCase.substring(resultLowerCase.indexOf("?") + 1);
                    JSONObject paramObj;
                    try {
                        paramObj = new JSONObject(params);
                        if (paramObj.has("webserverid")) {
                            webServerId = paramObj.getString("webserverid");
                        }
                    } catch (Exception e) {
                        com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);

                    }
                    // Without an id a toast is shown and the activity stays on screen with the
                    // camera stopped.
                    if (TextUtils.isEmpty(webServerId)) {
                        ToastUtils.showOnUiThread(this, getString(R.string.get_qr_code_data_error));
                        return;
                    } else
                        ActivityNavigator.startWebLoginOrExitActivity(this, webServerId, "1");
                    finish();
                } else {
                    // Other marked codes show the "not found" toast and are then opened
                    // externally; finish stops the delayed camera restart from mattering.
                    showNoResult();
                    ActivityNavigator.openExternalApp(this, resultString);
                    finish();
                }
            }
        } else {
            // Unmarked text is opened externally only if it starts with http; anything else counts
            // as no result.
            if (resultLowerCase.startsWith("http")) {
                ActivityNavigator.openExternalApp(this, resultString);
                finish();
            } else {
                showNoResult();
            }
        }


    }

    private void showNoResult() {
        ToastUtils.show(ScanCodeActivity.this, getString(R.string.qr_code_no_find));
        // Scanning restarts two seconds after the toast. The delay is posted on a view, so it runs
        // on the UI thread.
        backButton.postDelayed(() -> startCamera(), 2000);
    }

    /**
     * 从扫描文本中抽取扫码数据
     */
    private String extractQrData(String oricode) {
        String qrData = "";
        // The marker is searched case-insensitively, but the substring is cut from the original
        // text. "…cnqrcode?qr=a%20b" gives "a b", and a missing marker gives "".
        int index = oricode.toLowerCase().indexOf("cnqrcode?qr=");
        if (-1 != index) {
            qrData = oricode.substring(index + "cnqrcode?qr=".length());
            try {
                // If decoding fails, qrData keeps the raw, still-encoded text.
                qrData = URLDecoder.decode(qrData, "utf-8");
            } catch (UnsupportedEncodingException e) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                Logger.warn("xxxx", "scancode 错误:  " + e.toString());
            }
        }
        return qrData;
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == backButton.getId()) {
            onBackPressed();
        } else if (id == pictureButton.getId()) {
            startActivity(new Intent(this, ImgFileListActivity.class));
            ActivityAnimUtils.startAnim(this);
        } else if (id == lightButton.getId()) {
            // The torch toggles by comparing the button label; after each switch the label shows
            // the opposite action. Nothing happens if the camera is not open.
            camera = CameraManager.getCamera();
            if (camera != null) {
                params = camera.getParameters();
                String lightText = lightButton.getText().toString().trim();
                if (lightText.equals(getString(R.string.qr_code_light_open))) {
                    lightButton.setText(getString(R.string.qr_code_light_close));
                    params.setFlashMode(android.hardware.Camera.Parameters.FLASH_MODE_TORCH);
                    camera.setParameters(params);
                } else if (lightText.equals(getString(R.string.qr_code_light_close))) {
                    lightButton.setText(getString(R.string.qr_code_light_open));
                    params.setFlashMode(android.hardware.Camera.Parameters.FLASH_MODE_OFF);
                    camera.setParameters(params);
                }
            }
        } else if (id == selectPicButton.getId()) {
            startActivity(new Intent(this, ImgFileListActivity.class));
            ActivityAnimUtils.startAnim(this);
        }
    }

    /**
     * Request loading indicators are turned off on this screen.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    public void handleDataError(String key, int code, DataEntity err) {
        // Any failed request shows a retry toast and restarts scanning, since the camera was
        // stopped when the code was read.
        ToastUtils.show(this, getString(R.string.qr_code_retry));
        startCamera();
    }

    public void handleDataSuccess(String key, int code, DataEntity entity) {
        if (entity == null) {
            return;
        }
        //好友关系查询结果
        if (ServerUrls.whetherFriendUrl.equals(key)) {
            // The response body is not read. Every successful friend check opens the add-user page
            // for pendingUid.
            openChat();
        }
        //判断群组状态
        else if (ServerUrls.groupSelectBasicInfoUrl.equals(key)) {
            // The group response decides between opening the chat and showing the join page.
            handleGroupInfo(entity);
        }
    }

    private void openChat() {
        final Friend friend = new Friend(pendingUid, null, null);
        ActivityNavigator.startAddUserDataActivity(this, friend, Conversation.ConversationType.PRIVATE.getValue());
        finish();
    }

    /**
     * 处理群组信息
     *
     * @param entity
     */
    private void handleGroupInfo(DataEntity<GroupBaseResp> entity) {
        // A missing response or missing body counts as a code that could not be read, and scanning
        // restarts.
        if (entity == null) {
            showNoResult();
            return;
        }
        final GroupBaseResp groupResp = entity.data;
        if (groupResp == null) {
            showNoResult();
            return;
        }
        //1代表群组正常，2代表群组已被封，0提示已解散
        final int status = groupResp.getStatus();
        // Status 2 (blocked) and status 0 (dissolved) each show a toast and restart the camera.
        if (status == 2) {
            ToastUtils.show(this, getString(R.string.group_block));
            startCamera();
            return;
        } else if (status == 0) {
            ToastUtils.show(this, getString(R.string.disolve));
            startCamera();
            return;
        } else if (status != 1) {
            return;
        }
        final int withinGroup = groupResp.getWithin_group();
        // A value of 1 means the user is already a member: the group is saved locally, group UIs
        // are told to refresh, and the chat opens.
        if (withinGroup == 1) {
            // The group is stored with its id, name and picture, plus the fixed value "0" as its
            // fourth field.
            FriendManager.getInstance().saveGroup(new Groups(pendingGroupId, groupResp.getGroup_name(), groupResp.getGroup_pic(), String.valueOf(0)));
            BroadcastHub.getInstance(this).send("REFRESH_GROUP_UI");
            RongIM.getInstance().startConversation(this, Conversation.ConversationType.GROUP, pendingGroupId, groupResp.getGroup_name());
        } else if (withinGroup == 0) {
            //用户不在群组内部，则进入添加群组页面
            ActivityNavigator.startAddGroupActivity(this, groupResp, pendingUid);
        }
        // Reached for status 1 only. If within_group is neither 0 nor 1, the activity still
        // finishes without opening anything.
        finish();
    }

}
