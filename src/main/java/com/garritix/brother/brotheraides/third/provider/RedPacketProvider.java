/*
 * Renders chat messages carrying a RedMessage as red-packet bubbles and handles taps on them.
 * newView builds the row and caches its child views in a RedPacketViewHolder, and
 * bindRedPacketView chooses labels, bubble art and amount from the message's type, its
 * exclusive-recipient list, its direction and whether it is already opened. A tap records the
 * tapped row in static fields and registers a "redtype" broadcast receiver. It then either opens a
 * details screen directly or asks the presenter for the packet's status. Presenter responses come
 * back through onSuccess and onError and are routed by request URL. markRedPacketOpened persists
 * the opened state, restyles the tapped row and removes the receiver.
 */
package com.garritix.brother.brotheraides.third.provider;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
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
import com.garritix.brother.brotheraides.bean.RedStatePayResp;
import com.garritix.brother.brotheraides.bean.RedStateResp;
import com.garritix.brother.brotheraides.bean.RedpacketExtra;
import com.garritix.brother.brotheraides.entity.ForbidEntity;
import com.garritix.brother.brotheraides.helper2.ComponentRegistry;
import com.garritix.brother.brotheraides.im.server.broadcast.BroadcastHub;
import com.garritix.brother.brotheraides.library.event.EventBus2;
import com.garritix.brother.brotheraides.listener.ResponseCallback;
import com.garritix.brother.brotheraides.listener.UserPresenter;
import com.garritix.brother.brotheraides.third.message.RedMessage;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.DensityUtils;
import com.garritix.brother.brotheraides.util.DialogUtils2;
import com.garritix.brother.brotheraides.util.JsonUtils;
import com.garritix.brother.brotheraides.util.Logger;
import com.garritix.brother.brotheraides.util.ResponseParser;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.List;

/**
 * Provider for RedMessage rows in the chat list; as a ResponseCallback it also receives the
 * results of the requests its presenter makes on tap.
 */
@ProviderTag(messageContent = RedMessage.class, showProgress = false, showReadState = true, showSummaryWithName = true)
public class RedPacketProvider extends IContainerItemProvider.MessageProvider<RedMessage> implements ResponseCallback {

    /**
     * The last tapped row, its RedMessage and its UIMessage are static, so every instance of this
     * provider shares them and the most recent tap wins. Every response handler and
     * markRedPacketOpened act on whichever message these hold when the response arrives, not on
     * the row that made the request.
     */
    @SuppressLint("StaticFieldLeak")
    private static View clickedView;
    private static RedMessage clickedMessage;
    private static UIMessage clickedUIMessage;
    /**
     * Each provider instance owns its own presenter, and the constructor registers the provider
     * with it through attachView.
     */
    private UserPresenter presenter = new UserPresenter();
    /**
     * Set to "private" or "group" when a status response opens the grab screen, and read later
     * when the receive response arrives to pick which details screen to open.
     */
    private String conversationMode;

    public RedPacketProvider() {
        presenter.attachView(this);
    }

    @Override
    public void bindView(View v, int position, RedMessage message, UIMessage data) {
        bindRedPacketView(v, position, message, data);
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        // The row is inflated without a parent. The holder stored in its tag is what
        // bindRedPacketView and refreshBubble read back, so every row this provider binds must
        // come from here.
        View view = LayoutInflater.from(context).inflate(R.layout.im_bribery_item, null);
        RedPacketViewHolder holder = new RedPacketViewHolder();
        holder.messageView = (TextView) view.findViewById(R.id.tv_bri_mess);
        holder.backgroundLayout = (RelativeLayout) view.findViewById(R.id.bri_bg);
        holder.nameView = (TextView) view.findViewById(R.id.tv_bri_name);
        holder.targetView = (TextView) view.findViewById(R.id.tv_bri_target);
        holder.arrowIcon = (ImageView) view.findViewById(R.id.iv_zhi);
        holder.groupIcon = (ImageView) view.findViewById(R.id.ivqunan);
        holder.tagView = (ImageView) view.findViewById(R.id.cn_redpacket_tag);
        holder.amountView = (TextView) view.findViewById(R.id.amount_tv);
        view.setTag(holder);
        return view;
    }

