/*
 * Shows and changes the user's sex, stored under "sex" in the PreferenceStore obtained from
 * ServiceLocator, with "1" for male and "2" for female. A tap on a row that differs from the
 * stored value asks UserPresenter to update it, and chosenSex holds the value until the reply
 * comes back. A tap on the current row just closes the screen. When the user-info reply arrives,
 * the new value is stored, the checks are redrawn, a "mt_contact_change_friend_info" event is
 * posted and the screen closes.
 */
package com.garritix.brother.brotheraides.ui.person;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.library.event.EventBus2;
import com.garritix.brother.brotheraides.listener.UserPresenter;
import com.garritix.brother.brotheraides.storage.ServiceLocator;
import com.garritix.brother.brotheraides.storage.local.prefs.PreferenceStore;
import com.garritix.brother.brotheraides.ui.base.BaseActivity;
import com.garritix.brother.brotheraides.util.AppUtils2;

/**
 * 性别: the two rows male ("1") and female ("2"), the current one checked. A tap on the other
 * one saves it on the server and in the user store ("sex"), tells the contact screens and closes.
 */
public class GenderActivity extends BaseActivity {

    LinearLayout maleRow;
    LinearLayout femaleRow;
    ImageView maleCheck;
    ImageView femaleCheck;
    UserPresenter presenter;
    PreferenceStore prefs;
    /**
     * Set on each row tap and read in onSuccess; it holds the value the pending request carried.
     */
    String chosenSex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_gender);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initTitle() {
        super.initTitle();
        backView.setVisibility(View.VISIBLE);
        titleText.setText(getString(R.string.gender_title));
    }

    @Override
    public void initView() {
        presenter = new UserPresenter();
        presenter.attachView(this);
        maleRow = (LinearLayout) findViewById(R.id.gender_male);
        femaleRow = (LinearLayout) findViewById(R.id.gender_female);
        maleCheck = (ImageView) findViewById(R.id.gender_male_check);
        femaleCheck = (ImageView) findViewById(R.id.gender_female_check);
    }

    @Override
    public void initListener() {
        maleRow.setOnClickListener(this);
        femaleRow.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // This key must match the one the store is registered under; SetLoginPwdActivity uses the
        // same key.
        prefs = (PreferenceStore) ServiceLocator.get("com.focustech.electronicbrand.SHARED_PREFERENCE");
        // When nothing is stored, the empty default matches neither "1" nor "2", so both checks
        // stay hidden.
        showSex(prefs.getPrefs().getString("sex", ""));
    }

    private void showSex(String sex) {
        // INVISIBLE rather than GONE keeps the row's layout the same whether or not it is checked.
        maleCheck.setVisibility("1".equals(sex) ? View.VISIBLE : View.INVISIBLE);
        femaleCheck.setVisibility("2".equals(sex) ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.gender_male || id == R.id.gender_female) {
            chosenSex = id == R.id.gender_male ? "1" : "2";
            // Tapping the row already stored sends nothing. For example, with "1" stored, a tap on
            // male finishes at once.
            if (!chosenSex.equals(prefs.getPrefs().getString("sex", ""))) {
                presenter.updateNicknameAndSex(null, chosenSex);
            } else {
                finish();
            }
        }
        super.onClick(v);
    }

    @Override
    public void onSuccess(BaseResp resp) {
        if (ServerUrls.setUserInfoUrl.equals(resp.getUrl())) {
            // The store is written only after the server accepts the change, so a failed request
            // leaves the stored value and the checks as they were.
            prefs.getPrefs().putString("sex", chosenSex);
            showSex(chosenSex);
            EventBus2.getInstance().post("mt_contact_change_friend_info", true);
            finish();
        }
    }

    @Override
    public void onError(BaseResp resp) {
        AppUtils2.handleResponseError(resp, this);
    }
}
