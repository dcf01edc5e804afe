/*
 * Runs the group screens' server calls. Each public load or search method posts a form body
 * through RequestHelper.postObject and forwards the parsed DataEntity to the bound View2 through
 * deliverSuccess or deliverFailure. Every anonymous ObjectCallback has the same shape: a typed and
 * a ResponseEntity overload of onSuccess and onFailed both lead into handleSuccess/handleFailure,
 * and onFinish hides the loading indicator. Several methods test connectivity first; when offline
 * they toast an error and report failure with code -1 and a null response, without sending a
 * request. requestTagged and requestGroupResp write a caller-supplied tag into the response, and
 * the view can read it from the delivered object.
 */
package com.garritix.brother.brotheraides.presenter;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.bean.GroupResp;
import com.garritix.brother.brotheraides.bean.GroupUserInfoBean;
import com.garritix.brother.brotheraides.bean.SearchGroupAidesBean;
import com.garritix.brother.brotheraides.chat.group.bean.GroupCopyNew;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.entity.GroupExitMemberEntity;
import com.garritix.brother.brotheraides.entity.GroupManagerEntity;
import com.garritix.brother.brotheraides.entity.UserEntity;
import com.garritix.brother.brotheraides.helper.RequestHelper;
import com.garritix.brother.brotheraides.network.ResponseEntity;
import com.garritix.brother.brotheraides.network.callback.ObjectCallback;
import com.garritix.brother.brotheraides.third.db.bean.Friend;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.ui.group.GroupMemberListData;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * The view type is View2 of raw DataEntity, so every payload type below reaches the same view
 * callbacks, each delivered together with its request url.
 */
public class GroupPresenter extends BasePresenter<PresenterContract.View2<DataEntity>> {
    public GroupPresenter() {
    }

    /**
     * Expects a list of GroupExitMemberEntity. The callback's groupInfoUrl, not this method's url
     * argument, is what reaches deliverSuccess or deliverFailure.
     */
    public void loadGroupExitMembers(String url, Map<String, String> body) {
        this.showLoading();
        RequestHelper.postObject(url, body, new ObjectCallback<DataEntity<List<GroupExitMemberEntity>>>() {
            public void onSuccess(Call call, String groupInfoUrl, int code, DataEntity<List<GroupExitMemberEntity>> response) {
                // A bare this here is the anonymous callback, so this resolves to the callback's
                // own handleSuccess, not to a presenter method.
                this.handleSuccess(call, groupInfoUrl, code, response);
            }

            public void onSuccess(Call call, String groupInfoUrl, int code, ResponseEntity entity) {
                // Raw cast to DataEntity: another ResponseEntity subtype throws
                // ClassCastException, and because the element type is erased, a wrongly shaped
                // list shows up only where its elements are later read.
                this.handleSuccess(call, groupInfoUrl, code, (DataEntity)entity);
            }

            public void onFailed(Call call, String groupInfoUrl, int responseCode, DataEntity<List<GroupExitMemberEntity>> response, Exception e) {
                this.handleFailure(call, groupInfoUrl, responseCode, response, e);
            }

            public void onFailed(Call call, String groupInfoUrl, int responseCode, ResponseEntity entity, Exception e) {
                this.handleFailure(call, groupInfoUrl, responseCode, (DataEntity)entity, e);
            }

            public void onFinish() {
                // super.onFinish runs before the presenter hides its indicator.
                super.onFinish();
                GroupPresenter.this.hideLoading();
            }

            public void handleSuccess(Call call, String url, int code, DataEntity<List<GroupExitMemberEntity>> response) {
                // GroupPresenter.this is required to reach the presenter's deliverSuccess from
                // inside the callback.
                GroupPresenter.this.deliverSuccess(url, code, response);
            }

            public void handleFailure(Call call, String url, int responseCode, DataEntity<List<GroupExitMemberEntity>> response, Exception e) {
                // The Call and the Exception are not forwarded; only url, code and response go to
                // the view.
                GroupPresenter.this.deliverFailure(url, responseCode, response);
            }
        });
    }

