/*
 * Shows the gold earned by reading today and one row per reward, fetched when the screen opens.
 * initData asks the WalletPresenter to load the todayReadGoldDetail address. The presenter answers
 * through onRequestSuccess or onRequestError and passes the address back, which is how replies are
 * matched. A successful reply fills the coin text and hands the income rows to the adapter built
 * in initViews.
 */
package com.garritix.brother.brotheraides.news.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.api.ApiUrls;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.mine.adapter.ProfitDetailsAdapter;
import com.garritix.brother.brotheraides.mine.bean.ProfitDetailBean;
import com.garritix.brother.brotheraides.mine.wallet.WalletPresenter;
import com.garritix.brother.brotheraides.presenter.PresenterContract;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.garritix.brother.brotheraides.view.CommTitle;

import java.util.HashMap;

/**
 * Today's reading income: the gold earned by reading today and one row per reward
 * (userCenter/todayReadGoldDetail, in the shape of the gold ledger).
 */
public class ReadingProfitActivity extends NewsBaseActivity {

    private TextView coinText;
    /**
     * Built in initViews before any request goes out, so onRequestSuccess can always fill it.
     */
    private ProfitDetailsAdapter adapter;

    @Override
    protected PresenterContract.Presenter createPresenter() {
        // initData and onRequestSuccess cast presenter to WalletPresenter, so this must stay a
        // WalletPresenter or a subclass of it.
        return new WalletPresenter();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.reading_profit_activity);
    }

    @Override
    protected void initViews() {
        commTitle = (CommTitle) findViewById(R.id.comm_title_layout);
        coinText = (TextView) findViewById(R.id.reading_profit_coin);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.reading_profit_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ProfitDetailsAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        commTitle.setTitle(getString(R.string.reading_profit));
        commTitle.getLeftIv().setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Without a network no request is sent, and the screen keeps its empty list and layout
        // text.
        if (!AppUtils2.isNetworkAvailable(this)) {
            ToastUtils.showOnUiThread(this, getString(R.string.comm_no_network));
            return;
        }
        ((WalletPresenter) presenter).loadProfitDetail(ApiUrls.todayReadGoldDetailUrl, new HashMap<>());
    }

    @Override
    public void onRequestSuccess(String url, int code, Object data) {
        // Replies are matched by address, so a success for any other address is ignored.
        if (ApiUrls.todayReadGoldDetailUrl.equals(url)) {
            // data is a DataEntity whose data field holds the ProfitDetailBean; a reply of another
            // type would throw ClassCastException here.
            ProfitDetailBean bean = (ProfitDetailBean) ((DataEntity) data).data;
            if (bean != null) {
                coinText.setText(bean.coin);
                // A null income list leaves the rows already shown in place, while the coin total
                // is still updated.
                if (bean.income != null) {
                    adapter.replaceData(bean.income);
                }
            }
        }
    }

    @Override
    public void onRequestError(String url, int code, Object data) {
        DataEntity entity = (DataEntity) data;
        // Errors are not filtered by address; a null entity or a null msg falls back to the
        // generic error text.
        ToastUtils.showOnUiThread(this, entity == null || entity.msg == null ? getString(R.string.comm_error) : entity.msg);
    }
}
