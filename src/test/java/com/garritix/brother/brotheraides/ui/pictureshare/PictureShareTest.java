/*
 * Checks content shared into the app. openShare starts the recent-contacts share screen through
 * the navigator with a content value and a type; the test then picks a target, confirms in a
 * dialog and reads what lee received. In these tests, type 2 is passed with text and type 1 with a
 * picture path. setUp resets the backend, names lee and makes me and lee friends, so each list the
 * tests wait on shows a single row.
 */
package com.garritix.brother.brotheraides.ui.pictureshare;

import static com.garritix.brother.brotheraides.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.TestApp;
import com.garritix.brother.brotheraides.third.FriendManager;
import com.garritix.brother.brotheraides.third.db.bean.Friend;
import com.garritix.brother.brotheraides.ui.AesCipher;
import com.garritix.brother.brotheraides.util.ActivityNavigator;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import backend.Backend;
import backend.Users;
import io.rong.imlib.ImServer;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

/** Text and pictures another app hands over with ACTION_SEND, sent to a recent chat or a friend. */
@RunWith(RobolectricTestRunner.class)
public class PictureShareTest {
    private static Backend backend;
    private Users.User me;
    private Users.User lee;

    @BeforeClass
    public static void startBackend() {
        backend = TestApp.start();
    }

    @Before
    public void setUp() {
        backend.reset();
        me = TestApp.logIn("13800000001", "Me");
        lee = backend.users.add("13800000002");
        lee.nickname = "Lee";
        backend.friends.befriend(me.uid, lee.uid);
    }

    /**
     * Builds a row from the adapter and attaches it to a throwaway FrameLayout, so the row has a
     * parent when its views are clicked.
     */
    private static View row(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        new FrameLayout(list.getContext()).addView(row);
        return row;
    }

    /**
     * Uses the intent the navigator starts from a plain activity, so the share screen gets its
     * extras exactly as the app builds them.
     */
    private RecentlyContactsListPictureActivity openShare(String content, int type) {
        FragmentActivity splash = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ActivityNavigator.startRecentlyContactsListPictureActivity(splash, content, type);
        return Robolectric.buildActivity(RecentlyContactsListPictureActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();
    }

    /**
     * The messages lee has received in the private chat with me.
     */
    private List<Message> leeGot() {
        return TestApp.received(lee, Conversation.ConversationType.PRIVATE, me.uid);
    }

    @Test
    public void sharedTextGoesToARecentChat() {
        // A local friend record plus one incoming message from lee makes lee's chat the only
        // recent conversation.
        FriendManager.getInstance().addFriend(new Friend(lee.uid, "Lee", Uri.parse("http://h/lee.png")));
        ImServer.getInstance().sendMessage(lee.uid, Conversation.ConversationType.PRIVATE, me.uid, TextMessage.obtain("hi"));
        TestApp.idle();
        RecentlyContactsListPictureActivity recent = openShare("look at this", 2);
        ListView list = (ListView) recent.findViewById(R.id.recentlyList);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

        row(list, 0).findViewById(R.id.frienditem).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogEditSure).performClick();
        waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        List<Message> got = leeGot();
        assertEquals(1, got.size());
        // The received text is compared after decryption with the default cipher settings.
        assertEquals("look at this", AesCipher.decryptWithDefaults(((TextMessage) got.get(0).getContent()).getContent()));
    }

    @Test
    public void aSharedPictureGoesToAFriendPickedFromTheNewChatRow() throws Exception {
        // A three-byte temporary file is enough: only its path is shared, and the check is on the
        // message type.
        File picture = File.createTempFile("shared", ".jpg");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        RecentlyContactsListPictureActivity recent = openShare(picture.getPath(), 1);
        // The new-chat row opens the contact picker instead of sending.
        recent.findViewById(R.id.recentlyContactsListLayout).performClick();
        SelectContactsPictureActivity pick = Robolectric.buildActivity(SelectContactsPictureActivity.class,
                shadowOf(recent).getNextStartedActivity()).setup().get();
        ListView list = (ListView) pick.findViewById(R.id.pull_refresh_list).findViewById(android.R.id.list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

        row(list, 0).findViewById(R.id.selectContactsLayout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogEditSure).performClick();
        waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        List<Message> got = leeGot();
        assertEquals(1, got.size());
        assertEquals(ImageMessage.class, got.get(0).getContent().getClass());

        // The group row of the same picker opens the group picker.
        pick.findViewById(R.id.selectGroupLayout).performClick();
        assertEquals(MyGroupsPictureActivity.class.getName(),
                shadowOf(pick).getNextStartedActivity().getComponent().getClassName());
    }
}
