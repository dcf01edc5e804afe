/*
 * Shows the details of a finished exchange order taken from the intent extra
 * "history_order_entity": amount, apply time, completion time and account. No presenter or network
 * call is involved. The order is read in initViews before the views are bound and shown in
 * initData, and the back arrow and OK button both close the screen.
 */
package com.garritix.brother.brotheraides.mine;

import android.view.View;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.activity.BaseFragmentActivity;
import com.garritix.brother.brotheraides.presenter.PresenterContract;
import com.garritix.brother.brotheraides.mine.bean.HistoryBean;
import com.garritix.brother.brotheraides.view.CommTitle;

public class ExchangeCompleteActivity extends BaseFragmentActivity implements View.OnClickListener {

    private CommTitle commTitle;
    private TextView applyTimeView;
    private TextView completeTimeView;
    private TextView amountView;
    private TextView accountView;
    private TextView okButton;
    private HistoryBean historyOrder;

    @Override
    protected PresenterContract.Presenter createPresenter() {
        return null;
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.exchange_complete_activity);
    }

    private void loadOrderFromIntent() {
        // This is null when the extra is missing; initData then leaves the views unfilled.
        historyOrder = (HistoryBean) getIntent().getSerializableExtra("history_order_entity");
    }

    @Override
    protected void initViews() {
        loadOrderFromIntent();
        commTitle = (CommTitle) findViewById(R.id.exchange_complete_commtitle);
        amountView = (TextView) findViewById(R.id.exchange_complete_amount);
        applyTimeView = (TextView) findViewById(R.id.exchange_complete_applytime);
        completeTimeView = (TextView) findViewById(R.id.exchange_complete_completime);
        accountView = (TextView) findViewById(R.id.exchange_complete_account);
        okButton = (TextView) findViewById(R.id.exchange_complete_ok);
    }

    @Override
    protected void initListeners() {
        commTitle.getLeftIv().setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The fields are copied as given; a null field leaves that TextView empty.
        if (historyOrder != null) {
            amountView.setText(historyOrder.order_amount);
            applyTimeView.setText(historyOrder.order_apply_time);
            completeTimeView.setText(historyOrder.order_complete_time);
            accountView.setText(historyOrder.order_account);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == commTitle.getLeftIvId() || v.getId() == okButton.getId()) {
            finish();
        }
    }
}
