/*
 * Binds each recent conversation's portrait and title into a conversation_select_item row, using
 * icon_head whenever no portrait is available.
 */
package com.garritix.brother.brotheraides.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.ui.base.BaseListAdapter;
import com.garritix.brother.brotheraides.ui.base.ImageLoader2;

import java.util.List;

import io.rong.imkit.model.UIConversation;

/**
 * Recent conversations to pick from: each row shows the conversation's portrait and title.
 */
public class ConversationAdapter2 extends BaseListAdapter<UIConversation> {

    public ConversationAdapter2(Context context, List<UIConversation> conversations) {
        super(context, conversations, R.layout.conversation_select_item);
    }

    @Override
    public void convert(ViewHolder holder, UIConversation conversation, int position) {
        ImageView portrait = holder.getView(R.id.iv_conversation_portrait);
        // getIconUrl returns a Uri; a missing one stays null so the loader shows icon_head.
        String url = conversation.getIconUrl() == null ? null : conversation.getIconUrl().toString();
        ImageLoader2.loadImage(portrait, url, R.mipmap.icon_head, R.mipmap.icon_head, R.mipmap.icon_head, 60, 60, 4);
        holder.setText(R.id.tv_conversation_title, conversation.getUIConversationTitle());
    }
}
