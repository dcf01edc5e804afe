/*
 * Loads one AA bill through UserPresenter and lets the current user pay his unpaid share of it.
 * initData reads the receipt id and calls loadReceiptInfo. onSuccess tells replies apart by URL
 * and hands the detail reply to show, which fills the header and list and works out myShare.
 * myShare links the steps: the pay button's visibility, the amount popup and the body that pay
 * builds all depend on it. After a pay reply with code 0 the bill is loaded again, so the paid
 * count, statuses and button come from the server.
 */
package com.garritix.brother.brotheraides.ui.payaa;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.bean.PayAA;
import com.garritix.brother.brotheraides.bean.PayAADetail;
import com.garritix.brother.brotheraides.glide.ImageLoader2;
import com.garritix.brother.brotheraides.helper2.ComponentRegistry;
import com.garritix.brother.brotheraides.listener.UserPresenter;
import com.garritix.brother.brotheraides.redenvelope.change.BalancePayPopup;
import com.garritix.brother.brotheraides.redenvelope.change.b.RedpacketDialogs;
import com.garritix.brother.brotheraides.third.message.AARedMessage;
import com.garritix.brother.brotheraides.ui.AesCipher;
import com.garritix.brother.brotheraides.ui.base.BaseActivity;
import com.garritix.brother.brotheraides.ui.base.BaseListAdapter;
import com.garritix.brother.brotheraides.util.AppUtils;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.ResponseParser;
import com.garritix.brother.brotheraides.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The detail of a group AA bill (extra "RedMessageaa", the chat's AARedMessage): the creator, the
 * instruction, the total, how many have paid and each participant's share and state (receipt/
 * detail, parsed by ResponseParser.parsePayAA). A participant who has not paid pays his share from
 * the change with the pay password (receipt/pay, AES "data": {receipt_id, amount, pay_pwd}); the
 * server decides, and the bill is loaded again after it accepts.
 */
public class PayAADetailActivity extends BaseActivity {