    @SuppressLint("SetTextI18n")
    public void bindRedPacketView(View view, int position, RedMessage redMessage, UIMessage message) {
        RedPacketViewHolder holder = (RedPacketViewHolder) view.getTag();
        if (redMessage != null) {
            if (!TextUtils.isEmpty(redMessage.getType())) {
                // Type "1" and an empty type both get the default style, and "2" gets the Alipay
                // labels with the arrow shown. Any other non-empty type leaves the labels and
                // icons as a recycled row last set them.
                if (redMessage.getType().equals("1")) {
                    bindDefaultStyle(holder);
                } else if (redMessage.getType().equals("2")) {
                    holder.nameView.setText("支付宝红包");
                    holder.targetView.setText("领取红包");
                    holder.arrowIcon.setVisibility(View.VISIBLE);
                    holder.groupIcon.setVisibility(View.GONE);
                }
            } else {
                bindDefaultStyle(holder);
            }
            // The resend tag appears only when resendSign is exactly "1"; null or any other value
            // hides it.
            if ("1".equals(redMessage.resendSign)) {
                holder.tagView.setVisibility(View.VISIBLE);
            } else {
                holder.tagView.setVisibility(View.GONE);
            }

            // Only received packets set a left padding on the name; a sent one keeps none.
            holder.nameView.setPadding(0, 0, 0, 0);
            // A non-empty message extra means the packet was opened before, since
            // markRedPacketOpened stores one. The checked flag covers a message opened in this
            // session before its extra is read back, so either condition selects the opened style.
            if (!TextUtils.isEmpty(message.getExtra())) {
                applyOpenedBackground(holder, redMessage, message);
            } else {
                //判断该条消息是否已经 点击过进入拆份界面redtype字段
                if (message.isChecked()) {
                    applyOpenedBackground(holder, redMessage, message);
                } else {
                    applyBubbleBackground(holder, redMessage, message);
                }
            }

            // The amount shows only when the profile has amount display enabled for this
            // conversation's target id and the amount is non-empty. For example, an amount of
            // "5.00" is shown as "5.00元".
            if (ComponentRegistry.getUserProfile().isGroupRedPackageAmountSet(message.getTargetId()) && !TextUtils.isEmpty(redMessage.getAmount())) {
                holder.amountView.setVisibility(View.VISIBLE);
                holder.amountView.setText(redMessage.getAmount() + "元");
            } else {
                holder.amountView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Default labels for the app's own packet type: both icons are hidden and the target text
     * invites the user to claim.
     */
    private void bindDefaultStyle(RedPacketViewHolder holder) {
        holder.nameView.setText("吹牛红包");
        holder.targetView.setText("领取红包");
        holder.arrowIcon.setVisibility(View.GONE);
        holder.groupIcon.setVisibility(View.GONE);
    }

    /**
     * Styles an unopened bubble in one of three ways. If redpacket_extra is empty, "[]" or "null",
     * there is no exclusive list and the plain bubble is used. If the list contains the current
     * user's id, the private-style normal bubble is used. Otherwise the pressed private bubble is
     * used, so a packet the user cannot claim already looks taken. In each case a redpacket_style
     * of "1" picks the manager variant, and the message direction picks the left or right art.
     */
    private void applyBubbleBackground(final RedPacketViewHolder holder, final RedMessage redMessage, final UIMessage message) {
        holder.messageView.setText(redMessage.getBlessing());
        if (TextUtils.isEmpty(redMessage.getRedpacket_extra()) || redMessage.getRedpacket_extra().equals("[]") || redMessage.getRedpacket_extra().equals("null")) {
            if (message.getMessageDirection() == Message.MessageDirection.RECEIVE) {
                if ("1".equals(redMessage.redpacket_style)) {
                    holder.backgroundLayout.setBackgroundResource(R.mipmap.red_bg_normal_left_manager);
                } else {
                    holder.backgroundLayout.setBackgroundResource(R.mipmap.red_bg_normal_left);
                }
                // On received bubbles the name gets a 10px left inset and the resend tag is pulled
                // 3dp to the right through a negative margin. Sent bubbles keep the positive 3dp
                // margin instead.
                holder.nameView.setPadding(10, 0, 0, 0);
                ((RelativeLayout.LayoutParams) holder.tagView.getLayoutParams()).rightMargin = DensityUtils.dp2px(ApplicationHelper.sContext, -3.0F);

            } else {
                if ("1".equals(redMessage.redpacket_style)) {
                    holder.backgroundLayout.setBackgroundResource(R.mipmap.red_bg_normal_right_manager);
                } else {
                    holder.backgroundLayout.setBackgroundResource(R.mipmap.red_bg_normal_right);
                }
                ((RelativeLayout.LayoutParams) holder.tagView.getLayoutParams()).rightMargin = DensityUtils.dp2px(ApplicationHelper.sContext, 3.0F);
            }
        } else if (isInExclusiveList(redMessage.getRedpacket_extra())) {
            if (message.getMessageDirection() == Message.MessageDirection.RECEIVE) {
                if ("1".equals(redMessage.redpacket_style)) {
                    holder.backgroundLayout.setBackgroundResource(R.mipmap.red_bg_normal_left_manager_private);
                } else {
                    holder.backgroundLayout.setBackgroundResource(R.mipmap.red_bg_normal_left_private);
                }
                holder.nameView.setPadding(10, 0, 0, 0);
                ((RelativeLayout.LayoutParams) holder.tagView.getLayoutParams()).rightMargin = DensityUtils.dp2px(ApplicationHelper.sContext, -3.0F);
            } else {
                if ("1".equals(redMessage.redpacket_style)) {
                    holder.backgroundLayout.setBackgroundResource(R.mipmap.red_bg_normal_right_manager_private);
                } else {
                    holder.backgroundLayout.setBackgroundResource(R.mipmap.red_bg_normal_right_private);
                }
                ((RelativeLayout.LayoutParams) holder.tagView.getLayoutParams()).rightMargin = DensityUtils.dp2px(ApplicationHelper.sContext, 3.0F);
            }
        } else {
            // Reached when the exclusive list is non-empty but the current user is absent, or when
            // the list cannot be parsed.
            if (message.getMessageDirection() == Message.MessageDirection.RECEIVE) {
                if ("1".equals(redMessage.redpacket_style)) {
                    holder.backgroundLayout.setBackgroundResource(R.mipmap.red_bg_pressed_left_manager_private);
                } else {
                    holder.backgroundLayout.setBackgroundResource(R.mipmap.red_bg_pressed_left_private);
                }
                holder.nameView.setPadding(10, 0, 0, 0);
                ((RelativeLayout.LayoutParams) holder.tagView.getLayoutParams()).rightMargin = DensityUtils.dp2px(ApplicationHelper.sContext, -3.0F);

            } else {
                if ("1".equals(redMessage.redpacket_style)) {
                    holder.backgroundLayout.setBackgroundResource(R.mipmap.red_bg_pressed_right_manager_private);
                } else {
                    holder.backgroundLayout.setBackgroundResource(R.mipmap.red_bg_pressed_right_private);
                }
                ((RelativeLayout.LayoutParams) holder.tagView.getLayoutParams()).rightMargin = DensityUtils.dp2px(ApplicationHelper.sContext, 3.0F);
            }
        }
    }

    /**
     * Parses the JSON list of exclusive recipients and compares each entry's uid with the
     * logged-in user's id. It returns false when parsing yields null, when the list is empty, or
     * when no uid matches.
     */
    private boolean isInExclusiveList(String redpacketExtra) {
        List<RedpacketExtra> entrys = JsonUtils.parseList(redpacketExtra, RedpacketExtra.class);
        if (entrys == null) return false;
        for (RedpacketExtra entry : entrys) {
            if (ComponentRegistry.getUserProfile().getUserId().equals(entry.uid)) return true;
        }
        return false;
    }

    /**
     * Styles a bubble as claimed, with a claimed label and the pressed art. Unlike
     * applyBubbleBackground, it only checks whether an exclusive list is present, not whether the
     * user is in it. Received bubbles here set the tag's right margin to 0 instead of -3dp.
     */
    private void applyOpenedBackground(final RedPacketViewHolder holder, final RedMessage redMessage, final UIMessage message) {
        // The restyle is wrapped in a Runnable and handed to EventBus2 rather than applied
        // directly. The holder and messages are captured as final, so the Runnable styles the
        // holder it was given even if the row is rebound before it runs.
        EventBus2.getInstance().post(new Runnable() {
            @Override
            public void run() {//标记为红包已领取 并切换气泡背景
                holder.targetView.setText("红包已领取");
                holder.messageView.setText(redMessage.getBlessing());
                if (TextUtils.isEmpty(redMessage.getRedpacket_extra()) || redMessage.getRedpacket_extra().equals("[]") || redMessage.getRedpacket_extra().equals("null")) {
                    if (message.getMessageDirection() == Message.MessageDirection.RECEIVE) {
                        if ("1".equals(redMessage.redpacket_style)) {
                            holder.backgroundLayout.setBackgroundResource(R.mipmap.red_bg_pressed_left_manager);
                        } else {
                            holder.backgroundLayout.setBackgroundResource(R.mipmap.red_bg_pressed_left);
                        }
                        holder.nameView.setPadding(10, 0, 0, 0);
                        ((RelativeLayout.LayoutParams) holder.tagView.getLayoutParams()).rightMargin = 0;

                    } else {
                        if ("1".equals(redMessage.redpacket_style)) {
                            holder.backgroundLayout.setBackgroundResource(R.mipmap.red_bg_pressed_right_manager);
                        } else {
                            holder.backgroundLayout.setBackgroundResource(R.mipmap.red_bg_pressed_right);
                        }
                        ((RelativeLayout.LayoutParams) holder.tagView.getLayoutParams()).rightMargin = DensityUtils.dp2px(ApplicationHelper.sContext, 3.0F);
                    }
                } else {
                    if (message.getMessageDirection() == Message.MessageDirection.RECEIVE) {
                        if ("1".equals(redMessage.redpacket_style)) {
                            holder.backgroundLayout.setBackgroundResource(R.mipmap.red_bg_pressed_left_manager_private);
                        } else {
                            holder.backgroundLayout.setBackgroundResource(R.mipmap.red_bg_pressed_left_private);
                        }
                        holder.nameView.setPadding(10, 0, 0, 0);
                        ((RelativeLayout.LayoutParams) holder.tagView.getLayoutParams()).rightMargin = 0;
                    } else {
                        if ("1".equals(redMessage.redpacket_style)) {
                            holder.backgroundLayout.setBackgroundResource(R.mipmap.red_bg_pressed_right_manager_private);
                        } else {
                            holder.backgroundLayout.setBackgroundResource(R.mipmap.red_bg_pressed_right_private);
                        }
                        ((RelativeLayout.LayoutParams) holder.tagView.getLayoutParams()).rightMargin = DensityUtils.dp2px(ApplicationHelper.sContext, 3.0F);
                    }
                }
            }
        });
    }

    /**
     * The conversation list summary comes from buildSummary.
     */
    @Override
    public Spannable getContentSummary(RedMessage content) {
        return buildSummary(content);
    }

    /**
     * Type "2" gives the Alipay summary label. Type "1", an empty type or any other value falls
     * through to the generic label, so for example type "3" still shows "[红包]".
     */
    public Spannable buildSummary(RedMessage content) {
        if (!TextUtils.isEmpty(content.getType())) {
            if (content.getType().equals("1")) {
                return new SpannableString("[红包]");
            } else if (content.getType().equals("2")) {
                return new SpannableString("[支付宝红包]");
            }
        }
        return new SpannableString("[红包]");
    }


    /**
     * List taps are delegated to onRedPacketClick.
     */
    @Override
    public void onItemClick(View view, int position, RedMessage redMessage, UIMessage message) {
        onRedPacketClick(view, position, redMessage, message);
    }

    /**
     * Handles a tap in three ways. A received packet in a private chat queries its status by type.
     * A sent packet in a private chat opens its details screen directly. Any non-private chat
     * first asks the server whether red packets are forbidden for the target, and only continues
     * through openGroupRedPacket once that answer arrives.
     */
    public void onRedPacketClick(final View view, int position, RedMessage redMessage, UIMessage message) {
        // With no network the tap stops here with a warning, before any shared click state is
        // touched.
        if (!AppUtils2.isNetworkAvailable(ApplicationHelper.sContext)) {
            ToastUtils.showWarning(ApplicationHelper.sContext, ApplicationHelper.getStringById(R.string.comm_network_error));
            return;
        }
        // The click state and the "redtype" receiver are replaced only after the 800 ms fast-click
        // check, so a suppressed tap does not retarget later responses.
        if (AppUtils2.isWithinInterval(800)) return;
        // These statics must be set before any request is made, because the response handlers read
        // them unguarded.
        clickedView = view;
        clickedMessage = redMessage;
        clickedUIMessage = message;
        // Another component can broadcast "redtype" to mark the tapped packet as opened. The
        // receiver is registered again on every accepted tap and removed in markRedPacketOpened.
        BroadcastHub.getInstance(view.getContext()).register("redtype", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                markRedPacketOpened();
            }
        });
        // Only a PRIVATE chat takes this branch; group, discussion and other types all go to the
        // forbid check.
        if (message.getConversationType().equals(Conversation.ConversationType.PRIVATE)) {
            if (message.getMessageDirection() == Message.MessageDirection.RECEIVE) {
                if (!TextUtils.isEmpty(redMessage.getType())) {
                    if (redMessage.getType().equals("1")) {
                        presenter.loadRedPacketStatus(redMessage.getRedpacketId());
                    } else if (redMessage.getType().equals("2")) {
                        presenter.checkRedPacket(redMessage.getRedpacketId(), redMessage.getSignature());
                    }
                } else {
                    presenter.loadRedPacketStatus(redMessage.getRedpacketId());
                }
            } else {
                // Packets the user sent in a private chat skip the status request. Type "2" opens
                // the Alipay details screen, while type "1" or an empty type opens the standard
                // one.
                if (!TextUtils.isEmpty(redMessage.getType())) {
                    if (redMessage.getType().equals("1")) {
                        ActivityNavigator.startRedDetailsActivity(view.getContext(), redMessage);
                    } else if (redMessage.getType().equals("2")) {
                        ActivityNavigator.startRedPayDetailsActivity(view.getContext(), redMessage);
                    }
                } else {
                    ActivityNavigator.startRedDetailsActivity(view.getContext(), redMessage);
                }
            }
        } else {
            // The forbid-check response is handled in handleResponse, which calls
            // openGroupRedPacket when nothing is forbidden.
            presenter.checkRedPacketForbidden(message.getTargetId());
        }
    }

    /**
     * Errors are routed by the URL they came from. Errors from the status and balance URLs go to
     * handleRequestError. Alipay receive errors go to AppUtils2.handleCode, but only when the
     * tapped view's context is an Activity. Errors from any other URL, and a null response, are
     * ignored.
     */
    @Override
    public void onError(BaseResp resp) {
        if (null != resp) {
            String url = resp.getUrl();

            if (ServerUrls.redpacketSurplusAmountUrl.equals(url)) {
                handleRequestError(resp);
            } else if (ServerUrls.aliReceiveRedPacketUrl.equals(url)) {
                // Uses the static tapped view, so the error is reported in the context of the most
                // recent tap.
                Context context = clickedView.getContext();
                if (context instanceof Activity) {
                    AppUtils2.handleCode(context, resp.getCode(), resp.getMessage());
                }
            } else if (ServerUrls.accountBalanceUrl.equals(url)) {
                handleRequestError(resp);
            }
        }
    }

    /**
     * Code 105003 opens a confirm dialog asking the user to complete identity verification. Any
     * other code shows the server's message as a toast.
     */
    private void handleRequestError(BaseResp resp) {
        if (resp.getCode() == 105003) {
            Activity context = (Activity) clickedView.getContext();
            // Activity.isDestroyed only exists from API 17, so older devices skip the lifecycle
            // check. On newer devices the dialog is suppressed when the activity is finishing or
            // destroyed.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || (!context.isFinishing() && !context.isDestroyed())) {
                DialogUtils2.createConfirmDialog(clickedView.getContext(), "根据国家法规的要求,你需要进行身份信息完善,才能继续使用该功能", "取消", "立刻认证")
                        .show();
            }
        } else {
            ToastUtils.showMessage(ApplicationHelper.sContext, resp.getMessage());
        }
    }

