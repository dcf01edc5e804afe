package com.garritix.brother.brotheraides.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.listener.ResponseCallback;
import com.garritix.brother.brotheraides.listener.UserPresenter;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.helper.AnalyticsReporter;
import com.garritix.brother.brotheraides.third.db.bean.Friend;
import com.garritix.brother.brotheraides.third.message.RedMessage;
import com.garritix.brother.brotheraides.third.FriendManager;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.ui.base.BaseActivity;
import com.garritix.brother.brotheraides.ui.base.ImageLoader2;
import com.garritix.brother.brotheraides.util.FrameAnimator;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.garritix.brother.brotheraides.constants.FbReaderExtras;
import com.garritix.brother.brotheraides.im.server.broadcast.BroadcastHub;

import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.userInfoCache.RongUserInfoManager;

/**
 * Dialog for opening a red packet. The extras give chat type ("private"/"group"), pay type ("1"
 * for change, else Alipay), the message and the target id.
 */
public class RobRedActivity extends BaseActivity implements ResponseCallback, FbReaderExtras {
  private UserPresenter presenter;
  private ImageView closeButton,openButton;
  String chatType;
  String payType;
  RedMessage redMessage;
  RelativeLayout openLayout;
  private ImageView headImage;
  private TextView senderNameText, blessingText, typeText, detailsText;
  private String targetId;
  /**
   * Frames cycled on the open button while an open request is in flight.
   */
  private int[] openFrames = {R.mipmap.kai_1, R.mipmap.kai_2, R.mipmap.kai_3, R.mipmap.kai_4, R.mipmap.kai_5, R.mipmap.kai_6, R.mipmap.kai_7};
  private FrameAnimator animator;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    setContentView(R.layout.activity_robred);
    super.onCreate(savedInstanceState);
  }

  boolean opened = false;

  @Override
  public void initView() {
    presenter = new UserPresenter();
    presenter.attachView(this);
    closeButton = (ImageView) findViewById(R.id.close);
    openButton = (ImageView) findViewById(R.id.open_btn);
    openLayout = (RelativeLayout) findViewById(R.id.rela_open);
    headImage = findViewById(R.id.head_img);
    senderNameText = findViewById(R.id.name);
    typeText = findViewById(R.id.textView1);
    blessingText = findViewById(R.id.blessing);
    detailsText = findViewById(R.id.tv_reddetails);
  }

  @Override
  public void initListener() {
    closeButton.setOnClickListener(this);
    openButton.setOnClickListener(this);
    detailsText.setOnClickListener(this);
  }

  @Override
  public void initData() {
    opened = getIntent().getBooleanExtra("isOpen", false);
    chatType = getIntent().getStringExtra("type");
    payType = getIntent().getStringExtra("pay");
    redMessage = getIntent().getParcelableExtra("RedMessage");
    targetId = getIntent().getStringExtra("TargetId");
    Friend friend = null;
    if (redMessage != null) {
      ImageLoader2.loadImage(headImage, redMessage.getSendPic(), R.mipmap.icon_head, R.mipmap.icon_head, R.mipmap.icon_head, 60, 60, 4);
      blessingText.setText(redMessage.getBlessing());
      friend = FriendManager.getInstance().getFriend(redMessage.getSendId());
    }
    if ("private".equals(chatType)) {
      typeText.setText(getResources().getString(R.string.geini));
    } else if ("group".equals(chatType)) {
      typeText.setText(getResources().getString(R.string.suiji));
    }
    // Name precedence: nonempty friend remark, else group nickname in group chats, else the sender
    // name carried by the message.
    if (friend != null) {
      if (TextUtils.isEmpty(friend.getRemarks())) {
        resolveSenderName();
      } else {
        senderNameText.setText(friend.getRemarks());
      }
    } else {
      resolveSenderName();
    }
    openButton.setBackgroundResource(R.mipmap.kai_1);
    if (chatType.equals("private")) {//私聊红包，不显示红包详情
      detailsText.setVisibility(View.GONE);
    } else if (chatType.equals("group")) {//群聊红包，显示红包详情
      detailsText.setVisibility(View.VISIBLE);
    }

    // isOpen true keeps the open button and hides details; false switches straight to the
    // already-robbed state.
    if (opened) {
      detailsText.setVisibility(View.GONE);
    } else {
      showRobbedState();
    }
  }

  /**
   * Does nothing when no message was passed; the group lookup uses targetId as the group and the
   * sender id as the member.
   */
  void resolveSenderName() {
    if (redMessage != null) {
      if (chatType.equals("group")) {
        GroupUserInfo info = RongUserInfoManager.getInstance().getGroupUserInfo(targetId, redMessage.getSendId());
        if (info != null) {
          senderNameText.setText(info.getNickname());
        } else {
          senderNameText.setText(redMessage.getSendName());
        }
      } else {
        senderNameText.setText(redMessage.getSendName());
      }
    }
  }

  /**
   * Posted to the UI thread because onError can call it. The "redtype" broadcast tells listeners
   * the packet state changed.
   */
  void showRobbedState() {
    ApplicationHelper.runInUIThread(new Runnable() {
      @Override
      public void run() {
        detailsText.setVisibility(View.VISIBLE);
        openButton.setBackgroundResource(R.mipmap.icon_yiqiangwan);
        openButton.setVisibility(View.GONE);
        openLayout.setVisibility(View.GONE);
        typeText.setVisibility(View.GONE);
        blessingText.setText(getResources().getString(R.string.shou));
        BroadcastHub.getInstance(RobRedActivity.this).send("redtype");
      }
    });
  }

  @Override
  public void initTitle() {
    super.initTitle();
    rightButton.setVisibility(View.GONE);
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.close:
        stopAnimation();
        finish();
        break;
      case R.id.open_btn:
        // A non-null animator means a request is pending, so repeat taps are ignored until
        // stopAnimation clears it; isFastClick adds a 500 ms debounce.
        if (animator == null && redMessage != null && !AppUtils2.isWithinInterval(500)) {
          startAnimation();
          if (payType.equals("1")) {
            presenter.openRedPacket(redMessage.getRedpacketId());
            AnalyticsReporter.reportEvent("open_rdp", "零钱红包_打开");
          } else {
            presenter.openRedPacketWithSign(redMessage.getRedpacketId(), redMessage.getSignature());
            AnalyticsReporter.reportEvent("open_alipay_rdp", "支付宝红包_打开");
          }
          break;
        }
        // Ignored taps return early so super.onClick is not reached.
        return;
      case R.id.tv_reddetails:
        if (!AppUtils2.isWithinInterval(500) && redMessage != null) {
          if (payType.equals("1")) {
            ActivityNavigator.openChangeRedDetails(this, redMessage);
          } else {
            ActivityNavigator.openAlipayRedDetails(this, redMessage);
          }
          // Finishing after opening details keeps this dialog off the back stack.
          finish();
          break;
        }
        return;
      default:
        break;
    }
    super.onClick(view);
  }

  @Override
  public void onError(BaseResp r) {
    if (r != null) {
      // Stopping the animation re-enables the open button for another try.
      stopAnimation();
      // Errors from the silent request are dropped without feedback. Code 100003 goes to the
      // shared handler, and 103002 switches to the robbed state.
      if (!r.getUrl().equals(ServerUrls.SILENT_REQUEST)) {
        if (r.getCode() == 100003) {
          AppUtils2.handleResponseError(r, this);
        } else if (r.getCode() == 103002) {//红包已被领取完

          showRobbedState();
        } else {
          ToastUtils.show(this, r.getMessage());
        }
      }
    }
  }

  @Override
  public void onSuccess(final BaseResp r) {
    ApplicationHelper.runInUIThread(new Runnable() {
      @Override
      public void run() {
        stopAnimation();
        // Sent on every success, including responses that report failure.
        BroadcastHub.getInstance(RobRedActivity.this).send("redtype");
        if (r.getUrl().equals(ServerUrls.redpacketReceiveUrl)) {
          // Change packets succeed on state "ok", Alipay packets on code 0. A chat type other than
          // private or group finishes without opening details.
          if (r.getState().equals("ok")) {
            setResultOk();
            if (chatType.equals("private")) {
              ActivityNavigator.openPrivateChangeRedDetails(RobRedActivity.this, redMessage);
            } else if (chatType.equals("group")) {
              ActivityNavigator.openChangeRedDetails(RobRedActivity.this, redMessage);
            }
            finish();
          } else {
            ToastUtils.show(RobRedActivity.this, r.getMessage());
          }
        } else if (r.getUrl().equals(ServerUrls.aliOpenRedpacketUrl)) {
          if (r.getCode() == 0) {
            setResultOk();
            if (chatType.equals("private")) {
              ActivityNavigator.openPrivateAlipayRedDetails(RobRedActivity.this, redMessage);
            } else if (chatType.equals("group")) {
              ActivityNavigator.openAlipayRedDetails(RobRedActivity.this, redMessage);
            }
            finish();
          } else if (r.getCode() == 103002) {//红包已被领取完
            showRobbedState();
          } else {
            ToastUtils.show(RobRedActivity.this, r.getMessage());
          }
        }
      }
    });
  }

  /**
   * Hands the packet id back under "red_id" with RESULT_OK; nothing is set when no message was
   * passed.
   */
  void setResultOk() {
    if (redMessage != null) {
      Intent intent = new Intent();
      intent.putExtra("red_id", redMessage.getRedpacketId());
      setResult(Activity.RESULT_OK, intent);
    }
  }

  @Override
  public void showLoading() {
  }

  @Override
  public void hideLoading() {
  }

  public void startAnimation() {
    animator = new FrameAnimator(openButton, openFrames, 50, true);
  }

  public void stopAnimation() {
    if (animator != null) {
      animator.stop();
      animator = null;
    }
  }
}
