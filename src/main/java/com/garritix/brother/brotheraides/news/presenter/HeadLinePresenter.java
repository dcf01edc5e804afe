/*
 * Each of the three methods posts its parameters to the URL it is given, parses the reply into its
 * own bean type and forwards success or failure to the attached view with that URL unchanged. The
 * view tells replies apart only by the URL, so two requests to the same URL reach it in the same
 * way.
 */
package com.garritix.brother.brotheraides.news.presenter;

import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.helper.RequestHelper;
import com.garritix.brother.brotheraides.network.callback.ObjectCallback;
import com.garritix.brother.brotheraides.news.bean.HeadTabBean;
import com.garritix.brother.brotheraides.news.bean.NewsGoldBean;
import com.garritix.brother.brotheraides.news.bean.NewsListBean;
import com.garritix.brother.brotheraides.presenter.BasePresenter;

import java.util.Map;

import okhttp3.Call;

/**
 * Requests of the news pages: the categories of a news type, a page of articles and the reading
 * reward (its state and its claim, which answer in the same shape). They run without the loading
 * dialog, since the pages show their own state.
 */
public class HeadLinePresenter extends BasePresenter {

    /**
     * The categories reply is parsed as HeadTabBean; on failure the exception is dropped.
     */
    public void requestTabs(String url, Map<String, String> params) {
        RequestHelper.postObject(url, params, new ObjectCallback<DataEntity<HeadTabBean>>() {
            @Override
            public void onSuccess(Call call, String url, int code, DataEntity<HeadTabBean> data) {
                deliverSuccess(url, code, data);
            }

            @Override
            public void onFailed(Call call, String url, int code, DataEntity<HeadTabBean> data, Exception e) {
                deliverFailure(url, code, data);
            }
        });
    }

    /**
     * TabFragment calls this with the type, catid, page and length parameters. The reply is parsed
     * as NewsListBean, whose list may be null.
     */
    public void requestList(String url, Map<String, String> params) {
        RequestHelper.postObject(url, params, new ObjectCallback<DataEntity<NewsListBean>>() {
            @Override
            public void onSuccess(Call call, String url, int code, DataEntity<NewsListBean> data) {
                deliverSuccess(url, code, data);
            }

            @Override
            public void onFailed(Call call, String url, int code, DataEntity<NewsListBean> data, Exception e) {
                deliverFailure(url, code, data);
            }
        });
    }

    /**
     * The state request and the claim both go through this one method. The caller picks the URL,
     * and both replies are parsed as NewsGoldBean, so the view must use the URL to know which
     * request answered.
     */
    public void requestReward(String url, Map<String, String> params) {
        RequestHelper.postObject(url, params, new ObjectCallback<DataEntity<NewsGoldBean>>() {
            @Override
            public void onSuccess(Call call, String url, int code, DataEntity<NewsGoldBean> data) {
                deliverSuccess(url, code, data);
            }

            @Override
            public void onFailed(Call call, String url, int code, DataEntity<NewsGoldBean> data, Exception e) {
                deliverFailure(url, code, data);
            }
        });
    }
}
