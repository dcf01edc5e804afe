package com.garritix.brother.brotheraides.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import com.garritix.brother.brotheraides.pickerview.adapter.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One wheel of a picker: shows the adapter's items and reports each change of the current item to
 * its OnWheelChangedListeners (old and new index) and the start and end of a scroll to its
 * OnWheelScrollListeners.
 */
public class WheelView extends NumberPicker {

    private ArrayWheelAdapter adapter;
    private final List<OnWheelChangedListener> changedListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollListeners = new ArrayList<>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setWrapSelectorWheel(false);
        setOnValueChangedListener((picker, oldVal, newVal) -> {
            for (OnWheelChangedListener l : new ArrayList<>(changedListeners)) l.onChanged(this, oldVal, newVal);
        });
        setOnScrollListener((view, state) -> {
            for (OnWheelScrollListener l : new ArrayList<>(scrollListeners)) {
                if (state == OnScrollListener.SCROLL_STATE_IDLE) l.onScrollingFinished(this);
                else l.onScrollingStarted(this);
            }
        });
    }

    /**
     * Shows the adapter's items; the current item stays where it was when still in range, else 0.
     */
    public void setAdapter(ArrayWheelAdapter adapter) {
        this.adapter = adapter;
        int current = getValue();
        int count = Math.max(adapter.getItemsCount(), 1);
        String[] labels = new String[count];
        for (int i = 0; i < count; i++) labels[i] = i < adapter.getItemsCount() ? adapter.getItem(i) : "";
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(count - 1);
        setDisplayedValues(labels);
        setValue(current < count ? current : 0);
    }

    public ArrayWheelAdapter getAdapter() {
        return adapter;
    }

    public void setCurrentItem(int index) {
        if (index >= getMinValue() && index <= getMaxValue()) setValue(index);
    }

    public int getCurrentItem() {
        return getValue();
    }

    public void setCyclic(boolean cyclic) {
        setWrapSelectorWheel(cyclic);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changedListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollListeners.add(listener);
    }
}
