/*
 * Keeps one view reference and forwards replies and loading-indicator changes to it, doing nothing
 * whenever no view is attached, so a reply that comes back after detachView is silently dropped.
 */
package com.garritix.brother.brotheraides.presenter;

import com.garritix.brother.brotheraides.entity.DataEntity;

public class BasePresenter<V extends PresenterContract.View2<DataEntity>> implements PresenterContract.Presenter<V> {
    /**
     * Null until attachView; a second attachView replaces the first view.
     */
    private V view = null;

    @Override
    public void attachView(V view) {
        this.view = view;
    }

    @Override
    public void detachView(V view) {
        // The argument is ignored: whichever view is held is cleared, even if a different one was
        // passed.
        if (this.view != null) this.view = null;
    }

    public boolean isViewAttached() {
        return view != null;
    }

    @Override
    public V getView() {
        return this.view;
    }

    public void deliverSuccess(String response, int id, DataEntity data) {
        if (isViewAttached()) {
            view.onDataReply(response, id, data);
        }
    }

    public void deliverFailure(String response, int id, DataEntity data) {
        if (isViewAttached()) {
            view.onErrorReply(response, id, data);
        }
    }

    public void showLoading() {
        if (isViewAttached()) {
            view.showLoading();
        }
    }

    public void hideLoading() {
        if (isViewAttached()) {
            view.hideLoading();
        }
    }
}
