package com.garritix.brother.brotheraides.presenter;

import com.garritix.brother.brotheraides.bean.LoginResp;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.helper.RequestHelper;
import com.garritix.brother.brotheraides.network.callback.ObjectCallback;

import java.util.Map;

import okhttp3.Call;

/**
 * The requests of another user's profile page: the user as seen by me (alone or within a group),
 * friend requests, deleting a friend and the blacklist. Each posts its parameters to the given URL
 * and hands the reply, its data read as a LoginResp, to the view: a reply with code 0 through
 * deliverSuccess, any other through deliverFailure.
 */
public class UserPresenter extends BasePresenter<PresenterContract.View2<DataEntity>> {

    public void requestUserInfo(String url, Map<String, String> params) {
        request(url, params);
    }

    public void requestGroupUserInfo(String url, Map<String, String> params) {
        request(url, params);
    }

    public void requestAddFriend(String url, Map<String, String> params) {
        request(url, params);
    }

    public void requestAddFriendWithMessage(String url, Map<String, String> params) {
        request(url, params);
    }

    public void requestDeleteFriend(String url, Map<String, String> params) {
        request(url, params);
    }

    public void requestAddBlacklist(String url, Map<String, String> params) {
        request(url, params);
    }

    public void requestRemoveBlacklist(String url, Map<String, String> params) {
        request(url, params);
    }

    private void request(String url, Map<String, String> params) {
        showLoading();
        RequestHelper.postObject(url, params, new ObjectCallback<DataEntity<LoginResp>>() {
            @Override
            public void onSuccess(Call call, String url, int code, DataEntity<LoginResp> data) {
                deliverSuccess(url, code, data);
            }

            @Override
            public void onFailed(Call call, String url, int code, DataEntity<LoginResp> data, Exception e) {
                deliverFailure(url, code, data);
            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        });
    }
}
