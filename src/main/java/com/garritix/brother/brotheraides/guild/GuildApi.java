/*
 * Wraps the guild and task HTTP endpoints as presenter methods that each build a string parameter
 * map, post it with RequestHelper.postObject, and route the answer back through the inherited
 * deliverSuccess/deliverFailure and showLoading/hideLoading. Most methods install an anonymous
 * ObjectCallback whose ResponseEntity and Object overloads both cast the payload to a typed
 * DataEntity and funnel into one local handleSuccess/handleFailure pair, so each result reaches
 * the listener once with a single type. Several methods write a caller-chosen value into
 * entity.tag before delivery, which lets one listener tell apart replies that share an endpoint. A
 * few methods instead hand the caller's own ObjectCallback straight to the request.
 */
package com.garritix.brother.brotheraides.guild;

import android.text.TextUtils;

import com.garritix.brother.brotheraides.api.ApiUrls;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.entity.UserEntity;
import com.garritix.brother.brotheraides.guild.bean.GuildAdmissionApply;
import com.garritix.brother.brotheraides.guild.bean.GuildDetails;
import com.garritix.brother.brotheraides.guild.bean.GuildGroupInfo;
import com.garritix.brother.brotheraides.guild.bean.GuildInfo;
import com.garritix.brother.brotheraides.guild.bean.GuildRecommendList;
import com.garritix.brother.brotheraides.guild.bean.GuildSigninCondition;
import com.garritix.brother.brotheraides.helper.RequestHelper;
import com.garritix.brother.brotheraides.network.ResponseEntity;
import com.garritix.brother.brotheraides.network.callback.ObjectCallback;
import com.garritix.brother.brotheraides.presenter.BasePresenter;
import com.garritix.brother.brotheraides.task.bean.TaskListEntity;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Inherits the loading and delivery hooks from BasePresenter; holds no fields of its own, so every
 * request is independent and state lives only in the captured method parameters.
 */
public class GuildApi extends BasePresenter {

    /**
     * Fixed page size of 20 with no name or id filter; for example page 3 sends only page "3" and
     * length "20".
     */
    public void loadRecommendGuilds(boolean showDialog, int page) {
        queryGuilds(showDialog, null, null, page, 20);
    }

    public void searchGuildsByName(boolean showDialog, String name, int page) {
        queryGuilds(showDialog, null, name, page, 20);
    }

    /**
     * Same endpoint as the recommend list, filtered by guild_id instead of guild_name.
     */
    public void searchGuildById(boolean showDialog, String guildId, int page) {
        queryGuilds(showDialog, guildId, null, page, 20);
    }

