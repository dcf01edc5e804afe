/*
 * Sends form parameters by POST to a URL the caller supplies and passes the parsed result, or the
 * failure, to a view that receives DataEntity results. Each public method calls
 * RequestHelper.postObject with its own anonymous ObjectCallback. Both overloads of onSuccess and
 * of onFailed (one declared with ResponseEntity, one with Object) cast the entity to DataEntity
 * and pass it to a local handleSuccess or handleFailure. Those methods run the ObjectCallback's
 * own handling first, then call deliverSuccess or deliverFailure with the URL, code and entity.
 * Five of the seven methods call showLoading before posting and hideLoading in onFinish.
 */
package com.garritix.brother.brotheraides.presenter;

import com.garritix.brother.brotheraides.entity.AddFriendEntity;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.entity.GroupAssistAuth;
import com.garritix.brother.brotheraides.entity.GroupEntity;
import com.garritix.brother.brotheraides.entity.TokenEntity;
import com.garritix.brother.brotheraides.entity.UserEntity;
import com.garritix.brother.brotheraides.helper.RequestHelper;
import com.garritix.brother.brotheraides.network.ResponseEntity;
import com.garritix.brother.brotheraides.network.callback.ObjectCallback;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * The view type is fixed to MvpDataView<DataEntity>, so every result reaches the view as a
 * DataEntity whatever its payload type. Each request method differs from the others only in its
 * payload type and in how it drives the loading indicator.
 */
public class DataRequestPresenter extends BasePresenter<MvpContract.MvpDataView<DataEntity>> {

    /**
     * Posts maps to url and delivers a DataEntity expected to carry GroupEntity data. Unlike the
     * other methods it calls neither showLoading nor hideLoading, so it leaves any loading
     * indicator untouched.
     */
    public void loadGroup(String url, Map<String,String> maps) {

        RequestHelper.postObject(url, maps, new ObjectCallback() {
            // The two onFailed overloads differ only in the declared entity type, and both cast to
            // DataEntity. A null entity passes the cast and reaches the view as null, while an
            // object that is not a DataEntity throws ClassCastException inside the callback.
            @Override
            public void onFailed(Call call, String url, int code, ResponseEntity entity, Exception e) {
                handleFailure(call, url, code, (DataEntity) entity, e);
            }

            @Override
            public void onFailed(Call call, String url, int code, Object entity, Exception e) {
                handleFailure(call, url, code,(DataEntity)entity, e);
            }

            @Override
            public void onSuccess(Call call, String url, int code, ResponseEntity entity) {
                handleSuccess(call, url, code, (DataEntity) entity);
            }

            @Override
            public void onSuccess(Call call, String url, int code, Object entity) {
                handleSuccess(call, url, code, (DataEntity)entity);
            }

            // The DataEntity<GroupEntity> parameter is not checked at runtime because the raw cast
            // makes the call an unchecked conversion. A DataEntity carrying another payload still
            // arrives here, and the mismatch shows up only where the payload is read as
            // GroupEntity.
            public void handleSuccess(Call call, String url, int code, DataEntity<GroupEntity> entity) {
                // The ObjectCallback's own onSuccess runs before the result is handed on, so the
                // view receives the entity only after the base handling has finished.
                super.onSuccess(call, url, code, entity);
                deliverSuccess(url, code, entity);

            }

            // The failure reaches the view with the same URL, code and entity, but without the
            // Exception. The Exception goes only to the base onFailed, so the view cannot inspect
            // it.
            public void handleFailure(Call call, String url, int code, DataEntity<GroupEntity> entity, Exception e) {
                super.onFailed(call, url, code, entity, e);
                deliverFailure(url, code, entity);
            }

            // This onFinish only defers to the base class and has no hideLoading, matching the
            // absence of showLoading in loadGroup.
            @Override
            public void onFinish() {
                super.onFinish();
            }


        });

    }



