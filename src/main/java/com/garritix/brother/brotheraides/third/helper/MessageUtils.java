/*
 * Wraps RongIMClient and RongIM calls for clearing and deleting conversation history, and
 * registers the app's message content classes and their display providers with RongIM. It also
 * classifies messages by their content type. The classifiers are plain instanceof checks on
 * Message.getContent(), returning booleans that decide whether a message is treated as a notice,
 * can be shared or quoted, or counts as text or media. registerMessages is the entry point for
 * registration and runs type registration before template registration. deleteRemoteMessage is
 * also called by MessageActions.recordDeletedMessage, and its callbacks remove the message locally
 * whether the server call succeeds or fails.
 */
package com.garritix.brother.brotheraides.third.helper;

import com.garritix.brother.brotheraides.third.message.AARedMessage;
import com.garritix.brother.brotheraides.third.message.AssistanSystemMessage;
import com.garritix.brother.brotheraides.third.message.AssistantMessage;
import com.garritix.brother.brotheraides.third.message.AssistantMoneyMessage;
import com.garritix.brother.brotheraides.third.message.AudioNewMessage;
import com.garritix.brother.brotheraides.third.message.CaseMessage;
import com.garritix.brother.brotheraides.third.message.ContactNotificationMessage;
import com.garritix.brother.brotheraides.third.message.EmotionMessage;
import com.garritix.brother.brotheraides.third.message.FileMessage;
import com.garritix.brother.brotheraides.third.message.GameShareMessage;
import com.garritix.brother.brotheraides.third.message.GroupAuditMessage;
import com.garritix.brother.brotheraides.third.message.GroupInviteMessage;
import com.garritix.brother.brotheraides.third.message.ImageNewMessage;
import com.garritix.brother.brotheraides.third.message.ImageThirdMessage;
import com.garritix.brother.brotheraides.third.message.JrmfRedMessage;
import com.garritix.brother.brotheraides.third.message.NoticesMessage;
import com.garritix.brother.brotheraides.third.message.PokeMessage;
import com.garritix.brother.brotheraides.third.message.RedMessage;
import com.garritix.brother.brotheraides.third.message.RedPromptMessage;
import com.garritix.brother.brotheraides.third.message.ScanTransferMessage;
import com.garritix.brother.brotheraides.third.message.ShareMessage;
import com.garritix.brother.brotheraides.third.message.ShareNewMessage;
import com.garritix.brother.brotheraides.third.message.TextNewsMessage;
import com.garritix.brother.brotheraides.third.message.TransferMessage;
import com.garritix.brother.brotheraides.third.message.VideoMessage;
import com.garritix.brother.brotheraides.third.message.VideoNewMessage;
import com.garritix.brother.brotheraides.third.message.WebOnlineStateMessage;
import com.garritix.brother.brotheraides.third.provider.AARedMessageProvider;
import com.garritix.brother.brotheraides.third.provider.AssistantMessageProvider;
import com.garritix.brother.brotheraides.third.provider.AssistantMoneyMessageProvider;
import com.garritix.brother.brotheraides.third.provider.AssistantSystemMessageProvider;
import com.garritix.brother.brotheraides.third.provider.AudioMessageProvider;
import com.garritix.brother.brotheraides.third.provider.CardMessageProvider;
import com.garritix.brother.brotheraides.third.provider.ContactNotificationMessageItemProvider;
import com.garritix.brother.brotheraides.third.provider.EmotionMessageItemProvider;
import com.garritix.brother.brotheraides.third.provider.FileMessageItemProvider;
import com.garritix.brother.brotheraides.third.provider.GameShareMessageItemProvider;
import com.garritix.brother.brotheraides.third.provider.GroupAuditMessageItemProvider;
import com.garritix.brother.brotheraides.third.provider.ImageMessageProvider2;
import com.garritix.brother.brotheraides.third.provider.JrmfRedPacketProvider;
import com.garritix.brother.brotheraides.third.provider.NewImageMessageProvider;
import com.garritix.brother.brotheraides.third.provider.PokeMessageProvider;
import com.garritix.brother.brotheraides.third.provider.RedPacketProvider;
import com.garritix.brother.brotheraides.third.provider.RedPromptMessageProvider;
import com.garritix.brother.brotheraides.third.provider.ShareMessageProvider;
import com.garritix.brother.brotheraides.third.provider.ShareNewMessageProvider;
import com.garritix.brother.brotheraides.third.provider.TextMessageItemProvider;
import com.garritix.brother.brotheraides.third.provider.TextNewsProvider;
import com.garritix.brother.brotheraides.third.provider.ThirdImageMessageProvider;
import com.garritix.brother.brotheraides.third.provider.TransferMessageProvider;
import com.garritix.brother.brotheraides.third.provider.TransferMessageProvider2;
import com.garritix.brother.brotheraides.third.provider.VideoMessageProvider;
import com.garritix.brother.brotheraides.third.provider.VideoMessageProvider2;
import com.garritix.brother.brotheraides.third.provider.VoiceMessageItemProvider;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.Event;
import io.rong.imkit.widget.provider.RealTimeLocationMessageProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UnknownMessage;
import io.rong.message.GroupNotificationMessage;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.RecallNotificationMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.List;

