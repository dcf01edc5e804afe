/*
 * Shows a month's balance-change history as a paged, pull-to-refresh list. initData creates the
 * presenter and adapter, sets date from the current year and month, and requests page 1. Pulling
 * down resets page to 1, pulling up advances it, and a picker selection in onResult replaces date
 * and resets page. Every request reads the shared page and date fields, and onSuccess uses page to
 * decide whether a reply replaces or extends the adapter's items. A failed request steps page
 * back, so the next pull-up asks for the same page again.
 */
package com.garritix.brother.brotheraides.ui.pay;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.adapter.LooseAdapter;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.bean.LooseResp;
import com.garritix.brother.brotheraides.callback.TripleStringCallback;
import com.garritix.brother.brotheraides.listener.ResponseCallback;
import com.garritix.brother.brotheraides.listener.UserPresenter;
import com.garritix.brother.brotheraides.pickerview.view.DatePickerView;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.ui.base.BaseActivity;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.DateUtils;
import com.garritix.brother.brotheraides.util.DialogUtils2;
import com.garritix.brother.brotheraides.util.ResponseParser;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.garritix.brother.brotheraides.util.pulltorefresh.PullToRefreshBase;
import com.garritix.brother.brotheraides.util.pulltorefresh.PullToRefreshListView;

import java.util.Calendar;
import java.util.List;

public class LooseChangeActivity extends BaseActivity implements ResponseCallback,
        TripleStringCallback {
    TextView tvEmpty;

    ListView listView;

    UserPresenter presenter;

    PullToRefreshListView refreshListView;

    LooseAdapter adapter;

    public int page = 1;

    public String pageSize = "20";

    private DatePickerView pickerView;

    // Queried period, built from the year and the zero-padded month
    String date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_loose_change);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        tvEmpty = (TextView) findViewById(R.id.tvStep);
        refreshListView = (PullToRefreshListView) findViewById(R.id.listLoose);
        // BOTH enables both the pull-down and the pull-up callbacks registered in initListener.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        listView = refreshListView.getRefreshableView();
        listView.setHeaderDividersEnabled(false);
        listView.setDividerHeight(0);
    }

    @Override
    public void initListener() {
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                tvEmpty.setVisibility(View.GONE);
                // Pull-down starts over from page 1, so onSuccess replaces the list rather than
                // appending to it.
                page = 1;
                presenter.loadHistory(date, pageSize, page);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                tvEmpty.setVisibility(View.GONE);
                // page is advanced before the request is sent; onError and a non-ok reply undo
                // this. For example, a failed load of page 3 leaves page at 2, so the next pull-up
                // asks for page 3 again.
                page++;
                presenter.loadHistory(date, pageSize, page);
            }
        });
    }

    @Override
    public void initData() {
        presenter = new UserPresenter();
        presenter.attachView(this);
        adapter = new LooseAdapter(this);
        listView.setAdapter(adapter);
        Calendar calendar = Calendar.getInstance();

        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so January yields 0 and becomes 1 here.
        int month = calendar.get(Calendar.MONTH) + 1;


        List<String> yearOpstion = DateUtils.getYearOptions(this, calendar);
        List<String> monthOpstion = DateUtils.getMonthOptions(this);
        List<String> dayOptions = DateUtils.getDayOptionsCurrentMonth(this);

        // The activity is passed as the TripleStringCallback, so a confirmed picker selection
        // arrives in onResult; the current month is handed to the picker along with the option
        // lists.
        pickerView = DialogUtils2.createPickerView(this, yearOpstion, monthOpstion, dayOptions, month, this);
        // date is the year's digits followed by the padZero form of the month, with no separator.
        date = year + AppUtils2.padZero(String.valueOf(month));
        presenter.loadHistory(date, pageSize, page);
    }

    @Override
    public void initTitle() {
        super.initTitle();
        backView.setVisibility(View.VISIBLE);
        titleText.setText("零钱明细");
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setImageResource(R.mipmap.icon_redzhipy);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Clicks on iv_top_add open the month picker; every click, matched or not, still goes
            // on to super.onClick.
            case R.id.iv_top_add:
                pickerView.show();
                break;

        }
        super.onClick(view);
    }

    @Override
    public void onResult(String first, String second, String third) {
        // The three picked strings are joined without separators to form the new period, and page
        // goes back to 1 so the reply replaces what is listed.
        date = first + second + third;
        page = 1;
        presenter.loadHistory(date, pageSize, page);
    }

    @Override
    public void onError(final BaseResp resp) {
        // Ends the refresh state whether the failed request came from a pull-down, a pull-up or
        // the first load.
        refreshListView.onRefreshComplete();
        if (page > 1) {
            page--;
        }
        AppUtils2.handleResponseError(resp, this);
    }




    @Override
    public void onSuccess(final BaseResp resp) {
        // All view changes, including ending the refresh state, run inside runInUIThread.
        ApplicationHelper.runInUIThread(new Runnable() {
            @Override
            public void run() {
                refreshListView.onRefreshComplete();
                if (resp.getState().equals("ok")) {
                    List<LooseResp> list = ResponseParser.parseLooseList(resp.getData());
                    // A null parse result leaves both the list and the empty view as they were.
                    if (list != null) {
                        if (list.size() != 0) {
                            refreshListView.setVisibility(View.VISIBLE);
                            tvEmpty.setVisibility(View.GONE);
                            // Page 1 replaces the adapter's items and later pages append to them;
                            // the adapter is then told to redraw.
                            if (page == 1) {
                                adapter.setItems(list);
                            } else if (page > 1) {
                                adapter.addItems(list);
                            }
                            adapter.notifyDataSetChanged();
                        }else {
                            // An empty first page switches to the empty text; an empty later page
                            // only shows a toast, and page keeps its advanced value.
                            if (page==1){
                                showEmpty();
                            }else {
                                ToastUtils.showOnUiThread("已加载全部数据");
                            }
                        }


                    }
                }else {
                    // A non-ok state rolls back the page counter the same way onError does, then
                    // shows the server message.
                    if (page > 1) {
                        page--;
                    }
                    ToastUtils.showOnUiThread(resp.getMessage());
                }
            }
        });


    }

    /**
     * Hides the list and shows tvEmpty; the list becomes visible again only when a later reply
     * brings a non-empty list.
     */
    private void showEmpty() {
        ApplicationHelper.runInUIThread(new Runnable() {
            @Override
            public void run() {
                refreshListView.setVisibility(View.GONE);
                tvEmpty.setVisibility(View.VISIBLE);
            }
        });
    }


    @Override
    public void showLoading() {
        super.showLoading();
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
