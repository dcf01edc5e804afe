/*
 * Builds the "mine" tab: a profile header filled from the stored user profile, plus menu rows that
 * each open a screen, two of which need a server round-trip first. Profile fields are re-read from
 * ComponentRegistry's user profile and bound to views in initData, on every onResume, and when a
 * friend-info-change message arrives. The wallet and Alipay rows call the WalletPresenter, and
 * onDataReply and onErrorReply route the replies to onSuccess and onFailure, which pick the next
 * screen or error handling by URL tag. The fragment registers with EventBus2 in bindListeners and
 * unregisters in onDestroy; one message type creates and loads an ad banner.
 */
package com.garritix.brother.brotheraides.mine.fragment;

import android.Manifest;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.bean.DataSelf;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.fragment.BaseMvpFragment;
import com.garritix.brother.brotheraides.glide.ImageLoader2;
import com.garritix.brother.brotheraides.helper.AnalyticsReporter;
import com.garritix.brother.brotheraides.helper2.ComponentRegistry;
import com.garritix.brother.brotheraides.library.event.EventBus2;
import com.garritix.brother.brotheraides.library.event.MessageListener;
import com.garritix.brother.brotheraides.presenter.PresenterContract;
import com.garritix.brother.brotheraides.mine.wallet.WalletPresenter;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.third.ad.AdManager;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.garritix.brother.brotheraides.view.CommItemView;
import com.qq.e.ads.banner2.UnifiedBannerView;

/**
 * 首页-我的
 */

