/*
 * Lets the user pick a recent Rong IM conversation and send it content that another screen shared
 * in through an ACTION_SEND intent, either a local image path or plain text. initData reads the
 * intent extras and calls loadConversations, which fetches private and group conversations, fills
 * in missing titles from local friend and group records, and binds them to a ConversationAdapter.
 * Tapping a conversation opens a confirm dialog. On confirm, text goes out as a TextMessage. An
 * image is first copied into the app's image directory, then either sent as a native ImageMessage
 * or inserted locally, uploaded to OSS and sent afterwards. Every path shows a loading dialog on
 * confirm and dismisses it when it succeeds or fails.
 */
package com.garritix.brother.brotheraides.ui.pictureshare;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.adapter.ConversationAdapter;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.common.alioss.AliOssUploader;
import com.garritix.brother.brotheraides.common.ConfigManager;
import com.garritix.brother.brotheraides.constants.FbReaderExtras;
import com.garritix.brother.brotheraides.helper2.ComponentRegistry;
import com.garritix.brother.brotheraides.helper2.MessageHelper;
import com.garritix.brother.brotheraides.listener.ResponseCallback;
import com.garritix.brother.brotheraides.listener.UserPresenter;
import com.garritix.brother.brotheraides.sdk.ImageUploadTask;
import com.garritix.brother.brotheraides.storage.ServiceLocator;
import com.garritix.brother.brotheraides.storage.local.prefs.PreferenceStore;
import com.garritix.brother.brotheraides.api.StoragePaths;
import com.garritix.brother.brotheraides.third.FriendManager;
import com.garritix.brother.brotheraides.third.db.bean.Friend;
import com.garritix.brother.brotheraides.third.db.bean.Groups;
import com.garritix.brother.brotheraides.third.message.ImageNewMessage;
import com.garritix.brother.brotheraides.ui.base.BaseActivity;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.Logger;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.garritix.brother.brotheraides.util.widget.AppDialogs;
import com.garritix.brother.brotheraides.util.widget.LoadingDialog2;
import com.garritix.brother.brotheraides.view.CommTitle;

