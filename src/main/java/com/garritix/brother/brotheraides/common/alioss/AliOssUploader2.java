/*
 * Posts string parameters to a URL through RequestHelper.postObject and hands the result, cast to
 * DataEntity<AliOssResp>, to the presenter's deliverSuccess or deliverFailure. Both public methods
 * call showLoading before sending and call hideLoading from the callback's onFinish. Each
 * anonymous ObjectCallback funnels its two onSuccess and two onFailed overloads into one
 * handleSuccess or handleFailure, so the ResponseEntity and Object variants behave the same.
 * uploadWithMessage also stamps the success result with the message and parameter values, so the
 * receiver can tell which upload finished.
 */
package com.garritix.brother.brotheraides.common.alioss;

import com.garritix.brother.brotheraides.common.alioss.bean.AliOssResp;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.helper.RequestHelper;
import com.garritix.brother.brotheraides.network.ResponseEntity;
import com.garritix.brother.brotheraides.network.callback.ObjectCallback;
import com.garritix.brother.brotheraides.presenter.BasePresenter;
import com.garritix.brother.brotheraides.presenter.PresenterContract;

import io.rong.imlib.model.Message;

import java.util.Map;

import okhttp3.Call;

public class AliOssUploader2 extends BasePresenter<PresenterContract.View2<DataEntity>> {
    /**
     * Sends the request and attaches the related message and the keys from params to the result
     *
     * @param srcurl     request url
     * @param params     request params, may include object keys and local path
     * @param forwardMsg related message
     */
    public void uploadWithMessage(final String srcurl, final Map<String, String> params, final Message forwardMsg) {
        // Paired with hideLoading in the callback's onFinish.
        showLoading();

        // Every handler casts the body to DataEntity<AliOssResp>, so the response this call
        // produces has to be of that class or the cast throws.
        RequestHelper.postObject(srcurl, params, new ObjectCallback() {
            @Override
            public void onFailed(Call call, String url, int statusCode, ResponseEntity body, Exception e) {
                handleFailure(call, url, statusCode, (DataEntity<AliOssResp>) body, e);
            }

            @Override
            public void onFailed(Call call, String url, int statusCode, Object o, Exception e) {
                handleFailure(call, url, statusCode, (DataEntity<AliOssResp>) o, e);
            }

            @Override
            public void onSuccess(Call call, String url, int statusCode, ResponseEntity body) {
                handleSuccess(call, url, statusCode, (DataEntity<AliOssResp>) body);
            }

            @Override
            public void onSuccess(Call call, String url, int statusCode, Object o) {
                handleSuccess(call, url, statusCode, (DataEntity<AliOssResp>) o);
            }

            public void handleSuccess(Call call, String url, int statusCode, DataEntity<AliOssResp> body) {
                // ObjectCallback's own success handling runs before the body is changed, so it
                // sees the response as received.
                super.onSuccess(call, url, statusCode, body);

                // The message passed in is copied onto the result unconditionally, null included.
                body.message = forwardMsg;

                // Two different keys feed two fields: "objectKey" becomes tag and "object_key"
                // becomes objectKey. A key missing from a standard map reads as null and that null
                // is written. With null params all three fields keep whatever the response held.
                if (params != null) {
                    body.tag = params.get("objectKey");
                    body.objectKey = params.get("object_key");
                    body.localPath = params.get("local_path");
                }

                // Delivery comes after the fields are set, so the receiver sees the stamped
                // result.
                deliverSuccess(url, statusCode, body);
            }

            public void handleFailure(Call call, String url, int statusCode, DataEntity<AliOssResp> body, Exception e) {
                // On failure the body is passed on unchanged, after only the base handling.
                super.onFailed(call, url, statusCode, body, e);

                deliverFailure(url, statusCode, body);
            }

            @Override
            public void onFinish() {
                super.onFinish();

                hideLoading();
            }
        });
    }

    /**
     * Sends the request and passes the result on
     *
     * @param srcurl request url
     * @param params request params
     */
    public void upload(final String srcurl, final Map<String, String> params) {
        // Unlike uploadWithMessage, these handlers skip ObjectCallback's base onSuccess, onFailed
        // and onFinish and deliver the body exactly as received.
        showLoading();

        RequestHelper.postObject(srcurl, params, new ObjectCallback() {
            @Override
            public void onFailed(Call call, String url, int statusCode, ResponseEntity body, Exception e) {
                handleFailure(call, url, statusCode, (DataEntity<AliOssResp>) body, e);
            }

            @Override
            public void onFailed(Call call, String url, int statusCode, Object o, Exception e) {
                handleFailure(call, url, statusCode, (DataEntity<AliOssResp>) o, e);
            }

            @Override
            public void onSuccess(Call call, String url, int statusCode, ResponseEntity body) {
                handleSuccess(call, url, statusCode, (DataEntity<AliOssResp>) body);
            }

            @Override
            public void onSuccess(Call call, String url, int statusCode, Object o) {
                handleSuccess(call, url, statusCode, (DataEntity<AliOssResp>) o);
            }

            public void handleSuccess(Call call, String url, int statusCode, DataEntity<AliOssResp> body) {
                deliverSuccess(url, statusCode, body);
            }

            public void handleFailure(Call call, String url, int statusCode, DataEntity<AliOssResp> body, Exception e) {

                deliverFailure(url, statusCode, body);
            }

            @Override
            public void onFinish() {

                hideLoading();
            }
        });
    }
}
