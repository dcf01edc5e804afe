/*
 * Drives the QR-code screens through Robolectric against a fake backend that is reset before each
 * test, with one logged-in user and a second user whose uid goes into codes. Codes shown on screen
 * are read back by taking the ImageView's bitmap and passing it to ZXing's QRCodeReader. Codes
 * reach the scanner in one of two ways: as text broadcast on BroadcastHub's "erweima" channel, or
 * as a PNG that qrPicture writes and the Album provider lists as the phone's pictures. After each
 * scan the test checks the toast shown or the intent the scanner started before finishing.
 */
package com.garritix.brother.brotheraides.activity;

import static com.garritix.brother.brotheraides.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.ReadOnlyProvider;
import com.garritix.brother.brotheraides.TestApp;
import com.garritix.brother.brotheraides.api.Constants;
import com.garritix.brother.brotheraides.im.server.broadcast.BroadcastHub;
import com.garritix.brother.brotheraides.third.db.bean.Friend;
import com.garritix.brother.brotheraides.ui.AddUserDataActivity;
import com.garritix.brother.brotheraides.ui.picture.ImgFileListActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import backend.Backend;
import backend.Users;

/** My QR card and the scan screen reading a card. */
@RunWith(RobolectricTestRunner.class)
public class QrCodeTest {
    /**
     * Shared by all tests in the class; it is started once and only reset between tests.
     */
    private static Backend backend;
    /**
     * The logged-in account, whose own card is scanned in the first test.
     */
    private Users.User me;
    /**
     * A second account that is only added on the backend; the app never logs in as him, so his
     * code should open a profile.
     */
    private Users.User lee;

    @BeforeClass
    public static void startBackend() {
        backend = TestApp.start();
    }

    @Before
    public void setUp() {
        // The reset has to come before logIn and users.add, or it would wipe the accounts the test
        // just made.
        backend.reset();
        me = TestApp.logIn("13800000001", "Me");
        lee = backend.users.add("13800000002");
        // a phone on silent: the scanner plays no beep
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setRingerMode(AudioManager.RINGER_MODE_SILENT);
    }

    /**
     * Decodes the code an ImageView is showing. A drawable that is not a BitmapDrawable fails the
     * cast, and an image without a readable code makes decode throw, so either case fails the
     * test.
     */
    private static String read(ImageView code) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) code.getDrawable()).getBitmap();
        // One ARGB int per pixel, filled row by row with a stride equal to the width; a 300 by 300
        // image gives 90000 ints.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    /** A PNG picture of a QR code holding text, in folder. */
    static File qrPicture(File folder, String text) throws Exception {
        // The matrix is 300 by 300, the same size as the image below, so get(x, y) stays in range
        // for every pixel.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                // Set modules become black (0) and unset ones white (0xffffff), giving the plain
                // black-on-white picture a decoder expects.
                image.setRGB(x, y, code.get(x, y) ? 0 : 0xffffff);
            }
        }
        // The folder is created if it is missing; createTempFile picks a new name on each call, so
        // a second picture never overwrites the first.
        folder.mkdirs();
        File file = File.createTempFile("code", ".png", folder);
        ImageIO.write(image, "png", file);
        return file;
    }

    /** The phone's pictures: a MediaStore of the paths in album. */
    public static class Album extends ReadOnlyProvider {
        /**
         * Static so the test can fill it before Robolectric creates the provider; it outlives each
         * test, which is why the test clears it first.
         */
        static final List<String> album = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String path : album) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }
    }

    /**
     * Opens the home screen, picks its scanner entry, and builds ScanCodeActivity from the intent
     * the home screen started, so the scanner gets the same extras the app passes it.
     */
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
        // The card text is Constants.CNQRCODE_URL followed by URL-encoded JSON, so the prefix is
        // cut off and the rest decoded before it is parsed.
        assertTrue(text, text.startsWith(Constants.CNQRCODE_URL));
        JSONObject code = new JSONObject(URLDecoder.decode(text.substring(Constants.CNQRCODE_URL.length()), "utf-8"));
        assertEquals("person_qrcode", code.getString("type"));

        ScanCodeActivity scan = openScanner();
        // Feeds the card's own text to the scanner as if the camera had read it; idle lets the
        // queued handling run before the toast is checked.
        BroadcastHub.getInstance(scan).send("erweima", text);
        TestApp.idle();
        assertEquals(scan.getString(R.string.qr_code_self_warning), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCodePickedFromTheAlbumOpensThatUsersProfile() throws Exception {
        // Builds the same text a card holds, with lee's uid converted by toRemoteUid.
        String text = QRCodeActivity.qrText(new JSONObject().put("type", "person_qrcode")
                .put("uid", QRCodeActivity.toRemoteUid(lee.uid)));
        // The picture goes into a Camera folder under the JVM temp directory, and the provider
        // reports its absolute path.
        File picture = qrPicture(new File(System.getProperty("java.io.tmpdir"), "Camera"), text);
        Album.album.clear();
        Album.album.add(picture.getAbsolutePath());
        // Registering Album under the MediaStore authority makes the app's picture queries reach
        // it.
        Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);
        ScanCodeActivity scan = openScanner();
        scan.findViewById(R.id.scan_code_selectpic).performClick();
        ImgFileListActivity album = Robolectric.buildActivity(ImgFileListActivity.class,
                shadowOf(scan).getNextStartedActivity()).setup().get();
        ListView folders = (ListView) album.findViewById(R.id.img_folder_list);
        // The folder list fills asynchronously; one entry means the single folder holding the
        // picture is listed.
        waitFor(() -> folders.getAdapter().getCount() == 1);
        folders.performItemClick(null, 0, 0);
        GridView pictures = (GridView) album.findViewById(R.id.img_grid);
        pictures.performItemClick(null, 0, 0);
        // Picking a picture closes the album. The scanner then decodes that file, starts the
        // profile and finishes.
        waitFor(album::isFinishing);

        waitFor(scan::isFinishing);
        Intent profile = shadowOf(scan).getNextStartedActivity();
        // A matching id shows lee's uid came through encoding, the picture and decoding unchanged.
        assertEquals(lee.uid, ((Friend) profile.getParcelableExtra("friend")).getUserId());
    }

    @Test
    public void anotherUsersCodeOpensHisProfileAndATextWithoutCodeIsNotFound() throws Exception {
        JSONObject code = new JSONObject().put("type", "person_qrcode").put("uid", QRCodeActivity.toRemoteUid(lee.uid));
        ScanCodeActivity scan = openScanner();
        BroadcastHub.getInstance(scan).send("erweima", QRCodeActivity.qrText(code));
        waitFor(scan::isFinishing);
        Intent profile = shadowOf(scan).getNextStartedActivity();
        assertEquals(AddUserDataActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(lee.uid, ((Friend) profile.getParcelableExtra("friend")).getUserId());

        // A fresh scanner is needed because the first one has finished.
        scan = openScanner();
        BroadcastHub.getInstance(scan).send("erweima", "just some words");
        TestApp.idle();
        assertEquals(scan.getString(R.string.qr_code_no_find), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAlipayCodeOpensItsAddressAsWritten() {
        ScanCodeActivity scan = openScanner();
        // The payment-site address must be passed on unchanged in the webview_url extra.
        BroadcastHub.getInstance(scan).send("erweima", "https://qr.alipay.com/Fkx0Abc7");
        waitFor(scan::isFinishing);
        assertEquals("https://qr.alipay.com/Fkx0Abc7", shadowOf(scan).getNextStartedActivity().getStringExtra("webview_url"));
    }
}
