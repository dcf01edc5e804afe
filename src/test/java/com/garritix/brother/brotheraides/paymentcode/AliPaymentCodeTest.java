/*
 * Walks the Alipay receipt-code flow from a private chat with the feature switched on through the
 * server config. The first plugin tap opens the set-up screen, whose picker result is faked with a
 * small PNG written to the cache. Confirming opens the send screen, and sending finishes it. A
 * second tap then goes straight to the send screen because the code is kept. Logging in as the
 * friend confirms one image message arrived.
 */
package com.garritix.brother.brotheraides.paymentcode;

import static com.garritix.brother.brotheraides.Screens.open;
import static com.garritix.brother.brotheraides.Screens.tap;
import static com.garritix.brother.brotheraides.TestApp.history;
import static com.garritix.brother.brotheraides.TestApp.logInAs;
import static com.garritix.brother.brotheraides.TestApp.nextStarted;
import static com.garritix.brother.brotheraides.TestApp.serverConfig;
import static com.garritix.brother.brotheraides.TestApp.waitFor;
import static com.garritix.brother.brotheraides.WalletKit.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.TestApp;
import com.garritix.brother.brotheraides.third.Chats;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import backend.Backend;
import backend.Users;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.model.Conversation;

/** My Alipay receipt code: picked once, uploaded and kept, then sent into chats as a picture. */
@RunWith(RobolectricTestRunner.class)
public class AliPaymentCodeTest {
    /**
     * Started once for the class and reset before each test, so no receipt code is stored when a
     * test begins.
     */
    private static Backend backend;

    @BeforeClass
    public static void startBackend() {
        backend = TestApp.start();
    }

    @Before
    public void setUp() {
        backend.reset();
        // Turns on the receipt-code plugin for this class; tearDown clears the override.
        serverConfig("{\"ali_payment_code\":\"1\"}");
    }

    @After
    public void tearDown() {
        serverConfig(null);
    }

    @Test
    public void pickedCodeIsUploadedSentAndOfferedAgainNextTime() throws Exception {
        Users.User friend = backend.users.add("13800000002");
        Users.User me = TestApp.logIn("13800000001", "Me");
        // An 8x8 PNG in the app's cache directory serves as the image the user picks.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "code.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        ConversationFragment chat = chat(Conversation.ConversationType.PRIVATE, friend.uid);
        Chats.tapPlugin(chat.getView(), "支付宝收款");
        AliPaymentCodeActivity set = open(nextStarted(chat.getActivity()));
        tap(set.findViewById(R.id.ali_payment_code_pick));
        Intent pick = nextStarted(set);
        // The picker is not run; the result is delivered to the set-up screen as if the user had
        // chosen the file, with RESULT_OK and its file Uri.
        shadowOf(set).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        tap(set.findViewById(R.id.ali_payment_code_confirm));
        AliPaymentCodeSendActivity send = open(nextStarted(set));
        tap(send.findViewById(R.id.ali_payment_code_send));
        // The send screen finishes once the picture has been sent, so waiting for that orders the
        // checks below after the send.
        waitFor(send::isFinishing);

        Chats.tapPlugin(chat.getView(), "支付宝收款");
        // With a code now stored, the same plugin skips set-up and opens the send screen directly.
        assertEquals(AliPaymentCodeSendActivity.class.getName(), nextStarted(chat.getActivity()).getComponent().getClassName());
        // History is read as the friend, from whose side the conversation is keyed by my uid.
        logInAs(friend);
        assertEquals(1, history(Conversation.ConversationType.PRIVATE, me.uid, "RC:ImgMsg").size());
    }
}
