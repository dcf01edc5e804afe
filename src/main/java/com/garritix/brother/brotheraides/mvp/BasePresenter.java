package com.garritix.brother.brotheraides.mvp;

import com.garritix.brother.brotheraides.network.OkHttpHelper;

/**
 * Base of the presenters that report to a view through HttpClient callbacks. Their requests carry
 * getHttpTag(); detaching the view cancels the ones still open, so no reply reaches a gone view.
 */
public class BasePresenter<V> {
    protected V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView(V view) {
        OkHttpHelper.cancel(getHttpTag());
        this.view = null;
    }

    public Object getHttpTag() {
        return this;
    }
}
