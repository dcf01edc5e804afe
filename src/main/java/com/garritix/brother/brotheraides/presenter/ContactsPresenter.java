/*
 * Runs three requests, each POSTing a caller-supplied url and map through RequestHelper and
 * relaying the reply to the view held by BasePresenter. Every method raises the loading indicator,
 * then an anonymous ObjectCallback folds its two onFailed and two onSuccess overloads into
 * handleFailure and handleSuccess. These run the base callback handler before delivering to the
 * view, and onFinish clears the indicator. Only loadFriends changes the reply: on both outcomes it
 * stamps the map's "status" value onto the DataEntity's tag.
 */
package com.garritix.brother.brotheraides.presenter;

import com.garritix.brother.brotheraides.bean.FriendRequestListResp;
import com.garritix.brother.brotheraides.entity.CommEntity;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.helper.RequestHelper;
import com.garritix.brother.brotheraides.network.ResponseEntity;
import com.garritix.brother.brotheraides.network.callback.ObjectCallback;
import com.garritix.brother.brotheraides.ui.contacts.ContactItem;

import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;

public class ContactsPresenter extends BasePresenter {

    /**
     * The map is both the request body and the source of the tag, so it is expected to hold a
     * "status" entry; without one, map.get returns null and the tag is null.
     */
    public void loadFriends(String url, LinkedHashMap<String, String> map) {
        showLoading();
        // The callback keeps a reference to map, not a copy, and reads "status" only when the
        // reply is handled, so changing the map after this call changes the tag that gets applied.
        RequestHelper.postObject(url, map, new ObjectCallback() {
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
                // Tag the result with the status that was requested
                if (data != null) data.tag = map.get("status");
                deliverSuccess(response, id, data);
            }

            public void handleFailure(Call call, String response, int id, DataEntity<CommEntity> data, Exception e) {
                super.onFailed(call, response, id, data, e);
                // The failure path tags too, so onErrorReply can tell which status request failed.
                // The response and id slots here still carry the url and errorCode from onFailed.
                if (data != null) data.tag = map.get("status");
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
     * Unlike loadFriends, no tag is set, so replies can only be told apart by id and payload. The
     * payload is expected to be a list of FriendRequestListResp.
     */
    public void loadFriendRequests(String url, LinkedHashMap<String, String> map) {
        showLoading();
        RequestHelper.postObject(url, map, new ObjectCallback() {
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

            // The list type is unchecked after erasure; list elements of another type only fail
            // when the view reads them.
            public void handleSuccess(Call call, String response, int id, DataEntity<List<FriendRequestListResp>> data) {
                super.onSuccess(call, response, id, data);
                deliverSuccess(response, id, data);
            }

            public void handleFailure(Call call, String response, int id, DataEntity<List<FriendRequestListResp>> data, Exception e) {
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
     * Plain relay of a List<ContactItem> payload; the callback never reads the map.
     */
    public void loadContacts(String url, LinkedHashMap<String, String> map) {
        showLoading();
        RequestHelper.postObject(url, map, new ObjectCallback() {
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

            public void handleSuccess(Call call, String response, int id, DataEntity<List<ContactItem>> data) {
                super.onSuccess(call, response, id, data);
                deliverSuccess(response, id, data);
            }

            public void handleFailure(Call call, String response, int id, DataEntity<List<ContactItem>> data, Exception e) {
                super.onFailed(call, response, id, data, e);
                deliverFailure(response, id, data);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Clears the indicator raised at the top of loadContacts. The same indicator is
                // shared with any other request in flight on this presenter's view.
                hideLoading();
            }
        });
    }

}
