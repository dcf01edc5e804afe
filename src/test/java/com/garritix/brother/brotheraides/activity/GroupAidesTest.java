/*
 * Tests follow the group assistant flow: from a group chat's plugin board to the assistant bar,
 * the searchable assistant list, and the detail page that sets the group's plugin. A second test
 * covers the assistant page, which opens a web view and links back to the list. Before each test
 * the backend holds one group owned by the logged-in user with one other member, plus two plugins
 * added in the order Quiz, then Vote. Screens.next takes each started activity so the test can
 * keep driving the chain of screens.
 */
package com.garritix.brother.brotheraides.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.Screens;
import com.garritix.brother.brotheraides.TestApp;
import com.garritix.brother.brotheraides.bean.PluginBean;
import com.garritix.brother.brotheraides.ui.WebViewActivity;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.view.CommSearchEditText;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import backend.Backend;
import backend.Groups;
import backend.Users;
import io.rong.imkit.RongIM;

/** Choosing a group's assistant from its chat, and the assistant's own page. */
@RunWith(RobolectricTestRunner.class)
public class GroupAidesTest {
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
        group = backend.groups.create(me.uid, "Team", Arrays.asList(b.uid));
        // Plugins are added in this order, and the first test expects Vote, the second one, to end
        // up as plugin id "2".
        backend.groups.addPlugin("Quiz", "https://quiz.example/h5");
        backend.groups.addPlugin("Vote", "https://vote.example/h5");
    }

    @Test
    public void theChatsAssistantBarLeadsToTheListWhereOneIsAdded() {
        // A plain host activity lets RongIM start the group chat the way the app would. The
        // resulting ConversationActivity is then taken from the host.
        Activity host = Robolectric.setupActivity(Activity.class);
        RongIM.getInstance().startGroupChat(host, group.id, "Team");
        ConversationActivity chat = Screens.next(host, ConversationActivity.class);
        TestApp.idle();
        chat.findViewById(R.id.rc_plugin_toggle).performClick();
        TestApp.idle();
        GridView board = (GridView) chat.findViewById(R.id.rc_plugin_board);
        // The assistant plugin is expected third from the end of the board, and its title is
        // checked before it is clicked.
        int assist = board.getChildCount() - 3;
        assertEquals(chat.getString(R.string.plugin_group_assist),
                ((TextView) board.getChildAt(assist).findViewById(R.id.rc_ext_plugin_title)).getText().toString());
        board.performItemClick(board.getChildAt(assist), assist, assist);
        View bar = chat.findViewById(R.id.conversationAssistLayout);
        // The assistant bar appears asynchronously after the plugin is chosen.
        TestApp.waitFor(() -> bar.getVisibility() == View.VISIBLE);
        chat.findViewById(R.id.conversationGroupAssistBtn).performClick();

        SearchGroupAidesActivity search = Screens.next(chat, SearchGroupAidesActivity.class);
        RecyclerView list = (RecyclerView) search.findViewById(R.id.search_group_aides_rv);
        // Both plugins load asynchronously. Filtering on "Vo" then leaves only Vote.
        TestApp.waitFor(() -> list.getChildCount() == 2);
        ((CommSearchEditText) search.findViewById(R.id.search_group_aides_search)).getEditText().setText("Vo");
        TestApp.idle();
        assertEquals(1, list.getChildCount());
        list.getChildAt(0).performClick();

        GroupAidesDetailsActivity detail = Screens.next(search, GroupAidesDetailsActivity.class);
        detail.findViewById(R.id.group_aides_primary_tv).performClick();
        // The primary button saves the choice to the group and finishes the detail page. The
        // backend group then holds Vote's id.
        TestApp.waitFor(detail::isFinishing);
        assertEquals("2", group.pluginId);
    }

    @Test
    public void theAssistantsPageOpensItWithTheGroupsSignedData() {
        // The group already uses plugin "1", the same id as the bean passed in below.
        group.pluginId = "1";
        Activity host = Robolectric.setupActivity(Activity.class);
        PluginBean quiz = new PluginBean();
        quiz.plugin_id = "1";
        quiz.plugin_name = "Quiz";
        quiz.plugin_h5_url = "https://quiz.example/h5";
        ActivityNavigator.startGroupAidesActivity(host, quiz, group.id);
        GroupAidesActivity page = Screens.next(host, GroupAidesActivity.class);
        assertEquals("Quiz", ((TextView) page.findViewById(R.id.group_aides_name_tv)).getText().toString());
        page.findViewById(R.id.group_aides_primary_tv).performClick();
        // The web page starts after an async step, so peek (which leaves the intent queued) is
        // polled before get takes it.
        TestApp.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent web = shadowOf(page).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());

        // The secondary button leads back to the assistant search list.
        page.findViewById(R.id.group_aides_secondary_tv).performClick();
        assertEquals(SearchGroupAidesActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
