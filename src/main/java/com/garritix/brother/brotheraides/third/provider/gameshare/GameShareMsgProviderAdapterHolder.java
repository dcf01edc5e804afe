/*
 * Renders one game-share message row. The constructor looks up the row's layout, icon and three
 * text views once, and bindData fills them from a GameShareMessageItem each time the row is bound.
 * A null item hides the whole row. Otherwise the row is shown and each part is filled on its own,
 * with the three text lines parsed as HTML so any markup in them is rendered rather than shown as
 * text.
 */
package com.garritix.brother.brotheraides.third.provider.gameshare;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.glide.ImageLoader3;
import com.garritix.brother.brotheraides.library.controls.recyclerholder.ExBaseViewHolder;
import com.garritix.brother.brotheraides.third.message.GameShareMessageItem;

public class GameShareMsgProviderAdapterHolder extends ExBaseViewHolder<GameShareMessageItem> {

    private LinearLayout itemLayout;
    private ImageView iconView;
    private TextView titleView;
    private TextView contentView;
    private TextView remarksView;

    public GameShareMsgProviderAdapterHolder(Context context, View convertView) {
        super(context, convertView);
        // The casts assume the inflated layout holds these ids with these view types; a missing id
        // or a wrong type fails here, when the holder is built.
        itemLayout = (LinearLayout) findView(R.id.gameshare_item);
        iconView = (ImageView) findView(R.id.gameshare_item_icon);
        titleView = (TextView) findView(R.id.gameshare_item_title);
        contentView = (TextView) findView(R.id.gameshare_item_content);
        remarksView = (TextView) findView(R.id.gameshare_item_remarks);
    }

    @Override
    public void bindData(GameShareMessageItem data) {
        if (data == null) {
            itemLayout.setVisibility(View.GONE);
        } else {
            // The row is made visible again because a recycled holder may have been hidden by an
            // earlier null item.
            itemLayout.setVisibility(View.VISIBLE);
            String iconUrl = data.imageUrl;
            // Each view is set and shown only when its field is non-empty. A null or empty field
            // hides that view.
            if (!TextUtils.isEmpty(iconUrl)) {
                ImageLoader3.loadDefault(getContext(), iconUrl, iconView);
                iconView.setVisibility(View.VISIBLE);
            } else {
                iconView.setVisibility(View.GONE);
            }

            // line1 feeds the title, line2 the content and line3 the remarks; all three go through
            // Html.fromHtml, so a tag such as <b> is rendered as styling.
            String titleStr = data.line1;
            if (!TextUtils.isEmpty(titleStr)) {
                titleView.setText(Html.fromHtml(titleStr));
                titleView.setVisibility(View.VISIBLE);
            } else {
                titleView.setVisibility(View.GONE);
            }

            String contentStr = data.line2;
            if (!TextUtils.isEmpty(contentStr)) {
                contentView.setText(Html.fromHtml(contentStr));
                contentView.setVisibility(View.VISIBLE);
            } else {
                contentView.setVisibility(View.GONE);
            }

            String remarksStr = data.line3;
            if (!TextUtils.isEmpty(remarksStr)) {
                remarksView.setText(Html.fromHtml(remarksStr));
                remarksView.setVisibility(View.VISIBLE);
            } else {
                remarksView.setVisibility(View.GONE);
            }
        }
    }
}
