/*
 * Part of the IM kit (io.rong.imkit) stand-in: the providers for the SDK's own contents (text, image,
 * voice, recall, information and group notifications, and contents of unregistered types). RongContext
 * registers them first; the app's own providers for the same classes replace them.
 */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.rong.imkit.R;
import io.rong.imkit.RongContext;
import io.rong.imkit.manager.AudioPlayManager;
import io.rong.imkit.manager.IAudioPlayListener;
import io.rong.imkit.model.GroupNotificationMessageData;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imkit.widget.AutoLinkTextView;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UnknownMessage;
import io.rong.imlib.model.UserInfo;
import io.rong.message.GroupNotificationMessage;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.RecallNotificationMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

public final class DefaultProviders {

    private DefaultProviders() {
    }

    public static List<IContainerItemProvider.MessageProvider> all() {
        return Arrays.<IContainerItemProvider.MessageProvider>asList(new UnknownProvider(), new TextProvider(),
                new ImageProvider(), new VoiceProvider(), new RecallProvider(), new InformationProvider(),
                new GroupNotificationProvider());
    }

    static String nameOf(String userId) {
        UserInfo info = RongUserInfoManager.getInstance().getUserInfo(userId);
        return info == null || TextUtils.isEmpty(info.getName()) ? userId : info.getName();
    }

    @ProviderTag(messageContent = TextMessage.class)
    public static class TextProvider extends IContainerItemProvider.MessageProvider<TextMessage> {
        @Override
        public View newView(Context context, ViewGroup group) {
            return LayoutInflater.from(context).inflate(R.layout.rc_item_mytext_message, group, false);
        }

        @Override
        public void bindView(View view, int position, TextMessage content, UIMessage message) {
            AutoLinkTextView text = (AutoLinkTextView) view.findViewById(R.id.atv_message);
            text.setBackgroundResource(message.getMessageDirection() == Message.MessageDirection.SEND
                    ? R.drawable.rc_ic_bubble_right : R.drawable.rc_ic_bubble_left);
            text.setText(content.getContent());
        }

        @Override
        public Spannable getContentSummary(TextMessage data) {
            return new SpannableString(data.getContent() == null ? "" : data.getContent());
        }

        @Override
        public void onItemClick(View view, int position, TextMessage content, UIMessage message) {
        }
    }

    @ProviderTag(messageContent = ImageMessage.class, showProgress = false)
    public static class ImageProvider extends IContainerItemProvider.MessageProvider<ImageMessage> {
        @Override
        public View newView(Context context, ViewGroup group) {
            return LayoutInflater.from(context).inflate(R.layout.myrc_item_image_message, group, false);
        }

        @Override
        public void bindView(View view, int position, ImageMessage content, UIMessage message) {
            Uri uri = content.getThumUri() != null ? content.getThumUri()
                    : content.getLocalUri() != null ? content.getLocalUri() : content.getRemoteUri();
            ((AsyncImageView) view.findViewById(R.id.rc_img)).setResource(uri);
            TextView progress = (TextView) view.findViewById(R.id.rc_msg);
            boolean sending = message.getSentStatus() == Message.SentStatus.SENDING && message.getMaxValue() > 0;
            progress.setVisibility(sending ? View.VISIBLE : View.GONE);
            progress.setText(sending ? message.getProgress() * 100 / message.getMaxValue() + "%" : "");
        }

        @Override
        public Spannable getContentSummary(ImageMessage data) {
            return new SpannableString(RongContext.getInstance().getString(R.string.rc_message_content_image));
        }

        /**
         * A tap on an image does nothing in this stub, unlike the IM kit, whose image provider
         * opens the picture in the kit's own picture viewer.
         */
        @Override
        public void onItemClick(View view, int position, ImageMessage content, UIMessage message) {
        }
    }

    /** Shows the length; a tap plays the voice or stops it, and marks a received one as heard. */
    @ProviderTag(messageContent = VoiceMessage.class)
    public static class VoiceProvider extends IContainerItemProvider.MessageProvider<VoiceMessage> {
        @Override
        public View newView(Context context, ViewGroup group) {
            return LayoutInflater.from(context).inflate(R.layout.myrc_item_voice_message, group, false);
        }

        @Override
        public void bindView(View view, int position, VoiceMessage content, UIMessage message) {
            boolean sent = message.getMessageDirection() == Message.MessageDirection.SEND;
            TextView length = (TextView) view.findViewById(sent ? R.id.rc_left : R.id.rc_right);
            length.setText(view.getContext().getString(R.string.rc_voice_length, content.getDuration()));
            length.setVisibility(View.VISIBLE);
            view.findViewById(sent ? R.id.rc_right : R.id.rc_left).setVisibility(View.GONE);
            ImageView image = (ImageView) view.findViewById(R.id.rc_img);
            image.setBackgroundResource(sent ? R.drawable.rc_ic_bubble_right : R.drawable.rc_ic_bubble_left);
            image.setImageResource(sent ? R.drawable.rc_ic_voice_sent : R.drawable.rc_ic_voice_receive);
            view.findViewById(R.id.rc_voice_unread).setVisibility(!sent && !message.getReceivedStatus().isListened()
                    ? View.VISIBLE : View.GONE);
            if (message.continuePlayAudio) {
                onItemClick(view, position, content, message);
            }
        }

