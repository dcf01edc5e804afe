/*
 * Sends the app's account, friend, group, wallet, red packet, receipt and sign-in requests to the
 * server and hands each reply to the view. Nearly every public method has one shape: call
 * view.showLoading, look up the HttpClient registered in ServiceLocator under the HTTP key, and
 * post to one ServerUrls address with getHttpTag(), BaseResp.class and a list of RequestParam
 * key/value pairs. Each post carries an anonymous RequestCallback whose onResponse and onFailure
 * cast the result to BaseResp and forward it to view.onSuccess or view.onError, while onComplete
 * calls view.hideLoading. The class keeps no fields of its own; the inherited view is shared by
 * all requests, so replies from overlapping calls reach the same two view methods. A few methods
 * skip the loading calls or use upload, get, postWithoutTag or RequestSender instead, and the last
 * ones go through the postWithLoading and send helpers.
 */
package com.garritix.brother.brotheraides.listener;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.mvp.BasePresenter;
import com.garritix.brother.brotheraides.net.request.RequestCallback;
import com.garritix.brother.brotheraides.net.request.RequestParam;
import com.garritix.brother.brotheraides.net.request.RequestSender;
import com.garritix.brother.brotheraides.storage.ServiceLocator;
import com.garritix.brother.brotheraides.service.http.HttpClient;
import com.garritix.brother.brotheraides.storage.local.prefs.PreferenceStore;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.DateUtils;
import com.garritix.brother.brotheraides.util.Md5Util;

import java.io.File;

import org.json.JSONArray;

/**
 * Typed on ResponseCallback, so view offers showLoading, hideLoading, onSuccess and onError, the
 * only view calls made below. No request method returns anything; results arrive later through the
 * callback. Because replies to different requests all land in the same onSuccess and onError, a
 * screen that starts several of these calls must tell the replies apart by their content or by the
 * tag that a few methods (updateRequestStatus, setGroupExtra, uploadGroupAvatar, setGroupBurn,
 * loadGroupIdOnly) attach before forwarding.
 */
public class UserPresenter extends BasePresenter<ResponseCallback> {

    /**
     * Asks getPhoneMsgUrl to send an SMS code to phone. The request carries phone and a token_key
     * computed from the phone, in that order. Loading is shown first so that the hideLoading in
     * onComplete closes a state this call opened.
     */
    public void requestSmsCode(String phone) {
        view.showLoading();
        // token_key is the MD5 of the fixed salt string with the phone appended directly, no
        // separator, then lower-cased so the hex letters are sent in lower case whatever case
        // Md5Util returns. The same phone gives the same key on every call; sendWeixinBindCode
        // builds a similar key but puts an hour key between salt and phone.
        String key = Md5Util.md5("TOKEN_SALT_PLACEHOLDER" + phone).toLowerCase();
        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).post(ServerUrls.getPhoneMsgUrl, getHttpTag(),
                new RequestCallback() {

                    // The HttpClient decides which of these three overrides runs; this class only
                    // supplies what each one does.
                    @Override
                    public void onFailure(Object t) {
                        // The cast relies on the client handing failures over as BaseResp, the
                        // class passed as BaseResp.class below; any other object type makes the
                        // cast throw ClassCastException inside the callback.
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        // A successful reply is cast the same way and routed through the local
                        // handleSuccess rather than straight to the view.
                        handleSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {
                        // hideLoading lives in onComplete rather than in the two result paths, so
                        // the loading state is closed in one place whichever way the request ends.
                        view.hideLoading();
                    }

                    // handleSuccess and handleError are not part of RequestCallback; they are
                    // plain public methods of this anonymous class and can only be reached from
                    // onResponse and onFailure above. The same pair is repeated in most methods
                    // below, and it is where per-request work goes, as updateRequestStatus does by
                    // tagging the reply before forwarding it.
                    public void handleSuccess(BaseResp result) {
                        view.onSuccess(result);
                    }

                    // Errors reach the view untouched here; the view reads whatever code and
                    // message the BaseResp carries.
                    public void handleError(BaseResp error) {
                        view.onError(error);
                    }
                }, BaseResp.class, new RequestParam("phone", phone), new RequestParam("token_key", key));
    }


    /**
     * Same endpoint and signing as requestSmsCode with a type param added between phone and
     * token_key. The token still covers only the phone, so two calls with the same phone and
     * different types send the same token_key.
     */
    public void requestSmsCodeByType(String phone, String type) {
        view.showLoading();
        // Identical digest to requestSmsCode: the type argument takes no part in it.
        String key = Md5Util.md5("TOKEN_SALT_PLACEHOLDER" + phone).toLowerCase();
        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).post(ServerUrls.getPhoneMsgUrl, getHttpTag(),
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        handleSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading();
                    }

                    public void handleSuccess(BaseResp result) {
                        view.onSuccess(result);
                    }

