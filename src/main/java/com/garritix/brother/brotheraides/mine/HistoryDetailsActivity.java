/*
 * Shows the details of one history order that arrives in the launching Intent as a serialized
 * HistoryBean. initViews reads the bean and finds the views, and initData copies its fields into
 * them. If the bean is missing, initData writes nothing and the layout's own contents stay. The
 * title's left icon is the only click target, and it closes the screen.
 */
package com.garritix.brother.brotheraides.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.activity.BaseFragmentActivity;
import com.garritix.brother.brotheraides.glide.ImageLoader3;
import com.garritix.brother.brotheraides.presenter.PresenterContract;
import com.garritix.brother.brotheraides.mine.bean.HistoryBean;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.view.CommTitle;

public class HistoryDetailsActivity extends BaseFragmentActivity implements View.OnClickListener {

    private CommTitle commTitle = null;
    private TextView status;
    private ImageView icon;
    private TextView title;
    private TextView coin;
    private TextView amount;
    private TextView account;
    private TextView applyTime;
    private TextView completeTime;

    private HistoryBean historyBean;

    /**
     * No presenter is created, so this screen makes no network requests and shows only what the
     * Intent carried.
     */
    @Override
    protected PresenterContract.Presenter createPresenter() {
        return null;
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.history_details_activity);
    }

    /**
     * A missing extra, or one stored under a different key, leaves historyBean null, and initData
     * then skips all binding.
     */
    private void readHistoryFromIntent() {
        historyBean = (HistoryBean) getIntent().getSerializableExtra("history_order_entity");
    }

    @Override
    protected void initViews() {
        readHistoryFromIntent();
        commTitle = (CommTitle) findViewById(R.id.history_details_commtitle);
        status = (TextView) findViewById(R.id.history_details_status);
        icon = (ImageView) findViewById(R.id.history_details_icon);
        title = (TextView) findViewById(R.id.history_details_title);
        coin = (TextView) findViewById(R.id.history_details_coin);
        amount = (TextView) findViewById(R.id.history_details_amount);
        account = (TextView) findViewById(R.id.history_details_account);
        applyTime = (TextView) findViewById(R.id.history_details_applytime);
        completeTime = (TextView) findViewById(R.id.history_details_completime);
    }

    @Override
    protected void initListeners() {
        commTitle.getLeftIv().setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Every view update sits inside this check, so a null bean leaves every view as the layout
        // defines it.
        if (historyBean != null) {

            status.setText(historyBean.getOrderStatusDesc());

            title.setText(historyBean.order_title);
            amount.setText(historyBean.order_amount);
            coin.setText(historyBean.order_coin);

            // Each string resource is a format template that takes one argument, and the raw time
            // value from the bean is inserted unchanged.
            String text = String.format(ApplicationHelper.getStringById(R.string.history_details_applytime), historyBean.order_apply_time);
            applyTime.setText(text);
            text = String.format(ApplicationHelper.getStringById(R.string.history_details_completime), historyBean.order_complete_time);
            completeTime.setText(text);
            // The complete-time text is filled in even for orders that are not complete. It is
            // then hidden with GONE, so it takes no space in the layout.
            if (historyBean.isComplete()) {
                completeTime.setVisibility(View.VISIBLE);
            } else {
                completeTime.setVisibility(View.GONE);
            }
            // The account line picks its template by channel: the Alipay template when isAlipay is
            // true, and the history_details_wx template for every other value.
            if (historyBean.isAlipay()) {
                text = String.format(ApplicationHelper.getStringById(R.string.history_details_alipay), historyBean.order_account);
            } else {
                text = String.format(ApplicationHelper.getStringById(R.string.history_details_wx), historyBean.order_account);
            }
            ImageLoader3.loadDefault(this, historyBean.order_icon, icon);
            account.setText(text);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the title's left icon has this listener, so this is the only id that can arrive
        // here.
        if (v.getId() == commTitle.getLeftIvId()) {
            finish();
        }
    }

}
