/*
 * Shows a bottom popup that confirms a bank-card payment: a 12-key grid fills a PswView, and a
 * header asks for the code sent to rechargeEntity.mobile. The constructor stores the card number,
 * bank name and RechargeEntity, then init builds the views, sets up the window and wires the
 * keypad. Each keypad change goes to the PaymentListener together with the same RechargeEntity.
 * When input reaches passwordLength digits, a runnable passed to EventBus2 sends a message to
 * dismissHandler, and that handler closes the window. Tapping the card row passes that view to the
 * listener and closes the popup.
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
import com.garritix.brother.brotheraides.bean.RechargeEntity;
import com.garritix.brother.brotheraides.library.event.EventBus2;
import com.garritix.brother.brotheraides.view.PswView;
import com.garritix.brother.brotheraides.view.TitleSubtitle;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入支付密码弹窗
 */
public class PaymentPasswordPopup extends PopupWindow implements View.OnClickListener {

    private View contentView;

    private PswView pswView;

    /**
     * Passed back unchanged in every listener callback; initViews reads its mobile field, so it
     * must be non-null at construction.
     */
    private RechargeEntity rechargeEntity;

    /**
     * Digits entered so far, starting empty; it is shared by the keypad handler and onClick.
     */
    private String password = "";

    /**
     * Digit count that completes input; the keypad compares the length to it with ==, so the
     * default 6 finishes input on the sixth digit.
     */
    private int passwordLength = 6;

    private TextView paymethodContent, phoneText;

    private PaymentListener listener;

