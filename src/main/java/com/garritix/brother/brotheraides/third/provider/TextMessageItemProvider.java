/*
 * Renders RongIM text messages in a chat list and builds their conversation-list previews. newView
 * inflates a bubble layout and stores a TextViewHolder in the view's tag, and bindView later reads
 * that holder back to fill it, so newView must run first for each view. Message bodies go through
 * AesCipher.decryptWithDefaults, and the raw content is used when that yields nothing. The
 * holder's boundMessage is shared between binding and a delayed text update, so a recycled view is
 * not given another message's text. Long clicks and link clicks go to whichever RongContext
 * listener is registered, and http links otherwise open the kit's webview action.
 */
package com.garritix.brother.brotheraides.third.provider;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.ui.AesCipher;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.emoticon.AndroidEmoji;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.AutoLinkTextView;
import io.rong.imkit.widget.ILinkClickListener;
import io.rong.imkit.widget.LinkTextViewMovementMethod;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

/**
 * The tag binds this provider to TextMessage content and asks the kit to show read state for these
 * items.
 */
@ProviderTag(messageContent = TextMessage.class, showReadState = true)
public class TextMessageItemProvider extends IContainerItemProvider.MessageProvider {

    @Override
    public void bindView(View v, int position, MessageContent content, UIMessage message) {
        bindTextMessage(v, position, (TextMessage) content, message);
    }

    @Override
    public Spannable getContentSummary(MessageContent data) {
        return buildSummary((TextMessage) data);
    }

    @Override
    public void onItemClick(View view, int position, MessageContent content, UIMessage message) {
        handleTextClick(view, position, (TextMessage) content, message);
    }

