/*
 * Inflates the sheet layout as a full-width, wrap-height, focusable popup with a white background
 * that closes on outside touches, and makes itself the click handler of its two rows. showPopup
 * anchors it to the bottom of the activity's decor view. onClick dismisses first and then passes
 * the click to the DateSelectListener by row id.
 */
package com.garritix.brother.brotheraides.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.garritix.brother.brotheraides.R;

/**
 * The "more" sheet of the Alipay red-packet list (ui.pay.PacketPayActivity): one row that asks to
 * cancel the Alipay authorisation (onCancelRequested) and a cancel row (onCancel); either closes
 * the sheet.
 */
public class MorePopupWindow extends PopupWindow implements View.OnClickListener {

    private final Activity activity;
    private DateSelectListener selectListener;

    public MorePopupWindow(Activity activity) {
        super(activity.getLayoutInflater().inflate(R.layout.more_popup_window, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.activity = activity;
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
        getContentView().findViewById(R.id.more_cancel_alipay).setOnClickListener(this);
        getContentView().findViewById(R.id.more_cancel).setOnClickListener(this);
    }

    public void setSelectListener(DateSelectListener listener) {
        this.selectListener = listener;
    }

    public void showPopup() {
        // Nothing is shown once the activity is finishing.
        if (!activity.isFinishing()) {
            showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        // The sheet closes before any callback, so it closes even with no listener set. Any id
        // other than the authorisation row, including the cancel row, leads to onCancel.
        dismiss();
        if (selectListener == null) return;
        if (v.getId() == R.id.more_cancel_alipay) {
            selectListener.onCancelRequested();
        } else {
            selectListener.onCancel();
        }
    }

    public interface DateSelectListener {
        void onCancel();

        void onCancelRequested();
    }
}