    /**
     * Same flow as loadGroup for a UserEntity payload. The parameters come in a LinkedHashMap,
     * which iterates them in insertion order. This method does not call showLoading before
     * posting, but its onFinish calls hideLoading.
     */
    public void loadUser(String url, LinkedHashMap<String, String> maps){


        RequestHelper.postObject(url, maps, new ObjectCallback() {
            @Override
            public void onFailed(Call call, String url, int code, ResponseEntity entity, Exception e) {
                handleFailure(call, url, code, (DataEntity) entity, e);
            }

            @Override
            public void onFailed(Call call, String url, int code, Object entity, Exception e) {
                handleFailure(call, url, code,(DataEntity)entity, e);
            }

            @Override
            public void onSuccess(Call call, String url, int code, ResponseEntity entity) {
                handleSuccess(call, url, code, (DataEntity) entity);
            }

            @Override
            public void onSuccess(Call call, String url, int code, Object entity) {
                handleSuccess(call, url, code, (DataEntity)entity);
            }

            public void handleSuccess(Call call, String url, int code, DataEntity<UserEntity> entity) {
                super.onSuccess(call, url, code, entity);
                deliverSuccess(url, code, entity);

            }

            public void handleFailure(Call call, String url, int code, DataEntity<UserEntity> entity, Exception e) {
                super.onFailed(call, url, code, entity, e);
                deliverFailure(url, code, entity);
            }

            // The base onFinish runs before hideLoading, so the indicator is dismissed after the
            // ObjectCallback's own finish handling.
            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }
        });

    }

    /**
     * Shows the loading indicator, then posts. The handlers take a raw DataEntity, so no payload
     * type is implied and the view must interpret the data itself.
     */
    public void submitRawForm(String url, Map<String,String> maps) {
        showLoading();


        RequestHelper.postObject(url, maps, new ObjectCallback() {
            @Override
            public void onFailed(Call call, String url, int code, ResponseEntity entity, Exception e) {
                handleFailure(call, url, code, (DataEntity) entity, e);
            }

            @Override
            public void onFailed(Call call, String url, int code, Object entity, Exception e) {
                handleFailure(call, url, code,(DataEntity)entity, e);
            }

            @Override
            public void onSuccess(Call call, String url, int code, ResponseEntity entity) {
                handleSuccess(call, url, code, (DataEntity) entity);
            }

            @Override
            public void onSuccess(Call call, String url, int code, Object entity) {
                handleSuccess(call, url, code, (DataEntity)entity);
            }

            // The raw DataEntity parameter means no unchecked generic conversion happens here,
            // unlike the typed handlers in the other methods.
            public void handleSuccess(Call call, String url, int code, DataEntity entity) {
                super.onSuccess(call, url, code, entity);
                deliverSuccess(url, code, entity);

            }

            public void handleFailure(Call call, String url, int code, DataEntity entity, Exception e) {
                super.onFailed(call, url, code, entity, e);
                deliverFailure(url, code, entity);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // hideLoading sits in onFinish rather than in the success and failure handlers, so
                // the indicator is dismissed on either outcome as long as ObjectCallback invokes
                // onFinish after them.
                hideLoading();
            }
        });
    }

    /**
     * Posts the insertion-ordered map and delivers a DataEntity typed for TokenEntity data.
     */
    public void loadToken(String url,LinkedHashMap<String,String> map) {

        // showLoading is called before postObject, so the indicator is already up before any
        // callback can reach hideLoading in onFinish.
        showLoading();


        RequestHelper.postObject(url, map, new ObjectCallback() {
            @Override
            public void onFailed(Call call, String url, int code, ResponseEntity entity, Exception e) {
                handleFailure(call, url, code, (DataEntity) entity, e);
            }

            @Override
            public void onFailed(Call call, String url, int code, Object entity, Exception e) {
                handleFailure(call, url, code,(DataEntity)entity, e);
            }

            @Override
            public void onSuccess(Call call, String url, int code, ResponseEntity entity) {
                handleSuccess(call, url, code, (DataEntity) entity);
            }

            @Override
            public void onSuccess(Call call, String url, int code, Object entity) {
                handleSuccess(call, url, code, (DataEntity)entity);
            }
            public void handleSuccess(Call call, String url, int code, DataEntity<TokenEntity> entity) {
                super.onSuccess(call, url, code, entity);
                deliverSuccess(url, code, entity);

            }

            // As in every method here, failure delivery passes the entity through unchanged, so
            // the view may receive a null or partially filled DataEntity and must check it.
            public void handleFailure(Call call, String url, int code, DataEntity<TokenEntity> entity, Exception e) {
                super.onFailed(call, url, code, entity, e);
                deliverFailure(url, code, entity);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }
        });
    }

    /**
     * Same show, post and hide lifecycle as loadToken, with the result typed for an
     * AddFriendEntity payload.
     */
    public void loadAddFriend(String url,LinkedHashMap<String,String> map) {
        showLoading();

        RequestHelper.postObject(url, map, new ObjectCallback() {

            @Override
            public void onFailed(Call call, String url, int code, ResponseEntity entity, Exception e) {
                handleFailure(call, url, code, (DataEntity) entity, e);
            }

            @Override
            public void onFailed(Call call, String url, int code, Object entity, Exception e) {
                handleFailure(call, url, code,(DataEntity)entity, e);
            }

            @Override
            public void onSuccess(Call call, String url, int code, ResponseEntity entity) {
                handleSuccess(call, url, code, (DataEntity) entity);
            }

            @Override
            public void onSuccess(Call call, String url, int code, Object entity) {
                handleSuccess(call, url, code, (DataEntity)entity);
            }

            // Success goes first to the base onSuccess and only then to deliverSuccess, the same
            // order used by every handler in this presenter.
            public void handleSuccess(Call call, String url, int code, DataEntity<AddFriendEntity> entity) {
                super.onSuccess(call, url, code, entity);
                deliverSuccess(url, code, entity);

            }

            public void handleFailure(Call call, String url, int code, DataEntity<AddFriendEntity> entity, Exception e) {
                super.onFailed(call, url, code, entity, e);
                deliverFailure(url, code, entity);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }
        });
    }

    /**
     * Like submitRawForm it delivers a raw DataEntity, but it takes a LinkedHashMap so the
     * parameters iterate in the order they were inserted.
     */
    public void submitRequest(String url,LinkedHashMap<String,String> map) {
        showLoading();


        RequestHelper.postObject(url, map, new ObjectCallback() {
            @Override
            public void onFailed(Call call, String url, int code, ResponseEntity entity, Exception e) {
                handleFailure(call, url, code, (DataEntity) entity, e);
            }

            @Override
            public void onFailed(Call call, String url, int code, Object entity, Exception e) {
                handleFailure(call, url, code,(DataEntity)entity, e);
            }

            @Override
            public void onSuccess(Call call, String url, int code, ResponseEntity entity) {
                handleSuccess(call, url, code, (DataEntity) entity);
            }

            @Override
            public void onSuccess(Call call, String url, int code, Object entity) {
                handleSuccess(call, url, code, (DataEntity)entity);
            }

            public void handleSuccess(Call call, String url, int code, DataEntity entity) {
                super.onSuccess(call, url, code, entity);
                deliverSuccess(url, code, entity);

            }

            public void handleFailure(Call call, String url, int code, DataEntity entity, Exception e) {
                super.onFailed(call, url, code, entity, e);
                deliverFailure(url, code, entity);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }
        });
    }

    /**
     * Posts the map and delivers a DataEntity typed for a GroupAssistAuth payload, showing the
     * loading indicator before the request and hiding it in onFinish.
     */
    public void loadGroupAssistAuth(String url, LinkedHashMap<String,String> map) {
        showLoading();

        RequestHelper.postObject(url, map, new ObjectCallback() {
            @Override
            public void onFailed(Call call, String url, int code, ResponseEntity entity, Exception e) {
                handleFailure(call, url, code, (DataEntity) entity, e);
            }

            @Override
            public void onFailed(Call call, String url, int code, Object entity, Exception e) {
                handleFailure(call, url, code,(DataEntity)entity, e);
            }

            @Override
            public void onSuccess(Call call, String url, int code, ResponseEntity entity) {
                handleSuccess(call, url, code, (DataEntity) entity);
            }

            @Override
            public void onSuccess(Call call, String url, int code, Object entity) {
                handleSuccess(call, url, code, (DataEntity)entity);
            }

            // These handle methods are not part of ObjectCallback, so they can be called only from
            // inside this anonymous class body, through the four overridden entry points.
            public void handleSuccess(Call call, String url, int code, DataEntity<GroupAssistAuth> entity) {
                super.onSuccess(call, url, code, entity);
                deliverSuccess(url, code, entity);
            }

            public void handleFailure(Call call, String url, int code, DataEntity<GroupAssistAuth> entity, Exception e) {
                super.onFailed(call, url, code, entity, e);
                deliverFailure(url, code, entity);
            }

            // Ends the request lifecycle the same way as the other indicator-driving methods: base
            // onFinish first, then hideLoading.
            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }
        });
    }

}
