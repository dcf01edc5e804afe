package com.garritix.brother.brotheraides.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.listener.ResponseCallback;
import com.garritix.brother.brotheraides.storage.ServiceLocator;
import com.garritix.brother.brotheraides.listener.UserPresenter;
import com.garritix.brother.brotheraides.storage.local.prefs.PreferenceStore;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.bean.RedDetailsResp;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.third.ads.AdManager;
import com.garritix.brother.brotheraides.third.db.bean.Friend;
import com.garritix.brother.brotheraides.third.message.RedMessage;
import com.garritix.brother.brotheraides.third.FriendManager;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.ui.base.BaseActivity;
import com.garritix.brother.brotheraides.ui.base.ImageLoader2;
import com.garritix.brother.brotheraides.util.ResponseParser;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.qq.e.ads.banner2.UnifiedBannerView;

/**
 * Shows one red packet's details. A nonzero "red_id" extra means the current user's own packet.
 * Otherwise the packet comes from the "RedMessage" parcel.
 */
public class RedSingleDetailsActivity extends BaseActivity implements ResponseCallback {
  private UserPresenter presenter;
  private RedMessage redMessage;
  private ImageView headImage;
  private TextView nameText, blessingText, purposeText, amountText, detailsLink;
  private ViewGroup bannerContainer;//广告条最外层容器
  private UnifiedBannerView bannerView;//广告条
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // requestWindowFeature throws once content has been added, so it must stay ahead of
    // setContentView.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    titleEnabled = false;
    setContentView(R.layout.activity_redsingdetails);
    super.onCreate(savedInstanceState);
  }

  @Override
  public void initView() {
    presenter = new UserPresenter();
    presenter.attachView(this);
    headImage = findViewById(R.id.icon_user_head);
    nameText = findViewById(R.id.tv_name);
    blessingText = findViewById(R.id.tv_blessing);
    purposeText = findViewById(R.id.tv_purposed);
    amountText = findViewById(R.id.tv_jine);
    detailsLink= findViewById(R.id.tvchakan);

    bannerContainer = (ViewGroup) this.findViewById(R.id.bannerContainer);
    this.bannerView = AdManager.getInstance().createBanner(this,bannerContainer, "YOUR_BANNER_POS_ID");
    // createBanner may return null, and the banner is loaded only when one was created.
    if (bannerView != null) {
      bannerView.loadAD();
    }
  }

  @Override
  public void initListener() {
    detailsLink.setOnClickListener(this);
  }

  @Override
  public void initData() {
    long redId = getIntent().getLongExtra("red_id", 0);
    // An absent "red_id" reads as 0 and selects the message path. That path is the only one that
    // makes the details link visible, so onClick can rely on redMessage being set.
    if (redId == 0) {
      redMessage = getIntent().getParcelableExtra("RedMessage");
      ImageLoader2.loadImage(headImage, redMessage.getSendPic(), R.mipmap.icon_head, R.mipmap.icon_head, R.mipmap.icon_head, 60, 60, 4);
      nameText.setText(redMessage.getSendName());
      blessingText.setText(redMessage.getBlessing());
      detailsLink.setVisibility(View.VISIBLE);
      presenter.loadRedPacketDetail(redMessage.getRedpacketId());
    } else {
      // Own packet: the sender shown is the current user's stored head picture and nickname, and
      // the details link is hidden.
      PreferenceStore preferenceStore = (PreferenceStore) ServiceLocator.get("com.focustech.electronicbrand.SHARED_PREFERENCE");
      String head = preferenceStore.getPreferences().getString("headpic", "");
      String name = preferenceStore.getPreferences().getString("nickname", "");
      nameText.setText(name);
      ImageLoader2.loadImage(headImage, head, R.mipmap.icon_head, R.mipmap.icon_head, R.mipmap.icon_head, 60, 60, 4);
      detailsLink.setVisibility(View.GONE);
      // The server id is sent as a string on both paths; onSuccess later overwrites name and head
      // with the server's values.
      presenter.loadRedPacketDetail(String.valueOf(redId));
    }
  }

  @Override
  public void initTitle() {
    super.initTitle();
    rightButton.setVisibility(View.VISIBLE);
    rightButton.setVisibility(View.VISIBLE);
    titleText.setText("红包详情");
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tvchakan:
        // Only type "1" (change) packets navigate; other types close nothing and open nothing.
        if (redMessage.getType().equals("1")) {//零钱红包
          ActivityNavigator.openChangeWallet(this);
        }
        break;
      default:
        break;
    }
    super.onClick(v);
  }

  @Override
  public void onError(BaseResp r) {
    AppUtils2.handleResponseError(r, this);
  }

  @Override
  public void onSuccess(final BaseResp r) {
    // Responses may arrive off the main thread, so all view updates are posted to the UI thread.
    ApplicationHelper.runInUIThread(() -> {
      if (r.getUrl().equals(ServerUrls.redpacketRecordUrl)) {
        RedDetailsResp resp = ResponseParser.parseRedDetails(r.getData());
        // The purpose text is only ever made visible here, never hidden again.
        if (!TextUtils.isEmpty(resp.getSelf_amount())) {
          purposeText.setVisibility(View.VISIBLE);
        }

        // Display name precedence: a nonempty friend remark, else the server nickname.
        Friend friend = FriendManager.getInstance().getFriend(resp.getCreate_uid());
        if (friend != null) {
          if (TextUtils.isEmpty(friend.getRemarks())) {
            nameText.setText(resp.getNickname());
          } else {
            nameText.setText(friend.getRemarks());
          }
        } else {
          nameText.setText(resp.getNickname());
        }
        ImageLoader2.loadImage(headImage, resp.getHeadpic(), R.mipmap.icon_head, R.mipmap.icon_head, R.mipmap.icon_head, 60, 60, 4);
        amountText.setText(resp.getSelf_amount());
      } else {
        ToastUtils.show(this, r.getMessage());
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
}
