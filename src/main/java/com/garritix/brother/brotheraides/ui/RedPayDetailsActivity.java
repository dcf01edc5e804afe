/*
 * Shows the details of a red packet fetched through a signed request: a header with the sender's
 * avatar, name, greeting and the viewer's own amount, a list of claim records, and a footer button
 * that opens the packet pay screen. initView prepares the presenter and list. initData builds the
 * header and footer, attaches an empty adapter and calls redpacketSign with either the red_id and
 * signature extras or the id and signature of a RedMessage extra. An "ok" response for
 * ServerUrls.aliRedPacketDetailUrl is parsed into redDetails and written to the views on the UI
 * thread, including the footer's visibility. initBanner fills an image banner from the server
 * config.
 */
package com.garritix.brother.brotheraides.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.RedPacket;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.storage.ServiceLocator;
import com.garritix.brother.brotheraides.storage.local.prefs.PreferenceStore;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.bean.ConfigBean;
import com.garritix.brother.brotheraides.bean.RedDetailsResp;
import com.garritix.brother.brotheraides.common.ConfigManager;
import com.garritix.brother.brotheraides.im.server.broadcast.BroadcastHub;
import com.garritix.brother.brotheraides.library.util.TimeFormatter;
import com.garritix.brother.brotheraides.listener.ResponseCallback;
import com.garritix.brother.brotheraides.listener.UserPresenter;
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
import com.garritix.brother.brotheraides.util.JsonUtils;
import com.garritix.brother.brotheraides.util.ResponseParser;
import com.garritix.brother.brotheraides.util.pulltorefresh.PullToRefreshBase;
import com.garritix.brother.brotheraides.util.pulltorefresh.PullToRefreshListView;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.listener.OnBannerListener;

import io.rong.imkit.fragment.extendheader.BannerImageLoader;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.userInfoCache.RongUserInfoManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered with the presenter in initView, so results of redpacketSign arrive at onSuccess and
 * onError; onClick handles the footer button.
 */
public class RedPayDetailsActivity extends BaseActivity implements ResponseCallback {

