/*
 * Shows one chat video on a pager page and fetches it from OSS storage when no complete copy
 * exists on the device. initPlayer builds the player only after the page is visible and the view
 * exists. Both setUserVisibleHint and initViews call it, and playerInitialized keeps it to one
 * build per view. resolvePlayPath chooses the device file, a complete cached copy or a resumed
 * download. DownloadCallback feeds progress, completion and failure back through the shared flags
 * downloading, saveMode and savePending. An options dialog offers saving, forwarding and
 * collecting, and collection replies come back through onDataReply and onErrorReply.
 */
package com.garritix.brother.brotheraides.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.Toast;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.api.StoragePaths;
import com.garritix.brother.brotheraides.carema.listener.PlayerControlListener;
import com.garritix.brother.brotheraides.carema.player.CNPlayerController;
import com.garritix.brother.brotheraides.carema.player.CNVideoPlayer;
import com.garritix.brother.brotheraides.common.alioss.AliOssUploader;
import com.garritix.brother.brotheraides.common.alioss.callback.PlainMessageCallback;
import com.garritix.brother.brotheraides.common.alioss.bean.CNOSSFileBean;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.entity.PictureEntity;
import com.garritix.brother.brotheraides.glide.ImageLoader3;
import com.garritix.brother.brotheraides.library.event.EventBus2;
import com.garritix.brother.brotheraides.presenter.PresenterContract;
import com.garritix.brother.brotheraides.presenter.RemotePresenter;
import com.garritix.brother.brotheraides.third.message.VideoMessage;
import com.garritix.brother.brotheraides.third.message.VideoNewMessage;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.Logger;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.garritix.brother.brotheraides.widget.FileSaver;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;

