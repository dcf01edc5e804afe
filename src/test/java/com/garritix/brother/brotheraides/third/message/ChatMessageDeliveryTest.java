/*
 * Exercises the IM client against the in-process ImServer with the app's RedMessage type: user a
 * sends, logs out, and user b connects to receive. received collects every message handed to the
 * receive listener. answer holds the last value or error code from a ResultCallback made by
 * result(), so each query is followed by idle() before answer is read. Tests cover the delivered
 * fields, a Parcel round trip inside an Intent, and the conversation list and unread counts before
 * and after clearing.
 */
package com.garritix.brother.brotheraides.third.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.ImServer;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/** A red packet sent by one user through the IM service, as the other user's chat gets it. */
@RunWith(RobolectricTestRunner.class)
public class ChatMessageDeliveryTest {
    /**
     * Filled by the listener set in setUp, in arrival order.
     */
    private final List<Message> received = new ArrayList<>();
    /**
     * Overwritten by each callback, so it must be read right after the idle() that follows its
     * query.
     */
    private Object answer;

    private <T> RongIMClient.ResultCallback<T> result() {
        return new RongIMClient.ResultCallback<T>() {
            @Override
            public void onSuccess(T value) {
                answer = value;
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                answer = errorCode;
            }
        };
    }

    /**
     * Both callbacks do nothing, and tests judge the connection only by what gets delivered.
     */
    private final RongIMClient.ConnectCallback connected = new RongIMClient.ConnectCallback() {
        @Override
        public void onTokenIncorrect() {
        }

        @Override
        public void onError(RongIMClient.ErrorCode errorCode) {
        }
    };

    @Before
    public void setUp() {
        // Resets the server so an earlier test's messages and conversations are gone. The two
        // tokens then map to users a and b.
        ImServer.getInstance().reset();
        ImServer.getInstance().registerToken("token-a", "a");
        ImServer.getInstance().registerToken("token-b", "b");
        // Registers RedMessage so received content comes back as that class, which the casts below
        // rely on.
        RongIMClient.registerMessageType(RedMessage.class);
        RongIMClient.setOnReceiveMessageListener((message, left) -> received.add(message));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** User a sends red packets to user b, who then logs in. */
    private void sendRedPackets(String... blessings) {
        RongIMClient.connect("token-a", connected);
        for (String blessing : blessings) {
            // Each packet gets the id rp- plus its blessing, sender name Al, extra lucky and style
            // gold; these are the values the tests read back.
            RedMessage red = RedMessage.obtainExtra("1", "b", "Bo", null, "a", "Al", "pic-a", "rp-" + blessing,
                    blessing, "lucky", "gold");
            RongIMClient.getInstance().sendMessage(Message.obtain("b", Conversation.ConversationType.PRIVATE, red),
                    null, null, null);
        }
        // a logs out before b connects, and b's messages reach the listener once idle runs the
        // main looper.
        RongIMClient.getInstance().logout();
        RongIMClient.connect("token-b", connected);
        idle();
    }

    @Test
    public void redPacketReachesTheTargetWithItsFields() {
        sendRedPackets("Good luck");

        assertEquals(1, received.size());
        Message message = received.get(0);
        assertEquals("a", message.getSenderUserId());
        // From b's side, the private conversation's target is the sender a.
        assertEquals("a", message.getTargetId());
        assertEquals(Message.MessageDirection.RECEIVE, message.getMessageDirection());
        RedMessage red = (RedMessage) message.getContent();
        assertEquals("rp-Good luck", red.getRedpacketId());
        assertEquals("Good luck", red.getBlessing());
        assertEquals("Al", red.getSendName());
        assertEquals("lucky", red.getRedpacket_extra());
        assertEquals("gold", red.redpacket_style);
    }

    @Test
    public void receivedMessageSurvivesAnIntent() {
        sendRedPackets("Good luck");
        Intent intent = new Intent().putExtra("message", received.get(0));
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Rewinds to the start before reading; reading from the write position would find no data.
        parcel.setDataPosition(0);

        Message copy = Intent.CREATOR.createFromParcel(parcel).getParcelableExtra("message");
        assertEquals(received.get(0).getMessageId(), copy.getMessageId());
        assertEquals("XD:Red", copy.getObjectName());
        RedMessage red = (RedMessage) copy.getContent();
        assertEquals("rp-Good luck", red.getRedpacketId());
        assertEquals("Al", red.getSendName());
        assertEquals("gold", red.redpacket_style);
    }

    @Test
    public void conversationListAndUnreadCountFollowSendAndClear() {
        sendRedPackets("one", "two");
        RongIMClient.getInstance().getConversationList(result());
        idle();
        // Both packets went into one private conversation, so the list holds one entry whose
        // latest message is the second, "two".
        List<Conversation> conversations = (List<Conversation>) answer;
        assertEquals(1, conversations.size());
        assertEquals("a", conversations.get(0).getTargetId());
        assertEquals("two", ((RedMessage) conversations.get(0).getLatestMessage()).getBlessing());
        RongIMClient.getInstance().getUnreadCount(Conversation.ConversationType.PRIVATE, "a",
                result());
        idle();
        // Both packets are still unread, so the count is 2.
        assertEquals(2, answer);

        // Clearing the messages must bring the total unread count to 0 and empty the latest
        // message, while the conversation entry stays at index 0.
        RongIMClient.getInstance().clearMessages(Conversation.ConversationType.PRIVATE, "a", null);
        RongIMClient.getInstance().getTotalUnreadCount(result());
        idle();
        assertEquals(0, answer);
        RongIMClient.getInstance().getConversationList(result());
        idle();
        assertNull(((List<Conversation>) answer).get(0).getLatestMessage());
        // Clearing does not touch the test's own received list, which still holds both deliveries.
        assertEquals(2, received.size());
    }
}
