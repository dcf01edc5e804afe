/*
 * Hands recording to the system camera app and forwards the result. initData starts the capture
 * intent with a 10-second limit, or finishes at once with a message when no app can record.
 * onActivityResult turns the returned URI into a file path and reads the video's length in
 * milliseconds. It then passes the chat id, chat type, path, length and file size to
 * VideoMessageSender. The screen finishes on every result.
 */
package com.garritix.brother.brotheraides.activity;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.helper.VideoMessageSender;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.garritix.brother.brotheraides.widget.FileSaver;

import io.rong.imlib.model.Conversation;

import java.io.File;

/**
 * Records a short video with the phone's camera and sends it into the chat ("id" and
 * "conversationType" name the chat); closes when the recording is done or given up.
 */
public class CNCaremaActivity extends BaseFragmentActivity {

    private static final int REQUEST_VIDEO = 1;
    /**
     * In seconds, the unit MediaStore.EXTRA_DURATION_LIMIT expects.
     */
    private static final int MAX_SECONDS = 10;

    @Override
    protected void initData() {
        Intent capture = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        capture.putExtra(MediaStore.EXTRA_DURATION_LIMIT, MAX_SECONDS);
        // Without this check, starting an intent that no app handles would throw.
        if (capture.resolveActivity(getPackageManager()) == null) {
            ToastUtils.show(this, getString(R.string.carema_unavailable));
            finish();
            return;
        }
        startActivityForResult(capture, REQUEST_VIDEO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled recording or an empty result sends nothing; the screen still closes below.
        if (requestCode == REQUEST_VIDEO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            String path = FileSaver.getPathFromUri(this, data.getData());
            long duration = 0;
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                String millis = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // Example: metadata "4200" gives 4200 ms; a missing value gives 0.
                duration = millis == null ? 0 : Long.parseLong(millis);
            } catch (RuntimeException e) {
                // no length: sent as 0 ms
            } finally {
                try {
                    // Released in finally so the retriever's native resources are freed even when
                    // reading failed.
                    retriever.release();
                } catch (java.io.IOException ignored) {
                    // released either way
                }
            }
            Conversation.ConversationType type = (Conversation.ConversationType) getIntent().getSerializableExtra("conversationType");
            new VideoMessageSender().sendVideoMessage(this, getIntent().getStringExtra("id"), type, path, duration, new File(path).length());
        }
        finish();
    }
}
