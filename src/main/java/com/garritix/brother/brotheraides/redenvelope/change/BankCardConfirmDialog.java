/*
 * A centered, cancelable confirmation dialog for paying with a bank card. The caller sets the
 * amount and card details with setPaymentInfo and a ConfirmClickListener before showing it.
 * onCreateView inflates the layout, and bindViews wires the clicks and fills the views from the
 * stored fields. The confirm button and the payment-method row both pass the clicked view to the
 * listener and then dismiss the dialog. The close button only dismisses it.
 */
package com.garritix.brother.brotheraides.redenvelope.change;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.library.ui.BaseDialog;

@SuppressLint("ValidFragment")
public class BankCardConfirmDialog extends BaseDialog implements View.OnClickListener {
	private LinearLayout amountLayout;
	private TextView amountView;
	private TextView paymethodView;
	private String amountText;
	private String cardNumber;
	private String cardBankName;
	private ConfirmClickListener listener;

	public BankCardConfirmDialog() {
		setStyleRes(R.style.AnimDownInDownOutOverShoot);
		setGravity(Gravity.CENTER);
		setSize(0.8, 0);
		setCancelable(true);
	}

	/**
	 * Call this before the view is created: bindViews reads these fields only once, during
	 * onCreateView, so later calls do not change a dialog that is already on screen.
	 */
	public void setPaymentInfo(String amount, String cardNum, String cardName) {
		amountText = amount;
		cardNumber = cardNum;
		cardBankName = cardName;
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The content layout must be set before getContentView and bindViews, because findView
		// looks the views up in it.
		setContentLayout(R.layout.bank_card_confirm_pay_dlg);
		View view = getContentView();
		bindViews();
		return view;
	}
	
	@SuppressLint("SetTextI18n")
    private void bindViews() {
		findView(R.id.bankcard_close).setOnClickListener(this);
		amountLayout = (LinearLayout) findView(R.id.amount_lin);
		amountView = (TextView) findView(R.id.amount_txt);
		findView(R.id.select_paymethod_type).setOnClickListener(this);
		paymethodView = (TextView) findView(R.id.select_paymethod_type_content);
		findView(R.id.bankcard_confirmpay).setOnClickListener(this);

		// The amount row is made visible only when an amount was given; otherwise it keeps the
		// visibility set in the layout.
		if (!TextUtils.isEmpty(amountText)) {
			amountView.setText(amountText);
			amountLayout.setVisibility(View.VISIBLE);
		}
		if (!TextUtils.isEmpty(cardNumber) && !TextUtils.isEmpty(cardBankName)) {
			// Shows the bank name with the last four characters of the card number in full-width
			// brackets, e.g. cardNumber "6200001234" and bank "Bank" give "Bank（1234）".
			String cardNo = cardNumber.substring(cardNumber.length() -4);
			paymethodView.setText(cardBankName + "（" + cardNo + "）");
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.bankcard_close:
				dismiss();
				break;
			// Confirm and the payment-method row share this path, so the listener tells them apart
			// by view id; the dialog closes either way, even when no listener is set.
			case R.id.bankcard_confirmpay:
			case R.id.select_paymethod_type:
				if (listener != null)
					listener.onConfirmClick(view);
				dismiss();
				break;
		}
	}

	public void setConfirmListener(ConfirmClickListener listener) {
		this.listener = listener;
	}

	public interface ConfirmClickListener {
		void onConfirmClick(View view);
	}
}
