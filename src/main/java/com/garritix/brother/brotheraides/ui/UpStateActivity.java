/*
 * Downloads an update package over HTTP and hands it to the installer, showing size, percent and
 * speed along the way. initData checks the network type and either starts at once or asks first
 * through a dialog; startDownload then picks a save directory and starts PrepareDownloadThread.
 * That thread reads the content length, names and preallocates the file, and posts MSG_START. The
 * main-thread handler then starts DownloadThread, which streams the body into the file and posts
 * progress about once a second until it posts completion or a failure. The threads and the handler
 * share saveDir, fileName, totalLength and the downloading flag, which a cancel clears to stop the
 * loop.
 */
package com.garritix.brother.brotheraides.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.api.StoragePaths;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.library.event.EventBus2;
import com.garritix.brother.brotheraides.listener.ResponseCallback;
import com.garritix.brother.brotheraides.listener.UserPresenter;
import com.garritix.brother.brotheraides.storage.ServiceLocator;
import com.garritix.brother.brotheraides.storage.local.prefs.PreferenceStore;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.ui.base.BaseActivity;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.ApkInstaller;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.DeviceInfoUtil;
import com.garritix.brother.brotheraides.util.DialogUtils2;
import com.garritix.brother.brotheraides.util.FileDownloader;
import com.garritix.brother.brotheraides.util.ImageFileUtils;
import com.garritix.brother.brotheraides.util.Logger;
import com.garritix.brother.brotheraides.util.StorageInfo;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * @description 更新状态界面
 *
 * 更新步骤，下载文件
 */

public class UpStateActivity extends BaseActivity implements ResponseCallback {

    /**
     * Message codes for the handler; worker threads post them so every view update runs in
     * handleMessage.
     */
    private final static int MSG_START = 0;
    private final static int MSG_URL_ERROR = 1;
    private final static int MSG_CONNECT_FAILED = 2;
    private final static int MSG_COMPLETE = 3;
    private final static int MSG_PROGRESS = 4;
    private final static int MSG_CANCEL = 5;
    UserPresenter presenter;
    private String url;
    public static final String DOWNLOAD_TAG = "download";
    /**
     * Directory chosen in startDownload; both threads and the install step build the file path
     * from it together with fileName.
     */
    public String saveDir;

    private String fileName = null;
    private String downloadFolder = "download";

    PrepareDownloadThread prepareThread;
    DownloadThread downloadThread;
    /**
     * Read by DownloadThread on every loop pass; cancelDownload sets it to false and nothing sets
     * it back, so a cancelled download stays stopped for the life of this activity.
     */
    private boolean downloading = true;
    int downloadedBytes;
    TextView percentText;
    ProgressBar progressBar;
    /**
     * Intent extra that decides whether the close button is shown (1) or hidden (2) and what the
     * network dialog's cancel does.
     */
    int updateType;
    /**
     * Content length from PrepareDownloadThread; every percentage is divided by it, and it is only
     * set once MSG_START arrives with a positive length.
     */
    private int totalLength;

    RelativeLayout contentLayout;

    TextView downloadedSizeText;
    TextView totalSizeText;
    TextView closeButton;
    TextView speedText;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_START:

                    // The length travels as the message object, boxed by obtainMessage in
                    // PrepareDownloadThread.
                    totalLength = (Integer) msg.obj;

                    // The download only starts once the length is known, because DownloadThread
                    // asks for a byte range up to it and fileName has been set by then.
                    downloadThread = new DownloadThread(url, totalLength, UpStateActivity.this);
                    downloadThread.start();

                    String size = "/"
                            + ImageFileUtils.formatFileSizeShort(totalLength);
                    downloadedSizeText.setText("0M");
                    totalSizeText.setText(size);
                    speedText.setText("0kb/s");
                    percentText.setText("当前进度:0%");

                    break;

                case MSG_URL_ERROR:

                    ToastUtils.show2(UpStateActivity.this, "下载地址错误");
                    break;

                case MSG_CONNECT_FAILED:

                    ToastUtils.show2(UpStateActivity.this, "连接失败，请检查网络设置");
                    break;

                case MSG_PROGRESS:

                    // The multiplication is done in long so large files do not overflow int:
                    // 5,242,880 bytes of 20,971,520 gives 524,288,000 / 20,971,520 = 25.
                    progressBar.setProgress((int) (msg.arg1 * 100L / totalLength));

                    downloadedSizeText.setText(ImageFileUtils
                            .formatFileSizeShort(msg.arg1));

                    String total = "/"
                            + ImageFileUtils.formatFileSizeShort(totalLength);
                    String per = "当前进度:" + msg.arg1 * 100L / totalLength + "%";

