/*
 * Full-screen preview of a recommended photo: it reads a LocalMedia, target id and conversation
 * type from the intent, shows the image in a PhotoView, and on send posts it to that conversation.
 * The original toggle decides whether the file is sent as is or first compressed on an io thread
 * by ImageCompressor; either way sendFile does the send through one of two paths. Tapping the
 * photo hides or shows the bottom bar and cancel text.
 */
package com.garritix.brother.brotheraides.chat.recommendpic;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.activity.BaseFragmentActivity;
import com.garritix.brother.brotheraides.common.alioss.callback.ImageMessageCallback;
import com.garritix.brother.brotheraides.common.alioss.AliOssUploader;
import com.garritix.brother.brotheraides.common.ConfigManager;
import com.garritix.brother.brotheraides.glide.ImageLoader3;
import com.garritix.brother.brotheraides.helper2.MessageHelper;
import com.garritix.brother.brotheraides.imagepicker.compress.ImageCompressor;
import com.garritix.brother.brotheraides.imagepicker.entity.LocalMedia;
import com.garritix.brother.brotheraides.photoview.PhotoView;
import com.garritix.brother.brotheraides.presenter.PresenterContract;
import com.garritix.brother.brotheraides.presenter.RemotePresenter;
import com.garritix.brother.brotheraides.third.message.ImageNewMessage;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 推荐大图页
 */
public class RecommondPhotoActivity extends BaseFragmentActivity implements View.OnClickListener {

    private PhotoView photoView;
    private RelativeLayout bottomLayout;
    private LinearLayout originalPicLayout;
    private ImageView originalPicImg;
    private TextView cancelText;
    private TextView sendText;

    /**
     * Set once in initData; when null, neither preview nor send does anything.
     */
    private LocalMedia media;
    /**
     * False by default, so a plain send compresses first; also passed as the isFull flag of the
     * non-OSS ImageMessage.
     */
    private boolean originalSelected = false;
    private boolean toolbarHidden = false;

    private String targetId; //会话id
    private Conversation.ConversationType conversationType; //会话类型

    /**
     * No presenter is used: newPresenter returns null and createPresenter passes that null on.
     */
    @Override
    public PresenterContract.Presenter createPresenter() {
        return newPresenter();
    }

