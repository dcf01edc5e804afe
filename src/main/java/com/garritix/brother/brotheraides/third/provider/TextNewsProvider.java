/*
 * Renders TextNewsMessage items in RongIM conversations as centered notice lines and builds their
 * plain-text summaries. newView inflates the item layout and stores a ViewHolder in the view tag.
 * bindNewsMessage later reads that tag and chooses the text from the message's extra code, reading
 * the current user from ComponentRegistry and friend remarks from FriendManager. For lines that
 * name another user, setClickableSpan or setNicknameSpans attach themed clickable spans. Their
 * offsets must match the quoting in the built string, and a click opens the user-data screen
 * unless the group is locked or missing. buildSummary repeats the code dispatch without spans for
 * getContentSummary.
 */
package com.garritix.brother.brotheraides.third.provider;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.storage.local.prefs.PreferenceStore;
import com.garritix.brother.brotheraides.storage.ServiceLocator;
import com.garritix.brother.brotheraides.helper2.ComponentRegistry;
import com.garritix.brother.brotheraides.third.FriendManager;
import com.garritix.brother.brotheraides.third.db.bean.Friend;
import com.garritix.brother.brotheraides.third.message.TextNewsMessage;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils;
import com.garritix.brother.brotheraides.util.AppUtils2;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;

/**
 * Registers this provider for TextNewsMessage content, so the casts in bindView, getContentSummary
 * and onItemClick rely on the kit handing only that type here. Items are centered horizontally
 * with no portrait, and summaries are shown without the sender's name.
 */
@ProviderTag(messageContent =TextNewsMessage.class, showSummaryWithName=false, showPortrait=false, centerInHorizontal = true)
public class TextNewsProvider extends IContainerItemProvider.MessageProvider {
    PreferenceStore prefs = (PreferenceStore) ServiceLocator.getService("com.focustech.electronicbrand.SHARED_PREFERENCE");

    @Override
    public void bindView(View view, int position, MessageContent messageContent, UIMessage uiMessage) {

        bindNewsMessage(view, position, (TextNewsMessage)messageContent, uiMessage);

    }

    @Override
    public Spannable getContentSummary(MessageContent content){
        // Yields null when buildSummary finds no message or a blank extra code.
        return buildSummary((TextNewsMessage)content);
    }
    @Override
    public void onItemClick(View view, int position, MessageContent messageContent, UIMessage uiMessage) {
        handleItemClick(view,position,(TextNewsMessage)messageContent,uiMessage);

    }
    @Override
    public void updateView(View v, int position, Object data) {
        updateMessageView(v,position,(UIMessage) data);
    }
    @Override
    public View newView(Context context, ViewGroup viewGroup) {

        // Inflated with a null parent, so no container supplies layout params for the root here.
        View view = LayoutInflater.from(context).inflate(R.layout.im_textnews_item, null);
        ViewHolder holder = new ViewHolder();
        holder.nameView = (TextView) view.findViewById(R.id.tv_name);
        holder.contentView = (TextView) view.findViewById(R.id.tv_content);
        holder.containerLayout = (RelativeLayout) view.findViewById(R.id.layout);
        // bindNewsMessage casts this tag back to ViewHolder, so every view it binds must have been
        // created by this method.
        view.setTag(holder);
        return view;
    }

    public void updateMessageView(View v,int position,UIMessage message){

    }