public class MineFragment extends BaseMvpFragment implements View.OnClickListener,
        MessageListener {
    /**
     * Snapshot of the stored profile, overwritten by refreshPage before each bind.
     */
    private String userId;
    private String nickname;
    private String avatarUrl;
    private String phone;
    private String chuiniuNum;
    private ImageView avatarView;
    private TextView nameView;
    private TextView chuiniuNumView;

    private LinearLayout userInfoLayout;
    private CommItemView headlineItem;
    private CommItemView scanCodeItem;
    private CommItemView qrCodeItem;
    private CommItemView walletItem;
    private CommItemView alipayWalletItem;
    private CommItemView collectionItem;
    private CommItemView settingItem;
    private CommItemView helperItem;
    private CommItemView feedbackItem;

    private CommItemView moreWalletItem;
    private ViewGroup bannerContainer;
    /**
     * Created only when an "mt_is_show_ad" message arrives; destroyed in onDestroy if it exists.
     */
    private UnifiedBannerView bannerView;
    /**
     * Permissions checked before the scan screen opens.
     */
    protected String[] permissions = new String[]{
            Manifest.permission.CAMERA};


    @Override
    public void onErrorReply(String urlTag, int request_code, Object object) {
        // Routed to onFailure, which runs the base error handler before reacting by URL tag.
        onFailure(urlTag, request_code, (DataEntity)object);
    }

    @Override
    public void onDataReply(String urlTag, int request_code, Object object) {
        // Routed to onSuccess, which runs the base handler and then opens the follow-up screen.
        onSuccess(urlTag, request_code, (DataEntity)object);
    }

    @Override
    public PresenterContract.Presenter createPresenter() {
        return newPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mine_fragment, container, false);
    }
    public WalletPresenter newPresenter() {
        return new WalletPresenter();
    }

    @Override
    public void initViews(@NonNull View view, @NonNull Bundle savedInstanceState) {
        userInfoLayout = getView().findViewById(R.id.mine_userinfo);
        avatarView = getView().findViewById(R.id.mine_avatar);
        nameView = getView().findViewById(R.id.mine_name);
        chuiniuNumView = getView().findViewById(R.id.mine_chuiniu_num);

        headlineItem = getView().findViewById(R.id.mine_headline);
        scanCodeItem = getView().findViewById(R.id.mine_scancode);
        qrCodeItem = getView().findViewById(R.id.mine_qrcode);
        walletItem = getView().findViewById(R.id.mine_wallet);
        alipayWalletItem = getView().findViewById(R.id.mine_alipay_wallet);
        collectionItem = getView().findViewById(R.id.mine_collection);
        settingItem = getView().findViewById(R.id.mine_setting);
        helperItem = getView().findViewById(R.id.mine_helper);
        feedbackItem = getView().findViewById(R.id.mine_feedback);
        moreWalletItem = getView().findViewById(R.id.mine_more_wallet);
        bannerContainer = getView().findViewById(R.id.bannerContainer);
        // The settings row's red dot follows the stored update-version flag; an "update_version"
        // message later clears it.
        boolean show = ComponentRegistry.getAppSettings().isUpdateVersion();
        settingItem.showRedDot(show);

    }

    @Override
    public void bindListeners() {
        userInfoLayout.setOnClickListener(this);
        headlineItem.setOnClickListener(this);
        scanCodeItem.setOnClickListener(this);
        qrCodeItem.setOnClickListener(this);
        walletItem.setOnClickListener(this);
        alipayWalletItem.setOnClickListener(this);
        collectionItem.setOnClickListener(this);
        settingItem.setOnClickListener(this);
        helperItem.setOnClickListener(this);
        feedbackItem.setOnClickListener(this);
        moreWalletItem.setOnClickListener(this);

        // Paired with unregister in onDestroy; from here on onMessage can run whenever a matching
        // message is posted.
        EventBus2.getInstance().register(this);
    }

    @Override
    public void initData() {
        loadUserData();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadUserData();
    }

    @Override
    public void onClick(View v) {
        // Drops clicks arriving within 500 ms of the previous one, as judged by AppUtils2, so a
        // double tap does not open a screen twice.
        if (AppUtils2.isWithinInterval(500)) {
            return;
        }
        switch (v.getId()) {
            case R.id.mine_userinfo:
                ActivityNavigator.startPersonalActivity(getActivity());
                break;
            case R.id.mine_headline:
                ActivityNavigator.startCoinActivity(getActivity());
                break;
            case R.id.mine_scancode:
                // The scanner opens only when requestPermissions returns true; the analytics event
                // is reported either way.
                if (AppUtils2.requestPermissions(getActivity(), permissions)) {
                    ActivityNavigator.startScanCodeActivity(getActivity());
                }
                AnalyticsReporter.reportEvent("scan", "扫一扫");
                break;
            case R.id.mine_qrcode:
                ActivityNavigator.startQRCodeActivity(getActivity());
                AnalyticsReporter.reportEvent("my_qrcode", "我的二维码");
                break;
            case R.id.mine_wallet: //我的钱包
                // Without network a toast is shown and the method returns before any request or
                // analytics event.
                if (!AppUtils2.isNetworkAvailable(ApplicationHelper.sContext)) {
                    ToastUtils.show2(ApplicationHelper.sContext,
                            getString(R.string.comm_no_network));
                    return;
                }
                // The wallet screen is not opened here; onSuccess opens it once the balance
                // request replies with data.
                if (presenter != null) {
                    ((WalletPresenter) presenter).refreshSelfInfo(ServerUrls.accountBalanceUrl, null);
                }
                AnalyticsReporter.reportEvent("my_wallet", "我的钱包");
                break;
            case R.id.mine_alipay_wallet: //支付宝红包
                if (!AppUtils2.isNetworkAvailable(ApplicationHelper.sContext)) {
                    ToastUtils.show2(ApplicationHelper.sContext,
                            getString(R.string.comm_no_network));
                    return;
                }
                // The red-packet screen is opened from onSuccess after this request replies with
                // request_code 0.
                if (presenter != null) {
                    ((WalletPresenter) presenter).loadSettings(ServerUrls.aliIsBindAlipayUrl, null);
                }
                AnalyticsReporter.reportEvent("alipay_wallet", "支付宝红包");
                break;
            case R.id.mine_collection:
                ActivityNavigator.startCNCollectionActivity(getActivity());
                AnalyticsReporter.reportEvent("collection", "收藏");
                break;
            case R.id.mine_setting:
                ActivityNavigator.startSettingActivity(getActivity());
                break;
            case R.id.mine_helper:
                ActivityNavigator.startWebViewActivity(getActivity(), ServerUrls.helpIndexUrl,
                        getString(R.string.notif));
                AnalyticsReporter.reportEvent("help", "帮助");
                break;
            case R.id.mine_more_wallet: //更多钱包
                ActivityNavigator.startMoreWalletActivity(getActivity());
                break;
            case R.id.mine_feedback:
                ActivityNavigator.startFeedbackActivity(getActivity());
                AnalyticsReporter.reportEvent("feedback", "反馈");
                break;
        }

    }

    /**
     * refreshPage must run first so bindUserInfo sees the current profile values.
     */
    private void loadUserData() {
        refreshPage();
        bindUserInfo();
    }

    private void bindUserInfo() {
        // Empty nickname or avatar values leave the previous text or image in place, whereas an
        // empty chuiniu number hides its view.
        if (!TextUtils.isEmpty(nickname)) {
            nameView.setText(nickname);
        }
        if (!TextUtils.isEmpty(avatarUrl)) {
            // ServerUrls.ossStyleSuffix is appended to the avatar URL before it is loaded as a
            // rounded image.
            ImageLoader2.loadStringRounded(
                    getActivity(),
                    avatarView,
                    avatarUrl + ServerUrls.ossStyleSuffix,
                    ImageLoader2.blurSampling);
        }
        if (!TextUtils.isEmpty(chuiniuNum)) {
            // Inserts the number into the mine_chuiniu_num format string.
            chuiniuNumView.setText(String.format(getString(R.string.mine_chuiniu_num), chuiniuNum));
            chuiniuNumView.setVisibility(View.VISIBLE);
        } else {
            chuiniuNumView.setVisibility(View.GONE);
        }
    }

    private void refreshPage() {
        // Reads every field fresh on each call, so profile changes made on other screens appear
        // when this tab resumes.
        userId = ComponentRegistry.getUserProfile().getUserId();
        nickname = ComponentRegistry.getUserProfile().getNickname();
        avatarUrl = ComponentRegistry.getUserProfile().getHeadPic();
        chuiniuNum = ComponentRegistry.getUserProfile().getChuiniuNumber();
        phone = ComponentRegistry.getUserProfile().getPhone();
    }

    public void onSuccess(String urlTag, int request_code, DataEntity result) {
        super.onDataReply(urlTag, request_code, result);
        if (ServerUrls.accountBalanceUrl.equals(urlTag)) {
            // Navigation happens only for request_code 0; for the balance call it also needs data
            // to be a non-null DataSelf, which is passed to the wallet screen.
            if (request_code == 0) {
                DataSelf dataSelf = (DataSelf) result.data;
                if (dataSelf != null) {
                    ActivityNavigator.startWalletActivity(getActivity(), dataSelf);
                }
            }
        } else if (ServerUrls.aliIsBindAlipayUrl.equals(urlTag)) {
            if (request_code == 0) {
                ActivityNavigator.startPacketPayActivity(getActivity());
            }
        }
    }

    public void onFailure(String urlTag, int request_code, DataEntity result) {
        // The base handler runs first; a null result skips the tag-specific handling.
        super.onErrorReply(urlTag, request_code, result);
        if (result != null) {
            if (ServerUrls.accountBalanceUrl.equals(urlTag)) {
                // Balance failures go through handleCodeWithDialog with its flag set to true,
                // while Alipay failures use handleCode; both get the server message.
                AppUtils2.handleCodeWithDialog(getActivity(), true, request_code, result.msg);
            } else if (ServerUrls.aliIsBindAlipayUrl.equals(urlTag)) {
                AppUtils2.handleCode(getActivity(), request_code, result.msg);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops messages from reaching the destroyed fragment, and any banner
        // created by an ad message is released.
        EventBus2.getInstance().unregister(this);
        if (bannerView != null) {
            bannerView.destroy();
        }
    }

    @Override
    public void onMessage(String type, Object object) {
        if ("mt_contact_change_friend_info".equals(type)) {
            // isAdded keeps loadUserData from touching views while the fragment is not attached.
            if (isAdded()) {
                loadUserData();
            }
        } else if ("update_version".equals(type)) {
            // settingItem is still null before initViews, so an earlier message is ignored.
            if (settingItem != null) {
                settingItem.showRedDot(false);
            }
        }else if ("mt_is_show_ad".equals(type)) {
            //广告
            bannerView = AdManager.getInstance().createBannerView(getActivity(), bannerContainer, "YOUR_BANNER_POS_ID");
            // createBannerView may return null, in which case no ad is loaded.
            if (bannerView != null) {
                bannerView.loadAD();
            }
        }
    }
}