    public RemotePresenter newPresenter() {
        return null;
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.recommond_photo_fragment);
    }

    @Override
    public void initViews() {
        photoView = (PhotoView) findViewById(R.id.recommondPhotoPhotoView);
        bottomLayout = (RelativeLayout) findViewById(R.id.recommendOriginalBottomLayout);
        originalPicLayout = (LinearLayout) findViewById(R.id.recommendOriginalPicLayout);
        originalPicImg = (ImageView) findViewById(R.id.recommendOriginalPicImg);
        cancelText = (TextView) findViewById(R.id.recommondPhotoCancelTxt);
        sendText = (TextView) findViewById(R.id.recommondPhotoSendTxt);
    }

    @Override
    public void initListeners() {
        originalPicLayout.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        sendText.setOnClickListener(this);
        photoView.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // These keys must match the extras the launching code puts in the intent; a missing extra
        // leaves its field null.
        media = getIntent().getParcelableExtra("localmedia");
        targetId = getIntent().getStringExtra("TargetId");
        conversationType = (Conversation.ConversationType) getIntent().getSerializableExtra("conversationType");
        loadOriginalImage();
    }

    public void loadOriginalImage() {
        if (media != null) {
            // Loads the local file path, with the host activity as the loader's context.
            Context context = getHostActivity();
            ImageLoader3.loadTagged(context, new File(media.getPath()), photoView);
        }
    }

    private void sendMedia() {
        // The try covers only the synchronous part; errors inside the Rx chain go to the Throwable
        // consumer.
        try {
            if (media != null && !TextUtils.isEmpty(media.getPath())) {
                if (originalSelected) {
                    // Original chosen: the untouched file is sent right away with no compression.
                    File file = new File(media.getPath());
                    sendFile(file);
                } else {
                    final List<LocalMedia> preparedSelectedMedia = new ArrayList<>();
                    preparedSelectedMedia.add(media);
                    // observeOn(Schedulers.io()) comes before map, so compression runs off the
                    // main thread; the second observeOn brings the files back to the main thread,
                    // where sendFile and finish run.
                    Observable.just(preparedSelectedMedia).observeOn(Schedulers.io())
                            .map(new Function<List<LocalMedia>, List<File>>() {
                                @Override
                                public List<File> apply(@NonNull final List<LocalMedia> images) throws Exception {
                                    final List<File> compressFiles = ImageCompressor.with(RecommondPhotoActivity.this)
                                            .maxSize(1024) //限制单个文件大小
                                            .loadMedia(images) //传入要压缩的列表
                                            .compress();
                                    // The list holds one item, so only files.get(0) is used below;
                                    // a null result becomes an empty list.
                                    return compressFiles == null ? new ArrayList<File>() : compressFiles;
                                }
                            })
                            .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<File>>() {
                        @Override
                        public void accept(@NonNull List<File> files) throws Exception {
                            File file = files.get(0);
                            Log.d("clll", file.getAbsolutePath());
                            sendFile(file);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes one of two send paths, chosen by ConfigManager.isOssMediaOn(). The activity finishes
     * only on success, so an error leaves it open.
     */
    private void sendFile(File file) {
        if (ConfigManager.getInstance().isOssMediaOn()) {
            // OSS path: the message is first inserted locally with the media's width and height as
            // strings; its onSuccess result is cast to Message and the file is uploaded with an
            // ImageMessageCallback given that message and 1.
            ImageNewMessage imageMessage = ImageNewMessage.obtain(Uri.fromFile(file), String.valueOf(media.getWidth()),
                    String.valueOf(media.getHeight()), false);
            MessageHelper.insertSentMessage(Message.obtain(targetId, conversationType, imageMessage), new RongIMClient.ResultCallback() {
                @Override
                public void onSuccess(Object o) {
                    AliOssUploader uploader = new AliOssUploader();
                    uploader.withLocalPath(file.getPath());
                    Message message = (Message) o;
                    uploader.setCallback(new ImageMessageCallback(message, 1));
                    uploader.uploadFile(message);
                    // finish runs right after uploadFile is called; any later upload outcome goes
                    // to ImageMessageCallback, not this activity.
                    finish();
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    Log.d("clll", "-------onError");
                }
            });
        } else {
            // The same file URI serves as both the thumbnail and the local image, and
            // originalSelected is the isFull flag.
            ImageMessage imageMessage = ImageMessage.obtain(Uri.fromFile(file),
                    Uri.fromFile(file), originalSelected);
            Message msg = Message.obtain(targetId, conversationType, imageMessage);
            // push_txt is the push content and the push data is null; onAttached and onProgress do
            // nothing.
            RongIM.getInstance().sendImageMessage(msg, getString(R.string.push_txt), null,
                    new RongIMClient.SendImageMessageCallback() {
                        @Override
                        public void onAttached(Message message) {

                        }

                        @Override
                        public void onError(Message message, RongIMClient.ErrorCode code) {
                            Logger.debug2("TAG", "onError : " + code.getMessage() + " , " + code.getValue());

                        }

                        @Override
                        public void onSuccess(Message message) {
                            finish();
                        }

                        @Override
                        public void onProgress(Message message, int progress) {

                        }
                    });
        }
    }

    @Override
    public void onClick(View view) {
        // The check runs before the switch, so it applies to all four views, toggles as well as
        // send.
        if (AppUtils2.isWithinInterval(1000)) {
            return;
        }
        switch (view.getId()) {
            case R.id.recommendOriginalPicLayout:
                // sendMedia reads originalSelected at send time, so the last toggle state before
                // sending decides the path.
                originalSelected = !originalSelected;
                if (originalSelected) {
                    originalPicImg.setImageResource(R.drawable.original_image_sel);
                } else {
                    originalPicImg.setImageResource(R.drawable.original_image_nor);
                }
                break;
            case R.id.recommondPhotoCancelTxt:
                finish();
                break;
            case R.id.recommondPhotoSendTxt:
                sendMedia();
                break;
            case R.id.recommondPhotoPhotoView:
                // Only bottomLayout and cancelText change visibility here; sendText is not touched
                // directly.
                toolbarHidden = !toolbarHidden;
                if (toolbarHidden) {
                    bottomLayout.setVisibility(View.GONE);
                    cancelText.setVisibility(View.GONE);
                } else {
                    bottomLayout.setVisibility(View.VISIBLE);
                    cancelText.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
}
