package com.garritix.brother.brotheraides.view;

/**
 * A screen that shows a loading indicator while a request runs.
 */
public interface LoadingView {
    void showLoading();

    void hideLoading();
}
