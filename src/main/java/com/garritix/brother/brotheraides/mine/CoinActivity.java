/*
 * Shows the user's coin balance and reading time from the myGold endpoint and sends taps on its
 * rows to the detail, reading-time, exchange and history screens. initData checks the network and
 * asks the WalletPresenter to load; the reply comes back through onRequestSuccess, which matches
 * the URL and passes the CoinBean to showCoin. showCoin fills the views and keeps the bean for
 * later clicks on the detail row. The activity registers with EventBus2 in initViews and
 * unregisters in onDestroy. In between, an "mt_mine_update_coin" message reruns initData, which is
 * how a successful exchange refreshes the balance.
 */
package com.garritix.brother.brotheraides.mine;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.activity.BaseFragmentActivity;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.library.event.EventBus2;
import com.garritix.brother.brotheraides.library.event.MessageListener;
import com.garritix.brother.brotheraides.presenter.PresenterContract;
import com.garritix.brother.brotheraides.mine.bean.CoinBean;
import com.garritix.brother.brotheraides.mine.wallet.WalletPresenter;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.garritix.brother.brotheraides.view.CommItemView;
import com.garritix.brother.brotheraides.view.CommTitle;

public class CoinActivity extends BaseFragmentActivity implements View.OnClickListener, MessageListener {

    private CommItemView exchangeItem;
    private CommItemView historyItem;
    private CommItemView detailItem;
    private CommTitle commTitle;
    private TextView coinAmount;
    private TextView coinAmountTips;
    private TextView coinAmountTitle;
    private TextView coinTime;
    /**
     * Last bean received; it stays null until the first successful load, so a tap on the detail
     * row does nothing before then.
     */
    private CoinBean coinBean = null;
    private RelativeLayout coinLayout;
    private RelativeLayout coinTimeLayout;
    private TextView coinTimeTitle;

    protected WalletPresenter newPresenter() {
        return new WalletPresenter();
    }

