package com.garritix.brother.brotheraides.presenter;

import com.garritix.brother.brotheraides.bean.GroupUserInfoBean;
import com.garritix.brother.brotheraides.bean.LoginResp;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.helper.RequestHelper;
import com.garritix.brother.brotheraides.network.callback.ObjectCallback;

import java.io.File;
import java.util.Map;

import okhttp3.Call;

/**
 * The requests of the profile pages: another user as seen by me (alone or within a group), friend
 * requests, deleting a friend, the blacklist and my remarks on a friend, and my own card within a
 * group (read and saved).
 * Each posts its parameters to the given URL and hands the reply to the view: a reply with code 0
 * through deliverSuccess, any other through deliverFailure. The data is read as a LoginResp, the
 * group card's as a GroupUserInfoBean.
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

    public void requestGroupMemberInfo(String url, Map<String, String> params) {
        showLoading();
        RequestHelper.postObject(url, params, new ObjectCallback<DataEntity<GroupUserInfoBean>>() {
            @Override
            public void onSuccess(Call call, String url, int code, DataEntity<GroupUserInfoBean> data) {
                deliverSuccess(url, code, data);
            }

            @Override
            public void onFailed(Call call, String url, int code, DataEntity<GroupUserInfoBean> data, Exception e) {
                deliverFailure(url, code, data);
            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        });
    }

    public void saveGroupMemberInfo(String url, Map<String, String> params) {
        request(url, params);
    }

    /**
     * Saves the remarks I keep on a friend; a new card picture goes along as the "card" file.
     */
    public void saveRemark(String url, Map<String, String> params, File card) {
        if (card == null) {
            request(url, params);
            return;
        }
        showLoading();
        RequestHelper.uploadObject(url, params, card, "card", new ObjectCallback<DataEntity<LoginResp>>() {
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
