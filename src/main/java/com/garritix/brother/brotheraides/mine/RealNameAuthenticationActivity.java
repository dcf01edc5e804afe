/*
 * Runs the first step of real-name verification. It collects a name and an ID number, checks that
 * each is non-empty after trimming, and passes both to the SMS step through ActivityNavigator. The
 * activity registers with EventBus2 in initListeners and unregisters in onDestroy. It finishes
 * itself when AUTHENTICATION_SUCCESS arrives, an event the SMS step posts after the server accepts
 * the submission, so both screens close together. Until then it stays in the back stack, so the
 * user can return and edit the fields.
 */
package com.garritix.brother.brotheraides.mine;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.activity.BaseFragmentActivity;
import com.garritix.brother.brotheraides.library.event.EventBus2;
import com.garritix.brother.brotheraides.library.bus.EventKeys;
import com.garritix.brother.brotheraides.library.event.MessageListener;
import com.garritix.brother.brotheraides.presenter.PresenterContract;
import com.garritix.brother.brotheraides.mine.wallet.WalletPresenter;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.garritix.brother.brotheraides.view.CommTitle;

/**
 * 第一步  输入姓名及身份证号
 */
public class RealNameAuthenticationActivity extends BaseFragmentActivity implements MessageListener {

    private EditText nameInput;
    private EditText idCardInput;
    private TextView confirmButton;

    protected PresenterContract.Presenter initPresenter() {
        return createPresenter();
    }

    protected WalletPresenter createPresenter() {
        return new WalletPresenter();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_real_name_authentication);
    }

    @Override
    protected void initViews() {
        // commTitle is inherited from the base activity.
        commTitle = (CommTitle) findViewById(R.id.comm_title_layout);
        nameInput = (EditText) findViewById(R.id.authentication_name_et);
        idCardInput = (EditText) findViewById(R.id.authentication_id_card_et);
        confirmButton = (TextView) findViewById(R.id.authentication_confirm_tv);
    }

    @Override
    protected void initData() {
        // Uses the inherited commTitle that initViews assigned.
        commTitle.setTitle(getString(R.string.real_name_authentication));
    }

    @Override
    protected void initListeners() {
        // The base class's listener setup runs first. Passing this to setOnClickListener compiles
        // only because the base class implements View.OnClickListener.
        super.initListeners();
        confirmButton.setOnClickListener(this);
        // This registration pairs with the unregister call in onDestroy, and it is what lets
        // onMessage receive the success event.
        EventBus2.getInstance().register(this);
    }

    @Override
    public void onClick(View v) {
        // The base class handles every click first. Only the confirm button is handled here,
        // behind the fast-click guard.
        super.onClick(v);
        if (!AppUtils2.isFastClick()) {
            switch (v.getId()) {
                case R.id.authentication_confirm_tv://下一步
                    submitRealName();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 基本信息
     */
    private void submitRealName() {
        String realName = nameInput.getText().toString().trim();
        String idCard = idCardInput.getText().toString().trim();
        // The name is checked first, so when both fields are empty only the name prompt appears.
        // Only emptiness is checked, with no check of the ID number's format.
        if (TextUtils.isEmpty(realName)) {
            ToastUtils.showWithAppContext(ApplicationHelper.getStringById(R.string.please_input_real_name));
        } else if (TextUtils.isEmpty(idCard)) {
            ToastUtils.showWithAppContext(ApplicationHelper.getStringById(R.string.please_input_id_card));
        } else {
            ActivityNavigator.startSmsAuthenticationActivity(this, realName, idCard);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the event bus from delivering messages to this activity once it is
        // destroyed.
        EventBus2.getInstance().unregister(this);
    }

    @Override
    public void onMessage(String eventName, Object message) {
        // Every other event name is ignored.
        if (EventKeys.AUTHENTICATION_SUCCESS.equals(eventName)) {
            finish();
        }
    }

}
