/*
 * Verifies that a group's assistant plugin, once attached to the group in the backend, appears on
 * the conversation's plugin board. It also verifies that the plugin opens its web page only after
 * the user confirms a dialog. chat() opens the group conversation the way the app's IM kit does,
 * and a local tapPlugin finds a board entry by its title. The test then checks both the started
 * WebViewActivity and the backend group's authorization flag.
 */
package com.garritix.brother.brotheraides.third.chatplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.TestApp;
import com.garritix.brother.brotheraides.activity.ConversationActivity;
import com.garritix.brother.brotheraides.entity.GroupAssistAuth;
import com.garritix.brother.brotheraides.ui.WebViewActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import backend.Backend;
import backend.Groups;
import backend.Users;
import io.rong.imkit.RongIM;

/** The group-assistant entry of a group chat's "+" board. */
@RunWith(RobolectricTestRunner.class)
public class GroupAssistPluginTest {
    private static Backend backend;
    private Groups.Group group;

    @BeforeClass
    public static void startBackend() {
        backend = TestApp.start();
    }

    @Before
    public void setUp() {
        backend.reset();
        TestApp.forgetLastTap();
        Users.User me = TestApp.logIn("13800000001", "Me");
        Users.User b = backend.users.add("13800000002");
        // Every test gets a fresh two-member group created by the logged-in user.
        group = backend.groups.create(me.uid, "Team", Arrays.asList(b.uid));
    }

    private ConversationActivity chat() {
        Activity host = Robolectric.setupActivity(Activity.class);
        // The IM kit starts the conversation from a plain host Activity. Its recorded intent is
        // then used to build the real ConversationActivity.
        RongIM.getInstance().startGroupChat(host, group.id, "Team");
        Intent intent = shadowOf(host).getNextStartedActivity();
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, intent).setup().get();
        // Idles so the conversation finishes its setup before the caller taps anything.
        TestApp.idle();
        return chat;
    }

    private static void tapPlugin(Activity chat, String title) {
        chat.findViewById(R.id.rc_plugin_toggle).performClick();
        // Idles after the toggle so the board's entries are laid out before they are read.
        TestApp.idle();
        GridView board = (GridView) chat.findViewById(R.id.rc_plugin_board);
        // Matches entries by their visible title and clicks the first match, passing its index as
        // both position and id. If no entry matches, the test fails.
        for (int i = 0; i < board.getChildCount(); i++) {
            TextView label = (TextView) board.getChildAt(i).findViewById(R.id.rc_ext_plugin_title);
            if (title.equals(label.getText().toString())) {
                board.performItemClick(board.getChildAt(i), i, i);
                return;
            }
        }
        throw new AssertionError(title + " not on the board");
    }

    @Test
    public void theGroupsAssistantOpensItsPageAfterTheUserAllowsIt() {
        String plugin = backend.groups.addPlugin("Quiz", "https://quiz.example/h5");
        // The group must carry the plugin's id before the chat is opened.
        group.pluginId = plugin;
        ConversationActivity chat = chat();
        tapPlugin(chat, chat.getString(R.string.plugin_group_assist));
        // The confirmation dialog appears asynchronously, and accepting it is what must set
        // pluginAuthorized and start the page.
        TestApp.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.comm_dialog_ok).performClick();
        TestApp.waitFor(() -> shadowOf(chat).peekNextStartedActivity() != null);
        Intent page = shadowOf(chat).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(group.pluginAuthorized);
    }
}
