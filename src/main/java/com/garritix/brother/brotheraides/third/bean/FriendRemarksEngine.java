/*
 * Keeps one shared engine that posts an empty form to remarksUrl when startEngine is called. For
 * each FriendRemarks in the reply it updates the matching Friend in FriendManager's store and
 * refreshes the IM user-info cache, so chat shows the new name. Remarks for users not in the local
 * store are skipped, and nothing happens when the reply or its list is null.
 */
package com.garritix.brother.brotheraides.third.bean;

import android.content.Context;
import android.text.TextUtils;

import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.helper.RequestHelper;
import com.garritix.brother.brotheraides.network.callback.ObjectCallback;
import com.garritix.brother.brotheraides.third.FriendManager;
import com.garritix.brother.brotheraides.third.db.bean.Friend;
import com.garritix.brother.brotheraides.third.db.bean.FriendRemarks;

import java.util.HashMap;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import okhttp3.Call;

/**
 * After a login, fetches the remarks the user gave his friends (remarksUrl) into the local friend
 * store, and shows each remark as the friend's name in chat.
 */
public class FriendRemarksEngine {
    private static FriendRemarksEngine instance;

    private FriendRemarksEngine() {
    }

    /**
     * Synchronized so two threads cannot each build an instance; the context argument is not used.
     */
    public static synchronized FriendRemarksEngine getInstance(Context context) {
        if (instance == null) {
            instance = new FriendRemarksEngine();
        }
        return instance;
    }

    public void startEngine() {
        RequestHelper.postObject(ServerUrls.remarksUrl, new HashMap<String, String>(),
                new ObjectCallback<DataEntity<List<FriendRemarks>>>() {
                    @Override
                    public void onSuccess(Call call, String url, int code, DataEntity<List<FriendRemarks>> data) {
                        if (data != null && data.data != null) {
                            for (FriendRemarks remarks : data.data) {
                                apply(remarks);
                            }
                        }
                    }
                });
    }

    private void apply(FriendRemarks remarks) {
        Friend friend = FriendManager.getInstance().getFriend(remarks.uid);
        if (friend == null) {
            return;
        }
        friend.setRemarks(remarks.remarks);
        // Stored back through addFriend so the local copy keeps the new remark.
        FriendManager.getInstance().addFriend(friend);
        // An empty remark, such as a cleared alias, falls back to the friend's own name, so
        // clearing a remark shows the name again.
        String shown = TextUtils.isEmpty(remarks.remarks) ? friend.getName() : remarks.remarks;
        RongIM.getInstance().refreshUserInfoCache(new UserInfo(friend.getUserId(), shown, friend.getPortraitUri()));
    }
}
