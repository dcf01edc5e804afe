package com.garritix.brother.brotheraides.helper;

import android.app.Activity;
import android.text.TextUtils;

import com.garritix.brother.brotheraides.BuildConfig;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.callback.UpdateCallback;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.entity.UpdateEntity;
import com.garritix.brother.brotheraides.presenter.PresenterContract;
import com.garritix.brother.brotheraides.presenter.RemotePresenter;
import com.garritix.brother.brotheraides.util.DialogUtils2;

import java.util.LinkedHashMap;

/**
 * The start-up check of the splash screen: asks the server about this version and hands the
 * answer (UpdateEntity, whether to show the splash ad) to the callback's onUpdate, or the failure
 * to onError2. A newer release is offered first in the update dialog: "update" opens the download
 * screen (which tells the splash when it is done), cancelling an optional update goes on to
 * onUpdate, a forced one closes the screen. Nothing is reported after release.
 */
public class UpdateHelper implements PresenterContract.View2<DataEntity> {

    private final Activity activity;
    private UpdateCallback callback;
    private RemotePresenter presenter;

    public UpdateHelper(Activity activity) {
        this.activity = activity;
    }

    public void setCallback(UpdateCallback callback) {
        this.callback = callback;
    }

    public void checkUpdate() {
        if (presenter == null) {
            presenter = new RemotePresenter();
            presenter.attachView(this);
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("type", "1");
        params.put("version", String.valueOf(BuildConfig.VERSION_CODE));
        presenter.checkUpdate(ServerUrls.upgradeCheckUrl, params);
    }

    public void release() {
        if (presenter != null) {
            presenter.detachView(this);
            presenter = null;
        }
        callback = null;
    }

    /** A reply with data. */
    @Override
    public void onDataReply(String url, int code, DataEntity entity) {
        if (callback == null || activity.isFinishing()) return;
        if (entity != null && entity.isSuccess()) {
            final UpdateEntity update = (UpdateEntity) entity.data;
            if (update != null && !TextUtils.isEmpty(update.url)) {
                DialogUtils2.createCheckDialogWithCallback(id -> {
                    if (callback != null) callback.onUpdate(update);
                }, activity, update.url, update.version, update.content, update.type, BuildConfig.VERSION_NAME).show();
            } else {
                callback.onUpdate(update);
            }
        } else {
            callback.onError2(entity == null ? null : entity.msg);
        }
    }

    /** A refused or failed request. */
    @Override
    public void onErrorReply(String url, int code, DataEntity entity) {
        if (callback == null || activity.isFinishing()) return;
        callback.onError2(entity == null ? null : entity.msg);
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }
}
