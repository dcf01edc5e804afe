/*
 * Builds a dropdown menu from an inflated layout and wires its five rows. Group creation, adding a
 * friend and showing the user's QR code start activities through ActivityNavigator and report an
 * analytics event. Scanning and the receipt QR code are handed to the PopupActionListener by view
 * id. Every row dismisses the popup after acting, and toggle shows or hides it.
 */
package com.garritix.brother.brotheraides.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.contacts.bean.SelectParameter;
import com.garritix.brother.brotheraides.helper.AnalyticsReporter;
import com.garritix.brother.brotheraides.util.ActivityNavigator;

public class AddPopupWindow extends PopupWindow {

    /**
     * Receives the ids of rows whose action the host performs; it is read at click time, not
     * during construction.
     */
    PopupActionListener listener;

    @SuppressLint("InflateParams")
    public AddPopupWindow(final Activity context, PopupActionListener listener) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The root is inflated with a null parent, so its own layout params are dropped and the
        // wrap-content sizes set below decide the window size.
        View view = inflater.inflate(R.layout.popupwindow_add, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable and outside-touchable lets the back key and touches outside the popup
        // close it.
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        // A non-null background, even a transparent one, is what PopupWindow relies on to dismiss
        // on an outside touch.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 设置popWindow的显示和消失动画
        setAnimationStyle(R.style.AnimationPreview);
        this.listener = listener;

        RelativeLayout reChatRoom = (RelativeLayout) view.findViewById(R.id.re_chatroom);
        RelativeLayout reAddFriends = (RelativeLayout) view
                .findViewById(R.id.re_addfriends);
        RelativeLayout reScan = (RelativeLayout) view.findViewById(R.id.re_scanner);
        RelativeLayout reMyQrCode = (RelativeLayout) view.findViewById(R.id.re_my_qrcode);
        RelativeLayout reRcQrCode = (RelativeLayout) view.findViewById(R.id.receipt_qrcode_rl);

        reChatRoom.setOnClickListener(v -> {
            SelectParameter parameter = new SelectParameter();
            parameter.selectType = SelectParameter.SelectType.CreateGroup;
            ActivityNavigator.startBaseSelectFriendsActivity(context, parameter);
            AnalyticsReporter.reportEvent("initiate_group", "发起群聊");
            dismiss();
        });
        reAddFriends.setOnClickListener(v -> {
            ActivityNavigator.startAddFriendActivity(context);
            AnalyticsReporter.reportEvent("add_friend", "添加好友");
            dismiss();
        });
        reScan.setOnClickListener(v -> {
            // These two rows pass their own R.id values, so the listener tells them apart with the
            // same constants.
            AddPopupWindow.this.listener.onSelected(R.id.re_scanner);
            dismiss();
        });
        reRcQrCode.setOnClickListener(v -> {
            AddPopupWindow.this.listener.onSelected(R.id.receipt_qrcode_rl);
            dismiss();
        });

        reMyQrCode.setOnClickListener(v -> {
            ActivityNavigator.startQRCodeActivity(context);
            AnalyticsReporter.reportEvent("my_qrcode", "我的二维码");
            dismiss();
        });
    }

    /**
     * Opens the menu directly under v with no offset when hidden, otherwise closes it, so one
     * button does both.
     */
    public void toggle(View v) {
        if (!isShowing()) {
            showAsDropDown(v, 0, 0);
        } else {
            dismiss();
        }
    }

    public interface PopupActionListener {
        void onSelected(int actionId);
    }
}
