/*
 * Draws the player's controls and turns taps into listener calls and player commands. The
 * CNVideoPlayer is not held: each play or pause finds it by walking up the parent chain, so they
 * do nothing until the view is attached under one. Two flags carry the state. playing decides
 * whether a tap on the overlay means pause. completed decides whether the centre button asks for
 * replay or play; play clears it, and the video view's completion listener sets it and changes the
 * centre text.
 */
package com.garritix.brother.brotheraides.carema.player;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.garritix.brother.brotheraides.carema.listener.PlayerControlListener;

/**
 * The controls laid over a CNVideoPlayer (its parent once setController added it): the first frame
 * until the video plays, a play button in the centre (replay once the video ended), the download
 * progress, the length, back and "more". Taps go to the PlayerControlListener; play, replay and
 * pause drive the player.
 */
public class CNPlayerController extends FrameLayout {

    /**
     * Added first, so the later children (buttons, progress, length) draw on top of it; play hides
     * it and nothing here shows it again.
     */
    private final ImageView firstFrameIv;
    private final TextView centerView;
    private final ProgressBar progressBar;
    private final TextView durationView;
    private PlayerControlListener listener;
    private boolean playing;
    private boolean completed;

    public CNPlayerController(Context context) {
        super(context);
        firstFrameIv = new ImageView(context);
        firstFrameIv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(firstFrameIv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        centerView = label(context, "播放", 20);
        addView(centerView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setVisibility(GONE);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        durationView = label(context, "", 14);
        addView(durationView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));

        TextView back = label(context, "返回", 16);
        addView(back, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        TextView more = label(context, "更多", 16);
        addView(more, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        back.setOnClickListener(v -> {
            if (listener != null) listener.onBack();
        });
        more.setOnClickListener(v -> {
            if (listener != null) listener.onShowOptions();
        });
        centerView.setOnClickListener(v -> {
            if (listener == null) return;
            if (completed) {
                listener.onReplayClick();
            } else {
                listener.onPlayClick();
            }
        });
        // A tap anywhere off the buttons reaches this listener; it only means pause while a video
        // plays, so taps before play or after the end are ignored.
        setOnClickListener(v -> {
            if (playing && listener != null) listener.onPauseClick();
        });
    }

    private static TextView label(Context context, String text, int sizeSp) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(sizeSp);
        view.setTextColor(Color.WHITE);
        // Padding is in pixels and widens each label's touch area.
        view.setPadding(24, 24, 24, 24);
        return view;
    }

    public void setControlListener(PlayerControlListener listener) {
        this.listener = listener;
    }

    public ImageView getFirstFrameIv() {
        return firstFrameIv;
    }

    /** The play button, which a shared-element transition moves along with the first frame. */
    public View getSharedViewForPlay() {
        return centerView;
    }

    public void setCenterVisiblity(int visibility) {
        centerView.setVisibility(visibility);
    }

    /** The length in seconds (as the message carries it), shown as m:ss. */
    public void setDuration(String seconds) {
        // Empty or non-digit text blanks the length instead of failing the parse, e.g. "1.5" shows
        // nothing.
        if (TextUtils.isEmpty(seconds) || !TextUtils.isDigitsOnly(seconds)) {
            durationView.setText("");
            return;
        }
        long value = Long.parseLong(seconds);
        // Minutes, then zero-padded seconds: "75" gives 1:15 and "600" gives 10:00.
        durationView.setText(String.format("%d:%02d", value / 60, value % 60));
    }

    public void setProgressViewVisible(int visibility) {
        progressBar.setVisibility(visibility);
    }

    public void setDownloadProgress(long progress, long total) {
        progressBar.setVisibility(VISIBLE);
        progressBar.setMax(100);
        // A percentage of total: 512 of 2048 bytes gives 25, and an unknown or zero total shows 0
        // instead of dividing by zero.
        progressBar.setProgress(total > 0 ? (int) (progress * 100 / total) : 0);
    }

    public void onDownloadComplete() {
        progressBar.setVisibility(GONE);
    }

    /** Starts the player (after a pause, goes on). */
    public void play() {
        CNVideoPlayer player = player();
        if (player == null) return;
        // Registered before start on every play, so the completion listener is in place for this
        // run; registering again replaces the earlier listener.
        watchCompletion();
        firstFrameIv.setVisibility(GONE);
        centerView.setVisibility(GONE);
        completed = false;
        playing = true;
        player.start();
    }

    /** Plays an ended video again from its start. */
    public void replay() {
        play();
    }

    /**
     * Puts the centre text back to the one it had at creation and shows it, so the next tap on it
     * calls onPlayClick; with no player above, nothing changes.
     */
    public void pause() {
        CNVideoPlayer player = player();
        if (player == null) return;
        player.pause();
        playing = false;
        centerView.setText("播放");
        centerView.setVisibility(VISIBLE);
    }

    private CNVideoPlayer player() {
        ViewParent parent = getParent();
        // Climbs until it meets a CNVideoPlayer or the top of the tree; a null result means the
        // controller is not inside a player.
        while (parent != null && !(parent instanceof CNVideoPlayer)) {
            parent = parent.getParent();
        }
        return (CNVideoPlayer) parent;
    }

    /** The player's video view tells when the video ended: the centre button turns to replay. */
    private void watchCompletion() {
        ViewGroup player = player();
        // Every VideoView child of the player gets the listener; the null check in the loop
        // condition makes a detached controller do nothing.
        for (int i = 0; player != null && i < player.getChildCount(); i++) {
            if (player.getChildAt(i) instanceof VideoView) {
                ((VideoView) player.getChildAt(i)).setOnCompletionListener((MediaPlayer mp) -> {
                    playing = false;
                    completed = true;
                    centerView.setText("重播");
                    centerView.setVisibility(VISIBLE);
                });
            }
        }
    }
}
