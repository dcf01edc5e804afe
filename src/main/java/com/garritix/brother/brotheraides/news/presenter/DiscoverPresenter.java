/*
 * Posts a request with no parameters for the game page's sections and passes the typed reply to
 * the attached view, optionally around a loading dialog.
 */
package com.garritix.brother.brotheraides.news.presenter;

import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.helper.RequestHelper;
import com.garritix.brother.brotheraides.network.callback.ObjectCallback;
import com.garritix.brother.brotheraides.presenter.BasePresenter;
import com.garritix.brother.brotheraides.ui.game.bean.GameListBean;

import java.util.HashMap;

import okhttp3.Call;

/**
 * Loads the sections of the game page. The reply carries the same URL string, which
 * DiscoverFragment compares.
 */
public class DiscoverPresenter extends BasePresenter {

    /**
     * showLoading is captured as final, so onFinish hides the dialog only when this call showed
     * it.
     */
    public void loadDiscoverList(final boolean showLoading) {
        if (showLoading) {
            showLoading();
        }
        // The URL is fixed here, and the callback's url is what the view compares against. A
        // failure passes on only the url, code and data, and its exception is dropped.
        RequestHelper.postObject("https://api.news-host.example/discover/lists", new HashMap<String, String>(),
                new ObjectCallback<DataEntity<GameListBean>>() {
                    @Override
                    public void onSuccess(Call call, String url, int code, DataEntity<GameListBean> data) {
                        deliverSuccess(url, code, data);
                    }

                    @Override
                    public void onFailed(Call call, String url, int code, DataEntity<GameListBean> data, Exception e) {
                        deliverFailure(url, code, data);
                    }

                    @Override
                    public void onFinish() {
                        if (showLoading) {
                            hideLoading();
                        }
                    }
                });
    }
}
