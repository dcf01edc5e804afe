/*
 * Posts a request for one page of a game list and hands the typed reply to the attached view, for
 * success and failure alike.
 */
package com.garritix.brother.brotheraides.news.f;

import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.helper.RequestHelper;
import com.garritix.brother.brotheraides.network.callback.ObjectCallback;
import com.garritix.brother.brotheraides.news.bean.HeadGameBean;
import com.garritix.brother.brotheraides.presenter.BasePresenter;

import java.util.Map;

import okhttp3.Call;

/**
 * Loads a page of a game list (game/lists, game/more); the loading dialog shows only when asked.
 */
public class NewsPresenter extends BasePresenter {

    /**
     * showLoading is captured as final, so onFinish hides only a dialog that this call showed. A
     * call made with false never touches the dialog, even while another call's dialog is up.
     */
    public void loadData(String url, Map<String, String> params, final boolean showLoading) {
        if (showLoading) {
            showLoading();
        }
        RequestHelper.postObject(url, params, new ObjectCallback<DataEntity<HeadGameBean>>() {
            @Override
            public void onSuccess(Call call, String url, int code, DataEntity<HeadGameBean> data) {
                deliverSuccess(url, code, data);
            }

            @Override
            public void onFailed(Call call, String url, int code, DataEntity<HeadGameBean> data, Exception e) {
                // The exception is dropped; the view gets only the URL, the code and whatever data
                // the callback passes with the failure.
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