    @Override
    protected PresenterContract.Presenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.mine_coin_activity);
    }

    @Override
    protected void initViews() {
        commTitle = (CommTitle) findViewById(R.id.coin_commtitle);
        coinAmount = (TextView) findViewById(R.id.coin_amount);
        coinAmountTips = (TextView) findViewById(R.id.coin_amount_tips);
        coinAmountTitle = (TextView) findViewById(R.id.coin_amount_title);
        coinTime = (TextView) findViewById(R.id.coin_time);
        coinTimeTitle = (TextView) findViewById(R.id.coin_time_title);
        exchangeItem = (CommItemView) findViewById(R.id.coin_exchange);
        historyItem = (CommItemView) findViewById(R.id.coin_history);
        detailItem = (CommItemView) findViewById(R.id.coin_detail);
        coinLayout = (RelativeLayout) findViewById(R.id.coin_rlyt);
        coinTimeLayout = (RelativeLayout) findViewById(R.id.coin_time_rlyt);
        // onMessage only fires while registered, and this must stay paired with the unregister in
        // onDestroy.
        EventBus2.getInstance().register(this);
        // The tips view starts hidden, and every branch of showCoin keeps it hidden.
        coinAmountTips.setVisibility(View.GONE);

        // These two rows start hidden but still get click listeners in initListeners.
        exchangeItem.setVisibility(View.GONE);
        historyItem.setVisibility(View.GONE);
    }

    @Override
    protected void initListeners() {
        commTitle.getLeftIv().setOnClickListener(this);
        coinLayout.setOnClickListener(this);
        coinTimeLayout.setOnClickListener(this);
        exchangeItem.setOnClickListener(this);
        historyItem.setOnClickListener(this);
        detailItem.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // This string must match the one compared in onRequestSuccess, or the reply is never
        // shown.
        String url = "https://api.service.example/userCenter/myGold";
        if (!AppUtils2.isNetworkAvailable(this)) {
            ToastUtils.showOnUiThread(this,getResources().getString(R.string.comm_no_network));
            return;
        }
        // The cast assumes createPresenter returned a WalletPresenter, which newPresenter does
        // unless a subclass overrides it.
        if (presenter != null) {
            ((WalletPresenter) presenter).loadCoins(url, null);
        }
    }

    /**
     * A null bean is ignored, so the views and coinBean keep their previous values.
     */
    private void showCoin(CoinBean bean) {
        if (bean != null) {
            coinBean = bean;
            coinAmount.setText(bean.coin);
            coinAmountTitle.setText(bean.coin_txt);
            // read_time is in seconds, shown in minutes
            if (!TextUtils.isEmpty(bean.read_time)) {
                coinTime.setText("" + Long.valueOf(bean.read_time)/60);
            }else{
                coinTime.setText("0");
            }

            coinTimeTitle.setText(bean.read_time_txt);

            // Whatever coin_tips holds, the title ends visible and the tips view hidden; the
            // non-zero branch only updates the hidden view's text.
            if (!TextUtils.isEmpty(bean.coin_tips)) {
                if ("0.00".equals(bean.coin_tips) || "0".equals(bean.coin_tips)) {
                    coinAmountTitle.setVisibility(View.VISIBLE);
                    coinAmountTips.setVisibility(View.GONE);
                }else{
                    coinAmountTips.setText(bean.coin_tips);
                    coinAmountTips.setVisibility(View.GONE);
                    coinAmountTitle.setVisibility(View.VISIBLE);
                }

            }else{
                coinAmountTitle.setVisibility(View.VISIBLE);
                coinAmountTips.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // isFastClick filters rapid repeat taps, so a double tap opens only one screen.
        if (!AppUtils2.isFastClick()) {
            if (v.getId() == commTitle.getLeftIvId()) {
                finish();
            }else if(v.getId() == coinLayout.getId()){
                ActivityNavigator.startProfitDetailsActivity(this, "1", "4");
            }else if(v.getId() == coinTimeLayout.getId()){
                ActivityNavigator.startReadingTimeActivity(this);
            }else if (v.getId() == exchangeItem.getId()) {
                ActivityNavigator.startExchangeActivity(this);
            }else if(v.getId() == historyItem.getId()){
                ActivityNavigator.startHistoryActivity(this);
            }else if(v.getId() == detailItem.getId()){
                // Any null in the coinBean.task.share chain throws inside this try and is only
                // printed, so the tap is silently dropped.
                try {
                    if (coinBean != null) {
                        ActivityNavigator.startProfitDetailsActivity(this, coinBean.task.share.typeid, coinBean.task.share.give_ruleid);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

    }

    @Override
    public void onRequestSuccess(String requestUrl, int statusCode, Object reply) {
        DataEntity dataEntity = (DataEntity) reply;
        // The base class sees the reply before this screen reacts to it.
        super.onRequestSuccess(requestUrl, statusCode, dataEntity);
        String myGoldUrl = "https://api.service.example/userCenter/myGold";

        // Replies for other URLs pass through to the base class only.
        if (myGoldUrl.equals(requestUrl)) {
            showCoin((CoinBean) dataEntity.data);
        }

    }

    @Override
    public void onRequestError(String requestUrl, int statusCode, Object reply) {
        DataEntity dataEntity = (DataEntity) reply;
        super.onRequestError(requestUrl, statusCode, dataEntity);
        // Every error shows the same generic toast, whatever the URL or status code.
        ToastUtils.showOnUiThread(this, getResources().getString(R.string.comm_error));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus2.getInstance().unregister(this);
    }

    @Override
    public void onMessage(String eventName, Object o) {
        // ExchangeActivity posts this event name after a successful submit. The payload is ignored
        // here, and the whole balance is reloaded from the server.
        if ("mt_mine_update_coin".equals(eventName)) {
            initData();
        }
    }
}
