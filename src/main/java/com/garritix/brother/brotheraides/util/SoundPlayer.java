package com.garritix.brother.brotheraides.util;

import android.media.MediaPlayer;

import com.garritix.brother.brotheraides.AppContext;

/** Plays a short raw sound (the message alert). Setting player to null makes the next play start anew. */
public class SoundPlayer {
    public static MediaPlayer player;

    public static synchronized void play(int rawId) {
        if (player == null) {
            player = MediaPlayer.create(AppContext.context, rawId);
        }
        if (player != null) {
            player.start();
        }
    }
}