import io.rong.imkit.custom.CommonListDialog;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class VideoFragment extends BaseMvpFragment {
    public static final String         TAG                = "videofragment";
    private              int          position           = 0;
    private              long         fileSize           = 0;   // 文件总大小
    /**
     * Length of a partial cached copy. It becomes the resume offset passed to the downloader and
     * is added to progress values. It is reset to 0 when there is no cache or the cache is larger
     * than fileSize.
     */
    private              long         downloadedBytes    = 0;   // 已加载的文件大小
    private              String       playPath           = "";  // 播放的文件实质路径
    /**
     * Device path from the entity, tried before the cached copy.
     */
    private              String       localPath = "";
    /**
     * Built in initPlayer as StoragePaths.CN_FILES_DIR plus entity.fileWebUrl and opened with new
     * File, so it is a local cache path rather than a web address.
     */
    private              String       remoteUrl          = "";
    /**
     * Base64 first-frame bytes, used only for VideoMessage content.
     */
    private              String       firstFrameImage    = "";
    /**
     * userVisible and viewCreated must both be true before initPlayer builds anything.
     */
    private              boolean      userVisible        = false;
    private              boolean      viewCreated        = false;
    private              boolean      playerInitialized  = false;
    /**
     * True while a download was started by saveVideo. It hides the progress UI and stops auto-play
     * on completion, and play, replay and onDestroyView clear it.
     */
    private              boolean      saveMode           = false;
    /**
     * Tells the completion handler to copy the downloaded file into the album once. It is cleared
     * after that save or on failure.
     */
    private              boolean      savePending        = false;
    /**
     * Set on the first progress callback and cleared on completion, failure and onDestroy. While
     * true, play, replay and save do not start a second transfer.
     */
    private              boolean      downloading        = false;
    private              CNVideoPlayer      videoPlayer        = null;
    private              CNPlayerController playerController   = null;
    private              Activity           activity;
    private              CommonListDialog   listDialog         = null;
    /**
     * A new instance is created on each initPlayer build.
     */
    private              AliOssUploader     downloader         = null;   // 文件下载器

    /**
     * initPlayer reads entity.messageId and entity.message without null checks, so the arguments
     * are expected to carry an entity with a message.
     */
    private              PictureEntity      entity;


    @Override
    public PresenterContract.Presenter createPresenter() {
        return newPresenter();
    }

    @Override
    public void onErrorReply(String url, int code, @Nullable Object obj) {
        // A null obj passes through the cast, and onCollectFailed then shows its generic failure
        // toast.
        DataEntity dataEntity = (DataEntity) obj;
        //收藏失败的接口回调
        onCollectFailed(url, code, dataEntity);
    }

    @Override
    public void onDataReply(String url, int code, @Nullable Object obj) {
        DataEntity dataEntity = (DataEntity) obj;
        //收藏成功的接口回调
        onCollectSuccess(url, code, dataEntity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached for building the controller and the options dialog.
        activity = getActivity();
        // Arguments are read before any view exists so that initPlayer already has the entity.
        readArguments();
    }

    @Nullable
    @Override
    public View onCreateView(@android.support.annotation.NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout must contain cn_player_videoplayer, which initPlayer looks up.
        return inflater.inflate(R.layout.cn_player_activity, container, false);
    }

    public RemotePresenter newPresenter() {
        return new RemotePresenter();
    }

    /**
     * 对应fragment的可见或者不可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Visibility can change before onCreateView. In that case initPlayer returns early and is
        // retried from initViews.
        super.setUserVisibleHint(isVisibleToUser);
        this.userVisible = isVisibleToUser;
        initPlayer();
        // A hidden page, or one without a view, pauses playback, shows the center play button and
        // cancels its transfer.
        if (!userVisible || !viewCreated) {
            if (videoPlayer != null) {
                videoPlayer.pause();
            }
            if (playerController != null) {
                playerController.setCenterVisiblity(View.VISIBLE);
            }
            if (downloader != null) {
                downloader.cancel();
            }
        }
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Keys must match those used when the fragment's arguments were built. fileSize is
            // copied so onDestroyView can restore it.
            position = bundle.getInt("key_position");
            entity = bundle.getParcelable("key_entity");
            firstFrameImage = entity.firstFrameImage;
            localPath = entity.localPath;
            fileSize = entity.fileSize;
        }
    }


    @Override
    public void initViews(View view, @Nullable Bundle savedInstanceState) {
        // The presenter is attached here, before any collection request can be sent from the
        // dialog.
        if (presenter != null) {
            ((RemotePresenter) presenter).attachView(this);
        }
        // Must be set before initPlayer, otherwise its guard returns without building.
        viewCreated = true;
        initPlayer();
    }

    public void initPlayer() {
        // Works in either call order. If visibility arrives first, this returns, and initViews
        // builds later. If the view comes first, the next setUserVisibleHint(true) builds.
        if (!userVisible || !viewCreated || playerInitialized) {
            return;
        }
        // A new downloader is needed because onDestroyView cancelled the previous one.
        downloading = false;
        downloader = new AliOssUploader();
        playerController = new CNPlayerController(activity);
        playerController.setControlListener(controlListener);
        playerController.setCenterVisiblity(View.VISIBLE);
        //获取消息时长
        if (entity != null && entity.message != null) {
            Message       message  = entity.message;
            MessageContent messageContent = message.getContent();
            //兼容老版本消息
            if (messageContent instanceof VideoMessage) {
                VideoMessage videoMessage = (VideoMessage) messageContent;
                playerController.setDuration(videoMessage.duration);
            } else if (messageContent instanceof VideoNewMessage) {
                VideoNewMessage videoMessage = (VideoNewMessage) messageContent;
                playerController.setDuration(videoMessage.duration);
            }
        }
        // Shared-element transitions pair views by name. For example, messageId 42 gives
        // cn_image_42 for the first frame and cn_video_42 for the play view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            playerController.getFirstFrameIv().setTransitionName("cn_image_" + entity.messageId);
            playerController.getSharedViewForPlay().setTransitionName("cn_video_" + entity.messageId);
        }
        // Expects getView() to return the inflated layout, which viewCreated implies here.
        videoPlayer = getView().findViewById(R.id.cn_player_videoplayer);
        videoPlayer.setController(playerController);
        MessageContent content = entity.message.getContent();
        //兼容之前的老版本消息
        if (content instanceof VideoMessage) {
            if (!TextUtils.isEmpty(firstFrameImage)) {
                Glide.with(ApplicationHelper.sContext)
                        .asBitmap()
                        .load(Base64.decode(firstFrameImage, Base64.DEFAULT))
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@android.support.annotation.NonNull Bitmap resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                                playerController.getFirstFrameIv().setImageBitmap(resource);
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                // A failed load leaves the first-frame view as it was.
                                super.onLoadFailed(errorDrawable);
                            }
                        });
            }
        }else if(content instanceof VideoNewMessage){
            // VideoNewMessage content provides a first-frame URL instead of inline bytes.
            VideoNewMessage videoNewMessage = (VideoNewMessage) content;
            ImageView imageView = playerController.getFirstFrameIv();
            String url = videoNewMessage.getFirstFrameImage();
            if (!TextUtils.isEmpty(entity.fileWebHttpUrl)){
                // 安卓端发送的视频按有无旋转角度选择加载方式
                if (entity.fileWebHttpUrl.contains("android")){
                    if (TextUtils.isEmpty(videoNewMessage.rotate)){
                        ImageLoader3.loadRotated(ApplicationHelper.sContext, url, imageView, videoNewMessage.getOrientation());
                    }else{
                        ImageLoader3.loadRotatedRounded(ApplicationHelper.sContext, url, imageView, videoNewMessage.getRotate(), 1);
                    }
                }else{
                   ImageLoader3.loadRotatedRounded(ApplicationHelper.sContext, url, imageView, videoNewMessage.getRotate(), 1);
                }
            }else{
                // With no web URL, the frame is taken from the device file if its path is set;
                // otherwise a default icon is shown.
                if (!TextUtils.isEmpty(entity.localPath)) {
                    imageView.setImageBitmap(AppUtils2.getVideoFrame(entity.localPath));
                } else {
                    ImageLoader3.loadDefault(ApplicationHelper.sContext, R.mipmap.ic_notic, imageView);
                }
            }
        }

        // 使用oss地址对文件进行缓存
        remoteUrl = StoragePaths.CN_FILES_DIR + entity.fileWebUrl;
        // 判断文件是存在
        resolvePlayPath(localPath, remoteUrl);
        // Set last, so later visibility changes do not rebuild until onDestroyView clears it.
        playerInitialized = true;
    }

    /**
     * 判断是否已下载的本地或者oss缓存的file，存在则设置播放地址
     */
    private boolean resolvePlayPath(String localPath, String remoteUrl) {
        // Returns true only when a complete file was found and handed to the player through
        // startPlayback, which sets it up without starting it. Example with fileSize 1000: a
        // 1000-byte cache is ready, and a 400-byte cache returns false with downloadedBytes 400
        // for resuming. A 1200-byte cache is deleted and the download starts from 0.
        boolean isReady = false;
        File file;
        // 优先使用本地地址
        if (!TextUtils.isEmpty(localPath) && (file = new File(localPath)).exists()) {
            isReady = true;
            this.playPath = localPath;
            startPlayback(playPath);
        } else {
            // 其次使用云端文件
            file = new File(remoteUrl);
            if (file.exists()) {
                this.downloadedBytes = file.length();
                // An empty cache file is treated as complete when fileSize is 0.
                if (this.fileSize == downloadedBytes) {
                    isReady = true;
                    playPath = file.getAbsolutePath();
                    startPlayback(playPath);
                } else if (downloadedBytes > fileSize) { // 脏数据
                    isReady = false;
                    file.delete();
                    this.downloadedBytes = 0;
                    Logger.warn("xxxx", "本地文件被删除：");
                }
            } else {
                // 正常情况。显示下载进度，重置已下载0
                this.downloadedBytes = 0;
            }
        }
        return isReady;
    }


    /**
     * OSS下载回调
     */
    private class DownloadCallback extends PlainMessageCallback {

        public DownloadCallback(Message message) {
            super(message);
        }

        @Override
        protected void applyUploadResult(MessageContent content, File file, CNOSSFileBean element, long uploadTime) {
            // Completion clears downloading and notifies the controller. With a file, it plays
            // unless in save mode, and saves if a save is pending. Both happen when play was
            // pressed during a save download, since play clears saveMode but does not start a new
            // transfer.
            super.applyUploadResult(content, file, element, uploadTime);
            EventBus2.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    downloading = false;
                    if (playerController != null) {
                        playerController.onDownloadComplete();
                    }
                    if (file != null) {
                        if (!saveMode) {
                            playPath = file.getAbsolutePath();
                            playAndStart(playPath);
                        }
                        if (savePending) {
                            savePending = false;
                            ToastUtils.showOnUiThread(ApplicationHelper.sContext,
                                    FileSaver.saveToAlbum(ApplicationHelper.sContext, file) ? "保存成功" : "保存失败");
                        }
                    }
                }
            });
        }

        @Override
        protected void applyProgress(MessageContent element, final long transferred, final long total) {
            // Both values are offset by downloadedBytes so a resumed transfer is drawn against the
            // whole file. With 400 bytes cached and a callback of 100 of 600, the bar shows 500 of
            // 1000.
            super.applyProgress(element, transferred, total);
            EventBus2.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (playerController != null) {
                        downloading = true;
                        if (!saveMode) {
                            playerController.setDownloadProgress(downloadedBytes + transferred, downloadedBytes + total);
                        }
                    }
                }
            });
        }

        @Override
        public void onCleanup() {
            super.onCleanup();
            EventBus2.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    downloading = false;
                    savePending = false;
                    playerController.setCenterVisiblity(View.VISIBLE);
                    playerController.setProgressViewVisible(View.GONE);
                    if (!saveMode) {
                        ToastUtils.showOnUiThread(ApplicationHelper.sContext, "视频下载异常");
                    } else {
                        ToastUtils.showOnUiThread(ApplicationHelper.sContext, "保存失败");
                    }
                }
            });
        }

    }

    /**
     * Does nothing before initPlayer has created the downloader. Each call installs a fresh
     * callback and resumes from the current downloadedBytes under the object name fileWebUrl.
     */
    private void startDownload() {
        if (downloader != null) {
            if (!saveMode) {
                playerController.setCenterVisiblity(View.GONE);
                playerController.setProgressViewVisible(View.VISIBLE);
            }
            Log.w("cnvideo", "mPictureEntity.fileWebUrl = " + entity.fileWebUrl);
            downloader.withDuration(downloadedBytes);
            downloader.withObjectName(entity.fileWebUrl);
            downloader.setCallback(new DownloadCallback(null));
            downloader.requestResumableUpload();
        }
    }

    @Override
    public void bindListeners() {
    }

    @Override
    public void initData() {
    }

    /**
     * Receives the controller's back, play, replay and options events.
     */
    private PlayerControlListener controlListener = new PlayerControlListener() {
        @Override
        public void onBack() {
            if (getActivity() != null) {
                // Finishes with the reverse shared-element transition when the fragment is still
                // attached.
                getActivity().supportFinishAfterTransition();
            }
        }

        @Override
        public void onPlayClick() {
            if (playerController != null) {
                // Clearing saveMode means a save download that is already running will also start
                // playback when it completes.
                saveMode = false;
                // The path is re-checked on each click because an earlier download may have
                // completed the cache since the last check.
                if (!resolvePlayPath(localPath, remoteUrl)) {
                    if (downloading) {  // 已在下载中，不触发新下载
                        ToastUtils.showWithDuration(ApplicationHelper.sContext, "正在加载中...", Toast.LENGTH_SHORT);
                    } else {
                        startDownload();
                    }
                } else {
                    playerController.play();
                }
            }
        }

        @Override
        public void onReplayClick() {
            if (playerController != null) {
                saveMode = false;
                // Same decision as onPlayClick, but a ready file is replayed instead of played.
                if (!resolvePlayPath(localPath, remoteUrl)) {
                    if (downloading) {  // 已在下载中，不触发新下载
                        ToastUtils.showWithDuration(ApplicationHelper.sContext, "正在加载中...", Toast.LENGTH_SHORT);
                    } else {
                        startDownload();
                    }
                } else {
                    playerController.replay();
                }
            }
        }

        @Override
        public void onShowOptions() {
            if (entity != null && entity.message != null) {
                Message message = entity.message;
                //兼容老版本消息，老版本消息获取不到url
                if ((!(message.getContent() instanceof VideoMessage) || !TextUtils.isEmpty(((VideoMessage) message.getContent()).fileWebHttpUrl))
                        && (!(message.getContent() instanceof VideoNewMessage) || !TextUtils.isEmpty(((VideoNewMessage) message.getContent()).fileWebHttpUrl))) {
                    List<String> dataList = new ArrayList<>();
                    dataList.add(getString(R.string.message_save_video));
                    dataList.add(getString(R.string.message_transpond));
                    dataList.add(getString(R.string.message_collection));
                    listDialog = new CommonListDialog(activity);
                    listDialog.replace(dataList);
                    listDialog.show();
                    listDialog.setOnItemClickListener(new CommonListDialog.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position, String text) {
                            // Positions follow the order the items were added: 0 save, 1 forward,
                            // 2 collect.
                            switch (position) {
                                case 0:
                                    //保存
                                    saveVideo();
                                    break;
                                case 1:
                                    //转发
                                    ActivityNavigator.startSelectSingleFriendActivity(ApplicationHelper.sContext, entity.message);
                                    break;
                                case 2:
                                    //收藏
                                    collectVideo();
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                }
            }
        }
    };

    /**
     * Sets up and starts at once. The completion handler uses this so a downloaded video plays
     * without another tap.
     */
    private void playAndStart(String playPath) {
        if (TextUtils.isEmpty(playPath)) {
            ToastUtils.showOnUiThread(activity, "播放地址不能为空");
            return;
        }
        videoPlayer.setUp(playPath, null);
        videoPlayer.start();
    }

    /**
     * Only prepares the player. Playback begins later when the controller's play or replay is
     * pressed.
     */
    private void startPlayback(String playPath) {
        if (TextUtils.isEmpty(playPath)) {
            ToastUtils.showOnUiThread(activity, "播放地址不能为空");
            return;
        }
        videoPlayer.setUp(playPath, null);
    }

    private void saveVideo() {
        // prepareSave returns -1 when there is nothing to save (or its copy failed) and 1 when it
        // has already saved.
        // Any other value is taken as the byte count already cached and becomes the starting point
        // of the download.
        long size = FileSaver.prepareSave(ApplicationHelper.sContext, fileSize, remoteUrl);
        if (size == -1) {
            ToastUtils.showOnUiThread(ApplicationHelper.sContext, "文件不存在，暂时不能保存");
        } else if (size == 1) {
            ToastUtils.showOnUiThread(ApplicationHelper.sContext, "保存成功");
        } else {
            // The cached byte count replaces downloadedBytes, so both the resume offset and the
            // progress offset start from what prepareSave found.
            this.downloadedBytes = size;
            // Set before the downloading check, so a transfer already running also saves to the
            // album when it completes.
            savePending = true;
            if (downloading) {  // 如果已在下载中的状态，只执行保存,不触发新下载
                ToastUtils.showWithDuration(ApplicationHelper.sContext, "正在保存中...", Toast.LENGTH_SHORT);
            } else {
                // Save mode hides the progress UI and keeps the completed file from auto-playing.
                saveMode = true;
                startDownload();
            }
        }
    }

    /**
     * 收藏视频
     */
    private void collectVideo() {
        // Content that is neither video message class sends no request and shows no toast.
        if (presenter != null) {
            Message message = entity.message;
            if (message.getContent() instanceof VideoMessage) {
                VideoMessage videoMessage = (VideoMessage) message.getContent();
                String extra = videoMessage.stitchingCollectionJson();
                submitCollection(message, videoMessage.fileWebUrl, extra);
            } else if (message.getContent() instanceof VideoNewMessage) {
                VideoNewMessage videoMessage = (VideoNewMessage) message.getContent();
                String extra = videoMessage.stitchingCollectionJson();
                submitCollection(message, videoMessage.fileWebUrl, extra);
            }
        } else {
            ToastUtils.showOnUiThread(getActivity(), "收藏失败！");
        }
    }

    /**
     * The LinkedHashMap keeps the parameters in insertion order. The reply arrives through
     * onDataReply or onErrorReply with collectionAddUrl as the url.
     */
    private void submitCollection(Message message, String fileUrl, String extra) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("from_uid", message.getSenderUserId());
        params.put("message_id", message.getUId());
        params.put("type", "4");
        params.put("content", fileUrl);
        params.put("extra", extra);
        ((RemotePresenter) presenter).loadCollectionUploads(ServerUrls.collectionAddUrl, params);
    }

    /**
     * 收藏失败
     */
    public void onCollectFailed(String url, int code, DataEntity entity) {
        // Only replies for the collection URL are handled. The entity parameter shadows the field
        // and holds the server reply.
        if (url.equals(ServerUrls.collectionAddUrl)) {
            if (entity != null) {
                ToastUtils.showOnUiThread(ApplicationHelper.sContext, entity.msg);
            } else {
                ToastUtils.showOnUiThread(ApplicationHelper.sContext, "收藏失败");
            }
        }
    }

    /**
     * 收藏成功
     */
    public void onCollectSuccess(String url, int code, DataEntity entity) {
        if (url.equals(ServerUrls.collectionAddUrl)) {
            ToastUtils.showOnUiThread(ApplicationHelper.sContext, "收藏成功");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses when the host pauses. Nothing here resumes playback automatically.
        if (videoPlayer != null) {
            videoPlayer.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Counters are reset so a later resolvePlayPath measures against the entity's size.
        // Cancelling stops callbacks from updating a controller whose view is gone.
        super.onDestroyView();
        if (videoPlayer != null) {
            videoPlayer.release();
        }
        // Clearing these flags lets the next view creation run a full initPlayer build again.
        // downloading is left set here and cleared in onDestroy.
        saveMode = false;
        viewCreated = false;
        playerInitialized = false;
        downloadedBytes = 0;
        fileSize = entity != null ? entity.fileSize : 0;
        if (downloader != null) {
            downloader.cancel();
        }

    }

    @Override
    public View getSharedView() {
        // Both shared views stay null until initPlayer has created the controller.
        return playerController != null ? playerController.getFirstFrameIv() : null;
    }

    @Override
    public View getOverlayView() {
        return playerController != null ? playerController.getSharedViewForPlay() : null;
    }

    @Override
    public void onPrepareTransition() {
        super.onPrepareTransition();
        if (playerController != null) {
            final View firstFrame = playerController.getFirstFrameIv();
            if (firstFrame != null) {
                // The postponed enter transition resumes on the first frame's first pre-draw. The
                // listener removes itself so it runs once, and returning true lets that draw go
                // ahead.
                firstFrame.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        firstFrame.getViewTreeObserver().removeOnPreDrawListener(this);
                        if (getActivity() != null) {
                            getActivity().supportStartPostponedEnterTransition();
                        }
                        return true;
                    }
                });
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the flag so a download that never reported back cannot block later play or save
        // actions.
        downloading = false;
    }
}