import io.rong.common.FileUtils;
import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RecentlyContactsListPictureActivity extends BaseActivity implements ResponseCallback, FbReaderExtras {
    private PreferenceStore mPreferenceStore = (PreferenceStore) ServiceLocator.getService("com.focustech.electronicbrand.SHARED_PREFERENCE");

    private CommTitle commTitle;
    private ListView recentListView;
    /**
     * Backing list for the adapter; loadConversations appends the filtered conversations to it.
     */
    private List<Conversation> conversations = new ArrayList<>();
    private TextView cancelView;
    private EditText searchEdit;
    /**
     * Shown when there are no conversations or loading fails, and clicking it retries the load.
     */
    private TextView emptyView;
    //图片路径
    private String imagePath;

    //0文字，1图片

    private int shareType;


    private UserPresenter presenter;
    /**
     * Starts false so the first empty result shows no toast; later empty results, such as a retry
     * from emptyView, show one.
     */
    private boolean isToastShow = false;

    /**
     * When true, each successful send finishes the activity; when false, the user stays here and
     * can send again.
     */
    private boolean destroyAfterSend = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate so the views exist if the base class's creation
        // looks them up.
        setContentView(R.layout.activity_recently_contacts);

        super.onCreate(savedInstanceState);

        // Every load and send below goes through the Rong client, so a connection is started as
        // soon as the screen is created.
        AppUtils2.connectRongIm();
    }


    @Override
    public void initView() {
        emptyView = findViewById(R.id.img);
        presenter = new UserPresenter();
        presenter.attachView(this);
        commTitle = findViewById(R.id.recentlyContactsListCommtitle);
        searchEdit = findViewById(R.id.searchConversationActivityEdit);
        recentListView = findViewById(R.id.recentlyList);
        cancelView = findViewById(R.id.searchConversationActivityCancel);
        searchEdit.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Send or Enter is consumed by returning true, so the key goes no further; any
                // other action falls through to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    return true;
                }
                return false;
            }
        });
        commTitle.setTitle("最近联系人");
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // Extras are read only for ACTION_SEND; any other intent leaves imagePath null, shareType
        // 0 and destroyAfterSend false.
        if (Intent.ACTION_SEND.equals(intent.getAction())) {
            imagePath = intent.getStringExtra("imgPath");
            shareType = intent.getIntExtra("type", 0);
            destroyAfterSend = intent.getBooleanExtra("is_destroy", false);
        }
        loadConversations();
    }

    @Override
    public void initListener() {
        commTitle.getLeftIv().setOnClickListener(this);
        cancelView.setOnClickListener(this);
        findViewById(R.id.recentlyContactsListLayout).setOnClickListener(this);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadConversations();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.recentlyContactsListLayout:
                // Clicking the contacts row hands the same content and share type to the contact
                // picker instead of sending from this list.
                ActivityNavigator.startSelectContactsPictureActivity(this, imagePath, shareType);
                break;
            case R.id.searchConversationActivityCancel:
                AppUtils2.hideKeyboard(this, searchEdit);
                finish();
                break;
            default:
                break;
        }

        // The back icon's id comes from commTitle at runtime, so it cannot be a switch case label
        // and is checked on its own.
        if (v.getId() == commTitle.getLeftIvId()) {
            finish();
        }
    }

    @Override
    public void onError(BaseResp baseResp) {

        ToastUtils.show2(this, baseResp.getMessage());
    }

    @Override
    public void onSuccess(BaseResp baseResp) {

    }

    public void loadConversations() {
        // Only private and group conversations are requested; system or other conversation types
        // never appear in the list.
        Conversation.ConversationType[] conversationTypes = {Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP};

        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                handleConversations((List<Conversation>) object);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                recentListView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }

            // Decides which conversations are listed. A titled conversation is kept as it is. An
            // untitled private chat takes its friend's name and portrait, and an untitled group
            // takes its group's. If no local record exists, the conversation is dropped. For
            // example, one titled chat, one untitled chat with a known friend and one untitled
            // unknown group give a list of two.
            public void handleConversations(List<Conversation> data) {
                if (data != null && data.size() > 0) {
                    recentListView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    for (int i = 0; i < data.size(); i++) {
                        if (TextUtils.isEmpty(data.get(i).getConversationTitle())) {
                            if (data.get(i).getConversationType() == Conversation.ConversationType.PRIVATE) {
                                Friend friend = FriendManager.getInstance().getFriend(data.get(i).getTargetId());
                                if (friend != null) {
                                    data.get(i).setConversationTitle(friend.getName());
                                    data.get(i).setPortraitUrl(friend.getPortraitUri().toString());
                                    conversations.add(data.get(i));
                                }
                            } else if (data.get(i).getConversationType() == Conversation.ConversationType.GROUP) {
                                Groups groups = FriendManager.getInstance().getGroup(data.get(i).getTargetId());
                                if (groups != null) {
                                    data.get(i).setConversationTitle(groups.getName());
                                    data.get(i).setPortraitUrl(groups.getPortraitUri());
                                    conversations.add(data.get(i));
                                }
                            }
                        } else {
                            conversations.add(data.get(i));
                        }

                    }
                    // A new adapter is built on each successful load, and its click listener is
                    // attached right after.
                    ConversationAdapter adapter = new ConversationAdapter(RecentlyContactsListPictureActivity.this, conversations, null);
                    recentListView.setAdapter(adapter);
                    adapter.setOnConversationClickListener(new ConversationAdapter.OnConversationClickListener() {
                        @Override
                        public void onConversationClick(Conversation conversation, Conversation.ConversationType conversationType) {
                            // imagePath is passed as the payload, so it carries the text itself
                            // when shareType is 0.
                            sendToConversation(conversation, conversationType, imagePath);

                        }
                    });

                } else {
                    recentListView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);

                    // Example: on the first empty load isToastShow is false, so only the empty
                    // view appears and the flag is set; a second empty load, after tapping the
                    // empty view, also shows the toast.
                    if (isToastShow) {
                        ToastUtils.show2(RecentlyContactsListPictureActivity.this, "暂无数据，请创建新聊天");
                    }
                    isToastShow = true;
                }

            }
        }, conversationTypes);
    }

    private void sendToConversation(final Conversation bean, final Conversation.ConversationType conversationType, final String param) {

        // The dialog previews the target's portrait and title along with the payload, and only
        // onConfirm acts; onInput and onResult are ignored.
        AppDialogs.getInstance().showSharePictureDialog(RecentlyContactsListPictureActivity.this, bean.getPortraitUrl(), bean.getConversationTitle(), param, new AppDialogs.DialogCallback2() {


            @Override
            public void onConfirm() {
                // This loading dialog is dismissed by whichever success or error branch ends the
                // chosen send path.
                LoadingDialog2.show(RecentlyContactsListPictureActivity.this);
                if (1 == shareType) {//如果是分享图片的话走这里
                    // A millisecond-timestamp name gives each shared copy a distinct file name in
                    // the images directory.
                    String imgName = System.currentTimeMillis() + ".jpg";
                    // The send works on an app-owned copy rather than the caller's path; if the
                    // copy returns null, the send fails at once with a toast.
                    File imgCopyFile = FileUtils.copyFile(new File(param), StoragePaths.IMAGES_DIR, imgName);
                    if (imgCopyFile != null) {
                        Logger.debug("clll", "分享地址图片地址：" + imgCopyFile.getAbsolutePath());
                        // The config flag picks the route: an OSS upload followed by a custom
                        // message, or the IM SDK's own image message.
                        if (ConfigManager.getInstance().isOssMediaOn()) {
                            uploadAndSend(bean, conversationType, imgCopyFile);
                        } else {
                            sendImageFile(bean, conversationType, imgCopyFile);
                        }
                    } else {
                        ToastUtils.show2(RecentlyContactsListPictureActivity.this, "发送失败");
                        LoadingDialog2.dismiss(RecentlyContactsListPictureActivity.this);
                    }
                } else {//如果是分享文字的话走这里param在这里是分享的文字
                    TextMessage textMessage = TextMessage.obtain(param);
                    // The push text comes from resources and the push data is empty; progress,
                    // attach and cancel events are ignored.
                    RongIM.getInstance().sendMessage(Message.obtain(bean.getTargetId(), conversationType, textMessage), getResources().getString(R.string.push_txt), "", new IRongCallback.ISendMediaMessageCallback() {
                        @Override
                        public void onAttached(Message message) {

                        }

                        @Override
                        public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                            Logger.debug("clll", "onError");
                            ToastUtils.show2(RecentlyContactsListPictureActivity.this, "发送失败");
                            LoadingDialog2.dismiss(RecentlyContactsListPictureActivity.this);
                            // After a send error the IM connection is restarted so that the next
                            // attempt has a live client.
                            AppUtils2.connectRongIm();
                        }

                        @Override
                        public void onSuccess(Message message) {
                            Logger.debug("clll", "onSuccess");
                            ToastUtils.show2(RecentlyContactsListPictureActivity.this, "发送成功");
                            LoadingDialog2.dismiss(RecentlyContactsListPictureActivity.this);
                            if (destroyAfterSend) {
                                finish();
                            }
                        }

                        @Override
                        public void onProgress(Message message, int i) {

                        }

                        @Override
                        public void onCanceled(Message message) {

                        }
                    });
                }
            }

            @Override
            public void onInput(String text) {

            }

            @Override
            public void onResult(String tag, String result) {

            }
        });

    }

    /**
     * Native image route: the copied file is given both as the thumbnail URI and as the local
     * image URI, and the outcome is handled the same way as for text.
     */
    private void sendImageFile(final Conversation bean, final Conversation.ConversationType conversationType, final File imgCopyFile) {
        ImageMessage imageMessage = ImageMessage.obtain(Uri.fromFile(imgCopyFile), Uri.fromFile(imgCopyFile), false);
        RongIM.getInstance().sendImageMessage(Message.obtain(bean.getTargetId(), conversationType, imageMessage),
                getResources().getString(R.string.push_txt), "", new RongIMClient.SendImageMessageCallback() {
                    @Override
                    public void onAttached(Message message) {

                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                        Logger.debug("clll", "onError");
                        ToastUtils.show2(RecentlyContactsListPictureActivity.this, "发送失败");
                        LoadingDialog2.dismiss(RecentlyContactsListPictureActivity.this);
                        AppUtils2.connectRongIm();
                    }

                    @Override
                    public void onSuccess(Message message) {
                        Logger.debug("clll", "onSuccess");
                        ToastUtils.show2(RecentlyContactsListPictureActivity.this, "发送成功");
                        LoadingDialog2.dismiss(RecentlyContactsListPictureActivity.this);
                        if (destroyAfterSend) {
                            finish();
                        }
                    }

                    @Override
                    public void onProgress(Message message, int i) {

                    }
                });
    }


    private void uploadAndSend(final Conversation conversation, final Conversation.ConversationType type, final File file) {
        // The whole file is decoded only to read its width and height for the message. A null
        // bitmap means the file is not a readable image, so the send stops with a failure toast.
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap == null) {
            ToastUtils.show2(RecentlyContactsListPictureActivity.this, "发送失败");
            LoadingDialog2.dismiss(RecentlyContactsListPictureActivity.this);
            return;
        }

        ImageNewMessage messageContent = ImageNewMessage.obtain(
                Uri.fromFile(file),
                String.valueOf(bitmap.getWidth()),
                String.valueOf(bitmap.getHeight()),
                true);
        Message message = Message.obtain(conversation.getTargetId(),
                type, messageContent);
        // The sender id is set from the current user profile before the message is stored as a
        // sent message.
        message.setUId(ComponentRegistry.getUserProfile().getUserId());
        // The message is stored locally first, and the stored copy returned in onSuccess is the
        // one that is uploaded and then sent. If storing fails, nothing is uploaded.
        MessageHelper.insertSentMessage(message, new RongIMClient.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                AliOssUploader ossUploader = new AliOssUploader();
                ossUploader.withLocalPath(file.getPath());
                Message insertedMessage = (Message) o;
                // The upload task is the uploader's callback and receives the stored message; its
                // listener forwards the finished message to sendMessageWithCallback.
                ImageUploadTask uploadTask = new ImageUploadTask(insertedMessage, 1);
                ossUploader.setCallback(uploadTask);
                ossUploader.uploadFile(insertedMessage);
                uploadTask.setListener(new ImageUploadTask.UploadListener() {
                    @Override
                    public void onUploaded(Message message) {
                        sendMessageWithCallback(message);
                    }
                });

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                ToastUtils.show2(RecentlyContactsListPictureActivity.this, "发送失败");
                LoadingDialog2.dismiss(RecentlyContactsListPictureActivity.this);
            }
        });
    }


    /**
     * Last step of the OSS route: it sends the uploaded message and applies the same toast,
     * dismissal and finish rules as the other send paths.
     */
    private void sendMessageWithCallback(final Message message) {
        MessageHelper.sendMessageWithCallback(message, new IRongCallback.ISendMessageCallback() {

            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onSuccess(Message message) {
                Logger.debug("clll", "onSuccess");
                ToastUtils.show2(RecentlyContactsListPictureActivity.this, "发送成功");
                LoadingDialog2.dismiss(RecentlyContactsListPictureActivity.this);
                if (destroyAfterSend) {
                    finish();
                }
            }


            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                Logger.debug("clll", "onError");

                ToastUtils.show2(RecentlyContactsListPictureActivity.this, "发送失败");
                LoadingDialog2.dismiss(RecentlyContactsListPictureActivity.this);
                // As with the other routes, a send error restarts the IM connection after the
                // loading dialog is dismissed.
                AppUtils2.connectRongIm();
            }

        });
    }


}
