/*
 * Builds and shows the dialogs and bottom popups of the red-packet flow for a FragmentActivity.
 * Both message dialogs set up an EditDialog the same way, with no title, no cancel button, a
 * confirm button in the theme colour and no closing on an outside touch, and keep it in the dialog
 * field so that dismissDialog can close it later. The two payment popups appear at the bottom of
 * the decor view and are raised by the height of the part that lies outside the visible frame. The
 * pay-method sheet is built and returned without being shown.
 */
package com.garritix.brother.brotheraides.redenvelope.change.b;

import android.graphics.Rect;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.bean.RechargeEntity;
import com.garritix.brother.brotheraides.callback.CancelCallback;
import com.garritix.brother.brotheraides.library.controls.custombuttom.CustomButtomDialog;
import com.garritix.brother.brotheraides.library.controls.custombuttom.bean.CustomButtom;
import com.garritix.brother.brotheraides.redenvelope.change.BalancePayPopup;
import com.garritix.brother.brotheraides.redenvelope.change.PaymentPasswordPopup;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.view.EditDialog;

import java.util.List;

/**
 * 发红包对话框
 */
public class RedpacketDialogs {

    /**
     * Holds only the most recent EditDialog; showing another one replaces this reference without
     * dismissing the earlier dialog, so dismissDialog closes only the latest.
     */
    private EditDialog dialog;

    /**
     * 超时对话框
     */
    public void showTimeoutDialog(final FragmentActivity activity) {
        dialog = new EditDialog(activity, activity.getResources().getString(R.string.change_redenvelope_timeout));
        dialog.hideTitle();
        // 信息内容字体大小
        dialog.setDescTextSize(16);
        // Adds 10 px of extra space to each line on top of its normal height, since the multiplier
        // is 1.
        dialog.getDescView().setLineSpacing(10, 1f);

        dialog.hideCancel();
        dialog.setOkText(ApplicationHelper.getStringById(R.string.confirm));
        dialog.setOkTextColor(ApplicationHelper.getColorById(R.color.app_theme_color));
        // Touching outside does nothing, and with cancel hidden the confirm button is the only
        // button left.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // The listener is attached after show, and both of its callbacks are empty, so confirming
        // runs no action from this class.
        dialog.setListener(new CancelCallback() {
            @Override
            public void onConfirm() {
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * 信息对话框
     *
     * @param message 信息
     */
    public void showMessageDialog(final FragmentActivity activity, String message) {
        dialog = new EditDialog(activity, message);
        dialog.hideTitle();
        // 信息内容字体大小
        dialog.setDescTextSize(16);
        dialog.getDescView().setLineSpacing(10, 1f);

        dialog.hideCancel();
        dialog.setOkText(ApplicationHelper.getStringById(R.string.confirm));
        dialog.setOkTextColor(ApplicationHelper.getColorById(R.color.app_theme_color));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.setListener(new CancelCallback() {
            @Override
            public void onConfirm() {
                // Confirming this message finishes the whole activity, not only the dialog.
                activity.finish();
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /*** 支付方式底部 */
    public CustomButtomDialog createPayMethodPopup(FragmentActivity activity, List<CustomButtom> datas) {
        // Declared final so that the header's cancel click listener can dismiss this dialog.
        final CustomButtomDialog commonDialog = new CustomButtomDialog();
        commonDialog.setDimAmount(0.4f);
        // Inflated with a null parent, so the layout parameters of the XML root are not applied at
        // this point.
        View headView = activity.getLayoutInflater().inflate(R.layout.change_redenvelope_paymethod_head, null);
        headView.findViewById(R.id.paymethod_head_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.dismiss();
            }
        });
        commonDialog.setStyle(3);
        commonDialog.setCancelOutside(true);
        commonDialog.setButtons(datas, false, headView);
        // Returned without being shown; the caller decides when to display it.
        return commonDialog;
    }

    /**
     * 余额支付对话框
     */
    public void showAmountPopup(FragmentActivity activity, String money, String title, String amountText, BalancePayPopup.PasswordListener listener) {
        // The money string is formatted by AppUtils2.formatMoney before the popup receives it.
        BalancePayPopup popup = new BalancePayPopup(activity, AppUtils2.formatMoney(money), title, amountText, listener);
        Rect rect = new Rect();
        // The y offset is the decor height minus the bottom of the visible frame. For example, a
        // height of 1920 and a bottom of 1800 give 120, so with Gravity.BOTTOM the popup sits 120
        // px up, clear of the hidden strip.
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int decorViewHeight = activity.getWindow().getDecorView().getHeight();
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, decorViewHeight - rect.bottom);
    }

    /**
     * 支付密码对话框
     */
    public void showRedpacketPopup(FragmentActivity activity, RechargeEntity entity, String type, String money, String bankId, String cardNo, PaymentPasswordPopup.PaymentListener listener) {
        // The same placement as showAmountPopup, applied to the payment-password popup.
        PaymentPasswordPopup popup = new PaymentPasswordPopup(activity, entity, type, money, bankId, cardNo, listener);
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int decorViewHeight = activity.getWindow().getDecorView().getHeight();
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, decorViewHeight - rect.bottom);
    }

    public void dismissDialog() {
        // The null check together with the reset below makes repeated calls do nothing once the
        // dialog is gone.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
