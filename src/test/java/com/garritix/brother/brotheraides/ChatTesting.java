package com.garritix.brother.brotheraides;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.garritix.brother.brotheraides.activity.ConversationActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.Conversation;

/** The chat screen as the program opens it, and what the chat tests read from it. */
public final class ChatTesting {
    private ChatTesting() {
    }

    /** Opens the chat the way the app does (RongIM.startConversation, then the screen its intent names). */
    public static ConversationActivity openChat(Conversation.ConversationType type, String targetId, String title) {
        Application app = RuntimeEnvironment.getApplication();
        RongIM.getInstance().startConversation(app, type, targetId, title);
        ConversationActivity chat = Screens.open(ConversationActivity.class, shadowOf(app).getNextStartedActivity());
        // the start is listed as one for a result too (the first there); the tests look there for what the chat starts
        shadowOf(chat).getNextStartedActivityForResult();
        TestApp.idle();
        return chat;
    }

    /** The row of the chat's message list at position, as the list draws it. */
    public static View row(ConversationActivity chat, int position) {
        ListView list = (ListView) chat.findViewById(R.id.rc_list);
        return list.getAdapter().getView(position, null, list);
    }

    public static int rowCount(ConversationActivity chat) {
        return ((ListView) chat.findViewById(R.id.rc_list)).getAdapter().getCount();
    }

    public static UIMessage message(ConversationActivity chat, int position) {
        return (UIMessage) ((ListView) chat.findViewById(R.id.rc_list)).getAdapter().getItem(position);
    }

    /** The items of the menu dialog shown last (the app's ListDialog). */
    public static List<String> menu() {
        TestApp.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return Screens.texts(dialog.findViewById(R.id.list_view));
    }
}
