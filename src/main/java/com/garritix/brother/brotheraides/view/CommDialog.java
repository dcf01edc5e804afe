/*
 * Confirm/cancel dialog built as a fragment on the library BaseDialog. The caller stores flags and
 * texts with setConfig, and onCreateView later inflates the layout, binds the views and applies
 * that stored configuration. A tap on either button closes the dialog and then reports onCancel or
 * onConfirm to the optional listener. The view setters work only after onCreateView has run,
 * because the views are null until bindViews assigns them.
 */
package com.garritix.brother.brotheraides.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.callback.CancelCallback;
import com.garritix.brother.brotheraides.library.ui.BaseDialog;

@SuppressLint("ValidFragment")
public class CommDialog extends BaseDialog implements View.OnClickListener {

    private FragmentActivity activity;

    private TextView titleView;
    private TextView descView;
    private TextView cancelView;
    private View centerLine;
    private TextView okView;

    private CancelCallback listener = null;

    private boolean showTitle;
    private boolean hideCancelButton;
    private String descText;
    private String okText;
    private String cancelText;

    /**
     * The system re-creates a shown dialog through this constructor (rotation, restore), without
     * its activity, texts and callback; onCreateView then closes it.
     */
    public CommDialog() {
        this(null);
    }

    public CommDialog(FragmentActivity fragmentActivity) {
        this.activity = fragmentActivity;

        this.setStyleRes(R.style.conversationsa_dialog);
        this.setGravity(Gravity.CENTER);
        this.setSize(0.85, 0);
        this.setCancelable(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // applyConfig reads resources through activity, so an instance without one closes itself
        // instead of building its views.
        if (activity == null) {
            this.dismissAllowingStateLoss();
            return null;
        }

        this.setContentLayout(R.layout.cn_comm_dialog);//弹出的自定义视图
        View dialogView = this.getContentView();

        this.bindViews(dialogView);
        this.applyConfig();

        return dialogView;
    }

    private void bindViews(View dialogView) {
        titleView = (TextView) dialogView.findViewById(R.id.comm_dialog_title);
        descView = (TextView) dialogView.findViewById(R.id.comm_dialog_desc);
        cancelView = (TextView) dialogView.findViewById(R.id.comm_dialog_cancel);
        centerLine = dialogView.findViewById(R.id.center_line);
        okView = (TextView) dialogView.findViewById(R.id.comm_dialog_ok);

        cancelView.setOnClickListener(this);
        okView.setOnClickListener(this);
    }

    private void applyConfig() {
        // showTitle defaults to false, so the title stays hidden unless setConfig asks for it.
        if(!showTitle){
            hideTitle();
        }

        if(hideCancelButton){
            hideCancel();
        }

        centerDesc();

        // Texts never passed to setConfig arrive here as null and show as empty.
        setDescText(descText);
        setOkText(okText);
        setCancelText(cancelText);
        // The OK text is always recoloured to the app theme color, overriding the layout's color.
        setOkTextColor(activity.getResources().getColor(R.color.app_theme_color));
    }

    /**
     * This method only stores the values. Call it before the dialog is shown, because applyConfig
     * reads them once, in onCreateView.
     */
    public void setConfig(boolean showTitle, boolean hideCancel, String desc, String ok, String cancel) {
        this.showTitle = showTitle;
        hideCancelButton = hideCancel;
        this.descText = desc;
        this.okText = ok;
        this.cancelText = cancel;
    }

    public void centerTitle() {
        titleView.setGravity(Gravity.CENTER);
    }

    /**
     * Hides the divider together with the button.
     */
    public void hideCancel() {
        cancelView.setVisibility(View.GONE);
        centerLine.setVisibility(View.GONE);
    }

    public void hideTitle() {
        titleView.setVisibility(View.GONE);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setDescText(String desc) {
        descView.setText(desc);
    }

    public void setDescSpannable(SpannableString spannableString){
        descView.setText(spannableString);
    }

    public void setCancelText(String cancel) {
        cancelView.setText(cancel);
    }

    public void setOkText(String ok) {
        okView.setText(ok);
    }

    public void setOkTextColor(int color){
        okView.setTextColor(color);
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the callback runs. Clicks from any view other than the
        // two buttons trigger no callback.
        this.dismiss();
        int vid = v.getId();

        if(vid == cancelView.getId()){
            if(listener != null){
                listener.onCancel();
            }
        }else if(vid == okView.getId()){
            if(listener != null){
                listener.onConfirm();
            }
        }
    }

    public void setListener(CancelCallback listener) {
        this.listener = listener;
    }

    public void centerDesc() {
        descView.setGravity(Gravity.CENTER);
    }
}
