/*
 * Asks the server for a group's forbid information and passes the result to a listener the caller
 * supplies. getInstance lazily creates one shared manager, which registers itself as the view of a
 * ForbidPresenter. queryForbid stores the listener and has the presenter load the check URL with
 * the group id; the presenter's reply then arrives in onDataReply or onErrorReply. Only one
 * listener is held, so a second query made before the first reply replaces the first caller's
 * listener.
 */
package com.garritix.brother.brotheraides.third.rdp;

import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.entity.ForbidEntity;
import com.garritix.brother.brotheraides.presenter.ForbidPresenter;
import com.garritix.brother.brotheraides.presenter.PresenterContract;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.util.AppUtils2;

import java.util.HashMap;
import java.util.Map;

/**
 * 按群查询禁止信息
 */

public class GroupForbidManager implements PresenterContract.View2<DataEntity> {
    private ForbidPresenter requester;
    private static GroupForbidManager instance = null;

    private GroupForbidManager(){
        requester = new ForbidPresenter();
        requester.attachView(this);
    }

    public static GroupForbidManager getInstance(){
        synchronized (GroupForbidManager.class) {
            if(instance == null){
                instance = new GroupForbidManager();
            }
        }
        return instance;
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onErrorReply(String url, int code, DataEntity data) {
        // Errors go to the shared error handler with the application context, and the listener is
        // not called.
        AppUtils2.handleEntityError(data,ApplicationHelper.sContext);
    }

    @Override
    public void onDataReply(String url, int code, DataEntity data) {
        // Replies for other URLs are ignored, and a null payload or a missing listener means no
        // callback.
        if(ServerUrls.forbidRedpacketCheckUrl.equals(url)){
            ForbidEntity forbidEntity = (ForbidEntity) data.data;
            if(forbidEntity != null && listener != null){
                listener.onForbidLoaded(forbidEntity);
            }
        }
    }

    private ForbidListener listener;
    public void queryForbid(String groupId,ForbidListener listener){
        this.listener = listener;
        if(requester != null) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("group_id",groupId);
            requester.loadForbidInfo(ServerUrls.forbidRedpacketCheckUrl, map);
        }
    }

    public interface ForbidListener{
        void onForbidLoaded(ForbidEntity forbid);
    }
}
