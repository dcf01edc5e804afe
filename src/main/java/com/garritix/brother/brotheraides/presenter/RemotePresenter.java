/*
 * Sends POST requests for a view layer and routes each response back through the presenter base
 * class. Every public method passes its url and parameter map to RequestHelper.postObject along
 * with an anonymous ObjectCallback. The callback's type argument fixes the shape the reply is read
 * as, such as DataEntity<UserEntity> or DataEntity<List<Friend>>. Success goes to deliverSuccess
 * and failure to deliverFailure, each with the url and status code, so one receiver can tell which
 * request answered. Most methods call showLoading before sending and hideLoading from onFinish,
 * while requestOssToken and loadCommonConfig show no indicator. Only loginWithToken and
 * uploadCollection change the result, by writing its tag field before delivery.
 */
package com.garritix.brother.brotheraides.presenter;

import android.text.TextUtils;

import com.garritix.brother.brotheraides.bean.CollectionListBean;
import com.garritix.brother.brotheraides.bean.CollectionUploadMsgBean;
import com.garritix.brother.brotheraides.bean.ConfigBean;
import com.garritix.brother.brotheraides.bean.DataSelf;
import com.garritix.brother.brotheraides.bean.GroupBaseResp;
import com.garritix.brother.brotheraides.common.alioss.bean.AliOssResp;
import com.garritix.brother.brotheraides.common.bean.CommonConfig;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.entity.GroupEntity;
import com.garritix.brother.brotheraides.entity.SafeEntity;
import com.garritix.brother.brotheraides.entity.TokenEntity;
import com.garritix.brother.brotheraides.entity.UpdateEntity;
import com.garritix.brother.brotheraides.entity.UserEntity;
import com.garritix.brother.brotheraides.helper.RequestHelper;
import com.garritix.brother.brotheraides.network.callback.ObjectCallback;
import com.garritix.brother.brotheraides.third.db.bean.Friend;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Holds no fields of its own. Each request keeps its context in its own anonymous callback, and
 * the url handed back with every result is what lets a receiver match a response to the method
 * that sent it.
 */
public class RemotePresenter extends BasePresenter {

    /**
     * Posts params to url and reads the reply as a raw DataEntity with no payload type argument.
     * fetchRecord, fetchInfo and fetchDetail use the same shape, and the four methods differ only
     * in name.
     */
    public void fetchData(String url, LinkedHashMap<String, String> params) {
        // Called before postObject so the indicator covers the whole round trip. It is taken down
        // only in onFinish below, not in either result branch.
        showLoading();
        RequestHelper.postObject(url, params, new ObjectCallback<DataEntity>() {
            @Override
            public void onSuccess(Call call, String url, int statusCode, DataEntity data) {
                // The base callback's handling runs first. The result is then passed to the
                // presenter's own delivery with the url and status code unchanged.
                super.onSuccess(call, url, statusCode, data);
                deliverSuccess(url, statusCode, data);
            }

            @Override
            public void onFailed(Call call, String url, int statusCode, DataEntity data, Exception exception) {
                super.onFailed(call, url, statusCode, data, exception);
                // Failure hands over the url, the status and whatever DataEntity the callback
                // produced, but not the exception. Receivers therefore see only the status code
                // and body, never the cause.
                deliverFailure(url, statusCode, data);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Pairs with showLoading above. Putting the one hide call here keeps it in a
                // single place instead of repeating it in both onSuccess and onFailed.
                hideLoading();
            }
        });
    }

    /**
     * Same request flow as fetchData, but the callback's type argument makes the payload a
     * SafeEntity.
     */
    public void loadSafety(String url, LinkedHashMap<String, String> params) {
        showLoading();
        RequestHelper.postObject(url, params, new ObjectCallback<DataEntity<SafeEntity>>() {
            @Override
            public void onSuccess(Call call, String url, int statusCode, DataEntity<SafeEntity> data) {
                super.onSuccess(call, url, statusCode, data);
                deliverSuccess(url, statusCode, data);
            }

            @Override
            public void onFailed(Call call, String url, int statusCode, DataEntity<SafeEntity> data, Exception exception) {
                super.onFailed(call, url, statusCode, data, exception);
                deliverFailure(url, statusCode, data);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }
        });
    }

