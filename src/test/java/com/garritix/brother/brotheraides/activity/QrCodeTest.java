package com.garritix.brother.brotheraides.activity;

import static com.garritix.brother.brotheraides.TestApp.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.TestApp;
import com.garritix.brother.brotheraides.api.Constants;
import com.garritix.brother.brotheraides.im.server.broadcast.BroadcastHub;
import com.garritix.brother.brotheraides.third.db.bean.Friend;
import com.garritix.brother.brotheraides.ui.AddUserDataActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;

import backend.Backend;
import backend.Users;

/** My QR card (F15) and the scan screen reading a card (F14). */
@RunWith(RobolectricTestRunner.class)
public class QrCodeTest {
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
        // a phone on silent: the scanner plays no beep
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setRingerMode(AudioManager.RINGER_MODE_SILENT);
    }

    private static String read(ImageView code) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) code.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    private ScanCodeActivity openScanner() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onSelected(R.id.re_scanner);
        return Robolectric.buildActivity(ScanCodeActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void myCardHoldsMyCodeAndScanningItSaysItIsMine() throws Exception {
        AddFriendActivity add = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
        add.findViewById(R.id.add_friend_mine_tv).performClick();
        QRCodeActivity card = Robolectric.buildActivity(QRCodeActivity.class, shadowOf(add).getNextStartedActivity())
                .setup().get();
        assertEquals("Me", ((TextView) card.findViewById(R.id.qrcode_name_tv)).getText().toString());
        String text = read((ImageView) card.findViewById(R.id.qrcode_code_iv));
        assertTrue(text, text.startsWith(Constants.CNQRCODE_URL));
        JSONObject code = new JSONObject(URLDecoder.decode(text.substring(Constants.CNQRCODE_URL.length()), "utf-8"));
        assertEquals("person_qrcode", code.getString("type"));

        ScanCodeActivity scan = openScanner();
        BroadcastHub.getInstance(scan).send("erweima", text);
        TestApp.idle();
        assertEquals(scan.getString(R.string.qr_code_self_warning), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anotherUsersCodeOpensHisProfileAndATextWithoutCodeIsNotFound() throws Exception {
        JSONObject code = new JSONObject().put("type", "person_qrcode").put("uid", QRCodeActivity.toRemoteUid(lee.uid));
        ScanCodeActivity scan = openScanner();
        BroadcastHub.getInstance(scan).send("erweima", QRCodeActivity.qrText(code));
        await(scan::isFinishing);
        Intent profile = shadowOf(scan).getNextStartedActivity();
        assertEquals(AddUserDataActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(lee.uid, ((Friend) profile.getParcelableExtra("friend")).getUserId());

        scan = openScanner();
        BroadcastHub.getInstance(scan).send("erweima", "just some words");
        TestApp.idle();
        assertEquals(scan.getString(R.string.qr_code_no_find), ShadowToast.getTextOfLatestToast());
    }
}
