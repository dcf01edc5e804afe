/*
 * Builds a horizontal row in code: a title that takes the spare width beside a wrap-content time
 * label, with 15 dp of padding. The message, the owner flag and the listener can be set in any
 * order. A tap opens the dialog only once all three hold, and the listener is handed to the dialog
 * unchanged.
 */
package com.garritix.brother.brotheraides.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.chat.group.bean.CleanMessage;

/**
 * The group's scheduled clean-up row: its title and the chosen period. The owner taps it to pick
 * another period from the server's list (CleanListDialog); the choice goes to the listener.
 */
public class ScheduleCleanView extends LinearLayout {

    private final TextView titleTv;
    private final TextView timeTv;
    private CleanMessage cleanMessage;
    private boolean master;
    private CleanListDialog.CleanItemSelectListener listener;

    public ScheduleCleanView(Context context) {
        this(context, null);
    }

    public ScheduleCleanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Converts 15 dp to pixels, truncating the fraction; at density 2.0 this gives 30 px.
        int pad = (int) (15 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        titleTv = new TextView(context);
        titleTv.setText(R.string.schedule_clean_title);
        timeTv = new TextView(context);
        // A zero width with weight 1 makes the title fill whatever width the time label leaves.
        addView(titleTv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(timeTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(v -> showChoices());
    }

    /**
     * Overwritten by the next setCleanMessage with a non-null message, which shows getDesc
     * instead.
     */
    public void setTime(String time) {
        timeTv.setText(time);
    }

    public void setCleanMessage(CleanMessage cleanMessage) {
        this.cleanMessage = cleanMessage;
        // A null message leaves both texts as they were but stays stored, so taps stop opening the
        // dialog.
        if (cleanMessage != null) {
            // A null title keeps the current text, which starts as the string resource.
            if (cleanMessage.title != null) titleTv.setText(cleanMessage.title);
            timeTv.setText(cleanMessage.getDesc());
        }
    }

    /** Only the owner may change the period. */
    public void setMaster(boolean master) {
        this.master = master;
    }

    public void setOnItemClickListener(CleanListDialog.CleanItemSelectListener listener) {
        this.listener = listener;
    }

    private void showChoices() {
        // The dialog needs an owner, a message and a list of choices; a tap without all of them
        // does nothing.
        if (!master || cleanMessage == null || cleanMessage.list == null) return;
        CleanListDialog dialog = new CleanListDialog(getContext());
        dialog.setItems(cleanMessage.list);
        dialog.setOnItemSelected(listener);
        dialog.show();
    }
}
