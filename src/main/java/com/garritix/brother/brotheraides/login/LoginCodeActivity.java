/*
 * Screen for starting a verification-code login: the user types a phone number, which is formatted
 * as 3-4-4 groups while typing. The next button is enabled only while the number is valid. Tapping
 * next checks the network and number, remembers the number, and asks LoginPresenter whether it is
 * registered. A registered number leads to the verification code screen; an unregistered one gets
 * a toast. The password-login link simply closes this screen.
 */
package com.garritix.brother.brotheraides.login;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.activity.BaseFragmentActivity;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.entity.CommEntity;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.login.presenter.LoginPresenter;
import com.garritix.brother.brotheraides.presenter.PresenterContract;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils;
import com.garritix.brother.brotheraides.util.DeviceInfoUtil;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.garritix.brother.brotheraides.view.CommTitle;

import java.util.HashMap;

public class LoginCodeActivity extends BaseFragmentActivity {
	
	private EditText phoneInput;
	private TextView nextButton;
	private TextView passwordLoginLink;
	private ImageView clearButton;
	/**
	 * Set when the registration check is sent and read back in onCheckResult.
	 */
	private String checkedPhone;

    @Override
    protected PresenterContract.Presenter createPresenter() {
        return newPresenter();
    }

    @Override
    public void onRequestError(String url, int requestCode, Object result) {
        // Any error result is cast to DataEntity before the typed handler runs.
        onRequestError(url, requestCode, (DataEntity) result);
    }

    @Override
    public void onRequestSuccess(String url, int requestCode, Object result) {
        // Success results are likewise expected to be DataEntity.
        onCheckResult(url, requestCode, (DataEntity) result);
    }

    protected LoginPresenter newPresenter() {
        return new LoginPresenter();
    }

	@Override
	protected void initLayout() {
		setContentView(R.layout.login_code_activity);
	}

	@Override
	protected void initViews() {
		commTitle = (CommTitle) findViewById(R.id.login_code_commtitle);
		phoneInput = (EditText) findViewById(R.id.login_code_phonenum);
		nextButton = (TextView) findViewById(R.id.login_code_nextstep);
		passwordLoginLink = (TextView) findViewById(R.id.login_code_loginpwd);
		clearButton = (ImageView) findViewById(R.id.login_code_clear);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initListeners() {
		super.initListeners();

		nextButton.setOnClickListener(this);
		passwordLoginLink.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		phoneInput.addTextChangedListener(phoneTextWatcher);

		// Disabled until the watcher sees a number that passes validation.
		nextButton.setEnabled(false);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);

		int id = view.getId();
		if (id == nextButton.getId()) {
			// Spaces added by the formatting watcher are removed before validation and sending.
			String phoneNumber = phoneInput.getText().toString().replace(" ", "");
			if (isPhoneValid(phoneNumber)) {
				HashMap<String, String> params = new HashMap<>();
				params.put("phone", phoneNumber);
				checkedPhone = phoneNumber;
				((LoginPresenter) presenter).sendVerifyCode(ServerUrls.userRegisteredUrl, params);
			}
		} else if (id == passwordLoginLink.getId()) {
			// Closes this screen and returns to whichever activity is below it on the back stack.
			finish();
		} else if (id == clearButton.getId()) {
			phoneInput.setText("");
		}
	}

    public void onCheckResult(String url, int requestCode, DataEntity entity) {
        // Base success handling runs before the URL is inspected.
        super.onRequestSuccess(url, requestCode, entity);

        if(ServerUrls.userRegisteredUrl.equals(url)) {
			// Uses the number that was sent for the check, so edits made while the request was
			// pending are not passed on.
			String phoneNumber = checkedPhone;
			if(!TextUtils.isEmpty(phoneNumber)) {
				// For this URL the payload must be a CommEntity, or the cast fails; a null payload
				// produces no navigation and no toast.
				CommEntity commEntity = (CommEntity) entity.data;
				if(commEntity != null) {
					if(commEntity.isRegister()) {
						// Passes "3" where the password-recovery screen passes "2".
						ActivityNavigator.startVerificationCodeActivity(this, phoneNumber, "3");
					} else {
						ToastUtils.showOnUiThread(this, "\u8be5\u624b\u673a\u53f7\u5c1a\u672a\u6ce8\u518c");
					}
				}
			}
		}
    }

    public void onRequestError(String url, int requestCode, DataEntity entity) {
        super.onRequestError(url, requestCode, entity);

        AppUtils2.handleEntityError(entity, this);
    }
	
	/*
     * Check the network and whether the phone number is valid
	 */
	private boolean isPhoneValid(String phoneNumber) {
		boolean result = false;
		String replace = phoneNumber.replace(" ", "");
		// If offline, only the network message is shown and the number is not checked.
		if (!DeviceInfoUtil.isNetworkConnected(this)) {
			ToastUtils.showText(this, getResources().getString(R.string.wangluo));
		} else if (!AppUtils.isValidPhone(replace)) {
			ToastUtils.showText(this, "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7\u7801");
		} else {
			result = true;
		}

		return result;
	}
	
	private TextWatcher phoneTextWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String phoneCode = s.toString();
			int length = phoneCode.length();
			
			// At length 4 a space is inserted before the fourth character, or a trailing space
			// left by a deletion is removed. For example, "1234" becomes "123 4" and "123 "
			// becomes "123". The re-entrant call that setText causes sees length 5 or 3 and
			// changes nothing.
			if (length == 4) {
				String last = phoneCode.substring(3);
				if(last.equals(" ")){
					String substring = phoneCode.substring(0, 3);
					phoneInput.setText(substring);
					phoneInput.setSelection(substring.length());
				} else {
					String substring = phoneCode.substring(0, 3);
					String lastSubstring = phoneCode.substring(3);
					String result = substring + " " + lastSubstring;
					phoneInput.setText(result);
					phoneInput.setSelection(result.length());
				}
			} else if (length == 9) {
				String last = phoneCode.substring(8);
				if(last.equals(" ")){
					String substring = phoneCode.substring(0, 8);
					phoneInput.setText(substring);
					phoneInput.setSelection(substring.length());
				} else {
					String substring = phoneCode.substring(0, 8);
					String lastSubstring = phoneCode.substring(8);
					String result = substring + " " + lastSubstring;
					phoneInput.setText(result);
					phoneInput.setSelection(result.length());
				}
			}
			
			// Checked against the length before any rewrite, so the button is shown for any
			// non-empty input.
			if(length > 0){
				clearButton.setVisibility(View.VISIBLE);
			} else {
				clearButton.setVisibility(View.INVISIBLE);
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Uses the field's current text, which may already be reformatted, with spaces
			// removed; blank input disables the button.
			String phoneCode = phoneInput.getText().toString().replace(" ", "");
			if(!AppUtils.isBlank(phoneCode)){
				if (!AppUtils.isValidPhone(phoneCode)) {
					nextButton.setEnabled(false);
				} else {
					nextButton.setEnabled(true);
				}
			} else {
				nextButton.setEnabled(false);
			}
		}
	};
}
