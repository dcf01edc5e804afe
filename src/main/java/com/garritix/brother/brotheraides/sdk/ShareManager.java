/*
 * Sends a share request described by a ShareBean into a RongIM conversation after the user
 * confirms, then reports it and hands control back. shareToConversation picks a path by type.
 * Share messages go through buildAndSend, and text is sent directly. Images are sent in one of two
 * ways: by inserting a local message and uploading through AliOssUploader, or by RongIM's own
 * image send. ConfigManager.isOssMediaOn decides whether the OSS variant is used. The image and
 * share-message paths end in the same handling: they dismiss LoadingDialog2, report through
 * DataRequester, and either show a return dialog or finish the activity.
 */
package com.garritix.brother.brotheraides.sdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.api.StoragePaths;
import com.garritix.brother.brotheraides.common.alioss.AliOssUploader;
import com.garritix.brother.brotheraides.common.alioss.callback.FileMessageCallback;
import com.garritix.brother.brotheraides.common.alioss.bean.CNOSSFileBean;
import com.garritix.brother.brotheraides.common.ConfigManager;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.helper2.ComponentRegistry;
import com.garritix.brother.brotheraides.helper2.MessageHelper;
import com.garritix.brother.brotheraides.library.event.EventBus2;
import com.garritix.brother.brotheraides.presenter.PresenterContract;
import com.garritix.brother.brotheraides.third.message.ImageNewMessage;
import com.garritix.brother.brotheraides.third.message.ShareMessage;
import com.garritix.brother.brotheraides.third.message.ShareNewMessage;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.Logger;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.garritix.brother.brotheraides.util.widget.AppDialogs;
import com.garritix.brother.brotheraides.util.widget.LoadingDialog2;
import com.garritix.brother.brotheraides.widget.FileSaver;
import com.velnetor.tools.utils.ToastUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.io.File;
import java.util.LinkedHashMap;

/**
 * View2 is implemented so DataRequester has a view to report to; the loading and reply hooks below
 * do nothing with what they receive.
 */
public class ShareManager implements PresenterContract.View2{
    private Context context;
    /**
     * Uploader for the decoded thumbnail in buildAndSend, kept in a field so cancelUpload can
     * release it; uploadImageThenSend uses a separate local instance.
     */
    private AliOssUploader ossUploader;

    private DataRequester dataRequester;

    public ShareManager(Context context) {
        this.context = context;
        dataRequester = new DataRequester();
        // DataRequester is used here only for share reports; attachView hands it this instance as
        // its View2.
        dataRequester.attachView(this);
    }

