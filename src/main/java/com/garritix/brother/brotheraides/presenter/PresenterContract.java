package com.garritix.brother.brotheraides.presenter;

/**
 * Contract between presenters and the views they report results to.
 */
public interface PresenterContract {
    interface Presenter<V extends View2> {
        void attachView(V view);

        void detachView(V view);

        V getView();
    }

    /**
     * T is the response type the view receives on both success and failure. showLoading and
     * hideLoading bracket each request.
     */
    interface View2<T> {


        /**
         * 请求失败
         *
         * @param url        请求地址
         * @param statusCode 状态码
         * @param entity     错误对象
         */
        void onErrorReply(String url, int statusCode, T entity);

        /**
         * 请求成功
         *
         * @param url
         * @param statusCode
         * @param entity 数据对象
         */
        void onDataReply(String url, int statusCode, T entity);

        /**
         * 显示loading dialog
         */
        void showLoading();

        /**
         * 关闭loading dialog
         */
        void hideLoading();
    }

    /** A view of the request presenters under the name the contacts presenter takes. */
    interface MvpView<T> extends View2<T> {
    }
}
