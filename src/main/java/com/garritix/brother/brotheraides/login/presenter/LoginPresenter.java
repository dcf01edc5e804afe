/*
 * Sends account requests for a view and relays each reply back through the view reference kept by
 * BasePresenter. Every public method raises the loading indicator and starts one request through
 * RequestHelper: seven post a caller-supplied url and map, uploadFile uploads a file to
 * ServerUrls.setUserInfoUrl, and setPassword posts to ServerUrls.setPwdUrl. Each request gets an
 * anonymous ObjectCallback whose two onFailed and two onSuccess overloads cast the payload to
 * DataEntity and funnel into handleFailure or handleSuccess. Those handlers run the ObjectCallback
 * base handler first and then hand the result to the view, and onFinish clears the indicator
 * again.
 */
package com.garritix.brother.brotheraides.login.presenter;

import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.bean.LoginResp;
import com.garritix.brother.brotheraides.entity.CommEntity;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.entity.TokenEntity;
import com.garritix.brother.brotheraides.helper.RequestHelper;
import com.garritix.brother.brotheraides.network.ResponseEntity;
import com.garritix.brother.brotheraides.network.callback.ObjectCallback;
import com.garritix.brother.brotheraides.presenter.BasePresenter;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Extends BasePresenter as a raw type, so the view's bound is View2<DataEntity> and every reply
 * reaches it as a plain DataEntity, whatever payload type the handlers below name.
 */
public class LoginPresenter extends BasePresenter {


    /**
     * Posts params to url unchanged, so the caller decides which keys the server gets. The reply
     * is expected to carry a LoginResp.
     */
    public void login(String url, HashMap<String, String> params) {
        // Raised before the request so the view stays busy for its whole span; with no view
        // attached this and every later view call does nothing.
        showLoading();
        RequestHelper.postObject(url, params, new ObjectCallback() {
            // ObjectCallback offers this overload and one taking Object. Both route to the same
            // handler, so the result does not depend on which one the network layer calls.
            @Override
            public void onFailed(Call call, String url, int errorCode, ResponseEntity data, Exception e) {
                // url and errorCode land in the response and id slots of handleFailure, so
                // onErrorReply receives the request url as its response string and the error code
                // as its id. The cast accepts a DataEntity or null; any other payload throws
                // ClassCastException here.
                handleFailure(call, url, errorCode, (DataEntity) data, e);
            }

            @Override
            public void onFailed(Call call, String url, int errorCode, Object data, Exception e) {
                handleFailure(call, url, errorCode, (DataEntity) data, e);
            }

            @Override
            public void onSuccess(Call call, String response, int id, ResponseEntity data) {
                // The cast is unchecked: generics are erased, so a DataEntity whose content is not
                // a LoginResp passes here and only fails where the view reads that content.
                handleSuccess(call, response, id, (DataEntity) data);
            }

            @Override
            public void onSuccess(Call call, String response, int id, Object data) {
                handleSuccess(call, response, id, (DataEntity) data);
            }


            public void handleSuccess(Call call, String response, int id, DataEntity<LoginResp> data) {
                // The base handler runs before the view is told, so any work it does on the call
                // or data is finished before onDataReply sees them.
                super.onSuccess(call, response, id, data);
                deliverSuccess(response, id, data);
            }

            public void handleFailure(Call call, String response, int id, DataEntity<LoginResp> data, Exception e) {
                super.onFailed(call, response, id, data, e);
                // Same order as the success path: base handler first, then onErrorReply on the
                // view.
                deliverFailure(response, id, data);
            }

            @Override
            public void onFinish() {
                // super.onFinish lets ObjectCallback do its own end-of-request handling before the
                // view is touched.
                super.onFinish();
                // Counterpart of the showLoading call at the top of login and the only place it is
                // undone; if onFinish is never invoked the indicator stays up.
                hideLoading();
            }
        });
    }

    /**
     * Same flow as login, with the payload expected to be a TokenEntity. params is a
     * LinkedHashMap, so its entries iterate in the order they were put.
     */
    public void refreshToken(String url, LinkedHashMap<String, String> params) {
        showLoading();
        RequestHelper.postObject(url, params, new ObjectCallback() {
            @Override
            public void onFailed(Call call, String url, int errorCode, ResponseEntity data, Exception e) {
                handleFailure(call, url, errorCode, (DataEntity) data, e);
            }

            @Override
            public void onFailed(Call call, String url, int errorCode, Object data, Exception e) {
                handleFailure(call, url, errorCode, (DataEntity) data, e);
            }

            @Override
            public void onSuccess(Call call, String response, int id, ResponseEntity data) {
                handleSuccess(call, response, id, (DataEntity) data);
            }

            @Override
            public void onSuccess(Call call, String response, int id, Object data) {
                handleSuccess(call, response, id, (DataEntity) data);
            }


            // The TokenEntity reply goes through the same onDataReply as every other request of
            // this presenter, so the view has to tell it apart by id or by content.
            public void handleSuccess(Call call, String response, int id, DataEntity<TokenEntity> data) {
                super.onSuccess(call, response, id, data);
                deliverSuccess(response, id, data);
            }

            public void handleFailure(Call call, String response, int id, DataEntity<TokenEntity> data, Exception e) {
                super.onFailed(call, response, id, data, e);
                deliverFailure(response, id, data);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }
        });
    }