    /**
     * Shared query behind the three guild list entry points; any combination of filters is allowed
     * and an all-absent call asks for the unfiltered recommend list.
     */
    public void queryGuilds(boolean showDialog, String guildId, String name, int page, int length) {
        Map<String, String> params = new HashMap<>();
        // Null and empty strings are both skipped by TextUtils.isEmpty, so a blank search box adds
        // no guild_name key rather than an empty one.
        if (!TextUtils.isEmpty(name)) {
            params.put("guild_name", name);
        }
        if (!TextUtils.isEmpty(guildId)) {
            params.put("guild_id", guildId);
        }
        // -1 is the sentinel for "omit": queryGuilds(false, null, null, -1, -1) posts an empty
        // map, while 0 is still sent as page "0".
        if (page != -1) {
            params.put("page", String.valueOf(page));
        }
        if (length != -1) {
            params.put("length", String.valueOf(length));
        }

        // The dialog is optional here, but onFinish below calls hideLoading unconditionally, so
        // hideLoading must tolerate being called without a matching showLoading.
        if (showDialog) {
            showLoading();
        }
        // The payload is treated as DataEntity<GuildRecommendList>; the casts are unchecked, so a
        // mismatched body type only fails when a listener reads the data.
        RequestHelper.postObject(ApiUrls.guildRecommendUrl, params, new ObjectCallback() {
            @Override
            public void onSuccess(Call call, String url, int tag, ResponseEntity entity) {
                handleSuccess(call, url, tag, (DataEntity) entity);
            }

            @Override
            public void onFailed(Call call, String url, int tag, ResponseEntity entity, Exception e) {
                handleFailure(call, url, tag, (DataEntity) entity, e);
            }

            // Both the ResponseEntity and the Object overloads end in the same handleSuccess, so
            // the listener sees one delivery path whichever overload RequestHelper invokes.
            @Override
            public void onSuccess(Call call, String url, int tag, Object obj) {
                DataEntity<GuildRecommendList> entity = (DataEntity<GuildRecommendList>) obj;
                handleSuccess(call, url, tag, entity);
            }

            @Override
            public void onFailed(Call call, String url, int tag, Object obj, Exception e) {
                DataEntity<GuildRecommendList> entity = (DataEntity<GuildRecommendList>) obj;
                handleFailure(call, url, tag, entity, e);
            }

            // Passes the entity through untouched, including null; no tag is set, so listeners
            // identify this reply by url and tag alone.
            public void handleSuccess(Call call, String url, int tag, DataEntity<GuildRecommendList> entity) {
                deliverSuccess(url, tag, entity);
            }

            public void handleFailure(Call call, String url, int tag, DataEntity<GuildRecommendList> entity, Exception e) {
                deliverFailure(url, tag, entity);
            }

            // Runs after success or failure, which is what pairs each showLoading with a
            // hideLoading.
            @Override
            public void onFinish() {
                hideLoading();
            }
        });
    }

    /**
     * The caller's callback receives the raw result directly; nothing here calls deliverSuccess,
     * deliverFailure or hideLoading.
     */
    public void joinGuild(String guildId, ObjectCallback<DataEntity> objectCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("guild_id", guildId);
        showLoading();
        RequestHelper.postObject(ApiUrls.guildJoinUrl, params, objectCallback);
    }

