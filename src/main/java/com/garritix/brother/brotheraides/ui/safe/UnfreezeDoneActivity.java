/*
 * Sends the unblock request and, on success, ends the flow. The first button only swaps
 * blockOneLayout for blockTwoLayout, while the second sends the request. The reply arrives through
 * the ResponseCallback methods. A code 0 reply closes the screen with RESULT_OK only when the
 * stored "state" preference is non-empty.
 */
package com.garritix.brother.brotheraides.ui.safe;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.storage.ServiceLocator;
import com.garritix.brother.brotheraides.storage.local.prefs.PreferenceStore;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.listener.ResponseCallback;
import com.garritix.brother.brotheraides.listener.UserPresenter;
import com.garritix.brother.brotheraides.ui.base.BaseActivity;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.ToastUtils;

/**
 * Final "jiedong" screen, reached when whether_unblock is 1. Confirming calls unblockAccount for the
 * account taken from the "phone" extra.
 */
public class UnfreezeDoneActivity extends BaseActivity implements ResponseCallback {

    TextView undoButton;
    TextView okButton;
    LinearLayout blockOneLayout;
    LinearLayout blockTwoLayout;

    UserPresenter presenter;
    String phone;
    String savedPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_unfreeze_done);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        presenter = new UserPresenter();
        // The presenter is attached before any click can reach unblockAccount, so the reply has a
        // callback to return to.
        presenter.attachView(this);
        undoButton = (TextView) findViewById(R.id.tv_undone);
        okButton = (TextView) findViewById(R.id.tv_unok);

        blockOneLayout = (LinearLayout) findViewById(R.id.mLinBlockone);
        blockTwoLayout = (LinearLayout) findViewById(R.id.mLinBlocktwo);

    }

    @Override
    public void initListener() {
        undoButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        PreferenceStore prefs = (PreferenceStore) ServiceLocator.get("com.focustech.electronicbrand.SHARED_PREFERENCE");
        savedPhone = prefs.getPrefs().getString("phone", "");
        phone = getIntent().getStringExtra("phone");
    }

    @Override
    public void initTitle() {
        super.initTitle();
        rightButton.setVisibility(View.VISIBLE);
        titleText.setText("解冻账号");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_undone:
                // This only switches which panel is visible and makes no request.
                blockOneLayout.setVisibility(View.GONE);
                blockTwoLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_unok:
                // The account comes from the intent extra, not from savedPhone read out of
                // preferences.
                presenter.unblockAccount(phone,"");
                break;
            default:
                break;
        }
        super.onClick(v);

    }

    @Override
    public void onError(BaseResp baseResp) {
        // Every error goes to the shared handler whatever its code. AccountsafeActivity does this
        // only for code 100003.
        AppUtils2.handleResponseError(baseResp, this);
    }

    @Override
    public void onSuccess(BaseResp baseResp) {
        // Non-zero codes are ignored, which leaves the user on this screen.
        if(baseResp.getCode()==0){
            handleUnfreezeResult();
        }
    }

    /**
     * The preference store is looked up again here instead of being kept from initData. If "state"
     * is empty or missing, the success is silent: there is no toast, no result, and the screen
     * stays open.
     */
    void handleUnfreezeResult(){
        PreferenceStore preferenceStore = (PreferenceStore) ServiceLocator.get("com.focustech.electronicbrand.SHARED_PREFERENCE");
        if(!TextUtils.isEmpty(preferenceStore.getPrefs().getString("state",""))){
            ToastUtils.show(this, "成功解冻");
            // The earlier screens in this package wait for RESULT_OK, together with request code
            // 500, before closing themselves.
            setResult(RESULT_OK);
            finish();
        }

    }
}
