/*
 * Lists the red packets paid from change that the user received or sent, one tab at a time.
 * showTab records the tab's URL in recordUrl, resets page to 1, clears the rows and loads; a pull
 * from the end of the list increments page and loads the next page. onRequestSuccess drops replies
 * whose URL is not the open tab's, replaces the rows on page 1 and appends them on later pages.
 * onRequestError undoes the page increment, so the same page is asked for again.
 */
package com.garritix.brother.brotheraides.ui.pay;

import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.activity.BaseFragmentActivity;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.mine.wallet.WalletPresenter;
import com.garritix.brother.brotheraides.presenter.PresenterContract;
import com.garritix.brother.brotheraides.ui.base.BaseListAdapter;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.JsonUtils;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.garritix.brother.brotheraides.util.pulltorefresh.PullToRefreshBase;
import com.garritix.brother.brotheraides.util.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 红包记录: the change red packets received (account/in_redpacket_record) and sent
 * (account/out_redpacket_record), 20 a page, pulled up for more. The reply's data is
 * {sum, is_all_data, list: [{redpacket_id, nickname, greetings, amount, create_time}]}; the header
 * shows the tab's sum. The Alipay counterpart is PacketPayActivity.
 */
public class RedPaperActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Sent as the request's length parameter; it is a string because every parameter in the map is
     * one.
     */
    private static final String PAGE_LENGTH = "20";

    private TextView sumText;
    private TextView receiveTab;
    private TextView sendTab;
    private TextView emptyView;
    private PullToRefreshListView refreshListView;
    private BaseListAdapter<Record> adapter;
    /**
     * The URL of the open tab: received first.
     */
    private String recordUrl = ServerUrls.accountInRedpacketRecordUrl;
    /**
     * Counts from 1; each request sends the current value, so it must be changed before
     * loadRecords is called.
     */
    private int page = 1;

    @Override
    protected PresenterContract.Presenter createPresenter() {
        return new WalletPresenter();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_red_paper);
    }

    @Override
    protected void initViews() {
        sumText = (TextView) findViewById(R.id.red_paper_sum);
        receiveTab = (TextView) findViewById(R.id.red_paper_receive);
        sendTab = (TextView) findViewById(R.id.red_paper_send);
        emptyView = (TextView) findViewById(R.id.red_paper_empty);
        refreshListView = (PullToRefreshListView) findViewById(R.id.red_paper_list);
        // Only the end of the list can be pulled; a first page is loaded only by showTab.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        adapter = new BaseListAdapter<Record>(this, new ArrayList<Record>(), R.layout.item_red_paper) {
            @Override
            public void convert(ViewHolder holder, Record item, int position) {
                // Rows without a nickname show the greeting instead.
                holder.setText(R.id.item_red_paper_name, TextUtils.isEmpty(item.nickname) ? item.greetings : item.nickname);
                holder.setText(R.id.item_red_paper_time, item.create_time);
                holder.setText(R.id.item_red_paper_amount, item.amount + "元");
            }
        };
        ListView listView = refreshListView.getRefreshableView();
        listView.setAdapter(adapter);
    }

    @Override
    protected void setupTitleBar() {
        setHeaderTitle("红包记录");
    }

    @Override
    protected void initListeners() {
        receiveTab.setOnClickListener(this);
        sendTab.setOnClickListener(this);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down does not reload; it only ends the refresh state at once.
                refreshListView.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // e.g. after page 1 this asks for page 2; if that fails, onRequestError sets it
                // back to 1, so the next pull asks for page 2 again.
                page++;
                loadRecords();
            }
        });
    }

    @Override
    protected void initData() {
        showTab(ServerUrls.accountInRedpacketRecordUrl);
    }

    @Override
    public void onClick(View v) {
        if (v == receiveTab) {
            showTab(ServerUrls.accountInRedpacketRecordUrl);
        } else if (v == sendTab) {
            showTab(ServerUrls.accountOutRedpacketRecordUrl);
        } else {
            super.onClick(v);
        }
    }

    /**
     * Opens a tab at its first page: the old rows go before the request.
     */
    private void showTab(String url) {
        recordUrl = url;
        boolean receive = ServerUrls.accountInRedpacketRecordUrl.equals(url);
        int red = getResources().getColor(R.color.app_theme_color);
        // The open tab takes the theme colour and the other tab a fixed dark grey.
        receiveTab.setTextColor(receive ? red : 0xff333333);
        sendTab.setTextColor(receive ? 0xff333333 : red);
        page = 1;
        // Clearing before the request means the old tab's rows and sum are never shown under the
        // new tab, even if the reply is slow or fails.
        adapter.clearData();
        sumText.setText("");
        loadRecords();
    }

    private void loadRecords() {
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("length", PAGE_LENGTH);
        ((WalletPresenter) presenter).loadRecords(recordUrl, params);
    }

    @Override
    public void onRequestSuccess(String url, int code, Object data) {
        // Runs before the URL check, so a dropped reply still ends the pull-up spinner.
        refreshListView.onRefreshComplete();
        // A reply of a tab left meanwhile is dropped.
        if (!recordUrl.equals(url) || !(data instanceof DataEntity)) return;
        RecordPage recordPage = JsonUtils.fromJson(((DataEntity) data).getJson(), RecordPage.class);
        // A missing page or list becomes an empty list, so the branches below never see null rows.
        List<Record> rows = recordPage == null || recordPage.list == null ? new ArrayList<Record>() : recordPage.list;
        // An empty sum leaves the header as showTab set it; the prefix follows the reply's URL,
        // which the check above has made equal to the open tab's.
        if (recordPage != null && !TextUtils.isEmpty(recordPage.sum)) {
            String prefix = ServerUrls.accountInRedpacketRecordUrl.equals(url) ? "共收到" : "共发出";
            sumText.setText(prefix + recordPage.sum + "元");
        }
        // Page 1 replaces whatever is shown; later pages are appended.
        if (page == 1) {
            adapter.setData(rows);
        } else {
            adapter.addData(rows);
            // rows is empty whenever recordPage is null, so is_all_data is only read from a parsed
            // page; the toast shows on an empty page or when is_all_data is "1".
            if (rows.isEmpty() || "1".equals(recordPage.is_all_data)) {
                ToastUtils.show2(this, getString(R.string.alldata));
            }
        }
        // Uses the adapter's whole count, so an empty later page does not bring the empty view
        // back over earlier rows.
        emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRequestError(String url, int code, Object data) {
        refreshListView.onRefreshComplete();
        // A failed first load keeps page at 1.
        if (page > 1) page--;
        // Data that is not a DataEntity is passed on as null.
        AppUtils2.handleEntityError(data instanceof DataEntity ? (DataEntity) data : null, this);
    }

    static class RecordPage {
        String sum;
        String is_all_data;
        List<Record> list;
    }

    static class Record {
        String redpacket_id;
        String nickname;
        String greetings;
        String amount;
        String create_time;
    }
}
