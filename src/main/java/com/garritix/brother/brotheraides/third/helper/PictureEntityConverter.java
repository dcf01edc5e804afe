/*
 * Turns chat messages carrying images or videos into PictureEntity records, either for a single
 * message or for a list. Both public methods dispatch on the runtime type of the content to one
 * private builder per type. ImageMessage becomes type 1, VideoMessage and VideoNewMessage become
 * type 2, and ImageNewMessage and ImageThirdMessage become type 3. Each builder copies the
 * message, its id and its sent time, plus that type's own URIs, web URLs, sizes or first frame.
 * The entry points filter differently: the list version drops unusable input, while the single
 * version converts whatever it is given.
 */
package com.garritix.brother.brotheraides.third.helper;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.garritix.brother.brotheraides.entity.PictureEntity;
import com.garritix.brother.brotheraides.third.message.ImageNewMessage;
import com.garritix.brother.brotheraides.third.message.ImageThirdMessage;
import com.garritix.brother.brotheraides.third.message.VideoMessage;
import com.garritix.brother.brotheraides.third.message.VideoNewMessage;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;

import java.util.ArrayList;
import java.util.List;

public class PictureEntityConverter {
	/**
	 * Appends one entity per recognised media message in input order, so the result can be shorter
	 * than the input. Null messages and unknown content types are skipped, and an empty list
	 * yields an empty list.
	 */
	public static ArrayList<PictureEntity> toPictureEntities(List<Message> messages) {
		ArrayList<PictureEntity> pictureEntities = new ArrayList<>();
		for (Message message : messages) {
			if (message != null) {
				MessageContent messageContent = message.getContent();
				if (messageContent instanceof ImageMessage) {
					ImageMessage imageMessage = (ImageMessage) message.getContent();
					// Prefers the local copy and falls back to the remote URI only when no local
					// URI is set; for example, a null local URI with a remote set uses the remote.
					Uri largeUri = imageMessage.getLocalUri() == null ? imageMessage.getRemoteUri() : imageMessage
							.getLocalUri();
					// Only ImageMessage is filtered on URIs here; the other four types are
					// appended whatever their URIs hold.
					if (imageMessage.getThumUri() != null && largeUri != null)
						pictureEntities.add(buildImageEntity(message, message
								.getMessageId(), message.getSentTime(), imageMessage, largeUri));
				} else if (messageContent instanceof VideoMessage) {
					VideoMessage videoMessage = (VideoMessage) message.getContent();
					pictureEntities.add(buildVideoEntity(message, message
							.getMessageId(), message.getSentTime(), videoMessage));

				} else if (messageContent instanceof VideoNewMessage) {
					VideoNewMessage videoMessage = (VideoNewMessage) message.getContent();
					pictureEntities.add(buildNewVideoEntity(message, message
							.getMessageId(), message.getSentTime(), videoMessage));

				}else if (messageContent instanceof ImageNewMessage) {
					ImageNewMessage imageMessage = (ImageNewMessage) messageContent;
					pictureEntities.add(buildNewImageEntity(message, message
							.getMessageId(), message.getSentTime(), imageMessage));

				}else if(messageContent instanceof ImageThirdMessage){
					ImageThirdMessage imageMessage = (ImageThirdMessage) messageContent;
					pictureEntities.add(buildThirdImageEntity(message, message
							.getMessageId(), message.getSentTime(), imageMessage));
				}
			}
		}
		return pictureEntities;
	}

