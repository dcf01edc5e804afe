/*
 * Runs the SMS step that freezes or unfreezes an account. The phone and the mode arrive as intent
 * extras. The get-code button asks UserPresenter for an SMS code, and the confirm button sends the
 * typed code to the block or unblock call that isFreeze picks. Replies come back through onSuccess
 * and are told apart by the URL they carry. The SMS reply starts a 60-second countdown on the
 * get-code button, and a block or unblock reply shows a toast, sets RESULT_OK and finishes.
 */
package com.garritix.brother.brotheraides.ui.person;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.listener.UserPresenter;
import com.garritix.brother.brotheraides.ui.base.BaseActivity;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.garritix.brother.brotheraides.view.SmsCountDownTimer;

/**
 * The SMS step of freezing ("safetyle" "dongjie") or unfreezing ("jiedong") the account "phone":
 * a code is sent to that phone, and the code confirms the freeze or the unfreeze. Done, it answers
 * RESULT_OK, which closes the screens of the flow one after the other.
 */
public class ChoiceWayStepActivity extends BaseActivity {

    TextView phoneText;
    EditText codeInput;
    TextView getCodeButton;
    TextView confirmButton;
    UserPresenter presenter;
    String phone;
    String safeType;
    SmsCountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both extras are read before setContentView and super.onCreate, so safeType is already
        // set before any init method can call isFreeze.
        phone = getIntent().getStringExtra("phone");
        safeType = getIntent().getStringExtra("safetyle");
        setContentView(R.layout.activity_choice_way_step);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initTitle() {
        super.initTitle();
        backView.setVisibility(View.VISIBLE);
        titleText.setText(getString(isFreeze() ? R.string.safe_freeze_title : R.string.safe_unfreeze_title));
    }

    @Override
    public void initView() {
        presenter = new UserPresenter();
        presenter.attachView(this);
        phoneText = (TextView) findViewById(R.id.way_step_phone);
        codeInput = (EditText) findViewById(R.id.way_step_code);
        getCodeButton = (TextView) findViewById(R.id.way_step_get_code);
        confirmButton = (TextView) findViewById(R.id.way_step_confirm);
    }

    @Override
    public void initListener() {
        getCodeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        phoneText.setText(phone);
    }

    private boolean isFreeze() {
        // Only the exact value "dongjie" means freezing; any other value, null included, takes the
        // unfreeze path, because equals is called on the literal.
        return "dongjie".equals(safeType);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.way_step_get_code) {
            presenter.requestSmsCode(phone);
        } else if (id == R.id.way_step_confirm) {
            String code = codeInput.getText().toString().trim();
            // The code is trimmed first, so a code made only of spaces is refused here and no
            // request is sent.
            if (TextUtils.isEmpty(code)) {
                ToastUtils.show2(this, getString(R.string.code_empty));
            } else if (isFreeze()) {
                presenter.blockAccount(phone, code);
            } else {
                presenter.unblockAccount(phone, code);
            }
        }
        // Every click, handled above or not, is also passed on to BaseActivity's onClick.
        super.onClick(v);
    }

    @Override
    public void onSuccess(BaseResp resp) {
        if (ServerUrls.getPhoneMsgUrl.equals(resp.getUrl())) {
            // 60000 ms with 1000 ms ticks gives a 60-second countdown with one update per second,
            // shown on the get-code button.
            countDownTimer = new SmsCountDownTimer(getCodeButton, 60000L, 1000L, this);
            countDownTimer.start();
        } else if (ServerUrls.blockUrl.equals(resp.getUrl()) || ServerUrls.unblockUrl.equals(resp.getUrl())) {
            // Block and unblock replies both land here; isFreeze, not the URL, chooses the toast
            // text.
            ToastUtils.show2(this, getString(isFreeze() ? R.string.safe_frozen : R.string.safe_unfrozen));
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onError(BaseResp resp) {
        AppUtils2.handleResponseError(resp, this);
    }

    @Override
    protected void onDestroy() {
        // The timer may still be running when the screen is destroyed; it is null if no SMS code
        // reply ever arrived.
        if (countDownTimer != null) countDownTimer.cancel();
        super.onDestroy();
    }
}