        @Override
        public Spannable getContentSummary(VoiceMessage data) {
            return new SpannableString(RongContext.getInstance().getString(R.string.rc_message_content_voice));
        }

        @Override
        public void onItemClick(final View view, int position, VoiceMessage content, final UIMessage message) {
            message.continuePlayAudio = false;
            if (content.getUri() != null && content.getUri().equals(AudioPlayManager.getInstance().getPlayingUri())) {
                AudioPlayManager.getInstance().stopPlay();
                return;
            }
            AudioPlayManager.getInstance().startPlay(view.getContext(), content.getUri(), new IAudioPlayListener() {
                @Override
                public void onStart(Uri uri) {
                    message.setListening(true);
                    if (message.getMessageDirection() == Message.MessageDirection.RECEIVE) {
                        message.getReceivedStatus().setListened();
                        RongIMClient.getInstance().setMessageReceivedStatus(message.getMessageId(),
                                message.getReceivedStatus(), null);
                        view.findViewById(R.id.rc_voice_unread).setVisibility(View.GONE);
                    }
                }

                @Override
                public void onStop(Uri uri) {
                    message.setListening(false);
                }

                @Override
                public void onComplete(Uri uri) {
                    message.setListening(false);
                }

                @Override
                public boolean isDefault() {
                    return false;
                }
            });
        }
    }

    /** A centred grey line of text. */
    abstract static class NoticeProvider<T extends io.rong.imlib.model.MessageContent>
            extends IContainerItemProvider.MessageProvider<T> {
        @Override
        public View newView(Context context, ViewGroup group) {
            return LayoutInflater.from(context).inflate(R.layout.rc_item_group_information_notification_message,
                    group, false);
        }

        @Override
        public void bindView(View view, int position, T content, UIMessage message) {
            ((TextView) view.findViewById(R.id.rc_msg)).setText(getContentSummary(content));
        }

        @Override
        public void onItemClick(View view, int position, T content, UIMessage message) {
        }
    }

    @ProviderTag(messageContent = RecallNotificationMessage.class, showPortrait = false, centerInHorizontal = true,
            showProgress = false, showSummaryWithName = false)
    public static class RecallProvider extends NoticeProvider<RecallNotificationMessage> {
        @Override
        public Spannable getContentSummary(RecallNotificationMessage data) {
            Context context = RongContext.getInstance();
            String operator = data.getOperatorId();
            return new SpannableString(operator != null && operator.equals(RongIMClient.getInstance().getCurrentUserId())
                    ? context.getString(R.string.rc_you_recalled_a_message)
                    : context.getString(R.string.rc_recalled_a_message, nameOf(operator)));
        }
    }

    @ProviderTag(messageContent = InformationNotificationMessage.class, showPortrait = false,
            centerInHorizontal = true, showProgress = false, showSummaryWithName = false)
    public static class InformationProvider extends NoticeProvider<InformationNotificationMessage> {
        @Override
        public Spannable getContentSummary(InformationNotificationMessage data) {
            return new SpannableString(data.getMessage() == null ? "" : data.getMessage());
        }
    }

    /** The notice's own text, or one made from its operation and data. */
    @ProviderTag(messageContent = GroupNotificationMessage.class, showPortrait = false, centerInHorizontal = true,
            showProgress = false, showSummaryWithName = false)
    public static class GroupNotificationProvider extends NoticeProvider<GroupNotificationMessage> {
        @Override
        public Spannable getContentSummary(GroupNotificationMessage data) {
            if (!TextUtils.isEmpty(data.getMessage())) {
                return new SpannableString(data.getMessage());
            }
            GroupNotificationMessageData detail = data.getData() == null ? null
                    : new Gson().fromJson(data.getData(), GroupNotificationMessageData.class);
            String operator = detail != null && !TextUtils.isEmpty(detail.getOperatorNickname())
                    ? detail.getOperatorNickname() : nameOf(data.getOperatorUserId());
            List<String> targets = new ArrayList<>();
            if (detail != null && detail.getTargetUserIds() != null) {
                for (String id : detail.getTargetUserIds()) {
                    targets.add(nameOf(id));
                }
            }
            String groupName = detail == null ? null : detail.getTargetGroupName();
            Context context = RongContext.getInstance();
            int text;
            switch (data.getOperation() == null ? "" : data.getOperation()) {
                case "Create":
                    text = R.string.rc_group_created;
                    break;
                case "Dismiss":
                    text = R.string.rc_group_dismissed;
                    break;
                case "Kicked":
                    text = R.string.rc_group_kicked;
                    break;
                case "Add":
                    text = R.string.rc_group_added;
                    break;
                case "Quit":
                    text = R.string.rc_group_quit;
                    break;
                case "Rename":
                    text = R.string.rc_group_renamed;
                    break;
                default:
                    return new SpannableString("");
            }
            return new SpannableString(context.getString(text, operator, TextUtils.join("、", targets), groupName));
        }
    }

    @ProviderTag(messageContent = UnknownMessage.class, showPortrait = false, centerInHorizontal = true,
            showProgress = false, showSummaryWithName = false)
    public static class UnknownProvider extends NoticeProvider<io.rong.imlib.model.MessageContent> {
        /** Also stands in for registered contents that have no provider. */
        @Override
        public Spannable getContentSummary(io.rong.imlib.model.MessageContent data) {
            return new SpannableString(RongContext.getInstance().getString(R.string.rc_message_unknown));
        }
    }
}
