package com.garritix.brother.brotheraides.listener;

import com.garritix.brother.brotheraides.bean.BaseResp;

/** The view of UserPresenter: loading around each request, then the reply (code 0) or the error. */
public interface ResponseCallback {
    void showLoading();

    void hideLoading();

    void onSuccess(BaseResp resp);

    void onError(BaseResp resp);
}