    /**
     * Calls dismiss() whenever a message arrives; the handler belongs to the looper of the thread
     * that built the popup, so the close runs there.
     */
    @SuppressLint("HandlerLeak")
    private Handler dismissHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            dismiss();
        }
    };

    /**
     * Card number and bank name; the card row shows only when both are non-empty.
     */
    private String bankCardNumber;
    private String bankName;


    public PaymentPasswordPopup(Activity context, RechargeEntity rechargeEntity, String rechargeTips, String total,
                                String bankcardNumber, String bankName, PaymentListener listener) {
        // Set before init because initViews reads them and rechargeEntity.
        this.bankCardNumber = bankcardNumber;
        this.bankName = bankName;
        this.rechargeEntity = rechargeEntity;
        init(context, rechargeTips, total, listener);
    }

    private void init(Activity context, String rechargeTips, String total, PaymentListener listener) {
        this.listener = listener;
        initViews(context, rechargeTips, total);
        // contentView exists only after initViews has run.
        setContentView(contentView);
        setWidth(FrameLayout.LayoutParams.MATCH_PARENT);
        setHeight(FrameLayout.LayoutParams.WRAP_CONTENT);
        // Focusable lets the popup take key events, so the back key can close it.
        setFocusable(true);
        setAnimationStyle(R.style.dialog_style);
        setBackgroundDrawable(new ColorDrawable(0xb0000000));

        // 点击弹窗内容上方的区域时关闭弹窗
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The panel top is read on every touch; y is the touch position inside
                // contentView.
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
        // Inflated without a parent because the window receives the view through setContentView.
        contentView = context.getLayoutInflater().inflate(R.layout.bankcark_confirmpay_pop, null);
        GridView gridView = (GridView) contentView.findViewById(R.id.gridView);
        pswView = (PswView) contentView.findViewById(R.id.pswView);
        TextView mTvClose = (TextView) contentView.findViewById(R.id.tv_dia_close);//取消
        TextView mTvRechage = (TextView) contentView.findViewById(R.id.tvrechage);//充值标题
        LinearLayout mLinRecharge = (LinearLayout) contentView.findViewById(R.id.li_Re);//充值标题线性文本
        TextView mTvMoneyType = (TextView) contentView.findViewById(R.id.money_type);//钱币类型

        View selectPaymethod_type = contentView.findViewById(R.id.select_paymethod_type);
        selectPaymethod_type.setOnClickListener(this);
        paymethodContent = (TextView) contentView.findViewById(R.id.select_paymethod_type_content);

        phoneText = (TextView) contentView.findViewById(R.id.bankcard_confirmpay_phone);
        // The mobile value is inserted directly into the prompt text.
        phoneText.setText("请输入"+rechargeEntity.mobile+"收到的验证码");

        if(!TextUtils.isEmpty(bankCardNumber) && !TextUtils.isEmpty(bankName)) {
            // The label uses the last four characters: a number ending in 7890 gives the bank name
            // followed by （7890）.
            String lastFour = bankCardNumber.substring(bankCardNumber.length() - 4);
            paymethodContent.setText(bankName + "（" + lastFour + "）");
        }else{
            // Without both values the whole card row is hidden, so onViewClick cannot be triggered
            // from it.
            selectPaymethod_type.setVisibility(View.GONE);
        }

        // The tip row is made visible only when a tip is given.
        if (!TextUtils.isEmpty(rechargeTips)) {
            mTvRechage.setText(rechargeTips);
            mLinRecharge.setVisibility(View.VISIBLE);
        }

        mTvMoneyType.setText(total);

        mTvClose.setOnClickListener(view -> dismiss());

        List<TitleSubtitle> list = new ArrayList<>();
        // Array order fixes grid positions: the empty label sits at 9 and "delete" at 11, matching
        // the checks in bindKeyboard and the adapter's title cases.
        String[] labels = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "delete"};
        for (String label : labels) {
            TitleSubtitle key = new TitleSubtitle();
            key.setTitle(label);
            list.add(key);
        }
        gridView.setAdapter(new PaymentKeyboardAdapter(context, list, R.layout.item_gridview_keyboard));
        bindKeyboard(gridView, list, pswView);
    }

    private void bindKeyboard(GridView gridView, final List<TitleSubtitle> keys, final PswView pswView) {
        // 位置 9 为空白键，位置 11 为删除键
        gridView.setOnItemClickListener((adapterView, view, postion, id) -> {
            if (postion != 9) {
                if (postion == 11) {
                    if (password.length() > 0) {
                        // Removes the last digit. On an empty password nothing changes, but the
                        // PswView is refreshed and the listener still gets "" with isFinish false.
                        password = password.substring(0, password.length() - 1);
                    }
                    pswView.setDatas(password);
                    listener.onPasswordInput(rechargeEntity, password, false);
                } else {
                    // The grid position indexes the key list, so position 10 appends "0".
                    password = password + keys.get(postion).getTitle();
                    pswView.setDatas(password);
                    // For example, "12345" followed by position 0 gives "123451", whose length of
                    // 6 equals passwordLength, so the listener gets isFinish true.
                    if (password.length() == passwordLength) {
                        listener.onPasswordInput(rechargeEntity, password, true);
                        // The runnable posted with a 200 delay only sends a message, so the actual
                        // dismiss runs inside dismissHandler's handleMessage.
                        EventBus2.getInstance().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dismissHandler.sendEmptyMessage(0);
                            }
                        }, 200);
                    } else {
                        listener.onPasswordInput(rechargeEntity, password, false);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Card row: the listener receives the row view, then the popup closes.
        if (R.id.select_paymethod_type == view.getId()) {
            listener.onViewClick(view);
            dismiss();
        } else {
            listener.onPasswordInput(rechargeEntity, password, false);
            dismiss();
        }
    }

    /**
     * Draws each key from its title: "delete" shows the delete icon on gray, an empty title is a
     * gray blank cell, and any other title shows as text on the normal background.
     */
    class PaymentKeyboardAdapter extends BaseListAdapter<TitleSubtitle> {

        public PaymentKeyboardAdapter(Context context, List<TitleSubtitle> data, int layoutId) {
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
     * onPasswordInput gets every change along with the RechargeEntity, with isFinish true only at
     * passwordLength digits; onViewClick gets the tapped card row.
     */
    public interface PaymentListener {
        void onPasswordInput(RechargeEntity rechargeEntity, String password, boolean isFinish);

        void onViewClick(View view);
    }

    public int getPasswordLength() {
        return passwordLength;
    }

    /**
     * Changes when completion fires and tells the PswView how many cells to draw; a value of 4
     * finishes on the fourth digit, and digits already typed stay as they are.
     */
    public void setPasswordLength(int passwordLength) {
        this.passwordLength = passwordLength;
        if (pswView != null) {
            pswView.setmPsw_count(passwordLength);
        }
    }
}