    /**
     * Reads the reply as DataEntity<UpdateEntity>. Like the other loaders it only delivers the
     * result, and any decision based on it is left to the receiver.
     */
    public void checkUpdate(String url, LinkedHashMap<String, String> params) {
        showLoading();
        RequestHelper.postObject(url, params, new ObjectCallback<DataEntity<UpdateEntity>>() {
            @Override
            public void onSuccess(Call call, String url, int statusCode, DataEntity<UpdateEntity> data) {
                super.onSuccess(call, url, statusCode, data);
                deliverSuccess(url, statusCode, data);
            }

            @Override
            public void onFailed(Call call, String url, int statusCode, DataEntity<UpdateEntity> data, Exception exception) {
                super.onFailed(call, url, statusCode, data, exception);
                deliverFailure(url, statusCode, data);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }
        });
    }

    /**
     * Identical in body to fetchData, fetchInfo and fetchDetail. A receiver that handles several
     * of these can separate their results only by the url delivered with each one.
     */
    public void fetchRecord(String url, LinkedHashMap<String, String> params) {
        showLoading();
        RequestHelper.postObject(url, params, new ObjectCallback<DataEntity>() {
            @Override
            public void onSuccess(Call call, String url, int statusCode, DataEntity data) {
                super.onSuccess(call, url, statusCode, data);
                deliverSuccess(url, statusCode, data);
            }

            @Override
            public void onFailed(Call call, String url, int statusCode, DataEntity data, Exception exception) {
                super.onFailed(call, url, statusCode, data, exception);
                deliverFailure(url, statusCode, data);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }
        });
    }

    /**
     * Uses GroupBaseResp as the payload type, which is a separate type from the GroupEntity that
     * loadGroup reads.
     */
    public void loadGroupBase(String url, LinkedHashMap<String, String> params) {
        showLoading();
        RequestHelper.postObject(url, params, new ObjectCallback<DataEntity<GroupBaseResp>>() {
            @Override
            public void onSuccess(Call call, String url, int statusCode, DataEntity<GroupBaseResp> data) {
                super.onSuccess(call, url, statusCode, data);
                deliverSuccess(url, statusCode, data);
            }

            @Override
            public void onFailed(Call call, String url, int statusCode, DataEntity<GroupBaseResp> data, Exception exception) {
                super.onFailed(call, url, statusCode, data, exception);
                deliverFailure(url, statusCode, data);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }
        });
    }

    /**
     * Raw DataEntity again, so the receiver must know from the url what the payload holds.
     */
    public void fetchInfo(String url, LinkedHashMap<String, String> params) {
        showLoading();
        RequestHelper.postObject(url, params, new ObjectCallback<DataEntity>() {
            @Override
            public void onSuccess(Call call, String url, int statusCode, DataEntity data) {
                super.onSuccess(call, url, statusCode, data);
                deliverSuccess(url, statusCode, data);
            }

            @Override
            public void onFailed(Call call, String url, int statusCode, DataEntity data, Exception exception) {
                super.onFailed(call, url, statusCode, data, exception);
                deliverFailure(url, statusCode, data);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }
        });
    }

    /**
     * Another raw DataEntity request. The loading indicator pairing is the same as in fetchData.
     */
    public void fetchDetail(String url, LinkedHashMap<String, String> params) {
        showLoading();
        RequestHelper.postObject(url, params, new ObjectCallback<DataEntity>() {
            @Override
            public void onSuccess(Call call, String url, int statusCode, DataEntity data) {
                super.onSuccess(call, url, statusCode, data);
                deliverSuccess(url, statusCode, data);
            }

            @Override
            public void onFailed(Call call, String url, int statusCode, DataEntity data, Exception exception) {
                super.onFailed(call, url, statusCode, data, exception);
                deliverFailure(url, statusCode, data);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }
        });
    }

    /**
     * The payload is declared as a list of plain strings, so the callback's type argument is
     * DataEntity<List<String>> rather than a bean type.
     */
    public void loadStringList(String url, LinkedHashMap<String, String> params) {
        showLoading();
        RequestHelper.postObject(url, params, new ObjectCallback<DataEntity<List<String>>>() {
            @Override
            public void onSuccess(Call call, String url, int statusCode, DataEntity<List<String>> data) {
                super.onSuccess(call, url, statusCode, data);
                deliverSuccess(url, statusCode, data);
            }

            @Override
            public void onFailed(Call call, String url, int statusCode, DataEntity<List<String>> data, Exception exception) {
                super.onFailed(call, url, statusCode, data, exception);
                deliverFailure(url, statusCode, data);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }
        });
    }