    /**
     * All five fields are put even when null or empty, unlike postGuildUpdate which drops blank
     * values; the reply is typed as DataEntity<GuildInfo>.
     */
    public void createGuild(String guildName, String declaration,
                            String type, String title, String value) {
        Map<String, String> params = new HashMap<>();
        params.put("guild_name", guildName);
        params.put("guild_declaration", declaration);
        params.put("signin_condition_type", type);
        params.put("signin_condition_title", title);
        params.put("signin_condition_value", value);
        showLoading();
        RequestHelper.postObject(ApiUrls.guildCreateUrl, params, new ObjectCallback() {
            @Override
            public void onSuccess(Call call, String url, int tag, ResponseEntity entity) {
                handleSuccess(call, url, tag, (DataEntity) entity);
            }

            @Override
            public void onFailed(Call call, String url, int tag, ResponseEntity entity, Exception e) {
                handleFailure(call, url, tag, (DataEntity) entity, e);
            }

            @Override
            public void onSuccess(Call call, String url, int tag, Object obj) {
                DataEntity<GuildInfo> entity = (DataEntity<GuildInfo>) obj;
                handleSuccess(call, url, tag, entity);
            }

            @Override
            public void onFailed(Call call, String url, int tag, Object obj, Exception e) {
                DataEntity<GuildInfo> entity = (DataEntity<GuildInfo>) obj;
                handleFailure(call, url, tag, entity, e);
            }

            public void handleSuccess(Call call, String url, int tag, DataEntity<GuildInfo> entity) {
                deliverSuccess(url, tag, entity);
            }

            public void handleFailure(Call call, String url, int tag, DataEntity<GuildInfo> entity, Exception e) {
                deliverFailure(url, tag, entity);
            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        });
    }

    /**
     * Takes no input and shows the loading dialog unconditionally; the result is a list of
     * DataEntity<List<GuildSigninCondition>>.
     */
    public void loadSigninConditions() {
        showLoading();
        // A null map is passed as the parameter set, so RequestHelper must accept a request with
        // no body fields.
        RequestHelper.postObject(ApiUrls.guildSigninConditionUrl, null, new ObjectCallback() {
            @Override
            public void onSuccess(Call call, String url, int tag, ResponseEntity entity) {
                handleSuccess(call, url, tag, (DataEntity) entity);
            }

            @Override
            public void onFailed(Call call, String url, int tag, ResponseEntity entity, Exception e) {
                handleFailure(call, url, tag, (DataEntity) entity, e);
            }

            @Override
            public void onSuccess(Call call, String url, int tag, Object obj) {
                DataEntity<List<GuildSigninCondition>> entity = (DataEntity<List<GuildSigninCondition>>) obj;
                handleSuccess(call, url, tag, entity);
            }

            @Override
            public void onFailed(Call call, String url, int tag, Object obj, Exception e) {
                DataEntity<List<GuildSigninCondition>> entity = (DataEntity<List<GuildSigninCondition>>) obj;
                handleFailure(call, url, tag, entity, e);
            }

            public void handleSuccess(Call call, String url, int tag, DataEntity<List<GuildSigninCondition>> entity) {
                deliverSuccess(url, tag, entity);
            }

            // This is the one handler in the class that also prints the exception, after the
            // failure has already been delivered.
            public void handleFailure(Call call, String url, int tag, DataEntity<List<GuildSigninCondition>> entity, Exception e) {
                deliverFailure(url, tag, entity);
                ThrowableExtension.printStackTrace(e);
            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        });
    }

    /**
     * Lists pending join applications for one guild; guild_id is put even if null.
     */
    public void loadAdmissionApplies(String guildId) {
        Map<String, String> params = new HashMap<>();
        params.put("guild_id", guildId);
        showLoading();
        RequestHelper.postObject(ApiUrls.guildApplyListUrl, params, new ObjectCallback() {
            @Override
            public void onSuccess(Call call, String url, int tag, ResponseEntity entity) {
                handleSuccess(call, url, tag, (DataEntity) entity);
            }

            @Override
            public void onFailed(Call call, String url, int tag, ResponseEntity entity, Exception e) {
                handleFailure(call, url, tag, (DataEntity) entity, e);
            }

            @Override
            public void onSuccess(Call call, String url, int tag, Object obj) {
                DataEntity<List<GuildAdmissionApply>> entity = (DataEntity<List<GuildAdmissionApply>>) obj;
                handleSuccess(call, url, tag, entity);
            }

            @Override
            public void onFailed(Call call, String url, int tag, Object obj, Exception e) {
                DataEntity<List<GuildAdmissionApply>> entity = (DataEntity<List<GuildAdmissionApply>>) obj;
                handleFailure(call, url, tag, entity, e);
            }

            public void handleSuccess(Call call, String url, int tag, DataEntity<List<GuildAdmissionApply>> entity) {
                deliverSuccess(url, tag, entity);
            }

            public void handleFailure(Call call, String url, int tag, DataEntity<List<GuildAdmissionApply>> entity, Exception e) {
                deliverFailure(url, tag, entity);
            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        });
    }

    /**
     * Type 5 with no optional fields posts only type "5" and guild_id to guildSetUrl; the
     * delivered tag is "5".
     */
    public void recruitMembers(String guildId) {
        postGuildUpdate(5, guildId, null, null, null, null, null);
    }

    /**
     * The int is forwarded unchanged as both the posted type and the result tag, so the caller
     * chooses which update kind is performed.
     */
    public void updateGuildType(String guildId, int type) {
        postGuildUpdate(type, guildId, null, null, null, null, null);
    }

    /**
     * Uses type 1 with name and declaration null, so those keys are omitted: ("g1","a","b","")
     * posts type "1", guild_id "g1", signin_condition_type "a" and signin_condition_title "b",
     * with the empty value dropped.
     */
    public void updateSigninCondition(String guildId, String type, String title, String value) {
        postGuildUpdate(1, guildId, null, null, type, title, value);
    }

    /**
     * Also type 1, the same code as updateSigninCondition; the two differ only in which optional
     * fields are non-empty and therefore sent.
     */
    public void updateGuildInfo(String guildId, String name, String declaration,
                                String type, String title, String value) {
        postGuildUpdate(1, guildId, name, declaration, type, title, value);
    }

    /**
     * Hand-written variant of postGuildUpdate with type 1 that always sends guild_declaration,
     * even when empty, instead of dropping it.
     */
    public void updateGuildDeclaration(String guildId, String declaration) {
        // Final so the anonymous callback can capture it; the same "1" is both the posted type and
        // the result tag.
        final String type = String.valueOf(1);
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("guild_id", guildId);
        params.put("guild_declaration", declaration);
        showLoading();
        RequestHelper.postObject(ApiUrls.guildSetUrl, params, new ObjectCallback() {
            @Override
            public void onSuccess(Call call, String url, int tag, ResponseEntity entity) {
                handleSuccess(call, url, tag, (DataEntity) entity);
            }

            @Override
            public void onFailed(Call call, String url, int tag, ResponseEntity entity, Exception e) {
                handleFailure(call, url, tag, (DataEntity) entity, e);
            }

            @Override
            public void onSuccess(Call call, String url, int tag, Object obj) {
                DataEntity<GuildGroupInfo> entity = (DataEntity<GuildGroupInfo>) obj;
                handleSuccess(call, url, tag, entity);
            }

            @Override
            public void onFailed(Call call, String url, int tag, Object obj, Exception e) {
                DataEntity<GuildGroupInfo> entity = (DataEntity<GuildGroupInfo>) obj;
                handleFailure(call, url, tag, entity, e);
            }

            public void handleSuccess(Call call, String url, int tag, DataEntity<GuildGroupInfo> entity) {
                // Tags success with "1" so a listener sharing guildSetUrl replies can tell this
                // update kind from others.
                entity.tag = type;
                deliverSuccess(url, tag, entity);
            }

            public void handleFailure(Call call, String url, int tag, DataEntity<GuildGroupInfo> entity, Exception e) {
                // A failure without a body still yields an entity so the tag can be attached and
                // the listener always gets a non-null object.
                if (entity == null) {
                    entity = new DataEntity<>();
                }
                entity.tag = type;
                deliverFailure(url, tag, entity);
            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        });
    }

    /**
     * Generic guildSetUrl poster: type selects the operation and blank optional fields are left
     * out, so callers only pass the fields they want changed.
     */
    public void postGuildUpdate(final int type, String guildId,
                                String name, String declaration,
                                String condType, String condTitle, String condValue) {
        Map<String, String> params = new HashMap<>();
        // type is final and reused below as the result tag, so the posted code and the delivered
        // tag always match.
        params.put("type", String.valueOf(type));
        params.put("guild_id", guildId);

        // Each optional field uses the same null-or-empty test, so clearing a field to "" cannot
        // be expressed through this method.
        if (!TextUtils.isEmpty(name)) {
            params.put("guild_name", name);
        }
        if (!TextUtils.isEmpty(declaration)) {
            params.put("guild_declaration", declaration);
        }
        if (!TextUtils.isEmpty(condType)) {
            params.put("signin_condition_type", condType);
        }
        if (!TextUtils.isEmpty(condTitle)) {
            params.put("signin_condition_title", condTitle);
        }
        if (!TextUtils.isEmpty(condValue)) {
            params.put("signin_condition_value", condValue);
        }
        showLoading();
        RequestHelper.postObject(ApiUrls.guildSetUrl, params, new ObjectCallback() {
            @Override
            public void onSuccess(Call call, String url, int tag, ResponseEntity entity) {
                handleSuccess(call, url, tag, (DataEntity) entity);
            }

            @Override
            public void onFailed(Call call, String url, int tag, ResponseEntity entity, Exception e) {
                handleFailure(call, url, tag, (DataEntity) entity, e);
            }

            @Override
            public void onSuccess(Call call, String url, int tag, Object obj) {
                DataEntity<GuildGroupInfo> entity = (DataEntity<GuildGroupInfo>) obj;
                handleSuccess(call, url, tag, entity);
            }

            @Override
            public void onFailed(Call call, String url, int tag, Object obj, Exception e) {
                DataEntity<GuildGroupInfo> entity = (DataEntity<GuildGroupInfo>) obj;
                handleFailure(call, url, tag, entity, e);
            }

            public void handleSuccess(Call call, String url, int tag, DataEntity<GuildGroupInfo> entity) {
                // String.valueOf keeps the tag in the same form as the posted parameter, for
                // example "5" for recruitMembers.
                entity.tag = String.valueOf(type);
                deliverSuccess(url, tag, entity);
            }

            public void handleFailure(Call call, String url, int tag, DataEntity<GuildGroupInfo> entity, Exception e) {
                // the update type is still reported when no response body arrived
                if (entity == null) {
                    entity = new DataEntity<>();
                }
                entity.tag = String.valueOf(type);
                deliverFailure(url, tag, entity);
            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        });
    }

    /**
     * Sends "2" as extra. The resultTag argument only becomes the result tag and is not part of
     * the request.
     */
    public void sendGuildRequest(String guildId, String resultTag) {
        getGuildDetail(guildId, "2", resultTag);
    }

    /**
     * extra is sent only when non-empty and resultTag is never sent; it only labels the delivered
     * entity so separate callers of the same select endpoint can tell their replies apart.
     */
    public void getGuildDetail(String guildId, String extra, final String resultTag) {
        Map<String, String> params = new HashMap<>();
        params.put("guild_id", guildId);
        // getGuildDetail(id, null, t) posts just guild_id, while sendGuildRequest posts guild_id
        // plus extra "2".
        if (!TextUtils.isEmpty(extra)) {
            params.put("extra", extra);
        }
        showLoading();
        RequestHelper.postObject(ApiUrls.guildSelectUrl, params, new ObjectCallback() {
            @Override
            public void onSuccess(Call call, String url, int tag, ResponseEntity entity) {
                handleSuccess(call, url, tag, (DataEntity) entity);
            }

            @Override
            public void onFailed(Call call, String url, int tag, ResponseEntity entity, Exception e) {
                handleFailure(call, url, tag, (DataEntity) entity, e);
            }

            @Override
            public void onSuccess(Call call, String url, int tag, Object obj) {
                DataEntity<GuildDetails> entity = (DataEntity<GuildDetails>) obj;
                handleSuccess(call, url, tag, entity);
            }

            @Override
            public void onFailed(Call call, String url, int tag, Object obj, Exception e) {
                DataEntity<GuildDetails> entity = (DataEntity<GuildDetails>) obj;
                handleFailure(call, url, tag, entity, e);
            }

            public void handleSuccess(Call call, String url, int tag, DataEntity<GuildDetails> entity) {
                // Unlike the other tagged methods, a null entity is delivered as null on both
                // success and failure instead of being replaced with an empty DataEntity.
                if (entity != null) {
                    entity.tag = resultTag;
                }
                deliverSuccess(url, tag, entity);
            }

            // resultTag is attached on failure too, so a listener can match an error to the call
            // that caused it.
            public void handleFailure(Call call, String url, int tag, DataEntity<GuildDetails> entity, Exception e) {
                if (entity != null) {
                    entity.tag = resultTag;
                }
                deliverFailure(url, tag, entity);
            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        });
    }

    /**
     * Type "1" with no target and no callback: the outcome is reported only through deliverSuccess
     * or deliverFailure.
     */
    public void leaveGuild(String guildId) {
        manageGuildMember(guildId, "1", null, null);
    }

    /**
     * Type "2" carries the member uid as target_uid; the optional callback is notified in addition
     * to the delivery hooks.
     */
    public void kickGuildMember(String guildId, String uid, final ObjectCallback<DataEntity> objectCallback) {
        manageGuildMember(guildId, "2", uid, objectCallback);
    }

    /**
     * type must be non-null because equals is called on it; target_uid is attached only for "2",
     * so a uid passed with any other type is ignored.
     */
    public void manageGuildMember(String guildId, String type, String targetUid,
                                  final ObjectCallback<DataEntity> objectCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("guild_id", guildId);
        params.put("type", type);
        // For type "2" target_uid is put even if targetUid is null.
        if (type.equals("2")) {
            params.put("target_uid", targetUid);
        }
        showLoading();
        RequestHelper.postObject(ApiUrls.guildQuitUrl, params, new ObjectCallback() {
            @Override
            public void onSuccess(Call call, String url, int tag, ResponseEntity entity) {
                handleSuccess(call, url, tag, (DataEntity) entity);
            }

            @Override
            public void onFailed(Call call, String url, int tag, ResponseEntity entity, Exception e) {
                handleFailure(call, url, tag, (DataEntity) entity, e);
            }

            @Override
            public void onSuccess(Call call, String url, int tag, Object obj) {
                DataEntity entity = (DataEntity) obj;
                handleSuccess(call, url, tag, entity);
            }

            @Override
            public void onFailed(Call call, String url, int tag, Object obj, Exception e) {
                DataEntity entity = (DataEntity) obj;
                handleFailure(call, url, tag, entity, e);
            }

            // Delivers to the presenter listener first and then to the optional callback, so both
            // observers see the same entity in that order.
            public void handleSuccess(Call call, String url, int tag, DataEntity entity) {
                deliverSuccess(url, tag, entity);
                // objectCallback may be null, as leaveGuild passes, so it is checked before each
                // use.
                if (objectCallback != null) {
                    objectCallback.onSuccess(call, url, tag, entity);
                }
            }

            public void handleFailure(Call call, String url, int tag, DataEntity entity, Exception e) {
                deliverFailure(url, tag, entity);
                if (objectCallback != null) {
                    objectCallback.onFailed(call, url, tag, entity, e);
                }
            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        });
    }

    /**
     * Results go only to objectCallback, which is invoked without a null check, so callers pass a
     * non-null callback; deliverSuccess and deliverFailure are not used.
     */
    public void transferGuildPresident(String guildId, String newPresidentId,
                                       final ObjectCallback<DataEntity> objectCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("guild_id", guildId);
        params.put("president_uid", newPresidentId);
        showLoading();
        RequestHelper.postObject(ApiUrls.guildTransferUrl, params, new ObjectCallback() {
            @Override
            public void onSuccess(Call call, String url, int tag, ResponseEntity entity) {
                handleSuccess(call, url, tag, (DataEntity) entity);
            }

            @Override
            public void onFailed(Call call, String url, int tag, ResponseEntity entity, Exception e) {
                handleFailure(call, url, tag, (DataEntity) entity, e);
            }

            @Override
            public void onSuccess(Call call, String url, int tag, Object obj) {
                DataEntity entity = (DataEntity) obj;
                handleSuccess(call, url, tag, entity);
            }

            @Override
            public void onFailed(Call call, String url, int tag, Object obj, Exception e) {
                DataEntity entity = (DataEntity) obj;
                handleFailure(call, url, tag, entity, e);
            }

            // The entity is forwarded untouched, null included, and no tag is set.
            public void handleSuccess(Call call, String url, int tag, DataEntity entity) {
                objectCallback.onSuccess(call, url, tag, entity);
            }

            public void handleFailure(Call call, String url, int tag, DataEntity entity, Exception e) {
                objectCallback.onFailed(call, url, tag, entity, e);
            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        });
    }

    /**
     * status is posted and echoed back as the result tag, so a listener can tell which decision a
     * reply answers.
     */
    public void handleJoinRequest(String requestId, final String status) {
        Map<String, String> params = new HashMap<>();
        params.put("request_id", requestId);
        params.put("status", status);
        showLoading();
        RequestHelper.postObject(ApiUrls.guildApplyUrl, params, new ObjectCallback() {
            @Override
            public void onSuccess(Call call, String url, int tag, ResponseEntity entity) {
                handleSuccess(call, url, tag, (DataEntity) entity);
            }

            @Override
            public void onFailed(Call call, String url, int tag, ResponseEntity entity, Exception e) {
                handleFailure(call, url, tag, (DataEntity) entity, e);
            }

            @Override
            public void onSuccess(Call call, String url, int tag, Object obj) {
                DataEntity entity = (DataEntity) obj;
                handleSuccess(call, url, tag, entity);
            }

            @Override
            public void onFailed(Call call, String url, int tag, Object obj, Exception e) {
                DataEntity entity = (DataEntity) obj;
                handleFailure(call, url, tag, entity, e);
            }

            public void handleSuccess(Call call, String url, int tag, DataEntity entity) {
                // Tags the entity so the delivered reply names the status that was sent.
                entity.tag = status;
                deliverSuccess(url, tag, entity);
            }

            public void handleFailure(Call call, String url, int tag, DataEntity entity, Exception e) {
                // A missing body on failure is replaced with an empty DataEntity so the status tag
                // still reaches the listener.
                if (entity == null) {
                    entity = new DataEntity();
                }
                entity.tag = status;
                deliverFailure(url, tag, entity);
            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        });
    }

    /**
     * Sends only to_uid to ServerUrls.getUserInfoUrl, the one request here not built on ApiUrls,
     * and expects a DataEntity<UserEntity> reply.
     */
    public void inviteUser(String uid) {
        Map<String, String> params = new HashMap<>();
        params.put("to_uid", uid);
        showLoading();
        // This callback also runs ObjectCallback's own onSuccess, onFailed and onFinish through
        // super before the presenter hooks.
        RequestHelper.postObject(ServerUrls.getUserInfoUrl, params, new ObjectCallback() {

            @Override
            public void onSuccess(Call call, String url, int tag, ResponseEntity entity) {
                handleSuccess(call, url, tag, (DataEntity) entity);
            }

            @Override
            public void onFailed(Call call, String url, int tag, ResponseEntity entity, Exception e) {
                handleFailure(call, url, tag, (DataEntity) entity, e);
            }

            @Override
            public void onSuccess(Call call, String url, int tag, Object obj) {
                DataEntity<UserEntity> entity = (DataEntity<UserEntity>) obj;
                handleSuccess(call, url, tag, entity);
            }

            @Override
            public void onFailed(Call call, String url, int tag, Object obj, Exception e) {
                DataEntity<UserEntity> entity = (DataEntity<UserEntity>) obj;
                handleFailure(call, url, tag, entity, e);
            }

            public void handleSuccess(Call call, String url, int tag, DataEntity<UserEntity> entity) {
                // Order matters: the base callback handling runs before deliverSuccess hands the
                // entity to the listener.
                super.onSuccess(call, url, tag, entity);
                deliverSuccess(url, tag, entity);
            }

            public void handleFailure(Call call, String url, int tag, DataEntity<UserEntity> entity, Exception e) {
                super.onFailed(call, url, tag, entity, e);
                deliverFailure(url, tag, entity);
            }

            @Override
            public void onFinish() {
                // The base onFinish runs before the dialog is hidden.
                super.onFinish();
                hideLoading();
            }
        });
    }

    /**
     * The caller's tag string is renamed tag1 inside the callback for the HTTP request tag, so tag
     * here keeps meaning the caller's label.
     */
    public void loadTaskListByType(int taskType, final String tag) {
        Map<String, String> params = new HashMap<>();
        params.put("typeid", String.valueOf(taskType));
        showLoading();
        RequestHelper.postObject(ApiUrls.taskTypeUrl, params, new ObjectCallback() {
            // tag1 is the request tag supplied by RequestHelper; the captured outer tag is the
            // caller's string label.
            @Override
            public void onSuccess(Call call, String url, int tag1, ResponseEntity entity) {
                handleSuccess(call, url, tag1, (DataEntity) entity);
            }

            @Override
            public void onFailed(Call call, String url, int tag1, ResponseEntity entity, Exception e) {
                handleFailure(call, url, tag1, (DataEntity) entity, e);
            }

            @Override
            public void onSuccess(Call call, String url, int tag1, Object obj) {
                DataEntity<TaskListEntity> entity = (DataEntity<TaskListEntity>) obj;
                handleSuccess(call, url, tag1, entity);
            }

            @Override
            public void onFailed(Call call, String url, int tag1, Object obj, Exception e) {
                DataEntity<TaskListEntity> entity = (DataEntity<TaskListEntity>) obj;
                handleFailure(call, url, tag1, entity, e);
            }

            public void handleSuccess(Call call, String url, int tag1, DataEntity<TaskListEntity> entity) {
                // The caller's label is written before super.onSuccess runs, so the base handling
                // and the listener both see the tagged entity.
                entity.tag = tag;
                super.onSuccess(call, url, tag1, entity);
                deliverSuccess(url, tag1, entity);
            }

            public void handleFailure(Call call, String url, int tag1, DataEntity<TaskListEntity> entity, Exception e) {
                // Base failure handling runs before a null entity is replaced, so it receives the
                // original possibly-null value.
                super.onFailed(call, url, tag1, entity, e);
                if (entity == null) {
                    entity = new DataEntity<>();
                }
                entity.tag = tag;
                deliverFailure(url, tag1, entity);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }
        });
    }

    /**
     * Unlike most methods here, no loading dialog is shown and the caller's callback receives the
     * result directly.
     */
    public void setGuildAdmin(String guildId, int type, String uid,
                              ObjectCallback<DataEntity> objectCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("guild_id", guildId);
        params.put("type", String.valueOf(type));
        // admin_uid is sent as a JSON array
        List<String> uidList = new ArrayList<>();
        uidList.add(uid);
        // A one-element list such as ["u1"] is serialised with Gson, so the field holds a JSON
        // array string even for a single uid.
        params.put("admin_uid", new Gson().toJson(uidList));
        // objectCallback is handed straight to RequestHelper with no wrapping, tag or delivery
        // hooks.
        RequestHelper.postObject(ApiUrls.guildSetAdminUrl, params, objectCallback);
    }

    /**
     * Same endpoint as loadTaskListByType, but the type id is a string and the result tag is that
     * same id.
     */
    public void loadTaskList(String typeId) {
        // LinkedHashMap keeps insertion order; with a single key the order has no effect on the
        // request.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("typeid", typeId);
        showLoading();
        RequestHelper.postObject(ApiUrls.taskTypeUrl, params, new ObjectCallback() {

            @Override
            public void onSuccess(Call call, String url, int tag, ResponseEntity entity) {
                handleSuccess(call, url, tag, (DataEntity) entity);
            }

            @Override
            public void onFailed(Call call, String url, int tag, ResponseEntity entity, Exception e) {
                handleFailure(call, url, tag, (DataEntity) entity, e);
            }

            @Override
            public void onSuccess(Call call, String url, int tag, Object obj) {
                DataEntity<TaskListEntity> entity = (DataEntity<TaskListEntity>) obj;
                handleSuccess(call, url, tag, entity);
            }

            @Override
            public void onFailed(Call call, String url, int tag, Object obj, Exception e) {
                DataEntity<TaskListEntity> entity = (DataEntity<TaskListEntity>) obj;
                handleFailure(call, url, tag, entity, e);
            }

            public void handleSuccess(Call call, String url, int tag, DataEntity<TaskListEntity> entity) {
                super.onSuccess(call, url, tag, entity);
                // The tag is set after super.onSuccess here, the reverse of loadTaskListByType, so
                // the base handling sees the entity before typeId is attached; on failure no tag
                // is set at all.
                entity.tag = typeId;
                deliverSuccess(url, tag, entity);
            }

            public void handleFailure(Call call, String url, int tag, DataEntity<TaskListEntity> entity, Exception e) {
                super.onFailed(call, url, tag, entity, e);
                deliverFailure(url, tag, entity);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }
        });
    }
}
