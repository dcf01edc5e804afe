/*
 * Base for the dialogs in this package. The constructor sets up a title-less, centered window at
 * 85% of the screen width with wrap-content height, so subclasses can set their content
 * afterwards.
 */
package com.garritix.brother.brotheraides.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.garritix.brother.brotheraides.util.DensityUtils;

public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
        initWindow();
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        initWindow();
    }

    /**
     * Hook called at the end of window setup; passing true clears the window background to a
     * transparent ColorDrawable. An override runs inside the super constructor, before the
     * subclass fields are assigned.
     */
    public void applyWindowStyle(WindowManager.LayoutParams layoutParams, Window window, boolean transparentBackground){
        if(transparentBackground){
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
    }

    private void initWindow(){
        // This must come before any setContentView, which is why it runs in the constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);

        Window window = this.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();

        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);

        window.getDecorView().setPadding(0, 0, 0, 0);

        // Example: a 1080 px screen width gives 918 px.
        layoutParams.width = (int)(DensityUtils.getScreenWidth() * 0.85);

        window.setLayout(layoutParams.width, ViewGroup.LayoutParams.WRAP_CONTENT);

        applyWindowStyle(layoutParams, window, false);
    }
}
