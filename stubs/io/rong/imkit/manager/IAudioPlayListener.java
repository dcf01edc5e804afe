/*
 * Stand-in for the IM kit's (io.rong.imkit) voice playback listener, written from the app's voice
 * providers: AudioPlayManager calls onStart, then onComplete, or onStop when playback is stopped or
 * replaced.
 */
package io.rong.imkit.manager;

import android.net.Uri;

public interface IAudioPlayListener {

    void onStart(Uri uri);

    void onStop(Uri uri);

    void onComplete(Uri uri);

    boolean isDefault();
}
