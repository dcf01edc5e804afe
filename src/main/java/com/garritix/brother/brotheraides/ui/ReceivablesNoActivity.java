/*
 * Shows the details of one transfer, taken from the "TransferMessage" and "isTransfer" extras, and
 * lets the receiver confirm it. initData picks the avatar, status text and visible controls from
 * two things: whether the current uid is the sender, and the isTransfer value. The confirm button
 * calls presenter.confirmTransfer with the message's redpacket id. onSuccess answers the receive
 * URL by broadcasting "trans", and it finishes the screen on "ok".
 */
package com.garritix.brother.brotheraides.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.listener.ResponseCallback;
import com.garritix.brother.brotheraides.listener.UserPresenter;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.storage.ServiceLocator;
import com.garritix.brother.brotheraides.storage.local.prefs.PreferenceStore;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.im.server.broadcast.BroadcastHub;
import com.garritix.brother.brotheraides.third.message.TransferMessage;
import com.garritix.brother.brotheraides.ui.base.BaseActivity;
import com.garritix.brother.brotheraides.ui.base.ImageLoader2;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.garritix.brother.brotheraides.util.AppUtils2;

/**
 * 交易详情
 */
public class ReceivablesNoActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,ResponseCallback {

    private TextView statusText;
    private TransferMessage transferMessage;
    private TextView amountText;
    private UserPresenter presenter;
    private TextView confirmButton;
    private TextView sendNameText;
    private ImageView headImage;
    /**
     * Looked up when the activity is constructed; its "uid" value identifies the current user and
     * its "headpic" value gives that user's avatar.
     */
    private PreferenceStore preferences = (PreferenceStore) ServiceLocator.getService("com.focustech.electronicbrand.SHARED_PREFERENCE");

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // 先调用这个Api→否则会抛异常.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_receivablesno);
        super.onCreate(savedInstanceState);

    }

    @Override
    public void initView() {
        presenter = new UserPresenter();
        presenter.attachView(this);
        statusText = (TextView) findViewById(R.id.tv_name);
        amountText = (TextView) findViewById(R.id.tv_jine);
        confirmButton = (TextView) findViewById(R.id.tv_confirm);
        sendNameText = (TextView)findViewById(R.id.tv_sendname);
        headImage = (ImageView)findViewById(R.id.iv_head_img);
    }

    @Override
    public void initListener() {
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // A missing "isTransfer" reads as "3", which falls into the last branch and shows the
        // expired text.
        String isTransfer =  getIntent().getExtras().getString("isTransfer","3");
        transferMessage = getIntent().getParcelableExtra("TransferMessage");
        // When the current user sent the transfer, their own stored headpic is shown; otherwise
        // the sender picture from the message is shown.
        if(transferMessage.getSendId().equals(preferences.getPreferences().getString("uid", ""))){
            ImageLoader2.displayImage(headImage,preferences.getPreferences().getString("headpic", ""), R.mipmap.icon_head, R.mipmap.icon_head,
                    R.mipmap.icon_head,60,60,4);
        }else{
            ImageLoader2.displayImage(headImage, transferMessage.getSendPic(), R.mipmap.icon_head,R.mipmap.icon_head,
                    R.mipmap.icon_head,60,60,4);
        }

        // State "1": only the receiver sees the confirm button, and the sender name is hidden for
        // both sides. No "trans" broadcast is sent in this branch, unlike the other two.
        if("1".equals(isTransfer)){
            if(transferMessage.getSendId().equals(preferences.getPreferences().getString("uid", ""))) {
                confirmButton.setVisibility(View.GONE);
            }else{
                confirmButton.setVisibility(View.VISIBLE);
            }
                statusText.setText("待确认收款");
                sendNameText.setVisibility(View.GONE);

        }else if("2".equals(isTransfer)){
            // State "2": the sender name is shown only to the sender, both sides get the same
            // status text, and the button is hidden.
            if(transferMessage.getSendId().equals(preferences.getPreferences().getString("uid", ""))) {
                sendNameText.setVisibility(View.VISIBLE);
                statusText.setText("已收钱");
            }else{
                sendNameText.setVisibility(View.GONE);
                statusText.setText("已收钱");
            }
            confirmButton.setVisibility(View.GONE);
            notifyTransferChanged();

        }else{
            // Any other value, including the "3" default, shows the expired text and leaves the
            // confirm button's visibility unchanged.
            statusText.setText("已过期");
            notifyTransferChanged();
        }
        // The amount text is the escaped prefix followed by getAmount as returned.
        String amount = "\uffe5 " + transferMessage.getAmount();
        amountText.setText(amount);
    }

    void notifyTransferChanged(){
        // Tells screens listening for "trans" that this transfer's state may have changed.
        BroadcastHub.getInstance(this).sendBroadcast("trans");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:
                presenter.confirmTransfer(transferMessage.getRedpacketId());
                break;

        }
        super.onClick(v);
    }

    @Override
    public void initTitle() {
        super.initTitle();
        backView.setVisibility(View.VISIBLE);//返回键
        titleText.setText("交易详情");
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    @Override
    public void onError(BaseResp resp) {
        AppUtils2.handleResponseError(resp, this);//错误处理
    }

    @Override
    public void onSuccess(BaseResp resp) {
        if (resp.getUrl().equals(ServerUrls.transferReceiveUrl)) {
            // The broadcast goes out before the state check, so listeners hear of it even when the
            // server refuses; only "ok" closes the screen.
            notifyTransferChanged();
            if (resp.getState().equals("ok")) {
                ToastUtils.showToast(this, "您已收钱");
                finish();
            } else {
                ToastUtils.showToast(this, resp.getMessage());
            }
        }
    }
}
