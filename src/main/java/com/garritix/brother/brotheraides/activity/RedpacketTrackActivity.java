/*
 * Lists a group's red packets that have not been claimed and lets the user send one again.
 * initViews reads the group id from the intent and gets the red-packet preferences. initData then
 * has the UnreceivedPresenter request the track URL with that id, and its callbacks come back
 * through handleDataReceived, which fills the adapter and the warning banner. A row tap goes
 * through onTrackItemClick, which drops rapid taps and enforces the resend interval against the
 * time stored under "key_time". A confirm dialog then calls resendPacket, which dispatches the
 * resend and stores the new time.
 */
package com.garritix.brother.brotheraides.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.adapter.RedPacketTrackAdapter;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.callback.CancelCallback;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.entity.UnreceivedEntity;
import com.garritix.brother.brotheraides.presenter.PresenterContract;
import com.garritix.brother.brotheraides.presenter.UnreceivedPresenter;
import com.garritix.brother.brotheraides.redpacket.RedPacketResendDispatcher;
import com.garritix.brother.brotheraides.storage.ServiceLocator;
import com.garritix.brother.brotheraides.storage.local.prefs.PreferenceStore;
import com.garritix.brother.brotheraides.storage.local.prefs.PrefsEditor;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.garritix.brother.brotheraides.util.pulltorefresh.PullToRefreshBase;
import com.garritix.brother.brotheraides.util.pulltorefresh.PullToRefreshListView;
import com.garritix.brother.brotheraides.view.CommTitle;
import com.garritix.brother.brotheraides.view.EditDialog;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 红包追踪
 */

public class RedpacketTrackActivity extends BaseFragmentActivity implements View.OnClickListener, RedPacketTrackAdapter.OnTrackItemClickListener {

    /**
     * 再发一次的时间间隔  5分钟
     */
    public static final int RESEND_INTERVAL_MS = 5 * 60 * 1000;

    /**
     * 群组id
     */
    private String groupId = "";
    /**
     * 标题栏
     */
    private CommTitle titleBar = null;
    /**
     * 红包未被领取提醒
     */
    private TextView warningView = null;
    /**
     * 空视图标题
     */
    private TextView emptyTitleView = null;
    /**
     * 空视图内容
     */
    private TextView emptyContentView = null;
    /**
     * 空视图布局
     */
    private LinearLayout emptyLayout = null;
    /**
     * 列表视图
     */
    private PullToRefreshListView listView = null;
    /**
     * 列表适配器
     */
    private RedPacketTrackAdapter adapter = null;
    /**
     * 保存上次发红包时间
     */
    private PrefsEditor timePrefs = null;

    /**
     * The base activity keeps this presenter; initData casts it back to UnreceivedPresenter, so an
     * override of newTrackPresenter must still return that type.
     */
    @Override
    protected PresenterContract.Presenter createPresenter() {
        return newTrackPresenter();
    }

    /**
     * 请求错误
     *
     * @param url  url
     * @param code 错误码
     * @param t    T
     */
    @Override
    public void onRequestError(String url, int code, Object t) {
        // The presenter hands back an untyped object, and this casts it to DataEntity; any other
        // type would throw ClassCastException here.
        handleDataError(url, code, (DataEntity) t);
    }

    /**
     * 请求成功
     *
     * @param url  url
     * @param code 错误码
     * @param t    T
     */
    @Override
    public void onRequestSuccess(String url, int code, Object t) {
        // Same cast as onRequestError, routed to handleDataReceived, which fills the list.
        handleDataReceived(url, code, (DataEntity) t);
    }

