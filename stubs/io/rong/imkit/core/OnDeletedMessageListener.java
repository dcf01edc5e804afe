/*
 * Stand-in for the IM kit's (io.rong.imkit) received-message filter, written from the app's
 * IMEventManager: RongIM asks it about every received message before anything else; true drops the
 * message (it is deleted from the store and reaches no listener or screen).
 */
package io.rong.imkit.core;

import io.rong.imlib.model.Message;

public interface OnDeletedMessageListener {

    /** left: how many more received messages follow in this batch. */
    boolean onDeleteMessage(Message message, int left);
}
