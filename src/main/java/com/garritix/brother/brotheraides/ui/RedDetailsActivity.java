/*
 * Shows the details of one red packet: the sender's avatar, name and greeting in a list header, a
 * status line built from counts and amounts, and the claim records below. initView builds the
 * list, header, footer and ad banner. initData installs an empty adapter, fills the header from a
 * RedMessage extra when one is present, and asks the presenter for the packet detail. The
 * presenter answers through onSuccess and onError; a successful records response is parsed into
 * redDetails and rendered by showRedDetails on the UI thread. onNewIntent reruns the listener,
 * title and data steps so that a reused activity shows the newly passed packet.
 */
package com.garritix.brother.brotheraides.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.RedPacket;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.storage.ServiceLocator;
import com.garritix.brother.brotheraides.storage.local.prefs.PreferenceStore;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.bean.RedDetailsResp;
import com.garritix.brother.brotheraides.im.server.broadcast.BroadcastHub;
import com.garritix.brother.brotheraides.library.util.TimeFormatter;
import com.garritix.brother.brotheraides.listener.ResponseCallback;
import com.garritix.brother.brotheraides.listener.UserPresenter;
import com.garritix.brother.brotheraides.third.ad.AdManager;
import com.garritix.brother.brotheraides.third.db.bean.Friend;
import com.garritix.brother.brotheraides.third.message.RedMessage;
import com.garritix.brother.brotheraides.third.FriendManager;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.ui.adapter.ListAdapterFactory;
import com.garritix.brother.brotheraides.ui.base.BaseActivity;
import com.garritix.brother.brotheraides.ui.base.BaseListAdapter;
import com.garritix.brother.brotheraides.ui.base.ImageLoader2;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.ResponseParser;
import com.garritix.brother.brotheraides.util.pulltorefresh.PullToRefreshBase;
import com.garritix.brother.brotheraides.util.pulltorefresh.PullToRefreshListView;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.youth.banner.Banner;

import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.userInfoCache.RongUserInfoManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the presenter's view: attachView(this) in initView routes each request result to
 * onSuccess or onError, and onClick receives taps on the footer button.
 */
public class RedDetailsActivity extends BaseActivity implements ResponseCallback {

