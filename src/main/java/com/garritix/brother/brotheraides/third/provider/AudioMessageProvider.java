/*
 * Shows voice messages as a bubble whose width grows with the clip length, and plays them on tap
 * through the chat kit's shared audio player. A tap must pass an interval guard and an audio-mode
 * check. playAudio then uses the local file for a sent message that still has one; otherwise it
 * uses a cached or freshly downloaded copy under the voices directory. startPlayback toggles
 * playback of that URI. An AudioPlayCallback tied to the message and its row's holder redraws the
 * bubble on start, stop and completion, marks received clips listened, and can post a
 * continuous-play event. bindMessage reattaches such a callback when a recycled row shows the clip
 * that is playing.
 */
package com.garritix.brother.brotheraides.third.provider;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.common.alioss.AliOssTransfer;
import com.garritix.brother.brotheraides.common.alioss.AliOssUploader;
import com.garritix.brother.brotheraides.common.alioss.bean.CNOSSFileBean;
import com.garritix.brother.brotheraides.api.StoragePaths;
import com.garritix.brother.brotheraides.third.message.AudioNewMessage;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.ToastUtils;

import io.rong.eventbus.EventBus;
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

import java.io.File;

/**
 * Audio message provider.
 */
@ProviderTag(
    messageContent = AudioNewMessage.class,
    showReadState = true,
    showProgress = false
)
public class AudioMessageProvider extends IContainerItemProvider.MessageProvider {

    /**
     * Only the newest download is kept. Starting another cancels the previous one, so rapid taps
     * on different uncached clips leave just the last one downloading.
     */
    private AliOssUploader downloader;

    @Override
    public View newView(Context context, final ViewGroup group) {
        // Inflated against the list parent without attaching, so the layout's own size parameters
        // apply.
        final View result = LayoutInflater.from(context)
                .inflate(R.layout.myrc_item_voice_message, group, false);
        AudioViewHolder holder = new AudioViewHolder(result);
        result.setTag(holder);
        return result;
    }

    public void bindPlaceholder(View result, int position, final UIMessage data) {
    }

    @Override
    public void updateView(View result, int position, Object data) {
        bindPlaceholder(result, position, (UIMessage) data);
    }

    /**
     * Picks how to draw the row. A message flagged to continue playing is played at once. A row
     * whose local path is the URI now playing, or whose message is still marked listening, is
     * drawn animated and gets a fresh callback bound to this holder, so later start and stop
     * events update the recycled view. Any other row is drawn idle. A null UI message draws
     * nothing.
     */
    public void bindMessage(View v, int position, final AudioNewMessage content, UIMessage data) {
        if (data == null) {
            return;
        }
        AudioViewHolder holder = (AudioViewHolder) v.getTag();
        Uri uri = Uri.parse(content.getLocalPath());
        IAudioPlayListener searchListener;
        boolean isListened;
        if (data.continuePlayAudio) {
            playAudio(v, content, data);
        } else {
            data.getMessage().getReceivedStatus().isListened();
            Uri playingUri = AudioPlayManager.getInstance().getPlayingUri();
            if (playingUri != null && playingUri.equals(uri)) {
                renderVoiceBubble(holder, data, true);
                isListened = data.getMessage().getReceivedStatus().isListened();
                AudioPlayManager.getInstance()
                        .setPlayListener(new AudioPlayCallback(data, holder, isListened));
            } else {
                if (data.isListening()) {
                    renderVoiceBubble(holder, data, true);
                    searchListener = AudioPlayManager.getInstance().getPlayListener();
                    isListened = data.getMessage().getReceivedStatus().isListened();
                    // Keeps the default flag of the callback already installed, so redrawing a row
                    // mid-playback does not change whether completion posts a continuous-play
                    // event.
                    if (searchListener != null) {
                        isListened = searchListener.isDefault();
                    }
                    AudioPlayManager.getInstance()
                            .setPlayListener(new AudioPlayCallback(data, holder, isListened));
                } else {
                    renderVoiceBubble(holder, data, false);
                }
            }
        }
    }