    /**
     * Attached in initView; it must exist before initData calls loadReceiptInfo, and its replies
     * come back through onSuccess and onError.
     */
    private UserPresenter presenter;
    private String receiptId;
    /**
     * The current user's unpaid amount, as the server wrote it. It is null when the user is not in
     * the list or has already paid, and show resets it on every load.
     */
    private String myShare;
    private ImageView headView;
    private TextView nameView;
    private TextView instructionView;
    private TextView amountView;
    private TextView progressView;
    private View payButton;
    private BaseListAdapter<PayAADetail> adapter;
    private RedpacketDialogs payDialogs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pay_aa_detail);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initTitle() {
        super.initTitle();
        backView.setVisibility(View.VISIBLE);
        titleText.setText("AA收款详情");
    }

    @Override
    public void initView() {
        presenter = new UserPresenter();
        presenter.attachView(this);
        headView = (ImageView) findViewById(R.id.aa_head);
        nameView = (TextView) findViewById(R.id.aa_name);
        instructionView = (TextView) findViewById(R.id.aa_instruction);
        amountView = (TextView) findViewById(R.id.aa_amount);
        progressView = (TextView) findViewById(R.id.aa_progress);
        payButton = findViewById(R.id.aa_pay);
        // Starts with an empty list; show replaces its data with each loaded bill's entries.
        adapter = new BaseListAdapter<PayAADetail>(this, new ArrayList<PayAADetail>(), R.layout.item_pay_aa) {
            @Override
            public void convert(ViewHolder holder, PayAADetail item, int position) {
                holder.setText(R.id.item_aa_name, item.getNickname());
                holder.setText(R.id.item_aa_amount, item.getAmount() + "元");
                // Only the status "1" counts as paid; any other value, null included, shows 未支付.
                holder.setText(R.id.item_aa_status, "1".equals(item.getStatus()) ? "已支付" : "未支付");
            }
        };
        ((ListView) findViewById(R.id.aa_people)).setAdapter(adapter);
    }

    @Override
    public void initListener() {
        payButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        AARedMessage message = getIntent().getParcelableExtra("RedMessageaa");
        // A missing extra and a missing id are treated the same: the screen closes before any
        // request is made.
        receiptId = message == null ? null : message.getReceipt_id();
        if (TextUtils.isEmpty(receiptId)) {
            finish();
            return;
        }
        presenter.loadReceiptInfo(receiptId);
    }

    @Override
    public void onClick(View v) {
        // The popup opens only when all three hold: the tap is on the pay button,
        // AppUtils2.isWithinInterval(500) returns false, and a share is known.
        if (v.getId() == R.id.aa_pay && !AppUtils2.isWithinInterval(500) && !TextUtils.isEmpty(myShare)) {
            // Created on first use and then reused; onDestroy dismisses it.
            if (payDialogs == null) payDialogs = new RedpacketDialogs();
            payDialogs.showAmountPopup(this, myShare, "AA收款", null, new BalancePayPopup.PasswordListener() {
                @Override
                public void onPasswordInput(String password, boolean isFinish) {
                    // Partial input is ignored; only the finished password starts the request.
                    if (isFinish) pay(password);
                }

                @Override
                public void onViewClick(View view) {
                }
            });
        }
        super.onClick(v);
    }

    private void pay(String password) {
        JSONObject body = new JSONObject();
        try {
            // The password is not sent as typed but through AppUtils.buildUidKey, and the whole
            // object is then encrypted into one string.
            body.put("receipt_id", receiptId).put("amount", myShare).put("pay_pwd", AppUtils.buildUidKey(password));
        } catch (JSONException e) {
            // If a put fails, nothing is sent and the user sees no message.
            return;
        }
        presenter.payReceipt(AesCipher.encryptWithDefaults(body.toString()));
    }

    @Override
    public void onSuccess(BaseResp resp) {
        // A non-zero code from either endpoint only shows the server's message; the screen keeps
        // its current state.
        if (resp.getCode() != 0) {
            ToastUtils.show2(this, resp.getMessage());
        } else if (ServerUrls.receiptDetailUrl.equals(resp.getUrl())) {
            show(ResponseParser.parsePayAA(resp.getData()));
        } else if (ServerUrls.receiptPayUrl.equals(resp.getUrl())) {
            ToastUtils.show2(this, "支付成功");
            // The bill is reloaded rather than edited here, so the paid count and the user's
            // status reflect what the server recorded.
            presenter.loadReceiptInfo(receiptId);
        }
    }

    @Override
    public void onError(BaseResp resp) {
        AppUtils2.handleResponseError(resp, this);
    }

    private void show(PayAA bill) {
        ImageLoader2.loadImage(this, headView, bill.getCreate_headpic());
        nameView.setText(bill.getCreate_nickname() + "发起的AA收款");
        instructionView.setText(bill.getInstruction());
        amountView.setText("总金额 " + bill.getAmount() + "元");
        progressView.setText("已收 " + bill.getDeal_receipt_num() + "/" + bill.getReceipt_num() + " 人");
        // Cleared first so that a share from the previous load cannot survive a reload in which
        // the user has paid.
        myShare = null;
        String uid = ComponentRegistry.getUserProfile().getUid();
        if (bill.getListdetail() != null) {
            adapter.setData(bill.getListdetail());
            for (PayAADetail detail : bill.getListdetail()) {
                // A null uid never matches. If the user appears more than once unpaid, the last
                // such entry sets the share.
                if (uid != null && uid.equals(detail.getUid()) && !"1".equals(detail.getStatus())) {
                    myShare = detail.getAmount();
                }
            }
        }
        // For example, whether_participate "1", receipt_status not "1" and myShare "12.50" show
        // the button; once the reload marks the user's entry "1", myShare stays null and the
        // button is hidden.
        boolean canPay = "1".equals(bill.getWhether_participate()) && !"1".equals(bill.getReceipt_status())
                && !TextUtils.isEmpty(myShare);
        payButton.setVisibility(canPay ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        // Closes the pay popup so it is not left open once the screen is gone.
        if (payDialogs != null) payDialogs.dismissDialog();
        super.onDestroy();
    }
}
