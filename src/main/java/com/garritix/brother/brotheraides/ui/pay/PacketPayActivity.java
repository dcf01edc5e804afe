/*
 * Shows a paged list of the user's Alipay red packets for one chosen month, with a received tab
 * (type "2") and a sent tab (type "1"), plus the payee account id and the sum. initData sets up
 * the title bar, adapter and date picker, then requests page 1 of the received tab. Every list
 * request goes through loadPackets, which reads the shared fields packetType, page and yearMonth,
 * so tab clicks, pull-up and date picks change those fields first and then call it. Replies for
 * both the list and the unbind action arrive through the same presenter callbacks and are told
 * apart by their URL key.
 */
package com.garritix.brother.brotheraides.ui.pay;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.activity.BaseFragmentActivity;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.callback.CancelCallback;
import com.garritix.brother.brotheraides.callback.TripleStringCallback;
import com.garritix.brother.brotheraides.entity.AliPayRedEntity;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.glide.ImageLoader2;
import com.garritix.brother.brotheraides.presenter.AliPayRedPresenter;
import com.garritix.brother.brotheraides.presenter.PresenterContract;
import com.garritix.brother.brotheraides.pickerview.view.DatePickerView;
import com.garritix.brother.brotheraides.storage.ServiceLocator;
import com.garritix.brother.brotheraides.storage.local.prefs.PreferenceStore;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.ui.adapter.ListAdapterFactory;
import com.garritix.brother.brotheraides.ui.base.BaseListAdapter;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.DateUtils;
import com.garritix.brother.brotheraides.util.DialogUtils2;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.garritix.brother.brotheraides.util.pulltorefresh.PullToRefreshBase;
import com.garritix.brother.brotheraides.util.pulltorefresh.PullToRefreshListView;
import com.garritix.brother.brotheraides.view.CommTitle;
import com.garritix.brother.brotheraides.view.EditDialog;
import com.garritix.brother.brotheraides.view.MorePopupWindow;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the click listener for the title icons, date text and both tabs, as the picker's
 * result callback (onResult), and as the popup's select listener.
 */
public class PacketPayActivity extends BaseFragmentActivity implements View.OnClickListener, TripleStringCallback, MorePopupWindow.DateSelectListener {


    private CommTitle titleBar;
    private TextView dateText;
    private DatePickerView datePicker;

    private ImageView userHeadImage;
    private TextView userNameText;
    private TextView aliPayAccountText;
    private TextView receiveTab;
    private TextView sendTab;
    private View receiveLine;
    private View sendLine;
    private PullToRefreshListView packetListView;
    private ListView packetListView2;
    private View noDataView;
    private TextView userAmountText;
    private MorePopupWindow morePopup;

    private EditDialog cancelDialog;

    /**
     * Starts at "2" to match the received tab that setupTitleBar highlights and the first request
     * made in initData; switchTab keeps the two in step afterwards.
     */
    private String packetType = "2";
    /**
     * One-based page index: page 1 replaces the adapter's data and any larger page appends to it.
     */
    private int page = 1;
    /**
     * Year string followed by the padded month, set in initDatePicker; after a date pick it
     * becomes the raw picker options joined together (applyDate). It is sent as the "year"
     * parameter.
     */
    private String yearMonth;
    /**
     * Scratch buffer refilled with only the newest page before it is handed to the adapter, so it
     * never holds earlier pages.
     */
    private ArrayList<AliPayRedEntity.ListBean> packetList = new ArrayList<>();
    private BaseListAdapter<AliPayRedEntity.ListBean> packetAdapter = null;
    /**
     * Opens the detail screen for the tapped packet; registered on the adapter factory in
     * initAdapter.
     */
    private ListAdapterFactory.RedPacketClickListener itemClickListener = packetItem -> {
        ActivityNavigator.startRedPayDetailsActivity(this, packetItem);
    };

    @Override
    protected PresenterContract.Presenter createPresenter() {
        return buildPresenter();
    }

    @Override
    public void onRequestError(String key, int code, Object errorData) {
        // The payload is cast to DataEntity, so any other type throws ClassCastException here.
        handleRequestError(key, code, (DataEntity) errorData);
    }

    @Override
    public void onRequestSuccess(String key, int code, Object successData) {
        handleRequestSuccess(key, code, (DataEntity) successData);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the value is already in place during anything the
        // base class does in that call.
        immersiveMode = false;
        super.onCreate(savedInstanceState);
    }