public class MessageUtils {

  /**
   * Passes straight through to RongIMClient. beforTime is a cutoff timestamp in milliseconds,
   * clearRemote decides whether the server copy is cleared as well, and the outcome goes to
   * callback.
   */
  public static void cleanHistoryBeforeTime(Conversation.ConversationType conversationType, String targetid,
      long beforTime, boolean clearRemote, RongIMClient.OperationCallback callback) {
    RongIMClient.getInstance()
        .cleanHistoryMessages(conversationType, targetid, beforTime, clearRemote, callback);
  }

  /**
   * Same call as cleanHistoryBeforeTime, but with the current time as the cutoff and clearRemote
   * set to true, so everything up to now is cleared both locally and on the server.
   */
  public static void cleanHistory(Conversation.ConversationType conversationType, String targetid,
      RongIMClient.OperationCallback callback) {
    RongIMClient.getInstance()
        .cleanHistoryMessages(conversationType, targetid, System.currentTimeMillis(), true, callback);
  }

  /**
   * The null callback means the caller gets no success or error report for this clear.
   */
  public static void clearMessages(Conversation.ConversationType conversationType, String targetid) {
    RongIMClient.getInstance().clearMessages(conversationType, targetid, null);
  }

  public static void loadHistoryMessages(Conversation.ConversationType conversationType,
      String targetId,
      String oldestMessageId,
      int count,
      long timestamp,
      final RongIMClient.ResultCallback<List<Message>> callback) {
  }

  public static void deleteRemoteMessage(Conversation.ConversationType type, final String targetId,
      final Message message) {
    // The single message is wrapped in an array because the SDK call takes a batch of messages.
    Message[] mes = new Message[] { message };
    RongIMClient.getInstance()
        .deleteRemoteMessages(type, targetId, mes, new RongIMClient.OperationCallback() {
          @Override
          public void onSuccess() {
            // On success, an event carrying the message id is posted on RongContext's event bus so
            // that listeners can drop the message from their views.
            RongContext.getInstance()
                .getEventBus()
                .post(new Event.MessageDeleteEvent(message.getMessageId()));
          }

          @Override
          public void onError(RongIMClient.ErrorCode errorCode) {
            // When the server delete fails, the message is still removed locally by id. The user
            // sees it gone even though the server copy may remain.
            RongIM.getInstance()
                .deleteMessages(new int[] { message.getMessageId() }, null);
          }
        });
  }

  /**
   * Types and templates share one try block. If any registration throws, every later registration
   * is skipped (all templates, when the failure is in registerMessageTypes), and the exception is
   * only printed.
   */
  public static void registerMessages() {
    try {
      registerMessageTypes();
      registerMessageTemplates();
    } catch (Exception e) {
      ThrowableExtension.printStackTrace(e);
    }
  }

