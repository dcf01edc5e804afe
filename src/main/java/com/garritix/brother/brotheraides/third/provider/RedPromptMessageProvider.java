/*
 * Draws the centered notice that someone claimed a red packet or paid an AA bill, and builds the
 * matching conversation summary. bindView and buildSummary make the same decisions, based on the
 * message type and on whether the current user is the sender or the receiver. Both name people
 * through a fallback from remark to group nickname to message nickname, each shortened by
 * shortenName. setClickableName turns the shown name into a link to that person's profile. Tapping
 * the packet label goes through handleOpenRedPacket, which picks the detail screen from the label
 * text set in bindView.
 */
package com.garritix.brother.brotheraides.third.provider;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.helper2.ComponentRegistry;
import com.garritix.brother.brotheraides.third.FriendManager;
import com.garritix.brother.brotheraides.third.db.bean.Friend;
import com.garritix.brother.brotheraides.third.message.RedMessage;
import com.garritix.brother.brotheraides.third.message.RedPromptMessage;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.DeviceInfoUtil;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.velnetor.rplib.JrmfRpClient;
import com.velnetor.rplib.bean.GrabRpBean;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;

@ProviderTag(messageContent = RedPromptMessage.class, showPortrait = false, showReadState = true, showSummaryWithName = false,showProgress = false,centerInHorizontal = true)
public class RedPromptMessageProvider extends IContainerItemProvider.MessageProvider<RedPromptMessage> {