    /**
     * handleResponse is handed to ApplicationHelper.runInUIThread, because it starts activities,
     * shows dialogs and restyles views.
     */
    @Override
    public void onSuccess(final BaseResp resp) {
        ApplicationHelper.runInUIThread(() -> handleResponse(resp));
    }

    /**
     * Dispatches on the request URL. The status URL and the Alipay receive URL both choose a grab,
     * details or already-grabbed screen. The receive URL opens details after a successful grab.
     * The forbid-check URL decides whether a group tap may go on.
     */
    private void handleResponse(BaseResp resp) {
        if (resp.getUrl().equals(ServerUrls.redpacketSurplusAmountUrl)) {
            if (resp.getState().equals("ok")) {
                // The target id falls back to an empty string when the UIMessage has no underlying
                // Message.
                RedStateResp redStateResp = ResponseParser.parseRedState(resp.getData());
                Message clickedMsg = clickedUIMessage.getMessage();
                String targetId = "";
                if (null != clickedMsg) {
                    targetId = clickedMsg.getTargetId();
                }
                // Status 3 goes to the already-grabbed screen. Any other status decides between
                // grabbing and viewing details from the remaining count and the receive flags.
                if (redStateResp.status != 3) {
                    if (clickedUIMessage.getConversationType().equals(Conversation.ConversationType.PRIVATE)) {
                        // number is a string, so it is parsed each time. In a private chat, a
                        // count above 0 opens the grab screen and records "private" mode, and a
                        // count of 0 opens single details and marks the packet opened. A negative
                        // count does nothing.
                        if (Integer.parseInt(redStateResp.number) > 0) {
                            ActivityNavigator.startRobRedActivity(clickedView.getContext(), clickedMessage, "private", true, "1", targetId);
                            conversationMode = "private";
                        } else if (Integer.parseInt(redStateResp.number) == 0) {
                            ActivityNavigator.startRedSingleDetailsActivity(clickedView.getContext(), clickedMessage);
                            markRedPacketOpened();
                        }
                    } else {
                        // In a group, is_receive "1" means the user may claim. If whether_receive
                        // is also "1" the user has already taken a share, so details open and the
                        // bubble is marked opened. Otherwise the grab screen opens, with true when
                        // shares remain and false when the count is 0.
                        if (redStateResp.is_receive.equals("1")) {
                            if (redStateResp.whether_receive.equals("1")) {
                                ActivityNavigator.startRedDetailsActivity(clickedView.getContext(), clickedMessage);
                                markRedPacketOpened();
                            } else {
                                conversationMode = "group";
                                if (Integer.parseInt(redStateResp.number) > 0) {
                                    ActivityNavigator.startRobRedActivity(clickedView.getContext(), clickedMessage, "group", true, "1", targetId);
                                } else if (Integer.parseInt(redStateResp.number) == 0) {
                                    ActivityNavigator.startRobRedActivity(clickedView.getContext(), clickedMessage, "group", false, "1", targetId);
                                }
                            }
                        } else {
                            // When the user may not claim, the sender still sees details. A
                            // non-empty list that is not "null" opens the exclusive-packet screen.
                            // Anything else shows a notice that the user is not on the recipient
                            // list.
                            if (clickedMessage.getSendId().equals(ComponentRegistry.getUserProfile().getUserId())) {
                                ActivityNavigator.startRedDetailsActivity(clickedView.getContext(), clickedMessage);
                            } else if (!TextUtils.isEmpty(clickedMessage.getRedpacket_extra()) && !"null".equals(clickedMessage.getRedpacket_extra())) {
                                ActivityNavigator.startSpecifiRobRedActivity(clickedView.getContext(), clickedMessage, "group", targetId);
                            } else
                                ToastUtils.showNotice(ApplicationHelper.sContext, "这是一个专属红包 您不在领取名单中");
                        }
                    }
                } else {
                    // Assumes a group chat unless the type reads PRIVATE. An exception while
                    // reading the type also counts as not a group.
                    boolean isGroupChat = true;
                    try {
                        if (clickedUIMessage.getConversationType().equals(Conversation.ConversationType.PRIVATE)) {
                            isGroupChat = false;
                        }
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                        isGroupChat = false;
                    }
                    Logger.e("xxxx", "红包是否抢完接口 是否是群聊：" + isGroupChat);
                    ActivityNavigator.startRobRededActivity(clickedView.getContext(), clickedMessage, targetId, isGroupChat);
                }
            }
        } else if (resp.getUrl().equals(ServerUrls.aliReceiveRedPacketUrl)) {

            // The Alipay receive response is accepted on code 0, whereas the status response is
            // checked by state "ok".
            if (resp.getCode() == 0) {
                RedStatePayResp redStatePayResp = ResponseParser.parseRedStatePay(resp.getData());
                Message clickedMsg = clickedUIMessage.getMessage();
                String targetId = "";
                if (null != clickedMsg) {
                    targetId = clickedMsg.getTargetId();
                }
                Logger.e("xxxx", "抢支付宝红包：targetId = " + targetId);
                if (redStatePayResp.getStatus() != 3) {
                    if (clickedUIMessage.getConversationType().equals(Conversation.ConversationType.PRIVATE)) {
                        if (redStatePayResp.getNumber() > 0) {
                            ActivityNavigator.startRobRedActivity(clickedView.getContext(), clickedMessage, "private", true, "2", targetId);
                        } else if (redStatePayResp.getNumber() == 0) {
                            ActivityNavigator.startRedSinglePayDetailsActivity(clickedView.getContext(), clickedMessage);
                            markRedPacketOpened();
                        }
                    } else {
                        // whether_receive is an int here; 1 means already claimed, so the details
                        // screen opens and the bubble is marked opened.
                        if (1 == redStatePayResp.getWhether_receive()) {
                            ActivityNavigator.startRedPayDetailsActivity(clickedView.getContext(), clickedMessage);
                            markRedPacketOpened();
                        } else {
                            String redpacket_extra = clickedMessage.getRedpacket_extra();
                            // With shares left, an empty or "[]" list opens the normal grab
                            // screen. Otherwise the list is parsed, and a match on the user's id
                            // also opens the grab screen, while no match opens the
                            // exclusive-packet screen.
                            if (redStatePayResp.getNumber() > 0) {
                                //没有专属名单
                                if ("[]".equals(redpacket_extra) || TextUtils.isEmpty(redpacket_extra)) {
                                    ActivityNavigator.startRobRedActivity(clickedView.getContext(), clickedMessage, "group", true, "2", targetId);
                                } else {//有专属名单时检查自己是否在名单内
                                    List<RedpacketExtra> entrys = JsonUtils.parseList(redpacket_extra, RedpacketExtra.class);
                                    boolean isIncluded = false;
                                    for (RedpacketExtra entry : entrys) {
                                        if (entry.uid.equals(ComponentRegistry.getUserProfile().getUserId())) {
                                            isIncluded = true;
                                            break;
                                        }
                                    }
                                    if (isIncluded) {
                                        ActivityNavigator.startRobRedActivity(clickedView.getContext(), clickedMessage, "group", true, "2", targetId);
                                    } else {
                                        ActivityNavigator.startSpecifiRobRedActivity(clickedView.getContext(), clickedMessage, "group", targetId);
                                    }
                                }
                            } else {
                                // A count of 0 or less opens the grab screen with false. For
                                // example, a group packet with number 0 lands here.
                                ActivityNavigator.startRobRedActivity(clickedView.getContext(), clickedMessage, "group", false, "2", targetId);
                            }
                        }
                    }
                } else {
                    boolean isGroupChat = true;
                    try {
                        if (clickedUIMessage.getConversationType().equals(Conversation.ConversationType.PRIVATE)) {
                            isGroupChat = false;
                        }
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                        isGroupChat = false;
                    }
                    Logger.e("xxxx", "抢支付宝红包 是否是群聊：" + isGroupChat);

                    ActivityNavigator.startRobRededActivity(clickedView.getContext(), clickedMessage, targetId, isGroupChat);
                }
            }
        } else if (resp.getUrl().equals(ServerUrls.redpacketReceiveUrl)) {
            if (resp.getState().equals("ok")) {
                // conversationMode was set when the grab screen opened from a standard status
                // response. "private" opens single details and "group" opens group details.
                if (conversationMode.equals("private")) {
                    ActivityNavigator.startRedSingleDetailsActivity(clickedView.getContext(), clickedMessage);
                } else if (conversationMode.equals("group")) {
                    ActivityNavigator.startRedDetailsActivity(clickedView.getContext(), clickedMessage);
                }
                // markRedPacketOpened is queued through runInUIThread again, so it runs after the
                // details activity has been started.
                ApplicationHelper.runInUIThread(new Runnable() {

                    @Override
                    public void run() {
                        markRedPacketOpened();
                    }
                });
            } else {
                ToastUtils.showMessage(ApplicationHelper.sContext, resp.getMessage());
            }
        } else if (ServerUrls.forbidRedpacketCheckUrl.equals(resp.getUrl())) {
            // An empty data payload ends handling silently, as does data that does not parse into
            // a ForbidEntity.
            if (!TextUtils.isEmpty(resp.getData())) {
                String data = resp.getData();
                if (!TextUtils.isEmpty(data)) {
                    ForbidEntity forbidEntity = JsonUtils.fromJson(data, ForbidEntity.class);
                    if (forbidEntity != null) {
                        // The token from the forbid check is stored in the user profile whether or
                        // not the user is forbidden.
                        ComponentRegistry.getUserProfile().setJrmfToken(forbidEntity.jrmf_token);
                        Context context = clickedView.getContext();
                        // When the entity reports a restriction, a dialog with the
                        // dispatcher_contact text is shown and the packet is not opened.
                        if (forbidEntity.exists()) {
                            DialogUtils2.createRedpocketDialogForContext(context, context.getResources().getString(R.string.dispatcher_contact)).show();
                        } else {
                            openGroupRedPacket();
                        }
                    }

                }
            }
        }
    }