    /**
     * Overridable factory kept separate from createPresenter so a subclass can supply a different
     * UnreceivedPresenter.
     */
    protected UnreceivedPresenter newTrackPresenter() {
        return new UnreceivedPresenter();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.cn_track_redpacket_activity);
    }

    @Override
    protected void initViews() {
        // The extras are read first so groupId is set before initData builds the request; without
        // extras it stays the empty string.
        readIntentExtras();
        titleBar = (CommTitle) findViewById(R.id.track_redpacket_commtitle);
        warningView = (TextView) findViewById(R.id.track_redpacket_warning);
        listView = (PullToRefreshListView) findViewById(R.id.track_redpacket_listview);
        // Pull-to-refresh is turned off, so the list is loaded only once, by initData.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        emptyLayout = (LinearLayout) findViewById(R.id.track_redpacket_empty_llyt);
        emptyTitleView = (TextView) findViewById(R.id.track_redpacket_empty_title);
        emptyContentView = (TextView) findViewById(R.id.track_redpacket_empty_content);
        adapter = new RedPacketTrackAdapter(this);
        listView.setAdapter(adapter);
        final View emptyView = LayoutInflater.from(this).inflate(R.layout.cn_track_redpacket_empty, null);
        // The inflated empty layout is shown by the list whenever the adapter has no items, for
        // example when the server returns an empty list.
        listView.setEmptyView(emptyView);

        // The red-packet preferences hold the last resend time. They must be fetched here, because
        // onTrackItemClick reads them without a null check.
        timePrefs = ((PreferenceStore) ServiceLocator.getService("com.focustech.electronicbrand.SHARED_PREFERENCE")).getRedPacketPrefs();
    }

    private void readIntentExtras() {
        final Bundle data = getIntent().getExtras();
        if (data != null) {
            // A missing "group_id" extra falls back to "", so the request is still sent, just with
            // an empty id.
            groupId = data.getString("group_id", "");
        }
    }

    @Override
    protected void initListeners() {
        titleBar.getLeftIv().setOnClickListener(this);
        titleBar.setTitle("红包追踪");
        adapter.setOnTrackItemClickListener(this);
    }

    @Override
    protected void initData() {
        // Without a network the request is skipped and only a toast is shown; the list stays empty
        // until the activity is created again.
        if (!AppUtils2.isNetworkAvailable(ApplicationHelper.sContext)) {
            ToastUtils.showOnUiThread(ApplicationHelper.sContext, getResources().getString(R.string.comm_no_network));
            return;
        }
        // createPresenter normally supplies the presenter; the null check just avoids a crash if
        // it did not.
        if (presenter != null) {
            final LinkedHashMap<String, String> params = new LinkedHashMap<>();
            // A LinkedHashMap keeps the request parameters in insertion order; group_id is the
            // only one.
            params.put("group_id", groupId);
            ((UnreceivedPresenter) presenter).loadUnreceived(ServerUrls.redpacketTrackUrl, params);
        }
    }

    @Override
    public void onClick(final View v) {
        // Only the title bar's back icon is wired to this listener, so that click closes the page.
        if (v.getId() == titleBar.getLeftIvId()) {
            finish();
        }
    }

    public void handleDataReceived(final String key, final int code, final DataEntity data) {
        // The base class runs its own success handling first; the list is updated afterwards.
        super.onRequestSuccess(key, code, data);
        // Nothing is updated once the host activity is gone, which keeps a late response from
        // touching views that no longer exist.
        if (data != null && getHostActivity() != null) {
            final UnreceivedEntity unreceived = (UnreceivedEntity) data.data;
            if (unreceived != null) {
                final List<UnreceivedEntity.PacketEntity> packets = unreceived.list;
                if (adapter != null) {
                    // The adapter's whole list is replaced by the server list on each response,
                    // not appended to.
                    adapter.setItems(packets);
                }
                // The warning banner shows only when the server sends non-empty info text;
                // otherwise it is removed from layout with GONE.
                if (!TextUtils.isEmpty(unreceived.info)) {
                    warningView.setVisibility(View.VISIBLE);
                    warningView.setText(unreceived.info);
                } else {
                    warningView.setVisibility(View.GONE);
                }
            }
        }
    }

    public void handleDataError(final String key, final int code, final DataEntity data) {
        // Errors get no handling of their own here; the base class deals with them.
        super.onRequestError(key, code, data);
    }

    @Override
    public void onTrackItemClick(UnreceivedEntity.PacketEntity packet) {
        if (packet == null) {
            return;
        }
        // Taps within 500 ms of the previous one are dropped, so a double tap cannot open two
        // dialogs.
        if (AppUtils2.isWithinInterval(500)) {
            return;
        }
        // A missing "key_time" defaults to 0, so the first resend always passes the interval
        // check.
        final long lastTime = timePrefs.getLong("key_time", 0L);
        // Example: a resend at 10:00:00 stores that time, and a tap at 10:02:00 gives 120000 ms,
        // under the 300000 ms interval, so a warning toast is shown instead of the dialog.
        if (System.currentTimeMillis() - lastTime < RESEND_INTERVAL_MS) {
            ToastUtils.showOnUiThread(ApplicationHelper.sContext, ApplicationHelper.getStringById(R.string.redpacket_resend_warning));
            return;
        }
        showResendDialog(packet);
    }

    private void resendPacket(UnreceivedEntity.PacketEntity packet) {
        // The dispatcher is chosen by the packet's type and performs the actual resend.
        new RedPacketResendDispatcher(packet.type).resend(packet);
        // The time is recorded only after the resend is started. This begins the next five-minute
        // wait, even if the send later fails.
        if (timePrefs != null) {
            timePrefs.putLong("key_time", System.currentTimeMillis());
        }
    }

    private void showResendDialog(final UnreceivedEntity.PacketEntity packet) {
        final EditDialog dialog = new EditDialog(this);
        dialog.setDescText(ApplicationHelper.getStringById(R.string.redpacket_resend_dialog_tips));
        dialog.hideTitle();
        dialog.setOkText(ApplicationHelper.getStringById(R.string.comm_ok));
        // Cancel does nothing. Only confirm resends, so closing the dialog leaves the stored time
        // unchanged.
        dialog.setListener(new CancelCallback() {

            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                resendPacket(packet);
            }

        });
        dialog.show();
    }
}
