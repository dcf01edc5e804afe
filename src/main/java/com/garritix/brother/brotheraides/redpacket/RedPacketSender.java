/*
 * Base for the red-packet resenders. Subclasses override resend to build a message from an
 * unreceived packet, then call sendResendMessage, which posts it to the packet's group
 * conversation and toasts the outcome. The presenter view callbacks are empty, so instances do
 * nothing when used as a view.
 */
package com.garritix.brother.brotheraides.redpacket;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.entity.UnreceivedEntity;
import com.garritix.brother.brotheraides.presenter.PresenterContract;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.util.ToastUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public class RedPacketSender<P extends PresenterContract.Presenter, T> implements PresenterContract.View2<T> {

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onErrorReply(String url, int code, T data) {

    }

    @Override
    public void onDataReply(String url, int code, T data) {

    }

    /**
     * The default does nothing; only subclasses send.
     */
    public void resend(final UnreceivedEntity.PacketEntity packetEntity) {

    }

    // 将红包消息重新发送到对应群组
    public void sendResendMessage(final UnreceivedEntity.PacketEntity packetEntity, MessageContent content) {
        Message message = Message.obtain(packetEntity.group_id, Conversation.ConversationType.GROUP, content);
        // The rc_push_txt string is passed as push content and null as push data; the result
        // arrives on the callback, not as a return value.
        RongIM.getInstance().sendMessage(message, ApplicationHelper.sContext.getResources().getString(R.string.rc_push_txt), null,
                new IRongCallback.ISendMessageCallback() {
                    @Override
                    public void onAttached(Message message) {
                    }

                    @Override
                    public void onSuccess(Message message) {
                        // Success and failure each only show a toast; nothing is retried or
                        // stored.
                        ToastUtils.show(ApplicationHelper.sContext,ApplicationHelper.getStringById(R.string.redpacket_resend));
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                        ToastUtils.show(ApplicationHelper.sContext, "发送失败");
                    }
                });
    }

}
