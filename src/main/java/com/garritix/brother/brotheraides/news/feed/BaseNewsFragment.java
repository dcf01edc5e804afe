package com.garritix.brother.brotheraides.news.feed;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.news.presenter.HeadLinePresenter;
import com.garritix.brother.brotheraides.presenter.PresenterContract;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.widget.LoadingDialog2;

/**
 * The base of the news pages. onCreate makes the presenter (a HeadLinePresenter unless the page
 * makes another) and attaches the page; the view is the layout of getLayoutId, and once it exists
 * initView, initData and setListeners run in this order. A reply with data reaches
 * onRequestSucceeded, a failed one handleRequestResult (code -1 when the network failed).
 * A page may show noDataView or noNetView in place of its data; tapping either one calls onRefresh.
 */
public abstract class BaseNewsFragment extends Fragment implements PresenterContract.View2<DataEntity>, View.OnClickListener {

    protected PresenterContract.Presenter presenter;
    /**
     * The news type this page shows ("1001" headlines, "1002" videos).
     */
    protected String newsType;
    protected boolean tabsLoaded;
    protected View noDataView;
    protected View noNetView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    public PresenterContract.Presenter createPresenter() {
        return new HeadLinePresenter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view, savedInstanceState);
        initData();
        setListeners();
    }

    protected abstract int getLayoutId();

    public abstract void initView(@NonNull View view, @NonNull Bundle savedInstanceState);

    public void initData() {
    }

    public void setListeners() {
        if (noDataView != null) {
            noDataView.setOnClickListener(this);
        }
        if (noNetView != null) {
            noNetView.setOnClickListener(this);
        }
    }

    /**
     * Loads the page again (the retry of the no-data and no-network views).
     */
    protected abstract void onRefresh();

    public void setNewsType(String newsType) {
        this.newsType = newsType;
    }

    protected void onRequestSucceeded(String url, int requestCode, DataEntity returnData) {
    }

    public void handleRequestResult(String url, int requestCode, DataEntity returnData) {
    }

    /**
     * The presenters deliver a reply with data through onDataReply.
     */
    @Override
    public void onDataReply(String url, int code, DataEntity data) {
        onRequestSucceeded(url, code, data);
    }

    /**
     * The presenters deliver a failed reply through onErrorReply.
     */
    @Override
    public void onErrorReply(String url, int code, DataEntity data) {
        handleRequestResult(url, code, data);
    }

    @Override
    public void showLoading() {
        LoadingDialog2.show(getActivity());
    }

    @Override
    public void hideLoading() {
        LoadingDialog2.dismiss(getActivity());
    }

    protected boolean isNetworkUnavailable() {
        return !AppUtils2.isNetworkAvailable(getActivity());
    }

    protected void showDataView() {
        setVisible(noDataView, false);
        setVisible(noNetView, false);
    }

    protected void showNoDataView() {
        setVisible(noDataView, true);
        setVisible(noNetView, false);
    }

    protected void showNoNetView() {
        setVisible(noDataView, false);
        setVisible(noNetView, true);
    }

    private void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == noDataView || v == noNetView) {
            onRefresh();
        }
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.detachView(this);
        }
        super.onDestroy();
    }
}