    /**
     * Same request flow for a single GroupUserInfoBean payload.
     */
    public void loadGroupUserInfo(String url, Map<String, String> body) {
        this.showLoading();
        RequestHelper.postObject(url, body, new ObjectCallback<DataEntity<GroupUserInfoBean>>() {
            public void onSuccess(Call call, String groupInfoUrl, int code, DataEntity<GroupUserInfoBean> response) {
                this.handleSuccess(call, groupInfoUrl, code, response);
            }

            public void onSuccess(Call call, String groupInfoUrl, int code, ResponseEntity entity) {
                this.handleSuccess(call, groupInfoUrl, code, (DataEntity)entity);
            }

            public void onFailed(Call call, String groupInfoUrl, int responseCode, DataEntity<GroupUserInfoBean> response, Exception e) {
                this.handleFailure(call, groupInfoUrl, responseCode, response, e);
            }

            public void onFailed(Call call, String groupInfoUrl, int responseCode, ResponseEntity entity, Exception e) {
                this.handleFailure(call, groupInfoUrl, responseCode, (DataEntity)entity, e);
            }

            public void onFinish() {
                // This onFinish hides the indicator without calling super.onFinish first.
                GroupPresenter.this.hideLoading();
            }

            public void handleSuccess(Call call, String url, int code, DataEntity<GroupUserInfoBean> response) {
                GroupPresenter.this.deliverSuccess(url, code, response);
            }

            public void handleFailure(Call call, String url, int responseCode, DataEntity<GroupUserInfoBean> response, Exception e) {
                GroupPresenter.this.deliverFailure(url, responseCode, response);
            }
        });
    }

    /**
     * Delegates to requestTagged with an empty string as the tag, so the response's tag field is
     * overwritten with that string.
     */
    public void loadUntagged(String url, Map<String, String> body) {
        this.requestTagged(url, body, "");
    }

    /**
     * The tag parameter is captured by the anonymous callback, which needs it to be effectively
     * final. The callback writes it into the response on both the success and the failure path
     * before delivery.
     */
    private void requestTagged(String url, Map<String, String> body, String tag) {
        this.showLoading();
        RequestHelper.postObject(url, body, new ObjectCallback<DataEntity>() {
            public void onSuccess(Call call, String groupInfoUrl, int code, DataEntity response) {
                this.handleSuccess(call, groupInfoUrl, code, response);
            }

            public void onSuccess(Call call, String groupInfoUrl, int code, ResponseEntity entity) {
                this.handleSuccess(call, groupInfoUrl, code, (DataEntity)entity);
            }

            public void onFailed(Call call, String groupInfoUrl, int responseCode, DataEntity response, Exception e) {
                this.handleFailure(call, groupInfoUrl, responseCode, response, e);
            }

            public void onFailed(Call call, String groupInfoUrl, int responseCode, ResponseEntity entity, Exception e) {
                this.handleFailure(call, groupInfoUrl, responseCode, (DataEntity)entity, e);
            }

            public void onFinish() {
                GroupPresenter.this.hideLoading();
            }

            public void handleSuccess(Call call, String url, int code, DataEntity response) {
                // The null check lets a callback that carries no response object still reach
                // deliverSuccess without a NullPointerException.
                if (response != null) {
                    // Example: loadWithTag(url, body, "members") ends here with response.tag set
                    // to "members", and that object is what deliverSuccess hands the view.
                    response.tag = tag;
                }

                GroupPresenter.this.deliverSuccess(url, code, response);
            }

            public void handleFailure(Call call, String url, int responseCode, DataEntity response, Exception e) {
                if (response != null) {
                    // The failure path writes the same tag, so the view sees it whichever way the
                    // request ends.
                    response.tag = tag;
                }

                GroupPresenter.this.deliverFailure(url, responseCode, response);
            }
        });
    }

    /**
     * Public entry to requestTagged with the caller's tag; the payload stays a raw DataEntity.
     */
    public void loadWithTag(String url, Map<String, String> body, String tag) {
        this.requestTagged(url, body, tag);
    }

    /**
     * Same idea as loadWithTag, but the reply is parsed as DataEntity<GroupResp> through
     * requestGroupResp.
     */
    public void loadWithGroupTag(String url, Map<String, String> body, String tag) {
        this.requestGroupResp(url, body, tag);
    }

