/*
 * Exercises the home screen under Robolectric against an in-process backend. It covers switching
 * the four bottom tabs, the unread count and long-press menu of the chats tab, and blocked words.
 * It also covers the new-friend dot, friends grouped by letter, tab event logging, the headline
 * sub-pages, the rows of the "me" tab and the "+" popup. Each test resets the backend and logs in
 * a user nicknamed "Al". Small helpers open the activity, find the visible fragment, click and
 * then idle, and read tab labels and the next started screen. longPressFirstRow and pick drive the
 * dialog menu of a chat row.
 */
package com.garritix.brother.brotheraides.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garritix.brother.brotheraides.ChatTesting;
import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.Screens;
import com.garritix.brother.brotheraides.TestApp;
import com.garritix.brother.brotheraides.bean.FriendRemarkBean;
import com.garritix.brother.brotheraides.contacts.bean.SelectParameter;
import com.garritix.brother.brotheraides.im.server.broadcast.BroadcastHub;
import com.garritix.brother.brotheraides.mine.fragment.MineFragment;
import com.garritix.brother.brotheraides.news.feed.MainNewsFragment;
import com.garritix.brother.brotheraides.storage.ServiceLocator;
import com.garritix.brother.brotheraides.storage.local.prefs.PreferenceStore;
import com.garritix.brother.brotheraides.storage.local.prefs.PrefsEditor;
import com.garritix.brother.brotheraides.third.IMEventManager;
import com.garritix.brother.brotheraides.third.db.bean.Friend;
import com.garritix.brother.brotheraides.ui.AesCipher;
import com.garritix.brother.brotheraides.ui.SetRemarkNameActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;
import backend.Users;
import io.rong.imlib.ImServer;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

