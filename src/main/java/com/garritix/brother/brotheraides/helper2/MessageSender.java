/*
 * Builds and inserts video messages, uploads video files, and maps a message's object name to the
 * summary text shown in a conversation list. sendVideoMessage reads the video's properties and a
 * Base64 first frame, then picks VideoNewMessage or VideoMessage from ConfigManager's isOssMediaOn
 * flag. It stamps the current user's uid and hands the message to MessageHelper.insertSentMessage.
 * uploadAndSend pairs an AliOssUploader with the callback matching the old or new format. init and
 * release do nothing, and the class holds no state.
 */
package com.garritix.brother.brotheraides.helper2;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.garritix.brother.brotheraides.common.alioss.AliOssUploader;
import com.garritix.brother.brotheraides.common.alioss.callback.NewVideoMessageCallback;
import com.garritix.brother.brotheraides.common.alioss.callback.VideoMessageCallback;
import com.garritix.brother.brotheraides.common.ConfigManager;
import com.garritix.brother.brotheraides.entity.VideoProperty;
import com.garritix.brother.brotheraides.third.message.VideoMessage;
import com.garritix.brother.brotheraides.third.message.VideoNewMessage;
import com.garritix.brother.brotheraides.ui.AesCipher;
import com.garritix.brother.brotheraides.util.AppUtils2;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import java.io.File;

public class MessageSender implements Lifecycle
{

	@Override
	public void init()
	{
	}
	
	@Override
	public void release()
	{
	}
	
	@NonNull
	public void sendVideoMessage(String targetId,String videoPath, Conversation.ConversationType type,
									 long duration,String realName,final RongIMClient.ResultCallback callback){
			File file = new File(videoPath);
			// vp supplies rotate, width and height for the message content built below.
			VideoProperty vp = AppUtils2.getVideoProperty(file.getAbsolutePath());
			// 视频第一帧图片数据
			String firstImage = "";
			// The first-frame image stays empty when the file does not exist, and file.length() is
			// then 0 as well.
			if (file.exists()) {
				firstImage = AppUtils2.getVideoFirstFrameBase64(file.getAbsolutePath());
			}

			// 根据配置选择新旧视频消息格式
			MessageContent content;
			// Only VideoNewMessage carries width and height; both formats carry rotate, size,
			// duration and realName.
			if (ConfigManager.getInstance().isOssMediaOn()) {
				content = new VideoNewMessage(targetId,duration,videoPath,firstImage,file.length(),realName,vp.rotate,vp.width,vp.height);
			} else {
				content = new VideoMessage(targetId,firstImage,duration,videoPath,file.length(),realName,vp.rotate);
			}
			Message videoMesage = Message.obtain(targetId,type,content);
			// The sender uid comes from the cached UserProfile, which ComponentRegistry creates on
			// first use.
			videoMesage.setUId(ComponentRegistry.getUserProfile().getUid());

			// Inserted locally as sent; the caller's callback gets the inserted message or the
			// error code.
			MessageHelper.insertSentMessage(videoMesage,callback);
	}

	/**
	 * 上传文件并设置消息回调
	 */
	public void uploadAndSend(boolean isNewFormat,String videoPath,final Message message){
			AliOssUploader uploader = new AliOssUploader();
			uploader.withLocalPath(videoPath);
			uploader.uploadFile(message);

		// The format flag comes from the caller, not from ConfigManager here: true selects
		// NewVideoMessageCallback, false selects VideoMessageCallback.
		if (isNewFormat) {
			uploader.setCallback(new NewVideoMessageCallback(message));
		}

		else {
			uploader.setCallback(new VideoMessageCallback(message));
		}
	}

	// 获取消息在会话列表中显示的摘要文本
	public String getConversationDigest(Message message) {
		// Default label for a null message, an empty object name or any unlisted type.
		String text = "[吹牛消息]";
		if(message != null && !TextUtils.isEmpty(message.getObjectName())) {
			switch (message.getObjectName()) {
				case "RC:TxtMsg":
					// Text content may be encrypted. A non-empty decryption result becomes the
					// summary; otherwise the raw content is shown.
					String encrypt = ((TextMessage)message.getContent()).getContent();
					String plain = AesCipher.decryptWithDefaults(encrypt);
					if(TextUtils.isEmpty(plain))
						plain = ((TextMessage)message.getContent()).getContent();
					text = plain;
					break;

				case "CN:ExpressionMessage":
					text = "[表情消息]";
					break;

				case "CN:VideoMsg":
				// Both video object names share one label.
				case "CN:CnVideoMsg":
					text = "[小视频]";
					break;

				case "RC:ImgMsg":
				// All three image object names share one label.
				case "CN:CnImageMsg":
				case "CN:ThirdImageMsg":
					text = "[图片]";
					break;

				case "CN:NewsMsg":
					text = "[新闻链接]";
					break;
				case "CN:shareWebpage":
					text = "[游戏链接]";
					break;

				case "CM:CardCase":
					text = "[名片]";
					break;
				default:
					text = "[吹牛消息]";
					break;
			}
		}
		return text;
	}
}
