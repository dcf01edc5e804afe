/*
 * Binds search hits from a group chat to rows that show the sender's name and avatar, the
 * decrypted text with the query highlighted, and the sent time. The activity supplies the list,
 * calls setSearchText before handing over items, and sets the item listener. A tap on a row passes
 * its message to that listener.
 */
package com.garritix.brother.brotheraides.ui.chatsearch;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.common.BaseViewHolderAdapter;
import com.garritix.brother.brotheraides.common.ViewHolder;
import com.garritix.brother.brotheraides.ui.AesCipher;
import com.garritix.brother.brotheraides.ui.base.ImageLoader2;
import com.garritix.brother.brotheraides.util.DateUtils;
import io.rong.imkit.utils.SpannableStringUtils;

import io.rong.imkit.model.UIMessage;
import io.rong.message.TextMessage;

import java.util.List;

public class GroupSearchChatAdapter extends BaseViewHolderAdapter {

    private Context context;
    private String searchText;
    private GroupSearchChatItemListener itemListener;

    /**
     * The given list becomes the inherited items directly.
     */
    public GroupSearchChatAdapter(Context context, List<UIMessage> mChats) {
        super(context);
        this.context = context;
        this.items = mChats;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    @Override
    public ViewHolder createViewHolder(View parent, ViewGroup parentGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.group_search_chat_item, parentGroup, false);
        return new GroupSearchChatViewHolder(view);
    }

    @Override
    public void bindViewHolder(ViewHolder baseHolder, int position) {
        if (items == null || baseHolder == null) {
            return;
        }
        GroupSearchChatViewHolder holder = (GroupSearchChatViewHolder) baseHolder;

        final UIMessage message = (UIMessage) items.get(position);
        // The sender info must be present; the activity fills it in from the group member when the
        // message carries none.
        holder.nickName.setText(message.getUserInfo().getName());
        TextMessage textMessage = (TextMessage)message.getContent();
        String content = AesCipher.decryptWithDefaults(textMessage.getContent());
        // Highlight the first occurrence of the search text
        SpannableString spanString = SpannableStringUtils.addTextColor(content, content.indexOf(searchText), searchText.length() + content.indexOf(searchText), context.getResources().getColor(R.color.app_theme_color));
        holder.content.setText(spanString);
        holder.time.setText(DateUtils.formatDateTimeMinute(message.getSentTime()));
        ImageLoader2.displayImage(holder.avatar, message.getUserInfo().getPortraitUri().toString(), R.mipmap.icon_head, R.mipmap.icon_head, R.mipmap.icon_head, 60, 60, 4);

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it must be set before the first tap; both
                // activities set it each time they show results.
                itemListener.onItemClick(message);
             }
        });
    }

    /**
     * Holds the row's views, looked up once when the row is inflated.
     */
    private class GroupSearchChatViewHolder extends ViewHolder {

        public RelativeLayout layout;
        public ImageView avatar;
        public TextView nickName;
        public TextView content;
        public TextView time;

        public GroupSearchChatViewHolder(View v) {
            super(v);
            layout = (RelativeLayout) v.findViewById(R.id.itemGroupSearchChatLayout);
            avatar = (ImageView) v.findViewById(R.id.itemGroupSearchChatAvatar);
            nickName = (TextView) v.findViewById(R.id.itemGroupSearchChatNickName);
            content = (TextView) v.findViewById(R.id.itemGroupSearchChatContent);
            time = (TextView) v.findViewById(R.id.itemGroupSearchChatTime);
        }
    }

    public void setItemListener(GroupSearchChatItemListener listener) {
        this.itemListener = listener;
    }

    public interface GroupSearchChatItemListener {

        void onItemClick(UIMessage item);
    }
}