    /**
     * Shows loading, then posts expecting GroupResp. Here the tag is written only on the success
     * path.
     */
    private void requestGroupResp(String url, Map<String, String> body, String tag) {
        this.showLoading();
        RequestHelper.postObject(url, body, new ObjectCallback<DataEntity<GroupResp>>() {
            public void onSuccess(Call call, String groupInfoUrl, int code, DataEntity<GroupResp> response) {
                this.handleSuccess(call, groupInfoUrl, code, response);
            }

            public void onSuccess(Call call, String groupInfoUrl, int code, ResponseEntity entity) {
                this.handleSuccess(call, groupInfoUrl, code, (DataEntity)entity);
            }

            public void onFailed(Call call, String groupInfoUrl, int responseCode, DataEntity<GroupResp> response, Exception e) {
                this.handleFailure(call, groupInfoUrl, responseCode, response, e);
            }

            public void onFailed(Call call, String groupInfoUrl, int responseCode, ResponseEntity entity, Exception e) {
                this.handleFailure(call, groupInfoUrl, responseCode, (DataEntity)entity, e);
            }

            public void onFinish() {
                GroupPresenter.this.hideLoading();
            }

            public void handleSuccess(Call call, String url, int code, DataEntity<GroupResp> response) {
                // The tag is written before delivery, so the view reads it from the very object
                // passed to deliverSuccess.
                response.tag = tag;
                GroupPresenter.this.deliverSuccess(url, code, response);
            }

            public void handleFailure(Call call, String url, int responseCode, DataEntity<GroupResp> response, Exception e) {
                // Failure replies are delivered as received, with no tag written.
                GroupPresenter.this.deliverFailure(url, responseCode, response);
            }
        });
    }

    /**
     * Delegates with an empty string as the tag, so a successful response's tag field holds that
     * string.
     */
    public void loadGroupResp(String url, Map<String, String> body) {
        this.requestGroupResp(url, body, "");
    }

    /**
     * Expects a list of UserEntity and follows the same callback shape as loadGroupExitMembers,
     * without super.onFinish.
     */
    public void loadGroupMembers(String url, Map<String, String> body) {
        this.showLoading();
        RequestHelper.postObject(url, body, new ObjectCallback<DataEntity<List<UserEntity>>>() {
            public void onSuccess(Call call, String groupInfoUrl, int code, DataEntity<List<UserEntity>> response) {
                this.handleSuccess(call, groupInfoUrl, code, response);
            }

            public void onSuccess(Call call, String groupInfoUrl, int code, ResponseEntity entity) {
                this.handleSuccess(call, groupInfoUrl, code, (DataEntity)entity);
            }

            public void onFailed(Call call, String groupInfoUrl, int responseCode, DataEntity<List<UserEntity>> response, Exception e) {
                this.handleFailure(call, groupInfoUrl, responseCode, response, e);
            }

            public void onFailed(Call call, String groupInfoUrl, int responseCode, ResponseEntity entity, Exception e) {
                this.handleFailure(call, groupInfoUrl, responseCode, (DataEntity)entity, e);
            }

            public void onFinish() {
                GroupPresenter.this.hideLoading();
            }

            public void handleSuccess(Call call, String url, int code, DataEntity<List<UserEntity>> response) {
                GroupPresenter.this.deliverSuccess(url, code, response);
            }

            public void handleFailure(Call call, String url, int responseCode, DataEntity<List<UserEntity>> response, Exception e) {
                GroupPresenter.this.deliverFailure(url, responseCode, response);
            }
        });
    }

    /**
     * Raw DataEntity payload, with no type argument on the callback.
     */
    public void loadGroupData(String url, Map<String, String> body) {
        this.showLoading();
        RequestHelper.postObject(url, body, new ObjectCallback<DataEntity>() {
            // The callback's url parameter shadows the method's url, so every deliver call below
            // uses the url the callback reports.
            public void onFailed(Call call, String url, int responseCode, DataEntity response, Exception e) {
                this.handleFailure(call, url, responseCode, response, e);
            }

            public void onFailed(Call call, String url, int responseCode, ResponseEntity entity, Exception e) {
                this.handleFailure(call, url, responseCode, (DataEntity)entity, e);
            }

            public void onSuccess(Call call, String url, int code, ResponseEntity entity) {
                this.handleSuccess(call, url, code, (DataEntity)entity);
            }

            public void onSuccess(Call call, String url, int code, DataEntity response) {
                this.handleSuccess(call, url, code, response);
            }

            public void handleSuccess(Call call, String url, int code, DataEntity response) {
                GroupPresenter.this.deliverSuccess(url, code, response);
            }

            public void handleFailure(Call call, String url, int responseCode, DataEntity response, Exception e) {
                GroupPresenter.this.deliverFailure(url, responseCode, response);
            }

            public void onFinish() {
                GroupPresenter.this.hideLoading();
            }
        });
    }


