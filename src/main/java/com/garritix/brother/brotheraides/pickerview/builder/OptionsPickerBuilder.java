/*
 * Holds a picker dialog's settings as public fields with defaults, changed through chained setters
 * that each return the builder. build() hands the builder to a new DatePickerView, whose
 * constructor reads the fields once, so every setting must be made before build(). Colours are
 * ARGB ints and sizes are in sp.
 */
package com.garritix.brother.brotheraides.pickerview.builder;

import android.content.Context;

import com.garritix.brother.brotheraides.pickerview.listener.OnOptionsSelectChangeListener;
import com.garritix.brother.brotheraides.pickerview.listener.OnOptionsSelectListener;
import com.garritix.brother.brotheraides.pickerview.view.DatePickerView;

/**
 * Collects the options of a picker dialog; build() makes it.
 */
public class OptionsPickerBuilder {

    public final Context context;
    /**
     * Fixed at construction; either may be null, and the picker then skips that report.
     */
    public final OnOptionsSelectListener selectListener;
    public final OnOptionsSelectChangeListener changeListener;
    /**
     * Empty by default; the title fills the space between the two buttons.
     */
    public String titleText = "";
    public String submitText;
    public String cancelText;
    public int submitColor = 0xFF057DFF;
    public int cancelColor = 0xFF057DFF;
    public int titleSize = 18;
    public int cancelTextSize = 17;
    public int submitTextSize = 17;
    public int contentTextSize = 18;
    public int textColorCenter = 0xFF2A2A2A;
    public int textColorOut = 0xFFA8A8A8;
    public int dividerColor = 0xFFD5D5D5;
    /**
     * One flag per wheel, first to third; the picker reads indexes 0 to 2, so the array needs
     * three entries.
     */
    public boolean[] cyclic = {false, false, false};
    /**
     * When true, a touch outside the dialog dismisses it without a select report.
     */
    public boolean outSideCancelable = true;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener selectListener,
                                OnOptionsSelectChangeListener changeListener) {
        this.context = context;
        this.selectListener = selectListener;
        this.changeListener = changeListener;
        // Button texts default to the platform's OK and Cancel strings in the context's language,
        // so the context must not be null.
        this.submitText = context.getString(android.R.string.ok);
        this.cancelText = context.getString(android.R.string.cancel);
    }

    public OptionsPickerBuilder setTitleText(String text) {
        titleText = text;
        return this;
    }

    public OptionsPickerBuilder setSubmitText(String text) {
        submitText = text;
        return this;
    }

    public OptionsPickerBuilder setCancelText(String text) {
        cancelText = text;
        return this;
    }

    public OptionsPickerBuilder setSubmitColor(int color) {
        submitColor = color;
        return this;
    }

    public OptionsPickerBuilder setCancelColor(int color) {
        cancelColor = color;
        return this;
    }

    /**
     * Colour of both buttons.
     */
    public OptionsPickerBuilder setThemeColor(int color) {
        submitColor = color;
        cancelColor = color;
        return this;
    }

    public OptionsPickerBuilder setTitleSize(int sp) {
        titleSize = sp;
        return this;
    }

    public OptionsPickerBuilder setCancelTextSize(int sp) {
        cancelTextSize = sp;
        return this;
    }

    public OptionsPickerBuilder setSubmitTextSize(int sp) {
        submitTextSize = sp;
        return this;
    }

    /**
     * Sets both button sizes; the title keeps titleSize.
     */
    public OptionsPickerBuilder setButtonTextSize(int sp) {
        cancelTextSize = sp;
        submitTextSize = sp;
        return this;
    }

    public OptionsPickerBuilder setContentTextSize(int sp) {
        contentTextSize = sp;
        return this;
    }

    /**
     * Same effect as setTextColorCenter.
     */
    public OptionsPickerBuilder setTextColor(int color) {
        textColorCenter = color;
        return this;
    }

    public OptionsPickerBuilder setTextColorCenter(int color) {
        textColorCenter = color;
        return this;
    }

    public OptionsPickerBuilder setTextColorOut(int color) {
        textColorOut = color;
        return this;
    }

    public OptionsPickerBuilder setDividerColor(int color) {
        dividerColor = color;
        return this;
    }

    public OptionsPickerBuilder setCyclic(boolean first, boolean second, boolean third) {
        cyclic = new boolean[]{first, second, third};
        return this;
    }

    public OptionsPickerBuilder setOutSideCancelable(boolean cancelable) {
        outSideCancelable = cancelable;
        return this;
    }

    public DatePickerView build() {
        // Each call makes a new dialog from the current settings.
        return new DatePickerView(this);
    }
}
