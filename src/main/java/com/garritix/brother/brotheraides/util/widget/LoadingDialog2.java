/*
 * Shows one app-wide loading dialog at a time through static show and dismiss calls that share the
 * static instance field. Showing is skipped over a finishing Activity or while a dialog is already
 * up; dismissing closes and clears the instance, and any exception also clears it. The back key is
 * swallowed with a toast of the message when the dialog is not cancelable, which holds for every
 * dialog the public show methods create.
 */
package com.garritix.brother.brotheraides.util.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

/**
 * 加载提示框  带提示消息
 */
public class LoadingDialog2 extends Dialog
{
    /**
     * Holds the dialog created by the last showDialog; set back to null by dismiss.
     */
    private static LoadingDialog2 instance;

    // 提示消息
    private String message;
    // 显示消息的TextView
    private TextView messageView;
    // 是否允许用户取消等待
    private boolean cancelable;

    public LoadingDialog2(Context context, boolean cancelable, String message)
    {
        super(context);
        this.cancelable = cancelable;
        this.message = message;

        // 设置应用主题
        getContext().setTheme(R.style.loading_dialog);
        // The theme is applied to the context before the layout is inflated, so the inflated views
        // take loading_dialog styling.
        setContentView(R.layout.layout_dialog_loading);
        // 消息不为空则显示
        if (!TextUtils.isEmpty(this.message))
        {
            // With an empty message the view keeps its layout text and messageView stays null.
            this.messageView = (TextView) findViewById(R.id.show_message);
            this.messageView.setText(message);
        }
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Assigning flags replaces every existing window flag with FLAG_DIM_BEHIND alone;
        // dimAmount 0.5 darkens the screen behind by half.
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.5f;
        dialogWindow.setAttributes(lp);
        dialogWindow.setLayout(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean result = true;
        // When not cancelable, back returns true so the event is consumed and the dialog stays,
        // toasting the message instead.
        if (keyCode == KeyEvent.KEYCODE_BACK && !cancelable)
        {
            ToastUtils.showOnUiThread(getContext(), message);
        }
        else
        {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    // ///////////////////////////////////////////////////////////////////////////
    // //////////////////////// 外部接口 //////////////////////////////////
    // ///////////////////////////////////////////////////////////////////////////

    /**
     * 显示带进度条的进度框
     */
    public static void show(Context context)
    {
        // Both public show overloads pass false, so these dialogs cannot be closed with back.
        showDialog(context, null, false);
    }

    /**
     * 显示带进度条的进度框
     */
    public static void show(Context context, String message)
    {
        showDialog(context, message, false);
    }

    /**
     * 显示进度框
     */
    private static void showDialog(Context context, String message, boolean cancelable)
    {
        if (context instanceof Activity && ((Activity) context).isFinishing())
        {
            return;
        }
        // A call made while a dialog is showing is ignored, even with a different message.
        if (instance != null && instance.isShowing())
        {
            return;
        }
        instance = new LoadingDialog2(context, cancelable, message);
        instance.show();
    }

    /**
     * 隐藏进度条
     */
    public static void dismiss(Context context)
    {
        try
        {
            // If the caller is finishing, the dialog is closed when showing and the reference
            // cleared regardless.
            if (context instanceof Activity && ((Activity) context).isFinishing())
            {
                if (instance != null && instance.isShowing())
                {
                    instance.dismiss();
                }
                instance = null;
                return;
            }
            if (instance != null && instance.isShowing())
            {
                Context dialogContext = instance.getContext();
                if (dialogContext != null && dialogContext instanceof Activity)
                {
                    // The dialog's own context is checked too, since it may differ from the
                    // context passed in.
                    if (((Activity) dialogContext).isFinishing())
                    {
                        instance.dismiss();
                        instance = null;
                        return;
                    }
                }
                instance.dismiss();
                instance = null;
            }
        }
        catch (Exception e)
        {
            ThrowableExtension.printStackTrace(e);
            // The reference is cleared even on failure, so the next show builds a fresh dialog.
            instance = null;
        }

    }
}
