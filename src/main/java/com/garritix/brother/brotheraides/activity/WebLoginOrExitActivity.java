/*
 * Shows a confirm screen for either logging the web client in or logging it out, and sends the
 * matching request when confirm is tapped. initViews reads the intent once and stores the choice
 * in login. That flag then picks the tip text, the button text, the request URL and the toast
 * shown after success. A confirm tap goes through RemotePresenter.fetchData, and the result comes
 * back to onRequestSuccess or onRequestError. initListeners dereferences both buttons, so it only
 * works after initViews has found them.
 */
package com.garritix.brother.brotheraides.activity;

import android.view.View;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.presenter.PresenterContract;
import com.garritix.brother.brotheraides.presenter.RemotePresenter;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.ToastUtils;

import java.util.LinkedHashMap;

/**
 * Confirms the web client's login after its QR code was scanned ("type" "1", the code's id in
 * "qruuid"), or logs the web client out (any other type). Cancel leaves things as they are.
 */
public class WebLoginOrExitActivity extends BaseFragmentActivity {

    private TextView confirmView;
    private TextView cancelView;
    private boolean login;

    @Override
    protected PresenterContract.Presenter createPresenter() {
        return new RemotePresenter();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.cn_web_login_or_exit_activity);
    }

    @Override
    protected void initViews() {
        setHeaderTitle(getString(R.string.login_web_chuiniu));
        // The check is exact: a missing extra (null), "0" or any other value gives the logout
        // screen.
        login = "1".equals(getIntent().getStringExtra("type"));
        ((TextView) findViewById(R.id.web_login_tips_tv)).setText(login ? R.string.web_login_confirm_tips : R.string.web_logout_confirm_tips);
        confirmView = (TextView) findViewById(R.id.web_login_confirm_tv);
        confirmView.setText(login ? R.string.web_login_confirm : R.string.web_logout_confirm);
        cancelView = (TextView) findViewById(R.id.web_login_cancel_tv);
    }

    @Override
    protected void initListeners() {
        confirmView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == cancelView) {
            finish();
        } else if (v == confirmView) {
            // The logout request sends this map empty; only the login request adds a parameter.
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            if (login) {
                // The scanned code's id goes out under the key "webserverid". If "qruuid" is
                // missing, the map holds a null value for that key.
                params.put("webserverid", getIntent().getStringExtra("qruuid"));
                ((RemotePresenter) presenter).fetchData(ServerUrls.scanLoginUrl, params);
            } else {
                ((RemotePresenter) presenter).fetchData(ServerUrls.logoutWebsocketUrl, params);
            }
        }
    }

    @Override
    public void onRequestSuccess(String url, int code, Object data) {
        // The reply is expected to be a DataEntity or null; any other type would throw
        // ClassCastException here.
        DataEntity entity = (DataEntity) data;
        if (entity != null && entity.isSuccess()) {
            ToastUtils.show(this, getString(login ? R.string.web_login_done : R.string.web_logout_done));
            finish();
        } else {
            // A null or unsuccessful reply takes the same path as a failed request, and the screen
            // stays open so confirm can be tapped again.
            onRequestError(url, code, data);
        }
    }

    @Override
    public void onRequestError(String url, int code, Object data) {
        // The entity handed on may be null, for example when it came from the null branch above.
        AppUtils2.handleEntityError((DataEntity) data, this);
    }
}