    //群管理

    public void loadGroupManager(String url, Map<String, String> body) {
        // Shows loading, then posts expecting a GroupManagerEntity payload; loadGroupManagerList
        // sends the same request with the same handling.
        this.showLoading();
        RequestHelper.postObject(url, body, new ObjectCallback<DataEntity<GroupManagerEntity>>() {
            public void onFailed(Call call, String url, int responseCode, DataEntity<GroupManagerEntity> response, Exception e) {
                this.handleFailure(call, url, responseCode, response, e);
            }

            public void onFailed(Call call, String url, int responseCode, ResponseEntity entity, Exception e) {
                this.handleFailure(call, url, responseCode, (DataEntity) entity, e);
            }

            public void onSuccess(Call call, String url, int code, ResponseEntity entity) {
                this.handleSuccess(call, url, code, (DataEntity)entity);
            }

            public void onSuccess(Call call, String url, int code, DataEntity response) {
                // A raw DataEntity goes into handleSuccess(DataEntity<GroupManagerEntity>) as an
                // unchecked conversion, so the payload type is not checked at runtime.
                this.handleSuccess(call, url, code, response);
            }

            public void handleSuccess(Call call, String url, int code, DataEntity<GroupManagerEntity> response) {
                GroupPresenter.this.deliverSuccess(url, code, response);
            }

            public void handleFailure(Call call, String url, int responseCode, DataEntity<GroupManagerEntity> response, Exception e) {
                GroupPresenter.this.deliverFailure(url, responseCode, response);
            }

            public void onFinish() {
                GroupPresenter.this.hideLoading();
            }
        });
    }

    /**
     * Delegates unchanged to requestGroupRecord.
     */
    public void loadGroupRecord(String url, Map<String, String> body) {
        this.requestGroupRecord(url, body);
    }

    /**
     * Delegates to requestGroupRecord exactly as loadGroupRecord does. Nothing is kept between
     * calls, so a repeat simply posts whatever body is passed.
     */
    public void loadGroupRecordAgain(String url, Map<String, String> body) {
        this.requestGroupRecord(url, body);
    }

    /**
     * Shows loading and posts with a raw DataEntity payload; the reply reaches the view untagged.
     */
    private void requestGroupRecord(String url, Map<String, String> body) {
        this.showLoading();
        RequestHelper.postObject(url, body, new ObjectCallback<DataEntity>() {
            public void onFailed(Call call, String url, int responseCode, DataEntity response, Exception e) {
                this.handleFailure(call, url, responseCode, response, e);
            }

            public void onFailed(Call call, String url, int responseCode, ResponseEntity entity, Exception e) {
                this.handleFailure(call, url, responseCode, (DataEntity)entity, e);
            }

            public void onSuccess(Call call, String url, int code, ResponseEntity entity) {
                this.handleSuccess(call, url, code, (DataEntity)entity);
            }

            public void onSuccess(Call call, String url, int code, DataEntity response) {
                this.handleSuccess(call, url, code, response);
            }

            public void handleSuccess(Call call, String url, int code, DataEntity response) {
                GroupPresenter.this.deliverSuccess(url, code, response);
            }

            public void handleFailure(Call call, String url, int responseCode, DataEntity response, Exception e) {
                GroupPresenter.this.deliverFailure(url, responseCode, response);
            }

            public void onFinish() {
                GroupPresenter.this.hideLoading();
            }
        });
    }

