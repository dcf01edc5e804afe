/*
 * Adds a group-assistant entry to the chat extension panel, driven by two server requests through
 * a DataRequestPresenter that reports back to this object. A click loads the group's basic info,
 * and onDataReply passes replies to onResult. If the group has no plugin_id, onResult posts an
 * event. Otherwise it requests plugin authorisation, either directly or after a confirm dialog,
 * and then opens the plugin's web page with the returned authorisation. groupId and group are
 * shared between these steps. context is the one last passed to obtainDrawable, so the dialog and
 * web page depend on obtainDrawable having been called first.
 */
package com.garritix.brother.brotheraides.third.chatplugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.callback.CancelCallback;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.entity.GroupAssistAuth;
import com.garritix.brother.brotheraides.entity.GroupEntity;
import com.garritix.brother.brotheraides.helper.AnalyticsReporter;
import com.garritix.brother.brotheraides.library.event.EventBus2;
import com.garritix.brother.brotheraides.presenter.DataRequestPresenter;
import com.garritix.brother.brotheraides.presenter.MvpContract;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.DialogUtils2;
import com.garritix.brother.brotheraides.view.EditDialog;
import com.velnetor.tools.utils.ToastUtil;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.LinkedHashMap;

public class GroupAssistPlugin implements MvpContract.MvpDataView, IPluginModule {

    /**
     * Created with the plugin and attached to it in the constructor, so replies arrive through
     * onDataReply and onErrorReply.
     */
    private DataRequestPresenter requester = new DataRequestPresenter();
    private String groupId;
    private GroupEntity group;
    /**
     * Captured in obtainDrawable; onResult uses it for the dialog strings and to start the web
     * view.
     */
    private Context context;

    public GroupAssistPlugin() {
        requester.attachView(this);
    }

    @Override
    public void onErrorReply(String url, int code, Object obj) {
        // The presenter's untyped replies are cast to DataEntity before being dispatched.
        onError(url, code, (DataEntity) obj);
    }

    @Override
    public void onDataReply(String url, int code, Object obj) {
        onResult(url, code, (DataEntity) obj);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public Drawable obtainDrawable(Context context) {
        this.context = context;
        return context.getResources().getDrawable(R.drawable.chat_expansion_assistant_selector);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.plugin_group_assist);
    }

    private Conversation.ConversationType conversationType;

    @Override
    public void onClick(Fragment fragment, RongExtension extension) {
        if (!AppUtils2.isWithinInterval(500)) {
            // groupId is kept so that submitPluginAuth can send it again together with the plugin
            // id.
            groupId = extension.getTargetId();

            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put("group_id", groupId);

            requester.loadGroup(ServerUrls.groupSelectBasicInfoUrl, params);

            AnalyticsReporter.reportChatEvent(extension.getConversationType(), "assistant", "群助手");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

    }

    public void onResult(String url, int code, DataEntity entity) {
        // Replies are told apart by URL. For both URLs a non-zero code is ignored, and a null data
        // field shows a toast instead of continuing.
        if (ServerUrls.groupSelectBasicInfoUrl.equals(url)) {
            if (code == 0) {
                this.group = (GroupEntity) entity.data;
                if (group == null) {
                    ToastUtil.showToast(ApplicationHelper.sContext, "参数错误");
                } else {
                    // When no plugin_id is configured, the event is posted and no authorisation is
                    // requested.
                    if (TextUtils.isEmpty(group.plugin_id)) {
                        EventBus2.getInstance().post("mt_conversation_group_assist", null);
                        return;
                    }
                    // Only the exact string "true" skips the confirm dialog; any other value,
                    // including null, asks the user first, and cancelling does nothing.
                    if ("true".equals(this.group.plugin_auth)) {
                        submitPluginAuth();
                    } else {
                        EditDialog dialog = DialogUtils2.createTipDialog(context, context.getString(R.string.conversation_group_assist_auth_title), context.getString(R.string.conversation_group_assist_auth_desc), context.getString(R.string.conversation_group_assist_auth_desc_t), context.getString(R.string.confirm));
                        dialog.show();
                        dialog.setListener(new CancelCallback() {
                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onConfirm() {
                                submitPluginAuth();
                            }
                        });
                    }
                }
            }
        } else if (ServerUrls.pluginAuthUrl.equals(url)) {
            if (code == 0) {
                GroupAssistAuth data = (GroupAssistAuth) entity.data;
                if (data == null) {
                    ToastUtil.showToast(ApplicationHelper.sContext, "参数错误");
                } else {
                    // This uses the group stored by the first reply, so this branch relies on the
                    // group-info reply having arrived earlier on the same instance.
                    ActivityNavigator.startWebViewWithGroupAssistAuth(context, group.plugin_h5_url, "", data);
                }
            }
        }
    }

    /**
     * Requires group to be non-null, which onResult ensures because it calls this only inside its
     * non-null branch.
     */
    private void submitPluginAuth() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("group_id", groupId);
        params.put("plugin_id", group.plugin_id);
        requester.loadGroupAssistAuth(ServerUrls.pluginAuthUrl, params);
    }

    /**
     * Every request error goes to AppUtils2.handleEntityError with the application context,
     * whatever the URL.
     */
    public void onError(String url, int code, DataEntity entity) {
        AppUtils2.handleEntityError(entity, ApplicationHelper.sContext);
    }
}
