/*
 * Lets the user pick a new receipt-code picture and hands it on to the send screen. initData reads
 * the chat target and shows the code kept before. The picker's result, handled in
 * onActivityResult, sets pickedPath, shows the picture and enables confirm. Confirm copies the
 * file into app storage and starts the send screen with the copy, asking it to upload first.
 */
package com.garritix.brother.brotheraides.paymentcode;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.activity.BaseFragmentActivity;
import com.garritix.brother.brotheraides.common.ConfigManager;
import com.garritix.brother.brotheraides.glide.ImageLoader3;
import com.garritix.brother.brotheraides.imagepicker.PictureSelector;
import com.garritix.brother.brotheraides.imagepicker.config.PictureConfig;
import com.garritix.brother.brotheraides.imagepicker.entity.LocalMedia;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.ToastUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Sets the Alipay receipt code sent into chats: shows the one kept (if any), lets the user pick
 * the picture of a new one, keeps a copy in the app's files and goes on to sending it into the
 * chat (extras "target_id", "conversation_type" as an int), where it is uploaded first.
 */
public class AliPaymentCodeActivity extends BaseFragmentActivity {

    /**
     * The request code that onActivityResult matches to know the result came from the picture
     * picker.
     */
    private static final int REQUEST_PICK = 188;

    private ImageView codeImage;
    private TextView pickButton;
    private TextView confirmButton;
    private String targetId;
    private int conversationType;
    private String pickedPath;

    @Override
    protected void initLayout() {
        setContentView(R.layout.ali_payment_code_activity);
    }

    @Override
    protected void initViews() {
        setHeaderTitle(getString(R.string.ali_payment_code_title));
        codeImage = (ImageView) findViewById(R.id.ali_payment_code_image);
        pickButton = (TextView) findViewById(R.id.ali_payment_code_pick);
        confirmButton = (TextView) findViewById(R.id.ali_payment_code_confirm);
        // Confirm stays disabled until a picture is picked, so onClick never copies from a null
        // path.
        confirmButton.setEnabled(false);
    }

    @Override
    protected void initListeners() {
        pickButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        targetId = getIntent().getStringExtra("target_id");
        // A missing type reads as 0; the send screen maps the number back to a conversation type.
        conversationType = getIntent().getIntExtra("conversation_type", 0);
        String kept = ConfigManager.getInstance().getAliPaymentPath();
        // The kept path is parsed as a URI. When it is empty, nothing is loaded and the image
        // keeps its layout default.
        if (!TextUtils.isEmpty(kept)) {
            ImageLoader3.loadDefault(this, Uri.parse(kept), codeImage);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == pickButton) {
            PictureSelector.create(this).openGallery(PictureConfig.TYPE_IMAGE).maxSelectNum(1).forResult(REQUEST_PICK);
        } else if (v == confirmButton) {
            // Each confirm makes a new file name from the current time, so the copy does not
            // overwrite an earlier copy that a kept code may still point at.
            File code = new File(getFilesDir(), "ali_payment_code_" + System.currentTimeMillis() + ".jpg");
            try {
                copy(new File(pickedPath), code);
            } catch (IOException e) {
                ToastUtils.show(this, getString(R.string.ali_payment_code_unreadable));
                return;
            }
            // Passing true asks the send screen to upload the copy before sending; finish keeps
            // back navigation from returning to this screen.
            ActivityNavigator.startAliPaymentCodeSendActivity(this, Uri.fromFile(code), targetId, conversationType, true);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK) {
            List<LocalMedia> picked = PictureSelector.obtainMultipleResult(data);
            // Only one picture can be picked, so the first entry is the choice. An empty result or
            // a cancel leaves the earlier state untouched.
            if (!picked.isEmpty()) {
                pickedPath = picked.get(0).getPath();
                ImageLoader3.loadDefault(this, new File(pickedPath), codeImage);
                confirmButton.setEnabled(true);
            }
        }
    }

    private static void copy(File from, File to) throws IOException {
        InputStream in = new FileInputStream(from);
        try {
            // The output is opened inside the input's try, so the input closes even when creating
            // the output fails; each finally closes its own stream.
            OutputStream out = new FileOutputStream(to);
            try {
                byte[] buffer = new byte[8192];
                int read;
                // read returns -1 at the end of the file, and only the bytes actually read are
                // written.
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