    /**
     * Checks connectivity before anything else. No showLoading happens on either branch, but the
     * online callback's onFinish still calls hideLoading.
     */
    public void searchGroupChecked(String url, Map<String, String> body) {
        if(!AppUtils2.isNetworkAvailable(ApplicationHelper.sContext)) {
            // The message comes from R.string.net_error, read through ApplicationHelper's static
            // context.
            ToastUtils.showOnUiThread(ApplicationHelper.sContext, ApplicationHelper.getStringById(com.garritix.brother.brotheraides.R.string.net_error));
            // Code -1 with a null response is the offline result, so the view's failure handler
            // has to accept a null response for this url.
            this.deliverFailure(url, -1, null);
        } else {
            // Online branch: posts expecting a SearchGroupAidesBean payload.
            RequestHelper.postObject(url, body, new ObjectCallback<DataEntity<SearchGroupAidesBean>>() {
                public void onSuccess(Call call, String groupInfoUrl, int code, DataEntity<SearchGroupAidesBean> response) {
                    this.handleSuccess(call, groupInfoUrl, code, response);
                }

                public void onSuccess(Call call, String groupInfoUrl, int code, ResponseEntity entity) {
                    this.handleSuccess(call, groupInfoUrl, code, (DataEntity) entity);
                }

                public void onFailed(Call call, String groupInfoUrl, int responseCode, DataEntity<SearchGroupAidesBean> response, Exception e) {
                    this.handleFailure(call, groupInfoUrl, responseCode, response, e);
                }

                public void onFailed(Call call, String groupInfoUrl, int responseCode, ResponseEntity response, Exception e) {
                    this.handleFailure(call, groupInfoUrl, responseCode, (DataEntity) response, e);
                }

                public void onFinish() {
                    GroupPresenter.this.hideLoading();
                }

                public void handleSuccess(Call call, String url, int code, DataEntity<SearchGroupAidesBean> response) {
                    GroupPresenter.this.deliverSuccess(url, code, response);
                }

                public void handleFailure(Call call, String url, int responseCode, DataEntity<SearchGroupAidesBean> response, Exception e) {
                    GroupPresenter.this.deliverFailure(url, responseCode, response);
                }
            });
        }
    }

    /**
     * Same offline handling as searchGroupChecked, with a raw DataEntity payload on the online
     * branch.
     */
    public void loadGroupChecked(String url, Map<String, String> body) {
        if(!AppUtils2.isNetworkAvailable(ApplicationHelper.sContext)) {
            ToastUtils.showOnUiThread(ApplicationHelper.sContext, ApplicationHelper.getStringById(com.garritix.brother.brotheraides.R.string.net_error));
            // Offline: failure is reported at once with code -1 and no response, and no request is
            // sent.
            this.deliverFailure(url, -1, null);
        } else {
            RequestHelper.postObject(url, body, new ObjectCallback<DataEntity>() {
                public void onFailed(Call call, String url, int responseCode, DataEntity response, Exception e) {
                    this.handleFailure(call, url, responseCode, response, e);
                }

                public void onFailed(Call call, String url, int responseCode, ResponseEntity entity, Exception e) {
                    this.handleFailure(call, url, responseCode, (DataEntity) entity, e);
                }

                public void onSuccess(Call call, String url, int code, ResponseEntity entity) {
                    this.handleSuccess(call, url, code, (DataEntity) entity);
                }

                public void onSuccess(Call call, String url, int code, DataEntity response) {
                    this.handleSuccess(call, url, code, response);
                }

                public void handleSuccess(Call call, String url, int code, DataEntity response) {
                    GroupPresenter.this.deliverSuccess(url, code, response);
                }

                public void handleFailure(Call call, String url, int responseCode, DataEntity response, Exception e) {
                    GroupPresenter.this.deliverFailure(url, responseCode, response);
                }

                public void onFinish() {
                    GroupPresenter.this.hideLoading();
                }
            });
        }
    }