    /**
     * Renders the voice bubble (width + icon) for the given message.
     */
    private void renderVoiceBubble(AudioViewHolder holder, UIMessage uiMessage, boolean start) {
        if (holder == null) {
            return;
        }
        if (!(uiMessage.getContent() instanceof AudioNewMessage)) {
            return;
        }
        AudioNewMessage voiceMessage = (AudioNewMessage) uiMessage.getContent();
        int maxVoiceDuration = AudioRecordManager.getInstance().getMaxVoiceDuration();
        // The duration is stored as text. It must parse as a number, and the fraction is dropped,
        // so "12.7" becomes 12.
        int voice_length = (int) (Double.parseDouble(voiceMessage.getDuration()));
        float density = ApplicationHelper.sContext.getResources().getDisplayMetrics().density;
        int PLAY_MAX_WIDTH = 180;
        int PLAY_MIN_WIDTH = 57;
        // The width in dp is the integer step PLAY_MAX_WIDTH / maxVoiceDuration times the whole
        // seconds, plus the minimum. With a 60 s maximum the step is 3, so a 12 s clip gives 3 *
        // 12 + 57 = 93 dp, or 279 px at density 3. The step is truncated first, so a maximum above
        // 180 s gives a step of 0 and every bubble stays at 57 dp.
        int mWidth = (PLAY_MAX_WIDTH / maxVoiceDuration) * voice_length + PLAY_MIN_WIDTH;
        holder.voiceImage.getLayoutParams().width = (int) (mWidth * density);

        // Sent clips show their length on the left, never show an unread dot, and use the
        // right-hand bubble with the icon pinned to its end. Received clips mirror this on the
        // other side.
        if (uiMessage.getMessageDirection() == Message.MessageDirection.SEND) {
            holder.leftText.setText(String.format("%s\"", voice_length));
            holder.leftText.setVisibility(View.VISIBLE);
            holder.rightText.setVisibility(View.GONE);
            holder.unreadDot.setVisibility(View.GONE);
            holder.voiceImage.setScaleType(ImageView.ScaleType.FIT_END);
            holder.voiceImage.setBackgroundResource(R.drawable.myrc_ic_bubble_right);
            AnimationDrawable mAnimationDrawable = (AnimationDrawable) ApplicationHelper.sContext.getResources()
                    .getDrawable(R.drawable.rc_an_voice_sent);
            // start chooses between the running animation and the static icon; the animation is
            // started only after it is set on the image.
            if (start) {
                holder.voiceImage.setImageDrawable(mAnimationDrawable);
                if (mAnimationDrawable != null) {
                    mAnimationDrawable.start();
                }
            } else {
                holder.voiceImage.setImageDrawable(holder.voiceImage.getResources().getDrawable(R.drawable.rc_ic_voice_sent));
                if (mAnimationDrawable != null) {
                    mAnimationDrawable.stop();
                }
            }
        } else {
            holder.rightText.setText(String.format("%s\"", voice_length));
            holder.rightText.setVisibility(View.VISIBLE);
            holder.leftText.setVisibility(View.GONE);
            // The unread dot follows the stored listened flag, which AudioPlayCallback.onStart
            // sets when playback begins.
            if (!uiMessage.getReceivedStatus().isListened()) {
                holder.unreadDot.setVisibility(View.VISIBLE);
            } else {
                holder.unreadDot.setVisibility(View.GONE);
            }
            holder.voiceImage.setBackgroundResource(R.drawable.rc_ic_bubble_left);
            AnimationDrawable mAnimationDrawable = (AnimationDrawable) ApplicationHelper.sContext.getResources()
                    .getDrawable(R.drawable.rc_an_voice_receive);
            if (start) {
                holder.voiceImage.setImageDrawable(mAnimationDrawable);
                if (mAnimationDrawable != null) {
                    mAnimationDrawable.start();
                }
            } else {
                holder.voiceImage.setImageDrawable(holder.voiceImage.getResources().getDrawable(R.drawable.rc_ic_voice_receive));
                if (mAnimationDrawable != null) {
                    mAnimationDrawable.stop();
                }
            }
            holder.voiceImage.setScaleType(ImageView.ScaleType.FIT_START);
        }
    }

    @Override
    public void bindView(View v, int position, MessageContent content, UIMessage data) {
        bindMessage(v, position, (AudioNewMessage) content, data);
    }

    public Spannable buildSummary(AudioNewMessage content) {
        // Every voice message gets the same summary label, whatever its content.
        String summary = "[语音]";
        return new SpannableString(summary);
    }

