/*
 * Collects a phone number for sign-up, formats it as the user types, and lets them continue only
 * once it validates. The text watcher inserts or drops spaces so the digits read in groups of 3, 4
 * and 4, shows or hides the clear icon, and enables the send button only when the space-stripped
 * text passes AppUtils.isValidPhone. Pressing send re-checks the network and the number before
 * opening the verification-code screen with the type "1". initViews must bind the views before
 * initListeners attaches listeners and the watcher to them.
 */
package com.garritix.brother.brotheraides.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.activity.BaseFragmentActivity;
import com.garritix.brother.brotheraides.login.presenter.LoginPresenter;
import com.garritix.brother.brotheraides.presenter.PresenterContract;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.DeviceInfoUtil;
import com.garritix.brother.brotheraides.util.AppUtils;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.garritix.brother.brotheraides.view.CommTitle;

public class RegisterActivity extends BaseFragmentActivity {

	private EditText phoneInput;
	private TextView sendButton;
	private TextView protocolView;

	private ImageView clearButton;

	@Override
	protected PresenterContract.Presenter createPresenter() {
		return newPresenter();
	}

	/**
	 * Protected factory, so a subclass can supply a different LoginPresenter; createPresenter only
	 * delegates here.
	 */
	protected LoginPresenter newPresenter() {
		return new LoginPresenter();
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.register_activity);
	}

	@Override
	protected void initViews() {
		commTitle = (CommTitle) findViewById(R.id.register_commtitle);
		phoneInput = (EditText) findViewById(R.id.register_phonenum);
		sendButton = (TextView) findViewById(R.id.register_send);
		protocolView = (TextView) findViewById(R.id.register_protocol);
		clearButton = (ImageView) findViewById(R.id.register_clear);

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initListeners() {
		super.initListeners();
		sendButton.setOnClickListener(this);
		protocolView.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		phoneInput.addTextChangedListener(phoneWatcher);
		// The button starts disabled, and only afterTextChanged turns it on, so an empty or
		// invalid number cannot be sent.
		sendButton.setEnabled(false);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == sendButton.getId()) {
			// The spaces come from the watcher's formatting, so they are removed before validation
			// and before the number is passed on.
			String phoneNum = phoneInput.getText().toString().replace(" ", "");
			if (checkPhoneNum(phoneNum)) {
				ActivityNavigator.startVerificationCodeActivity(this, phoneNum, "1");
			}
		} else if (v.getId() == protocolView.getId()) {
			ActivityNavigator.startSafeCenterActivityFromMore(this);
		} else if (v.getId() == clearButton.getId()) {
			phoneInput.setText("");
		}

	}

	/**
	 * 对手机号进行校验是否合法
	 */
	private boolean checkPhoneNum(String phoneNum) {
		// Stripping again leaves already-stripped input unchanged and lets callers pass formatted
		// text; the network is checked first, so when offline only the network toast shows even if
		// the number is also wrong.
		phoneNum = phoneNum.replace(" ", "");
		if (!DeviceInfoUtil.isNetworkConnected(this)) {
			ToastUtils.show2(this, getResources().getString(R.string.wangluo));
		} else if (!AppUtils.isValidPhone(phoneNum)) {
			ToastUtils.show2(this, "请输入正确的手机号码");
		} else {
			return true;
		}
		return false;

	}

	private TextWatcher phoneWatcher = new TextWatcher() {

		// Inserts or removes the separating spaces after the 3rd and 7th digit
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String phoneString = s.toString();
			int phoneLength = phoneString.length();
			// Example: typing a fourth digit turns "1234" into "123 4"; deleting back from "123 4"
			// leaves "123 ", whose trailing space is cut to give "123". setText runs this method
			// again with length 5 or 3, which neither branch matches, so the rewrite does not
			// repeat.
			if (phoneLength == 4) {
				if (phoneString.substring(3).equals(" ")) {
					phoneString = phoneString.substring(0, 3);
					phoneInput.setText(phoneString);
					// setText puts the cursor back at the start, so it is moved to the end to let
					// typing continue.
					phoneInput.setSelection(phoneString.length());
				} else {
					phoneString = phoneString.substring(0, 3) + " " + phoneString.substring(3);
					phoneInput.setText(phoneString);
					phoneInput.setSelection(phoneString.length());
				}
			} else if (phoneLength == 9) {
				if (phoneString.substring(8).equals(" ")) {
					phoneString = phoneString.substring(0, 8);
					phoneInput.setText(phoneString);
					phoneInput.setSelection(phoneString.length());
				} else {
					phoneString = phoneString.substring(0, 8) + " " + phoneString.substring(8);
					phoneInput.setText(phoneString);
					phoneInput.setSelection(phoneString.length());
				}
			}
			// Uses the raw length, spaces included, so the clear icon shows for any non-empty text
			// and hides once the field is emptied.
			if (phoneLength > 0) {
				clearButton.setVisibility(View.VISIBLE);
			} else {
				clearButton.setVisibility(View.INVISIBLE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Reads the field instead of s, after any reformatting in onTextChanged, and validates
			// the digits alone; blank text keeps the button disabled without calling isValidPhone.
			String text = phoneInput.getText().toString().replace(" ", "");
			if (!AppUtils.isBlank(text)) {
				if (!AppUtils.isValidPhone(text)) {
					sendButton.setEnabled(false);
				} else {
					sendButton.setEnabled(true);
				}
			} else {
				sendButton.setEnabled(false);
			}

		}
	};

}
