/*
 * Static helpers around the RongIM client. They build emotion and poke message contents, send
 * messages and images with toasts or a result listener, insert a locally built message marked as
 * sent, and delete messages by id. Every send passes the push_txt string resource as push content
 * and null or empty push data. sendTextMessage swaps in decrypted text before sending, and
 * sendMessageWithToast deletes the local copy when sending fails. Toasts go through showOnUiThread
 * with the application context.
 */
package com.garritix.brother.brotheraides.helper2;

import android.text.TextUtils;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.third.vibrate.VibrateToggleListener;
import com.garritix.brother.brotheraides.third.message.EmotionMessage;
import com.garritix.brother.brotheraides.third.message.PokeMessage;
import com.garritix.brother.brotheraides.ui.AesCipher;
import com.garritix.brother.brotheraides.util.ToastUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.List;

public class MessageHelper {
	public static EmotionMessage createEmotionMessage(String id, String remote_path, String
			filecode, int pixW,
			int pixH){
		// Copies the arguments into fields unchanged, with no checks.
		EmotionMessage emotionMessage = new EmotionMessage();
		emotionMessage.id = id;
		emotionMessage.remote_path = remote_path;
		emotionMessage.filecode = filecode;
		emotionMessage.pixW = pixW;
		emotionMessage.pixH = pixH;

		return emotionMessage;
	}

	/** 戳一下消息创建 */
	public static PokeMessage createPokeMessage(String senderId,String senderName,String targetId,String targetName,
						 String portrait,String content,List<String> targetList){
		PokeMessage pokeMessage = new PokeMessage();
		pokeMessage.senderId = senderId;
		pokeMessage.senderName = senderName;
		pokeMessage.targetId = targetId;
		pokeMessage.targetName = targetName;
		pokeMessage.portraitUrl = portrait;
		pokeMessage.content = content;
		pokeMessage.uidList = targetList;
		// extra is set to an empty string rather than left unset.
		pokeMessage.extra = "";

		return pokeMessage;
	}

	public static void sendMessageWithToast(Message message){
		// Null push data; only the push text from resources is supplied.
		RongIM.getInstance().sendMessage(message, ApplicationHelper.getStringById(R.string.push_txt), null, new IRongCallback.ISendMessageCallback() {
			@Override
			public void onAttached(Message message) {

			}

			@Override
			public void onSuccess(Message message) {
				ToastUtils.showOnUiThread(ApplicationHelper.sContext, "发送成功");
			}

			@Override
			public void onError(Message message, RongIMClient.ErrorCode errorCode) {
				// On failure the message's local record is deleted by id before the failure toast
				// shows.
				MessageHelper.deleteMessage(message.getMessageId());
				ToastUtils.showOnUiThread(ApplicationHelper.sContext, "发送失败");
			}
		});
	}

	public static void sendMessageWithCallback(Message message, IRongCallback.ISendMessageCallback iSendMessageCallback){
		// The caller's callback receives every send event, onAttached included, with the same push
		// text as the other sends.
		RongIM.getInstance().sendMessage(message, ApplicationHelper.getStringById(R.string.push_txt), null, iSendMessageCallback);
	}

	/**
	 * 不带回调的消息发送
	 */
	public static void sendMessageSilently(Message message){
		// With a null listener both outcomes are ignored, so the result is reported nowhere.
		sendMessageWithListener(message,null);
	}

	public static void sendMessageWithListener(Message message, final VibrateToggleListener listener){
		RongIM.getInstance().sendMessage(message, ApplicationHelper.getStringById(R.string.push_txt), null, new IRongCallback.ISendMessageCallback() {
			@Override
			public void onAttached(Message message) {

			}

			@Override
			public void onSuccess(Message message) {
				// listener may be null; both outcomes check it before calling.
				if (listener != null)
					listener.onSendResult(true);
			}

			@Override
			public void onError(Message message, RongIMClient.ErrorCode errorCode) {
				if (listener != null)
					listener.onSendResult(false);
			}
		});
	}

	/**
	 * 发送图片消息
	 */
	public static void sendImage(io.rong.imlib.model.Message message){
		sendImageWithListener(message,null);
	}

	public static void sendImageWithListener(Message message, final VibrateToggleListener listener){
		// The image path adds an onProgress callback, which is ignored. Unlike
		// sendMessageWithListener, it shows a toast on both outcomes as well as notifying the
		// listener.
		RongIM.getInstance().sendImageMessage(message, ApplicationHelper.getStringById(R.string.push_txt),"", new RongIMClient.SendImageMessageCallback() {
			@Override
			public void onAttached(io.rong.imlib.model.Message message) {

			}

			@Override
			public void onError(io.rong.imlib.model.Message message, RongIMClient.ErrorCode errorCode) {
				ToastUtils.showOnUiThread(ApplicationHelper.sContext, "发送失败");
				if (listener!=null)
					listener.onSendResult(false);
			}

			@Override
			public void onSuccess(io.rong.imlib.model.Message message) {
				ToastUtils.showOnUiThread(ApplicationHelper.sContext, "发送成功");
				if (listener != null)
					listener.onSendResult(true);
			}

			@Override
			public void onProgress(io.rong.imlib.model.Message message, int progress) {
			}
		});
	}

	public static void sendTextMessage(Message message, final String text, final VibrateToggleListener listener){
		// Casts the content to TextMessage; any other content type throws ClassCastException.
		TextMessage content = (TextMessage)message.getContent();
		// Mention type NONE with no user list replaces any mention info already on the content.
		MentionedInfo mentionedInfo = new MentionedInfo(MentionedInfo.MentionedType.NONE,null,null);
		content.setMentionedInfo(mentionedInfo);
		// When decryption yields an empty string, the text is sent as given; otherwise the
		// decrypted form replaces it.
		String decryptText = AesCipher.decryptWithDefaults(text);
		if (!TextUtils.isEmpty(decryptText)) {
			content.setContent(decryptText);
		}

		else {
			content.setContent(text);
		}

		// The content was changed in place; it is set again before handing the message to the
		// listener-based send.
		message.setContent(content);

		MessageHelper.sendMessageWithListener(message,listener);
	}

	/**
	 * 真正把消息进行插入操作
	 */
	public static void insertSentMessage(Message message,final RongIMClient.ResultCallback callback){
		// A null message is ignored, and the callback is never called.
		if(message != null) {
			// Stores a local copy under the message's conversation type, target and sender uid;
			// this path sends nothing over the network.
			RongIM.getInstance().insertMessage(message.getConversationType(), message.getTargetId(),
					message.getUId(), message.getContent(), new RongIMClient.ResultCallback<Message>() {
						@Override
						public void onSuccess(Message inserted) {
							// The inserted message is marked SENT before the caller's callback
							// runs; a null result skips the status change.
							if (inserted != null)
								RongIM.getInstance().setMessageSentStatus(inserted.getMessageId(), Message.SentStatus.SENT);
							if (callback != null)
								callback.onSuccess(inserted);
						}

						@Override
						public void onError(RongIMClient.ErrorCode errorCode) {
							if (callback != null)
								callback.onError(errorCode);
						}
					});
		}
	}

	public static void deleteMessage(int messageId){
		// Null callback, so the delete result is not reported.
		RongIM.getInstance().deleteMessages(new int[]{messageId},null);
	}
}
