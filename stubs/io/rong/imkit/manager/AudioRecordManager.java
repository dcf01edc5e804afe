/*
 * Stand-in for the IM kit's (io.rong.imkit) voice recorder settings, written from the app's calls: the
 * longest voice message, in seconds, which the voice rows use to size their bubbles.
 */
package io.rong.imkit.manager;

public class AudioRecordManager {

    private static final AudioRecordManager INSTANCE = new AudioRecordManager();

    public static AudioRecordManager getInstance() {
        return INSTANCE;
    }

    public int getMaxVoiceDuration() {
        return 60;
    }
}
