/*
 * Stand-in for the IM kit's (io.rong.imkit) voice player, written from the app's calls: it plays one
 * uri at a time with MediaPlayer. startPlay stops what plays (its listener hears onStop), then calls
 * onStart, and onComplete at the end; stopPlay calls onStop. A uri the player cannot open stops at once.
 */
package io.rong.imkit.manager;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import io.rong.common.RLog;

public class AudioPlayManager {

    private static final AudioPlayManager INSTANCE = new AudioPlayManager();

    private MediaPlayer player;
    private Uri playingUri;
    private IAudioPlayListener listener;

    public static AudioPlayManager getInstance() {
        return INSTANCE;
    }

    public void startPlay(Context context, final Uri uri, IAudioPlayListener playListener) {
        stopPlay();
        listener = playListener;
        playingUri = uri;
        player = new MediaPlayer();
        player.setOnCompletionListener(mp -> {
            IAudioPlayListener done = listener;
            release();
            if (done != null) {
                done.onComplete(uri);
            }
        });
        try {
            player.setDataSource(context, uri);
            player.prepare();
            player.start();
        } catch (Exception e) {
            RLog.e("AudioPlayManager", "cannot play " + uri + ": " + e);
            stopPlay();
            return;
        }
        if (listener != null) {
            listener.onStart(uri);
        }
    }

    public void stopPlay() {
        if (player == null) {
            return;
        }
        IAudioPlayListener stopped = listener;
        Uri uri = playingUri;
        try {
            player.stop();
        } catch (IllegalStateException e) {
            RLog.d("AudioPlayManager", "stop before start");
        }
        release();
        if (stopped != null) {
            stopped.onStop(uri);
        }
    }

    private void release() {
        if (player != null) {
            player.release();
        }
        player = null;
        playingUri = null;
        listener = null;
    }

    /** The uri playing now, or null. */
    public Uri getPlayingUri() {
        return playingUri;
    }

    public void setPlayListener(IAudioPlayListener playListener) {
        listener = playListener;
    }

    public IAudioPlayListener getPlayListener() {
        return listener;
    }
}
