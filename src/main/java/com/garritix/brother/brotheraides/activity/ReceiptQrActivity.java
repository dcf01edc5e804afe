/*
 * Keeps the code's optional amount in a field and redraws everything through showCode whenever it
 * changes: at start, after SetReceiptActivity returns one, and when the user clears it. The
 * set/clear button toggles: with no amount it starts SetReceiptActivity for a result, and with one
 * it drops it.
 */
package com.garritix.brother.brotheraides.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.helper2.ComponentRegistry;
import com.garritix.brother.brotheraides.util.ActivityNavigator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * My receipt code: a QR code (type "cnpay_qrcode") with my uid and name ("truename"), and the
 * amount once one is set (SetReceiptActivity, result 10046 with "setmoneys"); a payer scans it
 * and pays on PayMentActivity.
 */
public class ReceiptQrActivity extends BaseFragmentActivity {

    /**
     * Serves as both the request code and the expected result code, so a result with any other
     * code is ignored.
     */
    private static final int REQUEST_SET_AMOUNT = 10046;

    private ImageView codeView;
    private TextView amountView;
    private TextView setAmountView;
    private String trueName;
    private String amount;

    @Override
    protected void initLayout() {
        setContentView(R.layout.cn_receipt_qr_activity);
    }

    @Override
    protected void initViews() {
        setHeaderTitle(getString(R.string.receipt_qr_title));
        codeView = (ImageView) findViewById(R.id.receipt_qr_code_iv);
        amountView = (TextView) findViewById(R.id.receipt_qr_amount_tv);
        setAmountView = (TextView) findViewById(R.id.receipt_qr_set_amount_tv);
    }

    @Override
    protected void initListeners() {
        setAmountView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        trueName = getIntent().getStringExtra("truename");
        showCode();
    }

    private void showCode() {
        JSONObject json = new JSONObject();
        try {
            json.put("type", "cnpay_qrcode");
            json.put("uid", QRCodeActivity.toRemoteUid(ComponentRegistry.getUserProfile().getUid()));
            json.put("truename", trueName);
            // With no amount the key is left out, so the payer's PayMentActivity keeps its amount
            // field editable.
            if (!TextUtils.isEmpty(amount)) json.put("amount", amount);
        } catch (JSONException e) {
            return;
        }
        codeView.setImageBitmap(QRCodeActivity.createQrBitmap(QRCodeActivity.qrText(json),
                getResources().getDimensionPixelSize(R.dimen.qrcode_size)));
        amountView.setVisibility(TextUtils.isEmpty(amount) ? View.GONE : View.VISIBLE);
        amountView.setText(getString(R.string.one) + amount);
        // The label follows the amount, so the same view either sets or clears it.
        setAmountView.setText(TextUtils.isEmpty(amount) ? R.string.receipt_qr_set_amount : R.string.receipt_qr_clear_amount);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == setAmountView) {
            if (TextUtils.isEmpty(amount)) {
                ActivityNavigator.startSetReceiptActivityForResult(this);
            } else {
                amount = null;
                showCode();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must be 10046 and data must be present, so a cancel keeps the current amount;
        // an empty setmoneys value then behaves as no amount.
        if (requestCode == REQUEST_SET_AMOUNT && resultCode == REQUEST_SET_AMOUNT && data != null) {
            amount = data.getStringExtra("setmoneys");
            showCode();
        }
    }
}