    /**
     * Sets holder.nameView's text from the extra code. Some codes show the raw message, and others
     * prefix 你 when the current user is the message uid or quote the sender's display name and
     * make it clickable. Branches that finish their own text return early. The rest build str and
     * fall through to the shared step at the end.
     */
    public void bindNewsMessage(View view, int position, TextNewsMessage newsMessage, UIMessage uiMessage) {
        final ViewHolder holder=(ViewHolder)view.getTag();
        // Returns before touching the view when the message, its uid or its text is missing, so
        // nameView keeps whatever it showed before.
        if(null==newsMessage||null==newsMessage.getUid()||null==newsMessage.getMessage()){
            return;
        }
        String str="";

        String loginId= ComponentRegistry.getUserProfile().getUserId();
        // isMe compares the logged-in user id with the message uid. It decides both the 你 prefix
        // and whether the end step adds a name span.
        boolean isMe=ComponentRegistry.getUserProfile().getUserId().equals(newsMessage.getUid());
        // Code 18 has four cases. A login id of "0" gets plain 你-prefixed text. When the joiner is
        // the viewer, the QR owner's name is made clickable. A third party gets spans on both
        // names. Anyone scanning the viewer's code falls through to the end step with a span on
        // the joiner.
        if("18".equals(newsMessage.getExtra())){//二维码邀请入群
            if("0".equals(loginId)){
                str="你"+newsMessage.getMessage();
            }else if(isMe){//自己扫码入群
                str="你通过扫描“"+newsMessage.getSource_nickname()+"”的二维码加入群聊";
                // Offset 6 is the length of the fixed prefix before the owner's nickname: 你, four
                // more characters and the opening quote. With source nickname "Amy" the span
                // covers indexes 6 to 9.
                setClickableSpan(holder.nameView,str,newsMessage.getSource_nickname(),newsMessage,6,uiMessage);
                return;
            }else if(!newsMessage.getSource_uid().equals(loginId)){//其他
                str ="“"+newsMessage.getNickname()+"”通过扫描“"+newsMessage.getSource_nickname()+"”的二维码加入群聊";
                setNicknameSpans(holder.nameView, str, newsMessage, uiMessage);
                return;
            }else{//他人扫描自己的二维码入群
                // The joiner's name comes from resolveDisplayName, so it is the same string the
                // end step measures for the span that starts after the opening quote.
                str="“"+resolveDisplayName(newsMessage.getUid(),newsMessage.getNickname(),newsMessage.getMessage())+"”通过扫描你的二维码加入群聊";
            }
        }else if("19".equals(newsMessage.getExtra())){//删除该条消息
            // Code 19 deletes this message from the RongIM store by its id, with no callback. str
            // stays empty, so the end step sets empty text, and setClickableSpan adds no span to
            // an empty string.
            int messageIds[] = new int[1];
            messageIds[0]=uiMessage.getMessageId();
            RongIM.getInstance().deleteMessages(messageIds,null);
        }else if("23".equals(newsMessage.getExtra())||"24".equals(newsMessage.getExtra())){
            str = newsMessage.getMessage();
            holder.nameView.setText(str);
            return;
        }else if("25".equals(newsMessage.getExtra())||"26".equals(newsMessage.getExtra())){
            if(isMe){//自己
                str="你"+newsMessage.getMessage();
            }else{
                str= formatSenderText(newsMessage.getUid(),newsMessage.getNickname(),newsMessage.getMessage());
            }
        }else if("27".equals(newsMessage.getExtra())||"28".equals(newsMessage.getExtra())){
            str = newsMessage.getMessage();
            holder.nameView.setText(str);
            return;
        }else if("29".equals(newsMessage.getExtra())||"30".equals(newsMessage.getExtra())){
            String strMsg = newsMessage.getMessage();
            if(isMe){
                // The server text is replaced with fixed wording only for code 30 when the viewer
                // is the message uid. Code 29 and other senders show the message unchanged.
                strMsg = "30".equals(newsMessage.getExtra())?"长时间未领取红包功能已被你禁用":newsMessage.getMessage();
            }
            holder.nameView.setText(strMsg);
            return;
        }else if("32".equals(newsMessage.getExtra())||"33".equals(newsMessage.getExtra())){
            holder.nameView.setText(newsMessage.getMessage());
            return;
        }else if("15".equals(newsMessage.getExtra())||"16".equals(newsMessage.getExtra())){//封禁与解封
            holder.nameView.setText(newsMessage.getMessage());
            return;
        }else if("34".equals(newsMessage.getExtra())||"35".equals(newsMessage.getExtra())){
            holder.nameView.setText(newsMessage.getMessage());
            return;
        }else if("36".equals(newsMessage.getExtra())||"37".equals(newsMessage.getExtra())
                ||"38".equals(newsMessage.getExtra())||"39".equals(newsMessage.getExtra())
                ||"40".equals(newsMessage.getExtra())||"41".equals(newsMessage.getExtra())){
            holder.nameView.setText(newsMessage.getMessage());
            return;
        }else{
            if(isMe){
                str="你"+newsMessage.getMessage();
            }else{
                str= formatSenderText(newsMessage.getUid(),newsMessage.getNickname(),newsMessage.getMessage());
            }
        }

        // Shared end step: the viewer's own notices get no span. For others the display name is
        // resolved again, so its length matches the name placed at index 1 after the opening
        // quote. Example: nickname "Bob" with no remark and message "x" gives “Bob”x, and the span
        // covers indexes 1 to 4.
        if(isMe){
            holder.nameView.setText(str);
        }else{
            String customerName= resolveDisplayName(newsMessage.getUid(),newsMessage.getNickname(),newsMessage.getMessage());

            setClickableSpan(holder.nameView,str,customerName,newsMessage,1,uiMessage);
        }
    }

