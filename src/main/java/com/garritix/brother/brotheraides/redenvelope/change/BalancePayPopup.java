/*
 * Shows a bottom payment popup in which a 12-key grid fills a PswView with digits, and labels the
 * payment method with the wallet balance. The constructor stores the balance, then init builds the
 * views, sets up the window and wires the keypad. The keypad handler adds each digit to password
 * and reports every change to the PasswordListener. It marks the input finished when password
 * reaches passwordLength digits, and then a message to dismissHandler closes the window 200 ms
 * later. Tapping the payment-method row passes that view to the listener and closes the popup.
 */
package com.garritix.brother.brotheraides.redenvelope.change;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.ui.base.BaseListAdapter;
import com.garritix.brother.brotheraides.view.PswView;
import com.garritix.brother.brotheraides.view.TitleSubtitle;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入支付密码弹窗
 */
public class BalancePayPopup extends PopupWindow implements View.OnClickListener {

    private View contentView;

    private PswView pswView;

    /**
     * Digits entered so far, starting empty; the keypad handler and onClick both pass its current
     * value to the listener.
     */
    private String password = "";

    /**
     * Digit count that completes input; the keypad compares password.length() to it with ==, so
     * with the default 6 the sixth digit finishes input.
     */
    private int passwordLength = 6;

    private TextView paymethodContent;

    private PasswordListener listener;

