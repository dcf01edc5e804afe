/*
 * Shows the user's saved collection items in a list and forwards a tapped item into the chat this
 * screen was opened for. On start it reads the conversation type and target id from the intent,
 * then asks the presenter for the group's or the user's profile and for the collection list, and
 * keeps each response in a field. A tap turns the item into an IM message according to its type
 * code: text is built on the spot, images are read from the image cache on a pool thread, videos
 * are built on a dedicated HandlerThread, and files are built from the item's JSON extra. Each
 * path that builds a message ends on the main thread in forwardToTarget, which opens a confirm
 * dialog and, on confirm, sends through RongIM and then closes the screen.
 */
package com.garritix.brother.brotheraides.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.adapter.CollectionAdapter;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.bean.CollectionListBean;
import com.garritix.brother.brotheraides.bean.CollectionUploadMsgBean;
import com.garritix.brother.brotheraides.common.ConfigManager;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.entity.GroupEntity;
import com.garritix.brother.brotheraides.entity.UserEntity;
import com.garritix.brother.brotheraides.glide.ImageLoader3;
import com.garritix.brother.brotheraides.helper2.ComponentRegistry;
import com.garritix.brother.brotheraides.presenter.PresenterContract;
import com.garritix.brother.brotheraides.presenter.RemotePresenter;
import com.garritix.brother.brotheraides.third.IMEventManager;
import com.garritix.brother.brotheraides.third.message.FileMessage;
import com.garritix.brother.brotheraides.third.message.ImageNewMessage;
import com.garritix.brother.brotheraides.third.message.VideoMessage;
import com.garritix.brother.brotheraides.third.message.VideoNewMessage;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.ui.AesCipher;
import com.garritix.brother.brotheraides.util.JsonUtils;
import com.garritix.brother.brotheraides.util.Logger;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.garritix.brother.brotheraides.util.pulltorefresh.PullToRefreshBase;
import com.garritix.brother.brotheraides.util.pulltorefresh.PullToRefreshListView;
import com.garritix.brother.brotheraides.util.widget.AppDialogs;
import com.garritix.brother.brotheraides.view.CommTitle;
import com.garritix.brother.brotheraides.util.widget.LoadingDialog2;
import com.bumptech.glide.Glide;

import io.rong.imkit.RongIM;
import io.rong.imkit.manager.AudioPlayManager;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

