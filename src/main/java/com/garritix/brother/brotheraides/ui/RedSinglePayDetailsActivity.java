package com.garritix.brother.brotheraides.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.bean.RedDetailsResp;
import com.garritix.brother.brotheraides.listener.ResponseCallback;
import com.garritix.brother.brotheraides.listener.UserPresenter;
import com.garritix.brother.brotheraides.third.FriendManager;
import com.garritix.brother.brotheraides.third.db.bean.Friend;
import com.garritix.brother.brotheraides.third.message.RedMessage;
import com.garritix.brother.brotheraides.ui.base.BaseActivity;
import com.garritix.brother.brotheraides.ui.base.ImageLoader2;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.ResponseParser;

/**
 * Details of an Alipay red packet of a private chat ("RedMessage"): the sender (under my remark
 * for them when I gave one), the greeting, my share and the Alipay account it went to; the link
 * opens my Alipay red packets.
 */
public class RedSinglePayDetailsActivity extends BaseActivity implements ResponseCallback {

    private UserPresenter presenter;
    private ImageView headImage;
    private TextView nameText, blessingText, purposeText, amountText, detailsLink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_redsingdetails);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initTitle() {
        super.initTitle();
        titleText.setText("支付宝红包详情");
    }

    @Override
    public void initView() {
        presenter = new UserPresenter();
        presenter.attachView(this);
        headImage = (ImageView) findViewById(R.id.icon_user_head);
        nameText = (TextView) findViewById(R.id.tv_name);
        blessingText = (TextView) findViewById(R.id.tv_blessing);
        purposeText = (TextView) findViewById(R.id.tv_purposed);
        amountText = (TextView) findViewById(R.id.tv_jine);
        detailsLink = (TextView) findViewById(R.id.tvchakan);
    }

    @Override
    public void initListener() {
        detailsLink.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Without the extra nothing is shown or requested, and the views keep the layout's
        // content.
        RedMessage redMessage = getIntent().getParcelableExtra("RedMessage");
        if (redMessage == null) {
            return;
        }
        // Filled from the message right away, so the page has content before any server reply.
        ImageLoader2.loadImage(headImage, redMessage.getSendPic(), R.mipmap.icon_head, R.mipmap.icon_head,
                R.mipmap.icon_head, 60, 60, 4);
        nameText.setText(redMessage.getSendName());
        blessingText.setText(redMessage.getBlessing());
        detailsLink.setText(getString(R.string.chaWoPay));
        detailsLink.setVisibility(View.VISIBLE);
        // Only a reply tagged with the detail URL then updates the page in onSuccess.
        presenter.redpacketSign(redMessage.getRedpacketId(), redMessage.getSignature());
    }

    @Override
    public void onClick(View v) {
        // The link is handled before the base click handling, which still runs for every click.
        if (v.getId() == R.id.tvchakan) {
            ActivityNavigator.startPacketPayActivity(this);
        }
        super.onClick(v);
    }

    @Override
    public void onSuccess(BaseResp resp) {
        if (!ServerUrls.aliRedPacketDetailUrl.equals(resp.getUrl())) {
            return;
        }
        RedDetailsResp details = ResponseParser.parseRedDetails(resp.getData());
        // The sender is looked up among local friends by create_uid, so that my remark for them
        // can be used.
        Friend friend = FriendManager.getInstance().getFriend(details.getCreate_uid());
        // The remark is used only when the sender is a friend and the remark is non-empty; e.g. a
        // friend remarked "Bob" shows "Bob", and a non-friend shows the reply's nickname.
        nameText.setText(friend != null && !TextUtils.isEmpty(friend.getRemarks()) ? friend.getRemarks() : details.getNickname());
        // An empty greeting in the reply keeps the one taken from the message.
        if (!TextUtils.isEmpty(details.getGreetings())) {
            blessingText.setText(details.getGreetings());
        }
        ImageLoader2.loadImage(headImage, details.getHeadpic(), R.mipmap.icon_head, R.mipmap.icon_head,
                R.mipmap.icon_head, 60, 60, 4);
        // An empty self_amount means no share for me, so the amount stays as in the layout and the
        // purpose line is never made visible.
        if (!TextUtils.isEmpty(details.getSelf_amount())) {
            amountText.setText(details.getSelf_amount());
            // The fixed prefix string is followed directly by the Alipay account the share went
            // to.
            purposeText.setText(getString(R.string.pay_redpacket_money) + details.getMyaliuser());
            purposeText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onError(BaseResp resp) {
        AppUtils2.handleResponseError(resp, this);
    }
}