    /**
     * The delayed close posts here to run dismiss() on the thread that built the popup.
     */
    @SuppressLint("HandlerLeak")
    private Handler dismissHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            dismiss();
        }

    };

    /**
     * Balance text for the payment-method label; null or empty shows the plain label without a
     * remaining amount.
     */
    private String amount;


    public BalancePayPopup(Activity context, String rechargeTips, String total, String amount, PasswordListener listener) {
        // Assigned before init because initViews reads amount while building the label.
        this.amount = amount;
        init(context, rechargeTips, total, listener);
    }

    private void init(Activity context, String rechargeTips, String total, PasswordListener listener) {
        this.listener = listener;
        initViews(context, rechargeTips, total);
        // initViews has to run first, because it is what creates contentView.
        setContentView(contentView);
        setWidth(FrameLayout.LayoutParams.MATCH_PARENT);
        setHeight(FrameLayout.LayoutParams.WRAP_CONTENT);
        // Focusable lets the popup take key events, so the back key can close it.
        setFocusable(true);
        setAnimationStyle(R.style.dialog_style);
        // Semi-transparent black window background, alpha 0xb0 in ARGB.
        setBackgroundDrawable(new ColorDrawable(0xb0000000));

        // 点击弹窗内容上方的区域时关闭弹窗
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The panel top is read on every touch, so it follows the current layout; y is the
                // touch position inside contentView.
                int top = contentView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < top) {
                        dismiss();
                    }
                }
                // Every touch on the root is consumed, and only a release above the panel closes
                // it: with top=300, a release at y=100 dismisses and one at y=400 does not.
                return true;
            }
        });
    }

    @SuppressLint("InflateParams")
    private void initViews(Activity context, String rechargeTips, String total) {
        // Inflated without a parent because the view is handed to the window through
        // setContentView.
        contentView = context.getLayoutInflater().inflate(R.layout.select_paymethod_pop, null);
        GridView gridView = (GridView) contentView.findViewById(R.id.gridView);
        pswView = (PswView) contentView.findViewById(R.id.pswView);
        TextView mTvClose = (TextView) contentView.findViewById(R.id.tv_dia_close);//取消
        TextView mTvRechage = (TextView) contentView.findViewById(R.id.tvrechage);//充值标题
        LinearLayout mLinRecharge = (LinearLayout) contentView.findViewById(R.id.li_Re);//充值标题线性文本
        TextView mTvMoneyType = (TextView) contentView.findViewById(R.id.money_type);//钱币类型

        View selectPaymethod_type =  contentView.findViewById(R.id.select_paymethod_type);
        selectPaymethod_type.setOnClickListener(this);
        paymethodContent = (TextView) contentView.findViewById(R.id.select_paymethod_type_content);

        // The tip row is made visible only when a tip is given; otherwise it keeps the visibility
        // set in the layout.
        if (!TextUtils.isEmpty(rechargeTips)) {
            mTvRechage.setText(rechargeTips);
            mLinRecharge.setVisibility(View.VISIBLE);
        }
        // For example, amount "12.50" gives 零钱（剩余12.50元）, while null or empty gives 零钱.
        if(!TextUtils.isEmpty(amount)) {
            paymethodContent.setText("零钱（剩余"+amount+"元）");
        }else {
            paymethodContent.setText("零钱");
        }
        mTvMoneyType.setText(total);

        mTvClose.setOnClickListener(view -> dismiss());

        List<TitleSubtitle> list = new ArrayList<>();
        // Array order fixes grid positions: the empty label sits at 9 and "delete" at 11, and
        // bindKeyboard and the adapter both depend on that mapping.
        String[] labels = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "delete"};
        for (String label : labels) {
            TitleSubtitle key = new TitleSubtitle();
            key.setTitle(label);
            list.add(key);
        }
        gridView.setAdapter(new BalanceKeyboardAdapter(context, list, R.layout.item_gridview_keyboard));
        bindKeyboard(gridView, list, pswView);
    }

    private void bindKeyboard(GridView gridView, final List<TitleSubtitle> keys, final PswView pswView) {
        // 位置 9 为空白键，位置 11 为删除键
        gridView.setOnItemClickListener((adapterView, view, postion, id) -> {
            if (postion != 9) {
                if (postion == 11) {
                    if (password.length() > 0) {
                        // Removes the last digit. On an empty password nothing is removed, but the
                        // PswView is still refreshed and the listener still gets "" with isFinish
                        // false.
                        password = password.substring(0, password.length() - 1);
                    }
                    pswView.setDatas(password);
                    listener.onPasswordInput(password, false);
                } else {
                    // The grid position indexes the key list directly, so position 10 appends "0".
                    password = password + keys.get(postion).getTitle();
                    pswView.setDatas(password);
                    // For example, "12345" followed by position 4 gives "123455"; its length of 6
                    // equals passwordLength, so the listener gets isFinish true.
                    if (password.length() == passwordLength) {
                        listener.onPasswordInput(password, true);
                        // Each completion posts a delayed close to dismissHandler.
                        dismissHandler.sendEmptyMessageDelayed(0, 200);
                    } else {
                        listener.onPasswordInput(password, false);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Payment-method row: the listener receives the row view, then the popup closes.
        if (R.id.select_paymethod_type == view.getId()){
            listener.onViewClick(view);
            dismiss();
        }else {
            listener.onPasswordInput(password, false);
            dismiss();
        }
    }

    /**
     * Draws each key from its title: "delete" shows the delete icon on gray, an empty title is a
     * gray blank cell, and any other title shows as text on the normal background.
     */
    class BalanceKeyboardAdapter extends BaseListAdapter<TitleSubtitle> {

        public BalanceKeyboardAdapter(Context context, List<TitleSubtitle> data, int layoutId) {
            super(context, data, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, TitleSubtitle item, int pos) {
            if (item.getTitle().equals("delete")) {
                holder.getView(R.id.iv_delete).setVisibility(View.VISIBLE);
                holder.getView(R.id.rela_item).setBackgroundDrawable(context.getResources().getDrawable(R.drawable.item_bg_selector_gray));
                holder.getView(R.id.ll_keys).setVisibility(View.INVISIBLE);
            } else if (TextUtils.isEmpty(item.getTitle())) {
                holder.getView(R.id.iv_delete).setVisibility(View.GONE);
                holder.getView(R.id.rela_item).setBackgroundDrawable(context.getResources().getDrawable(R.drawable.item_bg_selector_gray));
                holder.getView(R.id.ll_keys).setVisibility(View.INVISIBLE);
            } else {
                holder.getView(R.id.rela_item).setBackgroundDrawable(context.getResources().getDrawable(R.drawable.item_bg_selector));
                holder.getView(R.id.iv_delete).setVisibility(View.GONE);
                holder.getView(R.id.ll_keys).setVisibility(View.VISIBLE);
                holder.setText(R.id.tv_key, item.getTitle());
            }
        }
    }

    /**
     * onPasswordInput gets every change, with isFinish true only when the length equals
     * passwordLength; onViewClick gets the tapped payment-method row.
     */
    public interface PasswordListener {
        void onPasswordInput(String password , boolean isFinish);
        void onViewClick(View view);
    }

    public int getPasswordLength() {
        return passwordLength;
    }

    /**
     * Changes when completion fires and tells the PswView how many cells to draw; a value of 4
     * makes the fourth digit finish input, and digits already typed are not trimmed.
     */
    public void setPasswordLength(int passwordLength) {
        this.passwordLength = passwordLength;
        if (pswView != null) {
            pswView.setmPsw_count(passwordLength);
        }
    }
}