  /**
   * Registers each content class with RongIM so messages of that kind can be sent and decoded. The
   * SDK's own ImageMessage is registered here alongside the app's classes.
   */
  private static void registerMessageTypes() {
    RongIM.registerMessageType(ImageMessage.class);
    RongIM.registerMessageType(RedMessage.class);
    RongIM.registerMessageType(AARedMessage.class);
    RongIM.registerMessageType(CaseMessage.class);
    RongIM.registerMessageType(RedPromptMessage.class);
    RongIM.registerMessageType(TextNewsMessage.class);
    RongIM.registerMessageType(TransferMessage.class);
    RongIM.registerMessageType(NoticesMessage.class);
    RongIM.registerMessageType(ContactNotificationMessage.class);
    RongIM.registerMessageType(AssistantMessage.class);
    RongIM.registerMessageType(AssistanSystemMessage.class);
    RongIM.registerMessageType(ShareMessage.class);
    RongIM.registerMessageType(AssistantMoneyMessage.class);
    RongIM.registerMessageType(EmotionMessage.class);
    RongIM.registerMessageType(ScanTransferMessage.class);
    RongIM.registerMessageType(GroupAuditMessage.class);
    RongIM.registerMessageType(WebOnlineStateMessage.class);
    RongIM.registerMessageType(FileMessage.class);
    RongIM.registerMessageType(JrmfRedMessage.class);
    RongIM.registerMessageType(ImageNewMessage.class);
    RongIM.registerMessageType(VideoMessage.class);
    RongIM.registerMessageType(VideoNewMessage.class);
    RongIM.registerMessageType(PokeMessage.class);
    RongIM.registerMessageType(AudioNewMessage.class);
    RongIM.registerMessageType(ShareNewMessage.class);
    RongIM.registerMessageType(GroupInviteMessage.class);
    RongIM.registerMessageType(GameShareMessage.class);
    RongIM.registerMessageType(ImageThirdMessage.class);
  }

  /**
   * Registers the item providers that render each message kind in a conversation.
   * RealTimeLocationMessageProvider comes from the SDK; the rest are the app's own.
   */
  private static void registerMessageTemplates() {
    RongIM.registerMessageTemplate(new GroupAuditMessageItemProvider());
    RongIM.registerMessageTemplate(new ContactNotificationMessageItemProvider());
    RongIM.registerMessageTemplate(new RealTimeLocationMessageProvider());
    RongIM.registerMessageTemplate(new RedPacketProvider());
    RongIM.registerMessageTemplate(new AARedMessageProvider());
    RongIM.registerMessageTemplate(new RedPromptMessageProvider());
    RongIM.registerMessageTemplate(new TextNewsProvider());

    RongIM.registerMessageTemplate(new CardMessageProvider());
    RongIM.registerMessageTemplate(new TextMessageItemProvider());
    RongIM.registerMessageTemplate(new TransferMessageProvider2());
    RongIM.registerMessageTemplate(new ImageMessageProvider2());
    RongIM.registerMessageTemplate(new VoiceMessageItemProvider());
    RongIM.registerMessageTemplate(new AssistantMessageProvider());
    RongIM.registerMessageTemplate(new AssistantSystemMessageProvider());
    RongIM.registerMessageTemplate(new ShareMessageProvider());
    RongIM.registerMessageTemplate(new AssistantMoneyMessageProvider());
    RongIM.registerMessageTemplate(new EmotionMessageItemProvider());
    RongIM.registerMessageTemplate(new TransferMessageProvider());
    RongIM.registerMessageTemplate(new FileMessageItemProvider());
    RongIM.registerMessageTemplate(new JrmfRedPacketProvider());
    RongIM.registerMessageTemplate(new VideoMessageProvider());
    RongIM.registerMessageTemplate(new AudioMessageProvider());

    RongIM.registerMessageTemplate(new VideoMessageProvider2());
    RongIM.registerMessageTemplate(new PokeMessageProvider());
    RongIM.registerMessageTemplate(new ShareNewMessageProvider());
    RongIM.registerMessageTemplate(new NewImageMessageProvider());
    RongIM.registerMessageTemplate(new GameShareMessageItemProvider());
    RongIM.registerMessageTemplate(new ThirdImageMessageProvider());
  }

