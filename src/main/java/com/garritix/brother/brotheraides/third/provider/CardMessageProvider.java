/*
 * Shows a shared contact card as a bubble with a fixed title, the contact's nickname and a rounded
 * avatar, switching background and name padding by message direction. A tap stores the row view
 * and message in static fields and asks the user presenter about the card's user. This class is
 * that presenter's callback, so onSuccess or onError later reads those fields, opens the add-user
 * page or shows the error, and clears them. Because the fields are static, only the most recent
 * tap across all instances is remembered until a response arrives.
 */
package com.garritix.brother.brotheraides.third.provider;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.glide.ImageLoader3;
import com.garritix.brother.brotheraides.listener.ResponseCallback;
import com.garritix.brother.brotheraides.listener.UserPresenter;
import com.garritix.brother.brotheraides.third.db.bean.Friend;
import com.garritix.brother.brotheraides.third.message.CaseMessage;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.ToastUtils;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

/**
 * Cardcase message provider. Renders a {@link CaseMessage} as a name card
 * bubble.
 */
@ProviderTag(
    messageContent = CaseMessage.class,
    showReadState = true,
    showProgress = false,
    showSummaryWithName = true
)
public class CardMessageProvider extends IContainerItemProvider.MessageProvider implements ResponseCallback {


    /**
     * Created in the constructor with this provider attached, so its results arrive in onSuccess
     * and onError.
     */
    private UserPresenter presenter;
    /**
     * Static, so every provider instance shares the last tapped row and message. A second tap
     * before the reply replaces the first.
     */
    @SuppressLint("StaticFieldLeak")
    private static View pendingView;
    private static UIMessage pendingMessage;

    public CardMessageProvider() {
        presenter = new UserPresenter();
        presenter.attachView(this);
    }

    @Override
    public View newView(Context context, final ViewGroup group) {
        // Inflated with no parent, so layout parameters on the layout root are not applied.
        final View result = LayoutInflater.from(context).inflate(R.layout.im_cardcase_item, null);
        CardViewHolder holder = new CardViewHolder();
        holder.messageText = result.findViewById(R.id.tv_bri_mess);
        holder.layout = result.findViewById(R.id.bri_bg);
        holder.avatar = result.findViewById(R.id.ivqunan);
        holder.nameText = result.findViewById(R.id.tv_bri_name);
        // Saved once per row because received cards overwrite the name padding. A recycled row
        // must get the layout values back when it shows a sent card.
        holder.namePadding = new int[]{holder.nameText.getPaddingLeft(), holder.nameText.getPaddingTop(),
                holder.nameText.getPaddingRight(), holder.nameText.getPaddingBottom()};
        result.setTag(holder);
        return result;
    }

    public void bindPlaceholder(View result, int position, final UIMessage data) {
    }

    @Override
    public void updateView(View result, int position, Object data) {
        bindPlaceholder(result, position, (UIMessage) data);
    }

    @Override
    public void bindView(View v, int position, MessageContent content, UIMessage data) {
        bindMessage(v, position, (CaseMessage) content, data);
    }

    public void bindMessage(View v, int position, final CaseMessage content, UIMessage data) {
        CardViewHolder holder = (CardViewHolder) v.getTag();
        // A null content leaves the row as last bound. Otherwise the title is a fixed label, the
        // nickname goes in the body and the avatar is loaded through ImageLoader3 with the head
        // icon as its default.
        if (content != null) {
            holder.nameText.setText("个人名片");
            holder.messageText.setText(content.getNickName());
            ImageLoader3.loadCornerSized(
                    ApplicationHelper.sContext, content.getHeadPic(),
                    holder.avatar, R.mipmap.icon_head, R.mipmap.icon_head,
                    60, 60, 4);
            // The avatar's left padding is 10 px for both directions.
            holder.avatar.setPadding(10, 0, 0, 0);
            // Received cards use the icon_case_right background and shift the name by 10 px. Sent
            // cards use icon_case_left and restore the name padding from the layout.
            if (data.getMessageDirection() == Message.MessageDirection.RECEIVE) {
                holder.layout.setBackgroundResource(R.mipmap.icon_case_right);
                holder.nameText.setPadding(10, 0, 0, 0);// 左、上、右、下
            } else {
                holder.layout.setBackgroundResource(R.mipmap.icon_case_left);
                holder.nameText.setPadding(holder.namePadding[0], holder.namePadding[1],
                        holder.namePadding[2], holder.namePadding[3]);
            }
        }
    }

    public Spannable buildSummary(CaseMessage content) {
        // Every card message gets the same summary label.
        String summary = "[名片]";
        return new SpannableString(summary);
    }

    @Override
    public Spannable getContentSummary(MessageContent data){
        return buildSummary((CaseMessage) data);
    }

    @Override
    public void onItemClick(View view, int position, MessageContent content, UIMessage data) {
        requestCard(view, position, (CaseMessage) content, data);
    }

    public void requestCard(View v, int position, final CaseMessage content, UIMessage data) {
        // Fast repeated taps are ignored. Otherwise the row and message are stored before the
        // request so the response can find them.
        if (AppUtils2.isFastClick()) return;
        pendingView = v;
        pendingMessage = data;
        presenter.loadUserFriend(content.getUserId());
    }


    private static final class CardViewHolder {
        TextView messageText;
        TextView nameText;
        RelativeLayout layout;
        ImageView avatar;
        int[] namePadding;
    }

    @Override
    public void onError(BaseResp resp) {

        // Shows the server message only when both a response and a stored row exist. The stored
        // tap is cleared either way, so a later response finds nothing pending.
        if (resp != null && pendingView != null) {
            ToastUtils.show2(pendingView.getContext(), resp.getMessage());
        }
        pendingView = null;
        pendingMessage = null;
    }

    @Override
    public void onSuccess(BaseResp response) {
        // Replies for other endpoints return early and leave the pending tap in place.
        if (!response.getUrl().equals(ServerUrls.whetherFriendUrl)) {
            return;
        }
        if (pendingMessage != null) {
            // Builds a Friend from the card's user id, nickname and avatar URL, then opens the
            // add-user page with the conversation type value and target id of the message that
            // carried the card. pendingView is always set and cleared together with
            // pendingMessage, so it is non-null here.
            CaseMessage content = (CaseMessage) pendingMessage.getContent();
            Friend friend = new Friend(content.getUserId(), content.getNickName(), Uri.parse(content.getHeadPic()));
            ActivityNavigator.startAddUserDataActivity(pendingView.getContext(), friend,
                    pendingMessage.getConversationType().getValue(),
                    pendingMessage.getTargetId(), false, false, true, false);
        }
        pendingView = null;
        pendingMessage = null;
    }

    /**
     * No loading indicator is shown for the friend lookup.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }
}
