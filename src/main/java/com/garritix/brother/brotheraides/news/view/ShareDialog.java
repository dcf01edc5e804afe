package com.garritix.brother.brotheraides.news.view;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.api.ApiUrls;
import com.garritix.brother.brotheraides.callback.StartStopCallback;
import com.garritix.brother.brotheraides.view.BaseDialog;

/**
 * Shares the app's page through the apps of the device that take a text. The callback's onBegin
 * runs when a share starts, onEnd when the dialog closes. By default a share closes the dialog;
 * setShareFlag(true) keeps it open for another share.
 */
public class ShareDialog extends BaseDialog implements View.OnClickListener {

    private final Activity activity;
    private StartStopCallback callback;
    private boolean keepOpen;

    public ShareDialog(Activity activity) {
        super(activity, R.style.conversationsa_dialog);
        this.activity = activity;
        View view = LayoutInflater.from(activity).inflate(R.layout.news_share_dialog, null);
        view.findViewById(R.id.share_dialog_share).setOnClickListener(this);
        view.findViewById(R.id.share_dialog_cancel).setOnClickListener(this);
        setContentView(view);
        setOnDismissListener(dialog -> {
            if (callback != null) {
                callback.onEnd();
            }
        });
    }

    public void setShareFlag(boolean keepOpen) {
        this.keepOpen = keepOpen;
    }

    public void setCallback(StartStopCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.share_dialog_share) {
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.news_share_text) + ApiUrls.wwwBaseUrl);
            activity.startActivity(Intent.createChooser(send, activity.getString(R.string.share)));
            if (callback != null) {
                callback.onBegin();
            }
            if (keepOpen) {
                return;
            }
        }
        dismiss();
    }
}
