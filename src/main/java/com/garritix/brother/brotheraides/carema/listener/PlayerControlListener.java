package com.garritix.brother.brotheraides.carema.listener;

/**
 * Taps on the player's controls; a screen overrides the ones it handles.
 */
public interface PlayerControlListener {
    /** The back button. */
    default void onBack() {
    }

    /** The play button while the video is not playing (first play or after a pause). */
    default void onPlayClick() {
    }

    /** A tap on the video while it plays. */
    default void onPauseClick() {
    }

    /** The play button once the video has played to its end. */
    default void onReplayClick() {
    }

    /** The "more" button (save, forward, collect). */
    default void onShowOptions() {
    }
}