/** The home screen and its tabs: chats, contacts, headlines, me, and the "+" menu. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Started once for the class in startBackend and shared; setUp resets it before every test.
     */
    private static Backend backend;
    private Users.User me;

    @BeforeClass
    public static void startBackend() {
        backend = TestApp.start();
    }

    @Before
    public void setUp() {
        // The reset must run before logIn, so the logged-in user is created in the fresh state.
        backend.reset();
        me = TestApp.logIn("13800000001", "Al");
    }

    /**
     * setup() carries the activity through create, start and resume, so its views are laid out
     * when the caller gets it.
     */
    private static MainActivity open(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * Returns the first fragment that is not hidden and has a non-zero id; fragments with id 0
     * were added without a container and are skipped. It returns null when no fragment qualifies.
     */
    private static Fragment shown(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (!fragment.isHidden() && fragment.getId() != 0) return fragment;
        }
        return null;
    }

    /**
     * Idles after the click so that work the click posted, such as a fragment switch, has run
     * before the caller checks views.
     */
    private static void click(MainActivity main, int id) {
        main.findViewById(id).performClick();
        TestApp.idle();
    }

    private static String tab(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Returns the class name of the next activity the app started; each call consumes one started
     * intent, so calls must follow the order of the taps.
     */
    private static String started() {
        return TestApp.nextStarted().getComponent().getClassName();
    }

    @Test
    public void theTabsShowChatsContactsHeadlinesAndMe() {
        MainActivity main = open(new Intent());
        // The chats tab is selected when the screen first opens.
        assertTrue(main.findViewById(R.id.main_tab_chats).isSelected());
        click(main, R.id.main_tab_contacts);
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_contacts_layout).getVisibility());
        click(main, R.id.main_tab_news);
        assertTrue(shown(main) instanceof MainNewsFragment);
        // The contacts layout is shown only while the contacts tab is selected.
        assertEquals(View.GONE, main.findViewById(R.id.main_contacts_layout).getVisibility());
        click(main, R.id.main_tab_mine);
        assertTrue(shown(main) instanceof MineFragment);
        assertEquals("Al", ((TextView) main.findViewById(R.id.mine_name)).getText().toString());

        // A fresh instance opened with "main_task" set to true starts on the headlines tab instead
        // of chats.
        assertTrue(shown(open(new Intent().putExtra("main_task", true))) instanceof MainNewsFragment);
    }

    @Test
    public void theChatsTabCountsUnreadMessagesAndItsMenuPinsMarksAndDeletes() {
        String other = backend.users.add("13800000002").uid;
        // Two text messages from the same sender make one conversation with two unread; their
        // bodies are encrypted with AesCipher's default settings before sending.
        ImServer.getInstance().sendMessage(other, Conversation.ConversationType.PRIVATE, me.uid, TextMessage.obtain(AesCipher.encryptWithDefaults("hi")));
        ImServer.getInstance().sendMessage(other, Conversation.ConversationType.PRIVATE, me.uid, TextMessage.obtain(AesCipher.encryptWithDefaults("there")));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // The chats tab label carries the unread total in brackets, so 2 messages give "消息(2)";
        // with none unread the label is plain "消息" (see the check after marking read).
        TestApp.waitFor(() -> tab(main, R.id.main_tab_chats).equals("消息(2)"));
        ListView chats = (ListView) main.findViewById(R.id.rc_list);
        // Both messages share one conversation, so the list shows exactly one row.
        TestApp.waitFor(() -> chats.getCount() == 1);

        List<String> menu = longPressFirstRow(chats);
        assertEquals(3, menu.size());
        // "标为已读" marks the chat as read; the test looks for the cleared count only after a pause
        // and resume cycle of the activity.
        pick("标为已读");
        controller.pause().resume();
        TestApp.waitFor(() -> tab(main, R.id.main_tab_chats).equals("消息"));

        longPressFirstRow(chats);
        pick("置顶聊天");
        // Pinning is confirmed by a toast, and afterwards the same row's menu offers "取消置顶" to
        // unpin.
        TestApp.waitFor(() -> "已置顶".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(longPressFirstRow(chats).contains("取消置顶"));
        pick("删除该聊天");
        // Deleting asks for confirmation in a dialog; the row disappears only after OK is tapped.
        ShadowDialog.getLatestDialog().findViewById(R.id.comm_dialog_ok).performClick();
        TestApp.waitFor(() -> chats.getCount() == 0);
    }

    @Test
    public void aMessageReceivedWhileHomeShowsRaisesTheChatsCount() {
        String other = backend.users.add("13800000002").uid;
        MainActivity main = open(new Intent());
        TestApp.idle();
        // The message arrives after the screen is up and idle, so the count must update live
        // rather than on first load.
        ImServer.getInstance().sendMessage(other, Conversation.ConversationType.PRIVATE, me.uid, TextMessage.obtain(AesCipher.encryptWithDefaults("hi")));
        TestApp.waitFor(() -> tab(main, R.id.main_tab_chats).equals("消息(1)"));
    }

    @Test
    public void aWordTheServerListsIsKeptBackWhenSentAndDroppedWhenReceived() {
        Users.User bob = backend.users.add("13800000002");
        // The blocked word is added to the backend config; the app fetches the list after the home
        // screen opens.
        backend.config.blockWord("gamble");
        open(new Intent());
        PrefsEditor cache = ((PreferenceStore) ServiceLocator.get("com.focustech.electronicbrand.SHARED_PREFERENCE")).getCache();
        // Waits until the cached "list" preference holds the word; without this wait the chat
        // below could run before the list is known.
        TestApp.waitFor(() -> cache.getString("list", "").contains("gamble"));

        ConversationActivity chat = ChatTesting.openChat(Conversation.ConversationType.PRIVATE, bob.uid, "Bob");
        ((EditText) chat.findViewById(R.id.rc_edit_text)).getText().append("let us gamble");
        Screens.tap(chat.findViewById(R.id.rc_send_toggle));
        // Sending a text that contains the word shows the sensitive-word toast and the message is
        // held back.
        assertEquals(chat.getString(R.string.sensitive_word_sign), ShadowToast.getTextOfLatestToast());
        ImServer.getInstance().sendMessage(bob.uid, Conversation.ConversationType.PRIVATE, me.uid, TextMessage.obtain(AesCipher.encryptWithDefaults("gamble now")));
        TestApp.idle();
        // The incoming "gamble now" is dropped, so the history count stays at 1.
        assertEquals(1, TestApp.history(Conversation.ConversationType.PRIVATE, bob.uid, null).size()); // the one kept back
    }

    /**
     * Builds the first row through the adapter rather than from the laid-out list, long-presses it
     * and requires the press to be handled. It then waits for the menu dialog to show and returns
     * the labels of its items in order.
     */
    private static List<String> longPressFirstRow(ListView list) {
        TestApp.idle();
        // Asking the adapter with a null convertView gives a new row view that does not depend on
        // the list having been laid out.
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(row.performLongClick());
        TestApp.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ListView items = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < items.getCount(); i++) labels.add(String.valueOf(items.getItemAtPosition(i)));
        return labels;
    }

    /**
     * Clicks the item whose label matches exactly, then idles so its action runs. A label that is
     * not in the menu fails with an AssertionError naming it, instead of a silent no-op.
     */
    private static void pick(String label) {
        ListView items = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        for (int i = 0; i < items.getCount(); i++) {
            if (label.equals(String.valueOf(items.getItemAtPosition(i)))) {
                shadowOf(items).performItemClick(i);
                TestApp.idle();
                return;
            }
        }
        throw new AssertionError("no " + label);
    }

    @Test
    public void theContactsTabShowsANewRequestDotAndOpensRequestsAndGroups() {
        MainActivity main = open(new Intent());
        click(main, R.id.main_tab_contacts);
        View dot = main.findViewById(R.id.main_new_friend_dot);
        assertEquals(View.GONE, dot.getVisibility());
        // Broadcasting UPDATE_RED_DOT shows the dot, and tapping the new-friend entry hides it
        // again.
        BroadcastHub.getInstance(main).send(IMEventManager.UPDATE_RED_DOT);
        TestApp.idle();
        assertEquals(View.VISIBLE, dot.getVisibility());
        main.findViewById(R.id.main_new_friend).performClick();
        assertEquals(View.GONE, dot.getVisibility());
        // Each tap starts one activity, read in order: first the new-friend list, then the groups
        // screen.
        assertTrue(started().endsWith(".NewFriendListActivity"));
        main.findViewById(R.id.main_my_groups).performClick();
        assertTrue(started().endsWith(".MyGroupsActivity"));
    }

    @Test
    public void theContactsTabListsFriendsUnderTheirLetters() {
        Users.User bob = backend.users.add("13800000002");
        bob.nickname = "Bob";
        Users.User cy = backend.users.add("13800000003");
        cy.nickname = "Cy";
        backend.friends.befriend(me.uid, bob.uid);
        backend.friends.befriend(me.uid, cy.uid);
        // The remark is saved through SetRemarkNameActivity before the home screen opens, so the
        // contacts list already reflects it.
        FriendRemarkBean bean = new FriendRemarkBean();
        bean.friend = new Friend(bob.uid, "Bob", null);
        SetRemarkNameActivity remarks = Screens.open(SetRemarkNameActivity.class, new Intent().putExtra("friend_remark_bean", bean));
        ((EditText) remarks.findViewById(R.id.et_remark_name)).setText("Zed");
        remarks.findViewById(R.id.comm_right_tv).performClick();
        TestApp.waitFor(remarks::isFinishing);
        MainActivity main = open(new Intent());
        click(main, R.id.main_tab_contacts);
        ListView friends = (ListView) main.findViewById(R.id.main_friend_list);
        TestApp.waitFor(() -> friends.getCount() == 2);
        // Rows are sorted and headed by the displayed name: the remark "Zed" replaces the nickname
        // "Bob", so "Cy" comes first under "C" and "Zed" second under "Z".
        assertEquals(Arrays.asList("C", "Cy"), Screens.texts(friends.getAdapter().getView(0, null, friends)));
        assertEquals(Arrays.asList("Z", "Zed"), Screens.texts(friends.getAdapter().getView(1, null, friends)));
    }

    @Test
    public void aTabTapReportsItsEvent() {
        MainActivity main = open(new Intent());
        click(main, R.id.main_tab_contacts);
        List<String> reported = new ArrayList<>();
        // Tab taps are logged under tag "fz" as "view id -> event name"; one tap must produce
        // exactly one entry.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("fz")) reported.add(item.msg);
        assertEquals(Arrays.asList("main_tab_contacts -> 首页_底部tab_通讯录"), reported);
    }

    @Test
    public void theHeadlinesTabSwitchesItsPages() {
        MainActivity main = open(new Intent().putExtra("main_task", true));
        MainNewsFragment news = (MainNewsFragment) shown(main);
        // The titles and lines arrays are parallel: titles[i] is tapped and lines[i] is its
        // underline.
        int[] titles = {R.id.news_title_headline_tv, R.id.news_title_video_tv, R.id.news_title_task_tv, R.id.news_title_discover_tv};
        int[] lines = {R.id.news_title_headline_line, R.id.news_title_video_line, R.id.news_title_task_line, R.id.news_title_discover_line};
        for (int i = 0; i < titles.length; i++) {
            click(main, titles[i]);
            assertEquals(View.VISIBLE, main.findViewById(lines[i]).getVisibility());
            // (i + 1) % 4 picks the next page's underline, wrapping from 3 back to 0, so each step
            // also checks that another underline is hidden.
            assertEquals(View.GONE, main.findViewById(lines[(i + 1) % 4]).getVisibility());
        }
        // Visiting all four titles must leave four child page fragments in the headlines fragment.
        assertEquals(4, news.getChildFragmentManager().getFragments().size());
    }

    @Test
    public void theMeTabRowsOpenTheirScreens() throws InterruptedException {
        // Camera permission is granted before the taps; the scan row is expected to start
        // ScanCodeActivity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = open(new Intent());
        click(main, R.id.main_tab_mine);
        int[] rows = {R.id.mine_userinfo, R.id.mine_headline, R.id.mine_scancode, R.id.mine_qrcode, R.id.mine_collection,
                R.id.mine_setting, R.id.mine_helper, R.id.mine_more_wallet, R.id.mine_feedback};
        String[] screens = {"PersonalActivity", "CoinActivity", "ScanCodeActivity", "QRCodeActivity", "CNCollectionActivity",
                "SettingActivty", "WebViewActivity", "MoreWalletActivity", "FeedbackActivity"};
        for (int i = 0; i < rows.length; i++) {
            Thread.sleep(501); // taps within 500 ms count once
            main.findViewById(rows[i]).performClick();
            // The screen name is passed as the assertion message, so a failure shows which row
            // went wrong.
            assertTrue(screens[i], started().endsWith("." + screens[i]));
        }
    }

    @Test
    public void thePlusMenuOpensGroupChatAddFriendScanMyCodeAndReceiptCode() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = open(new Intent());
        int[] rows = {R.id.re_chatroom, R.id.re_addfriends, R.id.re_scanner, R.id.re_my_qrcode, R.id.receipt_qrcode_rl};
        String[] screens = {"BaseSelectFriendsActivity", "AddFriendActivity", "ScanCodeActivity", "QRCodeActivity", "ReceiptQrActivity"};
        for (int i = 0; i < rows.length; i++) {
            // The popup is reopened on every pass, because choosing an item closes it (as the
            // isShowing check after the tap confirms).
            main.findViewById(R.id.comm_right_iv).performClick();
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(popup.isShowing());
            popup.getContentView().findViewById(rows[i]).performClick();
            assertFalse(popup.isShowing());
            Intent next = TestApp.nextStarted();
            assertTrue(screens[i], next.getComponent().getClassName().endsWith("." + screens[i]));
            // Only the first row, group chat, is checked for its extra: it must carry a
            // SelectParameter of type CreateGroup.
            if (i == 0) {
                assertEquals(SelectParameter.SelectType.CreateGroup,
                        ((SelectParameter) next.getParcelableExtra("enterType")).selectType);
            }
        }
    }
}
