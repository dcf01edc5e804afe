/*
 * Bottom-anchored dialog that spans the full screen width. The constructor reads the screen width
 * once, and setContent installs the caller's view. fitToContent then moves the window to the
 * bottom, sets its animation and sizes it to that width and the content's measured height. Call
 * setContent before fitToContent, which measures the stored view. These methods return the dialog
 * so calls can be chained.
 */
package com.garritix.brother.brotheraides.view;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;

import java.lang.ref.WeakReference;

public class FullWidthDialog extends Dialog {
    private View contentView;         //内容视图
    /**
     * Pixel width of the default display, read only in the constructor.
     */
    private int              screenWidth = 0;  //屏幕宽度

    private WeakReference<Activity> activityRef = null;

    public FullWidthDialog(Activity activity) {
        super(activity, R.style.kangzai_dialog);

        activityRef = new WeakReference<Activity>(activity);

        WindowManager wm = (WindowManager) ApplicationHelper.sContext.getSystemService(ApplicationHelper.sContext.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
    }

    public FullWidthDialog setContent(View contentView) {
        this.contentView = contentView;
        this.setContentView(this.contentView);

        return this;
    }

    public FullWidthDialog fitToContent(){
        // If the activity has been collected, the window is left as it was and the call only
        // returns the dialog.
        Activity activity = activityRef.get();

        if(activity != null) {
            Window window = getWindow();
            window.setGravity(Gravity.BOTTOM);

            window.setWindowAnimations(R.style.dialog_style);  //设置窗口弹出动画

            WindowManager.LayoutParams params = window.getAttributes();  //获取对话框当前的参数值

            // Both specs of 0 mean UNSPECIFIED, so the view reports its own desired height, which
            // becomes the window height.
            contentView.measure(0, 0);
            // Example: on a 1080 px wide display the window is 1080 px wide.
            params.width = screenWidth;

            params.height = contentView.getMeasuredHeight();

            Log.w("xxxx", "mView.getMeasuredHeight() = " + contentView.getMeasuredHeight());

            window.setAttributes(params);
        }

        return this;
    }

    public void showSafely() {
        // Avoids calling show on an already showing dialog.
        if (!this.isShowing()) {
            show();
        }
    }

    public void closeDialog() {
        this.dismiss();
    }
}
