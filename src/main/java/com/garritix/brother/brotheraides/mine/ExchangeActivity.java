/*
 * Lets the user pick an exchange type and a coin amount, then submit an exchange request. initData
 * loads the options from postalType, and showExchangeData takes the type flagged as selected,
 * preselects the first amount and caches the coin balance. A tap on profitView checks the network,
 * the selections, the balance (checkCoinInsufficient) and a once-per-day guard based on the stored
 * exchange date, then submitExchange posts to surePostal. On success the reply opens
 * ExchangeApplyActivity, saves today's date and posts "mt_mine_update_coin" so CoinActivity
 * reloads.
 */
package com.garritix.brother.brotheraides.mine;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.activity.BaseFragmentActivity;
import com.garritix.brother.brotheraides.callback.CancelCallback;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.helper2.ComponentRegistry;
import com.garritix.brother.brotheraides.helper2.DialogHelper;
import com.garritix.brother.brotheraides.library.event.EventBus2;
import com.garritix.brother.brotheraides.presenter.PresenterContract;
import com.garritix.brother.brotheraides.mine.adapter.ExchangeAmountAdapter;
import com.garritix.brother.brotheraides.mine.adapter.ExchangeTypeAdapter;
import com.garritix.brother.brotheraides.mine.bean.ExchangeBean;
import com.garritix.brother.brotheraides.mine.bean.HistoryBean;
import com.garritix.brother.brotheraides.mine.wallet.WalletPresenter;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.garritix.brother.brotheraides.view.CommTitle;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ExchangeActivity extends BaseFragmentActivity implements View.OnClickListener {

    private CommTitle commTitle;
    private RecyclerView typeRecycler;
    private RecyclerView amountRecycler;
    private TextView coinView;
    private TextView coinTipsView;
    private TextView profitView;
    private ExchangeTypeAdapter typeAdapter;
    private ExchangeAmountAdapter amountAdapter;
    /**
     * Set only from server data in showExchangeData; the type grid has no click listener, so the
     * user cannot change it here.
     */
    private ExchangeBean.ExchangeTypeEntity selectedType;
    /**
     * Set by the first-item preselect in showExchangeData or by a tap in the amount grid.
     */
    private ExchangeBean.ExchangeAmountEntity selectedAmount;
    private int pageNumber = 1;

    //数据缓存
    private int coinBalance = 0;

    protected WalletPresenter newPresenter() {
        return new WalletPresenter();
    }

    @Override
    protected PresenterContract.Presenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.exchange_activity);
    }

    @Override
    protected void initViews() {
        commTitle = (CommTitle) findViewById(R.id.exchange_commtitle);
        coinView = (TextView) findViewById(R.id.exchange_coin);
        coinTipsView = (TextView) findViewById(R.id.exchange_coin_tips);
        typeRecycler = (RecyclerView) findViewById(R.id.exchange_type_recycleview);
        amountRecycler = (RecyclerView) findViewById(R.id.exchange_amount_recycleview);
        profitView = (TextView) findViewById(R.id.exchange_amount_profit);
        initRecyclerViews();
    }

    @Override
    protected void initListeners() {
        commTitle.getLeftIv().setOnClickListener(this);
        profitView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        String url = "https://api.service.example/userCenter/postalType";
        if (!AppUtils2.isNetworkAvailable(this)) {
            ToastUtils.showOnUiThread(this,getResources().getString(R.string.comm_no_network));
            return;
        }
        if (presenter != null) {
            ((WalletPresenter) presenter).loadExchange(url, null);
        }
    }


    private void initRecyclerViews() {
        typeAdapter = new ExchangeTypeAdapter();
        // Both grids lay out three items per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this,3);
        typeRecycler.setLayoutManager(layoutManager);
        typeRecycler.setAdapter(typeAdapter);

        amountAdapter = new ExchangeAmountAdapter();
        // Only the amount grid reacts to taps.
        amountAdapter.setOnItemClickListener(amountClickListener);
        GridLayoutManager amountLayoutManager = new GridLayoutManager(this,3);
        amountRecycler.setLayoutManager(amountLayoutManager);
        amountRecycler.setAdapter(amountAdapter);
    }

    /**
     * Single selection: it clears every flag, marks the tapped item and redraws the whole grid, so
     * exactly one amount shows as selected.
     */
    private BaseQuickAdapter.OnItemClickListener amountClickListener =  new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            ExchangeBean.ExchangeAmountEntity item = (ExchangeBean.ExchangeAmountEntity) adapter.getItem(position);
            clearAmountSelection();
            assert item != null;
            item.is_selected = 1;
            amountAdapter.notifyDataSetChanged();
            selectedAmount = item;
        }
    };


    @Override
    public void onClick(View v) {
        if (!AppUtils2.isFastClick()) {
            if (v.getId() == commTitle.getLeftIvId()) {
                finish();
            } else if (v.getId() == profitView.getId()) {
                if (!AppUtils2.isNetworkAvailable(this)) {
                    ToastUtils.showOnUiThread(this,getResources().getString(R.string.comm_no_network));
                    return;
                }
                // Both choices are required; if the server flagged no type, every submit ends here
                // with the generic error toast.
                if (selectedAmount == null || selectedType == null) {
                    ToastUtils.showOnUiThread(this, getResources().getString(R.string.comm_error));
                    return;
                }
                // The balance check runs first and shows its own dialog; the daily check only runs
                // when enough coins are held.
                if(!checkCoinInsufficient()) {
                    String date = getToday();
                    // The dates compare as yyyy-MM-dd strings, so a second submit on the same
                    // calendar day shows the warning instead of sending. The date is stored only
                    // after a successful submit.
                    if (!date.equals(ComponentRegistry.getAppSettings().getExchangeDate())) {
                        submitExchange();
                    } else {
                        //金币进行了首次提交后,当日第二次提交
                        DialogHelper.showAlert(this, ApplicationHelper.getStringById(R.string.exchange_warning));
                    }
                }
            }
        }
    }

    /**
     * Returns true and shows a dialog when the balance is below the chosen gold. For example, a
     * balance of 50 and gold "100" gives true. A gold value that is empty or not a number becomes
     * 0, which never counts as insufficient. Confirming the dialog opens the main task and closes
     * this screen.
     */
    private boolean checkCoinInsufficient() {
        boolean insufficient = false;
        int selectAmountInt = 0;
        try {
            if (!TextUtils.isEmpty(selectedAmount.gold)) {
                selectAmountInt = Integer.valueOf(selectedAmount.gold);
            }
        } catch (Exception e) {
            selectAmountInt = 0;
            e.printStackTrace();
        }
        if (coinBalance < selectAmountInt) {
            DialogHelper.showEarnDialog(this, "金币不足", new CancelCallback() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onConfirm() {
                    ActivityNavigator.startMainActivityTask(ExchangeActivity.this);
                    finish();
                }
            });

            insufficient = true;
        }

        return insufficient;
    }

    private void submitExchange() {
        if (presenter != null) {
            String url = "https://api.service.example/userCenter/surePostal";
            // The server receives the gold amount, the amount id and the type string as form
            // parameters.
            HashMap<String,String> param = new HashMap();
            param.put("gold",selectedAmount.gold);
            param.put("exchange_amount_id",selectedAmount.exchange_amount_id);
            param.put("exchange_type", selectedType.type);
            ((WalletPresenter) presenter).submitExchange(url, param);
        }
    }

    /**
     * A null bean is ignored, and the previous selections and balance are kept.
     */
    private void showExchangeData(ExchangeBean exchangeBean) {
        if (exchangeBean != null) {
            if (exchangeBean.exchange_type != null) {
                // The loop stops at the first entity flagged as selected; if none is flagged,
                // selectedType keeps its prior value, which is null on first load.
                for(ExchangeBean.ExchangeTypeEntity entity : exchangeBean.exchange_type) {
                    if (entity.isSelected()) {
                        selectedType = entity;
                        break;
                    }

                }
            }
            //默认选中第一项
            typeAdapter.replaceData(exchangeBean.getExchange_type());
            // The flag is set before replaceData, so the adapter draws the first amount as
            // selected on its first bind.
            if (exchangeBean.exchange_amount != null && exchangeBean.exchange_amount.size() > 0) {
                exchangeBean.exchange_amount.get(0).is_selected = 1;
                selectedAmount = exchangeBean.exchange_amount.get(0);
            }
            amountAdapter.replaceData(exchangeBean.getExchange_amount());

            try {
                if (!TextUtils.isEmpty(exchangeBean.coin)) {
                    // A value that is not a number is caught and resets the balance to 0, while
                    // the raw text is still shown below.
                    coinBalance = Integer.valueOf(exchangeBean.coin);
                }
            } catch (Exception e) {
                coinBalance = 0;
                e.printStackTrace();
            }
            coinView.setText(exchangeBean.coin);
            if (!TextUtils.isEmpty(exchangeBean.coin_tips)) {
                coinTipsView.setVisibility(View.VISIBLE);
                coinTipsView.setText(exchangeBean.coin_tips);
            }else{
                coinTipsView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onRequestSuccess(String requestUrl, int statusCode, Object reply) {
        DataEntity dataEntity = (DataEntity) reply;
        super.onRequestSuccess(requestUrl, statusCode, dataEntity);
        String exchangeUrl = "https://api.service.example/userCenter/postalType";
        String exchangeSureUrl = "https://api.service.example/userCenter/surePostal";
        // Replies are routed by exact URL; other URLs only reach the base class.
        if (exchangeUrl.equals(requestUrl)) {
            showExchangeData((ExchangeBean) dataEntity.data);
        }else if (exchangeSureUrl.equals(requestUrl)) {
            //兑换申请成功
            HistoryBean entity = (HistoryBean) dataEntity.data;
            // finish does not end this method, so the date is still saved and the event still
            // posted after the screen closes.
            ActivityNavigator.startExchangeApplyActivity(this, entity);
            finish();
            //记录每日第一次提交
            String todayString = getToday();
            ComponentRegistry.getAppSettings().setExchangeDate(todayString);
            //更新金币数量
            EventBus2.getInstance().post("mt_mine_update_coin", entity.order_coin);
        }

    }

    private String getToday() {
        Date today = new Date();
        // The format has no time part, so two moments on the same local day give equal strings.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(today);
    }

    @Override
    public void onRequestError(String requestUrl, int statusCode, Object reply) {
        DataEntity dataEntity = (DataEntity) reply;
        super.onRequestError(requestUrl, statusCode, dataEntity);
        // A null reply can't carry a server message, so the generic toast is shown instead.
        if (dataEntity == null) {
            ToastUtils.showOnUiThread(this, getResources().getString(R.string.comm_error));
            return;
        }
        String exchangeSureUrl = "https://api.service.example/userCenter/surePostal";
        if (exchangeSureUrl.equals(requestUrl)) {
            // On the submit URL, status 201503 shows the same daily warning dialog as the local
            // date check. Other errors show the server's msg text.
            if (statusCode == 201503) {
                DialogHelper.showAlert(this,ApplicationHelper.getStringById(R.string.exchange_warning));
                return;
            }
        }
        ToastUtils.showOnUiThread(this,dataEntity.msg);

    }

    /**
     * The flags are reset on the adapter's own list; the caller must refresh the adapter
     * afterwards.
     */
    private void clearAmountSelection() {
        if (amountAdapter != null) {
            List<ExchangeBean.ExchangeAmountEntity> list = amountAdapter.getData();
            for(ExchangeBean.ExchangeAmountEntity entity : list) {
                entity.is_selected = 0;
            }
        }
    }
}
