/*
 * Shows assistant payment notifications as a centred card with no portrait: a title, an amount
 * with a yuan sign, and up to five detail lines. The labels, values and visibility of those lines
 * depend on the message's type string. bindContent first resets the recycled fields and then fills
 * them in through a chain of type checks. Any type not matched takes the final else branch. The
 * conversation-list summary is just the title. A tap opens the AA payment detail screen for the
 * message's receipt id, but only when the network is up.
 */
package com.garritix.brother.brotheraides.third.provider;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.config.strings.AppStrings;
import com.garritix.brother.brotheraides.third.message.AARedMessage;
import com.garritix.brother.brotheraides.third.message.AssistantMoneyMessage;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.ToastUtils;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.MessageContent;

/**
 * 小弟助手金钱专用
 */
@ProviderTag(centerInHorizontal = true, messageContent = AssistantMoneyMessage.class, showPortrait = false)
public class AssistantMoneyMessageProvider extends IContainerItemProvider.MessageProvider {
    /**
     * The lint warning is suppressed because the text views receive concatenated label strings
     * directly instead of formatted resources.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void bindView(final View v, final int position, final MessageContent data, final UIMessage message) {
        bindContent(v, position, (AssistantMoneyMessage) data, message);
    }

    @Override
    public Spannable getContentSummary(MessageContent data) {
        return buildSummary((AssistantMoneyMessage) data);
    }

    @Override
    public void onItemClick(View v, int position, MessageContent data, UIMessage message) {
        // A tap on the card sends the tap to openDetail. The UIMessage is passed along but
        // openDetail does not use it.
        openDetail(v, position, (AssistantMoneyMessage) data, message);
    }

    @Override
    public void updateView(View v, int position, Object data) {
        updateMessageView(v, position, (UIMessage) data);
    }

    @Override
    public View newView(Context context, ViewGroup parent) {
        // All the detail TextViews are looked up once here and cached in the holder, which
        // bindContent reads back through the view tag.
        View view = LayoutInflater.from(context).inflate(R.layout.im_assist_alipay_item, null);

        ViewHolder holder = new ViewHolder();
        holder.title = view.findViewById(R.id.tv_title);
        holder.amount = view.findViewById(R.id.tv_amount);
        holder.method = view.findViewById(R.id.tv_method);
        holder.timeLabel = view.findViewById(R.id.tv_arrTime);
        holder.reason = view.findViewById(R.id.tv_reason);
        holder.remarks = view.findViewById(R.id.tv_remarks);
        holder.extra = view.findViewById(R.id.tv_extra);
        view.setTag(holder);
        return view;
    }

    public void updateMessageView(View v, int position, UIMessage message) {
    }

    @SuppressLint("SetTextI18n")
    public void bindContent(View v, int position, AssistantMoneyMessage informationMessage, UIMessage message) {
        // Recycled rows keep earlier text and visibility, so the rows are reset here, each branch
        // sets timeLabel visibility itself, and extra stays hidden for every type except 4.
        ViewHolder holder = (ViewHolder) v.getTag();
        holder.title.setText(informationMessage.getTitle());
        // The amount is set for every type before the branches run, and only type "12" later
        // overwrites it.
        holder.amount.setText("￥"+informationMessage.getAmount());
        holder.extra.setVisibility(View.GONE);
        holder.timeLabel.setText("");
        holder.reason.setText("");
        holder.remarks.setText("");
        holder.remarks.setVisibility(View.VISIBLE);
        // The type is compared with the literal placed first, so a null type matches nothing and
        // falls to the final else branch instead of throwing.
        if ("1".equals(informationMessage.getType())) {
            holder.method.setText("退还原因：" + informationMessage.getReason());
            // INVISIBLE keeps the line's space in the card, so type "1" cards have a blank gap,
            // while GONE in other branches closes the gap up.
            holder.timeLabel.setVisibility(View.INVISIBLE);
            holder.reason.setText("退还时间：" + informationMessage.getEnd_time());
            holder.remarks.setText("发送时间：" + informationMessage.getStart_time());
        } else if ("2".equals(informationMessage.getType())) {
            holder.method.setText("账户银行：" + informationMessage.getBankname());
            holder.timeLabel.setVisibility(View.GONE);
            // For types "2", "3" and "4", the card-dependent lines are written only when a card
            // number exists. Otherwise reason and remarks keep the empty text from the reset
            // above.
            if (!TextUtils.isEmpty(informationMessage.getCardno())) {
                // Only the last four characters of the card number are shown after a fixed mask.
                // Example: cardno "6222001234" becomes "**** **** ****1234".
                holder.reason.setText("银行卡号：" + "**** **** ****" + informationMessage.getCardno().substring(informationMessage.getCardno().length() - 4, informationMessage.getCardno().length()));
                holder.remarks.setText("充值时间：" + informationMessage.getStart_time());
            }
        } else if ("3".equals(informationMessage.getType())) {
            holder.method.setText("提现银行：" + informationMessage.getBankname());
            holder.timeLabel.setVisibility(View.VISIBLE);
            // Type "3" shows the start time on the timeLabel line and the masked account on the
            // reason line, which is a different layout from type "2".
            holder.timeLabel.setText("提现时间：" + informationMessage.getStart_time());
            if (!TextUtils.isEmpty(informationMessage.getCardno())) {
                holder.reason.setText("提现账户：" + "**** **** ****" + informationMessage.getCardno().substring(informationMessage.getCardno().length() - 4, informationMessage.getCardno().length()));
                holder.remarks.setText("备注：  " + informationMessage.getRemak());

            }
        } else if ("4".equals(informationMessage.getType())) {
            holder.method.setText("提现银行：" + informationMessage.getBankname());
            holder.timeLabel.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(informationMessage.getCardno())) {
                // Type "4" moves the masked account up into timeLabel and shifts the times down a
                // line, so extra is needed for the remark. If the card number is empty, timeLabel
                // stays visible with empty text and extra stays hidden.
                holder.timeLabel.setText("提现账户：" + "**** **** ****" + informationMessage.getCardno().substring(informationMessage.getCardno().length() - 4, informationMessage.getCardno().length()));
                holder.reason.setText("提现时间：" + informationMessage.getStart_time() );
                holder.remarks.setText("到账时间：" + informationMessage.getEnd_time());
                holder.extra.setVisibility(View.VISIBLE);
                holder.extra.setText("备注： "+informationMessage.getRemak());
            }
        } else if ("9".equals(informationMessage.getType())) {
            holder.method.setText("AA收款发起人：" + informationMessage.getCreate_nickname());
            holder.timeLabel.setVisibility(View.INVISIBLE);
            holder.reason.setText("发起时间：" + informationMessage.getStart_time());
            holder.remarks.setText("结束时间：" + informationMessage.getEnd_time());
        } else if ("10".equals(informationMessage.getType())) {
            holder.method.setText("AA收款发起人：" + informationMessage.getCreate_nickname());
            holder.timeLabel.setVisibility(View.VISIBLE);
            holder.timeLabel.setText("发起时间：" + informationMessage.getStart_time());
            holder.reason.setText("结束时间：" + informationMessage.getEnd_time());
            // Only this branch hides remarks. The reset to VISIBLE at the top of bindContent is
            // what brings it back when the view is reused for another type.
            holder.remarks.setVisibility(View.GONE);
        } else if ("11".equals(informationMessage.getType())) {
            holder.method.setText("AA收款发起人：" + informationMessage.getCreate_nickname());
            holder.timeLabel.setVisibility(View.VISIBLE);
            holder.timeLabel.setText("发起时间：" + informationMessage.getStart_time());
            holder.reason.setText("结束时间：" + informationMessage.getEnd_time());
            holder.remarks.setText("备注  ："+informationMessage.getRemak());
        } else if ("12".equals(informationMessage.getType())) {
            // Type "12" shows fixed text in place of the amount.
            holder.amount.setText("已超时");
            holder.method.setText("AA收款发起人：" + informationMessage.getCreate_nickname());
            holder.timeLabel.setVisibility(View.INVISIBLE);
            holder.reason.setText("发起时间：" + informationMessage.getStart_time());
            holder.remarks.setText("结束时间：" + informationMessage.getEnd_time());
        }else if("31".equals(informationMessage.getType())){
            holder.method.setText("退还原因：" + informationMessage.getReason());
            // Type "31" uses the timeLabel line for the sender nickname and drops the line
            // entirely when there is none.
            if (TextUtils.isEmpty(informationMessage.getSend_nickname())) {
                holder.timeLabel.setVisibility(View.GONE);
            } else {
                holder.timeLabel.setVisibility(View.VISIBLE);
                holder.timeLabel.setText("发送人：" + informationMessage.getSend_nickname());
            }

            holder.reason.setText("退还时间：" + informationMessage.getEnd_time());
            holder.remarks.setText("发送时间：" + informationMessage.getStart_time());
        }else if("7".equals(informationMessage.getType())||"8".equals(informationMessage.getType())){
            holder.method.setText("退还原因：" + informationMessage.getReason());
            // The line is hidden only when both nicknames are empty. If both are present, the
            // sender wins. Example: send "A", receive "B" shows the sender label with "A".
            if (TextUtils.isEmpty(informationMessage.getSend_nickname())&&TextUtils.isEmpty(informationMessage.getReceive_nickname())) {
                holder.timeLabel.setVisibility(View.GONE);
            } else {
                holder.timeLabel.setVisibility(View.VISIBLE);
                if(!TextUtils.isEmpty(informationMessage.getSend_nickname())){
                    holder.timeLabel.setText("发送方：" + informationMessage.getSend_nickname());
                } else {
                    holder.timeLabel.setText("接受方：" + informationMessage.getReceive_nickname());
                }
            }

            holder.reason.setText("退还时间：" + informationMessage.getEnd_time());
            holder.remarks.setText("发送时间：" + informationMessage.getStart_time());
        } else{
            // The fallback matches type "1" except that timeLabel is GONE rather than INVISIBLE,
            // so an unknown type shows no blank gap.
            holder.method.setText("退还原因：" + informationMessage.getReason());
            holder.timeLabel.setVisibility(View.GONE);
            holder.reason.setText("退还时间：" + informationMessage.getEnd_time());
            holder.remarks.setText("发送时间：" + informationMessage.getStart_time());
        }
    }

    public Spannable buildSummary(AssistantMoneyMessage informationMessage) {
        // A null message gives an empty summary instead of failing on getTitle.
        if (informationMessage == null) {
            return new SpannableString("");
        }
        return new SpannableString(informationMessage.getTitle());
    }


    public void openDetail(View v, int position, AssistantMoneyMessage informationMessage,
                               UIMessage message) {
        // The network is checked before anything else, so an offline tap shows the no-network
        // toast whatever the receipt id.
        if(AppUtils2.isNetworkAvailable(v.getContext())){
            AARedMessage aaRedMessage = new AARedMessage();
            // Only the receipt id is copied into a new AARedMessage for the detail screen. An
            // empty receipt id makes the tap do nothing, with no toast.
            if (!TextUtils.isEmpty(informationMessage.getReceipt_id())) {
                aaRedMessage.setReceipt_id(informationMessage.getReceipt_id());
                ActivityNavigator.startPayAADetailActivity(v.getContext(), aaRedMessage);
            }
        }else {
            ToastUtils.show2(v.getContext(), AppStrings.NO_NETWORK);
        }
    }

    /**
     * Holds the card's TextViews between binds. bindContent resets them because their text and
     * visibility carry over from whatever row used the view before.
     */
    private static class ViewHolder {
        TextView title;
        TextView subtitle;
        TextView amount;
        TextView method;
        TextView timeLabel;
        TextView reason;
        TextView remarks;
        TextView extra;
    }
}
