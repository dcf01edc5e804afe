/*
 * Shows a non-cancelable dialog with a DataEntity's message and routes its buttons. Confirm opens
 * the forget-pay screen, and cancel, while allowed, opens a password popup above the bottom of the
 * visible window. The class listens to that popup itself and passes only completed entries on to
 * the listener from setResultListener. Because the constructor already shows the dialog, callers
 * attach the listener afterwards, and dismiss closes the dialog and any popup.
 */
package com.garritix.brother.brotheraides.helper;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.view.Gravity;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.DialogUtils2;
import com.garritix.brother.brotheraides.view.PayPopupWindow;

/**
 * Error 弹出处理框。
 */

public class DataEntityDialog implements PayPopupWindow.PasswordInputListener {
    private Dialog dialog = null;
    private boolean cancelable = true;
    private Activity activity;
    private String title;
    private String message;
    private DataEntityResultListener resultListener = null;
    private PayPopupWindow popupWindow = null;

    /**
     * action is the clicked view's id. When cancelable was set to false by the third constructor,
     * cancel does nothing here.
     */
    private DialogUtils2.ButtonCallback buttonListener = action ->
    {
        switch (action) {
            case R.id.tv_confirm: {
                ActivityNavigator.startForgetPayActivity(activity);
            }
            break;
            case R.id.tv_cancel: {
                if (cancelable) {
                    showPopup(title, message);
                }
            }
            break;
            default:
                break;
        }
    };

    /**
     * A popup opened from this dialog gets null title and message.
     */
    public DataEntityDialog(Activity activity, DataEntity dataEntity) {
        this.activity = activity;
        showErrorDialog(activity, dataEntity);
    }

    public DataEntityDialog(Activity activity, DataEntity dataEntity, String title, String message) {
        this.activity = activity;
        this.title = title;
        this.message = message;
        showErrorDialog(activity, dataEntity);
    }

    public DataEntityDialog(Activity activity, DataEntity dataEntity, boolean cancelable) {
        this.activity = activity;
        this.cancelable = cancelable;
        showErrorDialog(activity, dataEntity);
    }

    /**
     * A null activity or entity leaves dialog null and shows nothing. The message comes from
     * getMsg(), and setCancelable(false) stops back press and outside taps from closing it.
     */
    private void showErrorDialog(Activity activity, DataEntity dataEntity) {
        if (activity != null && dataEntity != null) {
            dialog = DialogUtils2.createGroupDialog(activity, 6, dataEntity.getMsg(), buttonListener);
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * 关闭窗口
     */
    public void dismiss() {
        // Nulling both fields after closing makes repeated calls harmless.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * The offset equals the decor height minus the visible bottom. For example, 1920 minus 1200
     * gives 720 when a keyboard covers the lower part, so the popup sits just above it.
     */
    private void showPopup(String title, String message) {

        popupWindow = new PayPopupWindow(activity, title, message, this);
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int decorHeight = activity.getWindow().getDecorView().getHeight();
        popupWindow.showAtLocation(activity.getWindow().getDecorView(),
                Gravity.BOTTOM, 0, decorHeight - rect.bottom);
    }

    @Override
    public void onPasswordResult(String password, boolean complete) {
        // The entered value reaches the listener only when complete is true. Otherwise it
        // is dropped.
        if (complete && resultListener != null) {
            resultListener.onResult(password);
        }
    }

    /**
     * onPasswordResult reads this field at call time, so a listener set after construction is
     * used.
     */
    public void setResultListener(DataEntityResultListener listener) {
        this.resultListener = listener;
    }

    public interface DataEntityResultListener {
        void onResult(String password);
    }

}