    private ListView listView;
    private PullToRefreshListView refreshListView;
    private TextView viewButton;
    private PreferenceStore prefs;
    /**
     * Packet id from the red_id extra. In initData it decides whether the intent's signature or a
     * RedMessage supplies the request, and onSuccess also reads it when setting the footer's
     * visibility.
     */
    private String redId;
    ListAdapterFactory adapterFactory;
    private UserPresenter presenter;
    /**
     * Only ever set to 1 here, so both pull callbacks request the first pageSize (20) records.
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
    private TextView selfMoneyText;
    private TextView payRedpacketText;
    /**
     * Footer row container whose visibility onSuccess sets after each successful response.
     */
    private LinearLayout redLayout;
    /**
     * Latest parsed response, set in onSuccess before the UI task is posted. showSenderName
     * dereferences it, so it must be non-null when that method runs.
     */
    RedDetailsResp redDetails;
    private Banner banner;
	 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// Window features must be requested before setContentView, so this call comes first; the
    	// content view is then set before super.onCreate runs.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        statusBarEnabled = false;
    	setContentView(R.layout.activity_main_listdetail);
        super.onCreate(savedInstanceState);
    }

    
    @Override
    public void initView() {
    
        presenter = new UserPresenter();
        presenter.attachView(this);
        prefs = (PreferenceStore) ServiceLocator.get("com.focustech.electronicbrand.SHARED_PREFERENCE");

        refreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // Pulling is disabled; onSuccess and onError still call onRefreshComplete.
        refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);

        // Unlike the header and footer, which initData adds, listView is obtained here, so
        // initData depends on this method having run first.
        listView = refreshListView.getRefreshableView();
        listView.setHeaderDividersEnabled(false);
        listView.setDividerHeight(0);


    
    }

    @Override
    public void initListener() {
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down resets page to 1; pull-up sends the same request with the current
                // page.
                page = 1;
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
        adapter = adapterFactory.createRedDetailAdapter(this, new ArrayList<RedPacket>());

        // The header and footer are inflated here and added to listView before setAdapter, placing
        // the header above the records and the footer below them.
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        assert inflater != null;
        View header =inflater.inflate(R.layout.listview_headview_reddetails, null);
        selfMoneyText = (TextView)header.findViewById(R.id.self_money_tv);
        payRedpacketText = (TextView)header.findViewById(R.id.pay_redpacket_tv);
        headImage = (ImageView)header.findViewById(R.id.icon_user_head);
        nameText =(TextView)header.findViewById(R.id.tv_name);
        blessingText =(TextView)header.findViewById(R.id.tv_blessing);
        purposeText =(TextView)header.findViewById(R.id.tv_purpose);
        contentText =(TextView)header.findViewById(R.id.tv_content);
        // The total-amount view is hidden; onSuccess sets its text but never shows it.
        contentText.setVisibility(View.GONE);
        contentsText =(TextView)header.findViewById(R.id.tv_contents);

        View footer = LayoutInflater.from(this).inflate(R.layout.item_red_details, null);
        viewButton =(TextView) footer.findViewById(R.id.tvchakans);
        redLayout = footer.findViewById(R.id.linred);
        // Clicks on the footer button reach onClick, which opens the packet pay screen.
        viewButton.setOnClickListener(RedPayDetailsActivity.this);
        listView.addHeaderView(header);
        // 添加view至listview
        listView.addFooterView(footer);
        // 将adapter添加到listview中
        listView.setAdapter(adapter);

        // red_id (the packet id as text) is absent when the screen was opened from a RedMessage,
        // which supplies the id and signature. If that extra is also missing, no request is sent
        // and the header stays empty.
        redId = getIntent().getStringExtra("red_id");
        if (TextUtils.isEmpty(redId)){
            // The RedMessage avatar, name and greeting appear immediately and are replaced by the
            // response's values when it arrives; without a RedMessage no request is sent.
            RedMessage redMessage = getIntent().getParcelableExtra("RedMessage");
            if (redMessage != null){
                ImageLoader2.load(headImage, redMessage.getSendPic(), R.mipmap.icon_head, R.mipmap.icon_head,
                        R.mipmap.icon_head, 60, 60, 12);
                nameText.setText(redMessage.getSendName());
                blessingText.setText(redMessage.getBlessing());
                presenter.redpacketSign(redMessage.getRedpacketId(),redMessage.getSignature());
            }
        }else {
            // Until the response arrives, the blessing line shows the amount extra, and the avatar
            // is the headpic stored in preferences rather than the sender's. redpacketSign sends
            // red_id with the signature extra.
            String amount = getIntent().getStringExtra("amount");
            String signature = getIntent().getStringExtra("signature");
            PreferenceStore prefs = (PreferenceStore) ServiceLocator.get("com.focustech.electronicbrand.SHARED_PREFERENCE");
            String headpic = prefs.getStorage().getString("headpic", "");
            blessingText.setText(amount);
            ImageLoader2.load(headImage, headpic, R.mipmap.icon_head, R.mipmap.icon_head,
                    R.mipmap.icon_head, 60, 60, 4);
            presenter.redpacketSign(redId,signature);

        }
        // The button label is set after either branch, so it applies even when no request was
        // sent.
        viewButton.setText(getResources().getString(R.string.chaWoPay));



    }
    /**
     * Parses the server config JSON into a ConfigBean. The banner is shown with redpacket_ad
     * images only when that list has entries; a failed parse or an empty list hides it.
     */
    private void initBanner(){
        banner = (Banner) this.findViewById(R.id.banner);
        final ConfigBean configBean = JsonUtils.fromJson(ConfigManager.getInstance().getServerConfig(),ConfigBean.class);
        if (configBean != null && configBean.redpacket_ad != null && configBean.redpacket_ad.size()>0){
            banner.setVisibility(View.VISIBLE);
            //设置样式，里面有很多种样式可以自己都看看效果
            banner.setBannerStyle(BannerConfig.NOT_INDICATOR);
            //设置图片加载器
            banner.setImageLoader(new BannerImageLoader());
            banner.update(configBean.redpacket_ad);
        }else {
            banner.setVisibility(View.GONE);
        }

        // The click listener is attached whether or not the banner is visible; a click opens the
        // url of the redpacket_ad entry at the reported position in the web view screen.
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                ActivityNavigator.startWebViewActivity(RedPayDetailsActivity.this, configBean.redpacket_ad.get(position).url, "链接");
            }
        });
    }


    @Override
    public void initTitle() {
        super.initTitle();
        backView.setVisibility(View.VISIBLE);
        backView.setVisibility(View.VISIBLE);
        titleText.setText("支付宝红包详情");
    }


    @Override
    public void onClick(View v) {
        // super.onClick runs first so base-class click handling still applies.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvchakans:
                ActivityNavigator.startPacketPayActivity(this);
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

        // A null list view or response is ignored entirely: the refresh is not stopped and no
        // message is shown. Errors from the group member selection URL stop the refresh but show
        // nothing.
        if (refreshListView != null && resp != null){
            refreshListView.onRefreshComplete();
            if (!resp.getUrl().equals(ServerUrls.groupSelectMemberUrl)){
                AppUtils2.handleResponseError(resp, this);
            }
        }
    }

    @Override
    public void onSuccess(BaseResp resp) {
        // Same null guard as onError. Only an "ok" response for aliRedPacketDetailUrl is rendered,
        // and it is parsed before the task is posted, so the UI task only reads the parsed field.
        if (refreshListView != null && resp != null){
            refreshListView.onRefreshComplete();
            if(resp.getUrl().equals(ServerUrls.aliRedPacketDetailUrl) ){
                if (resp.getState().equals("ok")) {
                    redDetails = ResponseParser.parseRedDetails(resp.getData());
                    ApplicationHelper.getInstance();
                    // All view changes are posted to the UI thread, since Android views may only
                    // be changed there.
                    ApplicationHelper.runInUIThread(()->{

                            // The own-amount views depend on myaliuser, not self_amount. A
                            // non-empty myaliuser shows self_amount and a purpose line made of the
                            // pay_redpacket_money string followed by myaliuser. With no else
                            // branch, an empty myaliuser leaves these views as they were.
                            if (redDetails != null && !TextUtils.isEmpty(redDetails.getMyaliuser())) {
                                selfMoneyText.setVisibility(View.VISIBLE);
                                payRedpacketText.setVisibility(View.VISIBLE);
                                selfMoneyText.setText(redDetails.getSelf_amount());
                                String text = getString(R.string.pay_redpacket_money) + redDetails.getMyaliuser();
                                purposeText.setVisibility(View.VISIBLE);
                                purposeText.setText(text);

                            }

                            if (redDetails != null) {
                                List<RedPacket> list = redDetails.getmRedDetailsListResp();
                                // A friend remark wins as the sender name; no friend or an empty
                                // remark falls back to showSenderName.
                                Friend friend = FriendManager.getInstance().getFriend(redDetails.getCreate_uid());
                                if (friend != null) {
                                    if (TextUtils.isEmpty(friend.getRemarks())) {
                                        showSenderName();
                                    } else {
                                        nameText.setText(friend.getRemarks());
                                    }
                                } else {
                                    showSenderName();
                                }

                                blessingText.setText(redDetails.getGreetings());

                                ImageLoader2.load(headImage, redDetails.getHeadpic(), R.mipmap.icon_head, R.mipmap.icon_head,
                                        R.mipmap.icon_head, 60, 60, 4);

                                String text;
                                // There are two cases and no expired status. When the received and
                                // total counts are equal as strings, the text gives count and
                                // total amount. The time to empty is added when the first record's
                                // receive_timestamp and create_time both parse; for example, 1060
                                // and 1000 pass 60 to TimeFormatter.formatDuration.
                                if (redDetails.getReceived_num().equals(redDetails.getNum())) {
                                    RedPacket redPacket = null;
                                    if (list != null && list.size() > 0) {
                                        redPacket = list.get(0);
                                    }

                                    if (redPacket != null) {
                                        try {
                                            long create_time = Long.parseLong(redDetails.create_time);
                                            long receive_timestamp = Long.parseLong(redPacket.receive_timestamp);
                                            String readbleTime = TimeFormatter.formatDuration(receive_timestamp - create_time);
                                            if (!TextUtils.isEmpty(readbleTime)) {
                                                text = redDetails.getNum() + "个红包,共" + redDetails.getAmount() + "元, " + readbleTime + "被抢光";
                                            } else {
                                                text = redDetails.getNum() + "个红包,共" + redDetails.getAmount() + "元";
                                            }

                                        } catch (Exception e) {
                                            ThrowableExtension.printStackTrace(e);
                                            text = redDetails.getNum() + "个红包,共" + redDetails.getAmount() + "元";
                                        }
                                    } else {
                                        text = redDetails.getNum() + "个红包,共" + redDetails.getAmount() + "元";
                                    }

                                } else {
                                    // For a partly claimed packet, the sender (stored uid equal to
                                    // create_uid) sees claimed/total count and amount; for
                                    // example, 2 of 5 and 3 of 10 gives "已领取2/5个,共3/10元". Anyone
                                    // else sees only the counts.
                                    String userID = prefs.getStorage().getString("uid", "");
                                    //发红包的人本人查看时，同时显示已领取金额/总金额
                                    if (userID.equals(redDetails.getCreate_uid())) {
                                        text = "已领取" + redDetails.getReceived_num() + "/" + redDetails.getNum() + "个,共" + redDetails.getReceived_amount() + "/" + redDetails.getAmount() + "元";
                                    } else {
                                        text = "已领取" + redDetails.getReceived_num() + "/" + redDetails.getNum() + "个";
                                    }
                                }

                                contentText.setText(redDetails.getAmount());
                                contentsText.setText(text);

                                adapterFactory.setGroupId(redDetails.getGroup_id());

                                // A non-empty list sends the "redtype" broadcast and replaces the
                                // rows, while a null list keeps the adapter's old rows. In both
                                // branches the footer is made visible before the redId check
                                // below.
                                if (redDetails.getmRedDetailsListResp() != null) {
                                    if (redDetails.getmRedDetailsListResp().size() != 0) {
                                        BroadcastHub.getInstance(RedPayDetailsActivity.this).send("redtype");
                                    }
                                    adapter.setData(redDetails.getmRedDetailsListResp());
                                    redLayout.setVisibility(View.VISIBLE);
                                } else {
                                    redLayout.setVisibility(View.VISIBLE);
                                }

                                // Screens opened by id get the footer hidden after
                                // every response, so only screens opened from a RedMessage show
                                // it.
                                if (!TextUtils.isEmpty(redId)) {
                                    redLayout.setVisibility(View.GONE);
                                }

                            }


                    });

                }
            }

        }


    }

    /**
     * Called from the UI task in onSuccess. Without a group id the response nickname is set
     * directly. In a group, the RongUserInfoManager group user info is fetched first, then its
     * nickname, or the response nickname when it is null, is set through runInUIThread. Requires
     * redDetails to be non-null.
     */
    void showSenderName(){
        if (TextUtils.isEmpty(redDetails.getGroup_id())){
            nameText.setText(redDetails.getNickname());
        }
        else {
            GroupUserInfo groupUserInfo = RongUserInfoManager.getInstance().getGroupUserInfo(redDetails.getGroup_id(), redDetails.getCreate_uid());

            ApplicationHelper.runInUIThread(()->{
                if (groupUserInfo!=null){
                    nameText.setText(groupUserInfo.getNickname());
                }else{
                    nameText.setText(redDetails.getNickname());
                }
            });

        }
    }
}
