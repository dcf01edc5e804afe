/*
 * Plays the video named by the "cn_video_url" Intent extra, preferring a complete local copy.
 * Without a positive size in the Intent, a background thread reads the remote file size and posts
 * it to the main-thread handler, which then runs playVideo. playVideo maps URLs under ossBaseUrl
 * to a file in CN_FILES_DIR and plays it when its length equals the expected size; otherwise
 * ossDownloader is started from the local length with a callback that shows progress and plays the
 * finished file. onDestroy sets destroyed, drops pending handler messages, releases the player and
 * cancels the transfer.
 */
package com.garritix.brother.brotheraides.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.api.StoragePaths;
import com.garritix.brother.brotheraides.carema.listener.PlayerControlListener;
import com.garritix.brother.brotheraides.carema.player.CNPlayerController;
import com.garritix.brother.brotheraides.carema.player.CNVideoPlayer;
import com.garritix.brother.brotheraides.common.alioss.AliOssUploader;
import com.garritix.brother.brotheraides.common.alioss.callback.PlainMessageCallback;
import com.garritix.brother.brotheraides.common.alioss.bean.CNOSSFileBean;
import com.garritix.brother.brotheraides.presenter.PresenterContract;
import com.garritix.brother.brotheraides.presenter.RemotePresenter;
import com.garritix.brother.brotheraides.util.Logger;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.garritix.brother.brotheraides.widget.FileSaver;

import io.rong.imlib.model.MessageContent;

import java.io.File;
import java.io.IOException;

public class CNPlayerActivity extends BaseFragmentActivity {



    /**
     * Prefix that marks a URL as locally cacheable: the part after it becomes the file name under
     * CN_FILES_DIR.
     */
    private String ossBaseUrl = "http://file.storage.example/";
    private String videoUrl = "";
    private String objectKey = "";
    /**
     * Expected byte count, from the Intent or from the remote size lookup; playVideo compares it
     * with the local file length.
     */
    private long videoSize = 0;
    /**
     * Length of an existing partial local file, passed to withDuration before the transfer starts;
     * reset to 0 when an oversized file is deleted.
     */
    private long localFileSize = 0;
    /**
     * Set in onDestroy so that a size result arriving later is ignored.
     */
    private boolean destroyed = false;
    private CNVideoPlayer videoPlayer = null;
    private CNPlayerController playerController = null;
    private AliOssUploader ossDownloader = null;