    @Override
    public void updateView(View view, int position, Object data) {
        refreshView(view, position, (UIMessage) data);
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        // The view is inflated without attaching it to the parent, leaving attachment to the list.
        // The holder goes in the tag because bindTextMessage casts getTag() back to
        // TextViewHolder.
        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_mytext_message, group, false);
        TextViewHolder tvh = new TextViewHolder();
        tvh.textView = (AutoLinkTextView) view.findViewById(R.id.atv_message);
        view.setTag(tvh);
        return view;
    }

    public void refreshView(View v, int position, UIMessage data) {

    }

    /**
     * Returns null for null data. Decrypted text is cut to 100 characters, so a 250-character
     * decrypted body previews as its first 100. When decryption gives an empty result, the raw
     * content is shown uncut, or an empty string if that is empty too.
     */
    public Spannable buildSummary(TextMessage data) {
        if (data == null)
            return null;
        String s = AesCipher.decryptWithDefaults(data.getContent());
        if (!TextUtils.isEmpty(s)) {
            if (s != null) {
                if (s.length() > 100)
                    s = s.substring(0, 100);
                return new SpannableString(AndroidEmoji.ensure(s));
            } else {
                return new SpannableString(AndroidEmoji.ensure(""));
            }
        } else {
            if (TextUtils.isEmpty(data.getContent())) {
                return new SpannableString("");
            }
            return new SpannableString(AndroidEmoji.ensure(data.getContent()));
        }
    }

    public void bindTextMessage(final View v, int position, TextMessage content, final UIMessage data) {
        final TextViewHolder holder = (TextViewHolder) v.getTag();
        // Records which message this view now shows, so the delayed update below can compare
        // against it.
        holder.boundMessage = data;
        final AutoLinkTextView textView = holder.textView;

        // Size and bubble side are set on every bind because recycled views may have shown a
        // message from the other direction.
        int textSize = ApplicationHelper.getChatTextSize();
        holder.textView.setTextSize(textSize);
        if (data.getMessageDirection() == Message.MessageDirection.SEND) {
            holder.textView.setBackgroundResource(R.drawable.rc_ic_bubble_right);
        } else {
            holder.textView.setBackgroundResource(R.drawable.rc_ic_bubble_left);
        }
        // May be null for extra "5", empty content or non-text content, in which case setText
        // clears the text.
        final SpannableStringBuilder spannable = buildContent(data);
        if (data.getTextMessageContent() != null) {
            int length = data.getTextMessageContent().length();
            // Long texts are deferred by 50 ms, but only when the view is attached and has a
            // handler. For example, an 800-character message is set later, while a 300-character
            // one is set at once.
            if (v.getHandler() != null && length > 500) {
                v.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // If the view was rebound to another message within the delay, the stale
                        // text is dropped.
                        if (holder.boundMessage == data) {
                            textView.setText(spannable);
                        }
                    }
                }, 50);
            } else {
                textView.setText(spannable);
            }
        }

        holder.textView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                boolean result = false;

                // The behavior listener takes priority over the click listener. With neither
                // registered, false is returned and the long click is not consumed.
                if (RongContext.getInstance().getConversationBehaviorListener() != null) {
                    result = RongContext.getInstance().getConversationBehaviorListener().onMessageLongClick(v.getContext(), v, data.getMessage());
                } else if (RongContext.getInstance().getConversationClickListener() != null) {
                    result = RongContext.getInstance().getConversationClickListener().onMessageLongClick(v.getContext(), v, data.getMessage());
                }

                return result;
            }
        });

        holder.textView.setMovementMethod(new LinkTextViewMovementMethod(new ILinkClickListener() {
            @Override
            public boolean onLinkClick(String link) {
                boolean result = false;
                RongIM.ConversationBehaviorListener listener = RongContext.getInstance().getConversationBehaviorListener();
                RongIM.ConversationClickListener clickListener = RongContext.getInstance().getConversationClickListener();
                if (listener != null) {
                    result = listener.onMessageLinkClick(v.getContext(), link);
                } else if (clickListener != null) {
                    result = clickListener.onMessageLinkClick(v.getContext(), link, data.getMessage());
                }

                // A registered listener returning true consumes the click, and otherwise the
                // default handling below runs.
                if ((listener != null || clickListener != null) && result) {
                    return true;
                }

                String str = link.toLowerCase();

                if (str.startsWith("http") || str.startsWith("https")) {
                    //intent to webview
                    Intent intent = new Intent("io.rong.imkit.intent.action.webview");
                    // Limiting the intent to this app's package keeps the webview action inside
                    // the app.
                    intent.setPackage(v.getContext().getPackageName());
                    intent.putExtra("url", link);
                    v.getContext().startActivity(intent);
                    return true;
                }

                // Non-http links are left unhandled here.
                return false;
            }
        }));
    }


    /**
     * Returns null for non-text content, extra "5" or empty content. Target id "1" is shown as
     * stored, without decryption. Other targets show the decrypted text when it is non-empty, and
     * the raw text otherwise.
     */
    public SpannableStringBuilder buildContent(UIMessage data) {
        TextMessage textMessage;
        MessageContent content = data.getContent();
        if (content instanceof TextMessage) {
            textMessage = (TextMessage) content;
            if (!TextUtils.isEmpty(((TextMessage) content).getExtra()) &&
                    ((TextMessage) content).getExtra().equals("5")) {
                return null;
            }
            if (textMessage.getContent() == null || TextUtils.isEmpty(textMessage.getContent()))
                return null;

            SpannableStringBuilder spannable;
            if ("1".equals(data.getTargetId())) {
                spannable = new SpannableStringBuilder(textMessage.getContent());
                AndroidEmoji.ensure(spannable);
            } else {
                if (!TextUtils.isEmpty(AesCipher.decryptWithDefaults(textMessage.getContent()))) {
                    spannable = new SpannableStringBuilder(AesCipher.decryptWithDefaults(textMessage.getContent()));
                    AndroidEmoji.ensure(spannable);
                } else {
                    spannable = new SpannableStringBuilder(textMessage.getContent());
                    AndroidEmoji.ensure(spannable);
                }
            }
            return spannable;
        }

        return null;
    }

    public void handleTextClick(View view, int position, TextMessage content, UIMessage message) {

    }

    /**
     * The private constructor is reachable only from this provider, so holders come from newView.
     */
    public static class TextViewHolder {
        AutoLinkTextView textView;
        UIMessage boundMessage;

        private TextViewHolder() {
        }
    }
}
