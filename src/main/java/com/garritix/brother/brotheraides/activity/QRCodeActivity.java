/*
 * initData builds the card: with no group it describes the current user, and with a QrEntity it
 * describes that group and adds the current user as source_id. qrText then turns the JSON into the
 * code's text and createQrBitmap draws it; ReceiptQrActivity uses the same static helpers for its
 * receipt code. A JSON failure returns early and leaves the code image empty.
 */
package com.garritix.brother.brotheraides.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.api.Constants;
import com.garritix.brother.brotheraides.entity.QrEntity;
import com.garritix.brother.brotheraides.glide.ImageLoader3;
import com.garritix.brother.brotheraides.helper2.UserProfile;
import com.garritix.brother.brotheraides.helper2.ComponentRegistry;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;

/**
 * A QR card others scan to add me (no extras) or to join a group (extra "qr_entity", a QrEntity).
 * The code holds Constants.CNQRCODE_URL and the URL-encoded JSON the scan screen reads
 * (ScanCodeEntity), with the uids offset as AppUtils2.toLocalUid undoes.
 */
public class QRCodeActivity extends BaseFragmentActivity {

    /**
     * Added to numeric uids before they go into a code, e.g. uid 42 becomes 2000042.
     */
    private static final int UID_OFFSET = 2000000;

    private ImageView avatarView;
    private TextView nameView;
    private ImageView codeView;
    private TextView tipsView;

    @Override
    protected void initLayout() {
        setContentView(R.layout.cn_qrcode_activity);
    }

    @Override
    protected void initViews() {
        avatarView = (ImageView) findViewById(R.id.qrcode_avatar_iv);
        nameView = (TextView) findViewById(R.id.qrcode_name_tv);
        codeView = (ImageView) findViewById(R.id.qrcode_code_iv);
        tipsView = (TextView) findViewById(R.id.qrcode_tips_tv);
    }

    @Override
    protected void initData() {
        UserProfile profile = ComponentRegistry.getUserProfile();
        QrEntity group = (QrEntity) getIntent().getSerializableExtra("qr_entity");
        JSONObject json = new JSONObject();
        try {
            if (group == null) {
                setHeaderTitle(getString(R.string.qrcode_mine_title));
                nameView.setText(profile.getNickname());
                ImageLoader3.loadAvatar(this, profile.getHeadPic(), avatarView);
                tipsView.setText(R.string.qrcode_mine_tips);
                json.put("type", "person_qrcode");
                json.put("uid", toRemoteUid(profile.getUid()));
            } else {
                setHeaderTitle(getString(R.string.qrcode_group_title));
                nameView.setText(group.groupName);
                ImageLoader3.loadAvatar(this, group.groupPic, avatarView);
                // An examine value of "1" picks the examine tips; any other value, null included,
                // picks the plain group tips.
                tipsView.setText("1".equals(group.examine) ? R.string.qrcode_group_examine_tips : R.string.qrcode_group_tips);
                json.put("type", "group_qrcode");
                json.put("group_id", group.targetId);
                json.put("source_id", toRemoteUid(profile.getUid()));
            }
        } catch (JSONException e) {
            return;
        }
        // createQrBitmap returns null when encoding fails, and the image view then stays blank.
        codeView.setImageBitmap(createQrBitmap(qrText(json), getResources().getDimensionPixelSize(R.dimen.qrcode_size)));
    }

    /**
     * Numeric uids are shifted by UID_OFFSET; a uid that does not parse, null or empty included,
     * is returned unchanged.
     */
    static String toRemoteUid(String uid) {
        try {
            return String.valueOf(Integer.parseInt(uid) + UID_OFFSET);
        } catch (NumberFormatException e) {
            return uid;
        }
    }

    /** The text of an app QR code for the JSON. */
    static String qrText(JSONObject json) {
        try {
            // URL-encoding keeps the JSON's braces, quotes and colons out of the raw URL; every
            // Java platform must support utf-8, so the fallback to the bare URL is not reached.
            return Constants.CNQRCODE_URL + URLEncoder.encode(json.toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            return Constants.CNQRCODE_URL;
        }
    }

    /** The QR code of the text as a square black-on-white picture of the given side. */
    static Bitmap createQrBitmap(String text, int size) {
        try {
            // The same size is used for width and height, so the matrix is size by size and one
            // cell maps to one pixel below.
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size,
                    Collections.singletonMap(EncodeHintType.CHARACTER_SET, "utf-8"));
            // Fills a row-major pixel array at index y * size + x, e.g. with size 300 the cell at
            // x 5, y 2 lands at index 605.
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            // An encoding failure returns null instead of throwing.
            return null;
        }
    }
}
