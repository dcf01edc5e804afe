/*
 * Shows one group member's profile fields and description lines. initData reads a Friend from the
 * "friend" extra and a "group_id" extra, and only when both are present asks the UserPresenter to
 * load that member's group info. The reply comes back through onSuccess or onError, which act only
 * on the groupGetUserInfoUrl request. showUserInfo parses the reply's JSON with Gson into a
 * GroupUserInfoBean, fills the remarks, phone, wechat_account and alipay_account fields, and
 * passes the description list to PersonalInfoAdapter. The description title is made visible in
 * initView and hidden again on an error, a non-ok state or an empty description, and long-pressing
 * the phone, wechat or alipay field copies its text.
 */
package com.garritix.brother.brotheraides.ui;

import android.Manifest;
import android.content.ClipboardManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.adapter.PersonalInfoAdapter;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.bean.GroupUserInfoBean;
import com.garritix.brother.brotheraides.third.db.bean.Friend;
import com.garritix.brother.brotheraides.mvp.BasePresenter;
import com.garritix.brother.brotheraides.listener.ResponseCallback;
import com.garritix.brother.brotheraides.listener.UserPresenter;
import com.garritix.brother.brotheraides.ui.base.AbstractMVPBaseActivity;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.google.gson.Gson;

import java.util.List;

/**
 * 描述: 用户的详细资料
 */
public class PersonalInfoActivity extends AbstractMVPBaseActivity implements ResponseCallback {

    protected String[] requiredPermissions = new String[] {Manifest.permission.CALL_PHONE};

    @BindView(R.id.tv_group_nickname) TextView tvGroupNickname;
    @BindView(R.id.tv_mobile_phone_number) TextView tvMobilePhoneNumber;
    @BindView(R.id.tv_wei_xin_number) TextView tvWeiXinNumber;
    @BindView(R.id.tv_zhi_fu_bao) TextView tvZhiFuBao;
    @BindView(R.id.desc_recycler_view) RecyclerView descRecyclerView;
    @BindView(R.id.tv_desc_title) TextView tvDescTitle;

    private Gson gson = null;
    private PersonalInfoAdapter descAdapter = null;

    /**
     * Routed through newPresenter so a subclass can supply its own UserPresenter; initData casts
     * this.presenter to that type.
     */
    @Override protected BasePresenter createPresenter() {
        return newPresenter();
    }

    protected UserPresenter newPresenter() {
        return new UserPresenter();
    }

    /**
     * Any failure of the group-info request only hides the description title, and the four fields
     * keep whatever the layout shows; replies for other URLs are ignored.
     */
    @Override public void onError(BaseResp data) {
        if (ServerUrls.groupGetUserInfoUrl.equals(data.getUrl())) {
            hideDescTitle();
        }
    }

    @Override public void onSuccess(BaseResp data) {
        if (ServerUrls.groupGetUserInfoUrl.equals(data.getUrl())) {
            showUserInfo(data);
        }
    }

    private void hideDescTitle() {
        tvDescTitle.setVisibility(View.GONE);
    }