	/**
	 * Returns null for a null message or null content. For content of a type none of the branches
	 * match, it returns the blank entity created below rather than null.
	 */
	public static PictureEntity toPictureEntity(Message message) {
		PictureEntity pictureEntity = null;
		if (message != null) {
			int messageId = message.getMessageId();
			long sentTime = message.getSentTime();
			MessageContent messageContent = message.getContent();
			if (messageContent != null) {
				// This default-field entity survives only when no branch below replaces it.
				pictureEntity = new PictureEntity();
				if (messageContent instanceof ImageMessage) {
					ImageMessage imageMessage = (ImageMessage) messageContent;
					Uri largeUri = imageMessage.getLocalUri() == null ? imageMessage.getRemoteUri() : imageMessage
							.getLocalUri();
					// Unlike the list conversion, neither largeUri nor the thumbnail is checked
					// for null here.
					pictureEntity = buildImageEntity(message, messageId, sentTime, imageMessage, largeUri);
				} else if (messageContent instanceof VideoMessage) {
					VideoMessage videoMessage = (VideoMessage) messageContent;
					pictureEntity = buildVideoEntity(message, messageId, sentTime, videoMessage);
				} else if (messageContent instanceof VideoNewMessage) {
					VideoNewMessage videoMessage = (VideoNewMessage) messageContent;
					pictureEntity = buildNewVideoEntity(message, messageId, sentTime, videoMessage);
				}else if (messageContent instanceof ImageNewMessage) {
					ImageNewMessage imageMessage = (ImageNewMessage) messageContent;
					pictureEntity = buildNewImageEntity(message, messageId, sentTime, imageMessage);
				}else if(messageContent instanceof ImageThirdMessage){
					ImageThirdMessage imageMessage = (ImageThirdMessage) messageContent;
					pictureEntity = buildThirdImageEntity(message, messageId, sentTime, imageMessage);
				}
			}
		}
		return pictureEntity;
	}

	/**
	 * Chooses one URI for both the thumbnail and the large image. A local URI whose file exists
	 * wins. If the local file is missing, the web HTTP URL is used when non-empty; otherwise the
	 * stale local URI is kept. Example: a local URI is set, the file is gone, and fileWebHttpUrl
	 * is "" — both URIs stay the local one.
	 */
	@NonNull
	private static PictureEntity buildThirdImageEntity(Message message, int messageId, long sentTime, ImageThirdMessage imageMessage) {
		PictureEntity pictureEntity = new PictureEntity();
		if(imageMessage.localUri != null){
			if(!com.garritix.brother.brotheraides.util.AppUtils2.fileExists(imageMessage.localUri)){
				if(!TextUtils.isEmpty(imageMessage.fileWebHttpUrl)){
					pictureEntity.thumbUri = Uri.parse(imageMessage.fileWebHttpUrl);
					pictureEntity.largeImageUri = Uri.parse(imageMessage.fileWebHttpUrl);
				}else {
					pictureEntity.thumbUri = imageMessage.localUri;
					pictureEntity.largeImageUri = imageMessage.localUri;
				};
            }else{
				pictureEntity.thumbUri = imageMessage.localUri;
                pictureEntity.largeImageUri = imageMessage.localUri;
            }
		}else{
			// With no local URI, the web HTTP URL is the only source and is parsed without an
			// emptiness check.
			pictureEntity.thumbUri = Uri.parse(imageMessage.fileWebHttpUrl);
			pictureEntity.largeImageUri = Uri.parse(imageMessage.fileWebHttpUrl);
		}
		// Type 3 is shared with ImageNewMessage, so consumers cannot tell these two sources apart
		// by type.
		pictureEntity.type = 3;
		pictureEntity.message = message;
		pictureEntity.messageId = messageId;
		pictureEntity.sentTime = sentTime;
		pictureEntity.fileWebUrl = imageMessage.fileWebUrl;
		pictureEntity.fileWebHttpUrl = imageMessage.fileWebHttpUrl;
		pictureEntity.width = imageMessage.imgW;
		pictureEntity.heigth = imageMessage.imgH;
		return pictureEntity;
	}

