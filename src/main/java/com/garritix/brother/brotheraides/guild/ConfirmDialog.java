/*
 * Displays a centred, undimmed message dialog with an optional icon, a white message followed by a
 * larger yellow highlight, and one confirm button. Content is set through setMessage or setContent
 * before showing, and bindViews reads it once when the view is created, so later changes are not
 * shown. The button only calls back and does not close the dialog itself.
 */
package com.garritix.brother.brotheraides.guild;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.library.ui.BaseDialog;

@SuppressLint("ValidFragment")
public class ConfirmDialog extends BaseDialog {

    private ImageView iconView;
    private TextView contentView;
    private TextView confirmButton;

    /**
     * -1 means no icon; bindViews hides the icon view for it.
     */
    private int iconRes = -1;
    private ConfirmListener listener;
    private String messageText;
    private String highlightText;

    public ConfirmDialog() {
        setStyleRes(R.style.comm_complete_dialog);
        setGravity(Gravity.CENTER);
        setDimAmount(0f);
        setSize(0.6, 0);
        setCancelable(true);
    }

    public void setMessage(String message, String highlight, ConfirmListener listener) {
        // Passes -1 as the icon, so the icon view is hidden.
        setContent(-1, message, highlight, listener);
    }

    public void setContent(int icon, String message, String highlight, ConfirmListener listener) {
        this.iconRes = icon;
        this.messageText = message;
        this.highlightText = highlight;
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentLayout(R.layout.comm_complete_dlg);
        View view = getContentView();
        bindViews();
        return view;
    }

    @SuppressLint("SetTextI18n")
    private void bindViews() {
        iconView = (ImageView) findView(R.id.comm_complete_dlg_icon);
        contentView = (TextView) findView(R.id.comm_complete_dlg_content);
        confirmButton = (TextView) findView(R.id.comm_complete_dlg_btn);

        if (iconRes == -1) {
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setImageResource(iconRes);
        }

        // Both strings are joined into the markup unchanged, so a null value shows as the text
        // null and any tags inside them are parsed. For message "Gained " and highlight "+5", the
        // result is a white "Gained " followed by a big yellow "+5".
        contentView.setText(Html.fromHtml("<font color='#FFFFFF'>"
                + messageText + "</font><font color='#fdff35'><big>" + highlightText + "</big></font>"));

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing here dismisses the dialog; the listener has to do that if the dialog
                // should close.
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
    }

    public interface ConfirmListener {
        void onConfirm();
    }
}
