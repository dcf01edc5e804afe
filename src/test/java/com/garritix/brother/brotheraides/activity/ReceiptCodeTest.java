package com.garritix.brother.brotheraides.activity;

import static com.garritix.brother.brotheraides.Screens.open;
import static com.garritix.brother.brotheraides.Screens.tap;
import static com.garritix.brother.brotheraides.Screens.text;
import static com.garritix.brother.brotheraides.Screens.texts;
import static com.garritix.brother.brotheraides.TestApp.logInAs;
import static com.garritix.brother.brotheraides.TestApp.nextStarted;
import static com.garritix.brother.brotheraides.TestApp.waitFor;
import static com.garritix.brother.brotheraides.WalletKit.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ImageView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.TestApp;
import com.garritix.brother.brotheraides.bean.DataSelf;
import com.garritix.brother.brotheraides.helper.QrCodeResultHandler;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import backend.Backend;
import backend.Users;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.model.Conversation;

/** My receipt code with an amount, scanned and paid by a friend; both get the assistant's notice. */
@RunWith(RobolectricTestRunner.class)
public class ReceiptCodeTest {
    /**
     * Started once for the class; setUp resets it so each test starts from an empty backend.
     */
    private static Backend backend;

    @BeforeClass
    public static void startBackend() {
        backend = TestApp.start();
    }

    @Before
    public void setUp() {
        backend.reset();
    }

    @Test
    public void friendPaysTheAmountMyReceiptCodeAsksFor() throws Exception {
        Users.User friend = backend.users.add("13800000002");
        friend.nickname = "Friend";
        // Must match the password typed on the payment screen, or the payment is refused.
        backend.wallet.payPassword(friend.uid, "654321");
        // 20.00 minus the 8.50 paid leaves the 11.50 asserted below.
        backend.wallet.credit(friend.uid, "20.00");
        Users.User me = TestApp.logIn("13800000001", "Me");

        // A bare FragmentActivity is enough to start the wallet from.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ActivityNavigator.startWalletActivity(host, new DataSelf());
        FragmentActivity wallet = open(nextStarted(host));
        tap(wallet.findViewById(R.id.mine_receipt_ll));
        ReceiptQrActivity code = open(nextStarted(wallet));
        tap(code.findViewById(R.id.receipt_qr_set_amount_tv));
        // Kept so the result can be delivered back against the same request intent.
        Intent setAmount = nextStarted(code);
        SetReceiptActivity set = open(setAmount);
        ((EditText) set.findViewById(R.id.set_receipt_et)).setText("8.5");
        tap(set.findViewById(R.id.set_receipt_confirm_tv));
        waitFor(set::isFinishing);
        // The two screens are built separately, so the setter's recorded result code and data are
        // handed to the receipt screen by hand.
        shadowOf(code).receiveResult(setAmount, shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());
        // The 8.5 typed is shown with two decimals and the currency sign.
        assertEquals("￥8.50", text(code, R.id.receipt_qr_amount_tv));

        Bitmap qr = ((BitmapDrawable) ((ImageView) code.findViewById(R.id.receipt_qr_code_iv)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // MultiFormatReader tries every format it supports, not only QR.
        String scanned = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();

        // From here on the session belongs to the payer.
        logInAs(friend);
        FragmentActivity friendsScreen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // handle receives the decoded text just as the scanner would pass it.
        new QrCodeResultHandler().handle(friendsScreen, scanned);
        PayMentActivity payment = open(nextStarted(friendsScreen));
        // The amount comes from the code, shown as 8.50.
        assertEquals("8.50", ((EditText) payment.findViewById(R.id.payment_amount_et)).getText().toString());
        ((EditText) payment.findViewById(R.id.payment_password_et)).setText("654321");
        tap(payment.findViewById(R.id.payment_pay_tv));
        PaySuccessActivity paid = open(nextStarted(payment));
        assertEquals("￥8.50", text(paid, R.id.pay_success_money_tv));
        // The payer drops from 20.00 to 11.50, and my balance equals exactly the amount paid.
        assertEquals("11.50", backend.wallet.balance(friend.uid));
        assertEquals("8.50", backend.wallet.balance(me.uid));

        // The assistant's private chat with target id "1"; the test waits until its view shows the
        // listed success texts and the payee name Me.
        ConversationFragment assistant = chat(Conversation.ConversationType.PRIVATE, "1");
        waitFor(() -> texts(assistant.getView()).containsAll(Arrays.asList("付款成功", "Me", "交易成功")));
    }
}