    /**
     * Identical to login apart from the url the caller supplies; the reply is typed as LoginResp
     * here too.
     */
    public void loginByCode(String url, HashMap<String, String> params) {
        showLoading();
        RequestHelper.postObject(url, params, new ObjectCallback() {
            @Override
            public void onFailed(Call call, String url, int errorCode, ResponseEntity data, Exception e) {
                handleFailure(call, url, errorCode, (DataEntity) data, e);
            }

            @Override
            public void onFailed(Call call, String url, int errorCode, Object data, Exception e) {
                handleFailure(call, url, errorCode, (DataEntity) data, e);
            }


            @Override
            public void onSuccess(Call call, String response, int id, ResponseEntity data) {
                handleSuccess(call, response, id, (DataEntity) data);
            }

            @Override
            public void onSuccess(Call call, String response, int id, Object data) {
                handleSuccess(call, response, id, (DataEntity) data);
            }


            // handleSuccess and handleFailure are not overrides; they exist only so the four
            // overloads share one body.
            public void handleSuccess(Call call, String response, int id, DataEntity<LoginResp> data) {
                super.onSuccess(call, response, id, data);
                deliverSuccess(response, id, data);
            }

            public void handleFailure(Call call, String response, int id, DataEntity<LoginResp> data, Exception e) {
                super.onFailed(call, response, id, data, e);
                deliverFailure(response, id, data);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }
        });
    }

    /**
     * Unlike the login variants, no payload type is named: the handlers take a raw DataEntity and
     * pass whatever the parser built straight to the view.
     */
    public void submitForm(String url, HashMap<String, String> params) {
        showLoading();
        RequestHelper.postObject(url, params, new ObjectCallback() {
            @Override
            public void onFailed(Call call, String url, int errorCode, ResponseEntity data, Exception e) {
                handleFailure(call, url, errorCode, (DataEntity) data, e);
            }

            @Override
            public void onFailed(Call call, String url, int errorCode, Object data, Exception e) {
                handleFailure(call, url, errorCode, (DataEntity) data, e);
            }


            @Override
            public void onSuccess(Call call, String response, int id, ResponseEntity data) {
                handleSuccess(call, response, id, (DataEntity) data);
            }

            @Override
            public void onSuccess(Call call, String response, int id, Object data) {
                handleSuccess(call, response, id, (DataEntity) data);
            }

            public void handleSuccess(Call call, String response, int id, DataEntity data) {
                super.onSuccess(call, response, id, data);
                deliverSuccess(response, id, data);
            }

            public void handleFailure(Call call, String response, int id, DataEntity data, Exception e) {
                super.onFailed(call, response, id, data, e);
                deliverFailure(response, id, data);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }
        });
    }

    /**
     * Another LoginResp-typed post; it differs from login and loginByCode only in the url and
     * params the caller passes.
     */
    public void loginWithSms(String url, HashMap<String, String> params) {
        showLoading();
        RequestHelper.postObject(url, params, new ObjectCallback() {
            @Override
            public void onFailed(Call call, String url, int errorCode, ResponseEntity data, Exception e) {
                handleFailure(call, url, errorCode, (DataEntity) data, e);
            }

            @Override
            public void onFailed(Call call, String url, int errorCode, Object data, Exception e) {
                handleFailure(call, url, errorCode, (DataEntity) data, e);
            }

            @Override
            public void onSuccess(Call call, String response, int id, ResponseEntity data) {
                handleSuccess(call, response, id, (DataEntity) data);
            }

            @Override
            public void onSuccess(Call call, String response, int id, Object data) {
                handleSuccess(call, response, id, (DataEntity) data);
            }

            public void handleSuccess(Call call, String response, int id, DataEntity<LoginResp> data) {
                super.onSuccess(call, response, id, data);
                deliverSuccess(response, id, data);
            }

            public void handleFailure(Call call, String response, int id, DataEntity<LoginResp> data, Exception e) {
                super.onFailed(call, response, id, data, e);
                deliverFailure(response, id, data);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }
        });
    }

    /**
     * Raw-typed like submitForm, so the view gets the reply's DataEntity with no assumption about
     * its content.
     */
    public void resetPassword(String url, HashMap<String, String> params) {
        showLoading();
        RequestHelper.postObject(url, params, new ObjectCallback() {
            @Override
            public void onFailed(Call call, String url, int errorCode, ResponseEntity data, Exception e) {
                handleFailure(call, url, errorCode, (DataEntity) data, e);
            }

            @Override
            public void onFailed(Call call, String url, int errorCode, Object data, Exception e) {
                handleFailure(call, url, errorCode, (DataEntity) data, e);
            }

            @Override
            public void onSuccess(Call call, String response, int id, ResponseEntity data) {
                handleSuccess(call, response, id, (DataEntity) data);
            }

            @Override
            public void onSuccess(Call call, String response, int id, Object data) {
                handleSuccess(call, response, id, (DataEntity) data);
            }

            public void handleSuccess(Call call, String response, int id, DataEntity data) {
                super.onSuccess(call, response, id, data);
                deliverSuccess(response, id, data);
            }

            public void handleFailure(Call call, String response, int id, DataEntity data, Exception e) {
                super.onFailed(call, response, id, data, e);
                deliverFailure(response, id, data);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }
        });
    }

