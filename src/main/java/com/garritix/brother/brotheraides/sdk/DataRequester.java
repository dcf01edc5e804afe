/*
 * Sends POST requests through RequestHelper.postObject and relays each reply to the view attached
 * through the inherited BasePresenter methods. Every method has the same shape. An anonymous
 * ObjectCallback, typed to the expected payload, forwards success to deliverSuccess and failure to
 * deliverFailure, passing the url and tag so the view can tell replies apart. Each callback then
 * calls hideLoading in onFinish. Only requestAuthInfo calls showLoading before sending, so the
 * other methods close a loading state they never opened.
 */
package com.garritix.brother.brotheraides.sdk;

import com.garritix.brother.brotheraides.bean.ContactSelectListResp;
import com.garritix.brother.brotheraides.bean.GroupResp;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.helper.RequestHelper;
import com.garritix.brother.brotheraides.network.callback.ObjectCallback;
import com.garritix.brother.brotheraides.presenter.BasePresenter;
import com.garritix.brother.brotheraides.third.db.bean.Friend;

import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class DataRequester extends BasePresenter {

    /**
     * Posts params to url and expects a DataEntity wrapping one AuthInfo; the loading state opened
     * here is closed in onFinish.
     */
    public void requestAuthInfo(final String url, Map<String, String> params){
        showLoading();
        RequestHelper.postObject(url,params, new ObjectCallback<DataEntity<AuthInfo>>() {
            @Override
            public void onSuccess(Call call, String url, int tag, DataEntity<AuthInfo> dataEntity) {
                deliverSuccess(url, tag, dataEntity);
            }

            @Override
            public void onFailed(Call call, String url, int tag, DataEntity<AuthInfo> dataEntity, Exception e) {
                // The exception e is not forwarded; the view receives only the url, tag and the
                // DataEntity handed to this callback.
                deliverFailure(url, tag, dataEntity);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }
        });
    }

    /**
     * Sends a share report. The reply is typed as DataEntity<AuthInfo> and reaches the view like
     * the others, but unlike requestAuthInfo no loading state is opened before posting.
     */
    public void reportShare(final String url, Map<String, String> params){
        RequestHelper.postObject(url,params, new ObjectCallback<DataEntity<AuthInfo>>() {
            @Override
            public void onSuccess(Call call, String url, int tag, DataEntity<AuthInfo> dataEntity) {
                deliverSuccess(url, tag, dataEntity);
            }

            @Override
            public void onFailed(Call call, String url, int tag, DataEntity<AuthInfo> dataEntity, Exception e) {
                deliverFailure(url, tag, dataEntity);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }
        });
    }

    /**
     * Expects a list of ContactSelectListResp in the reply; the list reaches the view inside the
     * DataEntity untouched.
     */
    public void requestContacts(final String url, Map<String, String> params){
        RequestHelper.postObject(url,params, new ObjectCallback<DataEntity<List<ContactSelectListResp>>>() {
            @Override
            public void onSuccess(Call call, String url, int tag, DataEntity<List<ContactSelectListResp>> dataEntity) {
                deliverSuccess(url, tag, dataEntity);
            }

            @Override
            public void onFailed(Call call, String url, int tag, DataEntity<List<ContactSelectListResp>> dataEntity, Exception e) {
                deliverFailure(url, tag, dataEntity);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }
        });
    }

    /**
     * Same flow as requestContacts, but the payload is parsed as a list of Friend.
     */
    public void requestFriends(final String url, Map<String, String> params){
        RequestHelper.postObject(url,params, new ObjectCallback<DataEntity<List<Friend>>>() {
            @Override
            public void onSuccess(Call call, String url, int tag, DataEntity<List<Friend>> dataEntity) {
                deliverSuccess(url, tag, dataEntity);
            }

            @Override
            public void onFailed(Call call, String url, int tag, DataEntity<List<Friend>> dataEntity, Exception e) {
                deliverFailure(url, tag, dataEntity);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }
        });
    }

    /**
     * Same flow with a single GroupResp payload.
     */
    public void requestGroup(final String url, Map<String, String> params){
        RequestHelper.postObject(url,params, new ObjectCallback<DataEntity<GroupResp>>() {
            @Override
            public void onSuccess(Call call, String url, int tag, DataEntity<GroupResp> dataEntity) {
                deliverSuccess(url, tag, dataEntity);
            }

            @Override
            public void onFailed(Call call, String url, int tag, DataEntity<GroupResp> dataEntity, Exception e) {
                deliverFailure(url, tag, dataEntity);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }
        });
    }

}