    /**
     * Unlike its siblings, this method accepts any Map rather than a LinkedHashMap. The map is
     * declared final because the anonymous callback reads it again when the response arrives.
     */
    public void loginWithToken(String url, final Map<String, String> params) {
        showLoading();
        RequestHelper.postObject(url, params, new ObjectCallback<DataEntity<TokenEntity>>() {
            @Override
            public void onSuccess(Call call, String url, int statusCode, DataEntity<TokenEntity> data) {
                super.onSuccess(call, url, statusCode, data);
                // Carry the push flag from the request over to the result
                if (!TextUtils.isEmpty(params.get("isFromPush"))) {
                    // The map is read at response time, not when the request was sent. A change
                    // the caller makes to the map in between would therefore be the value copied
                    // here.
                    data.tag = params.get("isFromPush");
                }
                deliverSuccess(url, statusCode, data);
            }

            @Override
            public void onFailed(Call call, String url, int statusCode, DataEntity<TokenEntity> data, Exception exception) {
                super.onFailed(call, url, statusCode, data, exception);
                // No tag is copied on failure, so the push flag reaches the receiver only with
                // successful results.
                deliverFailure(url, statusCode, data);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }
        });
    }

    /**
     * Payload type is DataSelf; otherwise the flow matches fetchData.
     */
    public void loadSelfData(String url, LinkedHashMap<String, String> params) {
        showLoading();
        RequestHelper.postObject(url, params, new ObjectCallback<DataEntity<DataSelf>>() {
            @Override
            public void onSuccess(Call call, String url, int statusCode, DataEntity<DataSelf> data) {
                super.onSuccess(call, url, statusCode, data);
                deliverSuccess(url, statusCode, data);
            }

            @Override
            public void onFailed(Call call, String url, int statusCode, DataEntity<DataSelf> data, Exception exception) {
                super.onFailed(call, url, statusCode, data, exception);
                deliverFailure(url, statusCode, data);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }
        });
    }

    /**
     * Reads the reply as a single CollectionListBean, whereas uploadCollection and
     * loadCollectionUploads read a list of CollectionUploadMsgBean.
     */
    public void loadCollectionList(String url, LinkedHashMap<String, String> params) {
        showLoading();
        RequestHelper.postObject(url, params, new ObjectCallback<DataEntity<CollectionListBean>>() {
            @Override
            public void onSuccess(Call call, String url, int statusCode, DataEntity<CollectionListBean> data) {
                super.onSuccess(call, url, statusCode, data);
                deliverSuccess(url, statusCode, data);
            }

            @Override
            public void onFailed(Call call, String url, int statusCode, DataEntity<CollectionListBean> data, Exception exception) {
                super.onFailed(call, url, statusCode, data, exception);
                deliverFailure(url, statusCode, data);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }
        });
    }

    /**
     * Sends without showLoading and overrides no onFinish, so this request neither shows nor hides
     * an indicator. The result still arrives as DataEntity<AliOssResp> through the same two
     * delivery methods.
     */
    public void requestOssToken(String url, LinkedHashMap<String, String> params) {
        RequestHelper.postObject(url, params, new ObjectCallback<DataEntity<AliOssResp>>() {
            @Override
            public void onSuccess(Call call, String url, int statusCode, DataEntity<AliOssResp> data) {
                super.onSuccess(call, url, statusCode, data);
                // Delivery is the same as in the other loaders; only the missing indicator calls
                // set this method apart.
                deliverSuccess(url, statusCode, data);
            }

            @Override
            public void onFailed(Call call, String url, int statusCode, DataEntity<AliOssResp> data, Exception exception) {
                super.onFailed(call, url, statusCode, data, exception);
                deliverFailure(url, statusCode, data);
            }
        });
    }

    /**
     * The caller's type is final so the callback can copy it into the result. Uploads of different
     * types share this url and are told apart by that tag alone.
     */
    public void uploadCollection(String url, LinkedHashMap<String, String> params, final int type) {
        showLoading();
        RequestHelper.postObject(url, params, new ObjectCallback<DataEntity<List<CollectionUploadMsgBean>>>() {
            @Override
            public void onSuccess(Call call, String url, int statusCode, DataEntity<List<CollectionUploadMsgBean>> data) {
                super.onSuccess(call, url, statusCode, data);
                // Tag the result with the request type so the receiver can tell uploads apart
                data.tag = String.valueOf(type);
                deliverSuccess(url, statusCode, data);
            }

            @Override
            public void onFailed(Call call, String url, int statusCode, DataEntity<List<CollectionUploadMsgBean>> data, Exception exception) {
                super.onFailed(call, url, statusCode, data, exception);
                deliverFailure(url, statusCode, data);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }
        });
    }

