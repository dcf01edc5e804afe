package com.garritix.brother.brotheraides.ui.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.TestApp;
import com.garritix.brother.brotheraides.api.Constants;
import com.garritix.brother.brotheraides.helper.QrCodeResultHandler;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;
import java.util.Arrays;

import backend.Backend;
import backend.Groups;
import backend.Users;

/** Joining a group from the code a member shares, as a code read from a chat picture leads there. */
@RunWith(RobolectricTestRunner.class)
public class AddGroupActivityTest {
    private static Backend backend;
    private Users.User me;
    private Users.User b;
    private Groups.Group group;

    @BeforeClass
    public static void startBackend() {
        backend = TestApp.start();
    }

    @Before
    public void setUp() {
        backend.reset();
        me = TestApp.logIn("13800000001", "Me");
        b = backend.users.add("13800000002");
        b.nickname = "Bea";
        Users.User c = backend.users.add("13800000003");
        group = backend.groups.create(b.uid, "Team", Arrays.asList(c.uid));
    }

    /** Reads Bea's code for the group and opens what it leads to. */
    private AddGroupActivity scan() throws Exception {
        String json = "{\"type\":\"group_qrcode\",\"group_id\":\"" + group.id + "\",\"source_id\":\""
                + (Integer.parseInt(b.uid) + 2000000) + "\"}";
        Activity chat = Robolectric.setupActivity(Activity.class);
        new QrCodeResultHandler().handle(chat, Constants.CNQRCODE_URL + URLEncoder.encode(json, "utf-8"));
        TestApp.await(() -> shadowOf(chat).peekNextStartedActivity() != null);
        Intent intent = shadowOf(chat).getNextStartedActivity();
        assertEquals(AddGroupActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AddGroupActivity.class, intent).setup().get();
    }

    @Test
    public void theCodeShowsTheGroupAndJoinsIt() throws Exception {
        AddGroupActivity screen = scan();
        assertEquals("Team", ((TextView) screen.findViewById(R.id.add_group_name)).getText().toString());
        assertEquals(screen.getString(R.string.add_group_num_text, 2),
                ((TextView) screen.findViewById(R.id.add_group_num)).getText().toString());
        screen.findViewById(R.id.add_group_join).performClick();
        TestApp.await(screen::isFinishing);
        assertTrue(group.members.containsKey(me.uid));
        assertTrue(group.members.get(me.uid).source.contains("Bea"));
        assertTrue(shadowOf(screen).getNextStartedActivity().getDataString().contains("/conversation/group?targetId=" + group.id));
    }

    @Test
    public void withJoinReviewOnTheJoinWaitsForTheOwner() throws Exception {
        group.examine = "1";
        AddGroupActivity screen = scan();
        screen.findViewById(R.id.add_group_join).performClick();
        TestApp.await(screen::isFinishing);
        assertFalse(group.members.containsKey(me.uid));
        assertEquals(b.uid, group.applications.get(me.uid));
    }
}
