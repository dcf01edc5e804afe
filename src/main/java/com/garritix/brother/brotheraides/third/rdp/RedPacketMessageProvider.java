/*
 * Abstract Rong IM message provider that draws red-packet messages in a chat. newView inflates the
 * bubble layout and stores its views in a ViewHolder tag. bindView goes through bindMessage, which
 * reads that tag, picks the opened or unopened look from the message's extra and checked flag, and
 * then shows or hides the amount. A click must pass a short debounce and a network check before
 * the subclass's handleOpen runs. The static current activity, message and UI message, together
 * with viewHolder, are shared state that markOpened uses to record an opened packet and redraw the
 * bubble.
 */
package com.garritix.brother.brotheraides.third.rdp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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
import com.garritix.brother.brotheraides.helper2.ComponentRegistry;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.DensityUtils;
import com.garritix.brother.brotheraides.util.ToastUtils;

import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

/**
 * 抽象的红包消息提供者
 */

@SuppressLint("StaticFieldLeak")
public abstract class RedPacketMessageProvider<T extends RedBaseMessage> extends
        IContainerItemProvider.MessageProvider<T> {

    protected String currentUserId;
    protected String currentNickname;
    protected String currentHeadPic;
    protected String currentJrmfToken;


    protected ViewHolder viewHolder;

    /**
     * Static, so every provider instance shares one value; each newView overwrites it with the
     * latest Activity context.
     */
    public static Activity currentActivity;
    public static RedBaseMessage currentMessage;
    public static UIMessage currentUIMessage;

    @SuppressLint("SetTextI18n")
    @Override
    public void bindView(View v, int position, T content, UIMessage data) {
        bindMessage(v, position, content, data);
    }

    @Override
    public Spannable getContentSummary(T data) {
        return buildSummary(data);
    }

    @Override
    public void onItemClick(View view, int position, T content, UIMessage message) {
        handleClick(view, position, content, message);
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        // A context that is not an Activity leaves the previously stored activity in place.
        if (context instanceof Activity) {
            currentActivity = (Activity) context;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.im_bribery_item, group, false);
        ViewHolder tag = new ViewHolder();

        tag.amountView = (TextView) view.findViewById(R.id.amount_tv);
        tag.messageView = (TextView) view.findViewById(R.id.tv_bri_mess);
        tag.backgroundView = (RelativeLayout) view.findViewById(R.id.bri_bg);
        tag.nameView = (TextView) view.findViewById(R.id.tv_bri_name);
        tag.targetView = (TextView) view.findViewById(R.id.tv_bri_target);
        tag.zhiIcon = (ImageView) view.findViewById(R.id.iv_zhi);
        tag.groupIcon = (ImageView) view.findViewById(R.id.ivqunan);
        tag.tagView = (ImageView) view.findViewById(R.id.cn_redpacket_tag);
        view.setTag(tag);
        return view;
    }

    @Override
    public void updateView(View v, int position, Object data) {
        onUpdateView(v, position, (UIMessage) data);
    }

    // 子类实现 渲染界面
    public void onUpdateView(View v, int position, UIMessage data) {

    }

    @SuppressLint("SetTextI18n")
    public void bindMessage(View v, int position, T content, UIMessage message) {
        // The tag exists only on views built by newView; any other view fails this cast.
        ViewHolder tag = (ViewHolder) v.getTag();
        if (content != null) {
            // 默认
            bindDefaultView(tag);
            // The tag image shows only when resendSign is exactly "1".
            tag.tagView.setVisibility(content.isResendSign() ? View.VISIBLE : View.GONE);
            // Any non-empty local extra, such as the opened state that markOpened stores, draws
            // the opened look whatever the checked flag says.
            if(!TextUtils.isEmpty(message.getExtra())){
                bindReceived(tag,content,message);
            }else {
                boolean checked = message.isChecked();
                if (checked) {
                    // 红包已被抢
                    bindReceived(tag, content, message);
                } else {
                    // 红包没有被抢
                    bindRedPacket(tag, content, message);
                }
            }
            // The amount shows only in groups set to show amounts, and only when it is non-empty.
            // getAmount maps "0" to "", so "0" hides it and "5" shows "5元".
            if (ComponentRegistry.getUserProfile().isGroupRedPackageAmountSet(message.getTargetId())
                    && !TextUtils.isEmpty(content.getAmount())) {
                tag.amountView.setVisibility(View.VISIBLE);
                tag.amountView.setText(content.getAmount() + "元");
            } else {
                tag.amountView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Resets the shared texts and hides both icons before each bind, since a recycled view may
     * still carry another message's state.
     */
    protected void bindDefaultView(ViewHolder tag) {
        tag.nameView.setText(ApplicationHelper.getStringById(R.string.redpacket));
        tag.targetView.setText(ApplicationHelper.getStringById(R.string.group_search_chat_list_get_red));
        tag.zhiIcon.setVisibility(View.GONE);
        tag.groupIcon.setVisibility(View.GONE);
    }

    protected void bindRedPacket(ViewHolder tag, T content, UIMessage message) {
        tag.messageView.setText(content.content);

        // Received bubbles use the left background, a small name padding and a -3dp right margin
        // on the tag. Sent bubbles use the right background and a 3dp margin. Any other direction
        // keeps whatever background and margin the recycled view already had.
        if (message.getMessageDirection() == Message.
                MessageDirection.RECEIVE) {
            tag.backgroundView.setBackgroundResource(R.mipmap.red_bg_normal_left);
            tag.nameView.setPadding(10, 0, 0, 0);
            ((RelativeLayout.LayoutParams) tag.tagView.getLayoutParams()).rightMargin = DensityUtils.dpToPx(ApplicationHelper.sContext, -3);
        } else if (message.getMessageDirection() == Message.
                MessageDirection.SEND) {
            tag.backgroundView.setBackgroundResource(R.mipmap.red_bg_normal_right);
            ((RelativeLayout.LayoutParams) tag.tagView.getLayoutParams()).rightMargin = DensityUtils.dpToPx(ApplicationHelper.sContext, 3);
        }
    }

    protected void bindReceived(ViewHolder holder, RedBaseMessage data, UIMessage message) {
        // Returns silently when markOpened runs before viewHolder or currentMessage has been set.
        if (holder == null || data == null || message == null) {
            return;
        }
        holder.targetView.setText(ApplicationHelper.sContext.getResources().getString(R.string.red_is_received));
        holder.messageView.setText(data.content);
        if (message.getMessageDirection() == Message.
                MessageDirection.RECEIVE) {
            holder.backgroundView.setBackgroundResource(R.mipmap.red_bg_pressed_left);
            holder.nameView.setPadding(10, 0, 0, 0);
        } else {
            holder.backgroundView.setBackgroundResource(R.mipmap.red_bg_pressed_right);
        }
    }

    public Spannable buildSummary(T data) {
        // Every red-packet type shows this same fixed summary text unless a subclass overrides
        // buildSummary.
        return new SpannableString("[红包]");
    }

    public void handleClick(View view, int position, T content, UIMessage message) {
        // A click is ignored while isWithinInterval(800) reports true. An offline device gets a
        // toast on the UI thread instead of reaching handleOpen.
        if (AppUtils2.isWithinInterval(800)) {
            return;
        }
        if (!AppUtils2.isNetworkAvailable(ApplicationHelper.sContext)) {
            ToastUtils.showOnUiThread(ApplicationHelper.getStringById(R.string.comm_network_error));
            return;
        }

        handleOpen(view, position, content, message);
    }

    // 子类实现 处理红包打开事件
    protected abstract void handleOpen(View view, int position, T content, UIMessage message);

    /**
     * Takes a snapshot of the current user's id, nickname, avatar and token from the user profile;
     * later profile changes are not seen until this runs again.
     */
    protected void loadConfig() {
        currentUserId = ComponentRegistry.getUserProfile().getUserId();
        currentNickname = ComponentRegistry.getUserProfile().getNickname();
        currentHeadPic = ComponentRegistry.getUserProfile().getHeadPic();
        currentJrmfToken = ComponentRegistry.getUserProfile().getJrmfToken();
    }

    /**
     * Does nothing unless currentUIMessage has been set. It saves the opened state as the
     * message's extra, which bindMessage then treats as opened, marks the message checked, and
     * redraws through the stored viewHolder.
     */
    protected void markOpened() {
        if (currentUIMessage != null) {
            RongIMClient.getInstance().setMessageExtra(currentUIMessage.getMessageId(), RedPacketStatus.STATE_OPENED);
            currentUIMessage.setChecked(true);
            bindReceived(viewHolder, currentMessage, currentUIMessage);
        }
    }

    public static class ViewHolder {
        public TextView nameView;
        TextView messageView;
        TextView targetView;
        RelativeLayout backgroundView;
        public ImageView zhiIcon;
        public ImageView groupIcon;
        ImageView tagView;
        TextView amountView;// 红包金额

        protected ViewHolder() {
        }
    }
}
