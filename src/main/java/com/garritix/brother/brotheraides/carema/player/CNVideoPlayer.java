package com.garritix.brother.brotheraides.carema.player;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

import java.util.Map;

/**
 * The video view of the player screens: setUp gives it a file or url (with request headers),
 * start plays, pause pauses, release stops and frees it. setController lays the controller (a
 * view) over the video; the controller reaches this player as its parent.
 */
public class CNVideoPlayer extends FrameLayout {

    private final VideoView videoView;
    private CNPlayerController controller;

    public CNVideoPlayer(Context context) {
        this(context, null);
    }

    public CNVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setController(CNPlayerController controller) {
        Object old = this.controller;
        if (old instanceof View) {
            removeView((View) old);
        }
        this.controller = controller;
        Object view = controller;
        if (view instanceof View && ((View) view).getParent() == null) {
            addView((View) view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void setUp(String path, Map<String, String> headers) {
        Uri uri = path.contains("://") ? Uri.parse(path) : Uri.fromFile(new java.io.File(path));
        videoView.setVideoURI(uri, headers);
    }

    public void start() {
        videoView.start();
    }

    public void pause() {
        if (videoView.isPlaying()) {
            videoView.pause();
        }
    }

    public void release() {
        videoView.stopPlayback();
    }
}
