/*
 * Checks joining a group through the QR code on its page. code() opens the group page as the
 * owner, follows the group-code entry to QRCodeActivity and decodes the shown bitmap with ZXing.
 * read() passes that text to QrCodeResultHandler, as if it were found in a chat picture, and
 * builds AddGroupActivity from the intent the handler starts. The tests read the code as the
 * owner, then log in a new user and inspect the backend group. They expect either direct
 * membership whose source names the owner or, with join review on, an application pointing at the
 * owner.
 */
package com.garritix.brother.brotheraides.ui.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.TestApp;
import com.garritix.brother.brotheraides.activity.GroupDetailActivity;
import com.garritix.brother.brotheraides.activity.QRCodeActivity;
import com.garritix.brother.brotheraides.helper.QrCodeResultHandler;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import backend.Backend;
import backend.Groups;
import backend.Users;
import io.rong.imlib.model.Conversation;

/**
 * Joining a group from the code a member shows on the group page, read from a picture in a chat
 * by someone not in the group.
 */
@RunWith(RobolectricTestRunner.class)
public class AddGroupActivityTest {
    private static Backend backend;
    private Users.User owner;
    /**
     * The backend's own group record; the tests read its members and applications maps directly.
     */
    private Groups.Group group;

    @BeforeClass
    public static void startBackend() {
        backend = TestApp.start();
    }

    @Before
    public void setUp() {
        backend.reset();
        owner = TestApp.logIn("13800000001", "Bea");
        Users.User c = backend.users.add("13800000003");
        // The group holds the owner and one member, which is why the join page must show a count
        // of 2.
        group = backend.groups.create(owner.uid, "Team", Arrays.asList(c.uid));
    }

    /** The text of the code the group page shows its owner. */
    private String code() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupDetailActivity.class)
                .putExtra("conversationType", Conversation.ConversationType.GROUP).putExtra("TargetId", group.id);
        GroupDetailActivity info = Robolectric.buildActivity(GroupDetailActivity.class, intent).setup().get();
        TextView name = (TextView) info.findViewById(R.id.tv_group_name);
        // The page loads the group from the backend asynchronously; the code entry is clicked only
        // once the name is shown.
        TestApp.waitFor(() -> name.getText().length() > 0);
        info.findViewById(R.id.ll_group_code).performClick();
        // The code page is built from the intent the group page started, and must show the group
        // name.
        QRCodeActivity page = Robolectric.buildActivity(QRCodeActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
        assertEquals("Team", ((TextView) page.findViewById(R.id.qrcode_name_tv)).getText().toString());
        Bitmap code = ((BitmapDrawable) ((ImageView) page.findViewById(R.id.qrcode_code_iv)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        // getPixels fills the array row by row in ARGB, the layout RGBLuminanceSource expects.
        // QRCodeReader.decode throws if no code is found, which fails the test.
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
    }

    /** Reads text as a code found in a chat picture and opens the page it leads to. */
    private static AddGroupActivity read(String text) {
        Activity chat = Robolectric.setupActivity(Activity.class);
        // Uses a plain activity as the chat that found the code.
        new QrCodeResultHandler().handle(chat, text);
        // The handler starts the next screen asynchronously, so the test waits until an intent is
        // queued before taking it.
        TestApp.waitFor(() -> shadowOf(chat).peekNextStartedActivity() != null);
        Intent intent = shadowOf(chat).getNextStartedActivity();
        assertEquals(AddGroupActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AddGroupActivity.class, intent).setup().get();
    }

    @Test
    public void theCodeShowsTheGroupAndJoinsIt() throws Exception {
        String code = code();
        // The code was taken while the owner was logged in; the reader is a new user outside the
        // group.
        Users.User me = TestApp.logIn("13800000009", "Joe");
        AddGroupActivity screen = read(code);
        assertEquals("Team", ((TextView) screen.findViewById(R.id.add_group_name)).getText().toString());
        assertEquals(screen.getString(R.string.add_group_num_text, 2),
                ((TextView) screen.findViewById(R.id.add_group_num)).getText().toString());
        screen.findViewById(R.id.add_group_join).performClick();
        TestApp.waitFor(screen::isFinishing);
        // Joining adds the reader directly, with a source that contains the owner's nickname.
        assertTrue(group.members.containsKey(me.uid));
        assertTrue(group.members.get(me.uid).source.contains("Bea"));
        // After joining, the screen opens the group conversation through a URI carrying the group
        // id.
        assertTrue(shadowOf(screen).getNextStartedActivity().getDataString().contains("/conversation/group?targetId=" + group.id));
    }

    @Test
    public void withJoinReviewOnTheJoinWaitsForTheOwner() throws Exception {
        // examine "1" turns join review on for this group.
        group.examine = "1";
        String code = code();
        Users.User me = TestApp.logIn("13800000009", "Joe");
        AddGroupActivity screen = read(code);
        screen.findViewById(R.id.add_group_join).performClick();
        TestApp.waitFor(screen::isFinishing);
        assertFalse(group.members.containsKey(me.uid));
        // With review on, the reader is not added; the application under the reader's uid holds
        // the owner's uid.
        assertEquals(owner.uid, group.applications.get(me.uid));
    }
}
