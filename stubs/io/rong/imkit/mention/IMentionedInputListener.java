/*
 * Stand-in for the IM kit's (io.rong.imkit) '@' input hook, written from the app's conversation
 * fragment: called when '@' is typed in a group conversation; true means the app picks the member
 * itself (and later calls RongMentionManager.mentionMember).
 */
package io.rong.imkit.mention;

import io.rong.imlib.model.Conversation;

public interface IMentionedInputListener {

    boolean onMentionedInput(Conversation.ConversationType conversationType, String targetId);
}