                    public void handleError(BaseResp error) {
                        view.onError(error);
                    }
                }, BaseResp.class,
                new RequestParam("phone", phone),
                new RequestParam("type", type),
                new RequestParam("token_key", key));
    }


    /**
     * Password login to pwdLoginUrl. The imei param is the stored device_id, or a freshly
     * generated value when none is stored; device is the fixed string "1". The password goes out
     * exactly as passed, with no hashing in this method.
     */
    public void loginByPassword(String phone, String pwd) {
        // Reads device_id with an empty-string default, so a missing key and an empty stored value
        // both end up in the first branch below.
        String deviceId = ((PreferenceStore) ServiceLocator.get("com.focustech.electronicbrand.SHARED_PREFERENCE")).getPreferences().getString("device_id", "");
        String imei;
        // TextUtils.isEmpty is true for null and for a zero-length string. The generated value is
        // not written back to preferences here, so two logins without a stored id send two
        // different imei values.
        if (TextUtils.isEmpty(deviceId)) {
            imei = AppUtils2.randomDigits();
        } else {
            imei = deviceId;
        }
        // Loading is shown only after the preference read, so a failure in that read never leaves
        // the view in a loading state.
        view.showLoading();
        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).post(ServerUrls.pwdLoginUrl, getHttpTag(),
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        handleSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading();
                    }

                    public void handleSuccess(BaseResp result) {
                        view.onSuccess(result);
                    }

                    public void handleError(BaseResp error) {
                        view.onError(error);
                    }
                }, BaseResp.class,
                new RequestParam("phone", phone),
                new RequestParam("pwd", pwd),
                new RequestParam("device", "1"),
                new RequestParam("imei", imei));

    }

    /**
     * SMS-code login to msgLoginUrl. Device and imei are handled exactly as in loginByPassword;
     * the code the user typed is sent under msg instead of pwd.
     */
    public void loginBySmsCode(String phone, String content) {
        // Same lookup and fallback as loginByPassword; the two copies need to change together if
        // the device id source moves.
        String deviceId = ((PreferenceStore) ServiceLocator.get("com.focustech.electronicbrand.SHARED_PREFERENCE")).getPreferences().getString("device_id", "");
        String imei;
        if (TextUtils.isEmpty(deviceId)) {
            imei = AppUtils2.randomDigits();
        } else {
            imei = deviceId;
        }
        view.showLoading();
        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).post(ServerUrls.msgLoginUrl, getHttpTag(),
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        handleSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading();
                    }

                    public void handleSuccess(BaseResp result) {
                        view.onSuccess(result);
                    }

                    public void handleError(BaseResp error) {
                        view.onError(error);
                    }
                }, BaseResp.class,
                new RequestParam("phone", phone),
                new RequestParam("msg", content),
                new RequestParam("device", "1"),
                new RequestParam("imei", imei));

    }

    /**
     * Posts to logoutUrl with no RequestParam at all. Nothing local, such as preferences, is
     * cleared here, so any sign-out cleanup is up to the view when the reply arrives.
     */
    public void logout() {
        view.showLoading();
        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).post(ServerUrls.logoutUrl, getHttpTag(),
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        handleSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading();
                    }

                    public void handleSuccess(BaseResp result) {
                        view.onSuccess(result);
                    }

                    public void handleError(BaseResp error) {
                        view.onError(error);
                    }
                }, BaseResp.class);
    }

    /**
     * Sends phone, msg, pwd, type and old_pwd to setPwdUrl. The argument named imei is the value
     * sent under the type key, so callers put the type value in that position; oldPassword goes
     * under old_pwd and the new password under pwd, both as given.
     */
    public void resetPassword(String phone, String msgCode, String newPassword, String imei, String oldPassword) {

        view.showLoading();
        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).post(ServerUrls.setPwdUrl, getHttpTag(),
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        handleSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading();
                    }

                    public void handleSuccess(BaseResp result) {
                        view.onSuccess(result);
                    }

                    public void handleError(BaseResp error) {
                        view.onError(error);
                    }
                }, BaseResp.class, new RequestParam("phone", phone),
                new RequestParam("msg", msgCode),
                new RequestParam("pwd", newPassword),
                new RequestParam("type", imei),
                new RequestParam("old_pwd", oldPassword));
    }

    /**
     * Asks userRegisteredUrl about one phone number; the answer is only in the BaseResp handed to
     * onSuccess, and this method draws no conclusion from it.
     */
    public void checkPhone(String phone) {

        view.showLoading();
        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).post(ServerUrls.userRegisteredUrl, getHttpTag(),
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        handleSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading();
                    }

                    public void handleSuccess(BaseResp result) {
                        view.onSuccess(result);
                    }

                    public void handleError(BaseResp error) {
                        view.onError(error);
                    }
                }, BaseResp.class, new RequestParam("phone", phone));
    }

    /**
     * Posts nickname and sex to setUserInfoUrl as plain strings. updateInfo near the end of the
     * class posts to the same address and can attach a picture file.
     */
    public void updateNicknameAndSex(String nickname, String sex) {

        view.showLoading();
        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).post(ServerUrls.setUserInfoUrl, getHttpTag(),
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        handleSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading();
                    }

                    public void handleSuccess(BaseResp result) {
                        view.onSuccess(result);
                    }

                    public void handleError(BaseResp error) {
                        view.onError(error);
                    }
                }, BaseResp.class, new RequestParam("nickname", nickname),
                new RequestParam("sex", sex));

    }

    /**
     * Sends uid under to_uid to setBlacklistUrl. removeFromBlacklist sends the same key to
     * removeBlacklistUrl, so the two calls differ only in their address.
     */
    public void addToBlacklist(String uid) {

        view.showLoading();
        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).post(ServerUrls.setBlacklistUrl, getHttpTag(),
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        handleSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading();
                    }

                    public void handleSuccess(BaseResp result) {
                        view.onSuccess(result);
                    }

                    public void handleError(BaseResp error) {
                        view.onError(error);
                    }
                }, BaseResp.class, new RequestParam("to_uid", uid));

    }

    /**
     * Reverse of addToBlacklist: same to_uid param, different URL.
     */
    public void removeFromBlacklist(String uid) {

        view.showLoading();
        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).post(ServerUrls.removeBlacklistUrl, getHttpTag(),
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        handleSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading();
                    }

                    public void handleSuccess(BaseResp result) {
                        view.onSuccess(result);
                    }

                    public void handleError(BaseResp error) {
                        view.onError(error);
                    }
                }, BaseResp.class, new RequestParam("to_uid", uid));
    }

    /**
     * Paged list from redpacketRecordUrl; page and length are ints passed through RequestParam's
     * int form. loadRedPacketDetail uses the same URL with redpacket_id instead of paging, so the
     * two calls differ only in their params.
     */
    public void loadRedPacketRecords(int page, int length) {
        view.showLoading();
        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).post(ServerUrls.redpacketRecordUrl, getHttpTag(),
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        handleSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading();
                    }

                    public void handleSuccess(BaseResp result) {
                        view.onSuccess(result);
                    }

                    public void handleError(BaseResp error) {
                        view.onError(error);
                    }
                }, BaseResp.class, new RequestParam("page", page),
                new RequestParam("length", length));

    }

    /**
     * Posts data with send_invitation fixed to "1" to dealwithInviteUrl; what data contains is
     * built entirely by the caller.
     */
    public void sendInvitation(String data) {

        view.showLoading();
        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).post(ServerUrls.dealwithInviteUrl, getHttpTag(),
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        handleSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading();
                    }

                    public void handleSuccess(BaseResp result) {
                        view.onSuccess(result);
                    }

                    public void handleError(BaseResp error) {
                        view.onError(error);
                    }
                }, BaseResp.class, new RequestParam("data", data),
                new RequestParam("send_invitation", "1"));

    }

    /**
     * Answers a friend request at friendResponseUrl with request_id and an int status. status is
     * final because the anonymous callback reads it after this method has returned.
     */
    public void updateRequestStatus(String requestId, final int status) {
        view.showLoading();
        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).post(ServerUrls.friendResponseUrl, getHttpTag(),
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        handleSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading();
                    }

                    public void handleSuccess(BaseResp result) {
                        // The status is attached as a string tag so the view can tell which answer
                        // a reply belongs to, even though onSuccess is shared with every other
                        // request. Example: status 2 becomes the tag "2" through the empty-string
                        // concatenation.
                        result.setTag("" + status);
                        view.onSuccess(result);
                    }

                    public void handleError(BaseResp error) {
                        // Tagged on failure too. The other tagging methods (setGroupExtra,
                        // uploadGroupAvatar, setGroupBurn, loadGroupIdOnly) tag only successful
                        // replies.
                        error.setTag("" + status);
                        view.onError(error);
                    }
                }, BaseResp.class, new RequestParam("request_id", requestId),
                new RequestParam("status", status));

    }

    /**
     * Paged friend list: page and length as ints, and isHelper sent under whether_helper as given,
     * with no default filled in here.
     */
    public void loadFriendList(int page, int length, String isHelper) {

        view.showLoading();
        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).post(ServerUrls.friendListUrl, getHttpTag(),
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        handleSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading();
                    }

                    public void handleSuccess(BaseResp result) {
                        view.onSuccess(result);
                    }

                    public void handleError(BaseResp error) {
                        view.onError(error);
                    }
                }, BaseResp.class, new RequestParam("page", page),
                new RequestParam("length", length),
                new RequestParam("whether_helper", isHelper));

    }

    /**
     * Silent fetch from getUserInfoUrl: no showLoading, and onComplete below is empty, so the
     * view's loading state is not touched. The user is passed under other_uid.
     */
    public void loadUserInfo(String uid) {

        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).post(ServerUrls.getUserInfoUrl, getHttpTag(),
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        handleSuccess((BaseResp) t);
                    }

                    // Empty. Since showLoading was not called, a hideLoading here would close a
                    // loading state that some other request opened on the shared view.
                    @Override
                    public void onComplete() {

                    }

                    public void handleSuccess(BaseResp result) {
                        view.onSuccess(result);
                    }

                    public void handleError(BaseResp error) {
                        view.onError(error);
                    }
                }, BaseResp.class, new RequestParam("other_uid", uid));

    }

    /**
     * Creates a group at groupCreateUrl. memberIds is sent as a single group_uid string, so
     * several members must already be joined into one string by the caller; groupName goes under
     * group_name and ownerHead under userhead.
     */
    public void createGroup(String memberIds, String groupName, String ownerHead) {

        // Writes the owner head value to the Android log at warning level before the request; it
        // has no effect on what is sent.
        Log.w("xxxxx", "userHead = " + ownerHead);
        view.showLoading();
        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).post(ServerUrls.groupCreateUrl, getHttpTag(),
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        handleSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading();
                    }

                    public void handleSuccess(BaseResp result) {
                        view.onSuccess(result);
                    }

                    public void handleError(BaseResp error) {
                        view.onError(error);
                    }
                }, BaseResp.class, new RequestParam("group_uid", memberIds),
                new RequestParam("group_name", groupName), new RequestParam("userhead", ownerHead));

    }

    /**
     * Fetches members from groupSelectMemberUrl without calling showLoading, yet its onComplete
     * calls hideLoading, so on the shared view it can close a loading state that another request
     * opened. groupId is declared final but the callback never reads it; only the RequestParam
     * uses it.
     */
    public void selectGroupMembers(final String groupId) {

        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).post(ServerUrls.groupSelectMemberUrl, getHttpTag(),
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        handleSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading();
                    }

                    public void handleSuccess(BaseResp result) {
                        view.onSuccess(result);
                    }

                    public void handleError(BaseResp error) {
                        view.onError(error);
                    }
                }, BaseResp.class,
                new RequestParam("group_id", groupId));


    }

    /**
     * Sends extra=name with group_id to groupSelectBasicInfoUrl. name is final so the callback can
     * put it on the reply, which lets the view apply the new value without reading it back from
     * the response.
     */
    public void setGroupExtra(String groupId, final String name) {

        view.showLoading();
        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).post(ServerUrls.groupSelectBasicInfoUrl, getHttpTag(),
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        handleSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading();
                    }

                    public void handleSuccess(BaseResp result) {
                        // Tag set only on success; on failure the view gets the error untagged.
                        result.setTag(name);
                        view.onSuccess(result);
                    }

                    public void handleError(BaseResp error) {
                        view.onError(error);
                    }
                }, BaseResp.class, new RequestParam("group_id", groupId),
                new RequestParam("extra", name));


    }

    /**
     * Uploads file to groupSetBasicInfoUrl under the form key filecode, along with group_id and
     * group_name. path is final and becomes the success tag, so the view receives the local path
     * it passed in alongside the server's reply.
     */
    public void uploadGroupAvatar(File file, String filecode, String groupId, String groupName, final String path) {

        view.showLoading();
        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).upload(ServerUrls.groupSetBasicInfoUrl, getHttpTag(),
                file, filecode,
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        handleSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading();
                    }

                    public void handleSuccess(BaseResp result) {
                        // Overwrites any tag the reply already had; the error path below leaves
                        // the reply untagged.
                        result.setTag(path);
                        view.onSuccess(result);
                    }

                    public void handleError(BaseResp error) {
                        view.onError(error);
                    }
                }, BaseResp.class, new RequestParam("group_id", groupId),
                new RequestParam("group_name", groupName));


    }

    /**
     * Posts to groupQuitUrl with uid as group_uid, the group id, status as group_status and head
     * as userhead. status goes out as given; this method does not check its value.
     */
    public void removeGroupMembers(String uid, String groupId, String status, String head) {

        view.showLoading();
        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).post(ServerUrls.groupQuitUrl, getHttpTag(),
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        handleSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading();
                    }

                    public void handleSuccess(BaseResp result) {
                        view.onSuccess(result);
                    }

                    public void handleError(BaseResp error) {
                        view.onError(error);
                    }
                }, BaseResp.class, new RequestParam("group_uid", uid),
                new RequestParam("group_id", groupId), new RequestParam("group_status", status),
                new RequestParam("userhead", head));


    }

    /**
     * Posts to groupJoinUrl with a caller-chosen type, source_uid and userhead. joinGroup uses the
     * same URL with type fixed to "2", an int group_id and no userhead.
     */
    public void addGroupMembers(String uid, String groupId, String userType, String sourceUid, String head) {

        view.showLoading();
        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).post(ServerUrls.groupJoinUrl, getHttpTag(),
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        handleSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading();
                    }

                    public void handleSuccess(BaseResp result) {
                        view.onSuccess(result);
                    }

                    public void handleError(BaseResp error) {
                        view.onError(error);
                    }
                }, BaseResp.class, new RequestParam("group_uid", uid),
                new RequestParam("group_id", groupId), new RequestParam("type", userType), new RequestParam("source_uid", sourceUid), new RequestParam("userhead", head));


    }

    /**
     * Sends the card number under card_no to bankBindManyCardUrl exactly as passed, with no
     * formatting or checking in this method.
     */
    public void bindBankCard(String cardNo) {

        view.showLoading();
        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).post(ServerUrls.bankBindManyCardUrl, getHttpTag(),
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        handleSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading();
                    }

                    public void handleSuccess(BaseResp result) {
                        view.onSuccess(result);
                    }

                    public void handleError(BaseResp error) {
                        view.onError(error);
                    }
                }, BaseResp.class, new RequestParam("card_no", cardNo));


    }

    /**
     * Posts data to bankRealnameUrl. The client is fetched into a local before the try so that
     * only the post call itself sits inside it.
     */
    public void submitIdentity(String data) {

        view.showLoading();
        HttpClient httpClient = (HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP");
        try {
            // Only exceptions thrown synchronously while post is being called reach the catch
            // below; failures the client reports later still come back through onFailure.
            httpClient.post(ServerUrls.bankRealnameUrl, getHttpTag(),
                    new RequestCallback() {

                        @Override
                        public void onFailure(Object t) {
                            handleError((BaseResp) t);
                        }

                        @Override
                        public void onResponse(Object t) {
                            handleSuccess((BaseResp) t);
                        }

                        @Override
                        public void onComplete() {
                            view.hideLoading();
                        }

                        public void handleSuccess(BaseResp result) {
                            view.onSuccess(result);
                        }

                        public void handleError(BaseResp error) {
                            view.onError(error);
                        }
                    }, BaseResp.class, new RequestParam("data", data));
        } catch (Exception e) {

        }


    }

    /**
     * Single red packet to redpacketCreateUrl with to_uid, amount, greetings, pay_pwd, type and
     * is_send. money, redPacket and isDesktop are the values sent under amount, type and is_send;
     * the pay password goes out as given, with no hashing here.
     */
    public void sendRedPacket(String uid, String money, String greet, String payPassword, String redPacket, String isDesktop) {

        view.showLoading();
        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).post(ServerUrls.redpacketCreateUrl, getHttpTag(),
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        handleSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading();
                    }

                    public void handleSuccess(BaseResp result) {
                        view.onSuccess(result);
                    }

                    public void handleError(BaseResp error) {
                        view.onError(error);
                    }
                }, BaseResp.class, new RequestParam("to_uid", uid),
                new RequestParam("amount", money),
                new RequestParam("greetings", greet),
                new RequestParam("pay_pwd", payPassword),
                new RequestParam("type", redPacket),
                new RequestParam("is_send", isDesktop));

    }

    /**
     * Posts to aliGiveRedPacketUrl with receive_uids, amount, greetings, type and service_version
     * fixed to "2". uid carries the receivers in whatever string form the caller built.
     * sendGroupRedPacketWithExtra posts to the same URL with more fields.
     */
    public void sendGroupRedPacket(String uid, String amount, String greet, String type) {

        view.showLoading();
        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).post(ServerUrls.aliGiveRedPacketUrl, getHttpTag(),
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        handleSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading();
                    }

                    public void handleSuccess(BaseResp result) {
                        view.onSuccess(result);
                    }

                    public void handleError(BaseResp error) {
                        view.onError(error);
                    }
                }, BaseResp.class, new RequestParam("receive_uids", uid),
                new RequestParam("amount", amount),
                new RequestParam("greetings", greet),
                new RequestParam("type", type), new RequestParam("service_version", "2"));

    }

    /**
     * Sends no params to accountBalanceUrl; the balance is only in the BaseResp passed to
     * onSuccess.
     */
    public void loadBalance() {

        view.showLoading();
        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).post(ServerUrls.accountBalanceUrl, getHttpTag(),
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        handleSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading();
                    }

                    public void handleSuccess(BaseResp result) {
                        view.onSuccess(result);
                    }

                    public void handleError(BaseResp error) {
                        view.onError(error);
                    }
                }, BaseResp.class);

    }

    /**
     * Posts amount and scantype to scanTransferAmountUrl. The bank-card withdrawal, with fee and
     * city, is withdrawToBankCard.
     */
    public void withdraw(String amount, String scantype) {

        view.showLoading();
        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).post(ServerUrls.scanTransferAmountUrl, getHttpTag(),
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        handleSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading();
                    }

                    public void handleSuccess(BaseResp result) {
                        view.onSuccess(result);
                    }

                    public void handleError(BaseResp error) {
                        view.onError(error);
                    }
                }, BaseResp.class, new RequestParam("amount", amount),
                new RequestParam("scantype", scantype));

    }

    /**
     * Posts to transferCreateUrl with amount, to_uid, pay_pwd and instruction. submitTransfer
     * posts to the same URL and adds is_send; otherwise the two differ only in argument order.
     */
    public void transferMoney(String amount, String uid, String pwd, String content) {

        view.showLoading();
        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).post(ServerUrls.transferCreateUrl, getHttpTag(),
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        handleSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading();
                    }

                    public void handleSuccess(BaseResp result) {
                        view.onSuccess(result);
                    }

                    public void handleError(BaseResp error) {
                        view.onError(error);
                    }
                }, BaseResp.class, new RequestParam("amount", amount),
                new RequestParam("to_uid", uid), new RequestParam("pay_pwd", pwd), new RequestParam("instruction", content));

    }

    /**
     * Fetches the default card from defaultCardUrl with no showLoading, but its onComplete calls
     * hideLoading, like selectGroupMembers. appversion is fixed to "1", as in loadBoundCards.
     */
    public void loadDefaultCard(String type) {

        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).post(ServerUrls.defaultCardUrl, getHttpTag(),
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        handleSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading();
                    }

                    public void handleSuccess(BaseResp result) {
                        view.onSuccess(result);
                    }

                    public void handleError(BaseResp error) {
                        view.onError(error);
                    }
                }, BaseResp.class, new RequestParam("type", type),
                new RequestParam("appversion", "1"));

    }

    /**
     * Asks redpacketSurplusAmountUrl about one packet by redpacket_id. openRedPacket and
     * loadRedPacketDetail send the same single param to other URLs.
     */
    public void loadRedPacketStatus(String redPacketId) {

        view.showLoading();
        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).post(ServerUrls.redpacketSurplusAmountUrl, getHttpTag(),
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        handleSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading();
                    }

                    public void handleSuccess(BaseResp result) {
                        view.onSuccess(result);
                    }

                    public void handleError(BaseResp error) {
                        view.onError(error);
                    }
                }, BaseResp.class, new RequestParam("redpacket_id", redPacketId));

    }

    /**
     * Receives a packet through redpacketReceiveUrl by redpacket_id. openRedPacketWithSign is the
     * variant that adds a signature and posts to aliOpenRedpacketUrl.
     */
    public void openRedPacket(String redPacketId) {

        view.showLoading();
        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).post(ServerUrls.redpacketReceiveUrl, getHttpTag(),
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        handleSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading();
                    }

                    public void handleSuccess(BaseResp result) {
                        view.onSuccess(result);
                    }

                    public void handleError(BaseResp error) {
                        view.onError(error);
                    }
                }, BaseResp.class, new RequestParam("redpacket_id", redPacketId));

    }

    /**
     * Same URL as loadRedPacketRecords, but with redpacket_id instead of page and length.
     */
    public void loadRedPacketDetail(String redPacketId) {

        view.showLoading();
        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).post(ServerUrls.redpacketRecordUrl, getHttpTag(),
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        handleSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading();
                    }

                    public void handleSuccess(BaseResp result) {
                        view.onSuccess(result);
                    }

                    public void handleError(BaseResp error) {
                        view.onError(error);
                    }
                }, BaseResp.class, new RequestParam("redpacket_id", redPacketId));

    }

    /**
     * Uses the client's get instead of post, against redpacketCreateUrl, the address sendRedPacket
     * posts to; data is the only param.
     */
    public void sendRedPacketData(String data) {

        view.showLoading();
        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).get(ServerUrls.redpacketCreateUrl, getHttpTag(),
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        handleSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading();
                    }

                    public void handleSuccess(BaseResp result) {
                        view.onSuccess(result);
                    }

                    public void handleError(BaseResp error) {
                        view.onError(error);
                    }
                }, BaseResp.class, new RequestParam("data", data));

    }

    /**
     * Group red packet with group_id, amount, greetings, type, num, style, receive_uids,
     * service_version "2" and a JSON extra. extra must be non-null: extra.toString() runs while
     * the arguments to post are built, after showLoading, and a null throws NullPointerException
     * there. org.json writes the array as compact JSON text, so an array holding one object with
     * key k and value 1 is sent as [{"k":1}].
     */
    public void sendGroupRedPacketWithExtra(String groupId, String amount, String greet, String type, String num,
                                            String style, String receiveUids, JSONArray extra) {

        view.showLoading();
        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).post(ServerUrls.aliGiveRedPacketUrl, getHttpTag(),
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        handleSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading();
                    }

                    public void handleSuccess(BaseResp result) {
                        view.onSuccess(result);
                    }

                    public void handleError(BaseResp error) {
                        view.onError(error);
                    }
                }, BaseResp.class, new RequestParam("group_id", groupId),
                new RequestParam("amount", amount),
                new RequestParam("greetings", greet),
                new RequestParam("type", type),
                new RequestParam("num", num),
                new RequestParam("style", style),
                new RequestParam("receive_uids", receiveUids),
                new RequestParam("service_version", "2"),
                new RequestParam("redpacket_extra", extra.toString()));

    }

    /**
     * Posts to feedbackUrl; robHead is the value sent under nickname, followed by phone and
     * content.
     */
    public void sendFeedback(String robHead, String phone, String content) {

        view.showLoading();
        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).post(ServerUrls.feedbackUrl, getHttpTag(),
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        handleSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading();
                    }

                    public void handleSuccess(BaseResp result) {
                        view.onSuccess(result);
                    }

                    public void handleError(BaseResp error) {
                        view.onError(error);
                    }
                }, BaseResp.class, new RequestParam("nickname", robHead),
                new RequestParam("phone", phone), new RequestParam("content", content));

    }

    /**
     * Asks postalFeeV14Url for the fee on totalAmount, with service_version "2".
     * withdrawToBankCard takes total_amount and fee as its own arguments; nothing in this class
     * carries this reply's values into that call.
     */
    public void loadWithdrawFee(String totalAmount) {

        view.showLoading();
        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).post(ServerUrls.postalFeeV14Url, getHttpTag(),
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        handleSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading();
                    }

                    public void handleSuccess(BaseResp result) {
                        view.onSuccess(result);
                    }

                    public void handleError(BaseResp error) {
                        view.onError(error);
                    }
                }, BaseResp.class, new RequestParam("total_amount", totalAmount),
                new RequestParam("service_version", "2"));

    }

    /**
     * No params; the menu content exists only in the reply handed to onSuccess.
     */
    public void loadDiscoveryMenu() {

        view.showLoading();
        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).post(ServerUrls.discoveryMenuUrl, getHttpTag(),
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        handleSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading();
                    }

                    public void handleSuccess(BaseResp result) {
                        view.onSuccess(result);
                    }

                    public void handleError(BaseResp error) {
                        view.onError(error);
                    }
                }, BaseResp.class);


    }

    /**
     * Starts a bank-card recharge at bankRechargeUrl with id, amount and pwd. resendRechargeCode
     * and confirmOrder work with an own_order_id that the caller passes in; nothing in this class
     * stores it between calls.
     */
    public void rechargeFromBankCard(String id, String amount, String pwd) {

        view.showLoading();
        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).post(ServerUrls.bankRechargeUrl, getHttpTag(),
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        handleSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading();
                    }

                    public void handleSuccess(BaseResp result) {
                        view.onSuccess(result);
                    }

                    public void handleError(BaseResp error) {
                        view.onError(error);
                    }
                }, BaseResp.class, new RequestParam("id", id),
                new RequestParam("amount", amount),
                new RequestParam("pwd", pwd));

    }

    /**
     * No params; asks aliIsBindAlipayUrl and passes the reply on unchanged.
     */
    public void loadAlipayBinding() {

        view.showLoading();
        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).post(ServerUrls.aliIsBindAlipayUrl, getHttpTag(),
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        handleSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading();
                    }

                    public void handleSuccess(BaseResp result) {
                        view.onSuccess(result);
                    }

                    public void handleError(BaseResp error) {
                        view.onError(error);
                    }
                }, BaseResp.class);

    }

    /**
     * One of four writers to groupSetBasicInfoUrl, with setGroupBurn, updateGroupSetting and
     * uploadGroupAvatar; each sends group_id plus only the field it changes, here announcement.
     */
    public void setGroupAnnouncement(String groupId, String announcement) {

        view.showLoading();
        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).post(ServerUrls.groupSetBasicInfoUrl, getHttpTag(),
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        handleSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading();
                    }

                    public void handleSuccess(BaseResp result) {
                        view.onSuccess(result);
                    }

                    public void handleError(BaseResp error) {
                        view.onError(error);
                    }
                }, BaseResp.class,  new RequestParam("group_id", groupId), new RequestParam("announcement", announcement));

    }

    /**
     * Sends burn to groupSetBasicInfoUrl. isBurn is not sent; it only becomes the success tag, so
     * the view gets back exactly the isBurn it passed, whatever value burn held.
     */
    public void setGroupBurn(String groupId, String burn, final String isBurn) {

        view.showLoading();
        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).post(ServerUrls.groupSetBasicInfoUrl, getHttpTag(),
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        handleSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading();
                    }

                    public void handleSuccess(BaseResp result) {
                        // Tag set on success only; a failed reply reaches the view untagged.
                        result.setTag(isBurn);
                        view.onSuccess(result);
                    }

                    public void handleError(BaseResp error) {
                        view.onError(error);
                    }
                }, BaseResp.class,  new RequestParam("group_id", groupId), new RequestParam("burn", burn));

    }

    /**
     * Posts amount and id to checkBankCardAvailableUrl; these are the same keys
     * rechargeFromBankCard uses, without the password.
     */
    public void checkBankCardAvailable(String id, String amount) {

        view.showLoading();
        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).post(ServerUrls.checkBankCardAvailableUrl, getHttpTag(),
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        handleSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading();
                    }

                    public void handleSuccess(BaseResp result) {
                        view.onSuccess(result);
                    }

                    public void handleError(BaseResp error) {
                        view.onError(error);
                    }
                }, BaseResp.class, new RequestParam("amount", amount), new RequestParam("id", id));

    }

    /**
     * Reads the settings for the chat with toUid from settingChatUrl. The writes go to burnSetUrl
     * through reportScreenshot, reportMessage and reportScreenshotNotify.
     */
    public void loadChatSettings(String toUid) {

        view.showLoading();
        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).post(ServerUrls.settingChatUrl, getHttpTag(),
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        handleSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading();
                    }

                    public void handleSuccess(BaseResp result) {
                        view.onSuccess(result);
                    }

                    public void handleError(BaseResp error) {
                        view.onError(error);
                    }
                }, BaseResp.class, new RequestParam("to_uid", toUid));

    }

    /**
     * Three writers share burnSetUrl: this one sends type, screenshot_notify and to_uid;
     * reportMessage drops screenshot_notify; reportScreenshotNotify drops type and sends
     * screenshot_notify as an int.
     */
    public void reportScreenshot(String type, String notify, String toUid) {

        view.showLoading();
        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).post(ServerUrls.burnSetUrl, getHttpTag(),
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        handleSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading();
                    }

                    public void handleSuccess(BaseResp result) {
                        view.onSuccess(result);
                    }

                    public void handleError(BaseResp error) {
                        view.onError(error);
                    }
                }, BaseResp.class, new RequestParam("type", type),
                new RequestParam("screenshot_notify", notify), new RequestParam("to_uid", toUid));

    }

    /**
     * burnSetUrl with type and to_uid only.
     */
    public void reportMessage(String type, String toUid) {

        view.showLoading();
        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).post(ServerUrls.burnSetUrl, getHttpTag(),
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        handleSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading();
                    }

                    public void handleSuccess(BaseResp result) {
                        view.onSuccess(result);
                    }

                    public void handleError(BaseResp error) {
                        view.onError(error);
                    }
                }, BaseResp.class, new RequestParam("type", type), new RequestParam("to_uid", toUid));

    }

    /**
     * burnSetUrl with an int screenshot_notify and to_uid only, no type.
     */
    public void reportScreenshotNotify(int notify, String toUid) {

        view.showLoading();
        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).post(ServerUrls.burnSetUrl, getHttpTag(),
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        handleSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading();
                    }

                    public void handleSuccess(BaseResp result) {
                        view.onSuccess(result);
                    }

                    public void handleError(BaseResp error) {
                        view.onError(error);
                    }
                }, BaseResp.class, new RequestParam("screenshot_notify", notify), new RequestParam("to_uid", toUid));

    }

    /**
     * Posts to accountDetailsUrl with no params; loadHistory uses the same URL with year, length
     * and page.
     */
    public void loadHistoryByDate() {

        view.showLoading();
        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).post(ServerUrls.accountDetailsUrl, getHttpTag(),
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        handleSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading();
                    }

                    public void handleSuccess(BaseResp result) {
                        view.onSuccess(result);
                    }

                    public void handleError(BaseResp error) {
                        view.onError(error);
                    }
                }, BaseResp.class);

    }

    /**
     * Same URL and keys as transferMoney plus is_send, whose value comes from isDesktop.
     */
    public void submitTransfer(String uid, String amount, String content, String pwd, String isDesktop) {

        view.showLoading();
        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).post(ServerUrls.transferCreateUrl, getHttpTag(),
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        handleSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading();
                    }

                    public void handleSuccess(BaseResp result) {
                        view.onSuccess(result);
                    }

                    public void handleError(BaseResp error) {
                        view.onError(error);
                    }
                }, BaseResp.class, new RequestParam("to_uid", uid),
                new RequestParam("amount", amount), new RequestParam("instruction", content),
                new RequestParam("pay_pwd", pwd), new RequestParam("is_send", isDesktop));

    }

    /**
     * Sends transfer_id to transferStatusUrl; confirmTransfer sends the same key to
     * transferReceiveUrl.
     */
    public void cancelTransfer(String transferId) {

        view.showLoading();
        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).post(ServerUrls.transferStatusUrl, getHttpTag(),
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        handleSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading();
                    }

                    public void handleSuccess(BaseResp result) {
                        view.onSuccess(result);
                    }

                    public void handleError(BaseResp error) {
                        view.onError(error);
                    }
                }, BaseResp.class, new RequestParam("transfer_id", transferId));

    }

    public void confirmTransfer(String transferId) {

        view.showLoading();
        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).post(ServerUrls.transferReceiveUrl, getHttpTag(),
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        handleSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading();
                    }

                    public void handleSuccess(BaseResp result) {
                        view.onSuccess(result);
                    }

                    public void handleError(BaseResp error) {
                        view.onError(error);
                    }
                }, BaseResp.class, new RequestParam("transfer_id", transferId));


    }

    /**
     * Posts year, length and page to accountDetailsUrl. The month argument is the value sent under
     * the length key and page goes as an int: month "3" with page 1 is sent as length=3 and page=1
     * next to year.
     */
    public void loadHistory(String year, String month, int page) {

        view.showLoading();
        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).post(ServerUrls.accountDetailsUrl, getHttpTag(),
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        handleSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading();
                    }

                    public void handleSuccess(BaseResp result) {
                        view.onSuccess(result);
                    }

                    public void handleError(BaseResp error) {
                        view.onError(error);
                    }
                }, BaseResp.class, new RequestParam("year", year),
                new RequestParam("length", month), new RequestParam("page", page));

    }

    /**
     * Posts a single data string built by the caller to accountValidatePwdUrl. modifyPayPassword,
     * loadInfo, sendBankMobile and resetPayPassword use the same one-key shape for their own URLs.
     */
    public void validatePayPassword(String data) {

        view.showLoading();
        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).post(ServerUrls.accountValidatePwdUrl, getHttpTag(),
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        handleSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading();
                    }

                    public void handleSuccess(BaseResp result) {
                        view.onSuccess(result);
                    }

                    public void handleError(BaseResp error) {
                        view.onError(error);
                    }
                }, BaseResp.class, new RequestParam("data", data));

    }

    /**
     * data to accountModifyPwdUrl; the content of data is prepared entirely by the caller.
     */
    public void modifyPayPassword(String data) {

        view.showLoading();
        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).post(ServerUrls.accountModifyPwdUrl, getHttpTag(),
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        handleSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading();
                    }

                    public void handleSuccess(BaseResp result) {
                        view.onSuccess(result);
                    }

                    public void handleError(BaseResp error) {
                        view.onError(error);
                    }
                }, BaseResp.class, new RequestParam("data", data));

    }

    /**
     * data to bankCardBinUrl, one key only.
     */
    public void loadInfo(String data) {

        view.showLoading();
        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).post(ServerUrls.bankCardBinUrl, getHttpTag(),
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        handleSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading();
                    }

                    public void handleSuccess(BaseResp result) {
                        view.onSuccess(result);
                    }

                    public void handleError(BaseResp error) {
                        view.onError(error);
                    }
                }, BaseResp.class, new RequestParam("data", data));

    }

    /**
     * data to bankInputMobileUrl, one key only.
     */
    public void sendBankMobile(String data) {

        view.showLoading();
        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).post(ServerUrls.bankInputMobileUrl, getHttpTag(),
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        handleSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading();
                    }

                    public void handleSuccess(BaseResp result) {
                        view.onSuccess(result);
                    }

                    public void handleError(BaseResp error) {
                        view.onError(error);
                    }
                }, BaseResp.class, new RequestParam("data", data));

    }


    /**
     * No params; the settings come back only in the reply.
     */
    public void loadBurnSettings() {

        view.showLoading();
        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).post(ServerUrls.settingBurnUrl, getHttpTag(),
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        handleSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading();
                    }

                    public void handleSuccess(BaseResp result) {
                        view.onSuccess(result);
                    }

                    public void handleError(BaseResp error) {
                        view.onError(error);
                    }
                }, BaseResp.class);

    }

    /**
     * Posts phone, imei, device "1" and msg_code to blockUrl. imei is the stored device_id, or a
     * generated value when it is empty, reusing one variable instead of the two-branch form in the
     * login methods.
     */
    public void blockAccount(String phone, String verifyCode) {
        String imei = ((PreferenceStore) ServiceLocator.get("com.focustech.electronicbrand.SHARED_PREFERENCE")).getPreferences().getString("device_id", "");
        if (TextUtils.isEmpty(imei)) {
            // The generated value lives only for this request; it is not saved, so a later call
            // may send a different one.
            imei = AppUtils2.randomDigits();
        }
        view.showLoading();
        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).post(ServerUrls.blockUrl, getHttpTag(),
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        handleSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading();
                    }

                    public void handleSuccess(BaseResp result) {
                        view.onSuccess(result);
                    }

                    public void handleError(BaseResp error) {
                        view.onError(error);
                    }
                }, BaseResp.class,
                new RequestParam("phone", phone),
                new RequestParam("imei", imei),
                new RequestParam("device", "1"),
                new RequestParam("msg_code", verifyCode));

    }

    /**
     * Same imei rule as blockAccount, but sends only phone, imei and msg_code to unblockUrl; no
     * device param is included.
     */
    public void unblockAccount(String phone, String verifyCode) {
        String imei = ((PreferenceStore) ServiceLocator.get("com.focustech.electronicbrand.SHARED_PREFERENCE")).getPreferences().getString("device_id", "");
        if (TextUtils.isEmpty(imei)) {
            imei = AppUtils2.randomDigits();
        }
        view.showLoading();
        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).post(ServerUrls.unblockUrl, getHttpTag(),
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        handleSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading();
                    }

                    public void handleSuccess(BaseResp result) {
                        view.onSuccess(result);
                    }

                    public void handleError(BaseResp error) {
                        view.onError(error);
                    }
                }, BaseResp.class, new RequestParam("phone", phone),
                new RequestParam("imei", imei),
                new RequestParam("msg_code", verifyCode));

    }

    /**
     * Sends phone and the stored device_id as imei to whetherBlockUrl. Unlike blockAccount and
     * unblockAccount there is no fallback, so when no id is stored the empty string read from
     * preferences is what goes out.
     */
    public void checkBlocked(String phone) {
        String imei = ((PreferenceStore) ServiceLocator.get("com.focustech.electronicbrand.SHARED_PREFERENCE")).getPreferences().getString("device_id", "");


        view.showLoading();
        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).post(ServerUrls.whetherBlockUrl, getHttpTag(),
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        handleSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading();
                    }

                    public void handleSuccess(BaseResp result) {
                        view.onSuccess(result);
                    }

                    public void handleError(BaseResp error) {
                        view.onError(error);
                    }
                }, BaseResp.class, new RequestParam("phone", phone),
                new RequestParam("imei", imei));

    }

    /**
     * The argument named path is the value sent under data to accountResetPwdUrl.
     */
    public void resetPayPassword(String path) {

        view.showLoading();
        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).post(ServerUrls.accountResetPwdUrl, getHttpTag(),
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        handleSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading();
                    }

                    public void handleSuccess(BaseResp result) {
                        view.onSuccess(result);
                    }

                    public void handleError(BaseResp error) {
                        view.onError(error);
                    }
                }, BaseResp.class, new RequestParam("data", path));

    }

    /**
     * Same shape as loadHistory, against accountInRedpacketRecordUrl: year as given, month under
     * length, page as an int.
     */
    public void loadReceivedRedPackets(String year, String month, int page) {

        view.showLoading();
        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).post(ServerUrls.accountInRedpacketRecordUrl, getHttpTag(),
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        handleSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading();
                    }

                    public void handleSuccess(BaseResp result) {
                        view.onSuccess(result);
                    }

                    public void handleError(BaseResp error) {
                        view.onError(error);
                    }
                }, BaseResp.class, new RequestParam("year", year),
                new RequestParam("length", month), new RequestParam("page", page));

    }

    /**
     * Outgoing counterpart of loadReceivedRedPackets, at accountOutRedpacketRecordUrl, with the
     * same param mapping.
     */
    public void loadSentRedPackets(String year, String month, int page) {

        view.showLoading();
        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).post(ServerUrls.accountOutRedpacketRecordUrl, getHttpTag(),
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        handleSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading();
                    }

                    public void handleSuccess(BaseResp result) {
                        view.onSuccess(result);
                    }

                    public void handleError(BaseResp error) {
                        view.onError(error);
                    }
                }, BaseResp.class, new RequestParam("year", year),
                new RequestParam("length", month), new RequestParam("page", page));

    }

    /**
     * Posts to bankCheckMobileUrl: data goes as idcard, the argument named phone as cardno and
     * verifyCode as smscode, so callers put the card number in the phone position.
     */
    public void verifyIdCard(String data, String phone, String verifyCode) {
        view.showLoading();
        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).post(ServerUrls.bankCheckMobileUrl, getHttpTag(),
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        handleSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading();
                    }

                    public void handleSuccess(BaseResp result) {
                        view.onSuccess(result);
                    }

                    public void handleError(BaseResp error) {
                        view.onError(error);
                    }
                }, BaseResp.class, new RequestParam("idcard", data),
                new RequestParam("cardno", phone),
                new RequestParam("smscode", verifyCode));

    }


    /**
     * pwd to bankSetPayPasswordUrl as given, with no hashing in this method.
     */
    public void setPayPassword(String pwd) {
        view.showLoading();
        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).post(ServerUrls.bankSetPayPasswordUrl, getHttpTag(),
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        handleSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading();
                    }

                    public void handleSuccess(BaseResp result) {
                        view.onSuccess(result);
                    }

                    public void handleError(BaseResp error) {
                        view.onError(error);
                    }
                }, BaseResp.class, new RequestParam("pwd", pwd));

    }

    /**
     * appType under type and appversion "1", as in loadDefaultCard; unlike that method, this one
     * shows loading before the request.
     */
    public void loadBoundCards(String appType) {
        view.showLoading();
        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).post(ServerUrls.bindCardUrl, getHttpTag(),
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        handleSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading();
                    }

                    public void handleSuccess(BaseResp result) {
                        view.onSuccess(result);
                    }

                    public void handleError(BaseResp error) {
                        view.onError(error);
                    }
                }, BaseResp.class, new RequestParam("type", appType),
                new RequestParam("appversion", "1"));

    }


    /**
     * id is a long, sent through RequestParam's long form to bankCancelBindCardUrl.
     */
    public void unbindBankCard(long id) {
        view.showLoading();
        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).post(ServerUrls.bankCancelBindCardUrl, getHttpTag(),
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        handleSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading();
                    }

                    public void handleSuccess(BaseResp result) {
                        view.onSuccess(result);
                    }

                    public void handleError(BaseResp error) {
                        view.onError(error);
                    }
                }, BaseResp.class, new RequestParam("id", id));

    }

    /**
     * Bank withdrawal to postalV14Url with id, amount, pwd, bankcity, total_amount, fee and
     * service_version "2". amount, total_amount and fee are passed through as strings with no
     * arithmetic here, so their agreement rests on the caller.
     */
    public void withdrawToBankCard(String id, String amount, String pwd, String bankCity, String totalAmount, String fee) {

        view.showLoading();
        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).post(ServerUrls.postalV14Url, getHttpTag(),
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        handleSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading();
                    }

                    public void handleSuccess(BaseResp result) {
                        view.onSuccess(result);
                    }

                    public void handleError(BaseResp error) {
                        view.onError(error);
                    }
                }, BaseResp.class, new RequestParam("id", id),
                new RequestParam("amount", amount),
                new RequestParam("pwd", pwd),
                new RequestParam("bankcity", bankCity),
                new RequestParam("total_amount", totalAmount),
                new RequestParam("fee", fee),
                new RequestParam("service_version", "2"));

    }

    /**
     * Sends own_order_id to bankAgainSendCodeUrl to have the code sent again for an order already
     * started.
     */
    public void resendRechargeCode(String ownOrderId) {

        view.showLoading();
        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).post(ServerUrls.bankAgainSendCodeUrl, getHttpTag(),
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        handleSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading();
                    }

                    public void handleSuccess(BaseResp result) {
                        view.onSuccess(result);
                    }

                    public void handleError(BaseResp error) {
                        view.onError(error);
                    }
                }, BaseResp.class, new RequestParam("own_order_id", ownOrderId));

    }

    /**
     * Sends own_order_id, id and code to bankSendRechargeCodeUrl; this is the call that carries
     * the code the user typed, while resendRechargeCode only asks for another one.
     */
    public void confirmOrder(String id, String code, String ownOrderId) {

        view.showLoading();
        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).post(ServerUrls.bankSendRechargeCodeUrl, getHttpTag(),
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        handleSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading();
                    }

                    public void handleSuccess(BaseResp result) {
                        view.onSuccess(result);
                    }

                    public void handleError(BaseResp error) {
                        view.onError(error);
                    }
                }, BaseResp.class, new RequestParam("own_order_id", ownOrderId),
                new RequestParam("id", id),
                new RequestParam("code", code));

    }

    /**
     * Page size is fixed at 20: page 3 is requested as page=3, length=20, and callers cannot
     * change the size.
     */
    public void loadOwnGroups(int page) {

        view.showLoading();
        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).post(ServerUrls.groupOwnUrl, getHttpTag(),
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        handleSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading();
                    }

                    public void handleSuccess(BaseResp result) {
                        view.onSuccess(result);
                    }

                    public void handleError(BaseResp error) {
                        view.onError(error);
                    }
                }, BaseResp.class, new RequestParam("page", page),
                new RequestParam("length", 20));

    }

    /**
     * The argument named phone is the value sent under msg_code to msgValidateUrl.
     */
    public void sendMsgCode(String phone) {

        view.showLoading();
        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).post(ServerUrls.msgValidateUrl, getHttpTag(),
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        handleSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading();
                    }

                    public void handleSuccess(BaseResp result) {
                        view.onSuccess(result);
                    }

                    public void handleError(BaseResp error) {
                        view.onError(error);
                    }
                }, BaseResp.class, new RequestParam("msg_code", phone));

    }

    /**
     * Posts other_uid and group_id to groupGetUserInfoUrl; loadUserInfo uses the same other_uid
     * key without a group.
     */
    public void loadGroupUserInfo(String uid, String groupId) {

        view.showLoading();
        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).post(ServerUrls.groupGetUserInfoUrl, getHttpTag(),
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        handleSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading();
                    }

                    public void handleSuccess(BaseResp result) {
                        view.onSuccess(result);
                    }

                    public void handleError(BaseResp error) {
                        view.onError(error);
                    }
                }, BaseResp.class, new RequestParam("other_uid", uid),
                new RequestParam("group_id", groupId));

    }

    /**
     * data is sent as auth_code to aliAuthIndexUrl.
     */
    public void authorize(String data) {

        view.showLoading();
        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).post(ServerUrls.aliAuthIndexUrl, getHttpTag(),
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        handleSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading();
                    }

                    public void handleSuccess(BaseResp result) {
                        view.onSuccess(result);
                    }

                    public void handleError(BaseResp error) {
                        view.onError(error);
                    }
                }, BaseResp.class, new RequestParam("auth_code", data));

    }

    /**
     * No params; the login info comes back only in the reply.
     */
    public void loadLoginInfo() {

        view.showLoading();
        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).post(ServerUrls.accountAuthInfoUrl, getHttpTag(),
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        handleSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading();
                    }

                    public void handleSuccess(BaseResp result) {
                        view.onSuccess(result);
                    }

                    public void handleError(BaseResp error) {
                        view.onError(error);
                    }
                }, BaseResp.class);

    }

    /** Loads the Alipay SDK's configuration. */
    public void loadAliConfigInfo() {
        // Delegates to postWithLoading, which sends no params and sets no tag.
        postWithLoading(ServerUrls.aliConfigInfoUrl);
    }

    /** Asks for the user's IM token again; the reply's data holds rc_token. */
    public void loadImToken() {
        // Same helper; the reply reaches view.onSuccess untouched.
        postWithLoading(ServerUrls.getRcTokenUrl);
    }

    /**
     * Shared body for parameterless posts. Its callback forwards straight to the view without the
     * handleSuccess/handleError pair, so there is no hook for tagging; a request that needs params
     * or a tag has to use send or a callback of its own.
     */
    private void postWithLoading(String url) {
        view.showLoading();
        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).post(url, getHttpTag(),
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        // Same BaseResp cast as the inline callbacks; a result of any other type
                        // throws ClassCastException here.
                        view.onError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        view.onSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading();
                    }
                }, BaseResp.class);
    }

    /**
     * redpacket_id and signature to aliRedPacketDetailUrl. checkRedPacket and
     * openRedPacketWithSign send the same two keys to aliReceiveRedPacketUrl and
     * aliOpenRedpacketUrl; the signature is computed by the caller.
     */
    public void redpacketSign(String id, String sign) {

        view.showLoading();
        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).post(ServerUrls.aliRedPacketDetailUrl, getHttpTag(),
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        handleSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading();
                    }

                    public void handleSuccess(BaseResp result) {
                        view.onSuccess(result);
                    }

                    public void handleError(BaseResp error) {
                        view.onError(error);
                    }
                }, BaseResp.class, new RequestParam("redpacket_id", id),
                new RequestParam("signature", sign));

    }

    /**
     * Same two params as redpacketSign, sent to aliReceiveRedPacketUrl.
     */
    public void checkRedPacket(String id, String sign) {

        view.showLoading();
        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).post(ServerUrls.aliReceiveRedPacketUrl, getHttpTag(),
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        handleSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading();
                    }

                    public void handleSuccess(BaseResp result) {
                        view.onSuccess(result);
                    }

                    public void handleError(BaseResp error) {
                        view.onError(error);
                    }
                }, BaseResp.class, new RequestParam("redpacket_id", id),
                new RequestParam("signature", sign));

    }

    /**
     * Same two params, sent to aliOpenRedpacketUrl.
     */
    public void openRedPacketWithSign(String id, String sign) {

        view.showLoading();
        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).post(ServerUrls.aliOpenRedpacketUrl, getHttpTag(),
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        handleSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading();
                    }

                    public void handleSuccess(BaseResp result) {
                        view.onSuccess(result);
                    }

                    public void handleError(BaseResp error) {
                        view.onError(error);
                    }
                }, BaseResp.class, new RequestParam("redpacket_id", id),
                new RequestParam("signature", sign));

    }

    /**
     * data to receiptCreateUrl; loadReceiptInfo and payReceipt then act on the receipt.
     */
    public void createReceipt(String data) {

        view.showLoading();
        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).post(ServerUrls.receiptCreateUrl, getHttpTag(),
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        handleSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading();
                    }

                    public void handleSuccess(BaseResp result) {
                        view.onSuccess(result);
                    }

                    public void handleError(BaseResp error) {
                        view.onError(error);
                    }
                }, BaseResp.class, new RequestParam("data", data));

    }

    /**
     * The argument named data is sent under receipt_id to receiptDetailUrl.
     */
    public void loadReceiptInfo(String data) {

        view.showLoading();
        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).post(ServerUrls.receiptDetailUrl, getHttpTag(),
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        handleSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading();
                    }

                    public void handleSuccess(BaseResp result) {
                        view.onSuccess(result);
                    }

                    public void handleError(BaseResp error) {
                        view.onError(error);
                    }
                }, BaseResp.class, new RequestParam("receipt_id", data));

    }

    /**
     * data to receiptPayUrl, one key only.
     */
    public void payReceipt(String data) {

        view.showLoading();
        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).post(ServerUrls.receiptPayUrl, getHttpTag(),
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        handleSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading();
                    }

                    public void handleSuccess(BaseResp result) {
                        view.onSuccess(result);
                    }

                    public void handleError(BaseResp error) {
                        view.onError(error);
                    }
                }, BaseResp.class, new RequestParam("data", data));

    }

    /**
     * postWithoutTag passes no getHttpTag(), and there is no showLoading and an empty onComplete,
     * so this login leaves the view's loading state alone. Sends appid, uid and token to
     * oauth2Url.
     */
    public void loginByToken(String appid, String uid, String token) {

        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).postWithoutTag(ServerUrls.oauth2Url,
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        handleSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleSuccess(BaseResp result) {
                        view.onSuccess(result);
                    }

                    public void handleError(BaseResp error) {
                        view.onError(error);
                    }
                }, BaseResp.class, new RequestParam("appid", appid), new RequestParam("uid", uid), new RequestParam("token", token));

    }

    /**
     * Same silent, untagged pattern as loginByToken, posting appid, appsecret, code, uid and token
     * to accessTokenUrl.
     */
    public void loginByAppSecret(String appid, String appSecret, String code, String uid, String token) {

        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).postWithoutTag(ServerUrls.accessTokenUrl,
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        handleSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleSuccess(BaseResp result) {
                        view.onSuccess(result);
                    }

                    public void handleError(BaseResp error) {
                        view.onError(error);
                    }
                }, BaseResp.class, new RequestParam("appid", appid), new RequestParam("appsecret", appSecret), new RequestParam("code", code), new RequestParam("uid", uid), new RequestParam("token", token));

    }

    /**
     * No params; the emotion list comes back only in the reply.
     */
    public void loadEmotions() {

        view.showLoading();
        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).post(ServerUrls.expressionGetUrl, getHttpTag(),
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        handleSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading();
                    }

                    public void handleSuccess(BaseResp result) {
                        view.onSuccess(result);
                    }

                    public void handleError(BaseResp error) {
                        view.onError(error);
                    }
                }, BaseResp.class);

    }

    /**
     * Uploads file to expressionUploadUrl. The type argument is passed to upload in the file-key
     * position; cid goes out as filecode, typeid is fixed to "0", and pixW and pixH are sent as
     * ints.
     */
    public void uploadEmotion(File file, String type, String cid, int pixW, int pixH) {

        view.showLoading();
        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).upload(ServerUrls.expressionUploadUrl, getHttpTag(),
                file, type,
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        handleSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading();
                    }

                    public void handleSuccess(BaseResp result) {
                        view.onSuccess(result);
                    }

                    public void handleError(BaseResp error) {
                        view.onError(error);
                    }
                }, BaseResp.class, new RequestParam("filecode", cid), new RequestParam("typeid", "0"),
                new RequestParam("pixW", pixW), new RequestParam("pixH", pixH));

    }

    /**
     * id under id to findUserUrl.
     */
    public void loadUserById(String id) {

        view.showLoading();
        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).post(ServerUrls.findUserUrl, getHttpTag(),
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        handleSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading();
                    }

                    public void handleSuccess(BaseResp result) {
                        view.onSuccess(result);
                    }

                    public void handleError(BaseResp error) {
                        view.onError(error);
                    }
                }, BaseResp.class, new RequestParam("id", id));

    }

    /**
     * to_uid to whetherFriendUrl; the answer is only in the reply.
     */
    public void loadUserFriend(String uid) {

        view.showLoading();
        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).post(ServerUrls.whetherFriendUrl, getHttpTag(),
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        handleSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading();
                    }

                    public void handleSuccess(BaseResp result) {
                        view.onSuccess(result);
                    }

                    public void handleError(BaseResp error) {
                        view.onError(error);
                    }
                }, BaseResp.class, new RequestParam("to_uid", uid));

    }

    /**
     * code under bank_code to bankCardAvailableUrl.
     */
    public void loadBankInfo(String code) {

        view.showLoading();
        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).post(ServerUrls.bankCardAvailableUrl, getHttpTag(),
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        handleSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading();
                    }

                    public void handleSuccess(BaseResp result) {
                        view.onSuccess(result);
                    }

                    public void handleError(BaseResp error) {
                        view.onError(error);
                    }
                }, BaseResp.class, new RequestParam("bank_code", code));

    }

    /**
     * Writes one group setting to groupSetBasicInfoUrl. value goes under the chosen key:
     * settingType 1 with value "0" sends group_id and examine=0, while settingType 2 with value
     * "500" sends group_id and group_number=500.
     */
    public void updateGroupSetting(String groupId, String value, int settingType) {

        view.showLoading();
        // type 1 writes the "examine" field, any other type writes "group_number"
        String key = 1 == settingType ? "examine" : "group_number";
        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).post(ServerUrls.groupSetBasicInfoUrl, getHttpTag(),
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        handleSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading();
                    }

                    public void handleSuccess(BaseResp result) {
                        view.onSuccess(result);
                    }

                    public void handleError(BaseResp error) {
                        view.onError(error);
                    }
                }, BaseResp.class, new RequestParam("group_id", groupId), new RequestParam(key, value));

    }

    /**
     * group_id to groupAdminUrl; setGroupAdmin changes the list.
     */
    public void loadGroupAdmins(String id) {

        view.showLoading();
        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).post(ServerUrls.groupAdminUrl, getHttpTag(),
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        handleSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading();
                    }

                    public void handleSuccess(BaseResp result) {
                        view.onSuccess(result);
                    }

                    public void handleError(BaseResp error) {
                        view.onError(error);
                    }
                }, BaseResp.class, new RequestParam("group_id", id));

    }

    /**
     * Sends the fixed key deveice_type with value "android", spelled as the key is written, plus
     * app_version, to recordUpgradeDataUrl; changing the key's spelling changes the request.
     */
    public void loadDeviceInfo(String version) {

        view.showLoading();
        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).post(ServerUrls.recordUpgradeDataUrl, getHttpTag(),
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        handleSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading();
                    }

                    public void handleSuccess(BaseResp result) {
                        view.onSuccess(result);
                    }

                    public void handleError(BaseResp error) {
                        view.onError(error);
                    }
                }, BaseResp.class, new RequestParam("deveice_type", "android"),
                new RequestParam("app_version", version));

    }

    /**
     * Goes through RequestSender.getInstance() instead of the ServiceLocator HttpClient, with no
     * tag and no response class; the context parameter is not read, and no loading calls are made.
     */
    public void connectAppInfo(Context context, String appid, String secret) {

        RequestSender.getInstance().post(ServerUrls.connectAppInfoUrl,
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        // The BaseResp cast still runs here although no BaseResp.class was passed
                        // to this sender, so it depends on RequestSender producing BaseResp
                        // objects by itself.
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        handleSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleSuccess(BaseResp result) {
                        view.onSuccess(result);
                    }

                    public void handleError(BaseResp error) {
                        view.onError(error);
                    }
                }, new RequestParam("appid", appid), new RequestParam("appsecret", secret));

    }

    /**
     * group_id to managerMemInfoUrl; loadGroupAdmins and loadRedPacketForbiddenMembers send the
     * same key to their own URLs.
     */
    public void loadGroupMember(String groupId) {

        view.showLoading();
        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).post(ServerUrls.managerMemInfoUrl, getHttpTag(),
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        handleSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading();
                    }

                    public void handleSuccess(BaseResp result) {
                        view.onSuccess(result);
                    }

                    public void handleError(BaseResp error) {
                        view.onError(error);
                    }
                }, BaseResp.class, new RequestParam("group_id", groupId));

    }

    /**
     * Posts group_id, an int type and admin_uid to groupSetAdminUrl.
     */
    public void setGroupAdmin(String groupId, int type, String uid) {

        view.showLoading();
        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).post(ServerUrls.groupSetAdminUrl, getHttpTag(),
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        handleSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading();
                    }

                    public void handleSuccess(BaseResp result) {
                        view.onSuccess(result);
                    }

                    public void handleError(BaseResp error) {
                        view.onError(error);
                    }
                }, BaseResp.class, new RequestParam("group_id", groupId),
                new RequestParam("type", type), new RequestParam("admin_uid", uid));

    }

    /**
     * Silent check against forbidRedpacketCheckUrl, the same URL checkRedPacketForbidden uses,
     * with no loading calls at all. id is final so the callback can tag the reply with it.
     */
    public void loadGroupIdOnly(final String id) {


        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).post(ServerUrls.forbidRedpacketCheckUrl, getHttpTag(),
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        handleSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleSuccess(BaseResp result) {
                        // Tags only when id has text: for id "42" the reply carries the tag "42";
                        // for null or "" this method sets no tag.
                        if(!TextUtils.isEmpty(id)) {
                            result.setTag(id);
                        }
                        view.onSuccess(result);
                    }

                    public void handleError(BaseResp error) {
                        view.onError(error);
                    }
                }, BaseResp.class, new RequestParam("group_id", id));

    }

    /**
     * Join with type fixed to "2", groupId as an int and source_uid; no userhead, unlike
     * addGroupMembers on the same URL.
     */
    public void joinGroup(String groupUid, int groupId, String sourceUid) {

        view.showLoading();
        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).post(ServerUrls.groupJoinUrl, getHttpTag(),
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        handleSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading();
                    }

                    public void handleSuccess(BaseResp result) {
                        view.onSuccess(result);
                    }

                    public void handleError(BaseResp error) {
                        view.onError(error);
                    }
                }, BaseResp.class, new RequestParam("group_uid", groupUid),
                new RequestParam("group_id", groupId), new RequestParam("type", "2"), new RequestParam("source_uid", sourceUid));

    }

    /**
     * uid, phone and openid to weixinUseInfoUrl.
     */
    public void useWeixinInfo(String uid, String phone, String openId) {

        view.showLoading();
        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).post(ServerUrls.weixinUseInfoUrl, getHttpTag(),
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        handleSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading();
                    }

                    public void handleSuccess(BaseResp result) {
                        view.onSuccess(result);
                    }

                    public void handleError(BaseResp error) {
                        view.onError(error);
                    }
                }, BaseResp.class, new RequestParam("uid", uid),
                new RequestParam("phone", phone),
                new RequestParam("openid", openId));

    }

    public void sendWeixinBindCode(String phone, String openId) {

        // token_key is the MD5 of the salt, then DateUtils.getCurrentHourKey(), then the phone,
        // lower-cased. The key therefore changes whenever the hour key does, while
        // requestSmsCode's key depends on the phone alone.
        String token = Md5Util.md5("TOKEN_SALT_PLACEHOLDER" + DateUtils.getCurrentHourKey() + phone).toLowerCase();
        view.showLoading();
        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).post(ServerUrls.weixinSendBindCodeUrl, getHttpTag(),
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        handleSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading();
                    }

                    public void handleSuccess(BaseResp result) {
                        view.onSuccess(result);
                    }

                    public void handleError(BaseResp error) {
                        view.onError(error);
                    }
                }, BaseResp.class, new RequestParam("phone", phone),
                new RequestParam("openid", openId),
                new RequestParam("token_key", token));

    }

    /**
     * phone, the code under code and openid to weixinCheckPhoneCodeUrl.
     */
    public void bindPhoneOpenId(String phone, String verifyCode, String openId) {

        view.showLoading();
        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).post(ServerUrls.weixinCheckPhoneCodeUrl, getHttpTag(),
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        handleSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading();
                    }

                    public void handleSuccess(BaseResp result) {
                        view.onSuccess(result);
                    }

                    public void handleError(BaseResp error) {
                        view.onError(error);
                    }
                }, BaseResp.class, new RequestParam("phone", phone),
                new RequestParam("code", verifyCode),
                new RequestParam("openid", openId));

    }

    /**
     * uid to weixinBindStatusUrl; the status is only in the reply.
     */
    public void loadWeixinBindStatus(String uid) {

        view.showLoading();
        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).post(ServerUrls.weixinBindStatusUrl, getHttpTag(),
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        handleSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading();
                    }

                    public void handleSuccess(BaseResp result) {
                        view.onSuccess(result);
                    }

                    public void handleError(BaseResp error) {
                        view.onError(error);
                    }
                }, BaseResp.class, new RequestParam("uid", uid));

    }

    /**
     * access_token, openid, uid and phone to weixinAfreshBindUrl.
     */
    public void bindOpenAccount(String accessToken, String openId, String uid, String phone) {

        view.showLoading();
        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).post(ServerUrls.weixinAfreshBindUrl, getHttpTag(),
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        handleSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading();
                    }

                    public void handleSuccess(BaseResp result) {
                        view.onSuccess(result);
                    }

                    public void handleError(BaseResp error) {
                        view.onError(error);
                    }
                }, BaseResp.class, new RequestParam("access_token", accessToken),
                new RequestParam("openid", openId),
                new RequestParam("uid", uid),
                new RequestParam("phone", phone));

    }

    /**
     * uid to weixinCancelBindUrl.
     */
    public void cancelWeixinBind(String uid) {

        view.showLoading();
        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).post(ServerUrls.weixinCancelBindUrl, getHttpTag(),
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        handleSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading();
                    }

                    public void handleSuccess(BaseResp result) {
                        view.onSuccess(result);
                    }

                    public void handleError(BaseResp error) {
                        view.onError(error);
                    }
                }, BaseResp.class, new RequestParam("uid", uid));

    }

    /**
     * group_id to forbidRedpacketSelectMemberUrl.
     */
    public void loadRedPacketForbiddenMembers(String id) {

        view.showLoading();
        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).post(ServerUrls.forbidRedpacketSelectMemberUrl, getHttpTag(),
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        handleSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading();
                    }

                    public void handleSuccess(BaseResp result) {
                        view.onSuccess(result);
                    }

                    public void handleError(BaseResp error) {
                        view.onError(error);
                    }
                }, BaseResp.class, new RequestParam("group_id", id));

    }

    /**
     * action, group_id and group_uid to forbidRedpacketJoinRemoveUrl; action goes out as given,
     * with no check on its value here.
     */
    public void updateRedPacketForbiddenMembers(String action, String groupId, String groupUid) {

        view.showLoading();
        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).post(ServerUrls.forbidRedpacketJoinRemoveUrl, getHttpTag(),
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        handleSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading();
                    }

                    public void handleSuccess(BaseResp result) {
                        view.onSuccess(result);
                    }

                    public void handleError(BaseResp error) {
                        view.onError(error);
                    }
                }, BaseResp.class, new RequestParam("action", action),
                new RequestParam("group_id", groupId), new RequestParam("group_uid", groupUid));

    }

    /**
     * Same URL as loadGroupIdOnly, but shows loading and forwards the reply without a tag.
     */
    public void checkRedPacketForbidden(String groupId) {

        view.showLoading();
        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).post(ServerUrls.forbidRedpacketCheckUrl, getHttpTag(),
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        handleSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading();
                    }

                    public void handleSuccess(BaseResp result) {
                        view.onSuccess(result);
                    }

                    public void handleError(BaseResp error) {
                        view.onError(error);
                    }
                }, BaseResp.class, new RequestParam("group_id", groupId));

    }

    /**
     * appid and an int type to shareRunUrl.
     */
    public void loadAppType(String appid, int type) {

        view.showLoading();
        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).post(ServerUrls.shareRunUrl, getHttpTag(),
                new RequestCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleError((BaseResp) t);
                    }

                    @Override
                    public void onResponse(Object t) {
                        handleSuccess((BaseResp) t);
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading();
                    }

                    public void handleSuccess(BaseResp result) {
                        view.onSuccess(result);
                    }

                    public void handleError(BaseResp error) {
                        view.onError(error);
                    }
                }, BaseResp.class, new RequestParam("appid", appid), new RequestParam("type", type));

    }

    // Requests the friend pages, the phone-contacts match, the profile page and WeChat sign-in
    // call by these names: each reaches the view like the others (code 0 to onSuccess).

    public void requestFriendList(int page, int length) {
        // page and length as ints to friendRequestListUrl; the null file and key make send use
        // post.
        send(ServerUrls.friendRequestListUrl, null, null, new RequestParam("page", page), new RequestParam("length", length));
    }

    public void addFriendWithMessage(String uid, String content) {
        // to_uid and to_say to friendRequestUrl.
        send(ServerUrls.friendRequestUrl, null, null, new RequestParam("to_uid", uid), new RequestParam("to_say", content));
    }

    /** addressBooks: the phone's contacts as a JSON array of {userName, userPhoneNum}. */
    public void matchAddressBook(String addressBooks) {
        // The string is sent as it is under address_book; any JSON encoding happens in the caller.
        send(ServerUrls.matchPhoneAddressBookUrl, null, null, new RequestParam("address_book", addressBooks));
    }

    /** The nickname, with the picture file (when not null) under fileKey. */
    public void updateInfo(File file, String fileKey, String nickname) {
        // A non-null file with fileKey "avatar" makes send upload it together with the nickname; a
        // null file, or a null fileKey, sends only the nickname by post.
        send(ServerUrls.setUserInfoUrl, file, fileKey, new RequestParam("nickname", nickname));
    }

    /** Signs up the phone with the SMS code it got (regUrl), as the older sign-up screen does. */
    public void registerByCode(String phone, String code) {
        // phone and the code under msg to regUrl, by post.
        send(ServerUrls.regUrl, null, null, new RequestParam("phone", phone), new RequestParam("msg", code));
    }

    public void loginByWechat(String accessToken, String openId) {
        // access_token and openid to weixinUserInfoUrl.
        send(ServerUrls.weixinUserInfoUrl, null, null, new RequestParam("access_token", accessToken),
                new RequestParam("openid", openId));
    }

    /**
     * Common path for the methods above: builds one callback that forwards straight to the view,
     * then uses upload only when both file and fileKey are non-null, otherwise post. params is the
     * varargs array, empty when a caller passes no RequestParam.
     */
    private void send(String url, File file, String fileKey, RequestParam... params) {
        view.showLoading();
        // Built before the transport is chosen so both branches share the same callback and the
        // same loading behaviour.
        RequestCallback callback = new RequestCallback() {
            @Override
            public void onFailure(Object t) {
                view.onError((BaseResp) t);
            }

            @Override
            public void onResponse(Object t) {
                view.onSuccess((BaseResp) t);
            }

            @Override
            public void onComplete() {
                view.hideLoading();
            }
        };
        // Looked up on each call, as in the other methods; nothing is cached in the presenter.
        HttpClient client = (HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP");
        // Either null leads to post: a file with a null key goes through post, and the file is not
        // part of that request.
        if (file == null || fileKey == null) {
            client.post(url, getHttpTag(), callback, BaseResp.class, params);
        } else {
            // Same arguments as post with the file and its form key inserted after the tag.
            client.upload(url, getHttpTag(), file, fileKey, callback, BaseResp.class, params);
        }
    }
}
