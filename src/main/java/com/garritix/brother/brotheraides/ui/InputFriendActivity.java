/*
 * Lets the user type a phone number or account, asks the server for that user through the
 * presenter, and opens the found user's profile page with adding turned on. The reply comes back
 * through the ResponseCallback methods. onSuccess acts only on the find-user reply and turns its
 * uid, nickname and head picture into a Friend. A reply without a uid and error code 101102 both
 * end in the same not-found toast.
 */
package com.garritix.brother.brotheraides.ui;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.listener.ResponseCallback;
import com.garritix.brother.brotheraides.listener.UserPresenter;
import com.garritix.brother.brotheraides.third.db.bean.Friend;
import com.garritix.brother.brotheraides.ui.base.BaseActivity;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

import io.rong.imlib.model.Conversation;

/**
 * Finds a user by phone number or account ("phone" fills the box) and opens the profile of the
 * one found, from where he can be added.
 */
public class InputFriendActivity extends BaseActivity implements ResponseCallback {

    private UserPresenter presenter;
    private EditText queryEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_input_friend);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initTitle() {
        super.initTitle();
        titleText.setText("添加好友");
    }

    @Override
    public void initView() {
        presenter = new UserPresenter();
        presenter.attachView(this);
        queryEdit = (EditText) findViewById(R.id.et_input_friend);
        TextView searchButton = (TextView) findViewById(R.id.tv_input_friend_search);
        String phone = getIntent().getStringExtra("phone");
        // An extra equal to the literal "phone" counts as no prefill, and so does an empty one;
        // any other value fills the box.
        if (!TextUtils.isEmpty(phone) && !"phone".equals(phone)) {
            queryEdit.setText(phone);
        }
        searchButton.setOnClickListener(v -> {
            // All spaces are stripped, so "12 34" is searched as "1234", and a query of only
            // spaces counts as empty.
            String query = queryEdit.getText().toString().replace(" ", "");
            if (TextUtils.isEmpty(query)) {
                ToastUtils.show2(this, "请输入手机号或账号");
            } else {
                presenter.loadUserById(query);
            }
        });
    }

    @Override
    public void onSuccess(BaseResp resp) {
        // Only a reply tagged with the find-user URL is acted on; any other reply reaching this
        // callback is dropped.
        if (!ServerUrls.findUserUrl.equals(resp.getUrl())) {
            return;
        }
        Friend friend = null;
        try {
            JSONObject user = new JSONObject(String.valueOf(resp.getData()));
            // uid is required because getString throws when it is absent, which leaves friend
            // null; nickname and headpic fall back to empty strings through optString. Data that
            // is not a JSON object also throws and ends as not found.
            friend = new Friend(user.getString("uid"), user.optString("nickname"), Uri.parse(user.optString("headpic")));
        } catch (JSONException e) {
            // no user in the reply
        }
        if (friend == null) {
            ToastUtils.show2(this, "该用户不存在");
        } else {
            ActivityNavigator.startAddUserDataActivity(this, friend, Conversation.ConversationType.PRIVATE.getValue(),
                    null, false, false, false, true);
        }
    }

    @Override
    public void onError(BaseResp resp) {
        // Error code 101102 gets the same not-found toast as a reply without a uid; every other
        // error goes to the shared handler.
        if (resp.getCode() == 101102) {
            ToastUtils.show2(this, "该用户不存在");
        } else {
            AppUtils2.handleResponseError(resp, this);
        }
    }
}
