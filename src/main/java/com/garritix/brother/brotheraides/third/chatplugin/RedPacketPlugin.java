/*
 * Sends a red packet through JrmfRpClient after a chain of checks. A click first requires a
 * network connection. Private chats go straight to checkAndSend, while every other type asks the
 * server through ForbidPresenter whether sending is forbidden and continues in onDataReply.
 * checkAndSend runs authentication or a user-info fetch through RedPacketAuthenticator when the
 * profile flags are not yet set, and authCallback calls sendEnvelope after success. activity,
 * conversationType and targetId are stored on click and read by every later step, so they describe
 * the most recent click.
 */
package com.garritix.brother.brotheraides.third.chatplugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.storage.ServiceLocator;
import com.garritix.brother.brotheraides.storage.local.prefs.PreferenceStore;
import com.garritix.brother.brotheraides.storage.local.prefs.PrefsEditor;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.entity.ForbidEntity;
import com.garritix.brother.brotheraides.helper.AnalyticsReporter;
import com.garritix.brother.brotheraides.helper2.ComponentRegistry;
import com.garritix.brother.brotheraides.presenter.ForbidPresenter;
import com.garritix.brother.brotheraides.presenter.PresenterContract;
import com.garritix.brother.brotheraides.redpacket.RedPacketAuthenticator;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.DialogUtils2;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.garritix.brother.brotheraides.view.EditDialog;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.velnetor.rplib.JrmfRpClient;
import com.velnetor.rplib.http.model.BaseModel;
import com.velnetor.tools.http.OkHttpModelCallBack;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 云红包插件
 */
