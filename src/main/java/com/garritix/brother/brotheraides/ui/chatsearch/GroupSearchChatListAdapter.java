/*
 * Shows red-packet messages found by a chat search, one row per UIMessage. Each row gets the
 * sender's name, the blessing with the first match of searchText coloured in the theme colour, the
 * send time and the avatar. The adapter uses the caller's list object itself. searchText is read
 * whenever a row is bound, so it should be set before the list is refreshed. A tap on the row
 * layout passes the message to itemListener, which is read at tap time.
 */
package com.garritix.brother.brotheraides.ui.chatsearch;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.common.BaseViewHolderAdapter;
import com.garritix.brother.brotheraides.common.ViewHolder;
import com.garritix.brother.brotheraides.glide.ImageLoader3;
import com.garritix.brother.brotheraides.third.message.RedMessage;
import com.garritix.brother.brotheraides.util.DateUtils;

import io.rong.imkit.model.UIMessage;
import io.rong.imkit.utils.SpannableStringUtils;

import java.util.List;

/**
 * Binds red-packet messages like GroupSearchChatAdapter binds text ones: sender name, blessing
 * with the query coloured (when it holds it), send time to the minute, and avatar.
 */
public class GroupSearchChatListAdapter extends BaseViewHolderAdapter<UIMessage, ViewHolder> {

    /**
     * Empty, like null, means no highlighting because TextUtils.isEmpty is checked.
     */
    private String searchText = "";
    private GroupSearchChatListItemListener itemListener;

    public GroupSearchChatListAdapter(Context context, List<UIMessage> messages) {
        super(context);
        // The caller's list object itself is stored, not a copy, so changes to it show after the
        // next notify.
        this.items = messages;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public void setItemListener(GroupSearchChatListItemListener listener) {
        this.itemListener = listener;
    }

    @Override
    public ViewHolder createViewHolder(View parent, ViewGroup parentGroup, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.group_search_chat_item, parentGroup, false));
    }

    @Override
    public void bindViewHolder(ViewHolder holder, int position) {
        // The cast below requires every item's content to be a RedMessage; any other content
        // throws ClassCastException.
        final UIMessage message = items.get(position);
        View v = holder.itemView;
        ((TextView) v.findViewById(R.id.itemGroupSearchChatNickName)).setText(message.getUserInfo().getName());
        String blessing = ((RedMessage) message.getContent()).getBlessing();
        // Only the first occurrence is coloured, and the match is case-sensitive. For example,
        // blessing "恭喜发财" with query "发财" gives start 2, and characters 2 to 4 are coloured.
        // Without a match start is -1 and the plain blessing is shown.
        int start = TextUtils.isEmpty(searchText) || blessing == null ? -1 : blessing.indexOf(searchText);
        ((TextView) v.findViewById(R.id.itemGroupSearchChatContent)).setText(start < 0 ? blessing
                : SpannableStringUtils.addTextColor(blessing, start, start + searchText.length(),
                context.getResources().getColor(R.color.app_theme_color)));
        ((TextView) v.findViewById(R.id.itemGroupSearchChatTime)).setText(DateUtils.formatDateTimeMinute(message.getSentTime()));
        // The avatar is loaded from the sender's portrait URI on every bind, so recycled rows get
        // the right picture.
        ImageLoader3.loadAvatar(context, message.getUserInfo().getPortraitUri(),
                (ImageView) v.findViewById(R.id.itemGroupSearchChatAvatar));
        ((RelativeLayout) v.findViewById(R.id.itemGroupSearchChatLayout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps before a listener is set are ignored.
                if (itemListener != null) {
                    itemListener.onItemClick(message);
                }
            }
        });
    }

    /**
     * Receives the tapped message itself, not its position.
     */
    public interface GroupSearchChatListItemListener {
        void onItemClick(UIMessage item);
    }
}