    /**
     * Builds its own body, with the single key group_id, and always targets
     * ServerUrls.groupCopyUrl; there is no connectivity check first. Example: loadGroupCopy("42")
     * posts {group_id=42}.
     */
    public void loadGroupCopy(String group_id) {
        this.showLoading();
        Map<String,String> body = new HashMap();
        body.put("group_id",group_id);
        RequestHelper.postObject(ServerUrls.groupCopyUrl,body,new ObjectCallback<DataEntity<GroupCopyNew>>(){
            @Override
            public void onFailed(Call call, String url, int responseCode, DataEntity<GroupCopyNew> response, Exception e) {
                this.handleFailure(call, url, responseCode, response, e);
            }

            @Override
            public void onFailed(Call call, String url, int responseCode, ResponseEntity entity, Exception e) {
                this.handleFailure(call, url, responseCode, (DataEntity) entity, e);
            }

            @Override
            public void onSuccess(Call call, String url, int code, ResponseEntity entity) {
                this.handleSuccess(call, url, code, (DataEntity) entity);
            }

            @Override
            public void onSuccess(Call call, String url, int code, DataEntity response) {
                this.handleSuccess(call, url, code, response);
            }

            public void handleSuccess(Call call, String url, int code, DataEntity<GroupCopyNew> response) {
                // The url passed on is the one the callback reports for the groupCopyUrl request.
                GroupPresenter.this.deliverSuccess(url, code, response);
            }

            public void handleFailure(Call call, String url, int responseCode, DataEntity<GroupCopyNew> response, Exception e) {
                GroupPresenter.this.deliverFailure(url, responseCode, response);
            }

            public void onFinish() {
                GroupPresenter.this.hideLoading();
            }
        });
    }

    /**
     * Offline handling as in searchGroupChecked, but the toast text comes from
     * R.string.comm_network_error instead of net_error.
     */
    public void loadFriendList(String url, Map<String,String> body){
        if(!AppUtils2.isNetworkAvailable(ApplicationHelper.sContext)) {
            ToastUtils.showOnUiThread(ApplicationHelper.sContext, ApplicationHelper.getStringById(R.string.comm_network_error));
            this.deliverFailure(url, -1, null);
        } else {
            // Online branch: expects a list of Friend.
            RequestHelper.postObject(url, body, new ObjectCallback<DataEntity<List<Friend>>>() {
                public void onSuccess(Call call, String friendUrl, int code, DataEntity<List<Friend>> response) {
                    this.handleSuccess(call, friendUrl, code, response);
                }

                public void onSuccess(Call call, String friendUrl, int code, ResponseEntity entity) {
                    this.handleSuccess(call, friendUrl, code, (DataEntity) entity);
                }

                public void onFailed(Call call, String friendUrl, int responseCode, DataEntity<List<Friend>> response, Exception e) {
                    this.handleFailure(call, friendUrl, responseCode, response, e);
                }

                public void onFailed(Call call, String friendUrl, int responseCode, ResponseEntity response, Exception e) {
                    this.handleFailure(call, friendUrl, responseCode, (DataEntity) response, e);
                }

                public void onFinish() {
                    // super.onFinish runs before the indicator is hidden.
                    super.onFinish();
                    GroupPresenter.this.hideLoading();
                }

                public void handleSuccess(Call call, String url, int code, DataEntity<List<Friend>> response) {
                    GroupPresenter.this.deliverSuccess(url, code, response);
                }

                public void handleFailure(Call call, String url, int responseCode, DataEntity<List<Friend>> response, Exception e) {
                    GroupPresenter.this.deliverFailure(url, responseCode, response);
                }
            });
        }
    }

    /**
     * Connectivity check first, then a post expecting a GroupMemberListData payload; offline gives
     * code -1 and a null response.
     */
    public void loadGroupCheckedUi(String url, Map<String,String> body){
        if(!AppUtils2.isNetworkAvailable(ApplicationHelper.sContext)) {
            ToastUtils.showOnUiThread(ApplicationHelper.sContext, ApplicationHelper.getStringById(R.string.comm_network_error));
            this.deliverFailure(url, -1, null);
        } else {
            RequestHelper.postObject(url, body, new ObjectCallback<DataEntity<GroupMemberListData>>(){
                @Override
                public void onFailed(Call call, String url, int responseCode, DataEntity<GroupMemberListData> response, Exception e) {
                    this.handleFailure(call, url, responseCode, response, e);
                }

                @Override
                public void onFailed(Call call, String url, int responseCode, ResponseEntity entity, Exception e) {
                    this.handleFailure(call, url, responseCode, (DataEntity) entity, e);
                }

                @Override
                public void onSuccess(Call call, String url, int code, ResponseEntity entity) {
                    this.handleSuccess(call, url, code, (DataEntity) entity);
                }

                @Override
                public void onSuccess(Call call, String url, int code, DataEntity response) {
                    this.handleSuccess(call, url, code, response);
                }

                public void handleSuccess(Call call, String url, int code, DataEntity<GroupMemberListData> response) {
                    GroupPresenter.this.deliverSuccess(url, code, response);
                }

                public void handleFailure(Call call, String url, int responseCode, DataEntity<GroupMemberListData> response, Exception e) {
                    GroupPresenter.this.deliverFailure(url, responseCode, response);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    GroupPresenter.this.hideLoading();
                }
            });
        }
    }

