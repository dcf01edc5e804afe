/*
 * Stand-in for the IM kit's (io.rong.imkit) upload progress event, written from the app's calls: the
 * app posts it to RongContext's event bus while a message's file uploads; the open conversation
 * screen stores the progress on that message's row and has its provider update the row.
 */
package io.rong.imkit;

import io.rong.imlib.model.Message;

public class UpdateEvent {

    private final Message message;
    private final long progress;
    private final long max;

    public UpdateEvent(Message message, long progress, long max) {
        this.message = message;
        this.progress = progress;
        this.max = max;
    }

    public Message getMessage() {
        return message;
    }

    public long getProgress() {
        return progress;
    }

    public long getMax() {
        return max;
    }
}