    /**
     * These fields are filled only by loadUserInfo, just before a cloud red packet is opened, and
     * are read by handleOpenRedPacket.
     */
    private String userId;
    private String userName;
    private String userAvatar;
    private String userKey;
    private static class RedPromptViewHolder{
        //红包提示文字
        TextView tvPrompt;
        //红包类型
        TextView tvType;
        //发给谁
        TextView tvTarget;
        //背景
        RelativeLayout layout;
        //红包类型小图标
        ImageView ivIcon;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.im_redprompttem_item, null);
        RedPromptViewHolder holder=new RedPromptViewHolder();
        holder.tvPrompt = (TextView) view.findViewById(R.id.tv_name);
        holder.tvType = (TextView) view.findViewById(R.id.tv_hongbao);
        holder.layout= (RelativeLayout) view.findViewById(R.id.layout);
        holder.tvTarget= (TextView) view.findViewById(R.id.tv_namet);
        holder.ivIcon= (ImageView) view.findViewById(R.id.iv_icon);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View v, int position, final RedPromptMessage content, final UIMessage message) {
        RedPromptViewHolder holder = (RedPromptViewHolder) v.getTag();
        // A prompt missing the sender id, receiver id, receiver name or packet id hides the whole
        // row; buildSummary returns null for the same case.
        if ( content != null && content.getSendId() != null && content.getReceiveUid() != null && content.getReceiveName() != null &&
                content.getRedpacketId() != null) {
            holder.layout.setVisibility(View.VISIBLE);
            // An empty type, or any type other than "3", is a red-packet claim; "3" is an AA-bill
            // payment, handled in the else branch.
            if(TextUtils.isEmpty(content.getType())||!content.getType().equals("3")){
                holder.ivIcon.setVisibility(View.VISIBLE);
                holder.tvPrompt.setVisibility(View.VISIBLE);
                holder.tvType.setVisibility(View.VISIBLE);
                if(!TextUtils.isEmpty(content.getType())){
                    // The label chosen here is later read back as clickType, so these strings must
                    // stay identical to the cases in handleOpenRedPacket.
                    switch (content.getType()) {
                        case "1":
                            holder.tvType.setText("红包");
                            break;
                        case "2":
                            holder.tvType.setText("支付宝红包");
                            break;
                        case "4":
                            holder.tvType.setText("云红包");
                            break;
                    }
                }else {
                    holder.tvType.setText("红包");
                }





                String name = getSenderRemarkOrName(content);
                // Branches on role: the current user sent the packet, received someone else's
                // packet, or is neither party; the neither case removes the prompt.
                if (ComponentRegistry.getUserProfile().getUserId().equals(content.getSendId())) {
                    // Sender and receiver are both the current user when you claim your own
                    // packet; the target line is hidden and the sender's name becomes the link.
                    if (ComponentRegistry.getUserProfile().getUserId().equals(content.getReceiveUid())) {
                        holder.tvTarget.setVisibility(View.GONE);
                        String text = "你领取了“" + name + "”的";
                        setClickableName(holder.tvPrompt,text,name,content,message);

                    } else {
                        // When the current user's packet went to someone else, the receiver's name
                        // leads the text and becomes the link.
                        String receiveName = getReceiverRemarkOrName(content);
                        String text = "“" + receiveName + "”领取了您的";
                        setClickableName(holder.tvPrompt,text,receiveName,content,message);
                    }


                    // The label opens the packet only while a network connection is available;
                    // otherwise a toast is shown.
                    holder.tvType.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (DeviceInfoUtil.isNetworkConnected(view.getContext())) {
                                String clickType = holder.tvType.getText().toString().trim();
                                //获取到信息并进行判断从而唤醒多种不同的sdk红包

                                handleOpenRedPacket(content,message,clickType,view);
                            } else {
                                ToastUtils.show2(view.getContext(), view.getContext().getResources().getString(R.string.wangluo));
                            }
                        }
                    });

                } else {

                    if (ComponentRegistry.getUserProfile().getUserId().equals(content.getReceiveUid())) {
                        holder.tvTarget.setVisibility(View.GONE);
                        String text = "你领取了“" + name + "”的";
                        setClickableName(holder.tvPrompt,text,name,content,message);

                        // The receiver of someone else's packet gets the same label handler as the
                        // sender.
                        holder.tvType.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (DeviceInfoUtil.isNetworkConnected(view.getContext())) {
                                    String clickType = holder.tvType.getText().toString().trim();
                                    handleOpenRedPacket(content,message,clickType,view);
                                } else {
                                    ToastUtils.show2(view.getContext(), view.getContext().getResources().getString(R.string.wangluo));
                                }
                            }
                        });

                    } else {
                        // A prompt about other people's packets has its parts hidden, and the
                        // stored message is deleted through RongIM, so later loads no longer
                        // contain it.
                        holder.ivIcon.setVisibility(View.GONE);
                        holder.tvPrompt.setVisibility(View.GONE);
                        holder.tvType.setVisibility(View.GONE);
                        RongIM.getInstance().deleteMessages(new int[]{message.getMessageId()}, null);
                    }
                }
            }else {
                // Only the prompt text stays visible for an AA payment; when the current user
                // paid, the sender's name is a link, otherwise the line is plain text.
                if(content.getType().equals("3")){
                                   holder.ivIcon.setVisibility(View.GONE);
                                   holder.tvType.setVisibility(View.GONE);
                                   holder.tvTarget.setVisibility(View.GONE);
                                   holder.tvPrompt.setVisibility(View.VISIBLE);
                                   String sendName = getSenderRemarkOrName(content);
                                   String receiveName=getReceiverRemarkOrName(content);
                                   String name;
                                   if (ComponentRegistry.getUserProfile().getUserId().equals(content.getReceiveUid())) {
                                       name = "你支付了“" + sendName + "”" + "AA收款";
                                       setClickableName(holder.tvPrompt,name,sendName,content,message);
                                   } else {
                                       name = receiveName + "支付了" + sendName + "AA收款";
                                       holder.tvPrompt.setText(name);
                                   }
                }
            }

        }else {
            holder.layout.setVisibility(View.GONE);
        }
    }

    @Override
    public Spannable getContentSummary(RedPromptMessage data) {
        //显示摘要
        return buildSummary(data);

    }

    // 显示摘要
    public Spannable buildSummary( RedPromptMessage data) {
        if ( data != null && data.getSendId() != null && data.getReceiveUid() != null && data.getReceiveName() != null &&
                data.getRedpacketId() != null) {

            if(TextUtils.isEmpty(data.getType())||!data.getType().equals("3")){
                // Follows the same role cases as bindView, as plain text without links; the
                // neither-party case here reads "receiver claimed sender's red packet" instead of
                // being removed.
                if (data.getSendId().equals(ComponentRegistry.getUserProfile().getUserId())) {

                    String sender = getSenderRemarkOrName(data);
                    if (data.getReceiveUid().equals(ComponentRegistry.getUserProfile().getUserId())) {
                        return new SpannableString("你领取了" + sender + "的红包");
                    } else {
                        String receiver = getReceiverRemarkOrName(data);
                        receiver += "领取了您的红包";
                        return new SpannableString(receiver);
                    }

                } else {

                    if (!data.getReceiveUid().equals(ComponentRegistry.getUserProfile().getUserId())) {
                        return new SpannableString(getReceiverRemarkOrName(data) + "领取了" + getSenderRemarkOrName(data) + "的红包");
                    }
                    return new SpannableString("你领取了" + getSenderRemarkOrName(data) + "的红包");

                }
            }else {
                if(data.getType().equals("3")){

                String sendName = getSenderRemarkOrName(data);
                String name;
                    if (data.getReceiveUid().equals(ComponentRegistry.getUserProfile().getUserId())) {
                        name = "你" + "支付了" + sendName + "AA收款";
                    } else {
                        // Here the payer is the message's receiveName as sent, with no remark
                        // lookup or shortening.
                        name = data.getReceiveName() + "支付了" + sendName + "AA收款";
                    }
                    return new SpannableString(name);
                }
            }


        }
        // Reached only when a required field is missing, matching the hidden row in bindView.
        return null;

    }

    @Override
    public void onItemClick(View view, int position, RedPromptMessage content, UIMessage message) {
        onMessageClick(view, position, content, message);
    }

    /**
     * Row taps do nothing; the only interactions are the name link and the packet label set up in
     * bindView.
     */
    public void onMessageClick(View view, int position, RedPromptMessage content, UIMessage message) {
    }


    /**
     * Copies the current profile's id, nickname, head picture and the getMeetqsToken value into
     * the fields that the cloud red-packet client needs.
     */
    private void loadUserInfo() {
        userId = ComponentRegistry.getUserProfile().getUserId();
        userName = ComponentRegistry.getUserProfile().getNickname();
        userAvatar = ComponentRegistry.getUserProfile().getHeadPic();
        userKey = ComponentRegistry.getUserProfile().getMeetqsToken();
    }

    /**
     * 名称前缀追加备注
     *
     * @return
     */

    private String getSenderRemarkOrName(RedPromptMessage content) {
        // A non-empty friend remark wins over any nickname; without one, the group nickname or the
        // message nickname is used.
        Friend friend = FriendManager.getInstance().getFriend(content.getSendId());
        if (friend != null) {
            if (!TextUtils.isEmpty(friend.getRemarks())){

                return shortenName(friend.getRemarks());
            }else {
               return getSenderDisplayName(content);
            }

        } else {
          return getSenderDisplayName(content);
        }

    }

    @NonNull
    private String shortenName(String name) {
        // Null or empty input yields ""; a name over six characters keeps its first six plus "..",
        // so "ABCDEFGH" becomes "ABCDEF.."; shorter names are returned unchanged.
        if (!TextUtils.isEmpty( name)) {
            if (name.length() > 6) {
                return name.substring(0, 6)+"..";
            }
        }else {
            return "";
        }
        return name;
    }

    /**
     * Uses the same fallback order as for the sender, keyed by the receiver id.
     */
    private String getReceiverRemarkOrName(RedPromptMessage content) {
        Friend friend = FriendManager.getInstance().getFriend(content.getReceiveUid());
        if (friend != null) {
            if (!TextUtils.isEmpty(friend.getRemarks())){
                return shortenName(friend.getRemarks());
            }else {
                return getReceiverDisplayName(content);
            }
        } else {
            return getReceiverDisplayName(content);
        }
    }

    /**
     * Outside a group (empty group id), the nickname carried in the message is used; in a group,
     * the member's group nickname from RongUserInfoManager is preferred, falling back to the
     * message nickname when that lookup returns null.
     */
    private String getSenderDisplayName(RedPromptMessage message) {
        if (TextUtils.isEmpty(message.getGroup_id())) {
            return  shortenName(message.getNickName());
        } else {
            GroupUserInfo groupUserInfo = RongUserInfoManager.getInstance().getGroupUserInfo(message.getGroup_id(), message.getSendId());
            if (groupUserInfo != null) {
                return shortenName(groupUserInfo.getNickname());
            } else {
                return shortenName(message.getNickName());
            }
        }
    }

    private String getReceiverDisplayName(RedPromptMessage message) {
        if (TextUtils.isEmpty(message.getGroup_id())) {
            return  shortenName(message.getReceiveName());
        } else {
            GroupUserInfo groupUserInfo = RongUserInfoManager.getInstance().getGroupUserInfo(message.getGroup_id(), message.getReceiveUid());
            if (groupUserInfo != null) {
                return shortenName(groupUserInfo.getNickname());
            } else {
                return shortenName(message.getReceiveName());
            }
        }
    }

    /**
     * Links the name that sits inside colorText; where the span starts depends on the fixed prefix
     * each caller puts before the name.
     */
    private void setClickableName(TextView nameView, String colorText, String clickSpan, RedPromptMessage message, UIMessage msg) {
        SpannableString spannableString = new SpannableString(colorText);

        // On tap, stops if the group is locked or missing, then opens the other party's profile:
        // the sender when the current user is the receiver, otherwise the receiver. Group chats
        // also pass the group id.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                if (AppUtils2.isGroupStatusLocked(msg.getTargetId()))
                    return;
                if (AppUtils2.isGroupMissing(msg.getConversationType(), msg.getTargetId()))
                    return;
                if (msg.getConversationType() == Conversation.ConversationType.GROUP) {
                    Friend friend;
                    if (ComponentRegistry.getUserProfile().getUserId().equals(message.getReceiveUid()))
                        friend = new Friend(message.getSendId(), null, null);
                    else
                        friend = new Friend(message.getReceiveUid(), null, null);
                    ActivityNavigator.startAddUserDataActivity(view.getContext(), friend, Conversation.ConversationType.GROUP.getValue(), msg.getTargetId());
                } else {
                    Friend friend;
                    if (ComponentRegistry.getUserProfile().getUserId().equals(message.getReceiveUid()))
                        friend = new Friend(message.getSendId(), null, null);
                    else
                        friend = new Friend(message.getReceiveUid(), null, null);

                    ActivityNavigator.startAddUserDataActivity(view.getContext(),friend, Conversation.ConversationType.PRIVATE.getValue());
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // The link is drawn in the app theme color without an underline.
                ds.setUnderlineText(false);
                ds.setColor(ApplicationHelper.getColorById(R.color.app_theme_color));
            }
        };
        // Offsets match the callers' prefixes. When the current user is the receiver, the text
        // starts with a five-character prefix such as 你领取了“, so a name of length 4 spans 5 to 9.
        // Otherwise the text starts with a single “, and the same name spans 1 to 5.
        if (ComponentRegistry.getUserProfile().getUserId().equals(message.getReceiveUid()))
            spannableString.setSpan(clickableSpan, 5, 5 + clickSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        else
            spannableString.setSpan(clickableSpan, 1, 1 + clickSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is needed for the ClickableSpan to receive taps.
        nameView.setMovementMethod(LinkMovementMethod.getInstance());
        nameView.setText(spannableString);
    }

    @Override
    public void updateView(View v, int position, UIMessage message) {
    }

    /**
     * Does nothing when the group is locked or missing. Otherwise it builds a RedMessage from the
     * prompt's greeting, sender picture, name, packet id and sender id, then picks the screen by
     * label. Plain packets open red-packet details, 支付宝红包 packets also copy the signature and open
     * pay details, and cloud packets go to JrmfRpClient.
     */
    private void handleOpenRedPacket(RedPromptMessage content, UIMessage message,String clickType,View view){
        if (!AppUtils2.isGroupStatusLocked(message.getTargetId()))
            if (!AppUtils2.isGroupMissing(message.getConversationType(), message.getTargetId())) {
                RedMessage redMessage=new RedMessage();
                redMessage.setBlessing(content.getGreetings());
                redMessage.setSendPic(content.getHeadpic());
                redMessage.setSendName(content.getNickName());
                redMessage.setRedpacketId(content.getRedpacketId());
                redMessage.setSendId(content.getSendId());
                if(!TextUtils.isEmpty(clickType)){
                    switch (clickType) {
                        case "红包":
                            ActivityNavigator.startRedDetailsActivity(view.getContext(),redMessage);
                            break;
                        case "支付宝红包":
                            redMessage.setSignature(content.getSignature());
                            ActivityNavigator.startRedPayDetailsActivity(view.getContext(),redMessage);
                            break;
                        case "云红包":
                            // The user fields must be loaded first. Private chats open the single
                            // packet with an empty grab callback, and other chats open the packet
                            // detail. Both calls cast the view's Context to Activity, so the view
                            // must belong to one.
                            loadUserInfo();
                            if (message.getConversationType().equals(Conversation.ConversationType.PRIVATE))
                                JrmfRpClient.openSingleRp((Activity) view.getContext(), userId, userKey, userName, userAvatar, content.getRedpacketId(), (GrabRpBean bean) -> {
                                });
                            else
                                JrmfRpClient.openRpDetail((Activity) view.getContext(),userId,userKey,content.getRedpacketId(),userName,userAvatar);
                            break;
                    }
                }
            }
    }
}
