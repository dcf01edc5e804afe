/*
 * Takes an account number for either the "dongjie" or "jiedong" flow, chosen by the "safetyle"
 * intent extra, and asks the server through UserPresenter whether that account is blocked. Spaces
 * are inserted into the number as the user types and removed again before the number is checked
 * with AppUtils2.checkPhoneNumber and sent to checkBlocked. The reply comes back through the
 * ResponseCallback methods, where safeType decides which status flag to read and which screen to
 * open next. safeType must be read in initView before initTitle, onClick or onSuccess use it.
 * account is set on click and read again when the reply arrives.
 */
package com.garritix.brother.brotheraides.ui.safe;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.storage.ServiceLocator;
import com.garritix.brother.brotheraides.storage.local.prefs.PreferenceStore;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.bean.RedStateResp;
import com.garritix.brother.brotheraides.listener.ResponseCallback;
import com.garritix.brother.brotheraides.listener.UserPresenter;
import com.garritix.brother.brotheraides.ui.base.BaseActivity;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.ResponseParser;
import com.garritix.brother.brotheraides.util.ToastUtils;

public class AccountsafeActivity extends BaseActivity implements ResponseCallback {

    EditText accountInput;
    TextView submitButton;
    TextView hintText;
    /**
     * Holds "dongjie" or "jiedong". Any other value leaves the hint and title unset, and makes
     * clicks send no request and replies do nothing.
     */
    String safeType;

    UserPresenter presenter;
    PreferenceStore prefs;
    String phone;
    /**
     * The digits of the last submitted account, with spaces removed. onSuccess passes this value
     * to the next screen.
     */
    String account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_accountsafe);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        presenter = new UserPresenter();
        presenter.attachView(this);
        // This is read before the views are looked up because the hint below and initTitle both
        // branch on it.
        safeType = getIntent().getStringExtra("safetyle");

        accountInput = (EditText) findViewById(R.id.etaccoutsafe);
        submitButton = (TextView) findViewById(R.id.tv_accoutsafe);
        hintText = (TextView) findViewById(R.id.tvatsafe);

        if (safeType.equals("dongjie")) {
            hintText.setText("请输入需要冻结的吹牛账号");
        } else if (safeType.equals("jiedong")) {
            hintText.setText("请输入需要解冻的吹牛账号");
        }

    }

    @Override
    public void initListener() {
        submitButton.setOnClickListener(this);
        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Formats the account as "xxx xxxx xxxx" while typing
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String inputString = s.toString();
                int stringLength = inputString.length();
                // Only lengths 4 and 9 trigger formatting. Typing a fourth digit into "138" gives
                // "1381", which becomes "138 1". Deleting back to "138 " drops the trailing space,
                // leaving "138". The second gap works the same way: "138 12345" becomes "138 1234
                // 5". Text that jumps past these lengths in one change, such as a paste, is not
                // regrouped.
                if (stringLength == 4) {
                    if (inputString.substring(3).equals(" ")) {
                        inputString = inputString.substring(0, 3);
                        // setText calls this listener again, but the new length (3 or 5 here, 8 or
                        // 10 below) is neither 4 nor 9, so the recursion stops after one step.
                        // setSelection then puts the cursor back at the end.
                        accountInput.setText(inputString);
                        accountInput.setSelection(inputString.length());
                    } else {
                        inputString = inputString.substring(0, 3) + " "
                                + inputString.substring(3);
                        accountInput.setText(inputString);
                        accountInput.setSelection(inputString.length());
                    }
                } else if (stringLength == 9) {
                    if (inputString.substring(8).equals(" ")) {
                        inputString = inputString.substring(0, 8);
                        accountInput.setText(inputString);
                        accountInput.setSelection(inputString.length());
                    } else {
                        inputString = inputString.substring(0, 8) + " "
                                + inputString.substring(8);
                        accountInput.setText(inputString);
                        accountInput.setSelection(inputString.length());
                    }

                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    @Override
    public void initData() {
        prefs = (PreferenceStore) ServiceLocator.get("com.focustech.electronicbrand.SHARED_PREFERENCE");
        // This is an empty string when no phone has been saved.
        phone = prefs.getPrefs().getString("phone","");
    }

    @Override
    public void initTitle() {
        super.initTitle();
        rightButton.setVisibility(View.VISIBLE);
        // This depends on safeType from initView, so initView must have run first.
        if (safeType.equals("dongjie")) {
            titleText.setText("冻结账号");
        } else if (safeType.equals("jiedong")) {
            titleText.setText("解冻账号");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_accoutsafe:
                // Removing the display spaces means "138 1234 5678" is validated and sent as
                // "13812345678".
                account = accountInput.getText().toString().trim();
                account = account.replace(" ", "");
                if(AppUtils2.checkPhoneNumber(account,this)){
                    if(safeType.equals("dongjie")){
                        if(!TextUtils.isEmpty(account)){
                            // Both flows send the same checkBlocked request. They differ only in
                            // how onSuccess reads the reply.
                            presenter.checkBlocked(account);
                        }

                    }else if(safeType.equals("jiedong")){
                        if(!TextUtils.isEmpty(account)){
                            presenter.checkBlocked(account);
                        }
                    }
                }

                break;
            default:
                break;
        }

        super.onClick(v);
    }

    @Override
    public void onError(BaseResp baseResp) {
        if (baseResp != null) {
            // Code 100003 goes to the shared error handler. Any other error shows the server
            // message as a toast, and a null response is ignored.
            if (baseResp.getCode() == 100003) {
                AppUtils2.handleResponseError(baseResp, this);
            } else {
                ToastUtils.show(this, baseResp.getMessage());
            }
        }
    }

    @Override
    public void onSuccess(BaseResp baseResp) {
        if(safeType.equals("dongjie")){
            // Only code 0 is acted on. In "dongjie", whether_block 0 opens the way-choice screen
            // and 1 opens the block-done screen; any other value leaves the user on this screen.
            if(baseResp.getCode() == 0){
                RedStateResp redStateResp = ResponseParser.parseRedState(baseResp.getData());
                if(redStateResp.whether_block == 0){
                    ActivityNavigator.startChoiceWayActivity(this,account);
                }else if(redStateResp.whether_block == 1){
                    ActivityNavigator.startBlockDoneActivity(this,account);
                }
            }
        }else if(safeType.equals("jiedong")){
            // In "jiedong", whether_unblock 0 leads to the step screen tagged "jiedong" and 1
            // leads to the unfreeze-done screen. Both use the account captured in onClick.
            if(baseResp.getCode() == 0){
                RedStateResp redStateResp = ResponseParser.parseRedState(baseResp.getData());
                if(redStateResp.whether_unblock == 0){
                    ActivityNavigator.startChoiceWayStepActivity(this,account,"jiedong");
                }else if(redStateResp.whether_unblock == 1){
                    ActivityNavigator.startUnfreezeDoneActivity(this,account);
                }
            }


        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When a screen started with request code 500 reports RESULT_OK, the same result is passed
        // up and this screen closes, so the chain of screens unwinds one level at a time.
        if (requestCode == 500 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
