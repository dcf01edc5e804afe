/*
 * Posts a parameter map to a caller-supplied URL through RequestHelper and hands the reply to the
 * attached view as a DataEntity. Each of the two public methods first shows the loading indicator.
 * Each then builds an ObjectCallback whose onSuccess and onFailed cast the raw entity and forward
 * it through deliverSuccess or deliverFailure. That callback's onFinish hides the indicator again.
 */
package com.garritix.brother.brotheraides.presenter;

import com.garritix.brother.brotheraides.entity.AliPayRedEntity;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.helper.RequestHelper;
import com.garritix.brother.brotheraides.network.callback.ObjectCallback;

import java.util.Map;

import okhttp3.Call;

/**
 * description:支付宝红包业务逻辑
 */
public class AliPayRedPresenter extends BasePresenter<PresenterContract.View2<DataEntity>> {

    /**
     * Only the generic type in the casts differs from refreshAliPayRed, so at run time both paths
     * behave the same.
     */
    public void loadAliPayRed(String url, Map<String, String> params) {
        showLoading();
        RequestHelper.postObject(url, params, new ObjectCallback() {
            @Override
            public void onSuccess(Call call, String url, int statusCode, Object entity) {
                // The cast to DataEntity<AliPayRedEntity> is unchecked and the type argument is
                // not verified. A reply that is not a DataEntity throws ClassCastException here,
                // while null passes through to deliverSuccess.
                handleSuccess(call,url,statusCode, ((DataEntity<AliPayRedEntity>)entity));
            }



            @Override
            public void onFailed(Call call, String url, int statusCode, Object entity, Exception e) {
                handleFailure(call,url,statusCode, ((DataEntity<AliPayRedEntity>)entity),e);

            }
            public void handleSuccess(Call call, String url, int statusCode, DataEntity<AliPayRedEntity> entity){
                deliverSuccess(url, statusCode, entity);
            }
            // The exception is dropped here, so the view gets only the URL, status code and
            // entity.
            public void handleFailure(Call call, String url, int statusCode, DataEntity<AliPayRedEntity> entity, Exception e){
                deliverFailure(url, statusCode, entity);

            }


            @Override
            public void onFinish() {
                // The superclass finish handling runs before the indicator shown at the start of
                // the request is hidden.
                super.onFinish();
                hideLoading();
            }
        });
    }


    /**
     * Uses raw DataEntity casts, so the reply reaches the view with no payload type.
     */
    public void refreshAliPayRed(String url, Map<String, String> params) {
        showLoading();
        RequestHelper.postObject(url, params, new ObjectCallback() {


            @Override
            public void onSuccess(Call call, String url, int statusCode, Object entity) {
                handleSuccess(call, url,statusCode,((DataEntity)entity));

            }

            @Override
            public void onFailed(Call call, String url, int statusCode, Object entity, Exception e) {
                handleFailure(call, url,statusCode, ((DataEntity)entity),e);

            }
            public void handleSuccess(Call call, String url, int statusCode,DataEntity entity){
                deliverSuccess(url, statusCode, entity);
            }
            public void handleFailure(Call call, String url, int statusCode, DataEntity entity, Exception e){
                deliverFailure(url, statusCode, entity);

            }
            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }
        });
    }
}
