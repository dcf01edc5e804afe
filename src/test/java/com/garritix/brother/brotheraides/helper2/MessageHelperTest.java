/*
 * Logs in as one user and sends one text to a second user while inserting another locally. It then
 * reconnects as the receiver to see which text crossed the wire and in what form. Texts are
 * decrypted with AesCipher's defaults before comparing.
 */
package com.garritix.brother.brotheraides.helper2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garritix.brother.brotheraides.TestApp;
import com.garritix.brother.brotheraides.ui.AesCipher;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import backend.Users;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/** Sending and inserting messages: a sent text reaches its target encrypted, an inserted one stays here. */
@RunWith(RobolectricTestRunner.class)
public class MessageHelperTest {
    /**
     * Shared by the class; each test resets it in setUp.
     */
    private static Backend backend;
    private Users.User bob;

    @BeforeClass
    public static void startBackend() {
        backend = TestApp.start();
    }

    @Before
    public void setUp() {
        backend.reset();
        // Bob is added first so he exists before "Me" logs in and messages him.
        bob = backend.users.add("13800000002");
        TestApp.logIn("13800000001", "Me");
    }

    /**
     * Lists the texts in the current user's private history with the given id. Each is decrypted,
     * and the raw content is kept when decryption returns null or "", so both plain and encrypted
     * texts compare as readable strings.
     */
    private static List<String> texts(String with) {
        List<String> texts = new ArrayList<>();
        for (Message m : TestApp.history(Conversation.ConversationType.PRIVATE, with, "RC:TxtMsg")) {
            String text = ((TextMessage) m.getContent()).getContent();
            String plain = AesCipher.decryptWithDefaults(text);
            texts.add(plain == null || plain.isEmpty() ? text : plain);
        }
        return texts;
    }

    @Test
    public void aSentTextReachesItsTargetAndAnInsertedOneStaysHere() {
        // Taken before logout, because afterwards the current user is Bob.
        String me = RongIM.getInstance().getCurrentUserId();
        // A one-element array lets the lambda record the send result.
        boolean[] sent = new boolean[1];
        MessageHelper.sendMessageWithListener(Message.obtain(bob.uid, Conversation.ConversationType.PRIVATE,
                TextMessage.obtain("hello")), isChecked -> sent[0] = isChecked);
        // The content is already encrypted, matching how the texts helper reads it back.
        MessageHelper.insertSentMessage(Message.obtain(bob.uid, Conversation.ConversationType.PRIVATE,
                TextMessage.obtain(AesCipher.encryptWithDefaults("noted"))), null);
        // Runs the queued asynchronous work so the listener and the history are settled before the
        // assertions.
        TestApp.idle();
        assertTrue(sent[0]);
        assertTrue(texts(bob.uid).contains("hello"));
        // The inserted text shows up in the sender's own conversation.
        assertTrue(texts(bob.uid).contains("noted"));

        RongIM.getInstance().logout();
        TestApp.connect(bob.rcToken);
        TestApp.idle();
        // Bob sees only "hello", so the inserted text never left the sender.
        assertEquals(java.util.Collections.singletonList("hello"), texts(me));
        String wire = ((TextMessage) lastFrom(me).getContent()).getContent();
        // The stored content has to be decrypted to equal "hello", which shows it arrived in
        // encrypted form.
        assertEquals("hello", AesCipher.decryptWithDefaults(wire));
    }

    /**
     * Returns the first history entry; in this test it is the single text Bob received.
     */
    private static Message lastFrom(String with) {
        return TestApp.history(Conversation.ConversationType.PRIVATE, with, "RC:TxtMsg").get(0);
    }
}