                    totalSizeText.setText(total);
                    percentText.setText(per);
                    // arg2 holds the bytes read since the previous report, roughly one second's
                    // worth, so 204,800 shows as 200kb/s.
                    speedText.setText(msg.arg2 / 1024 + "kb/s");

                    downloadedBytes = msg.arg1;

                    break;

                case MSG_COMPLETE:

                    progressBar.setProgress(100);
                    downloadedSizeText.setText(ImageFileUtils
                            .formatFileSizeShort(totalLength));
                    percentText.setText("当前进度:100%");
                    // Installs from saveDir and fileName, which PrepareDownloadThread fixed before
                    // the download began.
                    ApkInstaller.install(new File(saveDir, fileName));
                    // Marks completion so onKeyDown lets the back key through again.
                    downloadComplete = true;
                    EventBus2.getInstance().post("app_down_complete_notify", true);
                    PreferenceStore config = (PreferenceStore) ServiceLocator.getService("com.focustech.electronicbrand.SHARED_PREFERENCE");
                    // Clears the stored "map" entry to an empty string once the package is saved.
                    config.getPreferences().putString("map", "");
                    // Uses the application context because this activity finishes right after.
                    ToastUtils.showLong(ApplicationHelper.sContext,"下载完成");
                    finish();
                    break;
                case MSG_CANCEL:

                    // Removes queued callbacks matching the download thread and drops pending
                    // progress messages, then clears the downloading flag so the worker loop exits
                    // at its next check.
                    handler.removeCallbacks(downloadThread);
                    handler.removeMessages(MSG_PROGRESS);
                    cancelDownload();
                    launchAppAndFinish();
                    break;
                default:
                    break;
            }
        }
    };

    private FileDownloader fileDownloader = null;
    private boolean downloadComplete = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_up_state);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onError(BaseResp resp) {

    }

    @Override
    public void onSuccess(BaseResp resp) {

    }

    @Override
    public void initView() {
        // Attached here so initData can ask it to load device info.
        presenter = new UserPresenter();
        presenter.attachView(this);
        progressBar = (ProgressBar) findViewById(R.id.progress);

        downloadedSizeText = (TextView) findViewById(R.id.tvUpdate);
        totalSizeText = (TextView) findViewById(R.id.tvTotalData);
        speedText = (TextView) findViewById(R.id.tvSecodeData);
        percentText = (TextView) findViewById(R.id.tvjindu);

        contentLayout = (RelativeLayout) findViewById(R.id.relate);
        closeButton = (TextView) findViewById(R.id.iv_updateGone);

    }

    @Override
    public void initListener() {

        closeButton.setOnClickListener(this);

    }

    @Override
    public void initTitle() {
        super.initTitle();
        // Hides the base class's loading view; the progress bar shows the state instead.
        loadingView.setVisibility(View.GONE);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_updateGone:
                // Cancel is queued to the handler, where MSG_CANCEL stops the download and leaves
                // the screen.
                handler.sendEmptyMessage(MSG_CANCEL);

                break;
            default:
                break;
        }
        super.onClick(v);
    }

    @Override
    public void initData() {

        // A missing extra gives 0, which neither shows nor hides the close button in
        // startDownload.
        updateType = getIntent().getIntExtra("updatetyle", 0);

        int networkType = DeviceInfoUtil.getNetworkType(this);
        // Type 1 starts at once, -1 only shows a toast, and any other value asks the user first
        // while the progress layout is hidden.
        if (networkType == 1) {
            startDownload();
        } else if (networkType != -1) {
            contentLayout.setVisibility(View.GONE);
            DialogUtils2.createNetworkDialog(this, updateType, view -> {

                switch (view) {
                    case R.id.tvNetApprove:
                        contentLayout.setVisibility(View.VISIBLE);
                        startDownload();

                        break;
                    case R.id.tvNetCancel:

                        // With update type 1, declining cancels and leaves through
                        // launchAppAndFinish; otherwise the screen only posts the completion event
                        // and closes.
                        if (updateType == 1) {
                            handler.sendEmptyMessage(MSG_CANCEL);
                        } else {
                            EventBus2.getInstance().post("app_down_complete_notify", true);
                            finish();
                        }

                        break;
                    default:
                        break;
                }

            }).show();
        } else {
            ToastUtils.show2(UpStateActivity.this, getResources().getString(R.string.wangluo));
        }
        // Runs on every path through the network check, whether or not a download started.
        String code = getIntent().getStringExtra("version");
        presenter.loadDeviceInfo(code);

    }

    void cancelDownload() {
        downloading = false;
    }

    public void launchAppAndFinish() {

        // The launching intent's flags decide where to go next: 100 resets to the main screen, and
        // any other value is passed on to the main screen as flags.
        int from = getIntent().getFlags();
        PreferenceStore preferenceStore = (PreferenceStore)ServiceLocator.getService("com.focustech.electronicbrand.SHARED_PREFERENCE");
        // The "isLand" preference picks between the main screen and the password login screen;
        // with it false and flags of 100, no screen is started before finishing.
        if (preferenceStore.getPreferences().getBoolean("isLand", false)) {
            if (from == 100) {
                ActivityNavigator.startMainActivityReset(this);
            } else {
                ActivityNavigator.startMainActivityWithFlag(this, from);
            }

        } else {
            if (from != 100) {
                ActivityNavigator.startLoginPwdActivity(this);
            }
        }
        // Posted on every exit through here so listeners learn this screen is done even when
        // nothing was installed.
        EventBus2.getInstance().post("app_down_complete_notify", true);
        finish();
    }

    void startDownload() {

        // The first reported storage volume is used when there is one, otherwise the app's root
        // directory; in both cases files go into a downloads subfolder.
        List<StorageInfo> volumes = AppUtils2.getStorageVolumes(this);

        try {
            if (volumes.size() > 0) {
                saveDir = volumes.get(0).path + "/downloads/";
            } else {
                saveDir = StoragePaths.ROOT_DIR + "downloads/";
            }
        }catch (Exception e){
            // If the lookup throws, saveDir keeps whatever it held before.
            ThrowableExtension.printStackTrace(e);
        }

        url = getIntent().getStringExtra("url");
        Logger.debug("clll","下载地址："+url);
        // A missing or empty URL only shows an error toast, and no thread starts.
        if (url == null || TextUtils.isEmpty(url)) {
            handler.sendEmptyMessage(MSG_URL_ERROR);
        } else {
            prepareThread = new PrepareDownloadThread(url);
            prepareThread.start();
        }
        // The close button shows only for update type 1 and is hidden for 2.
        if (updateType == 1) {
            closeButton.setVisibility(View.VISIBLE);
        } else if (updateType == 2) {
            closeButton.setVisibility(View.GONE);
        }

    }

    /**
     * Runs off the main thread to learn the file size and prepare the target file. It posts
     * MSG_START with the length on success, MSG_CONNECT_FAILED when no positive length comes back,
     * and MSG_URL_ERROR on any exception.
     */
    class PrepareDownloadThread extends Thread {
        String url = "";

        public PrepareDownloadThread(String url) {
            this.url = url;
        }

        @Override
        @SuppressWarnings("resource")
        public void run() {
            HttpURLConnection conn = null;
            RandomAccessFile tmpAccessFile = null;
            try {
                URL downloadUrl = new URL(url);
                conn = (HttpURLConnection) downloadUrl.openConnection();
                conn.setConnectTimeout(20 * 1000);
                conn.setRequestMethod("GET");
                // 读取下载文件总大小
                int length = -1;
                // The length is read only for a 200 or 206 answer; other codes leave it at -1, and
                // a server that sends no length gives -1 as well.
                if (conn.getResponseCode() == 200
                        || conn.getResponseCode() == 206) {
                    length = conn.getContentLength();
                }
                if (length <= 0) {
                    handler.sendEmptyMessage(MSG_CONNECT_FAILED);
                    return;
                }
                File downloadDir = new File(saveDir); // 接收文件保存的地址
                if (!downloadDir.exists()) { // 如果文件地址保存不存在
                    downloadDir.mkdirs();
                }
                // Takes the text after the last slash: a URL ending in /app-release.apk gives
                // app-release.apk, while one ending in /get?id=3 has no ".apk" and falls back to
                // the package name plus ".apk".
                fileName = url
                        .substring(url.lastIndexOf("/") + 1, url.length());

                if (fileName == null || TextUtils.isEmpty(fileName) || !fileName.contains(".apk")) {
                    fileName = getPackageName() + ".apk";
                }
                File file = new File(downloadDir, fileName);
                tmpAccessFile = new RandomAccessFile(file, "rwd");
                // Preallocates the file at the full length; rwd mode makes content writes go
                // straight to storage.
                tmpAccessFile.setLength(length); // 设置接收文件长度
                handler.obtainMessage(MSG_START, length).sendToTarget();

            } catch (Exception e) {
                handler.sendEmptyMessage(MSG_URL_ERROR);
                ThrowableExtension.printStackTrace(e);
            } finally {
                try {
                    conn.disconnect();
                    tmpAccessFile.close();
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }

            }
        }
    }

    /**
     * Streams the response body into the file PrepareDownloadThread created, starting at offset
     * zero and reading 8 KB at a time.
     */
    class DownloadThread extends Thread {
        String url;
        int length;
        Context context;

        public DownloadThread(String url, int length, Context context) {
            this.url = url;
            this.length = length;
            this.context = context;
        }

        @Override
        public void run() {
            HttpURLConnection conn = null;
            InputStream inStream = null;
            RandomAccessFile tmpAccessFile = null;
            try {
                URL downloadUrl = new URL(url);
                conn = (HttpURLConnection) downloadUrl.openConnection();
                conn.setConnectTimeout(20 * 1000);
                conn.setRequestMethod("GET");
                // 设置范围，格式为Range：bytes x-y;
                conn.setRequestProperty("Range", "bytes=0-" + length);
                File file = new File(saveDir, fileName);
                tmpAccessFile = new RandomAccessFile(file, "rwd");
                tmpAccessFile.seek(0);
                long mFinished = 0;

                if (conn.getResponseCode() == 206
                        || conn.getResponseCode() == 200) {

                    inStream = conn.getInputStream();
                    byte[] buf = new byte[1024 * 8];
                    int len = -1;
                    long time = System.currentTimeMillis();
                    int speed = 0;

                    BufferedInputStream bis = new BufferedInputStream(inStream);
                    // The flag is checked after each read, so a cancel takes effect once the
                    // current read returns, and that chunk is not written.
                    while ((len = bis.read(buf)) != -1 && downloading) {
                        tmpAccessFile.write(buf, 0, len);
                        mFinished += len;
                        speed += len;
                        // Progress goes out once more than a second has passed since the last
                        // report, then the speed counter restarts from zero.
                        if (System.currentTimeMillis() - time > 1000) {
                            time = System.currentTimeMillis();
                            android.os.Message msg = new android.os.Message();
                            msg.what = MSG_PROGRESS;
                            // The byte count is cast to int to fit the message argument.
                            msg.arg1 = (int) mFinished;
                            msg.arg2 = speed;
                            handler.sendMessage(msg);
                            Logger.info("download", "mFinished==" + mFinished);
                            Logger.info("download", "length==" + length);
                            Logger.info("download", "speed==" + speed);
                            speed = 0;

                        }

                    }
                    // Completion is decided by one more read: end of stream posts MSG_COMPLETE,
                    // while a read that still returns data, as after a cancel mid-stream, posts
                    // nothing.
                    if (bis.read(buf) == -1) {
                        handler.sendEmptyMessage(MSG_COMPLETE);
                    }
                    Log.i(DOWNLOAD_TAG, "下载完成了。。。");

                } else {
                    // Any other status code is reported as a connection failure.
                    Log.i(DOWNLOAD_TAG, "下载出错了。。。");
                    handler.sendEmptyMessage(MSG_CONNECT_FAILED);

                }
            } catch (Exception e) {
                // Any exception, including a connection dropped mid-stream, is shown as a
                // connection failure.
                ThrowableExtension.printStackTrace(e);
                handler.sendEmptyMessage(MSG_CONNECT_FAILED);
            } finally {
                try {
                    // Each resource is closed only if it was opened.
                    if (conn != null) {
                        conn.disconnect();
                    }
                    if (tmpAccessFile != null) {
                        tmpAccessFile.close();
                    }
                    if (inStream != null) {
                        inStream.close();
                    }
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }

            }
        }
    }

    /**
     * Downloads through FileDownloader into saveDir; its success callback updates the views and
     * installs the file as MSG_COMPLETE does, but it neither finishes the screen nor posts the
     * completion event.
     */
    void downloadFile(String url) {

        fileDownloader = FileDownloader.getInstance();

        fileDownloader.download(url, saveDir, new FileDownloader.DownloadListener2() {

            @Override
            public void onSuccess(String url) {
                progressBar.setProgress(100);
                downloadedSizeText.setText(ImageFileUtils
                        .formatFileSizeShort(totalLength));
                percentText.setText("当前进度:100%");
                ApkInstaller.install(new File(saveDir, fileName));
                PreferenceStore config = (PreferenceStore) ServiceLocator.getService("com.focustech.electronicbrand.SHARED_PREFERENCE");
                config.getPreferences().putString("map", "");
                ToastUtils.show2(UpStateActivity.this, "下载完成");


            }

            @Override
            public void onProgress(int progressPercentage) {

            }

            @Override
            public void onFailure2() {

                ToastUtils.show2(UpStateActivity.this, "下载地址错误");

            }

        });

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is swallowed until MSG_COMPLETE sets downloadComplete, so until then the user
        // leaves through the close button or the install.
        if (keyCode == KeyEvent.KEYCODE_BACK && !downloadComplete) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // fileDownloader is only set by downloadFile, so it stays null unless that path ran.
        if (fileDownloader != null) {
            fileDownloader.cancel();
        }
        // Clearing the flag stops a running DownloadThread after its current read, so it stops
        // writing once the activity is gone.
        cancelDownload();
        super.onDestroy();
    }

}
