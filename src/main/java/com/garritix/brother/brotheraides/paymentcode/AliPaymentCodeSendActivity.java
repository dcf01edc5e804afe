/*
 * Shows the receipt-code picture and, on send, posts it into the chat as an image message through
 * RongIM, closing once the send succeeds. When is_upload_image is set, the file is uploaded first.
 * Only an accepted upload stores the URI as the kept code, clears uploadImage and goes on to send,
 * so a retry after a failed send does not upload again. Change reopens the picker screen for the
 * same chat and closes this one.
 */
package com.garritix.brother.brotheraides.paymentcode;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.activity.BaseFragmentActivity;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.glide.ImageLoader3;
import com.garritix.brother.brotheraides.helper.RequestHelper;
import com.garritix.brother.brotheraides.network.callback.ObjectCallback;
import com.garritix.brother.brotheraides.storage.ServiceLocator;
import com.garritix.brother.brotheraides.storage.local.prefs.PreferenceStore;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.ToastUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

import java.io.File;
import java.util.HashMap;

import okhttp3.Call;

/**
 * Sends the Alipay receipt code (extra "image_uri") into the chat ("target_id",
 * "conversation_type" as an int) as a picture, and closes once it is sent. A newly set code
 * ("is_upload_image") is first uploaded to the server and, once accepted, kept as the user's code;
 * "change" goes back to setting another one.
 */
public class AliPaymentCodeSendActivity extends BaseFragmentActivity {

    private ImageView codeImage;
    private TextView sendButton;
    private TextView changeButton;
    private String targetId;
    private int conversationType;
    private Uri imageUri;
    /**
     * True while the picture still has to be uploaded; it is cleared once the server accepts the
     * upload.
     */
    private boolean uploadImage;

    @Override
    protected void initLayout() {
        setContentView(R.layout.ali_payment_code_send_activity);
    }

    @Override
    protected void initViews() {
        setHeaderTitle(getString(R.string.ali_payment_code_send_title));
        codeImage = (ImageView) findViewById(R.id.ali_payment_code_image);
        sendButton = (TextView) findViewById(R.id.ali_payment_code_send);
        changeButton = (TextView) findViewById(R.id.ali_payment_code_change);
    }

    @Override
    protected void initListeners() {
        sendButton.setOnClickListener(this);
        changeButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        targetId = getIntent().getStringExtra("target_id");
        conversationType = getIntent().getIntExtra("conversation_type", 0);
        // This must be a file URI, because upload reads its path as a local file.
        imageUri = getIntent().getParcelableExtra("image_uri");
        uploadImage = getIntent().getBooleanExtra("is_upload_image", false);
        ImageLoader3.loadDefault(this, imageUri, codeImage);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // A tap is dropped whenever AppUtils2.isWithinInterval(500) holds, before either button is
        // checked.
        if (AppUtils2.isWithinInterval(500)) {
            return;
        }
        if (v == sendButton) {
            if (uploadImage) {
                upload();
            } else {
                send();
            }
        } else if (v == changeButton) {
            // The chat target and type are passed on, so the new code goes to the same chat.
            ActivityNavigator.startAliPaymentCodeActivity(this, targetId, conversationType);
            finish();
        }
    }

    private void upload() {
        showLoading();
        // The file is sent under the name "file" with no other fields. The loading dialog shown
        // above is hidden in onFinish whether the upload succeeds or fails.
        RequestHelper.uploadObject(ServerUrls.paymentCodeUrl, new HashMap<String, String>(),
                new File(imageUri.getPath()), "file", new ObjectCallback<DataEntity>() {
                    @Override
                    public void onSuccess(Call call, String url, int code, DataEntity data) {
                        PreferenceStore store = (PreferenceStore) ServiceLocator.get("com.focustech.electronicbrand.SHARED_PREFERENCE");
                        // Only an accepted upload records the URI as the user's kept code, so a
                        // rejected upload leaves the earlier code in place.
                        store.userPrefs().putString("ali_payment_path", imageUri.toString());
                        // uploadImage is cleared before send, so if sending fails and the user
                        // taps again, only the send is retried.
                        uploadImage = false;
                        send();
                    }

                    @Override
                    public void onFailed(Call call, String url, int code, DataEntity data, Exception e) {
                        // A failure that carries reply data shows the server's error through
                        // handleEntityError; a failure without data shows the generic network
                        // message. The screen stays open for another try.
                        if (data != null) {
                            AppUtils2.handleEntityError(data, AliPaymentCodeSendActivity.this);
                        } else {
                            ToastUtils.show(AliPaymentCodeSendActivity.this, getString(R.string.http_error));
                        }
                    }

                    @Override
                    public void onFinish() {
                        hideLoading();
                    }
                });
    }

    private void send() {
        // PRIVATE is the fallback when no conversation type has the value passed in; otherwise the
        // loop keeps the type whose value matches.
        Conversation.ConversationType type = Conversation.ConversationType.PRIVATE;
        for (Conversation.ConversationType t : Conversation.ConversationType.values()) {
            if (t.getValue() == conversationType) {
                type = t;
            }
        }
        // The same URI is passed as both the thumbnail and the local image.
        Message message = Message.obtain(targetId, type, ImageMessage.obtain(imageUri, imageUri, true));
        // The push_txt string is passed as the push content, and no push data is passed.
        RongIM.getInstance().sendImageMessage(message, getString(R.string.push_txt), null,
                new RongIMClient.SendImageMessageCallback() {
                    @Override
                    public void onAttached(Message message) {
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                        // A failed send only shows a message; the screen stays open so send can be
                        // tapped again.
                        ToastUtils.show(AliPaymentCodeSendActivity.this, getString(R.string.ali_payment_code_send_failed));
                    }

                    @Override
                    public void onSuccess(Message message) {
                        // The screen closes only once the message has been sent.
                        finish();
                    }

                    @Override
                    public void onProgress(Message message, int progress) {
                    }
                });
    }
}
