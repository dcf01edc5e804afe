/*
 * Reads the scanned code's JSON in initData, which fixes the payee and maybe a locked amount; the
 * pay tap then checks the amount and a six-character password before it builds one encrypted
 * request. The reply leads to either the success page, which gets the name and the re-formatted
 * amount, or onRequestError, which clears the password and shows the error. toUid and trueName
 * carry the payee from initData to the click and to the reply.
 */
package com.garritix.brother.brotheraides.activity;

import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.presenter.PresenterContract;
import com.garritix.brother.brotheraides.presenter.RemotePresenter;
import com.garritix.brother.brotheraides.ui.AesCipher;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.DecimalMaxIntFilter;
import com.garritix.brother.brotheraides.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;

/**
 * Pays a scanned receipt code ("receiptqr", the code's JSON: uid, truename and maybe amount) from
 * the balance: the amount (fixed when the code has one) and the 6-digit payment password go
 * encrypted as "data" to the scan-transfer request; a paid transfer opens the success page.
 */
public class PayMentActivity extends BaseFragmentActivity {

    private TextView payeeView;
    private EditText amountInput;
    private EditText passwordInput;
    private TextView payView;
    private String toUid;
    private String trueName;

    @Override
    protected PresenterContract.Presenter createPresenter() {
        return new RemotePresenter();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.cn_payment_activity);
    }

    @Override
    protected void initViews() {
        setHeaderTitle(getString(R.string.payment_title));
        payeeView = (TextView) findViewById(R.id.payment_payee_tv);
        amountInput = (EditText) findViewById(R.id.payment_amount_et);
        amountInput.setFilters(new InputFilter[]{new DecimalMaxIntFilter()});
        passwordInput = (EditText) findViewById(R.id.payment_password_et);
        payView = (TextView) findViewById(R.id.payment_pay_tv);
    }

    @Override
    protected void initListeners() {
        payView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        try {
            // A null extra, malformed JSON or a missing uid throws; the RuntimeException branch
            // also catches failures inside toLocalUid, and each failure shows a toast and closes
            // the screen.
            JSONObject code = new JSONObject(getIntent().getStringExtra("receiptqr"));
            toUid = AppUtils2.toLocalUid(code.getString("uid"));
            trueName = code.optString("truename");
            String amount = code.optString("amount");
            // optString gives an empty string when the code has no amount, which leaves the field
            // editable; with an amount, the field is filled and disabled so the payer cannot
            // change it.
            if (!TextUtils.isEmpty(amount)) {
                amountInput.setText(amount);
                amountInput.setEnabled(false);
            }
        } catch (JSONException | RuntimeException e) {
            ToastUtils.show(this, getString(R.string.get_qr_code_data_error));
            finish();
            return;
        }
        // Falls back to the uid when the code carries no name.
        payeeView.setText(getString(R.string.receiver_money) + ": " + (TextUtils.isEmpty(trueName) ? toUid : trueName));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The base class's handling runs first for every view; this screen itself only reacts to
        // the pay button.
        if (v != payView) return;
        String amount = amountInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        // The checks run in order, so an empty amount is reported before a wrong password length,
        // and only a six-character password is sent.
        if (TextUtils.isEmpty(amount)) {
            ToastUtils.show(this, getString(R.string.payment_amount_empty));
        } else if (password.length() != 6) {
            ToastUtils.show(this, getString(R.string.payment_password_hint));
        } else {
            JSONObject data = new JSONObject();
            try {
                data.put("to_uid", toUid);
                data.put("amount", AppUtils2.formatMoney(amount));
                // The password is not put in as typed but through AppUtils.buildUidKey.
                data.put("pay_pwd", AppUtils.buildUidKey(password));
            } catch (JSONException e) {
                return;
            }
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            // The whole JSON is encrypted into the single data parameter, so to_uid, amount and
            // pay_pwd are never sent as separate fields.
            params.put("data", AesCipher.encryptWithDefaults(data.toString()));
            ((RemotePresenter) presenter).fetchData(ServerUrls.scanTransferUrl, params);
        }
    }

    @Override
    public void onRequestSuccess(String url, int code, Object data) {
        DataEntity entity = (DataEntity) data;
        if (entity != null && entity.isSuccess()) {
            // The amount is read again from the field, which holds the code's fixed amount when
            // initData locked it.
            ActivityNavigator.startPaySuccessActivity(this, trueName, AppUtils2.formatMoney(amountInput.getText().toString().trim()), "");
            finish();
        } else {
            // A reply that arrives but is not a success is treated as an error.
            onRequestError(url, code, data);
        }
    }

    @Override
    public void onRequestError(String url, int code, Object data) {
        // The password is cleared on every failure, so a retry needs it typed again; a null reply
        // is shown as a network problem, otherwise the server's code and message go to handleCode.
        passwordInput.setText("");
        if (data == null) {
            ToastUtils.show(this, getString(R.string.wangluo));
        } else {
            AppUtils2.handleCode(this, ((DataEntity) data).code, ((DataEntity) data).msg);
        }
    }
}
