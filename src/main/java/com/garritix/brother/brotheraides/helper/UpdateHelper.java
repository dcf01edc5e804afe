package com.garritix.brother.brotheraides.helper;

import android.app.Activity;

import com.garritix.brother.brotheraides.BuildConfig;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.callback.UpdateCallback;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.entity.UpdateEntity;
import com.garritix.brother.brotheraides.presenter.PresenterContract;
import com.garritix.brother.brotheraides.presenter.RemotePresenter;

import java.util.LinkedHashMap;

/**
 * The start-up check of the splash screen: asks the server about this version and hands the
 * answer (UpdateEntity, whether to show the splash ad) to the callback's onUpdate, or the failure
 * to onError2. Nothing is reported after release.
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
    public void onFailed(String url, int code, DataEntity entity) {
        if (callback == null || activity.isFinishing()) return;
        if (entity != null && entity.isSuccess()) {
            callback.onUpdate((UpdateEntity) entity.data);
        } else {
            callback.onError2(entity == null ? null : entity.msg);
        }
    }

    /** A refused or failed request. */
    @Override
    public void onSuccess3(String url, int code, DataEntity entity) {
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