    /**
     * Makes both names in the third-party QR join line clickable. span opens the joiner (uid) and
     * span1 opens the QR owner (source_uid), both in group mode. Offsets assume the exact string
     * built in bindNewsMessage, which uses raw nicknames rather than remarks.
     */
    private void setNicknameSpans(TextView nameView, String str, TextNewsMessage newsMessage, UIMessage uiMessage) {

        SpannableString spannableString = new SpannableString(str);
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                String targetId = uiMessage.getTargetId();
                // A click does nothing while AppUtils2 reports the group locked or missing for
                // this conversation.
                if (AppUtils2.isGroupStatusLocked(targetId) || AppUtils2.isGroupMissing(uiMessage.getConversationType(), targetId)) {
                    return;
                }
                Friend friend = new Friend(newsMessage.getUid(), null, null);
                ActivityNavigator.startAddUserDataActivity(view.getContext(), friend, Conversation.ConversationType.GROUP.getValue(), uiMessage.getTargetId());
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
                ds.setColor(ApplicationHelper.getColorById(R.color.app_theme_color));
            }
        };

        ClickableSpan span1 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                String targetId = uiMessage.getTargetId();
                if (AppUtils2.isGroupStatusLocked(targetId) || AppUtils2.isGroupMissing(uiMessage.getConversationType(), targetId)) {
                    return;
                }
                Friend friend = new Friend(newsMessage.getSource_uid(), null, null);
                ActivityNavigator.startAddUserDataActivity(view.getContext(), friend, Conversation.ConversationType.GROUP.getValue(), uiMessage.getTargetId());
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
                ds.setColor(ApplicationHelper.getColorById(R.color.app_theme_color));
            }
        };

        // The joiner's nickname starts at index 1, right after the opening quote.
        int start = 1;
        int end = newsMessage.getNickname().length() + start;

        spannableString.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Six characters separate the two names: the closing quote, four fixed characters and the
        // next opening quote. With nickname "Ann" the first span is 1 to 4 and the second starts
        // at 10.
        int start1 = end + 6;
        int end1 = start1 + newsMessage.getSource_nickname().length();

        spannableString.setSpan(span1, start1, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod makes the TextView pass touches to the ClickableSpans. Without it the
        // spans would only change color.
        nameView.setMovementMethod(LinkMovementMethod.getInstance());
        nameView.setText(spannableString);
    }

    /**
     * Makes customerName clickable at offset start in str, then sets the text. On click the
     * profile opened is the other party: source_uid when the viewer is the message uid, otherwise
     * uid. Group conversations also pass the target id, and any other conversation type opens in
     * private mode.
     */
    private void setClickableSpan(TextView nameView,String str,String customerName
                                 ,TextNewsMessage newsMessage,int start,UIMessage uiMessage) {
        SpannableString spannableString = new SpannableString(str);
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                String targetId = uiMessage.getTargetId();
                if (AppUtils2.isGroupStatusLocked(targetId) || AppUtils2.isGroupMissing(uiMessage.getConversationType(), targetId)) {
                    return;
                }
                String loginId = ComponentRegistry.getUserProfile().getUserId();
                Friend friend = new Friend(loginId.equals(newsMessage.getUid()) ? newsMessage.getSource_uid() : newsMessage.getUid(), null, null);
                if (Conversation.ConversationType.GROUP == uiMessage.getConversationType()) {
                    ActivityNavigator.startAddUserDataActivity(view.getContext(), friend, Conversation.ConversationType.GROUP.getValue(), uiMessage.getTargetId());
                } else {
                    ActivityNavigator.startAddUserDataActivity(view.getContext(), friend, Conversation.ConversationType.PRIVATE.getValue());
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Drawn in the app theme color with no underline, matching the spans in
                // setNicknameSpans.
                ds.setUnderlineText(false);
                ds.setColor(ApplicationHelper.getColorById(R.color.app_theme_color));
            }
        };
        int end = str.length();
        // The span is added only when the text extends past the name's end. An empty str from code
        // 19, or a name reaching the end of the text, gets no span and no out-of-range index.
        if(end > 0 && end > customerName.length()+start){//避免下标越界错误
            spannableString.setSpan(span, start, customerName.length()+start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        nameView.setMovementMethod(LinkMovementMethod.getInstance());
        nameView.setText(spannableString);
    }

    /**
     * Wraps the display name in curly quotes and appends the message. A non-empty friend remark
     * from FriendManager replaces the nickname, except when the message contains the
     * transfer-received text, which keeps the nickname. resolveDisplayName must make the same
     * choice, because span lengths are taken from it.
     */
    private String formatSenderText(String senderUid, String nickname, String message) {
        String name = nickname;
        if (!message.contains("接收了转账")) {
            Friend friend = FriendManager.getInstance().getFriend(senderUid);
            if (friend != null && !TextUtils.isEmpty(friend.getRemarks())) {
                name = friend.getRemarks();
            }
        }
        return "“" + name + "”" + message;
    }

    /**
     * Returns only the name part of formatSenderText, with the same remark rule. setClickableSpan
     * measures its length to place the span.
     */
    private String resolveDisplayName(String senderUid, String nickname, String message) {
        String name = nickname;
        if (!message.contains("接收了转账")) {
            Friend friend = FriendManager.getInstance().getFriend(senderUid);
            if (friend != null && !TextUtils.isEmpty(friend.getRemarks())) {
                name = friend.getRemarks();
            }
        }
        return name;
    }

    public void handleItemClick(View view, int position, TextNewsMessage newsMessage, UIMessage uiMessage) {

    }

    /**
     * Holds views looked up once in newView, so binding does not search the layout again.
     */
    private static final class ViewHolder {

        TextView nameView;
        TextView contentView;
        RelativeLayout containerLayout;
    }


    /**
     * Builds the conversation-list summary from the same extra codes as bindNewsMessage, as plain
     * text without spans. Some codes differ from the item view, for example the fixed bracketed
     * labels for 3 to 6, 9, 10, 15 and 16. Returns null for a null message or when
     * AppUtils.isBlank reports the code blank.
     */
    public Spannable buildSummary(TextNewsMessage newsMessage){
        String str = "";
        SpannableString spannableString=null;
        final PreferenceStore prefs=(PreferenceStore)ServiceLocator.getService("com.focustech.electronicbrand.SHARED_PREFERENCE");
        if(null==newsMessage)
            return spannableString;

        if (AppUtils.isBlank(newsMessage.getExtra())){
            return spannableString;
        }
        if(newsMessage.getExtra().equals("3")){
            str = "[修改了群头像]";
            spannableString = new SpannableString(str);
        }
        else if(newsMessage.getExtra().equals("4")){
            str = "[修改了群公告]";
            spannableString = new SpannableString(str);
        }
        else if(newsMessage.getExtra().equals("5")){
            str = "[群主开启截屏通知]";
            spannableString = new SpannableString(str);
        }
        else if(newsMessage.getExtra().equals("6")){
            str = "[群主关闭截屏通知]";
            spannableString = new SpannableString(str);
        }

        else if(newsMessage.getExtra().equals("9")){
            str = "[开启截屏通知]";
            spannableString = new SpannableString(str);
        }
        else if(newsMessage.getExtra().equals("10")){
            str = "[关闭截屏通知]";
            spannableString = new SpannableString(str);
        }else if(newsMessage.getExtra().equals("11")){
            String loginUid= ComponentRegistry.getUserProfile().getUserId();
            if(newsMessage.getUid().equals(loginUid)){
                str="你"+newsMessage.getMessage();
                spannableString=new SpannableString(str);
            }else{
                str= formatSenderText(newsMessage.getUid(), newsMessage.getNickname(), newsMessage.getMessage());
                spannableString=new SpannableString(str);
            }
        }else if(newsMessage.getExtra().equals("12")){
            String loginUid= ComponentRegistry.getUserProfile().getUserId();
            if(newsMessage.getUid().equals(loginUid)){
                str="你"+newsMessage.getMessage();
                spannableString=new SpannableString(str);
            }else{
                str= formatSenderText(newsMessage.getUid(), newsMessage.getNickname(), newsMessage.getMessage());
                spannableString=new SpannableString(str);
            }
        }else if(newsMessage.getExtra().equals("13")){//接收转账
            // Code 13 uses the raw nickname, without quotes or a remark lookup.
            String loginUid= ComponentRegistry.getUserProfile().getUserId();
            if(loginUid.equals(newsMessage.getUid())){
                str="你接收了转账";
                spannableString=new SpannableString(str);
            }else{
                str=newsMessage.getNickname()+"接收了转账";
                spannableString=new SpannableString(str);
            }
        }else if(newsMessage.getExtra().equals("15")){//封禁
            str ="[群组已封禁]";
            spannableString=new SpannableString(str);
        }else if(newsMessage.getExtra().equals("16")){//解封
            str ="[群组已解封]";
            spannableString=new SpannableString(str);
        }else if(newsMessage.getExtra().equals("18")){//二维码邀请入群
            String loginId= ComponentRegistry.getUserProfile().getUserId();
            if("0".equals(loginId)){
                str = "你"+newsMessage.getMessage();
                spannableString=new SpannableString(str);
            }else if(newsMessage.getUid().equals(loginId)){//自己扫码入群
                str="你通过扫描二维码加入群聊";
                spannableString=new SpannableString(str);
            }else if(newsMessage.getSource_uid().equals(loginId)){//他人扫描自己的二维码入群
                str=newsMessage.getNickname()+"通过扫描二维码加入群聊";
                spannableString=new SpannableString(str);
            }else{//其他
                str = newsMessage.getNickname()+"通过扫描"+newsMessage.getSource_nickname()+"的二维码加入群聊";
                spannableString=new SpannableString(str);
            }
        }else if(newsMessage.getExtra().equals("23")){
            str = newsMessage.getMessage();
            spannableString=new SpannableString(str);
        }else if(newsMessage.getExtra().equals("24")){
            str = newsMessage.getMessage();
            spannableString=new SpannableString(str);
        }else if(newsMessage.getExtra().equals("25")){
            if(newsMessage.getUid().equals(ComponentRegistry.getUserProfile().getUserId())){//自己
                str = "你"+newsMessage.getMessage();
            }else{
                str= formatSenderText(newsMessage.getUid(), newsMessage.getNickname(), newsMessage.getMessage());
            }
            spannableString=new SpannableString(str);
        }else if(newsMessage.getExtra().equals("26")){
            if(newsMessage.getUid().equals(ComponentRegistry.getUserProfile().getUserId())){//自己
                str = "你"+newsMessage.getMessage();
            }else{
                str= formatSenderText(newsMessage.getUid(), newsMessage.getNickname(), newsMessage.getMessage());
            }
            spannableString=new SpannableString(str);
        }else if("27".equals(newsMessage.getExtra()) || "28".equals(newsMessage.getExtra())){
            str = newsMessage.getMessage();
            spannableString = new SpannableString(str);
        }else if("29".equals(newsMessage.getExtra()) || "30".equals(newsMessage.getExtra())){
            // Same rule as the item view: only code 30 with the viewer as the message uid gets the
            // fixed wording.
            str = newsMessage.getUid().equals(ComponentRegistry.getUserProfile().getUserId())
                    ?("30".equals(newsMessage.getExtra())?"长时间未领取红包功能已被你禁用":newsMessage.getMessage())
                    :newsMessage.getMessage();
            spannableString = new SpannableString(str);
        }else if("32".equals(newsMessage.getExtra()) || "33".equals(newsMessage.getExtra())){
            str = newsMessage.getMessage();
            spannableString = new SpannableString(str);
        } else if("34".equals(newsMessage.getExtra()) || "35".equals(newsMessage.getExtra())){
            str = newsMessage.getMessage();
            spannableString = new SpannableString(str);
        }else if("21".equals(newsMessage.getExtra()) || "22".equals(newsMessage.getExtra())){
            str = newsMessage.getMessage();
            spannableString = new SpannableString(str);
        }else if("36".equals(newsMessage.getExtra()) || "37".equals(newsMessage.getExtra())
                || "38".equals(newsMessage.getExtra()) || "39".equals(newsMessage.getExtra())){
            str = newsMessage.getMessage();
            spannableString = new SpannableString(str);
        }else if("40".equals(newsMessage.getExtra()) || "41".equals(newsMessage.getExtra())){
            str = newsMessage.getMessage();
            spannableString = new SpannableString(str);
        }else {
            if(newsMessage.getUid().equals(ComponentRegistry.getUserProfile().getUserId())){
                str = "你"+newsMessage.getMessage();
            }else{
                str= formatSenderText(newsMessage.getUid(), newsMessage.getNickname(), newsMessage.getMessage());
            }
            spannableString = new SpannableString(str);
        }
        return spannableString;
    }

}