    /**
     * Reads the same List<CollectionUploadMsgBean> payload as uploadCollection but sets no tag on
     * the result.
     */
    public void loadCollectionUploads(String url, LinkedHashMap<String, String> params) {
        showLoading();
        RequestHelper.postObject(url, params, new ObjectCallback<DataEntity<List<CollectionUploadMsgBean>>>() {
            @Override
            public void onSuccess(Call call, String url, int statusCode, DataEntity<List<CollectionUploadMsgBean>> data) {
                super.onSuccess(call, url, statusCode, data);
                deliverSuccess(url, statusCode, data);
            }

            @Override
            public void onFailed(Call call, String url, int statusCode, DataEntity<List<CollectionUploadMsgBean>> data, Exception exception) {
                super.onFailed(call, url, statusCode, data, exception);
                deliverFailure(url, statusCode, data);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }
        });
    }

    /**
     * Payload type is GroupEntity; the indicator and delivery steps are the same as in fetchData.
     */
    public void loadGroup(String url, LinkedHashMap<String, String> params) {
        showLoading();
        RequestHelper.postObject(url, params, new ObjectCallback<DataEntity<GroupEntity>>() {
            @Override
            public void onSuccess(Call call, String url, int statusCode, DataEntity<GroupEntity> data) {
                super.onSuccess(call, url, statusCode, data);
                deliverSuccess(url, statusCode, data);
            }

            @Override
            public void onFailed(Call call, String url, int statusCode, DataEntity<GroupEntity> data, Exception exception) {
                super.onFailed(call, url, statusCode, data, exception);
                deliverFailure(url, statusCode, data);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }
        });
    }

    /**
     * Reads the reply as DataEntity<UserEntity> and passes it on unchanged.
     */
    public void loadUser(String url, LinkedHashMap<String, String> params) {
        showLoading();
        RequestHelper.postObject(url, params, new ObjectCallback<DataEntity<UserEntity>>() {
            @Override
            public void onSuccess(Call call, String url, int statusCode, DataEntity<UserEntity> data) {
                super.onSuccess(call, url, statusCode, data);
                deliverSuccess(url, statusCode, data);
            }

            @Override
            public void onFailed(Call call, String url, int statusCode, DataEntity<UserEntity> data, Exception exception) {
                super.onFailed(call, url, statusCode, data, exception);
                deliverFailure(url, statusCode, data);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }
        });
    }

    /**
     * Delivers a list of Friend, the only payload type here taken from the third.db.bean package.
     */
    public void loadFriends(String url, LinkedHashMap<String, String> params) {
        showLoading();
        RequestHelper.postObject(url, params, new ObjectCallback<DataEntity<List<Friend>>>() {
            @Override
            public void onSuccess(Call call, String url, int statusCode, DataEntity<List<Friend>> data) {
                super.onSuccess(call, url, statusCode, data);
                deliverSuccess(url, statusCode, data);
            }

            @Override
            public void onFailed(Call call, String url, int statusCode, DataEntity<List<Friend>> data, Exception exception) {
                super.onFailed(call, url, statusCode, data, exception);
                deliverFailure(url, statusCode, data);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }
        });
    }

    /**
     * Reads ConfigBean. loadCommonConfig below reads a separate CommonConfig type and does not
     * show the indicator.
     */
    public void loadConfig(String url, LinkedHashMap<String, String> params) {
        showLoading();
        RequestHelper.postObject(url, params, new ObjectCallback<DataEntity<ConfigBean>>() {
            @Override
            public void onSuccess(Call call, String url, int statusCode, DataEntity<ConfigBean> data) {
                super.onSuccess(call, url, statusCode, data);
                deliverSuccess(url, statusCode, data);
            }

            @Override
            public void onFailed(Call call, String url, int statusCode, DataEntity<ConfigBean> data, Exception exception) {
                super.onFailed(call, url, statusCode, data, exception);
                deliverFailure(url, statusCode, data);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }
        });
    }

    /**
     * Takes a raw HashMap, so its keys and values are not type-checked at compile time. It shows
     * no loading indicator.
     */
    public void loadCommonConfig(String url, HashMap params) {
        RequestHelper.postObject(url, params, new ObjectCallback<DataEntity<CommonConfig>>() {
            @Override
            public void onSuccess(Call call, String url, int statusCode, DataEntity<CommonConfig> data) {
                super.onSuccess(call, url, statusCode, data);
                deliverSuccess(url, statusCode, data);
            }

            @Override
            public void onFailed(Call call, String url, int statusCode, DataEntity<CommonConfig> data, Exception exception) {
                super.onFailed(call, url, statusCode, data, exception);
                deliverFailure(url, statusCode, data);
            }

            // Overridden without hideLoading, which matches this method having called no
            // showLoading at the start.
            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }
}