    public void handleClick(View v, int position, AudioNewMessage content, UIMessage data) {
        // Taps within 500 ms of the previous one are dropped.
        if (AppUtils2.isWithinInterval(500)) {
            return;
        }
        Context ct = v.getContext();
        AudioManager audioManager = (AudioManager) ct.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return;
        }
        // Normal mode plays directly. An active call or VoIP session blocks playback with a busy
        // toast. Any other mode is switched to MODE_IN_CALL before playing.
        if (audioManager.getMode() == AudioManager.MODE_NORMAL) {
            playAudio(v, content, data);
        } else if (audioManager.getMode() == AudioManager.MODE_IN_CALL || audioManager.getMode() == AudioManager.MODE_IN_COMMUNICATION) {
            ToastUtils.show2(ApplicationHelper.sContext, "声音通道正被占用，请稍后再试");
        } else {
            audioManager.setMode(AudioManager.MODE_IN_CALL);
            playAudio(v, content, data);
        }
    }

    @Override
    public Spannable getContentSummary(MessageContent data) {
        return buildSummary((AudioNewMessage) data);
    }

    @Override
    public void onItemClick(View view, int position, MessageContent content, UIMessage data) {
        handleClick(view, position, (AudioNewMessage) content, data);
    }

    /**
     * Views of one voice row, looked up once in newView and reused across binds.
     */
    private static class AudioViewHolder {
        public TextView leftText;
        public TextView rightText;
        public ImageView voiceImage;
        ImageView unreadDot;

        AudioViewHolder(View v) {
            leftText = v.findViewById(R.id.rc_left);
            rightText = v.findViewById(R.id.rc_right);
            voiceImage = v.findViewById(R.id.rc_img);
            unreadDot = v.findViewById(R.id.rc_voice_unread);
        }
    }

    /**
     * Links one playback to the message and row that started it. defaultState decides whether
     * finishing a received clip posts a continuous-play event; false means it does.
     */
    private class AudioPlayCallback implements IAudioPlayListener {
        private UIMessage message;
        private AudioViewHolder holder;
        private boolean defaultState;

        AudioPlayCallback(UIMessage message, AudioViewHolder holder, boolean defaultState) {
            this.message = message;
            this.holder = holder;
            this.defaultState = defaultState;
        }

        @Override
        public void onStart(Uri uri) {
            // Clears the continue flag so a rebind does not start this clip again. It then records
            // the listened state both in memory and in the IM client's store before redrawing.
            this.message.continuePlayAudio = false;
            message.setListening(true);
            message.getReceivedStatus().setListened();
            RongIMClient.getInstance().setMessageReceivedStatus(
                    this.message.getMessageId(),
                    this.message.getReceivedStatus(),
                    null
            );
            renderVoiceBubble(holder, message, true);
            // Announces that this message has now been listened to.
            EventBus.getDefault().post(new Event.AudioListenedEvent(this.message.getMessage()));
        }

        @Override
        public void onStop(Uri uri) {
            if (!(this.message.getContent() instanceof AudioNewMessage)) {
                return;
            }
            this.message.setListening(false);
            renderVoiceBubble(holder, message, false);
        }

        @Override
        public void onComplete(Uri uri) {
            Event.PlayAudioEvent event;
            event = Event.PlayAudioEvent.obtain();
            event.messageId = this.message.getMessageId();
            // Only received clips whose callback is not marked default ask for continuous
            // playback, and the event is posted only in that case.
            if (!this.defaultState && this.message.getMessageDirection()
                    .equals(Message.MessageDirection.RECEIVE)) {
                try {
                    event.continuously = true;
                } catch (Resources.NotFoundException e) {
                    com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                }
            }
            if (event.continuously) {
                EventBus.getDefault().post(event);
            }
            this.message.setListening(false);
            renderVoiceBubble(holder, message, false);
        }

        @Override
        public boolean isDefault() {
            // Read by bindMessage to carry the flag over when it replaces this callback.
            return this.defaultState;
        }
    }

    /**
     * Plays an audio message.
     */
    private void playAudio(View v, AudioNewMessage content, UIMessage data) {
        if (data.getMessageDirection() == Message.MessageDirection.SEND) {
            File file = new File(content.getLocalPath());
            if (file.exists()) {
                startPlayback(v, data, Uri.parse(content.getLocalPath()));
            } else {
                downloadAndPlay(v, content, data);
            }
        } else {
            downloadAndPlay(v, content, data);
        }
    }

    /**
     * Names the cached file from the text after the last slash, so a URL ending in /abc.amr is
     * stored as VOICES_DIR/abc.amr and later taps play that file without downloading. An empty URL
     * does nothing.
     */
    private void downloadAndPlay(final View v, final AudioNewMessage content, final UIMessage data) {
        String fileUrl = content.fileWebUrl;
        if (TextUtils.isEmpty(fileUrl)) {
            return;
        }
        String fileName = fileUrl.substring(fileUrl.lastIndexOf("/") + 1);
        File fileDir = new File(StoragePaths.VOICES_DIR);
        // mkdir creates only the last directory level, so the parent of VOICES_DIR must already
        // exist.
        if (!fileDir.exists()) {
            fileDir.mkdir();
        }
        File saveFile = new File(fileDir, fileName);
        if (saveFile.exists()) {
            startPlayback(v, data, Uri.parse(saveFile.getPath()));
        } else {
            if (downloader != null) {
                downloader.cancel();
            }
            downloader = new AliOssUploader();
            // The full URL is passed as the object name, together with the voices directory and
            // "amr", to a resumable request whose callback receives the saved file.
            downloader.withObjectName(content.fileWebUrl)
                    .withCallbackUrl(StoragePaths.VOICES_DIR)
                    .withCallbackBody("amr")
                    .requestResumableUpload()
                    .setCallback(new AliOssTransfer.OssDownloadCallback() {
                        // Set on success so onFinish can tell a completed download from a failed
                        // one.
                        private boolean delivered;

                        @Override
                        public void onUploadSuccess(final long ts, final File file, final CNOSSFileBean bean) {
                            delivered = true;
                            // Playback touches views, so it runs on the UI thread. A null or
                            // missing file is ignored silently.
                            ApplicationHelper.runInUIThread(() -> {
                                if (file == null || !file.exists()) {
                                    return;
                                }
                                startPlayback(v, data, Uri.parse(file.getPath()));
                            });
                        }

                        @Override
                        public void onProgress(long readLength, long totalLength) {
                        }

                        /** The transfer ended; without a file it failed. */
                        @Override
                        public void onFinish() {
                            if (!delivered) {
                                ApplicationHelper.runInUIThread(() -> ToastUtils.showOnUiThread(ApplicationHelper.sContext,
                                        "语音播放异常"));
                            }
                        }

                    });
        }
    }

    /**
     * Hides the unread dot, then toggles. Tapping the clip that is playing stops it; any other URI
     * starts with a new callback. That callback's default flag is true only for a clip already
     * listened to that is not being continued. So a replayed clip ends without a continuous-play
     * event, while an unheard or continued received clip posts one.
     */
    private void startPlayback(View v, UIMessage data, Uri uri) {
        if (!(v != null)) {
            return;
        }
        AudioViewHolder holder = (AudioViewHolder) v.getTag();
        holder.unreadDot.setVisibility(View.GONE);
        Uri playingUri = AudioPlayManager.getInstance().getPlayingUri();
        if (playingUri != null && playingUri.equals(uri)) {
            AudioPlayManager.getInstance().stopPlay();
        } else {
            AudioPlayManager.getInstance().startPlay(v.getContext(), uri,
                    new AudioPlayCallback(data, holder,
                            data.getMessage().getReceivedStatus().isListened() ? !data.continuePlayAudio : false));
        }
    }

    /**
     * Requests transient focus on the music stream when focus is true, and otherwise abandons
     * focus held without a listener. Returns true only when the system grants the request, and
     * false for a null context.
     */
    @SuppressLint("ObsoleteSdkInt")
    @TargetApi(Build.VERSION_CODES.FROYO)
    private boolean requestAudioFocus(Context context, boolean focus) {
        if (context == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            assert audioManager != null;
            if (focus) {
                return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.requestAudioFocus(
                        null,
                        AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT
                );
            }
            return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.abandonAudioFocus(null);
        }
        return false;
    }


}
