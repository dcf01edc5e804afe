/*
 * Builds its whole dialog in the constructor from the builder: a bar with cancel, title and
 * confirm above a row of three wheels, each hidden until a setPicker call fills it. setPicker
 * picks the mode: one list, three independent lists, or a first list plus a list of second lists
 * kept in linked. Wheel moves go through onWheelChanged, and index turns hidden wheels into 0 in
 * every report. setSelectOptions belongs after setPicker.
 */
package com.garritix.brother.brotheraides.pickerview.view;

import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garritix.brother.brotheraides.pickerview.adapter.ArrayWheelAdapter;
import com.garritix.brother.brotheraides.pickerview.builder.OptionsPickerBuilder;
import com.garritix.brother.brotheraides.view.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * A bottom dialog with up to three option wheels, a title, cancel and confirm. Confirm closes it
 * and hands the chosen indexes to the builder's select listener; each move of a wheel goes to its
 * change listener. With a linked second list (setPicker(list, listOfLists)) the second wheel
 * shows the entries that belong to the first wheel's item.
 */
public class DatePickerView {

    private final OptionsPickerBuilder builder;
    private final Dialog dialog;
    /**
     * Always three wheels, created up front; fill is what makes one visible.
     */
    private final WheelView[] wheels = new WheelView[3];
    /**
     * Non-null only after the two-list setPicker; the other setPicker calls clear it.
     */
    private List<? extends List<?>> linked;

    public DatePickerView(OptionsPickerBuilder builder) {
        this.builder = builder;
        dialog = new Dialog(builder.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(builder.outSideCancelable);

        LinearLayout root = new LinearLayout(builder.context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(builder.context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = button(builder.cancelText, builder.cancelColor, builder.cancelTextSize);
        cancel.setOnClickListener(v -> dismiss());
        TextView title = button(builder.titleText, Color.BLACK, builder.titleSize);
        title.setGravity(Gravity.CENTER);
        TextView submit = button(builder.submitText, builder.submitColor, builder.submitTextSize);
        // The select report comes before dismiss, reading the indexes while the wheels still hold
        // them.
        submit.setOnClickListener(v -> {
            if (builder.selectListener != null) {
                builder.selectListener.onOptionsSelect(index(0), index(1), index(2), v, wheels[2]);
            }
            dismiss();
        });
        bar.addView(cancel);
        // Zero width with weight 1 lets the title take all the space between the two buttons.
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        root.addView(bar);

        LinearLayout row = new LinearLayout(builder.context);
        for (int i = 0; i < 3; i++) {
            final int which = i;
            WheelView wheel = new WheelView(builder.context);
            wheel.setCyclic(builder.cyclic[i]);
            wheel.setVisibility(View.GONE);
            // which is captured per wheel so the handler knows which of the three moved.
            wheel.addChangingListener((w, oldValue, newValue) -> onWheelChanged(which));
            wheels[i] = wheel;
            row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(row);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) window.setGravity(Gravity.BOTTOM);
    }

    private TextView button(String text, int color, int sp) {
        TextView tv = new TextView(builder.context);
        // 12 dp in pixels; at density 2 that is 24.
        int pad = (int) (12 * builder.context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(sp);
        return tv;
    }

    private int index(int wheel) {
        // A hidden wheel reports 0, so a one-list picker confirms as (i, 0, 0).
        return wheels[wheel].getVisibility() == View.VISIBLE ? wheels[wheel].getCurrentItem() : 0;
    }

    private void onWheelChanged(int which) {
        // If the first list is longer than the linked list, the second wheel keeps its previous
        // entries.
        if (which == 0 && linked != null && index(0) < linked.size()) {
            fill(1, linked.get(index(0)));
            // The new second list starts at its first entry, so the report below carries 0 for the
            // second wheel.
            wheels[1].setCurrentItem(0);
        }
        if (builder.changeListener != null) {
            // changed is true for the first and second wheels, false for the third.
            builder.changeListener.onOptionsSelectChanged(index(0), index(1), index(2), wheels[2], which < 2);
        }
    }

    private void fill(int wheel, List<?> items) {
        wheels[wheel].setAdapter(new ArrayWheelAdapter(items));
        wheels[wheel].setVisibility(View.VISIBLE);
    }

    public void setPicker(List<?> options1) {
        linked = null;
        fill(0, options1);
    }

    /**
     * Linked lists: options2.get(i) are the entries for options1's item i.
     */
    public void setPicker(List<?> options1, List<? extends List<?>> options2) {
        fill(0, options1);
        linked = options2;
        // An empty list of lists leaves the second wheel shown but empty.
        fill(1, options2.isEmpty() ? new ArrayList<>() : options2.get(0));
    }

    /**
     * Three wheels that don't depend on each other.
     */
    public void setPicker(List<?> options1, List<?> options2, List<?> options3) {
        linked = null;
        fill(0, options1);
        fill(1, options2);
        fill(2, options3);
    }

    public void setSelectOptions(int option1, int option2) {
        wheels[0].setCurrentItem(option1);
        // Refills before selecting because fill replaces the adapter, so option2 indexes the new
        // list; an out-of-range option1 keeps the second wheel's current entries.
        if (linked != null && option1 >= 0 && option1 < linked.size()) fill(1, linked.get(option1));
        wheels[1].setCurrentItem(option2);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
