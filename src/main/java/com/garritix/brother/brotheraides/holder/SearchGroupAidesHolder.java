/*
 * Holds the icon, name, description and add views of one search result row, resolved by id in the
 * constructor on the BaseRecyclerViewAdapterHelper BaseViewHolder.
 */
package com.garritix.brother.brotheraides.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 类描述：查询群小助手ViewHolder
 */
public class SearchGroupAidesHolder extends BaseViewHolder {

    public ImageView iconImage;
    public TextView nameText;
    public TextView describeText;
    public TextView addText;

    public SearchGroupAidesHolder(View itemView) {
        super(itemView);
        iconImage = (ImageView) itemView.findViewById(R.id.item_aides_icon_iv);
        nameText = (TextView) itemView.findViewById(R.id.item_aides_name_tv);
        describeText = (TextView) itemView.findViewById(R.id.item_aides_describe_tv);
        addText = (TextView) itemView.findViewById(R.id.item_aides_add_tv);

        // Caps describeText at 14 ems wide; because it is set once here, it applies to every item
        // later bound to this holder.
        describeText.setMaxEms(14);
    }
}
