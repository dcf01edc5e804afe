/*
 * Renders transfer chat messages as a bubble showing the blessing text, a fixed title and the
 * amount, and handles taps on them. A tap stores the tapped view and messages in static fields,
 * registers a "trans" receiver on BroadcastHub, and asks the shared UserPresenter to cancel the
 * transfer by its redpacket id. The presenter answers through onSuccess or onError, which read
 * those static fields, so startTransfer must run before any reply arrives. When the "trans"
 * broadcast comes, the message extra becomes "3" and the bubble is repainted pressed, a state that
 * bindTransferView keeps on every later bind.
 */
package com.garritix.brother.brotheraides.third.provider;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.im.server.broadcast.BroadcastHub;
import com.garritix.brother.brotheraides.listener.ResponseCallback;
import com.garritix.brother.brotheraides.listener.UserPresenter;
import com.garritix.brother.brotheraides.third.message.TransferMessage;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.ui.transfer.TransferMessage2;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils;
import com.garritix.brother.brotheraides.util.DialogUtils2;
import com.garritix.brother.brotheraides.util.JsonUtils;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.velnetor.tools.utils.ToastUtil;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

/**
 * Binds this provider to TransferMessage content, shows read state, hides send progress and leaves
 * the sender name out of the summary.
 */
@ProviderTag(messageContent = TransferMessage.class, showReadState = true, showProgress = false, showSummaryWithName = false)
public class TransferMessageProvider2 extends IContainerItemProvider.MessageProvider implements ResponseCallback {
    /**
     * Static, so every instance shares the last tapped message; startTransfer sets it.
     */
    private static TransferMessage clickedMessage;
    /**
     * Last tapped bubble; onSuccess, showError and completeTransfer take their Context or holder
     * from it, so they need a tap to have happened first.
     */
    @SuppressLint("StaticFieldLeak")
    private static View clickedView;
    /**
     * UIMessage of the last tap, used by completeTransfer to choose the left or right pressed
     * background.
     */
    private static UIMessage clickedUiMessage;
    /**
     * Shared presenter; each constructor call replaces it with a new one attached to the newest
     * instance.
     */
    private static UserPresenter helper;

    /**
     * Caches the row's child views; newView stores it as the view tag and bindTransferView reads
     * it back.
     */
    private static class TransferViewHolder {
        TextView messageView;
        TextView nameView;
        TextView targetView;
        ImageView destroyLeftView;
        ImageView destroyRightView;
        RelativeLayout background;
    }

