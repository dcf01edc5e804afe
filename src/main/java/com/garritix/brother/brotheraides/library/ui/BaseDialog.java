package com.garritix.brother.brotheraides.library.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * The base of the app's dialog fragments. A subclass sets its options in its constructor
 * (style, gravity, size, cancelable), names its layout with setContentLayout inside its
 * onCreateView after calling super, and returns getContentView() filled in.
 * Sizes: a width or height between 0 and 1 is that part of the screen, 0 wraps the content, a
 * negative value is a LayoutParams constant (MATCH_PARENT, WRAP_CONTENT).
 */
public class BaseDialog extends DialogFragment {

    private int styleRes;
    private int gravity = Gravity.CENTER;
    private double width;
    private double height;
    private float dimAmount = -1f;
    private boolean outsideCancelable = true;
    private int layoutRes;
    private LayoutInflater inflater;
    private ViewGroup container;
    private View contentView;

    public void setStyleRes(int styleRes) {
        this.styleRes = styleRes;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setSize(double width, double height) {
        this.width = width;
        this.height = height;
    }

    public void setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
    }

    public void setOutsideCancelable(boolean cancelable) {
        this.outsideCancelable = cancelable;
    }

    public void setContentLayout(int layoutRes) {
        this.layoutRes = layoutRes;
        this.contentView = null;
    }

    /**
     * The content inflated from the layout named with setContentLayout (once per view creation).
     */
    public View getContentView() {
        if (contentView == null && layoutRes != 0) {
            LayoutInflater li = inflater != null ? inflater : LayoutInflater.from(getActivity());
            contentView = li.inflate(layoutRes, container, false);
        }
        return contentView;
    }

    /** A view of the content (null before the content exists). */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        View content = getContentView();
        return content == null ? null : (T) content.findViewById(id);
    }

    public void show(FragmentActivity activity) {
        show(activity.getSupportFragmentManager(), getClass().getSimpleName());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, styleRes);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        this.container = container;
        this.contentView = null;
        return null;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() == null) return;
        getDialog().setCanceledOnTouchOutside(outsideCancelable);
        Window window = getDialog().getWindow();
        if (window == null) return;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = gravity;
        lp.width = size(width, dm.widthPixels);
        lp.height = size(height, dm.heightPixels);
        if (dimAmount >= 0) lp.dimAmount = dimAmount;
        window.setAttributes(lp);
    }

    private static int size(double value, int screen) {
        if (value == 0) return ViewGroup.LayoutParams.WRAP_CONTENT;
        if (value < 0) return (int) value;
        return value <= 1 ? (int) (screen * value) : (int) value;
    }
}
