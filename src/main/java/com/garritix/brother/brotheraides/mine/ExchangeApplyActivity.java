/*
 * Shows a just-submitted exchange order passed in the intent under "history_order_entity", without
 * any presenter or network call. initViews reads the order before binding the views, and initData
 * fills them with the apply time, the coin amount and either the account text or an avatar image.
 * initData then marks the progress dots for an order that is not complete. The back arrow and the
 * OK button both just close the screen.
 */
package com.garritix.brother.brotheraides.mine;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.activity.BaseFragmentActivity;
import com.garritix.brother.brotheraides.glide.ImageLoader3;
import com.garritix.brother.brotheraides.presenter.PresenterContract;
import com.garritix.brother.brotheraides.mine.bean.HistoryBean;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.view.CommIndicateView;
import com.garritix.brother.brotheraides.view.CommTitle;

public class ExchangeApplyActivity extends BaseFragmentActivity implements View.OnClickListener {

    private CommTitle commTitle;
    private TextView applyTimeView;
    private TextView accountView;
    private TextView okButton;
    private CommIndicateView applyDot;
    private CommIndicateView auditingDot;
    private CommIndicateView successDot;
    private HistoryBean historyOrder;
    private TextView coinView;
    private ImageView avatarView;

    @Override
    protected PresenterContract.Presenter createPresenter() {
        // There is no presenter, so this screen never loads data itself.
        return null;
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.exchange_apply_activity);
    }

    private void loadOrderFromIntent() {
        // This is null when the extra is missing, and initData then leaves every view in its
        // layout state.
        historyOrder = (HistoryBean) getIntent().getSerializableExtra("history_order_entity");
    }

    @Override
    protected void initViews() {
        loadOrderFromIntent();
        commTitle = (CommTitle) findViewById(R.id.exchange_apply_commtitle);
        applyTimeView = (TextView) findViewById(R.id.exchange_apply_applytime);
        accountView = (TextView) findViewById(R.id.exchange_apply_account);
        okButton = (TextView) findViewById(R.id.exchange_apply_ok);
        applyDot = (CommIndicateView) findViewById(R.id.exchange_apply_dot);
        auditingDot = (CommIndicateView) findViewById(R.id.exchange_auditing_dot);
        successDot = (CommIndicateView) findViewById(R.id.exchange_success_dot);
        coinView = (TextView) findViewById(R.id.exchange_apply_coin);
        avatarView = (ImageView) findViewById(R.id.exchange_apply_alipay_avatar);
    }

    @Override
    protected void initListeners() {
        commTitle.getLeftIv().setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        if (historyOrder != null) {
            applyTimeView.setText(historyOrder.order_apply_time);
            // An empty icon shows the account text; otherwise the avatar is loaded and the account
            // text is hidden, so exactly one of the two is visible.
            if (TextUtils.isEmpty(historyOrder.order_icon)) {
                avatarView.setVisibility(View.GONE);
                accountView.setVisibility(View.VISIBLE);
                accountView.setText(historyOrder.order_account);
            }else{
                avatarView.setVisibility(View.VISIBLE);
                accountView.setVisibility(View.GONE);
                ImageLoader3.loadDefault(ApplicationHelper.sContext, historyOrder.order_icon,avatarView);
            }
            coinView.setText(historyOrder.order_coin);
            // For an incomplete order, the apply dot and its right connector and the auditing dot
            // and its left connector are selected. A complete order leaves the dots as the layout
            // sets them, and successDot is never changed here.
            if (!historyOrder.isComplete()) {
                applyDot.setDotSelected(true);
                applyDot.setRightSelected(true);
                auditingDot.setDotSelected(true);
                auditingDot.setLeftSelected(true);

            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == commTitle.getLeftIvId() || v.getId() == okButton.getId()) {
            finish();
        }
    }
}