public class RedPacketPlugin implements PresenterContract.View2<DataEntity>,
        IPluginModule {

    private EditDialog loadingDialog = null;
    private Conversation.ConversationType conversationType;
    private String targetId;
    /**
     * Created and attached in the constructor so that forbid-check replies reach onDataReply and
     * onErrorReply.
     */
    private ForbidPresenter requester = null;
    private String userId;
    private String senderName;
    private String senderPic;
    private String userToken;

    /**
     * Counts failed user-info fetches for authCallback; nothing here resets it, so the limit
     * covers the plugin's whole life.
     */
    private int retryCount = 0;
    public Activity activity;
    /**
     * Looked up once per instance from ServiceLocator; sendEnvelope reads the group member count
     * from it.
     */
    private PrefsEditor preferences = ((PreferenceStore) ServiceLocator.get("com.focustech.electronicbrand.SHARED_PREFERENCE"))
            .getPreferences();

    public RedPacketPlugin() {
        requester = new ForbidPresenter();
        requester.attachView(this);
    }

    @Override
    public Drawable obtainDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.chat_expansion_jrmfrp_selector);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.jrmf_red);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        // Without a network connection the click ends here, before activity and target are stored.
        if (!AppUtils2.isNetworkAvailable(ApplicationHelper.sContext)) {
            ToastUtils.showOnUiThread(ApplicationHelper.sContext, ApplicationHelper.getStringById(R.string.comm_network_error));
            return;
        }
        // These are stored before the interval check, so even a rejected click replaces the values
        // that pending callbacks will use.
        activity = currentFragment.getActivity();

        conversationType = extension.getConversationType();
        targetId = extension.getTargetId();
        if (!AppUtils2.isWithinInterval(500)) {

            // Any type other than PRIVATE, not only GROUP, goes through the forbid check.
            if (conversationType.equals(Conversation.ConversationType.PRIVATE)) {
                checkAndSend(activity);
            } else {
                Map<String, String> params = new HashMap<>();
                params.put("group_id", targetId);
                //查询该群发红包权限
                requester.loadForbidInfo(ServerUrls.forbidRedpacketCheckUrl, params);
            }

            AnalyticsReporter.reportChatEvent(extension.getConversationType(), "jrmfrdp", "云红包");
        }

    }

    private void loadUserInfo() {
        userId = ComponentRegistry.getUserProfile().getUserId();
        senderName = ComponentRegistry.getUserProfile().getNickname();
        senderPic = ComponentRegistry.getUserProfile().getHeadPic();
        userToken = ComponentRegistry.getUserProfile().getJrmfToken();
    }

    /**
     * senderName and senderPic travel in a JSON extra with version "1". Group packets add the
     * cached member_count, default 0, and use request code 22, while private ones use 11. Any
     * other conversation type sends nothing, and a JSON or client exception is only printed.
     */
    private void sendEnvelope(Activity activity, Conversation.ConversationType conversationType, String targetId) {
        try {

            loadUserInfo();

            JSONObject object = new JSONObject();
            object.put("version", "1");
            object.put("senderName", senderName);
            object.put("senderPic", senderPic);
            if (Conversation.ConversationType.GROUP.equals(conversationType)) {
                //群组成员人数
                if (preferences != null) {
                    int memberCount = preferences.getInt("member_count", 0);
                    JrmfRpClient.sendGroupEnvelopeForResult(activity, targetId, userId, userToken, memberCount, "", "", object.toString(), 22);
                }
            } else if (Conversation.ConversationType.PRIVATE.equals(conversationType)) {
                //发送单聊红包
                JrmfRpClient.sendSingleEnvelopeForResult(activity, targetId, userId, userToken, senderName, senderPic, object.toString(), 11);
            }

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    int requestCode = 1000;

    /**
     * There are three outcomes. If both flags are set, the packet is sent at once. If the
     * disclaimer is accepted but the user info is not updated, user info is fetched. If the
     * disclaimer is not accepted, authentication starts. Both of the latter finish in
     * authCallback.
     */
    private void checkAndSend(Activity activity) {
        boolean isAuthenticate = ComponentRegistry.getUserProfile().isJrmfDisclaimer();
        boolean selectBank = ComponentRegistry.getUserProfile().isJrmfUpdateUserinfoState();
        if (isAuthenticate) {
            if (selectBank) {
                sendEnvelope(activity, conversationType, targetId);
            } else {
                RedPacketAuthenticator.fetchUserInfo(authCallback);
            }

        } else {
            RedPacketAuthenticator.authenticate(activity, authCallback);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onErrorReply(String url, int statusCode, DataEntity obj) {
        // Errors from the forbid check are passed to AppUtils2.handleEntityError with the last
        // clicked activity.
        AppUtils2.handleEntityError(obj, activity);
    }

    @Override
    public void onDataReply(String url, int statusCode, DataEntity obj) {
        if (ServerUrls.forbidRedpacketCheckUrl.equals(url)) {
            ForbidEntity data = (ForbidEntity) obj.data;

            // The token from the reply is saved to the profile before the exists check, so
            // loadUserInfo later reads it during sendEnvelope.
            ComponentRegistry.getUserProfile().setJrmfToken(data.jrmf_token);

            // When exists equals "1", the dialog is shown if the activity is still alive and
            // nothing is sent; any other value continues to checkAndSend.
            if ("1".equals(data.exists)) {
                if (activity != null && !activity.isFinishing()) {
                    DialogUtils2.createRedpocketDialog(activity, activity.getResources().getString(R.string.dispatcher_contact)).show();
                }
            } else {
                checkAndSend(activity);
            }
        }
    }

    private OkHttpModelCallBack<BaseModel> authCallback = new OkHttpModelCallBack<BaseModel>() {
        @Override
        public void onSuccess(BaseModel baseModel) {
            handleAuthResult(baseModel);
        }

        /**
         * 处理结果
         * @param baseModel
         */
        public void handleAuthResult(BaseModel baseModel) {
            // The disclaimer flag is set on every success reply, but the user-info flag and the
            // send follow only when the model reports success.
            ComponentRegistry.getUserProfile().setJrmfDisclaimer(true);

            if (baseModel != null && baseModel.isSuccess()) {
                ComponentRegistry.getUserProfile().setJrmfUpdateUserinfoState(true);
                sendEnvelope(activity, conversationType, targetId);
            }


        }

        @Override
        public void onFail(String err) {
            retryCount++;
            ComponentRegistry.getUserProfile().setJrmfUpdateUserinfoState(false);
            // For example, the first three failures retry, taking retryCount to 1, 2 and 3; the
            // fourth failure shows the toast and stops.
            if (retryCount <= 3) {
                RedPacketAuthenticator.fetchUserInfo(authCallback);
            } else {
                ToastUtils.showOnUiThread(ApplicationHelper.sContext, "获取用户信息失败");
            }
        }
    };
}
