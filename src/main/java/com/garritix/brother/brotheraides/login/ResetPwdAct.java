/*
 * Lets a user set a new password after a phone code check, then returns to the password login
 * screen. initData reads the phone number and code from the intent. The confirm button validates
 * the two entries, encrypts the password and sends everything through LoginPresenter.setPassword,
 * and the reply comes back through onRequestSuccess. The encrypted value is kept in a field
 * between the request and the reply, where it is written to the user profile. The back key is
 * swallowed, so the back key cannot leave this screen.
 */
package com.garritix.brother.brotheraides.login;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.activity.BaseFragmentActivity;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.helper2.ComponentRegistry;
import com.garritix.brother.brotheraides.im.server.broadcast.BroadcastHub;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.garritix.brother.brotheraides.login.presenter.LoginPresenter;
import com.garritix.brother.brotheraides.manager.ActivityStack;
import com.garritix.brother.brotheraides.presenter.PresenterContract;
import com.garritix.brother.brotheraides.util.CipherUtils;
import com.garritix.brother.brotheraides.util.AppUtils2;

import java.util.HashMap;

/**
 * 完善密码
 */
public class ResetPwdAct extends BaseFragmentActivity {
    private EditText newPwdInput,
    confirmPwdInput;
    private String phoneNum, phoneCode, encryptedPwd;

    @Override
    protected PresenterContract.Presenter createPresenter() {
        return newPresenter();
    }

    @Override
    public void onRequestError(String tag, int flag, Object msg) {
        // Both request callbacks cast msg to DataEntity, so the presenter must deliver that type
        // or a ClassCastException follows.
        handleRequestError(tag, flag, (DataEntity) msg);
    }

    @Override
    public void onRequestSuccess(String tag, int flag, Object msg) {
        onPasswordResult(tag,flag,(DataEntity)msg);
    }

    protected LoginPresenter newPresenter() {
        return new LoginPresenter();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.perfect_pwd_act);
    }

    @SuppressLint("CutPasteId")
    @Override
    protected void initViews() {
        setTitle("");
        initCommTitle();
        newPwdInput = (EditText) findViewById(R.id.reset_pwd);
        confirmPwdInput = (EditText) findViewById(R.id.reset_confirm_pwd);
        // Only the confirm button is given this activity as its listener here; onClick acts on
        // that id alone.
        findViewById(R.id.reset_confirm).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        phoneNum = getIntent().getStringExtra("phoneNum");
        phoneCode = getIntent().getStringExtra("phoneCode");
    }

    @Override
    public void onClick(View v) {

        if (R.id.reset_confirm == v.getId()) {
            // The checks run in order and stop at the first failure, each with its own toast: both
            // fields non-empty, each at least 6 characters after trimming, then equal. Example:
            // "abc12" fails on length before the match is checked.
            String pwd = newPwdInput.getText().toString().trim();
            String confirmPwd = confirmPwdInput.getText().toString().trim();
            if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(confirmPwd)) {
                ToastUtils.show2(this, "密码不能为空");
                return;
            }
            if (pwd.length() < 6 || confirmPwd.length() < 6) {
                ToastUtils.show2(this, "输入密码位数最少6位");
                return;
            }
            if (!pwd.equals(confirmPwd)) {
                ToastUtils.show2(this, "输入密码不一致");
                return;
            }
            // When AppUtils2.checkPassword returns false, no request is sent from here.
            if (AppUtils2.checkPassword(pwd, this)) {
                String enc_key = "YOUR_PASSWORD_SALT";
                // Stored in the field, not a local, because onPasswordResult saves this same value
                // to the user profile when the server confirms.
                encryptedPwd = CipherUtils.encrypt(enc_key + pwd);
                HashMap<String, String> params = new HashMap<>();
                params.put("phone", phoneNum);
                params.put("msg", phoneCode);
                params.put("pwd", encryptedPwd);
                params.put("type", "2");
                // The phone number and SMS code read in initData go with the request, together
                // with type "2" and an empty old_pwd.
                params.put("old_pwd", "");
                ((LoginPresenter) presenter).setPassword(params);
            }
        }
        // Base click handling runs after the confirm logic, for every click.
        super.onClick(v);
    }

    public void handleRequestError(String tag, int flag, DataEntity entity) {
        super.onRequestError(tag, flag, entity);
    }

    public void onPasswordResult(String tag, int flag, DataEntity entity) {
        // Base success handling runs first for every tag. Only the set-password tag is handled
        // here, and a null entity is ignored.
        super.onRequestSuccess(tag, flag, entity);
                 if (ServerUrls.setPwdUrl.equals(tag)) {
                     if (entity != null) {
                         if (!entity.isSuccess()){
                             ToastUtils.show(entity.getMsg());
                         } else {
                             // On success the profile is updated, a "PASSWORD" broadcast is sent,
                             // a toast is shown, and the activity stack is popped back to
                             // LoginPwdActivity.
                             ComponentRegistry.getUserProfile().setPassword(encryptedPwd);
                             BroadcastHub.getInstance(this).send("PASSWORD");
                             ToastUtils.show2(this,"密码设置成功");
                             ActivityStack.getInstance().popTo(LoginPwdActivity.class);
                         }
                     }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key so the user cannot leave this way; other keys
            // go to the base class.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
