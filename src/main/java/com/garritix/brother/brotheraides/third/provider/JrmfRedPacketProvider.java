/*
 * Opens JrmfRedMessage red packets from a chat. handleOpen stores the message, UI message and view
 * holder in fields inherited from RedPacketMessageProvider, then checkLoginAndOpen checks two
 * profile flags. When both flags are set, it opens the packet at once. Otherwise it authenticates
 * through userInfoCallback, which sets the flags on success and replays handleRedPacketClick from
 * the stored message. Private chats open a single packet; other chats first query a forbid status
 * for the target, then either show a dialog or open the group packet. When the SDK reports a grab,
 * a RedPromptMessage is sent silently and markOpened runs.
 */
package com.garritix.brother.brotheraides.third.provider;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.redpacket.RedPacketAuthenticator;
import com.garritix.brother.brotheraides.helper.AnalyticsReporter;
import com.garritix.brother.brotheraides.helper2.ComponentRegistry;
import com.garritix.brother.brotheraides.helper2.MessageHelper;
import com.garritix.brother.brotheraides.third.message.JrmfRedMessage;
import com.garritix.brother.brotheraides.third.message.RedPromptMessage;
import com.garritix.brother.brotheraides.third.rdp.GroupForbidManager;
import com.garritix.brother.brotheraides.third.rdp.RedBaseMessage;
import com.garritix.brother.brotheraides.third.rdp.RedPacketMessageProvider;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.util.DialogUtils2;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.velnetor.rplib.JrmfRpClient;
import com.velnetor.rplib.http.model.BaseModel;
import com.velnetor.tools.http.OkHttpModelCallBack;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

/**
 * jrmf版本红包
 */
@SuppressLint("StaticFieldLeak")
@ProviderTag(messageContent = JrmfRedMessage.class, showProgress = false, showReadState = true,
        showSummaryWithName = true
)
public class JrmfRedPacketProvider extends RedPacketMessageProvider {

    /**
     * Casting to JrmfRedMessage makes Java pick the more specific overload below, so this method
     * does not call itself.
     */
    @Override
    public Spannable buildSummary(RedBaseMessage content) {
        return buildSummary((JrmfRedMessage)content);
    }

    @Override
    public void handleOpen(View view, int position, RedBaseMessage data, UIMessage localMessage) {
        bindRedPacket(view, position, (JrmfRedMessage) data, localMessage);
    }

    /**
     * Called for conversation list previews; it gives the same fixed label as buildSummary.
     */
    @Override
    public Spannable getContentSummary(MessageContent data) {
        return buildSummary((JrmfRedMessage) data);
    }

    public Spannable buildSummary(JrmfRedMessage message) {
        return new SpannableString("[云红包]");
    }

    /**
     * The state is stored before the possibly asynchronous login check, because userInfoCallback
     * reads currentMessage and currentUIMessage later. The view's context must be an Activity, or
     * the cast throws ClassCastException.
     */
    public void bindRedPacket(View view, int position, JrmfRedMessage message, UIMessage uiMessage) {
        currentMessage = message;
        currentUIMessage = uiMessage;
        viewHolder = (ViewHolder) view.getTag();
        checkLoginAndOpen((Activity) view.getContext(), message, uiMessage);
    }

    @Override
    protected void bindDefaultView(ViewHolder holder) {
        super.bindDefaultView(holder);
        // Replaces the name text set by the parent's default binding, so super must run first.
        holder.nameView.setText(ApplicationHelper.getStringById(R.string.jrmf_red));
    }

