/*
 * Shows the user's bound bank cards and opens the card-binding screen from the add controls.
 * initView creates the presenter with this activity attached. initData reads the holdname extra,
 * installs the adapter, requests the card list and registers with EventBus2; onDestroy unregisters
 * it. Replies arrive in onSuccess or onError, which switch between the list and the empty layout
 * on the UI thread. A message tagged mt_money_remove_bank, which NoteCodeActivity posts after a
 * successful re-verification, triggers a fresh load.
 */
package com.garritix.brother.brotheraides.ui.pay;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.adapter.BankCardAdapter;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.bean.CardResp;
import com.garritix.brother.brotheraides.library.event.EventBus2;
import com.garritix.brother.brotheraides.library.event.MessageListener;
import com.garritix.brother.brotheraides.listener.ResponseCallback;
import com.garritix.brother.brotheraides.listener.UserPresenter;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.ui.base.BaseActivity;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.ResponseParser;
import com.garritix.brother.brotheraides.util.ToastUtils;

import java.util.List;

/**
 * 银行卡列表
 */

public class MyBankActivity extends BaseActivity implements ResponseCallback, MessageListener{

    ListView listView;

   UserPresenter presenter;

   BankCardAdapter adapter;

   LinearLayout emptyLayout;

    Button addButton;

    /**
     * Card holder name taken from the launching intent and passed unchanged to the binding screen.
     */
    String holdName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_bank);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        // Presenter replies come back to this activity's onSuccess and onError.
        presenter= new UserPresenter();
        presenter.attachView(this);
        listView = (ListView)findViewById(R.id.listBank);

        emptyLayout = (LinearLayout) findViewById(R.id.linwubank);
        addButton = (Button) findViewById(R.id.bttianjia);

    }

    @Override
    public void initListener() {
        emptyLayout.setOnClickListener(this);
        addButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        holdName = getIntent().getStringExtra("holdname");
        adapter = new BankCardAdapter(this);
        listView.setAdapter(adapter);
        loadBankList();
        // Registration follows the first load and lasts until onDestroy, so the list reloads on
        // each matching message for as long as the activity lives.
        EventBus2.getInstance().register(this);
    }

    void loadBankList() {
        // The card list is requested through presenter.loadBoundCards with "1", and its reply is
        // handled in onSuccess.
        presenter.loadBoundCards("1");
    }

    @Override
    public void initTitle() {
        super.initTitle();
        backView.setVisibility(View.VISIBLE);
        titleText.setText("我的银行卡");
        rightButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The iv_top_add and bttianjia ids both open the binding screen with holdName; any
            // other click only reaches super.onClick.
            case R.id.iv_top_add:
            case R.id.bttianjia:
                ActivityNavigator.startBindBankActivity(this,holdName);
                break;
        }
        super.onClick(view);
    }


    @Override
    public void onError(final BaseResp resp) {
        // A null reply is ignored and leaves the screen unchanged.
        if (resp != null) {
            ApplicationHelper.runInUIThread(new Runnable() {
                @Override
                public void run() {
                    // Codes 105501 and 109901 show the empty layout, just as an empty card list
                    // would; 100003 goes to the shared error handler, and any other code shows the
                    // server message as a toast.
                    switch (resp.getCode()) {
                        case 100003:
                            AppUtils2.handleResponseError(resp, MyBankActivity.this);
                            break;
                        case 105501:
                            listView.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                            break;
                        case 109901:
                            listView.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                            break;
                        default:
                            ToastUtils.show2(MyBankActivity.this, resp.getMessage());
                            break;
                    }
                }
            });

        }

    }

    @Override
    public void onSuccess(final BaseResp resp) {
        if (resp.getState().equals("ok")) {
            // Parsing happens on the calling thread; only the view changes are posted to the UI
            // thread.
            final List<CardResp> cardResp = ResponseParser.parseCardList(resp.getData());
            ApplicationHelper.runInUIThread(() -> {
                        // A null list and an empty list both show the empty layout; otherwise the
                        // list is shown and filled with the parsed cards.
                        if (cardResp != null) {
                            if (cardResp.size() > 0) {
                                listView.setVisibility(View.VISIBLE);
                                emptyLayout.setVisibility(View.GONE);
                                adapter.setItems(cardResp);
                            } else {
                                listView.setVisibility(View.GONE);
                                emptyLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            listView.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
            });

        } else {
            // A non-ok state leaves the current views as they are and only shows the message as a
            // toast.
            ToastUtils.showOnUiThread(resp.getMessage());
        }
    }

    @Override
    public void onMessage(String sourceTag, Object message) {
        // Reload the list when a bank card was removed or rebound
        if ("mt_money_remove_bank".equals(sourceTag)) {
            loadBankList();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the registration made in initData.
        EventBus2.getInstance().unregister(this);
    }




}