    private void showUserInfo(BaseResp data) {
        // The state check ignores case, so "OK" and "ok" both pass; any other state only hides the
        // description title.
        if ("ok".equalsIgnoreCase(data.getState())) {
            // Gson returns null for a null or empty data string, and then nothing on screen
            // changes, the description title included.
            GroupUserInfoBean bean = gson.fromJson(data.getData(), GroupUserInfoBean.class);
            if (bean != null) {
                // Each of the four fields follows the same rule: null or empty shows the
                // not_set_personal_info text in the a7a7a7 grey, and otherwise the bean value is
                // shown as is.
                if (TextUtils.isEmpty(bean.getRemarks())) {
                    tvGroupNickname.setText(R.string.not_set_personal_info);
                    tvGroupNickname.setTextColor(getResources().getColor(R.color.text_color_a7a7a7));
                } else {
                    tvGroupNickname.setText(bean.getRemarks());
                }
                if (TextUtils.isEmpty(bean.getPhone())) {
                    tvMobilePhoneNumber.setText(R.string.not_set_personal_info);
                    tvMobilePhoneNumber.setTextColor(getResources().getColor(R.color.text_color_a7a7a7));
                } else {
                    tvMobilePhoneNumber.setText(bean.getPhone());
                }
                if (TextUtils.isEmpty(bean.getWechat_account())) {
                    tvWeiXinNumber.setText(R.string.not_set_personal_info);
                    tvWeiXinNumber.setTextColor(getResources().getColor(R.color.text_color_a7a7a7));
                } else {
                    tvWeiXinNumber.setText(bean.getWechat_account());
                }
                if (TextUtils.isEmpty(bean.getAlipay_account())) {
                    tvZhiFuBao.setText(R.string.not_set_personal_info);
                    tvZhiFuBao.setTextColor(getResources().getColor(R.color.text_color_a7a7a7));
                } else {
                    tvZhiFuBao.setText(bean.getAlipay_account());
                }
                List<String> descs = bean.getDescription();
                // Rows appear only for a non-null, non-empty list; otherwise the title above them
                // is hidden so no bare heading is left.
                if (descs != null && descs.size() > 0) {
                    descAdapter.setItems(descs);
                } else {
                    tvDescTitle.setVisibility(View.GONE);
                }
            }
        } else {
            tvDescTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Assigns the clipboard here, so the copy handlers below only work after initListener has
     * run.
     */
    @Override public void initListener() {
        clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        tvMobilePhoneNumber.setOnLongClickListener(this::copyMobileNumber);
        tvZhiFuBao.setOnLongClickListener(this::copyAlipayAccount);
        tvWeiXinNumber.setOnLongClickListener(this::copyWeixinNumber);
    }

    private ClipboardManager clipboardManager = null;

    /**
     * Copies whatever the field currently shows, trimmed, so a field showing the not-set
     * placeholder copies that placeholder; returning true consumes the long press. The two
     * handlers below work the same way.
     */
    boolean copyMobileNumber(View v) {
        TextView textView = (TextView) v;
        String phoneNumber = textView.getText().toString().trim();
        clipboardManager.setText(phoneNumber);
        ToastUtils.showMessage(activity, getString(R.string.copy_text_success));
        return true;
    }

    boolean copyAlipayAccount(View v) {
        TextView textView = (TextView) v;
        String aliPayAccount = textView.getText().toString().trim();
        clipboardManager.setText(aliPayAccount);
        ToastUtils.showMessage(activity, getString(R.string.copy_text_success));
        return true;
    }

    boolean copyWeixinNumber(View v) {
        TextView textView = (TextView) v;
        String weixinNumber = textView.getText().toString().trim();
        clipboardManager.setText(weixinNumber);
        ToastUtils.showMessage(activity, getString(R.string.copy_text_success));
        return true;
    }

    @Override public void initData() {
        Friend friend = getIntent().getParcelableExtra("friend");
        String groupId = getIntent().getStringExtra("group_id");
        // Created before the request is sent, since showUserInfo parses the reply with it.
        gson = new Gson();
        // Without both extras no request is made, so neither callback runs and the description
        // title stays visible from initView.
        if (friend != null && !TextUtils.isEmpty(groupId)) {
            UserPresenter presenter = (UserPresenter) this.presenter;
            presenter.loadGroupUserInfo(friend.getUserId(), groupId);
        }
        // The adapter starts empty, and showUserInfo fills it once the reply arrives.
        descRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        descAdapter = new PersonalInfoAdapter(activity);
        descRecyclerView.setAdapter(descAdapter);
    }

    @Override public void initTitle() {
        super.initTitle();
        // Shows the title text and hides the right title view.
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(getString(R.string.detaile_info));
        rightTitleView.setVisibility(View.GONE);
    }

    @Override public void initView() {
        super.initView();
        tvDescTitle.setVisibility(View.VISIBLE);
    }

    @Override protected int getLayoutId() {
        return R.layout.cn_personal_info_activity;
    }

}
