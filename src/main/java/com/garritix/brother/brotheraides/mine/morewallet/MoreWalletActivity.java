/*
 * Shows a wallet screen whose single item opens the red-packet wallet. A click is debounced and
 * checked for network, then openWallet picks an authenticate call from two flags in the shared
 * user profile, registered and checked. The walletInfoCallback field updates those flags. Any
 * reply sets checked, and a successful reply also sets registered and opens the wallet. A failure
 * clears checked and retries authentication up to three times before showing a toast.
 */
package com.garritix.brother.brotheraides.mine.morewallet;

import android.view.View;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.activity.BaseFragmentActivity;
import com.garritix.brother.brotheraides.helper.AnalyticsReporter;
import com.garritix.brother.brotheraides.helper2.ComponentRegistry;
import com.garritix.brother.brotheraides.redpacket.RedPacketAuthenticator;
import com.garritix.brother.brotheraides.presenter.PresenterContract;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.garritix.brother.brotheraides.view.CommItemView;
import com.garritix.brother.brotheraides.view.CommTitle;
import com.velnetor.rplib.http.model.BaseModel;
import com.velnetor.tools.http.OkHttpModelCallBack;

/**
 * 个人钱包
 */

public class MoreWalletActivity extends BaseFragmentActivity {
    private CommItemView jrmfWalletItem;

    /**
     * Counts consecutive failures and is reset only when a reply reaches onSuccess, so once past
     * the limit each further failure shows the toast at once without retrying.
     */
    private int loginRetryCount = 0;

    private OkHttpModelCallBack<BaseModel> walletInfoCallback = new OkHttpModelCallBack<BaseModel>() {
        @Override
        public void onSuccess(BaseModel baseModel) {
            handleWalletInfo(baseModel);
        }

        @Override
        public void onFail(String errMsg) {
            // Example: failures one to three re-authenticate with this same callback, and the
            // fourth raises the count to 4 and shows the toast instead, so four attempts are made
            // in all.
            loginRetryCount++;
            ComponentRegistry.getUserProfile().setWalletChecked(false);

            // 最多重试3次
            if (loginRetryCount > 3) {
                ToastUtils.showOnUiThread(ApplicationHelper.sContext, "获取用户信息失败");
            } else {
                RedPacketAuthenticator.authenticate(walletInfoCallback);
            }
        }

        private void handleWalletInfo(BaseModel message) {
            // Any reply counts as a completed check, even one whose isSuccess is false; only a
            // successful one marks the wallet registered and opens it.
            loginRetryCount = 0;
            ComponentRegistry.getUserProfile().setWalletChecked(true);
            if (message.isSuccess()) {
                ComponentRegistry.getUserProfile().setWalletRegistered(true);
                RedPacketAuthenticator.authenticate(getHostActivity());
            }
        }
    };

    @Override
    protected PresenterContract.Presenter createPresenter() {
        return null;
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.more_wallet_activity);
    }

    @Override
    protected void initViews() {
        commTitle = (CommTitle) findViewById(R.id.morewallet_commtitle);
        jrmfWalletItem = (CommItemView) findViewById(R.id.morewallet_jrmf_wallet);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        jrmfWalletItem.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Clicks that AppUtils2.isWithinInterval(500) reports as too close to the previous one are
        // ignored.
        if (!AppUtils2.isWithinInterval(500)) {
            if (view.getId() == jrmfWalletItem.getId()) {
                if (!AppUtils2.isNetworkAvailable(ApplicationHelper.sContext)) {
                    ToastUtils.show(ApplicationHelper.sContext, getString(R.string.comm_no_network));
                } else {
                    openWallet();
                    AnalyticsReporter.reportMeEvent("jrmf_wallet", "云钱包");
                }
            }
        }
    }

    private void openWallet() {
        // If registered and checked, the wallet opens directly. If registered but unchecked, it is
        // re-checked through the callback, which opens it on success. If unregistered, it
        // authenticates with both the activity and the callback.
        final boolean registered = ComponentRegistry.getUserProfile().isWalletRegistered();
        final boolean checked = ComponentRegistry.getUserProfile().isWalletChecked();
        if (registered) {
            if (checked) {
                RedPacketAuthenticator.authenticate(getHostActivity());
            } else {
                RedPacketAuthenticator.authenticate(walletInfoCallback);
            }
        } else {
            RedPacketAuthenticator.authenticate(getHostActivity(), walletInfoCallback);
        }
    }
}
