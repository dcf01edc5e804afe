package com.garritix.brother.brotheraides.common;

import android.view.View;

/**
 * Holds an item view and attaches itself to it as the view's tag.
 */
public class ViewHolder {

    public View itemView;

    /**
     * Setting the tag lets getView recover this holder from a recycled row; itemView must not be
     * null.
     */
    public ViewHolder(View itemView) {
        this.itemView = itemView;
        this.itemView.setTag(this);
    }

    public View getItemView(){
        return itemView;
    }

}
