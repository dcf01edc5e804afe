package com.garritix.brother.brotheraides.news.helper;

import android.app.Activity;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.callback.CancelCallback;
import com.garritix.brother.brotheraides.view.EditDialog;

/**
 * Holds the one dialog a news or contacts screen shows at a time: the result of claiming the
 * reading reward, or a confirmation whose answer goes to the callback set through setCallback.
 * release() closes it when the screen goes.
 */
public class NewsGoldManager {

    private static NewsGoldManager instance;

    private EditDialog dialog;

    public static synchronized NewsGoldManager getInstance() {
        if (instance == null) {
            instance = new NewsGoldManager();
        }
        return instance;
    }

    /**
     * A one-button notice: the reward was claimed, or it could not be claimed yet.
     */
    public void showRewardResult(Activity activity, boolean received) {
        release();
        dialog = new EditDialog(activity, activity.getString(received ? R.string.news_reward_received : R.string.news_reward_failed));
        dialog.hideTitle();
        dialog.hideCancel();
        dialog.show();
    }

    public NewsGoldManager showConfirmDialog(Activity activity) {
        release();
        dialog = new EditDialog(activity, activity.getString(R.string.news_confirm_delete));
        dialog.hideTitle();
        dialog.show();
        return this;
    }

    public void setCallback(CancelCallback callback) {
        if (dialog != null) {
            dialog.setListener(callback);
        }
    }

    public void release() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