    /**
     * Created without a Looper while the activity is built, so it runs on the main thread and
     * playVideo touches the views there; msg.obj is the Long boxed by obtainMessage in initViews.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (!destroyed && getHostActivity() != null) {
                videoSize= (Long) msg.obj;
                playVideo();
            }
        }
    };

    @Override
    public PresenterContract.Presenter createPresenter() {
        return createPlayerPresenter();
    }

    /**
     * No presenter is used; createPresenter returns null through this hook.
     */
    public RemotePresenter createPlayerPresenter(){
        return null;
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.cn_player_activity);
    }

    /**
     * Missing extras leave videoUrl and objectKey null and videoSize 0, which leads initViews to
     * the empty-URL toast or to the size lookup.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            videoUrl = intent.getStringExtra("cn_video_url");
            objectKey = intent.getStringExtra("cn_video_objectkey");
            videoSize = intent.getLongExtra("cn_video_size", 0);
        }
    }

    @Override
    public void initViews() {
        readIntentExtras();

        ossDownloader = new AliOssUploader();
        // The controller is attached to the player before any playback so that download progress
        // and play or pause requests pass through it.
        playerController = new CNPlayerController(this);
        playerController.setControlListener(controlListener);

        //player init
        videoPlayer = (CNVideoPlayer) findViewById(R.id.cn_player_videoplayer);
        videoPlayer.setController(playerController);


        if (TextUtils.isEmpty(videoUrl)) {
            Toast.makeText(this, "播放地址不能为空", Toast.LENGTH_SHORT).show();
        } else {
            // A known size skips the lookup; 0, the extra's default, starts a thread that reads
            // the size off the main thread and reports it back through handler.
            if (videoSize > 0) {
                playVideo();
            } else {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        long fileSize = FileSaver.getRemoteFileSize(videoUrl);
                        handler.obtainMessage(1, fileSize).sendToTarget();
                    }
                }).start();

            }
        }
    }

    /*播放视频*/
    private void playVideo() {
        // Worked example: for ossBaseUrl followed by "a/b.mp4" the local file is CN_FILES_DIR +
        // "a/b.mp4"; if its length equals videoSize it plays from disk, if larger it is deleted
        // and fetched again from 0, if smaller the transfer continues from its length. URLs
        // without the prefix, paths outside CN_FILES_DIR and missing files always go to
        // downloadVideo.
        int index = videoUrl.indexOf(ossBaseUrl);

        if (-1 != index) {
            String fileName = videoUrl.substring(index + ossBaseUrl.length());
            File cnFile = new File(StoragePaths.CN_FILES_DIR + fileName);
            // isInsideFilesDir turns away names whose ".." segments resolve outside CN_FILES_DIR,
            // so only files under that directory are read or deleted.
            if (isInsideFilesDir(cnFile) && cnFile.exists()) {
                localFileSize = cnFile.length();
                Logger.warn("xxxx", "本地文件大小：" + localFileSize);
                if (videoSize == localFileSize) {//本地存在，播放本地文件
                    videoUrl = cnFile.getAbsolutePath();
                    playFile(videoUrl);
                } else if (localFileSize > videoSize) {//删除本地视频文件，重新下载
                    cnFile.delete();
                    localFileSize = 0;
                    downloadVideo();
                } else { //缺失补全
                    downloadVideo();
                }
            } else {
                downloadVideo();
            }
        } else {
            downloadVideo();

        }
    }

    /**
     * The base is the parent of CN_FILES_DIR + ".", which is the directory itself when
     * CN_FILES_DIR ends in a separator; canonical paths are compared with a trailing separator so
     * that a sibling directory sharing the name prefix does not match. Any IOException counts as
     * outside.
     */
    private static boolean isInsideFilesDir(File file) {
        try {
            File baseDir = new File(StoragePaths.CN_FILES_DIR + ".").getAbsoluteFile().getParentFile();
            if (baseDir == null) {
                return false;
            }
            String base = baseDir.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Built with a null message and moves results onto the UI thread: applyProgress updates the
     * controller's progress, applyUploadResult marks the download complete and plays the returned
     * file, and onCleanup only logs.
     */
    private class PlayerDownloadCallback extends PlainMessageCallback {

        public PlayerDownloadCallback(io.rong.imlib.model.Message data) {
            super(data);
        }

        @Override
        protected void applyUploadResult(MessageContent content, final File file, CNOSSFileBean fileBean, long fileSize) {
            super.applyUploadResult(content, file, fileBean, fileSize);
            //UI
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (playerController != null) {
                        playerController.onDownloadComplete();
                    }
                    if (file!=null) {
                        playFile(file.getAbsolutePath());
                    }
                }
            });
        }

        @Override
        protected void applyProgress(MessageContent content, final long progress, final long totals) {
            super.applyProgress(content, progress, totals);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (playerController != null) {
                        playerController.setDownloadProgress(progress, totals);
                    }

                }
            });
        }

        @Override
        public void onCleanup() {
            super.onCleanup();
            Logger.warn("xxxx", "下载失败");
        }
    }

    /**
     * Shows the progress view, then sets the local length, the object key from the Intent and a
     * fresh callback on ossDownloader before requestResumableUpload starts the transfer.
     */
    private void downloadVideo() {
        //显示进度
        if (playerController != null) {
            playerController.setProgressViewVisible(View.VISIBLE);
        }
        //下载
        ossDownloader.withDuration(localFileSize);
        ossDownloader.withObjectName(objectKey);
        ossDownloader.setCallback(new PlayerDownloadCallback(null));
        ossDownloader.requestResumableUpload();
    }



    @Override
    public void initListeners() {

    }

    @Override
    public void initData() {

    }

    /**
     * Shared by local playback and the download callback, so filePath is either the cached file's
     * absolute path or the downloaded file's path.
     */
    private void playFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            ToastUtils.showOnUiThread(this,"播放地址不能为空");
        } else {
            videoPlayer.setUp(filePath, null);
            videoPlayer.start();
        }
    }


    /*播放器控制*/

    private PlayerControlListener controlListener = new PlayerControlListener() {
        @Override
        public void onBack() {//返回
            finish();
        }

        @Override
        public void onPauseClick() {
            if (playerController != null) {
                playerController.pause();
            }
        }

        @Override
        public void onPlayClick() {
            if (playerController != null) {
                playerController.play();
            }
        }

        @Override
        public void onShowOptions() {

        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // destroyed and the cleared handler queue together keep a late size result from starting
        // playback after teardown; the transfer is cancelled as well.
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        videoPlayer.release();
        if (ossDownloader!=null) {
            ossDownloader.cancel();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }


}
