/*
 * Sends a record that a game was opened and passes the outcome straight to the attached view
 * through BasePresenter's delivery methods; no loading dialog is shown.
 */
package com.garritix.brother.brotheraides.news.f;

import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.helper.RequestHelper;
import com.garritix.brother.brotheraides.network.callback.ObjectCallback;
import com.garritix.brother.brotheraides.presenter.BasePresenter;

import java.util.Map;

import okhttp3.Call;

/**
 * Tells the server a game was opened (game/statistics); the reply carries no data the page uses.
 */
public class GamePresenter extends BasePresenter {

    public void request(String url, Map<String, String> params) {
        // The reply's URL and code reach the view unchanged, so the page tells this request from
        // others by comparing the URL. On failure the exception is dropped, and only the url, code
        // and data go on.
        RequestHelper.postObject(url, params, new ObjectCallback<DataEntity>() {
            @Override
            public void onSuccess(Call call, String url, int code, DataEntity data) {
                deliverSuccess(url, code, data);
            }

            @Override
            public void onFailed(Call call, String url, int code, DataEntity data, Exception e) {
                deliverFailure(url, code, data);
            }
        });
    }
}
