/*
 * PopupWindow that inflates a layout and lets the caller's ViewDecorator fill it before it becomes
 * the content. It closes itself when a finger is lifted above the pop_layout view. It wraps its
 * content, takes focus, has a transparent background and also closes on outside touches.
 */
package com.garritix.brother.brotheraides.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.garritix.brother.brotheraides.R;

public class ContentPopup extends PopupWindow {
    private View contentView;

    private ViewDecorator callback = null;

    public interface ViewDecorator {
        View decorate(View contentView);
    }

    /**
     * cb must be non-null. The view it returns is ignored, so the decorator has to change the
     * inflated view in place.
     */
    public ContentPopup(Context ctx, ViewDecorator cb, int layoutId) {
        super(ctx);
        callback = cb;
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(ctx.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(layoutId, null);
        callback.decorate(contentView);

        this.setContentView(contentView);

        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        this.setFocusable(true);

        this.setAnimationStyle(R.style.head_dialog);

        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        this.setOutsideTouchable(true);

        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Looked up on every touch. Without a pop_layout view, top stays 0 and only a
                // release with negative y dismisses. Example: with top at 300, a release at y 120
                // dismisses and a release at y 450 does not.
                View popLayout = contentView.findViewById(R.id.pop_layout);
                int top = 0;
                if(popLayout != null){
                    top = popLayout.getTop();
                }
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < top) {
                        dismiss();
                    }
                }
                // Every touch on the content view itself is consumed.
                return true;
            }
        });
    }
}