    private ListView listView;
    private PullToRefreshListView refreshListView;
    private TextView viewButton;
    private ViewGroup bannerContainer;
    private PreferenceStore prefs;
    private String redId;
    private ListAdapterFactory adapterFactory;
    private UserPresenter presenter;
    /**
     * Records page sent by the pull callbacks. It is only ever set to 1 in this class, so with
     * pageSize 20 both pull directions request the first 20 records.
     */
    private int page = 1;
    private int pageSize = 20;
    private BaseListAdapter<RedPacket> adapter;
    private ImageView headImage;
    private TextView nameText;
    private TextView blessingText;
    private TextView purposeText;
    private TextView contentText;
    private TextView contentsText;
    private RedMessage redMessage;
    private TextView selfMoneyTv;
    private TextView payRedpacketTv;
    /**
     * Latest parsed detail response. It is written in onSuccess before the UI-thread task is
     * posted, then read by showRedDetails and showSenderName; showSenderName dereferences it
     * without a null check.
     */
    RedDetailsResp redDetails;
    private UnifiedBannerView adBanner;
    private Banner banner;
	 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both steps come before super.onCreate, so the status bar flag and the content view are
        // already in place when the base class setup runs.
        statusBarEnabled = false;
    	setContentView(R.layout.activity_main_listdetail);
        super.onCreate(savedInstanceState);

    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first because initData reads red_id and RedMessage through
        // getIntent; without it the previous packet's extras would load again. initData also
        // installs a fresh empty adapter, which clears the previous packet's records before the
        // new detail arrives.
        setIntent(intent);
        initListener();
        initTitle();
        initData();
    }
    
    @Override
    public void initView() {
    
        presenter = new UserPresenter();
        presenter.attachView(this);
        // Preference store looked up by key; showRedDetails reads the signed-in user's uid from it
        // to decide whether the viewer is the sender.
        prefs = (PreferenceStore) ServiceLocator.get("com.focustech.electronicbrand.SHARED_PREFERENCE");

        refreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // Pulling is set to DISABLED here; onSuccess and onError still call onRefreshComplete on
        // each response.
        refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);

        listView = refreshListView.getRefreshableView();

        listView.setHeaderDividersEnabled(false);
        listView.setDividerHeight(0);
        // The footer holds the tvchakans button, whose clicks go to onClick.
        View footer = LayoutInflater.from(this).inflate(R.layout.item_red_details, null);
        viewButton =(TextView) footer.findViewById(R.id.tvchakans);
  

        viewButton.setOnClickListener(RedDetailsActivity.this);

        // 添加view至listview
        listView.addFooterView(footer);
        // The header views must exist before initData runs, because initData writes the RedMessage
        // avatar, name and greeting into them.
        initHeaderView();

    
        initAd();
    }

    private void initAd() {
        bannerContainer = (ViewGroup) this.findViewById(R.id.bannerContainer);
        // createBannerView may return null, in which case loadAD is skipped.
        adBanner = AdManager.getInstance().createBannerView(this, bannerContainer, "YOUR_BANNER_POS_ID");
        if (adBanner != null) {
            adBanner.loadAD();
        }
    }

    @Override
    public void initListener() {
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                // Pull-down resets page to 1 before sending the same request that pull-up sends.
                presenter.loadRedPacketRecords(page, pageSize);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                presenter.loadRedPacketRecords(page, pageSize);
            }
        });
    }

    @Override
    public void initData() {
        adapterFactory = new ListAdapterFactory();
        // A new adapter with an empty list replaces any earlier one, so rows appear only once a
        // response passes a list to adapter.setData.
        adapter = adapterFactory.createRedDetailAdapter(this, new ArrayList<RedPacket>());
        // 将adapter添加到listview中
        listView.setAdapter(adapter);

        redId = getIntent().getStringExtra("red_id");

        // When a RedMessage is passed, its avatar, sender name and greeting are shown at once,
        // before any reply, and its packet id is requested. Otherwise the red_id string extra is
        // requested, which is null if neither extra was supplied.
        redMessage = getIntent().getParcelableExtra("RedMessage");
        if (redMessage != null){
            ImageLoader2.load(headImage, redMessage.getSendPic(), R.mipmap.icon_head, R.mipmap.icon_head, R.mipmap.icon_head, 60, 60, 12);
            nameText.setText(redMessage.getSendName());
            blessingText.setText(redMessage.getBlessing());
            presenter.loadRedPacketDetail(redMessage.getRedpacketId());

        }
        else {
            presenter.loadRedPacketDetail(redId);
        }
    }

    private void initHeaderView() {
        View header = LayoutInflater.from(this).inflate(R.layout.listview_headview_reddetails, null);
        selfMoneyTv = (TextView)header.findViewById(R.id.self_money_tv);
        payRedpacketTv = (TextView)header.findViewById(R.id.pay_redpacket_tv);
        headImage = (ImageView)header.findViewById(R.id.icon_user_head);
        nameText =(TextView)header.findViewById(R.id.tv_name);
        blessingText =(TextView)header.findViewById(R.id.tv_blessing);
        purposeText =(TextView)header.findViewById(R.id.tv_purpose);
        contentText =(TextView)header.findViewById(R.id.tv_content);
        // The amount view is hidden; showRedDetails sets its text but never makes it visible.
        contentText.setVisibility(View.GONE);
        contentsText =(TextView)header.findViewById(R.id.tv_contents);
        listView.addHeaderView(header);
    }

    @Override
    public void initTitle() {
        super.initTitle();
        backView.setVisibility(View.VISIBLE);
        backView.setVisibility(View.VISIBLE);
        titleText.setText("红包详情");
    }


    @Override
    public void onClick(View v) {
        // super.onClick runs first so base-class click handling still applies; only the footer
        // button is handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvchakans:
                ActivityNavigator.startRedPaperActivity(this);
                break;

            default:
                break;
        }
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
    public void onError(BaseResp resp) {
        // Stops the refresh indicator first. Errors for the group member selection URL are dropped
        // silently; all other failures go to the shared error handler.
        refreshListView.onRefreshComplete();
        if (!resp.getUrl().equals(ServerUrls.groupSelectMemberUrl)){
            AppUtils2.handleResponseError(resp, this);
        }
    }

    @Override
    public void onSuccess(BaseResp resp) {
        refreshListView.onRefreshComplete();
        // Only a records response with state "ok" is rendered; other URLs or states only stop the
        // refresh indicator.
        if(resp.getUrl().equals(ServerUrls.redpacketRecordUrl) ){
             if (resp.getState().equals("ok")) {
                 redDetails = ResponseParser.parseRedDetails(resp.getData());
                 // Parsing runs on the callback's thread, but rendering is posted to the UI thread
                 // because Android views may only be changed there.
                 ApplicationHelper.runInUIThread(()->{

                     showRedDetails();

                 });


             }
        }

    }
    
    /**
     * Renders redDetails into the header and list. A null redDetails hides the own-amount views
     * and changes nothing else.
     */
    private void showRedDetails(){
        // These views are shown only when self_amount is non-empty, and hidden otherwise, so a
        // later response without an own amount does not keep them visible.
        if (redDetails != null && !TextUtils.isEmpty(redDetails.getSelf_amount())){
            selfMoneyTv.setVisibility(View.VISIBLE);
            payRedpacketTv.setVisibility(View.VISIBLE);
            selfMoneyTv.setText(redDetails.getSelf_amount());
            purposeText.setVisibility(View.VISIBLE);

        } else {
            selfMoneyTv.setVisibility(View.GONE);
            payRedpacketTv.setVisibility(View.GONE);
            purposeText.setVisibility(View.GONE);
        }

        if (redDetails != null) {
            List<RedPacket> list = redDetails.getmRedDetailsListResp();
            blessingText.setText(redDetails.getGreetings());
            // A friend remark takes priority as the displayed sender name; a missing friend or an
            // empty remark falls back to showSenderName.
            Friend friend = FriendManager.getInstance().getFriend(redDetails.getCreate_uid());
            if (friend != null){
                if (TextUtils.isEmpty(friend.getRemarks())){
                    showSenderName();
                }
                else {
                    nameText.setText(friend.getRemarks());
                }
            }else {
                showSenderName();
            }

            ImageLoader2.load(headImage, redDetails.getHeadpic(), R.mipmap.icon_head, R.mipmap.icon_head, R.mipmap.icon_head, 60, 60, 4);


            String text;
            // The status text has three cases. Status "3" gives the expired message with the total
            // amount; for example, amount 10 gives "该红包已过期.红包金额10元".
            if("3".equals(redDetails.status)){
                text = "该红包已过期.红包金额"+redDetails.getAmount()+"元";
            }else if(redDetails.getReceived_num().equals(redDetails.getNum())){
                RedPacket redPacket = null;
                if (list!=null && list.size()>0) {
                    redPacket = list.get(0);
                }

                if(redPacket!=null){
                    try {
                        long create_time = Long.parseLong(redDetails.create_time);
                        long receive_timestamp = Long.parseLong(redPacket.receive_timestamp);
                        String readbleTime = TimeFormatter.formatDuration(receive_timestamp - create_time);
                        if (!TextUtils.isEmpty(readbleTime)){
                            text = redDetails.getNum() + "个红包,共" + redDetails.getAmount() + "元, "+readbleTime+"被抢光";
                        }else {
                            text = redDetails.getNum() + "个红包,共" + redDetails.getAmount() + "元";
                        }

                    }catch (Exception e){
                        ThrowableExtension.printStackTrace(e);
                        text = redDetails.getNum() + "个红包,共" + redDetails.getAmount() + "元";
                    }
                }else {
                    text = redDetails.getNum() + "个红包,共" + redDetails.getAmount() + "元";
                }

            }else {
                // For a partly claimed packet, the sender (stored uid equal to create_uid) sees
                // claimed/total count and amount; for example, 2 of 5 and 3 of 10 gives
                // "已领取2/5个,共3/10元". Any other viewer sees only the counts.
                String userID = prefs.getStorage().getString("uid", "");
                //发红包的人本人查看时，同时显示已领取金额/总金额
                if(userID.equals(redDetails.getCreate_uid())){
                    text = "已领取" + redDetails.getReceived_num() + "/" + redDetails.getNum() + "个,共" + redDetails.getReceived_amount() + "/" + redDetails.getAmount() + "元";
                }else{
                    text = "已领取" + redDetails.getReceived_num() + "/" + redDetails.getNum() + "个";
                }
            }

            contentText.setText(redDetails.getAmount());
            contentsText.setText(text);

            adapterFactory.setGroupId(redDetails.getGroup_id());
            
            if (list != null ) {
            	if(list.size()!=0){
            		// A non-empty record list sends the "redtype" broadcast on each successful
            		// response.
            		BroadcastHub.getInstance(RedDetailsActivity.this).send("redtype"); 
            	}
                // A null list skips setData, so the adapter keeps its current rows.
                adapter.setData(list);
            }
            

        }
    }

    /**
     * Picks the sender name when there is no friend remark. A packet without a group id uses the
     * response nickname. A group packet uses the nickname from RongUserInfoManager's group user
     * info, or the response nickname when that lookup returns null. Requires redDetails to be
     * non-null.
     */
    void showSenderName(){
        if (TextUtils.isEmpty(redDetails.getGroup_id())){
            nameText.setText(redDetails.getNickname());
        }
        else {
            GroupUserInfo groupUserInfo = RongUserInfoManager.getInstance().getGroupUserInfo(redDetails.getGroup_id(), redDetails.getCreate_uid());
            if (groupUserInfo!=null){
                nameText.setText(groupUserInfo.getNickname());
            }else{
                nameText.setText(redDetails.getNickname());
            }

        }
    }

}
