/*
 * Lists the user's bound bank cards for the operation named by the "type" extra and returns the
 * chosen card to the caller. The list is reloaded from the presenter on every onResume, so
 * returning from the bind-bank screen refreshes it. Tapping a card checks its status and, for
 * status "1", asks the presenter about that bank. When the bank response comes back with code 0,
 * the card and limit data are packed into a "::"-separated string and returned with result code
 * 4009.
 */
package com.garritix.brother.brotheraides.ui.pay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.adapter.BankListAdapter;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.bean.CardResp;
import com.garritix.brother.brotheraides.listener.ResponseCallback;
import com.garritix.brother.brotheraides.listener.UserPresenter;
import com.garritix.brother.brotheraides.storage.ServiceLocator;
import com.garritix.brother.brotheraides.storage.local.prefs.PreferenceStore;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.ui.base.BaseActivity;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.ResponseParser;
import com.garritix.brother.brotheraides.util.ToastUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 列表
 */

public class ChoiceBankActivity extends BaseActivity implements ResponseCallback {
    ListView bankListView;
    UserPresenter presenter;
    BankListAdapter adapter;
    /**
     * Read from shared preferences in initData, with "" when absent, and passed on when opening
     * the bind-bank screen.
     */
    String hostname;
    /**
     * 2充值 3提现
     */
    String type;
    LinearLayout emptyLayout;
    Button addButton;
    /**
     * Set on each item tap and read when the bank-info response arrives, so the response is paired
     * with the card tapped most recently.
     */
    CardResp selectedCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_choice_bank);
        super.onCreate(savedInstanceState);
    }


    @Override
    public void initView() {

        presenter = new UserPresenter();
        presenter.attachView(this);
        bankListView = findViewById(R.id.listBank);
        emptyLayout = findViewById(R.id.linwubank);
        addButton = findViewById(R.id.bttianjia);
    }

    @Override
    public void initListener() {
        emptyLayout.setOnClickListener(this);
        addButton.setOnClickListener(this);
        bankListView.setOnItemClickListener((parent, view, position, id) -> {
            selectedCard = (CardResp) parent.getItemAtPosition(position);

            // An empty status gets the recharge toast regardless of type; only "1" proceeds to the
            // bank-info request.
            if (TextUtils.isEmpty(selectedCard.getStatus())) {
                ToastUtils.show(ApplicationHelper.sContext, "该银行不支持充值");
            } else if ("1".equals(selectedCard.getStatus())) {
                presenter.loadBankInfo(selectedCard.getBack_code());
            } else {
                // For type "2" or "3", a type-specific message appears. Otherwise a generic
                // toast appears.
                if ("2".equals(type)) {
                    ToastUtils.showMessage("该银行不支持充值");
                } else if ("3".equals(type)) {
                    ToastUtils.showMessage("该银行不支持提现");
                } else {
                    ToastUtils.show(ApplicationHelper.sContext, "该银行不支持充值");
                }
            }
        });
    }

    @Override
    public void initTitle() {
        super.initTitle();
        backView.setVisibility(View.VISIBLE);
        titleText.setText("我的银行卡");
        rightButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void initData() {
        PreferenceStore preferenceStore = (PreferenceStore)
                ServiceLocator.get("com.focustech.electronicbrand.SHARED_PREFERENCE");
        // Fetches the preference store from ServiceLocator under a fixed key and casts it to
        // PreferenceStore.
        hostname = preferenceStore.getPreferences().getString("hostname", "");
        adapter = new BankListAdapter(this);
        bankListView.setAdapter(adapter);
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
    }

    @Override
    protected void onResume() {
        // Reloading here, instead of once in initData, shows cards bound while the user was on
        // another screen.
        super.onResume();
        loadBankList();
    }

    void loadBankList() {
        presenter.loadBoundCards(type);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bttianjia:
            case R.id.iv_top_add:
                // Both the add button and the title's add icon open the bind-bank screen.
                ActivityNavigator.startBindBankActivity(this, hostname);
                break;
        }
        super.onClick(v);
    }

    @Override
    public void onError(BaseResp baseResp) {
        if (baseResp != null) {
            // A null response is ignored. Code 105501 shows the empty-card layout, just like an
            // empty list does, and other codes show the server message.
            if (baseResp.getCode() == 100003) {
                AppUtils2.handleResponseError(baseResp, this);
            } else if (baseResp.getCode() == 105501) {
                if (bankListView != null && emptyLayout != null) {
                    bankListView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            } else {
                ToastUtils.show(ApplicationHelper.sContext, baseResp.getMessage());
            }
        }
    }

    @Override
    public void onSuccess(BaseResp baseResp) {
        // All success handling runs on the UI thread because it updates views.
        ApplicationHelper.runInUIThread(() -> handleBankResponse(baseResp));
    }

    private void handleBankResponse(BaseResp baseResp) {
        // For the card list, state "ok" with at least one card fills the adapter. A null or empty
        // list shows the empty layout instead, and any other state shows the message. Nothing
        // happens if either view is null.
        if (baseResp.getUrl().equals(ServerUrls.bindCardUrl)) {
            if (bankListView != null && emptyLayout != null) {
                if (baseResp.getState().equals("ok")) {
                    List<CardResp> cardResps = ResponseParser.parseCardList(baseResp.getData());
                    if (cardResps != null) {
                        if (cardResps.size() != 0) {
                            bankListView.setVisibility(View.VISIBLE);
                            emptyLayout.setVisibility(View.GONE);
                            adapter.setData(cardResps);
                            adapter.notifyDataSetChanged();
                        } else {
                            bankListView.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        bankListView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    ToastUtils.show(ApplicationHelper.sContext, baseResp.getMessage());
                }
            }
        } else if (baseResp.getUrl().equals(ServerUrls.bankCardAvailableUrl)) {
            // Only code 0 returns a result; any other code leaves the screen open.
            if (baseResp.getCode() == 0) {
                String cardno = selectedCard.getCardno();
                // Keeps the last four characters of the card number, e.g. "6222000011112222"
                // becomes "2222".
                String cardNoLast4 = cardno.substring(cardno.length() - 4,
                        cardno.length());
                String cardbank = selectedCard.getCardbank();
                long bindingId = selectedCard.getId();
                String dayLimit = "";
                String singleLimit = "";
                // Each limit stays "" when its key is absent, and both stay "" if the data is not
                // valid JSON.
                try {
                    JSONObject jsonObject = new JSONObject(baseResp.getData());
                    if (jsonObject.has("dayLimit")) {
                        dayLimit = jsonObject.getString("dayLimit");
                    }
                    if (jsonObject.has("singleLimit")) {
                        singleLimit = jsonObject.getString("singleLimit");
                    }
                } catch (JSONException e) {
                    com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                }

                Intent data = new Intent();
                // Packs five fields into one extra. For example, last four "2222", bank "B", id
                // 42, day limit "50000" and single limit "5000" become "2222::B::42::50000::5000".
                data.putExtra("choice",
                        cardNoLast4 + "::" + cardbank + "::" + bindingId + "::" +
                                dayLimit + "::" + singleLimit);
                // The caller receives the choice under result code 4009 rather than RESULT_OK.
                setResult(4009, data);
                finish();
            }
        }
    }
}
