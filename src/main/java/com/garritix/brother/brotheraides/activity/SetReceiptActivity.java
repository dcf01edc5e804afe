/*
 * Collects a money amount and asks the server to accept it before handing it back to the calling
 * screen. DecimalMaxIntFilter is the only filter on the input. On confirm, empty input gets a
 * prompt dialog; otherwise the raw amount and scantype "0" go to scanTransferAmountUrl. A reply
 * with code 0 returns the formatted amount under "setmoneys" with result code 10046 and finishes.
 * A failed request shows a network toast or the entity's error.
 */
package com.garritix.brother.brotheraides.activity;

import android.content.Intent;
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
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.DecimalMaxIntFilter;
import com.garritix.brother.brotheraides.util.DialogUtils2;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.garritix.brother.brotheraides.view.CommTitle;

import java.util.LinkedHashMap;

/**
 * 设置收款页面
 */
public class SetReceiptActivity extends BaseFragmentActivity implements View.OnClickListener{


    private CommTitle titleBar = null;
    private TextView confirmView;
    private EditText amountInput;
    /**
     * Formatted copy of the last submitted amount, set before the request and read in
     * handleSuccess.
     */
    private String pendingAmount;

    @Override
    public PresenterContract.Presenter createPresenter() {
        return newPresenter();
    }

    @Override
    public void onRequestError(String tag, int requestCode, Object obj) {
        showError(tag, requestCode, (DataEntity) obj);
    }

    @Override
    public void onRequestSuccess(String tag, int requestCode, Object obj) {
        handleSuccess(tag, requestCode, (DataEntity) obj);
    }

    @Override
    public void onClick(View v) {
        int vid=v.getId();
        if (vid==R.id.set_receipt_confirm_tv){

            // Trimmed, so a whitespace-only entry counts as empty and triggers the prompt dialog.
            String amount = amountInput.getText().toString().trim();
            if(TextUtils.isEmpty(amount)) {

                DialogUtils2.createRedpocketDialogForContext(SetReceiptActivity.this,
                        getString(R.string.receipt_input)).show();
            } else {

                // The formatted value is kept for the result, while the server receives the
                // unformatted trimmed string.
                pendingAmount=AppUtils2.formatMoney(amount);

                LinkedHashMap<String, String> mapParam = new LinkedHashMap<>();
                mapParam.put("amount", amount);
                mapParam.put("scantype", "0");
                ((RemotePresenter) presenter).fetchDetail(ServerUrls.scanTransferAmountUrl, mapParam);
            }
        } else if(vid == titleBar.getLeftTvId()) {
            finish();
        }

    }

    public RemotePresenter newPresenter() {
        return new RemotePresenter();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.cn_set_receipt_activity);
    }

    @Override
    public void initViews() {
        titleBar = (CommTitle) findViewById(R.id.set_receipt_commtitle);
        titleBar.setTitle(getString(R.string.set_money));

        confirmView = (TextView) findViewById(R.id.set_receipt_confirm_tv);
        amountInput = (EditText) findViewById(R.id.set_receipt_et);
        InputFilter[] filter = new InputFilter[1];
        // setFilters replaces the whole filter array, so any filters set in the layout XML no
        // longer apply.
        filter[0] = new DecimalMaxIntFilter();
        amountInput.setFilters(filter);
    }

    @Override
    public void initListeners() {
        titleBar.getLeftTv().setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    public void showError(String tag, int requestCode, DataEntity entity) {
        if (entity == null) {
            ToastUtils.showOnUiThread(this, getString(R.string.wangluo));
        } else {
            AppUtils2.showEntityError(entity, this);
        }
    }

    public void handleSuccess(String tag, int requestCode, DataEntity entity) {
        // A non-zero code leaves the screen open and this method shows nothing.
        if (entity.code == 0) {
            Intent intent = new Intent();
            intent.putExtra("setmoneys", pendingAmount);
            // The caller reads the amount from "setmoneys" in onActivityResult when it sees result
            // code 10046.
            setResult(10046, intent);
            finish();
        }
    }






}
