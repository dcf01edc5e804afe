/*
 * Shows the signed-in user's phone from ComponentRegistry and sends five rows to other screens
 * through ActivityNavigator. The rows cover setting the login password, recovering it by SMS,
 * real-name data, the blacklist and the security centre. The screen sends no requests itself; each
 * row only starts another activity, and nothing here finishes this one, so it stays beneath.
 */
package com.garritix.brother.brotheraides.ui.person;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.helper2.ComponentRegistry;
import com.garritix.brother.brotheraides.ui.base.BaseActivity;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.view.CommItemView;

/**
 * 账号与安全: the signed-in phone, and the rows that set the login password, recover it by SMS,
 * show the real-name information, edit the blacklist and open the security centre (freeze or
 * unfreeze an account).
 */
public class SafeActivity extends BaseActivity {

    TextView phoneText;
    CommItemView loginPasswordItem;
    CommItemView forgetPasswordItem;
    CommItemView realNameItem;
    CommItemView blackListItem;
    CommItemView safeCenterItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_safe);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initTitle() {
        super.initTitle();
        backView.setVisibility(View.VISIBLE);
        titleText.setText(getString(R.string.safe_title));
    }

    @Override
    public void initView() {
        phoneText = (TextView) findViewById(R.id.safe_phone);
        loginPasswordItem = (CommItemView) findViewById(R.id.safe_login_password);
        forgetPasswordItem = (CommItemView) findViewById(R.id.safe_forget_password);
        realNameItem = (CommItemView) findViewById(R.id.safe_real_name);
        blackListItem = (CommItemView) findViewById(R.id.safe_black_list);
        safeCenterItem = (CommItemView) findViewById(R.id.safe_center);
    }

    @Override
    public void initListener() {
        loginPasswordItem.setOnClickListener(this);
        forgetPasswordItem.setOnClickListener(this);
        realNameItem.setOnClickListener(this);
        blackListItem.setOnClickListener(this);
        safeCenterItem.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The phone is put into the view here, and nothing else in this class refreshes it.
        phoneText.setText(ComponentRegistry.getUserProfile().getPhone());
    }

    @Override
    public void onClick(View v) {
        // A click whose id matches none of the rows starts nothing here but still reaches
        // BaseActivity's onClick.
        int id = v.getId();
        if (id == R.id.safe_login_password) {
            ActivityNavigator.startSetLoginCodeActivity(this);
        } else if (id == R.id.safe_forget_password) {
            ActivityNavigator.startForgetStepActivity(this);
        } else if (id == R.id.safe_real_name) {
            ActivityNavigator.startRendoneActivity(this);
        } else if (id == R.id.safe_black_list) {
            ActivityNavigator.startBlackListActivity(this);
        } else if (id == R.id.safe_center) {
            ActivityNavigator.startSafeCenterActivity(this);
        }
        super.onClick(v);
    }
}
