/*
 * Posts a parameter map to a URL and hands the reply, cast to DataEntity<UnreceivedEntity>, to the
 * attached view. It shows the loading indicator before the request and hides it in onFinish. Each
 * outcome handler first calls ObjectCallback's own onSuccess or onFailed and only then delivers to
 * the view.
 */
package com.garritix.brother.brotheraides.presenter;

import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.entity.UnreceivedEntity;
import com.garritix.brother.brotheraides.helper.RequestHelper;
import com.garritix.brother.brotheraides.network.callback.ObjectCallback;

import java.util.LinkedHashMap;

import okhttp3.Call;

public class UnreceivedPresenter extends BasePresenter {

    /**
     * The parameters come as a LinkedHashMap, so their entries keep their insertion order.
     */
    public void loadUnreceived(String url, LinkedHashMap<String, String> params) {
        showLoading();

        RequestHelper.postObject(url, params, new ObjectCallback() {
            @Override
            public void onSuccess(Call call, String url, int statusCode, Object entity) {
                handleSuccess(call, url, statusCode,((DataEntity<UnreceivedEntity>)entity));
            }

            @Override
            public void onFailed(Call call, String url, int statusCode, Object entity, Exception e) {
                handleFailure(call, url, statusCode,((DataEntity<UnreceivedEntity>)entity),e);
            }
            public void handleSuccess(Call call, String url, int statusCode, DataEntity<UnreceivedEntity> entity){
                // Here super is ObjectCallback, not the presenter, so the callback's base success
                // handling runs before deliverSuccess. On failure the exception is passed to
                // super.onFailed but not to the view.
                super.onSuccess(call,url,statusCode,entity);
                deliverSuccess(url,statusCode,entity);
            }
            public void handleFailure(Call call, String url, int statusCode, DataEntity<UnreceivedEntity> entity, Exception e){
                super.onFailed(call, url, statusCode,entity,e);
                deliverFailure(url,statusCode,entity);
            }

    @Override
    public void onFinish() {
        super.onFinish();
        hideLoading();
    }
});
}






        }
