/*
 * Sends group-related requests to caller-supplied URLs and passes each reply, cast to DataEntity,
 * to the attached view. Every public method shows the loading indicator and then issues a POST, or
 * a file upload through RequestHelper.uploadObject in uploadFile. The indicator is hidden only
 * from the callback's onFinish. requestData, refreshData and queryData all reach the same
 * doRequest. uploadToOss also stamps a successful reply with the given file name, so the reply
 * carries which file it concerns.
 */
package com.garritix.brother.brotheraides.presenter;

import com.garritix.brother.brotheraides.bean.GroupUserInfoBean;
import com.garritix.brother.brotheraides.common.alioss.bean.AliOssResp;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.helper.RequestHelper;
import com.garritix.brother.brotheraides.network.callback.ObjectCallback;

import java.io.File;
import java.util.Map;

import okhttp3.Call;

/**
 * desc:群组相关逻辑
 */
public class GroupUserPresenter extends BasePresenter<PresenterContract.View2<DataEntity>> {
    /**
     * Behaves the same as refreshData and queryData, since all three only call doRequest.
     */
    public void requestData(String url, Map<String,String> params){
        doRequest(url, params);
    }

    /**
     * 请求数据
     *
     * @param url
     * @param params
     */
    private void doRequest(String url, Map<String,String> params){
        // The indicator is hidden only in onFinish, not in the success or failure handlers.
        showLoading();
        RequestHelper.postObject(url, params, new ObjectCallback() {
            @Override
            public void onSuccess(Call call, String url, int statusCode, Object entity) {
                // Unchecked raw cast. A reply object that is not a DataEntity throws
                // ClassCastException, while null passes on to deliverSuccess.
                handleSuccess(call, url,statusCode, (DataEntity) entity);

            }

            @Override
            public void onFailed(Call call, String url, int statusCode, Object entity, Exception e) {
                handleFailure(call, url,statusCode, (DataEntity) entity,e);
            }

            public void handleSuccess(Call call, String url, int statusCode, DataEntity entity){
                deliverSuccess(url, statusCode, entity);
            }
            public void handleFailure(Call call, String url, int statusCode, DataEntity entity, Exception e){
                // The exception argument is not forwarded, so the view receives only the URL,
                // status code and entity.
                deliverFailure(url, statusCode, entity);

            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        });
    }


    public void refreshData(String url, Map<String,String> params) {
        doRequest(url, params);
    }

    /**
     * Sends the file with the given content type through uploadObject instead of postObject. The
     * reply is then handled the same way as in doRequest.
     */
    public void uploadFile(String url, Map<String, String> params, File file, String contentType) {
        showLoading();
        RequestHelper.uploadObject(url, params, file, contentType, new ObjectCallback() {
            @Override
            public void onSuccess(Call call, String url, int statusCode, Object entity) {
                handleSuccess(call, url,statusCode, (DataEntity) entity);

            }

            @Override
            public void onFailed(Call call, String url, int statusCode, Object entity, Exception e) {
                handleFailure(call, url,statusCode, (DataEntity) entity,e);
            }
            public void handleSuccess(Call call, String url, int statusCode, DataEntity entity){
                deliverSuccess(url, statusCode, entity);
            }
            public void handleFailure(Call call, String url, int statusCode, DataEntity entity, Exception e){
                deliverFailure(url, statusCode, entity);

            }


            @Override
            public void onFinish() {
                hideLoading();
            }
        });
    }

    public void queryData(String url, Map<String,String> params) {
        doRequest(url, params);
    }

    /**
     * Posts only the parameter map; filename is not sent but is captured by the callback for
     * tagging the reply.
     */
    public void uploadToOss(String url, Map<String, String> param, String filename) {
        showLoading();
        RequestHelper.postObject(url, param, new ObjectCallback() {
            @Override
            public void onSuccess(Call call, String url, int statusCode, Object entity) {
                handleSuccess(call, url,statusCode, (DataEntity) entity);
            }

            @Override
            public void onFailed(Call call, String url, int statusCode, Object entity, Exception e) {
                handleFailure(call, url,statusCode, (DataEntity) entity,e);
            }

            public void handleSuccess(Call call, String url, int statusCode, DataEntity<AliOssResp> entity) {
                // Tagging the entity with filename lets the view tell which file this reply
                // belongs to. Entity must be non-null here, or this assignment throws
                // NullPointerException. Failures are delivered without the tag.
                entity.tag=filename;
                deliverSuccess(url, statusCode, entity);
            }
            public void handleFailure(Call call, String url, int statusCode, DataEntity<AliOssResp> entity, Exception e){
                deliverFailure(url, statusCode, entity);

            }


            @Override
            public void onFinish() {
                hideLoading();
            }
        });
    }

    /**
     * 查询群信息
     * @param url
     * @param param
     */
    public void loadGroupUserInfo(String url, Map<String, String> param) {
        // Same request flow as doRequest. The DataEntity<GroupUserInfoBean> typing exists only at
        // compile time, because onSuccess casts to raw DataEntity and the generic argument is
        // erased.
        showLoading();
        RequestHelper.postObject(url, param, new ObjectCallback() {
            @Override
            public void onSuccess(Call call, String url, int statusCode, Object entity) {
                handleSuccess(call, url,statusCode, (DataEntity) entity);

            }

            @Override
            public void onFailed(Call call, String url, int statusCode, Object entity, Exception e) {
                handleFailure(call, url,statusCode, (DataEntity<GroupUserInfoBean>) entity,e);

            }
            public void handleSuccess(Call call, String url, int statusCode, DataEntity<GroupUserInfoBean> entity){
                deliverSuccess(url, statusCode, entity);
            }
            public void handleFailure(Call call, String url, int statusCode, DataEntity<GroupUserInfoBean> entity, Exception e){
                deliverFailure(url, statusCode, entity);

            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        });
    }
}
