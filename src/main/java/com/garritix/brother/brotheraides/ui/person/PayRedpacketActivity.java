/*
 * Binds an Alipay account. initData asks the server for the Alipay configuration, and onSuccess
 * keeps it in redPayInfo. Tapping the bind button builds a signed auth string and runs the SDK's
 * blocking AuthTask on a new thread. The result returns to payHandler, which passes the auth code
 * to presenter.authorize on success and shows the memo otherwise. A code-0 reply for
 * aliAuthIndexUrl shows a toast and closes the screen.
 */
package com.garritix.brother.brotheraides.ui.person;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.bean.RedPayResp;
import com.garritix.brother.brotheraides.listener.ResponseCallback;
import com.garritix.brother.brotheraides.listener.UserPresenter;
import com.garritix.brother.brotheraides.ui.base.BaseActivity;
import com.garritix.brother.brotheraides.ui.pay.AlipayOrderBuilder;
import com.garritix.brother.brotheraides.ui.pay.PayResult;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.DialogUtils2;
import com.garritix.brother.brotheraides.util.ResponseParser;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.alipay.sdk.app.AuthTask;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class PayRedpacketActivity extends BaseActivity implements ResponseCallback{

    UserPresenter presenter;
    TextView bindAlipayButton;
    /**
     * Tags the message posted from the auth thread so handleMessage can tell it apart; other codes
     * are ignored.
     */
    private static final int PAY_RESULT_WHAT = 0x0002;
    RedPayResp redPayInfo;
    /**
     * Created while the activity is being built on the main thread, so handleMessage runs on that
     * thread and can show toasts.
     */
    @SuppressLint("HandlerLeak")
    Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PAY_RESULT_WHAT:
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj, true);
                    String resultStatus = payResult.getResultStatus();

                    String resultCode = payResult.getResultCode();
                    // resultStatus 为9000且resultCode为200则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(resultCode, "200")) {
                        // Only the auth code is passed on; presenter.authorize handles the
                        // server-side binding.
                        presenter.authorize(payResult.getAuthCode());
                    } else {
                        Toast.makeText(PayRedpacketActivity.this, payResult.getMemo(), Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pay_redpacket);
        super.onCreate(savedInstanceState);
    }


    @Override
    public void initView() {
        presenter = new UserPresenter();
        presenter.attachView(this);
        bindAlipayButton = (TextView) findViewById(R.id.tv_nowBind);
    }

    @Override
    public void initListener() {
        bindAlipayButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Loads the configuration as soon as the screen opens, so it is normally ready before the
        // user taps bind.
        presenter.loadAliConfigInfo();
    }

    @Override
    public void initTitle(){
        super.initTitle();
        backView.setVisibility(View.VISIBLE);
        titleText.setText("绑定支付宝");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_nowBind:
                authV2(v);
                break;
        }
        super.onClick(v);
    }

    @Override
    public void onError(BaseResp resp) {
        AppUtils2.handleResponseError(resp, this);
    }

    @Override
    public void onSuccess(BaseResp resp) {
        // Replies are told apart by URL, and only code 0 acts. A failed config reply leaves
        // redPayInfo null, so authV2 then shows the network dialog.
        if (resp.getUrl().equals(ServerUrls.aliConfigInfoUrl)) {
            if(resp.getCode()==0) {
                redPayInfo = ResponseParser.parseRedPay(resp.getData());
            }
        } else if (resp.getUrl().equals(ServerUrls.aliAuthIndexUrl)) {
            if(resp.getCode()==0) {
                ToastUtils.show(PayRedpacketActivity.this, "成功授权");
                finish();
            }
        }
    }

    public void authV2(View v) {
        // Auth needs the configuration plus a non-empty pid, appid and key. If any is missing, a
        // dialog is shown and no thread is started.
        if (redPayInfo==null) {
            DialogUtils2.createRedpocketDialog(this, "网络异常,请稍后重试").show();
            return;
        } else if (TextUtils.isEmpty(redPayInfo.getPid()) || TextUtils.isEmpty(redPayInfo.getAppid()) || TextUtils.isEmpty(redPayInfo.getRsa_private_key())) {
            DialogUtils2.createRedpocketDialog(this, "appid不能为空").show();
            return;
        }
            // The timestamp has 14 digits, year through second, with no separators.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            // The parameter map from pid, appid and the current timestamp becomes a query string.
            // The configured key value is appended as the sign parameter.
            final String authInfo = AlipayOrderBuilder.buildQueryString(AlipayOrderBuilder.buildAuthParams(redPayInfo.getPid(), redPayInfo.getAppid(), sdf.format(new Date()), true)) + "&sign=" + redPayInfo.getRsa_private_key();
            // Captures the activity and the final authInfo; authV2 blocks this thread until the
            // user finishes or cancels.
            Runnable authRunnable = () -> {
                // 构造AuthTask 对象
                AuthTask authTask = new AuthTask(this);
                // 调用授权接口，获取授权结果
                Map<String, String> result = authTask.authV2(authInfo, true);

                // Hands the result to payHandler, because toasts and presenter calls are made on
                // the main thread.
                Message msg = new Message();
                msg.what = PAY_RESULT_WHAT;
                msg.obj = result;
                payHandler.sendMessage(msg);
            };
            // 必须异步
            Thread authThread = new Thread(authRunnable);
            authThread.start();
        }


}