    /**
     * The indicator is shown before the network check, so it is raised on both the offline branch
     * and the request branch; offline, where no onFinish follows, it is hidden at once.
     */
    public void loadGroupCheckedRaw(String url, Map<String,String> body){
        this.showLoading();
        if(!AppUtils2.isNetworkAvailable(ApplicationHelper.sContext)) {
            ToastUtils.showOnUiThread(ApplicationHelper.sContext, ApplicationHelper.getStringById(R.string.comm_network_error));
            // Failure is delivered before hideLoading runs, so the view gets the failure while the
            // indicator is still up.
            this.deliverFailure(url, -1, null);
            this.hideLoading();
        } else {
            // Online branch: the indicator raised at the top of the method is hidden in this
            // callback's onFinish.
            RequestHelper.postObject(url, body, new ObjectCallback<DataEntity>(){
                @Override
                public void onFailed(Call call, String url, int responseCode, DataEntity response, Exception e) {
                    this.handleFailure(call, url, responseCode, response, e);
                }

                @Override
                public void onFailed(Call call, String url, int responseCode, ResponseEntity entity, Exception e) {
                    this.handleFailure(call, url, responseCode, (DataEntity) entity, e);
                }

                @Override
                public void onSuccess(Call call, String url, int code, ResponseEntity entity) {
                    this.handleSuccess(call, url, code, (DataEntity) entity);
                }

                @Override
                public void onSuccess(Call call, String url, int code, DataEntity response) {
                    this.handleSuccess(call, url, code, response);
                }

                public void handleSuccess(Call call, String url, int code, DataEntity response) {
                    GroupPresenter.this.deliverSuccess(url, code, response);
                }

                public void handleFailure(Call call, String url, int responseCode, DataEntity response, Exception e) {
                    GroupPresenter.this.deliverFailure(url, responseCode, response);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    GroupPresenter.this.hideLoading();
                }
            });
        }
    }

    /**
     * Same request shape and GroupManagerEntity payload as loadGroupManager, with loading shown
     * first.
     */
    public void loadGroupManagerList(String url, Map<String, String> body) {
        this.showLoading();
        RequestHelper.postObject(url, body, new ObjectCallback<DataEntity<GroupManagerEntity>>() {
            public void onFailed(Call call, String url, int responseCode, DataEntity<GroupManagerEntity> response, Exception e) {
                this.handleFailure(call, url, responseCode, response, e);
            }

            public void onFailed(Call call, String url, int responseCode, ResponseEntity entity, Exception e) {
                this.handleFailure(call, url, responseCode, (DataEntity) entity, e);
            }

            public void onSuccess(Call call, String url, int code, ResponseEntity entity) {
                this.handleSuccess(call, url, code, (DataEntity) entity);
            }

            public void onSuccess(Call call, String url, int code, DataEntity response) {
                this.handleSuccess(call, url, code, response);
            }

            public void handleSuccess(Call call, String url, int code, DataEntity<GroupManagerEntity> response) {
                GroupPresenter.this.deliverSuccess(url, code, response);
            }

            public void handleFailure(Call call, String url, int responseCode, DataEntity<GroupManagerEntity> response, Exception e) {
                GroupPresenter.this.deliverFailure(url, responseCode, response);
            }

            public void onFinish() {
                // This onFinish does not call super.onFinish.
                GroupPresenter.this.hideLoading();
            }
        });
    }


}