    /**
     * Repeats the per-type status request from onRedPacketClick, but only for GROUP chats. Other
     * non-private conversation types stop after the forbid check.
     */
    private void openGroupRedPacket() {
        if (clickedUIMessage.getConversationType().equals(Conversation.ConversationType.GROUP)) {
            if (!TextUtils.isEmpty(clickedMessage.getType())) {
                if (clickedMessage.getType().equals("1")) {
                    presenter.loadRedPacketStatus(clickedMessage.getRedpacketId());
                } else if ("2".equals(clickedMessage.getType())) {
                    presenter.checkRedPacket(clickedMessage.getRedpacketId(), clickedMessage.getSignature());
                }
            } else {
                presenter.loadRedPacketStatus(clickedMessage.getRedpacketId());
            }
        }
    }

    /**
     * No loading indicator is shown while presenter requests run.
     */
    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {

    }

    /**
     * Marks the packet most recently tapped, not necessarily the row that triggered the call.
     */
    private void markRedPacketOpened() {
        // Storing "2" as the message extra makes later binds treat the packet as opened, through
        // the non-empty extra check in bindRedPacketView.
        RongIMClient.getInstance().setMessageExtra(clickedUIMessage.getMessageId(), "2");
        clickedUIMessage.setChecked(true);
        refreshBubble();
        // Unregistering here ends the receiver added on tap, so only the first "redtype" broadcast
        // after a tap reaches this code through it.
        BroadcastHub.getInstance(clickedView.getContext()).unregister("redtype");
    }

    /**
     * Restyles the static tapped view through its cached holder, without waiting for the list to
     * rebind it.
     */
    private void refreshBubble() {
        applyOpenedBackground((RedPacketViewHolder) clickedView.getTag(), clickedMessage, clickedUIMessage);
    }

    /**
     * refreshView has an empty body, so partial updates leave the row as it was last bound.
     */
    @Override
    public void updateView(View view, int position, Object data) {
        refreshView(view, position, (UIMessage) data);
    }

    public void refreshView(View view, int position, UIMessage uiMessage) {

    }

    /**
     * Caches the row's child views from newView so that binding and restyling avoid repeated
     * findViewById calls. Only the outer class reads its private fields.
     */
    public static class RedPacketViewHolder {
        private TextView messageView;    // 祝福语
        private RelativeLayout backgroundLayout;    // 内容背景
        private TextView nameView;    // 红包类型名称
        private TextView targetView;//红包领取目标
        private ImageView arrowIcon;//箭头标示
        private ImageView groupIcon;
        private ImageView tagView; //重发标签
        public TextView amountView;    //红包金额
    }

}