    /**
     * Returns AliPayRedPresenter rather than the plain contract type because loadPackets and the
     * unbind dialog cast presenter to this class.
     */
    protected AliPayRedPresenter buildPresenter() {
        return new AliPayRedPresenter();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_packet_pay);
    }

    @Override
    public void initViews() {
        titleBar = findViewById(R.id.title_layout);
        dateText = findViewById(R.id.year_month_tv);
        userHeadImage = findViewById(R.id.user_head_iv);
        userNameText = findViewById(R.id.user_name_tv);
        aliPayAccountText = findViewById(R.id.ali_pay_account_tv);
        receiveTab = findViewById(R.id.receive_ali_pay_red_tv);
        sendTab = findViewById(R.id.send_ali_pay_red_tv);
        receiveLine = findViewById(R.id.receive_ali_pay_red_line);
        sendLine = findViewById(R.id.send_ali_pay_red_line);
        packetListView = findViewById(R.id.listPacket);
        // Inner ListView of the pull-to-refresh wrapper; the adapter is attached to it in
        // initAdapter.
        packetListView2 = packetListView.getRefreshableView();
        noDataView = findViewById(R.id.no_data_tv);
        userAmountText = findViewById(R.id.user_amount);
    }

    @Override
    public void initListeners() {
        // initAdapter sets the mode to PULL_FROM_END, so only pull-up does anything and the
        // pull-down handler is left empty.
        packetListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Page is advanced before the request. If the request fails, handleRequestError
                // moves it back so that the next pull asks for the same page again.
                page++;
                // Requests are made only for "1" and "2". Any other packetType would leave page
                // incremented with no request sent.
                switch (packetType){
                    case "1":
                        loadPackets("1");
                        break;
                    case "2":
                        loadPackets("2");
                        break;
                }
            }
        });
        titleBar.getLeftIv().setOnClickListener(this);
        titleBar.getRightIv().setOnClickListener(this);
        dateText.setOnClickListener(this);
        dateText.setOnClickListener(this);
        receiveTab.setOnClickListener(this);
        sendTab.setOnClickListener(this);
    }

    @Override
    public void initData() {
        setupTitleBar();
        initAdapter();
        initDatePicker();
        // Must run after initDatePicker, which fills yearMonth. Page is still 1, so the reply
        // replaces the list.
        loadPackets("2");

    }

    /**
     * Sends 20 rows per page with the current type, month and page. The reply is routed back by
     * the key aliMyRedpacketUrl to handleRequestSuccess and then to showPacketData.
     */
    private void loadPackets(String type) {
        Map<String, String> params = new HashMap();
        params.put("type", type);
        params.put("year", yearMonth);
        params.put("page", String.valueOf(page));
        params.put("length", "20");
        params.put("service_version", "2");
        ((AliPayRedPresenter) presenter).loadAliPayRed(ServerUrls.aliMyRedpacketUrl, params);
    }

    @Override
    protected void setupTitleBar() {
        titleBar.setTitle(getString(R.string.ali_pay_red));
        titleBar.setRightIv(R.mipmap.more_white_btn);
        titleBar.setTitleTextColor(ApplicationHelper.getColorById(R.color.color_ffffff));
        titleBar.setTitleLayoutBackgroundColor(getResources().getColor(R.color.color_d84e43));
        titleBar.setIvBackgroundColor(R.drawable.cn_red_btn_selecter);
        titleBar.setLeftImageResource(R.mipmap.cn_comm_back);
        titleBar.getRightIv().setVisibility(View.VISIBLE);
        // Highlights the received tab to agree with the initial packetType "2".
        selectReceiveTab();
        // The service looked up by this key is cast to PreferenceStore. A missing "headpic" or
        // "nickname" falls back to an empty string, which leaves the name blank and gives the
        // loader an empty URL.
        PreferenceStore storeFactory = (PreferenceStore) ServiceLocator.getService("com.focustech.electronicbrand.SHARED_PREFERENCE");
        String userHead = storeFactory.getPreferences().getString("headpic", "");
        String nickName = storeFactory.getPreferences().getString("nickname", "");
        userNameText.setText(nickName);
        ImageLoader2.loadStringRounded(PacketPayActivity.this, userHeadImage, userHead,
                ImageLoader2.blurRadius, R.mipmap.icon_head, R.mipmap.icon_head);
    }

    private void initDatePicker() {
        Calendar instance = Calendar.getInstance();
        int year = instance.get(Calendar.YEAR);
        int month = instance.get(Calendar.MONTH) + 1;
        // In January to March the last three months reach back into the previous year, so the
        // option lists are built with limits. onResult applies the same rule again when a date is
        // picked. For example, month 2 gives needLimit true and month 4 gives false.
        boolean needLimit = month <= 3;
        List<String> years = DateUtils.getYearOptionsWithFlag(this, instance, needLimit);
        List<String> months = DateUtils.getMonthOptionsLimited(this, month, needLimit);
        List<String> days = DateUtils.getDayOptionsCurrentMonth(this);
        // The activity is passed as the result callback, so a confirmed pick arrives in onResult.
        datePicker = DialogUtils2.createPickerView(this, years, months, days, month, this);
        String monthStr = AppUtils2.padZero(String.valueOf(month));
        morePopup = new MorePopupWindow(this);
        morePopup.setSelectListener(this);
        // For example, year 2024 followed by padZero's form of the month. The dashed version of
        // the same value is shown in dateText.
        yearMonth = String.valueOf(year) + monthStr;
        String monthDate = String.valueOf(year) + "-" + monthStr;
        dateText.setText(monthDate);
    }

    private void initAdapter() {
        packetListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        ListAdapterFactory adapterFactory = new ListAdapterFactory();
        packetAdapter = adapterFactory.createAliPayRedAdapter(this);
        packetListView2.setAdapter(packetAdapter);
        adapterFactory.setRedPacketListener(itemClickListener);
    }

    /**
     * Stops the refresh animation first. Page is rolled back only for the list URL and only above
     * 1: a failed page 3 leaves page at 2, so the next pull-up asks for page 3 again.
     */
    public void handleRequestError(String key, int code, DataEntity entity) {
        packetListView.onRefreshComplete();
        if (ServerUrls.aliMyRedpacketUrl.equals(key) && page > 1) {
            page--;
        }
        AppUtils2.handleEntityError(entity, this);
    }

    public void handleRequestSuccess(String key, int code, DataEntity entity) {
        packetListView.onRefreshComplete();
        // Replies whose state is not "ok" are dropped here after the refresh animation is stopped.
        if (entity != null && "ok".equals(entity.state)) {
            if (ServerUrls.aliMyRedpacketUrl.equals(key)) {
                if (entity.data instanceof AliPayRedEntity) {
                    showPacketData((AliPayRedEntity) entity.data);
                }
            } else if (ServerUrls.aliCancelBindAlipayUrl.equals(key)) {
                ToastUtils.showOnUiThread(this, getResources().getString(R.string.shouCancel));
                finish();
            }

        }
    }

    private void showPacketData(AliPayRedEntity packetData) {
        // The account line and the amount line are each hidden when their field is empty, so a
        // reply without them does not leave stale text from an earlier reply.
        if (!TextUtils.isEmpty(packetData.payee_logon_id)) {
            aliPayAccountText.setVisibility(View.VISIBLE);
            aliPayAccountText.setText(packetData.payee_logon_id);
        } else {
            aliPayAccountText.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(packetData.sum)) {
            userAmountText.setVisibility(View.VISIBLE);
            String amount = packetData.sum + "元";
            userAmountText.setText(amount);
        } else {
            userAmountText.setVisibility(View.GONE);

        }
        // Shown whenever the server flags is_all_data as "1", whether or not this page has any
        // rows.
        if ("1".equals(packetData.is_all_data)) {
            ToastUtils.show2(this, getResources().getString(R.string.alldata));
        }
        if (packetData.list != null) {
            noDataView.setVisibility(View.GONE);
            // The buffer is cleared so that only this reply's rows reach the adapter. For example,
            // a second page of 20 rows is appended after the first 20 rather than replacing them.
            packetList.clear();
            packetList.addAll(packetData.list);
            // The adapter is told the current tab type before it receives the data, and both
            // branches then share the page 1 (replace) or later page (append) rule.
            if (packetType.equals("2")) {
                packetAdapter.setType("2");
                if (page == 1) {
                    packetAdapter.setData(packetList);
                } else {
                    packetAdapter.addData(packetList);

                }

            } else {
                packetAdapter.setType("1");
                if (page == 1) {
                    packetAdapter.setData(packetList);
                } else {
                    packetAdapter.addData(packetList);

                }

            }
        } else if (page == 1 || page == 1) {
            noDataView.setVisibility(View.VISIBLE);
        } else {
            ToastUtils.show2(this, getResources().getString(R.string.alldata));
        }
    }


    @Override
    public void onClick(View v) {
        if (v == titleBar.getLeftIv()) {
            finish();
        } else if (v == titleBar.getRightIv()) {
            if (morePopup != null) {
                morePopup.showPopup();
            }
        } else if (v == dateText) {
            if (datePicker != null) {
                datePicker.show();
            }
        } else if (v == receiveTab) {
            selectReceiveTab();
            // The received tab maps to type "2" and the sent tab to type "1".
            switchTab("2");
        } else if (v == sendTab) {
            selectSendTab();
            switchTab("1");
        }
    }

    private void switchTab(String type) {
        // Page is reset and the adapter is cleared before the request, so the reply takes the
        // replace path and rows from the other tab never mix in.
        page = 1;
        packetType = type;
        packetAdapter.clearData();
        loadPackets(type);
    }

    private void selectSendTab() {
        receiveTab.setTextColor(getResources().getColor(R.color.app_txt_333333));
        receiveLine.setBackgroundColor(getResources().getColor(R.color.white));
        sendTab.setTextColor(getResources().getColor(R.color.color_d84e43));
        sendLine.setBackgroundColor(getResources().getColor(R.color.color_d55041));
    }

    private void selectReceiveTab() {
        receiveTab.setTextColor(getResources().getColor(R.color.color_d84e43));
        receiveLine.setBackgroundColor(getResources().getColor(R.color.color_d55041));
        sendTab.setTextColor(getResources().getColor(R.color.app_txt_333333));
        sendLine.setBackgroundColor(getResources().getColor(R.color.white));
    }


    /**
     * Dismisses the popup and the dialog and drops their references, so neither stays attached to
     * a finished activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (morePopup != null) {
            morePopup.dismiss();
            morePopup = null;
        }
        if (cancelDialog != null) {
            cancelDialog.dismiss();
            cancelDialog = null;
        }
    }

    @Override
    public void onResult(String option1, String option2, String option3) {

        // Repeats initDatePicker's current-month calculation. In January to March, a pick from the
        // previous year passes only for months 10 to 12, and a pick from the current year passes
        // only up to the current month. For example, in March: previous year 11 passes, previous
        // year 9 shows a toast, current year 4 shows a toast. From April on, every pick is
        // applied. option2 must be numeric or parseInt throws.
        Calendar instance = Calendar.getInstance();
        int year = instance.get(Calendar.YEAR);
        int month = instance.get(Calendar.MONTH) + 1;
        boolean needLimit = month <= 3;
        if (needLimit) {
            String currentYear = String.valueOf(year);
            if (!currentYear.equals(option1)) {
                // previous year: only October to December may be queried
                int dateMonth = Integer.parseInt(option2);
                boolean allowed = false;
                // Checks the months 12, 11 and 10 in turn.
                for (int i = 12; i > 9; i--) {
                    if (i == dateMonth) {
                        allowed = true;
                        break;
                    }
                }
                if (allowed) {
                    applyDate(option1, option2, option3);
                } else {
                    ToastUtils.showOnUiThread(ApplicationHelper.sContext, "仅支持查询最近三个月记录");
                }
            } else {
                int pickedMonth = Integer.parseInt(option2);
                if (pickedMonth > month) {
                    ToastUtils.showOnUiThread(ApplicationHelper.sContext, "仅支持查询最近三个月记录");
                } else {
                    applyDate(option1, option2, option3);
                }
            }
        } else {
            applyDate(option1, option2, option3);
        }
    }

    private void applyDate(String option1, String option2, String option3) {
        // The stored value is the raw concatenation without padding, and it includes the day when
        // one was picked. Only the displayed text uses padZero.
        yearMonth = option1 + option2 + option3;
        String dateResult;
        if (!TextUtils.isEmpty(option3)) {
            dateResult = option1 + "-" + AppUtils2.padZero(String.valueOf(option2)) + "-" + AppUtils2.padZero(String.valueOf(option3));
        } else {
            dateResult = option1 + "-" + AppUtils2.padZero(String.valueOf(option2)) + AppUtils2.padZero(String.valueOf(option3));
        }
        dateText.setText(dateResult);
        // Page is reset so that the new month's reply replaces the list instead of appending to
        // it.
        page=1;
        switch (packetType){
            case "1":
                loadPackets("1");
                break;
            case "2":
                loadPackets("2");
                break;
        }
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onCancelRequested() {
        showCancelDialog();
    }

    private void showCancelDialog() {
        // A new dialog is built on each request, and the field keeps the latest one so that
        // onDestroy can dismiss it.
        cancelDialog = new EditDialog(this);
        cancelDialog.hideTitle();
        cancelDialog.centerDesc();
        cancelDialog.setDescText(getString(R.string.cancel_alipay));
        cancelDialog.setOkText(getString(R.string.confirm));
        cancelDialog.setOkTextColor(getResources().getColor(R.color.app_theme_color));
        cancelDialog.setCancelText(getString(R.string.cancel));
        cancelDialog.show();
        cancelDialog.setListener(new CancelCallback() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                // The unbind request is sent with an empty parameter map. Its reply is matched by
                // aliCancelBindAlipayUrl in handleRequestSuccess.
                Map<String, String> params = new HashMap();
                ((AliPayRedPresenter) presenter).refreshAliPayRed(ServerUrls.aliCancelBindAlipayUrl, params);
            }
        });
    }

}
