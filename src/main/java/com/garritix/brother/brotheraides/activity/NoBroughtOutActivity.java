/*
 * Shows a paged, pull-to-refresh list of a group's red packets that have long gone unclaimed, and
 * lets the user open one from it. On start it asks for the account balance first; that reply,
 * whether success or error, is cached in cachedEntity and only then triggers the first list page.
 * A packet tap stores the packet's id, open type and message, then asks the server whether red
 * packets are blocked in the group; a zero-code reply whose exists field is not "1" leads to
 * openRedPacket, which branches on the open type. Every reply returns through handleRequestSuccess
 * or handleRequestError, which dispatch on the request URL and route the user to the matching
 * screen.
 */
package com.garritix.brother.brotheraides.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.adapter.RedPacketAdapter;
import com.garritix.brother.brotheraides.storage.local.prefs.PreferenceStore;
import com.garritix.brother.brotheraides.storage.ServiceLocator;
import com.garritix.brother.brotheraides.bean.RedStatePayResp;
import com.garritix.brother.brotheraides.bean.RedStateResp;
import com.garritix.brother.brotheraides.bean.RedpacketExtra;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.entity.ForbidEntity;
import com.garritix.brother.brotheraides.entity.UnreceivedEntity;
import com.garritix.brother.brotheraides.helper.AnalyticsReporter;
import com.garritix.brother.brotheraides.helper2.ComponentRegistry;
import com.garritix.brother.brotheraides.presenter.PresenterContract;
import com.garritix.brother.brotheraides.presenter.UserStatePresenter;
import com.garritix.brother.brotheraides.third.message.JrmfRedMessage;
import com.garritix.brother.brotheraides.third.message.RedMessage;
import com.garritix.brother.brotheraides.third.message.RedPromptMessage;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.util.JsonUtils;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.Logger;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.garritix.brother.brotheraides.util.pulltorefresh.PullToRefreshBase;
import com.garritix.brother.brotheraides.util.pulltorefresh.PullToRefreshListView;
import com.garritix.brother.brotheraides.util.DialogUtils2;
import com.garritix.brother.brotheraides.view.CommTitle;
import com.velnetor.rplib.JrmfRpClient;
import com.velnetor.rplib.bean.GrabRpBean;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 长时间未领取的红包
 */
