/*
 * Base fragment for presenter-driven screens. onViewCreated re-attaches a detached presenter and
 * then always runs the subclass setup in a fixed order: initViews, initData, bindListeners.
 * showLoading, hideLoading and onDestroyView drive one loading dialog through LoadingDialog2, tied
 * to the hosting activity. The data callbacks and transition hooks do nothing by default, so
 * subclasses override only the ones they need.
 */
package com.garritix.brother.brotheraides.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garritix.brother.brotheraides.presenter.PresenterContract;
import com.garritix.brother.brotheraides.util.widget.LoadingDialog2;

/**
 * Owns one presenter per fragment: created and attached in onCreate, detached in onDestroyView,
 * and attached again when the view is re-created.
 * createPresenter may return null, which skips both steps.
 */
public abstract class BaseMvpFragment<P extends PresenterContract.Presenter, T> extends Fragment implements PresenterContract.View2<T> {
    public P presenter = null;
    /**
     * True from onDestroyView until the next onViewCreated. onViewCreated re-attaches only when
     * this is set, because onCreate already attached the presenter for the first view.
     */
    private boolean presenterDetached = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    public abstract P createPresenter();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returns the superclass result unchanged; subclasses override this to inflate their own
        // layout.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (presenterDetached && presenter != null) {
            presenter.attachView(this);
            presenterDetached = false;
        }
        // Views are bound before initData so data can be shown in them, and listeners are attached
        // last.
        initViews(view, savedInstanceState);
        initData();
        bindListeners();
    }

    public abstract void initData();

    public abstract void initViews(@NonNull View view, @NonNull Bundle savedInstanceState);

    public abstract void bindListeners();

    public P getPresenter() {
        return presenter;
    }

    @Override
    public void onDestroyView() {
        // Closes any dialog left open by showLoading before the view is torn down and the
        // presenter detached.
        LoadingDialog2.dismiss(getActivity());
        super.onDestroyView();
        if (presenter != null) {
            presenter.detachView(this);
            presenterDetached = true;
        }
    }

    @Override
    public void onErrorReply(String url, int code, T data) {
    }

    @Override
    public void onDataReply(String url, int code, T data) {
    }

    @Override
    public void showLoading() {
        LoadingDialog2.show(getActivity(), "正在加载...");
    }

    @Override
    public void hideLoading() {
        LoadingDialog2.dismiss(getActivity());
    }

    /**
     * Hooks for shared-element transitions, returning null or doing nothing by default;
     * ImageViewerFragment overrides the first two.
     */
    public View getSharedView() {
        return null;
    }

    public void onPrepareTransition() {
    }

    public View getOverlayView() {
        return null;
    }
}
