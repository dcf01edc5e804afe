/*
 * Fetches contacts data for an MVP view. Each request method checks network availability, then
 * posts its parameters through RequestHelper.postObject with a callback typed to the expected
 * payload. Results go back through deliverSuccess or deliverFailure with the URL and flag, so one
 * view can tell the responses apart. Loading is shown before the post and hidden in the callback's
 * onFinish. requestAllFriends and requestGroupMembers only build parameter maps and reuse
 * requestFriends, and reloadData simply repeats loadData.
 */
package com.garritix.brother.brotheraides.contacts.presenter;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.bean.GroupResp;
import com.garritix.brother.brotheraides.bean.MobileContactBean;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.helper.RequestHelper;
import com.garritix.brother.brotheraides.network.ResponseEntity;
import com.garritix.brother.brotheraides.network.callback.ObjectCallback;
import com.garritix.brother.brotheraides.presenter.BasePresenter;
import com.garritix.brother.brotheraides.presenter.PresenterContract;
import com.garritix.brother.brotheraides.third.db.bean.Friend;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class ContactsPresenter extends BasePresenter<PresenterContract.MvpView<DataEntity>> {

    /**
     * 请求好友列表
     */
    public void requestFriends(String url, Map<String, String> param, final boolean isLoading) {
        // When offline, a network-error toast is shown and the view still gets a deliverFailure
        // call with no body. Among the request methods here, only this one reports the offline
        // case to the view.
        if (!AppUtils2.isNetworkAvailable(ApplicationHelper.sContext)) {
            ToastUtils.showWithAppContext(ApplicationHelper.getStringById(R.string.comm_network_error));
            // -11: 无网络
            deliverFailure(url, -11, null);

        } else {
            // isLoading lets a silent refresh skip the spinner, but onFinish calls hideLoading in
            // either case.
            if (isLoading) {
                showLoading();
            }
            // The url received by onSuccess and onFailed shadows this method's url parameter.
            // Those callbacks forward the callback's own url and flag.
            RequestHelper.postObject(url, param, new ObjectCallback<DataEntity<List<Friend>>>() {
                @Override
                public void onFinish() {
                    hideLoading();
                }

                @Override
                public void onSuccess(Call call, String url, int flag, DataEntity<List<Friend>> result) {
                    deliverSuccess(url, flag, result);
                }

                @Override
                public void onFailed(Call call, String url, int flag, DataEntity<List<Friend>> failed, Exception e) {
                    // The exception e is not forwarded. The view only gets the flag and the parsed
                    // failure body.
                    deliverFailure(url, flag, failed);
                }
            });
        }
    }

    /**
     * 请求所有好友列表
     */
    public void requestAllFriends(String url, final boolean isLoading) {
        // Only page 1 is requested, with a length of 3000, so a single call fetches up to 3000
        // friends and no later pages.
        Map<String, String> param = new HashMap<>();
        param.put("page", "1");
        param.put("length", "3000");
        param.put("whether_helper", "0");// 不需要包含联络人
        param.put("show_self", "0");// 不需要包含自己
        // isLoading is passed through unchanged, so the caller decides whether a spinner appears.
        requestFriends(url, param, isLoading);
    }

    /**
     * 请求手机通讯录
     */
    public void requestMobileContacts(String url, Map<String, String> params) {
        // Offline here only toasts. Neither deliverSuccess nor deliverFailure is called, so the
        // view gets no callback for this request.
        if (!AppUtils2.isNetworkAvailable(ApplicationHelper.sContext)) {
            ToastUtils.showWithAppContext(ApplicationHelper.getStringById(R.string.comm_network_error));
        } else {
            // The spinner is shown unconditionally for this request, unlike in requestFriends.
            showLoading();
            RequestHelper.postObject(url, params, new ObjectCallback<DataEntity<List<MobileContactBean>>>() {
                @Override
                public void onFinish() {
                    hideLoading();
                }

                @Override
                public void onSuccess(Call call, String url, int flag, DataEntity<List<MobileContactBean>> result) {
                    deliverSuccess(url, flag, result);
                }

                @Override
                public void onFailed(Call call, String url, int flag, DataEntity<List<MobileContactBean>> failed, Exception e) {
                    deliverFailure(url, flag, failed);
                }
            });
        }
    }

    /**
     * 好友详情
     */
    public void requestFriendDetail(String url, Map<String, String> params) {
        if (!AppUtils2.isNetworkAvailable(ApplicationHelper.sContext)) {
            ToastUtils.showWithAppContext(ApplicationHelper.getStringById(R.string.comm_network_error));
        } else {
            showLoading();
            RequestHelper.postObject(url, params, new ObjectCallback<DataEntity<Friend>>() {
                @Override
                public void onFinish() {
                    hideLoading();
                }

                @Override
                public void onSuccess(Call call, String url, int flag, DataEntity<Friend> result) {
                    deliverSuccess(url, flag, result);
                }

                @Override
                public void onFailed(Call call, String url, int flag, DataEntity<Friend> failed, Exception e) {
                    deliverFailure(url, flag, failed);
                }
            });
        }
    }

    /**
     * 请求群成员
     */
    public void requestGroupMembers(String url, String groupId) {
        Map<String, String> param = new HashMap<>();
        param.put("group_id", groupId);
        // Group members are parsed as the same List<Friend> type, with loading shown. Only
        // group_id is sent, without the paging fields that requestAllFriends adds.
        requestFriends(url, param, true);
    }

    /**
     * 获取数据
     */
    public void loadData(String url, Map<String, String> params) {
        if (!AppUtils2.isNetworkAvailable(ApplicationHelper.sContext)) {
            ToastUtils.showWithAppContext(ApplicationHelper.getStringById(R.string.comm_network_error));
        } else {
            showLoading();
            // Uses the raw DataEntity type, so this callback gives the payload no concrete element
            // type.
            RequestHelper.postObject(url, params, new ObjectCallback<DataEntity>() {
                @Override
                public void onFinish() {
                    hideLoading();
                }

                @Override
                public void onSuccess(Call call, String url, int flag, DataEntity result) {
                    deliverSuccess(url, flag, result);
                }

                @Override
                public void onFailed(Call call, String url, int flag, DataEntity failed, Exception e) {
                    deliverFailure(url, flag, failed);
                }
            });
        }
    }

    /**
     * 刷新数据
     */
    public void reloadData(String url, Map<String, String> params) {
        // Nothing extra is reset, so a reload is the same as a fresh loadData with the same URL
        // and params.
        loadData(url, params);
    }

    /**
     * 请求群信息
     */
    public void requestGroupInfo(String url, Map<String, String> params) {
        if (!AppUtils2.isNetworkAvailable(ApplicationHelper.sContext)) {
            ToastUtils.showWithAppContext(ApplicationHelper.getStringById(R.string.comm_network_error));
        } else {
            showLoading();
            // The payload is parsed as DataEntity<GroupResp>. As in every request method except
            // requestFriends, going offline only produces the toast.
            RequestHelper.postObject(url, params, new ObjectCallback<DataEntity<GroupResp>>() {
                @Override
                public void onFinish() {
                    hideLoading();
                }

                @Override
                public void onSuccess(Call call, String url, int flag, DataEntity<GroupResp> result) {
                    deliverSuccess(url, flag, result);
                }

                @Override
                public void onFailed(Call call, String url, int flag, DataEntity<GroupResp> failed, Exception e) {
                    deliverFailure(url, flag, failed);
                }
            });
        }
    }
}