  public static boolean isNoticeMessage(Message message) {
    // A missing message or one still being sent is treated like a notice too
    if (message == null || message.getSentStatus() == Message.SentStatus.SENDING) {
      return true;
    }

    // Apart from the cases above, only content of these five types counts as a notice. Null
    // content or any other type returns false.
    MessageContent content = message.getContent();
    return content instanceof TextNewsMessage
      || content instanceof GroupNotificationMessage
      || content instanceof RecallNotificationMessage
      || content instanceof InformationNotificationMessage
      || content instanceof RedPromptMessage;
  }

  /**
   * 判断消息是否可以分享(删除，长按，只转发),以下几种消息都不能分享，直接删除就好
   *
   * @param message 消息本体
   * @return true表示可以分享，false表示不能分享
   */
  public static boolean isShareable(Message message) {
    if (message == null) {
      return false;
    }

    // Red packet, prompt, transfer and poke content is never shareable. Null content matches none
    // of these checks and ends up returning true.
    MessageContent content = message.getContent();
    if (content instanceof RedPromptMessage
      || content instanceof RedMessage
      || content instanceof AARedMessage
      || content instanceof TransferMessage
      || content instanceof JrmfRedMessage
      || content instanceof PokeMessage) {
      return false;

    }else if (content instanceof VideoMessage){

      // A video is shareable only once progress equals maxProgress. For example, 100 of 100 gives
      // true, while 40 of 100 gives false.
      VideoMessage vm = (VideoMessage) content;
      if (vm.maxProgress == vm.progress) {
        return true;
      }else {
        return false;
      }
    }
    // Every content type not tested above is shareable, including the SDK's own text, image and
    // voice messages.
    return true;
  }

  /**
   * 判断消息可否引用/回复
   *
   * @param message 消息本体
   * @return true 表示可引用
   */
  public static boolean isQuotable(Message message) {
    // A message whose target id is the string "1" is never quotable, whatever its content.
    if (message == null || "1".equals(message.getTargetId())) {
      return false;
    }

    // Content of any type in this list blocks quoting. Null content matches none of them and so
    // counts as quotable.
    MessageContent content = message.getContent();
    return !(content instanceof VoiceMessage
      || content instanceof RedPromptMessage
      || content instanceof RedMessage
      || content instanceof AARedMessage
      || content instanceof AssistantMoneyMessage
      || content instanceof TransferMessage
      || content instanceof JrmfRedMessage
      || content instanceof AssistanSystemMessage
      || content instanceof AudioNewMessage
      || content instanceof PokeMessage
      || content instanceof RecallNotificationMessage
      || content instanceof UnknownMessage
      || content instanceof GameShareMessage
      );
  }

  /**
   * 判断消息是否是文本或媒体消息
   */
  public static boolean isMediaMessage(Message message) {
    // A null message returns false. Null content also returns false, since instanceof is false for
    // null.
    if (message != null) {
      MessageContent content = message.getContent();
      // Covers the SDK's TextMessage, VoiceMessage and ImageMessage plus the app's video, file,
      // audio and image classes. All other custom types, such as red packets or shares, return
      // false.
      return content instanceof TextMessage
        || content instanceof VoiceMessage
        || content instanceof ImageMessage
        || content instanceof VideoMessage
        || content instanceof FileMessage
        || content instanceof AudioNewMessage
        || content instanceof VideoNewMessage
        || content instanceof ImageNewMessage
        || content instanceof ImageThirdMessage;
    }
    return false;
  }
}