    /**
     * Expects a CommEntity payload. Each call raises the indicator, so repeated calls while one is
     * pending each show it and each onFinish hides it.
     */
    public void sendVerifyCode(String url, HashMap<String, String> params) {
        showLoading();
        RequestHelper.postObject(url, params, new ObjectCallback() {
            @Override
            public void onFailed(Call call, String url, int errorCode, ResponseEntity data, Exception e) {
                handleFailure(call, url, errorCode, (DataEntity) data, e);
            }

            @Override
            public void onFailed(Call call, String url, int errorCode, Object data, Exception e) {
                handleFailure(call, url, errorCode, (DataEntity) data, e);
            }

            @Override
            public void onSuccess(Call call, String response, int id, ResponseEntity data) {
                handleSuccess(call, response, id, (DataEntity) data);
            }

            @Override
            public void onSuccess(Call call, String response, int id, Object data) {
                handleSuccess(call, response, id, (DataEntity) data);
            }

            public void handleSuccess(Call call, String response, int id, DataEntity<CommEntity> data) {
                super.onSuccess(call, response, id, data);
                deliverSuccess(response, id, data);
            }

            public void handleFailure(Call call, String response, int id, DataEntity<CommEntity> data, Exception e) {
                super.onFailed(call, response, id, data, e);
                deliverFailure(response, id, data);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }
        });
    }

    /**
     * The target is fixed at ServerUrls.setUserInfoUrl and the request goes through
     * RequestHelper.uploadObject, which receives params, file and fileKey together; the caller
     * does not choose the url.
     */
    public void uploadFile(HashMap<String, String> params, File file, String fileKey) {
        showLoading();
        RequestHelper.uploadObject(ServerUrls.setUserInfoUrl, params, file, fileKey, new ObjectCallback() {
            @Override
            public void onFailed(Call call, String url, int errorCode, ResponseEntity data, Exception e) {
                handleFailure(call, url, errorCode, (DataEntity) data, e);
            }

            @Override
            public void onFailed(Call call, String url, int errorCode, Object data, Exception e) {
                // As in the other methods, the Object overload takes the same path, so a
                // non-DataEntity payload from the upload also fails at this cast.
                handleFailure(call, url, errorCode, (DataEntity) data, e);
            }


            @Override
            public void onSuccess(Call call, String response, int id, ResponseEntity data) {
                handleSuccess(call, response, id, (DataEntity) data);
            }

            @Override
            public void onSuccess(Call call, String response, int id, Object data) {
                handleSuccess(call, response, id, (DataEntity) data);
            }


            // The upload reply is read as DataEntity<LoginResp>, the same payload type as login.
            public void handleSuccess(Call call, String response, int id, DataEntity<LoginResp> data) {
                super.onSuccess(call, response, id, data);
                deliverSuccess(response, id, data);
            }

            public void handleFailure(Call call, String response, int id, DataEntity<LoginResp> data, Exception e) {
                super.onFailed(call, response, id, data, e);
                deliverFailure(response, id, data);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Clears the indicator raised before the upload started.
                hideLoading();
            }
        });
    }

    /**
     * Posts to the fixed ServerUrls.setPwdUrl and, unlike the other methods, accepts any Map
     * implementation rather than only HashMap or LinkedHashMap.
     */
    public void setPassword(Map<String, String> param) {
        showLoading();
        RequestHelper.postObject(ServerUrls.setPwdUrl, param, new ObjectCallback() {
            @Override
            public void onFailed(Call call, String url, int errorCode, ResponseEntity data, Exception e) {
                handleFailure(call, url, errorCode, (DataEntity) data, e);
            }

            @Override
            public void onFailed(Call call, String url, int errorCode, Object data, Exception e) {
                handleFailure(call, url, errorCode, (DataEntity) data, e);
            }


            @Override
            public void onSuccess(Call call, String response, int id, ResponseEntity data) {
                handleSuccess(call, response, id, (DataEntity) data);
            }

            @Override
            public void onSuccess(Call call, String response, int id, Object data) {
                handleSuccess(call, response, id, (DataEntity) data);
            }


            // Typed as LoginResp like login; the result reaches the view only if one is attached
            // when the reply is handled.
            public void handleSuccess(Call call, String response, int id, DataEntity<LoginResp> data) {
                super.onSuccess(call, response, id, data);
                deliverSuccess(response, id, data);
            }

            public void handleFailure(Call call, String response, int id, DataEntity<LoginResp> data, Exception e) {
                super.onFailed(call, response, id, data, e);
                deliverFailure(response, id, data);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Ends the loading state for this request; the view is asked to hide it only if
                // still attached.
                hideLoading();
            }
        });
    }
}
