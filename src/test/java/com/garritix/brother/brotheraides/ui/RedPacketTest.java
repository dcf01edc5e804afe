package com.garritix.brother.brotheraides.ui;

import static com.garritix.brother.brotheraides.WalletKit.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.TestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;
import backend.Users;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.model.Conversation;

@RunWith(RobolectricTestRunner.class)
public class RedPacketTest {
    private static Backend backend;
    private Users.User me;
    private Users.User friend;

    @BeforeClass
    public static void startBackend() {
        backend = TestApp.start();
    }

    @Before
    public void setUp() {
        backend.reset();
        friend = backend.users.add("13800000002");
        friend.nickname = "Friend";
        me = TestApp.logIn("13800000001", "Me");
        serverConfig("{\"open_redpacket\":\"1\"}");
    }

    @After
    public void tearDown() {
        serverConfig(null);
    }

    @Test
    public void changeRedPacketGoesFromTheBalanceToTheFriend() {
        backend.wallet.payPassword(me.uid, "123456");
        backend.wallet.credit(me.uid, "10.00");
        ConversationFragment chat = chat(Conversation.ConversationType.PRIVATE, friend.uid);
        plugin(chat, "零钱红包");
        Intent next = started(chat.getActivity());
        WriteRedActivity write = open(next);
        waitFor(() -> {
            ((EditText) write.findViewById(R.id.et_money)).setText("3");
            return write.findViewById(R.id.tv_login).isEnabled();
        });
        click(write.findViewById(R.id.tv_login));
        pay("123456");
        waitFor(write::isFinishing);
        assertEquals("7.00", backend.wallet.balance(me.uid));

        logInAs(friend);
        ConversationFragment friendsChat = chat(Conversation.ConversationType.PRIVATE, me.uid);
        tapMessage(friendsChat, "吹牛红包");
        RobRedActivity rob = open(started(friendsChat.getActivity()));
        click(rob.findViewById(R.id.open_btn));
        Intent details = started(rob);
        assertEquals(RedSingleDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("3.00", backend.wallet.balance(friend.uid));
        RedSingleDetailsActivity shown = open(details);
        waitFor(() -> texts(shown.getWindow().getDecorView()).contains("3.00"));

        // The sender's chat tells who took it; its label opens the packet's details.
        logInAs(me);
        ConversationFragment myChat = chat(Conversation.ConversationType.PRIVATE, friend.uid);
        assertTrue(texts(myChat.getView()).toString(), texts(myChat.getView()).contains("“Friend”领取了您的"));
        tapMessage(myChat, "红包");
        assertEquals(RedDetailsActivity.class.getName(), started(myChat.getActivity()).getComponent().getClassName());
    }
}