    /**
     * An empty cntitle only shows a toast. Otherwise a details dialog shows the conversation
     * portrait, the conversation title and the share title, and nothing is sent until onConfirm
     * fires. The type argument is the conversation type used in every Message.obtain, not
     * shareBean.type.
     */
    public void shareToConversation(final Activity activity, final Conversation conversation, final Conversation.ConversationType type, final ShareBean shareBean){
        if (TextUtils.isEmpty(shareBean.cntitle)){
            ToastUtils.show2(ApplicationHelper.sContext,"标题不能为空");
        }else {
            Log.e("TAG", "mShareBean ： " + shareBean.toString());
            AppDialogs.getInstance().showShareDetailsDialog(activity, ApplicationHelper.getStringById(R.string.share),conversation.getPortraitUrl(),conversation.getConversationTitle(),shareBean.cntitle,new AppDialogs.DialogCallback2(){
                @Override
                public void onConfirm() {
                    // Opened before any branch; the send callbacks dismiss it when a send
                    // completes.
                    LoadingDialog2.show(activity);
                    // Types 1 and 5 share the share-message path; a type other than 1, 2, 3 or 5
                    // matches no branch and sends nothing.
                    if (shareBean.type == 1||shareBean.type == 5) {
                        buildAndSend(shareBean,conversation,type, activity);
                    } else if (shareBean.type == 2) {
                        // For a URL share, cnthumb is read as a local file path and becomes
                        // imgFile; otherwise imgFile must already be set. A missing source returns
                        // without sending.
                        if (shareBean.isUrlShare){
                            if (shareBean.cnthumb == null){
                                return;
                            }
                            shareBean.imgFile = new File(shareBean.cnthumb);
                        }else {
                            if (shareBean.imgFile == null){
                                return;
                            }
                        }
                        // With OSS media on, the file is decoded only to read its width and height
                        // for ImageNewMessage; a file that does not decode as a bitmap stops the
                        // share with a toast.
                        if (ConfigManager.getInstance().isOssMediaOn()) {
                            Bitmap bitmap = BitmapFactory.decodeFile(shareBean.imgFile.getAbsolutePath());
                            if (bitmap == null) {
                                ToastUtil.showToast(ApplicationHelper.sContext, "图片地址有误");
                            } else {
                                ImageNewMessage imageMessage = ImageNewMessage.obtain(Uri.fromFile(shareBean.imgFile),
                                        String.valueOf(bitmap.getWidth()), String.valueOf(bitmap.getHeight()), true);
                                Message message = Message.obtain(conversation.getTargetId(), type, imageMessage);
                                uploadImageThenSend(activity,message,shareBean);
                            }
                        } else {
                            // Without OSS, the local file Uri serves as both thumbnail Uri and
                            // local Uri, and RongIM's sendImageMessage does the send.
                            ImageMessage imageMessage = ImageMessage.obtain(Uri.fromFile(shareBean.imgFile), Uri.fromFile(shareBean.imgFile), true);
                            Message message = Message.obtain(conversation.getTargetId(), type, imageMessage);
                            sendImageMessage(activity,message,shareBean);
                        }
                    } else if (shareBean.type == 3) {
                        // Text shares send only the title. On success this path reports type "6"
                        // rather than shareBean.type, and finishes without the return dialog or a
                        // result broadcast.
                        TextMessage textMessage = TextMessage.obtain(shareBean.cntitle);
                        RongIM.getInstance().sendMessage(Message.obtain(conversation.getTargetId(), type, textMessage), ApplicationHelper.getStringById(R.string.push_txt), "", new IRongCallback.ISendMessageCallback() {
                            @Override
                            public void onAttached(Message message) {

                            }

                            @Override
                            public void onSuccess(Message message) {
                                LoadingDialog2.dismiss(activity);
                                ToastUtils.show2(activity, "分享成功");
                                EventBus2.getInstance().post("sdk_finish_acticity",null);
                                reportShare(shareBean,"6");

                                activity.finish();
                            }

                            @Override
                            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                                LoadingDialog2.dismiss(activity);
                                // A failed text send only dismisses the loading dialog and shows a
                                // toast; no reconnect or result broadcast follows.
                                ToastUtils.show2(activity, "分享失败");
                            }
                        });
                    }
                }

                @Override
                public void onResult(String title, String url) {
                }

                @Override
                public void onInput(String content) {

                }
            });


        }
    }

    /**
     * Stores the message locally as sent under the current user's uid first; the upload and the
     * later send both work on the stored Message handed back in onSuccess.
     */
    private void uploadImageThenSend(final Activity activity, Message message, final ShareBean shareBean) {
        message.setUId(ComponentRegistry.getUserProfile().getUid());
        MessageHelper.insertSentMessage(message, new RongIMClient.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                // upload the image first, then send the stored message
                AliOssUploader aliOssUploader = new AliOssUploader();
                aliOssUploader.withLocalPath(shareBean.imgFile.getPath());
                // ImageUploadTask serves as the uploader's callback and reports onUploaded with
                // the message to send; the listener is attached right after uploadFile is called.
                ImageUploadTask imageUploadTask = new ImageUploadTask((Message) o, 1);
                aliOssUploader.setCallback(imageUploadTask);
                aliOssUploader.uploadFile((Message) o);
                imageUploadTask.setListener(new ImageUploadTask.UploadListener() {
                    @Override
                    public void onUploaded(Message message) {
                        sendShareMessage(activity, message,shareBean);
                    }
                });
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    /**
     * Sends a message already stored by uploadImageThenSend; the success and failure handling
     * matches sendImageMessage and sendWithCallback.
     */
    private void sendShareMessage(final Activity activity, Message outgoingMessage, final ShareBean shareBean) {
        MessageHelper.sendMessageWithCallback(outgoingMessage, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onSuccess(Message message) {
                Logger.debug("clll", "onSuccess");
                LoadingDialog2.dismiss(activity);
                // Non-URL shares get the return dialog and a report carrying shareBean.type; URL
                // shares show a toast, post the finish event and close this activity without
                // reporting.
                if (!shareBean.isUrlShare){
                    showBackDialog(activity,shareBean,shareBean.appName,"onSuccess","0");

                    reportShare(shareBean,String.valueOf(shareBean.type));
                }else {
                    ToastUtils.show2(activity, "分享成功");
                    EventBus2.getInstance().post("sdk_finish_acticity",null);
                    activity.finish();
                }


            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                Logger.debug("clll", "onError");
                ToastUtils.show2(activity, "分享失败");
                LoadingDialog2.dismiss(activity);
                // Each failure also reconnects RongIM through AppUtils2; for non-URL shares it
                // also sends a failure broadcast carrying the error code name.
                AppUtils2.connectRongIm();
                if (!shareBean.isUrlShare){
                    sendResultBroadcast(activity,shareBean,1001,"onFailure",errorCode.name());
                }

            }
        });
    }

    /**
     * Used when OSS media is off; the ImageMessage built from the local file goes out through
     * RongIM in one call.
     */
    private void sendImageMessage(final Activity activity, final Message outgoingMessage, final ShareBean shareBean) {
        RongIM.getInstance().sendImageMessage(outgoingMessage, ApplicationHelper.getStringById(R.string.push_txt), "", new RongIMClient.SendImageMessageCallback() {
            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                Logger.debug("clll", "onError");
                ToastUtils.show2(activity, "分享失败");
                LoadingDialog2.dismiss(activity);
                AppUtils2.connectRongIm();
                if (!shareBean.isUrlShare){
                    sendResultBroadcast(activity,shareBean,1001,"onFailure",errorCode.name());
                }
            }

            @Override
            public void onSuccess(Message message) {
                Logger.debug("clll", "onSuccess");

                LoadingDialog2.dismiss(activity);

                if (!shareBean.isUrlShare){
                    showBackDialog(activity,shareBean,shareBean.appName,"onSuccess","0");

                    reportShare(shareBean,String.valueOf(shareBean.type));
                }else {
                    ToastUtils.show2(activity, "分享成功");
                    EventBus2.getInstance().post("sdk_finish_acticity",null);
                    activity.finish();
                }
            }

            @Override
            public void onProgress(Message message, int i) {

            }
        });
    }

    /**
     * Builds share-message content for types 1 and 5. With OSS on, the bean is copied into a
     * ShareNewMessage; when cnthumbData is present, the thumbnail is uploaded first and its URL
     * replaces thumImageUrl. With OSS off, ShareMessage carries every field, cnthumbData included,
     * inside the message itself.
     */
    private void buildAndSend(final ShareBean shareBean, Conversation conversation, Conversation.ConversationType type, final Activity activity) {
        if (ConfigManager.getInstance().isOssMediaOn()) {
            final ShareNewMessage shareNewMessage = new ShareNewMessage();
            shareNewMessage.title = shareBean.cntitle;
            shareNewMessage.descr = shareBean.cncontent;
            shareNewMessage.thumImageUrl = shareBean.cnthumb;
            shareNewMessage.urlIntent = shareBean.url;
            shareNewMessage.shareMessageType = String.valueOf(shareBean.type);
            shareNewMessage.appid = shareBean.appid;
            shareNewMessage.appsecret = shareBean.appsecret;
            shareNewMessage.appName = shareBean.appName;
            shareNewMessage.appLogo = shareBean.appLogo;
            shareNewMessage.backinfo = shareBean.backinfo;
            shareNewMessage.packageName = shareBean.packageName;
            shareNewMessage.cnextra = shareBean.cnExtra1;
            shareNewMessage.setIsSystemShare(false);
            final Message message = Message.obtain(conversation.getTargetId(), type, shareNewMessage);

            // Base64 thumbnail bytes are decoded and written to a .png in SHARE_CN_DIR, named by
            // the current time in milliseconds, so the uploader gets a local path.
            if (shareBean.cnthumbData != null) {
                try {
                    byte[] base64Data = Base64.decode(shareBean.cnthumbData, Base64.NO_WRAP);

                    File imgFile = FileSaver.saveToFile(base64Data, StoragePaths.SHARE_CN_DIR, System.currentTimeMillis() + ".png");
                    ossUploader = new AliOssUploader();
                    // The super call fills fileWebHttpUrl, and only then is thumImageUrl pointed
                    // at it, the content re-set on the message and the message sent. If the upload
                    // never reports a result, nothing is sent.
                    ossUploader.withLocalPath(imgFile.getPath()).requestUpload().setCallback(new FileMessageCallback<ShareNewMessage>(message) {
                        @Override
                        protected void applyUploadResult(ShareNewMessage entity, File file, CNOSSFileBean cnossFileBean, long operationId) {
                            super.applyUploadResult(entity, file, cnossFileBean, operationId);
                            entity.thumImageUrl = entity.fileWebHttpUrl;
                            message.setContent(entity);
                            sendWithCallback(shareBean,activity, message);
                        }

                        @Override
                        protected void applyProgress(ShareNewMessage entity, long uploaded, long total) {
                        }
                    });
                } catch (Exception e) {
                    // A failure while decoding, saving or starting the upload shows a toast, and
                    // the message is not sent.
                    com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                    ToastUtils.show2(ApplicationHelper.sContext, "分享失败");
                }
            } else {
                // Without thumbnail data, cnthumb is sent as given.
                sendWithCallback(shareBean,activity, message);
            }
        } else {
            ShareMessage messageContent = ShareMessage.obtain("" + shareBean.type, shareBean.cntitle, shareBean.cncontent, shareBean.cnthumb, shareBean.cnthumbData, shareBean.url, shareBean.appid, shareBean.appsecret, shareBean.appName, shareBean.appLogo, shareBean.backinfo, shareBean.packageName, shareBean.cnExtra1, shareBean.isUrlShare);
            Message message = Message.obtain(conversation.getTargetId(), type, messageContent);
            sendWithCallback(shareBean,activity,message);
        }
    }

    /**
     * Send path for share messages from buildAndSend; its success and failure handling mirrors
     * sendShareMessage.
     */
    private void sendWithCallback(final ShareBean shareBean, final Activity activity, Message message) {
        MessageHelper.sendMessageWithCallback(message, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
            }
            @Override
            public void onSuccess(Message message) {
                LoadingDialog2.dismiss(activity);

                if (!shareBean.isUrlShare){
                    showBackDialog(activity,shareBean,shareBean.appName,"onSuccess","0");
                    reportShare(shareBean,String.valueOf(shareBean.type));
                }else {
                    ToastUtils.show2(activity, "分享成功");
                    EventBus2.getInstance().post("sdk_finish_acticity",null);
                    activity.finish();
                }

            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                LoadingDialog2.dismiss(activity);
                AppUtils2.connectRongIm();
                ToastUtils.show2(activity, "分享失败");
                if (!shareBean.isUrlShare){
                    sendResultBroadcast(activity,shareBean,1001,"onFailure",errorCode.name());
                }
            }
        });
    }

    /**
     * Posts appid and the given type to shareRunUrl in that order; the reply comes back through
     * onDataReply or onErrorReply, whose hooks ignore it.
     */
    private void reportShare(ShareBean shareBean,String type){
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("appid", shareBean.appid);
        params.put("type", type);
        dataRequester.reportShare(ServerUrls.shareRunUrl,params);
    }


    /**
     * Skips the dialog if the activity is null or finishing; in that case no result broadcast is
     * sent and the activity is not finished here.
     */
    private void showBackDialog(final Activity activity, final ShareBean shareBean, final String appName , final String status, final String message) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        AppDialogs.getInstance().showShareConfirmDialog(activity, "返回"+appName, new AppDialogs.DialogCallback2() {
            @Override
            public void onInput(String content) {


                // The onInput choice returns to the caller: it broadcasts the status and message
                // given to showBackDialog, posts the finish event and closes this activity.
                sendResultBroadcast(activity,shareBean,1001,status,message);
                EventBus2.getInstance().post("sdk_finish_acticity",null);

                activity.finish();
            }

            @Override
            public void onConfirm() {

                // The onConfirm choice stays in this app: it resets to the main activity and sends
                // no result broadcast.
                ActivityNavigator.startMainActivityReset(activity);
                activity.finish();
            }
            @Override
            public void onResult(String title, String url) {
            }
        });
    }

    /**
     * Sends an explicit broadcast to a fixed receiver class inside shareBean.packageName, so
     * packageName must name the receiving app. accessToken and openId are fixed strings, and
     * fromType is passed through; every caller here passes 1001.
     */
    private void sendResultBroadcast(Activity activity, ShareBean shareBean,int fromType,String status,String message) {

        Intent broadintent = new Intent("com.android.cnsdklibrary");
        broadintent.setComponent(new ComponentName(shareBean.packageName, "com.android.sdklibrary.utils.ReceiveCNBrocastReceiver"));
        broadintent.putExtra("accessToken", "cn");
        broadintent.putExtra("openId", "cn");
        broadintent.putExtra("status", status);
        broadintent.putExtra("cnmessage", message);
        broadintent.putExtra("fromType", fromType);
        activity.sendBroadcast(broadintent);
    }

    /**
     * These hooks are empty, so DataRequester's showLoading and hideLoading calls have no visible
     * effect here.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    public void onSuccessEntity(String url, int tag, DataEntity dataEntity) {

    }

    public void onFailureEntity(String url, int tag, DataEntity dataEntity) {

    }

    /**
     * Both reply methods cast the raw reply to DataEntity and forward it to the empty hooks above.
     */
    @Override
    public void onErrorReply(String url, int tag, Object dataEntity) {
        onFailureEntity(url,tag, (DataEntity) dataEntity);
    }

    @Override
    public void onDataReply(String url, int tag, Object dataEntity) {
        onSuccessEntity(url,tag, (DataEntity) dataEntity);
    }

    /**
     * Releases only the thumbnail uploader created in buildAndSend, if any; the uploader in
     * uploadImageThenSend is never stored and cannot be reached from here.
     */
    public void cancelUpload() {
        if (ossUploader != null){
            ossUploader.release();
        }
    }
}
