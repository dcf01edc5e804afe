/*
 * Stand-in for the IM kit's (io.rong.imkit) '@' mentions, written from the app's calls. The open input
 * bar hands it its text field. Typing '@' in a group asks the app's IMentionedInputListener; when the
 * app does not take it, the group's members (from RongIM's group members provider) are offered in a
 * list. mentionMember puts "@name " into the text and remembers the user; the send button collects
 * the remembered users as a MentionedInfo.
 */
package io.rong.imkit.mention;

import android.content.Context;
import android.text.Editable;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.utilities.OptionsPopupDialog;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.UserInfo;

public class RongMentionManager {

    private static final RongMentionManager INSTANCE = new RongMentionManager();

    private IMentionedInputListener inputListener;
    private RongIM.IGroupMembersProvider membersProvider;
    private EditText input;
    private Conversation.ConversationType type;
    private String targetId;
    private final List<String> mentioned = new ArrayList<>();

    public static RongMentionManager getInstance() {
        return INSTANCE;
    }

    public void setMentionedInputListener(IMentionedInputListener listener) {
        inputListener = listener;
    }

    public void setGroupMembersProvider(RongIM.IGroupMembersProvider provider) {
        membersProvider = provider;
    }

    /** The input bar of the open conversation. */
    public void attach(EditText editText, Conversation.ConversationType conversationType, String target) {
        input = editText;
        type = conversationType;
        targetId = target;
        mentioned.clear();
    }

    /** '@' was typed in the open conversation's input. */
    public void onAtInput(Context context) {
        if (type != Conversation.ConversationType.GROUP
                || inputListener != null && inputListener.onMentionedInput(type, targetId)) {
            return;
        }
        final RongIM.IGroupMembersProvider provider = membersProvider;
        if (provider == null) {
            return;
        }
        final Conversation.ConversationType conversationType = type;
        final String groupId = targetId;
        provider.getGroupMembers(groupId, members -> {
            if (members == null || members.isEmpty()) {
                return;
            }
            String[] names = new String[members.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = members.get(i).getName();
            }
            OptionsPopupDialog.newInstance(context, names).setOptionsPopupDialogListener(which -> {
                UserInfo member = members.get(which);
                mentionMember(conversationType, groupId, member.getUserId(), member.getName());
            }).show();
        });
    }

    public void mentionMember(Conversation.ConversationType conversationType, String target, String userId) {
        UserInfo info = RongUserInfoManager.getInstance().getUserInfo(userId);
        mentionMember(conversationType, target, userId, info == null ? userId : info.getName());
    }

    /** Puts "@displayName " at the cursor (after an '@' already typed there, just the name). */
    public void mentionMember(Conversation.ConversationType conversationType, String target, String userId,
                              String displayName) {
        if (input == null || conversationType != type || target == null || !target.equals(targetId)) {
            return;
        }
        Editable text = input.getText();
        int at = Math.max(input.getSelectionStart(), 0);
        String name = displayName + " ";
        text.insert(at, at > 0 && text.charAt(at - 1) == '@' ? name : "@" + name);
        if (!mentioned.contains(userId)) {
            mentioned.add(userId);
        }
    }

    /** The users mentioned since the last send, or null when none; starts over. */
    public MentionedInfo onSendButtonClick() {
        if (mentioned.isEmpty()) {
            return null;
        }
        MentionedInfo info = new MentionedInfo(MentionedInfo.MentionedType.PART, new ArrayList<>(mentioned), null);
        mentioned.clear();
        return info;
    }

    public void destroyInstance(Conversation.ConversationType conversationType, String target) {
        if (conversationType == type && target != null && target.equals(targetId)) {
            input = null;
            type = null;
            targetId = null;
            mentioned.clear();
        }
    }
}