public class NoBroughtOutActivity extends BaseFragmentActivity implements
        View.OnClickListener, RedPacketAdapter.OnRedPacketClickListener {

    /**
     * Group id read from the "nobrought" intent extra; sent as group_id with list and block-check
     * requests and stamped onto prompt messages.
     */
    String groupId;
    /**
     * Page size sent as the length parameter; appending "" to it leaves the value unchanged.
     */
    String pageLength = "20";
    /**
     * One-based page number; pull-down resets it to 1, pull-up raises it, and failed list requests
     * past page 1 lower it again, so page 1 replaces the rows while later pages append.
     */
    int page = 1;
    private PreferenceStore preferences;
    private LinearLayout emptyLayout;
    private PullToRefreshListView refreshListView;
    private TextView titleText;
    private TextView noDataText;
    private RedPacketAdapter adapter;
    /**
     * Set in onDestroy so that late server replies return early instead of touching views;
     * initViews clears it.
     */
    private boolean destroyed = false;
    private CommTitle commTitle = null;

    /**
     * Balance reply kept for openRedPacket, which does nothing while it is null; for open type "1"
     * a non-zero code goes to handleIdentityEntity instead of a query.
     */
    private DataEntity cachedEntity = null;
    /**
     * The last tapped packet's message and id are held here because the reply handlers read them
     * later; a second tap before the replies arrive overwrites them.
     */
    private RedMessage redMessage;
    private String redPacketId;

    /**
     * Open type of the tapped packet; "1", "2" and "3" each pick a branch in openRedPacket, and
     * any other value opens nothing.
     */
    private String openType;
    private String signature;
    /**
     * Set only by onJrmfRedPacketClick; the type "3" branch reads its redId and sender fields.
     */
    private JrmfRedMessage jrmfRedMessage = null;

    /**
     * Delegates to createModel, so the presenter is always a UserStatePresenter, which the
     * requests below cast to.
     */
    @Override
    protected PresenterContract.Presenter createPresenter() {
        return createModel();
    }

    /**
     * Casts the payload to DataEntity so every failure funnels into the URL dispatch in
     * handleRequestError.
     */
    @Override
    public void onRequestError(String url, int id, Object data) {
        this.handleRequestError(url, id, (DataEntity) data);
    }

    /**
     * Casts the payload to DataEntity so every reply funnels into the URL dispatch in
     * handleRequestSuccess.
     */
    @Override
    public void onRequestSuccess(String url, int id, Object data) {
        this.handleRequestSuccess(url, id, (DataEntity) data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before the base onCreate runs, so any view lookup done during it finds
        // these views.
        setContentView(R.layout.activity_no_brought_out);
        super.onCreate(savedInstanceState);
    }

    protected UserStatePresenter createModel() {
        return new UserStatePresenter();
    }

    /**
     * Finds the views, titles the screen and attaches an adapter that reports packet taps back to
     * this activity.
     */
    @Override
    protected void initViews() {
        destroyed = false;
        preferences = (PreferenceStore) ServiceLocator.get("com.focustech.electronicbrand.SHARED_PREFERENCE");
        commTitle = (CommTitle) findViewById(R.id.no_brought_commtitle);
        commTitle.setTitle(getResources().getString(R.string.longtime_redpacket));
        emptyLayout = (LinearLayout) findViewById(R.id.no_brought_ll);
        titleText = (TextView) findViewById(R.id.title_top_brought_tv);
        noDataText = (TextView) findViewById(R.id.no_data_brought_tv);
        refreshListView = (PullToRefreshListView) findViewById(R.id.no_brought_pull_listview);
        // BOTH enables pull-down (reload page 1) as well as pull-up (load the next page).
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        ListView lv = refreshListView.getRefreshableView();
        lv.setHeaderDividersEnabled(false);
        lv.setDividerHeight(0);
        adapter = new RedPacketAdapter(this, this);
        lv.setAdapter(adapter);
    }

    @Override
    protected void initListeners() {
        // The title's left icon is handled in onClick, which closes the screen.
        commTitle.getLeftIv().setOnClickListener(this);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Hides a previous empty state so it does not linger while the reload is in
                // flight.
                emptyLayout.setVisibility(View.GONE);
                page = 1;
                requestRedPackets();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                emptyLayout.setVisibility(View.GONE);
                // page is raised before the request. It is restored on failure but not on an
                // empty reply.
                page++;
                requestRedPackets();
            }
        });
    }


    /**
     * Sends group_id, page and length, for example page "2" and length "20"; with no presenter
     * nothing is sent and no reply will come.
     */
    private void requestRedPackets() {
        if (presenter != null) {
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put("group_id", groupId);
            params.put("page", page + "");
            params.put("length", pageLength + "");
            ((UserStatePresenter) presenter).loadUnreceived(ServerUrls.groupRedpacketUrl, params);
        }
    }


    /**
     * Only the balance is requested here; the first list page is requested from whichever handler
     * receives the balance reply, so the list always waits for it.
     */
    @Override
    public void initData() {
        groupId = getIntent().getStringExtra("nobrought");
        if (presenter != null) {
            ((UserStatePresenter) presenter).loadDataSelf(ServerUrls.accountBalanceUrl, null);
        }

    }

    /**
     * Used only when page 1 comes back empty: hides the list and header and shows the empty
     * layout.
     */
    void showEmptyState() {
        refreshListView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.GONE);
    }

    /**
     * Reverses showEmptyState once a page brings at least one packet.
     */
    void showListState() {
        refreshListView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        titleText.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // The flag is set after super.onDestroy; replies arriving from then on are ignored by both
        // handlers.
        super.onDestroy();
        destroyed = true;
    }

    /**
     * When AppUtils2.isWithinInterval(500) reports true the tap is dropped; otherwise the packet
     * data is stored and the block check runs first.
     */
    @Override
    public void onRedPacketClick(String red_packet_id, String open_type, String signature, RedMessage packetMessage) {
        //红包被点击了,这里需要弹出流程
        //查询红包逻辑,根据逻辑弹出红包
        if (AppUtils2.isWithinInterval(500)) {
            //防止连续点击的响应
        } else {
            redMessage = packetMessage;
            redPacketId = red_packet_id;
            openType = open_type;
            this.signature = signature;
            requestRedState();
        }

    }

    /**
     * Asks whether red packets are blocked in this group; the reply, handled under
     * forbidRedpacketCheckUrl, decides whether openRedPacket runs.
     */
    private void requestRedState() {
        if (presenter != null) {
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put("group_id", groupId);
            ((UserStatePresenter) presenter).loadForbidden(ServerUrls.forbidRedpacketCheckUrl, params);
        }
    }

    /**
     * Third-party packets take the same block check, but this path stores the third-party message
     * that the type "3" branch needs.
     */
    @Override
    public void onJrmfRedPacketClick(String red_packet_id, String open_type, JrmfRedMessage jrmfRedMessage) {
        if (AppUtils2.isWithinInterval(500)) {
            //防止连续点击的响应
        } else {
            this.jrmfRedMessage = jrmfRedMessage;
            redPacketId = red_packet_id;
            openType = open_type;
            requestRedState();
        }
    }

    /**
     * Runs only after a block check passed, and needs cachedEntity from the balance reply; each
     * branch starts a request or an external screen whose outcome arrives asynchronously.
     */
    private void openRedPacket() {
        if (cachedEntity != null) {
            // Type "1": a zero balance code queries the remaining amount, whose reply chooses the
            // screen.
            if ("1".equals(openType)) {
                if (cachedEntity.code == 0) {
                    if (presenter != null) {
                        LinkedHashMap<String, String> params = new LinkedHashMap<>();
                        params.put("redpacket_id", redPacketId);
                        ((UserStatePresenter) presenter).loadRedState(ServerUrls.redpacketSurplusAmountUrl, params);
                    }
                } else {
                    AppUtils2.handleIdentityEntity(cachedEntity, this);
                }
            } else if ("2".equals(openType)) {
                //支付宝红包
                if (presenter != null) {
                    LinkedHashMap<String, String> params = new LinkedHashMap<>();
                    params.put("redpacket_id", redPacketId);
                    params.put("signature", signature);
                    ((UserStatePresenter) presenter).loadRedStatePay(ServerUrls.aliReceiveRedPacketUrl, params);
                }
            } else if ("3".equals(openType)) {
                //云红包
                String token = preferences.getPreferences().getString("jrmf_token", "");
                final String userId = preferences.getPreferences().getString("uid", "");
                final String nickName = preferences.getPreferences().getString("nickname", "");
                final String avatar = preferences.getPreferences().getString("headpic", "");
                AnalyticsReporter.reportEvent("open_jrmf_rdp_page", "开云红包页面");
                JrmfRpClient.openGroupRp(NoBroughtOutActivity.this, userId, token, nickName, avatar, jrmfRedMessage.redId,
                        (GrabRpBean bean) -> {
                            // The callback can arrive after the screen has gone, so it does
                            // nothing without a host activity.
                            if (null != getHostActivity()) {
                                // Only a successful grab posts a type "4" prompt message to the
                                // group conversation, sets that message's extra to "2" and marks
                                // the redId as "1" in the shared red-state map; the adapter
                                // refresh lets the row show it.
                                if (bean.isHadGrabRp()) {
                                    RedPromptMessage redPromptMessage = RedPromptMessage.obtain(jrmfRedMessage.redId,
                                            jrmfRedMessage.senderId, jrmfRedMessage.senderName,
                                            jrmfRedMessage.senderPic, "", "", nickName, userId, "4");
                                    redPromptMessage.setGroup_id(groupId);
                                    Message message = Message.obtain(jrmfRedMessage.targetId, Conversation.ConversationType.GROUP, redPromptMessage);
                                    sendRedPromptMessage(message);
                                    RongIMClient.getInstance().setMessageExtra(message.getMessageId(), "2");
                                    preferences.getRedState().put(jrmfRedMessage.redId, "1");
                                    if (null != adapter) {
                                        adapter.notifyDataSetChanged();
                                    }
                                    AnalyticsReporter.reportEvent("open_jrmf_rdp", "云红包_打开");
                                }

                            }
                        });
            }
        }
    }

    /**
     * Sends with the push_txt string as push content and no push data; the callback only logs
     * success or failure.
     */
    private void sendRedPromptMessage(Message message) {

        RongIM.getInstance().sendMessage(message, ApplicationHelper.getStringById(R.string.push_txt), null,
                new IRongCallback.ISendMessageCallback() {
                    @Override
                    public void onAttached(Message message) {

                    }

                    @Override
                    public void onSuccess(Message message) {
                        Logger.debug2("TAG", "onSuccess : ");
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                        Logger.debug2("TAG", "onError : ");
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results or results without data leave the list unchanged.
        if (data == null || resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Results for request code 1023 carry the opened packet's red_id, which the adapter
            // records as received.
            case 1023:
                //拆完红包回来
                String redId = data.getStringExtra("red_id");
                //将此红包增加到已领取数组中
                adapter.addReceivedId(redId);
                break;
            default:
                break;
        }
    }

    public void handleRequestError(String url, int code, DataEntity entity) {
        // The base class handles the error first; the rest runs only while the activity is alive.
        super.onRequestError(url, code, entity);
        if (destroyed) return;
        // Ends the pull animation at once, whichever request failed.
        refreshListView.onRefreshComplete();
        // Rolls back the page a failed pull-up raised: failing on page 3 returns it to 2, so the
        // next pull-up asks for 3 again.
        if (ServerUrls.groupRedpacketUrl.equals(url) && page > 1) {
            page--;
        }
        // Without an entity there is no code or message to show.
        if (entity == null) return;
        if (ServerUrls.aliReceiveRedPacketUrl.equals(url)) {
            if (isFinishing()) return;
            AppUtils2.handleCode(this, entity.code, entity.msg);
        } else if (ServerUrls.accountBalanceUrl.equals(url)) {
            //查询余额完毕后,开始查询红包
            cachedEntity = entity;
            requestRedPackets();
        } else {
            // Messages are skipped while the activity is finishing.
            if (isFinishing()) return;
            AppUtils2.handleCode(this, entity.code, entity.msg);
        }

    }

    public void handleRequestSuccess(String url, int code, DataEntity localEntity) {
        // The base class sees the reply first; nothing below runs without an entity or list view.
        super.onRequestSuccess(url, code, localEntity);
        if (destroyed) return;
        if (null != localEntity && refreshListView != null) {
            // Refresh completion is posted 200 ms later and rechecks the list view when it runs.
            ApplicationHelper.runInUIThread(new Runnable() {
                @Override
                public void run() {
                    if (refreshListView != null) {
                        refreshListView.onRefreshComplete();
                    }
                }
            }, 200);
            if (ServerUrls.groupRedpacketUrl.equals(url)) {
                if (localEntity.code == 0) {
                    // The reply's info text serves both as the list header and as the empty-state
                    // message.
                    UnreceivedEntity entity = (UnreceivedEntity) localEntity.data;
                    titleText.setText(entity.info);
                    noDataText.setText(entity.info);
                    List<UnreceivedEntity.PacketEntity> list = entity.list;
                    // An empty later page leaves the shown rows as they are; only an empty page 1
                    // switches to the empty state.
                    if (list == null || list.size() <= 0) {
                        if (1 == page) {
                            //当前为第一页,并且没有数据,这表示从来就没有过数据
                            showEmptyState();
                        }
                    } else {
                        showListState();
                        // Page 1 replaces the adapter's rows; later pages append to them.
                        if (1 == page) {
                            adapter.setItems(list);
                        } else {
                            adapter.addItems(list);
                        }
                    }
                } else {
                    // A non-zero code rolls back the page the same way the error handler does and
                    // shows the server message.
                    if (page > 1) {
                        page--;
                    }
                    ToastUtils.show2(this, localEntity.msg);
                }
            } else if (ServerUrls.accountBalanceUrl.equals(url)) {
                // Same as the error path: cache the balance reply, then load the first list page.
                cachedEntity = localEntity;
                requestRedPackets();
            } else if (ServerUrls.redpacketSurplusAmountUrl.equals(url)) {
                //这里要查询一下拆红包的状态,是未拆,已经领取,还是抢光了
                if (localEntity.code == 0) {
                    // A null body leaves the screen as is; otherwise status 3 goes straight to
                    // startRobRededActivity and the remaining checks use is_receive,
                    // whether_receive and number.
                    RedStateResp entity = (RedStateResp) localEntity.data;
                    if (null != entity) {
                        if (3 == entity.status) {
                            //被抢光了
                            ActivityNavigator.startRobRededActivity(NoBroughtOutActivity.this, redMessage, groupId, true);
                        } else {
                            // Example: is_receive "1", whether_receive "0", number "5" opens the
                            // packet screen for a result with the grab flag true; number "0" opens
                            // it with false; number is parsed with Integer.parseInt, so a
                            // non-numeric value throws and a negative one opens nothing.
                            if ("1".equals(entity.is_receive)) {
                                if ("1".equals(entity.whether_receive)) {
                                    //已领取,跳转到详情
                                    ActivityNavigator.startRedDetailsActivity(NoBroughtOutActivity.this, redMessage);
                                } else {
                                    //进入未领取页面
                                    if (Integer.parseInt(entity.number) > 0) {
                                        // 拆红包
                                        ActivityNavigator.startRobRedActivityForResult(NoBroughtOutActivity.this, redMessage, "group", true,
                                                "1");
                                    } else if (Integer.parseInt(entity.number) == 0) {
                                        // 抢光
                                        ActivityNavigator.startRobRedActivityForResult(NoBroughtOutActivity.this, redMessage, "group", false,
                                                "1");
                                    }
                                }
                            } else {
                                //只可能存在独享的情况
                                if (redMessage.getSendId().equals(ComponentRegistry.getUserProfile().getUserId())) {
                                    ActivityNavigator.startRedDetailsActivity(NoBroughtOutActivity.this, redMessage);
                                } else {
                                    //不是自己的,弹出独享提醒
                                    if (TextUtils.isEmpty(redMessage.getRedpacket_extra()) || "null".equals(redMessage.getRedpacket_extra())) {
                                        ToastUtils.showLong(NoBroughtOutActivity.this, getString(R.string.exclusive));
                                    } else {
                                        ActivityNavigator.startSpecifiRobRedActivity(NoBroughtOutActivity.this, redMessage,
                                                "group", groupId);
                                    }
                                }
                            }
                        }

                    }
                }

            } else if (ServerUrls.aliReceiveRedPacketUrl.equals(url)) {
                // Any non-zero code goes to startRobRededActivity; a null body or status 3 opens
                // nothing.
                if (localEntity.code != 0) {
                    ActivityNavigator.startRobRededActivity(NoBroughtOutActivity.this, redMessage, groupId, true);
                } else {
                    RedStatePayResp respEntity = (RedStatePayResp) localEntity.data;
                    if (null != respEntity && 3 != respEntity.status) {
                        // whether_receive 1 means the user already holds this packet, so the pay
                        // details screen opens.
                        if (1 == respEntity.whether_receive) {
                            ActivityNavigator.startRedPayDetailsActivity(NoBroughtOutActivity.this, redMessage);
                        } else {
                            String extra = redMessage.getRedpacket_extra();
                            // With packets left, the extra is parsed as a list of RedpacketExtra:
                            // if it lists the current user's uid, or is empty or unparsable, the
                            // packet screen opens; a list without the user opens the
                            // specific-recipient screen.
                            if (respEntity.number > 0) {
                                List<RedpacketExtra> filterResult = JsonUtils.parseList(extra, RedpacketExtra.class);
                                if (filterResult != null && filterResult.size() > 0) {
                                    boolean isExits = false;
                                    for (RedpacketExtra r : filterResult) {
                                        if (r.uid.equals(ComponentRegistry.getUserProfile().getUserId())) {
                                            isExits = true;
                                            break;
                                        }
                                    }
                                    if (isExits) {
                                        ActivityNavigator.startRobRedActivity(NoBroughtOutActivity.this, redMessage, "group", true, "2",
                                                groupId);
                                    } else {
                                        ActivityNavigator.startSpecifiRobRedActivity(NoBroughtOutActivity.this, redMessage,
                                                "group", groupId);
                                    }
                                } else {
                                    ActivityNavigator.startRobRedActivity(NoBroughtOutActivity.this, redMessage,
                                            "group", true, "2", groupId);
                                }
                            } else {
                                // With none left, the sender, matched against the stored "uid"
                                // preference, sees the pay details; others get the same
                                // toast-or-specific-screen choice as type "1".
                                if (redMessage.getSendId().equals(preferences.getPreferences().getString("uid", ""))) {
                                    ActivityNavigator.startRedPayDetailsActivity(NoBroughtOutActivity.this, redMessage);
                                } else {
                                    //不是自己的,弹出独享提醒
                                    if (TextUtils.isEmpty(redMessage.getRedpacket_extra()) || "null".equals(redMessage.getRedpacket_extra())) {
                                        ToastUtils.showLong(NoBroughtOutActivity.this, getString(R.string.exclusive));
                                    } else {
                                        ActivityNavigator.startSpecifiRobRedActivity(NoBroughtOutActivity.this, redMessage,
                                                "group", groupId);
                                    }
                                }
                            }
                        }
                    }

                }

            } else if (ServerUrls.forbidRedpacketCheckUrl.equals(url)) {
                // A non-zero code or a null body stops the flow, so no packet opens.
                if (localEntity.code == 0) {
                    ForbidEntity entity = (ForbidEntity) localEntity.data;
                    if (null != entity) {
                        // The token from the reply is stored on the user profile before the block
                        // flag is checked.
                        ComponentRegistry.getUserProfile().setJrmfToken(entity.jrmf_token);

                        // exists "1" shows the contact dialog instead of opening; any other value
                        // proceeds to openRedPacket.
                        if ("1".equals(entity.exists)) {
                            //违规
                            DialogUtils2.createRedpocketDialogForContext(this,
                                    getResources().getString(R.string.dispatcher_contact)).show();
                        } else {
                            openRedPacket();
                        }
                    }
                }

            }
        }

    }

    @Override
    public void onClick(View v) {
        // Only the title's left icon is wired to this listener, and it closes the screen.
        if (v.getId() == commTitle.getLeftIvId()) {
            finish();
        }
    }
}
