/*
 * Loads several kinds of user-state data by posting a LinkedHashMap of parameters to a
 * caller-supplied URL and handing each reply to the attached view. All five load methods follow
 * one pattern and differ only in the DataEntity type argument of their casts. Each shows the
 * loading indicator and lets ObjectCallback's own onSuccess, onFailed and onFinish run first. It
 * then calls deliverSuccess or deliverFailure and hides the indicator in onFinish. Because type
 * arguments are erased, the casts do not check the payload type, and a mismatched reply only fails
 * where the view reads it.
 */
package com.garritix.brother.brotheraides.presenter;

import com.garritix.brother.brotheraides.bean.DataSelf;
import com.garritix.brother.brotheraides.bean.RedStatePayResp;
import com.garritix.brother.brotheraides.bean.RedStateResp;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.entity.ForbidEntity;
import com.garritix.brother.brotheraides.entity.UnreceivedEntity;
import com.garritix.brother.brotheraides.helper.RequestHelper;
import com.garritix.brother.brotheraides.network.callback.ObjectCallback;

import java.util.LinkedHashMap;

import okhttp3.Call;

public class UserStatePresenter extends BasePresenter {

    /**
     * Same request and callback flow as UnreceivedPresenter.loadUnreceived, with the same entity
     * type.
     */
    public void loadUnreceived(String url, LinkedHashMap<String, String> params) {
        showLoading();
        RequestHelper.postObject(url, params, new ObjectCallback() {
            @Override
            public void onSuccess(Call call, String url, int statusCode, Object entity) {
                // Unchecked cast, where only the DataEntity class is verified at run time. A reply
                // that is not a DataEntity throws ClassCastException, and null passes through.
                handleSuccess(call, url, statusCode,((DataEntity<UnreceivedEntity>)entity));
            }

            @Override
            public void onFailed(Call call, String url, int statusCode, Object entity, Exception e) {
                handleFailure(call, url, statusCode,((DataEntity<UnreceivedEntity>)entity),e);
            }
            public void handleSuccess(Call call, String url, int statusCode, DataEntity<UnreceivedEntity> entity){
                // super refers to ObjectCallback, so its base handling of the reply runs before
                // the view sees it.
                super.onSuccess(call,url,statusCode,entity);
                deliverSuccess(url,statusCode,entity);
            }
            public void handleFailure(Call call, String url, int statusCode, DataEntity<UnreceivedEntity> entity, Exception e){
                // The exception reaches ObjectCallback.onFailed only, while deliverFailure gets
                // the URL, status code and entity.
                super.onFailed(call, url, statusCode,entity,e);
                deliverFailure(url,statusCode,entity);
            }
            @Override
            public void onFinish() {
                // Base finish handling runs before the indicator is hidden.
                super.onFinish();
                hideLoading();
            }
        });
    }

    /**
     * Requests the DataSelf payload, with the same flow as loadUnreceived.
     */
    public void loadDataSelf(String url, LinkedHashMap<String, String> param) {
        showLoading();
        RequestHelper.postObject(url, param, new ObjectCallback() {
            @Override
            public void onSuccess(Call call, String url, int statusCode, Object entity) {
                handleSuccess(call, url, statusCode,((DataEntity<DataSelf>)entity));
            }

            @Override
            public void onFailed(Call call, String url, int statusCode, Object entity, Exception e) {
                handleFailure(call, url, statusCode,((DataEntity<DataSelf>)entity),e);
            }
            public void handleSuccess(Call call, String url, int statusCode, DataEntity<DataSelf> entity){
                // Base success handling comes first and delivery to the view second, matching
                // every load method in this class.
                super.onSuccess(call,url,statusCode,entity);
                deliverSuccess(url,statusCode,entity);
            }
            public void handleFailure(Call call, String url, int statusCode, DataEntity<DataSelf> entity, Exception e){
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


    /**
     * Requests the ForbidEntity payload, with the same flow as loadUnreceived.
     */
    public void loadForbidden(String url, LinkedHashMap<String, String> param) {
        showLoading();
        RequestHelper.postObject(url, param, new ObjectCallback() {
            @Override
            public void onSuccess(Call call, String url, int statusCode, Object entity) {
                // The ForbidEntity type argument exists only at compile time, so the view receives
                // the same runtime object it would with a raw cast.
                handleSuccess(call, url, statusCode,((DataEntity<ForbidEntity>)entity));
            }

            @Override
            public void onFailed(Call call, String url, int statusCode, Object entity, Exception e) {
                handleFailure(call, url, statusCode,((DataEntity<ForbidEntity>)entity),e);
            }
            public void handleSuccess(Call call, String url, int statusCode, DataEntity<ForbidEntity> entity){
                super.onSuccess(call,url,statusCode,entity);
                deliverSuccess(url,statusCode,entity);
            }
            public void handleFailure(Call call, String url, int statusCode, DataEntity<ForbidEntity> entity, Exception e){
                // As in the other load methods, the exception is not forwarded to the view.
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

    /**
     * Requests the RedStateResp payload, with the same flow as loadUnreceived.
     */
    public void loadRedState(String url, LinkedHashMap<String, String> param) {
        showLoading();
        RequestHelper.postObject(url, param, new ObjectCallback() {
            @Override
            public void onSuccess(Call call, String url, int statusCode, Object entity) {
                handleSuccess(call, url, statusCode,((DataEntity<RedStateResp>)entity));
            }

            @Override
            public void onFailed(Call call, String url, int statusCode, Object entity, Exception e) {
                handleFailure(call, url, statusCode,((DataEntity<RedStateResp>)entity),e);
            }
            public void handleSuccess(Call call, String url, int statusCode, DataEntity<RedStateResp> entity){
                super.onSuccess(call,url,statusCode,entity);
                deliverSuccess(url,statusCode,entity);
            }
            public void handleFailure(Call call, String url, int statusCode, DataEntity<RedStateResp> entity, Exception e){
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

    /**
     * Requests the RedStatePayResp payload. It and loadRedState differ only in the response type
     * used in their casts.
     */
    public void loadRedStatePay(String url, LinkedHashMap<String, String> param) {
        showLoading();
        RequestHelper.postObject(url, param, new ObjectCallback() {
            @Override
            public void onSuccess(Call call, String url, int statusCode, Object entity) {
                handleSuccess(call, url, statusCode,((DataEntity<RedStatePayResp>)entity));
            }

            @Override
            public void onFailed(Call call, String url, int statusCode, Object entity, Exception e) {
                handleFailure(call, url, statusCode,((DataEntity<RedStatePayResp>)entity),e);
            }
            public void handleSuccess(Call call, String url, int statusCode, DataEntity<RedStatePayResp> entity){
                super.onSuccess(call,url,statusCode,entity);
                deliverSuccess(url,statusCode,entity);
            }
            public void handleFailure(Call call, String url, int statusCode, DataEntity<RedStatePayResp> entity, Exception e){
                super.onFailed(call, url, statusCode,entity,e);
                deliverFailure(url,statusCode,entity);
            }
            @Override
            public void onFinish() {
                super.onFinish();
                // The indicator is hidden only here, so it stays up until the finish callback
                // runs.
                hideLoading();
            }
        });
    }
}
