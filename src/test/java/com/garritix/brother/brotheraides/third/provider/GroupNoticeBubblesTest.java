/*
 * Robolectric tests of the group notices shown in chats. A join application reaches the group
 * owner in the private chat with the applicant, and its review button opens group management; the
 * system texts posted into a group name the actor. Each chat is opened through
 * RongIM.startConversation from a plain host activity, and notice texts are collected by walking
 * the list's visible views depth-first. The backend is shared by the class and reset before every
 * test.
 */
package com.garritix.brother.brotheraides.third.provider;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.TestApp;
import com.garritix.brother.brotheraides.activity.ConversationActivity;
import com.garritix.brother.brotheraides.third.message.TextNewsMessage;
import com.garritix.brother.brotheraides.ui.group.GroupManagerActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;
import backend.Groups;
import backend.Users;
import io.rong.imkit.RongIM;
import io.rong.imlib.ImServer;
import io.rong.imlib.model.Conversation;

/** The group notices in the chat: a join application with its review button, and the system texts. */
@RunWith(RobolectricTestRunner.class)
public class GroupNoticeBubblesTest {
    private static Backend backend;
    private Users.User me;
    private Users.User b;

    @BeforeClass
    public static void startBackend() {
        backend = TestApp.start();
    }

    @Before
    public void setUp() {
        backend.reset();
        me = TestApp.logIn("13800000001", "Me");
        b = backend.users.add("13800000002");
        // The notices are expected to quote the nickname set here.
        b.nickname = "Bea";
    }

    /**
     * Starts the conversation from a throwaway host activity, builds the chat from the exact
     * intent RongIM started, and then idles so the messages load.
     */
    private static ConversationActivity chat(Conversation.ConversationType type, String targetId) {
        Activity host = Robolectric.setupActivity(Activity.class);
        RongIM.getInstance().startConversation(host, type, targetId, "");
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        TestApp.idle();
        return chat;
    }

    /**
     * Walks the tree depth-first, root first, and collects views with the given id that are
     * themselves VISIBLE; the children of a hidden view are still walked.
     */
    private static List<View> views(View view, int id) {
        List<View> found = new ArrayList<>();
        if (view.getId() == id && view.getVisibility() == View.VISIBLE) {
            found.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.addAll(views(((ViewGroup) view).getChildAt(i), id));
        }
        return found;
    }

    /**
     * Returns the texts of the visible tv_name views in the chat list, from top to bottom; the
     * notice bubbles put their text there.
     */
    private static List<String> names(Activity chat) {
        List<String> texts = new ArrayList<>();
        for (View name : views(chat.findViewById(R.id.rc_list), R.id.tv_name)) {
            texts.add(((TextView) name).getText().toString());
        }
        return texts;
    }

    @Test
    public void anApplicationReachesTheOwnerWhoseReviewButtonOpensTheManagement() {
        Groups.Group group = backend.groups.create(me.uid, "Team", new ArrayList<String>());
        // Setting examine to "1" makes joining need the owner's review, so the application below
        // turns into a notice to the owner.
        group.examine = "1";
        backend.groups.apply(group, b.uid, me.uid);
        ConversationActivity chat = chat(Conversation.ConversationType.PRIVATE, b.uid);
        // The notice arrives asynchronously, so the test waits until its text appears.
        TestApp.waitFor(() -> names(chat).contains("“Bea“申请加入群聊“Team”"));

        // The first visible review button belongs to the only notice in the chat.
        views(chat.findViewById(R.id.rc_list), R.id.tv_audit).get(0).performClick();
        TestApp.waitFor(() -> shadowOf(chat).peekNextStartedActivity() != null);
        Intent manage = shadowOf(chat).getNextStartedActivity();
        assertEquals(GroupManagerActivity.class.getName(), manage.getComponent().getClassName());
        GroupManagerActivity menu = Robolectric.buildActivity(GroupManagerActivity.class, manage).setup().get();
        TextView review = (TextView) menu.findViewById(R.id.group_manager_examine_tv);
        // The management screen fetches the pending count asynchronously; one application gives a
        // count of one.
        TestApp.waitFor(() -> "入群审核（1条待审核）".equals(review.getText().toString()));
    }

    @Test
    public void aReviewOpensTheTappedGroupEvenWhenAnotherRowIsBoundBeforeTheReply() {
        Groups.Group team = backend.groups.create(me.uid, "Team", new ArrayList<String>());
        Groups.Group crew = backend.groups.create(me.uid, "Crew", new ArrayList<String>());
        team.examine = "1";
        crew.examine = "1";
        backend.groups.apply(team, b.uid, me.uid);
        backend.groups.apply(crew, b.uid, me.uid);
        ConversationActivity chat = chat(Conversation.ConversationType.PRIVATE, b.uid);
        // Each application arrives as its own row, with Team first.
        TestApp.waitFor(() -> names(chat).size() == 2);
        assertEquals("“Bea“申请加入群聊“Team”", names(chat).get(0));
        ListView list = (ListView) chat.findViewById(R.id.rc_list);

        views(list, R.id.tv_audit).get(0).performClick();
        // Binds the last row again after the tap but before the reply is handled; the started
        // intent must still carry the id of the tapped row's group, not that of the row bound
        // last.
        list.getAdapter().getView(list.getCount() - 1, null, list);
        TestApp.waitFor(() -> shadowOf(chat).peekNextStartedActivity() != null);
        assertEquals(team.id, shadowOf(chat).getNextStartedActivity().getStringExtra("GroupId"));
    }

    @Test
    public void theSystemTextsNameWhoDidWhat() {
        Users.User c = backend.users.add("13800000003");
        c.nickname = "Cid";
        Groups.Group group = backend.groups.create(b.uid, "Team", Arrays.asList(me.uid, c.uid));
        // The eighth and ninth arguments of the second notice name the owner of the scanned QR
        // code, and its expected text quotes that name too.
        for (TextNewsMessage notice : Arrays.asList(
                TextNewsMessage.obtain(b.uid, "Bea", "开启了截屏通知", "5", group.id, "Team", "", "", ""),
                TextNewsMessage.obtain(c.uid, "Cid", "通过扫描二维码加入群聊", "18", group.id, "Team", "", b.uid, "Bea"),
                TextNewsMessage.obtain(me.uid, "Me", "修改了群公告：Hi", "4", group.id, "Team", "", "", ""))) {
            // All three notices are sent from the system account into the group itself.
            ImServer.getInstance().sendMessage(Groups.SYSTEM, Conversation.ConversationType.GROUP, group.id, notice);
        }
        ConversationActivity chat = chat(Conversation.ConversationType.GROUP, group.id);
        TestApp.waitFor(() -> names(chat).size() == 3);
        // Notices by others quote the actor's nickname, but the one by the logged-in user does not
        // quote its own name.
        assertEquals(Arrays.asList("“Bea”开启了截屏通知", "“Cid”通过扫描“Bea”的二维码加入群聊", "你修改了群公告：Hi"), names(chat));
    }
}