    /**
     * loadConfig runs first because the prompt built next reads currentNickname and currentUserId.
     */
    private void handleRedPacketClick(JrmfRedMessage message, UIMessage uiMessage) {
        loadConfig();

        // The prompt is built once and shared by both branches; only the group branch adds a group
        // id to it.
        final RedPromptMessage info = RedPromptMessage.obtain(message.redId, message.senderId,
                message.senderName, message.senderPic, "", "",
                currentNickname, currentUserId, "4");
        // Every type other than PRIVATE takes the else branch, but openGroupRedPacket acts only on
        // GROUP, so other types stop after the forbid query.
        if (uiMessage.getConversationType().equals(Conversation.ConversationType.PRIVATE)) {
            if (currentActivity != null) {
                JrmfRpClient.openSingleRp(currentActivity, currentUserId, currentJrmfToken, currentNickname,
                        currentHeadPic, message.redId, bean -> {
                            if (bean.isHadGrabRp()) {
                                AnalyticsReporter.reportEvent("open_jrmf_rdp", "云红包_打开");
                                MessageHelper.sendMessageSilently(Message.obtain(message.senderId,
                                        Conversation.ConversationType.PRIVATE,
                                        info));
                            }
                            markOpened();
                        });
                // This event is reported right after the open call, before the SDK callback
                // returns.
                AnalyticsReporter.reportEvent("open_jrmf_rdp_page", "开云红包页面");
            }
        } else {
            // The group id must be set before the query, because openGroupRedPacket sends the
            // prompt to message.getGroup_id().
            info.setGroup_id(uiMessage.getTargetId());
            GroupForbidManager.getInstance().queryForbid(uiMessage.getTargetId(), entity -> {
                // The activity may have been cleared while the query ran; a null entity is dropped
                // with no message to the user.
                if (currentActivity == null || entity == null) {
                    return;
                }
                // The token is saved before the forbid check, so it is stored in both outcomes.
                ComponentRegistry.getUserProfile().setJrmfToken(entity.jrmf_token);
                // The literal is compared first, so a null exists field counts as not forbidden.
                if ("1".equals(entity.exists)) {
                    //被禁止
                    DialogUtils2.createRedpocketDialog(currentActivity,
                            ApplicationHelper.sContext.getResources().getString(R.string.dispatcher_contact)).show();
                } else {
                    openGroupRedPacket(info);
                }
            });
        }
    }

    /**
     * 判断，登录注册
     *
     * @param message
     */
    private void checkLoginAndOpen(Activity activity, JrmfRedMessage message, UIMessage uiMessage) {
        boolean isLogin = ComponentRegistry.getUserProfile().isJrmfDisclaimer();
        boolean boolHasRegister = ComponentRegistry.getUserProfile().isJrmfUpdateUserinfoState();

        // There are three cases: both flags true opens the packet; disclaimer only
        // re-authenticates without an activity; no disclaimer authenticates with the activity.
        if (isLogin) {
            if (boolHasRegister) {
                handleRedPacketClick(message, uiMessage);
            } else {
                RedPacketAuthenticator.authenticate(userInfoCallback);
            }
        } else {
            RedPacketAuthenticator.authenticate(activity, userInfoCallback);
        }
    }

    /**
     * Counts onFail calls on this instance; once it passes 3, failures show a toast instead of
     * retrying.
     */
    private int retryCount = 0;

    //获取用户信息的回调
    private OkHttpModelCallBack<BaseModel> userInfoCallback = new OkHttpModelCallBack<BaseModel>() {
        @Override
        public void onSuccess(BaseModel result) {
            onUserInfo(result);
        }

        public void onUserInfo(BaseModel result) {
            //设置登录状态
            ComponentRegistry.getUserProfile().setJrmfDisclaimer(true);
            if (result != null && result.isSuccess()) {
                ComponentRegistry.getUserProfile().setJrmfUpdateUserinfoState(true);
                // This replays the last message stored by bindRedPacket, which is the most
                // recently tapped packet.
                if (currentMessage != null && currentUIMessage != null) {
                    handleRedPacketClick((JrmfRedMessage) currentMessage, currentUIMessage);
                }
                //绑定成功
            }
        }

        @Override
        public void onFail(String msg) {
            // Failures 1 to 3 each trigger another authenticate call; the fourth failure shows the
            // toast and stops.
            retryCount++;
            ComponentRegistry.getUserProfile().setJrmfUpdateUserinfoState(false);
            if (retryCount <= 3) {
                RedPacketAuthenticator.authenticate(userInfoCallback);
            } else {
                //提示用户
                ToastUtils.showOnUiThread("获取用户信息失败");
            }
        }
    };

    //打开红包
    private void openGroupRedPacket(final RedPromptMessage message) {
        // The packet id comes from currentMessage; the parameter supplies only the prompt and its
        // group id.
        if (currentUIMessage != null && currentMessage != null) {
            if (currentUIMessage.getConversationType().equals(Conversation.ConversationType.GROUP)) {
                if (currentActivity != null) {
                    // Reloads config before reading the current* fields, as handleRedPacketClick
                    // does.
                    loadConfig();
                    JrmfRpClient.openGroupRp(currentActivity, currentUserId, currentJrmfToken, currentNickname,
                            currentHeadPic, currentMessage.redId, bean -> {
                                // Same handling as the private case, except that the prompt goes
                                // to the group id.
                                if (bean.isHadGrabRp()) {
                                    AnalyticsReporter.reportEvent("open_jrmf_rdp", "云红包_打开");
                                    MessageHelper.sendMessageSilently(Message.obtain(message.getGroup_id(),
                                            Conversation.ConversationType.GROUP,
                                            message));
                                }
                                markOpened();
                            });
                    AnalyticsReporter.reportEvent("open_jrmf_rdp_page", "开云红包页面");
                }
            }
        }
    }
}
