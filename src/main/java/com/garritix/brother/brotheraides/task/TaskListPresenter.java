/*
 * Sends the task-list and reward-claim POST requests through RequestHelper and passes each result
 * on to the presenter's success or failure delivery. In each request's ObjectCallback, both
 * onSuccess overloads lead into one handleSuccess, and both onFailed overloads lead into one
 * handleFailure. These cast the result to the DataEntity type the request expects, run the
 * callback's own handling first, and tag the entity from the request parameters where needed
 * before delivering it. onFinish hides the loading state that the method showed before sending.
 */
package com.garritix.brother.brotheraides.task;

import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.helper.RequestHelper;
import com.garritix.brother.brotheraides.network.ResponseEntity;
import com.garritix.brother.brotheraides.network.callback.ObjectCallback;
import com.garritix.brother.brotheraides.presenter.BasePresenter;
import com.garritix.brother.brotheraides.task.bean.TaskAwardEntity;
import com.garritix.brother.brotheraides.task.bean.TaskListEntity;

import java.util.LinkedHashMap;

import okhttp3.Call;

public class TaskListPresenter extends BasePresenter {

    /**
     * showLoading decides both whether the loading state is shown before the request and whether
     * onFinish hides it, so the two calls stay paired.
     */
    public void loadTaskList(String url, final LinkedHashMap<String, String> params, final boolean showLoading) {
        if (showLoading) {
            showLoading();
        }
        RequestHelper.postObject(url, params, new ObjectCallback() {
            @Override
            public void onSuccess(Call call, String reqUrl, int resultCode, ResponseEntity entity) {
                handleSuccess(call, reqUrl, resultCode, (DataEntity<TaskListEntity>) entity);
            }

            @Override
            public void onSuccess(Call call, String reqUrl, int resultCode, Object obj) {
                handleSuccess(call, reqUrl, resultCode, (DataEntity<TaskListEntity>) obj);
            }

            @Override
            public void onFailed(Call call, String reqUrl, int resultCode, ResponseEntity entity, Exception e) {
                handleFailure(call, reqUrl, resultCode, (DataEntity<TaskListEntity>) entity, e);
            }

            @Override
            public void onFailed(Call call, String reqUrl, int resultCode, Object obj, Exception e) {
                handleFailure(call, reqUrl, resultCode, (DataEntity<TaskListEntity>) obj, e);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (showLoading) {
                    hideLoading();
                }
            }

            public void handleSuccess(Call call, String reqUrl, int resultCode, DataEntity<TaskListEntity> entity) {
                super.onSuccess(call, reqUrl, resultCode, entity);
                // params is read when the response arrives, so changes the caller makes to the map
                // after this call still affect the tag. The entity must be non-null on success,
                // because the tag is set on it without a check.
                entity.tag = params.get("typeid");
                deliverSuccess(reqUrl, resultCode, entity);
            }

            public void handleFailure(Call call, String reqUrl, int resultCode, DataEntity<TaskListEntity> entity, Exception e) {
                super.onFailed(call, reqUrl, resultCode, entity, e);

                // Unlike the refresh path, a failure here is delivered untagged and may carry a
                // null entity.
                deliverFailure(reqUrl, resultCode, entity);
            }

        });
    }


    /**
     * Same request as loadTaskList, but the loading state is always shown and failures are tagged
     * as well.
     */
    public void loadTaskListRefresh(String url, final LinkedHashMap<String, String> params) {

        showLoading();
        RequestHelper.postObject(url, params, new ObjectCallback() {
            @Override
            public void onSuccess(Call call, String reqUrl, int resultCode, ResponseEntity entity) {
                handleSuccess(call, reqUrl, resultCode, (DataEntity<TaskListEntity>) entity);
            }

            @Override
            public void onSuccess(Call call, String reqUrl, int resultCode, Object obj) {
                handleSuccess(call, reqUrl, resultCode, (DataEntity<TaskListEntity>) obj);
            }

            @Override
            public void onFailed(Call call, String reqUrl, int resultCode, ResponseEntity entity, Exception e) {
                handleFailure(call, reqUrl, resultCode, (DataEntity<TaskListEntity>) entity, e);
            }

            @Override
            public void onFailed(Call call, String reqUrl, int resultCode, Object obj, Exception e) {
                handleFailure(call, reqUrl, resultCode, (DataEntity<TaskListEntity>) obj, e);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }

            public void handleSuccess(Call call, String reqUrl, int resultCode, DataEntity<TaskListEntity> entity) {
                super.onSuccess(call, reqUrl, resultCode, entity);
                entity.tag = params.get("typeid");
                deliverSuccess(reqUrl, resultCode, entity);
            }

            public void handleFailure(Call call, String reqUrl, int resultCode, DataEntity<TaskListEntity> entity, Exception e) {
                super.onFailed(call, reqUrl, resultCode, entity, e);
                // A failure may arrive with no entity, so an empty DataEntity is created to carry
                // the typeid tag; the receiver always gets a tagged entity.
                if (entity == null) {
                    entity = new DataEntity<TaskListEntity>();
                }
                entity.tag = params.get("typeid");

                deliverFailure(reqUrl, resultCode, entity);
            }
        });
    }


    /**
     * Claims a task reward. params should hold typeid and give_ruleid, because both are read back
     * into the tag.
     */
    public void claimTaskAward(String url, final LinkedHashMap<String, String> params) {

        showLoading();

        RequestHelper.postObject(url, params, new ObjectCallback() {
            @Override
            public void onSuccess(Call call, String reqUrl, int resultCode, ResponseEntity entity) {
                handleSuccess(call, reqUrl, resultCode, (DataEntity<TaskAwardEntity>) entity);
            }

            @Override
            public void onSuccess(Call call, String reqUrl, int resultCode, Object obj) {
                handleSuccess(call, reqUrl, resultCode, (DataEntity<TaskAwardEntity>) obj);
            }

            @Override
            public void onFailed(Call call, String reqUrl, int resultCode, ResponseEntity entity, Exception e) {
                handleFailure(call, reqUrl, resultCode, (DataEntity<TaskAwardEntity>) entity, e);
            }

            @Override
            public void onFailed(Call call, String reqUrl, int resultCode, Object obj, Exception e) {
                handleFailure(call, reqUrl, resultCode, (DataEntity<TaskAwardEntity>) obj, e);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }

            public void handleSuccess(Call call, String reqUrl, int resultCode, DataEntity<TaskAwardEntity> entity) {
                super.onSuccess(call, reqUrl, resultCode, entity);
                // With typeid "1" and give_ruleid "2" the tag is "1|2", the same two values
                // TaskAwardMessages.getAwardMessage takes. A missing key shows as "null" in the
                // tag.
                entity.tag = params.get("typeid") + "|" + params.get("give_ruleid");

                deliverSuccess(reqUrl, resultCode, entity);
            }

            public void handleFailure(Call call, String reqUrl, int resultCode, DataEntity<TaskAwardEntity> entity, Exception e) {
                super.onFailed(call, reqUrl, resultCode, entity, e);

                // Failures are delivered without a tag, so the receiver gets no type or rule ids
                // here.
                deliverFailure(reqUrl, resultCode, entity);
            }

        });

    }

}
