/*
 * Lists the user's private and group conversations and forwards the message received in the "msg"
 * intent extra to whichever one the user taps. The base activity's init hooks register for
 * EventBus2 events, load the conversation list into the ListView, and wire the tap handler. A tap
 * opens a confirmation dialog, and on confirm the group checks run before forwardMessage branches
 * on the message's object name. Text, plain image and other messages are resent through
 * MessageHelper. The two CN image types are inserted locally and then uploaded through
 * AliOssUploader, with remote-only images downloaded first. The message field and the
 * conversations list are shared across these steps, and the activity finishes on a send result, on
 * the "forward_finish_acticity" event, or on a non-null result for request code 500.
 */
package com.garritix.brother.brotheraides.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.util.widget.LoadingDialog2;
import com.garritix.brother.brotheraides.adapter.ConversationAdapter2;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.common.alioss.AliOssUploader;
import com.garritix.brother.brotheraides.common.alioss.callback.ImageMessageCallback;
import com.garritix.brother.brotheraides.constants.FbReaderExtras;
import com.garritix.brother.brotheraides.glide.ImageLoader2;
import com.garritix.brother.brotheraides.helper2.ComponentRegistry;
import com.garritix.brother.brotheraides.helper2.MessageHelper;
import com.garritix.brother.brotheraides.library.event.EventBus2;
import com.garritix.brother.brotheraides.library.event.MessageListener;
import com.garritix.brother.brotheraides.listener.ResponseCallback;
import com.garritix.brother.brotheraides.third.FriendManager;
import com.garritix.brother.brotheraides.third.vibrate.VibrateToggleListener;
import com.garritix.brother.brotheraides.third.db.bean.GroupMember;
import com.garritix.brother.brotheraides.third.db.bean.Groups;
import com.garritix.brother.brotheraides.third.message.ImageNewMessage;
import com.garritix.brother.brotheraides.third.message.ImageThirdMessage;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.ui.base.BaseActivity;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.Logger;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.garritix.brother.brotheraides.util.widget.AppDialogs;
import com.velnetor.tools.utils.ToastUtil;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SelectSingleFriendActivity extends BaseActivity implements ResponseCallback, FbReaderExtras, MessageListener {
    /**
     * Row that opens the contact picker (see onClick) instead of picking an existing conversation.
     */
    private RelativeLayout newLayout;
    private ListView friendList;
    /**
     * The message being forwarded, set once in onCreate and read by every send path, including the
     * background download in sendRemoteImage.
     */
    private Message message;
    /**
     * Filled by initData and handed to the adapter, so list positions index straight into it in
     * the item-click handler.
     */
    private List<UIConversation> conversations=new ArrayList<UIConversation>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_select_singlefriend);
        super.onCreate(savedInstanceState);
        // Read after super.onCreate returns, so anything super.onCreate runs still sees this field
        // as null.
        message= getIntent().getParcelableExtra("msg");
    }

    @Override
    public void initView() {
        newLayout = (RelativeLayout) findViewById(R.id.selectSingleFriendNewLayout);
        friendList = (ListView) findViewById(R.id.selectSingleFriendList);
        // Registration lets onMessage receive the finish event; it is undone in onDestroy.
        EventBus2.getInstance().register(this);
    }

    @Override
    public void initListener() {
        newLayout.setOnClickListener(this);
        friendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // When AppUtils2.isWithinInterval(500) reports true the tap is dropped, so quick
                // repeated taps do not open several confirm dialogs.
                if (AppUtils2.isWithinInterval(500)) {
                    return;
                }
                // Same list the adapter was built from, so the position matches the tapped row.
                UIConversation conversation = conversations.get(position);
                if (conversation != null) {
                    // An empty string is passed when the conversation has no icon, so the dialog
                    // never receives a null portrait.
                    String uri = "";
                    if (conversation.getIconUrl() != null) {
                        uri = conversation.getIconUrl().toString();
                    }
                    showSendConfirm(SelectSingleFriendActivity.this, conversation.getConversationTargetId(), uri,
                            conversation.getUIConversationTitle(), conversation.getConversationType(), message);
                }
            }
        });
    }

    /**
     * Shows the share dialog with the target's portrait, nickname and a digest of the message;
     * only onConfirm does anything, and the input and result callbacks are empty.
     */
    private void showSendConfirm(final Context context, final String targetId, String portraitUri, String nickname, final Conversation.ConversationType type, final Message message) {

        // 显示对话框
        AppDialogs.getInstance().showShareDetailsDialog(context, context.getResources().getString(R.string.send_txt), portraitUri, nickname, ComponentRegistry.getMessageSender().getConversationDigest(message), new AppDialogs.DialogCallback2
                () {
            @Override
            public void onConfirm() {
                //先判断禁言
                if (AppUtils2.isGroupStatusLocked(targetId)) {
                    // A locked group stops here with a toast; no loading dialog is shown and
                    // nothing is sent.
                    ToastUtils.show2(ApplicationHelper.sContext, "该群已被封禁");
                } else {
                    Groups group = FriendManager.getInstance().getGroup(targetId);
                    // Only a known group whose gossip field is "1" needs the member check; private
                    // chats and other groups go straight to the send.
                    if (group != null && "1".equals(group.gossip)) {
                        // Looks up the current user as a member of the target group; an unknown
                        // member or role 0 both refuse the send with a toast.
                        GroupMember member = FriendManager.getInstance().getGroupMember(targetId, ComponentRegistry.getUserProfile().getUserId());
                        if (member == null) {
                            ToastUtil.showToast(SelectSingleFriendActivity.this, "发送失败");
                        } else if (member.role == 0) {
                            ToastUtil.showToast(SelectSingleFriendActivity.this, "发送失败，该群处于禁言状态");
                        } else {
                            // The loading dialog is shown before the send and is dismissed by each
                            // send path's callback or failure branch.
                            LoadingDialog2.show(SelectSingleFriendActivity.this, "发送中...");
                            forwardMessage(context, targetId, type, message);
                        }
                    } else {
                        LoadingDialog2.show(SelectSingleFriendActivity.this, "发送中...");
                        forwardMessage(context, targetId, type, message);
                    }
                }
            }

            @Override
            public void onInput(String inputText) {
            }

            @Override
            public void onResult(String inputText, String targetId) {

            }
        });
    }

    private void forwardMessage(final Context context, final String targetId, final Conversation.ConversationType type, final Message message) {
        // The object name picks the branch; each content cast below relies on the name matching
        // the content class.
        String name = message.getObjectName();
        if ("RC:TxtMsg".equals(name)) {
            TextMessage msg = (TextMessage) message.getContent();
            // Null content or empty text both end with the failure toast, and the activity stays
            // open.
            if (msg == null) {
                ToastUtils.showOnUiThread(this, getString(R.string.message_transpond_fail));
            } else {
                String content = msg.getContent();
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showOnUiThread(this, getString(R.string.message_transpond_fail));
                } else {
                    // A new Message addressed to the chosen target and type, reusing the original
                    // TextMessage content.
                    Message forwarded = Message.obtain(targetId, type, msg);
                    // Whatever the send result, the loading dialog is dismissed and the activity
                    // finishes.
                    MessageHelper.sendTextMessage(forwarded, content, new VibrateToggleListener() {
                        @Override
                        public void onSendResult(boolean sent) {
                            LoadingDialog2.dismiss(SelectSingleFriendActivity.this);
                            finish();
                        }
                    });
                }
            }
        } else if ("RC:ImgMsg".equals(name)) {
            ImageMessage msg = (ImageMessage) message.getContent();
            // A local file is resent as is; otherwise a remote URI means download first, and with
            // neither the thumbnail URI is used for both image URIs.
            if (msg.getLocalUri() != null) {
                //转发本地图片
                MessageHelper.sendImageWithListener(Message.obtain(targetId, type, msg), new VibrateToggleListener() {
                    @Override
                    public void onSendResult(boolean sent) {
                        LoadingDialog2.dismiss(SelectSingleFriendActivity.this);
                        finish();
                    }
                });
            } else {
                if (msg.getRemoteUri() == null) {
                    Message rawMsg = Message.obtain(targetId, type, ImageMessage.obtain(msg.getThumUri(), msg.getThumUri(), true));
                    MessageHelper.sendImageWithListener(rawMsg, new VibrateToggleListener() {
                        @Override
                        public void onSendResult(boolean sent) {
                            LoadingDialog2.dismiss(SelectSingleFriendActivity.this);
                            finish();
                        }
                    });
                } else {
                    sendRemoteImage(targetId, type, msg.getRemoteUri().toString());
                }
            }
        } else if ("CN:CnImageMsg".equals(name)) {
            ImageNewMessage msg = (ImageNewMessage) message.getContent();
            // Both CN image types take the same route: no local URI, or a local URI whose file is
            // gone, falls back to downloading fileWebHttpUrl; an existing file is re-uploaded with
            // the original width and height.
            if (msg.localUri == null) {
                sendRemoteImage(targetId, type, msg.fileWebHttpUrl);
            } else {
                Uri uri = msg.localUri;
                File file = new File(uri.getPath());
                if (!file.exists()) {
                    sendRemoteImage(targetId, type, msg.fileWebHttpUrl);
                } else {
                    sendNewImage(uri, ImageNewMessage.obtain(uri, msg.imgW, msg.imgH, true), targetId, type);
                }
            }
        } else if ("CN:ThirdImageMsg".equals(name)) {
            ImageThirdMessage msg = (ImageThirdMessage) message.getContent();
            if (msg.localUri == null) {
                sendRemoteImage(targetId, type, msg.fileWebHttpUrl);
            } else {
                Uri uri = msg.localUri;
                File file = new File(uri.getPath());
                if (!file.exists()) {
                    sendRemoteImage(targetId, type, msg.fileWebHttpUrl);
                } else {
                    sendThirdImage(uri, ImageThirdMessage.obtain(uri, msg.imgW, msg.imgH, true), targetId, type);
                }
            }
        } else {
            // Any other object name forwards the original content unchanged to the new target.
            Message msg = Message.obtain(targetId, type, message.getContent());
            MessageHelper.sendMessageWithListener(msg, new VibrateToggleListener() {
                @Override
                public void onSendResult(boolean sent) {
                    LoadingDialog2.dismiss(SelectSingleFriendActivity.this);
                    finish();
                }
            });
        }
    }

    /**
     * Sends through RongIM directly with the push_txt string as push content; both success and
     * error finish the activity, but only success shows a toast.
     */
    private void sendRawMessage(final Context context, final String targetId, final Conversation.ConversationType type, final Message message) {

        Message rawMsg = Message.obtain(targetId, type, message.getContent());
        RongIM.getInstance().sendMessage(rawMsg, context.getResources().getString(R.string.push_txt), null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onSuccess(Message message) {
                Logger.debug("clll", "onSuccess");
                ToastUtils.showOnUiThread(getApplication(), getString(R.string.has_send));
                finish();
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                Logger.debug("clll", "onError");
                finish();
            }
        });
    }

    /**
     * The download runs on a background worker, and the send is posted back to the UI thread. The
     * branch is chosen from the field message's object name, not from any parameter. If the
     * download returns null, nothing is sent.
     */
    private void sendRemoteImage(final String targetId, final Conversation.ConversationType type, final String imgUrl) {
        EventBus2.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                // Runs on the background worker; a null file takes the failure branch below.
                final File file = ImageLoader2.downloadFile(ApplicationHelper.sContext, imgUrl);
                if (file != null) {
                    ApplicationHelper.runInUIThread(new Runnable() {
                        @Override
                        public void run() {
                            String path = file.getPath();
                            String msgName = message.getObjectName();
                            if ("CN:CnImageMsg".equals(msgName)) {
                                Uri uri = Uri.fromFile(new File(path));
                                ImageNewMessage original = (ImageNewMessage) message.getContent();
                                ImageNewMessage msg = ImageNewMessage.obtain(uri, original.imgW, original.imgH, true);
                                sendNewImage(uri, msg, targetId, type);
                            } else if ("RC:ImgMsg".equals(msgName)) {
                                // The downloaded file's URI is passed as both image URIs.
                                ImageMessage msg = ImageMessage.obtain(Uri.fromFile(new File(path)), Uri.fromFile(new File(path)), true);
                                MessageHelper.sendImageWithListener(Message.obtain(targetId, type, msg), new VibrateToggleListener() {
                                    @Override
                                    public void onSendResult(boolean sent) {
                                        LoadingDialog2.dismiss(SelectSingleFriendActivity.this);
                                        finish();
                                    }
                                });
                            } else if ("CN:ThirdImageMsg".equals(msgName)) {
                                Uri uri = Uri.fromFile(new File(path));
                                ImageThirdMessage original = (ImageThirdMessage) message.getContent();
                                ImageThirdMessage msg = ImageThirdMessage.obtain(uri, original.imgW, original.imgH, true);
                                sendThirdImage(uri, msg, targetId, type);
                            }
                        }
                    });
                } else {
                    ApplicationHelper.runInUIThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingDialog2.dismiss(SelectSingleFriendActivity.this);
                            ToastUtils.showOnUiThread(SelectSingleFriendActivity.this, getString(R.string.message_transpond_fail));
                        }
                    });
                }
            }
        });
    }

    private void sendThirdImage(Uri uri, ImageThirdMessage content, String targetId, Conversation.ConversationType type) {
        // Builds fresh content from the URI and the given dimensions with the last argument true,
        // and stamps the current user's id as UId before the upload.
        final Message message = Message.obtain(targetId, type, ImageThirdMessage.obtain(uri, content.imgW, content.imgH, true));
        message.setUId(ComponentRegistry.getUserProfile().getUserId());
        uploadImageMessage(message, uri);
    }

    private void sendNewImage(final Uri uri, ImageNewMessage content, String targetId, Conversation.ConversationType type) {
        // Same steps as sendThirdImage, for the ImageNewMessage content type.
        final Message message = Message.obtain(targetId, type, ImageNewMessage.obtain(uri, content.imgW, content.imgH, true));
        message.setUId(ComponentRegistry.getUserProfile().getUserId());
        uploadImageMessage(message, uri);
    }

    //上传文件
    private void uploadImageMessage(Message message, final Uri uri) {
        // The message is inserted as sent first; the uploader then works on the stored message
        // passed back as o, not on the local argument.
        MessageHelper.insertSentMessage(message, new RongIMClient.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                AliOssUploader aliOssUploader = new AliOssUploader();
                aliOssUploader.withLocalPath(uri.getPath());
                // ImageMessageCallback receives the stored message and the value 2; the upload
                // runs through that callback.
                aliOssUploader.setCallback(new ImageMessageCallback((Message) o, 2));
                aliOssUploader.uploadFile((Message) o);
                // The dialog is dismissed once the upload starts, without waiting for it to
                // finish, and the activity is not finished on this path.
                LoadingDialog2.dismiss(SelectSingleFriendActivity.this);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.d("clll", "-------onError");
                LoadingDialog2.dismiss(SelectSingleFriendActivity.this);
                ToastUtils.showOnUiThread(SelectSingleFriendActivity.this, getString(R.string.message_transpond_fail));
            }
        });
    }

    @Override
    public void initData() {
        // Only private and group conversations are requested; other types never appear in the
        // list.
        Conversation.ConversationType[] conversationTypes = {
                Conversation.ConversationType.PRIVATE,
                Conversation.ConversationType.GROUP
        };
        RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                handleConversations((List<Conversation>) o);
            }

            public void handleConversations(List<Conversation> conversationDTOs) {
                // A null result leaves the list without an adapter, and onError does nothing, so a
                // failed load shows an empty list.
                if (conversationDTOs != null) {
                    for (Conversation dto : conversationDTOs) {
                        UIConversation uiConversation = UIConversation.obtain(SelectSingleFriendActivity.this, dto, false);
                        // Conversations without a title are skipped, so list positions count only
                        // the titled ones.
                        if (!TextUtils.isEmpty(uiConversation.getUIConversationTitle())) {
                            conversations.add(uiConversation);
                        }
                    }
                    // The adapter is built over the shared conversations list, which keeps the
                    // click handler's position lookup valid.
                    ConversationAdapter2 adapter = new ConversationAdapter2(SelectSingleFriendActivity.this, conversations);
                    friendList.setAdapter(adapter);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        }, conversationTypes);
    }

    @Override
    public void initTitle() {
        super.initTitle();
        titleLayout.setVisibility(View.VISIBLE);
        // Sets the title bar text, a prompt to choose a chat.
        titleText.setText("选择一个聊天");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.selectSingleFriendNewLayout:
                // Passes the same message on to the contact picker; the true flag is handed
                // through as given.
                ActivityNavigator.startSelectContactsActivityForResult(SelectSingleFriendActivity.this, message, true);
                break;
        }
        // super.onClick still runs after the switch, so base-class click handling applies to every
        // view.
        super.onClick(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A null result intent never finishes the activity; with data, only request code 500 does.
        if (data != null) {
            switch (requestCode) {
                case 500:
                finish();
                break;
            }
        }
    }

    /**
     * The ResponseCallback methods and the loading hooks below are empty, so none of them has any
     * effect here.
     */
    @Override
    public void onError(BaseResp resp) {
    }

    @Override
    public void onSuccess(BaseResp resp) {
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }


    @Override
    public void onMessage(String messageCode, Object message) {
        // Any sender posting this code through EventBus2 closes the picker; other codes are
        // ignored.
        if ("forward_finish_acticity".equals(messageCode)) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in initView so the destroyed activity no longer receives
        // events.
        EventBus2.getInstance().unregister(this);
    }
}