public class CNConversationCollectionActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Message codes for workHandler: MSG_VIDEO carries a CollectionUploadMsgBean to turn into
     * video content, and MSG_IMAGE carries a finished Message to pass back to the main thread.
     */
    public static final int MSG_VIDEO = 1;
    public static final int MSG_IMAGE = 2;

    private CommTitle titleBar;
    private PullToRefreshListView listView;
    private CollectionAdapter adapter;
    private RelativeLayout noContentLayout;

    /**
     * Replaced by the list from the collection response, so it can become null when the server
     * sends no list.
     */
    private List<CollectionUploadMsgBean> collectionList = new ArrayList<>();
    /**
     * Starts as an empty bean and is replaced by the response; its uri is the prefix joined to
     * image paths and passed to the video message constructors.
     */
    private CollectionListBean collectionData = new CollectionListBean();

    /**
     * Read from the intent, with 0 when the extra is missing; forwardToTarget treats PRIVATE as a
     * user chat and every other value as a group.
     */
    private int conversationType;
    /**
     * Filled only by successful profile responses; while either needed one is null,
     * forwardToTarget does nothing.
     */
    private GroupEntity groupInfo;
    private UserEntity userInfo;

    /**
     * Created with the activity, so it posts to the main looper; onDestroy sets it to null, after
     * which pending hops back to the UI are skipped.
     */
    private Handler mainHandler = new Handler();
    private Handler workHandler = null; //用户异步下载和处理视频图片文件的Handle
    private HandlerThread workThread = null; //异步处理线程

    @Override
    public PresenterContract.Presenter createPresenter() {
        return createCollectionPresenter();
    }

    @Override
    public void onRequestError(String url, int action, Object data) {
        handleRequestError(url, action, (DataEntity) data);
    }

    @Override
    public void onRequestSuccess(String url, int action, Object data) {
        handleResponse(url, action, (DataEntity) data);
    }

    public RemotePresenter createCollectionPresenter() {
        return new RemotePresenter();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.cn_conversation_collection_activity);
    }

    @Override
    public void initViews() {
        titleBar = (CommTitle) findViewById(R.id.conversationCollectionActivityTitle);
        noContentLayout = (RelativeLayout) findViewById(R.id.conversationCollectionActivityNoContentLayout);
        listView = (PullToRefreshListView) findViewById(R.id.conversationCollectionActivityListview);
        // Refreshing is turned off, so the list comes only from the single request made in
        // initData.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        titleBar.setTitle(getString(R.string.jrmf_collection));

        LoadingDialog2.show(this);

        // The worker thread's looper drives workHandler; onDestroy quits it.
        workThread = new HandlerThread("conversation_collection_list");
        workThread.start();
        workHandler = new Handler(workThread.getLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);

                // Video content is built here, off the main thread, choosing the newer or older
                // video class by the same OSS flag that sendMessageContent uses for the object
                // name.
                if (MSG_VIDEO == msg.what) {
                    CollectionUploadMsgBean bean = (CollectionUploadMsgBean) msg.obj;
                    MessageContent content;
                    if (ConfigManager.getInstance().isOssMediaOn()) {
                        content = new VideoNewMessage(bean, collectionData.uri);
                    } else {
                        content = new VideoMessage(bean, collectionData.uri);
                    }

                    sendMessageContent(content);
                } else if (MSG_IMAGE == msg.what) {
                    // The image message was built on a pool thread; it is posted to the main
                    // thread because forwardToTarget opens a dialog. mainHandler is read into a
                    // local so the null check and the post see the same value.
                    final Message message = (Message) msg.obj;
                    Handler handler = mainHandler;
                    if (null != handler) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                forwardToTarget(message);
                            }
                        });
                    }
                }
            }
        };
    }

    /**
     * Wraps the content in a PRIVATE message with an empty target id and hides the loading shown
     * in sendCollectionItem; the real target and type are applied later when sendForwardMessage
     * obtains a new message around the same content.
     */
    private void sendMessageContent(final MessageContent content) {
        if (null != mainHandler) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                    Message message = Message.obtain("", Conversation.ConversationType.PRIVATE, content);
                    // Neither name contains "Txt" or "ImgMsg", so video is sent through
                    // sendMessage in sendForwardMessage.
                    message.setObjectName(ConfigManager.getInstance().isOssMediaOn() ? "CN:CnVideoMsg" : "CN:VideoMsg");
                    forwardToTarget(message);
                }
            });
        }
    }

    @Override
    public void initListeners() {
        titleBar.getLeftIv().setOnClickListener(this);

        listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (null != collectionList && collectionList.size() > 0) {
                    // Row 0 is treated as not belonging to collectionList, so position 1 maps to
                    // the first item and position n to item n - 1.
                    sendCollectionItem(collectionList.get(position - 1));
                }
            }
        });
    }

    @Override
    public void initData() {
        conversationType = getIntent().getIntExtra("conversationType", 0);
        String targetId = getIntent().getStringExtra("TargetId");
        // A group target needs the group's profile and any other type needs the other user's
        // profile, matching the field forwardToTarget reads later.
        if (conversationType == Conversation.ConversationType.GROUP.getValue()) {
            if (null != presenter) {
                LinkedHashMap<String, String> params = new LinkedHashMap<>();
                params.put("group_id", targetId);
                params.put("extra", "0");
                ((RemotePresenter) presenter).loadGroup(ServerUrls.groupSelectBasicInfoUrl, params);
            }
        } else {
            if (null != presenter) {
                LinkedHashMap<String, String> params = new LinkedHashMap<>();
                params.put("other_uid", targetId);
                ((RemotePresenter) presenter).loadUser(ServerUrls.getUserInfoUrl, params);
            }
        }

        // One request with page 1 and length 999 fetches up to 999 items; there is no paging.
        if (null != presenter) {
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put("page", "1");
            params.put("length", "999");
            ((RemotePresenter) presenter).loadCollectionList(ServerUrls.collectionSelectUrl, params);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        IMEventManager.getInstance().showUnreadNotification(0, null);
    }

    @Override
    public void onClick(View view) {
        if (view == titleBar.getLeftIv()) {
            finish();
        }
    }

    public void handleRequestError(String url, int action, DataEntity data) {
        // Only a failed list request is shown to the user; a failed profile request leaves
        // groupInfo or userInfo null, so forwarding then does nothing.
        if (ServerUrls.collectionSelectUrl.equals(url)) {
            ToastUtils.show2(this, data.msg);
        }
    }

    public void handleResponse(String url, int action, DataEntity data) {
        if (ServerUrls.collectionSelectUrl.equals(url)) {
            // Action 0 is handled as success; any other action shows the server message.
            if (action == 0) {
                collectionData = (CollectionListBean) data.data;
                collectionList = collectionData.list;

                if (collectionList != null && collectionList.size() > 0) {
                    listView.setVisibility(View.VISIBLE);
                    noContentLayout.setVisibility(View.GONE);

                    // The adapter gets the uri prefix to build item previews, and its own item
                    // callback forwards through the same sendCollectionItem as a row click.
                    adapter = new CollectionAdapter(this, collectionList, collectionData.uri, 1);
                    listView.setAdapter(adapter);
                    adapter.setListener(new CollectionAdapter.CollectionItemListener() {
                        @Override
                        public void onItemClick(CollectionUploadMsgBean item, int position) {
                            sendCollectionItem(item);
                        }
                    });

                } else {
                    listView.setVisibility(View.GONE);
                    noContentLayout.setVisibility(View.VISIBLE);
                }
            } else {
                ToastUtils.show2(this, data.msg);
            }
        } else if (ServerUrls.groupSelectBasicInfoUrl.equals(url)) {
            if (data.isSuccess()) {
                groupInfo = (GroupEntity) data.data;
            }
        } else if (ServerUrls.getUserInfoUrl.equals(url)) {
            if (data.isSuccess()) {
                userInfo = (UserEntity) data.data;
            }
        }
    }

    //发送收藏内容到某一会话或好友
    private void sendCollectionItem(CollectionUploadMsgBean content) {
        // Type codes: "1" text, stored encrypted and decrypted here; "3" image, whose content is a
        // path joined to the uri prefix, e.g. prefix "P/" and content "c.jpg" give "P/c.jpg"; "4"
        // video; "5" file; "2" voice, which is refused with a toast. Any other code does nothing.
        if ("1".equals(content.type)) {
            TextMessage textMessage = TextMessage.obtain(AesCipher.decryptWithDefaults(content.content));
            final io.rong.imlib.model.Message message = io.rong.imlib.model.Message.obtain("", Conversation.ConversationType.PRIVATE, textMessage);
            message.setObjectName("RC:TxtMsg");
            forwardToTarget(message);
        } else if ("3".equals(content.type)) {
            sendImageFromUrl(collectionData.uri + content.content);
        } else if ("4".equals(content.type)) {
            if (null != workHandler) {
                // The loading shown here is hidden in sendMessageContent once the worker has built
                // the video content.
                showLoading();
                workHandler.obtainMessage(MSG_VIDEO, content).sendToTarget();
            }
        } else if ("5".equals(content.type)) {
            FileMessage fileMessage = buildFileMessage(content);
            if (null == fileMessage) {
                ToastUtils.show2(this, getString(R.string.message_transpond_fail));
                return;
            }
            final io.rong.imlib.model.Message message = io.rong.imlib.model.Message.obtain("", Conversation.ConversationType.PRIVATE, fileMessage);
            message.setObjectName("CN:FileMsg");
            forwardToTarget(message);
        } else if ("2".equals(content.type)) {
            ToastUtils.show2(this, getString(R.string.voice_no_transfer));
        }
    }

    /**
     * Reads file_size from the extra JSON, defaulting to "0". The name drops the first 11
     * characters, the length of "collection/", and the type is everything after the first dot,
     * e.g. "collection/report.v2.pdf" gives name "report.v2.pdf" and type "v2.pdf". An exception
     * while parsing or slicing, such as content shorter than 11 characters, returns null, which
     * the caller reports with a toast.
     */
    private FileMessage buildFileMessage(CollectionUploadMsgBean collectionBean) {
        FileMessage fileMessage = null;
        try {
            JSONObject object = JsonUtils.toJsonObject(collectionBean.extra);
            String fileSize = "0";
            if (object.has("file_size")) {
                fileSize = object.getString("file_size");
            }

            fileMessage = new FileMessage();
            fileMessage.fileWebUrl = collectionBean.content;
            fileMessage.file_size = fileSize;
            fileMessage.name = collectionBean.content.substring("collection/".length(), collectionBean.content.length());
            int index = collectionBean.content.indexOf(".");
            fileMessage.type = collectionBean.content.substring(index + 1, collectionBean.content.length());
            fileMessage.bucket = "";
            fileMessage.etag = collectionBean.collection_id;

        } catch (Exception e) {
            e.printStackTrace();
            fileMessage = null;
        }

        return fileMessage;
    }

    /**
     * Runs on the ApplicationHelper pool thread because it reads the image cache from disk and may
     * decode a bitmap. When no cached file exists it reports failure on the UI thread and stops.
     */
    private void sendImageFromUrl(final String url) {

        ApplicationHelper.getThread().execute(new Runnable() {
            @Override
            public void run() {
                File file = ImageLoader3.getCacheFile(ApplicationHelper.sContext, url);
                if (null == file) {
                    ToastUtils.showOnUiThread(CNConversationCollectionActivity.this, getString(R.string.message_transpond_fail));
                    return;
                }

                Message message;
                // The OSS image message needs the width and height as strings, so the file is
                // decoded first; an undecodable file is reported as a failure.
                if (ConfigManager.getInstance().isOssMediaOn()) {
                    String path = file.getAbsolutePath();
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    if (null == bitmap) {
                        ToastUtils.showOnUiThread(CNConversationCollectionActivity.this, getString(R.string.message_transpond_fail));
                        return;
                    }
                    ImageNewMessage imageMessage = ImageNewMessage.obtain(Uri.fromFile(new File(path)),
                            String.valueOf(bitmap.getWidth()),
                            String.valueOf(bitmap.getHeight()),
                            true);
                    // Keeps the remote url next to the local file uri.
                    imageMessage.fileWebHttpUrl = url;
                    message = Message.obtain("", Conversation.ConversationType.PRIVATE, imageMessage);
                    message.setObjectName("CN:CnImageMsg");
                } else {
                    String path = file.getAbsolutePath();
                    // The same local file serves as both the thumbnail uri and the full image uri.
                    ImageMessage imageMessage = ImageMessage.obtain(Uri.fromFile(new File(path)), Uri.fromFile(new File(path)), true);
                    message = Message.obtain("", Conversation.ConversationType.PRIVATE, imageMessage);
                    message.setObjectName( "RC:ImgMsg");
                }

                // workHandler is read into a local because onDestroy can set the field to null on
                // the main thread at any time.
                Handler handler = workHandler;
                if (null != handler) {
                    handler.obtainMessage(MSG_IMAGE, message).sendToTarget();
                }
            }
        });

    }

    /**
     * A PRIVATE conversation forwards to userInfo and any other type to groupInfo; if that profile
     * has not arrived, the tap is silently dropped.
     */
    private void forwardToTarget(Message message) {
        if (Conversation.ConversationType.PRIVATE.getValue() == conversationType) {
            if (null != userInfo) {
                showForwardConfirm(this, userInfo.uid, userInfo.headpic, userInfo.nickname, Conversation.ConversationType.PRIVATE, message);
            }
        } else {
            if (null != groupInfo) {
                showForwardConfirm(this, groupInfo.group_id, groupInfo.group_pic, groupInfo.group_name, Conversation.ConversationType.GROUP, message);
            }
        }
    }

    private void showForwardConfirm(final Context context,
                                    final String targetId,
                                    String icon,
                                    String name, final Conversation.ConversationType type,
                                    final Message message) {
        String inputHint = context.getResources().getString(R.string.send_txt);
        // The dialog shows the target's icon, name and a digest of the message; only onConfirm
        // acts, and the typed input is not used.
        AppDialogs.getInstance().showShareDetailsDialog(context, inputHint, icon, name, ComponentRegistry.getMessageSender().getConversationDigest(message),
                new AppDialogs.DialogCallback2() {
                    @Override
                    public void onInput(String input) {

                    }

                    @Override
                    public void onResult(String confirmTag, String params) {

                    }

                    @Override
                    public void onConfirm() {
                        sendForwardMessage(context, targetId, type, message);
                    }
                });

    }

    /**
     * 转发消息
     */
    private void sendForwardMessage(final Context context,
                                    String targetId,
                                    Conversation.ConversationType type,
                                    Message message) {

        // Text messages get an empty NONE mention, and empty text stops the forward with a toast
        // before anything is sent.
        if (message.getObjectName().contains("Txt")) {
            String content = ((TextMessage) message.getContent()).getContent();
            if (!TextUtils.isEmpty(content)) {
                TextMessage textMessage = (TextMessage) message.getContent();
                MentionedInfo mentionedInfo = new MentionedInfo(MentionedInfo.MentionedType.NONE, null, null);
                textMessage.setMentionedInfo(mentionedInfo);

                // The text may or may not still be encrypted. Use the decrypted form when
                // decryptWithDefaults yields something, and keep the raw text otherwise.
                String decrypted = AesCipher.decryptWithDefaults(content);
                if (!TextUtils.isEmpty(decrypted)) {
                    textMessage.setContent(decrypted);
                } else {
                    textMessage.setContent(content);
                }
                message.setContent(textMessage);
            } else {
                ToastUtils.showOnUiThread(this, getString(R.string.message_transpond_fail));
                return;
            }
        }

        // Only "RC:ImgMsg" matches this check; "CN:CnImageMsg" contains "ImageMsg", not "ImgMsg",
        // so it goes through the sendMessage branch.
        if (message.getObjectName().contains("ImgMsg")) {
            //如果是图片消息转发
            Message resendMessage = Message.obtain(targetId, type, message.getContent());
            RongIM.getInstance().sendImageMessage(resendMessage, context.getResources().getString(R.string.push_txt),
                    null, new RongIMClient.SendImageMessageCallback() {
                        @Override
                        public void onAttached(Message message) {

                        }

                        @Override
                        public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                            Logger.debug("clll", "onError");
                            // Success and error both close the screen, so one forward ends the
                            // activity whatever the outcome.
                            finish();
                        }

                        @Override
                        public void onSuccess(Message message) {
                            Logger.debug("clll", "onSuccess");
                            finish();
                        }

                        @Override
                        public void onProgress(Message message, int progress) {

                        }
                    });
        } else {
            Message resendMessage = Message.obtain(targetId, type, message.getContent());
            // The push text is the same string resource in both branches.
            RongIM.getInstance().sendMessage(resendMessage, context.getResources().getString(R.string.push_txt), null, new IRongCallback.ISendMessageCallback() {
                @Override
                public void onAttached(Message message) {

                }

                @Override
                public void onSuccess(Message message) {
                    Logger.debug("clll", "onSuccess");
                    finish();
                }

                @Override
                public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                    Logger.debug("clll", "onError");
                    finish();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        //关闭页面则停止播放语音
        AudioPlayManager.getInstance().stopPlay();
        super.onDestroy();
        // The worker thread is quit and its queue cleared, and both handlers are set to null, so
        // work still running on pool threads finds a null handler and stops instead of posting.
        if (null != workThread) {
            workThread.quit();
            workThread = null;
        }
        if (null != workHandler) {
            workHandler.removeCallbacksAndMessages(null);
            workHandler = null;
        }

        mainHandler = null;
    }

    //异步下载图片
    private class ImageFetchTask extends AsyncTask<String, File, File> {

        private final Context context;
        private int retryCount;

        public ImageFetchTask(Context context) {
            this.context = context;
            this.retryCount = this.retryCount;
        }

        /**
         * Glide's get() blocks until the download finishes, so it must stay in doInBackground; any
         * exception leaves the result null.
         */
        @Override
        protected File doInBackground(String... params) {
            String imageUri = params[0];

            File result = null;
            try {
                result = Glide
                        .with(context)
                        .load(imageUri)
                        .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE) // original size
                        .get();
            } catch (Exception e) {
            }
            return result;
        }

        @Override
        protected void onPostExecute(File fetchedFile) {
            // Runs on the main thread with the downloaded file or null.
            sendFetchedImage(fetchedFile);
        }

        /**
         * A null file does nothing; otherwise it builds the message the same way sendImageFromUrl
         * does and hands it to workHandler, which posts it back to the main thread.
         */
        protected void sendFetchedImage(File fetchedFile) {
            if (fetchedFile != null) {
                Message message = null;

                String path = fetchedFile.getPath();
                if (ConfigManager.getInstance().isOssMediaOn()) {
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    ImageNewMessage imageMessage = ImageNewMessage.obtain(Uri.fromFile(new File(path)),
                            String.valueOf(bitmap.getWidth()),
                            String.valueOf(bitmap.getHeight()),
                            true);
                    message = Message.obtain("", Conversation.ConversationType.PRIVATE, imageMessage);
                    message.setObjectName("CN:CnImageMsg");
                } else {
                    ImageMessage imageMessage = ImageMessage.obtain(Uri.fromFile(new File(path)), Uri.fromFile(new File(path)), true);
                    message = Message.obtain("", Conversation.ConversationType.PRIVATE, imageMessage);
                    message.setObjectName( "RC:ImgMsg");
                }

                workHandler.obtainMessage(MSG_IMAGE, message).sendToTarget();
            }
        }

    }


}
