/*
 * Shows a chat file message's name, size and type icon, downloads the file into the local files
 * directory, and opens it once it is there. initData picks the starting state from what is already
 * on disk. Button taps act on downloadInfo.state. The download listener changes that shared state
 * and posts to a Handler whose only job is to call updateState and redraw. State moves from idle
 * to downloading, then to success (shown once) and downloaded, or to error. Leaving by the back
 * key, the back view or destruction cancels the transfer.
 */
package com.garritix.brother.brotheraides.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.api.StoragePaths;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.common.alioss.AliOssUploader;
import com.garritix.brother.brotheraides.common.alioss.callback.PlainMessageCallback;
import com.garritix.brother.brotheraides.common.alioss.bean.CNOSSFileBean;
import com.garritix.brother.brotheraides.listener.ResponseCallback;
import com.garritix.brother.brotheraides.listener.UserPresenter;
import com.garritix.brother.brotheraides.third.message.FileMessage;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.ui.base.BaseActivity;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.ImageFileUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import io.rong.imkit.utilities.PermissionCheckUtil;
import io.rong.imkit.utils.FileTypeUtils;
import io.rong.imlib.model.MessageContent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows a file message and downloads or opens its file.
 */
public class CNFilePreviewActivity extends BaseActivity implements View.OnClickListener, ResponseCallback {
    /**
     * Values of downloadInfo.state; a new DownloadInfo starts at 0, so STATE_IDLE is the default.
     */
    private final static int STATE_IDLE = 0;
    private final static int STATE_DOWNLOADED = 1;
    private final static int STATE_DOWNLOADING = 2;
    private final static int STATE_ERROR = 4;
    private final static int STATE_CANCELED = 5;
    private final static int STATE_SUCCESS = 6;
    private static final String TXT_SUFFIX = ".txt";
    private static final String APK_SUFFIX = ".apk";
    private ImageView fileTypeImage;
    private TextView fileNameText;
    private TextView fileSizeText;
    private Button downloadButton;
    private LinearLayout progressView;
    protected View cancelView;
    private ProgressBar progressBar;
    protected TextView progressText;
    private DownloadInfo downloadInfo;
    protected FileMessage fileMessage;
    private io.rong.imlib.model.Message message;
    /**
     * Bytes already on disk when the screen opened, and the offset the download resumes from;
     * stays 0 when localFileOf rejects the path.
     */
    private long downloadedSize = 0;
    /**
     * Parsed from fileMessage.file_size; stays 0 if that text is not a number.
     */
    private long fileSize;
    /**
     * Error toasts kept so onDestroy can cancel any still showing.
     */
    private List<Toast> toasts;
    private UserPresenter filePresenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.file_preview_cn_activity);
        super.onCreate(savedInstanceState);

        // updateState dereferences downloadInfo, which initData creates, so initData must have run
        // before this call.
        updateView();

    }

    @Override
    public void initTitle() {
        super.initTitle();
        titleText.setText(getResources().getString(R.string.file_preview_txt));
    }

    @Override
    public void initView() {
        fileTypeImage = (ImageView) findViewById(R.id.rc_ac_iv_file_type_image);
        fileNameText = (TextView) findViewById(R.id.rc_ac_tv_file_name);
        fileSizeText = (TextView) findViewById(R.id.rc_ac_tv_file_size);
        downloadButton = (Button) findViewById(R.id.rc_ac_btn_download_button);
        progressView = (LinearLayout) findViewById(R.id.rc_ac_ll_progress_view);
        cancelView = findViewById(R.id.rc_btn_cancel);
        progressBar = (ProgressBar) findViewById(R.id.rc_ac_pb_download_progress);
        progressText = (TextView) findViewById(R.id.rc_ac_tv_download_progress);
        // Cancel stays hidden in this class; leaving the screen is the way to stop a download.
        cancelView.setVisibility(View.GONE);
    }

    @Override
    public void initListener() {
        downloadButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        ossDownloader = new AliOssUploader();
        filePresenter = new UserPresenter();
        filePresenter.attachView(this);

        // Both extras are needed: fileMessage is dereferenced just below, and message is read when
        // a download result arrives.
        fileMessage = getIntent().getParcelableExtra("FileMessage");
        message = getIntent().getParcelableExtra("Message");

        File localFile = null;
        try {
            // Any exception here leaves localFile null and downloadedSize 0, so the screen falls
            // back to the idle branch.
            localFile = localFileOf(fileMessage.fileWebUrl);
            if (localFile != null) {
                downloadedSize = ImageFileUtils.getFileLength(localFile);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        toasts = new ArrayList<>();
        //Set info data in View.
        fileTypeImage.setImageResource(FileTypeUtils.fileTypeImageId(fileMessage.name));
        fileNameText.setText(fileMessage.name);
        try {
            fileSize = Long.parseLong(fileMessage.file_size);
            fileSizeText.setText(FileTypeUtils.formatFileSize(fileSize));
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        downloadInfo = new DownloadInfo();
        // Three starting cases. A file whose length equals file_size counts as complete and opens
        // on tap; if parsing left fileSize at 0, an existing empty file also matches. No bytes
        // starts idle. A partial file shows its share, e.g. 300 of 1200 bytes gives 25%, and state
        // stays idle so the next tap resumes from there.
        if (localFile != null && downloadedSize == fileSize) {
            progressView.setVisibility(View.GONE);
            downloadInfo.state = STATE_DOWNLOADED;
            // Built from the same raw name that localFileOf accepted above.
            downloadInfo.filePath = StoragePaths.CN_FILES_DIR + fileMessage.fileWebUrl;
            downloadButton.setVisibility(View.VISIBLE);
        } else if (0 == downloadedSize) {
            progressView.setVisibility(View.GONE);
            progressBar.setProgress(0);
            downloadButton.setVisibility(View.VISIBLE);

        } else {
            progressView.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.VISIBLE);
            // Guards the division when fileSize stayed 0.
            long percent = fileSize > 0 ? (downloadedSize * 100) / fileSize : 0;
            progressBar.setProgress((int) percent);

            filePresenter.loadGroupIdOnly("");
        }
    }

    @Override
    public void onClick(View v) {

        if (v == downloadButton) {
            // Only idle and downloaded react; in any other state, including downloading and error,
            // a tap does nothing.
            switch (downloadInfo.state) {

                case STATE_IDLE:
                    // With no network the tap is ignored without a message.
                    if (AppUtils2.isNetworkAvailable(ApplicationHelper.sContext)) {
                        startDownload();
                    }
                    break;

                case STATE_DOWNLOADED:
                    openFile(downloadInfo.filePath);
                    break;

                default:
                    break;
            }
        } else if (v == backView) {
            // The transfer is cancelled as well as the screen closed; onDestroy cancels it again.
            finish();
            ossDownloader.cancel();
        }
    }


    public void openFile(String filePath) {
        // APK files go to the package installer; everything else is handed to a viewer app.
        if (installApk(filePath)) {
            return;
        }

        Intent intentopen = FileTypeUtils.getOpenFileIntent(filePath);
        if (intentopen == null) {
            try {
                Toast.makeText(this, getString(R.string.rc_ac_file_preview_can_not_open_file), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
                Toast.makeText(this, getString(R.string.rc_ac_file_preview_can_not_open_file), Toast.LENGTH_SHORT).show();
            }
        } else {
            try {
                // The read grant lets the receiving app open a content URI if the intent carries
                // one.
                intentopen.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intentopen);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
                Toast.makeText(this, getString(R.string.rc_ac_file_preview_can_not_open_file), Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Opens the package installer if the path is an APK file.
     *
     * @param filePath path of the local file
     * @return whether the installer was started
     */
    protected boolean installApk(String filePath) {
        File file;
        if (TextUtils.isEmpty(filePath))
            return false;

        // A .txt name returns false at once, and any name not ending in .apk returns false too, so
        // openFile then looks for a viewer.
        if (filePath.endsWith(TXT_SUFFIX)) {
            return false;
        }
        if (filePath.endsWith(APK_SUFFIX)) {
            file = new File(filePath);
        } else {
            return false;
        }


        Intent intent = new Intent(Intent.ACTION_VIEW);
        //android 7.0适配
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N a file URI cannot be handed to another app, so the file is shared
            // through the FileProvider authority, which has to match the provider declared for the
            // app.
            Uri contentUri = FileProvider.getUriForFile(this, "com.garritix.brother.brotheraides.myprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        startActivity(intent);
        return true;
    }

    /**
     * Created in initData; also used by onClick, onKeyDown and onDestroy.
     */
    private AliOssUploader ossDownloader = null;

    /**
     * Resolves objectName under CN_FILES_DIR and returns it only if the canonical result stays
     * inside that directory; a name with "../" that climbs out gives null. The trailing separator
     * stops a sibling such as files2 from matching a base of files. An IOException while resolving
     * also gives null.
     */
    private static File localFileOf(String objectName) {
        try {
            String basePath = new File(StoragePaths.CN_FILES_DIR).getCanonicalPath();
            if (!basePath.endsWith(File.separator)) {
                basePath += File.separator;
            }
            File file = new File(StoragePaths.CN_FILES_DIR + objectName).getCanonicalFile();
            return file.getPath().startsWith(basePath) ? file : null;
        } catch (IOException e) {
            return null;
        }
    }


    /**
     * When storage permission is missing it only requests it, so the user taps again after
     * granting. Otherwise it treats a name outside the files directory as an error. It then
     * switches the UI to progress and starts the transfer from downloadedSize with this screen's
     * listener.
     */
    private void startDownload() {
        String[] permissions = new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!PermissionCheckUtil.checkPermissions(this, permissions)) {
            PermissionCheckUtil.requestPermissions(this, permissions);
        } else {
            if (localFileOf(fileMessage.fileWebUrl) == null) {
                downloadInfo.state = STATE_ERROR;
                updateState();
                return;
            }
            downloadButton.setVisibility(View.GONE);
            progressView.setVisibility(View.VISIBLE);
            downloadInfo.state = STATE_DOWNLOADING;
            // Shows the starting point before the first progress callback arrives.
            progressText.setText(getString(R.string.rc_ac_file_download_progress_tv, FileTypeUtils.formatFileSize(downloadedSize), FileTypeUtils.formatFileSize(fileSize)));

            // resume the download from the already downloaded size
            ossDownloader.withDuration(downloadedSize);
            ossDownloader.withObjectName(fileMessage.fileWebUrl);
            // Built with a null message; applyUploadResult reads this screen's message field
            // instead.
            ossDownloader.setCallback(new DownloadListener2(null));
            ossDownloader.requestResumableUpload();

        }
    }

    /**
     * Turns transfer callbacks into downloadInfo changes and then posts an empty message. The
     * handler ignores the message code and calls updateState, so every redraw runs on the
     * handler's thread.
     */
    private class DownloadListener2 extends PlainMessageCallback {


        public DownloadListener2(io.rong.imlib.model.Message msg) {
            super(msg);
        }

        @Override
        protected void applyUploadResult(MessageContent message, File localFile, CNOSSFileBean result, long totalSize) {
            super.applyUploadResult(message, localFile, result, totalSize);
            downloadInfo.filePath = localFile.getAbsolutePath();
            String extraStr = CNFilePreviewActivity.this.message.getExtra();
            if (!TextUtils.isEmpty(extraStr)) {
                long localfileSize = Long.parseLong(extraStr);
                if (localfileSize == totalSize) {
                    downloadInfo.state = STATE_DOWNLOADED;
                    downloadInfo.filePath = localFile.getAbsolutePath();
                    handler.sendEmptyMessage(STATE_IDLE);
                } else {
                    downloadInfo.state = STATE_DOWNLOADING;
                    long progress = (localfileSize * 100) / totalSize;
                    downloadInfo.progress = (int) progress;
                    handler.sendEmptyMessage(STATE_IDLE);
                }


            }
        }


        @Override
        protected void applyProgress(MessageContent message, long finished, long total) {
            super.applyProgress(message, finished, total);

            if (finished == total) {
                Log.w("FilePreview", "下载完成,更新UI");
                downloadInfo.state = STATE_SUCCESS;
                handler.sendEmptyMessage(STATE_IDLE);

            } else {
                downloadInfo.state = STATE_DOWNLOADING;
                long progress = ((downloadedSize + finished) * 100) / (downloadedSize + total);
                downloadInfo.progress = (int) progress;
                handler.sendEmptyMessage(STATE_IDLE);
            }
        }


        @Override
        public void onCleanup() {
            super.onCleanup();
            downloadInfo.state = STATE_ERROR;
            handler.sendEmptyMessage(STATE_IDLE);
        }
    }


    private void updateView() {
        updateState();
    }


    /**
     * Redraws the views from downloadInfo.state; called on create, on resume and for every handler
     * message.
     */
    private void updateState() {
        Log.w("FilePreview", "mFileDownloadInfo.state = " + downloadInfo.state);

        switch (downloadInfo.state) {
            case STATE_IDLE:
                downloadButton.setText(getString(R.string.rc_ac_file_preview_begin_download));
                break;

            case STATE_ERROR: {
                progressView.setVisibility(View.GONE);
                downloadButton.setVisibility(View.VISIBLE);
                downloadButton.setText(getString(R.string.rc_ac_file_preview_begin_download));
                Toast toast = Toast.makeText(this, getString(R.string.rc_ac_file_preview_download_error), Toast.LENGTH_SHORT);
                if (downloadInfo.state != STATE_CANCELED) {
                    toast.show();
                }
                toasts.add(toast);
                break;
            }

            case STATE_DOWNLOADING:
                downloadButton.setVisibility(View.GONE);
                progressView.setVisibility(View.VISIBLE);
                progressBar.setProgress(downloadInfo.progress);
                // Shown bytes are re-derived from file_size and the percent, rounded: 1200 at 62%
                // gives 744.0 + 0.5, cast to 744. A non-numeric file_size throws here.
                long downloaded = (long) (Double.valueOf(fileMessage.file_size) * (downloadInfo.progress / (double) 100) + 0.5);
                progressText.setText(getString(R.string.rc_ac_file_download_progress_tv, FileTypeUtils.formatFileSize(downloaded), FileTypeUtils.formatFileSize(fileSize)));
                break;

            case STATE_SUCCESS:
                Log.w("FilePreview", "DOWNLOAD_SUCCESS");
                progressView.setVisibility(View.GONE);
                downloadButton.setVisibility(View.VISIBLE);
                downloadButton.setText(getString(R.string.rc_ac_file_download_open_file_btn));
                // SUCCESS is shown once and then becomes DOWNLOADED, so the next tap opens the
                // file and a later redraw does not toast again.
                downloadInfo.state = STATE_DOWNLOADED;
                Toast.makeText(this, getString(R.string.rc_ac_file_preview_downloaded), Toast.LENGTH_SHORT).show();
                break;

            case STATE_CANCELED:
                progressView.setVisibility(View.GONE);
                progressBar.setProgress(0);
                downloadButton.setVisibility(View.VISIBLE);
                Toast.makeText(this, getString(R.string.rc_ac_file_preview_download_cancel), Toast.LENGTH_SHORT).show();
                break;

            case STATE_DOWNLOADED:
                downloadButton.setText(getString(R.string.rc_ac_file_download_open_file_btn));
                break;
        }
    }

    /**
     * Mutable state shared by the click handler, the download listener and updateState; progress
     * holds a percentage and filePath the file to open.
     */
    class DownloadInfo {
        int state;
        int progress;
        String filePath;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws from the current state, for example after returning from the viewer or the
        // installer.
        updateView();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Cancels the transfer first, then drops pending handler messages so no updateState runs
        // after the views are gone.
        if (ossDownloader != null) {
            ossDownloader.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        if (filePresenter != null) {
            filePresenter.detachView(this);
        }
        try {
            // Toasts stored by the error case are cancelled so none outlive the screen.
            for (Toast toast : toasts) {
                toast.cancel();
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        super.onDestroy();
    }

    /**
     * Built with the default constructor, so it is bound to the thread that creates the activity;
     * msg.what is never read.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            updateState();
        }
    };

    /**
     * Presenter responses are not used by this screen.
     */
    @Override
    public void onError(BaseResp baseResp) {

    }

    @Override
    public void onSuccess(BaseResp baseResp) {

    }


    /**
     * Back finishes the screen and cancels the transfer, and returning true keeps the default back
     * handling from also running.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            ossDownloader.cancel();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