	/**
	 * Same URI choice as the ImageThirdMessage builder, but the HTTP URL is read through
	 * getFileWebHttpUrl() instead of a field.
	 */
	@NonNull
	private static PictureEntity buildNewImageEntity(Message message, int messageId, long sentTime, ImageNewMessage imageMessage) {
		PictureEntity pictureEntity = new PictureEntity();
		if(imageMessage.localUri != null){
			if(!com.garritix.brother.brotheraides.util.AppUtils2.fileExists(imageMessage.localUri)){
				if(!TextUtils.isEmpty(imageMessage.getFileWebHttpUrl())){
					pictureEntity.thumbUri = Uri.parse(imageMessage.getFileWebHttpUrl());
					pictureEntity.largeImageUri = Uri.parse(imageMessage.getFileWebHttpUrl());
				}else {
					pictureEntity.thumbUri = imageMessage.localUri;
					pictureEntity.largeImageUri = imageMessage.localUri;
				};
            }else{
				pictureEntity.thumbUri = imageMessage.localUri;
                pictureEntity.largeImageUri = imageMessage.localUri;
            }
		}else{
			pictureEntity.thumbUri = Uri.parse(imageMessage.getFileWebHttpUrl());
			pictureEntity.largeImageUri = Uri.parse(imageMessage.getFileWebHttpUrl());
		}
		pictureEntity.type = 3;
		pictureEntity.message = message;
		pictureEntity.messageId = messageId;
		pictureEntity.sentTime = sentTime;
		pictureEntity.fileWebUrl = imageMessage.fileWebUrl;
		pictureEntity.fileWebHttpUrl = imageMessage.getFileWebHttpUrl();
		pictureEntity.width = imageMessage.imgW;
		pictureEntity.heigth = imageMessage.imgH;
		return pictureEntity;
	}

	/**
	 * Videos carry no thumbnail or large-image URI; display data comes from localPath, the web
	 * URLs, the first-frame image and the file size.
	 */
	@NonNull
	private static PictureEntity buildNewVideoEntity(Message message, int messageId, long sentTime, VideoNewMessage videoMessage) {
		PictureEntity pictureEntity = new PictureEntity();
		pictureEntity.type = 2;
		pictureEntity.message = message;
		pictureEntity.messageId = messageId;
		pictureEntity.sentTime = sentTime;
		pictureEntity.localPath = videoMessage.localPath;
		pictureEntity.fileWebUrl = videoMessage.fileWebUrl;
		pictureEntity.fileWebHttpUrl = videoMessage.getFileWebHttpUrl();
		pictureEntity.firstFrameImage = videoMessage.getFirstFrameImage();
		pictureEntity.fileSize = videoMessage.file_size;
		return pictureEntity;
	}

	@NonNull
	private static PictureEntity buildVideoEntity(Message message, int messageId, long sentTime, VideoMessage videoMessage) {
		PictureEntity pictureEntity = new PictureEntity();
		pictureEntity.type = 2;
		pictureEntity.message = message;
		pictureEntity.messageId = messageId;
		pictureEntity.sentTime = sentTime;
		pictureEntity.localPath = videoMessage.localPath;
		pictureEntity.fileWebUrl = videoMessage.fileWebUrl;
		pictureEntity.fileWebHttpUrl = videoMessage.fileWebHttpUrl;
		pictureEntity.firstFrameImage = videoMessage.firstFrameImage;
		pictureEntity.fileSize = videoMessage.file_size;
		return pictureEntity;
	}

	/**
	 * The thumbnail comes from the message while largeUri is chosen by the caller. No web URLs or
	 * dimensions are set for type 1.
	 */
	@NonNull
	private static PictureEntity buildImageEntity(Message message, int messageId, long sentTime, ImageMessage imageMessage, Uri largeUri) {
		PictureEntity pictureEntity = new PictureEntity();
		pictureEntity.type = 1;
		pictureEntity.message = message;
		pictureEntity.messageId = messageId;
		pictureEntity.sentTime = sentTime;
		pictureEntity.thumbUri = imageMessage.getThumUri();
		pictureEntity.largeImageUri = largeUri;
		return pictureEntity;
	}
}