    public TransferMessageProvider2() {
        helper = new UserPresenter();
        helper.attachView(this);
    }

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        // Inflated with a null parent, so the layout root's own layout params are not applied
        // here.
        View view = LayoutInflater.from(context).inflate(R.layout.im_transfer_item, null);
        TransferMessageProvider2.TransferViewHolder holder = new TransferMessageProvider2.TransferViewHolder();
        holder.messageView = view.findViewById(R.id.tv_bri_mess);
        holder.background = view.findViewById(R.id.bri_bg);
        holder.nameView = view.findViewById(R.id.tv_bri_name);
        holder.targetView = view.findViewById(R.id.tv_bri_target);
        holder.destroyLeftView = view.findViewById(R.id.iv_destroy_left);
        holder.destroyRightView = view.findViewById(R.id.iv_destroy_right);
        view.setTag(holder);
        return view;
    }

    @Override
    public void updateView(View view, int position, Object o) {
        updateTransferView(view, position, (UIMessage) o);
    }

    public void updateTransferView(View view, int position, UIMessage uiMessage) {

    }

    @Override
    public void bindView(View view, int position, MessageContent messageContent, UIMessage uiMessage) {
        bindTransferView(view, position, (TransferMessage) messageContent, uiMessage);
    }

    /**
     * Pressed background when the extra is "3" or the item is checked, otherwise the normal one.
     * Example: empty extra and unchecked goes to bindBackground; extra "5" and checked goes to
     * bindAmountBackground.
     */
    public void bindTransferView(View view, int position, TransferMessage transferMessage, UIMessage uiMessage) {
        TransferViewHolder holder = (TransferViewHolder) view.getTag();
        if (transferMessage != null) {
            hideDestroyViews(uiMessage, transferMessage, holder);
            holder.messageView.setText(transferMessage.getBlessing());
            holder.nameView.setText("吹牛转账");
            // Reset to zero because rows are recycled and the background methods add 10 px left
            // padding only for received messages; without this a sent bubble could keep it.
            holder.nameView.setPadding(0, 0, 0, 0);
            holder.targetView.setText("￥" + transferMessage.getAmount());

            if (!TextUtils.isEmpty(uiMessage.getExtra())) {
                if (uiMessage.getExtra().equals("3")) {
                    bindAmountBackground(holder, uiMessage, transferMessage);
                } else {
                    if (uiMessage.isChecked()) {
                        bindAmountBackground(holder, uiMessage, transferMessage);
                    } else {
                        bindBackground(holder, uiMessage);
                    }
                }
            } else {
                if (uiMessage.isChecked()) {
                    bindAmountBackground(holder, uiMessage, transferMessage);
                } else {
                    bindBackground(holder, uiMessage);
                }
            }
        }
    }

    /**
     * Normal state: received bubbles get the left background plus name padding, sent ones the
     * right background.
     */
    private void bindBackground(TransferViewHolder holder, UIMessage uiMessage) {
        if (uiMessage.getMessageDirection() == Message.MessageDirection.RECEIVE) {
            holder.background.setBackgroundResource(R.mipmap.red_bg_normal_left);
            holder.nameView.setPadding(10, 0, 0, 0);
        } else {
            holder.background.setBackgroundResource(R.mipmap.red_bg_normal_right);
        }
    }

    /**
     * Pressed state; it also rewrites the amount, so the repaint from completeTransfer shows it
     * without a full bind.
     */
    private void bindAmountBackground(TransferViewHolder holder, UIMessage uiMessage, TransferMessage transferMessage) {
        holder.targetView.setText("￥" + transferMessage.getAmount());

        if (uiMessage.getMessageDirection() == Message.MessageDirection.RECEIVE) {
            holder.background.setBackgroundResource(R.mipmap.red_bg_pressed_left);
            holder.nameView.setPadding(10, 0, 0, 0);
        } else {
            holder.background.setBackgroundResource(R.mipmap.red_bg_pressed_right);
        }
    }

    @Override
    public Spannable getContentSummary(MessageContent messageContent) {
        return buildSummary((TransferMessage) messageContent);
    }

    /**
     * Ignores the message and returns the same fixed label every time.
     */
    public Spannable buildSummary(TransferMessage transferMessage) {
        return new SpannableString("[转账]");
    }

    @Override
    public void onItemClick(View view, int position, MessageContent messageContent, UIMessage uiMessage) {
        startTransfer(view, position, (TransferMessage) messageContent, uiMessage);
    }

    /**
     * Stores the tap before the request so the callbacks can find the view. The receiver captures
     * this call's uiMessage and transferMessage, writes extra "3" through RongIMClient so later
     * binds stay pressed, marks the item checked, then repaints.
     */
    public void startTransfer(View view, int position, TransferMessage transferMessage, UIMessage uiMessage) {
        clickedView = view;
        clickedMessage = transferMessage;
        clickedUiMessage = uiMessage;
        BroadcastHub.getInstance(view.getContext()).register("trans", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                RongIMClient.getInstance().setMessageExtra(uiMessage.getMessageId(), "3");
                uiMessage.setChecked(true);
                completeTransfer(transferMessage);
            }
        });
        helper.cancelTransfer(transferMessage.getRedpacketId());
    }

    /**
     * Repaints the stored view pressed and removes the "trans" receiver, so one broadcast
     * completes one tap.
     */
    private void completeTransfer(TransferMessage transferMessage) {
        TransferViewHolder holder = (TransferViewHolder) clickedView.getTag();
        bindAmountBackground(holder, clickedUiMessage, transferMessage);
        BroadcastHub.getInstance(clickedView.getContext()).unregister("trans");
    }

    @Override
    public void onError(BaseResp resp) {
        showError(resp);
    }

    /**
     * Code 105003 opens a confirm dialog with two buttons; any other code shows the response
     * message as a toast.
     */
    private void showError(BaseResp resp) {
        if (resp.getCode() == 105003) {
            DialogUtils2.createConfirmDialog(clickedView.getContext(), "根据国家法规的要求,你需要进行身份信息完善,才能继续使用该功能", "取消", "立刻认证").show();
        } else {
            ToastUtils.show2(clickedView.getContext(), resp.getMessage());
        }
    }

    @Override
    public void onSuccess(BaseResp resp) {
        // Only an "ok" reply from the transfer-status URL is handled; other URLs or states are
        // ignored.
        if (resp.getUrl().equals(ServerUrls.transferStatusUrl) && resp.getState().equals("ok")) {
            TransferMessage2 bean = JsonUtils.fromJson(resp.getData(), TransferMessage2.class);
            if (bean == null) {
                ToastUtil.showToast(ApplicationHelper.sContext, "数据错误");
                return;
            }
            // Status "1", "2" or "3" opens the receivables screen with that status; another
            // non-empty status does nothing, and an empty one shows the data-error toast.
            if (!TextUtils.isEmpty(bean.status)) {
                switch (bean.status) {
                    case "1":
                        ActivityNavigator.startReceivablesNoActivity(clickedView.getContext(), bean , "1");
                        break;
                    case "2":
                        ActivityNavigator.startReceivablesNoActivity(clickedView.getContext(), bean ,"2");
                        break;
                    case "3":
                        ActivityNavigator.startReceivablesNoActivity(clickedView.getContext(), bean ,"3");
                        break;
                    default:
                        break;
                }

            } else {
                ToastUtil.showToast(ApplicationHelper.sContext, "数据错误");
            }
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    /**
     * All four branches set both destroy icons to GONE, so after a bind they are hidden whatever
     * the direction or extra.
     */
    private void hideDestroyViews(UIMessage uiMessage, TransferMessage transferMessage, TransferViewHolder holder) {
        if (uiMessage.getMessageDirection() == Message.MessageDirection.SEND) {
            if (!AppUtils.isBlank(transferMessage.getExtra()) && transferMessage.getExtra().equals("1")) {
                holder.destroyLeftView.setVisibility(View.GONE);
                holder.destroyRightView.setVisibility(View.GONE);
            } else {
                holder.destroyLeftView.setVisibility(View.GONE);
                holder.destroyRightView.setVisibility(View.GONE);
            }
        } else {
            if (!AppUtils.isBlank(transferMessage.getExtra()) && transferMessage.getExtra().equals("1")) {
                holder.destroyLeftView.setVisibility(View.GONE);
                holder.destroyRightView.setVisibility(View.GONE);
            } else {
                holder.destroyLeftView.setVisibility(View.GONE);
                holder.destroyRightView.setVisibility(View.GONE);
            }
        }
    }
}
