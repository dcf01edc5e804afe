package com.garritix.brother.brotheraides.third.provider;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import io.rong.common.RLog;
import io.rong.eventbus.EventBus;
import io.rong.imkit.emoticon.AndroidEmoji;
import io.rong.imkit.manager.AudioPlayManager;
import io.rong.imkit.manager.AudioRecordManager;
import io.rong.imkit.manager.IAudioPlayListener;
import io.rong.imkit.model.Event;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.VoiceMessage;

/**
 * Renders voice bubbles whose width grows with duration and drives playback through the shared
 * AudioPlayManager. The playing state lives on the UIMessage so recycled views can restore it.
 */
@ProviderTag(messageContent = VoiceMessage.class, showReadState = true)
public class VoiceMessageItemProvider extends IContainerItemProvider.MessageProvider {
    @Override
    public void bindView(View v, int position, MessageContent content, UIMessage message) {
        bindVoiceMessage(v, position, (VoiceMessage) content, message);
    }

    @Override
    public Spannable getContentSummary(MessageContent data) {
        return buildSummary((VoiceMessage) data);
    }

    @Override
    public void onItemClick(View view, int position, MessageContent content, UIMessage message) {
        handleVoiceClick(view, position, (VoiceMessage) content, message);
    }

    @Override
    public void updateView(View view, int position, Object data) {
        refreshView(view, position, (UIMessage) data);
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.myrc_item_voice_message, null);
        VoiceViewHolder holder = new VoiceViewHolder();
        holder.leftText = (TextView) view.findViewById(R.id.rc_left);
        holder.rightText = (TextView) view.findViewById(R.id.rc_right);
        holder.image = (ImageView) view.findViewById(R.id.rc_img);
        holder.unreadIcon = (ImageView) view.findViewById(R.id.rc_voice_unread);
        view.setTag(holder);
        return view;
    }

    public void refreshView(View v, int position, UIMessage data) {

    }

    public void bindVoiceMessage(View v, int position, VoiceMessage content, UIMessage data) {
        VoiceViewHolder holder = (VoiceViewHolder) v.getTag();

        // continuePlayAudio marks a message queued for automatic playback. It starts unless its
        // uri is already the one playing; onStart clears the flag so later binds do not restart
        // it.
        if (data.continuePlayAudio) {
            Uri uri = AudioPlayManager.getInstance().getPlayingUri();
            if (uri == null || !uri.equals(content.getUri())) {
                boolean alPlayed = data.getMessage().getReceivedStatus().isListened();
                AudioPlayManager.getInstance().startPlay(v.getContext(), content.getUri(), new VoiceAudioPlayListener(v.getContext(), data, holder, alPlayed));
            }
        } else {
            Uri uri = AudioPlayManager.getInstance().getPlayingUri();

            // When this message is the one playing, the play listener is replaced with one bound
            // to the current holder. Callbacks then animate the view now showing the message, not
            // the recycled one it was created for.
            if (uri != null && uri.equals(content.getUri())) {
                updateVoiceLayout(v.getContext(), holder, data, true);

                boolean alPlayed = data.getMessage().getReceivedStatus().isListened();
                AudioPlayManager.getInstance().setPlayListener(new VoiceAudioPlayListener(v.getContext(), data, holder, alPlayed));
            } else {
                updateVoiceLayout(v.getContext(), holder, data, false);
            }
        }
    }

    public void handleVoiceClick(View view, int position, VoiceMessage content, UIMessage message) {
        AudioManager audioManager = (AudioManager) view.getContext().getSystemService(Context.AUDIO_SERVICE);
        // Normal mode plays directly. During a call or VoIP session playback is refused with a
        // toast. Any other mode is switched to MODE_IN_CALL first, which leaves the audio mode
        // changed after playback.
        if (audioManager.getMode() == audioManager.MODE_NORMAL) {
            togglePlayback(view, position, content, message);
        } else if (audioManager.getMode() == audioManager.MODE_IN_COMMUNICATION || audioManager.getMode() == audioManager.MODE_IN_CALL) {
            ToastUtils.show2(view.getContext(),"声音通道正被占用，请稍后再试");
        } else {
            audioManager.setMode(AudioManager.MODE_IN_CALL);
            togglePlayback(view, position, content, message);
        }
    }

    private void togglePlayback(View view, int position, VoiceMessage content, UIMessage message) {
        VoiceViewHolder holder = (VoiceViewHolder) view.getTag();
        // The unread dot is hidden on any tap, whether playback starts or stops.
        holder.unreadIcon.setVisibility(View.GONE);

        Uri uri = AudioPlayManager.getInstance().getPlayingUri();
        // Tapping the message that is playing stops it; tapping any other one starts it.
        if (uri != null && uri.equals(content.getUri())) {
            AudioPlayManager.getInstance().stopPlay();
        } else {
            boolean alPlayed = message.getMessage().getReceivedStatus().isListened();
            AudioPlayManager.getInstance().startPlay(view.getContext(), content.getUri(), new VoiceAudioPlayListener(view.getContext(), message, holder, alPlayed));
        }
    }

    private void updateVoiceLayout(Context context, final VoiceMessageItemProvider.VoiceViewHolder holder, UIMessage message, boolean isPlaying) {
        //更新语音消息长度
        if (message.getContent() instanceof VoiceMessage) {
            VoiceMessage voiceMessage = (VoiceMessage) message.getContent();

            AudioRecordManager audioRecordManager = AudioRecordManager.getInstance();
            int maxVoiceSize = audioRecordManager.getMaxVoiceDuration();
            android.view.ViewGroup.LayoutParams lp = holder.image.getLayoutParams();
            // Width is 57 dp plus a per-second step, converted to pixels. With a 60 s maximum the
            // step is 180 / 60 = 3 (integer division). A 10 s clip then gets 57 + 30 = 87 dp,
            // which is 174 px at density 2.
            lp.width = (int) ((57 + (180 / maxVoiceSize) * voiceMessage.getDuration()) * context.getResources().getDisplayMetrics().density);
            if (message.getMessageDirection() == Message.MessageDirection.SEND) {    // 消息方向，自己发送的
                holder.leftText.setText(String.format("%s\"", voiceMessage.getDuration()));
                holder.leftText.setVisibility(View.VISIBLE);
                holder.rightText.setVisibility(View.GONE);
                holder.unreadIcon.setVisibility(View.GONE);
                holder.image.setScaleType(ImageView.ScaleType.FIT_END);
                holder.image.setBackgroundResource(R.drawable.myrc_ic_bubble_right);

                AnimationDrawable rightAnim = (AnimationDrawable) context.getResources().getDrawable(R.drawable.rc_an_voice_sent);

                if (isPlaying) {
                    holder.image.setImageDrawable(rightAnim);
                    if (rightAnim != null)
                        rightAnim.start();
                } else {
                    holder.image.setImageDrawable(holder.image.getResources().getDrawable(R.drawable.rc_ic_voice_sent));
                    if (rightAnim != null)
                        rightAnim.stop();
                }
            } else {    // 消息方向，别人发送的
                holder.rightText.setText(String.format("%s\"", voiceMessage.getDuration()));
                holder.rightText.setVisibility(View.VISIBLE);
                holder.leftText.setVisibility(View.GONE);
                // Only received messages show the unread dot, driven by the stored listened
                // status.
                if (!message.getReceivedStatus().isListened()) {
                    holder.unreadIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.unreadIcon.setVisibility(View.GONE);
                }
                holder.image.setBackgroundResource(R.drawable.rc_ic_bubble_left);

                AnimationDrawable leftAnim = (AnimationDrawable) context.getResources().getDrawable(R.drawable.rc_an_voice_receive);

                if (isPlaying) {
                    holder.image.setImageDrawable(leftAnim);
                    if (leftAnim != null)
                        leftAnim.start();
                } else {
                    holder.image.setImageDrawable(holder.image.getResources().getDrawable(R.drawable.rc_ic_voice_receive));
                    if (leftAnim != null)
                        leftAnim.stop();
                }
                holder.image.setScaleType(ImageView.ScaleType.FIT_START);
            }
        }
    }

    private class VoiceAudioPlayListener implements IAudioPlayListener {
        private Context context;
        private UIMessage message;
        private VoiceViewHolder holder;
        private boolean listened;

        public VoiceAudioPlayListener(Context context, UIMessage message, VoiceViewHolder holder, boolean listened) {
            this.context = context;
            this.message = message;
            this.holder = holder;
            this.listened = listened;
        }

        @Override
        public void onStart(Uri uri) {
            // Playback start marks the message listened and persists that status. Clearing
            // continuePlayAudio keeps a rebind from starting it again.
            message.continuePlayAudio = false;
            message.setListening(true);
            message.getReceivedStatus().setListened();
            RongIMClient.getInstance().setMessageReceivedStatus(message.getMessageId(), message.getReceivedStatus(), null);

            updateVoiceLayout(context, holder, message, true);

            // Lets other components react to the message having been heard.
            EventBus.getDefault().post(new Event.AudioListenedEvent(message.getMessage()));
        }

        @Override
        public void onStop(Uri uri) {
            message.setListening(false);
            updateVoiceLayout(context, holder, message, false);
        }

        @Override
        public void onComplete(Uri uri) {
            Event.PlayAudioEvent event = Event.PlayAudioEvent.obtain();
            event.messageId = message.getMessageId();

            // Continuous playback is requested only for received messages that were still
            // listening when the clip finished. Sent messages and stopped clips never chain to the
            // next one.
            if (message.isListening() && message.getMessageDirection().equals(Message.MessageDirection.RECEIVE)) {
                try {
                    event.continuously = true;
                } catch (Resources.NotFoundException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }

            if (event.continuously)
                EventBus.getDefault().post(event);

            // Cleared after the event is built, since the check above reads the listening flag.
            message.setListening(false);
            updateVoiceLayout(context, holder, message, false);
        }

        @Override
        public boolean isDefault() {
            // Reports the message as the default player while it is listening.
            return message.isListening();
        }
    }

    private static class VoiceViewHolder {
        TextView leftText;
        TextView rightText;
        ImageView image;
        ImageView unreadIcon;
    }

    public Spannable buildSummary(VoiceMessage data) {
        if (data == null)
            return null;
        String remindConfig = data.getExtra();
        // Extra "1" marks a read-once voice message, summarised with its own label; all others get
        // the voice label.
        if (remindConfig != null && remindConfig.equals("1")) {
            return new SpannableString(AndroidEmoji.ensure("[阅后即焚]"));
        } else {
            return new SpannableString("[语音]");
        }
    }

    /*
     * 请求或放弃临时音频焦点
     *
     * @param bMute true：请求焦点；false：放弃焦点
     */
    @TargetApi(Build.VERSION_CODES.FROYO)
    private boolean setAudioFocusMute(Context context, boolean bMute) {
        if (context == null) {
            RLog.d("VoiceMessageItemProvider", "muteAudioFocus context is null.");
            return false;
        }
        // Audio focus calls need API 8 (FROYO). Below that, and with a null context, the method
        // returns false without touching focus.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            RLog.d("VoiceMessageItemProvider", "muteAudioFocus Android 2.1 and below can not stop music");
            return false;
        }
        boolean bool = false;
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (bMute) {
            // Transient focus on the music stream lets other players pause and resume. The result
            // is true only when the request is granted.
            int result = am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            bool = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        } else
            bool = am.abandonAudioFocus(null) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        RLog.d("VoiceMessageItemProvider", "muteAudioFocus pauseMusic bMute=" + bMute + " result=" + bool);
        return bool;
    }
}
