/*
 * Displays game-share messages as a title over a vertical list of shared items, shown in a
 * RecyclerView backed by GameShareMsgProviderAdapter. newView builds the holder, which stores
 * itself as the view tag; bindGameShare retrieves it, applies padding by message direction and
 * replaces the adapter's data. A tap opens the message URL in a web view, unless
 * AppUtils2.isWithinInterval(500) reports true or the URL is empty or the literal "null".
 */
package com.garritix.brother.brotheraides.third.provider;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.third.message.GameShareMessage;
import com.garritix.brother.brotheraides.third.provider.gameshare.GameShareMsgProviderAdapter;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils2;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

@ProviderTag(messageContent = GameShareMessage.class, showReadState = true)
public class GameShareMessageItemProvider extends IContainerItemProvider.MessageProvider<GameShareMessage> {

    /**
     * The constructor attaches the holder to the view itself, so creating it is enough to make it
     * reachable through getTag.
     */
    private static final class GameShareViewHolder {
        TextView titleText;
        RecyclerView recyclerView;
        GameShareMsgProviderAdapter adapter;

        GameShareViewHolder(View view, Context context) {
            view.setTag(this);

            titleText = (TextView) view.findViewById(R.id.gameshare_title);
            recyclerView = (RecyclerView) view.findViewById(R.id.gameshare_recyclerview);

            // With nested scrolling off, the inner list does not scroll on its own inside the chat
            // list.
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            // The adapter starts with no data; bindGameShare fills it through replaceData.
            adapter = new GameShareMsgProviderAdapter(null);
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.cn_gameshare_message_provider, null);
        // The new holder is not kept here, because its constructor has already stored it as the
        // view's tag.
        new GameShareViewHolder(view, context);
        return view;
    }

    @Override
    public void bindView(View v, int position, GameShareMessage data, UIMessage message) {
        bindGameShare(v, position, data, message);
    }

    @Override
    public Spannable getContentSummary(GameShareMessage data) {
        return buildSummary(data);
    }

    @Override
    public void onItemClick(View view, int position, GameShareMessage content, UIMessage message) {
        onGameShareClick(view, position, content, message);
    }

    @Override
    public void updateView(View v, int position, Object data) {
        bindUiMessage(v, position, (UIMessage) data);
    }

    public void bindUiMessage(View v, int position, UIMessage uiMessage) {
    }

    public void bindGameShare(View v, int position, GameShareMessage content, UIMessage uiMessage) {
        final GameShareViewHolder holder = (GameShareViewHolder) v.getTag();

        // A view without a holder is left as it is.
        if (holder == null) return;

        // The content is read from the UIMessage and cast, not from the data parameter passed in.
        final GameShareMessage gameShareMessage = (GameShareMessage) uiMessage.getContent();

        if (gameShareMessage != null) {
            // Padding is applied only when there is content, and before the title and items are
            // set.
            applyPadding(v, uiMessage);

            holder.titleText.setText(gameShareMessage.title);
            holder.adapter.replaceData(gameShareMessage.shareMessageItems);
        }
    }

    public Spannable buildSummary(GameShareMessage data) {
        return new SpannableString("[分享]");
    }

    public void onGameShareClick(View view, int position, GameShareMessage data, UIMessage uiMessage) {
        // The tap is handled only when AppUtils2.isWithinInterval(500) returns false.
        if (!AppUtils2.isWithinInterval(500)) {
            String shareUrl = data.url;
            // Both an empty URL and the literal string "null" count as missing, and nothing opens.
            if (!TextUtils.isEmpty(shareUrl) && !"null".equals(shareUrl)) {
                if (view != null) {
                    ActivityNavigator.startWebViewActivity(view.getContext(), shareUrl, null); // 打开网页地址
                }
            }
        }
    }

    /**
     * Puts padding on the outgoing side: right for sent messages, left for received ones; the
     * other three sides are reset to 0 each time.
     */
    public void applyPadding(View view, UIMessage uiMessage) {
        final int padding = (int) ApplicationHelper.getDimenById(R.dimen.dd_dp6);
        if (uiMessage.getMessageDirection().equals(Message.MessageDirection.SEND)) {
            view.setPadding(0, 0, padding, 0);
        } else {
            view.setPadding(padding, 0, 0, 0);
        }
    }

}
